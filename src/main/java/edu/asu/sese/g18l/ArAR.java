/*
 * Starts the desktop application and prepares its surroundings in the folder that holds the
 * running code. main resolves that folder, then either imports an XML preferences file found there
 * or, when the file is absent, writes a full set of defaults into the package's user preferences
 * node and exports them to that file. Next, selfExtract copies bundled documentation, a README and
 * library text files from the classpath into that folder wherever they are missing. Last, main
 * picks a Swing look and feel and queues creation of the main window on the event dispatch thread.
 */
package edu.asu.sese.g18l;

import edu.asu.sese.g18l.ui.MainUI;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Entry point plus a shared set of public preference key constants; main must finish preference
 * setup and file extraction before the window is queued.
 */
public class ArAR {
    /**
     * Returned by getVersion; nothing else in this class reads it.
     */
    private static final String VERSION = "1.00.01";

    /**
     * Library name constants, public so other code can use the same strings.
     */
    public static final String KDC_LIB = "Kdc";
    public static final String KIA_LIB = "Kia";
    public static final String MON_LIB = "Mon";
    public static final String MON_K_LIB = "MonKappa";

    /**
     * Preference keys: code uses the short constant names, but the quoted strings are what get
     * stored in the preferences node and written into the exported XML, so renaming a string
     * leaves values saved under the old one unread.
     */
    public static final String HDIR = "home_directory";
    public static final String WDIR = "work_directory";

    /**
     * General start-up and editing switches; every key from here down gets its default in the
     * first-run branch of main.
     */
    public static final String RWDS = "reset_wdir_on_startup";
    public static final String PDIM = "prompt_for_dimensions_when_creating_new_dataset";
    public static final String LEND = "launch_editor_when_creating_new_dataset";
    public static final String CPRN = "cut_copy_paste_row_names";
    public static final String SHDS = "show_help_dialog_at_startup";

    /**
     * Import settings; the delimiter default written in main is a tab character.
     */
    public static final String DIFT = "default_import_file_type";
    public static final String IDEL = "import_delimiter";
    public static final String RWDI = "reset_wdir_to_import_path";
    public static final String SADI = "select_all_data_on_import";

    /**
     * Export settings; the alternate export path defaults to the user's home directory.
     */
    public static final String DEFT = "default_export_file_type";
    public static final String EDEL = "export_delimiter";
    public static final String UAEP = "use_alternate_export_path";
    public static final String ADEP = "alternate_export_path";
    public static final String RAEP = "reset_adep_to_export_path";
    public static final String ACLE = "append_change_log_during_export";

    /**
     * Decay constant settings; the two string keys default to "Custom" and the uncertainty is
     * stored as a double.
     */
    public static final String CVLO = "use_calculated_value_for_lambda_not";
    public static final String CVLN = "use_calculated_value_for_lambda_new";
    public static final String DODC = "default_old_decay_constants";
    public static final String DNDC = "default_new_decay_constants";
    public static final String RUDC = "relative_uncertainty_for_kdcu";

    public static final String DOIA = "default_old_isotopic_abundances";
    public static final String DNIA = "default_new_isotopic_abundances";
    public static final String RUIA = "relative_uncertainty_for_kiau";

    /**
     * Old and new monitor settings follow the same pattern: a library switch, an external
     * uncertainty switch and two string selections.
     */
    public static final String AOML = "arar_algorithm_old_monitor_from_library";
    public static final String OMEU = "old_monitor_use_external_uncertainties";
    public static final String DOMM = "default_old_monitor_mineral";
    public static final String DOMR = "default_old_monitor_reference";

    public static final String ANML = "arar_algorithm_new_monitor_from_library";
    public static final String NMEU = "new_monitor_use_external_uncertainties";
    public static final String DNMM = "default_new_monitor_mineral";
    public static final String DNMR = "default_new_monitor_reference";

    public static final String RUMM = "relative_uncertainty_for_monuncert";
    public static final String DAMS = "default_analytical_method_selection";
    public static final String DUTR = "default_units_of_time_for_recalculating_dates";
    public static final String PUES = "propagate_uncertainties_from_external_sources";
    public static final String PUDC = "propagate_uncertainties_from_decay_constants";
    public static final String PUIA = "propagate_uncertainties_from_isotopic_abundances";
    public static final String PUMA = "propagate_uncertainties_from_monitor_mineral_ages";
    public static final String MCEP = "use_monte_carlo_error_propagation";
    public static final String MCSS = "monte_carlo_synthetic_population_size";

    public static final String RVSF = "round_calculated_values";
    public static final String NOSF = "number_of_significant_figures";
    public static final String WBAR = "display_wait_bar";

    /**
     * Keys prefixed with intercal_tool; two of the quoted strings contain a slash, and the
     * preferences API accepts slashes in keys.
     */
    public static final String IAPM = "intercal_tool_algorithm_primary_monitor";
    public static final String IAFR = "intercal_tool_algorithm_form_of_R";
    public static final String IKDC = "intercal_tool_default_decay_constants_from_library";
    public static final String IRDC = "intercal_tool_default_relative_uncertainty_for_kdcu";
    public static final String ICDC = "intercal_tool_use_calculated_total_decay_constant_values";
    public static final String IULS = "intercal_tool_use_last_secondary_standard_as_unknown";
    public static final String IPKA = "intercal_tool_primary_calculate_40Ar/40K_from_primary_monitor_age";
    public static final String IPAK = "intercal_tool_primary_calculate_primary_monitor_age_from_40Ar/40K";
    public static final String IPRL = "intercal_tool_primary_R_expLTm1_monitor_library";
    public static final String IMFV = "intercal_tool_use_mean_F_value_for_additional_intercalibration";
    public static final String IAMF = "intercal_tool_use_arithmetic_mean_F_value";
    public static final String ISTD = "intercal_tool_use_standard_deviation_of_F_values";
    public static final String IPEU = "intercal_tool_propagate_external_uncertainties";
    public static final String IEMF = "intercal_tool_expand_uncertainties_in_mean_F_value";
    public static final String IAEP = "intercal_tool_use_analytical_error_propagation";
    public static final String ISPS = "intercal_tool_monte_carlo_synthetic_population_size";

    /**
     * Preview plot settings, including a lower and upper bound stored as doubles.
     */
    public static final String PLOT = "preview_plot_type";
    public static final String PDRU = "preview_plot_default_relative_uncertainty";
    public static final String PDPS = "preview_plot_default_population_size";
    public static final String TMIN = "preview_plot_lower_bound";
    public static final String TMAX = "preview_plot_upper_bound";
    public static final String PSEB = "preview_plot_show_error_bars";
    public static final String PEFT = "preview_plot_export_file_type";

    /**
     * Lets other classes show the version without touching the private field.
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * Runs every setup step on the launching thread, so preferences and extracted files are ready
     * before the Swing task is queued at the end.
     */
    public static void main(final String[] args) {
        // The node is keyed by this class's package, so every class in the same package that asks
        // for its package node gets the same stored values.
        final Preferences preferences = Preferences.userNodeForPackage(ArAR.class);

        final String path;

        try {
            // The code source location is the jar, or the classes folder when not packaged; its
            // parent is the install folder, e.g. /opt/app/ArAR.jar gives /opt/app, and the
            // canonical form resolves links and dot segments.
            path = Paths.get(ArAR.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent().toFile().getCanonicalPath();
        }
        catch (final URISyntaxException urise) {
            System.err.println("URISyntaxException: " + urise.getMessage());

            // Without a folder there is nowhere to read or write the preferences file, so startup
            // stops before any window is created.
            return;
        }
        catch (final IOException ioe) {
            System.err.println("IOException: " + ioe.getMessage());

            return;
        }

        // A forward slash works as the separator on every platform java.io.File supports, e.g.
        // /opt/app/ArAR_Preferences.xml.
        final File pref = new File(path + "/ArAR_Preferences.xml");

        // An existing file is treated as the source of truth and imported; only when it is absent
        // are defaults written, so a user's saved choices survive restarts.
        if (pref.exists()) {
            BufferedInputStream bis = null;

            try {
                bis = new BufferedInputStream(new FileInputStream(pref));

                // importPreferences writes into whichever nodes the XML names, not into the
                // preferences object directly; the file written by exportNode below names this
                // package's node.
                Preferences.importPreferences(bis);

                // flush pushes the imported values to the platform store, and sync then refreshes
                // this node from that store.
                preferences.flush();
                preferences.sync();
            }
            catch (final FileNotFoundException fnfe) {
                // IGNORED
            }
            catch (final IOException ioe) {
                System.err.println("IOException: " + ioe.getMessage());
            }
            catch (final InvalidPreferencesFormatException ipfe) {
                System.err.println("InvalidPreferencesFormatException: " + ipfe.getMessage());
            }
            catch (final BackingStoreException bse) {
                System.err.println("BackingStoreException: " + bse.getMessage());
            }
            finally {
                // bis stays null when opening the file failed, so closing is attempted only for a
                // stream that was actually created.
                if (bis != null) {
                    try {
                        bis.close();
                    }
                    catch (final IOException ioe) {
                        System.err.println("IOException: " + ioe.getMessage());
                    }
                }
            }

            if (preferences.get(ArAR.HDIR, path) != path) {
                // When reached, overwrites the stored home directory with the folder resolved for
                // this launch, so it follows the installation if it is moved.
                preferences.put(ArAR.HDIR, path);
            }
        }
        else {
            // The install folder becomes the home directory and the working directory starts at
            // the user's home, taken from the user.home system property.
            preferences.put(ArAR.HDIR, path);
            preferences.put(ArAR.WDIR, System.getProperty("user.home"));

            preferences.putBoolean(ArAR.RWDS, false);
            preferences.putBoolean(ArAR.PDIM, true);
            preferences.putBoolean(ArAR.LEND, true);
            preferences.putBoolean(ArAR.CPRN, true);
            preferences.putBoolean(ArAR.SHDS, true);

            preferences.put(ArAR.DIFT, "csv");
            // The import delimiter is a tab even though the default file type is "csv".
            preferences.put(ArAR.IDEL, "\t");
            preferences.putBoolean(ArAR.RWDI, true);
            preferences.putBoolean(ArAR.SADI, false);

            preferences.put(ArAR.DEFT, "csv");
            preferences.put(ArAR.EDEL, "\t");
            preferences.putBoolean(ArAR.UAEP, false);
            preferences.put(ArAR.ADEP, System.getProperty("user.home"));
            preferences.putBoolean(ArAR.RAEP, true);
            preferences.putBoolean(ArAR.ACLE, false);

            preferences.putBoolean(ArAR.CVLO, true);
            preferences.putBoolean(ArAR.CVLN, true);
            preferences.put(ArAR.DODC, "Custom");
            preferences.put(ArAR.DNDC, "Custom");
            preferences.putDouble(ArAR.RUDC, 0.01);

            preferences.put(ArAR.DOIA, "Custom");
            preferences.put(ArAR.DNIA, "Custom");
            preferences.putDouble(ArAR.RUIA, 0.01);

            preferences.putBoolean(ArAR.AOML, true);
            preferences.putBoolean(ArAR.OMEU, false);
            preferences.put(ArAR.DOMM, "Custom");
            preferences.put(ArAR.DOMR, "Custom");

            preferences.putBoolean(ArAR.ANML, true);
            preferences.putBoolean(ArAR.NMEU, false);
            preferences.put(ArAR.DNMM, "Custom");
            preferences.put(ArAR.DNMR, "Custom");

            preferences.putDouble(ArAR.RUMM, 0.01);

            preferences.put(ArAR.DAMS, "K-Ar");
            preferences.put(ArAR.DUTR, "Ma");
            preferences.putBoolean(ArAR.PUES, false);
            preferences.putBoolean(ArAR.PUDC, true);
            preferences.putBoolean(ArAR.PUIA, true);
            preferences.putBoolean(ArAR.PUMA, true);
            preferences.putBoolean(ArAR.MCEP, false);
            // The Monte Carlo population size is stored as an int, 8192 by default.
            preferences.putInt(ArAR.MCSS, 8192);

            preferences.putBoolean(ArAR.RVSF, false);
            // Rounding is off by default, but the figure count is still stored, with a default of
            // 2.
            preferences.putInt(ArAR.NOSF, 2);
            preferences.putBoolean(ArAR.WBAR, false);

            preferences.put(ArAR.IAPM, "Kappa");
            preferences.put(ArAR.IAFR, "F");
            preferences.put(ArAR.IKDC, "Custom");
            preferences.putDouble(ArAR.IRDC, 0.01);
            preferences.putBoolean(ArAR.IULS, false);
            preferences.putBoolean(ArAR.ICDC, true);
            preferences.putBoolean(ArAR.IPKA, false);
            preferences.putBoolean(ArAR.IPAK, false);
            preferences.put(ArAR.IPRL, "AgeLib");
            preferences.putBoolean(ArAR.IMFV, false);
            preferences.putBoolean(ArAR.IAMF, true);
            preferences.putBoolean(ArAR.ISTD, true);
            preferences.putBoolean(ArAR.IPEU, false);
            preferences.putBoolean(ArAR.IEMF, true);
            preferences.putBoolean(ArAR.IAEP, true);
            preferences.putInt(ArAR.ISPS, 8192);

            preferences.put(ArAR.PLOT, "pctChange");
            preferences.putDouble(ArAR.PDRU, 0.01);
            preferences.putInt(ArAR.PDPS, 2048);
            // The preview bounds are stored as doubles, 1 and 4568 by default.
            preferences.putDouble(ArAR.TMIN, 1d);
            preferences.putDouble(ArAR.TMAX, 4568d);
            preferences.putBoolean(ArAR.PSEB, false);
            preferences.put(ArAR.PEFT, "png");

            try {
                // Persists the defaults to the platform store; a failure is only logged, and the
                // export below is still attempted.
                preferences.flush();
            }
            catch (final BackingStoreException bse) {
                System.err.println("BackingStoreException: " + bse.getMessage());
            }

            BufferedOutputStream bos = null;

            try {
                // FileOutputStream creates the file or truncates an existing one before the node
                // is written.
                bos = new BufferedOutputStream(new FileOutputStream(pref));

                // exportNode writes only this node's own keys, not its child nodes, as XML; the
                // import branch reads this file on later launches.
                preferences.exportNode(bos);
            }
            catch (final FileNotFoundException fnfe) {
                System.err.println("FileNotFoundException: " + fnfe.getMessage());
            }
            catch (final IOException ioe) {
                System.err.println("IOException: " + ioe.getMessage());
            }
            catch (final BackingStoreException bse) {
                System.err.println("BackingStoreException: " + bse.getMessage());
            }
            finally {
                // bos stays null when the file could not be opened, so only a stream that was
                // actually created is closed.
                if (bos != null) {
                    try {
                        bos.close();
                    }
                    catch (final IOException ioe) {
                        System.err.println("IOException: " + ioe.getMessage());
                    }
                }
            }
        }

        // Extraction runs after preferences are settled and before the window is queued, so the
        // extracted files are in place before any window opens.
        selfExtract(path);

        UIManager.put("background", Color.WHITE);

        try {
            // Nimbus is chosen only if it is installed; when none matches, the loop ends and the
            // current look and feel stays.
            for (final UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());

                    break;
                }
            }
        }
        catch (final Exception e) {
            // Reached only if setting Nimbus threw; the cross-platform look and feel is tried, and
            // if that also fails the error is swallowed and the current look and feel stays.
            try {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            }
            catch (final Exception ignored) { }
        }

        // Swing components are built and shown on the event dispatch thread; main returns right
        // after queuing this task.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                final MainUI main = new MainUI();

                main.setVisible(true);
                // Called after setVisible, so the main window is already showing when the startup
                // instructions are launched.
                main.launchStartupInstructions();
            }
        });
    }

    /**
     * Takes the install folder from main and copies each bundled classpath resource to a matching
     * file under it, skipping any that is already a regular file, so repeated launches only fill
     * gaps.
     */
    public static void selfExtract(final String path) {
        final File docDir = new File(path + "/Documentation");
        final File nd = new File(path + "/Documentation/Nomenclature.pdf");
        final File cd = new File(path + "/Documentation/Calculations.pdf");
        final File md = new File(path + "/Documentation/Manual.pdf");
        final File gd = new File(path + "/Documentation/Guide.pdf");
        final File rd = new File(path + "/README.txt");

        // First-time branch: the folder is created and then all four PDFs are copied in one try,
        // so an exception on one copy skips the rest; the else branch on a later launch copies
        // whichever files are still missing.
        if (!docDir.exists() && !docDir.isDirectory()) {
            try {
                Files.createDirectory(docDir.toPath());
            }
            catch (final IOException ioe) {
                System.err.println("IOException: " + ioe.getMessage());
            }

            // Resources are looked up under doc/ on the classpath, which for a packaged build
            // means inside the jar.
            final InputStream nis = ArAR.class.getClassLoader().getResourceAsStream("doc/Nomenclature.pdf");
            final InputStream cis = ArAR.class.getClassLoader().getResourceAsStream("doc/Calculations.pdf");
            final InputStream mis = ArAR.class.getClassLoader().getResourceAsStream("doc/Manual.pdf");
            final InputStream gis = ArAR.class.getClassLoader().getResourceAsStream("doc/Guide.pdf");

            try {
                Files.copy(nis, nd.toPath());
                Files.copy(cis, cd.toPath());
                Files.copy(mis, md.toPath());
                Files.copy(gis, gd.toPath());
            }
            catch (final IOException ioe) {
                System.err.println("IOException: " + ioe.getMessage());
            }
        }
        else {
            // Each file is checked and copied on its own, so one failure does not stop the others;
            // if the name exists as a directory, Files.copy without REPLACE_EXISTING throws
            // FileAlreadyExistsException, which is logged here.
            if (!nd.exists() || !nd.isFile()) {
                final InputStream nis = ArAR.class.getClassLoader().getResourceAsStream("doc/Nomenclature.pdf");

                try {
                    Files.copy(nis, nd.toPath());
                }
                catch (final IOException ioe) {
                    System.err.println("IOException: " + ioe.getMessage());
                }
            }

            if (!cd.exists() || !cd.isFile()) {
                final InputStream cis = ArAR.class.getClassLoader().getResourceAsStream("doc/Calculations.pdf");

                try {
                    Files.copy(cis, cd.toPath());
                }
                catch (final IOException ioe) {
                    System.err.println("IOException: " + ioe.getMessage());
                }
            }

            if (!md.exists() || !md.isFile()) {
                final InputStream mis = ArAR.class.getClassLoader().getResourceAsStream("doc/Manual.pdf");

                try {
                    Files.copy(mis, md.toPath());
                }
                catch (final IOException ioe) {
                    System.err.println("IOException: " + ioe.getMessage());
                }
            }

            if (!gd.exists() || !gd.isFile()) {
                final InputStream gis = ArAR.class.getClassLoader().getResourceAsStream("doc/Guide.pdf");

                try {
                    Files.copy(gis, gd.toPath());
                }
                catch (final IOException ioe) {
                    System.err.println("IOException: " + ioe.getMessage());
                }
            }
        }

        // The README sits directly in the install folder and is checked on every call, whether or
        // not the Documentation folder already existed.
        if (!rd.exists() || !rd.isFile()) {
            final InputStream ris = ArAR.class.getClassLoader().getResourceAsStream("README.txt");

            try {
                Files.copy(ris, rd.toPath());
            }
            catch (final IOException ioe) {
                System.err.println("IOException: " + ioe.getMessage());
            }
        }

        // Library files follow the same pattern as the documentation: the first branch creates the
        // folder and copies all four in one try, and the else branch copies each missing file
        // separately.
        final File libDir = new File(path + "/Library");
        final File kdc = new File(path + "/Library/arLib_K_dc.txt");
        final File kia = new File(path + "/Library/arLib_K_ia.txt");
        final File ma = new File(path + "/Library/arLib_M_ma.txt");
        final File mk = new File(path + "/Library/arLib_M_Kappa.txt");

        if (!libDir.exists() && !libDir.isDirectory()) {
            try {
                Files.createDirectory(libDir.toPath());
            }
            catch (final IOException ioe) {
                System.err.println("IOException: " + ioe.getMessage());
            }

            // Sources come from the lib/ classpath folder and keep the same file names as their
            // targets.
            final InputStream kdcis = ArAR.class.getClassLoader().getResourceAsStream("lib/arLib_K_dc.txt");
            final InputStream kiais = ArAR.class.getClassLoader().getResourceAsStream("lib/arLib_K_ia.txt");
            final InputStream mais = ArAR.class.getClassLoader().getResourceAsStream("lib/arLib_M_ma.txt");
            final InputStream mkis = ArAR.class.getClassLoader().getResourceAsStream("lib/arLib_M_Kappa.txt");

            try {
                Files.copy(kdcis, kdc.toPath());
                Files.copy(kiais, kia.toPath());
                Files.copy(mais, ma.toPath());
                Files.copy(mkis, mk.toPath());
            }
            catch (final IOException ioe) {
                System.err.println("IOException: " + ioe.getMessage());
            }
        }
        else {
            // Repair path for an existing Library folder, e.g. if only arLib_K_ia.txt was deleted,
            // only that file is copied again and the other three are left as they are.
            if (!kdc.exists() || !kdc.isFile()) {
                final InputStream kdcis = ArAR.class.getClassLoader().getResourceAsStream("lib/arLib_K_dc.txt");

                try {
                    Files.copy(kdcis, kdc.toPath());
                }
                catch (final IOException ioe) {
                    System.err.println("IOException: " + ioe.getMessage());
                }
            }

            if (!kia.exists() || !kia.isFile()) {
                final InputStream kiais = ArAR.class.getClassLoader().getResourceAsStream("lib/arLib_K_ia.txt");

                try {
                    Files.copy(kiais, kia.toPath());
                }
                catch (final IOException ioe) {
                    System.err.println("IOException: " + ioe.getMessage());
                }
            }

            if (!ma.exists() || !ma.isFile()) {
                final InputStream mais = ArAR.class.getClassLoader().getResourceAsStream("lib/arLib_M_ma.txt");

                try {
                    Files.copy(mais, ma.toPath());
                }
                catch (final IOException ioe) {
                    System.err.println("IOException: " + ioe.getMessage());
                }
            }

            // The last library file is handled the same way; any failure is only printed to
            // standard error and startup continues to the look-and-feel step in main.
            if (!mk.exists() || !mk.isFile()) {
                final InputStream mkis = ArAR.class.getClassLoader().getResourceAsStream("lib/arLib_M_Kappa.txt");

                try {
                    Files.copy(mkis, mk.toPath());
                }
                catch (final IOException ioe) {
                    System.err.println("IOException: " + ioe.getMessage());
                }
            }
        }
    }
}
