package edu.asu.sese.g18l.calc;

import java.util.List;

import static java.lang.Math.exp;
import static java.lang.Math.log;

/**
 * Error propagation using Monte Carlo simulation.
 */
public final class MCEP {

  /**
   * Size for synthetic Monte Carlo simulation data generation.
   */
  private volatile int synthSize;

  /**
   * Monte Carlo generator for synthetic data generation.
   */
  private MC mc;

  /**
   * Default constructor method that instantiates the MCEP class with the default
   * synthesized data size of 8192.
   */
  public MCEP() {
    // Every simulation method draws this many values for each input.
    synthSize = 8192;
    mc = new MC();
  }

  /**
   * Constructor method that instantiates the MCEP class with a user specified
   * synthesized data size.
   *
   * @param size int specifying the size of the synthesized data generated
   */
  public MCEP(final int size) {
    // The size is not checked here. A non-positive size makes the first normalSP call throw
    // IllegalArgumentException.
    synthSize = size;
    mc = new MC();
  }

  /**
   * Simulates the age of a sample calibrated against a standard and returns
   * the standard deviation of the simulated ages.
   *
   * @param standardAge    age of the standard
   * @param standardAgeU   uncertainty of the standard age
   * @param lambdaBetaStd  beta decay constant used for the standard
   * @param lambdaBetaStdU uncertainty of {@code lambdaBetaStd}
   * @param lambdaBeta     beta decay constant used for the sample
   * @param lambdaBetaU    uncertainty of {@code lambdaBeta}
   * @param lambdaECStd    electron capture decay constant used for the standard
   * @param lambdaECStdU   uncertainty of {@code lambdaECStd}
   * @param lambdaEC       electron capture decay constant used for the sample
   * @param lambdaECU      uncertainty of {@code lambdaEC}
   * @param ratio          measured ratio of the sample
   * @param ratioU         uncertainty of {@code ratio}
   * @param standardRatio  measured ratio of the standard
   * @param standardRatioU uncertainty of {@code standardRatio}
   * @return standard deviation
   */
  public double kar(final double standardAge, final double standardAgeU,
      final double lambdaBetaStd, final double lambdaBetaStdU,
      final double lambdaBeta, final double lambdaBetaU,
      final double lambdaECStd, final double lambdaECStdU,
      final double lambdaEC, final double lambdaECU,
      final double ratio, final double ratioU,
      final double standardRatio, final double standardRatioU) {

    final double[] scStandardAge;
    final double[] scLambdaBetaStd;
    final double[] scLambdaBeta;
    final double[] scLambdaECStd;
    final double[] scLambdaEC;
    final double[] scRatio;
    final double[] scStandardRatio;

    final int[] synthSeq;

    final double[] sampleMe;

    // Each input is drawn independently of the others, so the simulation carries no correlation
    // between inputs.
    scStandardAge = mc.normalSP(standardAge, standardAgeU, synthSize);
    scLambdaBetaStd = mc.normalSP(lambdaBetaStd, lambdaBetaStdU, synthSize);
    scLambdaBeta = mc.normalSP(lambdaBeta, lambdaBetaU, synthSize);
    scLambdaECStd = mc.normalSP(lambdaECStd, lambdaECStdU, synthSize);
    scLambdaEC = mc.normalSP(lambdaEC, lambdaECU, synthSize);
    scRatio = mc.normalSP(ratio, ratioU, synthSize);
    scStandardRatio = mc.normalSP(standardRatio, standardRatioU, synthSize);

    // Indices drawn with replacement from [0, synthSize). One index j selects every input for a
    // trial, so draws stay aligned across inputs while some are repeated and others skipped.
    synthSeq = mc.uniformIntSP(synthSize, synthSize);

    sampleMe = new double[synthSize];

    for (int i = 0; i < synthSize; i++) {
      final int j = synthSeq[i];
      // total decay constants of the sample and the standard
      final double lambda = scLambdaEC[j] + scLambdaBeta[j];
      final double lambdaStd = scLambdaECStd[j] + scLambdaBetaStd[j];

      // age = ln(ratio/standardRatio * lambdaECStd/lambdaStd * lambda/lambdaEC *
      // (exp(lambdaStd*standardAge) - 1) + 1) / lambda. When the sample's constants and ratio
      // equal the standard's, this reduces to standardAge.
      sampleMe[i] = 1 / lambda * log(scRatio[j] / scStandardRatio[j]
          * scLambdaECStd[j] / lambdaStd * lambda / scLambdaEC[j]
          * (exp(lambdaStd * scStandardAge[j]) - 1) + 1);

    }

    // Only the spread is returned, as a sample standard deviation with an n - 1 divisor. The
    // simulated ages themselves are discarded.
    return UnivariateStatistics.stdev(sampleMe);

  } // kar()

  /**
   * Simulates an age recalculated for a new decay constant and a new standard
   * age and returns the standard deviation of the simulated ages.
   *
   * @param age             the age
   * @param ageU            uncertainty of the age
   * @param lambda          decay constant the age was computed with
   * @param lambdaU         uncertainty of {@code lambda}
   * @param newLambda       new decay constant
   * @param newLambdaU      uncertainty of {@code newLambda}
   * @param standardAge     standard age the age was computed with
   * @param standardAgeU    uncertainty of {@code standardAge}
   * @param newStandardAge  new standard age
   * @param newStandardAgeU uncertainty of {@code newStandardAge}
   * @return standard deviation
   */
  public double arar(final double age, final double ageU,
      final double lambda, final double lambdaU,
      final double newLambda, final double newLambdaU,
      final double standardAge, final double standardAgeU,
      final double newStandardAge, final double newStandardAgeU) {

    final double[] scAge;
    final double[] scLambda;
    final double[] scNewLambda;
    final double[] scStandardAge;
    final double[] scNewStandardAge;

    final int[] synthSeq;

    final double[] sampleMe;

    scAge = mc.normalSP(age, ageU, synthSize);
    scLambda = mc.normalSP(lambda, lambdaU, synthSize);
    scNewLambda = mc.normalSP(newLambda, newLambdaU, synthSize);
    scStandardAge = mc.normalSP(standardAge, standardAgeU, synthSize);
    scNewStandardAge = mc.normalSP(newStandardAge, newStandardAgeU, synthSize);

    synthSeq = mc.uniformIntSP(synthSize, synthSize);

    sampleMe = new double[synthSize];

    for (int i = 0; i < synthSize; i++) {
      final int j = synthSeq[i];

      // With newLambda equal to lambda and newStandardAge equal to standardAge, the ratio inside
      // the log is 1 and the result reduces to age.
      sampleMe[i] = 1 / scNewLambda[j] * log((exp(scNewLambda[j] * scNewStandardAge[j]) - 1)
          / (exp(scLambda[j] * scStandardAge[j]) - 1) * (exp(scLambda[j] * scAge[j]) - 1) + 1);

    }

    return UnivariateStatistics.stdev(sampleMe);

  } // arar

  /**
   * Returns the raw simulated ratios rather than a standard deviation. Each value is followed by
   * its standard deviation, (F0, sd0, F1, sd1) as every caller passes them.
   */
  public double[] ical_genSynthRi_F(final double f0,
      final double f0SD, final double f1, final double f1SD) {

    final double[] mcF0;
    final double[] mcF1;
    final int[] shuff;
    final double[] synthRi;

    mcF0 = mc.normalSP(f0, f0SD, synthSize);
    mcF1 = mc.normalSP(f1, f1SD, synthSize);
    shuff = mc.uniformIntSP(synthSize, synthSize);
    synthRi = new double[synthSize];
    for (int i = 0; i < synthSize; i++) {
      synthRi[i] = mcF1[shuff[i]] / mcF0[shuff[i]];
    }

    return synthRi;
  }

  /**
   * When externalUncert is false, lambda is drawn with zero spread, so it adds no variation.
   */
  public double[] ical_genSynthRi_ExpLTm1(final double lambda, final double lambdaU,
      final double t0, final double t0U,
      final double t1,
      final double t1U,
      final boolean externalUncert) {

    final double lambdaSD = externalUncert ? lambdaU : 0;

    final int[] shuff;
    final double[] synthRi;
    final double[] mcLambda;
    final double[] mcT1;
    final double[] mcT0;

    mcLambda =
        mc.normalSP(lambda, lambdaSD, synthSize);
    mcT0 = mc.normalSP(t0, t0U, synthSize);
    mcT1 = mc.normalSP(t1, t1U, synthSize);
    shuff = mc.uniformIntSP(synthSize, synthSize);
    synthRi = new double[synthSize];
    for (int i = 0; i < synthSize; i++) {
      // Each entry is (exp(lambda*t1) - 1) / (exp(lambda*t0) - 1), with all terms taken from the
      // same shuffled index.
      synthRi[i] = (Math.exp(mcLambda[shuff[i]] * mcT1[shuff[i]]) - 1)
          / (Math.exp(mcLambda[shuff[i]] * mcT0[shuff[i]]) - 1);
    }

    return synthRi;
  }

  /**
   * Every array in synthRiList is read at shuff[i], so each needs at least synthSize elements. An
   * empty list leaves the factor at 1.
   */
  public double ical_primeKappa(final double lambda, final double lambdaU,
      final double lambdaE, final double lambdaEU,
      final double kappa, final double kappaU,
      final List<double[]> synthRiList,
      final boolean externalUncert) {

    // Without external uncertainty, lambda and lambdaE are fixed and only kappa varies.
    final double lambdaSD = externalUncert ? lambdaU : 0;
    final double lambdaESD = externalUncert ? lambdaEU : 0;

    final double[] lambdaMM;
    final double[] lambdaEMM;
    final double[] kappaMM;
    final int[] shuff;
    final double[] ages;

    lambdaMM = mc.normalSP(lambda, lambdaSD, synthSize);
    lambdaEMM = mc.normalSP(lambdaE, lambdaESD, synthSize);
    kappaMM = mc.normalSP(kappa, kappaU, synthSize);
    shuff = mc.uniformIntSP(synthSize, synthSize);
    ages = new double[synthSize];

    for (int i = 0; i < synthSize; i++) {
      double factor = 1;
      for (double[] synthRi : synthRiList) {
        factor *= synthRi[shuff[i]];
      }
      // 1/lambda * ln(lambda/lambdaE * kappa * factor + 1), evaluated per trial with one shared index.
      ages[i] = 1 / lambdaMM[shuff[i]] * (
          log(lambdaMM[shuff[i]]
              / lambdaEMM[shuff[i]] * kappaMM[shuff[i]] * factor + 1));
    }

    return UnivariateStatistics.stdev(ages);
  }

  /**
   * Every array in synthRiList is read at shuff[i], so each needs at least synthSize elements. An
   * empty list leaves the factor at 1.
   */
  public double ical_primeExpLTm1(final double lambda, final double lambdaU,
      final double t0, final double t0U,
      final List<double[]> synthRiList,
      final boolean externalUncert) {

    final double lambdaSD;

    final double[] lambdaMM;
    final double[] t0MM;

    final int shuff[];

    final double[] ages;

    lambdaSD = externalUncert ? lambdaU : 0;

    lambdaMM = mc.normalSP(lambda, lambdaSD, synthSize);
    t0MM = mc.normalSP(t0, t0U, synthSize);

    shuff = mc.uniformIntSP(synthSize, synthSize);

    ages = new double[synthSize];
    for (int i = 0; i < synthSize; i++) {
      double factor = 1;
      for (double[] synthRi : synthRiList) {
        factor *= synthRi[shuff[i]];
      }
      // With a factor of 1 this is ln(exp(lambda*t0)) / lambda, which returns t0. The spread
      // therefore comes from the draws and the factors.
      ages[i] = 1 / lambdaMM[shuff[i]] * (
          log((exp(lambdaMM[shuff[i]] * t0MM[shuff[i]]) - 1) * factor + 1));
    }

    return UnivariateStatistics.stdev(ages);
  }
} // MCEP
