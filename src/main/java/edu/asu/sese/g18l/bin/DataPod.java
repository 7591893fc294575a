package edu.asu.sese.g18l.bin;

import edu.asu.sese.g18l.data.JDataFrame;
import edu.asu.sese.g18l.util.MismatchedDimensionsException;

import java.nio.file.Paths;

public class DataPod {

	private String name;
	/**
	 * Volatile because alreadyExported and markAsAlreadyExported read and write it without holding
	 * the lock.
	 */
	private volatile boolean exported = false;
	
	//Use JDataFrame.clone() 
	private JDataFrame raw;
	private JDataFrame data;

	private MetaData meta;

	/**
	 * DataPod class is a wrapper for JDF files, JDF metadata, and empty for change logs when data is manipulated.
	 * The constructor gives a name based off a filename and/or default values for a dataset's metadata.
	 *
	 * @param JDF A JDataFrame object of an opened JDF
	 */

	public DataPod(JDataFrame JDF) {
		//default to attempting defaults
		this(JDF, true);
	}

	public DataPod(JDataFrame JDF, boolean defaults) {
		// The path "Null" marks a frame with no file behind it, and such pods get a fixed default
		// name.
		if(!"Null".equals(JDF.getPath())) {
			String name = Paths.get(JDF.getPath()).getFileName().toString();
			// Keeps the file name up to its last dot, so "run1.tsv" becomes "run1" and "a.b.txt"
			// becomes "a.b"; a name with no dot is kept whole.
			this.name = name.lastIndexOf(".") < 0 ? name : name.substring(0, name.lastIndexOf("."));
		} else {
			this.name = "Blank Dataset";
		}
		raw = JDF;
		// Edits go to this clone so that raw stays untouched for the revert methods to copy back
		// from.
		data = raw.clone();
		meta = new MetaData(JDF, defaults);
	}

	/**
	 * Drops every edit by recloning raw, and clears the exported flag because the data no longer
	 * matches what was saved.
	 */
	public synchronized void revertData() {
		data = raw.clone();
		exported=false;
		if(!getMetaData().rowLinkedMetaDataIsEmpty())
			getMetaData().initializeRowLinkedMetaData();
	}
	
	/**
	 * Revert changes in the dataset to the raw data. Rows can be reverted individually.
	 * @param rows row indices to revert
	 * @param cols column indices to revert
	 */
	public synchronized void revertData(int[] rows, int[] cols) {
		int[] size = raw.getSize();
		for(int i=0; i<rows.length; i++) {
			if(rows[i] <= size[0]) {
				for(int j=0; j<cols.length; j++) {
					// Columns below size[2] are copied as data cells, and columns from size[2]
					// on but within size[1] are copied as notes.
					if(cols[j] <= size[1] && cols[j] < size[2]) {
						data.setDatum(raw.getDatum(rows[i], cols[j]), rows[i], cols[j]);
					} else if(cols[j] <= size[1] && cols[j] >= size[2]) {
						data.setNote(raw.getNote(rows[i], cols[j]), rows[i], cols[j]);
					}
				}
				if(getMetaData().getChangeLog(rows[i]).getNumberOfChanges() > 0)
					getMetaData().getChangeLog(rows[i]).reset();
			}
		}
	}

	public synchronized JDataFrame getData() {
		// Returns the working frame itself, not a copy, so changes made by the caller edit this
		// pod's data.
		return data;
	}

	public synchronized void setData(JDataFrame newData) {
		// Only frames with raw's dimensions are accepted, and the pod keeps its own clone rather
		// than the caller's frame.
		if(newData.dimensionsMatch(raw)) {
			data = newData.clone();
		} else {
			throw new MismatchedDimensionsException("Dimensions do not match this DataPod's raw data.");
		}
	}

	public synchronized JDataFrame getRawData() {
		// Hands out a clone so that callers never get raw itself.
		return raw.clone();
	}

	public boolean alreadyExported() {
		return exported;
	}

	public void markAsAlreadyExported() {
		this.exported = true;
	}

	public synchronized void setExportPath(String newpath) {
		if(!newpath.isEmpty()) {
			data.setPath(newpath);
		}
	}

	public synchronized void exportData() {
		// The flag is set before saving, so it stays true even if save throws.
		exported=true;
		data.save();
	}

	public synchronized void exportData(String newpath) {
		exported=true;
		data.setPath(newpath);
		data.save();
	}

	public synchronized void exportData(String newpath, String delim) {
		exported=true;
		data.setPath(newpath);
		data.save(newpath, delim);
	}

	public synchronized MetaData getMetaData() {
		return meta;
	}

	public synchronized void setMetaData(MetaData newMeta) {
		meta = newMeta.clone();
	}

	@Override
	public synchronized String toString() {
		return name;
	}

	public synchronized void setName(String newName) {
		if(!newName.isEmpty()) {
			name = newName;
		}
	}

}
