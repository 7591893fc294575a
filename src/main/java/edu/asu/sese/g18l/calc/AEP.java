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
     * with one input uncertainty. Kt pairs with kar_Pto, Kko with kar_kappaO, Kkm with kar_Pk40,
     * Kio with kar_Par, Klbo with kar_Plb, Kil with kar_Pk and Klblar with kar_Pl.
     */
    public static double kar(double t, double kar_Pto, double kar_lambdaEC, double kar_Po, double kar_Ar, double kar_Pm,
                             double kar_Par, double kar_lambdaB, double kar_Plb, double kar_R, double kar_Pk, double kar_lambdaE,
                             double kar_Pl, double kar_At, double kar_kappaO, double kar_Mea, double kar_Pk40) {
        double Kt = K_pt_pto(t, kar_Po, kar_Ar, kar_Pm, kar_R, kar_At, kar_Mea);
        double Kko = K_pt_pk40o(t, kar_Po, kar_Ar, kar_Pm, kar_R, kar_At, kar_Mea);
        double Kkm = K_pt_pk40(t, kar_Po, kar_Ar, kar_Pm, kar_R, kar_At, kar_Mea);
        double Kio = K_pt_plaro(t, kar_lambdaEC, kar_Po, kar_Ar, kar_Pm, kar_lambdaB, kar_R, kar_At, kar_Mea);
        double Klbo = K_pt_plbo(t, kar_lambdaEC, kar_Po, kar_Ar, kar_Pm, kar_R, kar_At, kar_Mea);
        double Kil = K_pt_plar(t, kar_lambdaEC, kar_Po, kar_Ar, kar_Pm, kar_R, kar_lambdaE, kar_At, kar_Mea);
        double Klblar = K_pt_plb(t, kar_lambdaEC, kar_Po, kar_Ar, kar_Pm, kar_R, kar_At, kar_Mea);
        // Each derivative is squared together with its uncertainty before summing, so signs do not
        // matter. Partials of 3 and 4 with uncertainties of 1 give 5.
        return Math.sqrt(Math.pow(Kt, 2) * Math.pow(kar_Pto, 2) + Math.pow(Kko, 2) * Math.pow(kar_kappaO, 2) +
                Math.pow(Kkm, 2) * Math.pow(kar_Pk40, 2) + Math.pow(Kio, 2) * Math.pow(kar_Par, 2) +
                Math.pow(Klbo, 2) * Math.pow(kar_Plb, 2) + Math.pow(Kil, 2) * Math.pow(kar_Pk, 2) +
                Math.pow(Klblar, 2) * Math.pow(kar_Pl, 2));
    }

    /**
     * At t = 0 both exponentials are 1, so the result reduces to temp * lambdaEC / Po.
     */
    private static double K_pt_pto(double t, double lambdaEC, double Po, double Ar, double Pm, double At, double Mea) {
        double temp = (Ar / lambdaEC) * (Po / Pm) * (At / Mea);

        return (temp * lambdaEC * exp(lambdaEC * t)) / (Po * (temp * (exp(lambdaEC * t) - 1) + 1));
    }

    private static double K_pt_pk40o(double t, double lambdaEC, double Po, double Ar, double Pm, double At, double Mea) {
        double temp = (Ar * Po * (exp(lambdaEC * t) - 1)) / (lambdaEC * Pm * Mea);

        return temp / (Po * (temp * At + 1));
    }

    private static double K_pt_pk40(double t, double lambdaEC, double Po, double Ar, double Pm, double At, double Mea) {
        double temp = (Ar * Po * At * (exp(lambdaEC * t) - 1)) / (lambdaEC * Pm);

        // This equals -temp / (Po * Mea * (temp + Mea)). A Po or Mea of zero gives a non-finite
        // result.
        return -temp / (temp * Po * Mea + (Po * Mea * Mea));
    }

    private static double K_pt_plaro(double t, double lambdaEC, double Po, double Ar, double Pm, double lambdaB, double Par,
                                     double At, double Mea) {
        return ((lambdaB * (exp(Ar * lambdaEC) - 1)) +
                (At / Mea * Ar / Par * Pm * Pm * t * exp(Po * t))) / (Pm * Po *
                Ar * exp(Ar * lambdaEC));
    }

    private static double K_pt_plbo(double t, double lambdaEC, double Po, double Ar, double Pm, double lambdaB, double Par,
                                    double At) {
        return (Par / At * Pm * Ar / lambdaB * t * exp(Po * t) - exp(Ar * lambdaEC) + 1) /
                (Po * Ar * exp(Ar * lambdaEC));
    }

    private static double K_pt_plar(double t, double lambdaEC, double Po, double Ar, double Pm, double lambdaB, double Par,
                                    double At, double Mea) {
        double temp = (At / Mea * Pm / Po * (exp(Po * t) - 1));

        return -(Par * temp + lambdaB * lambdaB * lambdaEC * exp(Ar * lambdaEC)) / (Ar * lambdaB * lambdaB * exp(Ar * lambdaEC));
    }

    private static double K_pt_plb(double t, double lambdaEC, double Po, double Ar, double Pm, double lambdaB, double Par,
                                   double At) {
        return (Par / At * Pm / Po * (exp(Po * t) - 1) / lambdaB * exp(-Ar * lambdaEC) - lambdaEC) / Ar;
    }





    /**
     * Five-term version of the same combination, with one partial per uncertainty. At pairs with
     * arar_Pto, Al with arar_Plo, Ak with arar_Pl, Amo with arar_Pmo and Ajr with arar_Pm.
     */
    public static double arar(double t, double arar_Pto, double arar_lambda, double arar_Plo, double arar_lambdaE,
                              double arar_Pl, double arar_paq_fact, double arar_Pmo, double arar_paq_j, double arar_Pm) {
        double At = A_pt_pto(t, arar_lambda, arar_lambdaE, arar_paq_fact, arar_paq_j);
        double Al = A_pt_plo(t, arar_lambda, arar_lambdaE, arar_paq_fact, arar_paq_j);
        double Ak = A_pt_pl(t, arar_lambda, arar_lambdaE, arar_paq_fact, arar_paq_j);
        double Amo = A_pt_pmo(t, arar_lambda, arar_lambdaE, arar_paq_fact, arar_paq_j);
        double Ajr = A_pt_pm(t, arar_lambda, arar_lambdaE, arar_paq_fact, arar_paq_j);
        return Math.sqrt(Math.pow(At, 2) * Math.pow(arar_Pto, 2) + Math.pow(Al, 2) * Math.pow(arar_Plo, 2) +
                Math.pow(Ak, 2) * Math.pow(arar_Pl, 2) + Math.pow(Amo, 2) * Math.pow(arar_Pmo, 2) +
                Math.pow(Ajr, 2) * Math.pow(arar_Pm, 2)
        );
    }

    /**
     * temp divides by exp(lambda * paq_fact) - 1, so a lambda or paq_fact of zero yields 0/0 and
     * NaN.
     */
    private static double A_pt_pto(double t, double lambda, double lambda_e, double paq_fact, double j_factor) {
        double temp = (exp(lambda_e * j_factor) - 1) / (exp(lambda * paq_fact) - 1);

        return (lambda * temp * exp(lambda * t)) / (lambda_e * (temp * (exp(lambda * t) - 1) + 1));
    }

    private static double A_pt_plo(double t, double lambda, double lambda_e, double paq_fact, double j_factor) {
        double temp = exp(lambda_e * j_factor) - 1;

        return (temp * (((t - paq_fact) * exp(lambda * (t + paq_fact))) - (t * exp(lambda * t)) + (paq_fact * exp(lambda *
                paq_fact))) / (lambda_e * (exp(lambda * paq_fact) - 1) * (temp * exp(lambda * t) - temp + exp(lambda *
                paq_fact) - 1)));
    }

    private static double A_pt_pl(double t, double lambda, double lambda_e, double paq_fact, double j_factor) {
        double temp = (exp(lambda * t) - 1) / (exp(lambda * paq_fact) - 1);

        // The log needs a positive argument. If temp * (exp(lambda_e * j_factor) - 1) + 1 is at or
        // below zero, the result is NaN or -Infinity.
        return ((j_factor * temp * lambda_e * exp(lambda_e * j_factor)) / ((temp * (exp(lambda_e * j_factor) - 1)) + 1) -
                log(temp * (exp(lambda_e * j_factor) - 1) + 1)) / Math.pow(lambda_e, 2);
    }

    private static double A_pt_pmo(double t, double lambda, double lambda_e, double paq_fact, double j_factor) {
        double temp = (exp(lambda_e * j_factor) - 1) * (exp(lambda * t) - 1);

        return -(temp * lambda * exp(lambda * paq_fact)) / (lambda_e * (temp + exp(lambda * paq_fact) - 1) * (exp(lambda *
                paq_fact) - 1));
    }

    /**
     * At t = paq_fact, temp is 1 and the result is exactly 1.
     */
    private static double A_pt_pm(double t, double lambda, double lambda_e, double paq_fact, double j_factor) {
        double temp = (exp(lambda * t) - 1) / (exp(lambda * paq_fact) - 1);

        return (temp * exp(lambda_e * j_factor)) / (temp * (exp(lambda_e * j_factor) - 1) + 1);
    }






    /**
     * Three partials are combined in quadrature. pt_pkkappa pairs with ical_kappa_int, pt_plkkappa
     * with ical_lambdaEc_Pl and pt_plbkappa with ical_kappa_Pk.
     */
    public static double ical_t_from_kappa(double ical_lamdaEc, double ical_lambdaEc_Pl, double ical_kappa, double ical_kappa_Pk,
                                           double ical_pakq_fact, double ical_pakq_fact_Pl, double ical_lambda_int, double ical_kappa_int,
                                           double ical_lambdaInt_Pl) {
        double pt_pkkappa = ical_ptfk_pk(ical_lamdaEc, ical_pakq_fact, ical_lambda_int);
        double pt_plkkappa = ical_ptfk_plar(ical_lamdaEc, ical_kappa, ical_pakq_fact, ical_lambda_int, ical_lambdaInt_Pl);
        double pt_plbkappa = ical_ptfk_plb(ical_lamdaEc, ical_pakq_fact, ical_lambda_int, ical_lambdaInt_Pl);

        return Math.sqrt(Math.pow(pt_pkkappa, 2) * Math.pow(ical_kappa_int, 2) + Math.pow(pt_plkkappa, 2) * Math.pow
                (ical_lambdaEc_Pl, 2) + Math.pow(pt_plbkappa, 2) * Math.pow(ical_kappa_Pk, 2));
    }

    private static double ical_ptfk_pk(double t, double lambda_int, double kappa_int) {
        // Infinite when lambda_int * kappa_int equals -t.
        return 1 / ((lambda_int * kappa_int) + t);
    }

    private static double ical_ptfk_plb(double t, double lambda_int, double kappa_int, double Pb) {
        return ((kappa_int / ((lambda_int * kappa_int) + t)) - Pb) / lambda_int;
    }

    private static double ical_ptfk_plar(double t, double lambda_int, double kappa_int, double Lambda, double Par) {
        // The denominator is lambdaAr(lambda kappa + lambdaAr), from differentiating
        // t = ln((lambda/lambdaAr) kappa + 1)/lambda with lambda = lambdaAr + lambdaB.
        return -(((lambda_int * Lambda) / ((t * kappa_int * Lambda) + (t * t))) + Par) / kappa_int;
    }

    public static double ical_kappa_from_t(double ical_lambda_int, double ical_lambda_int_Pl, double ical_kappa, double
            ical_kappa_Pk, double ical_pKq_lambda_cs, double ical_pKq_lambda_cs_Pl, double ical_paq_fact, double ical_paq_fact_Pl) {
        double pk_plKcs_plar = ical_pk_plar(ical_lambda_int, ical_pKq_lambda_cs, ical_kappa, ical_paq_fact);
        double pk_pt_plKcs = ical_pk_pt(ical_lambda_int, ical_pKq_lambda_cs, ical_paq_fact);
        double pk_pKcs_pl = ical_pk_plb(ical_lambda_int, ical_pKq_lambda_cs, ical_paq_fact);

        return Math.sqrt(Math.pow(pk_pKcs_pl, 2) * Math.pow(ical_kappa_Pk, 2) + Math.pow(pk_plKcs_plar, 2) * Math.pow
                (ical_lambda_int_Pl, 2) + Math.pow(pk_pt_plKcs, 2) * Math.pow(ical_paq_fact_Pl, 2));
    }

    private static double ical_pk_plb(double t, double lambda_int, double kappa_int) {
        // At lambda_int of zero both the bracket and the divisor are zero, giving 0/0 and NaN.
        return (t / Math.pow(lambda_int, 2)) * (1 + exp(lambda_int * kappa_int) * (lambda_int * kappa_int - 1));
    }

    private static double ical_pk_plar(double t, double lambda_int, double kappa_int, double Lambda) {
        return ((kappa_int + (lambda_int * t * Lambda)) * exp(lambda_int * Lambda) - kappa_int) / Math.pow(lambda_int, 2);
    }

    private static double ical_pk_pt(double t, double lambda_int, double kappa_int) {
        return t * exp(lambda_int * kappa_int);
    }

    /**
     * The ratio's uncertainty comes from the two relative uncertainties in quadrature. With fi =
     * 10 ± 1 and fmin = 5 ± 0.5, both relatives are 0.1, giving 0.5 * sqrt(0.02) ≈ 0.0707. A zero
     * fi or fmin gives a non-finite result.
     */
    public static double ical_R_from_Fvals(double ical_fi, double ical_fi_Pl, double ical_fmin, double ical_fmin_Pl) {
        return (ical_fmin / ical_fi) * Math.sqrt(Math.pow((ical_fi_Pl / ical_fi), 2) + Math.pow((ical_fmin_Pl / ical_fmin),
                2));
    }

    public static double ical_R_from_ExpLTm1(double ical_fi, double ical_fi_Pl, double ical_lambda_int, double
            ical_lambda_int_Pl, double ical_pakq_fact, double ical_pakq_fact_Pl, boolean pClCs) {
        // Zeroing the local copy drops the pakq_fact term from the sum, and the caller's value is
        // untouched.
        if (!pClCs) ical_pakq_fact_Pl = 0;

        double pR_plcs = ical_pR_pl(ical_fi, ical_lambda_int, ical_pakq_fact);
        double pR_pt1 = ical_pR_pt1(ical_fi, ical_lambda_int, ical_pakq_fact);
        double pR_pt2 = ical_pR_pt2(ical_fi, ical_lambda_int, ical_pakq_fact);

        return Math.sqrt(Math.pow(pR_plcs * ical_pakq_fact_Pl, 2) + Math.pow(pR_pt1 * ical_fi_Pl, 2) + Math.pow(pR_pt2 *
                ical_lambda_int_Pl, 2));
    }

    /**
     * This and the next two partials divide by exp(lambda_int * t0) - 1, so lambda_int * t0 of
     * zero gives a non-finite result.
     */
    private static double ical_pR_pl(double t0, double t1, double lambda_int) {
        return (t1 * exp(lambda_int * t1)) / (exp(lambda_int * t0) - 1) - (t0 * exp(lambda_int * t0) * (exp(lambda_int
                * t1) - 1)) / Math.pow(exp(lambda_int * t0) - 1, 2);
    }

    private static double ical_pR_pt1(double t0, double t1, double lambda_int) {
        return -(lambda_int * exp(lambda_int * t0) * (exp(lambda_int * t1) - 1)) / Math.pow(exp(lambda_int * t0) - 1, 2);
    }

    private static double ical_pR_pt2(double t0, double t1, double lambda_int) {
        return (lambda_int * exp(lambda_int * t1)) / (exp(lambda_int * t0) - 1);
    }

    public static double ical_tu_primeKappa(double tu_primeKappa_t, double tu_primeKappa_kappa0, double
            tu_primeKappa_lambdaE_Pl, double tu_primeKappa_fact, double tu_primeKappa_lambdaK_Pl, double tu_primeKappa_lambda,
                                            double tu_primeKappa_lambda_Pl, double tu_primeKappa_rK, double
            tu_primeKappa_kappa0_Pl, double[] tu_primeKappa_sampledRj, double[] tu_primeKappa_sampledRj_Pl, boolean
            tu_primeKappa_fPl_on) {
        // With the flag off, the two decay-constant terms drop out. Only the parameter copies are
        // zeroed.
        if (!tu_primeKappa_fPl_on) {
            tu_primeKappa_lambdaE_Pl = 0;
            tu_primeKappa_lambdaK_Pl = 0;
        }

        // Product of all sampled ratios. An empty array leaves it at 1 and the per-ratio sum at 0.
        double product = 1;

        for (double d : tu_primeKappa_sampledRj) {
            product *= d;
        }
        double summation = 0;

        // tu_primeKappa_sampledRj_Pl needs at least as many entries as tu_primeKappa_sampledRj.
        // Extra entries are ignored, and fewer throw ArrayIndexOutOfBoundsException.
        for (int j = 0; j < tu_primeKappa_sampledRj.length; j++) {
            summation += Math.pow(ical_primeKappa_ptu_pRj(tu_primeKappa_kappa0, tu_primeKappa_lambda, tu_primeKappa_rK,
                    tu_primeKappa_sampledRj[j], product) * tu_primeKappa_sampledRj_Pl[j], 2);
        }
        return Math.sqrt(
                Math.pow(ical_primeKappa_ptu_plar(tu_primeKappa_t, tu_primeKappa_kappa0, tu_primeKappa_fact,
                        tu_primeKappa_lambda, tu_primeKappa_rK, product) * tu_primeKappa_lambdaE_Pl, 2) +
                        Math.pow(ical_primeKappa_ptu_plb(tu_primeKappa_t, tu_primeKappa_kappa0, tu_primeKappa_fact,
                                tu_primeKappa_lambda, tu_primeKappa_rK, product) * tu_primeKappa_lambdaK_Pl, 2) +
                        Math.pow(ical_primeKappa_ptu_pk(tu_primeKappa_kappa0, tu_primeKappa_lambda, tu_primeKappa_rK, product) *
                                tu_primeKappa_kappa0_Pl, 2) + summation
        );
    }

    private static double ical_primeKappa_ptu_plar(double t, double kappa0, double fi, double lambda, double rK, double
            fact_0_tu) {
        // A kappa0 or lambda of zero makes this partial non-finite.
        return -(1 / lambda) * (t + ((fi * rK * fact_0_tu) / (Math.pow(kappa0, 2) * exp(lambda * t))));
    }

    private static double ical_primeKappa_ptu_plb(double t, double kappa0, double fi, double lambda, double rK, double
            fact_0_tu) {
        return (1 / lambda) * (-t + ((rK * fact_0_tu) / (kappa0 + (lambda * rK * fact_0_tu))));
    }

    private static double ical_primeKappa_ptu_pk(double kappa0, double lambda, double rK, double fact_0_tu) {
        return fact_0_tu / (kappa0 + (lambda * rK * fact_0_tu));
    }

    private static double ical_primeKappa_ptu_pRj(double kappa0, double lambda, double rK, double rj, double fact_0_tu) {
        // A zero rj divides by zero here and also turns the shared product to zero.
        return (rK * fact_0_tu) / (rj * (kappa0 + (lambda * rK * fact_0_tu)));
    }

    public static double ical_tu_primeExpLTm1(double tu_primeExpLTm1_t, double tu_primeExpLTm1_lambda, double
            tu_primeExpLTm1_lambda_Pl, double tu_primeExpLTm1_t0, double tu_primeExpLTm1_t0_Pl, double[]
            tu_primeExpLTm1_sampledRj, double[] tu_primeExpLTm1_sampledRj_Pl, boolean tu_primeExpLTm1_fPl_on) {
        // Same flag rule as ical_tu_primeKappa: with the flag off, the decay-constant term drops
        // out.
        if (!tu_primeExpLTm1_fPl_on) {
            tu_primeExpLTm1_lambda_Pl = 0;
        }

        // As above, an empty ratio array leaves the product at 1 and the sum at 0.
        double product = 1;

        for (double d : tu_primeExpLTm1_sampledRj) {
            product *= d;
        }
        double summation = 0;

        // The uncertainty array must be at least as long as the ratio array, or indexing throws.
        for (int j = 0; j < tu_primeExpLTm1_sampledRj.length; j++) {
            summation += Math.pow(ical_primeExpLTm1_ptu_pRj(tu_primeExpLTm1_t, tu_primeExpLTm1_lambda, tu_primeExpLTm1_t0,
                    tu_primeExpLTm1_sampledRj[j], product) * tu_primeExpLTm1_sampledRj_Pl[j], 2);
        }
        return Math.sqrt(Math.pow(ical_primeExpLTm1_ptu_pl(tu_primeExpLTm1_t, tu_primeExpLTm1_lambda, tu_primeExpLTm1_t0,
                product) * tu_primeExpLTm1_lambda_Pl, 2) + Math.pow(ical_primeExpLTm1_ptu_pt0(tu_primeExpLTm1_t,
                tu_primeExpLTm1_lambda, tu_primeExpLTm1_t0, product) * tu_primeExpLTm1_t0_Pl, 2) + summation);
    }

    private static double ical_primeExpLTm1_ptu_pl(double t, double lambda, double fi, double kappa0) {
        return (1 / lambda) * (-t + ((fi * kappa0) * exp(lambda * (fi - t))));
    }

    private static double ical_primeExpLTm1_ptu_pt0(double t, double lambda, double fi, double kappa0) {
        return kappa0 * exp(lambda * (fi - t));
    }

    private static double ical_primeExpLTm1_ptu_pRj(double t, double lambda, double fi, double kappa0, double fact_0_tu) {
        return (fact_0_tu * (exp(lambda * fi) - 1)) / (lambda * kappa0 * exp(lambda * t));
    }
}
