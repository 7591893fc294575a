package edu.asu.sese.g18l.ui;

import edu.asu.sese.g18l.ArAR;
import edu.asu.sese.g18l.bin.ChangeLog;
import edu.asu.sese.g18l.bin.IntercalibrationJDFTableModel;
import edu.asu.sese.g18l.data.JDataFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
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
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/**
 * The intercalibration tool for multiple intercalibration of a 40Ar/39Ar age with respect to 1 or
 * more monitors and calculated intercalibrated 40Ar/39Ar ages
 */
public class IntercalibrationTool extends JDialog implements ActionListener {
  /**
   * Log handed to the execute button when it is built in initializeUI; the button gets the value
   * this field holds at that moment.
   */
  private ChangeLog.IntercalibrationLog icLog;
  private IntercalibrationJDFTableModel secStndsTableModel;
  private JTable secStndsTable;
  /**
   * Kept as a field, unlike most panels, because its preferred height is set after the options
   * column has been measured.
   */
  private JScrollPane resultsScroll;

  // ComboBox objects
  private JComboBox sampSelect, sampRefSelect, kdcRefSelect,
      primeSelect, primeRefSelect, secondSelect, secondRefSelect;

  // Checkbox objects
  private JCheckBox kdcUseCalced, sampUseLastSecondary, primeKappaSource,
      primeAgeSource, meanFVal, propExtUncerts, mswdExpand;

  // Text field objects
  private JTextField sampNameEd, sampDateEd, sampDateUncEd,
      sampFEd, sampFUncEd, larEd, larUEd, lbEd, lbUEd, lEd, lUEd,
      primeNameEd, primeDateEd, primeDateUncEd, primeKappaEd,
      primeKappaUncEd, primeFEd, primeFUncEd, secondNameEd,
      secondDateEd, secondDateUncEd, secondFEd, secondFUncEd,
      mcSynthPopSize;

  /**
   * Read-only results area; its caret is set never to move so appended text does not scroll the
   * view.
   */
  private JTextPane results;

  // Button objects
  private JButton kdcModified, kdcWarn, sampModified, primeAgeModified,
      primeKappaModified, secondModified, secondAppend,
      secondInsert, secondReplace, secondRemove, secondMoveUp, secondMoveDown,
      execValWarning, execUncWarning, save, export, close;
  /**
   * Built after the two warning buttons because it takes them in its constructor.
   */
  private IntercalibrationExecuteButton execute;

  // Radio buttons
  private JRadioButton primeAgeLib, primeKappaLib, arithmeticF, afUseStdev,
    afUseSDOM, weightedF, analyticalErrProp, monteCarloErrProp;

  // Toggle buttons
  private JToggleButton algPrimary40Ar40K, algPrimaryExpLTm1, algR4039,
    algRExpLTm1;

  // Labels
  private JLabel algMainEq, algR, primeLibLabel;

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
      // Every caller in this class passes a null icon, so the action carries only its name.
      super(text, icon);
      // The dialog is kept in the action's own key/value table under "parent"; actionPerformed
      // reads it back from there to find the focused component.
      this.putValue("parent", toolObj);
    }

    /**
     * Acts only when a text component in the dialog has focus. getFocusOwner is null when the
     * dialog is not focused, and instanceof on null is false, so the keystroke then does nothing.
     */
    @Override
    public void actionPerformed(final ActionEvent ev) {
      // Checking the type before the cast means a focused table, button or combo box never raises
      // a ClassCastException.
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
      // Built like CutContentAction; only the clipboard operation differs.
      super(text, icon);
      this.putValue("parent", toolObj);
    }

    /**
     * Copies only from a focused text component; any other focus owner leaves the clipboard
     * unchanged.
     */
    @Override
    public void actionPerformed(final ActionEvent ev) {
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
      // Built like CutContentAction; only the clipboard operation differs.
      super(text, icon);
      this.putValue("parent", toolObj);
    }

    /**
     * Pastes only into a focused text component. Whether a read-only pane such as the results area
     * accepts the paste is up to that component.
     */
    @Override
    public void actionPerformed(final ActionEvent ev) {
      if (((IntercalibrationTool)getValue("parent")).getFocusOwner() instanceof JTextComponent) {
        ((JTextComponent)((IntercalibrationTool)getValue("parent")).getFocusOwner()).paste();
      }
    }
  }

  /**
   * Builds and lays out every control in the dialog and installs the result as the content pane.
   * It needs a parent, since the first step reads the parent's bounds. Nearly every interactive
   * control registers this dialog as its ActionListener, so actionPerformed must tell events apart
   * by source. A second call builds a fresh set of components and replaces the first.
   */
  public void initializeUI() {
    // Dialog bounds come from the parent: 20 px further right and 40 px narrower, which leaves a
    // 20 px margin on each side. Example: a parent at x=100, width 1000 gives x=120, width 960,
    // right edge 1080 against the parent's 1100.
    final Rectangle bounds = getParent().getBounds();
    bounds.setRect(bounds.x + 20, bounds.y, bounds.width - 40, bounds.height);
    // The minimum is set before setBounds because a window enlarges any bounds smaller than its
    // minimum size. A parent 700 px wide would give 660 px, which is raised to 680.
    setMinimumSize(new Dimension(680, 510));
    setBounds(bounds);
    setTitle("Multiple Intercalibration Tool - ArAR v" + ArAR.getVersion());
    // Closing only hides the dialog, so its fields and selections are still there when it is shown
    // again.
    setDefaultCloseOperation(HIDE_ON_CLOSE);

    // Background taken from the look-and-feel defaults; each opaque panel below repaints with it.
    final Color panelBackground = UIManager.getLookAndFeelDefaults().getColor("Panel.background");
    final int hGap = 5;
    final int vGap = 5;
    final JPanel primaryPanel = new JPanel();
    primaryPanel.setOpaque(true); // Use background color (based on the flavor) for display
    primaryPanel.setBackground(panelBackground); // Set the background color
    primaryPanel.setBorder(BorderFactory.createEmptyBorder(vGap, hGap, vGap, hGap));
    primaryPanel.setLayout(new BoxLayout(primaryPanel, BoxLayout.Y_AXIS));

    // The platform menu-shortcut modifier (Ctrl on most systems, Command on macOS) makes the
    // bindings follow native conventions.
    final int platformKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    final AbstractAction cutAction = new CutContentAction("Cut Content", null, this);
    // WHEN_IN_FOCUSED_WINDOW on the root pane fires whichever child has focus. The string "cut"
    // links this input-map entry to the action-map entry below, so the two must match exactly.
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
      (KeyStroke.getKeyStroke(KeyEvent.VK_X, platformKeyMask), "cut");
    getRootPane().getActionMap().put("cut", cutAction);

    final AbstractAction copyAction = new CopyContentAction("Copy Content", null, this);
    // Same binding scheme as cut, keyed by "copy".
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
      (KeyStroke.getKeyStroke(KeyEvent.VK_C, platformKeyMask), "copy");
    getRootPane().getActionMap().put("copy", copyAction);

    final AbstractAction pasteAction = new PasteContentAction("Paste Content", null, this);
    // Same binding scheme as cut, keyed by "paste".
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put
      (KeyStroke.getKeyStroke(KeyEvent.VK_V, platformKeyMask), "paste");
    getRootPane().getActionMap().put("paste", pasteAction);

    final ScrollableJPanel uiElements = new ScrollableJPanel();
    uiElements.setOpaque(true); // Use background color (based on the flavor) for display
    uiElements.setBackground(panelBackground); // Set the background color
    uiElements.setLayout(new BoxLayout(uiElements, BoxLayout.Y_AXIS));

    // Create algorithm selection panel
    final JPanel algSelPan = new JPanel();
    algSelPan.setOpaque(true); // Use background color (based on the flavor) for display
    algSelPan.setBackground(panelBackground); // Set the background color
    // The compound border puts an empty 2 px (hGap - 3) strip on the right outside the etched
    // line. The same border recipe is repeated for every titled panel.
    algSelPan.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder
      (BorderFactory.createEmptyBorder(0, 0, 0, hGap - 3),
      BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)), "Algorithm Selection"));

    final JLabel pmTextLabel = new JLabel("Primary Monitor:", SwingConstants.LEFT);
    // ClassLoader.getResource takes a classpath-root path with no leading slash, so "aux/..." is
    // looked up at the root of the jar or classes directory.
    ImageIcon imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/40Ar40K.png"));
    Image img = imgIcon.getImage();
    // A negative width keeps the aspect ratio while fixing the height. Example: a 100x36 image
    // becomes 50x18.
    Image newImg = img.getScaledInstance(-1, 18, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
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
    // The button group makes the two primary-monitor forms mutually exclusive; exactly one stays
    // selected because one starts selected.
    final ButtonGroup algPrimaryGrp = new ButtonGroup();
    algPrimaryGrp.add(this.algPrimary40Ar40K);
    algPrimaryGrp.add(this.algPrimaryExpLTm1);

    // Equation images are scaled to 36 px, twice the 18 px used for the toggle images, so the
    // formulas read as display lines.
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/Renne1998_Eq1.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 36, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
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
    // The same (exp[lambda t] - 1) image as the primary-monitor toggle, loaded and scaled again
    // for this button.
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/ExpLTm1.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 18, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    this.algRExpLTm1 = new JToggleButton("", imgIcon, false);
    this.algRExpLTm1.setToolTipText("<html>R<sub>i</sub><sup>i+1</sup> values will be calculated " +
      "using (exp[&lambda;t] - 1) values</html>");
    this.algRExpLTm1.addActionListener(this);
    // Mutually exclusive choice of the R form, independent of the primary-monitor group.
    final ButtonGroup algRFormGrp = new ButtonGroup();
    algRFormGrp.add(this.algR4039);
    algRFormGrp.add(this.algRExpLTm1);

    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/R_4039_Form.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 36, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    this.algR = new JLabel(imgIcon, SwingConstants.CENTER);

    final GroupLayout algSelPanLayout = new GroupLayout(algSelPan);
    algSelPan.setLayout(algSelPanLayout);
    algSelPanLayout.setAutoCreateGaps(true);
    algSelPanLayout.setAutoCreateContainerGaps(true);
    // GroupLayout requires every component to appear in both the horizontal and the vertical
    // group; one left out of either raises IllegalStateException at layout time. Each layout below
    // keeps both groups in step.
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

    // Numeric fields may shrink to 80 px and grow to 320 px wide but stay 28 px high, so the
    // layouts never stretch them vertically.
    final Dimension textBoxMinDim = new Dimension(80, 28);
    final Dimension textBoxMaxDim = new Dimension(320, 28);
    final JPanel kdcSelPan = new JPanel();
    kdcSelPan.setOpaque(true); // Use background color (based on the flavor) for display
    kdcSelPan.setBackground(panelBackground); // Set the background color
    kdcSelPan.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder
      (BorderFactory.createEmptyBorder(0, 0, 0, hGap - 3),
      BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)), "K Decay Constants"));
    this.kdcRefSelect = new JComboBox();
    this.kdcRefSelect.setToolTipText("Select 40K decay constants from ArAR library");
    this.kdcRefSelect.addActionListener(this);
    // Caps the combo box at 600x28 so it cannot take all the width of the row or grow taller.
    this.kdcRefSelect.setMaximumSize(new Dimension(600, 28));
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/EditedIcon.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    this.kdcModified = new JButton(imgIcon);
    // The edited and warning markers start hidden; nothing in this method shows them.
    this.kdcModified.setVisible(false);
    this.kdcModified.addActionListener(this);
    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/WarningIcon.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    this.kdcWarn = new JButton(imgIcon);
    this.kdcWarn.setVisible(false);
    this.kdcWarn.addActionListener(this);

    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/Lar.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 16, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    final JLabel larLabel = new JLabel(":", imgIcon, SwingConstants.RIGHT);
    larLabel.setToolTipText("40K partial decay constant accounting for production of 40Ar");
    // Every value and uncertainty field starts at "0.0" and reports Enter to this dialog through
    // its action listener.
    this.larEd = new JTextField("0.0");
    this.larEd.setHorizontalAlignment(SwingConstants.CENTER);
    this.larEd.setMinimumSize(textBoxMinDim);
    this.larEd.setMaximumSize(textBoxMaxDim);
    this.larEd.addActionListener(this);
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
    final JLabel kdcUnitsLabel = new JLabel(" ", imgIcon, SwingConstants.LEFT);
    final JLabel kdcUnitsLabel2 = new JLabel(" ", imgIcon, SwingConstants.LEFT);
    final JLabel kdcUnitsLabel3 = new JLabel(" ", imgIcon, SwingConstants.LEFT);
    this.kdcUseCalced = new JCheckBox("Use Calculated Values");
    if (this.kdcUseCalced.isSelected()) {
      this.kdcUseCalced.setToolTipText("Uncheck to set the 40K total "
        + "decay constant manually");
    }
    else {
      this.kdcUseCalced.setToolTipText("Check to set the 40K total "
        + "decay constant automatically");
    }
    this.kdcUseCalced.addActionListener(this);
    // The total decay constant and its uncertainty can be edited only while "Use Calculated
    // Values" is cleared. A new checkbox starts cleared, so both fields start enabled.
    this.lEd.setEnabled(!this.kdcUseCalced.isSelected());
    this.lUEd.setEnabled(!this.kdcUseCalced.isSelected());

    final GroupLayout kdcSelPanLayout = new GroupLayout(kdcSelPan);
    kdcSelPan.setLayout(kdcSelPanLayout);
    kdcSelPanLayout.setAutoCreateGaps(true);
    kdcSelPanLayout.setAutoCreateContainerGaps(true);
    // Columns, left to right: symbol labels right-aligned, value fields, centred plus-minus signs,
    // uncertainty fields, then a units image on each row.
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
    // Each row is baseline-aligned so the symbol, value, sign, uncertainty and units line up on
    // one text baseline.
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
    // The inner panel carries the GroupLayout; the outer box adds vertical glue below it so the
    // fields stay at the top when the row is taller.
    final JPanel sampSelPanSub = new JPanel();
    // Lets the last entry of the secondary-standards list serve as the unknown instead of the
    // fields below.
    this.sampUseLastSecondary = new JCheckBox("Use last secondary standard as unknown");
    this.sampUseLastSecondary.setToolTipText("<html>The last standard added to the "
      + "secondary standards list<br>will be used as the unknown to intercalibrate<html>");
    this.sampUseLastSecondary.addActionListener(this);
    final JLabel sampSelLabel = new JLabel("Sample:", SwingConstants.RIGHT);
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
    this.sampModified = new JButton(imgIcon);
    this.sampModified.setVisible(false);
    this.sampModified.addActionListener(this);

    final JLabel sampNameLabel = new JLabel("Name:", SwingConstants.RIGHT);
    this.sampNameEd = new JTextField("Unknown");
    this.sampNameEd.setHorizontalAlignment(SwingConstants.LEFT);
    this.sampNameEd.addActionListener(this);

    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/t_unk.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    final JLabel sampAgeLabel = new JLabel(":", imgIcon, SwingConstants.RIGHT);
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
    // Vertical order: the checkbox, then the selector row, name, age, then F. It must list the
    // same components as the horizontal group.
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
    // The two calculate checkboxes are separate checkboxes, not a button group, so this method
    // does not stop both from being checked.
    this.primeKappaSource = new JCheckBox("<html>Calculate &kappa; from standard age</html>");
    this.primeKappaSource.setToolTipText("Determine 40Ar*/40K using the specified age and decay constants");
    this.primeKappaSource.addActionListener(this);
    this.primeAgeSource = new JCheckBox("<html>Calculate standard age from &kappa;</html>");
    this.primeAgeSource.setToolTipText("Determine the age using the specified 40Ar*/40K and decay constants");
    this.primeAgeSource.addActionListener(this);
    this.primeLibLabel = new JLabel("Auto-fill values from:", SwingConstants.RIGHT);
    this.primeAgeLib = new JRadioButton("Monitor Age Library");
    this.primeAgeLib.setToolTipText("Use the drop-down menus to select a monitor age from the ArAR library");
    this.primeAgeLib.addActionListener(this);
    this.primeKappaLib = new JRadioButton("<html>Monitor &kappa; Library</html>");
    this.primeKappaLib.setToolTipText("<html>Use the drop-down menus to select a monitor &kappa; value from the ArAR library</html>");
    this.primeKappaLib.addActionListener(this);
    // Only one auto-fill library can be selected at a time.
    final ButtonGroup primeLibSrcGroup = new ButtonGroup();
    primeLibSrcGroup.add(this.primeAgeLib);
    primeLibSrcGroup.add(this.primeKappaLib);
    // Selected after both buttons join the group, so the group records this choice as its
    // selection.
    this.primeAgeLib.setSelected(true);    // Default to using age

    final JLabel primeSelLabel = new JLabel("Standard:", SwingConstants.RIGHT);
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
    // Two separate edited markers share the selector row: one for an age from the library, one for
    // a kappa value. Both start hidden.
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
    // Same column scheme as the sample panel, with an extra kappa row between age and F.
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

    // In the X-axis box that holds these two panels, top alignment lines their tops up when their
    // heights differ, instead of centring them.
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

    // The table model holds the secondary standards; the buttons beside the table act on its rows.
    this.secStndsTableModel = new IntercalibrationJDFTableModel();
    this.secStndsTableModel.setFirstColumnEditable(true);
    final JDataFrame placeholderJDF = new JDataFrame(0, 2, 0);
    placeholderJDF.setCorner("Standard Name");
    placeholderJDF.setColumnName("40Ar*/39Ar", 0);
    placeholderJDF.setColumnName("1SD 40Ar*/39Ar", 1);
    this.secStndsTableModel.load(placeholderJDF);
    this.secStndsTable = new JTable(this.secStndsTableModel);
    // Whole rows are selected, never single cells, and only as one contiguous run. Insert,
    // Replace, Remove and the move buttons act on that highlighted run.
    this.secStndsTable.setCellSelectionEnabled(false);
    this.secStndsTable.setRowSelectionAllowed(true);
    this.secStndsTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    // Clicking a row does not take keyboard focus, so the focus owner seen by the cut, copy and
    // paste actions stays the last focused text field.
    this.secStndsTable.setFocusable(false);
    this.secStndsTable.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    // The table fills the whole viewport height, so empty space below the last row shows the table
    // background, not the scroll pane's.
    this.secStndsTable.setFillsViewportHeight(true);
    ((JComponent) this.secStndsTable.getDefaultRenderer(Boolean.class)).setOpaque(true);
    // Secondary standards buttons
    final JPanel secSelButtonsPan = new JPanel();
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
    // The parallel group is not resizable, and each text button may grow to Short.MAX_VALUE.
    // Together these make the four buttons as wide as the widest one. The arrow pair keeps its
    // natural size.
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

    // The right side holds the selector and editors for one secondary standard. rightSidePanRet
    // carries the GroupLayout, and the outer box adds glue below it.
    final JPanel rightSidePan = new JPanel();
    final JPanel rightSidePanRet = new JPanel();
    final JLabel rightSidePanLabel = new JLabel("Standard:", SwingConstants.RIGHT);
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
    this.secondNameEd = new JTextField("Unknown");
    this.secondNameEd.setHorizontalAlignment(SwingConstants.LEFT);
    this.secondNameEd.addActionListener(this);

    imgIcon = new ImageIcon(ArAR.class.getClassLoader().getResource("aux/t_i.png"));
    img = imgIcon.getImage();
    newImg = img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH);
    imgIcon = new ImageIcon(newImg);
    final JLabel rightSidePanDateLabel = new JLabel(":", imgIcon, SwingConstants.RIGHT);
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
    // Same column scheme as the sample panel: labels, value fields, plus-minus signs, and
    // uncertainties with units after the age.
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
    final JScrollPane secStndsScroll = new JScrollPane(this.secStndsTable);
    secStndsScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    secStndsScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    rightSidePan.setLayout(new BoxLayout(rightSidePan, BoxLayout.Y_AXIS));
    rightSidePan.add(rightSidePanRet);
    rightSidePan.add(Box.createVerticalGlue());

    // Table, button column and editors sit left to right with 5 px (hGap) gaps.
    final JPanel secSelPanSub = new JPanel();
    secSelPanSub.setLayout(new BoxLayout(secSelPanSub, BoxLayout.X_AXIS));
    secSelPanSub.add(secStndsScroll);
    secSelPanSub.add(Box.createRigidArea(new Dimension(hGap, 0)));
    secSelPanSub.add(secSelButtonsPan);
    secSelPanSub.add(Box.createRigidArea(new Dimension(hGap, 0)));
    secSelPanSub.add(rightSidePan);
    secondSelPan.add(secSelPanSub);
    // The table's preferred width is cut by 50 px from its current preferred width.
    secStndsScroll.setPreferredSize(new Dimension(secStndsScroll.getPreferredSize().width - 50,
    	  secSelPanSub.getHeight()));
    // The editor side is made 50 px wider than the primary-standard panel's preferred width.
    // Example: 420 px gives 470 px.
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

    // Calculation options column. Its preferred height later sets the preferred height of the
    // results area beside it.
    final JPanel aSetPan = new JPanel(); // Algorithm Settings Panel: Calculation Options
    final JLabel aSetPanLabel = new JLabel("Calculation Options:");
    this.meanFVal = new JCheckBox("<html>Perform Additional Intercalibration "
      + "with Mean <sup>40</sup>Ar*/<sup>39</sup>Ar Value</html>");
    this.meanFVal.setToolTipText("<html>Determines additional intercalibrated ages "
      + "using the mean 40Ar*/39Ar value<br>of the secondary monitors and the "
      + "unknown. This should only be used if all secondary <br>monitors and "
      + "the unknown are the same minerals from one rock.</html>");
    this.meanFVal.addActionListener(this);
    // Arithmetic or inverse-variance weighted mean of F; the two are mutually exclusive through
    // the group below.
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
    // How the spread of F is reported for the mean: sigma, or sigma/sqrt(N) with N the secondary
    // monitors plus the unknown. Example: three secondaries and the unknown give N = 4, so the
    // SDOM is sigma/2.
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
    this.propExtUncerts = new JCheckBox("Propagate External Uncertainties");
    this.propExtUncerts.setToolTipText("Propagate external uncertainties from decay constants");
    this.propExtUncerts.addActionListener(this);
    // Per the tooltip, the expansion applies when MSWD exceeds 2*sqrt(2/(N-1)). Example: N = 5
    // gives a threshold of 2*sqrt(0.5), about 1.41, and an MSWD of 2 would widen the uncertainty
    // by sqrt(2), about 1.41.
    this.mswdExpand = new JCheckBox("Expand Uncertainties for Mean");
    this.mswdExpand.setToolTipText("<html>If MSWD > 2*sqrt(2/(N-1)), expand the "
      + "uncertainty<br> on the mean<sup>40</sup>Ar*/<sup>39</sup>Ar value by sqrt(MSWD).</html>");
    this.mswdExpand.addActionListener(this);

    // The two error-propagation methods are mutually exclusive. Neither starts selected in this
    // method.
    this.analyticalErrProp = new JRadioButton("Analytical Error Propagation");
    this.analyticalErrProp.addActionListener(this);
    this.monteCarloErrProp = new JRadioButton("Monte Carlo Error Propagation");
    this.monteCarloErrProp.addActionListener(this);
    final ButtonGroup errPropAlgEB = new ButtonGroup();
    errPropAlgEB.add(this.analyticalErrProp);
    errPropAlgEB.add(this.monteCarloErrProp);

    final JLabel synthPopSizeLabel = new JLabel("Synthetic Population Size");
    // Population size starts at "0". The field is capped at 100x28 so it stays a short entry box.
    this.mcSynthPopSize = new JTextField("0");
    this.mcSynthPopSize.setHorizontalAlignment(SwingConstants.CENTER);
    this.mcSynthPopSize.setMaximumSize(new Dimension(100, 28));
    this.mcSynthPopSize.addActionListener(this);
    // The two warning buttons are built before the execute button, which receives them in its
    // constructor.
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
    // Receives icLog as it is when this method runs, along with both warning buttons.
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
    // Indents of 6*hGap (30 px) and 12*hGap (60 px) show the mean-type and spread-type choices as
    // nested under the mean-value checkbox.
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
    // The vertical order must match the horizontal group. The last row is centre-aligned because
    // the three buttons have different heights.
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
    this.results = new JTextPane();
    ((DefaultCaret)this.results.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
    this.results.setEditable(false);
    initResultsTextPane(this.results);

    this.resultsScroll = new JScrollPane(this.results);
    this.resultsScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    // With no horizontal scrollbar, the text pane follows the viewport width and long lines wrap.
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
    // Options and results sit side by side, and both may stretch to take extra width and height.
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
    // The results area's preferred height is set to the options column's preferred height, so the
    // results text alone does not make the panel taller.
    final Dimension aSetPanPreferredDim = rightSideSubSubPan.getPreferredSize();
    this.resultsScroll.setPreferredSize(new Dimension(
      this.resultsScroll.getPreferredSize().width, aSetPanPreferredDim.height));

    // Two side-by-side rows: algorithm with decay constants, then sample with primary standard.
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

    // Panels stack top to bottom in this order, with 5 px (vGap) rigid gaps between them.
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
    // Save starts both hidden and disabled; this method never shows or enables it.
    save = new JButton("Save to Library");
    save.setToolTipText("Save the intercalibrated age to the ArAR library");
    save.setEnabled(false);
    save.setVisible(false);
    save.addActionListener(this);
    this.export = new JButton("Export...");
    this.export.setToolTipText("Export the intercalibration report and/or full intercalibration log");
    this.export.addActionListener(this);
    // Export starts disabled; this method never enables it.
    this.export.setEnabled(false);
    this.close = new JButton("Close");
    this.close.addActionListener(this);
    bottomButtonsPan.add(save);
    bottomButtonsPan.add(Box.createRigidArea(new Dimension(hGap, 0)));
    bottomButtonsPan.add(this.export);
    bottomButtonsPan.add(Box.createRigidArea(new Dimension(hGap, 0)));
    bottomButtonsPan.add(this.close);

    // All panels scroll together inside the dialog. The bottom buttons are added outside the
    // scroll pane, so they stay visible.
    final JScrollPane uiScrollElements = new JScrollPane(uiElements);
    uiScrollElements.setBorder(BorderFactory.createEmptyBorder());
    uiScrollElements.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    primaryPanel.add(uiScrollElements);
    primaryPanel.add(Box.createRigidArea(new Dimension(0, vGap)));
    primaryPanel.add(bottomButtonsPan);

    // Enter presses Close only when the focused component does not consume it. The text fields all
    // have action listeners, so Enter in a field goes to that listener and does not close the
    // dialog.
    this.getRootPane().setDefaultButton(this.close);

    // Replaces the dialog's content pane with the panel built here.
    this.setContentPane(primaryPanel);
  }
}
