package edu.asu.sese.g18l.bin;

import edu.asu.sese.g18l.data.JDataFrame;
import edu.asu.sese.g18l.util.IncompatibleColumnTypesException;
import edu.asu.sese.g18l.util.MismatchedDimensionsException;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * An object that encapsulates a rectangular selection of cells from a JTable.
 * The selection does not have to be one contiguous block, even though it might
 * represent one by design.  This wrapper uses the relative indices of the rows
 * and columns.
 */
public class JDFTableCellSelection implements Transferable {
    /**
     * getTransferData answers only this flavor, whose representation class is this class.
     */
    public static final DataFlavor[] SUPPORTED_FLAVORS = {
            new DataFlavor(JDFTableCellSelection.class, "JDFTableCellSelection")
    };

    /**
     * The selection is fixed at the rectangle with following vertices:
     * <pre>
     *   (rowIndex, colIndex), (rowIndex+height, colIndex),
     *   (rowIndex, colIndex+width)  (rowIndex+height, colIndex+width)
     *</pre>
     */
    private int regionHeight = 0;
    private int regionWidth = 0;

    /**
     * The rows / cols represents which of the rows in the rectangular selection
     * were selected, regardless of their order.
     */
    private int[] relRowIdx = new int[0];
    /**
     * Sorted, distinct row indices relative to the region; the row names follow the same order.
     */
    private List<Integer> uniqueRelRowIdx = new ArrayList<Integer>();
    /**
     * relRowIdx[k], relColIdx[k], data[k] and datumType[k] together describe one cell.
     */
    private int[] relColIdx = new int[0];

    /**
     * For corpus cut/paste operations, we have two modes: one in which the
     * row names are transferable and one in which they aren't.
     */
    private boolean rowNamesTransferable = true;
    /**
     * This is null whenever row names are not transferable.
     */
    private List<String> rowNames;

    /**
     * This maps onto the relative row and column indices.
     */
    private Object[] data = new Object[0];
    /**
     * BOOLEAN_TYPE is only assigned when the table model has a selectable sample column.
     */
    public static final int BOOLEAN_TYPE = 0;
    public static final int DOUBLE_TYPE = 1;
    public static final int STRING_TYPE = 2;
    private int[] datumType = new int[0];

    /**
     * Selection constructor for copying all the cells from a data frame.
     */
    public JDFTableCellSelection(JDataFrame df, boolean rowNamesAreTransferable) {
        this.regionHeight = df.getSize()[0];
        this.regionWidth = df.getSize()[1];

        Set<Integer> uniqueRows = new TreeSet<Integer>();
        for (int ii = 0; ii < this.regionHeight; ii++) {
            uniqueRows.add(ii);
        }

        this.uniqueRelRowIdx = new ArrayList<Integer>(uniqueRows);
        this.rowNamesTransferable = rowNamesAreTransferable;
        if (this.rowNamesTransferable) {
            this.rowNames = df.getRowNames();
        } else {
            this.rowNames = null;
        }

        this.relRowIdx = new int[this.regionWidth*this.regionHeight];
        this.relColIdx = new int[this.regionWidth*this.regionHeight];
        this.data = new Object[this.regionWidth*this.regionHeight];
        this.datumType = new int[this.regionWidth*this.regionHeight];

        // Cells are stored row-major, so cell (rr, cc) lands at rr*regionWidth + cc. With a width
        // of 3, cell (1, 2) is at index 5.
        int idx = 0;
        for (int rr = 0; rr < this.regionHeight; rr++) {
            for (int cc = 0; cc < this.regionWidth; cc++) {
                this.relRowIdx[idx] = rr;
                this.relColIdx[idx] = cc;
                // Columns below df.getSize()[2] are read as numeric data and the rest as notes.
                if (cc < df.getSize()[2]) {
                    this.datumType[idx] = DOUBLE_TYPE;
                    this.data[idx] = df.getDatum(rr, cc);
                } else {
                    this.datumType[idx] = STRING_TYPE;
                    this.data[idx] = df.getNote(rr, cc);
                }
                idx++;
            }
        }
    }

    /**
     * A selection constructor for cells from a JDataFrame that are at discrete
     * coordinates (rowIdx[ii], colIdx[ii]).
     *
     * The rowNamesTransferable parameter allows the protocol to attempt to
     * transfer the row names along with the selected cells.
     */
    public JDFTableCellSelection(JDataFrame df, boolean rowNamesAreTransferable, int[] rowIdx, int[] colIdx) {
        // Check to make sure all the indices are valid.
        if (rowIdx.length != colIdx.length) {
            throw new IllegalArgumentException("The lengths of rowIdx and colIdx are not equal.");
        }

        // The extremes start from the first entry, so an empty index array throws
        // ArrayIndexOutOfBoundsException here. Checking only the extremes covers every index,
        // since all indices lie between them.
        int minRow = rowIdx[0], maxRow = rowIdx[0];
        int minCol = colIdx[0], maxCol = colIdx[0];
        for (int ii = 1; ii < rowIdx.length; ii++) {
            if (minRow > rowIdx[ii]) minRow = rowIdx[ii];
            if (maxRow < rowIdx[ii]) maxRow = rowIdx[ii];
            if (minCol > colIdx[ii]) minCol = colIdx[ii];
            if (maxCol < colIdx[ii]) maxCol = colIdx[ii];
        }

        if (minRow < 0 || maxRow >= df.getSize()[0] || minCol < 0 || maxCol >= df.getSize()[1]) {

            Formatter formatter = new Formatter(new StringBuilder());

            if (minRow < 0) {
                formatter.format("Row index %d is out of bounds.%n", minRow);
            }
            if (maxRow >= df.getSize()[0]) {
                formatter.format("Row index %d is out of bounds.%n", maxRow);
            }
            if (minCol < 0) {
                formatter.format("Column index %d is out of bounds.%n", minCol);
            }
            if (maxCol >= df.getSize()[1]) {
                formatter.format("Column index %d is out of bounds.%n", maxCol);
            }

            throw new IndexOutOfBoundsException(formatter.toString());
        }

        // Create the selection because all is well in Oz.  ... In other words,
        // the row / col indices are all valid.
        this.regionHeight = maxRow - minRow + 1;
        this.regionWidth = maxCol - minCol + 1;
        this.rowNamesTransferable = rowNamesAreTransferable;

        // Establish the unique values of the row indices, which are kept in
        // the uniqueRelRowIdx property.
        Set<Integer> uniqueRows = new TreeSet<Integer>();
        for (int ii = 0; ii < rowIdx.length; ii++) {
            uniqueRows.add(rowIdx[ii]);
        }
        this.uniqueRelRowIdx = new ArrayList<Integer>(uniqueRows);

        // The row names are only added once to the transferable selection model,
        // and they are not positionally matched with the actual cells.  They
        // are additional fields in the metadata model.
        if (this.rowNamesTransferable) {
            // Names are looked up with absolute indices, so this must run before the shift to
            // relative indices below.
            this.rowNames = new ArrayList<String>(this.uniqueRelRowIdx.size());

            for (int ii = 0; ii < this.uniqueRelRowIdx.size(); ii++) {
                this.rowNames.add(df.getRowNames().get(
                        this.uniqueRelRowIdx.get(ii)));
            }
        } else {
            this.rowNames = null;
        }

        // Modify the uniqueRelRowIdx data to refer to the row indices relative
        // to the selection region that we actually stored in the transferable
        // model.
        for (int ii = 0; ii < this.uniqueRelRowIdx.size(); ii++) {
            // Shifting by minRow turns rows {4, 6} into {0, 2}.
            this.uniqueRelRowIdx.set(ii, this.uniqueRelRowIdx.get(ii) - minRow);
        }

        // Adjust the row and column indices to be relative to the selection
        // region
        this.relRowIdx = new int[rowIdx.length];
        this.relColIdx = new int[colIdx.length];
        for (int ii = 0; ii < this.relRowIdx.length; ii++) {
            this.relRowIdx[ii] = rowIdx[ii] - minRow;
            this.relColIdx[ii] = colIdx[ii] - minCol;
        }

        // data is sized to the whole bounding box but filled in the order of rowIdx. So data[ii]
        // belongs to (relRowIdx[ii], relColIdx[ii]), and slots past rowIdx.length stay null.
        this.data = new Object[this.regionWidth*this.regionHeight];
        this.datumType = new int[this.regionWidth*this.regionHeight];
        int idx = 0;
        for (int ii = 0; ii < rowIdx.length; ii++) {
            if (colIdx[ii] < df.getSize()[2]) {
                this.datumType[idx] = DOUBLE_TYPE;
                this.data[idx] = df.getDatum(rowIdx[ii], colIdx[ii]);
            }
            else {
                this.datumType[idx] = STRING_TYPE;
                this.data[idx] = df.getNote(rowIdx[ii], colIdx[ii]);
            }
            idx++;
        }
    }

    /**
     * Table column 0 holds the row names, and data start at column 1.
     */
    public JDFTableCellSelection(JDFTableModel tblModel, boolean rowNamesAreTransferable) {
        this.regionHeight = tblModel.getJDataFrameSize()[0];
        this.regionWidth = tblModel.getJDataFrameSize()[1];
        // When samples are selectable, column 1 is an extra boolean column, so the region grows by
        // one.
        if (tblModel.samplesAreSelectable()) {
            this.regionWidth += 1;
        }

        Set<Integer> uniqueRows = new TreeSet<Integer>();
        for (int ii = 0; ii < this.regionHeight; ii++) {
            uniqueRows.add(ii);
        }

        this.uniqueRelRowIdx = new ArrayList<Integer>(uniqueRows);
        this.rowNamesTransferable = rowNamesAreTransferable;
        if (this.rowNamesTransferable) {
            this.rowNames = new ArrayList<String>(this.uniqueRelRowIdx.size());
            for (int ii = 0; ii < tblModel.getJDataFrameSize()[0]; ii++) {
                this.rowNames.add((String) tblModel.getValueAt(ii, 0));
            }
        } else {
            this.rowNames = null;
        }

        this.relRowIdx = new int[this.regionWidth*this.regionHeight];
        this.relColIdx = new int[this.regionWidth*this.regionHeight];

        this.data = new Object[this.regionWidth*this.regionHeight];
        this.datumType = new int[this.regionWidth*this.regionHeight];

        int idx = 0;
        int rr;
        int cc;
        for (rr = 0; rr < this.regionHeight; rr++) {
            // cc starts at 1 to skip the row-name column, so relative column cc-1 starts at 0.
            for (cc = 1; cc <= this.regionWidth; cc++) {
                this.relRowIdx[idx] = rr;
                this.relColIdx[idx] = cc-1;
                this.data[idx] = tblModel.getValueAt(rr, cc);
                if (tblModel.samplesAreSelectable()) {
                    if (cc == 1) {
                        this.datumType[idx] = BOOLEAN_TYPE;
                    } else if (cc > 1 && cc - 1 <= tblModel.getJDataFrameSize()[2]) {
                        this.datumType[idx] = DOUBLE_TYPE;
                    } else {
                        this.datumType[idx] = STRING_TYPE;
                    }
                } else {
                    if (cc <= tblModel.getJDataFrameSize()[2]) {
                        this.datumType[idx] = DOUBLE_TYPE;
                    } else {
                        this.datumType[idx] = STRING_TYPE;
                    }
                }
                idx++;
            }
        }
    }

    /**
     * A selection constructor for cells from an JDFTableModel that are at
     * discrete coordinates (rowIdx[ii], colIdx[ii]).
     *
     * Note: Column zero does not get copied directly, but we use it to see if
     *       we should bother with the row name copying.
     *
     * The rowNamesTransferable parameter allows the protocol to attempt to
     * transfer the row names along with the selected cells.
     */
    public JDFTableCellSelection(JDFTableModel tblModel, boolean rowNamesAreTransferable, int[] rowIdx, int[] colIdx) {
        // Check to make sure all the indices are valid.
        if (rowIdx.length != colIdx.length) {
            throw new IllegalArgumentException("The lengths of rowIdx and colIdx are not equal.");
        }

        // This counts cells in the row-name column. Those cells are stored as names, not data, so
        // the relative index arrays are shortened by this count.
        int rowNamesCnt = 0;
        int minRow = rowIdx[0], maxRow = rowIdx[0];
        int minCol = colIdx[0], maxCol = colIdx[0];
        for (int ii = 0; ii < rowIdx.length; ii++) {
            if (minRow > rowIdx[ii]) minRow = rowIdx[ii];
            if (maxRow < rowIdx[ii]) maxRow = rowIdx[ii];
            if (colIdx[ii] == 0) rowNamesCnt++;
            if (minCol > colIdx[ii]) minCol = colIdx[ii];
            if (maxCol < colIdx[ii]) maxCol = colIdx[ii];
        }

        // The bounds here are the table's own row and column counts, which include column 0.
        if (minRow < 0 || maxRow >= tblModel.getRowCount() ||
            minCol < 0 || maxCol >= tblModel.getColumnCount()) {

            Formatter formatter = new Formatter(new StringBuilder());
            formatter.format("%n");

            if (minRow < 0) {
                formatter.format("Row index %d is out of bounds.%n", minRow);
            }
            if (maxRow >= tblModel.getRowCount()) {
                formatter.format("Row index %d is out of bounds.%n", maxRow);
            }
            if (minCol < 0) {
                formatter.format("Column index %d is out of bounds.%n", minCol);
            }
            if (maxCol >= tblModel.getColumnCount()) {
                formatter.format("Column index %d is out of bounds.%n", maxCol);
            }

            throw new IndexOutOfBoundsException(formatter.toString());
        }

        // Create the selection because all is well in Oz.  ... In other words,
        // the row / col indices are all valid.
        this.regionHeight = maxRow - minRow + 1;
        this.regionWidth = maxCol - minCol + 1;
        this.rowNamesTransferable = rowNamesAreTransferable;

        System.out.printf("w x h = %d x %d%n", this.regionWidth, this.regionHeight);

        // Establish the unique values of the row indices, which are kept in
        // the uniqueRelRowIdx property.
        Set<Integer> uniqueRows = new TreeSet<Integer>();
        for (int ii = 0; ii < rowIdx.length; ii++) {
            uniqueRows.add(rowIdx[ii]);
        }
        this.uniqueRelRowIdx = new ArrayList<Integer>(uniqueRows);

        // The row names are only added once to the transferable selection model,
        // and they are not positionally matched with the actual cells.  They
        // are additional fields in the metadata model.
        if (this.rowNamesTransferable) {
            this.rowNames = new ArrayList<String>(this.uniqueRelRowIdx.size());

            // One name per distinct row, in the sorted order that pasteDataInto pairs them with,
            // whether or not column 0 is part of the selection.
            for (int ii = 0; ii < this.uniqueRelRowIdx.size(); ii++) {
                this.rowNames.add((String) tblModel.getValueAt(this.uniqueRelRowIdx.get(ii), 0));
            }

        } else {
            this.rowNames = null;
        }

        // Modify the uniqueRelRowIdx data to refer to the row indices relative
        // to the selection region that we actually stored in the transferable
        // model.
        for (int ii = 0; ii < this.uniqueRelRowIdx.size(); ii++) {
            this.uniqueRelRowIdx.set(ii, this.uniqueRelRowIdx.get(ii) - minRow);
        }

        // Adjust the row and column indices to be relative to the selection
        // region
        this.relRowIdx = new int[rowIdx.length - rowNamesCnt];
        this.relColIdx = new int[colIdx.length - rowNamesCnt];
        int idx = 0;
        for (int ii = 0; ii < rowIdx.length; ii++) {
            if (colIdx[ii] != 0) {
                this.relRowIdx[idx] = rowIdx[ii] - minRow;
                this.relColIdx[idx] = colIdx[ii] - minCol;
                idx++;
            }
        }

        this.data = new Object[this.regionWidth*this.regionHeight];
        this.datumType = new int[this.regionWidth*this.regionHeight];

        idx = 0;
        for (int ii = 0; ii < rowIdx.length; ii++) {
            // Column-0 cells never advance idx; their names were taken above. This keeps data[k]
            // and datumType[k] aligned with relRowIdx[k] and relColIdx[k], which skip column 0
            // the same way.
            if (colIdx[ii] > 0) {
                this.data[idx] = tblModel.getValueAt(rowIdx[ii], colIdx[ii]);

                if (tblModel.samplesAreSelectable()) {
                    if (colIdx[ii] == 1) {
                        this.datumType[idx] = BOOLEAN_TYPE;
                    } else if (colIdx[ii] > 1 && (colIdx[ii]-1 <= tblModel.getJDataFrameSize()[2])) {
                        this.datumType[idx] = DOUBLE_TYPE;
                    } else {
                        this.datumType[idx] = STRING_TYPE;
                    }
                } else {
                    if (colIdx[ii] <= tblModel.getJDataFrameSize()[2]) {
                        this.datumType[idx] = DOUBLE_TYPE;
                    } else {
                        this.datumType[idx] = STRING_TYPE;
                    }
                }

                idx++;
            }
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {

        // The shared static array is returned as is, so changing its entries changes the flavors
        // of every selection.
        return SUPPORTED_FLAVORS;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (int ii = 0; ii < SUPPORTED_FLAVORS.length; ii++) {
            if (SUPPORTED_FLAVORS[ii].equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        // The selection itself is handed over, not a copy, so the receiver shares its arrays.
        if (this.isDataFlavorSupported(flavor)) {
            return this;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * Pasting the data into tblModel at location (rowOffset, colOffset).
     *
     * This method may throw an IncompatibleColumnTypesExeption.
     *
     * @return The return value is what was deleted from the table model.  The
     *         row and col indices are relative.
     */
    public JDFTableCellSelection pasteDataInto(JDFTableModel tblModel, int rowOffset, int colOffset) {

        // Make sure that the paste operation is bettwen 1 and
        // tblModel.getColumnCount(), which represents the transport system.
        if (colOffset == 0) {
            throw new IllegalArgumentException(
                    "You cannot overwrite the rownames with other content (colIdx == 0).");
        }

        // As an example, a height of 3 at rowOffset 1 in a 4-row table is accepted, since its last
        // row, 3 + 1 - 1 = 3, is below 4.
        if (this.regionHeight + rowOffset-1 >= tblModel.getRowCount() ||
            this.regionWidth + colOffset-1 >= tblModel.getColumnCount()) {
            throw new MismatchedDimensionsException(
                    "The content you are tring to paste is larger than the target region.");
        }

        // Adjust the relative row and column indices.
        int[] toRowIdx = new int[this.relRowIdx.length];
        System.arraycopy(this.relRowIdx, 0, toRowIdx, 0, this.relRowIdx.length);
        int[] toColIdx = new int[this.relColIdx.length];
        System.arraycopy(this.relColIdx, 0, toColIdx, 0, this.relColIdx.length);

        for (int ii = 0; ii < toRowIdx.length; ii++) {
            toRowIdx[ii] += rowOffset;
            toColIdx[ii] += colOffset;
        }

        // Make sure that the types match.  Develop the selector
        Set<Integer> uniqueCols = new TreeSet<Integer>();
        for (int ii = 0; ii < toColIdx.length; ii++ ) {
            uniqueCols.add(toColIdx[ii]);
        }
        List<Integer> uniqueColIndices = new ArrayList<Integer>(uniqueCols);
        List<Integer> relCol = new ArrayList<Integer>();
        for (int ii = 0; ii < this.relColIdx.length; ii++) {
            relCol.add(this.relColIdx[ii]);
        }

        boolean anyErrors = false;
        Formatter formatter = new Formatter(new StringBuilder());
        formatter.format("Warning: cannot paste cut/copied cells to the specified location.%n");
        int colTypeIdx;
        for (int ii = 0; ii < uniqueColIndices.size(); ii++) {
            // Each destination column takes its type from the first source cell in the matching
            // relative column. Every cell sharing a relative column is therefore assumed to share
            // one type. The lookup works because datumType is indexed like relColIdx.
            colTypeIdx = relCol.indexOf(uniqueColIndices.get(ii) - colOffset);
            switch (this.datumType[colTypeIdx]) {
                case JDFTableCellSelection.BOOLEAN_TYPE:
                    if (!tblModel.getColumnClass(uniqueColIndices.get(ii)).equals(Boolean.class)) {
                        anyErrors = true;
                        formatter.format("Source column type (boolean) incompatible with destination column %d (%s).%n",
                                uniqueColIndices.get(ii),
                                tblModel.getColumnClass(uniqueColIndices.get(ii)).toString());
                    }
                    break;
                case JDFTableCellSelection.DOUBLE_TYPE:
                    if (!tblModel.getColumnClass(uniqueColIndices.get(ii)).equals(Double.class)) {
                        anyErrors = true;
                        formatter.format("Source column type (double) incompatible with destination column %d (%s).%n",
                                uniqueColIndices.get(ii),
                                tblModel.getColumnClass(uniqueColIndices.get(ii)).toString());
                    }

                    break;
                case JDFTableCellSelection.STRING_TYPE:
                    if (!tblModel.getColumnClass(uniqueColIndices.get(ii)).equals(String.class)) {
                        anyErrors = true;
                        formatter.format("Source column type (String) incompatible with destination column %d (%s).%n",
                                uniqueColIndices.get(ii),
                                tblModel.getColumnClass(uniqueColIndices.get(ii)).toString());
                    }
                    break;
            }
        }

        // This throw happens before any cell is written, so a rejected paste leaves the table
        // unchanged. The formatter collects every mismatching column first, so one message lists
        // them all.
        if (anyErrors) {
            formatter.format("%nPlease select a different destination with appropriate data types and try again.%n");
            throw new IncompatibleColumnTypesException(formatter.toString());
        }
        formatter.close();

        // Storing the deleted data, which in this case is whatever was
        // currently in the destination location for the cells moved.
        // 1. The row names only need to be added once, and they only go in
        //    column 0.  Also in this case they are only added for the respective
        //    row positions.
        int[] tmpRowIdx = new int[toRowIdx.length + this.uniqueRelRowIdx.size()];
        System.arraycopy(toRowIdx, 0, tmpRowIdx, this.uniqueRelRowIdx.size(),
                toRowIdx.length);
        int[] tmpColIdx = new int[toColIdx.length + this.uniqueRelRowIdx.size()];
        System.arraycopy(toColIdx, 0, tmpColIdx, this.uniqueRelRowIdx.size(),
                toColIdx.length);

        // 2. Build the map of valid row names.
        for (int ii = 0; ii < this.uniqueRelRowIdx.size(); ii++) {
            tmpRowIdx[ii] = this.uniqueRelRowIdx.get(ii) + rowOffset;
        }

        // 3. Store the deleted cells.  There will be types double, string, and
        //    boolean, but the JDFTableModel.setValueAt(...) method gets
        //    overloaded, so we leverage that..
        JDFTableCellSelection deletedData =
                new JDFTableCellSelection(tblModel, this.rowNamesTransferable,
                tmpRowIdx, tmpColIdx);

        // Update the row names.
        if (this.rowNamesTransferable) {
            // Names are written once per distinct source row, paired by position with the sorted
            // uniqueRelRowIdx.
            for (int ii = 0; ii < this.uniqueRelRowIdx.size(); ii++) {
                tblModel.setValueAt(this.rowNames.get(ii),
                        this.uniqueRelRowIdx.get(ii) + rowOffset, 0);
            }
        }

        // Update all of the data cells.
        for (int ii = 0; ii < toRowIdx.length; ii++) {
            tblModel.setValueAt(this.data[ii], toRowIdx[ii], toColIdx[ii]);
        }

        return deletedData;
    }
}
