package edu.asu.sese.g18l.calc;

import static java.lang.StrictMath.abs;

/**
 * The hampelIdentifier(...) is a method for outlier detection based on the
 * Hampel identifier.
 */
public class OutlierDetection {

  /**
   * The Hampel independent cutoff that separates outliers from inliers.
   */
  public static final double HAMPEL_CUTOFF = 4;

  /**
   * Outlier rejection method using a Hampel identifier. The method takes an
   * array of doubles {@code data} and rejects data points whose distance from
   * the median, divided by the normalized median absolute deviation, exceeds
   * {@link #HAMPEL_CUTOFF}.
   *
   * @param data an array of {@code double}s -{code n != 1, n<Integer.MAX_VALUE}
   * @return an array of {@code int}s that point to outliers in the data set
   */
  public static int[] hampelIdentifier(double[] data) {
    return hampelIdentifier(data, HAMPEL_CUTOFF);
  }

  /**
   * Outlier rejection method using a Hampel identifier and cutoff specified by
   * the user.
   *
   * @param data        data an array of {@code double}s -- {@code n != 1, n <
   *                    Integer.MAX_VALUE}
   * @param hampelCutoff the (double) cutoff value-- set to
   *                    {@link #HAMPEL_CUTOFF} for Hampel method
   * @return an array of {@code int}s that point to outliers in the data set
   */
  public static int[] hampelIdentifier(final double[] data, final double hampelCutoff) {
    int[] rejected;

    final double[] deviations;

    final int n;

    final double median;
    final double mad;

    int rejectedCounts;

    n = data.length;
    rejectedCounts = 0;

    deviations = new double[n];

    // median works on a sorted copy, so the caller's array keeps its order. An empty array throws
    // ArrayIndexOutOfBoundsException.
    median = UnivariateStatistics.median(data);

    for (int i = 0; i < n; i++) {
      // deviations holds the absolute deviations from the median.
      deviations[i] = abs(data[i] - median);
    }

    // 1.4826 scales the median absolute deviation to a Gaussian standard deviation
    mad = 1.4826 * UnivariateStatistics.median(deviations);

    // E.g. {1, 2, 3, 4, 100}: the median is 3 and the median deviation is 1, so mad is 1.4826.
    // Point 100 is at distance 65.4 and is flagged, while the others stay at or below 1.35.
    double[] distance = new double[n];
    for (int i = 0; i < n; i++) {
      distance[i] = deviations[i] / mad;
      // If more than half the points equal the median, mad is 0. Differing points then get
      // Infinity and are flagged, while 0/0 gives NaN, which never compares greater.
      if (distance[i] > hampelCutoff) {
        rejectedCounts++;
      }
    }

    // The first pass only counts, so the result array is sized exactly. Indices come out in
    // ascending order.
    rejected = new int[rejectedCounts];
    int count = 0;
    for (int i = 0; i < n; i++) {
      if (distance[i] > hampelCutoff) {
        rejected[count] = i;
        count += 1;
      }
    }

    return rejected;

  } // hampelIdentifier(...)

} // OutlierDetection
