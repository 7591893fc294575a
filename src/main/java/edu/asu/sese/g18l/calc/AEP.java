package edu.asu.sese.g18l.calc;

import static java.lang.Math.exp;
import static java.lang.Math.log;

/**
 * Error propagation formulas: each uncertainty is the square root of the sum of the squared
 * partial derivatives weighted by the squared input uncertainties.
 */
public final class AEP {

    /**
     * The uncertainty is the root of the summed squares of seven partial derivatives, each paired
     * with one input uncertainty. pt_pto pairs with toU, pt_pk40o with k40oU, pt_pk40 with k40U,
     * pt_plaro with laroU, pt_plbo with lboU, pt_plar with larU and pt_plb with lbU.
     */
    public static double kar(double to, double toU, double t, double lo, double l, double laro,
                             double laroU, double lbo, double lboU, double lar, double larU, double lb,
                             double lbU, double k40o, double k40oU, double k40, double k40U) {
        double pt_pto = K_pt_pto(to, lo, l, laro, lar, k40o, k40);
        double pt_pk40o = K_pt_pk40o(to, lo, l, laro, lar, k40o, k40);
        double pt_pk40 = K_pt_pk40(to, lo, l, laro, lar, k40o, k40);
        double pt_plaro = K_pt_plaro(to, t, lo, l, laro, lbo, lar, k40o, k40);
        double pt_plbo = K_pt_plbo(to, t, lo, l, laro, lar, k40o, k40);
        double pt_plar = K_pt_plar(to, t, lo, l, laro, lar, lb, k40o, k40);
        double pt_plb = K_pt_plb(to, t, lo, l, laro, lar, k40o, k40);
        // Each derivative is squared together with its uncertainty before summing, so signs do not
        // matter. Partials of 3 and 4 with uncertainties of 1 give 5.
        return Math.sqrt(Math.pow(pt_pto, 2) * Math.pow(toU, 2) + Math.pow(pt_pk40o, 2) * Math.pow(k40oU, 2) +
                Math.pow(pt_pk40, 2) * Math.pow(k40U, 2) + Math.pow(pt_plaro, 2) * Math.pow(laroU, 2) +
                Math.pow(pt_plbo, 2) * Math.pow(lboU, 2) + Math.pow(pt_plar, 2) * Math.pow(larU, 2) +
                Math.pow(pt_plb, 2) * Math.pow(lbU, 2));
    }

    /**
     * At to = 0 both exponentials are 1, so the result reduces to temp * lo / l.
     */
    private static double K_pt_pto(double to, double lo, double l, double laro, double lar, double k40o, double k40) {
        double temp = (laro / lo) * (l / lar) * (k40o / k40);

        return (temp * lo * exp(lo * to)) / (l * (temp * (exp(lo * to) - 1) + 1));
    }

    private static double K_pt_pk40o(double to, double lo, double l, double laro, double lar, double k40o, double k40) {
        double temp = (laro * l * (exp(lo * to) - 1)) / (lo * lar * k40);

        return temp / (l * (temp * k40o + 1));
    }

    private static double K_pt_pk40(double to, double lo, double l, double laro, double lar, double k40o, double k40) {
        double temp = (laro * l * k40o * (exp(lo * to) - 1)) / (lo * lar);

        // This equals -temp / (l * k40 * (temp + k40)). An l or k40 of zero gives a non-finite
        // result.
        return -temp / (temp * l * k40 + (l * k40 * k40));
    }

    private static double K_pt_plaro(double to, double t, double lo, double l, double laro, double lbo, double lar,
                                     double k40o, double k40) {
        return ((lbo * (exp(l * t) - 1)) +
                (k40o / k40 * l / lar * laro * laro * to * exp(lo * to))) / (laro * lo *
                l * exp(l * t));
    }

    private static double K_pt_plbo(double to, double t, double lo, double l, double laro, double lar, double k40o,
                                    double k40) {
        return (k40o / k40 * laro * l / lar * to * exp(lo * to) - exp(l * t) + 1) /
                (lo * l * exp(l * t));
    }

    private static double K_pt_plar(double to, double t, double lo, double l, double laro, double lar, double lb,
                                    double k40o, double k40) {
        double temp = (k40o / k40 * laro / lo * (exp(lo * to) - 1));

        return -(lb * temp + lar * lar * t * exp(l * t)) / (l * lar * lar * exp(l * t));
    }

    private static double K_pt_plb(double to, double t, double lo, double l, double laro, double lar, double k40o,
                                   double k40) {
        return (k40o / k40 * laro / lo * (exp(lo * to) - 1) / lar * exp(-l * t) - t) / l;
    }





    /**
     * Five-term version of the same combination, with one partial per uncertainty. pt_pto pairs
     * with toU, pt_plo with loU, pt_pl with lU, pt_pmo with moU and pt_pm with mU.
     */
    public static double arar(double to, double toU, double lo, double loU, double l,
                              double lU, double mo, double moU, double m, double mU) {
        double pt_pto = A_pt_pto(to, lo, l, mo, m);
        double pt_plo = A_pt_plo(to, lo, l, mo, m);
        double pt_pl = A_pt_pl(to, lo, l, mo, m);
        double pt_pmo = A_pt_pmo(to, lo, l, mo, m);
        double pt_pm = A_pt_pm(to, lo, l, mo, m);
        return Math.sqrt(Math.pow(pt_pto, 2) * Math.pow(toU, 2) + Math.pow(pt_plo, 2) * Math.pow(loU, 2) +
                Math.pow(pt_pl, 2) * Math.pow(lU, 2) + Math.pow(pt_pmo, 2) * Math.pow(moU, 2) +
                Math.pow(pt_pm, 2) * Math.pow(mU, 2)
        );
    }

    /**
     * temp divides by exp(lo * mo) - 1, so an lo or mo of zero yields 0/0 and
     * NaN.
     */
    private static double A_pt_pto(double to, double lo, double l, double mo, double m) {
        double temp = (exp(l * m) - 1) / (exp(lo * mo) - 1);

        return (lo * temp * exp(lo * to)) / (l * (temp * (exp(lo * to) - 1) + 1));
    }

    private static double A_pt_plo(double to, double lo, double l, double mo, double m) {
        double temp = exp(l * m) - 1;

        return (temp * (((to - mo) * exp(lo * (to + mo))) - (to * exp(lo * to)) + (mo * exp(lo *
                mo))) / (l * (exp(lo * mo) - 1) * (temp * exp(lo * to) - temp + exp(lo *
                mo) - 1)));
    }

    private static double A_pt_pl(double to, double lo, double l, double mo, double m) {
        double temp = (exp(lo * to) - 1) / (exp(lo * mo) - 1);

        // The log needs a positive argument. If temp * (exp(l * m) - 1) + 1 is at or
        // below zero, the result is NaN or -Infinity.
        return ((m * temp * l * exp(l * m)) / ((temp * (exp(l * m) - 1)) + 1) -
                log(temp * (exp(l * m) - 1) + 1)) / Math.pow(l, 2);
    }

    private static double A_pt_pmo(double to, double lo, double l, double mo, double m) {
        double temp = (exp(l * m) - 1) * (exp(lo * to) - 1);

        return -(temp * lo * exp(lo * mo)) / (l * (temp + exp(lo * mo) - 1) * (exp(lo *
                mo) - 1));
    }

    /**
     * At to = mo, temp is 1 and the result is exactly 1.
     */
    private static double A_pt_pm(double to, double lo, double l, double mo, double m) {
        double temp = (exp(lo * to) - 1) / (exp(lo * mo) - 1);

        return (temp * exp(l * m)) / (temp * (exp(l * m) - 1) + 1);
    }






    /**
     * Three partials are combined in quadrature. pt_pkappa pairs with kappaU, pt_plar with larU
     * and pt_plb with lbU.
     */
    public static double ical_t_from_kappa(double lar, double larU, double lb, double lbU,
                                           double l, double lU, double kappa, double kappaU,
                                           double t) {
        double pt_pkappa = ical_ptfk_pk(lar, l, kappa);
        double pt_plar = ical_ptfk_plar(lar, lb, l, kappa, t);
        double pt_plb = ical_ptfk_plb(lar, l, kappa, t);

        return Math.sqrt(Math.pow(pt_pkappa, 2) * Math.pow(kappaU, 2) + Math.pow(pt_plar, 2) * Math.pow
                (larU, 2) + Math.pow(pt_plb, 2) * Math.pow(lbU, 2));
    }

    private static double ical_ptfk_pk(double lar, double l, double kappa) {
        // Infinite when l * kappa equals -lar.
        return 1 / ((l * kappa) + lar);
    }

    private static double ical_ptfk_plb(double lar, double l, double kappa, double t) {
        return ((kappa / ((l * kappa) + lar)) - t) / l;
    }

    private static double ical_ptfk_plar(double lar, double lb, double l, double kappa, double t) {
        // The denominator is lambdaAr(lambda kappa + lambdaAr), from differentiating
        // t = ln((lambda/lambdaAr) kappa + 1)/lambda with lambda = lambdaAr + lambdaB.
        return -(((lb * kappa) / ((lar * l * kappa) + (lar * lar))) + t) / l;
    }

    public static double ical_kappa_from_t(double lar, double larU, double lb, double
            lbU, double l, double lU, double t, double tU) {
        double pk_plar = ical_pk_plar(lar, l, lb, t);
        double pk_pt = ical_pk_pt(lar, l, t);
        double pk_plb = ical_pk_plb(lar, l, t);

        return Math.sqrt(Math.pow(pk_plb, 2) * Math.pow(lbU, 2) + Math.pow(pk_plar, 2) * Math.pow
                (larU, 2) + Math.pow(pk_pt, 2) * Math.pow(tU, 2));
    }

    private static double ical_pk_plb(double lar, double l, double t) {
        // At l of zero both the bracket and the divisor are zero, giving 0/0 and NaN.
        return (lar / Math.pow(l, 2)) * (1 + exp(l * t) * (l * t - 1));
    }

    private static double ical_pk_plar(double lar, double l, double lb, double t) {
        return ((lb + (l * lar * t)) * exp(l * t) - lb) / Math.pow(l, 2);
    }

    private static double ical_pk_pt(double lar, double l, double t) {
        return lar * exp(l * t);
    }

    /**
     * The ratio's uncertainty comes from the two relative uncertainties in quadrature. With f0 =
     * 10 ± 1 and f1 = 5 ± 0.5, both relatives are 0.1, giving 0.5 * sqrt(0.02) ≈ 0.0707. A zero
     * f0 or f1 gives a non-finite result.
     */
    public static double ical_R_from_Fvals(double f0, double f0U, double f1, double f1U) {
        return (f1 / f0) * Math.sqrt(Math.pow((f0U / f0), 2) + Math.pow((f1U / f1),
                2));
    }

    public static double ical_R_from_ExpLTm1(double t0, double t0U, double t1, double
            t1U, double l, double lU, boolean propKdcUncerts) {
        // Zeroing the local copy drops the l term from the sum, and the caller's value is
        // untouched.
        if (!propKdcUncerts) lU = 0;

        double pR_pl = ical_pR_pl(t0, t1, l);
        double pR_pt1 = ical_pR_pt1(t0, t1, l);
        double pR_pt2 = ical_pR_pt2(t0, t1, l);

        return Math.sqrt(Math.pow(pR_pl * lU, 2) + Math.pow(pR_pt1 * t0U, 2) + Math.pow(pR_pt2 *
                t1U, 2));
    }

    /**
     * This and the next two partials divide by exp(l * t0) - 1, so l * t0 of
     * zero gives a non-finite result.
     */
    private static double ical_pR_pl(double t0, double t1, double l) {
        return (t1 * exp(l * t1)) / (exp(l * t0) - 1) - (t0 * exp(l * t0) * (exp(l
                * t1) - 1)) / Math.pow(exp(l * t0) - 1, 2);
    }

    private static double ical_pR_pt1(double t0, double t1, double l) {
        return -(l * exp(l * t0) * (exp(l * t1) - 1)) / Math.pow(exp(l * t0) - 1, 2);
    }

    private static double ical_pR_pt2(double t0, double t1, double l) {
        return (l * exp(l * t1)) / (exp(l * t0) - 1);
    }

    public static double ical_tu_primeKappa(double t, double lar, double
            larU, double lb, double lbU, double l,
                                            double lU, double kappa, double
            kappaU, double[] r, double[] rU, boolean
            propKdcUncerts) {
        // With the flag off, the two decay-constant terms drop out. Only the parameter copies are
        // zeroed.
        if (!propKdcUncerts) {
            larU = 0;
            lbU = 0;
        }

        // Product of all sampled ratios. An empty array leaves it at 1 and the per-ratio sum at 0.
        double product = 1;

        for (double d : r) {
            product *= d;
        }
        double summation = 0;

        // rU needs at least as many entries as r.
        // Extra entries are ignored, and fewer throw ArrayIndexOutOfBoundsException.
        for (int j = 0; j < r.length; j++) {
            summation += Math.pow(ical_primeKappa_ptu_pRj(lar, l, kappa,
                    r[j], product) * rU[j], 2);
        }
        return Math.sqrt(
                Math.pow(ical_primeKappa_ptu_plar(t, lar, lb,
                        l, kappa, product) * larU, 2) +
                        Math.pow(ical_primeKappa_ptu_plb(t, lar, lb,
                                l, kappa, product) * lbU, 2) +
                        Math.pow(ical_primeKappa_ptu_pk(lar, l, kappa, product) *
                                kappaU, 2) + summation
        );
    }

    private static double ical_primeKappa_ptu_plar(double t, double lar, double lb, double l, double kappa, double
            product) {
        // A lar or l of zero makes this partial non-finite.
        return -(1 / l) * (t + ((lb * kappa * product) / (Math.pow(lar, 2) * exp(l * t))));
    }

    private static double ical_primeKappa_ptu_plb(double t, double lar, double lb, double l, double kappa, double
            product) {
        return (1 / l) * (-t + ((kappa * product) / (lar + (l * kappa * product))));
    }

    private static double ical_primeKappa_ptu_pk(double lar, double l, double kappa, double product) {
        return product / (lar + (l * kappa * product));
    }

    private static double ical_primeKappa_ptu_pRj(double lar, double l, double kappa, double rj, double product) {
        // A zero rj divides by zero here and also turns the shared product to zero.
        return (kappa * product) / (rj * (lar + (l * kappa * product)));
    }

    public static double ical_tu_primeExpLTm1(double t, double l, double
            lU, double t0, double t0U, double[]
            r, double[] rU, boolean propKdcUncerts) {
        // Same flag rule as ical_tu_primeKappa: with the flag off, the decay-constant term drops
        // out.
        if (!propKdcUncerts) {
            lU = 0;
        }

        // As above, an empty ratio array leaves the product at 1 and the sum at 0.
        double product = 1;

        for (double d : r) {
            product *= d;
        }
        double summation = 0;

        // The uncertainty array must be at least as long as the ratio array, or indexing throws.
        for (int j = 0; j < r.length; j++) {
            summation += Math.pow(ical_primeExpLTm1_ptu_pRj(t, l, t0,
                    r[j], product) * rU[j], 2);
        }
        return Math.sqrt(Math.pow(ical_primeExpLTm1_ptu_pl(t, l, t0,
                product) * lU, 2) + Math.pow(ical_primeExpLTm1_ptu_pt0(t,
                l, t0, product) * t0U, 2) + summation);
    }

    private static double ical_primeExpLTm1_ptu_pl(double t, double l, double t0, double product) {
        return (1 / l) * (-t + ((t0 * product) * exp(l * (t0 - t))));
    }

    private static double ical_primeExpLTm1_ptu_pt0(double t, double l, double t0, double product) {
        return product * exp(l * (t0 - t));
    }

    private static double ical_primeExpLTm1_ptu_pRj(double t, double l, double t0, double rj, double product) {
        return (product * (exp(l * t0) - 1)) / (l * rj * exp(l * t));
    }
}
