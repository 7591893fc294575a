/*
 * Contract for a counted change log: submit, count, render names and values, reset.
 */
package edu.asu.sese.g18l.bin;

public interface ChangeLogInterface<E> {
    int getNumberOfChanges();
    void submitChanges(E e);
    String[] propertiesToStringArray();
    String[] valuesToStringArray();
    void reset();
}
