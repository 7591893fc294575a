package edu.asu.sese.g18l.calc;

import static java.lang.Math.sqrt;

/**
 * <p>
 * Univariate statistics calculations. The {@code UStats} class is similar to
 * the {@link UnivariateStatistics} class in that it contains calculations for
 * the mean, standard deviation, sum, and variance, but unlike the
 * {@code UnivariateStatistics} class, it has no {@code min}, no {@code max},
 * etc.
 * </p>
 */
public final class UStats {

  /**
   * @param x a {@code double[]} with at least one element
   * @return the mean value of {@code X}
   */
  public static double mean(final double[] x) {
    // An empty array gives 0/0 = NaN.
    return sum(x) / x.length;
  }

  /**
   * @param x a {@code double[]} -- {@code n > 0}
   * @return the standard deviation of {@code X}
   */
  public static double stdev(final double[] x) {
    return sqrt(var(x));
  }

  /**
   * Computes the sum of the elements in the {@code double[]}.
   *
   * @param x the {@code double[]}
   * @return the sum of the elements in x
   */
  public static double sum(final double[] x) {
    double sum;

    sum = 0;

    for (int i = 0; i < x.length; i++) {
      sum += x[i];
    }

    return sum;
  }

  /**
   * @param x a {@code double[]} -- {@code n > 0}
   * @return the variance of {@code X}
   */
  public static double var(final double[] x) {
    double mean;
    double sum;

    mean = mean(x);
    sum = 0;

    for (int i = 0; i < x.length; i++) {
      sum += Math.pow(x[i] - mean, 2);
    }

    // Sample variance with an n - 1 divisor, e.g. {1, 2, 3} gives 1. A single element gives 0/0 =
    // NaN.
    return sum / (x.length - 1);

  }

} // UStats
