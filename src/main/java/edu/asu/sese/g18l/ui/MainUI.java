/*
 * Runs the program's main window: a list of datasets with a table of the selected one on the left,
 * and on the right the calculation options used to recalculate their dates. Every control reports
 * to the single actionPerformed dispatcher, which tells the controls apart by reference identity.
 * Each option is written into the map of activeLog as it changes, and syncControls fills that map
 * from the preferences at start. That map, the dataset model and the table model are handed to
 * ArARExecutor, PreviewPlot and the editors. The syncing flag must be raised whenever the program
 * itself refills or reselects a control, or the resulting events would be taken as user edits.
 */
package edu.asu.sese.g18l.ui;

import edu.asu.sese.g18l.ArAR;
import edu.asu.sese.g18l.bin.ChangeLog;
import edu.asu.sese.g18l.bin.DPComboBoxModel;
import edu.asu.sese.g18l.bin.DataPod;
import edu.asu.sese.g18l.bin.JDFCellRenderer;
import edu.asu.sese.g18l.bin.JDFLibrary;
import edu.asu.sese.g18l.bin.JDFTableModel;
import edu.asu.sese.g18l.bin.JTableUtil;
import edu.asu.sese.g18l.bin.MetaData;
import edu.asu.sese.g18l.calc.ArARExecutor;
import edu.asu.sese.g18l.data.JDataFrame;
import edu.asu.sese.g18l.util.Round;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The main window of ArAR. Its state is kept in the ArAR preferences node, which is written back
 * to ArAR_Preferences.xml in the home directory when the window closes. The Calculation Options
 * are kept in step with activeLog, the MainLog that ArARExecutor and PreviewPlot read.
 */
public class MainUI extends JFrame implements ActionListener {
    /**
     * Index 0 of each pair of option controls holds the old values, index 1 the new ones; the log
     * keys of a pair start with these prefixes.
     */
    private static final String[] PREFIX = {"o", "n"};
    /**
     * Row g holds the log keys of one decay-constant group as value and 1SD pairs, in the order
     * λe, λβ and λ total; these match the field order in kdcEd[g].
     */
    private static final String[][] KDC_KEYS = {{"Laro", "LaroU", "Lbo", "LboU", "Lo", "LoU"},
            {"Lar", "LarU", "Lb", "LbU", "L", "LU"}};
    /**
     * Value and 1SD keys for the 39K, 40K and 41K abundances, row 0 old and row 1 new, in the
     * field order of kiaEd[g].
     */
    private static final String[][] KIA_KEYS = {{"K39o", "K39oU", "K40o", "K40oU", "K41o", "K41oU"},
            {"K39", "K39U", "K40", "K40U", "K41", "K41U"}};
    /**
     * The monitor age and its 1SD, row 0 old and row 1 new, matching monEd[g][0] and monEd[g][1].
     */
    private static final String[][] MON_KEYS = {{"Mo", "MoU"}, {"M", "MU"}};
    /**
     * Extensions offered by chooser; a preferred type that is not one of these leaves the
     * chooser's default filter in place.
     */
    private static final String[] FILE_TYPES = {"csv", "tsv", "txt"};

    /**
     * The ArAR package node; the constructor, the file handlers and the instructions dialog read
     * and write it, and savePreferences exports it on close.
     */
    private final Preferences prefs;
    /**
     * Holds the four reference libraries under the ArAR library keys; the option panels,
     * PreviewPlot and the intercalibration tool all read this one instance.
     */
    private final JDFLibrary lib;
    private final Clipboard clipboard;

    /**
     * The live set of calculation options; its map is rewritten in place and never replaced, so
     * anything that was given activeLog sees later edits.
     */
    private final ChangeLog.MainLog activeLog = new ChangeLog.MainLog();

    /**
     * True while controls are filled by the program, so their action events are not taken as the
     * user's edits.
     */
    private boolean syncing = false;

    /**
     * Holds the DataPods; the selected one is the dataset that the data window, the column
     * selectors and every dataset button act on.
     */
    private DPComboBoxModel<DataPod> datasetModel;
    private JComboBox<DataPod> datasetSelect;
    private JDFTableModel dataWindowModel;
    private JTable dataWindow;
    private DefaultComboBoxModel<String> dateColsModel, uncertColsModel, oMonColsModel, nMonColsModel;
    private JComboBox<String> dateColSelect, uncertColSelect;
    /**
     * Index 0 and 1 pick the data column for the old and new monitor age; their models are
     * refilled with the dataset's column names on each load.
     */
    private final JComboBox<String>[] monColSelect = newComboArray();

    private JButton newDataset, importDataset, editDataset, renameDataset, revertDataset, removeDataset,
            exportDataset, preview;
    private ExecuteButton execute;

    private JMenuItem newItem, importItem, exportItem, intercalibrationTool, exit;

    private JRadioButton methodKAr, methodArAr, analyticalErrProp, monteCarloErrProp;
    private JComboBox<String> timeUnits;
    private JCheckBox propExtUncerts, propKdcUncerts, propKiaUncerts, propMonUncerts;
    private JTextField mcSynthPopSize;

    private final DefaultComboBoxModel<String>[] kdcRefModel = newModelArray(), kiaRefModel = newModelArray(),
            monMineralModel = newModelArray(), monRefModel = newModelArray();
    private final JComboBox<String>[] kdcRefSelect = newComboArray(), kiaRefSelect = newComboArray(),
            monMineralSelect = newComboArray(), monRefSelect = newComboArray();
    /**
     * Value and 1SD fields per group, two per row of a library panel: six for three decay
     * constants or abundances, two for the monitor age.
     */
    private final JTextField[][] kdcEd = new JTextField[2][6], kiaEd = new JTextField[2][6], monEd = new JTextField[2][2];
    /**
     * One per group; each box writes its own prefixed log key when ticked, and kdcUseCalced also
     * locks or frees the total fields.
     */
    private final JCheckBox[] kdcUseCalced = new JCheckBox[2], monUseLib = new JCheckBox[2],
            monUseExternal = new JCheckBox[2];
    /**
     * Each marker pair is hidden by fillLibraryValues on every refill, and raised again by a typed
     * edit or by a missing library 1SD.
     */
    private final JButton[] kdcModified = new JButton[2], kdcWarn = new JButton[2], kiaModified = new JButton[2],
            kiaWarn = new JButton[2], monModified = new JButton[2], monWarn = new JButton[2];
    private final JPanel[] kiaPanel = new JPanel[2], monPanel = new JPanel[2];

    private JDialog instructions;
    private JCheckBox showInstructions;
    private JButton closeInstructions;

    /**
     * Java cannot create an array of a generic type directly, so a raw array is made and cast;
     * each slot is filled later by initializeUI.
     */
    @SuppressWarnings("unchecked")
    private static JComboBox<String>[] newComboArray() {
        return new JComboBox[2];
    }

    @SuppressWarnings("unchecked")
    private static DefaultComboBoxModel<String>[] newModelArray() {
        return new DefaultComboBoxModel[2];
    }

    /**
     * Reads the preferences first, because the library path and working directory come from them,
     * then builds the controls before syncControls fills them.
     */
    public MainUI() {
        super("ArAR v" + ArAR.getVersion());

        prefs = Preferences.userNodeForPackage(ArAR.class);
        clipboard = getToolkit().getSystemClipboard();
        // With RWDS set, the working directory is reset to the user's home on every start, so
        // import and export choosers open there.
        if (prefs.getBoolean(ArAR.RWDS, false)) {
            prefs.put(ArAR.WDIR, System.getProperty("user.home"));
        }

        // The libraries are the copies that ArAR.selfExtract placed in the home directory, so a
        // user's edits to them are what the program reads.
        final String libPath = prefs.get(ArAR.HDIR, System.getProperty("user.dir")) + "/Library/";
        lib = new JDFLibrary();
        lib.load(ArAR.KDC_LIB, libPath + "arLib_K_dc.txt");
        lib.load(ArAR.KIA_LIB, libPath + "arLib_K_ia.txt");
        lib.load(ArAR.MON_LIB, libPath + "arLib_M_ma.txt");
        lib.load(ArAR.MON_K_LIB, libPath + "arLib_M_Kappa.txt");

        // initializeUI must come first: syncControls writes into controls and models that it
        // creates.
        initializeUI();
        syncControls();
    }

    /**
     * Routes the button's events to actionPerformed, where it is matched by reference against the
     * stored field.
     */
    private JButton button(final String text, final Container parent) {
        final JButton b = new JButton(text);
        b.addActionListener(this);
        parent.add(b);
        return b;
    }

    private JMenuItem menuItem(final String text, final JMenu menu) {
        final JMenuItem item = new JMenuItem(text);
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    /**
     * Editable numeric field, right-aligned and starting at "0.0"; it fires on Enter, and
     * actionPerformed sends that event through editValue.
     */
    private JTextField field(final Container parent) {
        final JTextField f = new JTextField("0.0", 8);
        f.setHorizontalAlignment(JTextField.RIGHT);
        f.addActionListener(this);
        parent.add(f);
        return f;
    }

    /**
     * Every combo built here reports to actionPerformed, so refilling its model while syncing is
     * false would run the matching handler.
     */
    private <T> JComboBox<T> combo(final DefaultComboBoxModel<T> model) {
        final JComboBox<T> c = new JComboBox<>(model);
        c.addActionListener(this);
        return c;
    }

    /**
     * The edited and warning markers, hidden until a library value is edited or lacks its
     * uncertainty; pressing one explains it.
     */
    private JButton marker(final String image, final String text, final Container parent) {
        // The icon is loaded from the class path beside ArAR, so the image must be packaged with
        // the program.
        final Image img = new ImageIcon(ArAR.class.getClassLoader().getResource(image)).getImage();
        // A negative width keeps the image's aspect ratio while scaling it to 15 pixels high.
        final JButton b = new JButton(text, new ImageIcon(img.getScaledInstance(-1, 15, Image.SCALE_SMOOTH)));
        b.setVisible(false);
        b.addActionListener(this);
        parent.add(b);
        return b;
    }

    private static JPanel titled(final String title, final JPanel panel) {
        panel.setBorder(BorderFactory.createTitledBorder(title));
        return panel;
    }

    /**
     * A value and its 1SD on one row of a grid of label, value, "±", 1SD.
     */
    private void valueRow(final JPanel grid, final String label, final JTextField[] eds, final int at) {
        grid.add(new JLabel(label));
        // Fields go into eds at at and at + 1; libraryPanel passes 2 * i, so row 2 fills eds[4]
        // and eds[5].
        eds[at] = field(grid);
        grid.add(new JLabel("\u00b1", JLabel.CENTER));
        eds[at + 1] = field(grid);
    }

    /**
     * A reference selector with its markers above a grid of values and their 1SD.
     */
    private JPanel libraryPanel(final String title, final int g, final DefaultComboBoxModel<String>[] models,
            final JComboBox<String>[] selects, final JButton[] modified, final JButton[] warn, final JTextField[] eds,
            final String... labels) {
        final JPanel panel = titled(title, new JPanel(new BorderLayout()));
        final JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        models[g] = new DefaultComboBoxModel<>();
        selects[g] = combo(models[g]);
        top.add(selects[g]);
        modified[g] = marker("aux/EditedIcon.png", "Edited", top);
        warn[g] = marker("aux/WarningIcon.png", "1SD missing", top);
        // One grid row per label with four cells each: label, value, "±" and 1SD.
        final JPanel grid = new JPanel(new GridLayout(labels.length, 4, 4, 2));
        for (int i = 0; i < labels.length; i++) {
            valueRow(grid, labels[i], eds, 2 * i);
        }
        panel.add(top, BorderLayout.NORTH);
        panel.add(grid, BorderLayout.CENTER);
        return panel;
    }

    private void initializeUI() {
        // The window does not close by itself; the listener added at the end calls close, which
        // may refuse when a changed dataset is kept.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setBounds(40, 40, 1200, 820);

        final JMenuBar menuBar = new JMenuBar();
        final JMenu fileMenu = new JMenu("File");
        newItem = menuItem("New Dataset", fileMenu);
        importItem = menuItem("Import Dataset", fileMenu);
        exportItem = menuItem("Export Dataset", fileMenu);
        fileMenu.addSeparator();
        exit = menuItem("Exit", fileMenu);
        menuBar.add(fileMenu);
        final JMenu toolsMenu = new JMenu("Tools");
        intercalibrationTool = menuItem("Multiple Intercalibration Tool", toolsMenu);
        menuBar.add(toolsMenu);
        setJMenuBar(menuBar);

        // Dataset controls
        final JPanel datasetBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        newDataset = button("New", datasetBar);
        importDataset = button("Import", datasetBar);
        editDataset = button("Edit", datasetBar);
        renameDataset = button("Rename", datasetBar);
        revertDataset = button("Revert", datasetBar);
        removeDataset = button("Remove", datasetBar);
        exportDataset = button("Export", datasetBar);
        datasetBar.add(new JLabel("  Dataset:"));
        datasetModel = new DPComboBoxModel<>();
        datasetSelect = new JComboBox<>(datasetModel);
        datasetSelect.setPreferredSize(new Dimension(260, 26));
        datasetSelect.addActionListener(this);
        datasetBar.add(datasetSelect);

        // Data window: the Sel column is always shown, which ExecuteButton counts
        dataWindowModel = new JDFTableModel();
        dataWindowModel.setSelectionVisible(true);
        dataWindow = new JTable(dataWindowModel);
        dataWindow.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        dataWindow.setCellSelectionEnabled(true);
        dataWindow.getTableHeader().setReorderingAllowed(false);
        // Cells of class Double are drawn with JDFCellRenderer, while other column classes keep
        // JTable's default renderers.
        dataWindow.setDefaultRenderer(Double.class, new JDFCellRenderer());
        // Starts at N=0; as a listener of the table model it can update its label whenever the
        // data window's contents change.
        execute = new ExecuteButton("<html><center><b>N=0<br><font size=+1 color=red>Execute</font></html>",
                dataWindowModel, datasetModel);
        execute.addActionListener(this);
        dataWindowModel.addTableModelListener(execute);

        dateColsModel = new DefaultComboBoxModel<>();
        uncertColsModel = new DefaultComboBoxModel<>();
        oMonColsModel = new DefaultComboBoxModel<>();
        nMonColsModel = new DefaultComboBoxModel<>();
        // Built without a selection of their own; loadSelectedDataset later fills and selects them
        // from the dataset's metadata.
        dateColSelect = combo(dateColsModel);
        uncertColSelect = combo(uncertColsModel);
        final JPanel columnBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        columnBar.add(new JLabel("Date column:"));
        columnBar.add(dateColSelect);
        columnBar.add(new JLabel("  1SD column:"));
        columnBar.add(uncertColSelect);

        final JPanel dataPanel = new JPanel(new BorderLayout());
        dataPanel.add(new JScrollPane(dataWindow), BorderLayout.CENTER);
        dataPanel.add(columnBar, BorderLayout.SOUTH);

        // Calculation Options
        final ScrollableJPanel options = new ScrollableJPanel();
        options.setLayout(new BoxLayout(options, BoxLayout.Y_AXIS));

        final JPanel methodPanel = titled("Method", new JPanel(new FlowLayout(FlowLayout.LEFT)));
        methodKAr = new JRadioButton("K-Ar");
        methodArAr = new JRadioButton("Ar-Ar");
        final ButtonGroup methodGroup = new ButtonGroup();
        // The group keeps the two methods exclusive; each one reports to actionPerformed, which
        // logs "Method" and re-enables the panels.
        for (final JRadioButton r : new JRadioButton[] {methodKAr, methodArAr}) {
            r.addActionListener(this);
            methodGroup.add(r);
            methodPanel.add(r);
        }
        methodPanel.add(new JLabel("   Dates in:"));
        // The unit strings double as log values: the selected item is stored under "timeUnits" as
        // it stands.
        timeUnits = combo(new DefaultComboBoxModel<>(new String[] {"ka", "Ma", "Ga"}));
        methodPanel.add(timeUnits);
        options.add(methodPanel);

        final String[] age = {"Old", "New"};
        // In all three loops g is 0 for the "Old" panels and 1 for the "New" ones, matching row g
        // of the key tables and PREFIX[g].
        for (int g = 0; g < 2; g++) {
            final JPanel kdc = libraryPanel(age[g] + " 40K Decay Constants (1e-10/a)", g, kdcRefModel, kdcRefSelect,
                    kdcModified, kdcWarn, kdcEd[g], "\u03bbe (40Ar)", "\u03bb\u03b2", "\u03bb total");
            // Sits under the grid in the SOUTH slot, so it reads as part of the decay-constant
            // panel.
            kdcUseCalced[g] = new JCheckBox("Use calculated \u03bb = \u03bbe + \u03bb\u03b2");
            kdcUseCalced[g].addActionListener(this);
            kdc.add(kdcUseCalced[g], BorderLayout.SOUTH);
            options.add(kdc);
        }
        for (int g = 0; g < 2; g++) {
            kiaPanel[g] = libraryPanel(age[g] + " K Isotopic Abundances (atom %)", g, kiaRefModel, kiaRefSelect,
                    kiaModified, kiaWarn, kiaEd[g], "39K", "40K", "41K");
            options.add(kiaPanel[g]);
        }
        for (int g = 0; g < 2; g++) {
            monPanel[g] = titled(age[g] + " Monitor Age (Ma)", new JPanel(new BorderLayout()));
            final JPanel monTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
            monUseLib[g] = new JCheckBox("From library");
            monUseLib[g].addActionListener(this);
            monTop.add(monUseLib[g]);
            monMineralModel[g] = new DefaultComboBoxModel<>();
            monMineralSelect[g] = combo(monMineralModel[g]);
            monTop.add(monMineralSelect[g]);
            monRefModel[g] = new DefaultComboBoxModel<>();
            monRefSelect[g] = combo(monRefModel[g]);
            monTop.add(monRefSelect[g]);
            monModified[g] = marker("aux/EditedIcon.png", "Edited", monTop);
            monWarn[g] = marker("aux/WarningIcon.png", "1SD missing", monTop);
            final JPanel monGrid = new JPanel(new GridLayout(1, 4, 4, 2));
            valueRow(monGrid, "Age", monEd[g], 0);
            final JPanel monBottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
            monBottom.add(new JLabel("Or from data column (1SD in the next):"));
            // The old and new monitor selectors each get their own model, so each can keep a
            // different selection over the same column names.
            monColSelect[g] = combo(g == 0 ? oMonColsModel : nMonColsModel);
            monBottom.add(monColSelect[g]);
            monUseExternal[g] = new JCheckBox("Use external uncertainties");
            monUseExternal[g].addActionListener(this);
            monBottom.add(monUseExternal[g]);
            monPanel[g].add(monTop, BorderLayout.NORTH);
            monPanel[g].add(monGrid, BorderLayout.CENTER);
            monPanel[g].add(monBottom, BorderLayout.SOUTH);
            options.add(monPanel[g]);
        }

        // Four rows of two cells hold the six buttons, then the label and the population-size
        // field.
        final JPanel propPanel = titled("Error Propagation", new JPanel(new GridLayout(4, 2)));
        propExtUncerts = new JCheckBox("Propagate external uncertainties");
        propKdcUncerts = new JCheckBox("from decay constants");
        propKiaUncerts = new JCheckBox("from isotopic abundances");
        propMonUncerts = new JCheckBox("from monitor ages");
        analyticalErrProp = new JRadioButton("Analytical");
        monteCarloErrProp = new JRadioButton("Monte Carlo");
        final ButtonGroup propGroup = new ButtonGroup();
        propGroup.add(analyticalErrProp);
        propGroup.add(monteCarloErrProp);
        for (final AbstractButton b : new AbstractButton[] {propExtUncerts, propKdcUncerts,
                propKiaUncerts, propMonUncerts, analyticalErrProp, monteCarloErrProp}) {
            b.addActionListener(this);
            propPanel.add(b);
        }
        propPanel.add(new JLabel("Synthetic population size"));
        mcSynthPopSize = field(propPanel);
        options.add(propPanel);

        final JPanel runBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        preview = button("Preview", runBar);
        runBar.add(execute);

        final JPanel optionsPanel = new JPanel(new BorderLayout());
        optionsPanel.add(new JScrollPane(options), BorderLayout.CENTER);
        optionsPanel.add(runBar, BorderLayout.SOUTH);

        // Resize weight 0.5 shares any change in window width equally between the data and options
        // sides.
        final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, dataPanel, optionsPanel);
        split.setResizeWeight(0.5);
        split.setDividerLocation(560);

        final JPanel content = new JPanel(new BorderLayout());
        content.add(datasetBar, BorderLayout.NORTH);
        content.add(split, BorderLayout.CENTER);
        setContentPane(content);

        // Closing from the title bar takes the same path as File > Exit.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                close();
            }
        });
    }

    /**
     * Sets every option control from the preferences and writes its value into activeLog, as the
     * control's own handler would.
     */
    protected void syncControls() {
        // Each setSelected and setSelectedItem below fires the control's action event; with
        // syncing raised, the dispatcher ignores them and the log is written here instead.
        syncing = true;
        final Map<String, Object> log = activeLog.getMap();

        ("Ar-Ar".equals(prefs.get(ArAR.DAMS, "K-Ar")) ? methodArAr : methodKAr).setSelected(true);
        // Any stored value other than "Ar-Ar", including the absent default, selects K-Ar.
        log.put("Method", methodArAr.isSelected() ? "Ar-Ar" : "K-Ar");
        timeUnits.setSelectedItem(prefs.get(ArAR.DUTR, "Ma"));
        log.put("timeUnits", timeUnits.getSelectedItem());

        final String[] kdcDefault = {prefs.get(ArAR.DODC, "Custom"), prefs.get(ArAR.DNDC, "Custom")};
        // Both "use calculated λ" boxes default to ticked when the preference is missing.
        final boolean[] calced = {prefs.getBoolean(ArAR.CVLO, true), prefs.getBoolean(ArAR.CVLN, true)};
        final String[] kiaDefault = {prefs.get(ArAR.DOIA, "Custom"), prefs.get(ArAR.DNIA, "Custom")};
        final boolean[] useLib = {prefs.getBoolean(ArAR.AOML, true), prefs.getBoolean(ArAR.ANML, true)};
        final boolean[] external = {prefs.getBoolean(ArAR.OMEU, false), prefs.getBoolean(ArAR.NMEU, false)};
        final String[] mineral = {prefs.get(ArAR.DOMM, "Custom"), prefs.get(ArAR.DNMM, "Custom")};
        final String[] reference = {prefs.get(ArAR.DOMR, "Custom"), prefs.get(ArAR.DNMR, "Custom")};

        for (int g = 0; g < 2; g++) {
            kdcUseCalced[g].setSelected(calced[g]);
            log.put(PREFIX[g] + "KdcUseCalced", calced[g]);
            fillReferences(kdcRefModel[g], ArAR.KDC_LIB, kdcDefault[g]);
            fillKdc(g);

            fillReferences(kiaRefModel[g], ArAR.KIA_LIB, kiaDefault[g]);
            fillKia(g);

            monUseLib[g].setSelected(useLib[g]);
            log.put(PREFIX[g] + "MonUseLib", useLib[g]);
            monUseExternal[g].setSelected(external[g]);
            log.put(PREFIX[g] + "MonUseExternal", external[g]);
            monMineralModel[g].removeAllElements();
            monMineralModel[g].addElement("Custom");
            // The library holds one row per mineral and reference, so a mineral can repeat; the
            // TreeSet lists each name once, in sorted order.
            for (final String m : new TreeSet<>(((JDataFrame) lib.get(ArAR.MON_LIB)).getRowNames())) {
                monMineralModel[g].addElement(m);
            }
            // Index 0 is "Custom" itself, so only a stored mineral found further down is selected;
            // any other value, or a missing one, gives "Custom".
            monMineralModel[g].setSelectedItem(monMineralModel[g].getIndexOf(mineral[g]) > 0 ? mineral[g] : "Custom");
            fillMonReferences(g);
            // When the stored reference is not among the refilled entries, the first entry that
            // fillMonReferences added stays selected.
            if (monRefModel[g].getIndexOf(reference[g]) >= 0) {
                monRefModel[g].setSelectedItem(reference[g]);
            }
            fillMon(g);
        }

        propExtUncerts.setSelected(prefs.getBoolean(ArAR.PUES, false));
        propKdcUncerts.setSelected(prefs.getBoolean(ArAR.PUDC, true));
        propKiaUncerts.setSelected(prefs.getBoolean(ArAR.PUIA, true));
        propMonUncerts.setSelected(prefs.getBoolean(ArAR.PUMA, true));
        (prefs.getBoolean(ArAR.MCEP, false) ? monteCarloErrProp : analyticalErrProp).setSelected(true);
        // 8192 is the default size when the preference is absent; the log gets the same integer,
        // not a parse of the field text.
        mcSynthPopSize.setText(Integer.toString(prefs.getInt(ArAR.MCSS, 8192)));
        log.put("propExtUncerts", propExtUncerts.isSelected());
        log.put("propKdcUncerts", propKdcUncerts.isSelected());
        log.put("propKiaUncerts", propKiaUncerts.isSelected());
        log.put("propMonUncerts", propMonUncerts.isSelected());
        log.put("MCEprop", monteCarloErrProp.isSelected());
        log.put("MCsynthPopSize", prefs.getInt(ArAR.MCSS, 8192));

        // Lowered before updateEnabledStatuses, which only toggles enabled states and fires no
        // action events that need suppressing.
        syncing = false;
        updateEnabledStatuses();
    }

    /**
     * "Custom" at index 0, then the library's references; the default is selected when the
     * library holds it.
     */
    private void fillReferences(final DefaultComboBoxModel<String> model, final String library, final String selected) {
        // Rebuilding from scratch keeps exactly one entry at index 0, the slot that
        // fillLibraryValues later swaps between "Custom" and "Clear".
        model.removeAllElements();
        model.addElement("Custom");
        for (final String ref : ((JDataFrame) lib.get(library)).getRowNames()) {
            model.addElement(ref);
        }
        // A default equal to "Custom", or one missing from the library, is found at index 0 or not
        // at all, and both cases select "Custom".
        model.setSelectedItem(model.getIndexOf(selected) > 0 ? selected : "Custom");
    }

    /**
     * Fills one library row, value and 1SD pairs, into its fields and the log under keys; a null
     * row (a custom entry) zeroes them. With a reference model, a library entry replaces the
     * "Custom" at index 0 by "Clear", and choosing "Clear" goes back to "Custom". A negative
     * library 1SD is not given: it is replaced by the relative uncertainty preference times the
     * value, and flagged.
     */
    private void fillLibraryValues(final DefaultComboBoxModel<String> model, final String ref, final String refKey,
            final double[] row, final double relativeUncertainty, final JTextField[] eds, final String[] keys,
            final JButton modified, final JButton warn, final String modifiedKey, final String warnKey) {
        final Map<String, Object> log = activeLog.getMap();
        // A null row is the only sign of a custom entry; the reference name is then ignored and
        // every value is written as 0.0.
        final boolean custom = row == null;

        // Removing the selected "Clear" or "Custom" entry at index 0 moves the combo's selection,
        // which fires an action event; syncing is raised so that event does not re-enter fillKdc
        // or fillKia. The previous value is restored afterwards, so an outer sync stays in force.
        if (model != null) {
            final boolean was = syncing;
            syncing = true;
            // With a library reference selected, index 0 is not the selected item, so this swap
            // leaves the selection alone; only the custom case needs the explicit reselect below.
            model.removeElementAt(0);
            model.insertElementAt(custom ? "Custom" : "Clear", 0);
            if (custom) {
                model.setSelectedItem("Custom");
            }
            syncing = was;
        }
        // A custom entry is logged as "Custom" even when "Clear" was the item chosen.
        log.put(refKey, custom ? "Custom" : ref);
        modified.setVisible(false);
        log.put(modifiedKey, false);

        // A refill starts unedited, so the edited marker is dropped above and the warning is
        // recomputed from this row alone.
        boolean warned = false;
        for (int i = 0; i < keys.length; i++) {
            double value = custom ? 0.0 : row[i];
            // Odd indices are 1SD slots; a negative one is read as "not given". Example: value 5.5
            // and 1SD -1 with a relative uncertainty of 0.01 gives a 1SD of 5.5 × 0.01 = 0.055,
            // and the warning is raised.
            if (!custom && i % 2 == 1 && value < 0) {
                value = row[i - 1] * relativeUncertainty;
                warned = true;
            }
            // The field shows the full double, the same number the log holds.
            eds[i].setText(Double.toString(value));
            log.put(keys[i], value);
        }
        warn.setVisible(warned);
        log.put(warnKey, warned);
    }

    private static boolean isCustom(final Object ref) {
        return "Custom".equals(ref) || "Clear".equals(ref);
    }

    private void fillKdc(final int g) {
        final String ref = (String) kdcRefModel[g].getSelectedItem();
        // Only the first four keys, λe and λβ with their 1SD, are filled from the library row; the
        // total and its 1SD are handled below.
        fillLibraryValues(kdcRefModel[g], ref, PREFIX[g] + "KdcRef", isCustom(ref) ? null : lib.getDataRow(ArAR.KDC_LIB, ref),
                prefs.getDouble(ArAR.RUDC, 0.01), kdcEd[g], Arrays.copyOf(KDC_KEYS[g], 4), kdcModified[g], kdcWarn[g],
                PREFIX[g] + "KdcModified", PREFIX[g] + "KdcUwarning");
        // A typed total stands over a library fill, as it does in the Multiple Intercalibration
        // Tool; a custom entry clears it with the rest.
        if (isCustom(ref)) {
            kdcEd[g][4].setText("0.0");
            kdcEd[g][5].setText("0.0");
        }
        // The total is logged from whatever the fields hold: cleared text for a custom entry, the
        // previous text otherwise. updateTotalDecayConstant then overwrites it when the calculated
        // total is in use.
        activeLog.getMap().put(KDC_KEYS[g][4], Double.parseDouble(kdcEd[g][4].getText()));
        activeLog.getMap().put(KDC_KEYS[g][5], Double.parseDouble(kdcEd[g][5].getText()));
        updateTotalDecayConstant(g);
    }

    /**
     * With "use calculated λ", λ = λe + λβ and its 1SD adds theirs in quadrature; the fields show
     * them rounded while the log keeps them unrounded. Otherwise the typed λ stands.
     */
    private void updateTotalDecayConstant(final int g) {
        final Map<String, Object> log = activeLog.getMap();
        // The total fields can be typed only when the calculated total is off.
        kdcEd[g][4].setEnabled(!kdcUseCalced[g].isSelected());
        kdcEd[g][5].setEnabled(!kdcUseCalced[g].isSelected());
        if (kdcUseCalced[g].isSelected()) {
            // Reads the log rather than the fields, so the sum uses unrounded values. Example: λe
            // 0.5 ± 0.03 and λβ 5.0 ± 0.04 give λ 5.5 and 1SD hypot(0.03, 0.04) = 0.05.
            final double l = (Double) log.get(KDC_KEYS[g][0]) + (Double) log.get(KDC_KEYS[g][2]);
            final double lU = Math.hypot((Double) log.get(KDC_KEYS[g][1]), (Double) log.get(KDC_KEYS[g][3]));
            // The rounded strings go only into the fields; the next two puts store the exact sum
            // and quadrature 1SD.
            final String[] rounded = Round.roundMeasurement(l, lU, 2);
            kdcEd[g][4].setText(rounded[0]);
            kdcEd[g][5].setText(rounded[1]);
            log.put(KDC_KEYS[g][4], l);
            log.put(KDC_KEYS[g][5], lU);
        }
    }

    private void fillKia(final int g) {
        final String ref = (String) kiaRefModel[g].getSelectedItem();
        fillLibraryValues(kiaRefModel[g], ref, PREFIX[g] + "KiaRef", isCustom(ref) ? null : lib.getDataRow(ArAR.KIA_LIB, ref),
                prefs.getDouble(ArAR.RUIA, 0.01), kiaEd[g], KIA_KEYS[g], kiaModified[g], kiaWarn[g],
                PREFIX[g] + "KiaModified", PREFIX[g] + "KiaUwarning");
    }

    /**
     * The references of the chosen monitor mineral, from the last note column of the "Mon"
     * library; "Custom" alone for a custom monitor.
     */
    private void fillMonReferences(final int g) {
        // Runs with syncing raised because refilling monRefModel fires events on its combo; the
        // mineral is logged afterwards with the old or new prefix.
        final String mineral = (String) monMineralModel[g].getSelectedItem();
        final JDataFrame mon = (JDataFrame) lib.get(ArAR.MON_LIB);
        final boolean was = syncing;
        syncing = true;
        monRefModel[g].removeAllElements();
        // For a library mineral, "Custom" is not offered. The first reference added becomes
        // selected, since DefaultComboBoxModel selects its first element when nothing is selected.
        if ("Custom".equals(mineral)) {
            monRefModel[g].addElement("Custom");
        }
        // Matches every row of that mineral, in library order; the reference text is the row's
        // last note column.
        for (int r = 0; r < mon.getSize()[0]; r++) {
            if (mon.getRowNames().get(r).equals(mineral)) {
                monRefModel[g].addElement(mon.getNote(r, mon.getSize()[1] - 1));
            }
        }
        syncing = was;
        activeLog.getMap().put(PREFIX[g] + "MonMineral", mineral);
    }

    private void fillMon(final int g) {
        final String mineral = (String) monMineralModel[g].getSelectedItem();
        final String ref = (String) monRefModel[g].getSelectedItem();
        final JDataFrame mon = (JDataFrame) lib.get(ArAR.MON_LIB);
        double[] row = null;
        // Scans every row, so when two rows share a mineral and reference, the later row is used.
        // No match, as with the "Custom" mineral, leaves row null and the fields zeroed.
        for (int r = 0; r < mon.getSize()[0]; r++) {
            if (mon.getRowNames().get(r).equals(mineral) && mon.getNote(r, mon.getSize()[1] - 1).equals(ref)) {
                row = new double[] {mon.getDatum(r, 0), mon.getDatum(r, 1)};
            }
        }
        // The mineral selector holds "Custom", so the reference list has no slot to swap.
        fillLibraryValues(null, ref, PREFIX[g] + "MonRef", row, prefs.getDouble(ArAR.RUMM, 0.01), monEd[g],
                MON_KEYS[g], monModified[g], monWarn[g], PREFIX[g] + "MonModified", PREFIX[g] + "MonUwarning");
    }

    /**
     * K-Ar uses the isotopic abundances, Ar-Ar the monitor ages; a monitor comes from the library
     * or from a data column, and the finer propagation switches count only with the external one.
     */
    private void updateEnabledStatuses() {
        // Whole panels are switched first, then the monitor's inner controls are adjusted, so the
        // finer states override the blanket one only under Ar-Ar.
        final boolean kar = methodKAr.isSelected();
        for (int g = 0; g < 2; g++) {
            // The recursive setEnabled reaches every nested control, so the panel's own combos,
            // fields and markers follow the method.
            setEnabled(kiaPanel[g], kar);
            setEnabled(monPanel[g], !kar);
            if (!kar) {
                // From the library, the mineral, reference and age fields are live and the column
                // selector is off; otherwise it is the reverse. The reference list stays off for a
                // custom mineral because it holds only "Custom".
                final boolean fromLib = monUseLib[g].isSelected();
                final boolean custom = "Custom".equals(monMineralModel[g].getSelectedItem());
                monMineralSelect[g].setEnabled(fromLib);
                monRefSelect[g].setEnabled(fromLib && !custom);
                monEd[g][0].setEnabled(fromLib);
                monEd[g][1].setEnabled(fromLib);
                monColSelect[g].setEnabled(!fromLib);
            }
        }
        // The three detail switches can be changed only while external uncertainties are
        // propagated; each of the last two also follows the method whose panel it belongs to.
        propKdcUncerts.setEnabled(propExtUncerts.isSelected());
        propKiaUncerts.setEnabled(propExtUncerts.isSelected() && kar);
        propMonUncerts.setEnabled(propExtUncerts.isSelected() && !kar);
        mcSynthPopSize.setEnabled(monteCarloErrProp.isSelected());
    }

    private static void setEnabled(final Component c, final boolean enabled) {
        c.setEnabled(enabled);
        if (c instanceof Container) {
            for (final Component child : ((Container) c).getComponents()) {
                setEnabled(child, enabled);
            }
        }
    }

    /**
     * A typed value goes into the log under its field's key; a typed value over a library entry
     * raises the edited marker.
     */
    private boolean editValue(final Object source, final JTextField[][] eds, final String[][] keys,
            final DefaultComboBoxModel<String>[] refModels, final JButton[] modified, final String modifiedKey) {
        // Looks for the event's source among both groups' fields and returns false when the source
        // is not one of them; actionPerformed chains three calls, one per option type, and the
        // first match ends the chain.
        for (int g = 0; g < 2; g++) {
            for (int i = 0; i < eds[g].length; i++) {
                if (source == eds[g][i]) {
                    // The typed text is parsed as it stands and stored under the field's own key,
                    // replacing what the library fill logged.
                    activeLog.getMap().put(keys[g][i], Double.parseDouble(eds[g][i].getText()));
                    // "Custom" is the selected item only for a custom entry, since "Clear" is
                    // turned back into "Custom" when chosen; any other selection is a library
                    // entry.
                    if (!"Custom".equals(refModels[g].getSelectedItem())) {
                        modified[g].setVisible(true);
                        activeLog.getMap().put(PREFIX[g] + modifiedKey, true);
                    }
                    // A change to λe, λβ or their 1SD (indices 0 to 3) recomputes a calculated
                    // total; a typed total at index 4 or 5 does not.
                    if (eds == kdcEd && i < 4) {
                        updateTotalDecayConstant(g);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // Datasets

    private DataPod selectedDataset() {
        return (DataPod) datasetModel.getSelectedItem();
    }

    /**
     * Loads the selected dataset into the data window and its column names into the date, 1SD
     * and monitor column selectors.
     */
    protected void loadSelectedDataset() {
        // Metadata rather than the combos holds the date and 1SD choices, so the combos are
        // refilled from the metadata on every load.
        final DataPod dp = selectedDataset();
        // Without this, clearing the date and 1SD models would fire their combos' handlers and
        // write the emptied selection into the dataset's metadata.
        syncing = true;
        // Emptied even when no dataset remains, so no stale column names are offered.
        for (final DefaultComboBoxModel<String> m : Arrays.asList(dateColsModel, uncertColsModel, oMonColsModel, nMonColsModel)) {
            m.removeAllElements();
        }
        if (dp == null) {
            dataWindowModel.reset();
        }
        else {
            final JDataFrame data = dp.getData();
            final List<String> names = data.getColumnNames();
            // The names are added in the same order to all four models, so every selector offers
            // the same column list.
            for (int c = 0; c < data.getSize()[2]; c++) {
                for (final DefaultComboBoxModel<String> m : Arrays.asList(dateColsModel, uncertColsModel, oMonColsModel, nMonColsModel)) {
                    m.addElement(names.get(c));
                }
            }
            // The selectors follow the stored column choices; a stored name absent from the list
            // still becomes the selected item of a DefaultComboBoxModel.
            dateColsModel.setSelectedItem(dp.getMetaData().getDateColumn());
            uncertColsModel.setSelectedItem(dp.getMetaData().getUncertColumn());
            // Column widths are fitted only after the new data is in the table.
            dataWindowModel.load(dp);
            JTableUtil.autoAdjustColumnWidths(dataWindow);
        }
        syncing = false;
    }

    protected void addDataset(final DataPod dp) {
        // The new dataset becomes the selected one and is shown at once.
        datasetModel.addElement(dp);
        datasetModel.setSelectedItem(dp);
        loadSelectedDataset();
    }

    /**
     * A new rows x cols frame, edited first when launch_editor_when_creating_new_dataset is set;
     * a cancelled edit makes no dataset.
     */
    protected void createDataset(final int rows, final int cols) {
        // Starts from an empty frame of the requested size; without LEND it is added unedited.
        JDataFrame frame = new JDataFrame(rows, cols);
        // LEND defaults to true, so the editor opens unless the preference turns it off.
        if (prefs.getBoolean(ArAR.LEND, true)) {
            final JDFEditor editor = new JDFEditor(this, "New Dataset", prefs, clipboard);
            // The frame and a fresh MetaData go to the editor; only the frame the editor returns
            // is kept.
            if (editor.loadAndReveal(frame, new MetaData(frame)) != JDFEditor.OK_OPTION) {
                return;
            }
            frame = editor.getEditedJDataFrame();
        }
        addDataset(new DataPod(frame));
    }

    /**
     * Reads a delimited file as a dataset named after it; a file that cannot be read, or gives no
     * rows or columns, is reported and makes no dataset.
     */
    protected void importDataset(final File file) {
        JDataFrame frame = null;
        try {
            // IDEL defaults to a tab; a file in another format yields an unreadable frame or one
            // with no rows or columns.
            frame = new JDataFrame(file.getPath(), prefs.get(ArAR.IDEL, "\t"));
        }
        catch (final RuntimeException unreadable) {
            // A file that the reader cannot parse is reported below as one that gives no dataset.
        }
        // An empty frame is treated like one that could not be read: a message is shown and no
        // dataset is added.
        if (frame == null || frame.getSize()[0] == 0 || frame.getSize()[1] == 0) {
            JOptionPane.showMessageDialog(this, "Could not read a dataset from " + file.getPath()
                    + ".\nCheck the file and the import delimiter.", "Import Failed", JOptionPane.ERROR_MESSAGE);
            return;
        }
        final DataPod dp = new DataPod(frame);
        // SADI ticks every row of the new dataset in its selection, so Execute would act on all
        // rows.
        if (prefs.getBoolean(ArAR.SADI, false)) {
            final boolean[] all = new boolean[frame.getSize()[0]];
            Arrays.fill(all, true);
            dp.getMetaData().setSelection(all);
        }
        // With RWDI, which defaults to true, the next import chooser opens in the folder of this
        // file.
        if (prefs.getBoolean(ArAR.RWDI, true)) {
            prefs.put(ArAR.WDIR, file.getAbsoluteFile().getParent());
        }
        addDataset(dp);
    }

    /**
     * Puts an edit into the dataset. A frame of the raw size replaces the data; otherwise the
     * dataset is rebuilt from the edited frame under the same name. Date and 1SD columns that the
     * edit renamed or removed move to the column now at their place.
     */
    protected void applyEdit(DataPod dp, final JDataFrame edited, final MetaData meta) {
        // The names before the edit are kept to find where the date and 1SD columns stood.
        final List<String> oldNames = new ArrayList<>(dp.getData().getColumnNames());
        // The dataset is updated in place only when the edited frame has the dimensions of its raw
        // frame; otherwise a new DataPod is built.
        if (edited.dimensionsMatch(dp.getRawData())) {
            dp.setData(edited);
            dp.setMetaData(meta);
        }
        else {
            // The rebuilt dataset keeps the old name and is inserted at the old index before the
            // old one is removed, so the list order does not change.
            final DataPod rebuilt = new DataPod(edited);
            rebuilt.setName(dp.toString());
            rebuilt.setMetaData(meta);
            final int at = datasetModel.getIndexOf(dp);
            datasetModel.insertElementAt(rebuilt, at);
            datasetModel.removeElement(dp);
            dp = rebuilt;
        }
        // Example: with old names [Age, Err, Note], a date column Err renamed to Sigma is at index
        // 1, so names [Age, Sigma, Note] give Sigma. A name absent from the old list (index -1)
        // gives column 0, and an index past the end gives the last column.
        final List<String> names = dp.getData().getColumnNames();
        if (!names.isEmpty()) {
            final MetaData m = dp.getMetaData();
            if (!names.contains(m.getDateColumn())) {
                m.setDateColumn(names.get(Math.max(0, Math.min(oldNames.indexOf(m.getDateColumn()), names.size() - 1))));
            }
            if (!names.contains(m.getUncertColumn())) {
                m.setUncertColumn(names.get(Math.max(0, Math.min(oldNames.indexOf(m.getUncertColumn()), names.size() - 1))));
            }
        }
        // The window's model is emptied first, so it does not write its old selection into the
        // edited dataset when it loads it.
        dataWindowModel.reset();
        datasetModel.setSelectedItem(dp);
        loadSelectedDataset();
    }

    /**
     * Reverts the rows and cells highlighted in the data window, or the whole dataset when none
     * is highlighted.
     */
    protected void revertSelectedDataset() {
        final DataPod dp = selectedDataset();
        // These are view row indices, passed on as data rows.
        final int[] rows = dataWindow.getSelectedRows();
        if (rows.length == 0) {
            dp.revertData();
        }
        else {
            // View columns 0 and 1 are the row names and Sel; data columns start at view column 2.
            final List<Integer> cols = new ArrayList<>();
            // Example: selecting view columns 0 to 3 reverts data columns 0 and 1.
            for (final int c : dataWindow.getSelectedColumns()) {
                if (c > 1) {
                    cols.add(c - 2);
                }
            }
            // A selection that covers only the row-name and Sel columns reverts every data column
            // of the highlighted rows.
            if (cols.isEmpty()) {
                for (int c = 0; c < dp.getData().getSize()[1]; c++) {
                    cols.add(c);
                }
            }
            dp.revertData(rows, cols.stream().mapToInt(Integer::intValue).toArray());
        }
        // Reloads the table so the reverted values are shown.
        dataWindowModel.load(dp);
    }

    /**
     * Whether the dataset differs from what was read or created, through an edit or a calculation.
     */
    protected static boolean isChanged(final DataPod dp) {
        final JDataFrame raw = dp.getRawData(), data = dp.getData();
        // Any difference in the numbers, notes, row names or column names counts as a change.
        return !Arrays.deepEquals(raw.getData(), data.getData()) || !raw.getNotes().equals(data.getNotes())
                || !raw.getRowNames().equals(data.getRowNames()) || !raw.getColumnNames().equals(data.getColumnNames());
    }

    /**
     * Asks before a changed dataset that was not exported is dropped.
     */
    private boolean mayDiscard(final DataPod dp) {
        // Only a changed and unexported dataset brings up the question; any answer but Yes keeps
        // it.
        return !isChanged(dp) || dp.alreadyExported() || JOptionPane.showConfirmDialog(this,
                "The dataset \"" + dp + "\" was changed and not exported. Discard the changes?",
                "Unsaved Changes", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
    }

    protected void removeSelectedDataset() {
        // When the user keeps the dataset, nothing is removed and the window is not reloaded.
        final DataPod dp = selectedDataset();
        if (mayDiscard(dp)) {
            datasetModel.removeElement(dp);
            loadSelectedDataset();
        }
    }

    /**
     * Writes the selected dataset with the export delimiter. With
     * append_change_log_during_export, each row's change log is appended to the written file as
     * note columns, "N/A" where a row has no change.
     */
    protected void exportSelectedDataset(final File file) {
        final DataPod dp = selectedDataset();
        final String delim = prefs.get(ArAR.EDEL, "\t");
        if (prefs.getBoolean(ArAR.ACLE, false)) {
            // The change log is added to a copy so the dataset itself gets no extra note columns.
            final JDataFrame out = dp.getData().clone();
            // Property names come from an empty main change log, so every row gets the same column
            // headings in the same order.
            final String[] properties = new ChangeLog(ChangeLog.MAIN_LOG).propertiesToStringArray();
            final String[][] values = new String[out.getSize()[0]][];
            // One array of values per data row; a null array marks a row with no change.
            for (int r = 0; r < values.length; r++) {
                values[r] = dp.getMetaData().getChangeLog(r).valuesToStringArray();
            }
            // Each property becomes a new note column, the last one at the time; row r's value at
            // index p goes into it.
            for (int p = 0; p < properties.length; p++) {
                out.appendNotesColumn(properties[p]);
                for (int r = 0; r < values.length; r++) {
                    out.setNote(values[r] == null ? "N/A" : values[r][p], r, out.getSize()[1] - 1);
                }
            }
            // The copy is written with the dataset's export path and exported flag set afterwards,
            // so mayDiscard no longer asks about this dataset.
            out.save(file.getPath(), delim);
            dp.setExportPath(file.getPath());
            dp.markAsAlreadyExported();
        }
        else {
            dp.exportData(file.getPath(), delim);
        }
        // With RAEP, which defaults to true, the alternate export folder ADEP is set to where this
        // file went.
        if (prefs.getBoolean(ArAR.RAEP, true)) {
            prefs.put(ArAR.ADEP, file.getAbsoluteFile().getParent());
        }
    }

    /**
     * A chooser over the delimited file types, with the preferred type selected.
     */
    private FileBrowser chooser(final String folder, final String preferredType) {
        // The chooser opens in the given folder; the preferred type only picks which filter starts
        // selected.
        final FileBrowser fb = new FileBrowser();
        fb.setCurrentDirectory(new File(folder));
        for (final String type : FILE_TYPES) {
            final FileFilter filter = new FileNameExtensionFilter(type.toUpperCase() + " files (*." + type + ")", type);
            fb.addChoosableFileFilter(filter);
            // Only an exact match of the lower-case extension selects the filter.
            if (type.equals(preferredType)) {
                fb.setFileFilter(filter);
            }
        }
        return fb;
    }

    /**
     * Runs the recalculation on the ticked rows of the selected dataset, under a wait bar when
     * display_wait_bar is set. With round_calculated_values, the written dates and 1SD are rounded
     * to number_of_significant_figures of the 1SD.
     */
    protected void executeRecalculation() {
        // Marks the Execute button as running for the length of the run; done clears the mark.
        execute.setExecutionStatus(true);
        // The dialog is made even when it is not shown, so done can dispose of it unconditionally.
        final JDialog waitBar = new JDialog(this, "Recalculating...");
        if (prefs.getBoolean(ArAR.WBAR, false)) {
            final JProgressBar bar = new JProgressBar();
            bar.setIndeterminate(true);
            waitBar.add(bar);
            waitBar.pack();
            waitBar.setLocationRelativeTo(this);
            waitBar.setVisible(true);
        }
        // Captured before the run starts, so the rounding in done applies to this dataset even if
        // another becomes selected meanwhile.
        final DataPod dp = selectedDataset();
        // The executor gets the live models and activeLog, so it works with the options as they
        // stand when Execute is pressed.
        new ArARExecutor(datasetModel, dataWindowModel, activeLog, oMonColsModel, nMonColsModel) {
            @Override
            protected void done() {
                // Runs after the recalculation finishes, whether it succeeded or failed.
                waitBar.dispose();
                execute.setExecutionStatus(false);
                try {
                    get();
                    // Rounding happens only after get returns normally; on failure the rows are
                    // left as the executor left them.
                    if (prefs.getBoolean(ArAR.RVSF, false)) {
                        roundRecalculatedRows(dp, prefs.getInt(ArAR.NOSF, 2));
                    }
                }
                catch (final InterruptedException | ExecutionException e) {
                    // A failure inside the run arrives here as ExecutionException, and its message
                    // is shown.
                    JOptionPane.showMessageDialog(MainUI.this, "The recalculation failed: " + e.getMessage(),
                            "Error: Recalculation Failed", JOptionPane.ERROR_MESSAGE);
                }
                // The table is refreshed and refitted in both outcomes, since the executor may
                // have written some rows before failing.
                dataWindowModel.fireTableDataChanged();
                JTableUtil.autoAdjustColumnWidths(dataWindow);
            }
        }.execute();
    }

    /**
     * Rounds the date and 1SD of each ticked row, the rows that ArARExecutor rewrote.
     */
    private static void roundRecalculatedRows(final DataPod dp, final int sigFigs) {
        final JDataFrame data = dp.getData();
        // The date and 1SD positions are looked up by the names in the dataset's metadata.
        final int date = data.getColumnNames().indexOf(dp.getMetaData().getDateColumn());
        final int uncert = data.getColumnNames().indexOf(dp.getMetaData().getUncertColumn());
        final boolean[] selection = dp.getMetaData().getSelection();
        // Rows are taken from the dataset's selection, not from rows highlighted in the table.
        for (int r = 0; r < selection.length; r++) {
            if (selection[r]) {
                final String[] rounded = Round.roundMeasurement(data.getDatum(r, date), data.getDatum(r, uncert), sigFigs);
                data.setDatum(Double.parseDouble(rounded[0]), r, date);
                data.setDatum(Double.parseDouble(rounded[1]), r, uncert);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Shows short instructions over the main window while show_help_dialog_at_startup is true;
     * unticking the box in them turns that preference off.
     */
    public void launchStartupInstructions() {
        // SHDS defaults to true, so the dialog shows unless it was turned off.
        if (!prefs.getBoolean(ArAR.SHDS, true)) {
            return;
        }

        // The dialog is kept in a field so the OK handler in actionPerformed can dispose of it.
        instructions = new JDialog(this, "Getting Started - ArAR v" + ArAR.getVersion());
        final JLabel text = new JLabel("<html><body style='width:380px'>"
                + "<b>Recalculating ages</b><ol>"
                + "<li>Create a dataset with <b>New</b>, or <b>Import</b> a delimited text file.</li>"
                + "<li>Tick the rows to recalculate in the <b>Sel</b> column and choose the date and 1SD columns.</li>"
                + "<li>Choose K-Ar or Ar-Ar and the old and new constants in the Calculation Options.</li>"
                + "<li><b>Preview</b> the change, then press <b>Execute</b>.</li>"
                + "<li><b>Export</b> the dataset, with its change log if wanted.</li></ol>"
                + "The Multiple Intercalibration Tool is in the <b>Tools</b> menu. The documents are in "
                + "the Documentation folder beside ArAR.jar.</body></html>");
        // Starts ticked, matching the preference that let the dialog open.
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
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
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
        // The file is written to the ArAR home directory, or the working directory when that
        // preference is absent.
        try (BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(prefs.get(ArAR.HDIR, System.getProperty("user.dir")) + "/ArAR_Preferences.xml"))) {
            // Flushed before export so pending changes reach the backing store too.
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
        // The first dataset the user keeps stops the close: preferences are not saved and the
        // window stays open.
        for (int i = 0; i < datasetModel.getSize(); i++) {
            if (!mayDiscard(datasetModel.getElementAt(i))) {
                return;
            }
        }
        // Preferences are saved only when every dataset may be discarded.
        savePreferences();
        dispose();
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        // The log map is fetched once for the branches below.
        final Object source = evt.getSource();
        final Map<String, Object> log = activeLog.getMap();
        // Events fired while the program fills controls are dropped here, before any branch can
        // run.
        if (syncing) {
            return;
        }

        if (source == newDataset || source == newItem) {
            // Without PDIM, a new dataset has 10 rows and 2 columns.
            int rows = 10, cols = 2;
            if (prefs.getBoolean(ArAR.PDIM, true)) {
                // Rows range from 1 to 100000 and columns from 1 to 1000, so a frame of zero size
                // cannot be asked for here.
                final JSpinner rowSpin = new JSpinner(new SpinnerNumberModel(10, 1, 100000, 1));
                final JSpinner colSpin = new JSpinner(new SpinnerNumberModel(2, 1, 1000, 1));
                final JPanel dims = new JPanel(new GridLayout(2, 2, 4, 4));
                dims.add(new JLabel("Rows:"));
                dims.add(rowSpin);
                dims.add(new JLabel("Columns:"));
                dims.add(colSpin);
                if (JOptionPane.showConfirmDialog(this, dims, "New Dataset", JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                    return;
                }
                // Cancelling the dialog returns above, so no dataset is made.
                rows = (Integer) rowSpin.getValue();
                cols = (Integer) colSpin.getValue();
            }
            createDataset(rows, cols);
        }
        else if (source == importDataset || source == importItem) {
            // Opens in the working directory, defaulting to the user's home, with DIFT as the
            // preferred type.
            final FileBrowser fb = chooser(prefs.get(ArAR.WDIR, System.getProperty("user.home")), prefs.get(ArAR.DIFT, "csv"));
            fb.setDialogTitle("Import Dataset");
            if (fb.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                importDataset(fb.getSelectedFile());
            }
        }
        else if (source == datasetSelect) {
            loadSelectedDataset();
        }
        else if (selectedDataset() == null && (source == editDataset || source == renameDataset
                || source == revertDataset || source == removeDataset || source == exportDataset || source == exportItem)) {
            // This check comes after the dataset selector branch and before every branch that
            // reads selectedDataset, so those branches do not get a null dataset.
            JOptionPane.showMessageDialog(this, "Create or import a dataset first.", "No Dataset", JOptionPane.INFORMATION_MESSAGE);
        }
        else if (source == editDataset) {
            final DataPod dp = selectedDataset();
            final JDFEditor editor = new JDFEditor(this, "Edit Dataset - " + dp, prefs, clipboard);
            // Nothing changes unless the editor returns OK; applyEdit then decides whether to
            // update or rebuild the dataset.
            if (editor.loadAndReveal(dp.getData(), dp.getMetaData()) == JDFEditor.OK_OPTION) {
                applyEdit(dp, editor.getEditedJDataFrame(), editor.getEditedMetaData());
            }
        }
        else if (source == renameDataset) {
            final String name = JOptionPane.showInputDialog(this, "New name:", selectedDataset().toString());
            if (name != null) {
                // A cancelled dialog returns null and leaves the name as it was.
                datasetModel.setSelectedItemName(name);
            }
        }
        else if (source == revertDataset) {
            revertSelectedDataset();
        }
        else if (source == removeDataset) {
            removeSelectedDataset();
        }
        else if (source == exportDataset || source == exportItem) {
            // With UAEP, the chooser opens in the alternate export folder instead of the working
            // directory.
            final boolean alternate = prefs.getBoolean(ArAR.UAEP, false);
            final String type = prefs.get(ArAR.DEFT, "csv");
            final FileBrowser fb = chooser(alternate ? prefs.get(ArAR.ADEP, System.getProperty("user.home"))
                    : prefs.get(ArAR.WDIR, System.getProperty("user.home")), type);
            fb.setDialogTitle("Export Dataset");
            // The file name is suggested from the dataset's name and the default export type.
            fb.setSelectedFile(new File(selectedDataset() + "." + type));
            if (fb.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                exportSelectedDataset(fb.getSelectedFile());
            }
        }
        else if (source == dateColSelect) {
            // The choice is stored in the selected dataset's metadata rather than in activeLog.
            selectedDataset().getMetaData().setDateColumn((String) dateColSelect.getSelectedItem());
        }
        else if (source == uncertColSelect) {
            selectedDataset().getMetaData().setUncertColumn((String) uncertColSelect.getSelectedItem());
        }
        else if (source == execute) {
            executeRecalculation();
        }
        else if (source == preview) {
            // A new preview is built on each press from the current activeLog.
            new PreviewPlot(this, prefs, lib, activeLog).reveal();
        }
        else if (source == methodKAr || source == methodArAr) {
            log.put("Method", methodArAr.isSelected() ? "Ar-Ar" : "K-Ar");
            updateEnabledStatuses();
        }
        else if (source == timeUnits) {
            log.put("timeUnits", timeUnits.getSelectedItem());
        }
        else if (source == kdcRefSelect[0] || source == kdcRefSelect[1]) {
            // The group index is taken from which of the two selectors fired.
            fillKdc(source == kdcRefSelect[0] ? 0 : 1);
        }
        else if (source == kdcUseCalced[0] || source == kdcUseCalced[1]) {
            // The box's state is logged before the total is recomputed from it.
            final int g = source == kdcUseCalced[0] ? 0 : 1;
            log.put(PREFIX[g] + "KdcUseCalced", kdcUseCalced[g].isSelected());
            updateTotalDecayConstant(g);
        }
        else if (source == kiaRefSelect[0] || source == kiaRefSelect[1]) {
            fillKia(source == kiaRefSelect[0] ? 0 : 1);
        }
        else if (source == monUseLib[0] || source == monUseLib[1]) {
            final int g = source == monUseLib[0] ? 0 : 1;
            log.put(PREFIX[g] + "MonUseLib", monUseLib[g].isSelected());
            updateEnabledStatuses();
        }
        else if (source == monUseExternal[0] || source == monUseExternal[1]) {
            final int g = source == monUseExternal[0] ? 0 : 1;
            log.put(PREFIX[g] + "MonUseExternal", monUseExternal[g].isSelected());
        }
        else if (source == monMineralSelect[0] || source == monMineralSelect[1]) {
            final int g = source == monMineralSelect[0] ? 0 : 1;
            // A new mineral refills its reference list first, then the values of the first
            // reference, then the enabled states, since the reference selector is off for
            // "Custom".
            fillMonReferences(g);
            fillMon(g);
            updateEnabledStatuses();
        }
        else if (source == monRefSelect[0] || source == monRefSelect[1]) {
            fillMon(source == monRefSelect[0] ? 0 : 1);
        }
        else if (editValue(source, kdcEd, KDC_KEYS, kdcRefModel, kdcModified, "KdcModified")
                || editValue(source, kiaEd, KIA_KEYS, kiaRefModel, kiaModified, "KiaModified")
                || editValue(source, monEd, MON_KEYS, monRefModel, monModified, "MonModified")) {
            ((Component) source).transferFocus();
        }
        else if (source == kdcModified[0] || source == kdcModified[1] || source == kiaModified[0]
                || source == kiaModified[1] || source == monModified[0] || source == monModified[1]) {
            JOptionPane.showMessageDialog(this, "You have edited values filled from the library.",
                    "Library Values Modified", JOptionPane.WARNING_MESSAGE);
        }
        else if (source == kdcWarn[0] || source == kdcWarn[1] || source == kiaWarn[0] || source == kiaWarn[1]
                || source == monWarn[0] || source == monWarn[1]) {
            JOptionPane.showMessageDialog(this, "The library gives no uncertainty for some of these values.\n"
                    + "They were calculated from the relative uncertainty in the preferences.",
                    "Uncertainties Missing", JOptionPane.WARNING_MESSAGE);
        }
        else if (source == propExtUncerts || source == propKdcUncerts || source == propKiaUncerts || source == propMonUncerts) {
            // All four switches are logged on any change, including ones that are disabled but
            // still ticked.
            log.put("propExtUncerts", propExtUncerts.isSelected());
            log.put("propKdcUncerts", propKdcUncerts.isSelected());
            log.put("propKiaUncerts", propKiaUncerts.isSelected());
            log.put("propMonUncerts", propMonUncerts.isSelected());
            updateEnabledStatuses();
        }
        else if (source == analyticalErrProp || source == monteCarloErrProp) {
            log.put("MCEprop", monteCarloErrProp.isSelected());
            updateEnabledStatuses();
        }
        else if (source == mcSynthPopSize) {
            // The field is read only when Enter is pressed in it; surrounding spaces are trimmed
            // before parsing.
            log.put("MCsynthPopSize", Integer.parseInt(mcSynthPopSize.getText().trim()));
        }
        else if (source == intercalibrationTool) {
            // The tool gets the same preferences and library as the options panels.
            new IntercalibrationTool(this, prefs, lib).syncAndReveal();
        }
        else if (source == exit) {
            close();
        }
        else if (source == showInstructions) {
            // The choice is stored immediately and written to the preferences file by
            // savePreferences on close.
            prefs.putBoolean(ArAR.SHDS, showInstructions.isSelected());
        }
        else if (source == closeInstructions) {
            // Disposes of the dialog built by launchStartupInstructions.
            instructions.dispose();
        }
    }
}
