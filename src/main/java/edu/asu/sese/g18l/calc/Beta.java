package edu.asu.sese.g18l.calc;

/**
 * Class providing methods for completing beta function and related operations.
 */
public final class Beta {

  /**
   * Threshold above which values of both a and b are not supported.
   */
  private static final double ALGORITHM_SWITCH = 3000.0;

  /**
   * Tiny constant we'll use to establish our convergence cutoff (specifically, we'll use the ULP, see Math class).
   */
  private static final double DOUBLE_EPS = Math.ulp(1.0);

  /**
   * Double dealing with underflow issues with continued fraction.
   */
  private static final double FPMIN = Double.MIN_VALUE / DOUBLE_EPS;

  /**
   * Not instantiable; this class is used for its static methods.
   */
  private Beta() {
  }

  /**
   * Returns the beta function of values <em>a</em> and <em>b</em>, which are doubles greater than 0.0.
   * 
   * @param a must be a double greater than 0.0
   * @param b must be a double greater than 0.0
   * @return the beta function value of the given <em>a</em> and <em>b</em> values.
   */
  public static double beta(final double a, final double b) {
    if (Double.compare(a, 0.0) <= 0 || Double.compare(b, 0.0) <= 0) {
      throw new IllegalArgumentException("Error in beta: the arguments must be greater than zero.");
    } else {
      // Computed in log-gamma space so large arguments do not overflow before the ratio. beta(2,
      // 3) = Γ(2)Γ(3)/Γ(5) = 2/24 = 1/12.
      return Math.exp(Gamma.logGamma(a) + Gamma.logGamma(b) - Gamma.logGamma(a + b));
    }
  }

  /**
   * Finds the regularized incomplete beta function of <em>x</em> (which must be between zero and 1), a, and b.
   * 
   * @param x must be between 0 and 1, inclusive.
   * @param a must be greater than 0
   * @param b must be greater than 0
   * @return the regularized incomplete beta function value
   */
  public static double regularizedIncompleteBeta(final double x, final double a, final double b) {
    double result = Double.NaN;

    if (Double.compare(a, 0.0) <= 0 || Double.compare(b, 0.0) <= 0) {
      throw new IllegalArgumentException("Error: a and b must be greater than zero.");
    } else if (Double.compare(x, 0.0) < 0 || Double.compare(x, 1.0) > 0) {
      throw new IllegalArgumentException("Error: x must be between 0 and 1 (inclusive).");
    } else if (Double.compare(x, 0.0) == 0 || Double.compare(x, 1.0) == 0) {
      // At the endpoints the result equals x, since I_0 = 0 and I_1 = 1; the logarithms below
      // would be infinite there.
      result = x;
    } else if (Double.compare(a, ALGORITHM_SWITCH) > 0 && Double.compare(b, ALGORITHM_SWITCH) > 0) {
      // Only the case where both a and b exceed 3000 is rejected; one large parameter still goes
      // through.
      throw new UnsupportedOperationException("Cannot currently handle values of a and b above 3000.");
    } else {
      // bt is x^a·(1−x)^b / B(a, b), evaluated through logs.
      final double bt = Math.exp(Gamma.logGamma(a + b) - Gamma.logGamma(a) - Gamma.logGamma(b)
          + (a * Math.log(x)) + (b * Math.log(1.0 - x)));

      // Below (a+1)/(a+b+2) the continued fraction is used directly; above it, the symmetry
      // I_x(a,b) = 1 − I_(1−x)(b,a) is used. For a = 2, b = 3 the switch point is 3/7 ≈ 0.43.
      if (Double.compare(x, (a + 1.0) / (a + b + 2.0)) < 0) {
        result = (bt * regIncBetaContFrac(x, a, b)) / a;
      } else {
        result = 1.0 - ((bt * regIncBetaContFrac(1.0 - x, b, a)) / b);
      }
    }

    return result;
  }

  /**
   * Private helper method for compiling regularizedIncompleteBeta using the continued fraction formulation of the beta
   * function.
   * 
   * @param x must be between 0 and 1, exclusive.
   * @param a must be greater than 0
   * @param b must be greater than 0
   * @return the continued fraction formulation of the regularized incomplete beta function value.
   */
  private static double regIncBetaContFrac(final double x, final double a, final double b) {
    double aa;
    double del = 0.0;
    double c = 1.0;

    final double apb = a + b;
    final double apa = a + 1.0;
    final double amin = a - 1.0;

    double d = (1.0 - ((apb * x) / apa));
    // Near-zero denominators are replaced by FPMIN = 2^-1074 / 2^-52 = 2^-1022, the smallest
    // normal double, to avoid dividing by zero.
    if (Double.compare(Math.abs(d), FPMIN) < 0) {
      d = FPMIN;
    }
    d = 1.0 / d;

    double h = d;

    // The loop has no iteration limit and ends only when the correction factor del is within one
    // ulp of 1. Each pass applies an even-indexed term, then an odd-indexed one.
    for (int m = 1; Double.compare(Math.abs(del - 1.0), DOUBLE_EPS) > 0; m++) {
      final int m2 = 2 * m;
      aa = (m * (b - m) * x) / ((amin + m2) * (a + m2));
      d = 1.0 + (aa * d);

      if (Double.compare(Math.abs(d), FPMIN) < 0) {
        d = FPMIN;
      }

      c = 1.0 + (aa / c);
      if (Double.compare(Math.abs(c), FPMIN) < 0) {
        c = FPMIN;
      }

      d = 1.0 / d;
      h *= d * c;
      aa = (-(a + m) * (apb + m) * x) / ((a + m2) * (apa + m2));
      d = 1.0 + (aa * d);

      if (Double.compare(Math.abs(d), FPMIN) < 0) {
        d = FPMIN;
      }

      c = 1.0 + (aa / c);
      if (Double.compare(Math.abs(c), FPMIN) < 0) {
        c = FPMIN;
      }

      d = 1.0 / d;
      del = d * c;
      h *= del;
    }

    return h;
  }

  /**
   * Return the inverse regularized incomplete beta function of <em>z</em> (which must be between zero and 1
   * inclusive), a, and b.
   * 
   * @param z must be between 0 and 1, inclusive.
   * @param a must be greater than 0
   * @param b must be greater than 0
   * @return the inverse regularized incomplete beta function value.
   */
  public static double inverseRegularizedIncompleteBeta(final double z, final double a,
      final double b) {
    final double invBetaErrorTol = 1e-08;

    double w = 0.0;
    double x = 0.0;
    double dw = 0.0;
    double q = 0.0;
    double b1 = 0.0;
    double b2 = 0.0;
    double betainvcf = Double.NaN;

    if (Double.compare(a, 0.0) <= 0 || Double.compare(b, 0.0) <= 0) {
      throw new IllegalArgumentException("Error: a and b must be greater than zero.");
    } else if (Double.compare(z, 0.0) <= 0) {
      // Out-of-range z is clamped, not rejected: z ≤ 0 gives 0 and z ≥ 1 gives 1.
      return 0.0;
    } else if (Double.compare(z, 1.0) >= 0) {
      return 1.0;
    } else if (Double.compare(a, 1.0) >= 0 && Double.compare(b, 1.0) >= 0) {
      // For a, b ≥ 1 the first guess comes from a normal approximation. w approximates the normal
      // quantile of the smaller tail and is negated below the median. At z = 0.5, x = √(2 ln 2) ≈
      // 1.1774 and w ≈ 0.
      q = Double.compare(z, 0.5) < 0 ? z : 1 - z;
      x = Math.sqrt(-2 * Math.log(q));
      w = ((2.30753 + (.27061 * x)) / (1 + (x * (.99229 + (.04481 * x))))) - x;
      w = Double.compare(z, 0.5) < 0 ? -w : w;
      b1 = (w * w - 3) / 6;
      b2 = 2 / (1 / (2 * a - 1) + 1 / (2 * b - 1));
      x = (a / (a + (b * Math.exp(2 * (((w * Math.sqrt(b1 + b2)) / b2) - ((1 / (2 * b - 1) - 1
          / (2 * a - 1)) * (b1 + (5.0 / 6.0) - (2 / (3 * b2)))))))));
    } else {
      // Otherwise z is placed in one tail, and that tail's power approximation is inverted.
      b2 = Math.log(a / (a + b));
      b1 = Math.log(b / (a + b));
      x = (Math.exp(a * b2) / a) + (Math.exp(b * b1) / b);
      if (Double.compare(z, (Math.exp(a * b2) / a) / x) < 0) {
        q = a * x * z;
        x = Math.pow(q, 1 / a);
      } else {
        q = b * x * (1 - z);
        x = 1 - Math.pow(q, 1 / b);
      }
    }

    // refine the initial guess iteratively; at least one step is always taken
    final double invbetacfexp = -Gamma.logGamma(a) - Gamma.logGamma(b) + Gamma.logGamma(a + b);
    boolean firstPass = true;
    int passes = 0;
    // Stops once the step is within 1e-8 relative to x.
    while (Double.compare(Math.abs(dw), invBetaErrorTol * x) > 0 || firstPass) {
      // At exactly 0 or 1 the log terms would be infinite, so x is returned as is.
      if (Double.compare(x, 0.0) == 0 || Double.compare(x, 1.0) == 0) {
        return x;
      }
      betainvcf = regularizedIncompleteBeta(x, a, b);
      betainvcf = betainvcf - z;
      final double betainvexp =
          ((a - 1) * Math.log(x)) + ((b - 1) * Math.log(1 - x)) + invbetacfexp;
      // t is (I_x − z) divided by the density at x, which is a Newton step; w scales it with a
      // second-order correction capped by min(1, …).
      final double t = betainvcf / Math.exp(betainvexp);
      w = -0.5 * Math.min(1, t * (((a - 1) / x) - ((b - 1) / (1 - x))));
      dw = t / (1 + w);
      x = x - dw;
      // A step that leaves (0, 1) is pulled back to halfway between the old x and the bound it
      // crossed. An old x of 0.2 that overshoots below zero becomes 0.1.
      if (Double.compare(x, 0.0) <= 0) {
        x = 0.5 * (x + dw);
      }
      if (Double.compare(x, 1.0) >= 0) {
        x = 0.5 * (x + dw + 1);
      }
      passes++;
      if (passes == 1) {
        firstPass = false;
      }
    }

    return x;
  }
}
