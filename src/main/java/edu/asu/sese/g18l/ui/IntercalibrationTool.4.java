package edu.asu.sese.g18l.ui;
import edu.asu.sese.g18l.bin.ChangeLog;
import edu.asu.sese.g18l.bin.IntercalibrationJDFTableModel;
import edu.asu.sese.g18l.bin.JDFLibrary;
import edu.asu.sese.g18l.calc.AEP;
import edu.asu.sese.g18l.util.Round;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.Preferences;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Dialog that sets up an intercalibration. Its working state is kept in the string-keyed map of
 * icLog, and each handler keeps the controls and that map in step.
 */
public class IntercalibrationTool extends JDialog implements ActionListener {

  private final Preferences prefs;
  private final JDFLibrary lib;
  private ChangeLog.IntercalibrationLog icLog;
  private IntercalibrationJDFTableModel secStndsTableModel;

  private String primeCustomName = "Unknown";
  private double[] primeAgeStash = new double[2];
  private double[] primeKappaStash = new double[2];
  private Vector<Map<String, Object>> secStndStash = new Vector<>();

  private DefaultComboBoxModel kdcRefModel;

  private DefaultComboBoxModel primeAgeModel;
  private DefaultComboBoxModel primeAgeRefModel;
  private DefaultComboBoxModel primeKappaModel;
  private DefaultComboBoxModel primeKappaRefModel;

  private JComboBox primeSelect;
  private JComboBox primeRefSelect;
  private JComboBox secondSelect;
  private JComboBox secondRefSelect;

  private JCheckBox kdcUseCalced;
  private JCheckBox primeKappaSource;
  private JCheckBox primeAgeSource;
  private JCheckBox meanFVal;
  private JCheckBox propExtUncerts;
  private JCheckBox mswdExpand;
  private JTextField larEd;
  private JTextField larUEd;
  private JTextField lbEd;
  private JTextField lbUEd;
  private JTextField lEd;
  private JTextField lUEd;

  private JTextField primeNameEd;
  private JTextField primeDateEd;
  private JTextField primeDateUncEd;
  private JTextField primeKappaEd;
  private JTextField primeKappaUncEd;
  private JTextField secondDateEd;
  private JTextField secondDateUncEd;
  private JTextField secondFEd;
  private JTextField secondFUncEd;

  private boolean pDateEdited = false;
  private boolean pKappaEdited = false;

  private JButton kdcModified;
  private JButton kdcWarn;

  private JButton primeAgeModified;
  private JButton primeKappaModified;

  private IntercalibrationExecuteButton execute;

  private JRadioButton primeAgeLib;
  private JRadioButton primeKappaLib;

  private JRadioButton arithmeticF;
  private JRadioButton afUseStdev;
  private JRadioButton afUseSDOM;
  private JRadioButton weightedF;

  private JToggleButton algPrimary40Ar40K;
  private JToggleButton algPrimaryExpLTm1;
  private JToggleButton algR4039;
  private JToggleButton algRExpLTm1;

  protected void updatePrimarySelectModel(){
    // This condition must stay the same as the second branch of fillPrimaryValues, and the next
    // one the same as its first branch. If neither matches, the models are left as they were.
    if(algRExpLTm1.isSelected() && primeAgeLib.isSelected() ||
            algPrimary40Ar40K.isSelected() && algR4039.isSelected() && primeKappaSource.isSelected() ||
            algPrimaryExpLTm1.isSelected() && algR4039.isSelected() && !primeAgeSource.isSelected()){
      primeSelect.setModel(primeAgeModel);
      primeRefSelect.setModel(primeAgeRefModel);
      primeRefSelect.setToolTipText("Select the age of the specified monitor from the ArAR library");
      // Restores the age held for this mode, so switching modes back and forth does not lose the
      // entered value.
      this.icLog.getMap().put("pt", (double) (this.primeAgeStash[0]));
      this.icLog.getMap().put("ptU", (double) (this.primeAgeStash[1]));
      // The cast unboxes the map value, so ptModified must already be in the log or a
      // NullPointerException is thrown. pKappaModified below follows the same rule.
      if(((boolean)(this.icLog.getMap().get("ptModified")))){
        this.primeAgeModified.setVisible(true);
      }
      this.primeKappaModified.setVisible(false);
    }
    else if(algPrimary40Ar40K.isSelected() && algR4039.isSelected() && !primeKappaSource.isSelected() ||
            algPrimaryExpLTm1.isSelected() && algR4039.isSelected() && primeAgeSource.isSelected() ||
            algRExpLTm1.isSelected() && primeKappaLib.isSelected()){
      primeSelect.setModel(primeKappaModel);
      primeRefSelect.setModel(primeKappaRefModel);
      primeRefSelect.setToolTipText("Select 40Ar*/40K data for the specified monitor from the ArAR library");
      this.icLog.getMap().put("pKappa", (double) (this.primeKappaStash[0]));
      this.icLog.getMap().put("pKappaU", (double) (this.primeKappaStash[1]));
      if(((boolean)(this.icLog.getMap().get("pKappaModified")))){
        this.primeKappaModified.setVisible(true);
      }
      this.primeAgeModified.setVisible(false);
    }
    // Only "Custom" lets the user type a name, and that name is restored from primeCustomName.
    if("Custom".equals((String)primeSelect.getSelectedItem())){
      this.primeNameEd.setEnabled(true);
      this.primeNameEd.setText(this.primeCustomName);
    }
    else {
      this.primeNameEd.setEnabled(false);
      this.primeNameEd.setText((String)primeSelect.getSelectedItem());
    }

    this.fillPrimaryValues();

  }

  protected void updateSecondaryControlsEnabledStatuses(){
    // the table is filled from the stash as it was before reloading
    Vector<Map<String,Object>> saved = this.secStndStash;
    this.secStndStash = this.icLog.loadStashedSecondaryStandardsLog(this.secStndStash);
    if(this.algR4039.isSelected()){
      this.secondSelect.setEnabled(false);
      this.secondRefSelect.setEnabled(false);
      this.secondDateEd.setEnabled(false);
      this.secondDateUncEd.setEnabled(false);
      this.secondFEd.setEnabled(true);
      this.secondFUncEd.setEnabled(true);
      // Column 0 holds the name. Columns 1 and 2 hold the value and its 1SD, with the meaning set
      // by the mode.
      this.secStndsTableModel.setColumnNameAt("40Ar*/39Ar", 1);
      this.secStndsTableModel.setColumnNameAt("1SD 40Ar*/39Ar", 2);

      // The table is emptied first, so refilling does not stack a second copy of the rows.
      if(this.secStndsTableModel.getRowCount() > 0)
        this.secStndsTableModel.removeRows(0, this.secStndsTableModel.getRowCount());
      if(saved.size() > 0){
        this.secStndsTableModel.insertRowsAt(0, saved.size());
        for(int i = 0; i < saved.size(); i++){
          Map<String, Object> next = saved.get(i);
          this.secStndsTableModel.setValueAt((String)next.get("sName"), i, 0);
          // Every stashed entry must hold a number under the keys of the current mode (sF/sFU
          // here, st/stU below). A missing key fails on unboxing.
          this.secStndsTableModel.setValueAt((double)next.get("sF"), i, 1);
          this.secStndsTableModel.setValueAt((double)next.get("sFU"), i, 2);
        }
      }
    }
    else {
      this.secondSelect.setEnabled(true);
      this.secondRefSelect.setEnabled(true);
      this.secondDateEd.setEnabled(true);
      this.secondDateUncEd.setEnabled(true);
      this.secondFEd.setEnabled(false);
      this.secondFUncEd.setEnabled(false);
      this.secStndsTableModel.setColumnNameAt("Age (Ma)", 1);
      this.secStndsTableModel.setColumnNameAt("1SD Age (Ma)", 2);

      if(this.secStndsTableModel.getRowCount() > 0)
        this.secStndsTableModel.removeRows(0, this.secStndsTableModel.getRowCount());
      if(saved.size() > 0){
        this.secStndsTableModel.insertRowsAt(0, saved.size());
        for(int i = 0; i < saved.size(); i++){
          Map<String, Object> next = saved.get(i);
          this.secStndsTableModel.setValueAt((String)next.get("sName"), i, 0);
          this.secStndsTableModel.setValueAt((double)next.get("st"), i, 1);
          this.secStndsTableModel.setValueAt((double)next.get("stU"), i, 2);
        }
      }
    }
  }

  public void updateCalcOptControlsVisibility(){
    int secondaries = ((ChangeLog.IntercalibrationLog.SecondaryStandardsLog)icLog.getMap().get("sStndList")).getNumberOfStandards();
    int rows;
    // The count gets one extra row when uIsLastSecondary is false.
    if(((boolean)(icLog.getMap().get("uIsLastSecondary"))))
      rows = secondaries+1;
    else
      rows = secondaries+2;
    // The mean-F options are shown only when rows-1 exceeds 1. With uIsLastSecondary set, 1
    // standard gives rows-1 = 1 (hidden) and 2 give 2 (shown). Without it, 1 standard already
    // gives 2.
    if(this.algR4039.isSelected() && rows-1 > 1){
      this.meanFVal.setVisible(true);
      if(this.meanFVal.isSelected()){
        this.arithmeticF.setVisible(true);
        this.weightedF.setVisible(true);
        if(this.arithmeticF.isSelected()){
          this.afUseStdev.setVisible(true);
          this.afUseSDOM.setVisible(true);
        }
        else {
          this.afUseStdev.setVisible(false);
          this.afUseSDOM.setVisible(false);
        }
        this.mswdExpand.setVisible(true);
      }
      else {
        this.arithmeticF.setVisible(false);
        this.weightedF.setVisible(false);
        this.afUseStdev.setVisible(false);
        this.afUseSDOM.setVisible(false);
        this.mswdExpand.setVisible(false);
      }
      this.icLog.getMap().put("intercalWithMeanFVal", this.meanFVal.isSelected());
    }
    else {
      this.meanFVal.setVisible(false);
      this.arithmeticF.setVisible(false);
      this.weightedF.setVisible(false);
      this.afUseStdev.setVisible(false);
      this.afUseSDOM.setVisible(false);
      this.mswdExpand.setVisible(false);
      // Forced to false while the option is hidden, so a selection made earlier is not applied.
      this.icLog.getMap().put("intercalWithMeanFVal", false);
    }
  }

  public void updateExecutionControlsEnabledStatuses(){
    this.execute.setEnabled(execute.canExecuteIntercalibration());
  }

  /**
   * Returns {lar+lb, sqrt(larU²+lbU²)}. The two uncertainties are combined in quadrature with no
   * covariance term.
   */
  protected double[] calcTotalDecayConstant(double lar, double larU, double lb, double lbU){
    double[] ret = new double[2];
    ret[0] = lar + lb;
    // For example, larU 0.01 and lbU 0.02 give sqrt(0.0005) ≈ 0.0224.
    ret[1] = Math.sqrt( Math.pow(larU, 2) + Math.pow(lbU, 2) );
    return ret;
  }

  protected void fillDecayConstants(){
    // With one entry or fewer there is no library reference to choose, so nothing changes.
    if(this.kdcRefModel.getSize() > 1){
      String newRef = (String)this.kdcRefModel.getSelectedItem();


      // newRef must not be null, because a switch on a null String throws NullPointerException.
      switch(newRef){
        case "Custom":
        case "Clear":
          this.icLog.getMap().put("kdcRef", "Custom");
          // Slot 0 is a placeholder. It reads "Custom" while the constants are user-entered, and
          // "Clear" once a reference is loaded, so that choosing it zeroes them again.
          this.kdcRefModel.removeElementAt(0);
          this.kdcRefModel.insertElementAt("Custom", 0);
          this.kdcRefModel.setSelectedItem(this.kdcRefModel.getElementAt(0));
          this.larEd.setText("0.0");
          this.larUEd.setText("0.0");
          this.lbEd.setText("0.0");
          this.lbUEd.setText("0.0");
          this.lEd.setText("0.0");
          this.lUEd.setText("0.0");
          this.kdcModified.setVisible(false);
          this.icLog.getMap().put("kdcModified", false);
          this.kdcWarn.setVisible(false);
          this.icLog.getMap().put("kdcUwarning", false);
          this.icLog.getMap().put("lar", 0.0);
          this.icLog.getMap().put("larU", 0.0);
          this.icLog.getMap().put("lb", 0.0);
          this.icLog.getMap().put("lbU", 0.0);
          this.icLog.getMap().put("l", 0.0);
          this.icLog.getMap().put("lU", 0.0);
          break;
        default:
          this.icLog.getMap().put("kdcRef", newRef);
          this.kdcRefModel.removeElementAt(0);
          this.kdcRefModel.insertElementAt("Clear", 0);
          this.kdcModified.setVisible(false);
          this.icLog.getMap().put("kdcModified", false);
          // Row layout as used here is lar, larU, lb, lbU.
          double[] dRow = this.lib.getDataRow("Kdc", newRef);
          double l, lU;
          // The warning shows unless both uncertainties are strictly positive. Only negative ones
          // are replaced; a zero uncertainty stays zero but is flagged.
          if(Double.compare(dRow[1],0.0) > 0 && Double.compare(dRow[3], 0.0) > 0){
            this.kdcWarn.setVisible(false);
            this.icLog.getMap().put("kdcUwarning", false);
          }
          else{
            this.kdcWarn.setVisible(true);
            this.icLog.getMap().put("kdcUwarning", true);
            if(Double.compare(dRow[1],0.0) < 0){
              // Replaced by a relative default, 1% unless set in preferences. For example, lar
              // 0.58 gets larU 0.0058.
              dRow[1] = dRow[0]*prefs.getDouble("intercal_tool_default_relative_uncertainty_for_kdcu",(double)1.0/100.0);
            }
            if(Double.compare(dRow[3], 0.0) < 0){
              dRow[3] = dRow[2]*prefs.getDouble("intercal_tool_default_relative_uncertainty_for_kdcu",(double)1.0/100.0);
            }
          }
          if(this.kdcUseCalced.isSelected()){
            double[] temp = this.calcTotalDecayConstant(dRow[0], dRow[1], dRow[2], dRow[3]);
            l = temp[0];
            lU = temp[1];
          }
          else{
            // When the total is not derived, the text fields are parsed as they stand. Non-numeric
            // text throws NumberFormatException.
            l = Double.parseDouble(this.lEd.getText());
            lU = Double.parseDouble(this.lUEd.getText());
          }


          this.larEd.setText(Double.toString(dRow[0]));
          this.larUEd.setText(Double.toString(dRow[1]));
          this.lbEd.setText(Double.toString(dRow[2]));
          this.lbUEd.setText(Double.toString(dRow[3]));
          if(this.kdcUseCalced.isSelected()){
            this.lEd.setEnabled(false);
            this.lUEd.setEnabled(false);
            // The fields show rounded text, but the log below keeps the unrounded l and lU.
            String[] rounded = Round.roundMeasurement(l, lU, 2);
            this.lEd.setText(rounded[0]);
            this.lUEd.setText(rounded[1]);
          }
          else{
            this.lEd.setEnabled(true);
            this.lUEd.setEnabled(true);
          }
          this.icLog.getMap().put("lar", dRow[0]);
          this.icLog.getMap().put("larU", dRow[1]);
          this.icLog.getMap().put("lb", dRow[2]);
          this.icLog.getMap().put("lbU", dRow[3]);
          this.icLog.getMap().put("l",l);
          this.icLog.getMap().put("lU", lU);
          break;
      }
    }
  }

  protected void fillPrimaryValues(){
    if(algRExpLTm1.isSelected() && primeKappaLib.isSelected() ||
            algPrimary40Ar40K.isSelected() && algR4039.isSelected() && !primeKappaSource.isSelected() ||
            algPrimaryExpLTm1.isSelected() && algR4039.isSelected() && primeAgeSource.isSelected()){
      double newKappa = (double)this.icLog.getMap().get("pKappa");
      double newKappaU = (double)this.icLog.getMap().get("pKappaU");
      this.icLog.getMap().put("pKappaCalced", false);
      // The value counts as modified only when a reference is chosen and the user has edited the
      // field.
      if(this.pKappaEdited && !this.primeRefSelect.getSelectedItem().equals("Select Reference")){
        this.icLog.getMap().put("pKappaModified", true);
        this.primeKappaModified.setVisible(true);
      }
      if(this.pDateEdited){
        this.icLog.getMap().put("ptModified", false);
        this.icLog.getMap().put("ptCalced", false);
        this.primeAgeModified.setVisible(false);
      }
      // A zero or negative kappa clears both the fields and the derived age.
      if(Double.compare(newKappa, 0.0) > 0){
        this.primeKappaEd.setText(Double.toString(newKappa));
        this.primeKappaUncEd.setText(Double.toString(newKappaU));
        // The age is derived only when the user has not typed one into an enabled field, so a
        // manual entry is not overwritten.
        if(!pDateEdited || !this.primeDateEd.isEnabled()){
          // Log values are scaled by 1e-4 before use in the formula.
          double l = (double)this.icLog.getMap().get("l")*Math.pow(10, -4);
          double lU = (double)this.icLog.getMap().get("lU")*Math.pow(10, -4);
          double lar = (double)this.icLog.getMap().get("lar")*Math.pow(10, -4);
          double larU = (double)this.icLog.getMap().get("larU")*Math.pow(10, -4);
          double lb = (double)this.icLog.getMap().get("lb")*Math.pow(10, -4);
          double lbU = (double)this.icLog.getMap().get("lbU")*Math.pow(10, -4);
          // With propagation off, only the uncertainty of kappa itself reaches the age.
          if(!this.propExtUncerts.isSelected()){
            lU = 0;
            larU = 0;
            lbU = 0;
          }
          // For example, l = 5.54e-4, lar = 0.58e-4 and κ = 0.1 give ln(1.955)/5.54e-4 ≈ 1210.
          double jt = (double)1/l*Math.log((l/lar)*newKappa+1);
          double jtU = AEP.ical_t_from_kappa(lar,larU,lb,lbU,l,lU,newKappa,newKappaU,jt);
          this.icLog.getMap().put("ptCalced", true);
          this.icLog.getMap().put("pt", jt);
          this.icLog.getMap().put("ptU", jtU);
          String[] rounded = Round.roundMeasurement(jt, jtU, 2);
          this.primeDateEd.setText(rounded[0]);
          this.primeDateUncEd.setText(rounded[1]);
        }
      }
      else{
        this.primeKappaEd.setText("0.0");
        this.primeKappaUncEd.setText("0.0");
        this.primeDateEd.setText("0.0");
        this.primeDateUncEd.setText("0.0");
        // The text fields are always zeroed, but the log is cleared only when it holds a derived
        // value rather than a hand-entered one.
        if(!pDateEdited || !this.primeDateEd.isEnabled()){
          this.icLog.getMap().put("ptCalced", false);
          this.icLog.getMap().put("pt", 0.0);
          this.icLog.getMap().put("ptU", 0.0);
        }
      }
    }
    else if(algRExpLTm1.isSelected() && primeAgeLib.isSelected() ||
            algPrimary40Ar40K.isSelected() && algR4039.isSelected() && primeKappaSource.isSelected() ||
            algPrimaryExpLTm1.isSelected() && algR4039.isSelected() && !primeAgeSource.isSelected()){
      double jt = (double)this.icLog.getMap().get("pt");
      double jtU = (double)this.icLog.getMap().get("ptU");
      // Mirrors the kappa branch with age and kappa swapped.
      if(this.pDateEdited && !this.primeRefSelect.getSelectedItem().equals("Select Reference")){
        this.icLog.getMap().put("ptModified", true);
        this.primeAgeModified.setVisible(true);
      }
      if(this.pKappaEdited){
        this.icLog.getMap().put("pKappaModified", false);
        this.icLog.getMap().put("pKappaCalced", false);
        this.primeKappaModified.setVisible(false);
      }
      this.icLog.getMap().put("ptCalced", false);
      if(Double.compare(jt,0.0) > 0){
        this.primeDateEd.setText(Double.toString(jt));
        this.primeDateUncEd.setText(Double.toString(jtU));
        if(!pKappaEdited || !this.primeKappaEd.isEnabled()){
          double l = (double)this.icLog.getMap().get("l")*Math.pow(10, -4);
          double lU = (double)this.icLog.getMap().get("lU")*Math.pow(10, -4);
          double lar = (double)this.icLog.getMap().get("lar")*Math.pow(10, -4);
          double larU = (double)this.icLog.getMap().get("larU")*Math.pow(10, -4);
          double lb = (double)this.icLog.getMap().get("lb")*Math.pow(10, -4);
          double lbU = (double)this.icLog.getMap().get("lbU")*Math.pow(10, -4);
          if(!this.propExtUncerts.isSelected()){
            lU = 0;
            larU = 0;
            lbU = 0;
          }
          // This is the inverse of the age formula above, so κ = 0.1 gives back t ≈ 1210 with the
          // same constants.
          double kappa = (lar/l)*(Math.exp(l*jt)-1);
          double kappaU = AEP.ical_kappa_from_t(lar,larU,lb,lbU,l,lU,jt,jtU);
          this.icLog.getMap().put("pKappaCalced", true);
          this.icLog.getMap().put("pKappa", kappa);
          this.icLog.getMap().put("pKappaU", kappaU);
          String[] rounded = Round.roundMeasurement(kappa, kappaU, 2);
          this.primeKappaEd.setText(rounded[0]);
          this.primeKappaUncEd.setText(rounded[1]);
        }
      }
      else{
        this.primeKappaEd.setText("0.0");
        this.primeKappaUncEd.setText("0.0");
        this.primeDateEd.setText("0.0");
        this.primeDateUncEd.setText("0.0");
        if(!pKappaEdited || !this.primeKappaEd.isEnabled()){
          this.icLog.getMap().put("pKappaCalced", false);
          this.icLog.getMap().put("pKappa", 0.0);
          this.icLog.getMap().put("pKappaU", 0.0);
        }
      }
    }
  }
}
