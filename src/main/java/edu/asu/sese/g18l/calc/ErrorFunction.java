package edu.asu.sese.g18l.calc;

import edu.asu.sese.g18l.util.MaxIterationCountExceededException;

import java.util.Formatter;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.exp;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

/**
 * <p>
 * This class computes the Gaussian error function by numerically integrating
 * the Gaussian integrand with Simpson's rule and repeated subdivision.
 * </p>
 */
public final class ErrorFunction {

  /**
   * The precision to which integration takes place.
   */
  private static final double EPSILON = 1e-15;

  /**
   * The most subintervals for the integration using subdivision: k doubles from 2, and one more
   * doubling past 2^30 would overflow an int.
   */
  private static final int MAX_ITERATIONS = 1 << 30;

  /**
   * Private constructor suppresses instantiation.
   */
  private ErrorFunction () {

  } // ErrorFunction()

  /**
   * Computes the error function using subdivision integration and the Gaussian
   * integrand. Arguments whose magnitude exceeds 40 return -1 or 1 directly.
   *
   * <p>
   * Knowing that the error function is an odd function, the function checks
   * for a negative argument and computes the function value using {@code abs}
   * of the argument before reporting the result back using the odd function
   * property.
   * </p>
   *
   * @param value the input
   * @return the Gaussian error function
   */
  public static double erf(double value) {
    // Beyond magnitude 40 the result is returned as exactly -1 or 1 and no integration is done.
    if (abs(value) > 40) {
      return value < 0 ? -1 : 1;
    }

    boolean negative;

    negative = false;

    // The error function is odd, so only [0, |value|] is integrated and the sign is put back at
    // the end.
    if (value < 0) {
      negative = true;
      value = -value;
    }

    int k;
    boolean converged;

    // k is the number of Simpson subintervals. It starts at 2 and doubles on every pass that has
    // not converged.
    k = 2;
    converged = false;

    double oldIntegral, newIntegral;

    oldIntegral = 0;
    newIntegral = 0;

    double separation;
    int iterationCount;

    iterationCount = 0;
    // k doubles on every pass; the doubling after MAX_ITERATIONS overflows to a negative k, which
    // ends the loop before a pass runs with it.
    while (!converged && k > 0) {
      iterationCount++;
      double sum1, sum2, pPlusOne;

      pPlusOne = k;
      sum1 = 0;

      sum2 = 0;

      // Subinterval width, e.g. value 1 with k 4 gives 0.25.
      separation = value / pPlusOne;

      // Simpson weights: 4 for odd interior points, 2 for even interior points
      for (int i = 2; i <= pPlusOne; i++) {
        // i runs 2..k, sampling the interior points h*(i - 1). Even i is an odd-numbered point and
        // gets weight 4.
        if (i % 2 == 0) {
          sum1 += 4 * exp(-pow(separation * (i - 1), 2));
        } else {
          sum2 += 2 * exp(-pow(separation * (i - 1), 2));
        }
      }
      // The endpoints f(0) = 1 and f(value) = exp(-value^2) get weight 1, and the whole sum is
      // scaled by h/3.
      newIntegral = separation / 3.0 * (1 + exp(-pow(value, 2)) + (sum1 + sum2));

      // The first pass has nothing to compare against, so it only records its estimate.
      if (k == 2) {
        oldIntegral = newIntegral;
        k *= 2;
      } else if (k > 2) {
        // Convergence is an absolute difference test between two successive halvings.
        if (abs(newIntegral - oldIntegral) < EPSILON) {
          converged = true;
        } else {
          oldIntegral = newIntegral;
          k *= 2;
        }
      }
    }

    // Reached only when the pass with MAX_ITERATIONS subintervals has not converged either. The
    // exception carries the passes made and the last difference between estimates.
    if (!converged) {
      Formatter f;

      f = new Formatter(new StringBuilder());
      f.format("Iteration limit exceeded: %d.%n", MAX_ITERATIONS);

      throw new MaxIterationCountExceededException(f.toString(),
          iterationCount, abs(newIntegral - oldIntegral));
    }

    double approx;

    // Scaling by 2/sqrt(pi) turns the integral into erf, and the sign of a negative input is
    // applied here.
    if (negative) {
      approx = (-2 / sqrt(PI)) * newIntegral;
    } else {
      approx = (2 / sqrt(PI)) * newIntegral;
    }

    return approx;

  }

} // ErrorFunction
