/*
 * Computes an intercalibrated age on a background Swing thread from settings held in an
 * intercalibration log map. The primary standard, each secondary standard and the unknown form a
 * chain, unless the unknown is itself the last secondary. Each neighbouring pair yields a ratio R,
 * taken either from F values or from ages through exp(lam·t) − 1. Its one-sigma uncertainty comes
 * either from AEP or from the standard deviation of a synthetic population drawn by MCEP. The
 * product of the ratios is turned into an age by the Kappa or ExpLTm1 primary form, and optional
 * mean-F values give further R values and ages, all stored on one IntercalibrationResults.
 */
package edu.asu.sese.g18l.calc;

import edu.asu.sese.g18l.bin.ChangeLog;
import edu.asu.sese.g18l.bin.IntercalibrationResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.SwingWorker;

/**
 * A SwingWorker runs only once per instance, so each computation needs a new executor. A caller
 * starts it with execute() and reads the returned results through get(). Any exception thrown in
 * doInBackground, such as one for an unknown algorithm name, reaches the caller wrapped in an
 * ExecutionException.
 */
public class IntercalibrationExecutor extends SwingWorker<IntercalibrationResults, Integer> {

    /**
     * Source of every input: doInBackground reads all parameters from its map and hands the log
     * itself to the results object.
     */
    private ChangeLog.IntercalibrationLog icLog;

    /**
     * Only stores the log; nothing is read from it until doInBackground runs.
     */
    public IntercalibrationExecutor(ChangeLog.IntercalibrationLog icLog) {
        this.icLog = icLog;
    }

    /**
     * Builds the ratio chain, combines it into one age and fills the results, all on the worker
     * thread rather than the event thread. Every value is cast straight from the map. A missing
     * key for a double or boolean therefore raises a NullPointerException on unboxing, and a value
     * of another type raises a ClassCastException.
     */
    @Override
    protected IntercalibrationResults doInBackground() {
        Map<String, Object> l = icLog.getMap();
        // Holds the secondary standards in chain order; each standard's own map supplies sF and
        // sFU, or st, stU and sTimeUnits.
        ChangeLog.IntercalibrationLog.SecondaryStandardsLog sStndList = (ChangeLog.IntercalibrationLog.SecondaryStandardsLog) l.get("sStndList");
        // The map stores lam and its uncertainty scaled by 10^4, so a stored 1.5 becomes 1.5e-4
        // here; lar, larU, lb and lbU later get the same scaling.
        double lam = (double) l.get("l") * Math.pow(10, -4);
        double lamU = (double) l.get("lU") * Math.pow(10, -4);
        int nP = sStndList.getNumberOfStandards();
        int nQ;
        // Counts chain members: the primary, nP secondaries, and a separate unknown unless the
        // unknown is the last secondary. With two secondaries and a separate unknown, nQ is 4 and
        // there are three ratios: s1/p, s2/s1 and u/s2.
        if ((boolean)l.get("uIsLastSecondary"))
            nQ = nP + 1;
        else
            nQ = nP + 2;
        double[] r, rU;
        r = new double[nQ - 1];
        rU = new double[nQ - 1];
        // Accumulates the product of all ratios, and alongside it the sum of squared relative
        // uncertainties, which is combined in quadrature after the loop.
        double runningProduct = 1;
        double runningProductOneSigmaRelativeUncertainty = 0.0;

        // These factors bring times given in ka or Ga into the unit whose scale is 1: 250 ka
        // becomes 0.25 and 1.2 Ga becomes 1200. Any other unit string is left unscaled.
        double uTscale = 1, pTscale = 1, stTscale = 1;
        if (l.get("pTimeUnits").equals("ka")) {
            pTscale = 0.001;
        }
        else if (l.get("pTimeUnits").equals("Ga")) {
            pTscale = 1000.0;
        }

        if (l.get("uTimeUnits").equals("ka")) {
            uTscale = 0.001;
        }
        else if (l.get("uTimeUnits").equals("Ga")) {
            uTscale = 1000.0;
        }

        MCEP mcep = null;
        List<double[]> synthRiList = null;
        // mcep and synthRiList are created only when MCEprop is set, and every later use is
        // guarded by the same flag, so both stay null on the analytic path. synthRiList receives
        // one synthetic population per ratio, in chain order, and is later passed whole to the
        // primary-form age step.
        if ((boolean)l.get("MCEprop")) {
            mcep = new MCEP((int) l.get("MCsynthPopSize"));
            synthRiList = new ArrayList<>(nQ);
        }

        // Created before the branches so the mean-F section can store values into it that the
        // Kappa step later reads back.
        IntercalibrationResults ir = new IntercalibrationResults(icLog);



        // With at least one secondary, the chain is built in arrays of length nQ with the primary
        // at index 0. With none, the branch below forms a single ratio directly.
        if (sStndList.getNumberOfStandards() > 0) {
            if (l.get("algRForm").equals("F")) {
                double[] fVal, fUnc;
                fVal = new double[nQ];
                fUnc = new double[nQ];
                // Index 0 holds the primary, indices 1 to nP the secondaries in list order, and
                // the last slot the unknown when it is separate.
                fVal[0] = (double) l.get("pF");
                fUnc[0] = (double) l.get("pFU");
                for (int i = 0; i < nP; ++i) {
                    fVal[i + 1] = (double) sStndList.getStandardMap(i).get("sF");
                    fUnc[i + 1] = (double) sStndList.getStandardMap(i).get("sFU");
                }
                if (!(boolean)l.get("uIsLastSecondary")) {
                    fVal[fVal.length - 1] = (double) l.get("uF");
                    fUnc[fUnc.length - 1] = (double) l.get("uFU");
                }
                r = new double[fVal.length - 1];
                rU = new double[fVal.length - 1];
                // Each ratio is the next F over the current F, so the product telescopes. With pF
                // 2.0, sF 3.0 and uF 4.5, both ratios are 1.5 and the product 2.25 equals uF/pF.
                for (int i = 0; i < r.length; ++i) {
                    r[i] = fVal[i + 1] / fVal[i];
                    // MCEprop decides only how the uncertainty of each ratio is found; the value
                    // r[i] is the same on either path.
                    if ((boolean)l.get("MCEprop")) {
                        synthRiList.add(mcep.ical_genSynthRi_F(fVal[i], fUnc[i], fVal[i + 1], fUnc[i + 1]));
                        // Because synthRiList starts empty and gains one entry per pass, index i
                        // is the population just added for ratio i.
                        rU[i] = UnivariateStatistics.stdev(synthRiList.get(i));
                    }
                    else {
                        rU[i] = AEP.ical_R_from_Fvals(fVal[i], fUnc[i], fVal[i + 1], fUnc[i + 1]);
                    }
                    runningProduct *= r[i];
                    // Relative uncertainties add in quadrature: ratios carrying 3% and 4% give
                    // sqrt(0.0009 + 0.0016) = 0.05, so the product carries 5%.
                    runningProductOneSigmaRelativeUncertainty += Math.pow(rU[i] / r[i], 2.0);
                }
                double runningProductOneSigmaUncertainty = runningProduct * Math.sqrt(runningProductOneSigmaRelativeUncertainty);

                // Treats every F after the primary (the secondaries and a separate unknown) as
                // repeated measures of one quantity. From them it derives three means: the plain
                // arithmetic mean, the same mean with its standard error, and the error-weighted
                // mean. Each mean is turned into an R against the primary F.
                if ((boolean)l.get("intercalWithMeanFVal")) {
                    Observation pF = Observation.valueOf(fVal[0], fUnc[0]);
                    double[] rF = Arrays.copyOfRange(fVal, 1, fVal.length), srF = Arrays.copyOfRange(fUnc, 1, fUnc.length);

                    // Given a value so it is definitely assigned; it is only read when
                    // expandMeanFUnc is set, after being replaced.
                    Observation mfVal_exp = Observation.valueOf(0,0);

                    //Arithmetic mean F with numerical uncertainties

                    Observation mfVal = Observation.valueOf(UnivariateStatistics.mean(rF), UnivariateStatistics.stdev(rF));
                    // The MSWD is measured about the arithmetic mean using each value's own
                    // uncertainty in srF. The uncertainty of the returned Observation sets the
                    // expansion threshold.
                    Observation mfMSWD = UnivariateStatistics.meanSquaredWeightedDeviation(rF, srF, mfVal.getValue());
                    ir.setArithmeticMeanFValue(mfVal);
                    ir.setArithmeticMeanFMSWD(mfMSWD);

                    if ((boolean)l.get("expandMeanFUnc")) {
                        // Uncertainty is expanded by the square root of the MSWD past the threshold.
                        // An MSWD of 2.25 with N = 9 (threshold 2) multiplies it by 1.5.
                        double expansionFactor = expansionFactor(mfMSWD);
                        mfVal_exp = Observation.valueOf(mfVal.getValue(), expansionFactor * mfVal.getAbsoluteUncertainty());
                        ir.setArithmeticMeanFValue_exp(mfVal_exp);
                    }

                    if ((boolean)l.get("MCEprop")) {
                        // The R value is the plain ratio of the means. Its uncertainty is the
                        // standard deviation of a synthetic ratio population drawn from the
                        // primary F and the mean F with their uncertainties.
                        double[] synthRi = mcep.ical_genSynthRi_F(pF.getValue(), pF.getAbsoluteUncertainty(), mfVal.getValue(), mfVal.getAbsoluteUncertainty());
                        ir.setArithmeticMeanRValue(Observation.valueOf(mfVal.getValue() / pF.getValue(), UnivariateStatistics.stdev(synthRi)));

                        if ((boolean)l.get("expandMeanFUnc")) {
                            double[] synthRi_exp = mcep.ical_genSynthRi_F(pF.getValue(), pF.getAbsoluteUncertainty(), mfVal_exp.getValue(), mfVal_exp.getAbsoluteUncertainty());
                            ir.setArithmeticMeanRValue_exp(Observation.valueOf(mfVal_exp.getValue() / pF.getValue(), UnivariateStatistics.stdev(synthRi_exp)));
                        }
                    }
                    else {

                        // On the analytic path, the R value and its uncertainty come from dividing
                        // the mean-F Observation by the primary-F Observation.
                        ir.setArithmeticMeanRValue(mfVal.divide(pF));
                        if ((boolean)l.get("expandMeanFUnc")) {
                            ir.setArithmeticMeanRValue_exp(mfVal_exp.divide(pF));
                        }
                    }

                    //Mean F with standard error of the mean

                    //reusing variables mfVal and mfVal_exp

                    mfVal = Observation.valueOf(mfVal.getValue(), mfVal.getAbsoluteUncertainty() / Math.sqrt(rF.length));
                    // The standard error divides the spread by sqrt(n): a standard deviation of
                    // 0.3 over nine values gives 0.1. The MSWD is recomputed about the same mean
                    // value, so it equals the one above; only the uncertainty being expanded
                    // differs.
                    mfMSWD = UnivariateStatistics.meanSquaredWeightedDeviation(rF, srF, mfVal.getValue());
                    ir.setArithmeticMeanFValue_SE(mfVal);
                    ir.setArithmeticMeanFMSWD_SE(mfMSWD);


                    // Expansion here scales the standard error rather than the full spread, so a
                    // factor of 1.5 turns an SE of 0.1 into 0.15.
                    if ((boolean)l.get("expandMeanFUnc")) {
                        double expansionFactor = expansionFactor(mfMSWD);
                        mfVal_exp = Observation.valueOf(mfVal.getValue(), expansionFactor * mfVal.getAbsoluteUncertainty());
                        ir.setArithmeticMeanFValue_SEexp(mfVal_exp);
                    }

                    if ((boolean)l.get("MCEprop")) {
                        double[] synthRi = mcep.ical_genSynthRi_F(pF.getValue(), pF.getAbsoluteUncertainty(), mfVal.getValue(), mfVal.getAbsoluteUncertainty());
                        ir.setArithmeticMeanRValue_SE(Observation.valueOf(mfVal.getValue() / pF.getValue(), UnivariateStatistics.stdev(synthRi)));

                        if ((boolean)l.get("expandMeanFUnc")) {
                            double[] synthRi_exp = mcep.ical_genSynthRi_F(pF.getValue(), pF.getAbsoluteUncertainty(), mfVal_exp.getValue(), mfVal_exp.getAbsoluteUncertainty());
                            ir.setArithmeticMeanRValue_SEexp(Observation.valueOf(mfVal_exp.getValue() / pF.getValue(), UnivariateStatistics.stdev(synthRi_exp)));
                        }
                    }
                    else {
                        ir.setArithmeticMeanRValue_SE(mfVal.divide(pF));
                        if ((boolean)l.get("expandMeanFUnc")) {
                            ir.setArithmeticMeanRValue_SEexp(mfVal_exp.divide(pF));
                        }
                    }
                    //Weighted mean F with numerical uncertainties


                    Observation wfVal = UnivariateStatistics.errorWeightedMean(rF, srF);
                    // This MSWD is measured about the weighted mean rather than the arithmetic
                    // one, so its expansion factor can differ.
                    Observation wfMSWD = UnivariateStatistics.meanSquaredWeightedDeviation(rF, srF, wfVal.getValue());
                    ir.setWeightedMeanFValue(wfVal);
                    ir.setWeightedMeanFMSWD(wfMSWD);

                    if ((boolean)l.get("expandMeanFUnc")) {
                        double expansionFactor = expansionFactor(wfMSWD);
                        // mfVal_exp is reused to hold the expanded weighted mean, which the
                        // MCEprop and analytic steps below then read.
                        mfVal_exp = Observation.valueOf(wfVal.getValue(), expansionFactor * wfVal.getAbsoluteUncertainty());
                        ir.setWeightedMeanFValue_exp(mfVal_exp);
                    }

                    if ((boolean)l.get("MCEprop")) {
                        double[] synthRi = mcep.ical_genSynthRi_F(pF.getValue(), pF.getAbsoluteUncertainty(), wfVal.getValue(), wfVal.getAbsoluteUncertainty());
                        ir.setWeightedMeanRValue(Observation.valueOf(wfVal.getValue() / pF.getValue(), UnivariateStatistics.stdev(synthRi)));

                        if ((boolean)l.get("expandMeanFUnc")) {
                            double[] synthRi_exp = mcep.ical_genSynthRi_F(pF.getValue(), pF.getAbsoluteUncertainty(), mfVal_exp.getValue(), mfVal_exp.getAbsoluteUncertainty());
                            ir.setWeightedMeanRValue_exp(Observation.valueOf(mfVal_exp.getValue() / pF.getValue(), UnivariateStatistics.stdev(synthRi_exp)));
                        }
                    }
                    else {
                        ir.setWeightedMeanRValue(wfVal.divide(pF));
                        if ((boolean)l.get("expandMeanFUnc")) {
                            ir.setWeightedMeanRValue_exp(mfVal_exp.divide(pF));
                        }
                    }
                }
            }
            else if (l.get("algRForm").equals("ExpLTm1")) {
                // Same chain layout as the F branch, but each member holds an age and its
                // uncertainty, converted by that member's own unit scale before use.
                double[] t, st;
                t = new double[nQ];
                st = new double[nQ];
                t[0] = pTscale * (double) l.get("pt");
                st[0] = pTscale * (double) l.get("ptU");
                for (int i = 0; i < nP; ++i) {
                    // Reset for each standard so that one standard's ka or Ga scale never carries
                    // over to a later standard whose units are neither.
                    stTscale = 1;
                    if (sStndList.getStandardMap(i).get("sTimeUnits").equals("ka")) {
                        stTscale = 0.001;
                    }
                    else if (sStndList.getStandardMap(i).get("sTimeUnits").equals("Ga")) {
                        stTscale = 1000.0;
                    }
                    t[i + 1] = stTscale * (double) sStndList.getStandardMap(i).get("st");
                    st[i + 1] = stTscale * (double) sStndList.getStandardMap(i).get("stU");
                }
                if (!(boolean)l.get("uIsLastSecondary")) {
                    t[t.length - 1] = uTscale * (double) l.get("ut");
                    st[st.length - 1] = uTscale * (double) l.get("utU");
                }
                r = new double[t.length - 1];
                rU = new double[t.length - 1];
                for (int i = 0; i < r.length; ++i) {
                    // Ratio of exp(lam·t) − 1 for neighbouring ages. As in the F branch, the
                    // product telescopes, here to (exp(lam·tu) − 1)/(exp(lam·tp) − 1).
                    r[i] = (Math.exp(lam * t[i + 1]) - 1) / (Math.exp(lam * t[i]) - 1);
                    if ((boolean)l.get("MCEprop")) {
                        synthRiList.add(mcep.ical_genSynthRi_ExpLTm1(lam, lamU, t[i], st[i], t[i + 1], st[i + 1], (boolean)l.get("propKdcUncerts")));
                        rU[i] = UnivariateStatistics.stdev(synthRiList.get(i));
                    }
                    else {
                        rU[i] = AEP.ical_R_from_ExpLTm1(t[i], st[i], t[i + 1], st[i + 1], lam, lamU, (boolean)l.get("propKdcUncerts"));
                    }
                    runningProduct *= r[i];
                    runningProductOneSigmaRelativeUncertainty += Math.pow(rU[i] / r[i], 2.0);
                }
                double runningProductOneSigmaUncertainty = runningProduct * Math.sqrt(runningProductOneSigmaRelativeUncertainty);
            }
            else {
                throw new IllegalArgumentException("Incorrect algorithm for the form of R: " + l.get("algRForm"));
            }
        }
        else { // condition that nP = 0
            // With no secondaries the chain is a single ratio of unknown to primary, so r and rU
            // hold one element each.
            r = new double[1];
            rU = new double[1];
            if (l.get("algRForm").equals("F")) {
                r[0] = (double) l.get("uF") / (double) l.get("pF");
                rU[0] = AEP.ical_R_from_Fvals((double) l.get("pF"), (double) l.get("pFU"), (double) l.get("uF"), (double) l.get("uFU"));

                if ((boolean)l.get("MCEprop")) {
                    if ((boolean)l.get("uIsLastSecondary"))
                        synthRiList.add(mcep.ical_genSynthRi_F((double) l.get("pF"), (double) l.get("pFU"), (double) sStndList.getStandardMap(0).get("sF"), (double) sStndList.getStandardMap(0).get("sFU")));
                    else
                        synthRiList.add(mcep.ical_genSynthRi_F((double) l.get("pF"), (double) l.get("pFU"), (double) l.get("uF"), (double) l.get("uFU")));
                    rU[0] = UnivariateStatistics.stdev(synthRiList.get(0));
                }
                else {
                    if ((boolean)l.get("uIsLastSecondary"))
                        rU[0] = AEP.ical_R_from_Fvals((double) l.get("pF"), (double) l.get("pFU"), (double) sStndList.getStandardMap(0).get("sF"), (double) sStndList.getStandardMap(0).get("sFU"));
                    else
                        rU[0] = AEP.ical_R_from_Fvals((double) l.get("pF"), (double) l.get("pFU"), (double) l.get("uF"), (double) l.get("uFU"));
                }
            }
            else if (l.get("algRForm").equals("ExpLTm1")) {
                // Same ExpLTm1 ratio as in the chain loop, with each age scaled inline by its own
                // unit factor.
                r[0] = (Math.exp(lam * uTscale * (double) l.get("ut")) - 1) / (Math.exp(lam * pTscale * (double) l.get("pt")) - 1);
                rU[0] = AEP.ical_R_from_ExpLTm1(pTscale * (double) l.get("pt"), pTscale * (double) l.get("ptU"), uTscale * (double) l.get("ut"), uTscale * (double) l.get("utU"), lam, lamU, (boolean)l.get("propKdcUncerts"));
                if ((boolean)l.get("MCEprop")) {
                    if ((boolean)l.get("uIsLastSecondary")) {
                        stTscale = 1;
                        if (sStndList.getStandardMap(0).get("sTimeUnits").equals("ka")) {
                            stTscale = 0.001;
                        }
                        else if (sStndList.getStandardMap(0).get("sTimeUnits").equals("Ga")) {
                            stTscale = 1000.0;
                        }
                        synthRiList.add(mcep.ical_genSynthRi_ExpLTm1(lam, lamU, pTscale * (double) l.get("pt"), pTscale * (double) l.get("ptU"), stTscale * (double) sStndList.getStandardMap(0).get("st"), stTscale * (double) sStndList.getStandardMap(0).get("stU"), (boolean)l.get("propKdcUncerts")));
                    }
                    else
                        synthRiList.add(mcep.ical_genSynthRi_ExpLTm1(lam, lamU, pTscale * (double) l.get("pt"), pTscale * (double) l.get("ptU"), uTscale * (double) l.get("ut"), uTscale * (double) l.get("utU"), (boolean)l.get("propKdcUncerts")));
                    rU[0] = UnivariateStatistics.stdev(synthRiList.get(0));
                }
                else {
                    if ((boolean)l.get("uIsLastSecondary")) {
                        stTscale = 1;
                        if (sStndList.getStandardMap(0).get("sTimeUnits").equals("ka")) {
                            stTscale = 0.001;
                        }
                        else if (sStndList.getStandardMap(0).get("sTimeUnits").equals("Ga")) {
                            stTscale = 1000.0;
                        }
                        rU[0] = AEP.ical_R_from_ExpLTm1(pTscale * (double) l.get("pt"), pTscale * (double) l.get("ptU"), stTscale * (double) sStndList.getStandardMap(0).get("st"), stTscale * (double) sStndList.getStandardMap(0).get("stU"), lam, lamU, (boolean)l.get("propKdcUncerts"));
                    }
                    else
                        rU[0] = AEP.ical_R_from_ExpLTm1(pTscale * (double) l.get("pt"), pTscale * (double) l.get("ptU"), uTscale * (double) l.get("ut"), uTscale * (double) l.get("utU"), lam, lamU, (boolean)l.get("propKdcUncerts"));
                }
            }
            else {
                throw new IllegalArgumentException("Incorrect algorithm for the form of R: " + l.get("algRForm"));
            }
            // The single ratio is the whole product here.
            runningProduct = r[0];
            runningProductOneSigmaRelativeUncertainty = rU[0];
        }



        double intercalAge, intercalAgeUnc;
        // Kappa form: age = (1/lam)·ln((lam/lar)·kappa·product + 1), using the primary's kappa and
        // the scaled lar. For example, if (lam/lar)·kappa·product equals e − 1, the age is 1/lam.
        if (l.get("algPrimary").equals("Kappa")) {
            double lar = (double) l.get("lar") * Math.pow(10, -4);
            double larU = (double) l.get("larU") * Math.pow(10, -4);
            double kappa = (double) l.get("pKappa");
            double kappaU = (double) l.get("pKappaU");
            intercalAge = (1.0 / lam) * Math.log((lam / lar) * kappa * runningProduct + 1);
            // The Monte Carlo path consumes the per-ratio populations in synthRiList. The analytic
            // path instead takes r and rU together with lb and lbU.
            if ((boolean)l.get("MCEprop")) {
                intercalAgeUnc = mcep.ical_primeKappa(lam, lamU, lar, larU, kappa, kappaU, synthRiList, (boolean)l.get("propKdcUncerts"));
            }
            else {
                intercalAgeUnc = AEP.ical_tu_primeKappa(intercalAge, lar, larU, (double) l.get("lb") * Math.pow(10, -4), (double) l.get("lbU") * Math.pow(10, -4), lam, lamU, kappa, kappaU, r, rU, (boolean)l.get("propKdcUncerts"));
            }

            //Now compute the intercalibrated age from the mean F values.
            if ((boolean)l.get("intercalWithMeanFVal")) {
                // Repeats the Kappa age for each mean R from the F section, treating that mean as
                // a one-step chain with a single population or one-element r and rU arrays. It
                // relies on mean values stored on ir earlier, which are set only in the F branch
                // with at least one secondary. These ages are stored in the unit whose scale is 1,
                // without the final conversion applied to the main age.
                double intercalAge_MFValR;
                // Start at 0 so they are assigned on every path; the _exp value is stored only
                // when expandMeanFUnc is set.
                double intercalAgeUnc_MFValR = 0;
                double intercalAgeUnc_MFValR_exp = 0;
                //from arithmetic mean of R:
                intercalAge_MFValR = (1.0 / lam) * Math.log((lam / lar) * kappa * ir.getArithmeticMeanRValue().getValue() + 1);
                // Each list holds at most one population at a time. Both are cleared before each
                // later mean, so an earlier mean's population never enters the next age
                // uncertainty.
                List<double[]> synthRi = new ArrayList<>();
                List<double[]> synthRi_exp = new ArrayList<>();
                if ((boolean)l.get("MCEprop")) {
                    // The population is drawn afresh from the stored mean F and the primary F
                    // rather than reusing the one drawn for the mean R.
                    synthRi.add(mcep.ical_genSynthRi_F((double) l.get("pF"), (double) l.get("pFU"), ir.getArithmeticMeanFValue().getValue(), ir.getArithmeticMeanFValue().getAbsoluteUncertainty()));
                    intercalAgeUnc_MFValR = mcep.ical_primeKappa(lam, lamU, lar, larU, kappa, kappaU, synthRi, (boolean) l.get("propKdcUncerts"));
                    if ((boolean) l.get("expandMeanFUnc")) {
                        synthRi_exp.add(mcep.ical_genSynthRi_F((double) l.get("pF"), (double) l.get("pFU"), ir.getArithmeticMeanFValue_exp().getValue(), ir.getArithmeticMeanFValue_exp().getAbsoluteUncertainty()));
                        intercalAgeUnc_MFValR_exp = mcep.ical_primeKappa(lam, lamU, lar, larU, kappa, kappaU, synthRi_exp, (boolean) l.get("propKdcUncerts"));
                    }
                }
                else {
                    double lb = (double) l.get("lb") * Math.pow(10, -4);
                    double lbU = (double) l.get("lbU") * Math.pow(10, -4);
                    // The uncertainty is evaluated at this mean's own age; the plain and expanded
                    // calls share that age and differ only in the R uncertainty passed.
                    intercalAgeUnc_MFValR = AEP.ical_tu_primeKappa(intercalAge_MFValR, lar, larU, lb, lbU, lam, lamU, kappa, kappaU, new double[]{ir.getArithmeticMeanRValue().getValue()}, new double[]{ir.getArithmeticMeanRValue().getAbsoluteUncertainty()}, (boolean) l.get("propKdcUncerts"));
                    if ((boolean) l.get("expandMeanFUnc")) {
                        intercalAgeUnc_MFValR_exp = AEP.ical_tu_primeKappa(intercalAge_MFValR, lar, larU, lb, lbU, lam, lamU, kappa, kappaU, new double[]{ir.getArithmeticMeanRValue_exp().getValue()}, new double[]{ir.getArithmeticMeanRValue_exp().getAbsoluteUncertainty()}, (boolean) l.get("propKdcUncerts"));

                    }
                }
                ir.setAMFValIntercalibratedAge(Observation.valueOf(intercalAge_MFValR, intercalAgeUnc_MFValR));
                if ((boolean)l.get("expandMeanFUnc")) {
                    ir.setAMFValIntercalibratedAge_exp(Observation.valueOf(intercalAge_MFValR, intercalAgeUnc_MFValR_exp));
                }

                //from arithmetic mean of R with SE:
                intercalAge_MFValR = (1.0 / lam) * Math.log((lam / lar) * kappa * ir.getArithmeticMeanRValue_SE().getValue() + 1);
                synthRi.clear();
                synthRi_exp.clear();
                if ((boolean)l.get("MCEprop")) {
                    synthRi.add(mcep.ical_genSynthRi_F((double) l.get("pF"), (double) l.get("pFU"), ir.getArithmeticMeanFValue_SE().getValue(), ir.getArithmeticMeanFValue_SE().getAbsoluteUncertainty()));
                    intercalAgeUnc_MFValR = mcep.ical_primeKappa(lam, lamU, lar, larU, kappa, kappaU, synthRi, (boolean) l.get("propKdcUncerts"));
                    if ((boolean) l.get("expandMeanFUnc")) {
                        synthRi_exp.add(mcep.ical_genSynthRi_F((double) l.get("pF"), (double) l.get("pFU"), ir.getArithmeticMeanFValue_SEexp().getValue(), ir.getArithmeticMeanFValue_SEexp().getAbsoluteUncertainty()));
                        intercalAgeUnc_MFValR_exp = mcep.ical_primeKappa(lam, lamU, lar, larU, kappa, kappaU, synthRi_exp, (boolean) l.get("propKdcUncerts"));
                    }
                }
                else {
                    double lb = (double) l.get("lb") * Math.pow(10, -4);
                    double lbU = (double) l.get("lbU") * Math.pow(10, -4);
                    intercalAgeUnc_MFValR = AEP.ical_tu_primeKappa(intercalAge_MFValR, lar, larU, lb, lbU, lam, lamU, kappa, kappaU, new double[]{ir.getArithmeticMeanRValue_SE().getValue()}, new double[]{ir.getArithmeticMeanRValue_SE().getAbsoluteUncertainty()}, (boolean) l.get("propKdcUncerts"));
                    if ((boolean) l.get("expandMeanFUnc")) {
                        intercalAgeUnc_MFValR_exp = AEP.ical_tu_primeKappa(intercalAge_MFValR, lar, larU, lb, lbU, lam, lamU, kappa, kappaU, new double[]{ir.getArithmeticMeanRValue_SEexp().getValue()}, new double[]{ir.getArithmeticMeanRValue_SEexp().getAbsoluteUncertainty()}, (boolean) l.get("propKdcUncerts"));

                    }
                }
                ir.setAMFValIntercalibratedAge_SE(Observation.valueOf(intercalAge_MFValR, intercalAgeUnc_MFValR));
                if ((boolean)l.get("expandMeanFUnc")) {
                    ir.setAMFValIntercalibratedAge_SEexp(Observation.valueOf(intercalAge_MFValR, intercalAgeUnc_MFValR_exp));
                }

                //from weighted mean of R:
                intercalAge_MFValR = (1.0 / lam) * Math.log((lam / lar) * kappa * ir.getWeightedMeanRValue().getValue() + 1);
                synthRi.clear();
                synthRi_exp.clear();
                if ((boolean)l.get("MCEprop")) {
                    synthRi.add(mcep.ical_genSynthRi_F((double) l.get("pF"), (double) l.get("pFU"), ir.getWeightedMeanFValue().getValue(), ir.getWeightedMeanFValue().getAbsoluteUncertainty()));
                    intercalAgeUnc_MFValR = mcep.ical_primeKappa(lam, lamU, lar, larU, kappa, kappaU, synthRi, (boolean) l.get("propKdcUncerts"));
                    if ((boolean) l.get("expandMeanFUnc")) {
                        synthRi_exp.add(mcep.ical_genSynthRi_F((double) l.get("pF"), (double) l.get("pFU"), ir.getWeightedMeanFValue_exp().getValue(), ir.getWeightedMeanFValue_exp().getAbsoluteUncertainty()));
                        intercalAgeUnc_MFValR_exp = mcep.ical_primeKappa(lam, lamU, lar, larU, kappa, kappaU, synthRi_exp, (boolean) l.get("propKdcUncerts"));
                    }
                }
                else {
                    double lb = (double) l.get("lb") * Math.pow(10, -4);
                    double lbU = (double) l.get("lbU") * Math.pow(10, -4);
                    intercalAgeUnc_MFValR = AEP.ical_tu_primeKappa(intercalAge_MFValR, lar, larU, lb, lbU, lam, lamU, kappa, kappaU, new double[]{ir.getWeightedMeanRValue().getValue()}, new double[]{ir.getWeightedMeanRValue().getAbsoluteUncertainty()}, (boolean) l.get("propKdcUncerts"));
                    if ((boolean) l.get("expandMeanFUnc")) {
                        intercalAgeUnc_MFValR_exp = AEP.ical_tu_primeKappa(intercalAge_MFValR, lar, larU, lb, lbU, lam, lamU, kappa, kappaU, new double[]{ir.getWeightedMeanRValue_exp().getValue()}, new double[]{ir.getWeightedMeanRValue_exp().getAbsoluteUncertainty()}, (boolean) l.get("propKdcUncerts"));

                    }
                }
                ir.setWMFValIntercalibratedAge(Observation.valueOf(intercalAge_MFValR, intercalAgeUnc_MFValR));
                if ((boolean)l.get("expandMeanFUnc")) {
                    ir.setWMFValIntercalibratedAge_exp(Observation.valueOf(intercalAge_MFValR, intercalAgeUnc_MFValR_exp));
                }
            }
        }
        else if (l.get("algPrimary").equals("ExpLTm1")) {
            // ExpLTm1 form: age = (1/lam)·ln(1 + (exp(lam·tP) − 1)·product). When the ratio chain
            // is also in ExpLTm1 form, the product telescopes, so consistent inputs return exactly
            // the unknown's age tu.
            double tP = pTscale * (double) l.get("pt");
            double tU = pTscale * (double) l.get("ptU");
            intercalAge = (1.0 / lam) * Math.log(1 + (Math.exp(lam * tP) - 1) * runningProduct);
            if ((boolean)l.get("MCEprop")) {
                // Only the primary age, lam and the chain uncertainties feed in here; kappa, lar
                // and lb are not read on this path.
                intercalAgeUnc = mcep.ical_primeExpLTm1(lam, lamU, tP, tU, synthRiList, (boolean)l.get("propKdcUncerts"));
            }
            else {
                intercalAgeUnc = AEP.ical_tu_primeExpLTm1(intercalAge, lam, lamU, tP, tU, r, rU, (boolean)l.get("propKdcUncerts"));
            }
        }
        else {
            // An unrecognised primary form ends the task with this exception, so no results are
            // returned.
            throw new IllegalArgumentException("Incorrect primary algorithm: " + l.get("algPrimary"));
        }

        // Stores the per-step ratios and their uncertainties, whichever branch produced them.
        ir.setRValues(r, rU);

        // Converts the age from the unit whose scale is 1 back into the unknown's unit, the
        // inverse of uTscale: 0.25 becomes 250 ka and 1200 becomes 1.2 Ga.
        if (l.get("uTimeUnits").equals("ka")) {
            ir.setIntercalibratedAge(intercalAge * 1000);
            ir.setIntercalibratedAgeUncertainty(intercalAgeUnc * 1000);
        }
        else if (l.get("uTimeUnits").equals("Ga")) {
            ir.setIntercalibratedAge(intercalAge / 1000);
            ir.setIntercalibratedAgeUncertainty(intercalAgeUnc / 1000);
        }
        else {
            ir.setIntercalibratedAge(intercalAge);
            ir.setIntercalibratedAgeUncertainty(intercalAgeUnc);
        }

        return ir;
    }

    /**
     * sqrt(MSWD) when the MSWD exceeds 1 + 2 sqrt(2/(N - 1)), the threshold past which the results
     * report the expanded figures, and 1 otherwise, so an expanded uncertainty never falls below
     * the plain one.
     */
    private static double expansionFactor(Observation mswd) {
        // Double.compare makes the test strict, so an MSWD exactly equal to the threshold keeps a
        // factor of 1. Double.compare also ranks NaN above every number, so a NaN MSWD yields NaN.
        // For example, an MSWD of 1.5 with an uncertainty of 0.5 meets a threshold of 2 and gives
        // 1.
        return Double.compare(mswd.getValue(), 1.0 + 2.0 * mswd.getAbsoluteUncertainty()) > 0 ? Math.sqrt(mswd.getValue()) : 1.0;
    }
}
