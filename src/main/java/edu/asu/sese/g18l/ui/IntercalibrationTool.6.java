package edu.asu.sese.g18l.ui;

import edu.asu.sese.g18l.ArAR;
import edu.asu.sese.g18l.bin.ChangeLog;
import edu.asu.sese.g18l.bin.IntercalibrationJDFTableModel;
import edu.asu.sese.g18l.bin.IntercalibrationResults;
import edu.asu.sese.g18l.bin.JDFLibrary;
import edu.asu.sese.g18l.calc.IntercalibrationExecutor;
import edu.asu.sese.g18l.calc.Observation;
import edu.asu.sese.g18l.data.JDataFrame;
import edu.asu.sese.g18l.util.Round;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLDocument;

/**
 * The "Multiple Intercalibration Tool."
 */
public class IntercalibrationTool extends JDialog implements ActionListener {

    /**
     * icLog's map is the state that execution and export read. Most handlers below write their
     * control's value there as soon as it changes.
     */
    private final Preferences prefs;
    private final JDFLibrary lib;
    private ChangeLog.IntercalibrationLog icLog;
    private IntercalibrationResults icResults;

    /**
     * icSecLog buffers one secondary standard being edited. It reaches icLog only through the
     * append, insert and replace buttons.
     */
    private Map<String, Object> icSecLog;
    private IntercalibrationJDFTableModel secStndsTableModel;
    private javax.swing.JTable secStndsTable;

    private DefaultComboBoxModel sampModel;
    private DefaultComboBoxModel sampRefModel;
    private DefaultComboBoxModel primeAgeModel;
    private DefaultComboBoxModel primeAgeRefModel;
    private DefaultComboBoxModel primeKappaModel;
    private DefaultComboBoxModel primeKappaRefModel;
    private DefaultComboBoxModel secondModel;
    private DefaultComboBoxModel secondRefModel;

    private javax.swing.JComboBox sampSelect;
    private javax.swing.JComboBox sampRefSelect;

    private javax.swing.JComboBox primeSelect;
    private javax.swing.JComboBox primeRefSelect;

    private javax.swing.JComboBox secondSelect;
    private javax.swing.JComboBox secondRefSelect;

    private javax.swing.JTextField sampNameEd;
    private javax.swing.JTextField sampDateEd;
    private javax.swing.JTextField sampDateUncEd;
    private javax.swing.JTextField sampFEd;
    private javax.swing.JTextField sampFUncEd;

    private javax.swing.JTextField primeNameEd;
    private javax.swing.JTextField primeDateEd;
    private javax.swing.JTextField primeDateUncEd;
    private javax.swing.JTextField primeKappaEd;
    private javax.swing.JTextField primeKappaUncEd;
    private javax.swing.JTextField primeFEd;
    private javax.swing.JTextField primeFUncEd;

    private javax.swing.JTextField secondNameEd;
    private javax.swing.JTextField secondDateEd;
    private javax.swing.JTextField secondDateUncEd;
    private javax.swing.JTextField secondFEd;
    private javax.swing.JTextField secondFUncEd;

    private javax.swing.JComboBox kdcRefSelect;

    private javax.swing.JTextField larEd;
    private javax.swing.JTextField larUEd;
    private javax.swing.JTextField lbEd;
    private javax.swing.JTextField lbUEd;
    private javax.swing.JTextField lEd;
    private javax.swing.JTextField lUEd;
    private javax.swing.JCheckBox kdcUseCalced;

    private javax.swing.JCheckBox sampUseLastSecondary;

    private javax.swing.JRadioButton afUseStdev;
    private javax.swing.JRadioButton afUseSDOM;
    private javax.swing.JCheckBox meanFVal;
    private javax.swing.JRadioButton arithmeticF;
    private javax.swing.JRadioButton weightedF;
    private javax.swing.JCheckBox propExtUncerts;
    private javax.swing.JCheckBox mswdExpand;
    private javax.swing.JRadioButton analyticalErrProp;
    private javax.swing.JRadioButton monteCarloErrProp;

    private javax.swing.JButton kdcModified;
    private javax.swing.JButton kdcWarn;
    private javax.swing.JButton sampModified;

    private javax.swing.JCheckBox primeKappaSource;
    private javax.swing.JCheckBox primeAgeSource;

    private javax.swing.JToggleButton algPrimary40Ar40K;
    private javax.swing.JToggleButton algPrimaryExpLTm1;

    private javax.swing.JRadioButton primeAgeLib;
    private javax.swing.JRadioButton primeKappaLib;

    private javax.swing.JButton primeAgeModified;
    private javax.swing.JButton primeKappaModified;

    private javax.swing.JButton secondModified;
    private javax.swing.JButton secondAppend;
    private javax.swing.JButton secondInsert;
    private javax.swing.JButton secondReplace;
    private javax.swing.JButton secondRemove;
    private javax.swing.JButton secondMoveUp;
    private javax.swing.JButton secondMoveDown;

    private javax.swing.JButton execValWarning;
    private javax.swing.JButton execUncWarning;
    private IntercalibrationExecuteButton execute;
    private javax.swing.JButton save;

    private javax.swing.JButton export;
    private javax.swing.JTextPane results;

    private javax.swing.JButton close;

    private javax.swing.JToggleButton algRExpLTm1;
    private javax.swing.JToggleButton algR4039;

    private javax.swing.JLabel algMainEq;
    private javax.swing.JLabel algR;

    private javax.swing.JTextField mcSynthPopSize;

    /**
     * These flags are set when a primary value is typed, and cleared when a new standard or
     * reference replaces it.
     */
    private boolean pDateEdited;        //flags for editing state of primary std values
    private boolean pKappaEdited;

    /**
     * Each stash holds {value, 1 SD} and is zeroed whenever its quantity is cleared.
     */
    private double[] primeAgeStash = new double[2];
    private double[] primeKappaStash = new double[2];

    /**
     * Names typed for custom entries, initially "Unknown", the same name the selectors log for a
     * custom entry.
     */
    private String sampCustomName = "Unknown";
    private String primeCustomName = "Unknown";
    private String secondCustomName = "Unknown";

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == algPrimary40Ar40K) {
            ImageIcon tmpIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/Renne1998_Eq1.png"));
            // A width of -1 keeps the image's aspect ratio while fixing its height.
            tmpIcon = new ImageIcon(tmpIcon.getImage().getScaledInstance(-1, 36, Image.SCALE_SMOOTH)); //scale image to a height of 36 px
            algMainEq.setIcon(tmpIcon);
            // The logged name "Kappa" or "ExpLTm1" is what the export compares when it describes
            // the primary algorithm.
            icLog.getMap().put("algPrimary", "Kappa");                  //update the log
            updatePrimaryControlsEnabledStatuses();
            updatePrimarySelectModel();
            updatePrimarySelectModel();
            // Execution controls are updated last so they reflect the log after this change.
            updateExecutionControlsEnabledStatuses();
        } else if (evt.getSource() == algPrimaryExpLTm1) {
            ImageIcon tmpIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/Renne1998_Eq5.png"));
            tmpIcon = new ImageIcon(tmpIcon.getImage().getScaledInstance(-1, 36, Image.SCALE_SMOOTH)); //scale image to a height of 36 px
            algMainEq.setIcon(tmpIcon);

            icLog.getMap().put("algPrimary", "ExpLTm1");

            updatePrimaryControlsEnabledStatuses();
            updatePrimarySelectModel();
            updatePrimarySelectModel();
            updateExecutionControlsEnabledStatuses();
        } else if (evt.getSource() == algR4039) {
            ImageIcon tmpIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/R_4039_Form.png"));
            tmpIcon = new ImageIcon(tmpIcon.getImage().getScaledInstance(-1, 36, Image.SCALE_SMOOTH)); //scale image to a height of 36 px
            algR.setIcon(tmpIcon);

            // The logged value "F" or "ExpLTm1" decides the form of R used in the export and in
            // the secondary table columns.
            icLog.getMap().put("algRForm", "F");

            // A change in the form of R affects which values every section needs, so all sections
            // are refreshed. The calculation options are refreshed last.
            updateUnknownControlsEnabledStatuses();
            updatePrimaryControlsEnabledStatuses();
            updatePrimarySelectModel();
            updateSecondaryControlsEnabledStatuses();
            updateExecutionControlsEnabledStatuses();
            updateCalcOptControlsVisibility();
        } else if (evt.getSource() == algRExpLTm1) {
            ImageIcon tmpIcon =
                    new ImageIcon(ArAR.class.getClassLoader().getResource("aux/R_ExpLTm1_Form.png"));
            tmpIcon = new ImageIcon(tmpIcon.getImage().getScaledInstance(-1, 36, Image.SCALE_SMOOTH)); //scale image to a height of 36 px
            algR.setIcon(tmpIcon);

            icLog.getMap().put("algRForm", "ExpLTm1");

            updateUnknownControlsEnabledStatuses();
            updatePrimaryControlsEnabledStatuses();
            updatePrimarySelectModel();
            updateSecondaryControlsEnabledStatuses();
            updateExecutionControlsEnabledStatuses();
            updateCalcOptControlsVisibility();
        } else if (evt.getSource() == kdcRefSelect) {
            fillDecayConstants();
            fillPrimaryValues();
            updateExecutionControlsEnabledStatuses();
        } else if (evt.getSource() == kdcModified) {
            Formatter fmt = new Formatter(new StringBuilder());

            fmt.format("Warning: You have edited auto-filled values from the K decay constants library.%n");
            fmt.format("Modified: %s.", kdcRefSelect.getSelectedItem().toString());

            JOptionPane.showMessageDialog(null, fmt.toString(),
                    "Warning: K Decay Constants Modified", JOptionPane.WARNING_MESSAGE);
            fmt.close();
        } else if (evt.getSource() == kdcWarn) {
            Formatter fmt = new Formatter(new StringBuilder());

            fmt.format("Warning: Uncertainties are not available for the auto-filled K decay constants.%n");
            fmt.format("Uncertainties may not have been published by %s.%n",
                    kdcRefSelect.getSelectedItem().toString());
            // The stored default fraction is shown as a percentage, so the default 0.01 prints as
            // "1.0". The literal percent sign comes from "%%" in the next call.
            fmt.format("Uncertainties have therefore been calculated as %3.1f", 100. *
                    prefs.getDouble("intercal_tool_default_relative_uncertainty_for_kdcu", 0.01));
            fmt.format("%% of the corresponding value.");
            JOptionPane.showMessageDialog(null, fmt.toString(),
                    "Warning: Uncertainties Missing for the K Decay Contants", JOptionPane.WARNING_MESSAGE);
            fmt.close();
        } else if ((evt.getSource() == larEd) || (evt.getSource() == larUEd) || (evt.getSource() == lbEd)
                || (evt.getSource() == lbUEd) || (evt.getSource() == lEd) || (evt.getSource() == lUEd)) {
            //user has modified one of the values from the decay constants library
            icLog.getMap().put("kdcModified", true);
            kdcModified.setVisible(true);

            // The four logged constants seed kdcArr so that fields not being edited keep their
            // logged values. Only the field that fired this event is parsed and logged.
            // Non-numeric text throws NumberFormatException before the log entry is replaced.
            double[] kdcArr = new double[4];
            kdcArr[0] = (Double) icLog.getMap().get("lar");
            kdcArr[1] = (Double) icLog.getMap().get("larU");
            kdcArr[2] = (Double) icLog.getMap().get("lb");
            kdcArr[3] = (Double) icLog.getMap().get("lbU");

            //update the log:
            if (evt.getSource() == larEd) {
                kdcArr[0] = Double.parseDouble(larEd.getText());
                icLog.getMap().put("lar", kdcArr[0]);
            } else if (evt.getSource() == larUEd) {
                kdcArr[1] = Double.parseDouble(larUEd.getText());
                icLog.getMap().put("larU", kdcArr[1]);
            } else if (evt.getSource() == lbEd) {
                kdcArr[2] = Double.parseDouble(lbEd.getText());
                icLog.getMap().put("lb", kdcArr[2]);
            } else if (evt.getSource() == lbUEd) {
                kdcArr[3] = Double.parseDouble(lbUEd.getText());
                icLog.getMap().put("lbU", kdcArr[3]);
            }

            // When the total constant is derived, the fields show values rounded by
            // Round.roundMeasurement, while the log keeps the unrounded vals.
            if (kdcUseCalced.isSelected()) {
                double[] vals = calcTotalDecayConstant(kdcArr[0], kdcArr[1], kdcArr[2], kdcArr[3]);
                String[] rVals = Round.roundMeasurement(vals[0], vals[1], 2);
                lEd.setText(rVals[0]);
                lUEd.setText(rVals[1]);
                icLog.getMap().put("l", vals[0]);
                icLog.getMap().put("lU", vals[1]);
            }

            fillPrimaryValues();
            updateExecutionControlsEnabledStatuses();
            ((Component) evt.getSource()).transferFocus();
        } else if (evt.getSource() == kdcUseCalced) {
            if (kdcUseCalced.isSelected()) {
                double[] kdcArr = new double[4];
                kdcArr[0] = (Double) icLog.getMap().get("lar");
                kdcArr[1] = (Double) icLog.getMap().get("larU");
                kdcArr[2] = (Double) icLog.getMap().get("lb");
                kdcArr[3] = (Double) icLog.getMap().get("lbU");
                double[] vals = calcTotalDecayConstant(kdcArr[0], kdcArr[1], kdcArr[2], kdcArr[3]);
                lEd.setEnabled(false);
                lUEd.setEnabled(false);
                String[] rVals = Round.roundMeasurement(vals[0], vals[1], 2);
                lEd.setText(rVals[0]);
                lUEd.setText(rVals[1]);
                icLog.getMap().put("l", vals[0]);
                icLog.getMap().put("lU", vals[1]);

                updateExecutionControlsEnabledStatuses();
            } else {
                // Unchecking re-enables manual entry. The logged l and lU keep the last derived
                // values until the fields are edited.
                lEd.setEnabled(true);
                lUEd.setEnabled(true);
            }

            // The checkbox state is logged after either branch, so the log always matches the box.
            icLog.getMap().put("kdcUseCalced", kdcUseCalced.isSelected());
        } else if (evt.getSource() == sampUseLastSecondary) {
            icLog.getMap().put("uIsLastSecondary", sampUseLastSecondary.isSelected());
            updateUnknownControlsEnabledStatuses();
            updateExecutionControlsEnabledStatuses();
            updateCalcOptControlsVisibility();
        } else if (evt.getSource() == sampSelect) {
            // The selected item is a String: the control entry "Clear" or "Custom", or a library
            // sample name.
            switch ((String) sampSelect.getSelectedItem()) {
                case "Clear":
                case "Custom":
                    icLog.getMap().put("uName", "Unknown");
                    sampNameEd.setText("Unknown");
                    sampNameEd.setEnabled(true);

                    sampRefSelect.setModel(sampRefModel = new DefaultComboBoxModel(new String[]{"Select Reference"}));
                    sampRefSelect.setEnabled(false);

                    // The first entry of each selector is a control entry, either "Custom" or
                    // "Clear", and these branches swap it. When "Clear" or "Custom" is chosen,
                    // that first entry is the selected one. DefaultComboBoxModel moves the
                    // selection to the next element when the selected element is removed, so the
                    // new first entry is reselected explicitly. In the default branch a library
                    // name is selected, so replacing index 0 leaves the selection alone.
                    sampModel.removeElementAt(0);
                    sampModel.insertElementAt("Custom", 0);
                    sampModel.setSelectedItem(sampModel.getElementAt(0));
                    break;
                default:
                    icLog.getMap().put("uName", sampSelect.getSelectedItem());
                    sampNameEd.setText((String) sampSelect.getSelectedItem());
                    sampNameEd.setEnabled(false);

                    // The reference list for a library sample comes from the "Mon" library, with
                    // "Select Reference" as its control entry.
                    List<String> rList = generateRefList("Mon", (String) sampSelect.getSelectedItem(), "Select Reference");
                    sampRefSelect.setModel(sampRefModel = new DefaultComboBoxModel(rList.toArray()));
                    sampRefSelect.setEnabled(true);

                    sampModel.removeElementAt(0);
                    sampModel.insertElementAt("Clear", 0);
                    break;
            }
            // Any change of sample, to a library name or to custom, zeroes the unknown's date and
            // F values in the log.
            icLog.getMap().put("ut", 0.);
            icLog.getMap().put("utU", 0.);
            icLog.getMap().put("uF", 0.);
            icLog.getMap().put("uFU", 0.);
            updateExecutionControlsEnabledStatuses();
        } else if (evt.getSource() == sampRefSelect) {
            // A reference model that holds only "Select Reference" has no library entry to load,
            // so events from it are ignored.
            if (sampRefModel.getSize() > 1) {
                // F values tied to an earlier reference are zeroed, and the modified marker is
                // cleared, before the new choice is applied.
                icLog.getMap().put("uF", 0.);
                icLog.getMap().put("uFU", 0.);
                sampFEd.setText("0.0");
                sampFUncEd.setText("0.0");

                sampModified.setVisible(false);
                icLog.getMap().put("utModified", false);

                switch ((String) sampRefModel.getSelectedItem()) {
                    case "Clear":
                    case "Select Reference":
                        icLog.getMap().put("uSource", "Custom");

                        icLog.getMap().put("ut", 0.);
                        icLog.getMap().put("utU", 0.);

                        // Same control-entry rule as the sample selector: the removed "Clear" or
                        // "Select Reference" entry was selected, so the replacement placeholder is
                        // reselected explicitly.
                        sampRefModel.removeElementAt(0);
                        sampRefModel.insertElementAt("Select Reference", 0);
                        sampRefModel.setSelectedItem(sampRefModel.getElementAt(0));

                        sampDateEd.setText("0.0");
                        sampDateUncEd.setText("0.0");
                        break;
                    default:
                        icLog.getMap().put("uSource", sampRefModel.getSelectedItem());

                        double[] vals = new double[2];
                        JDataFrame libRef = (JDataFrame) lib.get("Mon");
                        int row = getMonLibRowIndex("Mon", (String) sampSelect.getSelectedItem(),
                                (String) sampRefModel.getSelectedItem());
                        vals[0] = libRef.getDatum(row, 0);
                        vals[1] = libRef.getDatum(row, 1);
                        icLog.getMap().put("ut", vals[0]);    //log values
                        icLog.getMap().put("utU", vals[1]);

                        sampRefModel.removeElementAt(0);
                        sampRefModel.insertElementAt("Clear", 0);
                        sampDateEd.setText(Double.toString(vals[0]));  //display values
                        sampDateUncEd.setText(Double.toString(vals[1]));
                        break;
                }
                updateExecutionControlsEnabledStatuses();
            }
        } else if (evt.getSource() == sampModified) {
            Formatter fmt = new Formatter(new StringBuilder());

            fmt.format("Warning: You have edited auto-filled values from the monitor mineral age library.%n");
            fmt.format("Modified: %s.", sampRefSelect.getSelectedItem().toString());

            JOptionPane.showMessageDialog(null, fmt.toString(),
                    "Warning: Monitor Mineral Age Modified", JOptionPane.WARNING_MESSAGE);
            fmt.close();
        } else if (evt.getSource() == sampNameEd) {
            // The typed name is kept in sampCustomName as well as logged.
            icLog.getMap().put("uName", sampNameEd.getText());
            sampCustomName = sampNameEd.getText();
            sampNameEd.transferFocus();
        } else if (evt.getSource() == sampDateEd) {
            // The modified marker is raised only when both a library sample and a reference are
            // chosen; index 0 is always the control entry. Editing a custom sample's date
            // therefore never marks it modified.
            if ((sampSelect.getSelectedIndex() > 0) && (sampRefSelect.getSelectedIndex() > 0)) {
                sampModified.setVisible(true);
                icLog.getMap().put("utModified", true);
            }
            // Non-numeric text throws NumberFormatException from parseDouble, and "ut" keeps its
            // previous value.
            icLog.getMap().put("ut", Double.parseDouble(sampDateEd.getText()));
            updateExecutionControlsEnabledStatuses();
            sampDateEd.transferFocus();
        } else if (evt.getSource() == sampDateUncEd) {
            if ((sampSelect.getSelectedIndex() > 0) && (sampRefSelect.getSelectedIndex() > 0)) {
                sampModified.setVisible(true);
                icLog.getMap().put("utModified", true);
            }
            icLog.getMap().put("utU", Double.parseDouble(sampDateUncEd.getText()));
            updateExecutionControlsEnabledStatuses();
            sampDateUncEd.transferFocus();
        } else if (evt.getSource() == sampFEd) {
            icLog.getMap().put("uF", Double.parseDouble(sampFEd.getText()));
            updateExecutionControlsEnabledStatuses();
            sampFEd.transferFocus();
        } else if (evt.getSource() == sampFUncEd) {
            icLog.getMap().put("uFU", Double.parseDouble(sampFUncEd.getText()));
            updateExecutionControlsEnabledStatuses();
            sampFUncEd.transferFocus();
        } else if ((evt.getSource() == primeKappaSource) || (evt.getSource() == primeAgeSource)) {
            updatePrimaryControlsEnabledStatuses();
            updatePrimarySelectModel();
            updateExecutionControlsEnabledStatuses();
        } else if ((evt.getSource() == primeAgeLib) || (evt.getSource() == primeKappaLib)) {
            updatePrimarySelectModel();
            updateExecutionControlsEnabledStatuses();
        } else if (evt.getSource() == primeSelect) {
            switch ((String) primeSelect.getSelectedItem()) {
                case "Clear":
                case "Custom":
                    icLog.getMap().put("pName", "Unknown");
                    primeNameEd.setText("Unknown");
                    primeNameEd.setEnabled(true);

                    // primeSelect serves both the age library and the 40Ar/40K library. The model
                    // currently installed, primeKappaModel or primeAgeModel, decides which library
                    // ("MonKappa" or "Mon") the reference list comes from. It also decides which
                    // control entry is swapped.
                    if (primeSelect.getModel().equals(primeKappaModel)) {
                        primeKappaRefModel = new DefaultComboBoxModel(new String[]{"Select Reference"});
                        primeRefSelect.setModel(primeKappaRefModel);
                    } else {
                        primeAgeRefModel = new DefaultComboBoxModel(new String[]{"Select Reference"});
                        primeRefSelect.setModel(primeAgeRefModel);
                    }
                    primeRefSelect.setEnabled(false);
                    if (primeSelect.getModel().equals(primeKappaModel)) {
                        primeKappaModel.removeElementAt(0);
                        primeKappaModel.insertElementAt("Custom", 0);
                        primeKappaModel.setSelectedItem(primeKappaModel.getElementAt(0));
                    } else {
                        primeAgeModel.removeElementAt(0);
                        primeAgeModel.insertElementAt("Custom", 0);
                        primeAgeModel.setSelectedItem(primeAgeModel.getElementAt(0));
                    }
                    break;
                default:
                    icLog.getMap().put("pName", primeSelect.getSelectedItem());
                    primeNameEd.setText((String) primeSelect.getSelectedItem());
                    primeNameEd.setEnabled(false);

                    // The reference list comes from the same library as the installed primary
                    // model.
                    List<String> pRList; //pRList only needed in this scope
                    if (primeSelect.getModel().equals(primeKappaModel)) {
                        pRList = generateRefList("MonKappa", (String) primeSelect.getSelectedItem(), "Select Reference");

                        primeKappaRefModel = new DefaultComboBoxModel(pRList.toArray());
                        primeRefSelect.setModel(primeKappaRefModel);
                    } else {
                        pRList = generateRefList("Mon", (String) primeSelect.getSelectedItem(), "Select Reference");

                        primeAgeRefModel = new DefaultComboBoxModel(pRList.toArray());
                        primeRefSelect.setModel(primeAgeRefModel);
                    }
                    primeRefSelect.setEnabled(true);
                    if (primeSelect.getModel().equals(primeKappaModel)) {
                        primeKappaModel.removeElementAt(0);
                        primeKappaModel.insertElementAt("Clear", 0);
                    } else {
                        primeAgeModel.removeElementAt(0);
                        primeAgeModel.insertElementAt("Clear", 0);
                    }
                    break;
            }

            // The primary monitor's library value is either an age or a 40Ar/40K value, decided by
            // the algorithm and a checkbox together. Under algPrimary40Ar40K the age is the source
            // unless primeKappaSource is checked. Under algPrimaryExpLTm1 the age is the source
            // only when primeAgeSource is checked. Changing the standard zeroes the other
            // quantity, its stash and its modified marker, so nothing derived from the previous
            // standard survives. If neither algorithm toggle is selected, neither branch runs.
            if ((algPrimary40Ar40K.isSelected() && !primeKappaSource.isSelected())
                || (algPrimaryExpLTm1.isSelected() && primeAgeSource.isSelected())) { //age source
                //clear the kappa values derived from the previous selection
                icLog.getMap().put("pKappa", 0.);
                icLog.getMap().put("pKappaU", 0.);
                pKappaEdited = false;
                primeKappaModified.setVisible(false);
                primeKappaStash[0] = 0.;
                primeKappaStash[1] = 0.;
            } else if ((algPrimary40Ar40K.isSelected() && primeKappaSource.isSelected())
                || (algPrimaryExpLTm1.isSelected() && !primeAgeSource.isSelected())) { //kappa source
                //clear the age values derived from the previous selection
                icLog.getMap().put("pt", 0.);
                icLog.getMap().put("ptU", 0.);
                pDateEdited = false;
                primeAgeModified.setVisible(false);
                primeAgeStash[0] = 0.;
                primeAgeStash[1] = 0.;
            }
            fillPrimaryValues();
            updateExecutionControlsEnabledStatuses();
        } else if (evt.getSource() == primeRefSelect) {
            // The installed reference model tells which library the chosen reference reads.
            // primeKappaRefModel loads pKappa and pKappaU from "MonKappa"; the age model loads pt
            // and ptU from "Mon".
            DefaultComboBoxModel priRefModel = (DefaultComboBoxModel) primeRefSelect.getModel();

            // A model that holds only the "Select Reference" placeholder has nothing to load, so
            // the event is ignored.
            if (priRefModel.getSize() > 1) {
                switch ((String) priRefModel.getSelectedItem()) {
                    case "Clear":
                    case "Select Reference":
                        icLog.getMap().put("pSource", "Custom");
                        if (priRefModel.equals(primeKappaRefModel)) {
                            icLog.getMap().put("pKappa", 0.);
                            icLog.getMap().put("pKappaU", 0.);
                            icLog.getMap().put("pKappaModified", false);
                            pKappaEdited = false;
                            primeKappaModified.setVisible(false);
                            primeKappaStash[0] = 0.;
                            primeKappaStash[1] = 0.;
                        } else {
                            icLog.getMap().put("pt", 0.);
                            icLog.getMap().put("ptU", 0.);
                            icLog.getMap().put("ptModified", false);
                            pDateEdited = false;
                            primeAgeModified.setVisible(false);
                            primeAgeStash[0] = 0.;
                            primeAgeStash[1] = 0.;
                        }
                        // Same control-entry rule as the other reference selectors, applied to
                        // whichever primary reference model is installed.
                        priRefModel.removeElementAt(0);
                        priRefModel.insertElementAt("Select Reference", 0);
                        priRefModel.setSelectedItem(priRefModel.getElementAt(0));
                        break;
                    default:
                        icLog.getMap().put("pSource", priRefModel.getSelectedItem());

                        double[] vals = new double[2];
                        int row;
                        JDataFrame libRef;
                        // The library row holds the value in column 0 and its 1 SD in column 1.
                        // Both are logged, stashed and marked unmodified together.
                        if (priRefModel.equals(primeKappaRefModel)) {
                            libRef = (JDataFrame) this.lib.get("MonKappa");
                            row = getMonLibRowIndex("MonKappa", (String) primeSelect.getSelectedItem(),
                                    (String) priRefModel.getSelectedItem());

                            vals[0] = libRef.getDatum(row, 0);
                            vals[1] = libRef.getDatum(row, 1);

                            icLog.getMap().put("pKappa", vals[0]);
                            icLog.getMap().put("pKappaU", vals[1]);
                            icLog.getMap().put("pKappaModified", false);
                            pKappaEdited = false;
                            primeKappaModified.setVisible(false);
                            primeKappaStash[0] = vals[0];
                            primeKappaStash[1] = vals[1];
                        } else {
                            libRef = (JDataFrame) this.lib.get("Mon");
                            row = getMonLibRowIndex("Mon", (String) primeSelect.getSelectedItem(),
                                    (String) priRefModel.getSelectedItem());

                            vals[0] = libRef.getDatum(row, 0);
                            vals[1] = libRef.getDatum(row, 1);
                            icLog.getMap().put("pt", vals[0]);
                            icLog.getMap().put("ptU", vals[1]);
                            icLog.getMap().put("ptModified", false);
                            pDateEdited = false;
                            primeAgeModified.setVisible(false);
                            primeAgeStash[0] = vals[0];
                            primeAgeStash[1] = vals[1];
                        }
                        priRefModel.removeElementAt(0);
                        priRefModel.insertElementAt("Clear", 0);
                        break;
                }
                fillPrimaryValues();
                updateExecutionControlsEnabledStatuses();
            }
        } else if (evt.getSource() == primeAgeModified) {
            Formatter fmt = new Formatter(new StringBuilder());

            fmt.format("Warning: You have edited auto-filled values from the monitor mineral age library.%n");
            fmt.format("Modified: %s.", primeRefSelect.getSelectedItem().toString());

            JOptionPane.showMessageDialog(null, fmt.toString(),
                    "Warning: Primary Monitor Mineral Age Modified", JOptionPane.WARNING_MESSAGE);
            fmt.close();
        } else if (evt.getSource() == primeKappaModified) {
            Formatter fmt = new Formatter(new StringBuilder());

            fmt.format("Warning: You have edited auto-filled values from the monitor mineral age library.%n");
            fmt.format("Modified: %s.", primeRefSelect.getSelectedItem().toString());

            JOptionPane.showMessageDialog(null, fmt.toString(),
                    "Warning: Primary Monitor 40Ar*/40K Value Modified", JOptionPane.WARNING_MESSAGE);
            fmt.close();
        } else if (evt.getSource() == primeNameEd) {
            icLog.getMap().put("pName", primeNameEd.getText());
            primeCustomName = primeNameEd.getText();
            primeNameEd.transferFocus();
        } else if (evt.getSource() == primeDateEd) {
            // A typed primary age marks the age as edited and replaces the stashed value, so the
            // stash always holds the latest value and 1 SD pair.
            pDateEdited = true;
            icLog.getMap().put("pt", Double.parseDouble(primeDateEd.getText()));
            primeAgeStash[0] = Double.parseDouble(primeDateEd.getText());
            fillPrimaryValues();
            updateExecutionControlsEnabledStatuses();
            primeDateEd.transferFocus();
        } else if (evt.getSource() == primeDateUncEd) {
            pDateEdited = true;
            icLog.getMap().put("ptU", Double.parseDouble(primeDateUncEd.getText()));
            primeAgeStash[1] = Double.parseDouble(primeDateUncEd.getText());
            fillPrimaryValues();
            updateExecutionControlsEnabledStatuses();
            primeDateUncEd.transferFocus();
        } else if (evt.getSource() == primeKappaEd) {
            // A typed 40Ar/40K value marks the value as edited and replaces the stash in the same
            // way as a typed age.
            pKappaEdited = true;
            icLog.getMap().put("pKappa", Double.parseDouble(primeKappaEd.getText()));
            primeKappaStash[0] = Double.parseDouble(primeKappaEd.getText());
            fillPrimaryValues();
            updateExecutionControlsEnabledStatuses();
            primeKappaEd.transferFocus();
        } else if (evt.getSource() == primeKappaUncEd) {
            pKappaEdited = true;
            icLog.getMap().put("pKappaU", Double.parseDouble(primeKappaUncEd.getText()));
            primeKappaStash[1] = Double.parseDouble(primeKappaUncEd.getText());
            fillPrimaryValues();
            updateExecutionControlsEnabledStatuses();
            primeKappaUncEd.transferFocus();
        } else if (evt.getSource() == primeFEd) {
            icLog.getMap().put("pF", Double.parseDouble(primeFEd.getText()));
            updateExecutionControlsEnabledStatuses();
            primeFEd.transferFocus();
        } else if (evt.getSource() == primeFUncEd) {
            icLog.getMap().put("pFU", Double.parseDouble(primeFUncEd.getText()));
            updateExecutionControlsEnabledStatuses();
            primeFUncEd.transferFocus();
        } else if (evt.getSource() == secondSelect) {
            switch ((String) secondSelect.getSelectedItem()) {
                case "Clear":
                case "Custom":
                    icSecLog.put("sName", "Unknown");
                    secondNameEd.setText("Unknown");
                    secondNameEd.setEnabled(true);

                    secondRefSelect.setModel(secondRefModel = new DefaultComboBoxModel(new String[]{"Select Reference"}));
                    secondRefSelect.setEnabled(false);

                    // Same control-entry rule as the sample selector: index 0 was selected, so it
                    // is reselected after the swap.
                    secondModel.removeElementAt(0);
                    secondModel.insertElementAt("Custom", 0);
                    secondModel.setSelectedItem(secondModel.getElementAt(0));
                    break;
                default:
                    icSecLog.put("sName", secondSelect.getSelectedItem());
                    secondNameEd.setText((String) secondSelect.getSelectedItem());
                    secondNameEd.setEnabled(false);

                    // Secondary references come from the "Mon" age library, as for the unknown.
                    List<String> sRList = generateRefList("Mon", (String) secondSelect.getSelectedItem(),
                            "Select Reference");
                    secondRefSelect.setModel(secondRefModel = new DefaultComboBoxModel(sRList.toArray()));
                    secondRefSelect.setEnabled(true);

                    secondModel.removeElementAt(0);
                    secondModel.insertElementAt("Clear", 0);
                    break;
            }
            updateExecutionControlsEnabledStatuses();
        } else if (evt.getSource() == secondRefSelect) {
            // Same rule as the sample reference selector: a model holding only the placeholder has
            // nothing to load, and F values and the modified marker are reset first.
            if (secondRefModel.getSize() > 1) {
                icSecLog.put("sF", 0.);
                icSecLog.put("sFU", 0.);
                secondFEd.setText("0.0");
                secondFUncEd.setText("0.0");

                secondModified.setVisible(false);
                icSecLog.put("stModified", false);

                switch ((String) secondRefModel.getSelectedItem()) {
                    case "Clear":
                    case "Select Reference":
                        icSecLog.put("sSource", "Custom");

                        icSecLog.put("st", 0.);
                        icSecLog.put("stU", 0.);

                        // Same control-entry rule as the sample reference selector.
                        secondRefModel.removeElementAt(0);
                        secondRefModel.insertElementAt("Select Reference", 0);
                        secondRefModel.setSelectedItem(secondRefModel.getElementAt(0));

                        secondDateEd.setText("0.0");
                        secondDateUncEd.setText("0.0");
                        break;
                    default:
                        icSecLog.put("sSource", secondRefModel.getSelectedItem());

                        double[] vals = new double[2];
                        JDataFrame libRef = (JDataFrame) lib.get("Mon");
                        int row = getMonLibRowIndex("Mon", (String) secondSelect.getSelectedItem(),
                                (String) secondRefModel.getSelectedItem());
                        vals[0] = libRef.getDatum(row, 0);
                        vals[1] = libRef.getDatum(row, 1);
                        icSecLog.put("st", vals[0]);
                        icSecLog.put("stU", vals[1]);

                        secondRefModel.removeElementAt(0);
                        secondRefModel.insertElementAt("Clear", 0);
                        secondDateEd.setText(Double.toString(vals[0]));
                        secondDateUncEd.setText(Double.toString(vals[1]));
                        break;
                }
                updateExecutionControlsEnabledStatuses();
            }
        } else if (evt.getSource() == secondModified) {
            Formatter fmt = new Formatter(new StringBuilder());

            fmt.format("Warning: You have edited auto-filled values from the monitor mineral age library.%n");
            fmt.format("Modified: %s.", secondRefSelect.getSelectedItem().toString());

            JOptionPane.showMessageDialog(null, fmt.toString(),
                    "Warning: Monitor Mineral Age Modified", JOptionPane.WARNING_MESSAGE);
            fmt.close();
        } else if (evt.getSource() == secondNameEd) {
            icSecLog.put("sName", secondNameEd.getText());
            secondCustomName = secondNameEd.getText();
            secondNameEd.transferFocus();
        } else if (evt.getSource() == secondDateEd) {
            // Same rule as for the unknown: only a library standard with a chosen reference is
            // marked modified. The value goes to icSecLog, the edit buffer, and reaches icLog only
            // through append, insert or replace.
            if ((secondSelect.getSelectedIndex() > 0) && (secondRefSelect.getSelectedIndex() > 0)) {
                secondModified.setVisible(true);
                icSecLog.put("stModified", true);
            }
            icSecLog.put("st", Double.parseDouble(secondDateEd.getText()));
            secondDateEd.transferFocus();
        } else if (evt.getSource() == secondDateUncEd) {
            if ((secondSelect.getSelectedIndex() > 0) && (secondRefSelect.getSelectedIndex() > 0)) {
                secondModified.setVisible(true);
                icSecLog.put("stModified", true);
            }
            icSecLog.put("stU", Double.parseDouble(secondDateUncEd.getText()));
            secondDateUncEd.transferFocus();
        } else if (evt.getSource() == secondFEd) {
            icSecLog.put("sF", Double.parseDouble(secondFEd.getText()));
            secondFEd.transferFocus();
        } else if (evt.getSource() == secondFUncEd) {
            icSecLog.put("sFU", Double.parseDouble(secondFUncEd.getText()));
            secondFUncEd.transferFocus();
        } else if (evt.getSource() == secondAppend) {
            // The secondary-standard list in icLog and the table rows are kept in step by index.
            // Each table operation here first applies the same change to icLog. Columns 1 and 2
            // show F and its 1 SD under the 40Ar/39Ar form of R, and the age and its 1 SD
            // otherwise.
            int s = secStndsTableModel.getRowCount();
            // icSecLog, the current secondary edit buffer, is what gets appended. Its sName and
            // values fill the new row.
            icLog.appendSecondaryStandard(icSecLog);
            secStndsTableModel.insertRowsAt(s, 1);
            secStndsTableModel.setValueAt((String) icSecLog.get("sName"), s, 0);
            if (algR4039.isSelected()) {
                secStndsTableModel.setValueAt(((Double) icSecLog.get("sF")).doubleValue(), s, 1);
                secStndsTableModel.setValueAt(((Double) icSecLog.get("sFU")).doubleValue(), s, 2);
            } else {
                secStndsTableModel.setValueAt(((Double) icSecLog.get("st")).doubleValue(), s, 1);
                secStndsTableModel.setValueAt(((Double) icSecLog.get("stU")).doubleValue(), s, 2);
            }
            updateExecutionControlsEnabledStatuses();
            updateCalcOptControlsVisibility();
        } else if (evt.getSource() == secondInsert) {
            // With no row selected, the entry is inserted after the last row, which has the same
            // effect as append.
            int insPos = secStndsTable.getSelectedRow();    //row of insertion
            if (insPos < 0) {
                insPos = secStndsTableModel.getRowCount();
            }
            icLog.insertSecondaryStandard(insPos, icSecLog);
            secStndsTableModel.insertRowsAt(insPos, 1);
            secStndsTableModel.setValueAt((String) icSecLog.get("sName"), insPos, 0);
            if (algR4039.isSelected()) {
                secStndsTableModel.setValueAt(((Double) icSecLog.get("sF")).doubleValue(), insPos, 1);
                secStndsTableModel.setValueAt(((Double) icSecLog.get("sFU")).doubleValue(), insPos, 2);
            } else {
                secStndsTableModel.setValueAt(((Double) icSecLog.get("st")).doubleValue(), insPos, 1);
                secStndsTableModel.setValueAt(((Double) icSecLog.get("stU")).doubleValue(), insPos, 2);
            }
            updateExecutionControlsEnabledStatuses();
            updateCalcOptControlsVisibility();
        } else if (evt.getSource() == secondReplace) {
            // With no row selected, the last row is the one replaced.
            int repPos = secStndsTable.getSelectedRow();    //row of replacement
            if (repPos < 0) {
                repPos = secStndsTableModel.getRowCount() - 1;  //replace last
            }
            icLog.replaceSecondaryStandard(repPos, icSecLog);
            secStndsTableModel.removeRows(repPos, 1);
            secStndsTableModel.insertRowsAt(repPos, 1);
            secStndsTableModel.setValueAt((String) icSecLog.get("sName"), repPos, 0);
            if (algR4039.isSelected()) {
                secStndsTableModel.setValueAt(((Double) icSecLog.get("sF")).doubleValue(), repPos, 1);
                secStndsTableModel.setValueAt(((Double) icSecLog.get("sFU")).doubleValue(), repPos, 2);
            } else {
                secStndsTableModel.setValueAt(((Double) icSecLog.get("st")).doubleValue(), repPos, 1);
                secStndsTableModel.setValueAt(((Double) icSecLog.get("stU")).doubleValue(), repPos, 2);
            }
            updateExecutionControlsEnabledStatuses();
            updateCalcOptControlsVisibility();
        } else if (evt.getSource() == secondRemove) {
            // An empty table removes nothing. With rows present and none selected, the last row is
            // removed.
            if (secStndsTableModel.getRowCount() > 0) {
                int remPos = secStndsTable.getSelectedRow();
                if (remPos < 0) {
                    remPos = secStndsTableModel.getRowCount() - 1;
                }
                icLog.removeSecondaryStandard(remPos);
                secStndsTableModel.removeRows(remPos, 1);
            }
            updateExecutionControlsEnabledStatuses();
            updateCalcOptControlsVisibility();
        } else if (evt.getSource() == secondMoveUp) {
            int mUpPos = secStndsTable.getSelectedRow();
            // Moving up needs a selected row other than the top one; -1 (no selection) and 0 are
            // both skipped.
            if (mUpPos > 0) {
                // removeSecondaryStandard returns the removed map. It is reinserted one position
                // higher, and the table row is rebuilt from that same map so the log and the table
                // stay aligned.
                Map<String, Object> tmpSecLog = icLog.removeSecondaryStandard(mUpPos);
                icLog.insertSecondaryStandard(mUpPos - 1, tmpSecLog);

                secStndsTableModel.removeRows(mUpPos, 1);
                secStndsTableModel.insertRowsAt(mUpPos - 1, 1);
                secStndsTableModel.setValueAt((String) tmpSecLog.get("sName"), mUpPos - 1, 0);
                if (algR4039.isSelected()) {
                    secStndsTableModel.setValueAt(((Double) tmpSecLog.get("sF")).doubleValue(), mUpPos - 1, 1);
                    secStndsTableModel.setValueAt(((Double) tmpSecLog.get("sFU")).doubleValue(), mUpPos - 1, 2);
                } else {
                    secStndsTableModel.setValueAt(((Double) tmpSecLog.get("st")).doubleValue(), mUpPos - 1, 1);
                    secStndsTableModel.setValueAt(((Double) tmpSecLog.get("stU")).doubleValue(), mUpPos - 1, 2);
                }
            }
        } else if (evt.getSource() == secondMoveDown) {
            int mDownPos = secStndsTable.getSelectedRow();
            // Moving down needs a selected row other than the bottom one.
            if ((mDownPos > -1) && (mDownPos < (secStndsTableModel.getRowCount() - 1))) {
                Map<String, Object> tmpSecLog = icLog.removeSecondaryStandard(mDownPos);
                icLog.insertSecondaryStandard(mDownPos + 1, tmpSecLog);

                secStndsTableModel.removeRows(mDownPos, 1);
                secStndsTableModel.insertRowsAt(mDownPos + 1, 1);
                secStndsTableModel.setValueAt((String) tmpSecLog.get("sName"), mDownPos + 1, 0);
                if (algR4039.isSelected()) {
                    secStndsTableModel.setValueAt(((Double) tmpSecLog.get("sF")).doubleValue(), mDownPos + 1, 1);
                    secStndsTableModel.setValueAt(((Double) tmpSecLog.get("sFU")).doubleValue(), mDownPos + 1, 2);
                } else {
                    secStndsTableModel.setValueAt(((Double) tmpSecLog.get("st")).doubleValue(), mDownPos + 1, 1);
                    secStndsTableModel.setValueAt(((Double) tmpSecLog.get("stU")).doubleValue(), mDownPos + 1, 2);
                }
            }
        } else if (evt.getSource() == meanFVal) {
            updateCalcOptControlsVisibility();
        } else if ((evt.getSource() == arithmeticF) || (evt.getSource() == weightedF)) {
            // The flag is logged whichever of the two buttons fired, because it reads arithmeticF
            // directly.
            icLog.getMap().put("useArithMeanF", arithmeticF.isSelected());
            updateCalcOptControlsVisibility();
        } else if ((evt.getSource() == afUseStdev) || (evt.getSource() == afUseSDOM)) {
            icLog.getMap().put("afUseStdev", afUseStdev.isSelected());
        } else if (evt.getSource() == propExtUncerts) {
            icLog.getMap().put("propKdcUncerts", propExtUncerts.isSelected());
        } else if (evt.getSource() == mswdExpand) {
            icLog.getMap().put("expandMeanFUnc", mswdExpand.isSelected());
        } else if ((evt.getSource() == analyticalErrProp) || (evt.getSource() == monteCarloErrProp)) {
            // The population size field is usable only under Monte Carlo propagation.
            mcSynthPopSize.setEnabled(monteCarloErrProp.isSelected());
            icLog.getMap().put("MCEprop", monteCarloErrProp.isSelected());
        } else if (evt.getSource() == mcSynthPopSize) {
            int tmpSynthPopSize;
            // Accepts "base^exponent" as shorthand, and the field is rewritten with the expanded
            // number; "10^5" becomes 100000. The string is split only at the first "^". Both parts
            // must parse as int, so "10^", "2.5^3" and "2^3^2" throw NumberFormatException and the
            // logged size keeps its previous value. A power above Integer.MAX_VALUE is clamped to
            // Integer.MAX_VALUE by the (int) cast.
            if (mcSynthPopSize.getText().contains("^")) {
                String[] exponential = mcSynthPopSize.getText().split("\\^", 2);
                tmpSynthPopSize = (int) Math.pow((double) Integer.parseInt(exponential[0]),
                        (double) Integer.parseInt(exponential[1]));
                mcSynthPopSize.setText(Integer.toString(tmpSynthPopSize));
            } else {
                tmpSynthPopSize = Integer.parseInt(mcSynthPopSize.getText());
            }
            // The expanded or typed size is logged as an Integer, which the export casts back.
            icLog.getMap().put("MCsynthPopSize", tmpSynthPopSize);
        } else if (evt.getSource() == execValWarning) {
            JTextPane textPane = new JTextPane();
            textPane.setContentType("text/html");
            // Four empty divs fix the display order of the groups and give insertAfterStart named
            // anchors.
            String initWarning = "<html><body>" +
                    "<div id='dc'></div>" +
                    "<div id='unk'></div>" +
                    "<div id='prime'></div>" +
                    "<div id='sec'></div>"
                    + "</body></html>";
            textPane.setText(initWarning);
            HTMLDocument wDoc = (HTMLDocument) textPane.getDocument();

            boolean dcTitle = false;
            boolean unkTitle = false;
            boolean primeTitle = false;
            boolean secTitle = false;
            // Messages are grouped by prefix. "Partial" and "Total" go under decay constants, and
            // "Unknown", "Primary" and "Secondary" go to their own groups. Groups appear in the
            // order of the placeholder divs, whatever order the list has. A heading and its list
            // are inserted only for the first message of a group. A message with none of these
            // prefixes is not shown.
            for (String s : execute.getMissingValuesList()) {
                try {
                    if (s.startsWith("Partial") || s.startsWith("Total")) {
                        if (!dcTitle) {
                            // The first message of the group creates the ul with id 'dclist'.
                            // Later messages are appended to it through getElement, which finds
                            // the element by its id attribute.
                            wDoc.insertAfterStart(wDoc.getElement("dc"),
                                    "<h2>Decay Constants: </h2>" +
                                            "<ul id='dclist'></ul>");
                            dcTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("dclist"), "<li>" + s + "</li>");
                    } else if (s.startsWith("Unknown")) {
                        if (!unkTitle) {
                            wDoc.insertAfterStart(wDoc.getElement("unk"),
                                    "<h2>Unknown Data: </h2>"
                                            + "<ul id='ulist'></ul>"
                            );
                            unkTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("ulist"), "<li>" + s + "</li>");
                    } else if (s.startsWith("Primary")) {
                        if (!primeTitle) {
                            wDoc.insertAfterStart(wDoc.getElement("prime"),
                                    "<h2>Primary Monitor Data: </h2>"
                                            + "<ul id='plist'></ul>"
                            );
                            primeTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("plist"), "<li>" + s + "</li>");
                    } else if (s.startsWith("Secondary")) {
                        if (!secTitle) {
                            wDoc.insertAfterStart(wDoc.getElement("sec"),
                                    "<h2>Secondary Monitor Data: </h2>"
                                            + "<ul id='slist'></ul>"
                            );
                            secTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("slist"), "<li>" + s + "</li>");
                    }
                } catch (BadLocationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            JOptionPane.showMessageDialog(this, new JScrollPane(textPane),
                    "Missing Intercalibration Values", JOptionPane.WARNING_MESSAGE);
        } else if (evt.getSource() == execUncWarning) {
            JTextPane textPane = new JTextPane();
            textPane.setContentType("text/html");
            String initWarning = "<html><body>" +
                    "<div id='dc'></div>" +
                    "<div id='unk'></div>" +
                    "<div id='prime'></div>" +
                    "<div id='sec'></div>"
                    + "</body></html>";
            textPane.setText(initWarning);
            HTMLDocument wDoc = (HTMLDocument) textPane.getDocument();
            boolean dcTitle = false;
            boolean unkTitle = false;
            boolean primeTitle = false;
            boolean secTitle = false;
            // Same grouping as the missing-values dialog, but the decay-constant heading names
            // uncertainties.
            for (String s : execute.getMissingUncertaintiesList()) {
                try {
                    if (s.startsWith("Partial") || s.startsWith("Total")) {
                        if (!dcTitle) {
                            wDoc.insertAfterStart(wDoc.getElement("dc"),
                                    "<h2>Decay Constant Uncertainties: </h2>" +
                                            "<ul id='dclist'></ul>");
                            dcTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("dclist"), "<li>" + s + "</li>");
                    } else if (s.startsWith("Unknown")) {
                        if (!unkTitle) {
                            wDoc.insertAfterStart(wDoc.getElement("unk"),
                                    "<h2>Unknown Data: </h2>"
                                            + "<ul id='ulist'></ul>"
                            );
                            unkTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("ulist"), "<li>" + s + "</li>");
                    } else if (s.startsWith("Primary")) {
                        if (!primeTitle) {
                            wDoc.insertAfterStart(wDoc.getElement("prime"),
                                    "<h2>Primary Monitor Data: </h2>"
                                            + "<ul id='plist'></ul>"
                            );
                            primeTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("plist"), "<li>" + s + "</li>");
                    } else if (s.startsWith("Secondary")) {
                        if (!secTitle) {
                            wDoc.insertAfterStart(wDoc.getElement("sec"),
                                    "<h2>Secondary Monitor Data: </h2>"
                                            + "<ul id='slist'></ul>"
                            );
                            secTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("slist"), "<li>" + s + "</li>");
                    }
                } catch (BadLocationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            JOptionPane.showMessageDialog(this, new JScrollPane(textPane),
                    "Missing Intercalibration Uncertainties", JOptionPane.WARNING_MESSAGE);
        } else if (evt.getSource() == execute) {
            // The calculation runs on a copy-free reference to icLog, so the log must be complete
            // before execute is pressed. The result is read in done(). A failure during the
            // calculation surfaces from get() as ExecutionException and is reported in a dialog
            // instead of the results pane.
            new IntercalibrationExecutor(icLog) {
                @Override
                protected void done() {
                    try {
                        IntercalibrationTool.this.fillResultsTextPane(IntercalibrationTool.this.results, get());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(null, e.getMessage(),
                                "Error: Intercalibration Interrupted", JOptionPane.ERROR_MESSAGE);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(null, e.getMessage(),
                                "Error: Intercalibration Failed to Execute", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }.execute();
        } else if (evt.getSource() == save) {
            //no action
        } else if (evt.getSource() == export) {
            // Nothing is exported until a run has set icResults. The results' own log is submitted
            // to a ChangeLog before any file is written.
            if (icResults != null) {
                new ChangeLog(ChangeLog.INTERCALIBRATION_LOG, 2, 1)
                        .submitChanges(icResults.getIntercalibrationLog());
                javax.swing.JCheckBox exportSummary =
                        new javax.swing.JCheckBox("Export Intercalibration Summary Report", true);
                javax.swing.JCheckBox exportLog =
                        new javax.swing.JCheckBox("Export Full Intercalibration Log", true);
                javax.swing.JPanel reportPanel = new javax.swing.JPanel();
                javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(reportPanel);
                jPanel1Layout.setAutoCreateGaps(true);
                jPanel1Layout.setAutoCreateContainerGaps(true);
                reportPanel.setLayout(jPanel1Layout);
                jPanel1Layout.setHorizontalGroup(
                        jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(exportSummary)
                                .addComponent(exportLog)
                );
                jPanel1Layout.setVerticalGroup(
                        jPanel1Layout.createSequentialGroup()
                                .addComponent(exportSummary)
                                .addComponent(exportLog)
                );

                String homePath = System.getProperty("user.home");
                String exportPath = prefs.get("work_directory", homePath);
                if (prefs.getBoolean("use_alternate_export_path", false)) {
                    exportPath = prefs.get("alternate_export_path", homePath);
                }
                JFileChooser pathChooser = new JFileChooser(exportPath);
                pathChooser.setDialogTitle("Export Multiple Intercalibration Reports");
                pathChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                pathChooser.setAccessory(reportPanel);
                int rVal = pathChooser.showSaveDialog(this);
                // Cancelling the chooser, or unchecking both boxes, writes nothing.
                if ((rVal == JFileChooser.APPROVE_OPTION) &&
                        (exportSummary.isSelected() || exportLog.isSelected())) {
                    String sampName = icResults.getSampleName();
                    File exportFile = pathChooser.getSelectedFile();

                    if (exportSummary.isSelected()) {
                        // Files go into the chosen directory and are named after the sample. A
                        // file of the same name is overwritten.
                        File report = new File(exportFile, sampName + "_Intercalibration_Summary.txt");
                        BufferedWriter out = null;
                        try {
                            out = new BufferedWriter(new FileWriter(report));
                            // The summary is the results pane content as written by
                            // JTextPane.write, so its format follows the pane's content type.
                            results.write(out);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (exportLog.isSelected()) {
                        // Every key read below must be present in the log with the type it is cast
                        // to. A missing Boolean throws NullPointerException on unboxing, and a
                        // wrong type throws ClassCastException. Neither is caught by the
                        // IOException handler.
                        Map<String, Object> tLog = icResults.getIntercalibrationLog().getMap();
                        ChangeLog.IntercalibrationLog.SecondaryStandardsLog sStndList =
                                (ChangeLog.IntercalibrationLog.SecondaryStandardsLog) tLog.get("sStndList");
                        int numSamples = icResults.numberOfSamples();
                        int numStandards = sStndList.getNumberOfStandards();
                        // When true, the unknown is the last entry of the secondary-standard list.
                        // It is then left out of the secondary count, and its time units label the
                        // ages.
                        boolean isLastStandard = (Boolean) tLog.get("uIsLastSecondary");
                        BufferedWriter out = null;
                        Formatter fmt = null;
                        String sep = "\t";

                        File rFName = new File(exportFile, sampName + "_Intercalibration_Log.txt");

                        try {
                            // false opens the file for overwriting rather than appending. The
                            // encoding is set to UTF-8 explicitly instead of relying on the
                            // platform default.
                            FileOutputStream fos = new FileOutputStream(rFName, false);
                            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
                            out = new BufferedWriter(osw);
                            StringBuilder buff = new StringBuilder();
                            // The Formatter writes into buff, and buff is emptied after every
                            // append to out. Without the setLength(0) calls, each fmt.toString()
                            // would return all earlier text again and the file would repeat whole
                            // sections. Every fmt.format call in this block must be followed by
                            // out.append(fmt.toString()) and then buff.setLength(0).
                            fmt = new Formatter(buff);
                            fmt.format("%s%s%s%s%n%s%s%s%n%s%s%s%n%n%n",
                                    "Change Log Type", sep,
                                    "Multiple intercalibration log: ",
                                    "tracks calculations performed in the ArAR Multiple Intercalibration Tool.",
                                    "Change Log Created", sep, DateFormat.getDateTimeInstance().format(new Date()),
                                    "ArAR Version", sep, ArAR.getVersion());
                            out.append(fmt.toString());
                            buff.setLength(0);

                            String primeAlg = "Kappa ==> The inverse branching and 40Ar/40K ratios were used for the primary monitor.";
                            // Only "ExpLTm1" selects the second description; any other value is
                            // reported as the Kappa algorithm.
                            if (tLog.get("algPrimary").equals("ExpLTm1")) {
                                primeAlg = "ExpLTm1 ==> The value of (exp[lambda*t0] - 1) was used for the primary monitor.";
                            }
                            String fForm = "F ==> R_i,i+1 = (40Ar*/39Ar_K)_i+1/(40Ar*/39Ar_K)_i";
                            String rVar = "40Ar*/39Ar_K";
                            // Only "ExpLTm1" switches the R description and the column label; any
                            // other value keeps the F form.
                            if (tLog.get("algRForm").equals("ExpLTm1")) {
                                fForm = "ExpLTm1 ==> R_i,i+1 = (exp[lambda*ti] - 1)_i+1/(exp[lambda*ti] - 1)_i";
                                rVar = "(exp[lambda*ti] - 1)";
                            }
                            fmt.format("%s%n%n%s%s%s%n%s%s%s%n%n%s%s%s%n",
                                    "Multiple Intercalibration Results - Summary",
                                    "Algorithms - Primary Monitor:", sep, primeAlg,
                                    "Algorithms - Form of R:", sep, fForm,
                                    "Sample Name:", sep, icResults.getSampleName());
                            out.append(fmt.toString());
                            buff.setLength(0);

                            // The age units come from the unknown, or from the last secondary
                            // standard when that entry is the unknown.
                            String units = (String) tLog.get("uTimeUnits");
                            if (isLastStandard) {
                                units = (String) sStndList.getLastStandardMap().get("sTimeUnits");
                            }
                            fmt.format("Intercalibrated Age (%s)%s1 SD (%s)%s2 SD (%s)%n%.10f%s%.10f%s%.10f%n",
                                    units, sep, units, sep, units,
                                    icResults.getIntercalibratedAge(), sep,
                                    icResults.getIntercalibratedAgeUncertainty(), sep,
                                    (2. * icResults.getIntercalibratedAgeUncertainty()));
                            out.append(fmt.toString());
                            buff.setLength(0);

                            fmt.format("Primary Monitor:%s%s%n", sep, tLog.get("pName"));
                            out.append(fmt.toString());
                            buff.setLength(0);

                            // The unknown is not counted as a secondary when it is the last list
                            // entry. numStandards = 3 with isLastStandard gives 2 secondary
                            // monitors.
                            int numSecStnds = numStandards;
                            if (isLastStandard) {
                                numSecStnds--;
                            }
                            if (numSecStnds > 0) {
                                String secJoin = "";
                                // Names are joined with ", " and no trailing separator; "A, B".
                                for (int i = 0; i < numSecStnds; i++) {
                                    if (i < (numSecStnds - 1)) {
                                        secJoin += (String) sStndList.getStandardMap(i).get("sName") + ", ";
                                    } else {
                                        secJoin += (String) sStndList.getStandardMap(i).get("sName");
                                    }
                                }
                                // One secondary gets the singular label; several get the plural
                                // label with N.
                                if (numSecStnds == 1) {
                                    fmt.format("Secondary Monitor :%s%s%n", sep, secJoin);
                                } else {
                                    fmt.format("Secondary Monitors (N = %d):%s%s%n", numSecStnds, sep, secJoin);
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);
                            }

                            // The logged total constant l is multiplied by 10^-4 before it is
                            // combined with an age; l = 5.5 gives lambda = 0.00055. Each age is
                            // first scaled by pS, sS or uS, so every product lambda * vS is formed
                            // with ages in one common unit.
                            double lambda = ((Double) tLog.get("l")) * Math.pow(10, -4.);
                            double lambdaU = ((Double) tLog.get("lU")) * Math.pow(10, -4.);
                            // With external uncertainties switched off, lambdaU is zero. The
                            // decay-constant term then drops out of every expLTm1U below, and only
                            // the age uncertainty contributes.
                            if (!((Boolean) tLog.get("propKdcUncerts"))) {
                                lambdaU = 0.;
                            }
                            // These scale factors bring each age to the unit that is neither "ka"
                            // nor "Ga". A "ka" value is divided by 1000 and a "Ga" value is
                            // multiplied by 1000, so 0.0282 in "Ga" becomes 28.2. Any other unit
                            // string leaves the value unchanged.
                            double pU = 1.;
                            double pS = 1.;
                            double uS = 1.;
                            if (tLog.get("pTimeUnits").equals("ka")) {
                                pS = 1. / 1000.;
                            } else if (tLog.get("pTimeUnits").equals("Ga")) {
                                pS = 1000.;
                            }
                            if (tLog.get("uTimeUnits").equals("ka")) {
                                uS = 1. / 1000.;
                            } else if (tLog.get("uTimeUnits").equals("Ga")) {
                                uS = 1000.;
                            }

                            if (tLog.get("algRForm").equals("ExpLTm1")) {
                                fmt.format("%n%n%s%n%s%n%s%n%n",
                                        "Multiple Intercalibration Results - Detail Report",
                                        "Note: uncertainties in (exp[lambda*ti] - 1) values were propagated analytically and are shown for convenience.",
                                        "See the ArAR Calculations Manual for details on how uncertainties are propagated for R_i,i+1 values.");
                            } else {
                                fmt.format("%n%n%s%n%n", "Multiple Intercalibration Results - Detail Report");
                            }
                            out.append(fmt.toString());
                            buff.setLength(0);

                            // Each block describes one adjacent pair, so numSamples samples give
                            // numSamples - 1 factors R_i,i+1. The left member of pair i is the
                            // primary monitor when i is 0, and secondary standard i - 1 otherwise.
                            // The right member is secondary standard i while i < numStandards, and
                            // the unknown after that. For example, numSamples = 4 and numStandards
                            // = 2 give the pairs (primary, S0), (S0, S1) and (S1, unknown). If
                            // numSamples - 1 does not exceed numStandards, the unknown row is
                            // never printed here.
                            for (int i = 0; i < (numSamples - 1); i++) {
                                fmt.format("Intercalibration Factor: R_%d,%d%nStandard Id%sStandard%s%s%s1 SD%n",
                                        i, (i + 1), sep, sep, rVar, sep);
                                out.append(fmt.toString());
                                buff.setLength(0);

                                double vS = 0.;
                                double vU = 0.;
                                // Pair 0 always starts from the primary monitor. Under the F form
                                // its logged pF and pFU are printed directly; otherwise its age is
                                // converted to exp(lambda*t) - 1.
                                if (i == 0) {
                                    if (tLog.get("algRForm").equals("F")) {
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                i, sep, tLog.get("pName"),
                                                sep, (Double) tLog.get("pF"), sep, (Double) tLog.get("pFU"));
                                    } else {
                                        vS = pS * ((Double) tLog.get("pt"));
                                        vU = pS * ((Double) tLog.get("ptU"));
                                        double expLTm1 = Math.exp(lambda * vS) - 1.;
                                        // The two squared terms are added in quadrature: the
                                        // result is the square root of their sum. The second term
                                        // is zero whenever lambdaU was set to zero above.
                                        double expLTm1U = Math.sqrt(Math.pow(vS * Math.exp(lambda * vS) * vU, 2.) +
                                                Math.pow(lambda * Math.exp(lambda * vS) * lambdaU, 2.));
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                i, sep, tLog.get("pName"), sep, expLTm1, sep, expLTm1U);
                                    }
                                } else if ((i > 0) && (i <= numStandards)) {
                                    if (tLog.get("algRForm").equals("F")) {
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                i, sep, sStndList.getStandardMap(i - 1).get("sName"),
                                                sep, (Double) sStndList.getStandardMap(i - 1).get("sF"),
                                                sep, (Double) sStndList.getStandardMap(i - 1).get("sFU"));
                                    } else {
                                        // Each secondary standard carries its own time units, so
                                        // its scale factor is worked out separately from pS and
                                        // uS.
                                        double sS = 1.;
                                        if (sStndList.getStandardMap(i - 1).get("sTimeUnits").equals("ka")) {
                                            sS = 1. / 1000.;
                                        } else if (sStndList.getStandardMap(i - 1).get("sTimeUnits").equals("Ga")) {
                                            sS = 1000.;
                                        }
                                        vS = sS * ((Double) sStndList.getStandardMap(i - 1).get("st"));
                                        vU = sS * ((Double) sStndList.getStandardMap(i - 1).get("stU"));
                                        double expLTm1 = Math.exp(lambda * vS) - 1.;
                                        double expLTm1U = Math.sqrt(Math.pow(vS * Math.exp(lambda * vS) * vU, 2.) +
                                                Math.pow(lambda * Math.exp(lambda * vS) * lambdaU, 2.));
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                i, sep, sStndList.getStandardMap(i - 1).get("sName"),
                                                sep, expLTm1, sep, expLTm1U);
                                    }
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);

                                vS = 0.;
                                vU = 0.;
                                if ((i >= 0) && (i < numStandards)) {
                                    if (tLog.get("algRForm").equals("F")) {
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                (i + 1), sep, sStndList.getStandardMap(i).get("sName"),
                                                sep, (Double) sStndList.getStandardMap(i).get("sF"),
                                                sep, (Double) sStndList.getStandardMap(i).get("sFU"));
                                    } else {
                                        double sS = 1.;
                                        if (sStndList.getStandardMap(i).get("sTimeUnits").equals("ka")) {
                                            sS = 1. / 1000.;
                                        } else if (sStndList.getStandardMap(i).get("sTimeUnits").equals("Ga")) {
                                            sS = 1000.;
                                        }
                                        vS = sS * ((Double) sStndList.getStandardMap(i).get("st"));
                                        vU = sS * ((Double) sStndList.getStandardMap(i).get("stU"));
                                        double expLTm1 = Math.exp(lambda * vS) - 1.;
                                        double expLTm1U = Math.sqrt(Math.pow(vS * Math.exp(lambda * vS) * vU, 2.) +
                                                Math.pow(lambda * Math.exp(lambda * vS) * lambdaU, 2.));
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                (i + 1), sep, sStndList.getStandardMap(i).get("sName"),
                                                sep, expLTm1, sep, expLTm1U);
                                    }
                                } else if ((i > 0) && (i >= numStandards)) {
                                    if (tLog.get("algRForm").equals("F")) {
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                (i + 1), sep, tLog.get("uName"),
                                                sep, (Double) tLog.get("uF"), sep, (Double) tLog.get("uFU"));
                                    } else {
                                        vS = uS * ((Double) tLog.get("ut"));
                                        vU = uS * ((Double) tLog.get("utU"));
                                        double expLTm1 = Math.exp(lambda * vS) - 1.;
                                        double expLTm1U = Math.sqrt(Math.pow(vS * Math.exp(lambda * vS) * vU, 2.) +
                                                Math.pow(lambda * Math.exp(lambda * vS) * lambdaU, 2.));
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                (i + 1), sep, tLog.get("uName"),
                                                sep, expLTm1, sep, expLTm1U);
                                    }
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);

                                // R values and uncertainties are indexed by pair; 2 SD is simply
                                // twice the 1 SD.
                                fmt.format("R_%d,%d%s1 SD%s2 SD%n%.10f%s%.10f%s%.10f%n%n",
                                        i, (i + 1), sep, sep,
                                        icResults.getRValues()[i], sep,
                                        icResults.getRUncertainties()[i], sep,
                                        (2. * icResults.getRUncertainties()[i]));
                                out.append(fmt.toString());
                                buff.setLength(0);
                            }

                            fmt.format("BigPiR%s1 SD%s2 SD%n%.10f%s%.10f%s%.10f%n%n%n",
                                    sep, sep,
                                    icResults.getBigPiRValue(), sep,
                                    icResults.getBigPiRUncertainty(), sep,
                                    (2. * icResults.getBigPiRUncertainty()));
                            out.append(fmt.toString());
                            buff.setLength(0);

                            // The supplemental section is written only when the run included the
                            // mean-F intercalibration.
                            if ((Boolean) tLog.get("intercalWithMeanFVal")) {
                                String meanMeth = "";
                                if ((Boolean) tLog.get("useArithMeanF")) {
                                    meanMeth += "Arithmetic mean and ";
                                    if ((Boolean) tLog.get("afUseStdev")) {
                                        meanMeth += "standard deviation";
                                    } else {
                                        meanMeth += "standard deviation of the mean";
                                    }
                                } else {
                                    meanMeth += "Inverse-variance weighted mean and " +
                                            "standard deviation of the mean";
                                }
                                fmt.format("%s%n%nMethod: %s%n%n",
                                        "Supplemental Intercalibration Results - Summary", meanMeth);
                                out.append(fmt.toString());
                                buff.setLength(0);

                                // Each listed secondary is followed by ", " and the sample name
                                // comes last, so the list always ends with the sample. The N
                                // printed with it is numSamples - 1.
                                String combSamps = "";
                                if (numSecStnds > 0) {
                                    for (int i = 0; i < numSecStnds; i++) {
                                        combSamps += (String) sStndList.getStandardMap(i).get("sName") + ", ";
                                    }
                                }
                                combSamps += icResults.getSampleName();
                                fmt.format("Sample Names:%s%s%n", sep, combSamps);
                                out.append(fmt.toString());
                                buff.setLength(0);

                                if ((Boolean) tLog.get("expandMeanFUnc")) {
                                    fmt.format("Intercalibrated Age (%s)%s1 SD (%s)%s2 SD (%s)%sNotes%n",
                                            units, sep, units, sep, units, sep);
                                } else {
                                    fmt.format("Intercalibrated Age (%s)%s1 SD (%s)%s2 SD (%s)%n",
                                            units, sep, units, sep, units);
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);

                                double FSyS = 0.;
                                double FSyU = 0.;
                                double FSyExpS = 0.;
                                double FSyExpU = 0.;
                                String FSnote = "Null";
                                // The expanded observations start at zero so they are always
                                // assigned. They are printed only when expandMeanFUnc is true, the
                                // same condition under which they are filled.
                                Observation obFSMeanExp = Observation.valueOf(0., 0.);
                                Observation obRSMeanExp = Observation.valueOf(0., 0.);
                                Observation obFSMean;
                                Observation obFSMSWD;
                                Observation obRSMean;
                                // Three result sets are possible: arithmetic mean with standard
                                // deviation, arithmetic mean with standard deviation of the mean
                                // (the _SE getters), and the weighted mean. The expanded (_exp)
                                // variants are read only when expansion is on.
                                if ((Boolean) tLog.get("useArithMeanF")) {
                                    if ((Boolean) tLog.get("afUseStdev")) {
                                        FSyS = icResults.getAMFValIntercalibratedAge().getValue();
                                        FSyU = icResults.getAMFValIntercalibratedAge().getAbsoluteUncertainty();
                                        obFSMean = icResults.getArithmeticMeanFValue();
                                        obFSMSWD = icResults.getArithmeticMeanFMSWD();
                                        obRSMean = icResults.getArithmeticMeanRValue();
                                        if ((Boolean) tLog.get("expandMeanFUnc")) {
                                            FSyExpS = icResults.getAMFValIntercalibratedAge_exp().getValue();
                                            FSyExpU = icResults.getAMFValIntercalibratedAge_exp().getAbsoluteUncertainty();
                                            obFSMeanExp = icResults.getArithmeticMeanFValue_exp();
                                            obRSMeanExp = icResults.getArithmeticMeanRValue_exp();
                                        }
                                    } else {
                                        FSyS = icResults.getAMFValIntercalibratedAge_SE().getValue();
                                        FSyU = icResults.getAMFValIntercalibratedAge_SE().getAbsoluteUncertainty();
                                        obFSMean = icResults.getArithmeticMeanFValue_SE();
                                        obFSMSWD = icResults.getArithmeticMeanFMSWD_SE();
                                        obRSMean = icResults.getArithmeticMeanRValue_SE();
                                        if ((Boolean) tLog.get("expandMeanFUnc")) {
                                            FSyExpS = icResults.getAMFValIntercalibratedAge_SEexp().getValue();
                                            FSyExpU = icResults.getAMFValIntercalibratedAge_SEexp().getAbsoluteUncertainty();
                                            obFSMeanExp = icResults.getArithmeticMeanFValue_SEexp();
                                            obRSMeanExp = icResults.getArithmeticMeanRValue_SEexp();
                                        }
                                    }
                                    FSnote = "Samples - arithmetic mean (S)";
                                } else {
                                    FSyS = icResults.getWMFValIntercalibratedAge().getValue();
                                    FSyU = icResults.getWMFValIntercalibratedAge().getAbsoluteUncertainty();
                                    obFSMean = icResults.getWeightedMeanFValue();
                                    FSnote = "Samples - inverse-variance weighted mean (S)";
                                    obFSMSWD = icResults.getWeightedMeanFMSWD();
                                    obRSMean = icResults.getWeightedMeanRValue();
                                    if ((Boolean) tLog.get("expandMeanFUnc")) {
                                        FSyExpS = icResults.getWMFValIntercalibratedAge_exp().getValue();
                                        FSyExpU = icResults.getWMFValIntercalibratedAge_exp().getAbsoluteUncertainty();
                                        obFSMeanExp = icResults.getWeightedMeanFValue_exp();
                                        obRSMeanExp = icResults.getWeightedMeanRValue_exp();
                                    }
                                }
                                // With expansion, two age rows are written, unexpanded first and
                                // then expanded, each labelled in the Notes column.
                                if ((Boolean) tLog.get("expandMeanFUnc")) {
                                    fmt.format("%.10f%s%.10f%s%.10f%s%s%n%.10f%s%.10f%s%.10f%s%s%nPrimary Standard:%s%s%n%n%n",
                                            FSyS, sep, FSyU, sep, (2. * FSyU), sep, "No expansion",
                                            FSyExpS, sep, FSyExpU, sep, (2. * FSyExpU), sep, "Expanded",
                                            sep, (String) tLog.get("pName"));
                                } else {
                                    fmt.format("%.10f%s%.10f%s%.10f%nPrimary Standard:%s%s%n%n%n",
                                            FSyS, sep, FSyU, sep, (2. * FSyU), sep, (String) tLog.get("pName"));
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);

                                fmt.format("%s%n%n",
                                        "Supplemental Intercalibration Results - Detail Report");
                                out.append(fmt.toString());
                                buff.setLength(0);

                                fmt.format("Samples in mean (N = %d):%s%s%n40Ar*/39Ar_K%s1 SD%s2 SD%sNotes%n",
                                        (numSamples - 1), sep, combSamps, sep, sep, sep);
                                out.append(fmt.toString());
                                buff.setLength(0);

                                // With expansion, both the unexpanded and the expanded sample
                                // means are listed before the primary monitor's value.
                                if ((Boolean) tLog.get("expandMeanFUnc")) {
                                    fmt.format("%.10f%s%.10f%s%.10f%s%s%n%.10f%s%.10f%s%.10f%s%s%n%.10f%s%.10f%s%.10f%s%s%n",
                                            obFSMean.getValue(), sep, obFSMean.getAbsoluteUncertainty(), sep,
                                            (2. * obFSMean.getAbsoluteUncertainty()), sep,
                                            FSnote + "; uncertainties NOT expanded",
                                            obFSMeanExp.getValue(), sep, obFSMeanExp.getAbsoluteUncertainty(), sep,
                                            (2. * obFSMeanExp.getAbsoluteUncertainty()), sep,
                                            FSnote + "; uncertainties expanded by sqrt(MSWD)",
                                            (Double) tLog.get("pF"), sep, (Double) tLog.get("pFU"), sep,
                                            (2. * (Double) tLog.get("pFU")), sep,
                                            "Primary monitor 40Ar*/39Ar_K value (P)");
                                } else {
                                    fmt.format("%.10f%s%.10f%s%.10f%s%s%n%.10f%s%.10f%s%.10f%s%s%n",
                                            obFSMean.getValue(), sep, obFSMean.getAbsoluteUncertainty(), sep,
                                            (2. * obFSMean.getAbsoluteUncertainty()), sep, FSnote,
                                            (Double) tLog.get("pF"), sep, (Double) tLog.get("pFU"), sep,
                                            (2. * (Double) tLog.get("pFU")), sep,
                                            "Primary monitor 40Ar*/39Ar_K value (P)");
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);

                                fmt.format("MSWD = %s%.10f%nsqrt(2/(N-1)) = %s%.10f%n",
                                        sep, obFSMSWD.getValue(), sep, obFSMSWD.getAbsoluteUncertainty());
                                out.append(fmt.toString());
                                buff.setLength(0);
                                // obFSMSWD carries the MSWD as its value and sqrt(2/(N-1)) as its
                                // uncertainty, as the line above prints. The note or warning
                                // therefore appears only when MSWD > 1 + 2*sqrt(2/(N-1)). With N =
                                // 9, sqrt(2/8) = 0.5 and the threshold is 2.0. The expansion
                                // factor in the note is sqrt(MSWD), so an MSWD of 4 expands the
                                // uncertainties by a factor of 2.
                                if (obFSMSWD.getValue() > (1. + (2. * obFSMSWD.getAbsoluteUncertainty()))) {
                                    if ((Boolean) tLog.get("expandMeanFUnc")) {
                                        fmt.format("Note:%s%s%n%s%.10f%n%s%n%s%n",
                                                sep, "MSWD > 1 + 2*sqrt(2/(N-1))",
                                                "The uncertainties in the mean 40Ar*/39Ar_K value were expanded by sqrt(MSWD) = ",
                                                Math.sqrt(obFSMSWD.getValue()),
                                                "(This assumes the (original) uncertainties in the 40Ar*/39Ar_K values were underestimated, ",
                                                "and that the scatter in the data should be accounted for by the (expanded) uncertainties.)");
                                        out.append(fmt.toString());
                                        buff.setLength(0);
                                    } else {
                                        fmt.format("Warning:%s%s%n%s%n%s%n%s%n",
                                                sep, "MSWD > 1 + 2*sqrt(2/(N-1))",
                                                "Consider expanding the uncertainties in the mean 40Ar*/39Ar_K value by sqrt(MSWD)",
                                                "(This assumes the uncertainties in the 40Ar*/39Ar_K values were underestimated, ",
                                                "and that the scatter in the data should be accounted for by the uncertainties.)");
                                        out.append(fmt.toString());
                                        buff.setLength(0);
                                        fmt.format("%s%s%n",
                                                "Note: see Wendt and Carl (1991), Chem. Geol., 86, pp. 275-285 ",
                                                "for details on acceptable values for the MSWD.");
                                        out.append(fmt.toString());
                                        buff.setLength(0);
                                    }
                                    fmt.format("Expand Uncertainties for Mean:%s%s%n",
                                            sep, Boolean.toString((Boolean) tLog.get("expandMeanFUnc")));
                                    out.append(fmt.toString());
                                    buff.setLength(0);
                                }

                                // With expansion, R_P,S is also given twice, once with each form
                                // of the sample-mean uncertainty.
                                if ((Boolean) tLog.get("expandMeanFUnc")) {
                                    fmt.format("R_P,S%s1 SD%s2 SD%sNotes%n%.10f%s%.10f%s%.10f%s%s%n%.10f%s%.10f%s%.10f%s%s%n%n%n",
                                            sep, sep, sep,
                                            obRSMean.getValue(), sep,
                                            obRSMean.getAbsoluteUncertainty(), sep,
                                            (2. * obRSMean.getAbsoluteUncertainty()), sep,
                                            "Uncertainty in sample mean 40Ar*/39Ar_K value NOT expanded",
                                            obRSMeanExp.getValue(), sep, obRSMeanExp.getAbsoluteUncertainty(), sep,
                                            (2. * obRSMeanExp.getAbsoluteUncertainty()), sep,
                                            "Uncertainty in sample mean 40Ar*/39Ar_K value expanded by sqrt(MSWD)");
                                } else {
                                    fmt.format("R_P,S%s1 SD%s2 SD%n%.10f%s%.10f%s%.10f%n%n%n",
                                            sep, sep,
                                            obRSMean.getValue(), sep,
                                            obRSMean.getAbsoluteUncertainty(), sep,
                                            (2. * obRSMean.getAbsoluteUncertainty()));
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);
                            }

                            String MEprop = "Analytical error propagation";
                            if ((Boolean) tLog.get("MCEprop")) {
                                MEprop = "Monte Carlo error propagation";
                            }
                            fmt.format("%s%n%n%s%s%s%n",
                                    "Propagation of Uncertainties", "Method:", sep, MEprop);
                            out.append(fmt.toString());
                            buff.setLength(0);
                            // The population size is written only for Monte Carlo propagation. The
                            // cast requires the logged value to be an Integer, as the field
                            // handler stores it.
                            if ((Boolean) tLog.get("MCEprop")) {
                                fmt.format("Size of Synthetic Populations:%s%d%n",
                                        sep, (Integer) tLog.get("MCsynthPopSize"));
                                out.append(fmt.toString());
                                buff.setLength(0);
                            }
                            fmt.format("External Uncertainties Propagated:%s%s%n%n%n",
                                    sep, Boolean.toString((Boolean) tLog.get("propKdcUncerts")));
                            out.append(fmt.toString());
                            buff.setLength(0);

                            fmt.format("%s%n%n%s%s%s%s%s%n",
                                    "40K Decay Constants", "Constant", sep, "Value (a^-10)", sep,
                                    "1 SD (a^-10)");
                            out.append(fmt.toString());
                            buff.setLength(0);
                            fmt.format("Lar%s%.10f%s%.10f%nLb%s%.10f%s%.10f%nL%s%.10f%s%.10f%n",
                                    sep, (Double) tLog.get("lar"), sep, (Double) tLog.get("larU"), sep,
                                    (Double) tLog.get("lb"), sep, (Double) tLog.get("lbU"), sep,
                                    (Double) tLog.get("l"), sep, (Double) tLog.get("lU"));
                            out.append(fmt.toString());
                            buff.setLength(0);
                            fmt.format("kdcModified:%s%s%nkdcUwarning:%s%s%nkdcUseCalced:%s%s%nKdcRef:%s%s%n%n%n",
                                    sep, Boolean.toString((Boolean) tLog.get("kdcModified")),
                                    sep, Boolean.toString((Boolean) tLog.get("kdcUwarning")),
                                    sep, Boolean.toString((Boolean) tLog.get("kdcUseCalced")),
                                    sep, (String) tLog.get("kdcRef"));
                            out.append(fmt.toString());
                            buff.setLength(0);

                            fmt.format("%s%n%n%s%s%s%n",
                                    "Sample Parameters - Unknown", "Sample Name:", sep, icResults.getSampleName());
                            out.append(fmt.toString());
                            buff.setLength(0);
                            double uFSxS = 0.;
                            double uFSxU = 0.;
                            double uTS = 0.;
                            double uTU = 0.;
                            String uFSnote = "N/A";
                            String uTnote = "N/A";
                            // Under the F form only the unknown's F value is reported. Under the
                            // age form its date, modified marker and source are reported, taken
                            // from the last secondary when that entry is the unknown.
                            if (tLog.get("algRForm").equals("F")) {
                                if ((Boolean) tLog.get("uIsLastSecondary")) {
                                    uFSxS = (Double) sStndList.getLastStandardMap().get("sF");
                                    uFSxU = (Double) sStndList.getLastStandardMap().get("sFU");
                                } else {
                                    uFSxS = (Double) tLog.get("uF");
                                    uFSxU = (Double) tLog.get("uFU");
                                }
                                uFSnote = "N/A";
                                uTnote = "N/A";
                                fmt.format("40Ar*/39Ar_K%s1 SD%n%.10f%s%.10f%n%n",
                                        sep, uFSxS, sep, uFSxU);
                            } else {
                                if ((Boolean) tLog.get("uIsLastSecondary")) {
                                    uTS = (Double) sStndList.getLastStandardMap().get("st");
                                    uTU = (Double) sStndList.getLastStandardMap().get("stU");
                                    uTnote = Boolean.toString((Boolean)
                                            sStndList.getLastStandardMap().get("stModified"));
                                    uFSnote = (String) sStndList.getLastStandardMap().get("sSource");
                                } else {
                                    uTS = (Double) tLog.get("ut");
                                    uTU = (Double) tLog.get("utU");
                                    uTnote = Boolean.toString((Boolean) tLog.get("utModified"));
                                    uFSnote = (String) tLog.get("uSource");
                                }
                                fmt.format("Date (%s)%s1 SD (%s)%n%.10f%s%.10f%n%s%s%s%n%s%s%s%n",
                                        units, sep, units, uTS, sep, uTU,
                                        "utModified:", sep, uTnote,
                                        "Source:", sep, uFSnote);
                            }
                            out.append(fmt.toString());
                            buff.setLength(0);

                            fmt.format("%s%n%n%s%s%s%n",
                                    "Sample Parameters - Primary Standard",
                                    "Standard Name:", sep, (String) tLog.get("pName"));
                            out.append(fmt.toString());
                            buff.setLength(0);

                            double pTS = (Double) tLog.get("pt");
                            double pTU = (Double) tLog.get("ptU");
                            String pTmodified = Boolean.toString((Boolean) tLog.get("ptModified"));
                            String pTsource = "";
                            // The primary age is labelled as calculated when the log marks it so;
                            // otherwise the logged reference name is shown.
                            if ((Boolean) tLog.get("ptCalced")) {
                                pTsource = "Calculated from the specified 40Ar/40K value and 40K decay constants.";
                            } else {
                                pTsource = (String) tLog.get("pSource");
                            }
                            fmt.format("Date (%s)%s1 SD (%s)%n%.10f%s%.10f%n%s%s%s%n%s%s%s%n%n",
                                    units, sep, units, pTS, sep, pTU,
                                    "ptModified:", sep, pTmodified,
                                    "ptSource:", sep, pTsource);
                            out.append(fmt.toString());
                            buff.setLength(0);

                            String pKsource = (String) tLog.get("pSource");
                            double pKS = (Double) tLog.get("pKappa");
                            double pKU = (Double) tLog.get("pKappaU");
                            String pKmodified = Boolean.toString((Boolean) tLog.get("pKappaModified"));
                            String pKappaSource = "";
                            // Same rule for the 40Ar/40K value: calculated values are labelled,
                            // library values show their reference.
                            if ((Boolean) tLog.get("pKappaCalced")) {
                                pKappaSource = "Calculated from the specified standard age and 40K decay constants.";
                            } else {
                                pKappaSource = (String) tLog.get("pSource");
                            }
                            fmt.format("40Ar/40K%s1 SD%n%.10f%s%.10f%n%s%s%s%n%s%s%s%n%n",
                                    sep, pKS, sep, pKU,
                                    "pKappaModified:", sep, pKmodified,
                                    "pKappaSource:", sep, pKappaSource);
                            out.append(fmt.toString());
                            buff.setLength(0);

                            // pTS and pTU are reused here for the primary monitor's F value and
                            // its 1 SD.
                            pTS = (Double) tLog.get("pF");
                            pTU = (Double) tLog.get("pFU");
                            fmt.format("40Ar*/39Ar_K%s1 SD%n%.10f%s%.10f%n%n",
                                    sep, pTS, sep, pTU);
                            out.append(fmt.toString());
                            buff.setLength(0);

                            if (numSecStnds > 0) {
                                if (numSecStnds == 1) {
                                    fmt.format("Sample Parameters - Secondary Standard%n%n");
                                } else {
                                    fmt.format("Sample Parameters - Secondary Standards (N = %d)%n%n",
                                            numSecStnds);
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);

                                if (tLog.get("algRForm").equals("F")) {
                                    fmt.format("Standard%s40Ar*/39Ar_K%s1 SD%n", sep, sep);
                                    out.append(fmt.toString());
                                    buff.setLength(0);
                                    for (int i = 0; i < numSecStnds; i++) {
                                        fmt.format("%s%s%.10f%s%.10f%n",
                                                (String) sStndList.getStandardMap(i).get("sName"), sep,
                                                (Double) sStndList.getStandardMap(i).get("sF"), sep,
                                                (Double) sStndList.getStandardMap(i).get("sFU"));
                                        out.append(fmt.toString());
                                        buff.setLength(0);
                                    }
                                } else {
                                    // The age-column header uses the time units of the first
                                    // secondary standard for every row.
                                    fmt.format("Standard%sAge (%s)%s1 SD (%s)%s%s%s%s%n", sep,
                                            (String) sStndList.getStandardMap(0).get("sTimeUnits"), sep,
                                            (String) sStndList.getStandardMap(0).get("sTimeUnits"), sep,
                                            "stModified", sep, "Source");
                                    out.append(fmt.toString());
                                    buff.setLength(0);
                                    for (int i = 0; i < numSecStnds; i++) {
                                        fmt.format("%s%s%.10f%s%.10f%s%s%s%s%n",
                                                (String) sStndList.getStandardMap(i).get("sName"), sep,
                                                (Double) sStndList.getStandardMap(i).get("st"), sep,
                                                (Double) sStndList.getStandardMap(i).get("stU"), sep,
                                                Boolean.toString((Boolean) sStndList.getStandardMap(i).get("stModified")), sep,
                                                (String) sStndList.getStandardMap(i).get("sSource"));
                                        out.append(fmt.toString());
                                        buff.setLength(0);
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // An I/O failure is printed, and the file may be left partly written.
                            // The finally block still closes the writer.
                            System.err.println(e.getMessage());
                            e.printStackTrace();
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    System.err.println(e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            // The Formatter only wraps buff, so it is closed after the file writer
                            // regardless of how the block ended.
                            if (fmt != null) {
                                fmt.close();
                            }
                        }
                    }
                }
            }
        } else if (evt.getSource() == close) {
            // Disposing releases the dialog; the log and the results are not saved here.
            this.dispose();
        }
    }

    /**
     * A class to copy the content of a text or view component.
     */
    public class CopyContentAction extends AbstractAction {
        /**
         * Copy the contents of a text or view component.
         * @param name action name
         * @param icon icon for menu system
         * @param parent the parent container for this action
         */
        public CopyContentAction(String name, Icon icon, IntercalibrationTool parent) {
            super(name, icon);
            // The parent dialog is kept as the action's "parent" value and read back on every
            // event.
            this.putValue("parent", parent);
        }

        public void actionPerformed(ActionEvent evt) {
            // Acts only when a text component has focus. getFocusOwner returns null when the
            // dialog is not focused, so the action then does nothing.
            if (((IntercalibrationTool)this.getValue("parent")).getFocusOwner() instanceof JTextComponent) {
                ((JTextComponent)((IntercalibrationTool)this.getValue("parent")).getFocusOwner()).copy();
            }
        }
    }

    /**
     * A class to paste the content of a text-type component.
     */
    public class PasteContentAction extends AbstractAction {
        /**
         * Paste the contents of a text component
         * @param name action name
         * @param icon icon for menu system
         * @param parent the parent container for this action
         */
        public PasteContentAction(String name, Icon icon, IntercalibrationTool parent) {
            super(name, icon);
            this.putValue("parent", parent);
        }
        public void actionPerformed(ActionEvent evt) {
            // Same focus rule as the copy action: it pastes only into a focused text component.
            if (((IntercalibrationTool)this.getValue("parent")).getFocusOwner() instanceof JTextComponent) {
                ((JTextComponent)((IntercalibrationTool)this.getValue("parent")).getFocusOwner()).paste();
            }
        }
    }

    /**
     * A class to copy the content of a text-type component,
     * removing and discarding the selected content.
     */
    public class CutContentAction extends AbstractAction {
        /**
         * Cut the contents of a text component
         * @param name action name
         * @param icon icon for menu system
         * @param parent the parent container for this action
         */
        public CutContentAction(String name, Icon icon, IntercalibrationTool parent) {
            super(name, icon);
            this.putValue("parent", parent);
        }
        public void actionPerformed(ActionEvent evt) {
            // Same focus rule as the copy action: it cuts only from a focused text component.
            if (((IntercalibrationTool)this.getValue("parent")).getFocusOwner() instanceof JTextComponent) {
                ((JTextComponent)((IntercalibrationTool)this.getValue("parent")).getFocusOwner()).cut();
            }
        }
    }

}
