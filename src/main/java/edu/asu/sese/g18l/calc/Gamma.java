package edu.asu.sese.g18l.calc;

/**
 * Methods for computing the gamma function (gamma) and its natural logarithm
 * (logGamma).
 */
public final class Gamma {

  /**
   * Private constructor suppresses instantiation.
   */
  private Gamma() {

  } // Gamma()

  /**
   * Computes the natural logarithm of the gamma function at a positive
   * argument. If the argument is not positive, an
   * {@link IllegalArgumentException} is thrown.
   *
   * @param argument the function argument
   * @return {@code ln}(gamma( argument ))
   */
  public static double logGamma(final double argument) {
    final double[] coefficients;
    coefficients = new double[] {57.15623566586292, -59.59796035547549, 14.136097974741746, -0.4919138160976202, 3.399464998481189e-05, 4.652362892704858e-05, -9.837447530487956e-05, 0.0001580887032249125, -0.00021026444172410488, 0.00021743961811521265, -0.0001643181065367639, 8.441822398385275e-05, -2.6190838401581408e-05, 3.6899182659531625e-06};

    // Double.compare orders -0.0 below 0, so both zeros are rejected. NaN compares above every
    // number, so it is not rejected here.
    if (Double.compare(argument, 0) <= 0) {
      throw new IllegalArgumentException("Error in logGamma: the argument must be greater than zero.");
    } else {

      double gamma;
      double step;
      double series;
      double base;
      double logTerm;

      series = 0.9999999999999971;
      step = argument;

      base = argument + 671.0 / 128;
      logTerm = (argument + 0.5) * Math.log(base) - base;
      // step runs through argument + 1, argument + 2, and so on. Each coefficient is paired with
      // one step, so the array order matters.
      for (double coeff : coefficients) {
        step += 1;
        series += coeff / step;
      }
      // The result stays in log form, so arguments whose gamma would overflow still give a finite
      // value here.
      gamma = logTerm + Math.log(2.5066282746310007 * series / argument);

      return gamma;
    }
  }

  /**
   * Calculates the gamma function at the specified argument. If the argument is
   * not positive, an {@link IllegalArgumentException} is thrown by
   * {@link #logGamma(double)}.
   *
   * @param argument the function argument
   * @return gamma( argument )
   */
  public static double gamma(final double argument) {
    double gamma = Double.NaN;
    try {
      // Exponentiating can overflow to Infinity for large arguments. A non-positive argument
      // raises the exception from logGamma, which is rethrown unchanged.
      gamma = Math.exp(logGamma(argument));
    } catch (IllegalArgumentException e) {
      throw e;
    }
    return gamma;
  }

} // Gamma
