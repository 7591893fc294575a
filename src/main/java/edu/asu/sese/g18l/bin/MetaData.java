/*
 * Keeps metadata for a data frame: a general map holding a row-selection flag array and the names
 * of the date and uncertainty columns, plus one map per row that may hold a main ChangeLog. The
 * constructors size the row vector, fill it with fresh maps and set defaults, and clone rebuilds a
 * copy through the private constructor. Inserting or removing a row also shifts the selection
 * array, so each flag stays with its row. The getters and setters are synchronized on the
 * instance.
 */
package edu.asu.sese.g18l.bin;

import edu.asu.sese.g18l.data.JDataFrame;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MetaData extends AbstractMetaData<String, Object> {

    // KEYS
    // General
    protected static final String SELECTION = "Selection";
    protected static final String DATE_COLUMN = "Date_Column";
    protected static final String UNCERT_COLUMN = "Uncert_Column";
    // Row-Linked
    protected static final String MAIN_CHANGE_LOG = "Main_Change_Log";

    /**
     * Decides whether new row maps get a fresh main ChangeLog, and clone carries it over to the
     * copy.
     */
    private boolean initializeChangeLogs;

    /**
     * Used by clone. The flag is held false while the rows are filled, so no change logs are made,
     * and is then set from the argument. No selection is set here, so the caller must supply one.
     */
    private MetaData(int numberOfRows, boolean initializeChangeLogs) {
        super();
        if (numberOfRows >= 0) {
            this.initializeChangeLogs = false;
            this.numberOfRows = numberOfRows;
            this.generalMetaData = new HashMap<>();
            this.rowLinkedMetaData = new Vector<>(this.numberOfRows);
            // setSize pads the vector with null entries so that each row index can be set by
            // initializeRowLinkedMetaData.
            this.rowLinkedMetaData.setSize(this.numberOfRows);
            this.initializeRowLinkedMetaData();
            this.initializeChangeLogs = initializeChangeLogs;
        } else {
            throw new IllegalArgumentException("The specified number of rows cannot be negative.");
        }
    }

    public MetaData(JDataFrame dataFrame) {
        this(dataFrame, true);
    }

    public MetaData(JDataFrame dataFrame, boolean initializeChangeLogs) {
        this.initializeChangeLogs = initializeChangeLogs;
        int[] dims = dataFrame.getSize();
        this.numberOfRows = dims[0];
        this.generalMetaData = new HashMap<>();
        this.rowLinkedMetaData = new Vector<>(this.numberOfRows);
        this.rowLinkedMetaData.setSize(this.numberOfRows);
        this.initializeGeneralMetaData();
        // With dims[2] of 0 the date column becomes "Null". With 1 the uncertainty column reuses
        // the date column, and from 2 on they take the first and second column names.
        String dateColumn = dims[2] >= 1 ? dataFrame.getColumnNames().get(0) : "Null";
        String uncertColumn = dims[2] >= 2 ? dataFrame.getColumnNames().get(1) : dateColumn;
        this.putGeneralMetaDataItem(DATE_COLUMN, dateColumn);
        this.putGeneralMetaDataItem(UNCERT_COLUMN, uncertColumn);
        // Runs after the flag was set on the first line, so each row gets a change log when the
        // flag is true.
        this.initializeRowLinkedMetaData();
    }

    @Override
    public MetaData clone() {
        MetaData metaData = new MetaData(this.numberOfRows, this.initializeChangeLogs);
        // The copy gives the clone its own selection array, so ticking rows in one does not change
        // the other.
        metaData.setSelection(Arrays.copyOf(this.getSelection(), this.numberOfRows));
        metaData.setDateColumn(this.getDateColumn());
        metaData.setUncertColumn(this.getUncertColumn());
        // Rows made without a change log keep none in the clone.
        for (int i = 0; i < this.numberOfRows; i++) {
            if (this.getChangeLog(i) != null)
                metaData.putRowLinkedMetaDataItemEntry(i, MAIN_CHANGE_LOG, ((ChangeLog) this.getRowLinkedMetaDataItemEntry(i, MAIN_CHANGE_LOG)).clone());
        }
        return metaData;
    }

    public void addRowLinkedMetaDataItem(int row) {
        this.addRowLinkedMetaDataItem(row, new HashMap<String, Object>());
        if (this.initializeChangeLogs) this.putRowLinkedMetaDataItemEntry(row, MAIN_CHANGE_LOG, new ChangeLog(ChangeLog.MAIN_LOG));
        // The selection gains an unticked flag at the same row, so later ticks stay on their rows.
        boolean[] old = this.getSelection();
        // Clamping row to the array length puts an insert past the end at the end instead of
        // failing inside shiftFlags.
        this.putGeneralMetaDataItem(SELECTION, shiftFlags(old, Math.min(row, old.length), 1));
    }

    /**
     * Also drops the row's selection flag.
     */
    @Override
    public Map<String, Object> removeRowLinkedMetaDataItem(int row) {
        // The selection is shifted before the superclass removes the row map.
        this.putGeneralMetaDataItem(SELECTION, shiftFlags(this.getSelection(), row, -1));
        return super.removeRowLinkedMetaDataItem(row);
    }

    /**
     * Returns the flags with amount unticked flags put in at row, or, for a negative amount, with
     * that many flags from row on dropped, so the other flags stay with their rows.
     */
    static boolean[] shiftFlags(boolean[] flags, int row, int amount) {
        // Example: flags {T, F, T} with row 1 and amount 1 gives length 4, keeps {T}, and copies
        // {F, T} to index 2, giving {T, F, F, T}. With amount -1 the result is {T, T}. Row must
        // lie in 0..length, and for a negative amount row minus amount may not pass the length, or
        // arraycopy throws.
        boolean[] shifted = new boolean[flags.length + amount];
        System.arraycopy(flags, 0, shifted, 0, row);
        System.arraycopy(flags, row - Math.min(amount, 0), shifted, row + Math.max(amount, 0),
                flags.length - row + Math.min(amount, 0));
        return shifted;
    }

    public void initializeGeneralMetaData() {
        boolean[] data = new boolean[this.numberOfRows];
        for (int i = 0; i < this.numberOfRows; i++) {
            data[i] = false;
        }
        // Replaces any earlier selection with numberOfRows unticked flags.
        this.putGeneralMetaDataItem(SELECTION, data);
    }

    public void initializeRowLinkedMetaData() {
        for (int i = 0; i < this.numberOfRows; i++) {
            // Each row gets a fresh map, which replaces any earlier entries for that row.
            this.setRowLinkedMetaDataItem(i, new HashMap<String, Object>());
        }
        if (this.initializeChangeLogs) {
            for (int i = 0; i < this.numberOfRows; i++) {
                this.putRowLinkedMetaDataItemEntry(i, MAIN_CHANGE_LOG, new ChangeLog(ChangeLog.MAIN_LOG));
            }
        }
    }

    public synchronized boolean[] getSelection() {
        return (boolean[]) this.getGeneralMetaDataItem(SELECTION);
    }

    public synchronized void setSelection(boolean[] selection) {
        // An array of matching length is stored as given. Any other length is copied into a new
        // array that is truncated or padded with false, so {true} over 3 rows becomes {true,
        // false, false}.
        if (selection.length == this.numberOfRows) {
            this.putGeneralMetaDataItem(SELECTION, selection);
        } else {
            boolean[] data = new boolean[this.numberOfRows];
            for (int i = 0; i < Math.min(selection.length, this.numberOfRows); i++) {
                data[i] = selection[i];
            }
            this.putGeneralMetaDataItem(SELECTION, data);
        }
    }

    public synchronized int getNumberSelected() {
        int numberSelected = 0;
        boolean[] data = (boolean[]) this.getGeneralMetaDataItem(SELECTION);
        // Counts only the first numberOfRows flags.
        for (int i = 0; i < this.numberOfRows; i++) {
            if (data[i]) numberSelected++;
        }
        return numberSelected;
    }

    public synchronized String getDateColumn() {
        return (String) this.getGeneralMetaDataItem(DATE_COLUMN);
    }

    public synchronized void setDateColumn(String column) {
        // A null or empty name is ignored and the previous column stays.
        if (column != null && !column.isEmpty()) {
            this.putGeneralMetaDataItem(DATE_COLUMN, column);
        }
    }

    public synchronized String getUncertColumn() {
        return (String) this.getGeneralMetaDataItem(UNCERT_COLUMN);
    }

    public synchronized void setUncertColumn(String column) {
        // A null or empty name is ignored and the previous column stays.
        if (column != null && !column.isEmpty()) {
            this.putGeneralMetaDataItem(UNCERT_COLUMN, column);
        }
    }

    public synchronized ChangeLog getChangeLog(int row) {
        // The row's entry is cast to ChangeLog.
        return (ChangeLog) this.getRowLinkedMetaDataItemEntry(row, MAIN_CHANGE_LOG);
    }

}
