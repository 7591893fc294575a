/*
 * Recomputes ages and their uncertainties for the selected rows of one DataPod on a SwingWorker
 * background thread, so the GUI stays responsive. doInBackground reads every parameter from the
 * active change log's map and picks the K-Ar or Ar-Ar branch from its "Method" entry. It then
 * overwrites each selected row's date and uncertainty cells in place. When committing is on, it
 * also submits an edited copy of the log to that row's change log. Each finished row index is
 * published, and process, running on the Event Dispatch Thread, fires a row-updated event on the
 * data window table model.
 */
package edu.asu.sese.g18l.calc;

import edu.asu.sese.g18l.bin.ChangeLog;
import edu.asu.sese.g18l.bin.DPComboBoxModel;
import edu.asu.sese.g18l.bin.DataPod;
import edu.asu.sese.g18l.bin.JDFTableModel;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingWorker;

/**
 * The Integer progress values are row indices into the DataPod's data; no result value is
 * returned.
 */
public class ArARExecutor extends SwingWorker<Void, Integer> {
	/**
	 * Fixed at construction; its data cells and per-row change logs are written during
	 * doInBackground.
	 */
	private DataPod dp;
	private JDFTableModel dataWindowModel;
	/**
	 * Source of every calculation parameter; its map is read throughout doInBackground by string
	 * keys such as "Method", "Lo" and "MCEprop".
	 */
	private ChangeLog.BasicLog activeLog;
	private DefaultComboBoxModel oMonColsModel; // stores the location of potential oRef's
	private DefaultComboBoxModel nMonColsModel; // stores the location of potential nRef's
	private boolean commitChangesToLog; // determines whether changes are committed to the DataPod's changelog

	/**
	 * Creates a calculation executor, which will perform whatever set calculation method the DataPod holds and
	 * sequesterd to the BackGround (BG) thread off the Event Dispatch thread (EDT).  Using this class keeps the GUI
	 * from freezing during execution of potentially complex/time-consuming series of calculations.
	 * 
	 * @param model the DPComboBox which stores all available DataPods's
	 * @param dataWindowModel the data window table which holds the data columns
	 * @param activeLog the changelog which is applied to the DataPod
	 */
	public ArARExecutor(DPComboBoxModel model, JDFTableModel dataWindowModel, ChangeLog.BasicLog activeLog,
			DefaultComboBoxModel oMonColsModel, DefaultComboBoxModel nMonColsModel) {
		// The DataPod is captured once here, so changing the combo box selection after
		// construction does not redirect this worker.
		this.dp = (DataPod) model.getSelectedItem(); // select the active DataPod
		this.dataWindowModel = dataWindowModel;
		this.activeLog = activeLog;
		this.oMonColsModel = oMonColsModel;
		this.nMonColsModel = nMonColsModel;
		this.commitChangesToLog = true;
	}

	/**
	 * Same as the other constructor, but takes the DataPod directly instead of reading the combo
	 * box selection.
	 */
	public ArARExecutor(DataPod dp, JDFTableModel dataWindowModel, ChangeLog.BasicLog activeLog,
			DefaultComboBoxModel oMonColsModel, DefaultComboBoxModel nMonColsModel) {
		this.dp = dp;
		this.dataWindowModel = dataWindowModel;
		this.activeLog = activeLog;
		this.oMonColsModel = oMonColsModel;
		this.nMonColsModel = nMonColsModel;
		this.commitChangesToLog = true;
	}

	@Override
	protected Void doInBackground() {
		// Two passes over the selection flags: the first sizes the array and the second fills it.
		boolean selection[] = dp.getMetaData().getSelection();
		int selectedCount = 0;
		for (int i = 0; i < selection.length; i++) {
			if (selection[i])
				selectedCount++;
		}
		// generate a reference array specifying the indices of all selected rows
		int[] selectedRows = new int[selectedCount];
		// n is the next free slot, so a selection of {false, true, false, true} yields
		// selectedRows = {1, 3}.
		for (int i = 0, n = 0; i < selection.length; i++) {
			if (selection[i]) {
				selectedRows[n] = i;
				n++;
			}
		}
		// Date and uncertainty columns are found by name once. The same indices are used both to
		// read the old values and to write the new ones.
		int dateIndex = dp.getData().getColumnNames().indexOf(dp.getMetaData().getDateColumn());
		int uncertIndex = dp.getData().getColumnNames().indexOf(dp.getMetaData().getUncertColumn());

		// Stored decay constants are scaled by 10^-4 before use, so a map value of 5.5 becomes
		// 0.00055.
		double lo = ((double) activeLog.getMap().get("Lo")) * Math.pow(10.0, -4.0);
		double loU = ((double) activeLog.getMap().get("LoU")) * Math.pow(10.0, -4.0);
		double l = ((double) activeLog.getMap().get("L")) * Math.pow(10.0, -4.0);
		double lU = ((double) activeLog.getMap().get("LU")) * Math.pow(10.0, -4.0);

		// mcep is only created, and only used, when Monte Carlo propagation is chosen. Its
		// synthetic population size comes from "MCsynthPopSize".
		MCEP mcep = null;
		if ((Boolean) activeLog.getMap().get("MCEprop")) {
			mcep = new MCEP((int) activeLog.getMap().get("MCsynthPopSize"));
		}

		// Zero defaults: only the K-Ar branch assigns these. The Ar-Ar branch uses just lo, loU, l
		// and lU from the shared constants.
		double laro = 0.0;
		double laroU = 0.0;
		double lbo = 0.0;
		double lboU = 0.0;
		double lar = 0.0;
		double larU = 0.0;
		double lb = 0.0;
		double lbU = 0.0;
		double k40o = 0.0;
		double k40oU = 0.0;
		double k40 = 0.0;
		double k40U = 0.0;

		double mo[] = null;
		double moU[] = null;
		double m[] = null;
		double mU[] = null;

		double t = 0.0;
		double tU = 0.0;

		// Switching on a null String throws NullPointerException. Any other unmatched method name
		// falls to default and leaves the data untouched.
		switch ((String) activeLog.getMap().get("Method")) {
		case "K-Ar":
			laro = ((double) activeLog.getMap().get("Laro")) * Math.pow(10.0, -4.0);
			laroU = ((double) activeLog.getMap().get("LaroU")) * Math.pow(10.0, -4.0);
			lbo = ((double) activeLog.getMap().get("Lbo")) * Math.pow(10.0, -4.0);
			lboU = ((double) activeLog.getMap().get("LboU")) * Math.pow(10.0, -4.0);
			lar = ((double) activeLog.getMap().get("Lar")) * Math.pow(10.0, -4.0);
			larU = ((double) activeLog.getMap().get("LarU")) * Math.pow(10.0, -4.0);
			lb = ((double) activeLog.getMap().get("Lb")) * Math.pow(10.0, -4.0);
			lbU = ((double) activeLog.getMap().get("LbU")) * Math.pow(10.0, -4.0);
			// Potassium abundances are divided by 100, so a stored 0.0117 becomes 0.000117.
			k40o = ((double) activeLog.getMap().get("K40o")) / 100;
			k40oU = ((double) activeLog.getMap().get("K40oU")) / 100;
			k40 = ((double) activeLog.getMap().get("K40")) / 100;
			k40U = ((double) activeLog.getMap().get("K40U")) / 100;

			// Edits that describe what was actually propagated go into logClone, while the option
			// flags keep being read from activeLog.
			ChangeLog.BasicLog logClone = activeLog.clone();
			// With external propagation on, each group of uncertainties is zeroed unless its own
			// flag is set. With it off, every uncertainty is zeroed. The zeros are written both to
			// the locals and to logClone so the recorded log matches the inputs used.
			if ((Boolean) activeLog.getMap().get("propExtUncerts")) {
				if (!(Boolean) activeLog.getMap().get("propKdcUncerts")) {
					laroU = 0.0;
					larU = 0.0;
					lboU = 0.0;
					lbU = 0.0;
					loU = 0.0;
					lU = 0.0;
					logClone.getMap().put("LaroU", laroU);
					logClone.getMap().put("LarU", larU);
					logClone.getMap().put("LboU", lboU);
					logClone.getMap().put("LbU", lbU);
					logClone.getMap().put("LoU", loU);
					logClone.getMap().put("LU", lU);
				}
				if (!(Boolean) activeLog.getMap().get("propKiaUncerts")) {
					k40oU = 0.0;
					k40U = 0.0;
					logClone.getMap().put("K40oU", k40oU);
					logClone.getMap().put("K40U", k40U);
				}
			} else {
				laroU = 0.0;
				larU = 0.0;
				lboU = 0.0;
				lbU = 0.0;
				loU = 0.0;
				lU = 0.0;
				k40oU = 0.0;
				k40U = 0.0;
				logClone.getMap().put("LaroU", laroU);
				logClone.getMap().put("LarU", larU);
				logClone.getMap().put("LboU", lboU);
				logClone.getMap().put("LbU", lbU);
				logClone.getMap().put("LoU", loU);
				logClone.getMap().put("LU", lU);
				logClone.getMap().put("K40oU", k40oU);
				logClone.getMap().put("K40U", k40U);
			}
			// external reference materials are not used in K-Ar, remove all monitor parameters from changelog if this is
			// set
			logClone.getMap().put("oMonUseLib", null);
			logClone.getMap().put("oMonUseExternal", null);
			logClone.getMap().put("oMonMineral", null);
			logClone.getMap().put("oMonRef", null);
			logClone.getMap().put("Mo", null);
			logClone.getMap().put("MoU", null);
			logClone.getMap().put("oMonModified", null);
			logClone.getMap().put("oMonUwarning", null);

			logClone.getMap().put("nMonUseLib", null);
			logClone.getMap().put("nMonUseExternal", null);
			logClone.getMap().put("nMonMineral", null);
			logClone.getMap().put("nMonRef", null);
			logClone.getMap().put("M", null);
			logClone.getMap().put("MU", null);
			logClone.getMap().put("nMonModified", null);
			logClone.getMap().put("nMonUwarning", null);

			// if uncertainty propagation is turned off, remove all uncertainty propagation steps from changelog
			if (!(Boolean) activeLog.getMap().get("propExtUncerts")) {
				logClone.getMap().put("propKdcUncerts", null);
				logClone.getMap().put("propKiaUncerts", null);
				logClone.getMap().put("propMonUncerts", null);
			}
			// if Monte Carlo propagation strategy is not used, remove establishment of synthetic population size
			// changelog
			if (!(Boolean) activeLog.getMap().get("MCEprop")) {
				logClone.getMap().put("MCsynthPopSize", null);
			}

			// Each selected row is recalculated independently with the same constants and the same
			// logClone.
			for (int i = 0; i < selectedRows.length; i++) {
				// The old date and uncertainty are read before being overwritten below, and are
				// kept for the log.
				double to = dp.getData().getDatum(selectedRows[i], dateIndex);
				double toU = dp.getData().getDatum(selectedRows[i], uncertIndex);

				// Unit factor: "ka" gives 1e-3, "Ga" gives 1e3, and anything else gives 1.0.
				// Inputs are multiplied by it and results divided back. For example, 2.5 in Ga
				// becomes 2500 for the calculation and returns as 2.5-scale output.
				double convr = 1.0;
				if ("ka".equals(activeLog.getMap().get("timeUnits"))) {
					convr = 1.0E-3;
				} else if ("Ga".equals(activeLog.getMap().get("timeUnits"))) {
					convr = 1.0E3;
				}

				// t = (1/l)·ln((k40o/k40)(laro/lo)(l/lar)(e^(lo·to)−1) + 1). If every new constant
				// equals its old counterpart, the ratios are 1 and t equals to.
				t = ((1.0 / l) * Math.log(((k40o / k40) * (laro / lo) * (l / lar)
						* ((Math.exp(lo * to * convr)) - 1.0)) + 1));
				// Analytic propagation in AEP.kar receives the old and new constants and t. The
				// Monte Carlo variant receives neither lo, l nor t.
				if (!(Boolean) activeLog.getMap().get("MCEprop")) { // normal error propagation
					tU = AEP.kar(to * convr, toU * convr, t, lo, l, laro, laroU, lbo, lboU, lar, larU, lb, lbU, k40o,
							k40oU, k40, k40U);
				} else { // OR, Monte Carlo simulation-based error propagation
					tU = mcep.kar(to * convr, toU * convr, lbo, lboU, lb, lbU, laro, laroU, lar, larU, k40o, k40oU, k40,
							k40U);
				}
				// Results replace the inputs in place, so running again on the same rows starts
				// from these recalculated values.
				dp.getData().setDatum(t / convr, selectedRows[i], dateIndex);
				dp.getData().setDatum(tU / convr, selectedRows[i], uncertIndex);
				// The single logClone has its to, toU, t and tU entries overwritten for each row
				// just before it is submitted to that row's change log.
				if (commitChangesToLog) {
					// update the changelog to reflect the new calculations
					logClone.getMap().put("to", to);
					logClone.getMap().put("toU", toU);
					logClone.getMap().put("t", t / convr);
					logClone.getMap().put("tU", tU / convr);
					dp.getMetaData().getChangeLog(selectedRows[i]).submitChanges(logClone);
				}

				// Publishing after both cells are written lets process repaint the whole row at
				// once.
				publish(new Integer[] { selectedRows[i] });// Ensure that the data and uncertainty rows appear
																													// "linked"
			}
			break;

		case "Ar-Ar":
			mo = new double[selectedRows.length];
			moU = new double[selectedRows.length];
			m = new double[selectedRows.length];
			mU = new double[selectedRows.length];
			// A library monitor gives every row the same Mo and MoU. Otherwise Mo comes from the
			// column chosen in oMonColsModel, and its uncertainty from the column immediately to
			// its right. That uncertainty is used only when both propExtUncerts and propMonUncerts
			// are set, and is 0 otherwise.
			if ((Boolean) activeLog.getMap().get("oMonUseLib")) {
				for (int i = 0; i < selectedRows.length; i++) {
					mo[i] = (Double) activeLog.getMap().get("Mo");
					moU[i] = (Double) activeLog.getMap().get("MoU");
				}
			} else {
				// strip the monitor from the specified monitor column
				int monIndex = dp.getData().getColumnNames().indexOf(oMonColsModel.getSelectedItem());
				for (int i = 0; i < selectedRows.length; i++) {
					mo[i] = dp.getData().getDatum(selectedRows[i], monIndex);
					if ((Boolean) activeLog.getMap().get("propExtUncerts")
							&& ((Boolean) activeLog.getMap().get("propMonUncerts")))
						moU[i] = dp.getData().getDatum(selectedRows[i], monIndex + 1);
					else {
						moU[i] = 0;
					}
				}
			}
			// Same selection rule as the old monitor, applied to M and MU through nMonColsModel.
			if ((Boolean) activeLog.getMap().get("nMonUseLib")) {
				for (int i = 0; i < selectedRows.length; i++) {
					m[i] = (Double) activeLog.getMap().get("M");
					mU[i] = (Double) activeLog.getMap().get("MU");
				}
			} else {
				// strip the monitor from the specified monitor column
				int monIndex = dp.getData().getColumnNames().indexOf(nMonColsModel.getSelectedItem());
				for (int i = 0; i < selectedRows.length; i++) {
					m[i] = dp.getData().getDatum(selectedRows[i], monIndex);
					if ((Boolean) activeLog.getMap().get("propExtUncerts")
							&& ((Boolean) activeLog.getMap().get("propMonUncerts")))
						mU[i] = dp.getData().getDatum(selectedRows[i], monIndex + 1);
					else {
						mU[i] = 0;
					}
				}
			}
			// logClone was declared in the K-Ar case; switch cases share one block scope, so it is
			// only reassigned here.
			logClone = activeLog.clone();
			// Only the decay-constant uncertainties are recorded in the log here. Monitor
			// uncertainties are zeroed in the arrays and logged per row further down.
			if ((Boolean) activeLog.getMap().get("propExtUncerts")) {
				if (!(Boolean) activeLog.getMap().get("propKdcUncerts")) {
					laroU = 0.0;
					larU = 0.0;
					lboU = 0.0;
					lbU = 0.0;
					loU = 0.0;
					lU = 0.0;
					logClone.getMap().put("LaroU", laroU);
					logClone.getMap().put("LarU", larU);
					logClone.getMap().put("LboU", lboU);
					logClone.getMap().put("LbU", lbU);
					logClone.getMap().put("LoU", loU);
					logClone.getMap().put("LU", lU);
				}
				if (!(Boolean) activeLog.getMap().get("propMonUncerts")) {
					for (int i = 0; i < selectedRows.length; i++) {
						moU[i] = 0;
						mU[i] = 0;
					}
				}
			} else {
				laroU = 0.0;
				larU = 0.0;
				lboU = 0.0;
				lbU = 0.0;
				loU = 0.0;
				lU = 0.0;
				logClone.getMap().put("LaroU", laroU);
				logClone.getMap().put("LarU", larU);
				logClone.getMap().put("LboU", lboU);
				logClone.getMap().put("LbU", lbU);
				logClone.getMap().put("LoU", loU);
				logClone.getMap().put("LU", lU);
				for (int i = 0; i < selectedRows.length; i++) {
					moU[i] = 0;
					mU[i] = 0;
				}
			}
			// potassium isotopic abundances are not used in Ar-Ar
			logClone.getMap().put("oKiaRef", null);
			logClone.getMap().put("K39o", null);
			logClone.getMap().put("K39oU", null);
			logClone.getMap().put("K40o", null);
			logClone.getMap().put("K40oU", null);
			logClone.getMap().put("K41o", null);
			logClone.getMap().put("K41oU", null);
			logClone.getMap().put("oKiaModified", null);
			logClone.getMap().put("oKiaUwarning", null);

			logClone.getMap().put("nKiaRef", null);
			logClone.getMap().put("K39", null);
			logClone.getMap().put("K39U", null);
			logClone.getMap().put("K40", null);
			logClone.getMap().put("K40U", null);
			logClone.getMap().put("K41", null);
			logClone.getMap().put("K41U", null);
			logClone.getMap().put("nKiaModified", null);
			logClone.getMap().put("nKiaUwarning", null);

			if (!(Boolean) activeLog.getMap().get("propExtUncerts")) {
				logClone.getMap().put("propKdcUncerts", null);
				logClone.getMap().put("propKiaUncerts", null);
				logClone.getMap().put("propMonUncerts", null);
			}
			if (!(Boolean) activeLog.getMap().get("MCEprop")) {
				logClone.getMap().put("MCsynthPopSize", null);
			}

			// Same per-row flow as K-Ar, but each row uses its own monitor values m[i] and mo[i].
			for (int i = 0; i < selectedRows.length; i++) {
				double to = dp.getData().getDatum(selectedRows[i], dateIndex);
				double toU = dp.getData().getDatum(selectedRows[i], uncertIndex);

				double convr = 1.0;
				if ("ka".equals(activeLog.getMap().get("timeUnits"))) {
					convr = 1.0E-3;
				} else if ("Ga".equals(activeLog.getMap().get("timeUnits"))) {
					convr = 1.0E3;
				}
				// recalculate the age relative to the new monitor age
				t = ((1.0 / l)
						* Math.log((((Math.exp(l * m[i])) - 1.0) / ((Math.exp(lo * mo[i])) - 1.0))
								* ((Math.exp(lo * to * convr)) - 1.0) + 1));

				if (!(Boolean) activeLog.getMap().get("MCEprop")) { // normal error propagation
					tU = AEP.arar(to * convr, toU * convr, lo, loU, l, lU, mo[i], moU[i], m[i], mU[i]);
				} else { // OR, Monte Carlo simulation-based error propagation
					tU = mcep.arar(to * convr, toU * convr, lo, loU, l, lU, mo[i], moU[i], m[i], mU[i]);
				}

				dp.getData().setDatum(t / convr, selectedRows[i], dateIndex);
				dp.getData().setDatum(tU / convr, selectedRows[i], uncertIndex);
				if (commitChangesToLog) {
					// update the changelog to reflect the new calculations
					logClone.getMap().put("to", to);
					logClone.getMap().put("toU", toU);
					logClone.getMap().put("t", t / convr);
					logClone.getMap().put("tU", tU / convr);
					// Unlike K-Ar, the Ar-Ar log also records this row's monitor ages and
					// uncertainties.
					logClone.getMap().put("Mo", mo[i]);
					logClone.getMap().put("MoU", moU[i]);
					logClone.getMap().put("M", m[i]);
					logClone.getMap().put("MU", mU[i]);
					dp.getMetaData().getChangeLog(selectedRows[i]).submitChanges(logClone);
				}

				publish(new Integer[] { selectedRows[i] });// Ensure that the data and uncertainty rows appear
																													// "linked"
			}
			break;

		// Reached only for unrecognized methods; no row is changed or published.
		default:
			return null;
		}

		return null;
	}

	@Override
	protected void process(List<Integer> list) {
		// With no table model attached, published rows are consumed without firing any events.
		if (dataWindowModel != null) {
			for (int i = 0; i < list.size(); i++) {
				// SwingWorker may merge several publish calls into one list, so each index is
				// fired as its own single-row update.
				dataWindowModel.fireTableRowsUpdated(list.get(i), list.get(i));
			}
		}
	}

	/**
	 * The flag is read for each row inside the calculation loop. Setting it before execute() makes
	 * every row follow the same setting.
	 */
	public boolean getChangeLogCommitStatus() {
		return commitChangesToLog;
	}

	public void setChangeLogCommitStatus(boolean commitChangesToLog) {
		this.commitChangesToLog = commitChangesToLog;
	}
}
