/*
 * Drives the main window through its own private fields and handlers, checking datasets, the data
 * window, the calculation options, Execute, Preview and Export. Before each test, the package
 * preferences are cleared and a fresh temporary home directory is made, with a Library folder
 * holding four files copied from the classpath. The home and work directories are then pointed at
 * it, both delimiters are set to a comma, and the window is built; it is disposed after each test.
 * Dialogs that an action opens are answered by handlers registered with Ui.when before the action
 * and awaited with join after it. Expected ages come from the two closed-form helpers.
 */
package edu.asu.sese.g18l.ui;

import static edu.asu.sese.g18l.ui.Ui.click;
import static edu.asu.sese.g18l.ui.Ui.on;
import static edu.asu.sese.g18l.ui.Ui.run;
import static edu.asu.sese.g18l.ui.Ui.select;
import static edu.asu.sese.g18l.ui.Ui.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.asu.sese.g18l.ArAR;
import edu.asu.sese.g18l.bin.ChangeLog;
import edu.asu.sese.g18l.bin.DPComboBoxModel;
import edu.asu.sese.g18l.bin.DataPod;
import edu.asu.sese.g18l.bin.JDFTableModel;
import edu.asu.sese.g18l.data.JDataFrame;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.data.xy.XYIntervalSeriesCollection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window's datasets, data window, Calculation Options, Execute, Preview and Export,
 * worked through its own controls and handlers.
 */
public class MainUITest {
    private Preferences prefs;
    private File home;
    private MainUI main;

    @Before
    public void build() throws Exception {
        // The same preferences node the application reads, cleared so that a setting changed by
        // one test cannot carry into the next.
        prefs = Preferences.userNodeForPackage(ArAR.class);
        prefs.clear();
        home = Files.createTempDirectory("arar").toFile();
        new File(home, "Library").mkdir();
        // These four library files feed the reference selectors, so that picks such as "Min et al.
        // (2000)" below have entries with values.
        for (final String f : new String[] {"arLib_K_dc.txt", "arLib_K_ia.txt", "arLib_M_ma.txt", "arLib_M_Kappa.txt"}) {
            Files.copy(ArAR.class.getClassLoader().getResourceAsStream("lib/" + f), new File(home, "Library/" + f).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        prefs.put(ArAR.HDIR, home.getPath());
        prefs.put(ArAR.WDIR, home.getPath());
        // Both delimiters are commas to match the CSV text written by the helpers and read back by
        // JDataFrame.
        prefs.put(ArAR.IDEL, ",");
        prefs.put(ArAR.EDEL, ",");
        main = on(MainUI::new);
    }

    @After
    public void dispose() throws Exception {
        run(v -> main.dispose());
    }

    /**
     * The result type is inferred at each call site, so a wrong T only fails, with a
     * ClassCastException, where the value is used.
     */
    private <T> T field(final String name) throws Exception {
        return Ui.field(main, name);
    }

    private DataPod dataset() throws Exception {
        // Null when no dataset is selected, which the remove and unreadable-file tests rely on.
        return (DataPod) this.<DPComboBoxModel<DataPod>>field("datasetModel").getSelectedItem();
    }

    private JDFTableModel window() throws Exception {
        return field("dataWindowModel");
    }

    private Map<String, Object> log() throws Exception {
        // The map of the calculation options being edited now, keyed by names such as "Lo",
        // "nKdcRef" or "MCsynthPopSize".
        return this.<ChangeLog.MainLog>field("activeLog").getMap();
    }

    private File write(final String name, final String text) throws Exception {
        final File f = new File(home, name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    /** A CSV with a text Sample ID column, dates, 1SD, a monitor age and 1SD, and a comment. */
    private void importSamples() throws Exception {
        // Row B carries 28.02 ± 0.28, the same as its monitor, and is left unticked in most tests
        // as a row that must not change.
        final File f = write("samples.csv", "Sample ID,Age (Ma),1SD (Ma),Mon (Ma),1SD Mon (Ma),Comment\n"
                + "A,100.00,1.00,28.02,0.28,first\nB,28.02,0.28,28.02,0.28,second\nC,1000.0,10.0,28.02,0.28,third\n");
        run(v -> main.importDataset(f));
    }

    /**
     * View column 1 of the data window holds each row's tick, and the dataset's own columns start
     * at view column 2.
     */
    private void tick(final int... rows) throws Exception {
        for (final int r : rows) {
            run(v -> window().setValueAt(true, r, 1));
        }
    }

    private double value(final int row, final int viewCol) throws Exception {
        return (Double) on(() -> window().getValueAt(row, viewCol));
    }

    /** Presses Execute and waits for the recalculation to finish. */
    private void execute() throws Exception {
        // Asserting that Execute is enabled first makes a test fail at once instead of polling a
        // button that cannot start.
        final ExecuteButton execute = field("execute");
        assertTrue(execute.isEnabled());
        click(execute);
        // Polls for at most 400 × 25 ms, about ten seconds, while the button reports that a run is
        // in progress.
        for (int i = 0; i < 400 && on(execute::getExecutionStatus); i++) {
            Thread.sleep(25);
        }
        // One last empty round-trip through Ui.run before the caller reads the results.
        run(v -> { });
    }

    /**
     * The new K-Ar age from the old one: ln(K40o/K40 · (laro/lo) · (l/lar) · (e^(lo·to) − 1) + 1)
     * / l. With equal constants and abundances it gives back to, since ln(e^(l·to)) / l = to.
     */
    private static double kArAge(final double to, final double lo, final double l, final double laro, final double lar,
            final double k40o, final double k40) {
        return Math.log(k40o / k40 * (laro / lo) * (l / lar) * (Math.exp(lo * to) - 1) + 1) / l;
    }

    /**
     * The new Ar-Ar age rescaled by the monitor term (e^(l·m) − 1) / (e^(lo·mo) − 1). With lo = l
     * and mo = m it gives back to.
     */
    private static double arArAge(final double to, final double lo, final double l, final double mo, final double m) {
        return Math.log((Math.exp(l * m) - 1) / (Math.exp(lo * mo) - 1) * (Math.exp(lo * to) - 1) + 1) / l;
    }

    // ---------------------------------------------------------------------------------- datasets

    @Test
    public void newDatasetIsEditedAndSaved() throws Exception {
        final Ui.Answer editor = Ui.when(JDFEditor.class, e -> {
            final JDFTableModel m = Ui.field(e, "dataWindowModel");
            // Editor column 1 is the first data column, which the main window shows at view column
            // 2, hence 42.0 at value(0, 2).
            m.setValueAt(42.0, 0, 1);
            ((JButton) Ui.field(e, "save")).doClick();
        });
        run(v -> main.createDataset(3, 2));
        editor.join();
        assertEquals("Blank Dataset", dataset().toString());
        assertArrayEquals(new int[] {3, 2, 2, 0}, dataset().getData().getSize());
        assertEquals(42.0, value(0, 2), 0);
        // Two data columns plus the two leading columns of the data window.
        assertEquals(4, window().getColumnCount());
    }

    /**
     * With LEND off, only the size dialog appears; its first spinner gives the row count, 4.
     */
    @Test
    public void newDatasetAsksForItsSizeAndSkipsTheEditorWhenSetSo() throws Exception {
        prefs.putBoolean(ArAR.LEND, false);
        final Ui.Answer size = Ui.when(JOptionPane.class, p -> {
            final List<javax.swing.JSpinner> spinners = Arrays.asList(Ui.find(p, javax.swing.JSpinner.class));
            spinners.get(0).setValue(4);
            p.setValue(JOptionPane.OK_OPTION);
        });
        click(field("newDataset"));
        size.join();
        assertArrayEquals(new int[] {4, 2, 2, 0}, dataset().getData().getSize());
    }

    @Test
    public void importedFileBecomesANamedDatasetAndTheWorkDirectoryFollows() throws Exception {
        // With SADI on, both imported rows arrive ticked, as the N=2 on Execute shows.
        prefs.putBoolean(ArAR.SADI, true);
        final File sub = new File(home, "in");
        sub.mkdir();
        final File f = new File(sub, "run1.csv");
        Files.write(f.toPath(), "Sample ID,Age (Ma),1SD (Ma)\nA,100.00,1.00\nB,28.02,0.28\n".getBytes("UTF-8"));
        final Ui.Answer chooser = Ui.when(JFileChooser.class, c -> {
            c.setSelectedFile(f);
            c.approveSelection();
        });
        click(field("importDataset"));
        chooser.join();

        assertEquals("run1", dataset().toString());
        assertEquals(2, window().getRowCount());
        assertEquals(100.0, value(0, 2), 0);
        // The work directory moves to the folder of the imported file, not to home.
        assertEquals(sub.getPath(), prefs.get(ArAR.WDIR, null));
        assertEquals(2, dataset().getMetaData().getNumberSelected());
        assertTrue(this.<ExecuteButton>field("execute").getText().contains("N=2"));

        // A file name with no extension is kept whole.
        final File plain = write("run2", "Sample ID,Age (Ma),1SD (Ma)\nA,100.00,1.00\n");
        run(v -> main.importDataset(plain));
        assertEquals("run2", dataset().toString());

        // The chooser also opens with no parent window.
        final Ui.Answer unparented = Ui.when(JFileChooser.class, JFileChooser::cancelSelection);
        // A cancelled chooser returns CANCEL_OPTION even with no parent window.
        assertEquals(JFileChooser.CANCEL_OPTION, (int) on(() -> new FileBrowser().showOpenDialog(null)));
        unparented.join();
    }

    @Test
    public void unreadableFileGivesAMessageAndNoDataset() throws Exception {
        // The last row lacks its last field, which the reader does not take.
        final File bad = write("ragged.csv", "Sample ID,Age (Ma),1SD (Ma)\nA,100.00,1.00\nB,28.02\n");
        final Ui.Answer message = Ui.when(JOptionPane.class, p -> {
            assertTrue(String.valueOf(p.getMessage()).startsWith("Could not read a dataset from " + bad.getPath()));
            p.setValue(JOptionPane.OK_OPTION);
        });
        run(v -> main.importDataset(bad));
        message.join();
        // A failed read adds no dataset and leaves the work directory where it was.
        assertNull(dataset());
        assertEquals(home.getPath(), prefs.get(ArAR.WDIR, null));
    }

    @Test
    public void editAddsARowRenamesAColumnAndKeepsTheDateColumnValid() throws Exception {
        importSamples();
        tick(2);
        final Ui.Answer editor = Ui.when(JDFEditor.class, e -> {
            ((JButton) Ui.field(e, "addRows")).doClick();
            // The rename in the editor acts on activeColumn; 1 is the first data column, "Age
            // (Ma)", so the date column setting must follow the new name.
            final Field active = JDFEditor.class.getDeclaredField("activeColumn");
            active.setAccessible(true);
            active.setInt(e, 1);
            final JTextField name = Ui.field(e, "colNameEd");
            name.setText("Date (Ma)");
            // postActionEvent fires the field's action listeners as Enter would, which applies the
            // rename.
            name.postActionEvent();
            ((JButton) Ui.field(e, "save")).doClick();
        });
        click(field("editDataset"));
        editor.join();

        final DataPod dp = dataset();
        assertEquals("samples", dp.toString());
        assertEquals(4, dp.getData().getSize()[0]);
        assertEquals("Date (Ma)", dp.getData().getColumnNames().get(0));
        assertEquals("Date (Ma)", dp.getMetaData().getDateColumn());
        assertEquals("Date (Ma)", this.<JComboBox<String>>field("dateColSelect").getSelectedItem());
        // The row was added at the end, so the tick stays on row 2.
        assertArrayEquals(new boolean[] {false, false, true, false}, dp.getMetaData().getSelection());
        assertEquals(1, dp.getMetaData().getNumberSelected());
        assertEquals(1, this.<DPComboBoxModel<DataPod>>field("datasetModel").getSize());
    }

    @Test
    public void cancelledEditChangesNothing() throws Exception {
        importSamples();
        final Ui.Answer editor = Ui.when(JDFEditor.class, e -> {
            ((JButton) Ui.field(e, "addRows")).doClick();
            ((JButton) Ui.field(e, "cancel")).doClick();
        });
        click(field("editDataset"));
        editor.join();
        // The row added in the editor is dropped on cancel, so there are still three rows and
        // nothing is marked as changed.
        assertEquals(3, dataset().getData().getSize()[0]);
        assertFalse(MainUI.isChanged(dataset()));
    }

    @Test
    public void renameRevertAndRemove() throws Exception {
        importSamples();
        final Ui.Answer rename = Ui.when(JOptionPane.class, p -> {
            // The typed answer of the input dialog becomes the dataset's name.
            p.setInputValue("Basalts");
            p.setValue(JOptionPane.OK_OPTION);
        });
        click(field("renameDataset"));
        rename.join();
        assertEquals("Basalts", dataset().toString());

        // Revert of the highlighted cells: row 1's date only.
        run(v -> {
            window().setValueAt(1.0, 0, 2);
            window().setValueAt(2.0, 1, 2);
            window().setValueAt(3.0, 1, 3);
            final JTable table = Ui.field(main, "dataWindow");
            // Only cell (1, 2) is selected, so revert restores row 1's date to 28.02 and leaves
            // 1.0 and 3.0 as they are.
            table.changeSelection(1, 2, false, false);
        });
        click(field("revertDataset"));
        assertEquals(1.0, value(0, 2), 0);
        assertEquals(28.02, value(1, 2), 0);
        assertEquals(3.0, value(1, 3), 0);

        run(v -> this.<JTable>field("dataWindow").clearSelection());
        // With no selection, revert restores every cell: 100.0 and 0.28 come back.
        click(field("revertDataset"));
        assertEquals(100.0, value(0, 2), 0);
        assertEquals(0.28, value(1, 3), 0);

        // Removing a changed dataset that was not exported asks first.
        run(v -> window().setValueAt(5.0, 0, 2));
        // NO keeps the changed dataset; the second removal, answered YES, drops it and empties the
        // window.
        final Ui.Answer keep = Ui.when(JOptionPane.class, p -> p.setValue(JOptionPane.NO_OPTION));
        click(field("removeDataset"));
        keep.join();
        assertNotNull(dataset());
        final Ui.Answer discard = Ui.when(JOptionPane.class, p -> p.setValue(JOptionPane.YES_OPTION));
        click(field("removeDataset"));
        discard.join();
        assertNull(dataset());
        assertEquals(0, window().getRowCount());
    }

    @Test
    public void tickedRowsAndChosenColumnsDriveExecute() throws Exception {
        importSamples();
        final ExecuteButton execute = field("execute");
        // With no ticked row, Execute stays disabled; ticking rows 0 and 2 enables it and shows
        // N=2.
        assertFalse(execute.isEnabled());
        tick(0, 2);
        assertTrue(execute.getText().contains("N=2"));
        assertTrue(execute.isEnabled());
        run(v -> window().setValueAt(false, 0, 1));
        run(v -> window().setValueAt(false, 2, 1));
        assertFalse(execute.isEnabled());

        // The first four entries of the uncertainty list are the numeric columns in file order;
        // the text columns Sample ID and Comment are not among them.
        assertEquals(Arrays.asList("Age (Ma)", "1SD (Ma)", "Mon (Ma)", "1SD Mon (Ma)"),
                Arrays.asList(this.<JComboBox<String>>field("uncertColSelect").getModel().getElementAt(0),
                        this.<JComboBox<String>>field("uncertColSelect").getModel().getElementAt(1),
                        this.<JComboBox<String>>field("uncertColSelect").getModel().getElementAt(2),
                        this.<JComboBox<String>>field("uncertColSelect").getModel().getElementAt(3)));
        select(field("dateColSelect"), "Mon (Ma)");
        select(field("uncertColSelect"), "1SD Mon (Ma)");
        // The chosen date and uncertainty columns are written into the dataset's metadata.
        assertEquals("Mon (Ma)", dataset().getMetaData().getDateColumn());
        assertEquals("1SD Mon (Ma)", dataset().getMetaData().getUncertColumn());
    }

    @Test
    public void exportWritesTheDatasetWithAndWithoutItsChangeLog() throws Exception {
        importSamples();
        final File out = new File(home, "out.csv");
        final Ui.Answer chooser = Ui.when(JFileChooser.class, c -> {
            c.setSelectedFile(out);
            c.approveSelection();
        });
        click(field("exportDataset"));
        chooser.join();
        // Exporting marks the dataset as exported, which a later removal checks before asking.
        assertTrue(dataset().alreadyExported());
        JDataFrame back = new JDataFrame(out.getPath(), ",");
        assertArrayEquals(new int[] {3, 5, 4, 1}, back.getSize());

        // A K-Ar run on row 0, then the export with the change log appended.
        select(field("kdcRefSelect", 0), "Steiger and Jager (1977)");
        select(field("kdcRefSelect", 1), "Renne et al. (2011)");
        tick(0);
        execute();
        // With ACLE on, the export gets one extra column per change-log property.
        prefs.putBoolean(ArAR.ACLE, true);
        final File logged = new File(home, "logged.csv");
        run(v -> main.exportSelectedDataset(logged));
        back = new JDataFrame(logged.getPath(), ",");
        final String[] props = new ChangeLog(ChangeLog.MAIN_LOG).propertiesToStringArray();
        // The 5 data columns plus one column for each property name in a main change log.
        assertEquals(5 + props.length, back.getSize()[1]);
        final int t = back.getColumnNames().indexOf("t");
        // Row 0's note in the t column begins with "<1> " followed by the value now in the
        // dataset's first column; row 1, which was never recalculated, reads N/A.
        assertTrue(back.getNote(0, t).startsWith("<1> "));
        assertEquals(dataset().getData().getDatum(0, 0), Double.parseDouble(back.getNote(0, t).substring(4).trim()), 1e-6);
        assertEquals("N/A", back.getNote(1, t));
        // The change log is written to the file only, not into the dataset.
        assertEquals(5, dataset().getData().getSize()[1]);
    }

    // ---------------------------------------------------------------------- calculation options

    /** The old and new decay constants and K isotopic abundances, from the library. */
    private void constants(final String oldKdc, final String newKdc, final String oldKia, final String newKia) throws Exception {
        select(field("kdcRefSelect", 0), oldKdc);
        select(field("kdcRefSelect", 1), newKdc);
        select(field("kiaRefSelect", 0), oldKia);
        select(field("kiaRefSelect", 1), newKia);
    }

    private <T> T field(final String name, final int g) throws Exception {
        return this.<T[]>field(name)[g];
    }

    /**
     * Text fields indexed first by old or new, then by field position within that group.
     */
    private JTextField ed(final String name, final int g, final int i) throws Exception {
        return this.<JTextField[][]>field(name)[g][i];
    }

    /**
     * The ticked row 0 moves by the constant change: lo = 5.543e-4 and l = 5.5305e-4, and the K40
     * abundances 0.01167 and 0.011672 enter as their ratio.
     */
    @Test
    public void kArRecalculationMovesTheTickedDatesByTheNewConstants() throws Exception {
        importSamples();
        constants("Steiger and Jager (1977)", "Renne et al. (2011)", "Steiger and Jager (1977)", "Garner et al. (1975)");
        click(field("propExtUncerts"));
        tick(0);
        execute();

        final double lo = (0.581 + 4.962) * 1e-4, l = (0.5757 + 4.9548) * 1e-4;
        assertEquals(kArAge(100, lo, l, 0.581e-4, 0.5757e-4, 0.01167, 0.011672), value(0, 2), 1e-9);
        assertEquals(28.02, value(1, 2), 0);
        assertEquals(1.7726, value(0, 3), 1e-3);
        // Only the recalculated row gains a change-log entry, and that entry records the new
        // reference.
        assertEquals(1, dataset().getMetaData().getChangeLog(0).getNumberOfChanges());
        assertEquals(0, dataset().getMetaData().getChangeLog(1).getNumberOfChanges());
        assertEquals("Renne et al. (2011)", dataset().getMetaData().getChangeLog(0).get(0).getMap().get("nKdcRef"));
    }

    @Test
    public void timeUnitsConvertTheDatesAroundTheCalculation() throws Exception {
        // 100000 ka is 100 Ma, so the expected value is 1000 times the age worked in Ma.
        final File f = write("ka.csv", "Sample ID,Age (ka),1SD (ka)\nA,100000,1000\n");
        run(v -> main.importDataset(f));
        select(field("timeUnits"), "ka");
        constants("Steiger and Jager (1977)", "Renne et al. (2011)", "Garner et al. (1975)", "Garner et al. (1975)");
        tick(0);
        execute();
        final double lo = (0.581 + 4.962) * 1e-4, l = (0.5757 + 4.9548) * 1e-4;
        assertEquals(1000 * kArAge(100, lo, l, 0.581e-4, 0.5757e-4, 1, 1), value(0, 2), 1e-6);
        // The data window shows each number's own text, not three decimals.
        final JTable table = field("dataWindow");
        // The cell text must equal Java's own text for the double.
        final String shown = on(() -> ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 3), 0, 3)).getText());
        assertEquals(String.valueOf(value(0, 3)), shown);
    }

    @Test
    public void executeRoundsToTheSignificantFiguresOfTheUncertaintyUnderAWaitBar() throws Exception {
        // Rounding to 2 significant figures of the uncertainty gives 1SD "1.0", so the date is
        // rounded to one decimal: round(10·t) / 10.
        prefs.putBoolean(ArAR.RVSF, true);
        prefs.putInt(ArAR.NOSF, 2);
        prefs.putBoolean(ArAR.WBAR, true);
        importSamples();
        constants("Steiger and Jager (1977)", "Renne et al. (2011)", "Garner et al. (1975)", "Garner et al. (1975)");
        tick(0);
        final ExecuteButton execute = field("execute");
        // The wait bar is checked in the same Ui.on call as the click, while the run is still
        // going.
        assertTrue(on(() -> {
            execute.doClick();
            return waitBarShown();
        }));
        for (int i = 0; i < 400 && on(execute::getExecutionStatus); i++) {
            Thread.sleep(25);
        }
        // The bar is gone once the run has ended.
        assertFalse(on(MainUITest::waitBarShown));
        final double lo = (0.581 + 4.962) * 1e-4, l = (0.5757 + 4.9548) * 1e-4;
        assertEquals(Math.round(10 * kArAge(100, lo, l, 0.581e-4, 0.5757e-4, 1, 1)) / 10.0, value(0, 2), 0);
        assertEquals(1.0, value(0, 3), 0);
        assertEquals(28.02, value(1, 2), 0);
    }

    private static boolean waitBarShown() {
        // True if any showing window contains a progress bar.
        for (final Window w : Window.getWindows()) {
            if (w.isShowing() && Ui.find(w, JProgressBar.class) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void workDirectoryIsResetAtStartWhenSetSo() throws Exception {
        // With RWDS on, building a new window resets the work directory to the user's home.
        prefs.putBoolean(ArAR.RWDS, true);
        final MainUI second = on(MainUI::new);
        run(v -> second.dispose());
        assertEquals(System.getProperty("user.home"), prefs.get(ArAR.WDIR, null));
    }

    /** Ar-Ar on the samples, FCs 28.02 (Renne et al. 1998) to FCs 28.201 (Kuiper et al. 2008). */
    private void arArFromFCs(final String oldConstants) throws Exception {
        importSamples();
        click(field("methodArAr"));
        select(field("kdcRefSelect", 0), oldConstants);
        select(field("kdcRefSelect", 1), "Min et al. (2000)");
        select(field("monMineralSelect", 0), "FCs");
        select(field("monRefSelect", 0), "Renne et al. (1998)");
        select(field("monMineralSelect", 1), "FCs");
        select(field("monRefSelect", 1), "Kuiper et al. (2008)");
    }

    @Test
    public void arArRecalculationFromLibraryAndFromAMonitorColumn() throws Exception {
        arArFromFCs("Steiger and Jager (1977)");
        // The monitor ages from the library are logged as Mo = 28.02 and M = 28.201.
        assertEquals(28.02, (Double) log().get("Mo"), 0);
        assertEquals(28.201, (Double) log().get("M"), 0);
        tick(0);
        execute();
        // lo is the Steiger and Jager total; l = 0.580e-4 + 4.884e-4 = 5.464e-4 is the Min et al.
        // (2000) total.
        final double lo = 5.543e-4, l = 5.464e-4;
        final double fromLibrary = arArAge(100, lo, l, 28.02, 28.201);
        assertEquals(fromLibrary, value(0, 2), 1e-9);

        // The old monitor from the data column (28.02, 1SD in the next column) gives the same age.
        run(v -> window().setValueAt(100.0, 0, 2));
        click(field("monUseLib", 0));
        // The "Mon (Ma)" column holds 28.02, the same as the library value, so the age must not
        // change.
        select(field("monColSelect", 0), "Mon (Ma)");
        assertEquals(false, log().get("oMonUseLib"));
        execute();
        assertEquals(fromLibrary, value(0, 2), 1e-9);
    }

    @Test
    public void monteCarloUncertaintyIsCloseToTheAnalyticalOne() throws Exception {
        arArFromFCs("Min et al. (2000)");
        click(field("propExtUncerts"));
        tick(0);
        execute();
        final double aep = value(0, 3);
        // The date and its 1SD are restored, since the first run replaced them.
        run(v -> {
            window().setValueAt(100.0, 0, 2);
            window().setValueAt(1.0, 0, 3);
        });
        click(field("monteCarloErrProp"));
        type(field("mcSynthPopSize"), "40000");
        assertEquals(40000, log().get("MCsynthPopSize"));
        execute();
        // With 40000 synthetic values, the Monte Carlo 1SD must fall within 5 % of the analytical
        // one.
        assertEquals(aep, value(0, 3), 0.05 * aep);
    }

    @Test
    public void libraryFillCustomAndClear() throws Exception {
        final JComboBox<String> ref = field("kdcRefSelect", 1);
        select(ref, "Min et al. (2000)");
        // Once a library entry is chosen, the first list entry becomes "Clear".
        assertEquals("Clear", ref.getModel().getElementAt(0));
        assertEquals("0.58", ed("kdcEd", 1, 0).getText());
        assertEquals(0.049, (Double) log().get("LbU"), 0);
        assertEquals("Min et al. (2000)", log().get("nKdcRef"));
        assertFalse(this.<JButton>field("kdcWarn", 1).isVisible());

        // A typed value over a library entry is logged and marked as edited.
        type(ed("kdcEd", 1, 0), "0.59");
        assertEquals(0.59, (Double) log().get("Lar"), 0);
        assertEquals(true, log().get("nKdcModified"));

        // Clear zeroes the fields and turns the first entry and the selection into "Custom".
        select(ref, "Clear");
        assertEquals("Custom", ref.getSelectedItem());
        assertEquals("Custom", ref.getModel().getElementAt(0));
        assertEquals(0.0, (Double) log().get("Lar"), 0);
        assertEquals(0.0, (Double) log().get("L"), 0);
        assertEquals(false, log().get("nKdcModified"));
        assertEquals("Custom", log().get("nKdcRef"));
    }

    @Test
    public void missingLibraryUncertaintyIsReplacedAndFlagged() throws Exception {
        // A library entry with no uncertainty gets value × 0.02: 0.01167 × 0.02 = 0.0002334, with
        // a warning flag and button.
        prefs.putDouble(ArAR.RUIA, 0.02);
        select(field("kiaRefSelect", 0), "Steiger and Jager (1977)");
        assertEquals(0.01167 * 0.02, (Double) log().get("K40oU"), 1e-15);
        assertEquals(93.2581 * 0.02, (Double) log().get("K39oU"), 1e-12);
        assertEquals(true, log().get("oKiaUwarning"));
        assertTrue(this.<JButton>field("kiaWarn", 0).isVisible());
        // An entry with its own uncertainty, 0.000041, clears the flag.
        select(field("kiaRefSelect", 0), "Garner et al. (1975)");
        assertEquals(0.000041, (Double) log().get("K40oU"), 0);
        assertEquals(false, log().get("oKiaUwarning"));
    }

    @Test
    public void totalDecayConstantIsCalculatedOrTyped() throws Exception {
        select(field("kdcRefSelect", 0), "Min et al. (2000)");
        // The total is the sum, 5.464, and its uncertainty the sum in quadrature, √(0.007² +
        // 0.049²) ≈ 0.0495; field 4 stays disabled while the total is calculated.
        assertEquals(0.580 + 4.884, (Double) log().get("Lo"), 1e-12);
        assertEquals(Math.hypot(0.007, 0.049), (Double) log().get("LoU"), 1e-12);
        assertFalse(ed("kdcEd", 0, 4).isEnabled());

        // Unticking the calculated total enables fields 4 and 5 for typed values.
        click(field("kdcUseCalced", 0));
        assertEquals(false, log().get("oKdcUseCalced"));
        assertTrue(ed("kdcEd", 0, 4).isEnabled());
        type(ed("kdcEd", 0, 4), "5.5");
        type(ed("kdcEd", 0, 5), "0.05");
        assertEquals(5.5, (Double) log().get("Lo"), 0);
        assertEquals(0.05, (Double) log().get("LoU"), 0);
        // Editing a partial constant leaves a typed total as it is.
        type(ed("kdcEd", 0, 0), "0.6");
        assertEquals(5.5, (Double) log().get("Lo"), 0);
    }

    @Test
    public void propagationSwitchesZeroTheRightUncertainties() throws Exception {
        importSamples();
        constants("Min et al. (2000)", "Renne et al. (2011)", "Garner et al. (1975)", "Garner et al. (1975)");
        tick(0);

        // Without external uncertainties only the date's own 1SD propagates.
        execute();
        final double lo = 5.464e-4, l = 5.5305e-4;
        // A central difference with a step of 1e-4 on each side of 100 gives dt/dto; with external
        // uncertainties off, the 1SD is dt/dto × 1.0.
        final double dtdto = (kArAge(100 + 1e-4, lo, l, 0.580e-4, 0.5757e-4, 1, 1) - kArAge(100 - 1e-4, lo, l, 0.580e-4, 0.5757e-4, 1, 1)) / 2e-4;
        assertEquals(dtdto * 1.0, value(0, 3), 1e-6);
        final Map<String, Object> logged = dataset().getMetaData().getChangeLog(0).get(0).getMap();
        // The logged external uncertainties are zero, and propKdcUncerts is absent from the entry.
        assertEquals(0.0, (Double) logged.get("LaroU"), 0);
        assertEquals(0.0, (Double) logged.get("K40oU"), 0);
        assertNull(logged.get("propKdcUncerts"));

        // External on, decay constants off: the abundances count, the constants do not.
        run(v -> {
            window().setValueAt(100.0, 0, 2);
            window().setValueAt(1.0, 0, 3);
        });
        click(field("propExtUncerts"));
        click(field("propKdcUncerts"));
        assertEquals(false, log().get("propKdcUncerts"));
        execute();
        final double withKia = value(0, 3);
        // Turning the abundance uncertainties on must raise the 1SD by more than 1e-3 over the
        // date-only value.
        assertTrue(withKia > dtdto * 1.0 + 1e-3);
        final Map<String, Object> second = dataset().getMetaData().getChangeLog(0).get(1).getMap();
        // The decay constant uncertainty is logged as zero while the Garner K40 uncertainty,
        // 0.000041, is kept.
        assertEquals(0.0, (Double) second.get("LarU"), 0);
        assertEquals(0.000041, (Double) second.get("K40U"), 0);
    }

    @Test
    public void previewShowsBothPlotsWithErrorBarsAndSavesAPng() throws Exception {
        constants("Steiger and Jager (1977)", "Renne et al. (2011)", "Garner et al. (1975)", "Garner et al. (1975)");
        final File png = new File(home, "preview.png");
        final JFreeChart[] charts = new JFreeChart[2];
        final DataPod[] synthetic = new DataPod[1];
        // With no dataset imported, the preview plots its own synthetic dataset, kept in sddp.
        final Ui.Answer plot = Ui.when(PreviewPlot.class, p -> {
            assertNotNull(Ui.find(p, ChartPanel.class));
            ((JToggleButton) Ui.field(p, "toggleErrorBars")).doClick();
            // The chart read after the error-bar toggle is the percent-change plot; the radio
            // button then switches to the age plot.
            charts[0] = Ui.field(p, "chart");
            synthetic[0] = Ui.field(p, "sddp");
            ((JRadioButton) Ui.field(p, "newVold")).doClick();
            charts[1] = Ui.field(p, "chart");
            // Registered inside the preview handler so that it answers the chooser opened by
            // exportPlot.
            Ui.when(JFileChooser.class, c -> {
                c.setSelectedFile(png);
                c.approveSelection();
            });
            ((JButton) Ui.field(p, "exportPlot")).doClick();
            ((JButton) Ui.field(p, "close")).doClick();
        });
        click(field("preview"));
        plot.join();

        // % change with error bars: the 1SD of 100 (rc/rw - 1) at the first point, 1 Ma.
        assertTrue(charts[0].getXYPlot().getRenderer() instanceof XYErrorRenderer);
        assertEquals("Percent Change", charts[0].getXYPlot().getRangeAxis().getLabel());
        final XYIntervalSeriesCollection pct = (XYIntervalSeriesCollection) charts[0].getXYPlot().getDataset();
        final double[][] rw = synthetic[0].getRawData().getData(), rc = synthetic[0].getData().getData();
        final double ratio = rc[0][0] / rw[0][0];
        final double lo = (0.581 + 4.962) * 1e-4, l = (0.5757 + 4.9548) * 1e-4;
        // At 1 Ma the percent change is 100 · (new age / old age − 1).
        assertEquals(100 * (kArAge(1, lo, l, 0.581e-4, 0.5757e-4, 1, 1) - 1), pct.getYValue(0, 0), 1e-9);
        // The error bar is 100 · ratio · √(relative 1SD of raw² + relative 1SD of calculated²).
        assertEquals(100 * ratio * Math.hypot(rw[1][0] / rw[0][0], rc[1][0] / rc[0][0]),
                pct.getEndYValue(0, 0) - pct.getYValue(0, 0), 1e-9);
        assertEquals("Age (Ma)", charts[1].getXYPlot().getRangeAxis().getLabel());
        assertEquals(rc[0][0], charts[1].getXYPlot().getDataset().getYValue(0, 0), 0);

        // The PNG may be written after the dialog closes, so its length is polled for about ten
        // seconds.
        for (int i = 0; i < 400 && png.length() == 0; i++) {
            Thread.sleep(25);
        }
        assertTrue(png.length() > 0);
        final byte[] head = Arrays.copyOf(Files.readAllBytes(png.toPath()), 4);
        // The first four bytes of the PNG file signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
    }
}
