package edu.asu.sese.g18l.bin;

import edu.asu.sese.g18l.data.JDataFrame;

/**
 * A JDFTableModel implementation with all cells non-editable.
 *
 */
public class IntercalibrationJDFTableModel extends JDFTableModel {
	
	//Constructors directly refer to parent method
	public IntercalibrationJDFTableModel() {}
	
	public IntercalibrationJDFTableModel(JDataFrame from) { super(from); }
	
	public IntercalibrationJDFTableModel(DataPod from) { super(from); }
	
	/**
	 * Every cell reports non-editable, whatever the parent model allows, so results are shown
	 * read-only.
	 */
	@Override
	public boolean isCellEditable(int row, int col) { return(false); }

}
