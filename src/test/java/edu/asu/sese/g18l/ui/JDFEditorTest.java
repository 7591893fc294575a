package edu.asu.sese.g18l.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.asu.sese.g18l.bin.JDFTableCellSelection;
import edu.asu.sese.g18l.bin.MetaData;
import edu.asu.sese.g18l.data.JDataFrame;

import java.awt.datatransfer.Clipboard;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.Test;

/**
 * The JDataFrame editor's row, column and clipboard operations on one highlighted block.
 */
public class JDFEditorTest {
    /** Opens an editor on a 5 x 3 frame, runs the steps in it, saves, and returns it. */
    private JDFEditor edit(final Ui.Step<JDFEditor> steps) throws Exception {
        final JDataFrame frame = new JDataFrame(5, 3);
        frame.setColumnNames(Arrays.asList("A", "B", "C"));
        final AtomicReference<JDFEditor> editor = new AtomicReference<>();
        final Thread t = Ui.when(JDFEditor.class, e -> {
            editor.set(e);
            steps.run(e);
            ((AbstractButton) Ui.field(e, "save")).doClick();
        });
        final JFrame owner = Ui.on(JFrame::new);
        Ui.run(v -> new JDFEditor(owner, "t", null, new Clipboard("t")).loadAndReveal(frame, new MetaData(frame)));
        t.join();
        Ui.run(v -> owner.dispose());
        return editor.get();
    }

    @Test
    public void removingOneBlockOfRowsRemovesItsMetadataRows() throws Exception {
        final JDFEditor e = edit(ed -> {
            ((JTable) Ui.field(ed, "dataWindow")).setRowSelectionInterval(1, 2);
            ((AbstractButton) Ui.field(ed, "rmRows")).doClick();
        });
        assertEquals(3, e.getEditedJDataFrame().getSize()[0]);
        assertEquals(3, e.getEditedMetaData().getNumberOfRows());
        assertEquals(3, e.getEditedMetaData().getSelection().length);
    }

    @Test
    public void columnsAddedToTheRightOfABlockFollowIt() throws Exception {
        final JDFEditor e = edit(ed -> {
            ((AbstractButton) Ui.field(ed, "subAddColsTrailing")).doClick();
            final JTable table = Ui.field(ed, "dataWindow");
            table.setRowSelectionInterval(0, 0);
            table.setColumnSelectionInterval(1, 1);
            ((AbstractButton) Ui.field(ed, "addCols")).doClick();
        });
        final java.util.List<String> names = e.getEditedJDataFrame().getColumnNames();
        assertEquals(4, names.size());
        assertEquals("A", names.get(0));
        assertEquals(Arrays.asList("B", "C"), names.subList(2, 4));
    }

    @Test
    public void copyWithOnlyRowsHighlightedTakesTheirWholeRows() throws Exception {
        final Clipboard[] clip = new Clipboard[1];
        edit(ed -> {
            clip[0] = Ui.field(ed, "clipboard");
            final JTable table = Ui.field(ed, "dataWindow");
            table.setRowSelectionInterval(0, 1);
            table.getColumnModel().getSelectionModel().clearSelection();
            final Method copy = JDFEditor.class.getDeclaredMethod("copyJDFEditorTableContent", JTable.class);
            copy.setAccessible(true);
            final Object[] origin = (Object[]) copy.invoke(ed, table);
            assertEquals(6, ((int[]) origin[1]).length);
        });
        assertTrue(clip[0].getData(JDFTableCellSelection.supported_flavors[0]) instanceof JDFTableCellSelection);
    }
}
