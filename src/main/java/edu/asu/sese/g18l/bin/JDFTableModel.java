/*
 * Adapts a JDataFrame to a Swing table, optionally taking row-selection flags from a DataPod's
 * metadata, and offers two views. The data view puts row names in column 0, an optional boolean
 * "Sel" column next, then the frame's numeric columns followed by its notes columns. The metadata
 * view shows property and description pairs as two columns. Edits, inserts and removals are passed
 * to the frame, and the cached size and the selection flags are kept in step with it. Each change
 * fires the matching table event so an attached JTable redraws. Loading a new frame or pod first
 * writes the current flags back to the pod that was loaded before.
 */
package edu.asu.sese.g18l.bin;

import edu.asu.sese.g18l.data.JDataFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

public class JDFTableModel extends AbstractTableModel {

  /**
   * Null when a bare frame is loaded; while set, its metadata receives the selection flags on the
   * next load.
   */
  private DataPod dp;
  private JDataFrame jdf;
  /**
   * Cached frame size: index 0 is the row count, index 1 the total data columns, and index 2 the
   * number of leading numeric columns. Any column index at or above index 2's value and below
   * index 1's is a notes column. Empty means nothing is loaded.
   */
  private int[] size;
  /**
   * One flag per data row, read and written through the Sel column.
   */
  private volatile boolean[] selection;
  private volatile boolean showSelection;
  private volatile boolean showMeta;
  private volatile boolean firstColumnIsEditable;

  /**
   * Starts with an empty 0x0 frame and no pod, so every count reported to the table is zero.
   */
  public JDFTableModel() {
    this.dp = null;
    this.jdf = new JDataFrame(0, 0);
    this.size = new int[0];
    this.selection = new boolean[0];
    this.showMeta = false;
  }

  /**
   * The pod is still null here, so load has no earlier flags to save.
   */
  public JDFTableModel(JDataFrame jdf) {
    this.load(jdf);
  }

  public JDFTableModel(DataPod dp) {
    this.load(dp);
  }

  /**
   * A bare frame has no pod to keep flags in, so it starts with every row unselected and the Sel
   * column hidden.
   */
  public synchronized void load(JDataFrame jdf) {
    this.saveSelectionsToDataPod(this.dp);
    this.dp = null;
    this.jdf = jdf;
    this.size = this.jdf.getSize();
    this.selection = new boolean[this.size[0]];
    for (int row = 0; row < this.size[0]; row++) {
      this.selection[row] = false;
    }
    this.showMeta = false;
    this.showSelection = false;
    super.fireTableStructureChanged();
  }
  /**
   * Uses the pod's own selection array, so flag edits are seen by the pod's metadata. The Sel
   * column is shown.
   */
  public synchronized void load(DataPod dp) {
    this.saveSelectionsToDataPod(this.dp);
    this.dp = dp;
    this.jdf = this.dp.getData();
    this.size = this.jdf.getSize();
    this.selection = this.dp.getMetaData().getSelection();
    this.showMeta = false;
    this.showSelection = true;
    super.fireTableStructureChanged();
  }
  /**
   * Drops the pod without saving its flags, unlike the two load methods.
   */
  public synchronized void reset() {
    this.dp = null;
    this.jdf = new JDataFrame(0, 0);
    this.size = new int[0];
    this.selection = new boolean[0];
    this.showMeta = false;
    this.showSelection = true;
    super.fireTableStructureChanged();
  }
  /**
   * Only a real change fires a structure event, so setting the same value again does not rebuild
   * the table columns.
   */
  public void setMetadataVisible(boolean cond) {
    if (this.showMeta != cond) {
      this.showMeta = cond;
      super.fireTableStructureChanged();
    }
  }
  /**
   * True only when a pod is loaded and the Sel column is shown, because a bare frame has nowhere
   * to keep flags.
   */
  public boolean samplesAreSelectable() {
    if (this.dp != null) return this.showSelection;
    else return false;
  }
  public void setSelectionVisible(boolean cond) {
    if (this.showSelection != cond) {
      this.showSelection = cond;
      super.fireTableStructureChanged();
    }
  }
  public void setFirstColumnEditable(boolean cond) {
    if (this.firstColumnIsEditable != cond) {
      this.firstColumnIsEditable = cond;
      super.fireTableStructureChanged();
    }
  }

  public int[] getJDataFrameSize() {
    return this.size;
  }

  /**
   * In the data view, adds one column for row names and one more when Sel is shown. For example, a
   * frame with 4 data columns and Sel shown reports 6.
   */
  @Override
  public int getColumnCount() {
    if (!this.showMeta) {
      if (this.size.length == 0) {
        return 0;
      } else {
        if (this.showSelection) {
          return this.size[1] + 2;
        } else {
          return this.size[1] + 1;
        }
      }
    } else {
      return 2;
    }
  }
  /**
   * In the metadata view, there is one row per metadata entry.
   */
  @Override
  public int getRowCount() {
    if (!this.showMeta) {
      if (this.size.length == 0) {
        return 0;
      } else {
        return this.size[0];
      }
    } else {
      return this.jdf.getMetadata().size();
    }
  }

  /**
   * Data-frame indices are offset by 2 with Sel shown and by 1 without. For example, table column
   * 3 with Sel shown names frame column 1.
   */
  @Override
  public String getColumnName(int colIndex) {
    if (!this.showMeta) {
      if (colIndex == 0) {
        return this.jdf.getCorner();
      } else if (colIndex == 1 && this.showSelection){
        return "Sel";
      } else if (colIndex > 1 && this.showSelection) {
        return this.jdf.getColumnNames().get(colIndex - 2);
      } else if (colIndex >= 1 && !this.showSelection) {
        return this.jdf.getColumnNames().get(colIndex - 1);
      } else {
        return "Null";
      }
    } else {
      if (colIndex == 0) {
        return "Property";
      } else {
        return "Description";
      }
    }
  }
  /**
   * The rows and columns arrays pair up by position, one cell per index. Row names become "Row n",
   * flags become false, numeric cells become 0.0 and notes cells become "Null". In the metadata
   * view the columns are ignored and the listed rows are removed instead.
   */
  public void clearContentsAt(int[] rows, int[] columns) {
    if (!this.showMeta) {
      if (this.showSelection) {
        for (int i = 0; i < rows.length; i++) {
          if (columns[i] == 0) {
            // Writing through setValueAt fires a cell update for each cleared cell.
            this.setValueAt("Row " + Integer.toString(rows[i]), rows[i], 0);
          } else if (columns[i] == 1) {
            this.setValueAt(false, rows[i], 1);
          } else if (columns[i] > 1 && (columns[i] - 2) < this.size[2]) {
            this.setValueAt(0.0, rows[i], columns[i]);
          } else if (columns[i] > 1 && (columns[i] - 2) >= this.size[2] &&
            (columns[i] - 2) < this.size[1]) {
            this.setValueAt("Null", rows[i], columns[i]);
          }
        }
      } else {
        for (int i = 0; i < rows.length; i++) {
          if (columns[i] == 0) {
            this.setValueAt("Row " + Integer.toString(rows[i]), rows[i], 0);
          } else if (columns[i] > 0 && (columns[i] - 1) < this.size[2]) {
            this.setValueAt(0.0, rows[i], columns[i]);
          } else if (columns[i] > 0 && (columns[i] - 1) >= this.size[2] &&
            (columns[i] - 1) < this.size[1]) {
            this.setValueAt("Null", rows[i], columns[i]);
          }
        }
      }
    } else {
      this.removeRows(rows);
    }
  }
  /**
   * With size[2]=3, size[1]=5 and Sel shown, column 4 maps to frame index 2 and gives a datum.
   * Column 5 maps to index 3 and gives a note. Column 7 maps to index 5, which is past the end, so
   * it gives "Null".
   */
  @Override
  public Object getValueAt(int rowIndex, int colIndex) {
    if (!this.showMeta) {
      if (colIndex == 0) {
        return this.jdf.getRowNames().get(rowIndex);
      } else if (colIndex == 1 && this.showSelection) {
        return this.selection[rowIndex];
      } else if (colIndex > 1 && this.showSelection) {
        if ((colIndex - 2) < this.size[2]) {
          return this.jdf.getDatum(rowIndex, colIndex - 2);
        } else if ((colIndex - 2) >= this.size[2] && (colIndex - 2) < this.size[1]) {
          return this.jdf.getNote(rowIndex, colIndex - 2);
        } else {
          return "Null";
        }
      } else if (colIndex >= 1 && !this.showSelection) {
        if ((colIndex - 1) < this.size[2]) {
          return this.jdf.getDatum(rowIndex, colIndex - 1);
        } else if ((colIndex - 1) >= this.size[2] && (colIndex - 1) < this.size[1]) {
          return this.jdf.getNote(rowIndex, colIndex - 1);
        } else {
          return "Null";
        }
      } else {
        return "Null";
      }
    } else {
      if (colIndex == 0) {
        // Row order in the metadata view follows getMetadataPropertyList, and the value column
        // looks the description up by that same key.
        return this.jdf.getMetadataPropertyList().get(rowIndex);
      } else {
        return this.jdf.getMetadata().get(this.jdf.getMetadataPropertyList().get(rowIndex));
      }
    }
  }
  /**
   * Boolean for Sel and Double for numeric cells let JTable choose its checkbox and number
   * renderers and editors. Everything else, including notes, is treated as String.
   */
  @Override
  public Class<?> getColumnClass(int columnIndex) {
    Class<?> type = String.class;
    if (!this.showMeta) {
      if (columnIndex == 1 && this.showSelection) {
        type = Boolean.class;
      } else if (columnIndex > 1 && this.showSelection) {
        if ((columnIndex - 2) < this.size[2]) {
          type = Double.class;
        }
      } else if (columnIndex >= 1 && !this.showSelection) {
        if ((columnIndex - 1) < this.size[2]) {
          type = Double.class;
        }
      }
    }
    return type;
  }
  @Override
  public boolean isCellEditable(int rowIndex, int colIndex) {
    if (!this.showMeta) {
      if (colIndex < 1) {
        if (!this.firstColumnIsEditable) {
          return false;
        } else {
          return true;
        }
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

  private void saveSelectionsToDataPod(DataPod dp) {
    if (dp != null) dp.getMetaData().setSelection(this.selection);
  }

  /**
   * Column 0 renames the corner; other indices go to setColumnName one lower, or two lower when
   * the Sel column is shown. The structure change makes the header rebuild with the new name.
   */
  public void setColumnNameAt(String colName, int columnIndex) {
    // A negative index changes nothing and fires nothing.
    if (columnIndex >= 0) {
      if (columnIndex == 0) {
        this.jdf.setCorner(colName);
      } else {
        this.jdf.setColumnName(colName, columnIndex - (this.showSelection ? 2 : 1));
      }
      super.fireTableStructureChanged();
    }
  }
  @Override
  public void setValueAt(Object value, int rowIndex, int colIndex) {
    if (!this.showMeta) {
      if (colIndex == 0) {
        this.jdf.setRowName((String) value, rowIndex);
      } else if (colIndex == 1 && this.showSelection) {
        this.selection[rowIndex] = (Boolean) value;
      } else if (colIndex > 1 && this.showSelection) {
        if ((colIndex - 2) < this.size[2]) {
          this.jdf.setDatum((Double) value, rowIndex, colIndex - 2);
        } else if ((colIndex - 2) >= this.size[2] && (colIndex - 2) < this.size[1]) {
          this.jdf.setNote((String) value, rowIndex, colIndex - 2);
        }
      } else if (colIndex >= 1 && !this.showSelection) {
        if ((colIndex - 1) < this.size[2]) {
          this.jdf.setDatum((Double) value, rowIndex, colIndex - 1);
        } else if ((colIndex - 1) >= this.size[2] && (colIndex - 1) < this.size[1]) {
          this.jdf.setNote((String) value, rowIndex, colIndex - 1);
        }
      }
    } else {
      // Column 0 renames the key and keeps its row position. Other columns replace the description
      // stored under the current key.
      if (colIndex == 0) {
        this.jdf.replaceMetadatumKey(
            this.jdf.getMetadataPropertyList().get(rowIndex),
            (String) value);
      } else if (colIndex > 0) {
        this.jdf.putMetadatum(this.jdf.getMetadataPropertyList().get(rowIndex), (String) value);
      }
    }
    super.fireTableCellUpdated(rowIndex, colIndex);
  }
  public void insertRowsAt(int[] rows) {
    // The array is sorted in place, so the caller's array is reordered. Each earlier insertion
    // pushes later targets down one row, which is why i is added. For example, {2,5} inserts at 2
    // and then at 6.
    Arrays.sort(rows);
    if (!this.showMeta) {
      try {
        for (int i = 0; i < rows.length; i++) {
          this.jdf.insertRowAt(rows[i] + i);
          // Shifting the flags at the same index and by the same count as the frame insert keeps
          // each flag on its row.
          this.selection = MetaData.shiftFlags(this.selection, rows[i] + i, 1);
          super.fireTableRowsInserted(rows[i] + i, rows[i] + i);
        }
        // The size is refreshed once after the loop, and before that the row-insert events report
        // each new row.
        this.size = this.jdf.getSize();
      } catch (Exception e) {
        // A failure from the frame is shown in an error dialog, not rethrown.
        JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
      }
    } else {
      // New entries are numbered after the current count. With 3 entries, two inserts add
      // "Property 4" and "Property 5" with matching descriptions.
      int currSize = this.jdf.getMetadata().size();
      for (int i = 0; i < rows.length; i++) {
          jdf.putMetadatumAt(rows[i] + i,
            "Property " + String.valueOf(currSize + i + 1),
            "Description " + String.valueOf(currSize + i + 1));
          super.fireTableRowsInserted(rows[i] + i, rows[i] + i);
      }
    }
  }
  /**
   * Inserts a block of amount rows at row, and fires one event covering row through row+amount-1.
   */
  public void insertRowsAt(int row, int amount) {
    if (!this.showMeta) {
      try {
        this.jdf.insertRowsAt(row, amount);
        this.size = this.jdf.getSize();
        this.selection = MetaData.shiftFlags(this.selection, row, amount);
        super.fireTableRowsInserted(row, row + amount - 1);
      } catch (Exception e) {
        JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
      }
    } else {
      int currSize = this.jdf.getMetadata().size();
      for (int i = 0; i < amount; i++) {
        this.jdf.putMetadatumAt(row + i,
          "Property " + String.valueOf(currSize + i + 1),
          "Description " + String.valueOf(currSize + i + 1));
      }
      super.fireTableRowsInserted(row, row + amount - 1);
    }
  }

  public void removeRows(int[] rows) {
    // Sorted ascending, each earlier removal pulls later rows up one, so i is subtracted. For
    // example, {2,5} removes 2 and then 4.
    Arrays.sort(rows);
    if (!this.showMeta) {
      try {
        for (int i = 0; i < rows.length; i++) {
          this.jdf.removeRow(rows[i] - i);
          this.selection = MetaData.shiftFlags(this.selection, rows[i] - i, -1);
          super.fireTableRowsDeleted(rows[i] - i, rows[i] - i);
        }
        this.size = this.jdf.getSize();
      } catch (Exception e) {
        JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
      }
    } else {
      // The key list is taken once before removing, so rows[i] indexes the original order, while
      // the event uses the shifted position rows[i]-i.
      List<String> properties = this.jdf.getMetadataPropertyList();
      for (int i = 0; i < rows.length; i++) {
        this.jdf.getMetadata().remove(properties.get(rows[i]));
        super.fireTableRowsDeleted(rows[i] - i, rows[i] - i);
      }
    }
  }
  public void removeRows(int row, int amount) {
    if (!this.showMeta) {
      try {
        this.jdf.removeRows(row, amount);
        this.size = this.jdf.getSize();
        this.selection = MetaData.shiftFlags(this.selection, row, -amount);
        super.fireTableRowsDeleted(row, row + amount - 1);
      } catch (Exception e) {
        JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
      }
    } else {
      List<String> properties = this.jdf.getMetadataPropertyList();
      // Keys come from the list read before the loop, so removals do not shift which keys are
      // picked.
      for (int i = row; i < row + amount; i++) {
        this.jdf.getMetadata().remove(properties.get(i));
      }
      super.fireTableRowsDeleted(row, row + amount - 1);
    }
  }
  /**
   * Indices here are data-frame columns, not table columns. An index below the numeric count
   * inserts a numeric column and one above it inserts a notes column. Exactly at the boundary the
   * user is asked which type. Adding i offsets each target for earlier inserts, and the size is
   * refreshed after each insert, so the boundary moves as numeric columns are added.
   */
  public void insertColumnsAt(int[] columns) {
    Arrays.sort(columns);
    if (!this.showMeta) {
      for (int i = 0; i < columns.length; i++) {
        if (columns[i] + i >= 0) {
          if (columns[i] + i < this.size[2]) {
            try {
              this.jdf.insertNumericColumnAt(columns[i] + i);
              this.size = this.jdf.getSize();
            } catch (Exception e) {
              JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
          } else if (columns[i] + i == this.size[2]) {
            // Builds a panel with two grouped radio buttons, numeric preselected, shown in an
            // OK/Cancel dialog.
            Color bg = UIManager.getLookAndFeelDefaults().getColor("Panel.background");
            int mgh = 5;
            int mgv = 5;
            JPanel methodSel = new JPanel();
            methodSel.setOpaque(true);
            methodSel.setBackground(bg);
            methodSel.setLayout(new BoxLayout(methodSel, BoxLayout.Y_AXIS));
            JLabel heading = new JLabel("Please select the type of column(s) you would like to " + 
              "insert:");
            heading.setHorizontalAlignment(SwingConstants.LEFT);
            JRadioButton numeric = new JRadioButton("Numeric data column(s)");
            JRadioButton notes = new JRadioButton("Notes column(s)");
            ButtonGroup methods = new ButtonGroup();
            methods.add(numeric);
            methods.add(notes);
            numeric.setSelected(true);
            JPanel numericPanel = new JPanel();
            numericPanel.setOpaque(true);
            numericPanel.setBackground(bg);
            numericPanel.setLayout(new BoxLayout(numericPanel, BoxLayout.X_AXIS));
            numericPanel.add(Box.createRigidArea(new Dimension(mgh * 2, 0)));
            numericPanel.add(numeric);
            numericPanel.add(Box.createHorizontalGlue());
            JPanel notesPanel = new JPanel();
            notesPanel.setOpaque(true);
            notesPanel.setBackground(bg);
            notesPanel.setLayout(new BoxLayout(notesPanel, BoxLayout.X_AXIS));
            notesPanel.add(Box.createRigidArea(new Dimension(mgh * 2, 0)));
            notesPanel.add(notes);
            notesPanel.add(Box.createHorizontalGlue());
            methodSel.add(heading);
            methodSel.add(Box.createRigidArea(new Dimension(0, mgv)));
            methodSel.add(numericPanel);
            methodSel.add(Box.createRigidArea(new Dimension(0, mgv)));
            methodSel.add(notesPanel);
            methodSel.add(Box.createRigidArea(new Dimension(0, mgv)));
            
            methodSel.setAlignmentX(Component.LEFT_ALIGNMENT);
            numericPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            notesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            int selected = JOptionPane.showConfirmDialog(null, methodSel, "Select Column Type", 
              JOptionPane.OK_CANCEL_OPTION);
            // Cancel or closing the dialog leaves this column uninserted, and the loop goes on to
            // the next index.
            if (selected == JOptionPane.OK_OPTION) {
              if (numeric.isSelected()) {
                try {
                  this.jdf.insertNumericColumnAt(columns[i] + i);
                  this.size = this.jdf.getSize();
                } catch (Exception e) {
                  JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                }
              } else {
                try {
                  this.jdf.insertNotesColumnAt(columns[i] + i);
                  this.size = this.jdf.getSize();
                } catch (Exception e) {
                  JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                }
              }
            }
          } else if (columns[i] + i > this.size[2]) {
            try {
              this.jdf.insertNotesColumnAt(columns[i] + i);
              this.size = this.jdf.getSize();
            } catch (Exception e) {
              JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
          }
        }
      }
      // One structure event after all inserts rebuilds the columns once.
      super.fireTableStructureChanged();
    }
  }

  /**
   * Uses the same numeric, boundary and notes split as the array version, but inserts amount
   * columns in one frame call.
   */
  public void insertColumnsAt(int column, int amount) {
    if(!this.showMeta) {
      if (column >= 0) {
        if (column < this.size[2]) {
          try {
            this.jdf.insertNumericColumnsAt(column, amount);
            this.size = this.jdf.getSize();
            super.fireTableStructureChanged();
          } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
          }
        } else if (column == this.size[2]) {
          Color bg = UIManager.getLookAndFeelDefaults().getColor("Panel.background");
          int mgh = 5;
          int mgv = 5;
          JPanel methodSel = new JPanel();
          methodSel.setOpaque(true);
          methodSel.setBackground(bg);
          methodSel.setLayout(new BoxLayout(methodSel, BoxLayout.Y_AXIS));
          JLabel heading = new JLabel("Please select the type of column(s) you would like to " + 
            "insert:");
          heading.setHorizontalAlignment(SwingConstants.LEFT);
          JRadioButton numeric = new JRadioButton("Numeric data column(s)");
          JRadioButton notes = new JRadioButton("Notes column(s)");
          ButtonGroup methods = new ButtonGroup();
          methods.add(numeric);
          methods.add(notes);
          numeric.setSelected(true);
          JPanel numericPanel = new JPanel();
          numericPanel.setOpaque(true);
          numericPanel.setBackground(bg);
          numericPanel.setLayout(new BoxLayout(numericPanel, BoxLayout.X_AXIS));
          numericPanel.add(Box.createRigidArea(new Dimension(mgh * 2, 0)));
          numericPanel.add(numeric);
          numericPanel.add(Box.createHorizontalGlue());
          JPanel notesPanel = new JPanel();
          notesPanel.setOpaque(true);
          notesPanel.setBackground(bg);
          notesPanel.setLayout(new BoxLayout(notesPanel, BoxLayout.X_AXIS));
          notesPanel.add(Box.createRigidArea(new Dimension(mgh * 2, 0)));
          notesPanel.add(notes);
          notesPanel.add(Box.createHorizontalGlue());
          methodSel.add(heading);
          methodSel.add(Box.createRigidArea(new Dimension(0, mgv)));
          methodSel.add(numericPanel);
          methodSel.add(Box.createRigidArea(new Dimension(0, mgv)));
          methodSel.add(notesPanel);
          methodSel.add(Box.createRigidArea(new Dimension(0, mgv)));
          
          methodSel.setAlignmentX(Component.LEFT_ALIGNMENT);
          numericPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
          notesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
          int selected = JOptionPane.showConfirmDialog(null, methodSel, "Select Column Type", 
            JOptionPane.OK_CANCEL_OPTION);
          if (selected == JOptionPane.OK_OPTION) {
            if (numeric.isSelected()) {
              try {
                // An amount of 0 still inserts one column: at the end of the numeric block for
                // numeric, or after the last column for notes.
                if (amount == 0) this.jdf.insertNumericColumnsAt(this.size[2], 1);
                else this.jdf.insertNumericColumnsAt(column, amount);
                this.size = this.jdf.getSize();
                super.fireTableStructureChanged();
              } catch (Exception e) {
                JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
              }
            } else {
              try {
                if (amount == 0) this.jdf.insertNotesColumnsAt(this.size[1], 1);
                else this.jdf.insertNotesColumnsAt(column, amount);
                this.size = this.jdf.getSize();
                super.fireTableStructureChanged();
              } catch (Exception e) {
                JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
              }
            }
          }
        } else if (column > this.size[2]) {
          try {
            this.jdf.insertNotesColumnsAt(column, amount);
            this.size = this.jdf.getSize();
            super.fireTableStructureChanged();
          } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    }
  }
  /**
   * Sorted ascending, with i subtracted for the columns already removed. Indices below the numeric
   * count remove a numeric column and the rest remove a notes column. Each failure gets its own
   * error dialog, and the loop continues.
   */
  public void removeColumns(int[] columns) {
    Arrays.sort(columns);
    if (!this.showMeta) {
      for (int i = 0; i < columns.length; i++) {
        if (columns[i] - i >= 0) {
          if (columns[i] - i < this.size[2]) {
            try {
              this.jdf.removeNumericColumn(columns[i] - i);
              this.size = this.jdf.getSize();
            } catch (Exception e) {
              JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
          } else if (columns[i] - i >= this.size[2]) {
            try {
              this.jdf.removeNotesColumn(columns[i] - i);
              this.size = this.jdf.getSize();
            } catch (Exception e) {
              JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
          }
        }
      }
      super.fireTableStructureChanged();
    }
  }
  /**
   * An amount of 0 asks which type to drop and removes the last column of that type. A positive
   * amount removes amount columns starting at column.
   */
  public void removeColumns(int column, int amount) {
    if (!this.showMeta) {
      if (amount == 0) {
        Color bg = UIManager.getLookAndFeelDefaults().getColor("Panel.background");
        int mgh = 5;
        int mgv = 5;
        JPanel methodSel = new JPanel();
        methodSel.setOpaque(true);
        methodSel.setBackground(bg);
        methodSel.setLayout(new BoxLayout(methodSel, BoxLayout.Y_AXIS));
        JLabel heading = new JLabel("Please select the type of column(s) you would like to " + 
          "remove:");
        heading.setHorizontalAlignment(SwingConstants.LEFT);
        JRadioButton numeric = new JRadioButton("Numeric data column(s)");
        JRadioButton notes = new JRadioButton("Notes column(s)");
        ButtonGroup methods = new ButtonGroup();
        methods.add(numeric);
        methods.add(notes);
        numeric.setSelected(true);
        JPanel numericPanel = new JPanel();
        numericPanel.setOpaque(true);
        numericPanel.setBackground(bg);
        numericPanel.setLayout(new BoxLayout(numericPanel, BoxLayout.X_AXIS));
        numericPanel.add(Box.createRigidArea(new Dimension(mgh * 2, 0)));
        numericPanel.add(numeric);
        numericPanel.add(Box.createHorizontalGlue());
        JPanel notesPanel = new JPanel();
        notesPanel.setOpaque(true);
        notesPanel.setBackground(bg);
        notesPanel.setLayout(new BoxLayout(notesPanel, BoxLayout.X_AXIS));
        notesPanel.add(Box.createRigidArea(new Dimension(mgh * 2, 0)));
        notesPanel.add(notes);
        notesPanel.add(Box.createHorizontalGlue());
        methodSel.add(heading);
        methodSel.add(Box.createRigidArea(new Dimension(0, mgv)));
        methodSel.add(numericPanel);
        methodSel.add(Box.createRigidArea(new Dimension(0, mgv)));
        methodSel.add(notesPanel);
        methodSel.add(Box.createRigidArea(new Dimension(0, mgv)));
        
        methodSel.setAlignmentX(Component.LEFT_ALIGNMENT);
        numericPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        notesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        int selected = JOptionPane.showConfirmDialog(null, methodSel, "Select Column Type", 
          JOptionPane.OK_CANCEL_OPTION);
        if(selected == JOptionPane.OK_OPTION) {
          if (numeric.isSelected()) {
            try {
              // The live frame size is read here, so the last numeric column is at index
              // size[2]-1.
              this.jdf.removeNumericColumn(this.jdf.getSize()[2] - 1);
              this.size = this.jdf.getSize();
            } catch (Exception e) {
              JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
          } else {
            try {
              this.jdf.removeNotesColumn(this.jdf.getSize()[1] - 1);
              this.size = this.jdf.getSize();
            } catch (Exception e) {
              JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            }
          }
        }
      } else if (amount > 0) {
        // Removing at the same index each pass works because later columns shift left. The size is
        // re-read each time, so the loop stops removing once column is past the end.
        for (int i = 0; i < amount; i++) {
          if (column < this.jdf.getSize()[1]) {
            if (column < this.jdf.getSize()[2]) {
              this.jdf.removeNumericColumn(column);
            } else if (column >= this.jdf.getSize()[2] && column < this.jdf.getSize()[1]) {
              this.jdf.removeNotesColumn(column);
            }
          }
        }
        this.size = this.jdf.getSize();
      }
      super.fireTableStructureChanged();
    }
  }
  /**
   * Swaps in another frame and refreshes the cached size, leaving the pod, the selection flags and
   * the view flags as they were.
   */
  public void revert(JDataFrame jdf) {
    this.jdf = jdf;
    this.size = this.jdf.getSize();
    super.fireTableStructureChanged();
  }
}
