package edu.asu.sese.g18l.ui;

import edu.asu.sese.g18l.ArAR;
import edu.asu.sese.g18l.bin.ChangeLog;
import edu.asu.sese.g18l.bin.IntercalibrationJDFTableModel;
import edu.asu.sese.g18l.bin.IntercalibrationResults;
import edu.asu.sese.g18l.bin.JDFLibrary;
import edu.asu.sese.g18l.calc.AEP;
import edu.asu.sese.g18l.calc.IntercalibrationExecutor;
import edu.asu.sese.g18l.calc.Observation;
import edu.asu.sese.g18l.data.JDataFrame;
import edu.asu.sese.g18l.util.Round;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.prefs.Preferences;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;

/**
 * The intercalibration tool for multiple intercalibration of a 40Ar/39Ar age with respect to 1 or
 * more monitors and calculated intercalibrated 40Ar/39Ar ages
 */
public class IntercalibrationTool extends JDialog implements ActionListener
{
    /**
     * Result codes for the dialog; the action field below starts out as CANCEL_OPTION.
     */
    static final int CANCEL_OPTION = 0;
    static final int OK_OPTION = 1;

    private final Clipboard clipboard;

    private int action = CANCEL_OPTION;

    /**
     * Preferences read by syncControls for the default choices, and by the handlers for the
     * default relative decay-constant uncertainty and for the export directory.
     */
    private final Preferences prefs;
    /**
     * Library of data frames, looked up under the keys "Kdc" (decay-constant sets), "Mon" (monitor
     * ages) and "MonKappa" (monitor 40Ar/40K values).
     */
    private final JDFLibrary lib;

    /**
     * Shared record of every choice and value. Handlers write into its map under short keys such
     * as "lar", "pt", "uName" or "algRForm", and the log is handed to both the execute button and
     * the executor. A number shown in a field therefore only counts once a handler has put it
     * here, which for text fields happens when Enter is pressed.
     */
    private ChangeLog.IntercalibrationLog icLog;
    /**
     * Stays null until the first run completes. fillResultsTextPane uses that null to enable
     * Export and Save exactly once, and the Export handler does nothing while it is still null.
     */
    private IntercalibrationResults icResults = null;
    /**
     * Staging map for the secondary standard being edited. The secondary selectors and fields
     * write into it, and Append, Insert and Replace pass it to the log; editing it alone never
     * changes the list or the table.
     */
    private Map<String,Object> icSecLog;

    /**
     * Gate checked by editColumnNameAt before it opens the header editor.
     */
    private boolean columnEditingEnabled = true;
    private final boolean enableLibraries = true;

    /**
     * Model of the secondary standards table. Its rows are kept in the same order as the log's
     * secondary list, with the name in column 0 and the value and uncertainty for the current form
     * of R in columns 1 and 2.
     */
    private IntercalibrationJDFTableModel secStndsTableModel;
    private JTable secStndsTable;
    private JTableHeader tableHeader;

    /**
     * Column index last resolved by editColumnNameAt, or -1 when the click fell outside every
     * column.
     */
    private int activeColumn = -1;

    /**
     * Names typed while Custom is chosen. The enabled-status updates put them back into the name
     * fields when the selector returns to Custom or when the F form disables the selector, so a
     * typed name survives a library detour.
     */
    private String sampCustomName = "Unknown";
    private String primeCustomName = "Unknown";
    private String secondCustomName = "Unknown";
    /**
     * Primary age and 40Ar/40K value, each as [value, uncertainty], held outside the log so
     * updatePrimarySelectModel can restore them into it when the primary selector switches between
     * the age and the 40Ar/40K libraries.
     */
    private double primeAgeStash[] = new double[2];
    private double primeKappaStash[] = new double[2];

    /**
     * Secondary standard list held for the other form of R. updateSecondaryControlsEnabledStatuses
     * passes it to the log, keeps what the log returns as the new stash, and refills the table.
     */
    private Vector<Map<String,Object>> secStndStash = new Vector<>();

    private JPopupMenu colNamePopup;
    private JScrollPane resultsScroll;
    /**
     * Inline editor for selected header cell
     */
    private JTextField colNameEd;

    /**
     * Combo models rebuilt by syncControls. Each keeps a head entry at index 0, "Custom" or
     * "Select Reference" until a real entry is chosen and "Clear" afterwards, which is why
     * handlers test getSelectedIndex() > 0 to mean a library choice.
     */
    private DefaultComboBoxModel sampModel, sampRefModel, kdcRefModel, primeAgeModel, primeAgeRefModel,
            primeKappaModel, primeKappaRefModel, secondModel, secondRefModel;

    private JComboBox sampSelect, sampRefSelect, kdcRefSelect, primeSelect, primeRefSelect, secondSelect, secondRefSelect;

    private JCheckBox kdcUseCalced, sampUseLastSecondary, primeKappaSource, primeAgeSource,
            meanFVal, propExtUncerts, mswdExpand;

    private JTextField sampNameEd, sampDateEd, sampDateUncEd, sampFEd, sampFUncEd, larEd, larUEd, lbEd, lbUEd, lEd, lUEd,
            primeNameEd, primeDateEd, primeDateUncEd, primeKappaEd, primeKappaUncEd, primeFEd, primeFUncEd,
            secondNameEd, secondDateEd, secondDateUncEd, secondFEd, secondFUncEd, mcSynthPopSize;

    /**
     * Set when the user types a primary age or 40Ar/40K value. fillPrimaryValues uses them to keep
     * a typed value from being overwritten by the derived one and to decide when a library value
     * counts as modified; choosing a new primary mineral or reference clears them.
     */
    private boolean pDateEdited = false, pKappaEdited = false;

    private JTextPane results;

    private JButton kdcModified, kdcWarn, sampModified, primeAgeModified, primeKappaModified, secondModified,
            secondAppend, secondInsert, secondReplace, secondRemove, secondMoveUp, secondMoveDown,
            execValWarning, execUncWarning, save, export, close;

    /**
     * Execute button built with the log and the two warning buttons; its
     * canExecuteIntercalibration answer decides whether it is enabled.
     */
    private IntercalibrationExecuteButton execute;

    private JRadioButton primeAgeLib, primeKappaLib, arithmeticF, afUseStdev, afUseSDOM, weightedF, analyticalErrProp,
            monteCarloErrProp;

    private JToggleButton algPrimary40Ar40K, algPrimaryExpLTm1, algR4039, algRExpLTm1;

    private JLabel algMainEq, algR, primeLibLabel;

    public IntercalibrationTool(Frame frame, Preferences prefs, JDFLibrary lib)
    {
        // Application-modal: while shown, the dialog blocks input to the application's other
        // windows.
        super(frame, Dialog.ModalityType.APPLICATION_MODAL);

        this.prefs = prefs;
        this.lib = lib;
        clipboard = this.getToolkit().getSystemClipboard();
        icLog = new ChangeLog.IntercalibrationLog();
        // The staging map for a new secondary standard is the default map of the log's "sStndList"
        // entry, so this cast requires that entry to hold a SecondaryStandardsLog.
        icSecLog = ((ChangeLog.IntercalibrationLog.SecondaryStandardsLog) icLog.getMap().get("sStndList")).getDefaultMap();

        // Runs last because it hands icLog to the execute button and so needs the log created
        // above.
        initializeUI();
    }


  /**
   * Cut content into the system clipboard
   */
  public class CutContentAction extends AbstractAction {

    /**
     * Constructor for the action to cut-to-clipboard
     *
     * @param text	Name of the action
     * @param icon	Icon of the action
     * @param toolObj	The intercalibration tool the action works on
     */
    public CutContentAction(final String text, final Icon icon, final IntercalibrationTool toolObj) {
      super(text, icon);
      // The tool is stored in the action's key/value table under "parent" so actionPerformed can
      // reach the window whose focus owner it acts on.
      this.putValue("parent", toolObj);
    }

    @Override
    public void actionPerformed(final ActionEvent ev) {
      // Only a focused text component is cut from; with any other focus owner, or none, the key
      // press does nothing.
      if (((IntercalibrationTool)getValue("parent")).getFocusOwner() instanceof JTextComponent) {
        ((JTextComponent)((IntercalibrationTool)getValue("parent")).getFocusOwner()).cut();
      }
    }
  }


  /**
   * Copy selected content to the system clipboard
   */
  public class CopyContentAction extends AbstractAction {

    /**
     * Constructor for the action to copy-to-clipboard
     *
     * @param text	Name of the action
     * @param icon	Icon of the action
     * @param toolObj	The intercalibration tool the action works on
     */
    public CopyContentAction(final String text, final Icon icon, final IntercalibrationTool toolObj) {
      super(text, icon);
      // Keeps the tool under "parent", as the cut action does.
      this.putValue("parent", toolObj);
    }

    @Override
    public void actionPerformed(final ActionEvent ev) {
      // Copies the selection of the focused text component through its own copy(), leaving every
      // other kind of focus owner alone.
      if (((IntercalibrationTool)getValue("parent")).getFocusOwner() instanceof JTextComponent) {
        ((JTextComponent)((IntercalibrationTool)getValue("parent")).getFocusOwner()).copy();
      }
    }
  }


  /**
   * Paste clipboard content at selected position
   */
  public class PasteContentAction extends AbstractAction {

    /**
     * Constructor for the action to paste-from-clipboard
     *
     * @param text	Name of the action
     * @param icon	Icon of the action
     * @param toolObj	The intercalibration tool the action works on
     */
    public PasteContentAction(final String text, final Icon icon, final IntercalibrationTool toolObj) {
      super(text, icon);
      this.putValue("parent", toolObj);
    }

    @Override
    public void actionPerformed(final ActionEvent ev) {
      // Pastes into the focused text component at its caret, replacing any selection; other focus
      // owners ignore the key press.
      if (((IntercalibrationTool)getValue("parent")).getFocusOwner() instanceof JTextComponent) {
        ((JTextComponent)((IntercalibrationTool)getValue("parent")).getFocusOwner()).paste();
      }
    }
  }


  /**
   * Builds every panel, control and key binding once and leaves the data empty: combo boxes have
   * no entries yet and text fields show "0.0" until syncControls fills them. Every control reports
   * to this dialog's actionPerformed, so a new control needs both addActionListener(this) and a
   * matching branch there.
   */
  public void initializeUI() {
    final Rectangle bounds = getParent().getBounds();
    // Inset from the parent: a parent at (100, 50) sized 1200×800 gives the dialog (120, 50) sized
    // 1160×800, 20 px in from each side and the same height.
    bounds.setRect(bounds.x + 20, bounds.y, bounds.width - 40, bounds.height);
    setMinimumSize(new Dimension(680, 510));
    setBounds(bounds);
    setTitle("Multiple Intercalibration Tool - ArAR v" + ArAR.getVersion());
    // Closing the window only hides it, so the same instance can be revealed again; the Close
    // button disposes it instead.
    setDefaultCloseOperation(HIDE_ON_CLOSE);

    final Color panelBackground = UIManager.getLookAndFeelDefaults().getColor("Panel.background");
    final int hGap = 5;
    final int vGap = 5;
    final JPanel primaryPanel = new JPanel();
    primaryPanel.setOpaque(true); // Use background color (based on the flavor) for display
    primaryPanel.setBackground(panelBackground); // Set the background color
    primaryPanel.setBorder(BorderFactory.createEmptyBorder(vGap, hGap, vGap, hGap));
    primaryPanel.setLayout(new BoxLayout(primaryPanel, BoxLayout.Y_AXIS));

    // The platform's menu shortcut modifier, Control on most systems and Command on macOS, so Cut,
    // Copy and Paste use the usual keys.
    final int platformKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    final AbstractAction cutAction = new CutContentAction("Cut Content", null, this);
    // WHEN_IN_FOCUSED_WINDOW fires the binding whichever component in the dialog has focus. The
    // string "cut" links this input-map entry to the action-map entry below, so the two strings
    // must match.
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
      (KeyStroke.getKeyStroke(KeyEvent.VK_X, platformKeyMask), "cut");
    getRootPane().getActionMap().put("cut", cutAction);

    final AbstractAction copyAction = new CopyContentAction("Copy Content", null, this);
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
      (KeyStroke.getKeyStroke(KeyEvent.VK_C, platformKeyMask), "copy");
    getRootPane().getActionMap().put("copy", copyAction);

    final AbstractAction pasteAction = new PasteContentAction("Paste Content", null, this);
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
      (KeyStroke.getKeyStroke(KeyEvent.VK_V, platformKeyMask), "paste");
    getRootPane().getActionMap().put("paste", pasteAction);

    // Holds all form sections in a vertical stack; it is placed in a scroll pane near the end so
    // the whole form scrolls when the dialog is small.
    final ScrollableJPanel uiElements = new ScrollableJPanel();
    uiElements.setOpaque(true); // Use background color (based on the flavor) for display
    uiElements.setBackground(panelBackground); // Set the background color
    uiElements.setLayout(new BoxLayout(uiElements, BoxLayout.Y_AXIS));

    // Create algorithm selection panel
    final JPanel algSelPan = new JPanel();
    algSelPan.setOpaque(true); // Use background color (based on the flavor) for display
    algSelPan.setBackground(panelBackground); // Set the background color
    // Titled etched border with a small right inset, the same recipe used for every section panel
    // below.
    algSelPan.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder
      (BorderFactory.createEmptyBorder(0, 0, 0, hGap - 3),
      BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)), "Algorithm Selection"));

    final JLabel pmTextLabel = new JLabel("Primary Monitor:", SwingConstants.LEFT);
    // Icons are loaded through the class loader from the "aux" resource folder, so the images must
    // be on the class path.
    ImageIcon imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/40Ar40K.png"));
    Image img = imgIcon.getImage();
    // A width of -1 tells getScaledInstance to keep the aspect ratio, so only the height, 18 px
    // here, is fixed.
    Image newImg = img.getScaledInstance(-1, 18, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    // Starts selected, so the 40Ar/40K primary algorithm is the default until syncControls applies
    // the saved preference.
    this.algPrimary40Ar40K = new JToggleButton("", imgIcon, true);
    this.algPrimary40Ar40K.setToolTipText("<html>The inverse branching ratio &lambda;/&lambda;" +
      "<sub>40Ar</sub> and the 40Ar*/40K ratio<br>of the primary monitor will be used during " +
      "intercalibration</html>");
    this.algPrimary40Ar40K.addActionListener(this);
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/ExpLTm1.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 18, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    this.algPrimaryExpLTm1 = new JToggleButton("", imgIcon, false);
    this.algPrimaryExpLTm1.setToolTipText("<html>The value of (exp[&lambda;t] " +
      "- 1) for the primary monitor will be used during intercalibration</html>");
    this.algPrimaryExpLTm1.addActionListener(this);
    // The group lets only one of the two primary toggles be on at a time; the update methods
    // branch on algPrimary40Ar40K.isSelected() and treat the other toggle as its complement.
    final ButtonGroup algPrimaryGrp = new ButtonGroup();
    algPrimaryGrp.add(this.algPrimary40Ar40K);
    algPrimaryGrp.add(this.algPrimaryExpLTm1);

    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/Renne1998_Eq1.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 36, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    // Shows the equation for the chosen primary algorithm; actionPerformed swaps its icon when the
    // primary toggle is clicked.
    this.algMainEq = new JLabel(imgIcon, SwingConstants.CENTER);

    final JLabel formOfRLabel = new JLabel("Form of R:", SwingConstants.LEFT);
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/F.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 18, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    this.algR4039 = new JToggleButton("", imgIcon, true);
    this.algR4039.setToolTipText("<html>R<sub>i</sub><sup>i+1</sup> values will be calculated " +
      "using 40Ar*/39ArK ratios</html>");
    this.algR4039.addActionListener(this);
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/ExpLTm1.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 18, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    this.algRExpLTm1 = new JToggleButton("", imgIcon, false);
    this.algRExpLTm1.setToolTipText("<html>R<sub>i</sub><sup>i+1</sup> values will be calculated " +
      "using (exp[&lambda;t] - 1) values</html>");
    this.algRExpLTm1.addActionListener(this);
    // Exclusive pair for the form of R; algR4039.isSelected() is tested throughout to branch
    // between the F form and the exp(λt)−1 form.
    final ButtonGroup algRFormGrp = new ButtonGroup();
    algRFormGrp.add(this.algR4039);
    algRFormGrp.add(this.algRExpLTm1);

    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/R_4039_Form.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 36, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    // Shows the formula for the chosen form of R; actionPerformed swaps it when the form changes.
    this.algR = new JLabel(imgIcon, SwingConstants.CENTER);

    // GroupLayout needs every component placed in both the horizontal and the vertical group; here
    // each row of label plus toggles sits above its equation image.
    final GroupLayout algSelPanLayout = new GroupLayout(algSelPan);
    algSelPan.setLayout(algSelPanLayout);
    algSelPanLayout.setAutoCreateGaps(true);
    algSelPanLayout.setAutoCreateContainerGaps(true);
    algSelPanLayout.setHorizontalGroup(algSelPanLayout.createParallelGroup
      (GroupLayout.Alignment.LEADING).addGroup(algSelPanLayout.createSequentialGroup()
      .addComponent(pmTextLabel).addComponent(this.algPrimary40Ar40K)
      .addComponent(this.algPrimaryExpLTm1))
      .addComponent(this.algMainEq).addGroup(algSelPanLayout.createSequentialGroup()
      .addComponent(formOfRLabel).addComponent(this.algR4039)
      .addComponent(this.algRExpLTm1)).addComponent(this.algR));
    algSelPanLayout.setVerticalGroup(algSelPanLayout.createSequentialGroup()
      .addGroup(algSelPanLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
      .addComponent(pmTextLabel).addComponent(this.algPrimary40Ar40K)
      .addComponent(this.algPrimaryExpLTm1)).addComponent(this.algMainEq)
      .addGroup(algSelPanLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
      .addComponent(formOfRLabel).addComponent(this.algR4039)
      .addComponent(this.algRExpLTm1)).addComponent(this.algR));

    // Shared bounds for the value and uncertainty fields: they may shrink to 80 px and grow to 320
    // px wide, always 28 px high.
    final Dimension textBoxMinDim = new Dimension(80, 28);
    final Dimension textBoxMaxDim = new Dimension(320, 28);
    final JPanel kdcSelPan = new JPanel();
    kdcSelPan.setOpaque(true); // Use background color (based on the flavor) for display
    kdcSelPan.setBackground(panelBackground); // Set the background color
    kdcSelPan.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder
      (BorderFactory.createEmptyBorder(0, 0, 0, hGap - 3),
      BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)), "K Decay Constants"));
    // Lists "Custom", or "Clear", followed by the library's decay-constant sets once syncControls
    // installs kdcRefModel; each choice runs fillDecayConstants.
    this.kdcRefSelect = new JComboBox();
    this.kdcRefSelect.setToolTipText("Select 40K decay constants from ArAR library");
    this.kdcRefSelect.addActionListener(this);
    this.kdcRefSelect.setMaximumSize(new Dimension(600, 28));
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/EditedIcon.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    // Hidden until the user edits a library-filled decay constant; clicking it explains the edit
    // in a warning dialog.
    this.kdcModified = new JButton(imgIcon);
    this.kdcModified.setVisible(false);
    this.kdcModified.addActionListener(this);
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/WarningIcon.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    // Shown by fillDecayConstants when the chosen library set lacks positive uncertainties;
    // clicking it says how the missing ones were filled.
    this.kdcWarn = new JButton(imgIcon);
    this.kdcWarn.setVisible(false);
    this.kdcWarn.addActionListener(this);

    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/Lar.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 16, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    // The label text is only a colon; the image supplies the symbol.
    final JLabel larLabel = new JLabel(":", imgIcon, SwingConstants.RIGHT);
    larLabel.setToolTipText("40K partial decay constant accounting for production of 40Ar");
    // Pressing Enter here fires actionPerformed, which parses the text into the log as "lar"; text
    // is logged only on Enter, not when focus leaves the field.
    this.larEd = new JTextField("0.0");
    this.larEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.larEd.setMinimumSize(textBoxMinDim);
    this.larEd.setMaximumSize(textBoxMaxDim);
    this.larEd.addActionListener(this);
    // Plus-minus sign placed between a value and its uncertainty, used the same way for every
    // value pair below.
    final JLabel larUncLabel = new JLabel("\u00B1");
    larUncLabel.setSize(20, 24);
    this.larUEd = new JTextField("0.0");
    this.larUEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.larUEd.setMinimumSize(textBoxMinDim);
    this.larUEd.setMaximumSize(textBoxMaxDim);
    this.larUEd.addActionListener(this);
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/Lb.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 17, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    final JLabel lbLabel = new JLabel(":", imgIcon, SwingConstants.RIGHT);
    lbLabel.setToolTipText("40K partial decay constant accounting for production of 40Ca");
    this.lbEd = new JTextField("0.0");
    this.lbEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.lbEd.setMinimumSize(textBoxMinDim);
    this.lbEd.setMaximumSize(textBoxMaxDim);
    this.lbEd.addActionListener(this);
    final JLabel lbUncLabel = new JLabel("\u00B1");
    lbUncLabel.setSize(20, 24);
    this.lbUEd = new JTextField("0.0");
    this.lbUEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.lbUEd.setMinimumSize(textBoxMinDim);
    this.lbUEd.setMaximumSize(textBoxMaxDim);
    this.lbUEd.addActionListener(this);
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/L.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 14, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    final JLabel lLabel = new JLabel(":", imgIcon, SwingConstants.RIGHT);
    lLabel.setToolTipText("40K total decay constant. " +
      "This is required for sample intercalibration.");
    // Total decay constant; editable only while Use Calculated Values is unticked, otherwise
    // filled with λar + λb.
    this.lEd = new JTextField("0.0");
    this.lEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.lEd.setMinimumSize(textBoxMinDim);
    this.lEd.setMaximumSize(textBoxMaxDim);
    this.lEd.addActionListener(this);
    final JLabel lUncLabel = new JLabel("\u00B1");
    lUncLabel.setSize(20, 24);
    this.lUEd = new JTextField("0.0");
    this.lUEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.lUEd.setMinimumSize(textBoxMinDim);
    this.lUEd.setMaximumSize(textBoxMaxDim);
    this.lUEd.addActionListener(this);
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/Kdc_Units.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 14, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    // Three labels share one units icon because a component can appear in a layout only once.
    final JLabel kdcUnitsLabel = new JLabel(" ", imgIcon, SwingConstants.LEFT);
    final JLabel kdcUnitsLabel2 = new JLabel(" ", imgIcon, SwingConstants.LEFT);
    final JLabel kdcUnitsLabel3 = new JLabel(" ", imgIcon, SwingConstants.LEFT);
    this.kdcUseCalced = new JCheckBox("Use Calculated Values");
    // Evaluated once here, while the box is still unticked, so the tooltip set is the one that
    // asks the user to check it.
    if (this.kdcUseCalced.isSelected()) {
      this.kdcUseCalced.setToolTipText("Uncheck to set the 40K total "
        + "decay constant manually");
    }
    else {
      this.kdcUseCalced.setToolTipText("Check to set the 40K total "
        + "decay constant automatically");
    }
    this.kdcUseCalced.addActionListener(this);
    // The total-constant fields start enabled to match the unticked box; fillDecayConstants and
    // the checkbox handler change this later.
    this.lEd.setEnabled(!this.kdcUseCalced.isSelected());
    this.lUEd.setEnabled(!this.kdcUseCalced.isSelected());

    final GroupLayout kdcSelPanLayout = new GroupLayout(kdcSelPan);
    kdcSelPan.setLayout(kdcSelPanLayout);
    kdcSelPanLayout.setAutoCreateGaps(true);
    kdcSelPanLayout.setAutoCreateContainerGaps(true);
    // Horizontal layout: the reference row, then columns for symbol labels, values, ± signs,
    // uncertainties and unit icons, with the checkbox beneath the values.
    kdcSelPanLayout.setHorizontalGroup(kdcSelPanLayout.createParallelGroup
      (GroupLayout.Alignment.LEADING).addGroup(kdcSelPanLayout.createSequentialGroup()
      .addComponent(this.kdcRefSelect).addComponent(this.kdcModified).addComponent(this.kdcWarn))
      .addGroup(kdcSelPanLayout.createSequentialGroup() // The 40K sets
      .addGroup(kdcSelPanLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
      .addComponent(larLabel).addComponent(lbLabel).addComponent(lLabel))
      .addGroup(kdcSelPanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(kdcSelPanLayout.createSequentialGroup()
      .addGroup(kdcSelPanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(this.larEd).addComponent(this.lbEd).addComponent(this.lEd))
      .addGroup(kdcSelPanLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
      .addComponent(larUncLabel).addComponent(lbUncLabel).addComponent(lUncLabel))
      .addGroup(kdcSelPanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(this.larUEd).addComponent(this.lbUEd).addComponent(this.lUEd))
      .addGroup(kdcSelPanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(kdcUnitsLabel).addComponent(kdcUnitsLabel2)
      .addComponent(kdcUnitsLabel3))).addComponent(this.kdcUseCalced)))); // end of 40K sets
    // Vertical layout: one baseline-aligned row per constant, so each symbol, value, ± and
    // uncertainty line up across.
    kdcSelPanLayout.setVerticalGroup(kdcSelPanLayout.createSequentialGroup()
      .addGroup(kdcSelPanLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(this.kdcRefSelect).addComponent(this.kdcModified).addComponent(this.kdcWarn))
      .addGroup(kdcSelPanLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(larLabel).addComponent(this.larEd)
      .addComponent(larUncLabel).addComponent(this.larUEd).addComponent(kdcUnitsLabel))
      .addGroup(kdcSelPanLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(lbLabel).addComponent(this.lbEd)
      .addComponent(lbUncLabel).addComponent(this.lbUEd).addComponent(kdcUnitsLabel2))
      .addGroup(kdcSelPanLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(lLabel).addComponent(this.lEd)
      .addComponent(lUncLabel).addComponent(this.lUEd).addComponent(kdcUnitsLabel3))
      .addComponent(this.kdcUseCalced)); // end of vert definition

    // Sample KGrp setup
    final JPanel sampSelPan = new JPanel();
    sampSelPan.setOpaque(true); // Use background color (based on the flavor) for display
    sampSelPan.setBackground(panelBackground); // Set the background color
    sampSelPan.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder
      (BorderFactory.createEmptyBorder(0, 0, 0, hGap - 3),
      BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)), "Sample/Unknown"));
    final JPanel sampSelPanSub = new JPanel();
    // When ticked, the unknown is taken from the last standard in the secondary list and every
    // unknown control is disabled.
    this.sampUseLastSecondary = new JCheckBox("Use last secondary standard as unknown");
    this.sampUseLastSecondary.setToolTipText("<html>The last standard added to the "
      + "secondary standards list<br>will be used as the unknown to intercalibrate<html>");
    this.sampUseLastSecondary.addActionListener(this);
    final JLabel sampSelLabel = new JLabel("Sample:", SwingConstants.RIGHT);
    // Library monitor minerals for the unknown; in the exp(λt)−1 form a choice fills the reference
    // list, while in the F form the selector is disabled.
    this.sampSelect = new JComboBox();
    this.sampSelect.setToolTipText("Select monitor mineral from the ArAR "
      + "library as the sample to intercalibrate");
    this.sampSelect.addActionListener(this);
    this.sampRefSelect = new JComboBox();
    this.sampRefSelect.setToolTipText("Select data for the specified monitor from the ArAR library");
    this.sampRefSelect.addActionListener(this);
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/EditedIcon.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    // Shown once a library age for the unknown is edited by hand; clicking it shows a warning
    // naming the reference.
    this.sampModified = new JButton(imgIcon);
    this.sampModified.setVisible(false);
    this.sampModified.addActionListener(this);

    final JLabel sampNameLabel = new JLabel("Name:", SwingConstants.RIGHT);
    // Name used for a Custom unknown; Enter saves it as sampCustomName and in the log as "uName".
    this.sampNameEd = new JTextField("Unknown");
    this.sampNameEd.setHorizontalAlignment(SwingConstants.LEFT);
    this.sampNameEd.addActionListener(this);

    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/t_unk.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    final JLabel sampAgeLabel = new JLabel(":", imgIcon, SwingConstants.RIGHT);
    // Unknown's age in Ma, used in the exp(λt)−1 form.
    this.sampDateEd = new JTextField("0.0");
    this.sampDateEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.sampDateEd.setMinimumSize(textBoxMinDim);
    this.sampDateEd.setMaximumSize(textBoxMaxDim);
    this.sampDateEd.addActionListener(this);
    final JLabel sampAgeUncLabel = new JLabel("\u00B1");
    sampAgeUncLabel.setSize(20, 24);
    this.sampDateUncEd = new JTextField("0.0");
    this.sampDateUncEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.sampDateUncEd.setMinimumSize(textBoxMinDim);
    this.sampDateUncEd.setMaximumSize(textBoxMaxDim);
    this.sampDateUncEd.addActionListener(this);
    final JLabel sampAgeUnitsLabel = new JLabel("Ma");

    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/F.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 17, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    final JLabel sampFAgeLabel = new JLabel(":", imgIcon, SwingConstants.RIGHT);
    this.sampFEd = new JTextField("0.0");
    this.sampFEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.sampFEd.setMinimumSize(textBoxMinDim);
    this.sampFEd.setMaximumSize(textBoxMaxDim);
    this.sampFEd.addActionListener(this);
    final JLabel sampFAgeUncLabel = new JLabel("\u00B1");
    sampFAgeUncLabel.setSize(20, 24);
    this.sampFUncEd = new JTextField("0.0");
    this.sampFUncEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.sampFUncEd.setMinimumSize(textBoxMinDim);
    this.sampFUncEd.setMaximumSize(textBoxMaxDim);
    this.sampFUncEd.addActionListener(this);

    // Sample set layout
    final GroupLayout sampSelPanSubLayout = new GroupLayout(sampSelPanSub);
    sampSelPanSub.setLayout(sampSelPanSubLayout);
    sampSelPanSubLayout.setAutoCreateGaps(true);
    sampSelPanSubLayout.setAutoCreateContainerGaps(true);
    sampSelPanSubLayout.setHorizontalGroup(sampSelPanSubLayout.createSequentialGroup()
      .addGroup(sampSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(this.sampUseLastSecondary)
      .addGroup(sampSelPanSubLayout.createSequentialGroup()
      .addGroup(sampSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
      .addComponent(sampSelLabel).addComponent(sampNameLabel)
      .addComponent(sampAgeLabel).addComponent(sampFAgeLabel))
      .addGroup(sampSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(sampSelPanSubLayout.createSequentialGroup().addComponent(this.sampSelect)
      .addComponent(this.sampRefSelect).addComponent(this.sampModified))
      .addComponent(this.sampNameEd)
      .addGroup(sampSelPanSubLayout.createSequentialGroup()
      .addGroup(sampSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(this.sampDateEd).addComponent(this.sampFEd))
      .addGroup(sampSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
      .addComponent(sampAgeUncLabel).addComponent(sampFAgeUncLabel))
      .addGroup(sampSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(sampSelPanSubLayout.createSequentialGroup().addComponent(this.sampDateUncEd)
      .addComponent(sampAgeUnitsLabel)).addComponent(this.sampFUncEd)))))));
    sampSelPanSubLayout.setVerticalGroup(sampSelPanSubLayout.createSequentialGroup()
      .addComponent(this.sampUseLastSecondary)
      .addGroup(sampSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(sampSelLabel).addComponent(this.sampSelect)
      .addComponent(this.sampRefSelect).addComponent(this.sampModified))
      .addGroup(sampSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(sampNameLabel).addComponent(this.sampNameEd))
      .addGroup(sampSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(sampAgeLabel).addComponent(this.sampDateEd).addComponent(sampAgeUncLabel)
      .addComponent(this.sampDateUncEd).addComponent(sampAgeUnitsLabel))
      .addGroup(sampSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(sampFAgeLabel).addComponent(this.sampFEd)
      .addComponent(sampFAgeUncLabel).addComponent(this.sampFUncEd)));
    // The form sits at the top of its titled panel with glue below, so it keeps its natural height
    // when the neighbouring primary panel is taller.
    sampSelPan.setLayout(new BoxLayout(sampSelPan, BoxLayout.Y_AXIS));
    sampSelPan.add(sampSelPanSub);
    sampSelPan.add(Box.createVerticalGlue());

    // Primary Standard
    final JPanel primeSelPan = new JPanel();
    primeSelPan.setOpaque(true); // Use background color (based on the flavor) for display
    primeSelPan.setBackground(panelBackground); // Set the background color
    primeSelPan.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder
      (BorderFactory.createEmptyBorder(0, 0, 0, hGap - 3),
      BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)), "Primary Standard"));
    final JPanel primeSelPanSub = new JPanel();
    // Shown for the 40Ar/40K primary in the F form: ticked, the age is typed and 40Ar/40K derived
    // from it; unticked, 40Ar/40K is typed and the age derived.
    this.primeKappaSource = new JCheckBox("<html>Calculate &kappa; from standard age</html>");
    this.primeKappaSource.setToolTipText("Determine 40Ar*/40K using the specified age and decay constants");
    this.primeKappaSource.addActionListener(this);
    // Counterpart for the exp(λt)−1 primary in the F form: ticked, 40Ar/40K is typed and the age
    // derived; unticked, the age is typed.
    this.primeAgeSource = new JCheckBox("<html>Calculate standard age from &kappa;</html>");
    this.primeAgeSource.setToolTipText("Determine the age using the specified 40Ar*/40K and decay constants");
    this.primeAgeSource.addActionListener(this);
    // This label and the two library radios appear only in the exp(λt)−1 form of R, where they
    // choose whether the primary selector lists the age library or the 40Ar/40K library.
    this.primeLibLabel = new JLabel("Auto-fill values from:", SwingConstants.RIGHT);
    this.primeAgeLib = new JRadioButton("Monitor Age Library");
    this.primeAgeLib.setToolTipText("Use the drop-down menus to select a monitor age from the ArAR library");
    this.primeAgeLib.addActionListener(this);
    this.primeKappaLib = new JRadioButton("<html>Monitor &kappa; Library</html>");
    this.primeKappaLib.setToolTipText("<html>Use the drop-down menus to select a monitor &kappa; value from the ArAR library</html>");
    this.primeKappaLib.addActionListener(this);
    final ButtonGroup primeLibSrcGroup = new ButtonGroup();
    primeLibSrcGroup.add(this.primeAgeLib);
    primeLibSrcGroup.add(this.primeKappaLib);
    this.primeAgeLib.setSelected(true);    // Default to using age

    final JLabel primeSelLabel = new JLabel("Standard:", SwingConstants.RIGHT);
    // Its model is switched by updatePrimarySelectModel between primeAgeModel and primeKappaModel;
    // handlers compare getModel() with primeKappaModel to know which library is in use.
    this.primeSelect = new JComboBox();
    this.primeSelect.setToolTipText("Select monitor mineral from the ArAR library as the primary standard");
    this.primeSelect.addActionListener(this);
    this.primeRefSelect = new JComboBox();
    this.primeRefSelect.setToolTipText("Select 40Ar*/40K data for the specified monitor from the ArAR library");
    this.primeRefSelect.addActionListener(this);
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/EditedIcon.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    // Two modified markers share one slot; updatePrimarySelectModel hides the one belonging to the
    // library not in use.
    this.primeAgeModified = new JButton(imgIcon);
    this.primeAgeModified.setVisible(false);
    this.primeAgeModified.addActionListener(this);
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/EditedIcon.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    this.primeKappaModified = new JButton(imgIcon);
    this.primeKappaModified.setVisible(false);
    this.primeKappaModified.addActionListener(this);

    final JLabel primeNameLabel = new JLabel("Name:", SwingConstants.RIGHT);
    this.primeNameEd = new JTextField("Unknown");
    this.primeNameEd.setHorizontalAlignment(SwingConstants.LEFT);
    this.primeNameEd.addActionListener(this);

    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/tNot.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    final JLabel primeAgeLabel = new JLabel(":", imgIcon, SwingConstants.RIGHT);
    // Primary age in Ma; whether it is typed or derived depends on the algorithm choices applied
    // by updatePrimaryControlsEnabledStatuses.
    this.primeDateEd = new JTextField("0.0");
    this.primeDateEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.primeDateEd.setMinimumSize(textBoxMinDim);
    this.primeDateEd.setMaximumSize(textBoxMaxDim);
    this.primeDateEd.addActionListener(this);
    final JLabel primeAgeUncLabel = new JLabel("\u00B1");
    primeAgeUncLabel.setSize(20, 24);
    this.primeDateUncEd = new JTextField("0.0");
    this.primeDateUncEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.primeDateUncEd.setMinimumSize(textBoxMinDim);
    this.primeDateUncEd.setMaximumSize(textBoxMaxDim);
    this.primeDateUncEd.addActionListener(this);
    final JLabel primeAgeUnitsLabel = new JLabel("Ma");

    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/40Ar40K.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 17, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    final JLabel primeKappaAgeLabel = new JLabel(":", imgIcon, SwingConstants.RIGHT);
    // Primary 40Ar/40K value, typed or derived from the age in the same way.
    this.primeKappaEd = new JTextField("0.0");
    this.primeKappaEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.primeKappaEd.setMinimumSize(textBoxMinDim);
    this.primeKappaEd.setMaximumSize(textBoxMaxDim);
    this.primeKappaEd.addActionListener(this);
    final JLabel primeKappaUncLabel = new JLabel("\u00B1");
    primeKappaUncLabel.setSize(20, 24);
    this.primeKappaUncEd = new JTextField("0.0");
    this.primeKappaUncEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.primeKappaUncEd.setMinimumSize(textBoxMinDim);
    this.primeKappaUncEd.setMaximumSize(textBoxMaxDim);
    this.primeKappaUncEd.addActionListener(this);

    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/F.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 17, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    final JLabel primeFAgeLabel = new JLabel(":", imgIcon, SwingConstants.RIGHT);
    this.primeFEd = new JTextField("0.0");
    this.primeFEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.primeFEd.setMinimumSize(textBoxMinDim);
    this.primeFEd.setMaximumSize(textBoxMaxDim);
    this.primeFEd.addActionListener(this);
    final JLabel primeFAgeUncLabel = new JLabel("\u00B1");
    primeFAgeUncLabel.setSize(20, 24);
    this.primeFUncEd = new JTextField("0.0");
    this.primeFUncEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.primeFUncEd.setMinimumSize(textBoxMinDim);
    this.primeFUncEd.setMaximumSize(textBoxMaxDim);
    this.primeFUncEd.addActionListener(this);

    // Primary std set layout
    final GroupLayout primeSelPanSubLayout = new GroupLayout(primeSelPanSub);
    primeSelPanSub.setLayout(primeSelPanSubLayout);
    primeSelPanSubLayout.setAutoCreateGaps(true);
    primeSelPanSubLayout.setAutoCreateContainerGaps(true);
    // Horizontal layout: the source checkboxes and library radios span the top, then a label
    // column beside a field column whose value rows split into value, ±, uncertainty and units.
    primeSelPanSubLayout.setHorizontalGroup(primeSelPanSubLayout.createSequentialGroup()
      .addGroup(primeSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(primeSelPanSubLayout.createSequentialGroup().addComponent(this.primeKappaSource)
      .addComponent(this.primeAgeSource)).addGroup(primeSelPanSubLayout.createSequentialGroup()
      .addComponent(this.primeLibLabel).addComponent(this.primeAgeLib)
      .addComponent(this.primeKappaLib))
      .addGroup(primeSelPanSubLayout.createSequentialGroup()
      .addGroup(primeSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
      .addComponent(primeSelLabel).addComponent(primeNameLabel)
      .addComponent(primeAgeLabel).addComponent(primeKappaAgeLabel)
      .addComponent(primeFAgeLabel))
      .addGroup(primeSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(primeSelPanSubLayout.createSequentialGroup().addComponent(this.primeSelect)
      .addComponent(this.primeRefSelect).addComponent(this.primeAgeModified)
      .addComponent(this.primeKappaModified))
      .addComponent(this.primeNameEd)
      .addGroup(primeSelPanSubLayout.createSequentialGroup()
      .addGroup(primeSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(this.primeDateEd).addComponent(this.primeKappaEd).addComponent(this.primeFEd))
      .addGroup(primeSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
      .addComponent(primeAgeUncLabel).addComponent(primeKappaUncLabel)
      .addComponent(primeFAgeUncLabel))
      .addGroup(primeSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(primeSelPanSubLayout.createSequentialGroup().addComponent(this.primeDateUncEd)
      .addComponent(primeAgeUnitsLabel)).addComponent(this.primeKappaUncEd)
      .addComponent(this.primeFUncEd)))))));
    // Vertical layout: each source checkbox gets its own row, though
    // updatePrimaryControlsEnabledStatuses shows at most one of them, followed by the library row,
    // the selector row and the four value rows.
    primeSelPanSubLayout.setVerticalGroup(primeSelPanSubLayout.createSequentialGroup()
      .addComponent(this.primeKappaSource)
      .addComponent(this.primeAgeSource)
      .addGroup(primeSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(this.primeLibLabel).addComponent(this.primeAgeLib)
      .addComponent(this.primeKappaLib))
      .addGroup(primeSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(primeSelLabel).addComponent(this.primeSelect)
      .addComponent(this.primeRefSelect).addComponent(this.primeAgeModified)
      .addComponent(this.primeKappaModified))
      .addGroup(primeSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(primeNameLabel).addComponent(this.primeNameEd))
      .addGroup(primeSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(primeAgeLabel).addComponent(this.primeDateEd)
      .addComponent(primeAgeUncLabel).addComponent(this.primeDateUncEd)
      .addComponent(primeAgeUnitsLabel))
      .addGroup(primeSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(primeKappaAgeLabel).addComponent(this.primeKappaEd)
      .addComponent(primeKappaUncLabel).addComponent(this.primeKappaUncEd))
      .addGroup(primeSelPanSubLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(primeFAgeLabel).addComponent(this.primeFEd)
      .addComponent(primeFAgeUncLabel).addComponent(this.primeFUncEd)));
    primeSelPan.setLayout(new BoxLayout(primeSelPan, BoxLayout.Y_AXIS));
    primeSelPan.add(primeSelPanSub);
    primeSelPan.add(Box.createVerticalGlue());

    // Top alignment on both makes the unknown and primary panels line up at their top edges in the
    // horizontal box below.
    sampSelPan.setAlignmentY(TOP_ALIGNMENT);
    primeSelPan.setAlignmentY(TOP_ALIGNMENT);

    // Secondary Standards
    final JPanel secondSelPan = new JPanel();
    secondSelPan.setOpaque(true); // Use background color (based on the flavor) for display
    secondSelPan.setBackground(panelBackground); // Set the background color
    secondSelPan.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder
      (BorderFactory.createEmptyBorder(0, 0, 0, hGap - 3),
      BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)), "Secondary Standard(s)"));
    secondSelPan.setLayout(new BoxLayout(secondSelPan, BoxLayout.Y_AXIS));

    // Column 0 of this model holds the standard name and is made editable.
    this.secStndsTableModel = new IntercalibrationJDFTableModel();
    this.secStndsTableModel.setFirstColumnEditable(true);
    // Empty placeholder frame that supplies the first headers. Its two data columns appear as
    // model columns 1 and 2, the indices later renamed when the form of R changes.
    final JDataFrame placeholderJDF = new JDataFrame(0, 2, 0);
    placeholderJDF.setCorner("Standard Name");
    placeholderJDF.setColumnName("40Ar*/39Ar", 0);
    placeholderJDF.setColumnName("1SD 40Ar*/39Ar", 1);
    this.secStndsTableModel.load(placeholderJDF);
    this.secStndsTable = new JTable(this.secStndsTableModel);
    // Whole rows are selected, one contiguous block at most; the insert, replace, remove and move
    // handlers act on getSelectedRow(), which is the first selected row.
    this.secStndsTable.setCellSelectionEnabled(false);
    this.secStndsTable.setRowSelectionAllowed(true);
    this.secStndsTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    // Not focusable; rows are still selected with the mouse.
    this.secStndsTable.setFocusable(false);
    this.secStndsTable.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    this.secStndsTable.setFillsViewportHeight(true);
    ((JComponent) this.secStndsTable.getDefaultRenderer(Boolean.class)).setOpaque(true);
    // Secondary standards buttons
    final JPanel secSelButtonsPan = new JPanel();
    // Append, Insert and Replace copy the staged standard in icSecLog into the log and the table.
    this.secondAppend = new JButton("Append");
    this.secondAppend.setToolTipText("Append a secondary standard to the end of the list");
    this.secondAppend.addActionListener(this);
    this.secondInsert = new JButton("Insert");
    this.secondInsert.setToolTipText("Insert a secondary standard above the highlighted line in the list");
    this.secondInsert.addActionListener(this);
    this.secondReplace = new JButton("Replace");
    this.secondReplace.setToolTipText("Replace the highlighted standard with the properties selected from the right");
    this.secondReplace.addActionListener(this);
    this.secondRemove = new JButton("Remove");
    this.secondRemove.setToolTipText("Remove the highlighted standard from the list");
    this.secondRemove.addActionListener(this);
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/UpArrow.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    this.secondMoveUp = new JButton(imgIcon);
    this.secondMoveUp.setToolTipText("Move the highlighted standard up one position in the list");
    this.secondMoveUp.addActionListener(this);
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/DownArrow.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    this.secondMoveDown = new JButton(imgIcon);
    this.secondMoveDown.setToolTipText("Move the highlighted standard down one position in the list");
    this.secondMoveDown.addActionListener(this);

    // Layout setup
    final GroupLayout secSelButtonsPanLayout = new GroupLayout(secSelButtonsPan);
    secSelButtonsPan.setLayout(secSelButtonsPanLayout);
    secSelButtonsPanLayout.setAutoCreateGaps(true);
    secSelButtonsPanLayout.setAutoCreateContainerGaps(true);
    // A non-resizable parallel group with Short.MAX_VALUE maxima stretches the four text buttons
    // to the widest one's width, with the two arrow buttons side by side beneath.
    secSelButtonsPanLayout.setHorizontalGroup(secSelButtonsPanLayout
      .createParallelGroup(GroupLayout.Alignment.LEADING, false)
      .addComponent(this.secondAppend, GroupLayout.DEFAULT_SIZE,
      GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(this.secondInsert, GroupLayout.DEFAULT_SIZE,
      GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(this.secondReplace, GroupLayout.DEFAULT_SIZE,
      GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(this.secondRemove, GroupLayout.DEFAULT_SIZE,
      GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addGroup(secSelButtonsPanLayout.createSequentialGroup()
      .addComponent(this.secondMoveUp).addComponent(this.secondMoveDown)));
    secSelButtonsPanLayout.setVerticalGroup(secSelButtonsPanLayout
      .createSequentialGroup().addComponent(this.secondAppend)
      .addComponent(this.secondInsert).addComponent(this.secondReplace)
      .addComponent(this.secondRemove).addGroup(secSelButtonsPanLayout
      .createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(this.secondMoveUp).addComponent(this.secondMoveDown)));

    final JPanel rightSidePan = new JPanel();
    final JPanel rightSidePanRet = new JPanel();
    final JLabel rightSidePanLabel = new JLabel("Standard:", SwingConstants.RIGHT);
    // Library minerals for a secondary standard; enabled only in the exp(λt)−1 form, where a
    // choice fills the reference list.
    this.secondSelect = new JComboBox();
    this.secondSelect.setToolTipText("Select monitor mineral from the ArAR library as a secondary standard");
    this.secondSelect.addActionListener(this);
    this.secondRefSelect = new JComboBox();
    this.secondRefSelect.setToolTipText("Select data for the specified monitor from the ArAR library");
    this.secondRefSelect.addActionListener(this);

    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/EditedIcon.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    this.secondModified = new JButton(imgIcon);
    this.secondModified.setVisible(false);
    this.secondModified.addActionListener(this);

    final JLabel rightSidePanNameLabel = new JLabel("Name:", SwingConstants.RIGHT);
    // Custom secondary name; Enter saves it in the staging map and as secondCustomName.
    this.secondNameEd = new JTextField("Unknown");
    this.secondNameEd.setHorizontalAlignment(SwingConstants.LEFT);
    this.secondNameEd.addActionListener(this);

    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/t_i.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    final JLabel rightSidePanDateLabel = new JLabel(":", imgIcon, SwingConstants.RIGHT);
    // Secondary age in Ma for the exp(λt)−1 form; Enter writes it to the staging map only, and the
    // list changes only on Append, Insert or Replace.
    this.secondDateEd = new JTextField("0.0");
    this.secondDateEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.secondDateEd.setMinimumSize(textBoxMinDim);
    this.secondDateEd.setMaximumSize(textBoxMaxDim);
    this.secondDateEd.addActionListener(this);
    final JLabel rightSidePanDateUncLabel = new JLabel("\u00B1");
    rightSidePanDateUncLabel.setSize(20, 24);
    this.secondDateUncEd = new JTextField("0.0");
    this.secondDateUncEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.secondDateUncEd.setMinimumSize(textBoxMinDim);
    this.secondDateUncEd.setMaximumSize(textBoxMaxDim);
    this.secondDateUncEd.addActionListener(this);
    final JLabel rightSidePanDateUnitLabel = new JLabel("Ma");
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/F.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 17, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    final JLabel rightSidePanFLabel = new JLabel(":", imgIcon, SwingConstants.RIGHT);
    this.secondFEd = new JTextField("0.0");
    this.secondFEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.secondFEd.setMinimumSize(textBoxMinDim);
    this.secondFEd.setMaximumSize(textBoxMaxDim);
    this.secondFEd.addActionListener(this);
    final JLabel rightSidePanFUncLabel = new JLabel("\u00B1");
    rightSidePanFUncLabel.setSize(20, 24);
    this.secondFUncEd = new JTextField("0.0");
    this.secondFUncEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.secondFUncEd.setMinimumSize(textBoxMinDim);
    this.secondFUncEd.setMaximumSize(textBoxMaxDim);
    this.secondFUncEd.addActionListener(this);

    final GroupLayout rightSidePanSubLayout = new GroupLayout(rightSidePanRet);
    rightSidePanRet.setLayout(rightSidePanSubLayout);
    rightSidePanSubLayout.setAutoCreateGaps(true);
    rightSidePanSubLayout.setAutoCreateContainerGaps(true);
    rightSidePanSubLayout.setHorizontalGroup(rightSidePanSubLayout.createSequentialGroup()
      .addGroup(rightSidePanSubLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(rightSidePanSubLayout.createSequentialGroup()
      .addGroup(rightSidePanSubLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
      .addComponent(rightSidePanLabel).addComponent(rightSidePanNameLabel)
      .addComponent(rightSidePanDateLabel).addComponent(rightSidePanFLabel))
      .addGroup(rightSidePanSubLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(rightSidePanSubLayout.createSequentialGroup().addComponent(this.secondSelect)
      .addComponent(this.secondRefSelect).addComponent(this.secondModified))
      .addComponent(this.secondNameEd)
      .addGroup(rightSidePanSubLayout.createSequentialGroup()
      .addGroup(rightSidePanSubLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(this.secondDateEd).addComponent(this.secondFEd))
      .addGroup(rightSidePanSubLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
      .addComponent(rightSidePanDateUncLabel).addComponent(rightSidePanFUncLabel))
      .addGroup(rightSidePanSubLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(rightSidePanSubLayout.createSequentialGroup().addComponent(this.secondDateUncEd)
      .addComponent(rightSidePanDateUnitLabel)).addComponent(this.secondFUncEd)))))));
    rightSidePanSubLayout.setVerticalGroup(rightSidePanSubLayout.createSequentialGroup()
      .addGroup(rightSidePanSubLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(rightSidePanLabel).addComponent(this.secondSelect)
      .addComponent(this.secondRefSelect).addComponent(this.secondModified))
      .addGroup(rightSidePanSubLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(rightSidePanNameLabel).addComponent(this.secondNameEd))
      .addGroup(rightSidePanSubLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(rightSidePanDateLabel).addComponent(this.secondDateEd)
      .addComponent(rightSidePanDateUncLabel).addComponent(this.secondDateUncEd)
      .addComponent(rightSidePanDateUnitLabel))
      .addGroup(rightSidePanSubLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(rightSidePanFLabel).addComponent(this.secondFEd)
      .addComponent(rightSidePanFUncLabel).addComponent(this.secondFUncEd)));
    // Scroll bars appear only when the rows or columns overflow.
    final JScrollPane secStndsScroll = new JScrollPane(this.secStndsTable);
    secStndsScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    secStndsScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    rightSidePan.setLayout(new BoxLayout(rightSidePan, BoxLayout.Y_AXIS));
    rightSidePan.add(rightSidePanRet);
    rightSidePan.add(Box.createVerticalGlue());

    // Table, buttons and form sit side by side with 5 px gaps.
    final JPanel secSelPanSub = new JPanel();
    secSelPanSub.setLayout(new BoxLayout(secSelPanSub, BoxLayout.X_AXIS));
    secSelPanSub.add(secStndsScroll);
    secSelPanSub.add(Box.createRigidArea(new Dimension(hGap, 0)));
    secSelPanSub.add(secSelButtonsPan);
    secSelPanSub.add(Box.createRigidArea(new Dimension(hGap, 0)));
    secSelPanSub.add(rightSidePan);
    secondSelPan.add(secSelPanSub);
    // The table's preferred width is its own preference less 50 px, with the row panel's height as
    // it stands at this point; the form's width is the primary panel's preference plus 50 px.
    secStndsScroll.setPreferredSize(new Dimension(secStndsScroll.getPreferredSize().width - 50,
    	  secSelPanSub.getHeight()));
    rightSidePan.setPreferredSize(new Dimension(primeSelPan.getPreferredSize().width + 50,
    	    rightSidePan.getPreferredSize().height));

    // Intercalibration options panel
    final JPanel resultsPan = new JPanel();
    resultsPan.setOpaque(true); // Use background color (based on the flavor) for display
    resultsPan.setBackground(panelBackground); // Set the background color
    resultsPan.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder
      (BorderFactory.createEmptyBorder(0, 0, 0, hGap - 3),
      BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)),
      "Intercalibration Options and Results"));

    final GroupLayout resultsPanelLayout = new GroupLayout(resultsPan);
    resultsPanelLayout.setAutoCreateGaps(true);
    resultsPanelLayout.setAutoCreateContainerGaps(true);
    resultsPan.setLayout(resultsPanelLayout);

    final JPanel aSetPan = new JPanel(); // Algorithm Settings Panel: Calculation Options
    final JLabel aSetPanLabel = new JLabel("Calculation Options:");
    // Shown only when updateCalcOptControlsVisibility allows it; ticking it reveals the mean type,
    // deviation and expansion choices, and the choice is logged as "intercalWithMeanFVal".
    this.meanFVal = new JCheckBox("<html>Perform Additional Intercalibration "
      + "with Mean <sup>40</sup>Ar*/<sup>39</sup>Ar Value</html>");
    this.meanFVal.setToolTipText("<html>Determines additional intercalibrated ages "
      + "using the mean 40Ar*/39Ar value<br>of the secondary monitors and the "
      + "unknown. This should only be used if all secondary <br>monitors and "
      + "the unknown are the same minerals from one rock.</html>");
    this.meanFVal.addActionListener(this);
    // Arithmetic or weighted mean of the F values; only the arithmetic choice shows the
    // standard-deviation options.
    this.arithmeticF = new JRadioButton("Use Arithmetic Mean");
    this.arithmeticF.setToolTipText("<html>Calculate the arithmetic mean of F values for "
      + "secondary monitors and the unknown,<br>then calculate an R value and an intercalibrated "
      + "age for the unknown.</html>");
    this.arithmeticF.addActionListener(this);
    this.weightedF = new JRadioButton("Use Weighted Mean");
    this.weightedF.setToolTipText("<html>Calculate the inverse-variance weighted mean of F values for secondary "
      + "monitors and<br>the unknown, then calculate an R value and an intercalibrated "
      + "age for the unknown.</html>");
    this.weightedF.addActionListener(this);
    final ButtonGroup fValMeanTypeBG = new ButtonGroup();
    fValMeanTypeBG.add(this.arithmeticF);
    fValMeanTypeBG.add(this.weightedF);
    // SD or SD of the mean of the F values; for example σ = 0.02 with N = 4 gives an SD of the
    // mean of 0.02/2 = 0.01.
    this.afUseStdev = new JRadioButton("Use Standard Deviation");
    this.afUseStdev.setToolTipText("<html>Use the standard deviation of F values for "
      + "secondary monitors and the unknown, &sigma;</html>");
    this.afUseStdev.addActionListener(this);
    this.afUseSDOM = new JRadioButton("Use Standard Deviation of the Mean");
    this.afUseSDOM.setToolTipText("<html>Use the standard deviation of the mean of F values "
      + "for secondary monitors<br>and the unknown, &sigma;/(N)<sup>1/2</sup>, where N is "
      + "the number of secondary monitors<br>plus the unknown</html>");
    this.afUseSDOM.addActionListener(this);
    final ButtonGroup fValStdDevTypeBG = new ButtonGroup();
    fValStdDevTypeBG.add(this.afUseStdev);
    fValStdDevTypeBG.add(this.afUseSDOM);
    // Logged as "propKdcUncerts"; while unticked, decay-constant uncertainties are set to zero
    // when one primary value is derived from the other.
    this.propExtUncerts = new JCheckBox("Propagate External Uncertainties");
    this.propExtUncerts.setToolTipText("Propagate external uncertainties from decay constants");
    this.propExtUncerts.addActionListener(this);
    // Per the tooltip, the expansion applies when MSWD exceeds 1 + 2*sqrt(2/(N-1)). Example: N = 5
    // gives a threshold of 1 + 2*sqrt(0.5), about 2.41, and an MSWD of 4 would widen the
    // uncertainty by sqrt(4) = 2.
    this.mswdExpand = new JCheckBox("Expand Uncertainties for Mean");
    this.mswdExpand.setToolTipText("<html>If MSWD > 1 + 2*sqrt(2/(N-1)), expand the "
      + "uncertainty<br> on the mean<sup>40</sup>Ar*/<sup>39</sup>Ar value by sqrt(MSWD).</html>");
    this.mswdExpand.addActionListener(this);

    // Analytical or Monte Carlo propagation; only Monte Carlo enables the population size field.
    this.analyticalErrProp = new JRadioButton("Analytical Error Propagation");
    this.analyticalErrProp.addActionListener(this);
    this.monteCarloErrProp = new JRadioButton("Monte Carlo Error Propagation");
    this.monteCarloErrProp.addActionListener(this);
    final ButtonGroup errPropAlgEB = new ButtonGroup();
    errPropAlgEB.add(this.analyticalErrProp);
    errPropAlgEB.add(this.monteCarloErrProp);

    final JLabel synthPopSizeLabel = new JLabel("Synthetic Population Size");
    // Placeholder replaced by syncControls with the saved size, 8192 by default; the handler also
    // accepts base^exponent text such as 2^13.
    this.mcSynthPopSize = new JTextField("0");
    this.mcSynthPopSize.setHorizontalAlignment(SwingConstants.CENTER);
    this.mcSynthPopSize.setMaximumSize(new Dimension(100, 28));
    this.mcSynthPopSize.addActionListener(this);
    // Warning buttons handed to the execute button; clicking one lists the missing values or
    // uncertainties that the execute button reports.
    this.execValWarning = new JButton("<html><center><font color=red><b>Warning</b></font><br>"
      + "Missing Values</html>");
    this.execValWarning.setToolTipText("Show list of missing quantity values");
    this.execValWarning.setMinimumSize(new Dimension(140, 40));
    this.execValWarning.setPreferredSize(new Dimension(160, 60));
    this.execValWarning.setMaximumSize(new Dimension(200, 80));
    this.execValWarning.addActionListener(this);
    this.execUncWarning = new JButton("<html><center><font color=red><b>Warning</b></font>"
      + "<br>Missing Uncertainties</html>");
    this.execUncWarning.setToolTipText("Show list of missing quantity uncertainties");
    this.execUncWarning.setMinimumSize(new Dimension(140, 40));
    this.execUncWarning.setPreferredSize(new Dimension(160, 60));
    this.execUncWarning.setMaximumSize(new Dimension(200, 80));
    this.execUncWarning.addActionListener(this);
    // The execute button receives the log and both warning buttons;
    // updateExecutionControlsEnabledStatuses asks it whether a run is possible.
    this.execute = new IntercalibrationExecuteButton
      ("<html><center><font size=+1 color=red>Execute</font></html>",
      this.icLog, this.execValWarning, this.execUncWarning);
    this.execute.setToolTipText("<html>Intercalibrate the unknown "
      + "against primary (&plusm; secondary) monitors</html>");
    this.execute.setMinimumSize(new Dimension(120, 40));
    this.execute.setPreferredSize(new Dimension(140, 60));
    this.execute.setMaximumSize(new Dimension(180, 80));
    this.execute.addActionListener(this);

    final GroupLayout calcOptsLayout = new GroupLayout(aSetPan);
    aSetPan.setLayout(calcOptsLayout);
    calcOptsLayout.setAutoCreateGaps(true);
    calcOptsLayout.setAutoCreateContainerGaps(true);
    // Indents of 6 and 12 times hGap (30 and 60 px) nest the mean type under the mean checkbox,
    // the deviation choice under the mean type, and the population size under the propagation
    // choice.
    calcOptsLayout.setHorizontalGroup(calcOptsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(aSetPanLabel).addComponent(this.meanFVal)
      .addGroup(calcOptsLayout.createSequentialGroup().addGap(6 * hGap)
      .addComponent(this.arithmeticF).addComponent(this.weightedF))
      .addGroup(calcOptsLayout.createSequentialGroup().addGap(12 * hGap)
      .addComponent(this.afUseStdev).addComponent(this.afUseSDOM))
      .addGroup(calcOptsLayout.createSequentialGroup().addComponent(this.propExtUncerts)
      .addComponent(this.mswdExpand)) // second level
      .addGroup(calcOptsLayout.createSequentialGroup().addComponent(this.analyticalErrProp)
      .addComponent(this.monteCarloErrProp))
      .addGroup(calcOptsLayout.createSequentialGroup().addGap(6 * hGap)
      .addComponent(synthPopSizeLabel).addComponent(this.mcSynthPopSize))
      .addGroup(calcOptsLayout.createSequentialGroup().addComponent(this.execValWarning)
      .addComponent(this.execUncWarning).addComponent(this.execute)));
    calcOptsLayout.setVerticalGroup(calcOptsLayout.createSequentialGroup()
      .addComponent(aSetPanLabel).addComponent(this.meanFVal)
      .addGroup(calcOptsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(this.arithmeticF).addComponent(this.weightedF))
      .addGroup(calcOptsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(this.afUseStdev).addComponent(this.afUseSDOM))
      .addGroup(calcOptsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(this.propExtUncerts).addComponent(this.mswdExpand)) // second level
      .addGroup(calcOptsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(this.analyticalErrProp).addComponent(this.monteCarloErrProp))
      .addGroup(calcOptsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(synthPopSizeLabel).addComponent(this.mcSynthPopSize))
      .addGroup(calcOptsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
      .addComponent(this.execValWarning).addComponent(this.execUncWarning)
      .addComponent(this.execute)));

    final JPanel resultsPanel = new JPanel();
    resultsPanel.setLayout(new BorderLayout());
    // Read-only report pane; its caret is set never to update, so inserting text does not scroll
    // the view to the caret.
    this.results = new JTextPane();
    ((DefaultCaret)this.results.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
    this.results.setEditable(false);
    // Fills the pane with the instructions shown before any run.
    initResultsTextPane(this.results);

    // No horizontal scroll bar, so the report wraps to the visible width.
    this.resultsScroll = new JScrollPane(this.results);
    this.resultsScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    this.resultsScroll.setHorizontalScrollBarPolicy(
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    resultsPanel.add(this.resultsScroll, BorderLayout.CENTER);
    final JPanel rightSideSubPan = new JPanel();
    rightSideSubPan.setLayout(new BoxLayout(rightSideSubPan, BoxLayout.Y_AXIS));
    rightSideSubPan.add(aSetPan);
    rightSideSubPan.add(Box.createVerticalGlue());
    final JPanel rightSideSubSubPan = new JPanel();
    rightSideSubSubPan.setLayout(new BoxLayout(rightSideSubSubPan, BoxLayout.X_AXIS));
    rightSideSubSubPan.add(rightSideSubPan);
    rightSideSubSubPan.add(Box.createHorizontalGlue());
    // Options column and report pane share the width side by side and both stretch to the full
    // height of the section.
    resultsPanelLayout.setHorizontalGroup(resultsPanelLayout.createSequentialGroup()
      .addComponent(rightSideSubSubPan, GroupLayout.DEFAULT_SIZE,
      GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(resultsPanel, GroupLayout.DEFAULT_SIZE,
      GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    resultsPanelLayout.setVerticalGroup(resultsPanelLayout.createParallelGroup(
    		GroupLayout.Alignment.LEADING).addComponent(rightSideSubSubPan,
      GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(resultsPanel, GroupLayout.DEFAULT_SIZE,
      GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    // The report pane's preferred height is matched to the options column, so the two start out
    // the same height.
    final Dimension aSetPanPreferredDim = rightSideSubSubPan.getPreferredSize();
    this.resultsScroll.setPreferredSize(new Dimension(
      this.resultsScroll.getPreferredSize().width, aSetPanPreferredDim.height));

    // Rows of the form: algorithm and decay constants, then unknown and primary, then secondary
    // standards, then options and results, separated by 5 px gaps.
    final JPanel firstLine = new JPanel();
    firstLine.setLayout(new BoxLayout(firstLine, BoxLayout.X_AXIS));
    firstLine.add(algSelPan);
    firstLine.add(Box.createRigidArea(new Dimension(hGap, 0)));
    firstLine.add(kdcSelPan);
    final JPanel secondLine = new JPanel();
    secondLine.setLayout(new BoxLayout(secondLine, BoxLayout.X_AXIS));
    secondLine.add(sampSelPan);
    secondLine.add(Box.createRigidArea(new Dimension(hGap, 0)));
    secondLine.add(primeSelPan);

    uiElements.add(firstLine);
    uiElements.add(Box.createRigidArea(new Dimension(0, vGap)));
    uiElements.add(secondLine);
    uiElements.add(Box.createRigidArea(new Dimension(0, vGap)));
    uiElements.add(secondSelPan);
    uiElements.add(Box.createRigidArea(new Dimension(0, vGap)));
    uiElements.add(resultsPan);


    final JPanel bottomButtonsPan = new JPanel();
    bottomButtonsPan.setOpaque(true); // Use background color (based on the flavor) for display
    bottomButtonsPan.setBackground(panelBackground); // Set the background color
    bottomButtonsPan.setLayout(new BoxLayout(bottomButtonsPan, BoxLayout.X_AXIS));
    bottomButtonsPan.add(Box.createHorizontalGlue());
    // Save to Library is created disabled and hidden, and its branch in actionPerformed does
    // nothing.
    save = new JButton("Save to Library");
    save.setToolTipText("Save the intercalibrated age to the ArAR library");
    save.setEnabled(false);
    save.setVisible(false);
    save.addActionListener(this);
    // Export stays disabled until fillResultsTextPane receives the first results.
    this.export = new JButton("Export...");
    this.export.setToolTipText("Export the intercalibration report and/or full intercalibration log");
    this.export.addActionListener(this);
    this.export.setEnabled(false);
    this.close = new JButton("Close");
    this.close.addActionListener(this);
    bottomButtonsPan.add(save);
    bottomButtonsPan.add(Box.createRigidArea(new Dimension(hGap, 0)));
    bottomButtonsPan.add(this.export);
    bottomButtonsPan.add(Box.createRigidArea(new Dimension(hGap, 0)));
    bottomButtonsPan.add(this.close);

    // The whole form scrolls inside the dialog while the bottom buttons stay fixed below it.
    final JScrollPane uiScrollElements = new JScrollPane(uiElements);
    uiScrollElements.setBorder(BorderFactory.createEmptyBorder());
    uiScrollElements.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    primaryPanel.add(uiScrollElements);
    primaryPanel.add(Box.createRigidArea(new Dimension(0, vGap)));
    primaryPanel.add(bottomButtonsPan);

    // Enter activates Close only where no component consumes it; a text field with action
    // listeners keeps Enter for its own handler.
    this.getRootPane().setDefaultButton(this.close);

    this.setContentPane(primaryPanel);
  }


	/**
	 * Removes any double-quotes in the given _list.
	 * @param _list The list to clean up.
	 * @return The cleaned-up _list.
	 */
	private List<String> cleanUp(List<String> _list) {
		// Remove all double-quotes
		for (int r = 0; r < _list.size(); r++) {
			// Strips every double-quote character, so a stored name "\"Sample A\"" becomes Sample
			// A and compares equal to the stripped combo entries.
			String noQuotes = _list.get(r).replace("\"", "");
			_list.set(r, noQuotes);
		}

		// The list passed in is changed in place and also returned, so callers see their own list
		// modified.
		return _list;
	}

	
	/**
	 * Presents a popup editor after the user has clicked on a header column so that the user can rename the column.
	 * @param _in The point to correspond with the column.
	 */
	private void editColumnNameAt(Point _in) {
		// columnAtPoint gives -1 when the point lies past the last column, in which case no editor
		// opens.
		activeColumn = tableHeader.columnAtPoint(_in);
		if ((activeColumn > -1) && (columnEditingEnabled)) {
			// Header bounds of that column, used to size and place the popup editor over it.
			Rectangle cell = tableHeader.getHeaderRect(activeColumn);
			
			TableColumn column = tableHeader.getColumnModel().getColumn(activeColumn);
			// The editor starts with the column's current header text.
			colNameEd.setText(column.getHeaderValue().toString());

			// Display the popup editor for the new column
			colNamePopup.setPreferredSize(new Dimension((int)cell.getWidth(),
					(int)cell.getHeight() - 1));
			// The popup matches the cell's width and one pixel less than its height and is shown
			// at the cell's x offset at the top of the header.
			colNamePopup.show(tableHeader, (int)cell.getX(), 0);
			colNameEd.requestFocusInWindow();
			// Selecting all lets the first keystroke replace the old name.
			colNameEd.selectAll();
		}
	}

	
	/**
	 * Synchronize a subset of controls with the current information stored in the preferences and/or library.
	 */
	protected void syncControls() {
		// Set the algorithm choices.
		if ("Kappa".equals(prefs.get("intercal_tool_algorithm_primary_monitor", "Kappa"))) {
			// setSelected fires no ActionEvent, so the log entry is written here instead of by the
			// toggle's handler, and the equation image is not swapped.
			algPrimary40Ar40K.setSelected(true);
			icLog.getMap().put("algPrimary", "Kappa");
		} else {
			algPrimaryExpLTm1.setSelected(true);
			icLog.getMap().put("algPrimary", "ExpLTm1");
		}
		if ("F".equals(prefs.get("intercal_tool_algorithm_form_of_R", "F"))) {
			algR4039.setSelected(true);
			icLog.getMap().put("algRForm", "F");
		} else {
			algRExpLTm1.setSelected(true);
			icLog.getMap().put("algRForm", "ExpLTm1");
		}
		// Define which total decay constant values should be used.
		List<String> selOpts = new ArrayList<>();
		// The head entry lets the decay constants be typed by hand; the library set names follow
		// in library row order.
		selOpts.add("Custom");  // In case the user wants a custom total decay constant value.
		selOpts.addAll(((JDataFrame)lib.get("Kdc")).getRowNames());
		// Remove all double-quotes
		selOpts = cleanUp(selOpts);
		// A new model replaces any earlier one, so each call rebuilds the list from the current
		// library.
		kdcRefModel = new DefaultComboBoxModel(selOpts.toArray());
		kdcRefSelect.setModel(kdcRefModel);
		// With the default preference "Custom" the head stays selected. A preference naming a set
		// found past index 0 selects it and turns the head into "Clear". A name not found leaves
		// the new model on its first element, "Custom".
		if ("Custom".equals(prefs.get("intercal_tool_default_decay_constants_from_library",
				"Custom"))) {
			kdcRefModel.setSelectedItem("Custom");
		} else if (kdcRefModel.getIndexOf(prefs.get("intercal_tool_default_decay_constants_from_library",
				"Custom")) > 0) {
			kdcRefModel.setSelectedItem(prefs.get("intercal_tool_default_decay_constants_from_library", "Custom"));
			kdcRefModel.removeElementAt(0);
			kdcRefModel.insertElementAt("Clear", 0);
		}
		// Show calculated or library output?
		kdcUseCalced.setSelected(prefs.getBoolean("intercal_tool_use_calculated_total_decay_constant_values", true));
		// Fill in data fields with library/calculated values, as appropriate.
		fillDecayConstants();
		// Runs after the decay constants are logged so the execute button sees them.
		updateExecutionControlsEnabledStatuses();
		// Unknown/sample settings
		sampUseLastSecondary.setSelected(prefs.getBoolean("intercal_tool_use_last_secondary_standard_as_unknown", false));
		// Logged now because updateCalcOptControlsVisibility, called below, unboxes this entry.
		icLog.getMap().put("uIsLastSecondary", sampUseLastSecondary.isSelected());
		// Reference selectors start disabled; the mineral handlers enable them once a library
		// mineral is chosen.
		sampRefSelect.setEnabled(false);
		sampNameEd.setEnabled(true);
		// Sorted, distinct monitor minerals with "Custom" on top.
		selOpts = getMonitorMineralList("Mon", "Custom");
		sampModel = new DefaultComboBoxModel(cleanUp(selOpts).toArray());
		sampSelect.setModel(sampModel);
		// One-entry reference model; the reference handlers act only on models with more than one
		// entry.
		sampRefModel = new DefaultComboBoxModel(new String[]{"Select Reference"});
		sampRefSelect.setModel(sampRefModel);
		// Primary standard settings
		primeKappaSource.setSelected(prefs.getBoolean("intercal_tool_primary_calculate_40Ar/40K_from_primary_monitor_age", false));
		primeAgeSource.setSelected(prefs.getBoolean("intercal_tool_primary_calculate_primary_monitor_age_from_40Ar/40K", false));
		primeRefSelect.setEnabled(false);
		primeNameEd.setEnabled(true);
		// Library used by the primary selector in the exp(λt)−1 form of R; "AgeLib" by default.
		if ("AgeLib".equals(prefs.get("intercal_tool_primary_R_expLTm1_monitor_library", "AgeLib"))) {
			primeAgeLib.setSelected(true);
		} else {
			primeKappaLib.setSelected(true);
		}
		// Both primary model sets are built; updatePrimarySelectModel decides which one
		// primeSelect shows.
		selOpts = getMonitorMineralList("MonKappa", "Custom");
		primeKappaModel = new DefaultComboBoxModel(cleanUp(selOpts).toArray());
		primeKappaRefModel = new DefaultComboBoxModel(new String[]{"Select Reference"});
		selOpts = getMonitorMineralList("Mon", "Custom");
		primeAgeModel = new DefaultComboBoxModel(cleanUp(selOpts).toArray());
		primeAgeRefModel = new DefaultComboBoxModel(new String[]{"Select Reference"});
		// Picks the primary models for the current algorithm and fills the primary values. It
		// unboxes "ptModified" or "pKappaModified" from the log, which must already hold a Boolean
		// under that key.
		updatePrimarySelectModel();
		// Secondary standard settings
		if ("F".equals(prefs.get("intercal_tool_algorithm_form_of_R", "F"))) {
			// Headers follow the saved form of R: the ratio and its SD for F, the age and its SD
			// otherwise.
			secStndsTableModel.setColumnNameAt("40Ar*/39Ar", 1);
			secStndsTableModel.setColumnNameAt("1SD 40Ar*/39Ar", 2);
		} else {
			secStndsTableModel.setColumnNameAt("Age (Ma)", 1);
			secStndsTableModel.setColumnNameAt("1SD Age (Ma)", 2);
		}
		secondRefSelect.setEnabled(false);
		secondNameEd.setEnabled(true);
		selOpts = getMonitorMineralList("Mon", "Custom");
		secondModel = new DefaultComboBoxModel(cleanUp(selOpts).toArray());
		secondSelect.setModel(secondModel);
		selOpts = new ArrayList<>();
		selOpts.add("Select Reference");
		// A single fixed entry, "Select Reference".
		secondRefModel = new DefaultComboBoxModel(cleanUp(selOpts).toArray());
		secondRefSelect.setModel(secondRefModel);
		// Options settings
		meanFVal.setSelected(prefs.getBoolean("intercal_tool_use_mean_F_value_for_additional_intercalibration", false));
		// doClick fires the radio's action listeners, so the handler in actionPerformed also logs
		// the mean type and refreshes visibility.
		if (prefs.getBoolean("intercal_tool_use_arithmetic_mean_F_value", true)) {
			arithmeticF.doClick();
		} else {
			weightedF.doClick();
		}
		// Logged again here from the clicked state.
		icLog.getMap().put("useArithMeanF", arithmeticF.isSelected());
		if (prefs.getBoolean("intercal_tool_use_standard_deviation_of_F_values", true)) {
			afUseStdev.doClick();
		} else {
			afUseSDOM.doClick();
		}
		icLog.getMap().put("afUseStdev", afUseStdev.isSelected());
		// Visibility depends on the mean type just clicked and on "uIsLastSecondary" logged above.
		updateCalcOptControlsVisibility();
		propExtUncerts.setSelected(prefs.getBoolean("intercal_tool_propagate_external_uncertainties", false));
		if (prefs.getBoolean("intercal_tool_use_analytical_error_propagation", true)) {
			// setSelected fires no ActionEvent, so the population field is enabled here directly
			// and the choice is logged below.
			analyticalErrProp.setSelected(true);
			mcSynthPopSize.setEnabled(false);
		} else {
			monteCarloErrProp.setSelected(true);
			mcSynthPopSize.setEnabled(true);
		}
		mswdExpand.setSelected(prefs.getBoolean("intercal_tool_expand_uncertainties_in_mean_F_value", true));
		// Saved population size, 8192 by default.
		mcSynthPopSize.setText(Integer.toString(prefs.getInt("intercal_tool_monte_carlo_synthetic_population_size", 8192)));
		// The executor reads the log, so the restored options are logged as their handlers do.
		icLog.getMap().put("propKdcUncerts", propExtUncerts.isSelected());
		icLog.getMap().put("MCEprop", monteCarloErrProp.isSelected());
		// The text was just set from an int, so this parse cannot fail.
		icLog.getMap().put("MCsynthPopSize", Integer.parseInt(mcSynthPopSize.getText()));
		icLog.getMap().put("expandMeanFUnc", mswdExpand.isSelected());
		// Set corresponding controls' enabled status
		updateUnknownControlsEnabledStatuses();
		// Enabled states come last, once every choice they read is in place. The secondary update
		// also passes the stash to the log and keeps what comes back, as a form switch does.
		updatePrimaryControlsEnabledStatuses();
		updateSecondaryControlsEnabledStatuses();
	}


	/**
	 * Reveal the Intercalibration tool, sized relative to its parent.
	 */
	protected void reveal() {
		// Same inset as initializeUI: 20 px in from each side of the parent's current bounds.
		Rectangle parentRect = getParent().getBounds();
		parentRect.setRect(parentRect.x + 20, parentRect.y,
				parentRect.width - 40, parentRect.height);
		this.setBounds(parentRect);

		// pack() then sizes the dialog from its preferred size, keeping the location just set.
		this.pack();
		// For this application-modal dialog, setVisible(true) returns only once the dialog is
		// hidden or disposed.
		this.setVisible(true);
	}


	/**
	 * Synchronize a subset of controls with the current information stored in the preferences and/or library, then reveal the Intercalibration tool.
	 */
	protected void syncAndReveal() {
		// Controls are synced first because, with a modal dialog, reveal returns only after the
		// dialog closes.
		syncControls();

		reveal();
	}

	
	
	/**
	 * Get the sorted list of distinct monitor minerals from the given library.
	 * @param _lib 'Mon' or 'MonKappa'.
	 * @return The list of monitor minerals. If _lib is not either 'Mon' or 'MonKappa', will return an EMPTY list
	 */
	@SuppressWarnings("unchecked")
	private List<String> getMonitorMineralList(String _lib) {
		// An unknown library name leaves this list empty.
		List<String> ary = new ArrayList<>();
		
		if (("Mon".equals(_lib)) || ("MonKappa".equals(_lib))) {
			JDataFrame df = (JDataFrame)lib.get(_lib);
			// In case of duplicates
			List<String> nodup = new ArrayList<String>(new HashSet<String>(df.getRowNames()));
			
			// The HashSet drops repeated names, since a mineral has one row per reference, and
			// sorting restores an order the set does not keep; String order puts upper case before
			// lower case.
			Collections.sort(nodup);
			ary.addAll(nodup);
		}
		
		return ary;
	}

	
	/**
	 * Get the appropriate list of monitor minerals from the given library.
	 * @param _lib 'Mon' or 'MonKappa'.
	 * @param _default Initial value for the returned list.
	 * @return The list of monitor minerals, with _default on the top.
	 */
	@SuppressWarnings("unchecked")
	private List<String> getMonitorMineralList(String _lib,
			String _default) {
		// Add _default to the top of the list
		List<String> ary = getMonitorMineralList(_lib);
		// The default goes first, e.g. ["Custom", "Biotite", "Sanidine"], giving the index-0 head
		// entry that the handlers rely on.
		ary.add(0, _default);
		
		return ary;
	}

	
	/**
	 * Get the appropriate list of references from the given library for the given mineral.
	 * @param _lib 'Mon' or 'MonKappa'.
	 * @param _mineral The mineral for which to get a list of references.
	 * @return The list of references. If _lib is not either 'Mon' or 'MonKappa', will return an EMPTY list
	 */
	@SuppressWarnings("unchecked")
	private List<String> generateRefList(String _lib,
			String _mineral) {
		// Stays empty for an unknown library name or for a mineral with no rows.
		List<String> ary = new ArrayList<>();
		
		if (("Mon".equals(_lib)) || ("MonKappa".equals(_lib))) {
			JDataFrame df = (JDataFrame)lib.get(_lib);
			int dim[] = df.getSize();
			// Capacity of one per library row; only the matching rows are added.
			List<String> mins = new ArrayList<>(dim[0]);  // dim[0] = number of rows = minerals
			
			// The reference is kept as a note in column 3 ('Mon') or column 2 ('MonKappa')
			if ("Mon".equals(_lib)) {
				// Each row whose name equals the mineral contributes its reference note, in row
				// order, so a mineral with three rows gives three references. The mineral is
				// compared with the row names as stored.
				for (int r = 0; r < dim[0]; r++) {
					if (_mineral.equals(((ArrayList<String>)df.getRowNames()).get(r))) {
						mins.add(df.getNote(r, 3));
					}
				}
			} else {
				for (int r = 0; r < dim[0]; r++) {
					if (_mineral.equals(((ArrayList<String>)df.getRowNames()).get(r))) {
						mins.add(df.getNote(r, 2));
					}
				}
			}
			// Remove all double-quotes
			mins = cleanUp(mins);
			
			// Quote-free references, in library row order.
			ary.addAll(mins);
		}
		
		return ary;
	}

	
	/**
	 * Get the appropriate list of references from the given library for the given mineral (with _default on the top).
	 * @param _lib 'Mon' or 'MonKappa'.
	 * @param _mineral The mineral for which to get a list of references.
	 * @param _default Initial value for the returned list.
	 * @return The list of references, with _default on the top.
	 */
	@SuppressWarnings("unchecked")
	private List<String> generateRefList(String _lib,
			String _mineral, String _default) {
		// References for the mineral, already stripped of quotes.
		List<String> ary = generateRefList(_lib, _mineral);
		// The default, "Select Reference" in every call here, goes to index 0 ahead of the
		// references.
		ary.add(0, _default);
		// This pass also strips any quotes from the default.
		return cleanUp(ary);
	}

	
	/**
	 * Gets the row in the given lib whose row name matches _mineral and whose reference note matches _ref.
	 * @param _lib 'Mon' or 'MonKappa'.
	 * @param _mineral The mineral to match.
	 * @param _ref The reference to match.
	 * @return Last matching lib row. If no match is found, returns -1. Will also return -1 if _lib is not either 'Mon' or 'MonKappa'.
	 */
	@SuppressWarnings("unchecked")
	private int getMonLibRowIndex(String _lib, String _mineral, String _ref) {
		// -1 means no row matched.
		int rowWanted = -1;
		
		if (("Mon".equals(_lib)) || ("MonKappa".equals(_lib))) {
			JDataFrame df = (JDataFrame)lib.get(_lib);
			int dim[] = df.getSize();

			// _mineral comes from the stripped combo lists, so the check strips the row names too,
			// as the loop below does.
			if (cleanUp(df.getRowNames()).contains(_mineral)) {
				// Row names and reference notes are stripped of quotes so they compare with the
				// stripped combo entries.
				List<String> secAry = ((ArrayList<String>)df.getRowNames());
				secAry = cleanUp(secAry);
				List<String> refAry;
				if ("Mon".equals(_lib)) {
					// Reference notes of every row: column 3 in "Mon" and column 2 in "MonKappa",
					// the same columns generateRefList reads.
					refAry = ((ArrayList<String>)df.getNotes(3, "col"));
					refAry = cleanUp(refAry);  // Remove all double-quotes
				} else {
					refAry = ((ArrayList<String>)df.getNotes(2, "col"));
					refAry = cleanUp(refAry);  // Remove all double-quotes
				}

				// The loop does not stop at a match, so when several rows share a mineral and
				// reference the last one wins.
				for (int r = 0; r < dim[0]; r++) {
					if ((_mineral.equals(secAry.get(r))) && (_ref.equals(refAry.get(r)))) {
						rowWanted = r;
					}
				}
			}
		}
		
		return rowWanted;
	}

	
	/**
	 * Update the enabled status of unknown controls, based on the current selections in other combos.
	 */
	protected void updateUnknownControlsEnabledStatuses() {
		// With the unknown taken from the secondary list, every unknown control is disabled and no
		// names are logged here.
		if (sampUseLastSecondary.isSelected()) {
			sampSelect.setEnabled(false);
			sampRefSelect.setEnabled(false);
			sampNameEd.setEnabled(false);
			sampDateEd.setEnabled(false);
			sampDateUncEd.setEnabled(false);
			sampFEd.setEnabled(false);
			sampFUncEd.setEnabled(false);
		} else {
			// F or Age
			if (algR4039.isSelected()) {
				sampSelect.setEnabled(false);
				sampRefSelect.setEnabled(false);
				sampDateEd.setEnabled(false);
				sampDateUncEd.setEnabled(false);
				sampFEd.setEnabled(true);
				sampFUncEd.setEnabled(true);
				sampNameEd.setEnabled(true);
				sampNameEd.setText(sampCustomName);
				secondNameEd.setEnabled(true);
				secondNameEd.setText(secondCustomName);
			} else {
				// exp(λt)−1 form: the unknown is chosen from the library or typed as an age, and
				// the F fields are disabled.
				sampSelect.setEnabled(true);
				sampRefSelect.setEnabled(true);
				sampDateEd.setEnabled(true);
				sampDateUncEd.setEnabled(true);
				sampFEd.setEnabled(false);
				sampFUncEd.setEnabled(false);
				// Sample name
				if (sampSelect.getSelectedIndex() > 0) {  // Not 'Custom'
					sampNameEd.setEnabled(false);  // Don't overwrite sampCustomName!
					sampNameEd.setText((String)sampSelect.getSelectedItem());
				} else {
					sampNameEd.setEnabled(true);
					sampNameEd.setText(sampCustomName);
				}
				// Secondary name
				if (secondSelect.getSelectedIndex() > 0) {  // Not 'Custom'
					secondNameEd.setEnabled(false);  // Don't overwrite secondCustomName!
					secondNameEd.setText((String)secondSelect.getSelectedItem());
				} else {
					secondNameEd.setEnabled(true);
					secondNameEd.setText(secondCustomName);
				}
			}
			// Log the unknown name.
			icLog.getMap().put("uName", sampNameEd.getText());
			// The staged secondary name is synced too, since either branch above may have changed
			// secondNameEd.
			icSecLog.put("sName", secondNameEd.getText());
		}
	}


	/**
	 * Update the enabled status of primary controls, based on the current selections in other combos.
	 */
	protected void updatePrimaryControlsEnabledStatuses() {
		// Both
		primeLibLabel.setVisible(false);
		// Library radios start hidden with the 40Ar/40K library choice enabled; only the exp(λt)−1
		// form of R shows them below.
		primeAgeLib.setVisible(false);
		primeKappaLib.setVisible(false);
		primeKappaLib.setEnabled(true);
		// 40Ar/40K
		if (algPrimary40Ar40K.isSelected()) {
			// 40Ar/40K primary in the F form: the checkbox decides whether the age (ticked) or
			// 40Ar/40K (unticked) is typed, and the other pair of fields is disabled because it is
			// derived.
			primeKappaSource.setVisible(true);
			primeAgeSource.setVisible(false);
			if (algR4039.isSelected()) {
				if (primeKappaSource.isSelected()) {
					primeDateEd.setEnabled(true);
					primeDateUncEd.setEnabled(true);
					primeKappaEd.setEnabled(false);
					primeKappaUncEd.setEnabled(false);
				} else {
					primeDateEd.setEnabled(false);
					primeDateUncEd.setEnabled(false);
					primeKappaEd.setEnabled(true);
					primeKappaUncEd.setEnabled(true);
				}
			} else {
				// 40Ar/40K primary in the exp(λt)−1 form: both age and 40Ar/40K are editable and
				// the library radios appear.
				primeKappaSource.setVisible(false);
				primeLibLabel.setVisible(true);
				primeAgeLib.setVisible(true);
				primeKappaLib.setVisible(true);
				primeDateEd.setEnabled(true);
				primeDateUncEd.setEnabled(true);
				primeKappaEd.setEnabled(true);
				primeKappaUncEd.setEnabled(true);
			}
		// exp(λt)-1
		} else {
			primeKappaSource.setVisible(false);
			primeAgeSource.setVisible(true);
			if (algR4039.isSelected()) {
				// exp(λt)−1 primary in the F form: ticked means 40Ar/40K is typed and the age
				// derived; unticked means the reverse.
				primeAgeSource.setEnabled(true);
				if (primeAgeSource.isSelected()) {
					primeDateEd.setEnabled(false);
					primeDateUncEd.setEnabled(false);
					primeKappaEd.setEnabled(true);
					primeKappaUncEd.setEnabled(true);
				} else {
					primeDateEd.setEnabled(true);
					primeDateUncEd.setEnabled(true);
					primeKappaEd.setEnabled(false);
					primeKappaUncEd.setEnabled(false);
				}
			} else {
				// exp(λt)−1 primary in the exp(λt)−1 form: only the age is used, so the age
				// library is forced, the 40Ar/40K library radio is disabled and the 40Ar/40K
				// fields are locked.
				primeAgeSource.setVisible(false);
				primeLibLabel.setVisible(true);
				primeAgeLib.setVisible(true);
				primeKappaLib.setVisible(true);
				primeAgeLib.setSelected(true);
				primeKappaLib.setEnabled(false);
				primeDateEd.setEnabled(true);
				primeDateUncEd.setEnabled(true);
				primeKappaEd.setEnabled(false);
				primeKappaUncEd.setEnabled(false);
			}
		}
		// F or Age, Both
		if (algR4039.isSelected()) {
			primeFEd.setEnabled(true);
			primeFUncEd.setEnabled(true);
		} else {
			primeFEd.setEnabled(false);
			primeFUncEd.setEnabled(false);
		}
	}


  /**
   * Points primeSelect and primeRefSelect at the age-library or the 40Ar/40K-library models,
   * according to which primary value is the input. It restores that value from its stash into the
   * log, then refreshes the name field and the derived value.
   */
  protected void updatePrimarySelectModel(){
    // Age library when the age is the input: the exp(λt)−1 form with the age library, the 40Ar/40K
    // primary with Calculate κ ticked, or the exp(λt)−1 primary with Calculate age unticked. The
    // else-if covers every other combination, so with one button of each group selected exactly
    // one branch runs.
    if(algRExpLTm1.isSelected() && primeAgeLib.isSelected() ||
            algPrimary40Ar40K.isSelected() && algR4039.isSelected() && primeKappaSource.isSelected() ||
            algPrimaryExpLTm1.isSelected() && algR4039.isSelected() && !primeAgeSource.isSelected()){
      primeSelect.setModel(primeAgeModel);
      primeRefSelect.setModel(primeAgeRefModel);
      primeRefSelect.setToolTipText("Select the age of the specified monitor from the ArAR library");
      // The stashed age replaces whatever the log holds, so switching away and back restores the
      // age last chosen or typed.
      this.icLog.getMap().put("pt", this.primeAgeStash[0]);
      this.icLog.getMap().put("ptU", this.primeAgeStash[1]);
      // Unboxed from the log, which must hold a Boolean under "ptModified".
      if(((boolean)(this.icLog.getMap().get("ptModified")))){
        this.primeAgeModified.setVisible(true);
      }
      this.primeKappaModified.setVisible(false);
    }
    else if(algPrimary40Ar40K.isSelected() && algR4039.isSelected() && !primeKappaSource.isSelected() ||
            algPrimaryExpLTm1.isSelected() && algR4039.isSelected() && primeAgeSource.isSelected() ||
            algRExpLTm1.isSelected() && primeKappaLib.isSelected()){
      primeSelect.setModel(primeKappaModel);
      primeRefSelect.setModel(primeKappaRefModel);
      primeRefSelect.setToolTipText("Select 40Ar*/40K data for the specified monitor from the ArAR library");
      // Same restore for 40Ar/40K.
      this.icLog.getMap().put("pKappa", this.primeKappaStash[0]);
      this.icLog.getMap().put("pKappaU", this.primeKappaStash[1]);
      if(((boolean)(this.icLog.getMap().get("pKappaModified")))){
        this.primeKappaModified.setVisible(true);
      }
      this.primeAgeModified.setVisible(false);
    }
    // The name field is editable only for Custom; otherwise it shows the chosen mineral.
    if("Custom".equals((String)primeSelect.getSelectedItem())){
      this.primeNameEd.setEnabled(true);
      this.primeNameEd.setText(this.primeCustomName);
    }
    else {
      this.primeNameEd.setEnabled(false);
      this.primeNameEd.setText((String)primeSelect.getSelectedItem());
    }

    // Derives the dependent primary value from the one just restored.
    this.fillPrimaryValues();

  }


  protected void updateSecondaryControlsEnabledStatuses(){
    // the table is filled from the stash as it was before reloading
    Vector<Map<String,Object>> saved = this.secStndStash;
    // Whatever the log returns becomes the stash for the next change of form.
    this.secStndStash = this.icLog.loadStashedSecondaryStandardsLog(this.secStndStash);
    if(this.algR4039.isSelected()){
      this.secondSelect.setEnabled(false);
      this.secondRefSelect.setEnabled(false);
      this.secondDateEd.setEnabled(false);
      this.secondDateUncEd.setEnabled(false);
      this.secondFEd.setEnabled(true);
      this.secondFUncEd.setEnabled(true);
      // Headers for the F form.
      this.secStndsTableModel.setColumnNameAt("40Ar*/39Ar", 1);
      this.secStndsTableModel.setColumnNameAt("1SD 40Ar*/39Ar", 2);

      // All rows are cleared before refilling, so the table never mixes entries from the two
      // forms.
      if(this.secStndsTableModel.getRowCount() > 0)
        this.secStndsTableModel.removeRows(0, this.secStndsTableModel.getRowCount());
      if(saved.size() > 0){
        this.secStndsTableModel.insertRowsAt(0, saved.size());
        for(int i = 0; i < saved.size(); i++){
          Map<String, Object> next = saved.get(i);
          // F rows read "sName", "sF" and "sFU"; the double casts require these entries to hold
          // Doubles.
          this.secStndsTableModel.setValueAt((String)next.get("sName"), i, 0);
          this.secStndsTableModel.setValueAt((double)next.get("sF"), i, 1);
          this.secStndsTableModel.setValueAt((double)next.get("sFU"), i, 2);
        }
      }
    }
    else {
      this.secondSelect.setEnabled(true);
      this.secondRefSelect.setEnabled(true);
      this.secondDateEd.setEnabled(true);
      this.secondDateUncEd.setEnabled(true);
      this.secondFEd.setEnabled(false);
      this.secondFUncEd.setEnabled(false);
      this.secStndsTableModel.setColumnNameAt("Age (Ma)", 1);
      this.secStndsTableModel.setColumnNameAt("1SD Age (Ma)", 2);

      if(this.secStndsTableModel.getRowCount() > 0)
        this.secStndsTableModel.removeRows(0, this.secStndsTableModel.getRowCount());
      if(saved.size() > 0){
        this.secStndsTableModel.insertRowsAt(0, saved.size());
        for(int i = 0; i < saved.size(); i++){
          Map<String, Object> next = saved.get(i);
          this.secStndsTableModel.setValueAt((String)next.get("sName"), i, 0);
          // Age rows read "st" and "stU" from the same maps.
          this.secStndsTableModel.setValueAt((double)next.get("st"), i, 1);
          this.secStndsTableModel.setValueAt((double)next.get("stU"), i, 2);
        }
      }
    }
  }


  /**
   * Shows or hides the mean-F options, nested three levels deep, and logs whether the mean-F
   * intercalibration will run. It is called after changes to the algorithms, the secondary list,
   * the unknown's source and the mean options.
   */
  public void updateCalcOptControlsVisibility(){
    // Number of standards currently in the log's secondary list.
    int secondaries = ((ChangeLog.IntercalibrationLog.SecondaryStandardsLog)icLog.getMap().get("sStndList")).getNumberOfStandards();
    int rows;
    // Unboxed, so the log must already hold a Boolean under "uIsLastSecondary".
    if(((boolean)(icLog.getMap().get("uIsLastSecondary"))))
      rows = secondaries+1;
    else
      rows = secondaries+2;
    // The mean-F options are shown only when rows-1 exceeds 1. With uIsLastSecondary set, 1
    // standard gives rows-1 = 1 (hidden) and 2 give 2 (shown). Without it, 1 standard already
    // gives 2.
    // The executor computes the mean-F intercalibration only for a Kappa primary, so the option is
    // offered only with it.
    if(this.algR4039.isSelected() && this.algPrimary40Ar40K.isSelected() && rows-1 > 1){
      this.meanFVal.setVisible(true);
      // With the mean box ticked, the mean types and expansion box show; the deviation choices
      // show only for the arithmetic mean.
      if(this.meanFVal.isSelected()){
        this.arithmeticF.setVisible(true);
        this.weightedF.setVisible(true);
        if(this.arithmeticF.isSelected()){
          this.afUseStdev.setVisible(true);
          this.afUseSDOM.setVisible(true);
        }
        else {
          this.afUseStdev.setVisible(false);
          this.afUseSDOM.setVisible(false);
        }
        this.mswdExpand.setVisible(true);
      }
      else {
        this.arithmeticF.setVisible(false);
        this.weightedF.setVisible(false);
        this.afUseStdev.setVisible(false);
        this.afUseSDOM.setVisible(false);
        this.mswdExpand.setVisible(false);
      }
      // Logged only here, so the mean option counts as on only while it is also visible.
      this.icLog.getMap().put("intercalWithMeanFVal", this.meanFVal.isSelected());
    }
    else {
      this.meanFVal.setVisible(false);
      this.arithmeticF.setVisible(false);
      this.weightedF.setVisible(false);
      this.afUseStdev.setVisible(false);
      this.afUseSDOM.setVisible(false);
      this.mswdExpand.setVisible(false);
      // Hidden options are logged as off even if the box stays ticked.
      this.icLog.getMap().put("intercalWithMeanFVal", false);
    }
  }


  /**
   * Enables Execute only when the execute button reports that a run is possible; handlers that
   * change the log call this afterwards.
   */
  public void updateExecutionControlsEnabledStatuses(){
    this.execute.setEnabled(execute.canExecuteIntercalibration());
  }


  /**
   * Total decay constant as the sum of the partial constants, with their uncertainties added in
   * quadrature. For example λar 0.581 ± 0.007 and λb 4.962 ± 0.009 give 5.543 ± sqrt(0.000049 +
   * 0.000081) ≈ 0.0114. The result is [value, uncertainty] in the units of the inputs.
   */
  protected double[] calcTotalDecayConstant(double lar, double larU, double lb, double lbU){
    double[] ret = new double[2];
    ret[0] = lar + lb;
    ret[1] = Math.sqrt( Math.pow(larU, 2) + Math.pow(lbU, 2) );
    return ret;
  }


  /**
   * Applies the selected decay-constant set. Custom or Clear zeros every field and log entry. A
   * library set fills the partial constants and any missing uncertainties, then sets the total,
   * calculated or as typed, and logs all six values.
   */
  protected void fillDecayConstants(){
    // A model holding only its head entry has no library sets, so nothing is done.
    if(this.kdcRefModel.getSize() > 1){
      String newRef = (String)this.kdcRefModel.getSelectedItem();


      // String switch on the selected item, which must not be null.
      switch(newRef){
        case "Custom":
        case "Clear":
          // The head is reset to "Custom" and reselected, so choosing "Clear" returns the list to
          // its starting state.
          this.icLog.getMap().put("kdcRef", "Custom");
          this.kdcRefModel.removeElementAt(0);
          this.kdcRefModel.insertElementAt("Custom", 0);
          this.kdcRefModel.setSelectedItem(this.kdcRefModel.getElementAt(0));
          this.larEd.setText("0.0");
          this.larUEd.setText("0.0");
          this.lbEd.setText("0.0");
          this.lbUEd.setText("0.0");
          this.lEd.setText("0.0");
          this.lUEd.setText("0.0");
          this.kdcModified.setVisible(false);
          // The flags are cleared along with the values, since nothing is left to be modified or
          // warned about.
          this.icLog.getMap().put("kdcModified", false);
          this.kdcWarn.setVisible(false);
          this.icLog.getMap().put("kdcUwarning", false);
          this.icLog.getMap().put("lar", 0.0);
          this.icLog.getMap().put("larU", 0.0);
          this.icLog.getMap().put("lb", 0.0);
          this.icLog.getMap().put("lbU", 0.0);
          this.icLog.getMap().put("l", 0.0);
          this.icLog.getMap().put("lU", 0.0);
          break;
        default:
          // A library set is chosen, so the head becomes "Clear" to offer a way back to Custom.
          this.icLog.getMap().put("kdcRef", newRef);
          this.kdcRefModel.removeElementAt(0);
          this.kdcRefModel.insertElementAt("Clear", 0);
          this.kdcModified.setVisible(false);
          this.icLog.getMap().put("kdcModified", false);
          // Library row read as [λar, λar uncertainty, λb, λb uncertainty], the order in which the
          // fields and log keys below take them.
          double[] dRow = this.lib.getDataRow("Kdc", newRef);
          double l, lU;
          // Both uncertainties must be positive for the warning to stay off; a zero or negative
          // one turns it on.
          if(Double.compare(dRow[1],0.0) > 0 && Double.compare(dRow[3], 0.0) > 0){
            this.kdcWarn.setVisible(false);
            this.icLog.getMap().put("kdcUwarning", false);
          }
          else{
            this.kdcWarn.setVisible(true);
            this.icLog.getMap().put("kdcUwarning", true);
            // Only a negative uncertainty is replaced, by the value times the preferred relative
            // uncertainty: λar 0.581 with the default 1% gets 0.00581. A zero uncertainty keeps
            // its value.
            if(Double.compare(dRow[1],0.0) < 0){
              dRow[1] = dRow[0]*prefs.getDouble("intercal_tool_default_relative_uncertainty_for_kdcu",1.0/100.0);
            }
            if(Double.compare(dRow[3], 0.0) < 0){
              dRow[3] = dRow[2]*prefs.getDouble("intercal_tool_default_relative_uncertainty_for_kdcu",1.0/100.0);
            }
          }
          // The total comes from the partial constants, or else from whatever the total fields
          // hold, whose text must parse as a number.
          if(this.kdcUseCalced.isSelected()){
            double[] temp = this.calcTotalDecayConstant(dRow[0], dRow[1], dRow[2], dRow[3]);
            l = temp[0];
            lU = temp[1];
          }
          else{
            l = Double.parseDouble(this.lEd.getText());
            lU = Double.parseDouble(this.lUEd.getText());
          }


          this.larEd.setText(Double.toString(dRow[0]));
          this.larUEd.setText(Double.toString(dRow[1]));
          this.lbEd.setText(Double.toString(dRow[2]));
          this.lbUEd.setText(Double.toString(dRow[3]));
          if(this.kdcUseCalced.isSelected()){
            this.lEd.setEnabled(false);
            this.lUEd.setEnabled(false);
            // The calculated total is shown rounded, while the log keeps the unrounded value.
            String[] rounded = Round.roundMeasurement(l, lU, 2);
            this.lEd.setText(rounded[0]);
            this.lUEd.setText(rounded[1]);
          }
          else{
            // A typed total stays editable.
            this.lEd.setEnabled(true);
            this.lUEd.setEnabled(true);
          }
          this.icLog.getMap().put("lar", dRow[0]);
          this.icLog.getMap().put("larU", dRow[1]);
          this.icLog.getMap().put("lb", dRow[2]);
          this.icLog.getMap().put("lbU", dRow[3]);
          this.icLog.getMap().put("l",l);
          this.icLog.getMap().put("lU", lU);
          break;
      }
    }
  }


  /**
   * Derives one primary value from the other using the logged decay constants. When 40Ar/40K (κ)
   * is the input, the age is t = ln((λ/λar)κ + 1)/λ; when the age is the input, κ =
   * (λar/λ)(exp(λt) − 1). The derived uncertainty comes from AEP, and a zero or negative input
   * clears both pairs of fields. It also sets the modified and calculated flags that the export
   * reports.
   */
  protected void fillPrimaryValues(){
    // κ is the input in exactly the cases where updatePrimarySelectModel shows the 40Ar/40K
    // library.
    if(algRExpLTm1.isSelected() && primeKappaLib.isSelected() ||
            algPrimary40Ar40K.isSelected() && algR4039.isSelected() && !primeKappaSource.isSelected() ||
            algPrimaryExpLTm1.isSelected() && algR4039.isSelected() && primeAgeSource.isSelected()){
      double newKappa = (double)this.icLog.getMap().get("pKappa");
      double newKappaU = (double)this.icLog.getMap().get("pKappaU");
      // κ is typed or taken from the library here, never calculated.
      this.icLog.getMap().put("pKappaCalced", false);
      // A typed κ counts as a modification only while a library reference is selected.
      if(this.pKappaEdited && !this.primeRefSelect.getSelectedItem().equals("Select Reference")){
        this.icLog.getMap().put("pKappaModified", true);
        this.primeKappaModified.setVisible(true);
      }
      // An earlier hand edit of the age is superseded here, so its flags and marker are cleared.
      if(this.pDateEdited){
        this.icLog.getMap().put("ptModified", false);
        this.icLog.getMap().put("ptCalced", false);
        this.primeAgeModified.setVisible(false);
      }
      if(Double.compare(newKappa, 0.0) > 0){
        this.primeKappaEd.setText(Double.toString(newKappa));
        this.primeKappaUncEd.setText(Double.toString(newKappaU));
        // The age is derived unless it was typed into a field that is still enabled, as in the
        // exp(λt)−1 form with the κ library, where both fields are editable.
        if(!pDateEdited || !this.primeDateEd.isEnabled()){
          // Logged constants are multiplied by 10^-4, turning units of 10^-10 per year, as the
          // export labels them, into per million years so ages come out in Ma: 5.543 becomes
          // 0.0005543.
          double l = (double)this.icLog.getMap().get("l")*Math.pow(10, -4);
          double lU = (double)this.icLog.getMap().get("lU")*Math.pow(10, -4);
          double lar = (double)this.icLog.getMap().get("lar")*Math.pow(10, -4);
          double larU = (double)this.icLog.getMap().get("larU")*Math.pow(10, -4);
          double lb = (double)this.icLog.getMap().get("lb")*Math.pow(10, -4);
          double lbU = (double)this.icLog.getMap().get("lbU")*Math.pow(10, -4);
          // Without external uncertainties, the decay-constant uncertainties are zeroed before
          // propagation.
          if(!this.propExtUncerts.isSelected()){
            lU = 0;
            larU = 0;
            lbU = 0;
          }
          // Example: λ = 5.543e-4 and λar = 0.581e-4 per Ma with κ = 0.0017 give (λ/λar)κ ≈
          // 0.016219, ln(1.016219) ≈ 0.016089 and t ≈ 29.03 Ma.
          double pt = 1/l*Math.log((l/lar)*newKappa+1);
          double ptU = AEP.ical_t_from_kappa(lar,larU,lb,lbU,l,lU,newKappa,newKappaU,pt);
          // Marks the age as calculated, so the export names the calculation as its source.
          this.icLog.getMap().put("ptCalced", true);
          this.icLog.getMap().put("pt", pt);
          this.icLog.getMap().put("ptU", ptU);
          // The fields show the rounded pair; the log keeps full precision.
          String[] rounded = Round.roundMeasurement(pt, ptU, 2);
          this.primeDateEd.setText(rounded[0]);
          this.primeDateUncEd.setText(rounded[1]);
        }
      }
      else{
        // A κ of zero or less clears both pairs of fields.
        this.primeKappaEd.setText("0.0");
        this.primeKappaUncEd.setText("0.0");
        this.primeDateEd.setText("0.0");
        this.primeDateUncEd.setText("0.0");
        // The logged age is zeroed only if it was not typed into an enabled field.
        if(!pDateEdited || !this.primeDateEd.isEnabled()){
          this.icLog.getMap().put("ptCalced", false);
          this.icLog.getMap().put("pt", 0.0);
          this.icLog.getMap().put("ptU", 0.0);
        }
      }
    }
    else if(algRExpLTm1.isSelected() && primeAgeLib.isSelected() ||
            algPrimary40Ar40K.isSelected() && algR4039.isSelected() && primeKappaSource.isSelected() ||
            algPrimaryExpLTm1.isSelected() && algR4039.isSelected() && !primeAgeSource.isSelected()){
      // Age is the input: the remaining combinations, where the age library is shown.
      double pt = (double)this.icLog.getMap().get("pt");
      double ptU = (double)this.icLog.getMap().get("ptU");
      // A typed age counts as a modification only while a library reference is selected.
      if(this.pDateEdited && !this.primeRefSelect.getSelectedItem().equals("Select Reference")){
        this.icLog.getMap().put("ptModified", true);
        this.primeAgeModified.setVisible(true);
      }
      // Hand edits of κ are superseded by the value derived below.
      if(this.pKappaEdited){
        this.icLog.getMap().put("pKappaModified", false);
        this.icLog.getMap().put("pKappaCalced", false);
        this.primeKappaModified.setVisible(false);
      }
      // The age is the input here, so it is never marked as calculated.
      this.icLog.getMap().put("ptCalced", false);
      if(Double.compare(pt,0.0) > 0){
        this.primeDateEd.setText(Double.toString(pt));
        this.primeDateUncEd.setText(Double.toString(ptU));
        // κ is derived unless it was typed into a field that is still enabled.
        if(!pKappaEdited || !this.primeKappaEd.isEnabled()){
          double l = (double)this.icLog.getMap().get("l")*Math.pow(10, -4);
          double lU = (double)this.icLog.getMap().get("lU")*Math.pow(10, -4);
          double lar = (double)this.icLog.getMap().get("lar")*Math.pow(10, -4);
          double larU = (double)this.icLog.getMap().get("larU")*Math.pow(10, -4);
          double lb = (double)this.icLog.getMap().get("lb")*Math.pow(10, -4);
          double lbU = (double)this.icLog.getMap().get("lbU")*Math.pow(10, -4);
          if(!this.propExtUncerts.isSelected()){
            lU = 0;
            larU = 0;
            lbU = 0;
          }
          // Example: t = 29.03 Ma with the constants above gives λt ≈ 0.016089, exp(λt) − 1 ≈
          // 0.016219 and κ ≈ 0.10482 × 0.016219 ≈ 0.0017, the inverse of the age calculation.
          double kappa = (lar/l)*(Math.exp(l*pt)-1);
          double kappaU = AEP.ical_kappa_from_t(lar,larU,lb,lbU,l,lU,pt,ptU);
          // Marks κ as calculated, which the export reports as its source.
          this.icLog.getMap().put("pKappaCalced", true);
          this.icLog.getMap().put("pKappa", kappa);
          this.icLog.getMap().put("pKappaU", kappaU);
          String[] rounded = Round.roundMeasurement(kappa, kappaU, 2);
          this.primeKappaEd.setText(rounded[0]);
          this.primeKappaUncEd.setText(rounded[1]);
        }
      }
      else{
        // An age of zero or less clears both pairs of fields.
        this.primeKappaEd.setText("0.0");
        this.primeKappaUncEd.setText("0.0");
        this.primeDateEd.setText("0.0");
        this.primeDateUncEd.setText("0.0");
        if(!pKappaEdited || !this.primeKappaEd.isEnabled()){
          this.icLog.getMap().put("pKappaCalced", false);
          this.icLog.getMap().put("pKappa", 0.0);
          this.icLog.getMap().put("pKappaU", 0.0);
        }
      }
    }
  }


    /**
     * Gives the pane a fresh styled document holding the instructions shown before the first run.
     */
    private void initResultsTextPane(JTextPane _resultsTextPane) {
        StyledDocument doc = new DefaultStyledDocument();
        _resultsTextPane.setDocument(doc);
        initDocumentStyles(doc);
        // Text and style arrays are parallel: entry i is inserted with style documentStyles[i], so
        // both need the same length, ten here.
        String[] initStrings = {"Multiple Intercalibration Tool\n",                                 /* bold large */
                "\nInstructions:\n",                                                             /* bold */
                "(1) Select an algorithm\n",                                                     /* regular */
                "(2) Select/enter values for K decay constants (required)\n",                    /* regular */
                "(3) Select/enter data for:\n",                                                  /* regular */
                "     [1] the unknown/sample to intercalibrate (required)\n",                    /* regular */
                "     [2] the primary standard (required)\n",                                    /* regular */
                "     [3] one or more secondary standards\n",                                    /* regular */
                "(4) Select the desired calculation options\n",                                  /* regular */
                "(5) Press \"Execute\"\n"};                                                  /* regular */

        String[] documentStyles = {"bold-large", "bold", "regular", "regular", "regular",
                "regular", "regular", "regular", "regular", "regular",
        };
        // Appending at getLength() is always a valid offset; the checked exception still has to be
        // caught.
        try {
            for (int i = 0; i < initStrings.length; i++) {
                doc.insertString(doc.getLength(), initStrings[i], doc.getStyle(documentStyles[i]));
            }
        } catch (BadLocationException ble) {
            ble.printStackTrace();
        }
    }


    /**
     * Registers the named styles used by the report: "regular" and "bold", each with superscript,
     * subscript, 10 pt and 14 pt variants. The bold styles derive from "regular", so every style
     * inherits its font family.
     */
    private void initDocumentStyles(StyledDocument d) {
        StyleContext sC = StyleContext.getDefaultStyleContext();
        Style base = sC.getStyle("default");
        // The family is set on the shared "default" style of the default StyleContext, which all
        // styles here derive from.
        StyleConstants.setFontFamily(base, "SansSerif");
        Style rBase = d.addStyle("regular", base);
        Style rSup = d.addStyle("reg-sup", rBase);
        StyleConstants.setSuperscript(rSup, true);
        Style rSub = d.addStyle("reg-sub", rBase);
        StyleConstants.setSubscript(rSub, true);
        Style rSmall = d.addStyle("reg-small", rBase);
        StyleConstants.setFontSize(rSmall, 10);
        Style rLarge = d.addStyle("reg-large", rBase);
        StyleConstants.setFontSize(rLarge, 14);
        // Bold derives from regular, so "bold-sup", for example, is bold, superscript and
        // SansSerif.
        Style bBase = d.addStyle("bold", rBase);
        StyleConstants.setBold(bBase, true);
        Style bSup = d.addStyle("bold-sup", bBase);
        StyleConstants.setSuperscript(bSup, true);
        Style bSub = d.addStyle("bold-sub", bBase);
        StyleConstants.setSubscript(bSub, true);
        Style bSmall = d.addStyle("bold-small", bBase);
        StyleConstants.setFontSize(bSmall, 10);
        Style bLarge = d.addStyle("bold-large", bBase);
        StyleConstants.setFontSize(bLarge, 14);
    }


    /**
     * Renders a finished run as styled text: a summary of the sample, its intercalibrated age and
     * the standards, a block per intercalibration factor R, the product ΠR and, when the mean-F
     * option was logged as on, the supplemental mean-F results. Values come from the results and
     * the log recorded with them, not from the dialog's current controls.
     */
    protected void fillResultsTextPane(JTextPane _resultsTextPane, IntercalibrationResults _icResults) {
        // First results only: Export and Save are enabled once, while icResults is still null.
        if (icResults == null) {
            export.setEnabled(true);
            save.setEnabled(true);
        }
        // Kept for the Export handler, which writes the report and the log from it.
        icResults = _icResults;
        // A fresh document for each run, so no earlier results remain.
        StyledDocument doc = new DefaultStyledDocument();
        _resultsTextPane.setDocument(doc);
        initDocumentStyles(doc);
        // The log as recorded with the results.
        Map<String, Object> configMap = icResults.getIntercalibrationLog().getMap();
        ChangeLog.IntercalibrationLog.SecondaryStandardsLog sSList = (ChangeLog.IntercalibrationLog.SecondaryStandardsLog) configMap.get("sStndList");
        // Number of samples in the chain; one factor is shown per adjacent pair, samplesN − 1 in
        // all.
        int samplesN = icResults.numberOfSamples();                             /* Number of samples */

        int sizeSSList = sSList.getNumberOfStandards();                         /* Number of secondary standards */

        boolean uSecondary = (Boolean) configMap.get("uIsLastSecondary");       /* Is the sample the last secondary standard? */

        /* initialize list */
        List<String> textAL = new ArrayList<String>();
        // Text and style lists grow in step, one style per text chunk, and are inserted pairwise
        // at the end, so every add to one needs a matching add to the other.
        List<String> stylesAL = new ArrayList<String>();
        textAL.add("Multiple Intercalibration Results - Summary\n");
        stylesAL.add("bold-large");
        textAL.add("\nSample Name: ");
        stylesAL.add("bold");
        textAL.add(icResults.getSampleName());
        stylesAL.add("regular");
        textAL.add("\nIntercalibrated Age: ");
        stylesAL.add("bold");
        // Age and uncertainty are rounded together into display strings.
        String[] tempArr = Round.roundMeasurement(icResults.getIntercalibratedAge(),
                icResults.getIntercalibratedAgeUncertainty(), 2);
        textAL.add(String.format("%s \u00b1 %s %s (1\u03c3)", tempArr[0], tempArr[1], (String) configMap.get("uTimeUnits")));
        stylesAL.add("regular");
        textAL.add("\nPrimary Standard: ");
        stylesAL.add("bold");
        textAL.add((String) configMap.get("pName"));
        stylesAL.add("regular");
        // When the unknown is the last secondary it is left out of the secondary list shown, so
        // three logged standards list two.
        int listedStandards = sizeSSList;
        if (uSecondary) {
            listedStandards--;
        }
        if (listedStandards > 0) {
            textAL.add("\nSecondary Standard(s): ");
            stylesAL.add("bold");
            for (int x = 0; x < listedStandards; x++) {
                // A comma follows every name but the last.
                if (x < (listedStandards - 1)) {
                    textAL.add((String) sSList.getStandardMap(x).get("sName") + ", ");
                } else {
                    textAL.add((String) sSList.getStandardMap(x).get("sName"));
                }
                stylesAL.add("regular");
            }
        }
        textAL.add("\n\nMultiple Intercalibration Results - Detail Report\n");
        stylesAL.add("bold-large");
        // Example, assuming four samples with secondaries S0 and S1 and a separate unknown U: R0
        // pairs the primary with S0, R1 pairs S0 with S1, and R2 pairs S1 with U.
        for (int x = 0; x < (samplesN - 1); x++) {
            textAL.add("\nIntercalibration Factor: ");
            stylesAL.add("bold");
        /*  R with subscript and superscript indices   */

            textAL.add("R");
            // R with the factor's indices as subscript and superscript, e.g. R₀¹.
            stylesAL.add("regular");
            textAL.add(Integer.toString(x));
            stylesAL.add("reg-sub");
            textAL.add(Integer.toString((x + 1)));
            stylesAL.add("reg-sup");

            textAL.add(String.format("\nStandard %d: ", x));
            stylesAL.add("regular");
            // The first standard of factor x is the primary for x = 0 and secondary x − 1 after
            // that.
            if (x == 0) {  /* first standard of R0 = primary standard */
                textAL.add((String) configMap.get("pName"));
                stylesAL.add("regular");
            } else if ((x > 0) && (x <= sizeSSList)) {  /* first standard = preceding secondary standard */
                textAL.add((String) sSList.getStandardMap(x - 1).get("sName"));
                stylesAL.add("regular");
            }
            textAL.add(String.format("\nStandard %d: ", (x + 1)));
            stylesAL.add("regular");
            // The second standard is secondary standard x while x < sizeSSList. At or past the end
            // of the list, it is the unknown, uName (already at x = 0 without secondaries).
            if ((x >= 0) && (x < sizeSSList)) {    /*  second standard = following secondary standard */
                textAL.add((String) sSList.getStandardMap(x).get("sName"));
                stylesAL.add("regular");
            } else if (x >= sizeSSList) {    /*  second standard = sample/unknown, if after last secondary standard.  */
                textAL.add((String) configMap.get("uName"));
                stylesAL.add("regular");
            }

            textAL.add("\nR");
            stylesAL.add("regular");
            textAL.add(Integer.toString(x));
            stylesAL.add("reg-sub");
            textAL.add(Integer.toString((x + 1)));
            stylesAL.add("reg-sup");

            // Entry x of the R value and uncertainty arrays belongs to factor x.
            tempArr = Round.roundMeasurement(icResults.getRValues()[x], icResults.getRUncertainties()[x], 2);
            textAL.add(String.format(" = %s \u00b1 %s (1\u03c3)", tempArr[0], tempArr[1]));
            stylesAL.add("regular");
        }
        // ΠR, the product of the factors, closes the main report.
        tempArr = Round.roundMeasurement(icResults.getBigPiRValue(), icResults.getBigPiRUncertainty(), 2);
        textAL.add("\n\n\u220fR");
        stylesAL.add("bold");
        textAL.add(String.format(" = %s \u00b1 %s (1\u03c3)\n", tempArr[0], tempArr[1]));
        stylesAL.add("regular");

         /* Supplemental Intercalibration Results */
        if ((Boolean) configMap.get("intercalWithMeanFVal")) {
            // Supplemental block: the values shown follow the mean type and deviation choice
            // logged with the run.
            String[] strArray, strArray1, strArray2;
            Observation selectedUnc;
            Observation mswdUnc;
            Observation expandedFUnc;
            Observation expandedRUnc;

            // Placeholders that are printed only under expansion, where they are replaced first.
            expandedFUnc = Observation.valueOf(0.0, 0.0);    /* Dummy value */
            expandedRUnc = Observation.valueOf(0.0, 0.0);    /* Dummy value */

            textAL.add("\nSupplemental Intercalibration Results - Summary\n");
            stylesAL.add("bold-large");

            textAL.add("\nMethod: ");
            stylesAL.add("bold");
            // Method wording follows the logged mean type and, for the arithmetic mean, the
            // deviation choice; the weighted mean always reads as using the SD of the mean.
            String method = "";
            if ((Boolean) configMap.get("useArithMeanF")) {
                method += "Arithmetic mean and ";
                if ((Boolean) configMap.get("afUseStdev")) {
                    method += "standard deviation";
                } else {
                    method += "standard deviation of the mean";
                }
            } else {
                method += "Inverse-variance weighted mean and standard deviation of the mean";
            }
            textAL.add(method);
            stylesAL.add("regular");

            textAL.add("\nSample Names: ");
            stylesAL.add("bold");
            // The secondary names are each followed by ", " and the sample name is always appended
            // last, so the list ends without a trailing comma. listedStandards keeps the sample
            // from appearing twice.
            if (listedStandards > 0) {
                for (int x = 0; x < listedStandards; x++) {
                    textAL.add(((String) sSList.getStandardMap(x).get("sName") )+ ", ");
                    stylesAL.add("regular");
                }
            }
            // The sample's own name ends the list.
            textAL.add(icResults.getSampleName());
            stylesAL.add("regular");

            textAL.add("\nIntercalibrated Age: ");
            stylesAL.add("bold");
            // The age shown matches the logged method: arithmetic mean with SD, arithmetic mean
            // with SD of the mean, or weighted mean.
            if ((Boolean) configMap.get("useArithMeanF")) {
                if ((Boolean) configMap.get("afUseStdev")) {
                    strArray = Round.roundMeasurement(icResults.getAMFValIntercalibratedAge().getValue(),
                            icResults.getAMFValIntercalibratedAge().getAbsoluteUncertainty(), 2);
                } else {
                    strArray = Round.roundMeasurement(icResults.getAMFValIntercalibratedAge_SE().getValue(),
                            icResults.getAMFValIntercalibratedAge_SE().getAbsoluteUncertainty(), 2);
                }
            } else {   /* Use Weighted Mean F  */
                strArray = Round.roundMeasurement(icResults.getWMFValIntercalibratedAge().getValue(),
                        icResults.getWMFValIntercalibratedAge().getAbsoluteUncertainty(), 2);
            }


            // With expansion logged, this first age is labelled as unexpanded and an expanded age
            // follows it.
            String expand = "";
            if ((Boolean) configMap.get("expandMeanFUnc")) {
                expand = " no expansion";
            }
            textAL.add(String.format("%s \u00b1 %s %s (1\u03c3%s)", strArray[0], strArray[1], (String) configMap.get("uTimeUnits"), expand));
            stylesAL.add("regular");

            if ((Boolean) configMap.get("expandMeanFUnc")) {
                textAL.add("\nIntercalibrated Age: ");
                stylesAL.add("bold");
                if ((Boolean) configMap.get("useArithMeanF")) {
                    if ((Boolean) configMap.get("afUseStdev")) {
                        strArray1 = Round.roundMeasurement(icResults.getAMFValIntercalibratedAge_exp().getValue(),
                                icResults.getAMFValIntercalibratedAge_exp().getAbsoluteUncertainty(), 2);
                    } else {
                        strArray1 = Round.roundMeasurement(icResults.getAMFValIntercalibratedAge_SEexp().getValue(),
                                icResults.getAMFValIntercalibratedAge_SEexp().getAbsoluteUncertainty(), 2);
                    }
                } else {
                    strArray1 = Round.roundMeasurement(icResults.getWMFValIntercalibratedAge_exp().getValue(),
                            icResults.getWMFValIntercalibratedAge_exp().getAbsoluteUncertainty(), 2);
                }

                textAL.add(String.format("%s \u00b1 %s %s (1\u03c3%s)", strArray1[0], strArray1[1], (String) configMap.get("uTimeUnits"), " expanded"));
                stylesAL.add("regular");
            }

            textAL.add("\nPrimary Standard: ");
            stylesAL.add("bold");
            textAL.add((String) configMap.get("pName"));
            stylesAL.add("regular");


            textAL.add("\n\nSupplemental Intercalibration Results - Detail Report\n");
            stylesAL.add("bold-large");

            textAL.add("\nPrimary Standard ");
            stylesAL.add("bold");

            textAL.add("40");
            stylesAL.add("bold-sup");
            textAL.add("Ar*/");
            stylesAL.add("bold");
            textAL.add("39");
            stylesAL.add("bold-sup");
            textAL.add("Ar = ");
            stylesAL.add("bold");

            strArray = Round.roundMeasurement((Double) configMap.get("pF"), (Double) configMap.get("pFU"), 2);
            textAL.add(String.format("%s \u00b1 %s (1\u03c3)\n", strArray[0], strArray[1]));
            stylesAL.add("regular");

            // N counts every sample except the primary: the listed secondaries plus the unknown.
            textAL.add(String.format("Samples in mean (N = %d): ", (samplesN - 1)));
            stylesAL.add("bold");
            if (listedStandards > 0) {
                for (int x = 0; x < listedStandards; x++) {
                    textAL.add(((String) sSList.getStandardMap(x).get("sName")) + ", ");
                    stylesAL.add("regular");
                }
            }
            textAL.add(icResults.getSampleName());
            stylesAL.add("regular");

            if ((Boolean) configMap.get("useArithMeanF")) {
                textAL.add("\nArithmetic mean ");
                stylesAL.add("bold");

                textAL.add("40");
                stylesAL.add("bold-sup");
                textAL.add("Ar*/");
                stylesAL.add("bold");
                textAL.add("39");
                stylesAL.add("bold-sup");
                textAL.add("Ar = ");
                stylesAL.add("bold");
            } else {   /* weighted arithmetic mean  */
                textAL.add("\nInverse-variance weighted mean ");
                stylesAL.add("bold");

                textAL.add("40");
                stylesAL.add("bold-sup");
                textAL.add("Ar*/");
                stylesAL.add("bold");
                textAL.add("39");
                stylesAL.add("bold-sup");
                textAL.add("Ar = ");
                stylesAL.add("bold");
            }

            // Mean F and, when expansion is logged, the expanded mean, for the chosen method.
            if ((Boolean) configMap.get("useArithMeanF")) {
                if ((Boolean) configMap.get("afUseStdev")) {
                    selectedUnc = icResults.getArithmeticMeanFValue();
                    if ((Boolean) configMap.get("expandMeanFUnc")) {
                        expandedFUnc = icResults.getArithmeticMeanFValue_exp();
                    }
                } else {
                    selectedUnc = icResults.getArithmeticMeanFValue_SE();
                    if ((Boolean) configMap.get("expandMeanFUnc")) {
                        expandedFUnc = icResults.getArithmeticMeanFValue_SEexp();
                    }
                }
            } else {   /* weighted arithmetic mean  */
                selectedUnc = icResults.getWeightedMeanFValue();
                if ((Boolean) configMap.get("expandMeanFUnc")) {
                    expandedFUnc = icResults.getWeightedMeanFValue_exp();
                }
            }

            strArray = Round.roundMeasurement(selectedUnc.getValue(), selectedUnc.getAbsoluteUncertainty(), 2);
            if ((Boolean) configMap.get("useArithMeanF")) {
                if ((Boolean) configMap.get("afUseStdev")) {
                    textAL.add(String.format("%s \u00b1 %s (1\u03c3%s)\n", strArray[0], strArray[1], expand));
                } else {
                    // For the SD of the mean, the uncertainty is labelled 1σ/√N.
                    textAL.add(String.format("%s \u00b1 %s (1\u03c3/\u221aN\u0305%s)\n", strArray[0], strArray[1], expand));
                }
            } else {
                textAL.add(String.format("%s \u00b1 %s (1\u03c3%s)\n", strArray[0], strArray[1], expand));
            }
            stylesAL.add("regular");

            textAL.add("MSWD = ");
            stylesAL.add("bold");

            if ((Boolean) configMap.get("useArithMeanF")) {
                if ((Boolean) configMap.get("afUseStdev")) {
                    mswdUnc = icResults.getArithmeticMeanFMSWD();
                } else {    /*  arithmetic mean, Standard error.  */
                    mswdUnc = icResults.getArithmeticMeanFMSWD_SE();
                }
            } else {   /* weighted arithmetic mean  */
                mswdUnc = icResults.getWeightedMeanFMSWD();
            }

            // The MSWD observation holds the MSWD and, as its uncertainty, sqrt(2/(N−1)); doubling
            // gives the threshold term, e.g. N = 5 gives 2 × 0.707 ≈ 1.41.
            strArray = Round.roundMeasurement(mswdUnc.getValue(), 2 * mswdUnc.getAbsoluteUncertainty(), 2);
            textAL.add(String.format("%s (2*sqrt[2/(N - 1)] = %s)\n", strArray[0], strArray[1]));
            stylesAL.add("regular");

            // R_P^S, the factor from the primary to the mean of the samples.
            textAL.add("R");
            stylesAL.add("bold");
            textAL.add("P");
            stylesAL.add("bold-sub");
            textAL.add("S");
            stylesAL.add("bold-sup");
            textAL.add(" = ");
            stylesAL.add("bold");
            if ((Boolean) configMap.get("useArithMeanF")) {
                if ((Boolean) configMap.get("afUseStdev")) {
                    selectedUnc = icResults.getArithmeticMeanRValue();
                    if ((Boolean) configMap.get("expandMeanFUnc")) {
                        expandedRUnc = icResults.getArithmeticMeanRValue_exp();
                    }
                } else {
                    selectedUnc = icResults.getArithmeticMeanRValue_SE();
                    if ((Boolean) configMap.get("expandMeanFUnc")) {
                        expandedRUnc = icResults.getArithmeticMeanRValue_SEexp();
                    }
                }
            } else {  /*  Weighted arithmetic mean  */
                selectedUnc = icResults.getWeightedMeanRValue();
                if ((Boolean) configMap.get("expandMeanFUnc")) {
                    expandedRUnc = icResults.getWeightedMeanRValue_exp();
                }
            }
            strArray = Round.roundMeasurement(selectedUnc.getValue(), selectedUnc.getAbsoluteUncertainty(), 2);
            textAL.add(String.format("%s \u00b1 %s (1\u03c3%s)\n", strArray[0], strArray[1], expand));
            stylesAL.add("regular");

            // An MSWD above 1 + 2 sqrt(2/(N−1)) prints the expanded results if expansion is
            // logged, otherwise a warning; for N = 5 an MSWD of 3 exceeds 2.41.
            if (Double.compare(mswdUnc.getValue(), 1.0 + 2.0 * mswdUnc.getAbsoluteUncertainty()) > 0) {
                if ((Boolean) configMap.get("expandMeanFUnc")) {
                    // arithmetic mean
                    if ((Boolean) configMap.get("useArithMeanF")) {
                        textAL.add("\nError Expanded Results:\nArithmetic mean ");
                        stylesAL.add("bold");

                        textAL.add("40");
                        stylesAL.add("bold-sup");
                        textAL.add("Ar*/");
                        stylesAL.add("bold");
                        textAL.add("39");
                        stylesAL.add("bold-sup");
                        textAL.add("Ar = ");
                        stylesAL.add("bold");
                    } else {   /* weighted arithmetic mean  */
                        textAL.add("\nError Expanded Results:\nInverse-variance weighted mean ");
                        stylesAL.add("bold");

                        textAL.add("40");
                        stylesAL.add("bold-sup");
                        textAL.add("Ar*/");
                        stylesAL.add("bold");
                        textAL.add("39");
                        stylesAL.add("bold-sup");
                        textAL.add("Ar = ");
                        stylesAL.add("bold");
                    }

                    // expandedFUnc holds a real result here since expansion is logged.
                    strArray2 = Round.roundMeasurement(expandedFUnc.getValue(), expandedFUnc.getAbsoluteUncertainty(), 2);
                    if ((Boolean) configMap.get("useArithMeanF")) {
                        if ((Boolean) configMap.get("afUseStdev")) {
                            textAL.add(String.format("%s \u00b1 %s (1\u03c3%s)\n", strArray2[0], strArray2[1], " expanded"));
                        } else {
                            textAL.add(String.format("%s \u00b1 %s (1\u03c3/\u221aN\u0305%s)\n", strArray2[0], strArray2[1], " expanded"));
                        }
                    } else {
                        textAL.add(String.format("%s \u00b1 %s (1\u03c3%s)\n", strArray2[0], strArray2[1], " expanded"));
                    }
                    stylesAL.add("regular");

                    textAL.add("R");
                    stylesAL.add("bold");
                    textAL.add("P");
                    stylesAL.add("bold-sub");
                    textAL.add("S");
                    stylesAL.add("bold-sup");
                    textAL.add(" = ");
                    stylesAL.add("bold");

                    strArray = Round.roundMeasurement(expandedRUnc.getValue(), expandedRUnc.getAbsoluteUncertainty(), 2);
                    textAL.add(String.format("%s \u00b1 %s (1\u03c3%s)\n", strArray[0], strArray[1], " expanded"));
                    stylesAL.add("regular");

                } else {
                    textAL.add("\nWarning: ");
                    stylesAL.add("bold");
                    textAL.add("MSWD > 1 + 2*sqrt([2/(N-1)])\nConsider expanding the uncertainty in the mean ");
                    stylesAL.add("regular");
                    textAL.add("40");
                    stylesAL.add("reg-sup");
                    textAL.add("Ar*/");
                    stylesAL.add("regular");
                    textAL.add("39");
                    stylesAL.add("reg-sup");
                    textAL.add("Ar ratio.\n");
                    stylesAL.add("regular");
                }
            }
        }
         // The lists become arrays of equal length and are appended to the document in order.
         String[] textArr = textAL.toArray(new String[textAL.size()]);
        String[] stylesArr = stylesAL.toArray(new String[stylesAL.size()]);
       try {
            for (int x = 0; x < textArr.length; x++) {
                doc.insertString(doc.getLength(), textArr[x], doc.getStyle(stylesArr[x]));
            }
        } catch (BadLocationException ble) {
            ble.printStackTrace();
        }
    }


    /**
     * Single listener for every control in the dialog. It compares the event source with each
     * field in turn, so at most one branch runs per event. Most branches copy a control's value
     * into icLog or icSecLog, refresh the dependent values and enabled states in the order the
     * update methods need, and end with updateExecutionControlsEnabledStatuses.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == algPrimary40Ar40K) {
            // Equation image for the 40Ar/40K primary, scaled to 36 px high like the one set at
            // build time.
            ImageIcon equationIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/Renne1998_Eq1.png"));
            equationIcon = new ImageIcon(equationIcon.getImage().getScaledInstance(-1, 36, Image.SCALE_SMOOTH)); //scale image to a height of 36 px
            algMainEq.setIcon(equationIcon);
            // The log is updated before the refreshes, which read the primary algorithm from the
            // toggles and the log.
            icLog.getMap().put("algPrimary", "Kappa");                  //update the log
            // Mean-F options are offered only for the 40Ar/40K primary, so visibility is
            // refreshed, then enabled states, then the library model that depends on them.
            updateCalcOptControlsVisibility();
            updatePrimaryControlsEnabledStatuses();
            updatePrimarySelectModel();
            updatePrimarySelectModel();
            updateExecutionControlsEnabledStatuses();
        } else if (evt.getSource() == algPrimaryExpLTm1) {
            ImageIcon equationIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/Renne1998_Eq5.png"));
            equationIcon = new ImageIcon(equationIcon.getImage().getScaledInstance(-1, 36, Image.SCALE_SMOOTH)); //scale image to a height of 36 px
            algMainEq.setIcon(equationIcon);

            // Logged before the refreshes, as for the other primary toggle.
            icLog.getMap().put("algPrimary", "ExpLTm1");
            updateCalcOptControlsVisibility();

            updatePrimaryControlsEnabledStatuses();
            updatePrimarySelectModel();
            updatePrimarySelectModel();
            updateExecutionControlsEnabledStatuses();
        } else if (evt.getSource() == algR4039 && !"F".equals(icLog.getMap().get("algRForm"))) {
            // A click on the form already selected changes nothing, so the secondary list is not
            // swapped with the other form's stash.
            ImageIcon equationIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/R_4039_Form.png"));
            equationIcon = new ImageIcon(equationIcon.getImage().getScaledInstance(-1, 36, Image.SCALE_SMOOTH)); //scale image to a height of 36 px
            algR.setIcon(equationIcon);

            // Logged first, since the guard above compares later clicks with this entry.
            icLog.getMap().put("algRForm", "F");

            // Order matters: the unknown and primary states first, then the primary model that
            // depends on them, then the secondary list swap, the execute check, and the option
            // visibility, which counts the log's list after the swap.
            updateUnknownControlsEnabledStatuses();
            updatePrimaryControlsEnabledStatuses();
            updatePrimarySelectModel();
            updateSecondaryControlsEnabledStatuses();
            updateExecutionControlsEnabledStatuses();
            updateCalcOptControlsVisibility();
        } else if (evt.getSource() == algRExpLTm1 && !"ExpLTm1".equals(icLog.getMap().get("algRForm"))) {
            ImageIcon equationIcon =
                    new ImageIcon(ArAR.class.getClassLoader().getResource("aux/R_ExpLTm1_Form.png"));
            equationIcon = new ImageIcon(equationIcon.getImage().getScaledInstance(-1, 36, Image.SCALE_SMOOTH)); //scale image to a height of 36 px
            algR.setIcon(equationIcon);

            // Same sequence as for the F form.
            icLog.getMap().put("algRForm", "ExpLTm1");

            updateUnknownControlsEnabledStatuses();
            updatePrimaryControlsEnabledStatuses();
            updatePrimarySelectModel();
            updateSecondaryControlsEnabledStatuses();
            updateExecutionControlsEnabledStatuses();
            updateCalcOptControlsVisibility();
        } else if (evt.getSource() == kdcRefSelect) {
            // A new decay-constant set changes any derived primary value, so that value is
            // recomputed before the execute check.
            fillDecayConstants();
            fillPrimaryValues();
            updateExecutionControlsEnabledStatuses();
        } else if (evt.getSource() == kdcModified) {
            Formatter fmt = new Formatter(new StringBuilder());

            fmt.format("Warning: You have edited auto-filled values from the K decay constants library.%n");
            // The warning names the selected set.
            fmt.format("Modified: %s.", kdcRefSelect.getSelectedItem().toString());

            JOptionPane.showMessageDialog(null, fmt.toString(),
                    "Warning: K Decay Constants Modified", JOptionPane.WARNING_MESSAGE);
            fmt.close();
        } else if (evt.getSource() == kdcWarn) {
            Formatter fmt = new Formatter(new StringBuilder());

            fmt.format("Warning: Uncertainties are not available for the auto-filled K decay constants.%n");
            fmt.format("Uncertainties may not have been published by %s.%n",
                    kdcRefSelect.getSelectedItem().toString());
            // The preferred relative uncertainty is printed as a percentage with one decimal, so
            // 0.01 reads 1.0, and the %% below prints a literal percent sign.
            fmt.format("Uncertainties have therefore been calculated as %3.1f", 100. *
                    prefs.getDouble("intercal_tool_default_relative_uncertainty_for_kdcu", 0.01));
            fmt.format("%% of the corresponding value.");
            JOptionPane.showMessageDialog(null, fmt.toString(),
                    "Warning: Uncertainties Missing for the K Decay Contants", JOptionPane.WARNING_MESSAGE);
            fmt.close();
        } else if ((evt.getSource() == larEd) || (evt.getSource() == larUEd) || (evt.getSource() == lbEd)
                || (evt.getSource() == lbUEd) || (evt.getSource() == lEd) || (evt.getSource() == lUEd)) {
            //user has modified one of the values from the decay constants library
            icLog.getMap().put("kdcModified", true);
            // Any Enter in a decay-constant field marks the set as modified, even if the value did
            // not change.
            kdcModified.setVisible(true);

            // The partial constants start from the log, so only the edited entry changes before
            // the total is recomputed.
            double[] kdcArr = new double[4];
            kdcArr[0] = (Double) icLog.getMap().get("lar");
            kdcArr[1] = (Double) icLog.getMap().get("larU");
            kdcArr[2] = (Double) icLog.getMap().get("lb");
            kdcArr[3] = (Double) icLog.getMap().get("lbU");

            //update the log:
            if (evt.getSource() == larEd) {
                // Non-numeric text makes parseDouble throw NumberFormatException, leaving the log
                // entry as it was.
                kdcArr[0] = Double.parseDouble(larEd.getText());
                icLog.getMap().put("lar", kdcArr[0]);
            } else if (evt.getSource() == larUEd) {
                kdcArr[1] = Double.parseDouble(larUEd.getText());
                icLog.getMap().put("larU", kdcArr[1]);
            } else if (evt.getSource() == lbEd) {
                kdcArr[2] = Double.parseDouble(lbEd.getText());
                icLog.getMap().put("lb", kdcArr[2]);
            } else if (evt.getSource() == lbUEd) {
                kdcArr[3] = Double.parseDouble(lbUEd.getText());
                icLog.getMap().put("lbU", kdcArr[3]);
            } else if (evt.getSource() == lEd) {
                icLog.getMap().put("l", Double.parseDouble(lEd.getText()));
            } else if (evt.getSource() == lUEd) {
                icLog.getMap().put("lU", Double.parseDouble(lUEd.getText()));
            }

            // With calculated totals, the total is recomputed from the partials, e.g. 0.581 and
            // 4.962 give 5.543.
            if (kdcUseCalced.isSelected()) {
                double[] vals = calcTotalDecayConstant(kdcArr[0], kdcArr[1], kdcArr[2], kdcArr[3]);
                String[] rVals = Round.roundMeasurement(vals[0], vals[1], 2);
                lEd.setText(rVals[0]);
                lUEd.setText(rVals[1]);
                icLog.getMap().put("l", vals[0]);
                icLog.getMap().put("lU", vals[1]);
            }

            // The decay constants feed the derived primary value.
            fillPrimaryValues();
            updateExecutionControlsEnabledStatuses();
            ((Component) evt.getSource()).transferFocus();
        } else if (evt.getSource() == kdcUseCalced) {
            // Ticking recomputes the total from the logged partials and locks the total fields;
            // unticking only unlocks them, so the last total remains until edited.
            if (kdcUseCalced.isSelected()) {
                double[] kdcArr = new double[4];
                kdcArr[0] = (Double) icLog.getMap().get("lar");
                kdcArr[1] = (Double) icLog.getMap().get("larU");
                kdcArr[2] = (Double) icLog.getMap().get("lb");
                kdcArr[3] = (Double) icLog.getMap().get("lbU");
                double[] vals = calcTotalDecayConstant(kdcArr[0], kdcArr[1], kdcArr[2], kdcArr[3]);
                lEd.setEnabled(false);
                lUEd.setEnabled(false);
                String[] rVals = Round.roundMeasurement(vals[0], vals[1], 2);
                lEd.setText(rVals[0]);
                lUEd.setText(rVals[1]);
                icLog.getMap().put("l", vals[0]);
                icLog.getMap().put("lU", vals[1]);

                updateExecutionControlsEnabledStatuses();
            } else {
                lEd.setEnabled(true);
                lUEd.setEnabled(true);
            }

            // Logged for the export.
            icLog.getMap().put("kdcUseCalced", kdcUseCalced.isSelected());
        } else if (evt.getSource() == sampUseLastSecondary) {
            // The unknown's source changes both the enabled controls and the number of mean-F
            // samples, so both are refreshed.
            icLog.getMap().put("uIsLastSecondary", sampUseLastSecondary.isSelected());
            updateUnknownControlsEnabledStatuses();
            updateExecutionControlsEnabledStatuses();
            updateCalcOptControlsVisibility();
        } else if (evt.getSource() == sampSelect) {
            // The head entry reads "Custom" while nothing is chosen and "Clear" after a mineral is
            // chosen; either one resets the unknown to a custom entry.
            switch ((String) sampSelect.getSelectedItem()) {
                case "Clear":
                case "Custom":
                    icLog.getMap().put("uName", "Unknown");
                    sampNameEd.setText("Unknown");
                    sampNameEd.setEnabled(true);

                    // A fresh one-entry reference model, also stored in sampRefModel for the
                    // reference handler.
                    sampRefSelect.setModel(sampRefModel = new DefaultComboBoxModel(new String[]{"Select Reference"}));
                    sampRefSelect.setEnabled(false);

                    // The head is reset to "Custom" and reselected.
                    sampModel.removeElementAt(0);
                    sampModel.insertElementAt("Custom", 0);
                    sampModel.setSelectedItem(sampModel.getElementAt(0));
                    break;
                default:
                    icLog.getMap().put("uName", sampSelect.getSelectedItem());
                    sampNameEd.setText((String) sampSelect.getSelectedItem());
                    sampNameEd.setEnabled(false);

                    // References for the chosen mineral, headed by "Select Reference".
                    List<String> rList = generateRefList("Mon", (String) sampSelect.getSelectedItem(), "Select Reference");
                    sampRefSelect.setModel(sampRefModel = new DefaultComboBoxModel(rList.toArray()));
                    sampRefSelect.setEnabled(true);

                    // The head becomes "Clear" so the mineral can be unchosen.
                    sampModel.removeElementAt(0);
                    sampModel.insertElementAt("Clear", 0);
                    break;
            }
            // Any change of mineral discards the unknown's age and F values in the log.
            icLog.getMap().put("ut", 0.);
            icLog.getMap().put("utU", 0.);
            icLog.getMap().put("uF", 0.);
            icLog.getMap().put("uFU", 0.);
            updateExecutionControlsEnabledStatuses();
        } else if (evt.getSource() == sampRefSelect) {
            // Only models with real references are handled; the one-entry model has none.
            if (sampRefModel.getSize() > 1) {
                // A reference choice discards the F values and the modified flag.
                icLog.getMap().put("uF", 0.);
                icLog.getMap().put("uFU", 0.);
                sampFEd.setText("0.0");
                sampFUncEd.setText("0.0");

                sampModified.setVisible(false);
                icLog.getMap().put("utModified", false);

                // The head entry, "Select Reference" or "Clear", resets the unknown to a custom
                // age of zero.
                switch ((String) sampRefModel.getSelectedItem()) {
                    case "Clear":
                    case "Select Reference":
                        icLog.getMap().put("uSource", "Custom");

                        icLog.getMap().put("ut", 0.);
                        icLog.getMap().put("utU", 0.);

                        sampRefModel.removeElementAt(0);
                        sampRefModel.insertElementAt("Select Reference", 0);
                        sampRefModel.setSelectedItem(sampRefModel.getElementAt(0));

                        sampDateEd.setText("0.0");
                        sampDateUncEd.setText("0.0");
                        break;
                    default:
                        // A library reference logs its name as the source and its age and
                        // uncertainty from columns 0 and 1 of the matching "Mon" row.
                        icLog.getMap().put("uSource", sampRefModel.getSelectedItem());

                        double[] vals = new double[2];
                        JDataFrame libRef = (JDataFrame) lib.get("Mon");
                        int row = getMonLibRowIndex("Mon", (String) sampSelect.getSelectedItem(),
                                (String) sampRefModel.getSelectedItem());
                        vals[0] = libRef.getDatum(row, 0);
                        vals[1] = libRef.getDatum(row, 1);
                        icLog.getMap().put("ut", vals[0]);    //log values
                        icLog.getMap().put("utU", vals[1]);

                        // The head becomes "Clear", offering a way back to no reference.
                        sampRefModel.removeElementAt(0);
                        sampRefModel.insertElementAt("Clear", 0);
                        sampDateEd.setText(Double.toString(vals[0]));  //display values
                        sampDateUncEd.setText(Double.toString(vals[1]));
                        break;
                }
                updateExecutionControlsEnabledStatuses();
            }
        } else if (evt.getSource() == sampModified) {
            Formatter fmt = new Formatter(new StringBuilder());

            fmt.format("Warning: You have edited auto-filled values from the monitor mineral age library.%n");
            fmt.format("Modified: %s.", sampRefSelect.getSelectedItem().toString());

            JOptionPane.showMessageDialog(null, fmt.toString(),
                    "Warning: Monitor Mineral Age Modified", JOptionPane.WARNING_MESSAGE);
            fmt.close();
        } else if (evt.getSource() == sampNameEd) {
            // The typed name is kept as the custom name, restored by
            // updateUnknownControlsEnabledStatuses when Custom applies.
            icLog.getMap().put("uName", sampNameEd.getText());
            sampCustomName = sampNameEd.getText();
            sampNameEd.transferFocus();
        } else if (evt.getSource() == sampDateEd) {
            // Editing an age filled from a library mineral and reference marks it modified; index
            // 0 means Custom or Select Reference.
            if ((sampSelect.getSelectedIndex() > 0) && (sampRefSelect.getSelectedIndex() > 0)) {
                sampModified.setVisible(true);
                icLog.getMap().put("utModified", true);
            }
            // Non-numeric text throws here and the log keeps its old age.
            icLog.getMap().put("ut", Double.parseDouble(sampDateEd.getText()));
            updateExecutionControlsEnabledStatuses();
            sampDateEd.transferFocus();
        } else if (evt.getSource() == sampDateUncEd) {
            if ((sampSelect.getSelectedIndex() > 0) && (sampRefSelect.getSelectedIndex() > 0)) {
                sampModified.setVisible(true);
                icLog.getMap().put("utModified", true);
            }
            icLog.getMap().put("utU", Double.parseDouble(sampDateUncEd.getText()));
            updateExecutionControlsEnabledStatuses();
            sampDateUncEd.transferFocus();
        } else if (evt.getSource() == sampFEd) {
            // F values are logged without a modified flag since they never come from the library.
            icLog.getMap().put("uF", Double.parseDouble(sampFEd.getText()));
            updateExecutionControlsEnabledStatuses();
            sampFEd.transferFocus();
        } else if (evt.getSource() == sampFUncEd) {
            icLog.getMap().put("uFU", Double.parseDouble(sampFUncEd.getText()));
            updateExecutionControlsEnabledStatuses();
            sampFUncEd.transferFocus();
        } else if ((evt.getSource() == primeKappaSource) || (evt.getSource() == primeAgeSource)) {
            // Changing which primary value is the input changes both the enabled fields and the
            // library shown.
            updatePrimaryControlsEnabledStatuses();
            updatePrimarySelectModel();
            updateExecutionControlsEnabledStatuses();
        } else if ((evt.getSource() == primeAgeLib) || (evt.getSource() == primeKappaLib)) {
            // The library choice affects only the primary model.
            updatePrimarySelectModel();
            updateExecutionControlsEnabledStatuses();
        } else if (evt.getSource() == primeSelect) {
            // The head entry resets the primary to Custom, in whichever library model primeSelect
            // currently shows.
            switch ((String) primeSelect.getSelectedItem()) {
                case "Clear":
                case "Custom":
                    icLog.getMap().put("pName", "Unknown");
                    primeNameEd.setText("Unknown");
                    primeNameEd.setEnabled(true);

                    // Comparing getModel() with primeKappaModel tells which library model is
                    // active.
                    if (primeSelect.getModel().equals(primeKappaModel)) {
                        primeKappaRefModel = new DefaultComboBoxModel(new String[]{"Select Reference"});
                        primeRefSelect.setModel(primeKappaRefModel);
                    } else {
                        primeAgeRefModel = new DefaultComboBoxModel(new String[]{"Select Reference"});
                        primeRefSelect.setModel(primeAgeRefModel);
                    }
                    primeRefSelect.setEnabled(false);
                    if (primeSelect.getModel().equals(primeKappaModel)) {
                        primeKappaModel.removeElementAt(0);
                        primeKappaModel.insertElementAt("Custom", 0);
                        primeKappaModel.setSelectedItem(primeKappaModel.getElementAt(0));
                    } else {
                        primeAgeModel.removeElementAt(0);
                        primeAgeModel.insertElementAt("Custom", 0);
                        primeAgeModel.setSelectedItem(primeAgeModel.getElementAt(0));
                    }
                    break;
                default:
                    // A library mineral: its name is logged and the active library's references
                    // are listed.
                    icLog.getMap().put("pName", primeSelect.getSelectedItem());
                    primeNameEd.setText((String) primeSelect.getSelectedItem());
                    primeNameEd.setEnabled(false);

                    List<String> pRList; //pRList only needed in this scope
                    if (primeSelect.getModel().equals(primeKappaModel)) {
                        pRList = generateRefList("MonKappa", (String) primeSelect.getSelectedItem(), "Select Reference");

                        primeKappaRefModel = new DefaultComboBoxModel(pRList.toArray());
                        primeRefSelect.setModel(primeKappaRefModel);
                    } else {
                        pRList = generateRefList("Mon", (String) primeSelect.getSelectedItem(), "Select Reference");

                        primeAgeRefModel = new DefaultComboBoxModel(pRList.toArray());
                        primeRefSelect.setModel(primeAgeRefModel);
                    }
                    primeRefSelect.setEnabled(true);
                    if (primeSelect.getModel().equals(primeKappaModel)) {
                        primeKappaModel.removeElementAt(0);
                        primeKappaModel.insertElementAt("Clear", 0);
                    } else {
                        primeAgeModel.removeElementAt(0);
                        primeAgeModel.insertElementAt("Clear", 0);
                    }
                    break;
            }

            if ((algPrimary40Ar40K.isSelected() && !primeKappaSource.isSelected())
                || (algPrimaryExpLTm1.isSelected() && primeAgeSource.isSelected())) { //age source
                //clear the kappa values derived from the previous selection
                icLog.getMap().put("pKappa", 0.);
                // Which values are cleared depends on the primary algorithm and its source
                // checkbox only, not on the form of R; the other primary value is left for
                // fillPrimaryValues to recompute.
                icLog.getMap().put("pKappaU", 0.);
                pKappaEdited = false;
                primeKappaModified.setVisible(false);
                // The stash is cleared too, so updatePrimarySelectModel cannot restore the
                // previous mineral's value.
                primeKappaStash[0] = 0.;
                primeKappaStash[1] = 0.;
            } else if ((algPrimary40Ar40K.isSelected() && primeKappaSource.isSelected())
                || (algPrimaryExpLTm1.isSelected() && !primeAgeSource.isSelected())) { //kappa source
                //clear the age values derived from the previous selection
                icLog.getMap().put("pt", 0.);
                // The counterpart branch clears the age, its edit flag, marker and stash in the
                // same way.
                icLog.getMap().put("ptU", 0.);
                pDateEdited = false;
                primeAgeModified.setVisible(false);
                primeAgeStash[0] = 0.;
                primeAgeStash[1] = 0.;
            }
            fillPrimaryValues();
            updateExecutionControlsEnabledStatuses();
        } else if (evt.getSource() == primeRefSelect) {
            // The active reference model is either primeKappaRefModel or primeAgeRefModel;
            // equality with the κ model means the κ library is in use.
            DefaultComboBoxModel priRefModel = (DefaultComboBoxModel) primeRefSelect.getModel();

            if (priRefModel.getSize() > 1) {
                switch ((String) priRefModel.getSelectedItem()) {
                    case "Clear":
                    case "Select Reference":
                        icLog.getMap().put("pSource", "Custom");
                        if (priRefModel.equals(primeKappaRefModel)) {
                            icLog.getMap().put("pKappa", 0.);
                            icLog.getMap().put("pKappaU", 0.);
                            icLog.getMap().put("pKappaModified", false);
                            pKappaEdited = false;
                            primeKappaModified.setVisible(false);
                            primeKappaStash[0] = 0.;
                            primeKappaStash[1] = 0.;
                        } else {
                            icLog.getMap().put("pt", 0.);
                            icLog.getMap().put("ptU", 0.);
                            icLog.getMap().put("ptModified", false);
                            pDateEdited = false;
                            primeAgeModified.setVisible(false);
                            primeAgeStash[0] = 0.;
                            primeAgeStash[1] = 0.;
                        }
                        // The head is reset to "Select Reference" and reselected.
                        priRefModel.removeElementAt(0);
                        priRefModel.insertElementAt("Select Reference", 0);
                        priRefModel.setSelectedItem(priRefModel.getElementAt(0));
                        break;
                    default:
                        icLog.getMap().put("pSource", priRefModel.getSelectedItem());

                        double[] vals = new double[2];
                        int row;
                        JDataFrame libRef;
                        // κ from "MonKappa" or the age from "Mon", each from columns 0 and 1 of
                        // the matching row, is logged, stashed and marked unmodified.
                        if (priRefModel.equals(primeKappaRefModel)) {
                            libRef = (JDataFrame) this.lib.get("MonKappa");
                            row = getMonLibRowIndex("MonKappa", (String) primeSelect.getSelectedItem(),
                                    (String) priRefModel.getSelectedItem());

                            vals[0] = libRef.getDatum(row, 0);
                            vals[1] = libRef.getDatum(row, 1);

                            icLog.getMap().put("pKappa", vals[0]);
                            icLog.getMap().put("pKappaU", vals[1]);
                            icLog.getMap().put("pKappaModified", false);
                            pKappaEdited = false;
                            primeKappaModified.setVisible(false);
                            primeKappaStash[0] = vals[0];
                            primeKappaStash[1] = vals[1];
                        } else {
                            libRef = (JDataFrame) this.lib.get("Mon");
                            row = getMonLibRowIndex("Mon", (String) primeSelect.getSelectedItem(),
                                    (String) priRefModel.getSelectedItem());

                            vals[0] = libRef.getDatum(row, 0);
                            vals[1] = libRef.getDatum(row, 1);
                            icLog.getMap().put("pt", vals[0]);
                            icLog.getMap().put("ptU", vals[1]);
                            icLog.getMap().put("ptModified", false);
                            pDateEdited = false;
                            primeAgeModified.setVisible(false);
                            primeAgeStash[0] = vals[0];
                            primeAgeStash[1] = vals[1];
                        }
                        priRefModel.removeElementAt(0);
                        priRefModel.insertElementAt("Clear", 0);
                        break;
                }
                // Derives the other primary value from the one just loaded.
                fillPrimaryValues();
                updateExecutionControlsEnabledStatuses();
            }
        } else if (evt.getSource() == primeAgeModified) {
            Formatter fmt = new Formatter(new StringBuilder());

            fmt.format("Warning: You have edited auto-filled values from the monitor mineral age library.%n");
            fmt.format("Modified: %s.", primeRefSelect.getSelectedItem().toString());

            JOptionPane.showMessageDialog(null, fmt.toString(),
                    "Warning: Primary Monitor Mineral Age Modified", JOptionPane.WARNING_MESSAGE);
            fmt.close();
        } else if (evt.getSource() == primeKappaModified) {
            Formatter fmt = new Formatter(new StringBuilder());

            fmt.format("Warning: You have edited auto-filled values from the monitor mineral age library.%n");
            fmt.format("Modified: %s.", primeRefSelect.getSelectedItem().toString());

            JOptionPane.showMessageDialog(null, fmt.toString(),
                    "Warning: Primary Monitor 40Ar*/40K Value Modified", JOptionPane.WARNING_MESSAGE);
            fmt.close();
        } else if (evt.getSource() == primeNameEd) {
            icLog.getMap().put("pName", primeNameEd.getText());
            // Kept as the custom name, shown by updatePrimarySelectModel while Custom is selected.
            primeCustomName = primeNameEd.getText();
            primeNameEd.transferFocus();
        } else if (evt.getSource() == primeDateEd) {
            // Marks the age as typed, so fillPrimaryValues keeps it while its field is enabled and
            // flags a library age as modified.
            pDateEdited = true;
            icLog.getMap().put("pt", Double.parseDouble(primeDateEd.getText()));
            // Stashed so a model switch restores the typed age.
            primeAgeStash[0] = Double.parseDouble(primeDateEd.getText());
            fillPrimaryValues();
            updateExecutionControlsEnabledStatuses();
            primeDateEd.transferFocus();
        } else if (evt.getSource() == primeDateUncEd) {
            pDateEdited = true;
            icLog.getMap().put("ptU", Double.parseDouble(primeDateUncEd.getText()));
            primeAgeStash[1] = Double.parseDouble(primeDateUncEd.getText());
            fillPrimaryValues();
            updateExecutionControlsEnabledStatuses();
            primeDateUncEd.transferFocus();
        } else if (evt.getSource() == primeKappaEd) {
            // Same for a typed κ.
            pKappaEdited = true;
            icLog.getMap().put("pKappa", Double.parseDouble(primeKappaEd.getText()));
            primeKappaStash[0] = Double.parseDouble(primeKappaEd.getText());
            fillPrimaryValues();
            updateExecutionControlsEnabledStatuses();
            primeKappaEd.transferFocus();
        } else if (evt.getSource() == primeKappaUncEd) {
            pKappaEdited = true;
            icLog.getMap().put("pKappaU", Double.parseDouble(primeKappaUncEd.getText()));
            primeKappaStash[1] = Double.parseDouble(primeKappaUncEd.getText());
            fillPrimaryValues();
            updateExecutionControlsEnabledStatuses();
            primeKappaUncEd.transferFocus();
        } else if (evt.getSource() == primeFEd) {
            // The primary F values go only to the log.
            icLog.getMap().put("pF", Double.parseDouble(primeFEd.getText()));
            updateExecutionControlsEnabledStatuses();
            primeFEd.transferFocus();
        } else if (evt.getSource() == primeFUncEd) {
            icLog.getMap().put("pFU", Double.parseDouble(primeFUncEd.getText()));
            updateExecutionControlsEnabledStatuses();
            primeFUncEd.transferFocus();
        } else if (evt.getSource() == secondSelect) {
            // Same head-entry handling as for the unknown, applied to the staged secondary
            // standard.
            switch ((String) secondSelect.getSelectedItem()) {
                case "Clear":
                case "Custom":
                    icSecLog.put("sName", "Unknown");
                    secondNameEd.setText("Unknown");
                    secondNameEd.setEnabled(true);

                    // The library entry's source and age go with it, as in the reference
                    // selector's Clear case.
                    icSecLog.put("sSource", "Custom");
                    // The staged standard's age and modified flag are reset along with its source.
                    icSecLog.put("st", 0.);
                    icSecLog.put("stU", 0.);
                    icSecLog.put("stModified", false);
                    secondModified.setVisible(false);
                    secondDateEd.setText("0.0");
                    secondDateUncEd.setText("0.0");

                    secondRefSelect.setModel(secondRefModel = new DefaultComboBoxModel(new String[]{"Select Reference"}));
                    secondRefSelect.setEnabled(false);

                    secondModel.removeElementAt(0);
                    secondModel.insertElementAt("Custom", 0);
                    secondModel.setSelectedItem(secondModel.getElementAt(0));
                    break;
                default:
                    // A library mineral names the staged standard; its age arrives with the
                    // reference choice.
                    icSecLog.put("sName", secondSelect.getSelectedItem());
                    secondNameEd.setText((String) secondSelect.getSelectedItem());
                    secondNameEd.setEnabled(false);

                    List<String> sRList = generateRefList("Mon", (String) secondSelect.getSelectedItem(),
                            "Select Reference");
                    secondRefSelect.setModel(secondRefModel = new DefaultComboBoxModel(sRList.toArray()));
                    secondRefSelect.setEnabled(true);

                    secondModel.removeElementAt(0);
                    secondModel.insertElementAt("Clear", 0);
                    break;
            }
            updateExecutionControlsEnabledStatuses();
        } else if (evt.getSource() == secondRefSelect) {
            // Only real reference lists are handled.
            if (secondRefModel.getSize() > 1) {
                // A reference choice discards the staged F values and modified flag.
                icSecLog.put("sF", 0.);
                icSecLog.put("sFU", 0.);
                secondFEd.setText("0.0");
                secondFUncEd.setText("0.0");

                secondModified.setVisible(false);
                icSecLog.put("stModified", false);

                switch ((String) secondRefModel.getSelectedItem()) {
                    case "Clear":
                    case "Select Reference":
                        icSecLog.put("sSource", "Custom");

                        icSecLog.put("st", 0.);
                        icSecLog.put("stU", 0.);

                        secondRefModel.removeElementAt(0);
                        secondRefModel.insertElementAt("Select Reference", 0);
                        secondRefModel.setSelectedItem(secondRefModel.getElementAt(0));

                        secondDateEd.setText("0.0");
                        secondDateUncEd.setText("0.0");
                        break;
                    default:
                        // The library age of the matching "Mon" row goes into the staging map, not
                        // into the list.
                        icSecLog.put("sSource", secondRefModel.getSelectedItem());

                        double[] vals = new double[2];
                        JDataFrame libRef = (JDataFrame) lib.get("Mon");
                        int row = getMonLibRowIndex("Mon", (String) secondSelect.getSelectedItem(),
                                (String) secondRefModel.getSelectedItem());
                        vals[0] = libRef.getDatum(row, 0);
                        vals[1] = libRef.getDatum(row, 1);
                        icSecLog.put("st", vals[0]);
                        icSecLog.put("stU", vals[1]);

                        secondRefModel.removeElementAt(0);
                        secondRefModel.insertElementAt("Clear", 0);
                        secondDateEd.setText(Double.toString(vals[0]));
                        secondDateUncEd.setText(Double.toString(vals[1]));
                        break;
                }
                updateExecutionControlsEnabledStatuses();
            }
        } else if (evt.getSource() == secondModified) {
            Formatter fmt = new Formatter(new StringBuilder());

            fmt.format("Warning: You have edited auto-filled values from the monitor mineral age library.%n");
            fmt.format("Modified: %s.", secondRefSelect.getSelectedItem().toString());

            JOptionPane.showMessageDialog(null, fmt.toString(),
                    "Warning: Monitor Mineral Age Modified", JOptionPane.WARNING_MESSAGE);
            fmt.close();
        } else if (evt.getSource() == secondNameEd) {
            icSecLog.put("sName", secondNameEd.getText());
            secondCustomName = secondNameEd.getText();
            secondNameEd.transferFocus();
        } else if (evt.getSource() == secondDateEd) {
            // Marks a library age as modified, as for the unknown.
            if ((secondSelect.getSelectedIndex() > 0) && (secondRefSelect.getSelectedIndex() > 0)) {
                secondModified.setVisible(true);
                icSecLog.put("stModified", true);
            }
            // Staged only: the list and table change when the standard is appended, inserted or
            // replaced, and the execute check waits until then.
            icSecLog.put("st", Double.parseDouble(secondDateEd.getText()));
            secondDateEd.transferFocus();
        } else if (evt.getSource() == secondDateUncEd) {
            if ((secondSelect.getSelectedIndex() > 0) && (secondRefSelect.getSelectedIndex() > 0)) {
                secondModified.setVisible(true);
                icSecLog.put("stModified", true);
            }
            icSecLog.put("stU", Double.parseDouble(secondDateUncEd.getText()));
            secondDateUncEd.transferFocus();
        } else if (evt.getSource() == secondFEd) {
            icSecLog.put("sF", Double.parseDouble(secondFEd.getText()));
            secondFEd.transferFocus();
        } else if (evt.getSource() == secondFUncEd) {
            icSecLog.put("sFU", Double.parseDouble(secondFUncEd.getText()));
            secondFUncEd.transferFocus();
        } else if (evt.getSource() == secondAppend) {
            // The new row's index is the current row count.
            int s = secStndsTableModel.getRowCount();
            // The log and table gain the entry at the same index, which keeps them aligned.
            icLog.appendSecondaryStandard(icSecLog);
            secStndsTableModel.insertRowsAt(s, 1);
            // The table shows the staged F pair in the F form and the age pair otherwise, while
            // the staged map holds both.
            secStndsTableModel.setValueAt((String) icSecLog.get("sName"), s, 0);
            if (algR4039.isSelected()) {
                secStndsTableModel.setValueAt(((Double) icSecLog.get("sF")).doubleValue(), s, 1);
                secStndsTableModel.setValueAt(((Double) icSecLog.get("sFU")).doubleValue(), s, 2);
            } else {
                secStndsTableModel.setValueAt(((Double) icSecLog.get("st")).doubleValue(), s, 1);
                secStndsTableModel.setValueAt(((Double) icSecLog.get("stU")).doubleValue(), s, 2);
            }
            // The standard count affects both the execute check and the mean-F options.
            updateExecutionControlsEnabledStatuses();
            updateCalcOptControlsVisibility();
        } else if (evt.getSource() == secondInsert) {
            // Inserts above the first selected row, or at the end when none is selected; with row
            // 2 selected in a four-row table, the new standard takes index 2 and the old one moves
            // to 3.
            int insPos = secStndsTable.getSelectedRow();    //row of insertion
            if (insPos < 0) {
                insPos = secStndsTableModel.getRowCount();
            }
            icLog.insertSecondaryStandard(insPos, icSecLog);
            secStndsTableModel.insertRowsAt(insPos, 1);
            secStndsTableModel.setValueAt((String) icSecLog.get("sName"), insPos, 0);
            if (algR4039.isSelected()) {
                secStndsTableModel.setValueAt(((Double) icSecLog.get("sF")).doubleValue(), insPos, 1);
                secStndsTableModel.setValueAt(((Double) icSecLog.get("sFU")).doubleValue(), insPos, 2);
            } else {
                secStndsTableModel.setValueAt(((Double) icSecLog.get("st")).doubleValue(), insPos, 1);
                secStndsTableModel.setValueAt(((Double) icSecLog.get("stU")).doubleValue(), insPos, 2);
            }
            updateExecutionControlsEnabledStatuses();
            updateCalcOptControlsVisibility();
        } else if (evt.getSource() == secondReplace) {
            // As with Remove, an empty table replaces nothing. With no row selected, the last row
            // is the one replaced.
            if (secStndsTableModel.getRowCount() > 0) {
                // With no row selected, the last row is replaced; the log and table both replace
                // index repPos.
                int repPos = secStndsTable.getSelectedRow();    //row of replacement
                if (repPos < 0) {
                    repPos = secStndsTableModel.getRowCount() - 1;  //replace last
                }
                // The table row is removed and inserted again rather than overwritten.
                icLog.replaceSecondaryStandard(repPos, icSecLog);
                secStndsTableModel.removeRows(repPos, 1);
                secStndsTableModel.insertRowsAt(repPos, 1);
                secStndsTableModel.setValueAt((String) icSecLog.get("sName"), repPos, 0);
                if (algR4039.isSelected()) {
                    secStndsTableModel.setValueAt(((Double) icSecLog.get("sF")).doubleValue(), repPos, 1);
                    secStndsTableModel.setValueAt(((Double) icSecLog.get("sFU")).doubleValue(), repPos, 2);
                } else {
                    secStndsTableModel.setValueAt(((Double) icSecLog.get("st")).doubleValue(), repPos, 1);
                    secStndsTableModel.setValueAt(((Double) icSecLog.get("stU")).doubleValue(), repPos, 2);
                }
            }
            updateExecutionControlsEnabledStatuses();
            updateCalcOptControlsVisibility();
        } else if (evt.getSource() == secondRemove) {
            if (secStndsTableModel.getRowCount() > 0) {
                // With no selection, the last row is removed.
                int remPos = secStndsTable.getSelectedRow();
                if (remPos < 0) {
                    remPos = secStndsTableModel.getRowCount() - 1;
                }
                // Removed from the log and the table at the same index.
                icLog.removeSecondaryStandard(remPos);
                secStndsTableModel.removeRows(remPos, 1);
            }
            updateExecutionControlsEnabledStatuses();
            updateCalcOptControlsVisibility();
        } else if (evt.getSource() == secondMoveUp) {
            // Moving up needs a selected row below the first.
            int mUpPos = secStndsTable.getSelectedRow();
            if (mUpPos > 0) {
                // The log's entry is removed and reinserted one place up, then the table row
                // follows with the same values; selected row 2 ends up at row 1.
                Map<String, Object> movedStandard = icLog.removeSecondaryStandard(mUpPos);
                icLog.insertSecondaryStandard(mUpPos - 1, movedStandard);

                secStndsTableModel.removeRows(mUpPos, 1);
                secStndsTableModel.insertRowsAt(mUpPos - 1, 1);
                secStndsTableModel.setValueAt((String) movedStandard.get("sName"), mUpPos - 1, 0);
                if (algR4039.isSelected()) {
                    secStndsTableModel.setValueAt(((Double) movedStandard.get("sF")).doubleValue(), mUpPos - 1, 1);
                    secStndsTableModel.setValueAt(((Double) movedStandard.get("sFU")).doubleValue(), mUpPos - 1, 2);
                } else {
                    secStndsTableModel.setValueAt(((Double) movedStandard.get("st")).doubleValue(), mUpPos - 1, 1);
                    secStndsTableModel.setValueAt(((Double) movedStandard.get("stU")).doubleValue(), mUpPos - 1, 2);
                }
            }
        } else if (evt.getSource() == secondMoveDown) {
            int mDownPos = secStndsTable.getSelectedRow();
            // Moving down needs a selected row above the last: with four rows, rows 0 to 2.
            if ((mDownPos > -1) && (mDownPos < (secStndsTableModel.getRowCount() - 1))) {
                Map<String, Object> movedStandard = icLog.removeSecondaryStandard(mDownPos);
                icLog.insertSecondaryStandard(mDownPos + 1, movedStandard);

                secStndsTableModel.removeRows(mDownPos, 1);
                secStndsTableModel.insertRowsAt(mDownPos + 1, 1);
                secStndsTableModel.setValueAt((String) movedStandard.get("sName"), mDownPos + 1, 0);
                if (algR4039.isSelected()) {
                    secStndsTableModel.setValueAt(((Double) movedStandard.get("sF")).doubleValue(), mDownPos + 1, 1);
                    secStndsTableModel.setValueAt(((Double) movedStandard.get("sFU")).doubleValue(), mDownPos + 1, 2);
                } else {
                    secStndsTableModel.setValueAt(((Double) movedStandard.get("st")).doubleValue(), mDownPos + 1, 1);
                    secStndsTableModel.setValueAt(((Double) movedStandard.get("stU")).doubleValue(), mDownPos + 1, 2);
                }
            }
        } else if (evt.getSource() == meanFVal) {
            // Ticking the mean box reveals its sub-options and logs the choice.
            updateCalcOptControlsVisibility();
        } else if ((evt.getSource() == arithmeticF) || (evt.getSource() == weightedF)) {
            // Logged, then visibility refreshed, because only the arithmetic mean shows the
            // deviation choices.
            icLog.getMap().put("useArithMeanF", arithmeticF.isSelected());
            updateCalcOptControlsVisibility();
        } else if ((evt.getSource() == afUseStdev) || (evt.getSource() == afUseSDOM)) {
            // Logged for the executor and the report.
            icLog.getMap().put("afUseStdev", afUseStdev.isSelected());
        } else if (evt.getSource() == propExtUncerts) {
            icLog.getMap().put("propKdcUncerts", propExtUncerts.isSelected());
            // A primary value calculated from the other takes the decay constants' uncertainties
            // only while this is ticked, so it is calculated again.
            fillPrimaryValues();
        } else if (evt.getSource() == mswdExpand) {
            // Logged for the executor and the report.
            icLog.getMap().put("expandMeanFUnc", mswdExpand.isSelected());
        } else if ((evt.getSource() == analyticalErrProp) || (evt.getSource() == monteCarloErrProp)) {
            // The population size is editable only for Monte Carlo.
            mcSynthPopSize.setEnabled(monteCarloErrProp.isSelected());
            icLog.getMap().put("MCEprop", monteCarloErrProp.isSelected());
        } else if (evt.getSource() == mcSynthPopSize) {
            int synthPopSize;
            // base^exponent text is evaluated: "2^13" gives Math.pow(2, 13) = 8192 and the field
            // is rewritten to "8192". The int cast saturates at Integer.MAX_VALUE for larger
            // results, e.g. 2^40.
            if (mcSynthPopSize.getText().contains("^")) {
                String[] exponential = mcSynthPopSize.getText().split("\\^", 2);
                synthPopSize = (int) Math.pow(Integer.parseInt(exponential[0]),
                        (double) Integer.parseInt(exponential[1]));
                mcSynthPopSize.setText(Integer.toString(synthPopSize));
            } else {
                // Plain integers are parsed directly; any other text throws NumberFormatException
                // and nothing is logged.
                synthPopSize = Integer.parseInt(mcSynthPopSize.getText());
            }
            icLog.getMap().put("MCsynthPopSize", synthPopSize);
        } else if (evt.getSource() == execValWarning) {
            // Lists the execute button's missing values in an HTML pane with one empty div per
            // category.
            JTextPane textPane = new JTextPane();
            textPane.setContentType("text/html");
            String initWarning = "<html><body>" +
                    "<div id='dc'></div>" +
                    "<div id='unk'></div>" +
                    "<div id='prime'></div>" +
                    "<div id='sec'></div>"
                    + "</body></html>";
            textPane.setText(initWarning);
            HTMLDocument wDoc = (HTMLDocument) textPane.getDocument();

            // Each category's heading and list are inserted only with its first item.
            boolean dcTitle = false;
            boolean unkTitle = false;
            boolean primeTitle = false;
            boolean secTitle = false;
            for (String s : execute.getMissingValuesList()) {
                try {
                    // Messages are grouped by their first word: "Partial" or "Total" for decay
                    // constants, then "Unknown", "Primary" and "Secondary"; messages starting
                    // otherwise are not shown.
                    if (s.startsWith("Partial") || s.startsWith("Total")) {
                        if (!dcTitle) {
                            // insertAfterStart places the heading and an empty list inside the
                            // div; insertBeforeEnd then appends each item to that list by its id.
                            wDoc.insertAfterStart(wDoc.getElement("dc"),
                                    "<h2>Decay Constants: </h2>" +
                                            "<ul id='dclist'></ul>");
                            dcTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("dclist"), "<li>" + s + "</li>");
                    } else if (s.startsWith("Unknown")) {
                        if (!unkTitle) {
                            wDoc.insertAfterStart(wDoc.getElement("unk"),
                                    "<h2>Unknown Data: </h2>"
                                            + "<ul id='ulist'></ul>"
                            );
                            unkTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("ulist"), "<li>" + s + "</li>");
                    } else if (s.startsWith("Primary")) {
                        if (!primeTitle) {
                            wDoc.insertAfterStart(wDoc.getElement("prime"),
                                    "<h2>Primary Monitor Data: </h2>"
                                            + "<ul id='plist'></ul>"
                            );
                            primeTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("plist"), "<li>" + s + "</li>");
                    } else if (s.startsWith("Secondary")) {
                        if (!secTitle) {
                            wDoc.insertAfterStart(wDoc.getElement("sec"),
                                    "<h2>Secondary Monitor Data: </h2>"
                                            + "<ul id='slist'></ul>"
                            );
                            secTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("slist"), "<li>" + s + "</li>");
                    }
                } catch (BadLocationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A scroll pane keeps a long list within the message dialog.
            JOptionPane.showMessageDialog(this, new JScrollPane(textPane),
                    "Missing Intercalibration Values", JOptionPane.WARNING_MESSAGE);
        } else if (evt.getSource() == execUncWarning) {
            // Same layout for the missing uncertainties.
            JTextPane textPane = new JTextPane();
            textPane.setContentType("text/html");
            String initWarning = "<html><body>" +
                    "<div id='dc'></div>" +
                    "<div id='unk'></div>" +
                    "<div id='prime'></div>" +
                    "<div id='sec'></div>"
                    + "</body></html>";
            textPane.setText(initWarning);
            HTMLDocument wDoc = (HTMLDocument) textPane.getDocument();
            boolean dcTitle = false;
            boolean unkTitle = false;
            boolean primeTitle = false;
            boolean secTitle = false;
            for (String s : execute.getMissingUncertaintiesList()) {
                try {
                    if (s.startsWith("Partial") || s.startsWith("Total")) {
                        if (!dcTitle) {
                            wDoc.insertAfterStart(wDoc.getElement("dc"),
                                    "<h2>Decay Constant Uncertainties: </h2>" +
                                            "<ul id='dclist'></ul>");
                            dcTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("dclist"), "<li>" + s + "</li>");
                    } else if (s.startsWith("Unknown")) {
                        if (!unkTitle) {
                            wDoc.insertAfterStart(wDoc.getElement("unk"),
                                    "<h2>Unknown Data: </h2>"
                                            + "<ul id='ulist'></ul>"
                            );
                            unkTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("ulist"), "<li>" + s + "</li>");
                    } else if (s.startsWith("Primary")) {
                        if (!primeTitle) {
                            wDoc.insertAfterStart(wDoc.getElement("prime"),
                                    "<h2>Primary Monitor Data: </h2>"
                                            + "<ul id='plist'></ul>"
                            );
                            primeTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("plist"), "<li>" + s + "</li>");
                    } else if (s.startsWith("Secondary")) {
                        if (!secTitle) {
                            wDoc.insertAfterStart(wDoc.getElement("sec"),
                                    "<h2>Secondary Monitor Data: </h2>"
                                            + "<ul id='slist'></ul>"
                            );
                            secTitle = true;
                        }
                        wDoc.insertBeforeEnd(wDoc.getElement("slist"), "<li>" + s + "</li>");
                    }
                } catch (BadLocationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            JOptionPane.showMessageDialog(this, new JScrollPane(textPane),
                    "Missing Intercalibration Uncertainties", JOptionPane.WARNING_MESSAGE);
        } else if (evt.getSource() == execute) {
            // Runs the intercalibration on the current log; done() passes the result to
            // fillResultsTextPane or reports the failure in an error dialog.
            new IntercalibrationExecutor(icLog) {
                @Override
                protected void done() {
                    try {
                        // get() supplies the result; its InterruptedException and
                        // ExecutionException are caught and shown with their messages.
                        IntercalibrationTool.this.fillResultsTextPane(IntercalibrationTool.this.results, get());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(null, e.getMessage(),
                                "Error: Intercalibration Interrupted", JOptionPane.ERROR_MESSAGE);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(null, e.getMessage(),
                                "Error: Intercalibration Failed to Execute", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }.execute();
        } else if (evt.getSource() == save) {
            //no action
        } else if (evt.getSource() == export) {
            // Export needs results; before the first run the button is disabled in any case.
            if (icResults != null) {
                // The results' log is submitted to a new ChangeLog before any file is written.
                new ChangeLog(ChangeLog.INTERCALIBRATION_LOG, 2, 1)
                        .submitChanges(icResults.getIntercalibrationLog());
                // Both report choices start ticked and sit beside the directory chooser.
                javax.swing.JCheckBox exportSummary =
                        new javax.swing.JCheckBox("Export Intercalibration Summary Report", true);
                javax.swing.JCheckBox exportLog =
                        new javax.swing.JCheckBox("Export Full Intercalibration Log", true);
                javax.swing.JPanel reportPanel = new javax.swing.JPanel();
                javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(reportPanel);
                jPanel1Layout.setAutoCreateGaps(true);
                jPanel1Layout.setAutoCreateContainerGaps(true);
                reportPanel.setLayout(jPanel1Layout);
                jPanel1Layout.setHorizontalGroup(
                        jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(exportSummary)
                                .addComponent(exportLog)
                );
                jPanel1Layout.setVerticalGroup(
                        jPanel1Layout.createSequentialGroup()
                                .addComponent(exportSummary)
                                .addComponent(exportLog)
                );

                // Starting directory: the alternate export path when that preference is on, else
                // the work directory, with the user's home as the fallback for both.
                String homePath = System.getProperty("user.home");
                String exportPath = prefs.get("work_directory", homePath);
                if (prefs.getBoolean("use_alternate_export_path", false)) {
                    exportPath = prefs.get("alternate_export_path", homePath);
                }
                JFileChooser pathChooser = new JFileChooser(exportPath);
                pathChooser.setDialogTitle("Export Multiple Intercalibration Reports");
                pathChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                pathChooser.setAccessory(reportPanel);
                int rVal = pathChooser.showSaveDialog(this);
                // Nothing is written if the chooser is cancelled or both boxes are unticked.
                if ((rVal == JFileChooser.APPROVE_OPTION) &&
                        (exportSummary.isSelected() || exportLog.isSelected())) {
                    String sampName = icResults.getSampleName();
                    File exportFile = pathChooser.getSelectedFile();

                    if (exportSummary.isSelected()) {
                        // Files are named after the sample, e.g. Sample
                        // A_Intercalibration_Summary.txt, in the chosen directory; FileWriter
                        // overwrites an existing file.
                        File report = new File(exportFile, sampName + "_Intercalibration_Summary.txt");
                        BufferedWriter out = null;
                        try {
                            out = new BufferedWriter(new FileWriter(report));
                            // JTextComponent.write saves the report pane's plain text without its
                            // styles, so R₀¹ is written as R01.
                            results.write(out);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (exportLog.isSelected()) {
                        // The log report is built from the log recorded with the results.
                        Map<String, Object> tLog = icResults.getIntercalibrationLog().getMap();
                        ChangeLog.IntercalibrationLog.SecondaryStandardsLog sStndList =
                                (ChangeLog.IntercalibrationLog.SecondaryStandardsLog) tLog.get("sStndList");
                        int numSamples = icResults.numberOfSamples();
                        int numStandards = sStndList.getNumberOfStandards();
                        boolean isLastStandard = (Boolean) tLog.get("uIsLastSecondary");
                        BufferedWriter out = null;
                        Formatter fmt = null;
                        String sep = "\t";

                        // Named after the sample, alongside the summary.
                        File rFName = new File(exportFile, sampName + "_Intercalibration_Log.txt");

                        try {
                            // Written as UTF-8; the false flag overwrites any existing file.
                            FileOutputStream fos = new FileOutputStream(rFName, false);
                            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
                            out = new BufferedWriter(osw);
                            // Each section is formatted into buff, appended to the file, and buff
                            // is then emptied with setLength(0); without that, fmt.toString()
                            // would return all earlier sections again and duplicate them in the
                            // file.
                            StringBuilder buff = new StringBuilder();
                            fmt = new Formatter(buff);
                            fmt.format("%s%s%s%s%n%s%s%s%n%s%s%s%n%n%n",
                                    "Change Log Type", sep,
                                    "Multiple intercalibration log: ",
                                    "tracks calculations performed in the ArAR Multiple Intercalibration Tool.",
                                    "Change Log Created", sep, DateFormat.getDateTimeInstance().format(new Date()),
                                    "ArAR Version", sep, ArAR.getVersion());
                            out.append(fmt.toString());
                            buff.setLength(0);

                            // Descriptions of the algorithms; rVar names the quantity listed for
                            // each standard in the detail blocks.
                            String primeAlg = "Kappa ==> The inverse branching and 40Ar/40K ratios were used for the primary monitor.";
                            if (tLog.get("algPrimary").equals("ExpLTm1")) {
                                primeAlg = "ExpLTm1 ==> The value of (exp[lambda*t0] - 1) was used for the primary monitor.";
                            }
                            String fForm = "F ==> R_i,i+1 = (40Ar*/39Ar_K)_i+1/(40Ar*/39Ar_K)_i";
                            String rVar = "40Ar*/39Ar_K";
                            if (tLog.get("algRForm").equals("ExpLTm1")) {
                                fForm = "ExpLTm1 ==> R_i,i+1 = (exp[lambda*ti] - 1)_i+1/(exp[lambda*ti] - 1)_i";
                                rVar = "(exp[lambda*ti] - 1)";
                            }
                            fmt.format("%s%n%n%s%s%s%n%s%s%s%n%n%s%s%s%n",
                                    "Multiple Intercalibration Results - Summary",
                                    "Algorithms - Primary Monitor:", sep, primeAlg,
                                    "Algorithms - Form of R:", sep, fForm,
                                    "Sample Name:", sep, icResults.getSampleName());
                            out.append(fmt.toString());
                            buff.setLength(0);

                            String units = (String) tLog.get("uTimeUnits");
                            // With the unknown taken from the secondary list, the units come from
                            // that standard's map.
                            if (isLastStandard) {
                                units = (String) sStndList.getLastStandardMap().get("sTimeUnits");
                            }
                            fmt.format("Intercalibrated Age (%s)%s1 SD (%s)%s2 SD (%s)%n%.10f%s%.10f%s%.10f%n",
                                    units, sep, units, sep, units,
                                    icResults.getIntercalibratedAge(), sep,
                                    icResults.getIntercalibratedAgeUncertainty(), sep,
                                    (2. * icResults.getIntercalibratedAgeUncertainty()));
                            out.append(fmt.toString());
                            buff.setLength(0);

                            fmt.format("Primary Monitor:%s%s%n", sep, tLog.get("pName"));
                            out.append(fmt.toString());
                            buff.setLength(0);

                            // The unknown is not listed as a secondary when it is the last one.
                            int numSecStnds = numStandards;
                            if (isLastStandard) {
                                numSecStnds--;
                            }
                            if (numSecStnds > 0) {
                                String secJoin = "";
                                for (int i = 0; i < numSecStnds; i++) {
                                    if (i < (numSecStnds - 1)) {
                                        secJoin += (String) sStndList.getStandardMap(i).get("sName") + ", ";
                                    } else {
                                        secJoin += (String) sStndList.getStandardMap(i).get("sName");
                                    }
                                }
                                if (numSecStnds == 1) {
                                    fmt.format("Secondary Monitor :%s%s%n", sep, secJoin);
                                } else {
                                    fmt.format("Secondary Monitors (N = %d):%s%s%n", numSecStnds, sep, secJoin);
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);
                            }

                            // Total constant per Ma, its uncertainty zeroed when external
                            // uncertainties were not propagated.
                            double lambda = ((Double) tLog.get("l")) * Math.pow(10, -4.);
                            double lambdaU = ((Double) tLog.get("lU")) * Math.pow(10, -4.);
                            if (!((Boolean) tLog.get("propKdcUncerts"))) {
                                lambdaU = 0.;
                            }
                            double pU = 1.;
                            // Scale factors to Ma: ka values are divided by 1000 and Ga values
                            // multiplied by 1000, so 28200 ka becomes 28.2 Ma; any other unit is
                            // taken as Ma.
                            double pS = 1.;
                            double uS = 1.;
                            if (tLog.get("pTimeUnits").equals("ka")) {
                                pS = 1. / 1000.;
                            } else if (tLog.get("pTimeUnits").equals("Ga")) {
                                pS = 1000.;
                            }
                            if (tLog.get("uTimeUnits").equals("ka")) {
                                uS = 1. / 1000.;
                            } else if (tLog.get("uTimeUnits").equals("Ga")) {
                                uS = 1000.;
                            }

                            // The exp(λt)−1 form adds a note that its listed uncertainties were
                            // propagated analytically.
                            if (tLog.get("algRForm").equals("ExpLTm1")) {
                                fmt.format("%n%n%s%n%s%n%s%n%n",
                                        "Multiple Intercalibration Results - Detail Report",
                                        "Note: uncertainties in (exp[lambda*ti] - 1) values were propagated analytically and are shown for convenience.",
                                        "See the ArAR Calculations Manual for details on how uncertainties are propagated for R_i,i+1 values.");
                            } else {
                                fmt.format("%n%n%s%n%n", "Multiple Intercalibration Results - Detail Report");
                            }
                            out.append(fmt.toString());
                            buff.setLength(0);

                            // One block per factor, numbered as in the on-screen report: the first
                            // standard, the second standard, then R_i,i+1 with 1 SD and 2 SD.
                            for (int i = 0; i < (numSamples - 1); i++) {
                                fmt.format("Intercalibration Factor: R_%d,%d%nStandard Id%sStandard%s%s%s1 SD%n",
                                        i, (i + 1), sep, sep, rVar, sep);
                                out.append(fmt.toString());
                                buff.setLength(0);

                                double vS = 0.;
                                double vU = 0.;
                                if (i == 0) {
                                    if (tLog.get("algRForm").equals("F")) {
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                i, sep, tLog.get("pName"),
                                                sep, (Double) tLog.get("pF"), sep, (Double) tLog.get("pFU"));
                                    } else {
                                        // Otherwise the primary age, scaled to Ma, becomes exp(λt)
                                        // − 1: t = 28.2 Ma with λ = 5.543e-4 per Ma gives λt ≈
                                        // 0.015631 and a value of about 0.015754.
                                        vS = pS * ((Double) tLog.get("pt"));
                                        vU = pS * ((Double) tLog.get("ptU"));
                                        double expLTm1 = Math.exp(lambda * vS) - 1.;
                                        // The two squared terms are added in quadrature: the
                                        // result is the square root of their sum. d/dt is
                                        // lambda exp(lambda t) and d/dlambda is t exp(lambda t);
                                        // the second term is zero whenever lambdaU was set to zero
                                        // above.
                                        double expLTm1U = Math.sqrt(Math.pow(lambda * Math.exp(lambda * vS) * vU, 2.) +
                                                Math.pow(vS * Math.exp(lambda * vS) * lambdaU, 2.));
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                i, sep, tLog.get("pName"), sep, expLTm1, sep, expLTm1U);
                                    }
                                } else if ((i > 0) && (i <= numStandards)) {
                                    if (tLog.get("algRForm").equals("F")) {
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                i, sep, sStndList.getStandardMap(i - 1).get("sName"),
                                                sep, (Double) sStndList.getStandardMap(i - 1).get("sF"),
                                                sep, (Double) sStndList.getStandardMap(i - 1).get("sFU"));
                                    } else {
                                        // Each secondary's own time units choose its scale factor.
                                        double sS = 1.;
                                        if (sStndList.getStandardMap(i - 1).get("sTimeUnits").equals("ka")) {
                                            sS = 1. / 1000.;
                                        } else if (sStndList.getStandardMap(i - 1).get("sTimeUnits").equals("Ga")) {
                                            sS = 1000.;
                                        }
                                        vS = sS * ((Double) sStndList.getStandardMap(i - 1).get("st"));
                                        vU = sS * ((Double) sStndList.getStandardMap(i - 1).get("stU"));
                                        double expLTm1 = Math.exp(lambda * vS) - 1.;
                                        double expLTm1U = Math.sqrt(Math.pow(lambda * Math.exp(lambda * vS) * vU, 2.) +
                                                Math.pow(vS * Math.exp(lambda * vS) * lambdaU, 2.));
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                i, sep, sStndList.getStandardMap(i - 1).get("sName"),
                                                sep, expLTm1, sep, expLTm1U);
                                    }
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);

                                vS = 0.;
                                vU = 0.;
                                // Second standard: secondary i while i lies inside the list,
                                // otherwise the unknown's logged values.
                                if ((i >= 0) && (i < numStandards)) {
                                    if (tLog.get("algRForm").equals("F")) {
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                (i + 1), sep, sStndList.getStandardMap(i).get("sName"),
                                                sep, (Double) sStndList.getStandardMap(i).get("sF"),
                                                sep, (Double) sStndList.getStandardMap(i).get("sFU"));
                                    } else {
                                        double sS = 1.;
                                        if (sStndList.getStandardMap(i).get("sTimeUnits").equals("ka")) {
                                            sS = 1. / 1000.;
                                        } else if (sStndList.getStandardMap(i).get("sTimeUnits").equals("Ga")) {
                                            sS = 1000.;
                                        }
                                        vS = sS * ((Double) sStndList.getStandardMap(i).get("st"));
                                        vU = sS * ((Double) sStndList.getStandardMap(i).get("stU"));
                                        double expLTm1 = Math.exp(lambda * vS) - 1.;
                                        double expLTm1U = Math.sqrt(Math.pow(lambda * Math.exp(lambda * vS) * vU, 2.) +
                                                Math.pow(vS * Math.exp(lambda * vS) * lambdaU, 2.));
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                (i + 1), sep, sStndList.getStandardMap(i).get("sName"),
                                                sep, expLTm1, sep, expLTm1U);
                                    }
                                } else if (i >= numStandards) {
                                    if (tLog.get("algRForm").equals("F")) {
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                (i + 1), sep, tLog.get("uName"),
                                                sep, (Double) tLog.get("uF"), sep, (Double) tLog.get("uFU"));
                                    } else {
                                        vS = uS * ((Double) tLog.get("ut"));
                                        vU = uS * ((Double) tLog.get("utU"));
                                        double expLTm1 = Math.exp(lambda * vS) - 1.;
                                        double expLTm1U = Math.sqrt(Math.pow(lambda * Math.exp(lambda * vS) * vU, 2.) +
                                                Math.pow(vS * Math.exp(lambda * vS) * lambdaU, 2.));
                                        fmt.format("Stnd %d%s%s%s%.10f%s%.10f%n",
                                                (i + 1), sep, tLog.get("uName"),
                                                sep, expLTm1, sep, expLTm1U);
                                    }
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);

                                // The 2 SD columns are twice the 1 SD values.
                                fmt.format("R_%d,%d%s1 SD%s2 SD%n%.10f%s%.10f%s%.10f%n%n",
                                        i, (i + 1), sep, sep,
                                        icResults.getRValues()[i], sep,
                                        icResults.getRUncertainties()[i], sep,
                                        (2. * icResults.getRUncertainties()[i]));
                                out.append(fmt.toString());
                                buff.setLength(0);
                            }

                            fmt.format("BigPiR%s1 SD%s2 SD%n%.10f%s%.10f%s%.10f%n%n%n",
                                    sep, sep,
                                    icResults.getBigPiRValue(), sep,
                                    icResults.getBigPiRUncertainty(), sep,
                                    (2. * icResults.getBigPiRUncertainty()));
                            out.append(fmt.toString());
                            buff.setLength(0);

                            // The supplemental section is written only when the mean option was
                            // logged as on.
                            if ((Boolean) tLog.get("intercalWithMeanFVal")) {
                                String meanMeth = "";
                                if ((Boolean) tLog.get("useArithMeanF")) {
                                    meanMeth += "Arithmetic mean and ";
                                    if ((Boolean) tLog.get("afUseStdev")) {
                                        meanMeth += "standard deviation";
                                    } else {
                                        meanMeth += "standard deviation of the mean";
                                    }
                                } else {
                                    meanMeth += "Inverse-variance weighted mean and " +
                                            "standard deviation of the mean";
                                }
                                fmt.format("%s%n%nMethod: %s%n%n",
                                        "Supplemental Intercalibration Results - Summary", meanMeth);
                                out.append(fmt.toString());
                                buff.setLength(0);

                                String combSamps = "";
                                if (numSecStnds > 0) {
                                    for (int i = 0; i < numSecStnds; i++) {
                                        combSamps += (String) sStndList.getStandardMap(i).get("sName") + ", ";
                                    }
                                }
                                // The sample's name ends the list, as on screen.
                                combSamps += icResults.getSampleName();
                                fmt.format("Sample Names:%s%s%n", sep, combSamps);
                                out.append(fmt.toString());
                                buff.setLength(0);

                                if ((Boolean) tLog.get("expandMeanFUnc")) {
                                    fmt.format("Intercalibrated Age (%s)%s1 SD (%s)%s2 SD (%s)%sNotes%n",
                                            units, sep, units, sep, units, sep);
                                } else {
                                    fmt.format("Intercalibrated Age (%s)%s1 SD (%s)%s2 SD (%s)%n",
                                            units, sep, units, sep, units);
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);

                                // Age and observations for the logged method; the expanded ones
                                // stay zero placeholders unless expansion is logged.
                                double FSyS = 0.;
                                double FSyU = 0.;
                                double FSyExpS = 0.;
                                double FSyExpU = 0.;
                                String FSnote = "Null";
                                Observation obFSMeanExp = Observation.valueOf(0., 0.);
                                Observation obRSMeanExp = Observation.valueOf(0., 0.);
                                Observation obFSMean;
                                Observation obFSMSWD;
                                Observation obRSMean;
                                if ((Boolean) tLog.get("useArithMeanF")) {
                                    if ((Boolean) tLog.get("afUseStdev")) {
                                        FSyS = icResults.getAMFValIntercalibratedAge().getValue();
                                        FSyU = icResults.getAMFValIntercalibratedAge().getAbsoluteUncertainty();
                                        obFSMean = icResults.getArithmeticMeanFValue();
                                        obFSMSWD = icResults.getArithmeticMeanFMSWD();
                                        obRSMean = icResults.getArithmeticMeanRValue();
                                        if ((Boolean) tLog.get("expandMeanFUnc")) {
                                            FSyExpS = icResults.getAMFValIntercalibratedAge_exp().getValue();
                                            FSyExpU = icResults.getAMFValIntercalibratedAge_exp().getAbsoluteUncertainty();
                                            obFSMeanExp = icResults.getArithmeticMeanFValue_exp();
                                            obRSMeanExp = icResults.getArithmeticMeanRValue_exp();
                                        }
                                    } else {
                                        FSyS = icResults.getAMFValIntercalibratedAge_SE().getValue();
                                        FSyU = icResults.getAMFValIntercalibratedAge_SE().getAbsoluteUncertainty();
                                        obFSMean = icResults.getArithmeticMeanFValue_SE();
                                        obFSMSWD = icResults.getArithmeticMeanFMSWD_SE();
                                        obRSMean = icResults.getArithmeticMeanRValue_SE();
                                        if ((Boolean) tLog.get("expandMeanFUnc")) {
                                            FSyExpS = icResults.getAMFValIntercalibratedAge_SEexp().getValue();
                                            FSyExpU = icResults.getAMFValIntercalibratedAge_SEexp().getAbsoluteUncertainty();
                                            obFSMeanExp = icResults.getArithmeticMeanFValue_SEexp();
                                            obRSMeanExp = icResults.getArithmeticMeanRValue_SEexp();
                                        }
                                    }
                                    FSnote = "Samples - arithmetic mean (S)";
                                } else {
                                    FSyS = icResults.getWMFValIntercalibratedAge().getValue();
                                    FSyU = icResults.getWMFValIntercalibratedAge().getAbsoluteUncertainty();
                                    obFSMean = icResults.getWeightedMeanFValue();
                                    FSnote = "Samples - inverse-variance weighted mean (S)";
                                    obFSMSWD = icResults.getWeightedMeanFMSWD();
                                    obRSMean = icResults.getWeightedMeanRValue();
                                    if ((Boolean) tLog.get("expandMeanFUnc")) {
                                        FSyExpS = icResults.getWMFValIntercalibratedAge_exp().getValue();
                                        FSyExpU = icResults.getWMFValIntercalibratedAge_exp().getAbsoluteUncertainty();
                                        obFSMeanExp = icResults.getWeightedMeanFValue_exp();
                                        obRSMeanExp = icResults.getWeightedMeanRValue_exp();
                                    }
                                }
                                // With expansion, the unexpanded and expanded ages are written as
                                // two rows with a Notes column.
                                if ((Boolean) tLog.get("expandMeanFUnc")) {
                                    fmt.format("%.10f%s%.10f%s%.10f%s%s%n%.10f%s%.10f%s%.10f%s%s%nPrimary Standard:%s%s%n%n%n",
                                            FSyS, sep, FSyU, sep, (2. * FSyU), sep, "No expansion",
                                            FSyExpS, sep, FSyExpU, sep, (2. * FSyExpU), sep, "Expanded",
                                            sep, (String) tLog.get("pName"));
                                } else {
                                    fmt.format("%.10f%s%.10f%s%.10f%nPrimary Standard:%s%s%n%n%n",
                                            FSyS, sep, FSyU, sep, (2. * FSyU), sep, (String) tLog.get("pName"));
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);

                                fmt.format("%s%n%n",
                                        "Supplemental Intercalibration Results - Detail Report");
                                out.append(fmt.toString());
                                buff.setLength(0);

                                // N is the number of samples less the primary.
                                fmt.format("Samples in mean (N = %d):%s%s%n40Ar*/39Ar_K%s1 SD%s2 SD%sNotes%n",
                                        (numSamples - 1), sep, combSamps, sep, sep, sep);
                                out.append(fmt.toString());
                                buff.setLength(0);

                                if ((Boolean) tLog.get("expandMeanFUnc")) {
                                    fmt.format("%.10f%s%.10f%s%.10f%s%s%n%.10f%s%.10f%s%.10f%s%s%n%.10f%s%.10f%s%.10f%s%s%n",
                                            obFSMean.getValue(), sep, obFSMean.getAbsoluteUncertainty(), sep,
                                            (2. * obFSMean.getAbsoluteUncertainty()), sep,
                                            FSnote + "; uncertainties NOT expanded",
                                            obFSMeanExp.getValue(), sep, obFSMeanExp.getAbsoluteUncertainty(), sep,
                                            (2. * obFSMeanExp.getAbsoluteUncertainty()), sep,
                                            FSnote + "; uncertainties expanded by sqrt(MSWD)",
                                            (Double) tLog.get("pF"), sep, (Double) tLog.get("pFU"), sep,
                                            (2. * (Double) tLog.get("pFU")), sep,
                                            "Primary monitor 40Ar*/39Ar_K value (P)");
                                } else {
                                    fmt.format("%.10f%s%.10f%s%.10f%s%s%n%.10f%s%.10f%s%.10f%s%s%n",
                                            obFSMean.getValue(), sep, obFSMean.getAbsoluteUncertainty(), sep,
                                            (2. * obFSMean.getAbsoluteUncertainty()), sep, FSnote,
                                            (Double) tLog.get("pF"), sep, (Double) tLog.get("pFU"), sep,
                                            (2. * (Double) tLog.get("pFU")), sep,
                                            "Primary monitor 40Ar*/39Ar_K value (P)");
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);

                                // The MSWD observation's uncertainty is written as sqrt(2/(N−1)),
                                // the same term the on-screen report doubles.
                                fmt.format("MSWD = %s%.10f%nsqrt(2/(N-1)) = %s%.10f%n",
                                        sep, obFSMSWD.getValue(), sep, obFSMSWD.getAbsoluteUncertainty());
                                out.append(fmt.toString());
                                buff.setLength(0);
                                // Same threshold as the on-screen report: MSWD above 1 + 2
                                // sqrt(2/(N−1)).
                                if (obFSMSWD.getValue() > (1. + (2. * obFSMSWD.getAbsoluteUncertainty()))) {
                                    if ((Boolean) tLog.get("expandMeanFUnc")) {
                                        // The expansion factor written is sqrt(MSWD), e.g. 2 for
                                        // an MSWD of 4.
                                        fmt.format("Note:%s%s%n%s%.10f%n%s%n%s%n",
                                                sep, "MSWD > 1 + 2*sqrt(2/(N-1))",
                                                "The uncertainties in the mean 40Ar*/39Ar_K value were expanded by sqrt(MSWD) = ",
                                                Math.sqrt(obFSMSWD.getValue()),
                                                "(This assumes the (original) uncertainties in the 40Ar*/39Ar_K values were underestimated, ",
                                                "and that the scatter in the data should be accounted for by the (expanded) uncertainties.)");
                                        out.append(fmt.toString());
                                        buff.setLength(0);
                                    } else {
                                        fmt.format("Warning:%s%s%n%s%n%s%n%s%n",
                                                sep, "MSWD > 1 + 2*sqrt(2/(N-1))",
                                                "Consider expanding the uncertainties in the mean 40Ar*/39Ar_K value by sqrt(MSWD)",
                                                "(This assumes the uncertainties in the 40Ar*/39Ar_K values were underestimated, ",
                                                "and that the scatter in the data should be accounted for by the uncertainties.)");
                                        out.append(fmt.toString());
                                        buff.setLength(0);
                                        fmt.format("%s%s%n",
                                                "Note: see Wendt and Carl (1991), Chem. Geol., 86, pp. 275-285 ",
                                                "for details on acceptable values for the MSWD.");
                                        out.append(fmt.toString());
                                        buff.setLength(0);
                                    }
                                    fmt.format("Expand Uncertainties for Mean:%s%s%n",
                                            sep, Boolean.toString((Boolean) tLog.get("expandMeanFUnc")));
                                    out.append(fmt.toString());
                                    buff.setLength(0);
                                }

                                if ((Boolean) tLog.get("expandMeanFUnc")) {
                                    fmt.format("R_P,S%s1 SD%s2 SD%sNotes%n%.10f%s%.10f%s%.10f%s%s%n%.10f%s%.10f%s%.10f%s%s%n%n%n",
                                            sep, sep, sep,
                                            obRSMean.getValue(), sep,
                                            obRSMean.getAbsoluteUncertainty(), sep,
                                            (2. * obRSMean.getAbsoluteUncertainty()), sep,
                                            "Uncertainty in sample mean 40Ar*/39Ar_K value NOT expanded",
                                            obRSMeanExp.getValue(), sep, obRSMeanExp.getAbsoluteUncertainty(), sep,
                                            (2. * obRSMeanExp.getAbsoluteUncertainty()), sep,
                                            "Uncertainty in sample mean 40Ar*/39Ar_K value expanded by sqrt(MSWD)");
                                } else {
                                    fmt.format("R_P,S%s1 SD%s2 SD%n%.10f%s%.10f%s%.10f%n%n%n",
                                            sep, sep,
                                            obRSMean.getValue(), sep,
                                            obRSMean.getAbsoluteUncertainty(), sep,
                                            (2. * obRSMean.getAbsoluteUncertainty()));
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);
                            }

                            String MEprop = "Analytical error propagation";
                            // The propagation method is read back from the logged "MCEprop" flag.
                            if ((Boolean) tLog.get("MCEprop")) {
                                MEprop = "Monte Carlo error propagation";
                            }
                            fmt.format("%s%n%n%s%s%s%n",
                                    "Propagation of Uncertainties", "Method:", sep, MEprop);
                            out.append(fmt.toString());
                            buff.setLength(0);
                            // The population size is written only for Monte Carlo runs.
                            if ((Boolean) tLog.get("MCEprop")) {
                                fmt.format("Size of Synthetic Populations:%s%d%n",
                                        sep, (Integer) tLog.get("MCsynthPopSize"));
                                out.append(fmt.toString());
                                buff.setLength(0);
                            }
                            fmt.format("External Uncertainties Propagated:%s%s%n%n%n",
                                    sep, Boolean.toString((Boolean) tLog.get("propKdcUncerts")));
                            out.append(fmt.toString());
                            buff.setLength(0);

                            // Decay constants are written as logged, unscaled, hence the a^-10
                            // units in the header.
                            fmt.format("%s%n%n%s%s%s%s%s%n",
                                    "40K Decay Constants", "Constant", sep, "Value (a^-10)", sep,
                                    "1 SD (a^-10)");
                            out.append(fmt.toString());
                            buff.setLength(0);
                            fmt.format("Lar%s%.10f%s%.10f%nLb%s%.10f%s%.10f%nL%s%.10f%s%.10f%n",
                                    sep, (Double) tLog.get("lar"), sep, (Double) tLog.get("larU"), sep,
                                    (Double) tLog.get("lb"), sep, (Double) tLog.get("lbU"), sep,
                                    (Double) tLog.get("l"), sep, (Double) tLog.get("lU"));
                            out.append(fmt.toString());
                            buff.setLength(0);
                            fmt.format("kdcModified:%s%s%nkdcUwarning:%s%s%nkdcUseCalced:%s%s%nKdcRef:%s%s%n%n%n",
                                    sep, Boolean.toString((Boolean) tLog.get("kdcModified")),
                                    sep, Boolean.toString((Boolean) tLog.get("kdcUwarning")),
                                    sep, Boolean.toString((Boolean) tLog.get("kdcUseCalced")),
                                    sep, (String) tLog.get("kdcRef"));
                            out.append(fmt.toString());
                            buff.setLength(0);

                            fmt.format("%s%n%n%s%s%s%n",
                                    "Sample Parameters - Unknown", "Sample Name:", sep, icResults.getSampleName());
                            out.append(fmt.toString());
                            buff.setLength(0);
                            double uFSxS = 0.;
                            double uFSxU = 0.;
                            double uTS = 0.;
                            double uTU = 0.;
                            String uFSnote = "N/A";
                            String uTnote = "N/A";
                            // Unknown's parameters: the F pair in the F form, else the age with
                            // its modified flag and source; with the unknown as last secondary,
                            // they come from that standard's map.
                            if (tLog.get("algRForm").equals("F")) {
                                if ((Boolean) tLog.get("uIsLastSecondary")) {
                                    uFSxS = (Double) sStndList.getLastStandardMap().get("sF");
                                    uFSxU = (Double) sStndList.getLastStandardMap().get("sFU");
                                } else {
                                    uFSxS = (Double) tLog.get("uF");
                                    uFSxU = (Double) tLog.get("uFU");
                                }
                                uFSnote = "N/A";
                                uTnote = "N/A";
                                fmt.format("40Ar*/39Ar_K%s1 SD%n%.10f%s%.10f%n%n",
                                        sep, uFSxS, sep, uFSxU);
                            } else {
                                if ((Boolean) tLog.get("uIsLastSecondary")) {
                                    uTS = (Double) sStndList.getLastStandardMap().get("st");
                                    uTU = (Double) sStndList.getLastStandardMap().get("stU");
                                    uTnote = Boolean.toString((Boolean)
                                            sStndList.getLastStandardMap().get("stModified"));
                                    uFSnote = (String) sStndList.getLastStandardMap().get("sSource");
                                } else {
                                    uTS = (Double) tLog.get("ut");
                                    uTU = (Double) tLog.get("utU");
                                    uTnote = Boolean.toString((Boolean) tLog.get("utModified"));
                                    uFSnote = (String) tLog.get("uSource");
                                }
                                fmt.format("Date (%s)%s1 SD (%s)%n%.10f%s%.10f%n%s%s%s%n%s%s%s%n",
                                        units, sep, units, uTS, sep, uTU,
                                        "utModified:", sep, uTnote,
                                        "Source:", sep, uFSnote);
                            }
                            out.append(fmt.toString());
                            buff.setLength(0);

                            fmt.format("%s%n%n%s%s%s%n",
                                    "Sample Parameters - Primary Standard",
                                    "Standard Name:", sep, (String) tLog.get("pName"));
                            out.append(fmt.toString());
                            buff.setLength(0);

                            // The primary age is written with the unknown's units.
                            double pTS = (Double) tLog.get("pt");
                            double pTU = (Double) tLog.get("ptU");
                            String pTmodified = Boolean.toString((Boolean) tLog.get("ptModified"));
                            String pTsource = "";
                            // Source text: a calculation note when the age was derived, else the
                            // logged library source.
                            if ((Boolean) tLog.get("ptCalced")) {
                                pTsource = "Calculated from the specified 40Ar/40K value and 40K decay constants.";
                            } else {
                                pTsource = (String) tLog.get("pSource");
                            }
                            fmt.format("Date (%s)%s1 SD (%s)%n%.10f%s%.10f%n%s%s%s%n%s%s%s%n%n",
                                    units, sep, units, pTS, sep, pTU,
                                    "ptModified:", sep, pTmodified,
                                    "ptSource:", sep, pTsource);
                            out.append(fmt.toString());
                            buff.setLength(0);

                            String pKsource = (String) tLog.get("pSource");
                            double pKS = (Double) tLog.get("pKappa");
                            double pKU = (Double) tLog.get("pKappaU");
                            String pKmodified = Boolean.toString((Boolean) tLog.get("pKappaModified"));
                            String pKappaSource = "";
                            // The same choice for κ: a calculation note or the logged source.
                            if ((Boolean) tLog.get("pKappaCalced")) {
                                pKappaSource = "Calculated from the specified standard age and 40K decay constants.";
                            } else {
                                pKappaSource = (String) tLog.get("pSource");
                            }
                            fmt.format("40Ar/40K%s1 SD%n%.10f%s%.10f%n%s%s%s%n%s%s%s%n%n",
                                    sep, pKS, sep, pKU,
                                    "pKappaModified:", sep, pKmodified,
                                    "pKappaSource:", sep, pKappaSource);
                            out.append(fmt.toString());
                            buff.setLength(0);

                            pTS = (Double) tLog.get("pF");
                            pTU = (Double) tLog.get("pFU");
                            fmt.format("40Ar*/39Ar_K%s1 SD%n%.10f%s%.10f%n%n",
                                    sep, pTS, sep, pTU);
                            out.append(fmt.toString());
                            buff.setLength(0);

                            if (numSecStnds > 0) {
                                if (numSecStnds == 1) {
                                    fmt.format("Sample Parameters - Secondary Standard%n%n");
                                } else {
                                    fmt.format("Sample Parameters - Secondary Standards (N = %d)%n%n",
                                            numSecStnds);
                                }
                                out.append(fmt.toString());
                                buff.setLength(0);

                                // Secondary table: F pairs in the F form, otherwise ages with
                                // their modified flags and sources.
                                if (tLog.get("algRForm").equals("F")) {
                                    fmt.format("Standard%s40Ar*/39Ar_K%s1 SD%n", sep, sep);
                                    out.append(fmt.toString());
                                    buff.setLength(0);
                                    for (int i = 0; i < numSecStnds; i++) {
                                        fmt.format("%s%s%.10f%s%.10f%n",
                                                (String) sStndList.getStandardMap(i).get("sName"), sep,
                                                (Double) sStndList.getStandardMap(i).get("sF"), sep,
                                                (Double) sStndList.getStandardMap(i).get("sFU"));
                                        out.append(fmt.toString());
                                        buff.setLength(0);
                                    }
                                } else {
                                    // The age column headers take the units of the first standard.
                                    fmt.format("Standard%sAge (%s)%s1 SD (%s)%s%s%s%s%n", sep,
                                            (String) sStndList.getStandardMap(0).get("sTimeUnits"), sep,
                                            (String) sStndList.getStandardMap(0).get("sTimeUnits"), sep,
                                            "stModified", sep, "Source");
                                    out.append(fmt.toString());
                                    buff.setLength(0);
                                    for (int i = 0; i < numSecStnds; i++) {
                                        fmt.format("%s%s%.10f%s%.10f%s%s%s%s%n",
                                                (String) sStndList.getStandardMap(i).get("sName"), sep,
                                                (Double) sStndList.getStandardMap(i).get("st"), sep,
                                                (Double) sStndList.getStandardMap(i).get("stU"), sep,
                                                Boolean.toString((Boolean) sStndList.getStandardMap(i).get("stModified")), sep,
                                                (String) sStndList.getStandardMap(i).get("sSource"));
                                        out.append(fmt.toString());
                                        buff.setLength(0);
                                    }
                                }
                            }
                        } catch (IOException e) {
                            System.err.println(e.getMessage());
                            e.printStackTrace();
                        } finally {
                            // The writer is closed even after a failed write; closing the
                            // BufferedWriter also closes the stream beneath it.
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    System.err.println(e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            // fmt only wraps buff, so closing it releases no file.
                            if (fmt != null) {
                                fmt.close();
                            }
                        }
                    }
                }
            }
        } else if (evt.getSource() == close) {
            // Disposes the dialog, whereas the window's own close button only hides it.
            this.dispose();
        }
    }
}
