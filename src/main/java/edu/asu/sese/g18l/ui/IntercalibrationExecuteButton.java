/*
 * Checks an intercalibration log, read as a map of keyed values, for inputs that are not positive
 * and reports them in two HTML-formatted lists: one for values and one for their uncertainties,
 * whose keys end in U. Which keys are checked depends on the R form ("F" or anything else), on
 * whether the unknown is flagged as the last secondary monitor, and on the pairing of primary
 * algorithm and R form. canExecuteIntercalibration must run before the list getters are read,
 * since it rebuilds both lists and sets the visibility of the two warning buttons from them.
 */
package edu.asu.sese.g18l.ui;

import edu.asu.sese.g18l.bin.ChangeLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

public class IntercalibrationExecuteButton extends JButton {
  
  /**
   * Taken from the log in the constructor. Every check reads its entry by key, so each key used
   * must hold a boxed value of the cast type, or the check throws.
   */
  private final Map<String, Object> logMap;
  /**
   * Filled only by canExecuteIntercalibration: missing holds value labels and missingU holds
   * uncertainty labels.
   */
  private List<String> missing = new ArrayList<String>();
  private List<String> missingU = new ArrayList<String>();
  private final JButton warning, warningU;
  
  /**
   * The two warning buttons are only shown or hidden here. The button itself starts disabled, and
   * nothing in this class enables it.
   */
  public IntercalibrationExecuteButton(String s, ChangeLog.IntercalibrationLog log, JButton warning, JButton warningU) {
    super(s);
    this.logMap = log.getMap();
    this.warning = warning;
    this.warningU = warningU;
    this.setEnabled(false);
  }
  
  public boolean canExecuteIntercalibration() {
    
    // New lists are made on each call, so entries never carry over, and lists handed out earlier
    // keep the previous result.
    missing = new ArrayList<String>();
    missingU = new ArrayList<String>();
    
    boolean entireCanAlg;
    
    // Check Default Intercalibration Values
    
    if (!(Double.compare((double) logMap.get("lar"), 0.0) > 0))
      missing.add("Partial <sup>40</sup>K Decay Constant: &lambda;<sub>40Ar</sub>");
    // This test, like every check here, fails for zero, for negative values and for -0.0 under
    // Double.compare, so any of those is reported as missing.
    if (!(Double.compare((double) logMap.get("larU"), 0.0) > 0))
      missingU.add("Partial <sup>40</sup>K Decay Constant: &lambda;<sub>40Ar</sub>");
    if (!(Double.compare((double) logMap.get("lb"), 0.0) > 0))
      missing.add("Partial <sup>40</sup>K Decay Constant: &lambda;<sub>&beta;</sub>");
    if (!(Double.compare((double) logMap.get("lbU"), 0.0) > 0))
      missingU.add("Partial <sup>40</sup>K Decay Constant: &lambda;<sub>&beta;</sub>");
    if (!(Double.compare((double) logMap.get("l"), 0.0) > 0))
      missing.add("Total <sup>40</sup>K Decay Constant: &lambda;");
    if (!(Double.compare((double) logMap.get("lU"), 0.0) > 0))
      missingU.add("Total <sup>40</sup>K Decay Constant: &lambda;");
    
    // Ir R Forms
    if (logMap.get("algRForm").equals("F")) {
      
      // Check F Unknown
      if (!(boolean) logMap.get("uIsLastSecondary")) {
        // The unknown's own ratio is checked only when the unknown is not the last secondary.
        // Otherwise the secondary monitors are checked in its place.
        if (!(Double.compare((double) logMap.get("uF"), 0.0) > 0))
          missing.add("Unknown <sup>40</sup>Ar*&#47;<sup>39</sup>Ar<sub>K</sub> Ratio");
        if (!(Double.compare((double) logMap.get("uFU"), 0.0) > 0))
          missingU.add("Unknown <sup>40</sup>Ar*&#47;<sup>39</sup>Ar<sub>K</sub> Ratio");
      }
      
      // Check F Secondaries
      if ((boolean) logMap.get("uIsLastSecondary")) {
        int numStandards = (int) logMap.get("nSecStnds");
        
        // A count of zero or less adds a single "Secondary Monitors Missing" entry to both lists
        // instead of per-monitor entries.
        if (numStandards > 0) {
          for (int i = 0; i < numStandards; i++) {
            ChangeLog.IntercalibrationLog.SecondaryStandardsLog sSNLog = 
                (ChangeLog.IntercalibrationLog.SecondaryStandardsLog) logMap.get("sStndList");
            // Monitors are numbered from 0 in the messages. With nSecStnds = 2 and a zero sFU on
            // the second monitor, missingU gets "Secondary Monitor 1: ..." and missing is
            // unchanged.
            Map<String, Object> sLogMap = sSNLog.getStandardMap(i);
            
            if (!(Double.compare((double) sLogMap.get("sF"), 0.0) > 0))
              missing.add("Secondary Monitor " + Integer.toString(i) + ": <sup>40</sup>Ar*&#47;<sup>39</sup>Ar<sub>K</sub> Ratio");
            if (!(Double.compare((double) sLogMap.get("sFU"), 0.0) > 0))
              missingU.add("Secondary Monitor " + Integer.toString(i) + ": <sup>40</sup>Ar*&#47;<sup>39</sup>Ar<sub>K</sub> Ratio");
          }
        } else {
          missing.add("Secondary Monitors Missing");
          missingU.add("Secondary Monitors Missing");
        }
      }     
    } else {
      
      // Check t Unknown
      if (!(boolean) logMap.get("uIsLastSecondary")) {
        // Any R form other than F lands here, so ages are checked rather than ratios.
        if (!(Double.compare((double) logMap.get("ut"), 0.0) > 0))
          missing.add("Unknown Age");
        if (!(Double.compare((double) logMap.get("utU"), 0.0) > 0))
          missingU.add("Unknown Age");
      }
      
      // Check t Secondaries
      if ((boolean) logMap.get("uIsLastSecondary")) {
        int numStandards = (int) logMap.get("nSecStnds");
        
        if (numStandards > 0) {
          for (int i = 0; i < numStandards; i++) {
            ChangeLog.IntercalibrationLog.SecondaryStandardsLog sSNLog = 
                (ChangeLog.IntercalibrationLog.SecondaryStandardsLog) logMap.get("sStndList");
            Map<String, Object> sLogMap = sSNLog.getStandardMap(i);
            
            if (!(Double.compare((double) sLogMap.get("st"), 0.0) > 0))
              missing.add("Secondary Monitor " + Integer.toString(i) + ": Age");
            if (!(Double.compare((double) sLogMap.get("stU"), 0.0) > 0))
              missingU.add("Secondary Monitor " + Integer.toString(i) + ": Age");
          }
        } else {
          missing.add("Secondary Monitors Missing");
          missingU.add("Secondary Monitors Missing");
        }
      }     
    }
    
    // Check Primary Monitor
    
    if (logMap.get("algPrimary").equals("Kappa") && logMap.get("algRForm").equals("F")) {
      // Kappa with form F needs both the primary kappa and the primary ratio. A primary/form pair
      // outside the four listed adds nothing, so a form that is neither F nor ExpLTm1 skips the
      // primary checks entirely.
      if (!(Double.compare((double) logMap.get("pKappa"), 0.0) > 0))
        missing.add("Primary Monitor <sup>40</sup>Ar*&#47;<sup>40</sup>K Ratio");
      if (!(Double.compare((double) logMap.get("pKappaU"), 0.0) > 0))
        missingU.add("Primary Monitor <sup>40</sup>Ar*&#47;<sup>40</sup>K Ratio");
      if (!(Double.compare((double) logMap.get("pF"), 0.0) > 0))
        missing.add("Primary Monitor <sup>40</sup>Ar*&#47;<sup>39</sup>Ar<sub>K</sub> Ratio");
      if (!(Double.compare((double) logMap.get("pFU"), 0.0) > 0))
        missingU.add("Primary Monitor <sup>40</sup>Ar*&#47;<sup>39</sup>Ar<sub>K</sub> Ratio");
    } else if (logMap.get("algPrimary").equals("Kappa") && logMap.get("algRForm").equals("ExpLTm1")) {
      if (!(Double.compare((double) logMap.get("pt"), 0.0) > 0))
        missing.add("Primary Monitor Age");
      if (!(Double.compare((double) logMap.get("ptU"), 0.0) > 0))
        missingU.add("Primary Monitor Age");
      if (!(Double.compare((double) logMap.get("pKappa"), 0.0) > 0))
        missing.add("Primary Monitor <sup>40</sup>Ar*&#47;<sup>40</sup>K Ratio");
      if (!(Double.compare((double) logMap.get("pKappaU"), 0.0) > 0))
        missingU.add("Primary Monitor <sup>40</sup>Ar*&#47;<sup>40</sup>K Ratio");
    } else if (logMap.get("algPrimary").equals("ExpLTm1") && logMap.get("algRForm").equals("F")) {
      if (!(Double.compare((double) logMap.get("pt"), 0.0) > 0))
        missing.add("Primary Monitor Age");
      if (!(Double.compare((double) logMap.get("ptU"), 0.0) > 0))
        missingU.add("Primary Monitor Age");
      if (!(Double.compare((double) logMap.get("pF"), 0.0) > 0))
        missing.add("Primary Monitor <sup>40</sup>Ar*&#47;<sup>39</sup>Ar<sub>K</sub> Ratio");
      if (!(Double.compare((double) logMap.get("pFU"), 0.0) > 0))
        missingU.add("Primary Monitor <sup>40</sup>Ar*&#47;<sup>39</sup>Ar<sub>K</sub> Ratio");
    } else if (logMap.get("algPrimary").equals("ExpLTm1") && logMap.get("algRForm").equals("ExpLTm1")) {
      if (!(Double.compare((double) logMap.get("pt"), 0.0) > 0))
        missing.add("Primary Monitor Age");
      if (!(Double.compare((double) logMap.get("ptU"), 0.0) > 0))
        missingU.add("Primary Monitor Age");
    }
    
    // Update Warning Label
    if (missingU.size() > 0)
      warningU.setVisible(true);
    else
      warningU.setVisible(false);
    
    // Only gaps in values block execution, while missing uncertainties just show warningU. For
    // example, if ptU alone is zero, the result is true and warningU is visible.
    if (missing.size() > 0) {
      warning.setVisible(true);
      entireCanAlg = false;
    } else {
      warning.setVisible(false);
      entireCanAlg = true;
    }
    
    return entireCanAlg;
  }
  
  /**
   * Returns the field from the latest check itself, not a copy. Before any check it is an empty
   * list.
   */
  public List<String> getMissingValuesList() {
    return this.missing;
  }
  
  public List<String> getMissingUncertaintiesList() {
    return this.missingU;
  }


}
