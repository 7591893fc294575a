/*
 * Each test builds its own three-row frame from a temporary tab-separated file through read and
 * samples, changes it through DataPod, MetaData, JDFTableModel or JDFTableCellSelection, and
 * checks the data, selection flags or change logs that result. No state is shared between tests.
 * Frame cells are addressed as (row, column), with Age at column 0, 1SD at column 1 and the
 * Comment notes at column 2.
 */
package edu.asu.sese.g18l.bin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.asu.sese.g18l.data.JDataFrame;
import edu.asu.sese.g18l.util.MismatchedDimensionsException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * The dataset classes that the main window joins: DataPod, MetaData, JDFTableModel and
 * JDFTableCellSelection.
 */
public class BinTest {
    /**
     * Writes the text as UTF-8 to a new temporary file and parses it with a tab separator, so
     * every test starts from a frame read from disk.
     */
    private static JDataFrame read(final String text) throws Exception {
        final File f = File.createTempFile("bin", ".txt");
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return new JDataFrame(f.getPath(), "\t");
    }

    private static DataPod samples() throws Exception {
        // Rows A, B and C hold Age 1, 2, 3, 1SD 0.1, 0.2, 0.3 and notes x, y, z; the Sample ID
        // column supplies the row names.
        return new DataPod(read("Sample ID\tAge\t1SD\tComment\nA\t1\t0.1\tx\nB\t2\t0.2\ty\nC\t3\t0.3\tz\n"));
    }

    @Test
    public void revertOfHighlightedCellsRestoresThemAndResetsTheirRowsLogs() throws Exception {
        final DataPod dp = samples();
        dp.getData().setDatum(9, 1, 0);
        dp.getData().setDatum(8, 0, 0);
        dp.getData().setNote("changed", 1, 2);
        // Rows 0 and 1 get change logs to submit into, holding one edit and two edits
        // respectively.
        dp.getMetaData().getChangeLog(0).submitChanges(new ChangeLog.MainLog());
        dp.getMetaData().getChangeLog(1).submitChanges(new ChangeLog.MainLog());

        // Only row 1's cells at columns 0 and 2 revert to the file values 2 and "y"; row 0 keeps 8
        // and its single logged change, while row 1's log empties.
        dp.revertData(new int[] {1}, new int[] {0, 2});
        assertEquals(2, dp.getData().getDatum(1, 0), 0);
        assertEquals("y", dp.getData().getNote(1, 2));
        assertEquals(8, dp.getData().getDatum(0, 0), 0);
        assertEquals(0, dp.getMetaData().getChangeLog(1).getNumberOfChanges());
        assertEquals(1, dp.getMetaData().getChangeLog(0).getNumberOfChanges());
    }

    @Test
    public void selectionFollowsAddedAndRemovedRows() throws Exception {
        final MetaData meta = samples().getMetaData();
        meta.setSelection(new boolean[] {true, false, true});
        // Inserting at index 1 adds an unselected flag, {T,F,T} to {T,F,F,T}, so the count stays
        // 2; removing index 0 then leaves {F,F,T}.
        meta.addRowLinkedMetaDataItem(1);
        assertArrayEquals(new boolean[] {true, false, false, true}, meta.getSelection());
        assertEquals(2, meta.getNumberSelected());
        meta.removeRowLinkedMetaDataItem(0);
        assertArrayEquals(new boolean[] {false, false, true}, meta.getSelection());
        assertEquals(3, meta.getNumberOfRows());
        assertEquals(3, meta.clone().getSelection().length);
        // A MetaData built with false carries no change logs, so its clone returns null for row 0.
        assertNull(new MetaData(samples().getData(), false).clone().getChangeLog(0));
    }

    @Test
    public void selColumnFollowsRowsAddedAndRemovedInTheTable() throws Exception {
        final DataPod dp = samples();
        dp.getMetaData().setSelection(new boolean[] {true, false, true});
        final JDFTableModel model = new JDFTableModel(dp);
        // Rows A, B, C become A, new, new, B, C; inserting at 0 then pushes the selected row C to
        // index 5 of column 1, the Sel column.
        model.insertRowsAt(1, 2);
        model.insertRowsAt(new int[] {0});
        assertEquals(true, model.getValueAt(5, 1));
        // Removing new row 0 and row A, then one more row at 0, leaves new, B, C with flags false,
        // false, true.
        model.removeRows(new int[] {0, 1});
        model.removeRows(0, 1);
        assertEquals(Arrays.asList(false, false, true), Arrays.asList(model.getValueAt(0, 1), model.getValueAt(1, 1), model.getValueAt(2, 1)));
    }

    /** A recorded intercalibration keeps the standards it was submitted with. */
    @Test
    public void submittedIntercalibrationLogKeepsItsStandards() {
        final ChangeLog.IntercalibrationLog log = new ChangeLog.IntercalibrationLog();
        final Map<String, Object> standard = Collections.singletonMap("sName", "GA1550");
        log.appendSecondaryStandard(standard);
        log.appendSecondaryStandard(standard);
        final ChangeLog recorded = new ChangeLog(ChangeLog.INTERCALIBRATION_LOG, 2, 1);
        recorded.submitChanges(log);
        log.removeSecondaryStandard(0);
        log.removeSecondaryStandard(0);
        assertTrue(String.join(" ", recorded.valuesToStringArray()).contains("<2> Name: GA1550"));
    }

    @Test
    public void tableModelRenamesAndRemovesTheAddressedItems() throws Exception {
        final DataPod dp = samples();
        final JDFTableModel model = new JDFTableModel(dp);
        // View column 2 is the first data column, so Age is renamed Date.
        model.setColumnNameAt("Date", 2);
        assertEquals(Arrays.asList("Date", "1SD", "Comment"), dp.getData().getColumnNames());

        dp.getData().putMetadatum("a", "1");
        dp.getData().putMetadatum("b", "2");
        dp.getData().putMetadatum("c", "3");
        model.setMetadataVisible(true);
        // With metadata visible, row index 2 addresses the third metadata item c rather than a
        // data row.
        model.removeRows(new int[] {2});
        assertEquals(Arrays.asList("a", "b"), dp.getData().getMetadataPropertyList());
    }

    @Test
    public void pasteWithTheSelColumnLandsAtTheAnchorAndRejectsAnOversizedRegion() throws Exception {
        final DataPod dp = samples();
        final JDFTableModel model = new JDFTableModel(dp);
        // View column 2 is the first data column (row names, then Sel).
        final JDFTableCellSelection copied = new JDFTableCellSelection(model, false, new int[] {0, 1}, new int[] {2, 2});
        // Anchored at view column 3, the values land in 1SD rows 1 and 2, leaving Age on row 1 at
        // 2.
        copied.pasteDataInto(model, 1, 3);
        assertEquals(1, dp.getData().getDatum(1, 1), 0);
        assertEquals(2, dp.getData().getDatum(2, 1), 0);
        assertEquals(2, dp.getData().getDatum(1, 0), 0);
        try {
            // Anchored at row 2, the two copied rows would run past the last of the three rows.
            copied.pasteDataInto(model, 2, 3);
            throw new AssertionError("oversized paste accepted");
        } catch (final MismatchedDimensionsException expected) {
        }
    }

    /** Whole-frame and whole-table copies paste cell for cell, each column with its own type. */
    @Test
    public void wholeFrameAndWholeTableCopiesPasteCellForCell() throws Exception {
        final DataPod source = samples();
        source.getData().setDatum(7, 2, 1);
        source.getMetaData().setSelection(new boolean[] {false, true, false});
        final DataPod target = samples();
        final JDFTableModel bare = new JDFTableModel(target.getData());
        // The bare model has no Sel column, so anchor column 1 maps the frame's columns straight
        // across: 1SD gets 7 and the notes column keeps z.
        new JDFTableCellSelection(source.getData(), false).pasteDataInto(bare, 0, 1);
        assertEquals(7, target.getData().getDatum(2, 1), 0);
        assertEquals("z", target.getData().getNote(2, 2));
        source.getData().setDatum(8, 2, 1);
        new JDFTableCellSelection(new JDFTableModel(source.getData()), false).pasteDataInto(bare, 0, 1);
        assertEquals(8, target.getData().getDatum(2, 1), 0);
        final JDFTableModel withSel = new JDFTableModel(target);
        // Both models carry a Sel column here, so row 1's selection transfers along with the data.
        new JDFTableCellSelection(new JDFTableModel(source), false).pasteDataInto(withSel, 0, 1);
        assertEquals(true, withSel.getValueAt(1, 1));
        assertEquals(8, target.getData().getDatum(2, 1), 0);
    }

    @Test
    public void rowNamesCopiedBottomUpLandOnTheirOwnRows() throws Exception {
        final JDFTableModel source = new JDFTableModel(samples().getData());
        final JDataFrame target = read("Sample ID\tAge\t1SD\tComment\nX\t1\t0.1\tx\nY\t2\t0.2\ty\nZ\t3\t0.3\tz\n");
        // The cells are listed bottom-up, yet row names A and C still land on rows 0 and 2 and row
        // 1 keeps Y.
        new JDFTableCellSelection(source, true, new int[] {2, 2, 0, 0}, new int[] {0, 1, 0, 1})
                .pasteDataInto(new JDFTableModel(target), 0, 1);
        assertEquals(Arrays.asList("A", "Y", "C"), target.getRowNames());
    }
}
