package edu.asu.sese.g18l.bin;

import edu.asu.sese.g18l.data.JDataFrame;

import java.util.HashMap;
import java.util.List;

/**
 * The JDFLibrary class is a HashMap subclass for managing loaded reference files
 * for isotopic analysis.
 * <p>
 * The class has the following funcitonality:
 * <li> Loads reference files into the hashmap from file </li>
 * <li> Extracts data from the hashmap </li>
 *
 */
public class JDFLibrary extends HashMap {

	public JDFLibrary() {
		super();
	}
	
	public JDFLibrary(int capacity) {
		super(capacity);
	}
	
	private List<String> cleanUp(List<String> in) { //string cleanup so that e.g. value comparisons against cell names don't fail
		for(int i = 0; i<in.size(); i++) 
			in.set(i, in.get(i).replace("\"", ""));
		return in;
	}
	
	public synchronized void load(String key, String filepath) {
		
		if(!key.isEmpty() && !filepath.isEmpty()) {
			// Reference files are read as tab-separated.
			JDataFrame frame = new JDataFrame(filepath, "\t");
			frame.setRowNames(cleanUp(frame.getRowNames()));
			
			//only non-empty frames are stored
			if(frame.getSize()[0] > 0 && frame.getSize()[1] > 0) {
				// Loading with a key that is already present replaces the earlier frame.
				put(key, frame);
			}
		}
	}
	
	
	public synchronized double[] getDataRow(String key, String header) {
		// An empty argument returns null, and a key that was never loaded makes get return null,
		// so the call then throws.
		if(!key.isEmpty() && !header.isEmpty())
			return ((JDataFrame) get(key)).getData(header, "row");
		return null;
	}
	
	
	public synchronized double getDatum(String key, String rowName, String colName) {
		// An empty argument returns NaN instead of doing a lookup.
		if(!key.isEmpty() && !rowName.isEmpty() && !colName.isEmpty())
			return ((JDataFrame) get(key)).getDatum(rowName, colName);
		return(Double.NaN);
	}
	
}
