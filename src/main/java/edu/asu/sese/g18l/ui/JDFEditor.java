/*
 * A modal Swing dialog for editing a JDataFrame, and optionally its MetaData. The editing happens
 * on clones shown through a JDFTableModel in a JTable. A caller runs loadAndReveal, or load then
 * reveal: load clones the frame into the model, and reveal blocks until Cancel or Save Changes
 * records the outcome in action. Every button, menu item and the column-name field reports to
 * actionPerformed, which dispatches on the event source. A menu-bar set and a popup set of items
 * are kept in step there. View column 0 holds the row names and is kept out of column selections,
 * so a selected view column minus one is the data column used for inserts and removals. Cut, copy
 * and paste of cells go through a clipboard as JDFTableCellSelection snapshots.
 */
package edu.asu.sese.g18l.ui;

import edu.asu.sese.g18l.bin.JDFTableCellSelection;
import edu.asu.sese.g18l.bin.JDFTableModel;
import edu.asu.sese.g18l.bin.JTableUtil;
import edu.asu.sese.g18l.bin.MetaData;
import edu.asu.sese.g18l.data.JDataFrame;
import edu.asu.sese.g18l.util.IncompatibleColumnTypesException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

/**
 * The JDFEditor allows the user to view data in an underlying JDataFrame, but, as well, to edit that data.
 * Users can change how data is viewed in JDFEditor, add or remove rows or columns, cut/copy/paste data within JDFEditor,
 * cut/copy data to and paste data from the clipboard, and revert edits made within JDFEditor. The edits are made on a
 * copy of the loaded JDataFrame, available through {@link #getEditedJDataFrame()}.
 */
@SuppressWarnings("serial")
public class JDFEditor extends JDialog implements ActionListener, ClipboardOwner
{
    /**
     * Values that reveal returns: CANCEL_OPTION for Cancel and OK_OPTION for Save Changes.
     */
    static final int CANCEL_OPTION = 0;
    static final int OK_OPTION = 1;

    static final String DEFAULT_TITLE = "JDataFrame Editor";

    /**
     * Null when no preferences are given; both row-name transfer checkboxes then start selected.
     */
    private Preferences prefs = null;

    /**
     * Target of every cut, copy and paste of table cells. It is the system clipboard unless the
     * four-argument constructor supplies another one.
     */
    private final Clipboard clipboard;
    /**
     * Result handed back by reveal. It starts as CANCEL_OPTION, and only the Cancel and Save
     * Changes buttons change it, so closing the window by its title bar keeps whatever value it
     * last held.
     */
    private int action = CANCEL_OPTION;

    /**
     * original is left untouched as the source for Revert; edited is the clone that the table
     * model works on and getEditedJDataFrame returns.
     */
    private JDataFrame original, edited;

    /**
     * Both stay null unless loadAndReveal is given metadata, and every metadata update in
     * actionPerformed is skipped while editedMetaData is null.
     */
    private MetaData originalMetaData = null;
    private MetaData editedMetaData = null;

    /**
     * True inserts new rows or columns before the selection, false inserts them after it; set by
     * the leading/trailing radio items in either menu.
     */
    private boolean rowsLeading = true;
    private boolean colsLeading = true;

    /**
     * When false, the column add/remove controls stay disabled and a header double-click opens no
     * name editor, even across view switches.
     */
    private boolean columnEditingEnabled = true;

    private JMenuItem editCopy;
    private JMenuItem editCut;
    private JMenuItem editPaste;

    private JMenuItem popClear;

    private JMenuItem popAddRows;
    private JMenuItem popRmRows;

    private JMenuItem popAddCols;
    private JMenuItem popRmCols;

    private JMenuItem popRevert;

    private JMenuItem popCut;
    private JMenuItem popCopy;
    private JMenuItem popPaste;

    private JCheckBoxMenuItem subInterleaveRows;
    private JCheckBoxMenuItem subInterleaveCols;
    private JCheckBoxMenuItem popInterleaveRows;
    private JCheckBoxMenuItem popInterleaveCols;

    private JCheckBoxMenuItem editCCPRowNames;
    private JCheckBoxMenuItem popEditCCPRowNames;

    private JRadioButtonMenuItem subAddRowsLeading;
    private JRadioButtonMenuItem subAddRowsTrailing;
    private JRadioButtonMenuItem subAddColsLeading;
    private JRadioButtonMenuItem subAddColsTrailing;

    private JRadioButtonMenuItem popAddRowsLeading;
    private JRadioButtonMenuItem popAddRowsTrailing;
    private JRadioButtonMenuItem popAddColsLeading;
    private JRadioButtonMenuItem popAddColsTrailing;

    private JDFTableModel dataWindowModel;
    private JTable dataWindow;

    private JTableHeader tableHeader;
    /**
     * View index of the header column being renamed; -1 until a header is double-clicked or when
     * the click missed every column.
     */
    private int activeColumn = -1;

    private JPopupMenu colNamePopup;
    private JTextField colNameEd;

    private JButton addRows;
    private JButton rmRows;
    private JButton addCols;
    private JButton rmCols;
    private JButton revert;
    private JButton cancel;
    private JButton save;
    private JToggleButton viewData;
    private JToggleButton viewMeta;

    /**
     * Instantiate a JDataFrame editor that will have the default title.
     *
     * @param parent The parent JFrame (e.g., a JDataFrame viewer).
     */
    public JDFEditor(Frame parent)
    {
        // Uses the system clipboard and no preferences, so row-name transfer defaults to on.
        super(parent, DEFAULT_TITLE, ModalityType.APPLICATION_MODAL);

        clipboard = getToolkit().getSystemClipboard();

        initializeJDFEditor();
    }

    /**
     * Instantiate a JDataFrame editor that will have a title of title.
     *
     * @param parent The parent JFrame (e.g., a JDataFrame viewer).
     * @param title  The title for the JDFEditor window.
     */
    public JDFEditor(Frame parent, String title)
    {
        super(parent, title, ModalityType.APPLICATION_MODAL);

        clipboard = getToolkit().getSystemClipboard();

        initializeJDFEditor();
    }

    /**
     * Instantiate a JDataFrame editor that will have a title of title.
     *
     * @param parent The parent JFrame (e.g., a JDataFrame viewer).
     * @param title  The title for the JDFEditor window.
     * @param prefs  A set of preferences used to initialize the editor's options.
     */
    public JDFEditor(Frame parent, String title, Preferences prefs)
    {
        super(parent, title, ModalityType.APPLICATION_MODAL);

        clipboard = getToolkit().getSystemClipboard();

        // Assigned before initializeJDFEditor runs, because that method reads prefs to set the
        // row-name checkboxes.
        this.prefs = prefs;

        initializeJDFEditor();
    }

    /**
     * Instantiate a JDataFrame editor that will have a title of title.
     *
     * @param parent    The parent JFrame (e.g., a JDataFrame viewer).
     * @param title     The title for the JDFEditor window.
     * @param prefs     A set of preferences used to initialize the editor's options.
     * @param clipboard A clipboard that this JDFEditor will use in the cut, copy, and paste operations.
     */
    public JDFEditor(Frame parent, String title, Preferences prefs, Clipboard clipboard)
    {
        super(parent, title, ModalityType.APPLICATION_MODAL);

        // A caller-supplied clipboard is used for all table transfers in place of the system
        // clipboard.
        this.clipboard = clipboard;

        this.prefs = prefs;

        initializeJDFEditor();
    }

    /**
     * This method initializes the JDataFrame Editor.
     */
    public void initializeJDFEditor()
    {
        // The dialog sits over the parent, inset 20 px on each side. For example, a parent at
        // (100, 50) sized 800x600 gives a dialog at (120, 50) sized 760x600, with a minimum size
        // of 570x450.
        Rectangle parentBounds = getParent().getBounds();
        parentBounds.setRect(parentBounds.x + 20, parentBounds.y, parentBounds.width - 40, parentBounds.height);

        setBounds(parentBounds);
        setMinimumSize(new Dimension((parentBounds.width * 3) / 4, (parentBounds.height * 3) / 4));

        // Closing the window only hides it, which ends the modal wait in reveal without changing
        // action.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        Color bgcolor = UIManager.getLookAndFeelDefaults().getColor("Panel.background");

        int xstrut = 5;
        int ystrut = 5;

        JPanel jdfePane = new JPanel();
        jdfePane.setOpaque(true);
        jdfePane.setBackground(bgcolor);
        jdfePane.setBorder(BorderFactory.createEmptyBorder(ystrut, xstrut, ystrut, xstrut));
        jdfePane.setLayout(new BoxLayout(jdfePane, BoxLayout.Y_AXIS));

        // The platform's menu shortcut modifier is used for the cut, copy and paste accelerators.
        int shortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        popAddRowsLeading = new JRadioButtonMenuItem("Add rows above highlighted region");
        popAddRowsLeading.addActionListener(this);

        popAddRowsTrailing = new JRadioButtonMenuItem("Add rows below highlighted region");
        popAddRowsTrailing.addActionListener(this);

        popAddColsLeading = new JRadioButtonMenuItem("Add columns to left of highlighted region");
        popAddColsLeading.addActionListener(this);

        popAddColsTrailing = new JRadioButtonMenuItem("Add columns to right of highlighted region");
        popAddColsTrailing.addActionListener(this);

        // Each group allows one position choice. Leading is selected first to match rowsLeading
        // and colsLeading starting as true.
        ButtonGroup rowAddGroup = new ButtonGroup();
        rowAddGroup.add(popAddRowsLeading);
        rowAddGroup.add(popAddRowsTrailing);

        popAddRowsLeading.setSelected(true);

        ButtonGroup colAddGroup = new ButtonGroup();
        colAddGroup.add(popAddColsLeading);
        colAddGroup.add(popAddColsTrailing);

        popAddColsLeading.setSelected(true);

        // Checking an interleave item switches the matching selection model to multiple intervals,
        // which sends add/remove down the per-index path in actionPerformed.
        popInterleaveRows = new JCheckBoxMenuItem("Interleave inserted rows (allows multiple selections)");
        popInterleaveRows.setSelected(false);
        popInterleaveRows.setToolTipText("New rows will be added above/below each selected row");
        popInterleaveRows.addActionListener(this);

        popInterleaveCols = new JCheckBoxMenuItem("Interleave inserted columns (allows multiple selections)");
        popInterleaveCols.setSelected(false);
        popInterleaveCols.setToolTipText("New columns will be added to left/right of each selected column");
        popInterleaveCols.addActionListener(this);

        JMenuBar menuBar = new JMenuBar();

        // The menu bar's Options holds the pop* position and interleave items, while the popup's
        // Options built below holds the sub* copies; actionPerformed keeps each pair in step.
        JMenu options = new JMenu("Options");
        options.add(popAddRowsLeading);
        options.add(popAddRowsTrailing);
        options.add(popAddColsLeading);
        options.add(popAddColsTrailing);
        options.add(popInterleaveRows);
        options.add(popInterleaveCols);

        JMenu edit = new JMenu("Edit");

        editCut = new JMenuItem("Cut");
        editCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, shortcutMask));
        editCut.addActionListener(this);
        edit.add(editCut);

        editCopy = new JMenuItem("Copy");
        editCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, shortcutMask));
        editCopy.addActionListener(this);
        edit.add(editCopy);

        editPaste = new JMenuItem("Paste");
        editPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, shortcutMask));
        editPaste.addActionListener(this);
        edit.add(editPaste);

        edit.addSeparator();

        editCCPRowNames = new JCheckBoxMenuItem("Cut/Copy/Paste Row Names");
        editCCPRowNames.setToolTipText("Transfer row names with cut/copied/pasted table cells");

        // Both row-name checkboxes read the same preference key, with a default of true.
        if (prefs != null)
        {
            editCCPRowNames.setSelected(prefs.getBoolean("cut_copy_paste_row_names", true));
        }
        else
        {
            editCCPRowNames.setSelected(true);
        }

        editCCPRowNames.addActionListener(this);

        edit.add(editCCPRowNames);

        menuBar.add(options);
        menuBar.add(edit);

        setJMenuBar(menuBar);

        JPanel dataPan = new JPanel();
        dataPan.setOpaque(true);
        dataPan.setBackground(bgcolor);
        dataPan.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, 0, 0, xstrut - 3),
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)),
                "Data Window"));
        dataPan.setLayout(new BoxLayout(dataPan, BoxLayout.Y_AXIS));

        // The first column is the row-name column (view column 0), left editable so its values can
        // be changed in the table.
        dataWindowModel = new JDFTableModel();
        dataWindowModel.setFirstColumnEditable(true);
        dataWindow = new JTable(dataWindowModel);

        dataWindow.setCellSelectionEnabled(true);
        // JTable applies this mode to both the row and column selection models. actionPerformed
        // checks the mode to choose between contiguous and interleaved handling.
        dataWindow.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        dataWindow.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        dataWindow.setFillsViewportHeight(true);
        // Columns keep their own widths and scroll horizontally; autoAdjustColumnWidths refits
        // them after loads and column or view changes.
        dataWindow.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // The default Boolean renderer is a checkbox component; making it opaque lets it paint the
        // cell background and selection color.
        JComponent temp = (JComponent) dataWindow.getDefaultRenderer(Boolean.class);
        temp.setOpaque(true);

        tableHeader = dataWindow.getTableHeader();
        tableHeader.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent event)
            {
                // Only a double-click opens the inline column-name editor, placed over the clicked
                // header.
                if (event.getClickCount() == 2)
                {
                    editColumnNameAt(event.getPoint());
                }
            }
        });

        colNameEd = new JTextField();
        colNameEd.setBorder(null);
        // Enter in the name field fires this listener, and actionPerformed then commits the name.
        colNameEd.addActionListener(this);

        colNamePopup = new JPopupMenu();
        colNamePopup.setBorder(new MatteBorder(0, 1, 1, 1, Color.DARK_GRAY));
        colNamePopup.add(colNameEd);

        JScrollPane scrollPane = new JScrollPane(dataWindow);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        JPopupMenu popup = new JPopupMenu();

        // Clears only the row selection model; the column selection model is left as it is.
        popClear = new JMenuItem("Clear Highlighted");
        popClear.setToolTipText("Clear the highlighted selection of rows");
        popClear.addActionListener(this);

        popRevert = new JMenuItem("Revert Data");
        popRevert.addActionListener(this);

        popAddRows = new JMenuItem("Add Row(s)");
        popAddRows.addActionListener(this);

        popRmRows = new JMenuItem("Remove Row(s)");
        popRmRows.addActionListener(this);

        popAddCols = new JMenuItem("Add Column(s)");
        popAddCols.addActionListener(this);

        popRmCols = new JMenuItem("Remove Column(s)");
        popRmCols.addActionListener(this);

        JMenu popOptions = new JMenu("Options");

        subAddRowsLeading = new JRadioButtonMenuItem("Add rows above highlighted region");
        subAddRowsLeading.addActionListener(this);

        subAddRowsTrailing = new JRadioButtonMenuItem("Add rows below highlighted region");
        subAddRowsTrailing.addActionListener(this);

        subAddColsLeading = new JRadioButtonMenuItem("Add columns to left of highlighted region");
        subAddColsLeading.addActionListener(this);

        subAddColsTrailing = new JRadioButtonMenuItem("Add columns to right of highlighted region");
        subAddColsTrailing.addActionListener(this);

        ButtonGroup subRowAddGroup = new ButtonGroup();
        subRowAddGroup.add(subAddRowsLeading);
        subRowAddGroup.add(subAddRowsTrailing);

        subAddRowsLeading.setSelected(true);

        ButtonGroup subColAddGroup = new ButtonGroup();
        subColAddGroup.add(subAddColsLeading);
        subColAddGroup.add(subAddColsTrailing);

        subAddColsLeading.setSelected(true);

        subInterleaveRows = new JCheckBoxMenuItem("Interleave inserted rows (allows multiple selections)");
        subInterleaveRows.setSelected(false);
        subInterleaveRows.setToolTipText("New rows will be added above/below each selected row");
        subInterleaveRows.addActionListener(this);

        subInterleaveCols = new JCheckBoxMenuItem("Interleave inserted columns (allows multiple selections)");
        subInterleaveCols.setSelected(false);
        subInterleaveCols.setToolTipText("New columns will be added to left/right of each selected column");
        subInterleaveCols.addActionListener(this);

        popOptions.add(subAddRowsLeading);
        popOptions.add(subAddRowsTrailing);
        popOptions.add(subAddColsLeading);
        popOptions.add(subAddColsTrailing);
        popOptions.add(subInterleaveRows);
        popOptions.add(subInterleaveCols);

        JMenu popEdit = new JMenu("Edit");

        popCut = new JMenuItem("Cut");
        popCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, shortcutMask));
        popCut.addActionListener(this);
        popEdit.add(popCut);

        popCopy = new JMenuItem("Copy");
        popCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, shortcutMask));
        popCopy.addActionListener(this);
        popEdit.add(popCopy);

        popPaste = new JMenuItem("Paste");
        popPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, shortcutMask));
        popPaste.addActionListener(this);
        popEdit.add(popPaste);

        popEdit.addSeparator();

        popEditCCPRowNames = new JCheckBoxMenuItem("Cut/Copy/Paste Row Names");
        popEditCCPRowNames.setToolTipText("Transfer row names with cut/copied/pasted table cells");

        if (prefs != null)
        {
            popEditCCPRowNames.setSelected(prefs.getBoolean("cut_copy_paste_row_names", true));
        }
        else
        {
            popEditCCPRowNames.setSelected(true);
        }

        popEditCCPRowNames.addActionListener(this);

        popEdit.add(popEditCCPRowNames);

        // JTable binds the cut, copy and paste keys to its own transfer actions, which would take
        // them before the Edit menu's accelerators; they run the editor's own instead.
        for (final JMenuItem item : new JMenuItem[] {editCut, editCopy, editPaste})
        {
            // The ActionMap keys come from the lowercased menu text, "cut", "copy" and "paste",
            // which are the names of the table's transfer actions, so renaming the menu items
            // would stop this override. Each replacement calls actionPerformed with the Edit menu
            // item as source, so keystrokes and menu clicks share one path.
            dataWindow.getActionMap().put(item.getText().toLowerCase(), new AbstractAction()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    JDFEditor.this.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getText()));
                }
            });
        }

        popup.add(popClear);
        popup.add(popRevert);
        popup.addSeparator();
        popup.add(popAddRows);
        popup.add(popRmRows);
        popup.add(popAddCols);
        popup.add(popRmCols);
        popup.addSeparator();
        popup.add(popOptions);
        popup.add(popEdit);

        dataWindow.addMouseListener(new PopupClickListener(popup));

        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(true);
        buttonPanel.setBackground(bgcolor);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        addRows = new JButton("Add Row(s)");
        addRows.addActionListener(this);

        rmRows = new JButton("Remove Row(s)");
        rmRows.addActionListener(this);

        addCols = new JButton("Add Column(s)");
        addCols.addActionListener(this);

        rmCols = new JButton("Remove Column(s)");
        rmCols.addActionListener(this);

        revert = new JButton("Revert Data");
        revert.setToolTipText("Discard all changes");
        revert.addActionListener(this);

        // Data starts selected. The group keeps Data and Metadata exclusive, and actionPerformed
        // reads viewData to know which view is shown.
        viewData = new JToggleButton("Data");
        viewData.setSelected(true);
        viewData.addActionListener(this);

        viewMeta = new JToggleButton("Metadata");
        viewMeta.addActionListener(this);

        ButtonGroup viewGroup = new ButtonGroup();
        viewGroup.add(viewData);
        viewGroup.add(viewMeta);

        buttonPanel.add(Box.createRigidArea(new Dimension(xstrut - 3, 0)));
        buttonPanel.add(addRows);
        buttonPanel.add(Box.createRigidArea(new Dimension(xstrut, 0)));
        buttonPanel.add(rmRows);
        buttonPanel.add(Box.createRigidArea(new Dimension(xstrut, 0)));
        buttonPanel.add(addCols);
        buttonPanel.add(Box.createRigidArea(new Dimension(xstrut, 0)));
        buttonPanel.add(rmCols);
        buttonPanel.add(Box.createRigidArea(new Dimension(xstrut, 0)));
        buttonPanel.add(revert);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(viewData);
        buttonPanel.add(Box.createRigidArea(new Dimension(xstrut, 0)));
        buttonPanel.add(viewMeta);
        buttonPanel.add(Box.createRigidArea(new Dimension(xstrut - 3, 0)));

        dataPan.add(scrollPane);
        dataPan.add(Box.createRigidArea(new Dimension(0, ystrut)));
        dataPan.add(buttonPanel);
        dataPan.add(Box.createRigidArea(new Dimension(0, ystrut)));

        JPanel bottomPan = new JPanel();
        bottomPan.setOpaque(true);
        bottomPan.setBackground(bgcolor);
        bottomPan.setLayout(new BoxLayout(bottomPan, BoxLayout.X_AXIS));

        bottomPan.add(Box.createHorizontalGlue());
        cancel = new JButton("Cancel");
        cancel.addActionListener(this);
        bottomPan.add(cancel);

        bottomPan.add(Box.createRigidArea(new Dimension(xstrut, 0)));
        save = new JButton("Save Changes");
        save.addActionListener(this);
        bottomPan.add(save);

        bottomPan.add(Box.createRigidArea(new Dimension(xstrut, 0)));

        jdfePane.add(dataPan);
        jdfePane.add(Box.createRigidArea(new Dimension(0, ystrut)));
        jdfePane.add(bottomPan);
        jdfePane.add(Box.createRigidArea(new Dimension(0, ystrut)));

        // Pressing Enter in the dialog presses Cancel by default, so it closes with CANCEL_OPTION
        // rather than saving.
        getRootPane().setDefaultButton(cancel);

        setContentPane(jdfePane);
    }

    /**
     * Nothing is kept alongside the clipboard contents, so losing ownership to another owner needs
     * no cleanup.
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {}

    /**
     * Copies the table cell content highlighted in the calling table to the clipboard.
     * If no rows are highlighted, all rows are used. This method is cross-linked to a corresponding MenuItem.
     *
     * @param origin The JTable that was the source for the copy/cut request
     *
     * @return returns an Object[] containing two int[] representing the source rows and columns, respectively
     */
    private Object[] copyJDFEditorTableContent(JTable origin)
    {
        // If there is no highlighted row, then use every row of the table.
        int[] rows = origin.getSelectedRows();
        if (rows.length == 0)
        {
            rows = new int[(origin).getRowCount()];

            for (int i = 0; i < rows.length; i++)
            {
                rows[i] = i;
            }
        }

        int[] cols = origin.getSelectedColumns();
        // When no column is highlighted, every column right of the row names (view column 0) is
        // used, as a column selection never holds column 0.
        if (cols.length == 0)
        {
            cols = new int[origin.getColumnCount() - 1];

            for (int j = 0; j < cols.length; j++)
            {
                cols[j] = j + 1;
            }
        }

        // Expand the selection into one (row, column) pair per cell.
        int[] origin_rows = new int[rows.length * cols.length];
        int[] origin_cols = new int[rows.length * cols.length];
        int count = 0;

        // Pairs are built row by row: rows {3, 4} and columns {2, 3} give origin_rows {3, 3, 4, 4}
        // and origin_cols {2, 3, 2, 3}.
        for (int i = 0; i < rows.length; i++)
        {
            for (int j = 0; j < cols.length; j++)
            {
                origin_rows[count] = rows[i];
                origin_cols[count] = cols[j];
                count++;
            }
        }

        // The row-name flag is passed as a primitive, so its value is fixed at copy time, and this
        // editor is registered as the clipboard owner.
        clipboard.setContents(new JDFTableCellSelection((JDFTableModel) origin.getModel(), editCCPRowNames.isSelected(),
                origin_rows, origin_cols), this);

        // The same pairs are returned so that cut can clear exactly the cells it just copied.
        Object[] rtn = new Object[2];
        rtn[0] = origin_rows;
        rtn[1] = origin_cols;
        return rtn;
    }

    /**
     * Returns the edited JDataFrame instance.
     *
     * @return the edited JDataFrame instance
     */
    protected JDataFrame getEditedJDataFrame()
    {
        // Returns the working copy itself, which holds every edit whether the dialog ended with
        // Save Changes or Cancel.
        return edited;
    }

    /**
     * Returns the edited MetaData instance.
     *
     * @return the edited Metadata instance associated with the edited JDataFrame
     */
    protected MetaData getEditedMetaData()
    {
        // Null when no metadata was loaded.
        return editedMetaData;
    }

    /**
     * Load a JDataFrame instance into the data window(s). This method populates both the data and metadata windows.
     *
     * @param load the JDataFrame instance to be loaded and edited.
     */
    protected void load(JDataFrame load)
    {
        // Cloning leaves original unchanged, so Revert can rebuild edited from it.
        original = load;
        edited = load.clone();

        dataWindowModel.load(edited);

        JTableUtil.autoAdjustColumnWidths(dataWindow);

        // Drops view column 0 from any column selection, so a selected column index minus one is
        // always a data column. Removing it fires this listener again, but the minimum index is
        // then above 0, so the recursion stops.
        final ListSelectionModel sel = dataWindow.getColumnModel().getSelectionModel();
        sel.addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent event)
            {
                if (sel.getMinSelectionIndex() == 0)
                {
                    sel.removeSelectionInterval(0, 0);
                }
            }
        });
    }

    /**
     * Loads a JDataFrame instance and shows the editor.
     *
     * @param load The JDataFrame instance to be loaded and edited
     *
     * @return the EXIT_CODE, when the JDFEditor dialog is closed
     */
    protected int loadAndReveal(JDataFrame load)
    {
        // Any metadata stays as an earlier call left it; only the two-argument overload sets it.
        load(load);

        return reveal();
    }

    /**
     * Loads a JDataFrame instance together with its MetaData and shows the editor.
     *
     * @param load     The JDataFrame instance to be loaded and edited
     * @param metadata The MetaData instance associated with the JDataFrame instance we are to edit
     *
     * @return the EXIT_CODE, when the JDFEditor dialog is closed
     */
    protected int loadAndReveal(JDataFrame load, MetaData metadata)
    {
        // Metadata is set before load and must be non-null, because its clone is taken at once.
        // The clone is edited and the original is kept for Revert.
        originalMetaData = metadata;
        editedMetaData = metadata.clone();

        load(load);

        return reveal();
    }

    /**
     * Make the JDFEditor dialog editor visible and interactable (i.e., make it modal) so that the user can perform edits.
     * The method halts execution of this calling object until the JDFEditor instance returns an EXIT value, then returning
     * that value.
     *
     * @return the EXIT_CODE, when the JDFEditor dialog is closed
     */
    protected int reveal()
    {
        // On this application-modal dialog, setVisible(true) blocks until the dialog is hidden by
        // Cancel, Save Changes or the close button, and action then holds the outcome.
        setVisible(true);
        return action;
    }

    /**
     * Enables or disables the column add/remove buttons, popup items and both Options menus'
     * column items. Through columnEditingEnabled it also governs header renaming and whether view
     * switches re-enable these controls.
     */
    protected void setColumnEditingEnabled(boolean enabled)
    {
        columnEditingEnabled = enabled;

        addCols.setEnabled(enabled);
        rmCols.setEnabled(enabled);

        popAddCols.setEnabled(enabled);
        popRmCols.setEnabled(enabled);

        popAddColsLeading.setEnabled(enabled);
        popAddColsTrailing.setEnabled(enabled);
        subAddColsLeading.setEnabled(enabled);
        subAddColsTrailing.setEnabled(enabled);
        popInterleaveCols.setEnabled(enabled);
        subInterleaveCols.setEnabled(enabled);
    }

    private void editColumnNameAt(Point event)
    {
        // A click outside any header column gives -1, and nothing is shown; the metadata view's
        // headers are fixed. The index is kept so that committing the name targets the same column.
        activeColumn = tableHeader.columnAtPoint(event);

        if ((activeColumn > -1) && columnEditingEnabled && viewData.isSelected())
        {
            // The popup is sized to the header cell's width and one pixel less than its height,
            // then shown at the cell's left edge at the top of the header, so the field covers
            // that header.
            Rectangle header = tableHeader.getHeaderRect(activeColumn);
            TableColumn tcol = tableHeader.getColumnModel().getColumn(activeColumn);
            colNameEd.setText(tcol.getHeaderValue().toString());
            colNamePopup.setPreferredSize(new Dimension((int) header.getWidth(), (int) header.getHeight() - 1));
            colNamePopup.show(tableHeader, (int) header.getX(), 0);
            colNameEd.requestFocusInWindow();
            // Selecting all the text lets typing replace the old name, and Enter commits it.
            colNameEd.selectAll();
        }
    }

    /**
     * Dispatches on the event source. The Edit-key overrides in initializeJDFEditor deliver events
     * whose source is the matching Edit menu item, so they land in the cut, copy and paste
     * branches.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if ((e.getSource() == editCut) || (e.getSource() == popCut))
        {
            Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();

            if (focus != null)
            {
                // The permanent focus owner is asked, as an open menu holds the focus for its keys.
                // Text fields such as the column-name editor handle cut themselves. Only a focused
                // table goes through the cell selection.
                if (focus instanceof JTextComponent)
                {
                    ((JTextComponent) focus).cut();
                }
                else if (focus instanceof JTable)
                {
                    // First copy the values, then use the origin_rows/origin_cols with the table model on focus to clear the selection
                    Object[] origin = copyJDFEditorTableContent((JTable) focus);

                    ((JDFTableModel) ((JTable) focus).getModel()).clearContentsAt((int[]) ((int[]) origin[0]), (int[]) ((int[]) origin[1]));
                }
            }
        }
        else if ((e.getSource() == editCopy) || (e.getSource() == popCopy))
        {
            // Same focus routing as cut, but nothing is cleared.
            Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();

            if (focus != null)
            {
                if (focus instanceof JTextComponent)
                {
                    ((JTextComponent) focus).copy();
                }
                else if (focus instanceof JTable)
                {
                    copyJDFEditorTableContent((JTable) focus);
                }
            }
        }
        else if ((e.getSource() == editPaste) || (e.getSource() == popPaste))
        {
            // Only a JTextField pastes its own text here; a focused table pastes cells from the
            // clipboard.
            Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();

            if (focus != null)
            {
                if (focus instanceof JTextField)
                {
                    ((JTextField) focus).paste();
                }
                else if (focus instanceof JTable)
                {
                    // data stays null if the clipboard lacks the cell-selection flavor or cannot
                    // be read; the stack trace is printed and the instanceof check below skips the
                    // paste.
                    Object data = null;

                    try
                    {
                        data = clipboard.getData(JDFTableCellSelection.SUPPORTED_FLAVORS[0]);
                    }
                    catch (UnsupportedFlavorException ufe)
                    {
                        ufe.printStackTrace();
                    }
                    catch (IOException ioe)
                    {
                        ioe.printStackTrace();
                    }

                    if (data instanceof JDFTableCellSelection)
                    {
                        // The top-left target is the first selected row, or row 0 when none is
                        // selected. The column is at least 1, so pasting never starts in row-name
                        // column 0. With nothing selected, the paste starts at row 0, column 1.
                        int row = ((JTable) focus).getSelectedRow();
                        if (row < 0)
                        {
                            row = 0;
                        }

                        int col = ((JTable) focus).getSelectedColumn();
                        if (col < 1)
                        {
                            col = 1;
                        }

                        ((JTable) focus).removeEditor();

                        // removeEditor above discards any cell edit in progress without committing
                        // it before the model is overwritten. A type clash between the pasted and
                        // target columns is reported in a warning dialog instead of being thrown.
                        try
                        {
                            ((JDFTableCellSelection) data).pasteDataInto((JDFTableModel) ((JTable) focus).getModel(), row, col);
                        }
                        catch (IncompatibleColumnTypesException e1)
                        {
                            JOptionPane.showMessageDialog(JDFEditor.this, e1.getMessage(), "Warning: Incompatible Column Types", JOptionPane.WARNING_MESSAGE);
                        }
                    }
                }
            }
        }
        else if (e.getSource() == editCCPRowNames)
        {
            // The two row-name checkboxes mirror each other; copying reads editCCPRowNames.
            popEditCCPRowNames.setSelected(editCCPRowNames.isSelected());
        }
        else if (e.getSource() == popEditCCPRowNames)
        {
            editCCPRowNames.setSelected(popEditCCPRowNames.isSelected());
        }
        else if (e.getSource() == colNameEd)
        {
            // activeColumn is the view index saved when the editor opened. Widths are refitted for
            // the length of the new name.
            dataWindowModel.setColumnNameAt(colNameEd.getText(), activeColumn);
            colNamePopup.setVisible(false);
            JTableUtil.autoAdjustColumnWidths(dataWindow);
        }
        else if (e.getSource() == popClear)
        {
            dataWindow.getSelectionModel().clearSelection();
        }
        else if ((e.getSource() == viewData) || (e.getSource() == viewMeta))
        {
            // The metadata view is shown whenever Data is not selected. Column controls follow the
            // view only while column editing is enabled, so a disabled state set by
            // setColumnEditingEnabled survives switching views.
            dataWindowModel.setMetadataVisible(!viewData.isSelected());
            JTableUtil.autoAdjustColumnWidths(dataWindow);

            if (columnEditingEnabled)
            {
                addCols.setEnabled(viewData.isSelected());
                rmCols.setEnabled(viewData.isSelected());

                popAddCols.setEnabled(viewData.isSelected());
                popRmCols.setEnabled(viewData.isSelected());

                popAddColsLeading.setEnabled(viewData.isSelected());
                popAddColsTrailing.setEnabled(viewData.isSelected());
                subAddColsLeading.setEnabled(viewData.isSelected());
                subAddColsTrailing.setEnabled(viewData.isSelected());
                popInterleaveCols.setEnabled(viewData.isSelected());
                subInterleaveCols.setEnabled(viewData.isSelected());
            }
        }
        else if ((e.getSource() == revert) || (e.getSource() == popRevert))
        {
            // A fresh clone is taken each time, so repeated reverts restart from the loaded frame
            // and original is never edited.
            edited = original.clone();
            dataWindowModel.revert(edited);

            // Metadata is re-cloned only when it was loaded, because editedMetaData is null
            // otherwise.
            if (editedMetaData != null)
            {
                editedMetaData = originalMetaData.clone();
            }

            JTableUtil.autoAdjustColumnWidths(dataWindow);
        }
        else if ((e.getSource() == addRows) || (e.getSource() == popAddRows))
        {
            int row = dataWindow.getSelectedRow();

            // With no selected row, one row is appended at the end. Row items of the metadata
            // belong to data rows only, so they follow rows added or removed in the data view.
            if (row < 0)
            {
                // The new row goes at the current row count; with 10 rows it becomes index 10.
                row = dataWindow.getModel().getRowCount();
                dataWindowModel.insertRowsAt(row, 1);

                if (editedMetaData != null && viewData.isSelected())
                {
                    editedMetaData.addRowLinkedMetaDataItem(row);
                }
            }
            else
            {
                // Contiguous path: with rows 2 to 4 selected, 3 new rows go in at index 2 when
                // leading, or at index 5 when trailing.
                if ((dataWindow.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_INTERVAL_SELECTION))
                {
                    if (!rowsLeading)
                    {
                        // The last selected index plus one.
                        row = dataWindow.getSelectedRows()[dataWindow.getSelectedRowCount() - 1] + 1;
                    }

                    int rowCount = dataWindow.getSelectedRowCount();
                    dataWindowModel.insertRowsAt(row, rowCount);

                    if (editedMetaData != null && viewData.isSelected())
                    {
                        for (int i = 0; i < rowCount; i++)
                        {
                            editedMetaData.addRowLinkedMetaDataItem(row + i);
                        }
                    }
                }
                else
                {
                    // Interleaved path. getSelectedRows is ascending, and each entry is shifted by
                    // one when trailing, to insert after that row.
                    int[] rows = dataWindow.getSelectedRows();

                    if (!rowsLeading)
                    {
                        for (int i = 0; i < rows.length; i++)
                        {
                            rows[i]++;
                        }
                    }

                    dataWindowModel.insertRowsAt(rows);

                    if (editedMetaData != null && viewData.isSelected())
                    {
                        // Each earlier insertion pushes later rows down one, so item i goes at
                        // rows[i] + i; rows {1, 4} give items at 1 and 5.
                        for (int i = 0; i < rows.length; i++)
                        {
                            editedMetaData.addRowLinkedMetaDataItem(rows[i] + i);
                        }
                    }
                }
            }

            // Cleared so that old indices, which now point at shifted rows, do not drive the next
            // action.
            dataWindow.getSelectionModel().clearSelection();
        }
        else if ((e.getSource() == rmRows) || (e.getSource() == popRmRows))
        {
            int row = dataWindow.getSelectedRow();

            if (row < 0)
            {
                // With no selection the last row is removed; an empty table is left alone.
                if (dataWindow.getModel().getRowCount() > 0)
                {
                    int lastRow = dataWindow.getModel().getRowCount() - 1;
                    dataWindowModel.removeRows(lastRow, 1);

                    if (editedMetaData != null && viewData.isSelected())
                    {
                        editedMetaData.removeRowLinkedMetaDataItem(lastRow);
                    }
                }
            }
            else
            {
                if (dataWindow.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_INTERVAL_SELECTION)
                {
                    // Removes the whole contiguous selection, starting at its first row. The count
                    // is read first, since the removal clears the table's selection.
                    int rowCount = dataWindow.getSelectedRowCount();
                    dataWindowModel.removeRows(row, rowCount);

                    if (editedMetaData != null && viewData.isSelected())
                    {
                        // Each removal shifts the next row down, so the item at row is removed
                        // rowCount times; rows 2 to 4 remove index 2 three times.
                        for (int i = 0; i < rowCount; i++)
                        {
                            editedMetaData.removeRowLinkedMetaDataItem(row);
                        }
                    }
                }
                else
                {
                    int[] rows = dataWindow.getSelectedRows();

                    dataWindowModel.removeRows(rows);

                    if (editedMetaData != null && viewData.isSelected())
                    {
                        // Removing in ascending order moves later rows up one per removal, so rows
                        // {1, 4} remove items at 1 and then at 3.
                        for (int i = 0; i < rows.length; i++)
                        {
                            editedMetaData.removeRowLinkedMetaDataItem(rows[i] - i);
                        }
                    }
                }
            }

            dataWindow.getSelectionModel().clearSelection();
        }
        else if ((e.getSource() == addCols) || (e.getSource() == popAddCols))
        {
            // The view column minus one is the data column. With nothing selected,
            // getSelectedColumn gives -1, so col is -2 and the first branch runs.
            int col = dataWindow.getSelectedColumn() - 1;

            if (col < 0)
            {
                dataWindowModel.insertColumnsAt(edited.getSize()[2], 0);
            }
            else
            {
                if ((dataWindow.getColumnModel().getSelectionModel().getSelectionMode()
                        == ListSelectionModel.SINGLE_INTERVAL_SELECTION))
                {
                    if (!colsLeading)
                    {
                        // The last selected view column, less 1 for the row names, plus 1 to
                        // insert after it.
                        col = dataWindow.getSelectedColumns()[dataWindow.getSelectedColumnCount() - 1];
                    }

                    // Contiguous path: inserts as many columns as are selected, at the first
                    // selected data column when leading or just past the last one when trailing.
                    dataWindowModel.insertColumnsAt(col, dataWindow.getSelectedColumnCount());
                }
                else
                {
                    // Interleaved path: when leading, each view index is turned into its data
                    // index, to insert before it. When trailing, the view index is kept, which is
                    // the data index plus one, to insert after it. View columns {2, 5} give {1, 4}
                    // leading or {2, 5} trailing.
                    int[] cols = dataWindow.getSelectedColumns();

                    if (colsLeading)
                    {
                        for (int i = 0; i < cols.length; i++)
                        {
                            cols[i]--;
                        }
                    }

                    dataWindowModel.insertColumnsAt(cols);
                }
            }

            JTableUtil.autoAdjustColumnWidths(dataWindow);

            dataWindow.getSelectionModel().clearSelection();
        }
        else if ((e.getSource() == rmCols) || (e.getSource() == popRmCols))
        {
            // Same view-to-data conversion as adding columns; -2 when nothing is selected.
            int col = dataWindow.getSelectedColumn() - 1;

            if (col < 0)
            {
                dataWindowModel.removeColumns(edited.getSize()[2], 0);
            }
            else
            {
                if (dataWindow.getColumnModel().getSelectionModel().getSelectionMode()
                        == ListSelectionModel.SINGLE_INTERVAL_SELECTION)
                {
                    // Contiguous path: removes as many columns as are selected, starting at the
                    // first selected data column.
                    dataWindowModel.removeColumns(col, dataWindow.getSelectedColumnCount());

                }
                else
                {
                    int[] cols = dataWindow.getSelectedColumns();

                    // Each view index becomes its data index.
                    for (int i = 0; i < cols.length; i++)
                    {
                        cols[i]--;
                    }

                    dataWindowModel.removeColumns(cols);
                }

                // Widths are refitted only on this branch, after a removal based on the selection.
                JTableUtil.autoAdjustColumnWidths(dataWindow);
            }

            dataWindow.getSelectionModel().clearSelection();
        }
        else if ((e.getSource() == popAddRowsLeading) || (e.getSource() == popAddRowsTrailing))
        {
            // rowsLeading follows the menu bar's pair, and the popup's matching item is selected
            // so both menus agree. The three blocks below do the same for the other pairs.
            rowsLeading = popAddRowsLeading.isSelected();

            if (popAddRowsLeading.isSelected())
            {
                subAddRowsLeading.setSelected(true);
            }
            else
            {
                subAddRowsTrailing.setSelected(true);
            }
        }
        else if ((e.getSource() == subAddRowsLeading) || (e.getSource() == subAddRowsTrailing))
        {
            rowsLeading = subAddRowsLeading.isSelected();

            if (subAddRowsLeading.isSelected())
            {
                popAddRowsLeading.setSelected(true);
            }
            else
            {
                popAddRowsTrailing.setSelected(true);
            }
        }
        else if ((e.getSource() == popAddColsLeading) || (e.getSource() == popAddColsTrailing))
        {
            colsLeading = popAddColsLeading.isSelected();

            if (popAddColsLeading.isSelected())
            {
                subAddColsLeading.setSelected(true);
            }
            else
            {
                subAddColsTrailing.setSelected(true);
            }
        }
        else if ((e.getSource() == subAddColsLeading) || (e.getSource() == subAddColsTrailing))
        {
            colsLeading = subAddColsLeading.isSelected();

            if (subAddColsLeading.isSelected())
            {
                popAddColsLeading.setSelected(true);
            }
            else
            {
                popAddColsTrailing.setSelected(true);
            }
        }
        else if (e.getSource() == popInterleaveRows)
        {
            subInterleaveRows.setSelected(popInterleaveRows.isSelected());

            if (popInterleaveRows.isSelected())
            {
                // Multiple-interval mode is what sends adding and removing rows down the
                // interleaved path.
                dataWindow.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            else
            {
                dataWindow.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            }
        }
        else if (e.getSource() == popInterleaveCols)
        {
            subInterleaveCols.setSelected(popInterleaveCols.isSelected());

            if (popInterleaveCols.isSelected())
            {
                // Multiple-interval mode on the column selection model sends adding and removing
                // columns down their interleaved path.
                dataWindow.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            else
            {
                dataWindow.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            }
        }
        else if (e.getSource() == subInterleaveRows)
        {
            popInterleaveRows.setSelected(subInterleaveRows.isSelected());

            if (subInterleaveRows.isSelected())
            {
                dataWindow.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            else
            {
                dataWindow.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            }
        }
        else if (e.getSource() == subInterleaveCols)
        {
            popInterleaveCols.setSelected(subInterleaveCols.isSelected());

            if (subInterleaveCols.isSelected())
            {
                dataWindow.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            else
            {
                dataWindow.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            }
        }
        else if (e.getSource() == cancel)
        {
            // Hiding ends the blocking setVisible in reveal, which then returns this value.
            action = CANCEL_OPTION;
            setVisible(false);
        }
        else if (e.getSource() == save)
        {
            // The edits already live in edited and editedMetaData; this only records that the user
            // chose to keep them.
            action = OK_OPTION;
            setVisible(false);
        }
    }
}
