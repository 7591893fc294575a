package edu.asu.sese.g18l.bin;

import javax.swing.DefaultComboBoxModel;

/**
 * The DPComboBoxModel class is an implementation of the default combo box
 * model class which allows for DataPod names to be edited.
 * <p>
 * The class has the following funcitonality:
 * <li> Edits the associated name of a {@link DataPod} object </li>
 */

public class DPComboBoxModel<E> extends DefaultComboBoxModel<E> {

	/**
	 * Renames the selected item, which must be a DataPod or the cast throws; an empty name leaves
	 * it unchanged.
	 */
	public void setSelectedItemName(String newName) {
		if(!newName.isEmpty()) {
			((DataPod) getSelectedItem()).setName(newName);
			int i = getIndexOf(getSelectedItem());
			// A change event for just that index makes the list redraw the new name.
			fireContentsChanged(this,i,i);
		}
	}

}
