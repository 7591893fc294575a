package edu.asu.sese.g18l.ui;
import edu.asu.sese.g18l.bin.ChangeLog;
import edu.asu.sese.g18l.bin.IntercalibrationJDFTableModel;
import edu.asu.sese.g18l.bin.JDFLibrary;
import edu.asu.sese.g18l.data.JDataFrame;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Settings round-trip through prefs, and the chosen algorithms and options are also written into
 * icLog's map so they travel with the change log.
 */
public class IntercalibrationTool extends JDialog implements ActionListener {
	private final Preferences prefs;
	private final JDFLibrary lib;
	private ChangeLog.IntercalibrationLog icLog;
	private Map<String, Object> icSecLog;
	private boolean columnEditingEnabled = true;
	private IntercalibrationJDFTableModel secStndsTableModel;
	private JTableHeader tableHeader;
	/**
	 * Header column last hit by editColumnNameAt; -1 when the click fell outside every column.
	 */
	private int activeColumn = -1;
	private String sampCustomName = "Unknown";  // Restored in the name field when switching back from a monitor to 'Custom'
	private String secondCustomName = "Unknown";  // Restored in the name field when switching back from a monitor to 'Custom'
	private JPopupMenu colNamePopup;
	/**
	 * Inline editor for selected header cell
	 */
	private JTextField colNameEd;
	private DefaultComboBoxModel sampModel;
	private DefaultComboBoxModel sampRefModel;
	private DefaultComboBoxModel kdcRefModel;
	private DefaultComboBoxModel primeAgeModel;
	private DefaultComboBoxModel primeAgeRefModel;
	private DefaultComboBoxModel primeKappaModel;
	private DefaultComboBoxModel primeKappaRefModel;
	private DefaultComboBoxModel secondModel;
	private DefaultComboBoxModel secondRefModel;
	private JComboBox sampSelect;
	private JComboBox sampRefSelect;
	private JComboBox kdcRefSelect;
	private JComboBox primeRefSelect;
	private JComboBox secondSelect;
	private JComboBox secondRefSelect;
	/**
	 * Whether to use the calculated total decay constant values
	 */
	private JCheckBox kdcUseCalced;
	/**
	 * Whether we're using the last secondary as an unknown.
	 */
	private JCheckBox sampUseLastSecondary;
	/**
	 * Whether the primary 40Ar/40K is calculated from the primary monitor age.
	 */
	private JCheckBox primeKappaSource;
	/**
	 * Whether the primary monitor age is calculated from 40Ar/40K.
	 */
	private JCheckBox primeAgeSource;
	/**
	 * Whether the mean F value is used for an additional intercalibration.
	 */
	private JCheckBox meanFVal;
	/**
	 * Whether to propagate external uncertainties.
	 */
	private JCheckBox propExtUncerts;
	/**
	 * Whether to expand uncertainties in the mean F value.
	 */
	private JCheckBox mswdExpand;
	private JTextField sampNameEd;
	private JTextField sampDateEd;
	private JTextField sampDateUncEd;
	private JTextField sampFEd;
	private JTextField sampFUncEd;
	private JTextField primeNameEd;
	private JTextField primeDateEd;
	private JTextField primeDateUncEd;
	private JTextField primeKappaEd;
	private JTextField primeKappaUncEd;
	private JTextField primeFEd;
	private JTextField primeFUncEd;
	private JTextField secondNameEd;
	private JTextField mcSynthPopSize;
	private JRadioButton primeAgeLib;
	private JRadioButton primeKappaLib;
	private JRadioButton arithmeticF;
	private JRadioButton afUseStdev;
	private JRadioButton afUseSDOM;
	private JRadioButton weightedF;
	private JRadioButton analyticalErrProp;
	private JRadioButton monteCarloErrProp;
	private JToggleButton algPrimary40Ar40K;
	private JToggleButton algPrimaryExpLTm1;
	private JToggleButton algR4039;
	private JToggleButton algRExpLTm1;
	private JLabel primeLibLabel;

	/**
	 * Removes any double-quotes in the given _list.
	 * @param _list The list to clean up.
	 * @return The cleaned-up _list.
	 */
	private List<String> cleanUp(List<String> _list) {
		// Remove all double-quotes
		for (int r = 0; r < _list.size(); r++) {
			// The list is changed in place and the same list object is returned, so callers' lists
			// lose their quotes too.
			String noQuotes = _list.get(r).replace("\"", "");
			_list.set(r, noQuotes);
		}

		return _list;
	}
	
	/**
	 * Presents a popup editor after the user has clicked on a header column so that the user can rename the column.
	 * @param _in The point to correspond with the column.
	 */
	private void editColumnNameAt(Point _in) {
		// Stored even when editing is disabled, so activeColumn always reflects the last header
		// click.
		activeColumn = tableHeader.columnAtPoint(_in);
		if ((activeColumn > -1) && (columnEditingEnabled)) {
			Rectangle cell = tableHeader.getHeaderRect(activeColumn);
			
			TableColumn column = tableHeader.getColumnModel().getColumn(activeColumn);
			colNameEd.setText(column.getHeaderValue().toString());

			// Display the popup editor for the new column
			colNamePopup.setPreferredSize(new Dimension((int)cell.getWidth(),
					(int)cell.getHeight() - 1));
			// Placed at the column's left edge at the top of the header, one pixel shorter than
			// the cell.
			colNamePopup.show(tableHeader, (int)cell.getX(), 0);
			// Focus first, then select all, so the first keystroke replaces the whole current
			// name.
			colNameEd.requestFocusInWindow();
			colNameEd.selectAll();
		}
	}
	
	/**
	 * Synchronize a subset of controls with the current information stored in the preferences and/or library.
	 */
	protected void syncControls() {
		// Set the algorithm choices.
		if ("Kappa".equals(prefs.get("intercal_tool_algorithm_primary_monitor", "Kappa"))) {
			// The algorithm toggles are restored first because the update methods called at the
			// end branch on algPrimary40Ar40K and algR4039.
			algPrimary40Ar40K.setSelected(true);
			icLog.getMap().put("algPrimary", "Kappa");
		} else {
			algPrimaryExpLTm1.setSelected(true);
			icLog.getMap().put("algPrimary", "ExpLTm1");
		}
		if ("F".equals(prefs.get("intercal_tool_algorithm_form_of_R", "F"))) {
			algR4039.setSelected(true);
			icLog.getMap().put("algRForm", "F");
		} else {
			algRExpLTm1.setSelected(true);
			icLog.getMap().put("algRForm", "ExpLTm1");
		}
		// Define which total decay constant values should be used.
		List<String> selOpts = new ArrayList<>();
		// "Custom" must stay at index 0; the checks below treat any index above 0 as a library
		// entry.
		selOpts.add("Custom");  // In case the user wants a custom total decay constant value.
		selOpts.addAll(((JDataFrame)lib.get("Kdc")).getRowNames());
		// Remove all double-quotes
		selOpts = cleanUp(selOpts);
		kdcRefModel = new DefaultComboBoxModel(selOpts.toArray());
		kdcRefSelect.setModel(kdcRefModel);
		if ("Custom".equals(prefs.get("intercal_tool_default_decay_constants_from_library",
				"Custom"))) {
			kdcRefModel.setSelectedItem("Custom");
		} else if (kdcRefModel.getIndexOf(prefs.get("intercal_tool_default_decay_constants_from_library",
				"Custom")) > 0) {
			// Selected before removing index 0 so the removal never touches the current selection.
			// The model then offers "Clear" at index 0 in place of "Custom".
			kdcRefModel.setSelectedItem(prefs.get("intercal_tool_default_decay_constants_from_library", "Custom"));
			kdcRefModel.removeElementAt(0);
			kdcRefModel.insertElementAt("Clear", 0);
		}
		// Show calculated or library output?
		kdcUseCalced.setSelected(prefs.getBoolean("intercal_tool_use_calculated_total_decay_constant_values", true));
		// Fill in data fields with library/calculated values, as appropriate.
		fillDecayConstants();
		updateExecutionControlsEnabledStatuses();
		// Unknown/sample settings
		sampUseLastSecondary.setSelected(prefs.getBoolean("intercal_tool_use_last_secondary_standard_as_unknown", false));
		icLog.getMap().put("uIsLastSecondary", sampUseLastSecondary.isSelected());
		sampRefSelect.setEnabled(false);
		sampNameEd.setEnabled(true);
		// Each combo gets its own list and model; the "Custom" entry sits at index 0 ahead of the
		// sorted minerals.
		selOpts = getMonitorMineralList("Mon", "Custom");
		sampModel = new DefaultComboBoxModel(cleanUp(selOpts).toArray());
		sampSelect.setModel(sampModel);
		sampRefModel = new DefaultComboBoxModel(new String[]{"Select Reference"});
		sampRefSelect.setModel(sampRefModel);
		// Primary standard settings
		primeKappaSource.setSelected(prefs.getBoolean("intercal_tool_primary_calculate_40Ar/40K_from_primary_monitor_age", false));
		primeAgeSource.setSelected(prefs.getBoolean("intercal_tool_primary_calculate_primary_monitor_age_from_40Ar/40K", false));
		primeRefSelect.setEnabled(false);
		primeNameEd.setEnabled(true);
		if ("AgeLib".equals(prefs.get("intercal_tool_primary_R_expLTm1_monitor_library", "AgeLib"))) {
			primeAgeLib.setSelected(true);
		} else {
			primeKappaLib.setSelected(true);
		}
		// The primary keeps two model pairs, MonKappa-based and Mon-based, both built before
		// updatePrimarySelectModel runs.
		selOpts = getMonitorMineralList("MonKappa", "Custom");
		primeKappaModel = new DefaultComboBoxModel(cleanUp(selOpts).toArray());
		primeKappaRefModel = new DefaultComboBoxModel(new String[]{"Select Reference"});
		selOpts = getMonitorMineralList("Mon", "Custom");
		primeAgeModel = new DefaultComboBoxModel(cleanUp(selOpts).toArray());
		primeAgeRefModel = new DefaultComboBoxModel(new String[]{"Select Reference"});
		updatePrimarySelectModel();
		// Secondary standard settings
		if ("F".equals(prefs.get("intercal_tool_algorithm_form_of_R", "F"))) {
			secStndsTableModel.setColumnNameAt("40Ar*/39Ar", 1);
			secStndsTableModel.setColumnNameAt("1SD 40Ar*/39Ar", 2);
		} else {
			secStndsTableModel.setColumnNameAt("Age (Ma)", 1);
			secStndsTableModel.setColumnNameAt("1SD Age (Ma)", 2);
		}
		secondRefSelect.setEnabled(false);
		secondNameEd.setEnabled(true);
		selOpts = getMonitorMineralList("Mon", "Custom");
		secondModel = new DefaultComboBoxModel(cleanUp(selOpts).toArray());
		secondSelect.setModel(secondModel);
		selOpts = new ArrayList<>();
		selOpts.add("Select Reference");
		secondRefModel = new DefaultComboBoxModel(cleanUp(selOpts).toArray());
		secondRefSelect.setModel(secondRefModel);
		// Options settings
		meanFVal.setSelected(prefs.getBoolean("intercal_tool_use_mean_F_value_for_additional_intercalibration", false));
		if (prefs.getBoolean("intercal_tool_use_arithmetic_mean_F_value", true)) {
			// doClick, unlike setSelected, fires the button's action listeners; the logged value
			// is read after the click.
			arithmeticF.doClick();
		} else {
			weightedF.doClick();
		}
		icLog.getMap().put("useArithMeanF", arithmeticF.isSelected());
		if (prefs.getBoolean("intercal_tool_use_standard_deviation_of_F_values", true)) {
			afUseStdev.doClick();
		} else {
			afUseSDOM.doClick();
		}
		icLog.getMap().put("afUseStdev", afUseStdev.isSelected());
		// Runs after both radio groups are set so it sees the restored mean choice.
		updateCalcOptControlsVisibility();
		propExtUncerts.setSelected(prefs.getBoolean("intercal_tool_propagate_external_uncertainties", false));
		if (prefs.getBoolean("intercal_tool_use_analytical_error_propagation", true)) {
			analyticalErrProp.setSelected(true);
			// The population size only matters for Monte Carlo propagation.
			mcSynthPopSize.setEnabled(false);
		} else {
			monteCarloErrProp.setSelected(true);
			mcSynthPopSize.setEnabled(true);
		}
		mswdExpand.setSelected(prefs.getBoolean("intercal_tool_expand_uncertainties_in_mean_F_value", true));
		// Defaults to 8192 when no preference is stored.
		mcSynthPopSize.setText(Integer.toString(prefs.getInt("intercal_tool_monte_carlo_synthetic_population_size", 8192)));
		// Set corresponding controls' enabled status
		updateUnknownControlsEnabledStatuses();
		updatePrimaryControlsEnabledStatuses();
		updateSecondaryControlsEnabledStatuses();
	}

	/**
	 * Reveal the Intercalibration tool, sized relative to its parent.
	 */
	protected void reveal() {
		Rectangle parentRect = getParent().getBounds();
		// Example: a parent at (100, 50) sized 800×600 gives bounds (120, 50) sized 760×600.
		parentRect.setRect(parentRect.x + 20, parentRect.y,
				parentRect.width - 40, parentRect.height);
		this.setBounds(parentRect);

		// pack() resizes the dialog to its preferred size, so only the position from setBounds is
		// kept.
		this.pack();
		this.setVisible(true);
	}

	/**
	 * Synchronize a subset of controls with the current information stored in the preferences and/or library, then reveal the Intercalibration tool.
	 */
	protected void syncAndReveal() {
		syncControls();

		reveal();
	}
	
	
	/**
	 * Get the sorted list of distinct monitor minerals from the given library.
	 * @param _lib 'Mon' or 'MonKappa'.
	 * @return The list of monitor minerals. If _lib is not either 'Mon' or 'MonKappa', will return an EMPTY list
	 */
	@SuppressWarnings("unchecked")
	private List<String> getMonitorMineralList(String _lib) {
		List<String> ary = new ArrayList<>();
		
		if (("Mon".equals(_lib)) || ("MonKappa".equals(_lib))) {
			JDataFrame df = (JDataFrame)lib.get(_lib);
			// In case of duplicates
			List<String> nodup = new ArrayList<String>(new HashSet<String>(df.getRowNames()));
			
			Collections.sort(nodup);
			ary.addAll(nodup);
		}
		
		return ary;
	}
	
	/**
	 * Get the appropriate list of monitor minerals from the given library.
	 * @param _lib 'Mon' or 'MonKappa'.
	 * @param _default Initial value for the returned list.
	 * @return The list of monitor minerals, with _default on the top.
	 */
	@SuppressWarnings("unchecked")
	private List<String> getMonitorMineralList(String _lib,
			String _default) {
		// Add _default to the top of the list
		List<String> ary = getMonitorMineralList(_lib);
		// Inserted after sorting so the default always stays at index 0.
		ary.add(0, _default);
		
		return ary;
	}
	
	/**
	 * Get the appropriate list of references from the given library for the given mineral.
	 * @param _lib 'Mon' or 'MonKappa'.
	 * @param _mineral The mineral for which to get a list of references.
	 * @return The list of references. If _lib is not either 'Mon' or 'MonKappa', will return an EMPTY list
	 */
	@SuppressWarnings("unchecked")
	private List<String> generateRefList(String _lib,
			String _mineral) {
		List<String> ary = new ArrayList<>();
		
		if (("Mon".equals(_lib)) || ("MonKappa".equals(_lib))) {
			JDataFrame df = (JDataFrame)lib.get(_lib);
			int dim[] = df.getSize();
			List<String> mins = new ArrayList<>(dim[0]);  // dim[0] = number of rows = minerals
			
			// The reference is kept as a note in column 3 ('Mon') or column 2 ('MonKappa')
			if ("Mon".equals(_lib)) {
				for (int r = 0; r < dim[0]; r++) {
					if (_mineral.equals(((ArrayList<String>)df.getRowNames()).get(r))) {
						// References are collected in row order and may repeat if the library
						// repeats a mineral/reference pair.
						mins.add(df.getNote(r, 3));
					}
				}
			} else {
				for (int r = 0; r < dim[0]; r++) {
					if (_mineral.equals(((ArrayList<String>)df.getRowNames()).get(r))) {
						mins.add(df.getNote(r, 2));
					}
				}
			}
			// Remove all double-quotes
			mins = cleanUp(mins);
			
			ary.addAll(mins);
		}
		
		return ary;
	}
	
	/**
	 * Get the appropriate list of references from the given library for the given mineral (with _default on the top).
	 * @param _lib 'Mon' or 'MonKappa'.
	 * @param _mineral The mineral for which to get a list of references.
	 * @param _default Initial value for the returned list.
	 * @return The list of references, with _default on the top.
	 */
	@SuppressWarnings("unchecked")
	private List<String> generateRefList(String _lib,
			String _mineral, String _default) {
		List<String> ary = generateRefList(_lib, _mineral);
		ary.add(0, _default);
		// cleanUp here also strips quotes from _default.
		return cleanUp(ary);
	}
	
	/**
	 * Gets the row in the given lib whose row name matches _mineral and whose reference note matches _ref.
	 * @param _lib 'Mon' or 'MonKappa'.
	 * @param _mineral The mineral to match.
	 * @param _ref The reference to match.
	 * @return Last matching lib row. If no match is found, returns -1. Will also return -1 if _lib is not either 'Mon' or 'MonKappa'.
	 */
	@SuppressWarnings("unchecked")
	private int getMonLibRowIndex(String _lib, String _mineral, String _ref) {
		int rowWanted = -1;
		
		if (("Mon".equals(_lib)) || ("MonKappa".equals(_lib))) {
			JDataFrame df = (JDataFrame)lib.get(_lib);
			int dim[] = df.getSize();

			// This check uses the row names before quotes are stripped; the loop below compares
			// against stripped names.
			if (df.getRowNames().contains(_mineral)) {
				List<String> secAry = ((ArrayList<String>)df.getRowNames());
				secAry = cleanUp(secAry);
				List<String> refAry;
				if ("Mon".equals(_lib)) {
					refAry = ((ArrayList<String>)df.getNotes(3, "col"));
					refAry = cleanUp(refAry);  // Remove all double-quotes
				} else {
					refAry = ((ArrayList<String>)df.getNotes(2, "col"));
					refAry = cleanUp(refAry);  // Remove all double-quotes
				}

				// No break, so when several rows share the mineral and reference the last one
				// wins.
				for (int r = 0; r < dim[0]; r++) {
					if ((_mineral.equals(secAry.get(r))) && (_ref.equals(refAry.get(r)))) {
						rowWanted = r;
					}
				}
			}
		}
		
		return rowWanted;
	}
	
	/**
	 * Update the enabled status of unknown controls, based on the current selections in other combos.
	 */
	protected void updateUnknownControlsEnabledStatuses() {
		// When the last secondary serves as the unknown, every unknown input is locked and no
		// names are logged.
		if (sampUseLastSecondary.isSelected()) {
			sampSelect.setEnabled(false);
			sampRefSelect.setEnabled(false);
			sampNameEd.setEnabled(false);
			sampDateEd.setEnabled(false);
			sampDateUncEd.setEnabled(false);
			sampFEd.setEnabled(false);
			sampFUncEd.setEnabled(false);
		} else {
			// F or Age
			if (algR4039.isSelected()) {
				sampSelect.setEnabled(false);
				sampRefSelect.setEnabled(false);
				sampDateEd.setEnabled(false);
				sampDateUncEd.setEnabled(false);
				sampFEd.setEnabled(true);
				sampFUncEd.setEnabled(true);
				sampNameEd.setEnabled(true);
				sampNameEd.setText(sampCustomName);
				secondNameEd.setEnabled(true);
				secondNameEd.setText(secondCustomName);
			} else {
				sampSelect.setEnabled(true);
				sampRefSelect.setEnabled(true);
				sampDateEd.setEnabled(true);
				sampDateUncEd.setEnabled(true);
				sampFEd.setEnabled(false);
				sampFUncEd.setEnabled(false);
				// Sample name
				if (sampSelect.getSelectedIndex() > 0) {  // Not 'Custom'
					sampNameEd.setEnabled(false);  // Don't overwrite sampCustomName!
					sampNameEd.setText((String)sampSelect.getSelectedItem());
				} else {
					sampNameEd.setEnabled(true);
					sampNameEd.setText(sampCustomName);
				}
				// Secondary name
				if (secondSelect.getSelectedIndex() > 0) {  // Not 'Custom'
					secondNameEd.setEnabled(false);  // Don't overwrite secondCustomName!
					secondNameEd.setText((String)secondSelect.getSelectedItem());
				} else {
					secondNameEd.setEnabled(true);
					secondNameEd.setText(secondCustomName);
				}
			}
			// Log the unknown name.
			icLog.getMap().put("uName", sampNameEd.getText());
			icSecLog.put("sName", secondNameEd.getText());
		}
	}

	/**
	 * Update the enabled status of primary controls, based on the current selections in other combos.
	 */
	protected void updatePrimaryControlsEnabledStatuses() {
		// Both
		primeLibLabel.setVisible(false);
		primeAgeLib.setVisible(false);
		primeKappaLib.setVisible(false);
		// Re-enabled on every call because the exp(λt)-1 with age-form branch disables it.
		primeKappaLib.setEnabled(true);
		// 40Ar/40K
		if (algPrimary40Ar40K.isSelected()) {
			primeKappaSource.setVisible(true);
			primeAgeSource.setVisible(false);
			if (algR4039.isSelected()) {
				// Checked: the age is entered and 40Ar/40K is derived from it, so only the date
				// fields are editable.
				if (primeKappaSource.isSelected()) {
					primeDateEd.setEnabled(true);
					primeDateUncEd.setEnabled(true);
					primeKappaEd.setEnabled(false);
					primeKappaUncEd.setEnabled(false);
				} else {
					primeDateEd.setEnabled(false);
					primeDateUncEd.setEnabled(false);
					primeKappaEd.setEnabled(true);
					primeKappaUncEd.setEnabled(true);
				}
			} else {
				// Age form: the checkbox is hidden and the library radio buttons choose the source
				// instead.
				primeKappaSource.setVisible(false);
				primeLibLabel.setVisible(true);
				primeAgeLib.setVisible(true);
				primeKappaLib.setVisible(true);
				primeDateEd.setEnabled(true);
				primeDateUncEd.setEnabled(true);
				primeKappaEd.setEnabled(true);
				primeKappaUncEd.setEnabled(true);
			}
		// exp(λt)-1
		} else {
			primeKappaSource.setVisible(false);
			primeAgeSource.setVisible(true);
			if (algR4039.isSelected()) {
				primeAgeSource.setEnabled(true);
				// Checked: 40Ar/40K is entered and the age is derived from it, the reverse of the
				// 40Ar/40K branch.
				if (primeAgeSource.isSelected()) {
					primeDateEd.setEnabled(false);
					primeDateUncEd.setEnabled(false);
					primeKappaEd.setEnabled(true);
					primeKappaUncEd.setEnabled(true);
				} else {
					primeDateEd.setEnabled(true);
					primeDateUncEd.setEnabled(true);
					primeKappaEd.setEnabled(false);
					primeKappaUncEd.setEnabled(false);
				}
			} else {
				primeAgeSource.setVisible(false);
				primeLibLabel.setVisible(true);
				primeAgeLib.setVisible(true);
				primeKappaLib.setVisible(true);
				// Only the age library applies here, so AgeLib is forced on and the Kappa option
				// is disabled.
				primeAgeLib.setSelected(true);
				primeKappaLib.setEnabled(false);
				primeDateEd.setEnabled(true);
				primeDateUncEd.setEnabled(true);
				primeKappaEd.setEnabled(false);
				primeKappaUncEd.setEnabled(false);
			}
		}
		// F or Age, Both
		if (algR4039.isSelected()) {
			primeFEd.setEnabled(true);
			primeFUncEd.setEnabled(true);
		} else {
			primeFEd.setEnabled(false);
			primeFUncEd.setEnabled(false);
		}
	}
}
