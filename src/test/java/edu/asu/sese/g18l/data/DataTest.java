/*
 * Checks the text-backed data frame and the library of named frames. Library files are found on
 * the classpath and loaded under key constants, then read back by row and column name. Frames are
 * written to temporary files, read, edited, saved and read again, so that names, numbers, notes
 * and metadata come back intact. Further tests cover a new notes column, a pipe delimiter, a file
 * with no header row, and the ordering of note columns and metadata.
 */
package edu.asu.sese.g18l.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import edu.asu.sese.g18l.ArAR;
import edu.asu.sese.g18l.bin.JDFLibrary;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * JDataFrame on delimited text and JDFLibrary on the shipped library files.
 */
public class DataTest {
    /**
     * Turns a classpath resource into a file path; getResource returns null for a missing name, so
     * the call chain then fails with a NullPointerException.
     */
    private static String resource(final String name) throws Exception {
        return new File(ArAR.class.getClassLoader().getResource(name).toURI()).getPath();
    }

    /** The look-up by row and column name, and the kappa file that only the intercalibration tool reads. */
    @Test
    public void libraryAnswersADatumByNameAndReadsTheKappaFile() throws Exception {
        final JDFLibrary lib = new JDFLibrary();
        // Each file is stored under a key, and every later look-up must use the same key.
        lib.load(ArAR.KIA_LIB, resource("lib/arLib_K_ia.txt"));
        lib.load(ArAR.MON_K_LIB, resource("lib/arLib_M_Kappa.txt"));
        assertEquals(0.011672, lib.getDatum(ArAR.KIA_LIB, "Garner et al. (1975)", "K40"), 0);
        final JDataFrame kappa = (JDataFrame) lib.get(ArAR.MON_K_LIB);
        // The FCs row of the kappa file holds a value and its 1SD.
        assertArrayEquals(new double[] {0.0016418, 0.0000045}, lib.getDataRow(ArAR.MON_K_LIB, "FCs"), 0);
        // getNote counts columns over the whole frame, so column 2 is the text column after the
        // two numeric ones.
        assertEquals("Renne et al. (2011)", kappa.getNote(0, 2));
    }

    @Test
    public void savedFrameWithMetadataAndNotesReadsBack() throws Exception {
        final File f = File.createTempFile("jdf", ".txt");
        // The header's first cell labels the row-name column; Age and 1SD parse as numbers, and
        // Comment, which is text, becomes a notes column.
        Files.write(f.toPath(), "Sample ID\tAge\t1SD\tComment\nA\t100.5\t1.25\tfirst\nB\t28.2\t0.05\tsecond one\n".getBytes("UTF-8"));
        final JDataFrame frame = new JDataFrame(f.getPath(), "\t");
        // Size reads as {rows, all columns, numeric columns, notes columns}.
        assertArrayEquals(new int[] {2, 3, 2, 1}, frame.getSize());
        frame.setDatum(99.5, 0, 0);
        frame.putMetadatum("Lab", "G18L");

        final File out = File.createTempFile("jdf", ".txt");
        frame.save(out.getPath(), "\t");
        final String text = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        // The metadata block is written ahead of the table.
        assertEquals(0, text.indexOf("Begin Metadata"));

        final JDataFrame back = new JDataFrame(out.getPath(), "\t");
        assertEquals(Arrays.asList("A", "B"), back.getRowNames());
        assertEquals(Arrays.asList("Age", "1SD", "Comment"), back.getColumnNames());
        assertEquals(99.5, back.getDatum(0, 0), 0);
        assertEquals(0.05, back.getDatum(1, 1), 0);
        // getNotes is indexed by notes column first, then by row.
        assertEquals("second one", back.getNotes().get(0).get(1));
        assertEquals("G18L", back.getMetadatum("Lab"));
    }

    @Test
    public void frameWithoutTextColumnsTakesANewNotesColumn() throws Exception {
        final File f = File.createTempFile("jdf", ".txt");
        Files.write(f.toPath(), "Sample ID\tAge\nA\t1\nB\t2\n".getBytes("UTF-8"));
        final JDataFrame frame = new JDataFrame(f.getPath(), "\t");
        frame.appendNotesColumn("Comment");
        assertArrayEquals(new int[] {2, 2, 1, 1}, frame.getSize());
        // Every cell of a new notes column starts as DEFAULT_NOTE, and column 1 is the new column
        // after the single numeric one.
        assertEquals(JDataFrame.DEFAULT_NOTE, frame.getNote(1, 1));
    }

    /** A pipe delimiter, and row labels over a numeric top row, which is then data too. */
    @Test
    public void pipeDelimitedFileAndLabelsOverANumericTopRow() throws Exception {
        final File pipe = File.createTempFile("jdf", ".txt");
        Files.write(pipe.toPath(), "Sample ID|Age\nA|1.5\nB|2.5\n".getBytes("UTF-8"));
        assertEquals(2.5, new JDataFrame(pipe.getPath(), "|").getDatum(1, 0), 0);
        final File labels = File.createTempFile("jdf", ".txt");
        // No header row: every row starts with a label and holds only numbers, so the labels
        // become row names and the top row is kept as data.
        Files.write(labels.toPath(), "A\t1\t2\nB\t3\t4\nC\t5\t6\n".getBytes("UTF-8"));
        final JDataFrame frame = new JDataFrame(labels.getPath(), "\t");
        assertEquals(Arrays.asList("A", "B", "C"), frame.getRowNames());
        // Row 2, column 0 is the 5 from row C.
        assertEquals(5, frame.getDatum(2, 0), 0);
    }

    @Test
    public void trailingNoteColumnsAndMetadataMovesKeepNamesWithTheirValues() throws Exception {
        final JDataFrame frame = new JDataFrame(1, 1);
        frame.appendNotesColumn("N1");
        frame.appendNotesColumn("N2");
        frame.setNote("first", 0, 1);
        // Only N2 is dropped; N1 and the note in it keep column 1.
        frame.removeNotesColumns(1);
        assertEquals("N1", frame.getColumnNames().get(1));
        assertEquals("first", frame.getNote(0, 1));
        frame.putMetadatum("a", "1");
        frame.putMetadatum("b", "2");
        frame.putMetadatum("c", "3");
        // Putting an existing key at index 0 moves c to the front with its new value, and a and b
        // keep their values in order.
        frame.putMetadatumAt(0, "c", "1");
        assertEquals(Arrays.asList("c", "a", "b"), frame.getMetadataPropertyList());
        assertEquals(Arrays.asList("1", "1", "2"), Arrays.asList(frame.getMetadatum("c"), frame.getMetadatum("a"), frame.getMetadatum("b")));
    }
}
