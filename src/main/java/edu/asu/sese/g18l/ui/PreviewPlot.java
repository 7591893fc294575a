/*
 * Builds a modal dialog that previews how the active change log's settings would alter dates
 * across a range of ages. reveal() fills an evenly spaced synthetic population of dates (plus
 * constant monitor-age columns for Ar-Ar runs) into a DataPod and hands it to an ArARExecutor.
 * When that executor's done() runs, processAndPlot() compares the pod's recalculated data with its
 * raw data and draws either a percent-change chart or a new-versus-old chart. actionPerformed()
 * redraws the chart when the plot type or error-bar toggle changes, reruns the whole calculation
 * when a new uncertainty is entered, and saves the current chart as a PNG or JPEG image.
 */
package edu.asu.sese.g18l.ui;

import edu.asu.sese.g18l.ArAR;
import edu.asu.sese.g18l.bin.ChangeLog;
import edu.asu.sese.g18l.bin.DataPod;
import edu.asu.sese.g18l.bin.JDFLibrary;
import edu.asu.sese.g18l.calc.ArARExecutor;
import edu.asu.sese.g18l.data.JDataFrame;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;

/**
 *
 * PreviewPlot runs the calculation engine on synthetic data to generate an approximation of the effect of a proposed change
 * on the final model ages of data sets that are important in an analysis
 *
 */
public class PreviewPlot extends JDialog implements ActionListener {
    static final int CANCEL_OPTION = 0;
    static final int OK_OPTION = 1;

    /**
     * Plot-type codes held in plotType; PERCENT_CHANGE is 0, which is also the default value of an
     * int field.
     */
    private final int PERCENT_CHANGE = 0;
    private final int NEW_VS_OLD = 1;
    private Preferences prefs;
    private JDFLibrary lib;
    private ChangeLog.BasicLog activeLog; //passed in by the caller
    private JPanel plotWindow;
    private int plotType; //set by radio buttons
    private JRadioButton pctCng;
    private JRadioButton newVold;
    private JToggleButton toggleErrorBars;
    private JLabel pctErrLabel;
    private JTextField pctErrEd;
    /**
     * Set once the user enters an uncertainty, so later reveal() calls keep the typed value
     * instead of reloading the preference.
     */
    private boolean relUncChanged = false;
    private JButton exportPlot;
    private JButton close;
    private DataPod sddp; //synthetic data data pod
    private JFreeChart chart;
    private ChartPanel cpan;
    /**
     * tmin, tmax, psize and relUnc are re-read from preferences on every reveal(); genSynthData()
     * then rescales tmin and tmax in place to the log's time units.
     */
    private double tmin;
    private double tmax;
    private int psize;
    /**
     * Fraction, not percent: 0.01 means each synthetic date gets a 1SD of 1 percent of its value.
     */
    private double relUnc;

    public PreviewPlot(Frame parentFrame, Preferences prefs, JDFLibrary lib, ChangeLog.BasicLog activeLog) {
        super(parentFrame, Dialog.ModalityType.APPLICATION_MODAL);

        this.prefs = prefs;
        this.lib = lib;
        this.activeLog = activeLog;

        // A stored value other than "pctChange" or "newVold" matches neither branch, so plotType
        // keeps its default of 0 and a percent-change plot is drawn.
        if ("pctChange".equals(this.prefs.get("preview_plot_type", "pctChange"))) {
            this.plotType = PERCENT_CHANGE;
        } else if ("newVold".equals(this.prefs.get("preview_plot_type", "pctChange"))) {
            this.plotType = NEW_VS_OLD;
        }

        // Builds only the controls and an empty plot area; no data exists until reveal() runs the
        // executor.
        this.initPreviewPlot();
    }

    public void initPreviewPlot() {
        // Takes the parent's bounds and insets them by 20 pixels on each side, e.g. a parent at
        // x=100 with width 800 gives a dialog at x=120 with width 760.
        Rectangle pBounds = this.getParent().getBounds();
        pBounds.setRect(pBounds.x + 20,pBounds.y,pBounds.width - 40,pBounds.height);
        this.setBounds(pBounds);

        this.setTitle("Preview Recalculation Results - ArAR v" + ArAR.getVersion());

        // Closing only hides the dialog, so the same instance and its fields can be shown again
        // through reveal().
        this.setDefaultCloseOperation(HIDE_ON_CLOSE);

        Color panelBG = UIManager.getLookAndFeelDefaults().getColor("Panel.background");
        int hBuffer = 5;
        int vBuffer = 5;

        JPanel cpan = new JPanel();
        cpan.setOpaque(true);
        cpan.setBackground(panelBG);
        cpan.setBorder(BorderFactory.createEmptyBorder(vBuffer, hBuffer, vBuffer, hBuffer));
        cpan.setLayout(new BoxLayout(cpan, BoxLayout.Y_AXIS)); //top to bottom

        // Stays empty until processAndPlot() adds a ChartPanel; each redraw clears and refills it.
        plotWindow = new JPanel();
        plotWindow.setOpaque(true);
        plotWindow.setBackground(panelBG);
        CompoundBorder cB = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, hBuffer - 3, 0, hBuffer - 3),
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        plotWindow.setBorder(cB);

        JPanel interfacePanel = new JPanel();
        interfacePanel.setOpaque(true);
        interfacePanel.setBackground(panelBG);
        interfacePanel.setBorder(BorderFactory
                .createCompoundBorder(BorderFactory.createEmptyBorder(0, hBuffer - 3, 0, hBuffer - 3),
                        BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)));
        interfacePanel.setLayout(new BoxLayout(interfacePanel, BoxLayout.Y_AXIS));

        JPanel radioPanel = new JPanel();
        radioPanel.setOpaque(true);
        radioPanel.setBackground(panelBG);
        radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.X_AXIS));
        radioPanel.setBorder(BorderFactory.createEmptyBorder(vBuffer, hBuffer, 0, hBuffer));

        JLabel plotTypeLabel = new JLabel("Plot Type:");

        pctCng = new JRadioButton("% Change");
        pctCng.addActionListener(this);

        newVold = new JRadioButton("\"New\" vs. \"Old\"");
        newVold.addActionListener(this);

        // Grouping makes the two plot-type buttons mutually exclusive.
        ButtonGroup plotGroup = new ButtonGroup();
        plotGroup.add(pctCng);
        plotGroup.add(newVold);

        // Mirrors the constructor's preference check; for an unrecognised stored value neither
        // button is selected, although a percent-change plot is drawn.
        if ("pctChange".equals(this.prefs.get("preview_plot_type", "pctChange"))) {
            pctCng.setSelected(true);
        } else if ("newVold".equals(this.prefs.get("preview_plot_type", "pctChange"))) {
            newVold.setSelected(true);
        }

        radioPanel.add(plotTypeLabel);
        radioPanel.add(Box.createRigidArea(new Dimension(hBuffer, 0)));
        radioPanel.add(pctCng);
        radioPanel.add(Box.createRigidArea(new Dimension(hBuffer, 0)));
        radioPanel.add(newVold);
        radioPanel.add(Box.createHorizontalGlue());

        JPanel toggePanel = new JPanel();
        toggePanel.setOpaque(true);
        toggePanel.setBackground(panelBG);
        toggePanel.setLayout(new BoxLayout(toggePanel, BoxLayout.X_AXIS));
        toggePanel.setBorder(BorderFactory.createEmptyBorder(0, hBuffer, vBuffer, hBuffer));


        this.toggleErrorBars = new JToggleButton();
        // The button text names the action a click will take, so a selected toggle reads "Hide
        // Error Bars".
        if (prefs.getBoolean("preview_plot_show_error_bars", false)) {
            this.toggleErrorBars.setText("Hide Error Bars");
            this.toggleErrorBars.setSelected(true);
        } else {
            this.toggleErrorBars.setText("Show Error Bars");
            this.toggleErrorBars.setSelected(false);
        }

        this.toggleErrorBars.addActionListener(this);

        this.pctErrLabel = new JLabel("Initial Age Uncertainty (%):");
        this.pctErrLabel.setVisible(prefs.getBoolean("preview_plot_show_error_bars", false));

        // The preference is a fraction shown here as a percent, so the default 0.01 displays as
        // "1.0".
        this.pctErrEd = new JTextField(Double.toString(prefs.getDouble("preview_plot_default_relative_uncertainty", 0.01) * 100));
        this.pctErrEd.setHorizontalAlignment(JTextField.CENTER);
        this.pctErrEd.setPreferredSize(new Dimension(60, 26));
        this.pctErrEd.setMinimumSize(new Dimension(40, 26));
        this.pctErrEd.setMaximumSize(new Dimension(80, 28));
        // Pressing Enter in the field fires an action event, which reruns the whole preview with
        // the new uncertainty.
        this.pctErrEd.addActionListener(this);
        this.pctErrEd.setVisible(prefs.getBoolean("preview_plot_show_error_bars", false));

        this.exportPlot = new JButton("Save Plot");
        this.exportPlot.addActionListener(this);

        this.close = new JButton("Close");
        this.close.addActionListener(this);


        toggePanel.add(this.toggleErrorBars);
        toggePanel.add(Box.createRigidArea(new Dimension(hBuffer, 0)));
        toggePanel.add(this.pctErrLabel);
        toggePanel.add(Box.createRigidArea(new Dimension(hBuffer, 0)));
        toggePanel.add(this.pctErrEd);
        toggePanel.add(Box.createRigidArea(new Dimension(hBuffer, 0)));
        toggePanel.add(Box.createHorizontalGlue());
        toggePanel.add(this.exportPlot);
        toggePanel.add(Box.createRigidArea(new Dimension(hBuffer, 0)));
        toggePanel.add(this.close);

        interfacePanel.add(radioPanel);
        interfacePanel.add(Box.createRigidArea(new Dimension(0, vBuffer)));
        interfacePanel.add(toggePanel);

        cpan.add(plotWindow);
        cpan.add(Box.createRigidArea(new Dimension(0, vBuffer)));
        cpan.add(interfacePanel);

        this.setContentPane(cpan);
        // Packing here sets an initial size; reveal() later resets the bounds from the parent and
        // packs again once the chart exists.
        this.pack();
    }

    /**
     * Entry point for showing the preview: reloads range and population settings, builds the
     * synthetic pod and starts the executor. The dialog becomes visible only in the executor's
     * done(), not on return from this method.
     */
    protected void reveal() {
        Rectangle pBounds = this.getParent().getBounds();
        pBounds.setRect(pBounds.x + 20,pBounds.y,pBounds.width - 40,pBounds.height);
        this.setBounds(pBounds);

        // With the defaults, the preview spans 1 to 4568 in the log's base unit using 2048 points.
        this.tmin = prefs.getDouble("preview_plot_lower_bound", 1.0);
        this.tmax = prefs.getDouble("preview_plot_upper_bound", 4568.0);
        this.psize = prefs.getInt("preview_plot_default_population_size", 2048);

        // Once the user has typed a value, it survives later reveal() calls, including the call
        // made from actionPerformed().
        if (!this.relUncChanged) {
            this.relUnc = prefs.getDouble("preview_plot_default_relative_uncertainty", 0.01);
        }

        String units = (String) this.activeLog.getMap().get("timeUnits");

        // genSynthData() returns null for an unrecognised method after showing an error, and in
        // that case nothing is run or shown.
        this.sddp = this.genSynthData(); //synthetic data

        if (this.sddp != null) {
            DefaultComboBoxModel oMonModel = null, nMonModel = null;

            /* Monitor age column models are only handed to the ArARExecutor when the
             * monitor ages are not taken from the library.
             */

            if ("Ar-Ar".equals((String) this.activeLog.getMap().get("Method"))) {
                // Each model holds a single heading built exactly like the matching column name in
                // genSynthData(), e.g. "oMon Age (Ma)", so the executor is pointed at the monitor
                // column that the synthetic pod actually contains.
                if (!((Boolean) this.activeLog.getMap().get("oMonUseLib"))) {
                    ArrayList<String> ml = new ArrayList<>();
                    ml.add("oMon Age (" + units + ")");
                    oMonModel = new DefaultComboBoxModel(ml.toArray());
                }

                if (!((Boolean) this.activeLog.getMap().get("nMonUseLib"))) {
                    ArrayList<String> ml = new ArrayList<>();
                    ml.add("nMon Age (" + units + ")");
                    nMonModel = new DefaultComboBoxModel(ml.toArray());
                }
            }

            // The second constructor argument is null and the monitor models stay null when
            // library ages are used, matching the pod, which then has no monitor column.
            ArARExecutor sddpArExe = new ArARExecutor(this.sddp, null, this.activeLog, oMonModel, nMonModel) {
                @Override
                protected void done() {
                    // Plotting, packing and showing happen here so they use the pod after the
                    // executor has finished with it; doing them right after execute() would plot
                    // data that is not yet recalculated.
                    PreviewPlot.this.processAndPlot();
                    PreviewPlot.this.pack();
                    PreviewPlot.this.setVisible(true);
                }
            };

            // Set before execute() so the setting is already in place when the run starts.
            sddpArExe.setChangeLogCommitStatus(false);
            sddpArExe.execute();
        }
    }

    /**
     * Fills a JDataFrame with psize evenly spaced dates from tmin to tmax, each with a 1SD of date
     * times relUnc, and wraps it in a DataPod. The column layout depends on the method and on
     * which monitor ages come from the library. Returns null, after an error message, for any
     * method other than "K-Ar" or "Ar-Ar".
     */
    private DataPod genSynthData(){
        Object[] colNames;
        DataPod sddpd = null;

        // The step is computed from the unscaled bounds and scaled below along with them; with
        // defaults, dt = (4568 - 1) / 2047 ≈ 2.231.
        double dt = (this.tmax - this.tmin) / (this.psize - 1), ct = 0;

        String units = (String) this.activeLog.getMap().get("timeUnits");

        // Bounds are rescaled for "ka" and "Ga" only, so for "ka" the defaults become 1000 to
        // 4568000 with dt ≈ 2231. Any other unit uses the stored values as they are.
        if ("ka".equals(units)) {
            this.tmin *= 1000;
            this.tmax *= 1000;
            dt = dt * 1000;
        } else if ("Ga".equals(units)) {
            this.tmin /= 1000;
            this.tmax /= 1000;
            dt = dt / 1000;
        }

        String method = (String) this.activeLog.getMap().get("Method");

        // A plain Java switch on the method string, so the comparison is exact and case-sensitive.
        switch (method) {
            case "K-Ar":
                colNames = new Object[] {"sDate (" + units + ")", "1SD sDate (" + units + ")"};

                JDataFrame kArDS = new JDataFrame(this.psize, colNames.length);

                kArDS.setColumnName((String) colNames[0], 0);
                kArDS.setColumnName((String) colNames[1], 1);


                // ct is a double so the position tmin + ct * dt is computed in floating point; the
                // last row, ct = psize - 1, lands on tmax.
                for (ct = 0; ct < this.psize; ct++) {
                    double sdate = this.tmin + ct * dt;
                    kArDS.setDatum(sdate, (int) ct, 0);
                    kArDS.setDatum(sdate * this.relUnc, (int) ct, 1);
                }

                sddpd = new DataPod(kArDS, false); //synthetic data pod
                sddpd.setName("Synthetic Data for Preview");
                break;
            case "Ar-Ar":
                // Exactly one of these four branches matches each combination of the two library
                // flags. Each branch adds an age and 1SD column pair only for each monitor not
                // taken from the library.
                if (((Boolean) this.activeLog.getMap().get("oMonUseLib")) && ((Boolean) this.activeLog.getMap().get("nMonUseLib"))) {
                    colNames = new Object[] {"sDate (" + units + ")", "1SD sDate (" + units + ")"};

                    JDataFrame denv0 = new JDataFrame(this.psize, colNames.length);

                    denv0.setColumnName((String) colNames[0], 0);
                    denv0.setColumnName((String) colNames[1], 1);

                    for (ct = 0; ct < this.psize; ct++) {
                        double sdate = this.tmin + ct * dt;
                        denv0.setDatum(sdate, (int) ct, 0); //sDate
                        denv0.setDatum(sdate * this.relUnc, (int) ct, 1); // sDate 1 standard deviation error
                    }

                    sddpd = new DataPod(denv0, false); //synthetic data pod
                    sddpd.setName("Synthetic Data for Preview");

                } else if (!((Boolean) this.activeLog.getMap().get("oMonUseLib")) && (Boolean) this.activeLog.getMap().get("nMonUseLib")) {
                    colNames = new Object[] {"sDate (" + units + ")", "1SD sDate (" + units + ")", "oMon Age (" + units + ")", "1SD oMon Age (" + units + ")"};

                    JDataFrame denv1 = new JDataFrame(this.psize, colNames.length);

                    denv1.setColumnName((String) colNames[0], 0);
                    denv1.setColumnName((String) colNames[1], 1);
                    denv1.setColumnName((String) colNames[2], 2);
                    denv1.setColumnName((String) colNames[3], 3);

                    for (ct = 0; ct < this.psize; ct++) {
                        double sdate = this.tmin + ct * dt;

                        denv1.setDatum(sdate, (int) ct, 0);
                        denv1.setDatum(sdate * this.relUnc, (int) ct, 1);
                        // Monitor age and its uncertainty are copied unchanged into every row, so
                        // only the sample date varies across the population.
                        denv1.setDatum((double) this.activeLog.getMap().get("Mo"), (int) ct, 2);
                        denv1.setDatum((double) this.activeLog.getMap().get("MoU"), (int) ct, 3);
                    }

                    sddpd = new DataPod(denv1, false); //synthetic data pod
                    sddpd.setName("Synthetic Data for Preview");
                } else if ((Boolean) this.activeLog.getMap().get("oMonUseLib") && !(Boolean) this.activeLog.getMap().get("nMonUseLib")) {
                    colNames = new Object[] {"sDate (" + units + ")", "1SD sDate (" + units + ")", "nMon Age (" + units + ")", "1SD nMon Age (" + units + ")"};

                    JDataFrame denv2 = new JDataFrame(this.psize, colNames.length);

                    denv2.setColumnName((String) colNames[0], 0);
                    denv2.setColumnName((String) colNames[1], 1);
                    denv2.setColumnName((String) colNames[2], 2);
                    denv2.setColumnName((String) colNames[3], 3);

                    for (ct = 0; ct < this.psize; ct++) {
                        double sdate = this.tmin + ct * dt;

                        denv2.setDatum(sdate, (int) ct, 0);
                        denv2.setDatum(sdate * this.relUnc, (int) ct, 1);
                        denv2.setDatum((double) this.activeLog.getMap().get("M"), (int) ct, 2);
                        denv2.setDatum((double) this.activeLog.getMap().get("MU"), (int) ct, 3);
                    }

                    sddpd = new DataPod(denv2, false); //synthetic data pod
                    sddpd.setName("Synthetic Data for Preview");
                } else if (!(Boolean) this.activeLog.getMap().get("oMonUseLib") && !(Boolean) this.activeLog.getMap().get("nMonUseLib")) {
                    colNames = new Object[] {"sDate (" + units + ")", "1SD sDate (" + units + ")", "oMon Age (" + units + ")", "1SD oMon Age (" + units + ")", "nMon Age (" + units + ")", "1SD nMon Age (" + units + ")"};

                    JDataFrame denv3 = new JDataFrame(this.psize, colNames.length);

                    denv3.setColumnName((String) colNames[0], 0);
                    denv3.setColumnName((String) colNames[1], 1);
                    denv3.setColumnName((String) colNames[2], 2);
                    denv3.setColumnName((String) colNames[3], 3);
                    denv3.setColumnName((String) colNames[4], 4);
                    denv3.setColumnName((String) colNames[5], 5);

                    for (ct = 0; ct < this.psize; ct++) {
                        double sdate = this.tmin + ct * dt;

                        denv3.setDatum(sdate, (int) ct, 0);
                        denv3.setDatum(sdate * this.relUnc, (int) ct, 1);
                        denv3.setDatum((double) this.activeLog.getMap().get("Mo"), (int) ct, 2);
                        denv3.setDatum((double) this.activeLog.getMap().get("MoU"), (int) ct, 3);
                        denv3.setDatum((double) this.activeLog.getMap().get("M"), (int) ct, 4);
                        denv3.setDatum((double) this.activeLog.getMap().get("MU"), (int) ct, 5);
                    }

                    sddpd = new DataPod(denv3, false); //synthetic data pod
                    sddpd.setName("Synthetic Data for Preview");
                }

                break;
            default:
                JOptionPane.showMessageDialog(null,
                        "Error: Invalid recalculation method. Please select \"K-Ar\" or \"Ar-Ar\" method in Calculation Options.",
                        "Invalid Recalculation Method", JOptionPane.ERROR_MESSAGE);

                break;

        }

        // Every entry of the pod's selection array is set to true and written back with
        // setSelection, so the change does not depend on whether getSelection returns the live
        // array.
        if (sddpd != null) {
            boolean[] rdgs = sddpd.getMetaData().getSelection();

            for (int i = 0; i < rdgs.length; i++) {
                rdgs[i] = true;
            }

            sddpd.getMetaData().setSelection(rdgs);
        }

        return sddpd;
    }

    private void processAndPlot() {

        String units = (String) this.activeLog.getMap().get("timeUnits");
        // Both arrays are indexed [column][row]: column 0 is the date and column 1 its 1SD, for
        // the recalculated and for the raw values.
        double[][] rcData = this.sddp.getData().getData();
        double[][] rwData = this.sddp.getRawData().getData();

        String xAx = "Age (" + units + ")";
        String yAx = "Recalculation Effects";

        XYIntervalSeriesCollection isc = new XYIntervalSeriesCollection();

        // Plots recalculated date against legacy date, with both x and y intervals spanning ±1SD.
        if (this.plotType == NEW_VS_OLD) {
            XYIntervalSeries nvsus = new XYIntervalSeries("Recalculated Dates");

            XYIntervalSeries nvrd = new XYIntervalSeries("Legacy Dates (For Reference)");

            yAx = "Age (" + units + ")";

            for (int i = 0; i < rcData[0].length; i++) {
                nvsus.add(rwData[0][i], rwData[0][i] - rwData[1][i], rwData[0][i] + rwData[1][i],
                        rcData[0][i], rcData[0][i] - rcData[1][i], rcData[0][i] + rcData[1][i]);

                // The reference series uses the legacy date on both axes, drawing the 1:1 line
                // against which shifts are read.
                nvrd.add(rwData[0][i], rwData[0][i] - rwData[1][i], rwData[0][i] + rwData[1][i],
                        rwData[0][i], rwData[0][i] - rwData[1][i], rwData[0][i] + rwData[1][i]);
            }

            isc.addSeries(nvsus);
            isc.addSeries(nvrd);
        } else if (this.plotType == PERCENT_CHANGE) {

            double pctChng, sdPctchng;
            XYIntervalSeries sRegDates = new XYIntervalSeries("Recalculated Dates");
            XYIntervalSeries sRefRegDates = new XYIntervalSeries("Legacy Dates (For Reference)"); //reference dates series -- no y error data displayed

            yAx = "Percent Change";

            for (int i = 0; i < rcData[0].length; i++) {
                // For a legacy date of 100 recalculated to 101, the ratio 1.01 gives a 1.0 percent
                // change.
                pctChng = ((rcData[0][i] / rwData[0][i]) - 1) * 100;
                // Relative 1SD errors of the two dates are added in quadrature and scaled by the
                // ratio times 100; for example 100±1 and 101±1.01 give 101 * sqrt(0.01^2 + 0.01^2)
                // ≈ 1.43 percent on a 1.0 percent change.
                sdPctchng = 100 * (rcData[0][i] / rwData[0][i]) * Math.sqrt(Math.pow(rwData[1][i] / rwData[0][i], 2) + Math.pow(rcData[1][i] / rcData[0][i], 2));

                // The x interval collapses to the date itself, so only the y error bar carries
                // uncertainty in this plot type.
                sRegDates.add(rwData[0][i], rwData[0][i], rwData[0][i], pctChng, pctChng - sdPctchng, pctChng + sdPctchng);
                // A zero line at every legacy date marks where an unchanged recalculation would
                // fall.
                sRefRegDates.add(rwData[0][i], rwData[0][i], rwData[0][i], 0, 0, 0);
            }

            isc.addSeries(sRegDates);
            isc.addSeries(sRefRegDates); //reference dates series -- no y error data displayed
        }

        // A new chart is built on every call, so toggles and plot-type changes never alter an
        // existing chart; later exports save this latest one.
        this.chart = ChartFactory.createXYLineChart("Recalculation Effects",
                xAx, yAx, isc);

        // Without the toggle, the line renderer from createXYLineChart is kept and the series
        // intervals are not drawn.
        if (this.toggleErrorBars.isSelected()) {
            XYErrorRenderer r = new XYErrorRenderer();

            if (this.plotType == PERCENT_CHANGE) {
                r.setDrawXError(false); //x values carry no interval in this plot type
            }

            this.chart.getXYPlot().setRenderer(0, r);
        }

        // Strokes are set on the renderer at index 0, i.e. whichever renderer was chosen above,
        // for every series.
        int seriesCount = this.chart.getXYPlot().getSeriesCount();

        for (int i = 0; i < seriesCount; i++) {
            this.chart.getXYPlot().getRenderer().setSeriesStroke(i, new BasicStroke(2.0f));
        }
        this.cpan = new ChartPanel(this.chart);

        // Clearing before adding keeps a single ChartPanel in plotWindow after repeated redraws.
        this.plotWindow.removeAll();
        this.plotWindow.revalidate();

        this.plotWindow.add(this.cpan,0); //add/re-add the ChartPanel
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Plot-type changes only rebuild the chart from the existing pod; the executor is not run
        // again and the choice is not written to preferences.
        if (evt.getSource() == pctCng) {
            this.plotType = PERCENT_CHANGE;

            this.processAndPlot();
        } else if (evt.getSource() == newVold) {
            this.plotType = NEW_VS_OLD;

            this.processAndPlot();
        } else if (evt.getSource() == toggleErrorBars) {
            // The uncertainty label and field are visible only while error bars are shown,
            // matching their initial state from preferences.
            if (this.toggleErrorBars.isSelected()) {
                this.toggleErrorBars.setText("Hide Error Bars");
                this.pctErrLabel.setVisible(true);
                this.pctErrEd.setVisible(true);
            } else {
                this.toggleErrorBars.setText("Show Error Bars");
                this.pctErrLabel.setVisible(false);
                this.pctErrEd.setVisible(false);
            }

            this.processAndPlot();
        } else if (evt.getSource() == pctErrEd) {
            // The field is read as a percent and stored as a fraction, e.g. "2.5" becomes 0.025.
            // Text that Double.parseDouble cannot parse throws NumberFormatException here, before
            // relUnc or the flag change.
            this.relUnc = Double.parseDouble(this.pctErrEd.getText()) / 100;
            this.relUncChanged = true;

            // Changing the uncertainty changes the synthetic 1SD column, so the pod is regenerated
            // and recalculated rather than just replotted.
            this.reveal();
        } else if (evt.getSource() == this.exportPlot) {
            JFileChooser saveFile = null;


            // Starts in the working directory, or in the alternate export path when that
            // preference is on, falling back to the user's home directory.
            String lastDir = this.prefs.get("work_directory", System.getProperty("user.home"));

            if (this.prefs.getBoolean("use_alternate_export_path", false)) {
                lastDir = this.prefs.get("alternate_export_path", System.getProperty("user.home"));
            }

            saveFile = new JFileChooser(lastDir);

            saveFile.setPreferredSize(new Dimension(600, 400));
            saveFile.setAcceptAllFileFilterUsed(false);
            saveFile.addChoosableFileFilter(new FileNameExtensionFilter("PNG - *.png", "png"));
            saveFile.addChoosableFileFilter(new FileNameExtensionFilter("JPEG - *.jpg", "jpg"));

            // Preselects the filter named by the "preview_plot_export_file_type" preference, so
            // the descriptions added above must match the strings in that method exactly.
            this.selectFileFilterFromPreferences(saveFile, "ExportPreview");

            int retVal = saveFile.showSaveDialog(this);

            if (retVal == JFileChooser.APPROVE_OPTION) {
                String dataFileName = null;

                dataFileName = saveFile.getSelectedFile().getAbsolutePath();

                // The extension follows the chosen filter, not the typed name, so "plot" with the
                // JPEG filter becomes "plot.jpg".
                switch (saveFile.getFileFilter().getDescription()) {
                    case "PNG - *.png":
                        dataFileName = this.ensureFileHasExtension(dataFileName, ".png");
                        break;
                    case "JPEG - *.jpg":
                        dataFileName = this.ensureFileHasExtension(dataFileName, ".jpg");
                        break;
                }

                File fileToSave = new File(dataFileName);

                // Images are always 800 by 600 pixels regardless of the on-screen chart size; a
                // write failure is reported and the dialog stays open.
                switch (saveFile.getFileFilter().getDescription()) {
                    case "PNG - *.png":
                        try {
                            ChartUtilities.saveChartAsPNG(fileToSave, this.chart, 800, 600);
                        } catch (IOException exception) {
                            JOptionPane.showMessageDialog(this,
                                    "IOException: " + exception.getMessage() + " The plot was not saved. Please try again.",
                                    "Error Saving Preview Plot", JOptionPane.ERROR_MESSAGE);
                        }
                        break;
                    case "JPEG - *.jpg":
                        try {
                            ChartUtilities.saveChartAsJPEG(fileToSave, this.chart, 800, 600);
                        } catch (IOException exception) {
                            JOptionPane.showMessageDialog(this,
                                    "IOException: " + exception.getMessage() + " The plot was not saved. Please try again.",
                                    "Error Saving Preview Plot", JOptionPane.ERROR_MESSAGE);
                        }
                        break;
                }
            }
        } else if (evt.getSource() == this.close) {
            // Hidden rather than disposed, so a later reveal() reuses this dialog and any
            // uncertainty the user entered.
            this.setVisible(false);
        }
    }

    /**
     * Checks whether the file to be saved has the given extension and adds
     * it if the file does not have it.
     *
     * @param s String containing the filename
     * @param ext Extension (with preceding '.' character) that you wish to ensure is present
     *
     * @return the filename with the extension added if required
     */
    private String ensureFileHasExtension(String s, String ext) {
        // Compares the last ext.length() characters exactly, so "plot.png" is kept as is while
        // "plot" becomes "plot.png".
        if (!s.substring(s.length() - ext.length(), s.length()).equals(ext)) {
            s = s + ext;
        }
        return s;
    }

    /**
     * Maps a workflow name to a default filter description and selects the chooser's filter with
     * that description. Unknown workflows and unknown stored file types both fall back to PNG.
     */
    private void selectFileFilterFromPreferences(JFileChooser c, String workFlow) {
        FileFilter[] ff = c.getChoosableFileFilters();
        String defFilt = "";

        switch (workFlow) {
            case "ExportPreview":
            case "exportpreview":
                //Determine default
                switch (this.prefs.get("preview_plot_export_file_type", "png")) {
                    case "png":
                        defFilt = "PNG - *.png";
                        break;
                    case "jpg":
                        defFilt = "JPEG - *.jpg";
                        break;
                    default:
                        defFilt = "PNG - *.png";
                        break;
                }
                break;
            default:
                defFilt = "PNG - *.png"; //controls the default filter when not otherwise set for a given work flow
                break;
        }

        // Matching is by description text, so a filter whose description differs in any character
        // is never selected and the chooser keeps its current filter.
        for (int i = 0; i < ff.length; i++) {
            if (defFilt.equals(ff[i].getDescription())) {
                c.setFileFilter(ff[i]);
            }
        }
    }
}
