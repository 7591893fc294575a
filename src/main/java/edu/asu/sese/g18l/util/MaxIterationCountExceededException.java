package edu.asu.sese.g18l.util;

/**
 * Thrown when an iterative approximation uses up its pass budget before it converges.
 */
public class MaxIterationCountExceededException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public MaxIterationCountExceededException(String message, int passes, double lastDifference) {
        super(message + " Passes: " + passes + ", last difference: " + lastDifference);
    }
}
