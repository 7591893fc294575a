package edu.asu.sese.g18l.util;

/**
 * Thrown when two arrays, frames or selections that must agree in size do not.
 */
public class MismatchedDimensionsException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public MismatchedDimensionsException(String message) {
        super(message);
    }
}
