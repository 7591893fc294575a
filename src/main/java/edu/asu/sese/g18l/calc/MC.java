package edu.asu.sese.g18l.calc;

import java.util.Random;

import static java.lang.Math.abs;

/**
 * Monte Carlo class. The MC class provides the Monte Carlo sampling methods.
 * It generates random samples for population sets that have means and
 * standard deviations similar to the provided data.
 */
public class MC {

  /**
   * The size of population to generate.
   */
  private int populationSize;

  /**
   * The random number generator used to generate the population.
   */
  private Random random;

  /**
   * Initializes the MC simulation with the default population size of 1024.
   */
  public MC() {
    // Random is unseeded, so every instance yields a different sequence.
    random = new Random();
    populationSize = 1024;

  } // MC()

  /**
   * Initializes the MC simulation with the specified population size
   * {@code SIZE}.
   *
   * @param size the population size for the monte carlo simulation -
   *             {@code n > 0}
   */
  public MC(final int size) {
    // Accepts sizes 1 through Integer.MAX_VALUE - 1. Zero and negative sizes throw.
    if (size > 0 && size < Integer.MAX_VALUE) {
      random = new Random();
      populationSize = size;
    } else {
      throw new IllegalArgumentException("The specified size must be in the "
          + "range [0,2^31-1].");
    }
  } // MC()

  /**
   * Generates pseudorandom normal values according to a normal distribution
   * parameterized by the two arguments. The number of generated values is the
   * population size.
   *
   * @param mu the mean
   * @param sd the standard deviation
   * @return a Monte Carlo sample
   */
  public double[] normalSP(final double mu, final double sd) {

    final double sdPositive;
    final double[] temp;

    // A negative standard deviation is used as its magnitude, e.g. sd -2 behaves like 2.
    sdPositive = abs(sd);

    temp = new double[populationSize];
    for (int i = 0; i < populationSize; i++) {
      temp[i] = mu + random.nextGaussian() * sdPositive;
    }

    return temp;

  } // normalSP()

  /**
   * Same draw as normalSP(mu, sd), but returns s values instead of the population size, with the
   * same size limits as the constructor.
   */
  public double[] normalSP(final double mu, final double sd, final int s) {

    if (s > 0 && s < Integer.MAX_VALUE) {

      final double sdPositive;
      final double[] temp;

      sdPositive = abs(sd);

      temp = new double[s];
      for (int i = 0; i < s; i++) {
        temp[i] = mu + random.nextGaussian() * sdPositive;
      }

      return temp;
    } else {
      throw new IllegalArgumentException("The specified size must be in the "
          + "range [0,2^31-1].");
    }
  } // normalSP()

  /**
   * Generates a pseudorandom integer between 0 and the specified argument
   * {@code value}, noninclusive.
   *
   * @param value the maximum value (noninclusive)
   * @return a non-negative Monte Carlo sample
   */
  public int uniformInt(final int value) {
    // Random.nextInt throws IllegalArgumentException when the bound is 0.
    return random.nextInt(abs(value));
  }

  /**
   * Returns populationSize integers, each in [0, |i|).
   */
  public int[] uniformIntSP(int i) {

    final int[] temp;

    temp = new int[populationSize];
    for (int j = 0; j < populationSize; j++) {
      temp[j] = random.nextInt(abs(i));
    }

    return temp;

  } // uniformIntSP()

  /**
   * Each entry is in [0, |i|). The count is s, not the population size.
   */
  public int[] uniformIntSP(int i, int s) {

    if (s > 0 && s < Integer.MAX_VALUE) {

      final int[] temp;

      temp = new int[s];
      for (int j = 0; j < s; j++) {
        temp[j] = random.nextInt(abs(i));
      }

      return temp;
    } else {
      throw new IllegalArgumentException("The specified size must be in the "
          + "range [0,2^31-1].");
    }
  } // uniformIntSP()

  /**
   * Each value is p + (u - 0.5) * 2 * ir with u in [0, 1), e.g. p 10 and ir 2 give values in [8,
   * 12).
   */
  public double[] uniformSP(double p, double ir) {

    final double[] temp;

    temp = new double[populationSize];
    for (int i = 0; i < populationSize; i++) {
      temp[i] = p + (random.nextDouble() - 0.5) * 2 * ir;
    }

    return temp;

  } // uniformSP()

  public double[] uniformSP(double p, double ir, int s) {

    if (s > 0 && s < Integer.MAX_VALUE) {

      final double[] temp;

      temp = new double[s];
      for (int i = 0; i < s; i++) {
        temp[i] = p + (random.nextDouble() - 0.5) * 2 * ir;
      }

      return temp;
    } else {
      throw new IllegalArgumentException("The specified size must be in the "
          + "range [0,2^31-1].");
    }
  } // uniformSP()

  /**
   * Converts bounds to a center and half-width, e.g. 8 and 12 give center 10 and half-width 2, so
   * values fall in [8, 12).
   */
  public double[] uniformSPInRange(double minv, double maxv) {
    return uniformSP((minv + maxv) / 2, (maxv - minv) / 2,
        populationSize);
  }

  /**
   * The size is checked here and again inside uniformSP.
   */
  public double[] uniformSPInRange(double minv, double maxv, int s) {

    if (s > 0 && s < Integer.MAX_VALUE) {
      return uniformSP((minv + maxv) / 2, (maxv - minv) / 2, s);
    } else {
      throw new IllegalArgumentException("The specified size must be in the "
          + "range [0,2^31-1].");
    }
  } // uniformSPInRange

} // MC
