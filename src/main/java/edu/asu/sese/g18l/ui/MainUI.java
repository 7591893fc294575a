package edu.asu.sese.g18l.ui;

import edu.asu.sese.g18l.ArAR;
import edu.asu.sese.g18l.bin.JDFLibrary;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * The main window of ArAR. Its state is kept in the ArAR preferences node, which is written back
 * to ArAR_Preferences.xml in the home directory when the window closes.
 */
public class MainUI extends JFrame implements ActionListener {
    private final Preferences prefs;
    private final JDFLibrary lib;

    private JMenuItem intercalibrationTool;
    private JMenuItem exit;

    private JDialog instructions;
    private JCheckBox showInstructions;
    private JButton closeInstructions;

    public MainUI() {
        super("ArAR v" + ArAR.getVersion());

        prefs = Preferences.userNodeForPackage(ArAR.class);

        // The libraries are the copies that ArAR.selfExtract placed in the home directory, so a
        // user's edits to them are what the program reads.
        final String libPath = prefs.get(ArAR.HDIR, System.getProperty("user.dir")) + "/Library/";
        lib = new JDFLibrary();
        lib.load(ArAR.KDC_LIB, libPath + "arLib_K_dc.txt");
        lib.load(ArAR.KIA_LIB, libPath + "arLib_K_ia.txt");
        lib.load(ArAR.MON_LIB, libPath + "arLib_M_ma.txt");
        lib.load(ArAR.MON_K_LIB, libPath + "arLib_M_Kappa.txt");

        initializeUI();
    }

    private void initializeUI() {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setBounds(40, 40, 1100, 760);

        final JMenuBar menuBar = new JMenuBar();
        final JMenu fileMenu = new JMenu("File");
        exit = new JMenuItem("Exit");
        exit.addActionListener(this);
        fileMenu.add(exit);
        menuBar.add(fileMenu);

        final JMenu toolsMenu = new JMenu("Tools");
        intercalibrationTool = new JMenuItem("Multiple Intercalibration Tool");
        intercalibrationTool.addActionListener(this);
        toolsMenu.add(intercalibrationTool);
        menuBar.add(toolsMenu);
        setJMenuBar(menuBar);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                close();
            }
        });
    }

    /**
     * Shows short instructions over the main window while show_help_dialog_at_startup is true;
     * unticking the box in them turns that preference off.
     */
    public void launchStartupInstructions() {
        if (!prefs.getBoolean(ArAR.SHDS, true)) {
            return;
        }

        instructions = new JDialog(this, "Getting Started - ArAR v" + ArAR.getVersion());
        final JLabel text = new JLabel("<html><body style='width:380px'>"
                + "<b>Recalculating ages</b><ol>"
                + "<li>Create a dataset with <b>New</b>, or <b>Import</b> a delimited text file.</li>"
                + "<li>Tick the rows to recalculate in the <b>Sel</b> column and choose the date and 1SD columns.</li>"
                + "<li>Choose K-Ar or Ar-Ar and the old and new constants in <b>Calculation Options</b>.</li>"
                + "<li><b>Preview</b> the change, then press <b>Execute</b>.</li>"
                + "<li><b>Export</b> the dataset, with its change log if wanted.</li></ol>"
                + "The Multiple Intercalibration Tool is in the <b>Tools</b> menu. The documents are in "
                + "the Documentation folder beside ArAR.jar.</body></html>");
        showInstructions = new JCheckBox("Show these instructions at startup", true);
        showInstructions.addActionListener(this);
        closeInstructions = new JButton("OK");
        closeInstructions.addActionListener(this);

        final JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(showInstructions, BorderLayout.WEST);
        bottom.add(closeInstructions, BorderLayout.EAST);
        final JPanel content = new JPanel(new BorderLayout(10, 10));
        content.add(text, BorderLayout.CENTER);
        content.add(bottom, BorderLayout.SOUTH);
        content.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        instructions.setContentPane(content);
        instructions.pack();
        instructions.setLocationRelativeTo(this);
        instructions.setVisible(true);
    }

    /**
     * Writes the preferences node to ArAR_Preferences.xml in the home directory, as ArAR.main does
     * on the first run, so settings changed while running are imported on the next start.
     */
    protected void savePreferences() {
        try (BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(prefs.get(ArAR.HDIR, System.getProperty("user.dir")) + "/ArAR_Preferences.xml"))) {
            prefs.flush();
            prefs.exportNode(bos);
        }
        catch (final IOException ioe) {
            System.err.println("IOException: " + ioe.getMessage());
        }
        catch (final BackingStoreException bse) {
            System.err.println("BackingStoreException: " + bse.getMessage());
        }
    }

    protected void close() {
        savePreferences();
        dispose();
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        if (evt.getSource() == intercalibrationTool) {
            new IntercalibrationTool(this, prefs, lib).syncAndReveal();
        }
        else if (evt.getSource() == exit) {
            close();
        }
        else if (evt.getSource() == showInstructions) {
            prefs.putBoolean(ArAR.SHDS, showInstructions.isSelected());
        }
        else if (evt.getSource() == closeInstructions) {
            instructions.dispose();
        }
    }
}
