/*
 * Drives the intercalibration dialog the way a user would, through its own private controls, which
 * are reached by field name through the Ui helper, with all Swing work done on the event thread.
 * Each test gets a fresh dialog over a library built from four classpath files and over a cleared
 * preferences node, and the dialog is disposed afterwards. Tests type into fields, press buttons
 * and pick list items, then read back the change-log map, the results pane, the
 * IntercalibrationResults object or the exported files. execute is the one place that waits for a
 * calculation to finish.
 */
package edu.asu.sese.g18l.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.asu.sese.g18l.ArAR;
import edu.asu.sese.g18l.bin.ChangeLog;
import edu.asu.sese.g18l.bin.IntercalibrationResults;
import edu.asu.sese.g18l.bin.JDFLibrary;
import edu.asu.sese.g18l.calc.AEP;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Multiple Intercalibration Tool, worked through its own controls and handlers.
 */
public class IntercalibrationToolTest {
    /**
     * LAR and LB are the constants of the Min et al. (2000) entry the tests select; L, their sum,
     * appears in the expected ages.
     */
    private static final double LAR = 0.580e-4, LB = 4.884e-4, L = LAR + LB;
    /**
     * Captures the printed age and 1SD; the character class allows signs, digits, decimal points
     * and exponents.
     */
    private static final Pattern AGE = Pattern.compile("Intercalibrated Age: ([-0-9.E]+) \u00b1 ([-0-9.E]+)");

    private JFrame owner;
    private IntercalibrationTool tool;
    private Preferences prefs;

    /**
     * Reads a private field of the tool; T is fixed by the caller's declared type or explicit type
     * argument.
     */
    private <T> T field(final String name) throws Exception {
        return Ui.field(tool, name);
    }

    /**
     * The dialog's change log, viewed as a map of setting names to values.
     */
    private Map<String, Object> log() throws Exception {
        return this.<ChangeLog.IntercalibrationLog>field("icLog").getMap();
    }

    private void type(final String name, final String text) throws Exception {
        Ui.type(field(name), text);
    }

    private void click(final String name) throws Exception {
        Ui.click(field(name));
    }

    private void select(final String name, final Object item) throws Exception {
        Ui.select(field(name), item);
    }

    /** Presses Execute, waits for the results pane, and returns the unrounded {age, 1SD}. */
    private double[] execute() throws Exception {
        // The pane is emptied first so that text from an earlier run cannot match before the new
        // results arrive.
        final JTextPane results = field("results");
        Ui.on(() -> {
            results.setText("");
            return null;
        });
        click("execute");
        // Polls every 50 ms, up to 600 times, which is about 30 s, before failing.
        for (int i = 0; i < 600; i++) {
            final String text = Ui.on(() -> results.getDocument().getText(0, results.getDocument().getLength()));
            final Matcher m = AGE.matcher(text);
            if (m.find()) {
                final IntercalibrationResults r = field("icResults");
                // The printed age must agree with the stored one to 0.1; the stored, unrounded
                // values are what is returned.
                assertEquals(Double.parseDouble(m.group(1)), r.getIntercalibratedAge(), 0.1);
                return new double[] {r.getIntercalibratedAge(), r.getIntercalibratedAgeUncertainty()};
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no results");
    }

    private String resultsText() throws Exception {
        final JTextPane results = field("results");
        return Ui.on(() -> results.getDocument().getText(0, results.getDocument().getLength()));
    }

    @Before
    public void build() throws Exception {
        // A test-only node, cleared so that no saved option carries over from one test to the
        // next.
        prefs = Preferences.userRoot().node("arar-intercalibration-test");
        prefs.clear();
        final JDFLibrary lib = new JDFLibrary();
        for (final String[] f : new String[][] {{ArAR.KDC_LIB, "arLib_K_dc.txt"}, {ArAR.KIA_LIB, "arLib_K_ia.txt"},
                {ArAR.MON_LIB, "arLib_M_ma.txt"}, {ArAR.MON_K_LIB, "arLib_M_Kappa.txt"}}) {
            lib.load(f[0], new File(ArAR.class.getClassLoader().getResource("lib/" + f[1]).toURI()).getPath());
        }
        // The dialog is built on the event thread, and syncControls brings its controls and log in
        // line with the preferences before any test acts.
        tool = Ui.on(() -> {
            owner = new JFrame();
            owner.setBounds(0, 0, 1000, 800);
            final IntercalibrationTool t = new IntercalibrationTool(owner, prefs, lib);
            t.syncControls();
            return t;
        });
    }

    @After
    public void dispose() throws Exception {
        // Both windows are disposed on the event thread.
        Ui.on(() -> {
            tool.dispose();
            owner.dispose();
            return null;
        });
    }

    /** Min et al. (2000) constants, the FCs kappa, primary F 10, unknown F 20. */
    private void fillKappaPrimaryAndUnknown() throws Exception {
        select("kdcRefSelect", "Min et al. (2000)");
        type("primeKappaEd", "0.0016418");
        type("primeKappaUncEd", "0.0000045");
        type("primeFEd", "10");
        type("primeFUncEd", "0.01");
        type("sampNameEd", "Sample X");
        type("sampFEd", "20");
        type("sampFUncEd", "0.02");
    }

    private void appendSecondary(final String name, final String f, final String fU) throws Exception {
        type("secondNameEd", name);
        type("secondFEd", f);
        type("secondFUncEd", fU);
        click("secondAppend");
    }

    @Test
    public void kappaPrimaryWithFRatiosGivesTheIntercalibratedAgeAnalyticallyAndByMonteCarlo() throws Exception {
        fillKappaPrimaryAndUnknown();
        appendSecondary("S1", "15", "0.015");
        assertTrue(this.<AbstractButton>field("execute").isEnabled());

        final double[] aep = execute();
        // F 20 over the primary's F 10 gives a ratio of 2: 9.4207 · 0.0016418 · 2 ≈ 0.030934,
        // ln(1.030934) ≈ 0.030466, and divided by L that is about 55.76 Ma.
        assertEquals(Math.log(L / LAR * 0.0016418 * 2 + 1) / L, aep[0], 0.01);
        assertTrue(resultsText().contains("Sample Name: Sample X"));

        // The same inputs by Monte Carlo with 20000 draws must reproduce the age to 0.01 and the
        // 1SD to within 5%.
        click("monteCarloErrProp");
        type("mcSynthPopSize", "20000");
        final double[] mcep = execute();
        assertEquals(aep[0], mcep[0], 0.01);
        assertEquals(aep[1], mcep[1], 0.05 * aep[1]);
    }

    @Test
    public void typedTotalDecayConstantReachesTheLog() throws Exception {
        // With the calculated-constant option switched on, the typed total constant and its 1SD go
        // straight into the log.
        click("kdcUseCalced");
        type("lEd", "5.5");
        type("lUEd", "0.05");
        assertEquals(5.5, (Double) log().get("l"), 0);
        assertEquals(0.05, (Double) log().get("lU"), 0);
    }

    @Test
    public void optionsRestoredFromThePreferencesAreLogged() throws Exception {
        // The preferences are written after the dialog exists, so syncControls is called again to
        // read them in.
        prefs.putBoolean(ArAR.IPEU, true);
        prefs.putBoolean(ArAR.IAEP, false);
        prefs.putInt(ArAR.ISPS, 1000);
        prefs.putBoolean(ArAR.IEMF, false);
        Ui.on(() -> {
            tool.syncControls();
            return null;
        });
        assertEquals(true, log().get("propKdcUncerts"));
        assertEquals(true, log().get("MCEprop"));
        assertEquals(1000, log().get("MCsynthPopSize"));
        assertEquals(false, log().get("expandMeanFUnc"));
    }

    @Test
    public void clickingTheSelectedFormOfRKeepsTheSecondaries() throws Exception {
        appendSecondary("S1", "15", "0.015");
        appendSecondary("S2", "17", "0.017");
        // Clicking the form of R that is already selected leaves the two appended secondaries in
        // the log.
        click("algR4039");
        assertEquals(2, log().get("nSecStnds"));
        // A real change of form still swaps in the other form's (empty) list, and back.
        click("algRExpLTm1");
        // Each form of R keeps its own list, and the other form's list is still empty.
        assertEquals(0, log().get("nSecStnds"));
        click("algR4039");
        assertEquals(2, log().get("nSecStnds"));
    }

    @Test
    public void meanFIsOfferedOnlyWithAKappaPrimary() throws Exception {
        fillKappaPrimaryAndUnknown();
        appendSecondary("S1", "15", "0.015");
        // The mean-F option shows and logs only while the primary is given by kappa; switching the
        // primary to exp(λt)-1 hides it and logs false.
        click("meanFVal");
        assertTrue(this.<AbstractButton>field("meanFVal").isVisible());
        assertEquals(true, log().get("intercalWithMeanFVal"));

        click("algPrimaryExpLTm1");
        assertFalse(this.<AbstractButton>field("meanFVal").isVisible());
        assertEquals(false, log().get("intercalWithMeanFVal"));
    }

    @Test
    public void meanFUncertaintiesAreExpandedOnlyPastTheMswdThreshold() throws Exception {
        fillKappaPrimaryAndUnknown();
        // The unknown's F counts in the mean too.
        type("sampFEd", "15");
        type("sampFUncEd", "0.015");
        appendSecondary("S1", "15", "0.015");
        appendSecondary("S2", "15.001", "0.015");
        appendSecondary("S3", "14.999", "0.015");
        // MSWD expansion starts switched on; four nearly equal F values keep the MSWD below the
        // threshold, so the expanded and plain uncertainties are equal.
        click("meanFVal");
        assertTrue(this.<AbstractButton>field("mswdExpand").isSelected());
        execute();
        IntercalibrationResults r = field("icResults");
        assertEquals(r.getAMFValIntercalibratedAge().getAbsoluteUncertainty(),
                r.getAMFValIntercalibratedAge_exp().getAbsoluteUncertainty(), 0);

        // A secondary that disagrees lifts the MSWD past 1 + 2 sqrt(2/(N - 1)).
        appendSecondary("S4", "16", "0.015");
        // With S4 there are N = 5 values, so the threshold is 1 + 2√(2/4) ≈ 2.414.
        execute();
        r = field("icResults");
        final double mswd = r.getArithmeticMeanFMSWD().getValue();
        assertTrue(mswd > 1 + 2 * Math.sqrt(2.0 / 4));
        // Past the threshold, the expanded 1SD is √MSWD times the plain one.
        assertEquals(Math.sqrt(mswd) * r.getArithmeticMeanFValue().getAbsoluteUncertainty(),
                r.getArithmeticMeanFValue_exp().getAbsoluteUncertainty(), 1e-12);
    }

    @Test
    public void kappaCalculatedFromTheAgeFollowsThePropagationSwitch() throws Exception {
        select("kdcRefSelect", "Renne et al. (2011)");
        // Switches the primary's kappa to be calculated from the typed age.
        click("primeKappaSource");
        type("primeDateEd", "28.294");
        type("primeDateUncEd", "0.036");
        final double lar = 0.5757e-4, larU = 0.0016e-4, lb = 4.9548e-4, lbU = 0.0134e-4;
        // With external uncertainties off, the constants' 1SDs count as zero.
        final double alone = AEP.ical_kappa_from_t(lar, 0, lb, 0, lar + lb, 0, 28.294, 0.036);
        assertEquals(alone, (Double) log().get("pKappaU"), 1e-15);
        // Switching the option on adds the two constants' 1SDs and, for the total constant, their
        // quadrature sum; switching it off again restores the first value.
        click("propExtUncerts");
        assertEquals(AEP.ical_kappa_from_t(lar, larU, lb, lbU, lar + lb, Math.hypot(larU, lbU), 28.294, 0.036),
                (Double) log().get("pKappaU"), 1e-15);
        click("propExtUncerts");
        assertEquals(alone, (Double) log().get("pKappaU"), 1e-15);
    }

    @Test
    public void aTypedSecondaryDropsTheLibraryEntrysSource() throws Exception {
        select("secondSelect", "FCs");
        select("secondRefSelect", "Renne et al. (1998)");
        // Picking FCs with that reference loads its age, 28.02, into the secondary log.
        assertEquals(28.02, (Double) this.<Map<String, Object>>field("icSecLog").get("st"), 0);
        // Clearing the selection and then typing a standard appends it as Custom, with a stored
        // age of 0.
        select("secondSelect", "Clear");
        appendSecondary("TCR", "15", "0.015");
        final Map<String, Object> appended = ((ChangeLog.IntercalibrationLog.SecondaryStandardsLog) log().get("sStndList"))
                .getStandardMap(0);
        assertEquals("TCR", appended.get("sName"));
        assertEquals("Custom", appended.get("sSource"));
        assertEquals(0.0, (Double) appended.get("st"), 0);
    }

    @Test
    public void withoutSecondariesTheUnknownIsNamed() throws Exception {
        fillKappaPrimaryAndUnknown();
        execute();
        // With no secondaries, the unknown is listed as Standard 1.
        assertTrue(resultsText().contains("Standard 1: Sample X"));
    }

    @Test
    public void exportedLogCarriesTheUncertaintyOfExpLambdaTMinusOne() throws Exception {
        // Both the primary and R are given in the exp(λt)-1 form.
        click("algPrimaryExpLTm1");
        click("algRExpLTm1");
        select("kdcRefSelect", "Min et al. (2000)");
        type("primeDateEd", "28.201");
        type("primeDateUncEd", "0.046");
        type("sampNameEd", "Sample Y");
        type("sampDateEd", "100");
        type("sampDateUncEd", "0.1");
        execute();

        final File dir = Files.createTempDirectory("ical").toFile();
        // The export asks for a folder; the chooser is answered as a user would.
        final Ui.Answer answer = Ui.when(JFileChooser.class, c -> {
            c.setSelectedFile(dir);
            c.approveSelection();
        });
        click("export");
        answer.join();

        final File[] written = dir.listFiles();
        // Two files are written: the one named Summary and the full log, which is the one read
        // here.
        assertEquals(2, written.length);
        String full = null;
        for (final File f : written) {
            if (!f.getName().contains("Summary")) {
                full = new String(Files.readAllBytes(f.toPath()));
            }
        }
        // Captures the third and fourth tab-separated fields of the Stnd 0 row: exp(λt)-1 and its
        // 1SD.
        final Matcher m = Pattern.compile("Stnd 0\\t[^\\t]*\\t([-0-9.]+)\\t([-0-9.]+)").matcher(full);
        assertTrue(full, m.find());
        // Equals L up to floating-point rounding.
        final double lambda = L * 1e4 * 1e-4;
        // λ·28.201 ≈ 0.015409, so exp(λt)-1 ≈ 0.015528; its 1SD is the derivative λe^{λt} times
        // 0.046, about 2.55e-5.
        assertEquals(Math.exp(lambda * 28.201) - 1, Double.parseDouble(m.group(1)), 1e-9);
        assertEquals(lambda * Math.exp(lambda * 28.201) * 0.046, Double.parseDouble(m.group(2)), 1e-8);
    }
}
