package edu.asu.sese.g18l.calc;

import edu.asu.sese.g18l.util.MismatchedDimensionsException;

import java.util.Arrays;
import java.util.Formatter;

import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

/**
 * <p>
 * Univariate statistics calculations. The {@code UnivariateStatistics} class
 * contains routines for calculating the descriptor statistics that are useful
 * for data characterization.
 * </p>
 * <p>
 * The routines in this class are generic and apply to normal distributions and
 * other continuous datasets.
 * </p>
 * <p>
 * The methods in the class that are not generic are the
 * {@link #errorWeightedMean(double[], double[])} and
 * {@link #meanSquaredWeightedDeviation(double[], double[], double)} methods.
 * </p>
 */
public final class UnivariateStatistics {

  /**
   * Sums the elements of an integer array.
   *
   * @param v an {@code Array[Int]}{@code n > 0,n<Integer.MAX_VALUE}
   * @return sum of the elements in the array-{@code Int}
   */
  public static int sum(final int[] v) {
    // int addition wraps silently on overflow.
    int sum = 0;
    for (int i = 0; i < v.length; i++) {
      sum += v[i];
    }
    return sum;
  }

  public static double sum(final double[] v) {
    double sum;
    sum = 0;
    for (int i = 0; i < v.length; i++) {
      sum += v[i];
    }
    return sum;
  }

  /**
   * Determines the lowest (minimum) value contained in an integer array.
   *
   * @param v An {@code Array[Int]} --{@code n>0,n<Integer.MAX_VALUE}
   * @return the minimum value
   */
  public static int min(final int[] v) {
    // An empty array returns Integer.MIN_VALUE.
    int min = Integer.MIN_VALUE;
    if (v.length > 0) {
      min = Integer.MAX_VALUE;
    }// else the default value is return if length of array is <= 0
    for (int i : v) {
      if (i < min) {
        min = i;
      }
    }
    return min;
  }

  /**
   * Determines the lowest (minimum) value contained in a long integer array.
   *
   * @param v An {@code Array[Long]} --{@code n>=0,n<Integer.MAX_VALUE,} a
   *          {@code Long}
   * @return the minimum value
   */
  public static long min(final long[] v) {
    // An empty array returns Long.MIN_VALUE.
    long min = Long.MIN_VALUE;
    if (v.length > 0) {
      min = Long.MAX_VALUE; //there is at least one element
    }// else the default value is return if length of array is <= 0
    for (long i : v) {
      if (i < min) {
        min = i;
      }
    }
    return min;
  }

  public static double min(final double[] v) {
    // An empty array returns Double.MIN_VALUE, the smallest positive double, not the most negative
    // one. NaN elements never compare less, so they are skipped.
    double min = Double.MIN_VALUE;
    if (v.length > 0) {
      min = Double.MAX_VALUE;
    }// default case -- else nothing
    for (double i : v) {
      if (i < min) {
        min = i;
      }
    }
    return min;
  }

  /**
   * Determines the highest (maximum) value of an integer array.
   *
   * @param v An {@code Array[Int]} --{@code n>0,n<Integer.MAX_VALUE}
   * @return the maximum value
   */
  public static int max(final int[] v) {
    // An empty array returns Integer.MAX_VALUE.
    int max = Integer.MAX_VALUE;
    if (v.length > 0) {
      max = Integer.MIN_VALUE;
    }
    for (int i : v) {
      if (i > max) {
        max = i;
      }
    }
    return max;
  }

  /**
   * @param v An {@code Array[Long]} --{@code n>=0,n<Integer.MAX_VALUE}
   * @return the maximum value
   */
  public static long max(final long[] v) {
    // An empty array returns Long.MAX_VALUE.
    long max = Long.MAX_VALUE;
    if (v.length > 0) {
      max = Long.MIN_VALUE;
    }
    for (long i : v) {
      if (i > max) {
        max = i;
      }
    }
    return max;
  }

  public static double max(final double[] v) {
    // An empty array returns Double.MAX_VALUE. Otherwise the search starts from the most negative
    // finite double.
    double max = Double.MAX_VALUE;
    if (v.length > 0) {
      max = -Double.MAX_VALUE;
    }
    for (double i : v) {
      if (i > max) {
        max = i;
      }
    }
    return max;
  }

  /**
   * Calculates the mean value of a double-precision floating-point array.
   *
   * @param v An {@code Array[Double]} --{@code n > 0}
   * @return the mean value of an {@code Array[Double]}
   */
  public static double mean(final double[] v) {
    // An empty array gives 0/0 = NaN.
    return sum(v) / v.length;
  }

  /**
   * Calculates the median of a double-precision floating-point array.
   *
   * @param v An {@code Array[Double]} --{@code n > 0}
   * @return the median value of an {@code Array[Double]}
   */
  public static double median(final double[] v) {

    final double[] temp;

    // Sorting a copy keeps the caller's array order. Arrays.sort places NaN values last.
    temp = Arrays.copyOf(v, v.length);

    Arrays.sort(temp);

    int length = temp.length;
    double median;
    // An even length averages the two middle values, e.g. {4, 1, 3, 2} gives 2.5. An empty array
    // lands here and throws ArrayIndexOutOfBoundsException.
    if (length % 2 == 0) {
      median = (temp[length / 2] + temp[(length / 2) - 1]) / 2;
    } else {
      median = temp[(length - 1) / 2];
    }

    return median;
  }

  /**
   * Calculates the variance value of an {@code Array[Double]}.
   *
   * @param v An {@code Array[Double]} --{@code n > 0}
   * @return the variance value of an {@code Array[Double]}
   */
  public static double var(final double[] v) {
    double mean;
    double sum;

    mean = mean(v);
    sum = 0;

    for (int i = 0; i < v.length; i++) {
      sum += pow(v[i] - mean, 2);
    }

    // The n - 1 divisor gives the sample variance, and a single element yields NaN. MCEP relies on
    // this through stdev.
    return sum / (v.length - 1);

  } // var();

  /**
   * This method calculates the standard deviation of a double-precision floating-point
   * array.  The variance is calculated using var(...).
   *
   * @param v An {@code Array[Double]} --{@code n > 0}
   * @return the standard deviation of the array
   */
  public static double stdev(final double[] v) {
    return sqrt(var(v));
  } // stdev();

  /**
   * Calculates the uncertainty-weighted mean of a double-precision floating-point
   * array. The method also gives the uncertainty of the error-weighted mean.
   *
   * @param v               An {@code Array[Double]} --{@code n > 0}
   * @param absoluteUncerts absolute uncertainty for each element of the array
   * @return the weighted mean and its uncertainty
   */
  public static Observation errorWeightedMean(final double[] v, final double[] absoluteUncerts) {

    final double[] wi;
    final double[] riwi;

    final double mean;

    // Arrays of different lengths throw MismatchedDimensionsException.
    if (v.length == absoluteUncerts.length) {
      wi = new double[absoluteUncerts.length];
      riwi = new double[v.length];
      for (int i = 0; i < wi.length; i++) {
        // Weight is 1/sigma^2, so a zero uncertainty gives an infinite weight and a NaN mean. E.g.
        // values 10 and 12 with sigma 1 and 2 have weights 1 and 0.25 and give mean 10.4.
        wi[i] = 1 / pow(absoluteUncerts[i], 2);
        riwi[i] = v[i] * wi[i];
      }
      mean = sum(riwi) / sum(wi);

      // The uncertainty 1/sqrt(sum of weights) comes from the input uncertainties only, e.g.
      // 1/sqrt(1.25) = 0.894. The scatter of the values is not used.
      return (Observation.valueOf(mean, 1 / (Math.sqrt(sum(wi)))));
    } else {
      Formatter f;

      f = new Formatter(new StringBuilder());
      f.format("Array lengths do not match: values = %d,"
          + " absoluteUncerts = %d.%n", v.length, absoluteUncerts.length);

      throw new MismatchedDimensionsException(f.toString());
    }

  } // errorWeightedMean

  /**
   * Calculates the Mean Square Weighted Deviation (MSWD) of observations,
   * whether they are Isochron ages, means, averages from analytical tests, etc.
   * The uncertainties considered are the absolute uncertainties in the
   * observation and not the scatter about the mean.  The "error-weighted mean"
   * (a.k.a. weighted average) is not calculated inside the method.
   *
   * @param v               value of the observation
   * @param absoluteUncerts the absolute uncertainty of the observations
   * @param weightedMean    the error-weighted mean
   * @return the MSWD about the {@code weightedMean}
   */
  public static Observation meanSquaredWeightedDeviation(final double[] v,
      final double[] absoluteUncerts, final double weightedMean) {

    final int n;

    if (v.length == absoluteUncerts.length) {
      n = v.length;
      final double[] rsqr = new double[v.length];
      for (int i = 0; i < n; i++) {
        // Squared residuals normalized by each uncertainty, e.g. 9 and 11 with sigma 1 about mean
        // 10 give 1 and 1.
        rsqr[i] = pow(v[i] - weightedMean, 2) / pow(absoluteUncerts[i], 2);
      }
      // The result is sum/(n - 1), e.g. 2 for the pair above. The returned Observation carries the
      // acceptable limit in its uncertainty slot.
      return (Observation.valueOf(sum(rsqr) / (v.length - 1), mswdAcceptableLimits(n)));
    } else {
      Formatter f;

      f = new Formatter(new StringBuilder());
      f.format("Array lengths do not match: values = %d,"
          + " absoluteUncerts = %d.%n", v.length, absoluteUncerts.length);

      throw new MismatchedDimensionsException(f.toString());
    }

  } // MSWD about the weighted mean

  /**
   * @param n the number of observations
   * @return the acceptable limits of the MSWD calculation
   */
  private static double mswdAcceptableLimits(final int n) {
    // The D suffix forces floating-point division, since integer 2/(n - 1) would be 0 for n > 3.
    // E.g. n 9 gives 0.5, and n 1 gives Infinity.
    return StrictMath.sqrt(2 / (n - 1D));

  }


} // UnivariateStatistics
