package edu.asu.sese.g18l.bin;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Custom table cell renderer for handling GUI cell display.
 *
 */
public class JDFCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A fresh default renderer is prepared through the table on every call, so this renderer's
		// own settings never affect the display.
		JComponent component = (JComponent) table.prepareRenderer(new DefaultTableCellRenderer(), row, column); //prepares renderer
		// The table's model must be a JDFTableModel, or this cast throws.
		if(((JDFTableModel)table.getModel()).getColumnClass(column) == Boolean.class) {
			//boolean columns currently get no custom display
		}
		return component;
	}

}
