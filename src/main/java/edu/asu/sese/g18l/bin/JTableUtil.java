/*
 * Sizes each JTable column to the widest preferred width among its rendered cells, with a floor of
 * 50 pixels. The second method also counts the header cell's current width. Each cell is measured
 * through prepareRenderer, so its real value and renderer are used.
 */
package edu.asu.sese.g18l.bin;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public final class JTableUtil {

  private JTableUtil() {}

  public static void autoAdjustColumnWidths(JTable table) {
    final TableColumnModel columnModel = table.getColumnModel();
    for (int col = 0; col < table.getColumnCount(); col++) {
      int prefWidth = 50;
      for (int row = 0; row < table.getRowCount(); row++) {
        final TableCellRenderer cell = table.getCellRenderer(row, col);
        final Component comp = table.prepareRenderer(cell, row, col);
        final int width = comp.getPreferredSize().width;
        prefWidth = Math.max(width, prefWidth);
      }
      columnModel.getColumn(col).setPreferredWidth(prefWidth);
    }
  }

  /**
   * Starts from the header rectangle's width so the column is never narrower than its title's
   * current space, or 50 pixels if that is wider.
   */
  public static void autoAdjustColumnWidthsWithHeader(JTable table) {
    final TableColumnModel columnModel = table.getColumnModel();
    for (int col = 0; col < table.getColumnCount(); col++) {
      int prefWidth = Math.max(
        table.getTableHeader().getHeaderRect(col).width, 50);
      for (int row = 0; row < table.getRowCount(); row++) {
        final TableCellRenderer cell = table.getCellRenderer(row, col);
        final Component comp = table.prepareRenderer(cell, row, col);
        final int width = comp.getPreferredSize().width;
        prefWidth = Math.max(width, prefWidth);
      }
      columnModel.getColumn(col).setPreferredWidth(prefWidth);
    }
  }
}
