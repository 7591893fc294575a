/*
 * Stores two kinds of table metadata: one map of general entries, and a vector holding one map per
 * row, with a separate row count. Most methods pass straight through to the map, the vector or a
 * row's map. Only adding or removing a row changes numberOfRows. Replacing a row or editing its
 * entries leaves the count alone. Neither collection is created here, so a subclass must assign
 * both before any method is called.
 */
package edu.asu.sese.g18l.bin;

import java.util.Map;
import java.util.Set;
import java.util.Vector;

public abstract class AbstractMetaData<K, V> implements MetaDataInterface<K, V>, Cloneable {

    // Protected attributes
    protected int numberOfRows;
    /**
     * Holds entries that apply to the whole table rather than to a single row.
     */
    protected Map<K, V> generalMetaData;
    /**
     * Position i holds the entry map for row i.
     */
    protected Vector<Map<K, V>> rowLinkedMetaData;

    public int getNumberOfRows() {
        return this.numberOfRows;
    }

    // General meta data methods
    public boolean generalMetaDataIsEmpty() {
        return this.generalMetaData.isEmpty();
    }

    public int generalMetaDataSize() {
        return this.generalMetaData.size();
    }

    public boolean generalMetaDataContainsKey(K key) {
        return this.generalMetaData.containsKey(key);
    }

    public V putGeneralMetaDataItem(K key, V value) {
        return this.generalMetaData.put(key, value);
    }

    public V getGeneralMetaDataItem(Object key) {
        return this.generalMetaData.get(key);
    }

    public V removeGeneralMetaDataItem(Object key) {
        return this.generalMetaData.remove(key);
    }

    /**
     * Under the Map contract, the key set is a view backed by the map, so removing a key from it
     * also removes the entry.
     */
    public Set<K> generalMetaDataKeySet() {
        return this.generalMetaData.keySet();
    }

    // Row linked meta data methods
    public boolean rowLinkedMetaDataIsEmpty() {
        return this.rowLinkedMetaData.isEmpty();
    }

    public int rowLinkedMetaDataSize() {
        return this.rowLinkedMetaData.size();
    }

    public void addRowLinkedMetaDataItem(int index, Map<K, V> value) {
        // The count goes up on both branches below, so each call adds exactly one row.
        this.numberOfRows++;

        if (index < this.rowLinkedMetaData.size()) {
            this.rowLinkedMetaData.add(index, value);
        }

        // if index is out of bounds, only add to the end
        else {
            // With 3 rows, index 3 or index 7 both append, so the new row lands at position 3.
            this.rowLinkedMetaData.add(value);
        }
    }

    public void setRowLinkedMetaDataItem(int index, Map<K, V> value) {
        // The index must already exist, from 0 to size minus 1, and the row count does not change.
        this.rowLinkedMetaData.set(index, value);
    }

    public Map<K, V> getRowLinkedMetaDataItem(int index) {
        return this.rowLinkedMetaData.get(index);
    }

    /**
     * The count is lowered only once the row is removed, so a missing index leaves it as it was.
     */
    public Map<K, V> removeRowLinkedMetaDataItem(int index) {
        Map<K, V> removed = this.rowLinkedMetaData.remove(index);
        this.numberOfRows--;
        return removed;
    }

    // Row linked meta data item methods
    public boolean rowLinkedMetaDataItemIsEmpty(int index) {
        // The per-row methods look up the row's map by index and work on it directly, so changes
        // show up in the stored row.
        return this.rowLinkedMetaData.get(index).isEmpty();
    }

    public int rowLinkedMetaDataItemSize(int index) {
        return this.rowLinkedMetaData.get(index).size();
    }

    public boolean rowLinkedMetaDataItemContainsKey(int index, Object key) {
        return this.rowLinkedMetaData.get(index).containsKey(key);
    }

    public V putRowLinkedMetaDataItemEntry(int index, K key, V value) {
        return this.rowLinkedMetaData.get(index).put(key, value);
    }

    public V getRowLinkedMetaDataItemEntry(int index, Object key) {
        return this.rowLinkedMetaData.get(index).get(key);
    }

    public V removeRowLinkedMetaDataItemEntry(int index, Object key) {
        return this.rowLinkedMetaData.get(index).remove(key);
    }

    public Set<K> rowLinkedMetaDataItemKeySet(int index) {
        return this.rowLinkedMetaData.get(index).keySet();
    }
}
