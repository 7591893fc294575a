package edu.asu.sese.g18l.util;

/**
 * Thrown when numeric and note (text) columns are mixed where one kind is expected.
 */
public class IncompatibleColumnTypesException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public IncompatibleColumnTypesException(String message) {
        super(message);
    }
}
