/*
 * Checks the frame editor's row, column, metadata and clipboard commands. Each test builds a 5 x 3
 * numbered frame and waits, through Ui.when, for the editor to appear. It then runs its steps
 * inside that callback, presses save, and asserts on the edited frame and metadata. The clipboard
 * test uses java.awt.Robot to drive the real pointer and keyboard, so it needs a screen on which
 * the window can take focus.
 */
package edu.asu.sese.g18l.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.asu.sese.g18l.bin.MetaData;
import edu.asu.sese.g18l.data.JDataFrame;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.datatransfer.Clipboard;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The JDataFrame editor's row, column and clipboard operations, and its metadata view.
 */
public class JDFEditorTest {
    /** A 5 x 3 frame named A, B, C, rows R0 to R4, with datum (r, c) = 10 r + c + 1. */
    private static JDataFrame frame() {
        // Each datum encodes its place: (1, 1), for example, holds 12.
        final JDataFrame frame = new JDataFrame(5, 3);
        frame.setColumnNames(Arrays.asList("A", "B", "C"));
        for (int r = 0; r < 5; r++) {
            frame.setRowName("R" + r, r);
            for (int c = 0; c < 3; c++) {
                frame.setDatum(10 * r + c + 1, r, c);
            }
        }
        return frame;
    }

    /** Opens an editor on the frame, runs the steps in it, saves, and returns it. */
    private JDFEditor edit(final JDataFrame frame, final MetaData meta, final Ui.Step<JDFEditor> steps) throws Exception {
        // Carries the editor out of the event-thread callback to the test thread.
        final AtomicReference<JDFEditor> editor = new AtomicReference<>();
        // The steps and the save run in the callback once the editor appears; join waits for that.
        final Ui.Answer answer = Ui.when(JDFEditor.class, e -> {
            editor.set(e);
            steps.run(e);
            ((AbstractButton) Ui.field(e, "save")).doClick();
        });
        final JFrame owner = Ui.on(JFrame::new);
        // The editor is created and shown on the event thread; it uses its own Clipboard, apart
        // from the system one.
        Ui.run(v -> new JDFEditor(owner, "t", null, new Clipboard("t")).loadAndReveal(frame, meta));
        answer.join();
        Ui.run(v -> owner.dispose());
        return editor.get();
    }

    private JDFEditor edit(final Ui.Step<JDFEditor> steps) throws Exception {
        final JDataFrame frame = frame();
        return edit(frame, new MetaData(frame), steps);
    }

    @Test
    public void removingOneBlockOfRowsRemovesItsMetadataRows() throws Exception {
        final JDFEditor e = edit(ed -> {
            ((JTable) Ui.field(ed, "dataWindow")).setRowSelectionInterval(1, 2);
            ((AbstractButton) Ui.field(ed, "rmRows")).doClick();
        });
        // Rows 1 and 2 are removed, leaving 3 rows, and the metadata rows and their selection
        // array shrink with them.
        assertEquals(3, e.getEditedJDataFrame().getSize()[0]);
        assertEquals(3, e.getEditedMetaData().getNumberOfRows());
        assertEquals(3, e.getEditedMetaData().getSelection().length);
    }

    @Test
    public void columnsAddedToTheRightOfABlockFollowIt() throws Exception {
        final JDFEditor e = edit(ed -> {
            ((AbstractButton) Ui.field(ed, "subAddColsTrailing")).doClick();
            // With data column B (index 1) selected, the new column lands at index 1, and B and C
            // shift to indexes 2 and 3.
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
    public void metadataViewEditsPropertiesOnlyAndKeepsItsHeaders() throws Exception {
        final JDataFrame frame = frame();
        final MetaData meta = new MetaData(frame);
        // The selection is stored from a copy, so the original array can be compared after the
        // edits.
        final boolean[] ticks = {true, false, true, false, false};
        meta.setSelection(ticks.clone());
        final boolean[] popupShown = new boolean[2];
        final JDFEditor e = edit(frame, meta, ed -> {
            final JTable table = Ui.field(ed, "dataWindow");
            final JPopupMenu namePopup = Ui.field(ed, "colNamePopup");
            final Rectangle header = table.getTableHeader().getHeaderRect(1);
            // A click count of 2 makes this a double-click on the header of column 1.
            final MouseEvent doubleClick = new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0,
                    header.x + 2, header.y + 2, 2, false, MouseEvent.BUTTON1);
            table.getTableHeader().dispatchEvent(doubleClick);
            // In the data view a header double-click opens the name popup; it is closed before
            // switching views.
            popupShown[0] = namePopup.isVisible();
            namePopup.setVisible(false);

            ((AbstractButton) Ui.field(ed, "viewMeta")).doClick();
            // In the metadata view the same double-click shows no popup.
            table.getTableHeader().dispatchEvent(doubleClick);
            popupShown[1] = namePopup.isVisible();
            final AbstractButton addRows = Ui.field(ed, "addRows");
            // In this view addRows and rmRows act on metadata properties: three adds and one
            // removal leave two, while the 5 data rows and their ticks stay as they were.
            addRows.doClick();
            addRows.doClick();
            table.setRowSelectionInterval(0, 0);
            addRows.doClick();
            table.setRowSelectionInterval(1, 1);
            ((AbstractButton) Ui.field(ed, "rmRows")).doClick();
        });
        assertTrue(popupShown[0]);
        assertFalse(popupShown[1]);
        assertEquals(2, e.getEditedJDataFrame().getMetadataPropertyList().size());
        assertEquals(5, e.getEditedMetaData().getNumberOfRows());
        assertArrayEquals(ticks, e.getEditedMetaData().getSelection());
    }

    // ------------------------------------------------------------------ cut, copy and paste

    private static Point centre(final Component c, final Rectangle r) throws Exception {
        // The centre of rectangle r, which is relative to component c, in screen coordinates, read
        // on the event thread.
        return Ui.on(() -> {
            final Point o = c.getLocationOnScreen();
            return new Point(o.x + r.x + r.width / 2, o.y + r.y + r.height / 2);
        });
    }

    /**
     * Each pointer action ends with waitForIdle and a 150 ms pause before the next step.
     */
    private static void click(final Robot robot, final Point p) {
        robot.mouseMove(p.x, p.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        robot.delay(150);
    }

    private static void clickCell(final Robot robot, final JTable table, final int row, final int col) throws Exception {
        click(robot, centre(table, Ui.on(() -> table.getCellRect(row, col, false))));
    }

    /**
     * Control is held down around the key press and released last.
     */
    private static void ctrl(final Robot robot, final int key) {
        robot.keyPress(KeyEvent.VK_CONTROL);
        robot.keyPress(key);
        robot.keyRelease(key);
        robot.keyRelease(KeyEvent.VK_CONTROL);
        robot.waitForIdle();
        robot.delay(150);
    }

    /** The keys and the Edit menu, worked by a real pointer and keyboard, run the editor's own cut, copy and paste. */
    @Test
    public void cutCopyAndPasteRunFromTheKeysAndTheEditMenu() throws Exception {
        final JDataFrame frame = frame();
        final AtomicReference<JDFEditor> editor = new AtomicReference<>();
        final Ui.Answer shown = Ui.when(JDFEditor.class, editor::set);
        final JFrame owner = Ui.on(() -> {
            final JFrame f = new JFrame();
            f.setBounds(0, 0, 900, 700);
            return f;
        });
        // shown.join returns once the editor has appeared and its reference has been stored.
        SwingUtilities.invokeLater(() -> new JDFEditor(owner, "t", null, new Clipboard("t")).loadAndReveal(frame, new MetaData(frame)));
        shown.join();
        final JDFEditor ed = editor.get();
        final JTable table = Ui.field(ed, "dataWindow");
        final Robot robot = new Robot();
        robot.waitForIdle();
        try {
            // Rows 0 and 1 highlighted, with their names, copied by Ctrl+C and pasted at row 3.
            clickCell(robot, table, 0, 1);
            // The click first gives the table focus for the keys; rows 0 and 1 are then selected
            // with no column selection, so the whole rows form the block.
            Ui.run(v -> {
                table.setRowSelectionInterval(0, 1);
                table.getColumnModel().getSelectionModel().clearSelection();
            });
            ctrl(robot, KeyEvent.VK_C);
            clickCell(robot, table, 3, 1);
            // Pasting at row 3 writes rows 0 and 1, with their names, over rows 3 and 4.
            ctrl(robot, KeyEvent.VK_V);

            // Without row names: Edit > Cut on (1, B), clicked with the mouse, then Ctrl+V at (2, C).
            Ui.run(v -> ((AbstractButton) Ui.field(ed, "editCCPRowNames")).doClick());
            // Row names are switched off for the next cut, so only cell values move.
            clickCell(robot, table, 1, 2);
            final JMenu menu = Ui.on(() -> ed.getJMenuBar().getMenu(1));
            // Opens the Edit menu, index 1 in the menu bar, then clicks its Cut item.
            click(robot, centre(menu, Ui.on(() -> new Rectangle(menu.getSize()))));
            final AbstractButton cut = Ui.field(ed, "editCut");
            click(robot, centre(cut, Ui.on(() -> new Rectangle(cut.getSize()))));
            // Table column 3 is data column C, one place right of the row-name column, just as the
            // cut at table column 2 was on B.
            clickCell(robot, table, 2, 3);
            ctrl(robot, KeyEvent.VK_V);
        } finally {
            // Saving and disposing run even if a Robot step fails, so the window never outlives
            // the test.
            Ui.run(v -> ((AbstractButton) Ui.field(ed, "save")).doClick());
            Ui.run(v -> owner.dispose());
        }

        final JDataFrame out = ed.getEditedJDataFrame();
        // Rows 3 and 4 are copies of R0 and R1, named after them.
        assertEquals(Arrays.asList("R0", "R1", "R2", "R0", "R1"), out.getRowNames());
        for (int c = 0; c < 3; c++) {
            // Row 3 holds 1 to 3 and row 4 holds 11 to 13; the cut cell (1, B) became 0, and its
            // 12 now sits at (2, C).
            assertEquals(c + 1, out.getDatum(3, c), 0);
            assertEquals(11 + c, out.getDatum(4, c), 0);
            assertEquals(c == 1 ? 0 : 11 + c, out.getDatum(1, c), 0);
            assertEquals(c == 2 ? 12 : 21 + c, out.getDatum(2, c), 0);
        }
    }
}
