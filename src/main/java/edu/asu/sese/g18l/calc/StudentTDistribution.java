/*
 * Evaluates a Student's t distribution whose degrees of freedom nu, location mu and scale sigma
 * are set by the constructors (mu 0 and sigma 1 when omitted) and read by every method. The
 * density uses Gamma.gamma. The CDF and its inverse pass a symmetric tail value to the Beta
 * routines and then choose the side by comparing with mu or 0.5.
 */
package edu.asu.sese.g18l.calc;

import static java.lang.Math.min;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

/**
 * A class calculating Student's T density and CDF.
 */
public class StudentTDistribution {

  private double nu;
  private double mu;
  private double sigma;

  public StudentTDistribution(double dof) {
    nu = dof;
    mu = 0;
    sigma = 1;
  }

  public StudentTDistribution(double dof, double location) {
    nu = dof;
    mu = location;
    sigma = 1;
  }

  public StudentTDistribution(double dof, double location, double scale) {
    nu = dof;
    mu = location;
    sigma = scale;
  }

  public double getDensity(double v) {

    double d;
    d = Double.NaN;

    try {

      // Gamma.gamma rejects arguments that are not positive, so any nu at or below zero throws
      // here through nu / 2.
      d = (Gamma.gamma((nu + 1) / 2) / (Gamma.gamma(nu / 2) * sqrt(Math.PI * nu) * sigma)
          * pow((1 + pow((v - mu) / sigma, 2) / nu), (-(nu + 1) / 2)));

    } catch (IllegalArgumentException e) {

      throw e;

    }

    return d;

  } // density

  public double[] getDensity(double[] v) {

    double[] d;

    d = new double[v.length];

    try {

      for (int i = 0; i < v.length; i++) {
        d[i] = getDensity(v[i]);
      }

    } catch (IllegalArgumentException e) {

      throw e;
    }

    return d;

  } // density

  public double getCDFValue(double v) {

    double cdf;

    cdf = Double.NaN;

    try {

      // This is the lower tail when v is below mu. At v equal to mu the beta argument is 1, which
      // gives 0.5 either way.
      cdf = 0.5 * Beta.regularizedIncompleteBeta(nu / (nu + pow((v - mu) / sigma, 2)), 0.5 * nu, 0.5);

      if (Double.compare(v, mu) >= 0) {
        cdf = 1 - cdf;
      }

    } catch (IllegalArgumentException e) {

      throw e;

    }

    return cdf;
  } // cdf

  public double getInverseCDFValue(double prob) {

    double invT;
    double t;

    if (Double.compare(prob, 0) > 0 && Double.compare(prob, 1) < 0) {

      // 2 * min(prob, 1 - prob) folds either tail into one two-sided value, so prob 0.975 and
      // 0.025 give the same t, added to or subtracted from mu.
      invT = Beta.inverseRegularizedIncompleteBeta(2 * min(prob, 1 - prob),
          0.5 * nu,
          0.5);
      t = sigma * sqrt(nu * (1 - invT) / invT);

      return Double.compare(prob, 0.5) >= 0 ? (mu + t) : (mu - t);
    }
    throw new IllegalArgumentException("Error: probability must be "
        + "between 0 and 1 (exclusive).");

  } // inverseCDF

  /**
   * Returns the variance of {@code this} {@code StudentTDistribution}.
   *
   * @return Var( {@code StudentTDistribution} )
   */
  public double getVariance() {
    return (nu / (nu - 2)) * pow(sigma, 2);
  }

} // StudentTDistribution
