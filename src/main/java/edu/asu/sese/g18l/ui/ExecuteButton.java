/*
 * Keeps an execute button's label and enabled state in step with a table model it listens to. On
 * updates that touch column 1 or all columns, it counts the rows whose column-1 value is true and
 * shows that count as N in an HTML label. The button is disabled while the dataset combo has no
 * selection, while the count is zero, and from setExecutionStatus(true) until
 * setExecutionStatus(false).
 */
package edu.asu.sese.g18l.ui;

import edu.asu.sese.g18l.bin.DPComboBoxModel;
import edu.asu.sese.g18l.bin.JDFTableModel;

import javax.swing.JButton;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ExecuteButton extends JButton implements TableModelListener {
  
  private final JDFTableModel dataWindowModel;
  private final DPComboBoxModel datasetModel;
  private boolean executing = false;
  
  public ExecuteButton(String text, JDFTableModel dataWindowModel, DPComboBoxModel datasetModel) {
    super(text);
    this.dataWindowModel = dataWindowModel;
    this.datasetModel = datasetModel;
    // Starts disabled until a qualifying table update or setExecutionStatus(false) enables it.
    this.setEnabled(false);
  }
  
  public void setExecutionStatus(boolean status) {
    this.executing = status;
    this.setEnabled(!status);
  }
  
  public boolean getExecutionStatus() {
    return this.executing;
  }

  @Override
  public void tableChanged(TableModelEvent e) {
    if (this.datasetModel.getSelectedItem() != null) {
      if (e.getType() == TableModelEvent.UPDATE && (e.getColumn() == 1 || e.getColumn() == TableModelEvent.ALL_COLUMNS)) {
        int selectedCount = 0;
        for (int row = 0; row < dataWindowModel.getRowCount(); row++) {
          // The cast needs column 1 to hold non-null Booleans, because a null cell throws when it
          // is unboxed.
          if ((Boolean) dataWindowModel.getValueAt(row, 1))
            selectedCount++;
        }
        this.setText("<html><center><b>N=" + Integer.toString(selectedCount) + "<br><font size=+1 color=red>Execute</font></html>");
        if (!executing) {
          if (selectedCount == 0) {
            this.setEnabled(false);
          } else if (selectedCount > 0) {
            this.setEnabled(true);
          }
        }
      }
    } else {
      this.setText("<html><center><b>N=0<br><font size=+1 color=red>Execute</font></html>");
      this.setEnabled(false);
    }
  }
}
