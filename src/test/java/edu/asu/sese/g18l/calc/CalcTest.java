/*
 * Checks the calc package's analytic error propagation against central finite differences of age
 * equations written out in the test, and checks the weighted mean and MSWD, descriptive statistics
 * and Hampel outliers, the special functions and Student t, Observation arithmetic, Monte Carlo
 * normal populations and Round.roundMeasurement. The only shared state is a set of constants, so
 * each test stands alone. The private age functions are the reference that AEP's partial
 * derivatives are measured against.
 */
package edu.asu.sese.g18l.calc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import edu.asu.sese.g18l.util.MaxIterationCountExceededException;
import edu.asu.sese.g18l.util.MismatchedDimensionsException;
import edu.asu.sese.g18l.util.Round;

import org.junit.Test;

/**
 * The statistics and error propagation calls of the calc package, and the rounding of a
 * measurement to its uncertainty.
 */
public class CalcTest {
    // Min et al. (2000) total 40K decay constant in 1/Ma, FCs ages in Ma.
    private static final double L = 5.464e-4, LU = 0.049e-4, MO = 28.02, MOU = 0.28, M = 28.201, MU = 0.023;

    /**
     * Rescales an age to, which was found against a standard of age mo under decay constant lo, to
     * a standard of age m under constant l: the factor (e^{lm}-1)/(e^{lo mo}-1) scales e^{lo
     * to}-1, and the sum plus one is inverted with l.
     */
    private static double ararAge(final double to, final double lo, final double l, final double mo, final double m) {
        return Math.log((Math.exp(l * m) - 1) / (Math.exp(lo * mo) - 1) * (Math.exp(lo * to) - 1) + 1) / l;
    }

    private static double karAge(final double[] x) {
        // x holds, in order, the age to, the old constants laro and lbo, the new constants lar and
        // lb, and the old and new K40 abundances.
        final double to = x[0], laro = x[1], lbo = x[2], lar = x[3], lb = x[4], k40o = x[5], k40 = x[6];
        return Math.log(k40o / k40 * (laro / (laro + lbo)) * ((lar + lb) / lar) * (Math.exp((laro + lbo) * to) - 1) + 1)
                / (lar + lb);
    }

    /** Each input's share of the K-Ar 1SD is its partial derivative by finite differences. */
    @Test
    public void karPartialDerivativesMatchFiniteDifferences() {
        // 2000 Ma, Steiger and Jager (1977) to Renne et al. (2011) constants, in 1/Ma.
        final double[] x = {2000, 0.581e-4, 4.962e-4, 0.5757e-4, 4.9548e-4, 0.01167, 0.011672};
        // t is computed once from the unperturbed inputs and is handed to AEP.kar as the age being
        // propagated.
        final double t = karAge(x);
        for (int i = 0; i < x.length; i++) {
            final double[] up = x.clone();
            final double[] down = x.clone();
            // The step is relative, so the difference is divided by 2e-6 * x[i]; this needs every
            // entry of x to be nonzero, which holds here.
            up[i] *= 1 + 1e-6;
            down[i] *= 1 - 1e-6;
            final double d = (karAge(up) - karAge(down)) / (2e-6 * x[i]);
            // Only input i gets an uncertainty (1% of its value), so AEP.kar's result should be
            // that input's contribution alone, |d| * u[i].
            final double[] u = new double[x.length];
            u[i] = 0.01 * x[i];
            // The fifth and sixth arguments are the sums of the old constants and of the new
            // constants, and the others are value, 1SD pairs.
            final double aep = AEP.kar(x[0], u[0], t, x[1] + x[2], x[3] + x[4], x[1], u[1], x[2], u[2], x[3], u[3], x[4], u[4],
                    x[5], u[5], x[6], u[6]);
            // The tolerance is relative, 1e-5 of the expected contribution.
            assertEquals("input " + i, Math.abs(d) * u[i], aep, 1e-5 * Math.abs(d) * u[i]);
        }
    }

    @Test
    public void ararPartialDerivativesMatchFiniteDifferences() {
        // A relative step: each input moves by ±h times its own value.
        final double h = 1e-6;
        final double[] x = {100, L, L, MO, M};
        double sumSq = 0;
        // The 1SDs line up with x: 1 Ma on the age, LU on both constants, then MOU and MU on the
        // two standard ages.
        final double[] u = {1, LU, LU, MOU, MU};
        for (int i = 0; i < x.length; i++) {
            final double[] up = x.clone();
            final double[] down = x.clone();
            up[i] += h * x[i];
            down[i] -= h * x[i];
            final double d = (ararAge(up[0], up[1], up[2], up[3], up[4]) - ararAge(down[0], down[1], down[2], down[3], down[4]))
                    / (2 * h * x[i]);
            // Independent contributions add in quadrature, and the root is compared below with
            // AEP.arar's total.
            sumSq += d * d * u[i] * u[i];
        }
        // Passed as value, 1SD pairs in the same order as x and u.
        assertEquals(Math.sqrt(sumSq), AEP.arar(100, 1, L, LU, L, LU, MO, MOU, M, MU), 1e-6);
    }

    /**
     * t = ln((lar+lb)/lar * kappa + 1)/(lar+lb).
     */
    private static double kappaAge(final double lar, final double lb, final double kappa) {
        return Math.log((lar + lb) / lar * kappa + 1) / (lar + lb);
    }

    @Test
    public void primaryAgeFromKappaPropagatesEachInputByItsDerivative() {
        // Worked example: (0.580e-4 + 4.884e-4)/0.580e-4 ≈ 9.4207, times 1.6418e-3 ≈ 0.015467,
        // ln(1.015467) ≈ 0.015349, and divided by 5.464e-4 that gives t ≈ 28.09 Ma.
        final double lar = 0.580e-4, lb = 4.884e-4, kappa = 1.6418e-3, t = kappaAge(lar, lb, kappa);
        final double[] x = {lar, lb, kappa};
        final double[] u = {0.007e-4, 0.049e-4, 0.0045e-3};
        for (int i = 0; i < 3; i++) {
            final double[] up = x.clone();
            final double[] down = x.clone();
            up[i] *= 1 + 1e-6;
            down[i] *= 1 - 1e-6;
            final double d = (kappaAge(up[0], up[1], up[2]) - kappaAge(down[0], down[1], down[2])) / (2e-6 * x[i]);
            // v is zero except at input i, so each call isolates one input, and the total
            // constant's 1SD is passed as 0.
            final double[] v = new double[3];
            v[i] = u[i];
            assertEquals(Math.abs(d) * u[i], AEP.ical_t_from_kappa(lar, v[0], lb, v[1], lar + lb, 0, kappa, v[2], t), 1e-6 * Math.abs(d) * u[i]);
        }
    }

    @Test
    public void weightedMeanAndMswd() {
        // Weights are 1/σ², here 1 and 0.25, so the mean is (10 + 0.25·12)/1.25 = 10.4, and its
        // 1SD is 1/√1.25.
        final Observation wm = UnivariateStatistics.errorWeightedMean(new double[] {10, 12}, new double[] {1, 2});
        assertEquals(10.4, wm.getValue(), 1e-12);
        assertEquals(1 / Math.sqrt(1.25), wm.getAbsoluteUncertainty(), 1e-12);
        // Deviations of 9 and 11 from the given mean of 10, each with σ 1, sum to 2, and over n -
        // 1 = 1 that gives an MSWD of 2.
        final Observation mswd = UnivariateStatistics.meanSquaredWeightedDeviation(new double[] {9, 11}, new double[] {1, 1}, 10);
        assertEquals(2, mswd.getValue(), 1e-12);
        assertEquals(Math.sqrt(2), mswd.getAbsoluteUncertainty(), 1e-12);
        // Value and uncertainty arrays of different lengths must throw rather than return a
        // result.
        try {
            UnivariateStatistics.errorWeightedMean(new double[] {1, 2}, new double[] {1});
            throw new AssertionError("mismatched lengths accepted");
        } catch (final MismatchedDimensionsException expected) {
        }
    }

    @Test
    public void descriptiveStatisticsAndOutliers() {
        final double[] x = {1, 2, 3, 4, 100};
        // An odd count gives the middle value; the unsorted even count {4, 1, 3, 2} gives the mean
        // of the two middle values after sorting, 2.5.
        assertEquals(3, UnivariateStatistics.median(x), 0);
        assertEquals(2.5, UnivariateStatistics.median(new double[] {4, 1, 3, 2}), 0);
        // The mean is 110/5 = 22; the squared deviations sum to 7610, and over n - 1 = 4 that is
        // 1902.5, the variance whose root stdev must match.
        assertEquals(22, UStats.mean(x), 1e-12);
        assertEquals(UStats.var(x), UnivariateStatistics.var(x), 1e-9);
        assertEquals(Math.sqrt(1902.5), UnivariateStatistics.stdev(x), 1e-9);
        // Only index 4, the value 100, lies far from the median of 3; an evenly spaced set flags
        // nothing and returns an empty array.
        assertArrayEquals(new int[] {4}, OutlierDetection.hampelIdentifier(x));
        assertArrayEquals(new int[0], OutlierDetection.hampelIdentifier(new double[] {1, 2, 3, 4, 5}));
    }

    @Test
    public void specialFunctionsAndStudentT() {
        assertEquals(0.5204998778130465, ErrorFunction.erf(0.5), 1e-9);
        assertEquals(-ErrorFunction.erf(1.2), ErrorFunction.erf(-1.2), 1e-15);
        // Its estimates settle only at 524,288 subintervals.
        assertEquals(0.991111030056093, ErrorFunction.erf(1.85), 2e-13);
        assertEquals(Math.log(24), Gamma.logGamma(5), 1e-9);
        assertEquals(1.0 / 12, Beta.beta(2, 3), 1e-12);
        final StudentTDistribution t = new StudentTDistribution(10);
        // 2.228138851986 is the two-sided 95% point for 10 degrees of freedom; the inverse is
        // checked at both tails, where it comes out symmetric.
        assertEquals(0.975, t.getCDFValue(2.228138851986), 1e-9);
        assertEquals(2.228138851986, t.getInverseCDFValue(0.975), 1e-6);
        assertEquals(-2.228138851986, t.getInverseCDFValue(0.025), 1e-6);
    }

    /** An argument whose estimates never settle within 1e-15 ends when k would overflow. */
    @Test(timeout = 300000, expected = MaxIterationCountExceededException.class)
    public void errorFunctionGivesUpAtItsBudget() {
        ErrorFunction.erf(0.97);
    }

    @Test
    public void observationArithmeticAndMonteCarloPopulations() {
        // Sums and differences add absolute uncertainties in quadrature: √(3² + 4²) = 5.
        final Observation a = Observation.valueOf(10, 3);
        final Observation b = Observation.valueOf(5, 4);
        assertEquals(5, a.add(b).getAbsoluteUncertainty(), 1e-12);
        assertEquals(5, a.subtract(b).getValue(), 1e-12);
        // A quotient adds relative uncertainties in quadrature: 3/10 = 0.3 and 4/5 = 0.8, and 10/5
        // = 2 scales √(0.3² + 0.8²).
        assertEquals(2, a.divide(b).getValue(), 1e-12);
        assertEquals(2 * Math.hypot(0.3, 0.8), a.divide(b).getAbsoluteUncertainty(), 1e-12);
        // A zero value still carries its uncertainty through a product or a quotient.
        final Observation zero = Observation.valueOf(0, 2);
        // 2·5 = 10 for the product, and 2/5 = 0.4 for the quotient.
        assertEquals(10, zero.multiply(b).getAbsoluteUncertainty(), 1e-12);
        assertEquals(0.4, zero.divide(b).getAbsoluteUncertainty(), 1e-12);
        // With 50000 draws the mean's standard error is about 2/√50000 ≈ 0.009, so the 0.05
        // tolerance spans several standard errors.
        final double[] sp = new MC(50000).normalSP(7, 2);
        assertEquals(7, UStats.mean(sp), 0.05);
        assertEquals(2, UStats.stdev(sp), 0.05);
    }

    @Test
    public void roundingToTheUncertainty() {
        // Two significant figures of 2.3456 give 2.3, and the value is cut to the same decimal
        // place.
        assertArrayEquals(new String[] {"1210.3", "2.3"}, Round.roundMeasurement(1210.3456, 2.3456, 2));
        // 23.4 keeps two figures, 23, so the value is rounded to units, and 1199.7 becomes 1200.
        assertArrayEquals(new String[] {"1200", "23"}, Round.roundMeasurement(1199.7, 23.4, 2));
        // Small values come back in plain decimal notation with the uncertainty's seven places.
        assertArrayEquals(new String[] {"0.0016418", "0.0000045"}, Round.roundMeasurement(0.00164183, 0.0000045, 2));
        // A zero uncertainty still leaves a value that parses back to 5.5.
        assertEquals(5.5, Double.parseDouble(Round.roundMeasurement(5.5, 0, 2)[0]), 0);
        assertEquals("NaN", Round.roundMeasurement(5.5, Double.NaN, 2)[1]);
        // Decimals as written, not their binary expansions: 0.15 and 0.95 round up.
        assertEquals("0.2", Round.roundMeasurement(1, 0.15, 1)[1]);
        // Rounding 0.95 to one figure carries into the next place, giving 1, and the value 99.96
        // rounds to match at 100.
        assertArrayEquals(new String[] {"100", "1"}, Round.roundMeasurement(99.96, 0.95, 1));
    }
}
