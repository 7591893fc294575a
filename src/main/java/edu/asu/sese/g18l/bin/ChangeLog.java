/*
 * Records a series of settings snapshots and renders them as parallel arrays of property names and
 * formatted values. ChangeLog is a Vector of BasicLog entries, and its type is fixed when it is
 * built. submitChanges stores a clone of each snapshot at position numChanges and rejects
 * snapshots of the other type. MainLog and IntercalibrationLog each fill a HashMap with defaults
 * for every key in their own PROPERTY_LIST. IntercalibrationLog also keeps a nested list of
 * secondary standards, and it mirrors that list's count in its nSecStnds entry.
 * propertiesToStringArray and valuesToStringArray walk the same PROPERTY_LIST, so slot k of one
 * array names slot k of the other.
 */
package edu.asu.sese.g18l.bin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * submitChanges is the only method here that adds entries and raises numChanges, and it checks
 * each entry's getLogType against type, so entries added that way all share one type. Vector's own
 * add and remove methods skip both the check and the count. clone, valuesToStringArray and
 * getNumberOfChanges read only the first numChanges entries.
 */
public class ChangeLog extends Vector<ChangeLog.BasicLog> implements ChangeLogInterface<ChangeLog.BasicLog> {
    /* Available log types */
    public static byte MAIN_LOG = 0;
    /**
     * INTERCALIBRATION_LOG and MAIN_LOG are compared with == against type and against each entry's
     * getLogType. In propertiesToStringArray and valuesToStringArray, MAIN_LOG selects
     * MainLog.PROPERTY_LIST and every other value selects the intercalibration list.
     */
    public static byte INTERCALIBRATION_LOG = 1;

    /* Type of this log */
    private byte type;

    /* Number of changes currently recorded in this log. */
    private int numChanges;


    /**
     * type is not validated. A code that matches neither nested class still renders with the
     * intercalibration list, but submitChanges then rejects every entry, because no BasicLog here
     * reports that code.
     */
    public ChangeLog(byte type) {
        /* Initialize the log with a capacity of 10 and an increment of 10. */
        super(10, 10);

        this.type = type;
        numChanges = 0;
    }

    /**
     * Vector throws IllegalArgumentException for a negative initCap. An increment of zero or less
     * makes the Vector double its capacity when it is full, instead of growing by a fixed step.
     * clone passes numChanges here, which can be 0.
     */
    public ChangeLog(byte type, int initCap, int increment) {
        super(initCap, increment);

        this.type = type;
        numChanges = 0;
    }

    /**
     * Copies the counted entries into a new log whose starting capacity is numChanges and whose
     * increment is 10. Each entry passes through submitChanges, which clones it, so the copy holds
     * its own BasicLog objects while their map values, other than the standards list, stay shared
     * with this log.
     */
    public ChangeLog clone() {
        // With numChanges as the starting capacity the copy holds every entry without growing.
        // With 0 changes the Vector starts at capacity 0, and the increment of 10 grows it on the
        // first add.
        ChangeLog temp = new ChangeLog(type, numChanges, 10);

        for (int i = 0; i < numChanges; i++) {
            // Going through submitChanges also runs the type check, which passes because temp was
            // built with this log's type. It raises temp's own count, so the copy's
            // getNumberOfChanges equals this log's.
            temp.submitChanges(this.get(i));
        }

        return temp;
    }

    /**
     * Counts only the entries that submitChanges added since the last reset. Vector's size()
     * differs from it only if entries were added or removed through Vector's own methods.
     */
    public int getNumberOfChanges() {
        return numChanges;
    }

    /**
     * Stores a clone rather than the caller's object, so edits the caller makes to log afterwards
     * do not reach the recorded entry. Inserting at numChanges puts the new entry right after the
     * counted ones. A type mismatch throws IllegalArgumentException and leaves the log unchanged.
     * A null log throws NullPointerException at getLogType.
     */
    public void submitChanges(BasicLog log) {
        if (type == log.getLogType()) {
            this.add(numChanges, log.clone());
            // The count is raised only after the add succeeds, so it stays equal to the number of
            // entries this method stored.
            numChanges++;
        }
        else {
            throw new IllegalArgumentException("Incorrect BasicLog type submitted.");
        }
    }

    /**
     * Returns a new array, so changing it leaves PROPERTY_LIST as it is. The order matches
     * valuesToStringArray entry for entry. The result does not depend on numChanges, so unlike the
     * values it is non-null even for an empty log.
     */
    public String[] propertiesToStringArray() {
        List<String> props;

        // Any type other than MAIN_LOG falls through to the intercalibration list, the same choice
        // valuesToStringArray makes.
        if (type == ChangeLog.MAIN_LOG)
            props = MainLog.PROPERTY_LIST;
        else
            props = IntercalibrationLog.PROPERTY_LIST;

        return props.toArray(new String[props.size()]);
    }

    /**
     * Builds one string per property, in PROPERTY_LIST order. For the main type, each string lists
     * that property for every counted change, tagged with its 1-based change number: two changes
     * whose Method is K-Ar give "<1> K-Ar <2> K-Ar ". For the other type only the first change is
     * read, and no tags are written. Every piece ends with a space.
     */
    public String[] valuesToStringArray() {
        // With no changes it returns null instead of an array, so callers must check for null.
        // Without this guard the intercalibration branch would call get(0) on an empty Vector and
        // throw ArrayIndexOutOfBoundsException.
        if (numChanges > 0) {
            List<String> props;

            if (type == ChangeLog.MAIN_LOG)
                props = MainLog.PROPERTY_LIST;
            else
                props = IntercalibrationLog.PROPERTY_LIST;

            // Each pass of either key loop fills exactly one slot, so counter ends at props.size()
            // and every slot is set.
            String[] entries = new String[props.size()];

            int counter = 0;

            StringBuilder sb = new StringBuilder();
            // The Formatter writes into sb, so frmtr.toString() returns sb's current text. One
            // Formatter serves every property because sb is emptied after each one.
            Formatter frmtr = new Formatter(sb);

            if (type == ChangeLog.MAIN_LOG) {
                for (String key : props) {
                    // Each case picks a format from the type the value is stored as. String keys
                    // print with %s. Boolean keys are cast to boolean, which unboxes a Boolean and
                    // throws ClassCastException for anything else, and print as true or false.
                    // MCsynthPopSize uses %d. Every other key falls to default and is printed as a
                    // floating-point number. A new key whose value is not floating-point needs its
                    // own case, or %.8f throws IllegalFormatConversionException.
                    switch (key) {
                        // A missing or null value prints N/A in that change's slot, so the
                        // numbering stays continuous. For example, three changes where the second
                        // has no Method give "<1> K-Ar <2> N/A <3> K-Ar ".
                        case "Method":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, get(i).getMap().get(key));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "timeUnits":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, get(i).getMap().get(key));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "oKdcRef":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, get(i).getMap().get(key));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "oKdcModified":
                            for (int i = 0; i < numChanges; i++) {
                                // Boolean.toString gives "true" or "false". The cast works only
                                // because initializeLog stores a Boolean under this key.
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "oKdcUwarning":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "oKdcUseCalced":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "nKdcRef":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, get(i).getMap().get(key));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "nKdcModified":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "nKdcUwarning":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "nKdcUseCalced":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "oKiaRef":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, get(i).getMap().get(key));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "oKiaModified":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "oKiaUwarning":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "nKiaRef":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, get(i).getMap().get(key));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "nKiaModified":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "nKiaUwarning":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "oMonUseLib":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "oMonUseExternal":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "oMonMineral":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, get(i).getMap().get(key));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "oMonRef":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, get(i).getMap().get(key));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "oMonModified":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "oMonUwarning":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "nMonUseLib":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "nMonUseExternal":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "nMonMineral":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, get(i).getMap().get(key));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "nMonRef":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, get(i).getMap().get(key));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "nMonModified":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "nMonUwarning":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "propExtUncerts":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "propKdcUncerts":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "propKiaUncerts":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "propMonUncerts":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        case "MCEprop":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %s ", i + 1, Boolean.toString((boolean) get(i).getMap().get(key)));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        // %d needs an integer box such as the Integer 8192 that initializeLog
                        // stores. A Double here would make format throw
                        // IllegalFormatConversionException.
                        case "MCsynthPopSize":
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %d ", i + 1, get(i).getMap().get(key));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                        // The keys left over hold doubles in initializeLog and print with eight
                        // decimals, so a default 0.0 in change 1 reads "<1> 0.00000000 ".
                        default:
                            for (int i = 0; i < numChanges; i++) {
                                if (get(i).getMap().get(key) != null)
                                    frmtr.format("<%d> %.8f ", i + 1, get(i).getMap().get(key));
                                else
                                    frmtr.format("<%d> N/A ", i + 1);
                            }

                            break;
                    }

                    // This must run before setLength(0). It captures this property's text, and the
                    // reset that follows keeps the next property from starting with it.
                    entries[counter++] = frmtr.toString();
                    sb.setLength(0);
                }
            }
            else {
                // Only get(0), the first submitted change, is read here, and later changes do not
                // show. No <n> tags are written. With defaults, algPrimary yields "Kappa " and lar
                // yields "0.00000000 ".
                for (String key : props) {
                    switch (key) {
                        case "algPrimary":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", get(0).getMap().get(key));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "algRForm":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", get(0).getMap().get(key));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "kdcRef":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", get(0).getMap().get(key));
                            else
                                frmtr.format("N/A ");

                            break;
                        // Same Boolean rule as the main branch: the value must be a Boolean for
                        // the cast, as initializeLog stores it.
                        case "kdcModified":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", Boolean.toString((boolean) get(0).getMap().get(key)));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "kdcUwarning":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", Boolean.toString((boolean) get(0).getMap().get(key)));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "kdcUseCalced":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", Boolean.toString((boolean) get(0).getMap().get(key)));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "uIsLastSecondary":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", Boolean.toString((boolean) get(0).getMap().get(key)));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "uName":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", get(0).getMap().get(key));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "uTimeUnits":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", get(0).getMap().get(key));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "utModified":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", Boolean.toString((boolean) get(0).getMap().get(key)));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "uSource":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", get(0).getMap().get(key));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "pName":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", get(0).getMap().get(key));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "pTimeUnits":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", get(0).getMap().get(key));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "ptCalced":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", Boolean.toString((boolean) get(0).getMap().get(key)));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "ptModified":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", Boolean.toString((boolean) get(0).getMap().get(key)));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "pSource":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", get(0).getMap().get(key));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "pKappaCalced":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", Boolean.toString((boolean) get(0).getMap().get(key)));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "pKappaModified":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", Boolean.toString((boolean) get(0).getMap().get(key)));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "nSecStnds":
                            // nSecStnds is an Integer that the IntercalibrationLog standard
                            // methods keep equal to the list size, so %d accepts it.
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%d ", get(0).getMap().get(key));
                            else
                                frmtr.format("N/A ");

                            break;
                        // Unlike the other cases, a null list writes nothing, so this slot becomes
                        // an empty string rather than N/A. A count of zero gives an empty string
                        // too.
                        case "sStndList":
                            if (get(0).getMap().get(key) != null) {
                                // The count comes from nSecStnds, not from the list, so it must be
                                // an Integer and must not exceed the list's size, or
                                // getStandardMap throws ArrayIndexOutOfBoundsException.
                                // appendSecondaryStandard, insertSecondaryStandard,
                                // removeSecondaryStandard and loadStashedSecondaryStandardsLog
                                // each update nSecStnds after changing the list.
                                final int numStandards = (int) get(0).getMap().get("nSecStnds");

                                if (numStandards > 0) {
                                    // The cast needs a SecondaryStandardsLog under sStndList,
                                    // which is what initializeLog and IntercalibrationLog.clone
                                    // store.
                                    IntercalibrationLog.SecondaryStandardsLog standards = (IntercalibrationLog.SecondaryStandardsLog)
                                            get(0).getMap().get(key);

                                    for (int i = 0; i < numStandards; i++) {
                                       Map<String,Object> standard = standards.getStandardMap(i);

                                       frmtr.format("<%d> Name: %s; Age = %.8f ± %.8f %s; " +
                                               "40Ar*/39Ar = %.8f ± %.8f; Reference: %s ", i + 1,
                                               standard.get("sName"),
                                               (double) standard.get("st"),
                                               (double) standard.get("stU"),
                                               standard.get("sTimeUnits"),
                                               (double) standard.get("sF"),
                                               (double) standard.get("sFU"),
                                               standard.get("sSource"));
                                    }
                                }
                            }

                            break;
                        case "intercalWithMeanFVal":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", Boolean.toString((boolean) get(0).getMap().get(key)));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "useArithMeanF":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", Boolean.toString((boolean) get(0).getMap().get(key)));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "afUseStdev":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", Boolean.toString((boolean) get(0).getMap().get(key)));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "propKdcUncerts":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", Boolean.toString((boolean) get(0).getMap().get(key)));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "expandMeanFUnc":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", Boolean.toString((boolean) get(0).getMap().get(key)));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "MCEprop":
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%s ", Boolean.toString((boolean) get(0).getMap().get(key)));
                            else
                                frmtr.format("N/A ");

                            break;
                        case "MCsynthPopSize":
                            // As in the main branch, %d needs the Integer that initializeLog
                            // stores under this key.
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%d ", get(0).getMap().get(key));
                            else
                                frmtr.format("N/A ");

                            break;
                        // Doubles such as lar, ut, pKappa and pF land here and print with eight
                        // decimals, with no <n> tag.
                        default:
                            if (get(0).getMap().get(key) != null)
                                frmtr.format("%.8f ", get(0).getMap().get(key));
                            else
                                frmtr.format("N/A ");

                            break;
                    }

                    entries[counter++] = frmtr.toString();
                    sb.setLength(0);
                }
            }

            return entries;
        }
        else
            return null;
    }

    /**
     * setSize(10) first makes the size 10, padding with nulls or dropping extra entries.
     * trimToSize then sets the capacity to 10 rather than shrinking it to whatever the size was,
     * and clear removes every element without changing the capacity. Whatever the log held before,
     * it ends with size 0, capacity 10 and its type unchanged.
     */
    public void reset() {
        numChanges = 0;

        setSize(10);
        trimToSize();

        clear();
    }

    /**
     * Nested class that records the entries of the intercalibrator.
     */
    public static class IntercalibrationLog implements BasicLog {
        /**
         * The properties found in this log are as follows (in order): algPrimary,
         * algRForm, kdcRef, lar, larU, lb, lbU, l, lU, kdcModified,
         * kdcUwarning, kdcUseCalced, uIsLastSecondary, uName, ut, utU,
         * uTimeUnits, utModified, uF, uFU, uSource, pName, pt, ptU, pTimeUnits
         * ptCalced, ptModified, pKappa, pKappaU, pKappaCalced, pKappaModified,
         * pF, pFU, pSource, nSecStnds, sStndList, intercalWithMeanFVal,
         * useArithMeanF, afUseStdev, propKdcUncerts, expandMeanFUnc, MCEprop,
         * MCsynthPopSize
         */
        public static final List<String> PROPERTY_LIST = new ArrayList<>(Arrays.asList(
                "algPrimary",
                "algRForm",
                "kdcRef",
                "lar",
                "larU",
                "lb",
                "lbU",
                "l",
                "lU",
                "kdcModified",
                "kdcUwarning",
                "kdcUseCalced",
                "uIsLastSecondary",
                "uName",
                "ut",
                "utU",
                "uTimeUnits",
                "utModified",
                "uF",
                "uFU",
                "uSource",
                "pName",
                "pt",
                "ptU",
                "pTimeUnits",
                "ptCalced",
                "ptModified",
                "pKappa",
                "pKappaU",
                "pKappaCalced",
                "pKappaModified",
                "pF",
                "pFU",
                "pSource",
                "nSecStnds",
                "sStndList",
                "intercalWithMeanFVal",
                "useArithMeanF",
                "afUseStdev",
                "propKdcUncerts",
                "expandMeanFUnc",
                "MCEprop",
                "MCsynthPopSize"));

        /**
         * The properties found in each entry of secondary standards log are
         * given as follows (in order): sName, st, stU, sTimeUnits, stModified,
         * sF, sFU, sSource
         */
        public static final List<String> SECONDARY_STANDARDS_PROPERTIES =
                new ArrayList<>(Arrays.asList(
                        "sName",
                        "st",
                        "stU",
                        "sTimeUnits",
                        "stModified",
                        "sF",
                        "sFU",
                        "sSource"));

        /**
         * Holds every property under its PROPERTY_LIST name. Values are a boxed Double, Boolean or
         * Integer, a String, or, for sStndList, a SecondaryStandardsLog, and valuesToStringArray
         * casts them by these types. getMap returns this same map, so writes through it change the
         * log.
         */
        private HashMap<String,Object> log;

        public IntercalibrationLog() {
            // The map is sized from PROPERTY_LIST so that all 43 defaults fit. HashMap rounds 43
            // up to a table of 64, which holds 48 entries before it resizes.
            log = new HashMap<>(IntercalibrationLog.PROPERTY_LIST.size());

            // After construction every key is present, so get returns null only if a caller later
            // stores null or removes a key.
            initializeLog();
        }

        /**
         * Overwrites every property with its default and installs a new, empty
         * SecondaryStandardsLog with nSecStnds at 0. Calling it again therefore also discards all
         * secondary standards. Keys a caller added outside PROPERTY_LIST stay in the map.
         */
        public void initializeLog() {
            log.put("algPrimary", "Kappa");             //String
            log.put("algRForm", "F");                   //String
            log.put("kdcRef", "Custom");                //String
            log.put("lar", 0.0);                        //double
            log.put("larU", 0.0);                       //double
            log.put("lb", 0.0);                         //double
            log.put("lbU", 0.0);                        //double
            log.put("l", 0.0);                          //double
            log.put("lU", 0.0);                         //double
            log.put("kdcModified", false);              //boolean
            log.put("kdcUwarning", false);              //boolean
            log.put("kdcUseCalced", true);              //boolean
            log.put("uIsLastSecondary", false);         //boolean
            log.put("uName", "Unknown");                //String
            log.put("ut", 0.0);                         //double
            log.put("utU", 0.0);                        //double
            log.put("uTimeUnits", "Ma");                //String
            log.put("utModified", false);               //boolean
            log.put("uF", 0.0);                         //double
            log.put("uFU", 0.0);                        //double
            log.put("uSource", "Custom");               //String
            log.put("pName", "Unknown");                //String
            log.put("pt", 0.0);                         //double
            log.put("ptU", 0.0);                        //double
            log.put("pTimeUnits", "Ma");                //String
            log.put("ptCalced", false);                 //boolean
            log.put("ptModified", false);               //boolean
            log.put("pKappa", 0.0);                     //double
            log.put("pKappaU", 0.0);                    //double
            log.put("pKappaCalced", false);             //boolean
            log.put("pKappaModified", false);           //boolean
            log.put("pF", 0.0);                         //double
            log.put("pFU", 0.0);                        //double
            log.put("pSource", "Custom");               //String
            log.put("nSecStnds", 0);                    //int
            // The standards list starts empty, which matches the nSecStnds of 0 set just above. It
            // is an inner instance tied to this log.
            log.put("sStndList", new SecondaryStandardsLog());   //IntercalibrationLog.SecondaryStandardsLog
            log.put("intercalWithMeanFVal", false);     //boolean
            log.put("useArithMeanF", true);             //boolean
            log.put("afUseStdev", true);                //boolean
            log.put("propKdcUncerts", false);           //boolean
            log.put("expandMeanFUnc", true);            //boolean
            log.put("MCEprop", false);                  //boolean
            log.put("MCsynthPopSize", 8192);            //int
        }

        /**
         * Starts from a fresh log and overwrites every key with this log's values. The copy gets
         * its own map and its own copy of the SecondaryStandardsLog, so standards added to or
         * removed from either log later leave the other as it was.
         */
        public BasicLog clone() {
            // Building a fresh IntercalibrationLog gives the copy every default key, and putAll
            // then overwrites each of them with this log's value.
            BasicLog temp = new IntercalibrationLog();

            // putAll also copies the reference to this log's standards list. The next line must
            // come after it, or putAll would put the shared list back.
            temp.getMap().putAll(this.log);
            temp.getMap().put("sStndList", ((SecondaryStandardsLog) this.log.get("sStndList")).clone());

            return temp;
        }

        /**
         * The lock is held only while the reference is returned. Reads and writes callers make
         * through the map afterwards run outside it.
         */
        public synchronized HashMap<String, Object> getMap() {
            return log;
        }

        /**
         * ChangeLog.submitChanges compares this code with its own type, so this log is accepted
         * only by a ChangeLog built with INTERCALIBRATION_LOG.
         */
        public byte getLogType() {
            return ChangeLog.INTERCALIBRATION_LOG;
        }

        /**
         * Prints one line per entry in HashMap iteration order, not PROPERTY_LIST order. A null
         * value makes toString throw NullPointerException partway through the output.
         */
        public synchronized void printMap() {
            for (Map.Entry val : log.entrySet()) {
                System.out.println(val.getKey() + " : " + val.getValue().toString());
            }
        }

        /**
         * Starts from a fresh default standard and copies in the input's values for the eight
         * standard keys only. Extra keys are dropped, and missing keys keep their defaults:
         * {sName=A, st=1.5, note=x} gives sName A, st 1.5 and defaults for the other six, with
         * note ignored. A present key mapped to null or to the wrong type is copied as is, and the
         * callers' casts then throw NullPointerException or ClassCastException.
         */
        private Map<String,Object> getMapOfValidEntries(Map<String, Object> map) {
            Map<String,Object> standard =
                    ((IntercalibrationLog.SecondaryStandardsLog) log.get("sStndList")).getDefaultMap();
            Set<String> defaultKeys = standard.keySet();

            for (String key : defaultKeys) {
                if (map.containsKey(key))
                    standard.put(key, map.get(key));
            }

            return standard;
        }

        /**
         * Adds the merged standard at the end of the list, then stores the new size in nSecStnds.
         * Units other than ka, Ma or Ga make append throw IllegalArgumentException before
         * nSecStnds is written, so neither changes. A map with no sTimeUnits gets the default Ma
         * and passes.
         */
        public void appendSecondaryStandard(Map<String, Object> map) {
            IntercalibrationLog.SecondaryStandardsLog sStnds = (IntercalibrationLog.SecondaryStandardsLog) log.get("sStndList");
            Map<String, Object> temp = getMapOfValidEntries(map);

            sStnds.append(
                (String) temp.get("sName"),
                (double) temp.get("st"),
                (double) temp.get("stU"),
                (String) temp.get("sTimeUnits"),
                (boolean) temp.get("stModified"),
                (double) temp.get("sF"),
                (double) temp.get("sFU"),
                (String) temp.get("sSource"));

            log.put("nSecStnds", sStnds.getNumberOfStandards());
        }

        /**
         * index may run from 0 to the current count, and the standard at index and those after it
         * move up one place. An out-of-range index or bad units throws before nSecStnds is
         * touched, so the list and the count stay equal.
         */
        public void insertSecondaryStandard(int index, Map<String, Object> map) {
            IntercalibrationLog.SecondaryStandardsLog sStnds = (IntercalibrationLog.SecondaryStandardsLog) log.get("sStndList");
            Map<String, Object> temp = getMapOfValidEntries(map);

            sStnds.insert(
                    index,
                    (String) temp.get("sName"),
                    (double) temp.get("st"),
                    (double) temp.get("stU"),
                    (String) temp.get("sTimeUnits"),
                    (boolean) temp.get("stModified"),
                    (double) temp.get("sF"),
                    (double) temp.get("sFU"),
                    (String) temp.get("sSource"));

            log.put("nSecStnds", sStnds.getNumberOfStandards());
        }

        /**
         * Replaces the whole standard at index with a merged map, so keys left out of map go back
         * to their defaults rather than keeping the old values. Replacing with {st=2.0} also sets
         * sName back to Unknown. nSecStnds is not updated because the count does not change.
         */
        public void replaceSecondaryStandard(int index, Map<String, Object> map) {
            IntercalibrationLog.SecondaryStandardsLog sStnds = (IntercalibrationLog.SecondaryStandardsLog) log.get("sStndList");
            Map<String, Object> temp = getMapOfValidEntries(map);

            sStnds.replace(
                    index,
                    (String) temp.get("sName"),
                    (double) temp.get("st"),
                    (double) temp.get("stU"),
                    (String) temp.get("sTimeUnits"),
                    (boolean) temp.get("stModified"),
                    (double) temp.get("sF"),
                    (double) temp.get("sFU"),
                    (String) temp.get("sSource"));
        }

        /**
         * Returns the map that was removed, the same object the list held, and lowers nSecStnds to
         * the new size. An index outside 0 to count−1 makes Vector.remove throw
         * ArrayIndexOutOfBoundsException before nSecStnds changes.
         */
        public Map<String, Object> removeSecondaryStandard(int index) {
            IntercalibrationLog.SecondaryStandardsLog sStnds = (IntercalibrationLog.SecondaryStandardsLog) log.get("sStndList");
            Map<String, Object> removedStandard = sStnds.remove(index);

            log.put("nSecStnds", sStnds.getNumberOfStandards());

            return removedStandard;
        }

        /**
         * Swaps the standards list. It returns copies of the current standards and installs the
         * given vector itself as the live list, so later changes to that vector change this log.
         * nSecStnds is set to the vector's size, and passing the returned vector to a later call
         * restores these standards. Each current map is cast to HashMap for copying, so a supplied
         * vector must hold HashMaps for the next call to succeed.
         */
        public Vector<Map<String, Object>> loadStashedSecondaryStandardsLog(Vector<Map<String, Object>> standards) {
            // The starting capacity comes from nSecStnds, which equals the list size when the
            // standard methods above have been used.
            Vector<Map<String, Object>> temp = new Vector<>((int) log.get("nSecStnds"));

            IntercalibrationLog.SecondaryStandardsLog list =
                    ((IntercalibrationLog.SecondaryStandardsLog) log.get("sStndList"));

            /* Copy each map of the current list before the list is replaced. */
            for (Map<String, Object> oldMap : list.stnds) {
                // HashMap.clone gives a new map holding the same keys and value objects, so
                // changing a returned map leaves the old list's maps alone.
                HashMap<String, Object> copy = (HashMap<String, Object>) ((HashMap<String, Object>) oldMap).clone();

                temp.add(copy);
            }

            // stnds is private to the inner class, but the enclosing class may still assign it
            // directly.
            list.stnds = standards;
            log.put("nSecStnds", standards.size());

            return temp;
        }

        /**
         * SecondaryStandardsLog is an inner class rather than a static one, so each instance is
         * created through an IntercalibrationLog. It keeps the standards in order. append, insert
         * and replace build each map with exactly the eight SECONDARY_STANDARDS_PROPERTIES keys.
         */
        public class SecondaryStandardsLog implements Cloneable {
            private Vector<Map<String, Object>> stnds;

            public SecondaryStandardsLog() {
                stnds = new Vector<>();
            }

            public int getNumberOfStandards() {
                return stnds.size();
            }

            /**
             * Builds a new map on each call, so getMapOfValidEntries can fill it without changing
             * any shared default.
             */
            public Map<String,Object> getDefaultMap() {
                Map<String, Object> props = new HashMap<>();

                props.put("sName", "Unknown");
                props.put("st", 0.0);
                props.put("stU", 0.0);
                props.put("sTimeUnits", "Ma");
                props.put("stModified", false);
                props.put("sF", 0.0);
                props.put("sFU", 0.0);
                props.put("sSource", "Custom");

                return props;
            }

            /**
             * Returns the stored map itself, so edits made through it change this log and skip the
             * unit check that append, insert and replace apply.
             */
            public Map<String,Object> getStandardMap(int index) {
                return stnds.get(index);
            }

            /**
             * An empty list gives null here, whereas getStandardMap throws for an index that is
             * not there.
             */
            public Map<String,Object> getLastStandardMap() {
                if (stnds.size() > 0)
                    return stnds.get(stnds.size() - 1);
                else
                    return null;
            }

            /**
             * Copies each standard into a new HashMap, shallowly. It uses the private append,
             * which skips the unit check, so entries are copied as they are. No member reads the
             * outer log, so IntercalibrationLog.clone can put the copy into a new one.
             */
            public SecondaryStandardsLog clone() {
                SecondaryStandardsLog temp = new SecondaryStandardsLog();
                HashMap<String,Object> temp2;

                for (int i = 0; i < stnds.size(); i++) {
                    // Each standard gets its own new HashMap, so adding or replacing keys in a
                    // copied standard does not reach the original.
                    temp2 = new HashMap<>();

                    temp2.putAll(stnds.get(i));

                    temp.append(temp2);
                }

                return temp;
            }

            /**
             * Accepts only the exact, case-sensitive strings ka, Ma or Ga. "MA" or null throws
             * IllegalArgumentException and nothing is added. Names, ages, ratios and uncertainties
             * are stored as given, with no range check.
             */
            public void append(String name, double age, double ageU,
                               String timeUnits, boolean ageModified, double f,
                               double fU, String source) {

                if ("ka".equals(timeUnits) || "Ma".equals(timeUnits) ||
                        "Ga".equals(timeUnits)) {

                    Map<String, Object> props = new HashMap<>();

                    props.put("sName", name);
                    props.put("st", age);
                    props.put("stU", ageU);
                    props.put("sTimeUnits", timeUnits);
                    props.put("stModified", ageModified);
                    props.put("sF", f);
                    props.put("sFU", fU);
                    props.put("sSource", source);

                    stnds.add(props);
                }
                else
                    throw new IllegalArgumentException("The specified units " +
                            "of time are not ka, Ma, or Ga.");
            }

            /**
             * Adds the given map itself, with no copy and no unit check. Only clone calls this
             * overload, to carry standards over unchanged.
             */
            private void append(HashMap<String, Object> map) {
                stnds.add(map);
            }

            /**
             * index may run from 0 to the current size. Outside that range Vector.add throws
             * ArrayIndexOutOfBoundsException after the map is built, and the list is left
             * unchanged.
             */
            public void insert(int index, String name, double age, double ageU,
                               String timeUnits, boolean ageModified, double f,
                               double fU, String source) {

                if ("ka".equals(timeUnits) || "Ma".equals(timeUnits) ||
                        "Ga".equals(timeUnits)) {

                    Map<String, Object> props = new HashMap<>();

                    props.put("sName", name);
                    props.put("st", age);
                    props.put("stU", ageU);
                    props.put("sTimeUnits", timeUnits);
                    props.put("stModified", ageModified);
                    props.put("sF", f);
                    props.put("sFU", fU);
                    props.put("sSource", source);

                    stnds.add(index, props);
                }
                else
                    throw new IllegalArgumentException("The specified units " +
                            "of time are not ka, Ma, or Ga.");
            }

            /**
             * index must be between 0 and size−1. Vector.set returns the old map, which is
             * discarded here.
             */
            public void replace(int index, String name, double age, double ageU,
                                String timeUnits, boolean ageModified,
                                double f, double fU, String source) {

                if ("ka".equals(timeUnits) || "Ma".equals(timeUnits) ||
                        "Ga".equals(timeUnits)) {

                    Map<String, Object> props = new HashMap<>();

                    props.put("sName", name);
                    props.put("st", age);
                    props.put("stU", ageU);
                    props.put("sTimeUnits", timeUnits);
                    props.put("stModified", ageModified);
                    props.put("sF", f);
                    props.put("sFU", fU);
                    props.put("sSource", source);

                    stnds.set(index, props);
                }
                else
                    throw new IllegalArgumentException("The specified units " +
                            "of time are not ka, Ma, or Ga.");
            }

            /**
             * Returns the removed map. An index outside 0 to size−1 throws
             * ArrayIndexOutOfBoundsException.
             */
            public Map<String, Object> remove(int index) {
                return stnds.remove(index);
            }
        }
    }

    /**
     * Nested class that records the entries of the main calculator.
     */
    public static class MainLog implements ChangeLog.BasicLog {
        /**
         * The properties found in this log are as follows (in order): Method,
         * to, toU, t, tU, timeUnits, oKdcRef, Laro, LaroU, Lbo, LboU, Lo,
         * LoU, Bo, BoU, HLo, HLoU, MLo, MLoU, oKdcModified, oKdcUwarning,
         * oKdcUseCalced, nKdcRef, Lar, LarU, Lb, LbU, L, LU, B, BU, HL, HLU,
         * ML, MLU, nKdcModified, nKdcUwarning, nKdcUseCalced, oKiaRef, K39o,
         * K39oU, K40o, K40oU, K41o, K41oU, oKiaModified, oKiaUwarning,
         * nKiaRef, K39, K39U, K40, K40U, K41, K41U, nKiaModified,
         * nKiaUwarning, oMonUseLib, oMonUseExternal, oMonMineral, oMonRef, Mo,
         * MoU, oMonModified, oMonUwarning, nMonUseLib, nMonUseExternal,
         * nMonMineral, nMonRef, M, MU, nMonModified, nMonUwarning,
         * propExtUncerts, propKdcUncerts, propKiaUncerts, propMonUncerts,
         * MCEprop, MCsynthPopSize
         */
        public static final List<String> PROPERTY_LIST = new ArrayList<>(Arrays
                .asList("Method",
                        "to",
                        "toU",
                        "t",
                        "tU",
                        "timeUnits",
                        "oKdcRef",
                        "Laro",
                        "LaroU",
                        "Lbo",
                        "LboU",
                        "Lo",
                        "LoU",
                        "Bo",
                        "BoU",
                        "HLo",
                        "HLoU",
                        "MLo",
                        "MLoU",
                        "oKdcModified",
                        "oKdcUwarning",
                        "oKdcUseCalced",
                        "nKdcRef",
                        "Lar",
                        "LarU",
                        "Lb",
                        "LbU",
                        "L",
                        "LU",
                        "B",
                        "BU",
                        "HL",
                        "HLU",
                        "ML",
                        "MLU",
                        "nKdcModified",
                        "nKdcUwarning",
                        "nKdcUseCalced",
                        "oKiaRef",
                        "K39o",
                        "K39oU",
                        "K40o",
                        "K40oU",
                        "K41o",
                        "K41oU",
                        "oKiaModified",
                        "oKiaUwarning",
                        "nKiaRef",
                        "K39",
                        "K39U",
                        "K40",
                        "K40U",
                        "K41",
                        "K41U",
                        "nKiaModified",
                        "nKiaUwarning",
                        "oMonUseLib",
                        "oMonUseExternal",
                        "oMonMineral",
                        "oMonRef",
                        "Mo",
                        "MoU",
                        "oMonModified",
                        "oMonUwarning",
                        "nMonUseLib",
                        "nMonUseExternal",
                        "nMonMineral",
                        "nMonRef",
                        "M",
                        "MU",
                        "nMonModified",
                        "nMonUwarning",
                        "propExtUncerts",
                        "propKdcUncerts",
                        "propKiaUncerts",
                        "propMonUncerts",
                        "MCEprop",
                        "MCsynthPopSize"));

        /**
         * Holds all of MainLog's properties as String, boxed Double or Boolean, and, for
         * MCsynthPopSize, an Integer. getMap returns this same map.
         */
        private HashMap<String,Object> log;

        public MainLog() {
            // The map is sized for all 78 defaults. HashMap rounds 78 up to a table of 128, which
            // holds 96 entries before it resizes.
            log = new HashMap<>(MainLog.PROPERTY_LIST.size());

            initializeLog();
        }

        /**
         * Overwrites every property with its default. Unlike the intercalibration log, MainLog has
         * no nested list to reset.
         */
        public void initializeLog() {
            log.put("Method", "K-Ar");                      //String
            log.put("to", 0.0);                             //double
            log.put("toU", 0.0);                            //double
            log.put("t", 0.0);                              //double
            log.put("tU", 0.0);                             //double
            log.put("timeUnits", "Ma");                     //String
            log.put("oKdcRef", "Custom");                   //String
            log.put("Laro", 0.0);                           //double
            log.put("LaroU", 0.0);                          //double
            log.put("Lbo", 0.0);                            //double
            log.put("LboU", 0.0);                           //double
            log.put("Lo", 0.0);                             //double
            log.put("LoU", 0.0);                            //double
            log.put("Bo", 0.0);                             //double
            log.put("BoU", 0.0);                            //double
            log.put("HLo", 0.0);                            //double
            log.put("HLoU", 0.0);                           //double
            log.put("MLo", 0.0);                            //double
            log.put("MLoU", 0.0);                           //double
            log.put("oKdcModified", false);                 //boolean
            log.put("oKdcUwarning", false);                 //boolean
            log.put("oKdcUseCalced", true);                 //boolean
            log.put("nKdcRef", "Custom");                   //String
            log.put("Lar", 0.0);                            //double
            log.put("LarU", 0.0);                           //double
            log.put("Lb", 0.0);                             //double
            log.put("LbU", 0.0);                            //double
            log.put("L", 0.0);                              //double
            log.put("LU", 0.0);                             //double
            log.put("B", 0.0);                              //double
            log.put("BU", 0.0);                             //double
            log.put("HL", 0.0);                             //double
            log.put("HLU", 0.0);                            //double
            log.put("ML", 0.0);                             //double
            log.put("MLU", 0.0);                            //double
            log.put("nKdcModified", false);                 //boolean
            log.put("nKdcUwarning", false);                 //boolean
            log.put("nKdcUseCalced", true);                 //boolean
            log.put("oKiaRef", "Custom");                   //String
            log.put("K39o", 0.0);                           //double
            log.put("K39oU", 0.0);                          //double
            log.put("K40o", 0.0);                           //double
            log.put("K40oU", 0.0);                          //double
            log.put("K41o", 0.0);                           //double
            log.put("K41oU", 0.0);                          //double
            log.put("oKiaModified", false);                 //boolean
            log.put("oKiaUwarning", false);                 //boolean
            log.put("nKiaRef", "Custom");                   //String
            log.put("K39", 0.0);                            //double
            log.put("K39U", 0.0);                           //double
            log.put("K40", 0.0);                            //double
            log.put("K40U", 0.0);                           //double
            log.put("K41", 0.0);                            //double
            log.put("K41U", 0.0);                           //double
            log.put("nKiaModified", false);                 //boolean
            log.put("nKiaUwarning", false);                 //boolean
            log.put("oMonUseLib", true);                    //boolean
            log.put("oMonUseExternal", false);              //boolean
            log.put("oMonMineral", "Custom");               //String
            log.put("oMonRef", "Custom");                   //String
            log.put("Mo", 0.0);                             //double
            log.put("MoU", 0.0);                            //double
            log.put("oMonModified", false);                 //boolean
            log.put("oMonUwarning", false);                 //boolean
            log.put("nMonUseLib", true);                    //boolean
            log.put("nMonUseExternal", false);              //boolean
            log.put("nMonMineral", "Custom");               //String
            log.put("nMonRef", "Custom");                   //String
            log.put("M", 0.0);                              //double
            log.put("MU", 0.0);                             //double
            log.put("nMonModified", false);                 //boolean
            log.put("nMonUwarning", false);                 //boolean
            log.put("propExtUncerts", false);               //boolean
            log.put("propKdcUncerts", true);                //boolean
            log.put("propKiaUncerts", true);                //boolean
            log.put("propMonUncerts", true);                //boolean
            log.put("MCEprop", false);                      //boolean
            log.put("MCsynthPopSize", 8192);                //int
        }

        /**
         * The copy gets every default key, and putAll then overwrites each with this log's value,
         * so the copy has its own map but shares the value objects. No value needs separate
         * copying the way IntercalibrationLog's standards list does. Keys added outside
         * PROPERTY_LIST are copied too.
         */
        public BasicLog clone() {
            BasicLog temp = new MainLog();

            temp.getMap().putAll(this.log);

            return temp;
        }

        /**
         * The lock is held only while the reference is returned. Use of the map afterwards runs
         * outside it.
         */
        public synchronized HashMap<String, Object> getMap() {
            return log;
        }

        /**
         * ChangeLog.submitChanges accepts this log only into a ChangeLog built with MAIN_LOG.
         */
        public byte getLogType() {
            return ChangeLog.MAIN_LOG;
        }

        /**
         * Prints in HashMap iteration order. A null value makes toString throw
         * NullPointerException.
         */
        public synchronized void printMap() {
            for (Map.Entry val : log.entrySet()) {
                System.out.println(val.getKey() + " : " + val.getValue().toString());
            }
        }
    }

    /**
     * ChangeLog relies on these members. getLogType is compared with its type in submitChanges,
     * clone supplies the copy it stores, and getMap supplies values by PROPERTY_LIST key for
     * valuesToStringArray. Declaring clone here makes it public, so ChangeLog can call it through
     * the interface even though Object.clone is protected.
     */
    public interface BasicLog extends Cloneable {
        void initializeLog();
        BasicLog clone();
        Map<String,Object> getMap();
        byte getLogType();
        void printMap();
    }
}
