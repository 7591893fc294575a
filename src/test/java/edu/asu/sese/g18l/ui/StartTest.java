/*
 * Starts the application through ArAR.main from target/, the parent of the compiled classes, and
 * checks a first start and a later one. The first start runs with the preferences file, README,
 * Documentation and Library deleted and the preferences cleared. It must write the defaults file,
 * extract four documents and four library files, record the home directory and show an
 * instructions dialog. A setting changed while running must be written back on closing, so a
 * second start after clearing the preferences gets it from the file and shows no owned window.
 */
package edu.asu.sese.g18l.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.asu.sese.g18l.ArAR;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The start from the install directory (target/, beside target/classes): the defaults file, the
 * extracted documents and libraries, the instructions, and settings kept across starts.
 */
public class StartTest {
    /**
     * Returns the first visible MainUI frame after one round-trip on the event thread, or null if
     * there is none.
     */
    static MainUI start() throws Exception {
        ArAR.main(new String[0]);
        SwingUtilities.invokeAndWait(() -> { });
        for (final Frame f : Frame.getFrames()) {
            if (f instanceof MainUI && f.isVisible()) {
                return (MainUI) f;
            }
        }
        return null;
    }

    /**
     * Children are deleted first, since File.delete does not remove a non-empty directory;
     * listFiles is null for a plain file.
     */
    static void deleteAll(final File f) {
        final File[] children = f.listFiles();
        if (children != null) {
            for (final File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }

    @Test
    public void firstStartWritesDefaultsAndExtractsAndLaterStartsKeepSettings() throws Exception {
        final File home = new File(ArAR.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        for (final String name : new String[] {"ArAR_Preferences.xml", "README.txt", "Documentation", "Library"}) {
            deleteAll(new File(home, name));
        }
        final Preferences prefs = Preferences.userNodeForPackage(ArAR.class);
        prefs.clear();

        final MainUI main = start();
        assertNotNull(main);
        assertEquals("ArAR v" + ArAR.getVersion(), main.getTitle());
        final String xml = new String(Files.readAllBytes(new File(home, "ArAR_Preferences.xml").toPath()));
        assertTrue(xml.contains("monte_carlo_synthetic_population_size") && xml.contains("\"8192\""));
        assertEquals(4, new File(home, "Documentation").list().length);
        assertEquals(4, new File(home, "Library").list().length);
        assertTrue(new File(home, "README.txt").isFile());
        assertEquals(home.getCanonicalPath(), prefs.get(ArAR.HDIR, null));

        boolean instructionsShown = false;
        for (final Window w : main.getOwnedWindows()) {
            instructionsShown |= w instanceof JDialog && w.isVisible();
        }
        assertTrue(instructionsShown);

        // A setting changed while running is written back on closing and imported next time.
        final String wdir = new File(home, "classes").getPath();
        prefs.put(ArAR.WDIR, wdir);
        prefs.putBoolean(ArAR.SHDS, false);
        SwingUtilities.invokeAndWait(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
        assertFalse(main.isDisplayable());
        // Clearing here means the second start can only get WDIR and MCSS from the written file.
        prefs.clear();

        final MainUI second = start();
        assertEquals(wdir, prefs.get(ArAR.WDIR, null));
        assertEquals(8192, prefs.getInt(ArAR.MCSS, 0));
        for (final Window w : second.getOwnedWindows()) {
            assertFalse(w.isVisible());
        }
        SwingUtilities.invokeAndWait(second::dispose);
    }
}
