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
    final double[] population;

    // A negative standard deviation is used as its magnitude, e.g. sd -2 behaves like 2.
    sdPositive = abs(sd);

    population = new double[populationSize];
    for (int i = 0; i < populationSize; i++) {
      population[i] = mu + random.nextGaussian() * sdPositive;
    }

    return population;

  } // normalSP()

  /**
   * Same draw as normalSP(mu, sd), but returns size values instead of the population size, with
   * the same size limits as the constructor.
   */
  public double[] normalSP(final double mu, final double sd, final int size) {

    if (size > 0 && size < Integer.MAX_VALUE) {

      final double sdPositive;
      final double[] population;

      sdPositive = abs(sd);

      population = new double[size];
      for (int i = 0; i < size; i++) {
        population[i] = mu + random.nextGaussian() * sdPositive;
      }

      return population;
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
   * Returns populationSize integers, each in [0, |bound|).
   */
  public int[] uniformIntSP(int bound) {

    final int[] population;

    population = new int[populationSize];
    for (int j = 0; j < populationSize; j++) {
      population[j] = random.nextInt(abs(bound));
    }

    return population;

  } // uniformIntSP()

  /**
   * Each entry is in [0, |bound|). The count is size, not the population size.
   */
  public int[] uniformIntSP(int bound, int size) {

    if (size > 0 && size < Integer.MAX_VALUE) {

      final int[] population;

      population = new int[size];
      for (int j = 0; j < size; j++) {
        population[j] = random.nextInt(abs(bound));
      }

      return population;
    } else {
      throw new IllegalArgumentException("The specified size must be in the "
          + "range [0,2^31-1].");
    }
  } // uniformIntSP()

  /**
   * Each value is center + (u - 0.5) * 2 * halfWidth with u in [0, 1), e.g. center 10 and
   * halfWidth 2 give values in [8, 12).
   */
  public double[] uniformSP(double center, double halfWidth) {

    final double[] population;

    population = new double[populationSize];
    for (int i = 0; i < populationSize; i++) {
      population[i] = center + (random.nextDouble() - 0.5) * 2 * halfWidth;
    }

    return population;

  } // uniformSP()

  public double[] uniformSP(double center, double halfWidth, int size) {

    if (size > 0 && size < Integer.MAX_VALUE) {

      final double[] population;

      population = new double[size];
      for (int i = 0; i < size; i++) {
        population[i] = center + (random.nextDouble() - 0.5) * 2 * halfWidth;
      }

      return population;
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
  public double[] uniformSPInRange(double minv, double maxv, int size) {

    if (size > 0 && size < Integer.MAX_VALUE) {
      return uniformSP((minv + maxv) / 2, (maxv - minv) / 2, size);
    } else {
      throw new IllegalArgumentException("The specified size must be in the "
          + "range [0,2^31-1].");
    }
  } // uniformSPInRange

} // MC
