package edu.asu.sese.g18l.ui;

import edu.asu.sese.g18l.bin.ChangeLog;
import edu.asu.sese.g18l.bin.IntercalibrationResults;
import edu.asu.sese.g18l.calc.Observation;
import edu.asu.sese.g18l.util.Round;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * This dialog shows the instructions first and then the formatted intercalibration results in a
 * styled text pane.
 */
public class IntercalibrationTool extends JDialog implements ActionListener {

    /**
     * save and export are enabled the first time results are shown.
     */
    private JButton save;
    private JButton export;

    private void initResultsTextPane(JTextPane _resultsTextPane) {
        StyledDocument doc = new DefaultStyledDocument();
        _resultsTextPane.setDocument(doc);
        initDocumentStyles(doc);
        String[] initStrings = {"Multiple Intercalibration Tool\n",                                 /* bold large */
                "\nInstructions:\n",                                                             /* bold */
                "(1) Select an algorithm\n",                                                     /* regular */
                "(2) Select/enter values for K decay constants (required)\n",                    /* regular */
                "(3) Select/enter data for:\n",                                                  /* regular */
                "     [1] the unknown/sample to intercalibrate (required)\n",                    /* regular */
                "     [2] the primary standard (required)\n",                                    /* regular */
                "     [3] one or more secondary standards\n",                                    /* regular */
                "(4) Select the desired calculation options\n",                                  /* regular */
                "(5) Press \"Execute\"\n"};                                                  /* regular */

        // There must be one style name per entry in initStrings, in the same order. A shorter
        // array throws ArrayIndexOutOfBoundsException in the loop below.
        String[] documentStyles = {"bold-large", "bold", "regular", "regular", "regular",
                "regular", "regular", "regular", "regular", "regular",
        };
        try {
            for (int i = 0; i < initStrings.length; i++) {
                // Inserting at doc.getLength() appends each line after the previous one.
                doc.insertString(doc.getLength(), initStrings[i], doc.getStyle(documentStyles[i]));
            }
        } catch (BadLocationException ble) {
            // The offset is always the current end of the document, so this handler only prints
            // the stack trace and leaves the text inserted so far.
            ble.printStackTrace();
        }
    }

    private void initDocumentStyles(StyledDocument d) {
        // The font family is set on the default style of the shared default StyleContext. Every
        // style added below derives from it and inherits SansSerif.
        StyleContext sC = StyleContext.getDefaultStyleContext();
        Style base = sC.getStyle("default");
        StyleConstants.setFontFamily(base, "SansSerif");
        // The style names registered here are the only names the inserting code can use. Sub and
        // sup variants change only the baseline, and small and large variants change only the
        // size, 10 or 14.
        Style rBase = d.addStyle("regular", base);
        Style rSup = d.addStyle("reg-sup", rBase);
        StyleConstants.setSuperscript(rSup, true);
        Style rSub = d.addStyle("reg-sub", rBase);
        StyleConstants.setSubscript(rSub, true);
        Style rSmall = d.addStyle("reg-small", rBase);
        StyleConstants.setFontSize(rSmall, 10);
        Style rLarge = d.addStyle("reg-large", rBase);
        StyleConstants.setFontSize(rLarge, 14);
        // The bold styles derive from "regular", so they inherit the same font family.
        Style bBase = d.addStyle("bold", rBase);
        StyleConstants.setBold(bBase, true);
        Style bSup = d.addStyle("bold-sup", bBase);
        StyleConstants.setSuperscript(bSup, true);
        Style bSub = d.addStyle("bold-sub", bBase);
        StyleConstants.setSubscript(bSub, true);
        Style bSmall = d.addStyle("bold-small", bBase);
        StyleConstants.setFontSize(bSmall, 10);
        Style bLarge = d.addStyle("bold-large", bBase);
        StyleConstants.setFontSize(bLarge, 14);
    }

    /**
     * This stays null until the first results are filled in, and it marks whether the buttons have
     * been enabled yet.
     */
    private IntercalibrationResults icResults = null;

    /**
     * Rebuilds the pane from the results and configMap. The map must hold sStndList,
     * uIsLastSecondary, uTimeUnits, pName, uName and intercalWithMeanFVal. When the supplemental
     * section runs, it must also hold useArithMeanF, afUseStdev, expandMeanFUnc, pF and pFU.
     */
    protected void fillResultsTextPane(JTextPane _resultsTextPane, IntercalibrationResults _icResults) {
        // This check runs before icResults is assigned, so the buttons are enabled only on the
        // first call. After that icResults is non-null whenever _icResults was non-null.
        if (icResults == null) {
            export.setEnabled(true);
            save.setEnabled(true);
        }
        icResults = _icResults;
        // A fresh document replaces the previous results instead of appending to them. It needs
        // its styles registered again before any insert.
        StyledDocument doc = new DefaultStyledDocument();
        _resultsTextPane.setDocument(doc);
        initDocumentStyles(doc);
        Map<String, Object> configMap = icResults.getIntercalibrationLog().getMap();
        // The secondary standards come from the intercalibration log's config map, not from the
        // results object.
        ChangeLog.IntercalibrationLog.SecondaryStandardsLog sSList = (ChangeLog.IntercalibrationLog.SecondaryStandardsLog) configMap.get("sStndList");
        int samplesN = icResults.numberOfSamples();                             /* Number of samples */

        int sizeSSList = sSList.getNumberOfStandards();                         /* Number of secondary standards */

        // Unboxing a missing or null map entry throws NullPointerException. Every Boolean key read
        // from configMap must therefore be present.
        boolean uSecondary = (Boolean) configMap.get("uIsLastSecondary");       /* Is the sample the last secondary standard? */

        /* initialize list */
        List<String> textAL = new ArrayList<String>();
        // textAL and stylesAL are parallel lists. Every text run added to one must be matched by
        // exactly one style name added to the other, because the insert loop pairs them by index.
        // A missing add shifts every later style or runs past the end of stylesArr.
        List<String> stylesAL = new ArrayList<String>();
        textAL.add("Multiple Intercalibration Results - Summary\n");
        stylesAL.add("bold-large");
        textAL.add("\nSample Name: ");
        stylesAL.add("bold");
        textAL.add(icResults.getSampleName());
        stylesAL.add("regular");
        textAL.add("\nIntercalibrated Age: ");
        stylesAL.add("bold");
        // The age and its uncertainty are rounded together. Index 0 of the result is the value
        // text and index 1 is the uncertainty text.
        String[] tempArr = Round.roundMeasurement(icResults.getIntercalibratedAge(),
                icResults.getIntercalibratedAgeUncertainty(), 2);
        textAL.add(String.format("%s \u00b1 %s %s (1\u03c3)", tempArr[0], tempArr[1], (String) configMap.get("uTimeUnits")));
        stylesAL.add("regular");
        textAL.add("\nPrimary Standard: ");
        stylesAL.add("bold");
        textAL.add((String) configMap.get("pName"));
        stylesAL.add("regular");
        // This counts the secondary standards other than the sample. When the sample is itself the
        // last secondary standard, it is dropped here so it is not listed twice. For example, 3
        // standards with uIsLastSecondary true gives 2 names.
        int tmpI = sizeSSList;
        if (uSecondary) {
            tmpI--;
        }
        if (tmpI > 0) {
            textAL.add("\nSecondary Standard(s): ");
            stylesAL.add("bold");
            for (int x = 0; x < tmpI; x++) {
                // Names are separated by ", " except after the last one.
                if (x < (tmpI - 1)) {
                    textAL.add((String) sSList.getStandardMap(x).get("sName") + ", ");
                } else {
                    textAL.add((String) sSList.getStandardMap(x).get("sName"));
                }
                stylesAL.add("regular");
            }
        }
        textAL.add("\n\nMultiple Intercalibration Results - Detail Report\n");
        stylesAL.add("bold-large");
        // There is one intercalibration factor per adjacent pair in the chain, so samplesN samples
        // give samplesN - 1 factors. For example, 4 samples give R0..R2.
        for (int x = 0; x < (samplesN - 1); x++) {
            textAL.add("\nIntercalibration Factor: ");
            stylesAL.add("bold");
        /*  R with subscript and superscript indices   */

            textAL.add("R");
            stylesAL.add("regular");
            // The index x is drawn as a subscript and x + 1 as a superscript, so x = 0 reads as R
            // with 0 below and 1 above.
            textAL.add(Integer.toString(x));
            stylesAL.add("reg-sub");
            textAL.add(Integer.toString((x + 1)));
            stylesAL.add("reg-sup");

            textAL.add(String.format("\nStandard %d: ", x));
            stylesAL.add("regular");
            if (x == 0) {  /* first standard of R0 = primary standard */
                textAL.add((String) configMap.get("pName"));
                stylesAL.add("regular");
            } else if ((x > 0) && (x <= sizeSSList)) {  /* first standard = preceding secondary standard */
                textAL.add((String) sSList.getStandardMap(x - 1).get("sName"));
                stylesAL.add("regular");
            }
            textAL.add(String.format("\nStandard %d: ", (x + 1)));
            stylesAL.add("regular");
            // The second standard is secondary standard x while x < sizeSSList. For x > 0 at or
            // past the end of the list, it is the unknown, uName.
            if ((x >= 0) && (x < sizeSSList)) {    /*  second standard = following secondary standard */
                textAL.add((String) sSList.getStandardMap(x).get("sName"));
                stylesAL.add("regular");
            } else if ((x > 0) && (x >= sizeSSList)) {    /*  second standard = sample/unknown, if after last secondary standard.  */
                textAL.add((String) configMap.get("uName"));
                stylesAL.add("regular");
            }

            textAL.add("\nR");
            stylesAL.add("regular");
            textAL.add(Integer.toString(x));
            stylesAL.add("reg-sub");
            textAL.add(Integer.toString((x + 1)));
            stylesAL.add("reg-sup");

            // The R value and uncertainty arrays must hold at least samplesN - 1 entries, one per
            // factor.
            tempArr = Round.roundMeasurement(icResults.getRValues()[x], icResults.getRUncertainties()[x], 2);
            textAL.add(String.format(" = %s \u00b1 %s (1\u03c3)", tempArr[0], tempArr[1]));
            stylesAL.add("regular");
        }
        // The product of all factors is printed in bold after the last factor.
        tempArr = Round.roundMeasurement(icResults.getBigPiRValue(), icResults.getBigPiRUncertainty(), 2);
        textAL.add("\n\n\u220fR");
        stylesAL.add("bold");
        textAL.add(String.format(" = %s \u00b1 %s (1\u03c3)\n", tempArr[0], tempArr[1]));
        stylesAL.add("regular");

         /* Supplemental Intercalibration Results */
        if ((Boolean) configMap.get("intercalWithMeanFVal")) {
            String[] strArray, strArray1, strArray2;
            Observation selectedUnc;
            Observation mswdUnc;
            Observation expandedFUnc;
            Observation expandedRUnc;

            // These are assigned here so the compiler sees them as definitely assigned. They are
            // replaced only when expandMeanFUnc is true, and they are read only inside the branch
            // that also requires expandMeanFUnc.
            expandedFUnc = Observation.valueOf(0.0, 0.0);    /* Dummy value */
            expandedRUnc = Observation.valueOf(0.0, 0.0);    /* Dummy value */

            textAL.add("\nSupplemental Intercalibration Results - Summary\n");
            stylesAL.add("bold-large");

            textAL.add("\nMethod: ");
            stylesAL.add("bold");
            // The method text follows the same flags that choose the age and the mean below.
            String method = "";
            if ((Boolean) configMap.get("useArithMeanF")) {
                method += "Arithmetic mean and ";
                if ((Boolean) configMap.get("afUseStdev")) {
                    method += "standard deviation";
                } else {
                    method += "standard deviation of the mean";
                }
            } else {
                method += "Inverse-variance weighted mean and standard deviation of the mean";
            }
            textAL.add(method);
            stylesAL.add("regular");

            textAL.add("\nSample Names: ");
            stylesAL.add("bold");
            // The secondary names are each followed by ", " and the sample name is always appended
            // last, so the list ends without a trailing comma. tmpI keeps the sample from
            // appearing twice.
            if (tmpI > 0) {
                for (int x = 0; x < tmpI; x++) {
                    textAL.add(((String) sSList.getStandardMap(x).get("sName") )+ ", ");
                    stylesAL.add("regular");
                }
            }
            textAL.add(icResults.getSampleName());
            stylesAL.add("regular");

            textAL.add("\nIntercalibrated Age: ");
            stylesAL.add("bold");
            if ((Boolean) configMap.get("useArithMeanF")) {
                if ((Boolean) configMap.get("afUseStdev")) {
                    strArray = Round.roundMeasurement(icResults.getAMFValIntercalibratedAge().getValue(),
                            icResults.getAMFValIntercalibratedAge().getAbsoluteUncertainty(), 2);
                } else {
                    strArray = Round.roundMeasurement(icResults.getAMFValIntercalibratedAge_SE().getValue(),
                            icResults.getAMFValIntercalibratedAge_SE().getAbsoluteUncertainty(), 2);
                }
            } else {   /* Use Weighted Mean F  */
                strArray = Round.roundMeasurement(icResults.getWMFValIntercalibratedAge().getValue(),
                        icResults.getWMFValIntercalibratedAge().getAbsoluteUncertainty(), 2);
            }


            // When expansion is on, the unexpanded figure is labelled " no expansion" and the
            // expanded figure follows it. When expansion is off, the label suffix stays empty.
            String expand = "";
            if ((Boolean) configMap.get("expandMeanFUnc")) {
                expand = " no expansion";
            }
            textAL.add(String.format("%s \u00b1 %s %s (1\u03c3%s)", strArray[0], strArray[1], (String) configMap.get("uTimeUnits"), expand));
            stylesAL.add("regular");

            if ((Boolean) configMap.get("expandMeanFUnc")) {
                textAL.add("\nIntercalibrated Age: ");
                stylesAL.add("bold");
                if ((Boolean) configMap.get("useArithMeanF")) {
                    if ((Boolean) configMap.get("afUseStdev")) {
                        strArray1 = Round.roundMeasurement(icResults.getAMFValIntercalibratedAge_exp().getValue(),
                                icResults.getAMFValIntercalibratedAge_exp().getAbsoluteUncertainty(), 2);
                    } else {
                        strArray1 = Round.roundMeasurement(icResults.getAMFValIntercalibratedAge_SEexp().getValue(),
                                icResults.getAMFValIntercalibratedAge_SEexp().getAbsoluteUncertainty(), 2);
                    }
                } else {
                    strArray1 = Round.roundMeasurement(icResults.getWMFValIntercalibratedAge_exp().getValue(),
                            icResults.getWMFValIntercalibratedAge_exp().getAbsoluteUncertainty(), 2);
                }

                textAL.add(String.format("%s \u00b1 %s %s (1\u03c3%s)", strArray1[0], strArray1[1], (String) configMap.get("uTimeUnits"), " expanded"));
                stylesAL.add("regular");
            }

            textAL.add("\nPrimary Standard: ");
            stylesAL.add("bold");
            textAL.add((String) configMap.get("pName"));
            stylesAL.add("regular");


            textAL.add("\n\nSupplemental Intercalibration Results - Detail Report\n");
            stylesAL.add("bold-large");

            textAL.add("\nPrimary Standard ");
            stylesAL.add("bold");

            textAL.add("40");
            stylesAL.add("bold-sup");
            textAL.add("Ar*/");
            stylesAL.add("bold");
            textAL.add("39");
            stylesAL.add("bold-sup");
            textAL.add("Ar = ");
            stylesAL.add("bold");

            // pF and pFU must be Double. A missing entry throws NullPointerException on unboxing.
            strArray = Round.roundMeasurement((Double) configMap.get("pF"), (Double) configMap.get("pFU"), 2);
            textAL.add(String.format("%s \u00b1 %s (1\u03c3)\n", strArray[0], strArray[1]));
            stylesAL.add("regular");

            // N here is samplesN - 1, the same count as the factors in the detail report.
            textAL.add(String.format("Samples in mean (N = %d): ", (samplesN - 1)));
            stylesAL.add("bold");
            if (tmpI > 0) {
                for (int x = 0; x < tmpI; x++) {
                    textAL.add(((String) sSList.getStandardMap(x).get("sName")) + ", ");
                    stylesAL.add("regular");
                }
            }
            textAL.add(icResults.getSampleName());
            stylesAL.add("regular");

            if ((Boolean) configMap.get("useArithMeanF")) {
                textAL.add("\nArithmetic mean ");
                stylesAL.add("bold");

                textAL.add("40");
                stylesAL.add("bold-sup");
                textAL.add("Ar*/");
                stylesAL.add("bold");
                textAL.add("39");
                stylesAL.add("bold-sup");
                textAL.add("Ar = ");
                stylesAL.add("bold");
            } else {   /* weighted arithmetic mean  */
                textAL.add("\nInverse-variance weighted mean ");
                stylesAL.add("bold");

                textAL.add("40");
                stylesAL.add("bold-sup");
                textAL.add("Ar*/");
                stylesAL.add("bold");
                textAL.add("39");
                stylesAL.add("bold-sup");
                textAL.add("Ar = ");
                stylesAL.add("bold");
            }

            // The mean and expanded values are chosen by the same useArithMeanF / afUseStdev
            // branches used for the age above. This keeps the detail report consistent with the
            // summary.
            if ((Boolean) configMap.get("useArithMeanF")) {
                if ((Boolean) configMap.get("afUseStdev")) {
                    selectedUnc = icResults.getArithmeticMeanFValue();
                    if ((Boolean) configMap.get("expandMeanFUnc")) {
                        expandedFUnc = icResults.getArithmeticMeanFValue_exp();
                    }
                } else {
                    selectedUnc = icResults.getArithmeticMeanFValue_SE();
                    if ((Boolean) configMap.get("expandMeanFUnc")) {
                        expandedFUnc = icResults.getArithmeticMeanFValue_SEexp();
                    }
                }
            } else {   /* weighted arithmetic mean  */
                selectedUnc = icResults.getWeightedMeanFValue();
                if ((Boolean) configMap.get("expandMeanFUnc")) {
                    expandedFUnc = icResults.getWeightedMeanFValue_exp();
                }
            }

            strArray = Round.roundMeasurement(selectedUnc.getValue(), selectedUnc.getAbsoluteUncertainty(), 2);
            if ((Boolean) configMap.get("useArithMeanF")) {
                if ((Boolean) configMap.get("afUseStdev")) {
                    textAL.add(String.format("%s \u00b1 %s (1\u03c3%s)\n", strArray[0], strArray[1], expand));
                } else {
                    // The standard-error variant is labelled with the division by root N. The
                    // other two variants use a plain 1 sigma label.
                    textAL.add(String.format("%s \u00b1 %s (1\u03c3/\u221aN\u0305%s)\n", strArray[0], strArray[1], expand));
                }
            } else {
                textAL.add(String.format("%s \u00b1 %s (1\u03c3%s)\n", strArray[0], strArray[1], expand));
            }
            stylesAL.add("regular");

            textAL.add("MSWD = ");
            stylesAL.add("bold");

            if ((Boolean) configMap.get("useArithMeanF")) {
                if ((Boolean) configMap.get("afUseStdev")) {
                    mswdUnc = icResults.getArithmeticMeanFMSWD();
                } else {    /*  arithmetic mean, Standard error.  */
                    mswdUnc = icResults.getArithmeticMeanFMSWD_SE();
                }
            } else {   /* weighted arithmetic mean  */
                mswdUnc = icResults.getWeightedMeanFMSWD();
            }

            // The printed uncertainty is twice the stored absolute uncertainty, matching the
            // 2*sqrt[2/(N - 1)] label. The same doubled value sets the threshold tested below.
            strArray = Round.roundMeasurement(mswdUnc.getValue(), 2 * mswdUnc.getAbsoluteUncertainty(), 2);
            textAL.add(String.format("%s (2*sqrt[2/(N - 1)] = %s)\n", strArray[0], strArray[1]));
            stylesAL.add("regular");

            textAL.add("R");
            stylesAL.add("bold");
            textAL.add("P");
            stylesAL.add("bold-sub");
            textAL.add("S");
            stylesAL.add("bold-sup");
            textAL.add(" = ");
            stylesAL.add("bold");
            if ((Boolean) configMap.get("useArithMeanF")) {
                if ((Boolean) configMap.get("afUseStdev")) {
                    selectedUnc = icResults.getArithmeticMeanRValue();
                    if ((Boolean) configMap.get("expandMeanFUnc")) {
                        expandedRUnc = icResults.getArithmeticMeanRValue_exp();
                    }
                } else {
                    selectedUnc = icResults.getArithmeticMeanRValue_SE();
                    if ((Boolean) configMap.get("expandMeanFUnc")) {
                        expandedRUnc = icResults.getArithmeticMeanRValue_SEexp();
                    }
                }
            } else {  /*  Weighted arithmetic mean  */
                selectedUnc = icResults.getWeightedMeanRValue();
                if ((Boolean) configMap.get("expandMeanFUnc")) {
                    expandedRUnc = icResults.getWeightedMeanRValue_exp();
                }
            }
            // The mean R is printed with the same expansion suffix as the unexpanded mean above
            // it.
            strArray = Round.roundMeasurement(selectedUnc.getValue(), selectedUnc.getAbsoluteUncertainty(), 2);
            textAL.add(String.format("%s \u00b1 %s (1\u03c3%s)\n", strArray[0], strArray[1], expand));
            stylesAL.add("regular");

            // MSWD is flagged only when it is strictly greater than 1 + 2 times its uncertainty.
            // For example, an uncertainty of 0.5 gives a threshold of 2.0, so 2.0 itself is not
            // flagged. Double.compare orders NaN above every value, so a NaN MSWD also takes this
            // branch.
            if (Double.compare(mswdUnc.getValue(), 1.0 + 2.0 * mswdUnc.getAbsoluteUncertainty()) > 0) {
                if ((Boolean) configMap.get("expandMeanFUnc")) {
                    // arithmetic mean
                    if ((Boolean) configMap.get("useArithMeanF")) {
                        textAL.add("\nError Expanded Results:\nArithmetic mean ");
                        stylesAL.add("bold");

                        textAL.add("40");
                        stylesAL.add("bold-sup");
                        textAL.add("Ar*/");
                        stylesAL.add("bold");
                        textAL.add("39");
                        stylesAL.add("bold-sup");
                        textAL.add("Ar = ");
                        stylesAL.add("bold");
                    } else {   /* weighted arithmetic mean  */
                        textAL.add("\nError Expanded Results:\nInverse-variance weighted mean ");
                        stylesAL.add("bold");

                        textAL.add("40");
                        stylesAL.add("bold-sup");
                        textAL.add("Ar*/");
                        stylesAL.add("bold");
                        textAL.add("39");
                        stylesAL.add("bold-sup");
                        textAL.add("Ar = ");
                        stylesAL.add("bold");
                    }

                    // expandedFUnc and expandedRUnc hold real results here, because this branch
                    // requires expandMeanFUnc.
                    strArray2 = Round.roundMeasurement(expandedFUnc.getValue(), expandedFUnc.getAbsoluteUncertainty(), 2);
                    if ((Boolean) configMap.get("useArithMeanF")) {
                        if ((Boolean) configMap.get("afUseStdev")) {
                            textAL.add(String.format("%s \u00b1 %s (1\u03c3%s)\n", strArray2[0], strArray2[1], " expanded"));
                        } else {
                            textAL.add(String.format("%s \u00b1 %s (1\u03c3/\u221aN\u0305%s)\n", strArray2[0], strArray2[1], " expanded"));
                        }
                    } else {
                        textAL.add(String.format("%s \u00b1 %s (1\u03c3%s)\n", strArray2[0], strArray2[1], " expanded"));
                    }
                    stylesAL.add("regular");

                    textAL.add("R");
                    stylesAL.add("bold");
                    textAL.add("P");
                    stylesAL.add("bold-sub");
                    textAL.add("S");
                    stylesAL.add("bold-sup");
                    textAL.add(" = ");
                    stylesAL.add("bold");

                    strArray = Round.roundMeasurement(expandedRUnc.getValue(), expandedRUnc.getAbsoluteUncertainty(), 2);
                    textAL.add(String.format("%s \u00b1 %s (1\u03c3%s)\n", strArray[0], strArray[1], " expanded"));
                    stylesAL.add("regular");

                } else {
                    // Without expansion, a high MSWD produces only a warning, and no expanded
                    // values are printed.
                    textAL.add("\nWarning: ");
                    stylesAL.add("bold");
                    textAL.add("MSWD > 1 + 2*sqrt([2/(N-1)])\nConsider expanding the uncertainty in the mean ");
                    stylesAL.add("regular");
                    textAL.add("40");
                    stylesAL.add("reg-sup");
                    textAL.add("Ar*/");
                    stylesAL.add("regular");
                    textAL.add("39");
                    stylesAL.add("reg-sup");
                    textAL.add("Ar ratio.\n");
                    stylesAL.add("regular");
                }
            }
        }
         // Both arrays have the same length only if every add above was paired.
         String[] textArr = textAL.toArray(new String[textAL.size()]);
        String[] stylesArr = stylesAL.toArray(new String[stylesAL.size()]);
       try {
            for (int x = 0; x < textArr.length; x++) {
                // Each run is inserted at the current end of the document with the style paired to
                // it by index. A style name not registered in initDocumentStyles makes getStyle
                // return null for that run.
                doc.insertString(doc.getLength(), textArr[x], doc.getStyle(stylesArr[x]));
            }
        } catch (BadLocationException ble) {
            ble.printStackTrace();
        }
    }
}
