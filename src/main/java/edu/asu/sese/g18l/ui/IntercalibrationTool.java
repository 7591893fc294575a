package edu.asu.sese.g18l.ui;
import edu.asu.sese.g18l.bin.ChangeLog;
import edu.asu.sese.g18l.bin.IntercalibrationJDFTableModel;
import edu.asu.sese.g18l.bin.IntercalibrationResults;
import edu.asu.sese.g18l.bin.JDFLibrary;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.Preferences;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.table.JTableHeader;

public class IntercalibrationTool extends JDialog implements ActionListener
{
    static final int CANCEL_OPTION = 0;
    static final int OK_OPTION = 1;

    private final Clipboard clipboard;

    /**
     * Starts as CANCEL_OPTION, so the dialog reads as cancelled until something sets OK_OPTION.
     */
    private int action = CANCEL_OPTION;

    private final Preferences prefs;
    private final JDFLibrary lib;

    private ChangeLog.IntercalibrationLog icLog;
    private IntercalibrationResults icResults = null;
    private Map<String,Object> icSecLog;

    private boolean columnEditingEnabled = true;
    private final boolean enableLibraries = true;

    private IntercalibrationJDFTableModel secStndsTableModel;
    private JTable secStndsTable;
    private JTableHeader tableHeader;

    /**
     * -1 lies outside any valid column index.
     */
    private int activeColumn = -1;

    private String sampCustomName = "Unknown";
    private String primeCustomName = "Unknown";
    private String secondCustomName = "Unknown";
    private double primeAgeStash[] = new double[2];
    private double primeKappaStash[] = new double[2];

    private Vector<Map<String,Object>> secStndStash = new Vector<>();

    private JPopupMenu colNamePopup;
    private JScrollPane resultsScroll;
    private JTextField colNameEd;

    private DefaultComboBoxModel sampModel, sampRefModel, kdcRefModel, primeAgeModel, primeAgeRefModel,
            primeKappaModel, primeKappaRefModel, secondModel, secondRefModel;

    private JComboBox sampSelect, sampRefSelect, kdcRefSelect, primeSelect, primeRefSelect, secondSelect, secondRefSelect;

    private JCheckBox kdcUseCalced, sampUseLastSecondary, primeKappaSource, primeAgeSource,
            meanFVal, propExtUncerts, mswdExpand;

    private JTextField sampNameEd, sampDateEd, sampDateUncEd, sampFEd, sampFUncEd, larEd, larUEd, lbEd, lbUEd, lEd, lUEd,
            primeNameEd, primeDateEd, primeDateUncEd, primeKappaEd, primeKappaUncEd, primeFEd, primeFUncEd,
            secondNameEd, secondDateEd, secondDateUncEd, secondFEd, secondFUncEd, mcSynthPopSize;

    private boolean pDateEdited = false, pKappaEdited = false;

    private JTextPane results;

    private JButton kdcModified, kdcWarn, sampModified, primeAgeModified, primeKappaModified, secondModified,
            secondAppend, secondInsert, secondReplace, secondRemove, secondMoveUp, secondMoveDown,
            execValWarning, execUncWarning, save, export, close;

    private IntercalibrationExecuteButton execute;

    private JRadioButton primeAgeLib, primeKappaLib, arithmeticF, afUseStdev, afUseSDOM, weightedF, analyticalErrProp,
            monteCarloErrProp;

    private JToggleButton algPrimary40Ar40K, algPrimaryExpLTm1, algR4039, algRExpLTm1;

    private JLabel algMainEq, algR, primeLibLabel;

    public IntercalibrationTool(Frame frame, Preferences prefs, JDFLibrary lib)
    {
        // Application-modal, so while this dialog is shown it blocks input to every other window
        // of the application, not just the owner frame.
        super(frame, Dialog.ModalityType.APPLICATION_MODAL);

        this.prefs = prefs;
        this.lib = lib;
        clipboard = this.getToolkit().getSystemClipboard();
        icLog = new ChangeLog.IntercalibrationLog();
        // Needs icLog to exist first. The cast assumes the "sStndList" entry is a
        // SecondaryStandardsLog, otherwise it throws ClassCastException. If the key is absent, get
        // returns null and the getDefaultMap call throws NullPointerException.
        icSecLog = ((ChangeLog.IntercalibrationLog.SecondaryStandardsLog) icLog.getMap().get("sStndList")).getDefaultMap();

        // Runs last, so prefs, lib, clipboard, icLog and icSecLog are already assigned when the UI
        // is built.
        initializeUI();
    }
}
