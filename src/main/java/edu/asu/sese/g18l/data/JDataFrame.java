package edu.asu.sese.g18l.data;

import edu.asu.sese.g18l.util.CESniffer;
import edu.asu.sese.g18l.util.MismatchedDimensionsException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @class JDataFrame.java
 * 
 * @brief JDataFrame is intended to provide a way to perform rapid spreadsheet-style data and metadata
 *  manipulations in routine laboratory workflow, within Java. Simplified reading and writing of data
 *  and metadata from and to a text file are important aspects of this object.
 *  
 *  This class can be instantiated in two folds: first, a non-empty, properly-formatted source text file 
 *  can be read in, either directly or through a JDFTranslator. If the destination file is large 
 *  (e.g., greater than a few kB in size), it is recommended to supply the correct character encoding 
 *  to the Scanner (e.g., as "UTF-8"). This may avoid "undefined" character issues. A CESniffer 
 *  routine will go through the file and attempt to determine the character encoding used.
 *  
 *  The second instantiation approach involves supplying the constructor with all necessary components, 
 *  and then filling the data and metadata slots. This is the more laborious, manual approach, which 
 *  gives the user more control over the process.
 * 
 * @example <code>
 *  JDataFrame frame = new JDataFrame(path, delim);
 *  JDataFrame frame = new JDataFrame(100, 100, 50);
 *  JDataFrame frame = new JDataFrame(frame_2); // copy
 *  </code>
 *  
 *  @example <code>
 *  JDFTranslator translator = new JDFTranslator(path, encoding);
 *  JDataFrame frame = new JDataFrame(translator);
 *  </code>
 */
public class JDataFrame implements Cloneable, Serializable {
	private static final String VERSION = "0.03.00";
	
	/**
	 * Default row labels are this prefix plus a number. The constructors and the append and insert
	 * methods number from 1.
	 */
	private final String ROW_PREFIX = "Row ";
	private final String COL_PREFIX = "Column ";
	/**
	 * Placed in every new or empty-filled note cell, and returned by getMetadatum for absent keys.
	 */
	public static final String DEFAULT_NOTE = "Null";
	
	private String characterEncoding = "UTF-8";
	private String delim = ",";
	/**
	 * The default path is the text "Null", which save() treats as a file name.
	 */
	private String path = "Null";
	private String corner = "Sample ID";
	/**
	 * Rules kept by the mutators below: rowNames has nRows entries, and colNames has nCols entries
	 * with data names first and note names after. nCols equals dataCols + noteCols. data has
	 * dataCols arrays of nRows values each, and notes has noteCols lists of nRows strings each.
	 */
	private int nRows = 0;
	private int nCols = 0;
	private int dataCols = 0;
	private int noteCols = 0;
	
	private List<String> rowNames;
	private List<String> colNames ;
	/**
	 * Column-major: data[c][r] is numeric column c at row r. A column is one array, while a row is
	 * spread across all of them.
	 */
	private double[][] data;
	
	/**
	 * One list per note column. Note column k has full-frame column index dataCols + k.
	 */
	private List<List<String>> notes;
	
	/**
	 * Insertion order is the order in which metadata is printed and saved.
	 */
	private LinkedHashMap<String, String> metadata;
	
	/**
	 * @brief The no-args constructor for this object initializes a JDataFrame with 
	 *  a pre-specified size of 10 rows, 10 columns, 0 notes, and default header labels. 
	 *  
	 *  Default values expressed as strings are expressed like this: "Row < * >", with 
	 *  " < * > " being replaced by the corresponding numeric label (e.g., "Row 1",
	 *  "Row 2", etc.). <i> The default delimiter is the comma (","), the default 
	 *  character encoding is UTF-8, and the default corner value is "Sample ID". 
	 *  The default note value will always be "Null" until the user changes it 
	 *  (see DEFAULT_NOTE). <i> However, delimiter and character encoding can
	 *  be manually changed before writing to a file.
	 */
	public JDataFrame() {
		// All ten columns are numeric, and nCols equals dataCols + noteCols.
		this.nRows = 10;
		this.nCols = 10;
		this.dataCols = 10;
		this.noteCols = 0;
		
		rowNames = new ArrayList<String>(this.nRows);
		colNames = new ArrayList<String>(this.nCols);
		
		// One loop labels both rows and columns because both counts are 10. Names are numbered
		// from 1.
		for (int i = 0; i < this.nRows; i++) {
			this.rowNames.add(i, ROW_PREFIX + String.valueOf(i+1));
			this.colNames.add(i, COL_PREFIX + String.valueOf(i+1));
		}
		
		// Structured as column-major by default
		this.data = new double[this.nRows][this.nCols];
		
		this.notes = new ArrayList<List<String>>(0);
		this.metadata = new LinkedHashMap<String, String>(0);
	}
	
	/**
	 * @brief A secondary constructor for this object will initialize a JDataFrame with 
	 *  a pre-specified size of <i>i</i> rows, <i>j</i> columns, 0 notes, and default 
	 *  header labels.
	 *  
	 *  Default values expressed as strings are expressed like this: "Row < * >", with 
	 *  " < * > " being replaced by the corresponding numeric label (e.g., "Row 1",
	 *  "Row 2", etc.). <i> The default delimiter is the comma (","), the default 
	 *  character encoding is UTF-8, and the default corner value is "Sample ID". 
	 *  The default note value will always be "Null" until the user changes it 
	 *  (see DEFAULT_NOTE). <i> However, delimiter and character encoding can
	 *  be manually changed before writing to a file.
	 * 
	 * @param nRows The number of rows <i>i</i> in the JDataFrame.
	 * @param nCols The number of columns <i>j</i> in the JDataFrame.
	 */
	public JDataFrame(int nRows, int nCols) {
		// Negative sizes leave every list and the data array null and all counts at 0.
		if (nRows >= 0 && nCols >= 0) {
			this.nRows = nRows;
			this.nCols = nCols;
			this.dataCols = nCols;
			this.noteCols = 0;
			
			this.rowNames = new ArrayList<String>(nRows);
			this.colNames = new ArrayList<String>(nCols);
			
			for (int i = 0; i < nRows; i++) {
				this.rowNames.add(i, ROW_PREFIX + String.valueOf(i+1));
			}
			
			for (int i = 0; i < nCols; i++) {
				this.colNames.add(i, COL_PREFIX + String.valueOf(i+1));
			}
			
			// Structured as column-major by default
			this.data = new double[nCols][nRows];
			
			this.notes = new ArrayList<List<String>>(0);
			this.metadata = new LinkedHashMap<String, String>(0);
		}
	}
	
	/**
	 * @brief Another secondary constructor for this object will initialize a JDataFrame 
	 *  with a pre-specified size of <i>i</i> rows, <i>j</i> data columns, <i>k</i> 
	 *  note columns, and default header labels.
	 *  
	 *  Default values expressed as strings are expressed like this: "Row < * >", with 
	 *  " < * > " being replaced by the corresponding numeric label (e.g., "Row 1",
	 *  "Row 2", etc.). <i> The default delimiter is the comma (","), the default 
	 *  character encoding is UTF-8, and the default corner value is "Sample ID". 
	 *  The default note value will always be "Null" until the user changes it 
	 *  (see DEFAULT_NOTE). <i> However, delimiter and character encoding can
	 *  be manually changed before writing to a file.
	 * 
	 * @param nRows The number of rows in the JDataFrame.
	 * @param dataCols The number of <f>numeric</f> columns in the JDataFrame.
	 * @param noteCols The number of <f>note</f> columns in the JDataFrame.
	 */
	public JDataFrame(int nRows, int dataCols, int noteCols) {
		// Any negative size leaves every list and the data array null and all counts at 0.
		if (nRows >= 0 && dataCols >= 0 && noteCols >= 0) {
			this.nRows = nRows;
			// colNames covers both kinds, data names first. Example: (5, 3, 2) gives "Column 1" to
			// "Column 5", and the last two of those name note columns.
			this.nCols = dataCols + noteCols;
			this.dataCols = dataCols;
			this.noteCols = noteCols;
			
			this.rowNames = new ArrayList<String>(nRows);
			
			for (int i = 0; i < nRows; i++) {
				this.rowNames.add(i, ROW_PREFIX + String.valueOf(i+1));
			}
			
			this.colNames = new ArrayList<String>(dataCols + noteCols);
			
			for (int i = 0; i < this.nCols; i++) {
				this.colNames.add(i, COL_PREFIX + String.valueOf(i+1));
			}
			
			// Structured as column-major by default
			this.data = new double[dataCols][nRows];
			
			this.notes = new ArrayList<List<String>>(noteCols);
			// Every note column starts as nRows copies of DEFAULT_NOTE, so each notes list is as
			// long as rowNames.
			for (int i = 0; i < noteCols; i++) {
				List<String> list = new ArrayList<String>(nRows);
				
				for (int j = 0; j < nRows; j++) {
					list.add(j, DEFAULT_NOTE);
				}
				
				this.notes.add(i, list);
			}
			
			this.metadata = new LinkedHashMap<String, String>(0);
		}
	}
	
	/**
	 * @brief Performs preliminary data processing based on the content of the file and its 
	 *  path specified by a path provided by the caller.
	 *  
	 *  Uses the default (comma) delimiter and supplies "UTF-8" as the character 
	 *  encoding to the Scanner.
	 * 
	 * @param path The path from which to read a JDataFrame.
	 */
	public JDataFrame(String path) {
		this(path, ",", "UTF-8");
	}
	
	/**
	 * @brief Performs preliminary data processing based on the content of several of 
	 *  the following objects supplied by the caller, in one way or another: the file, 
	 *  the path associated with this file, and the delimiter of this file.
	 *  
	 *  Supplies "UTF-8" as the character encoding to the Scanner.
	 * 
	 * @param path The path from which to read a JDataFrame.
	 * @param delim The delimiter of this JDataFrame.
	 */
	public JDataFrame(String path, String delim) {
		this(path, delim, "UTF-8");
	}
	
	/**
	 * @brief Performs preliminary data processing based on the content of several of 
	 *  the following objects supplied by the caller, in one way or another: the file, 
	 *  the path associated with this file, the delimiter of this file, and the character 
	 *  encoding.
	 * 
	 * @param path The path from which to read a JDataFrame.
	 * @param delim The delimiter of this JDataFrame.
	 * @param characterEncoding The character encoding desired for the Scanner.
	 */
	public JDataFrame(String path, String delim, String characterEncoding) {
		// An empty delimiter or encoding skips all reading, leaving the lists and data null.
		if (!delim.isEmpty() && !characterEncoding.isEmpty()) {
			this.delim = delim;
			// This encoding is only a fallback. readText runs checkFile, which replaces it with
			// the sniffed encoding when one is found.
			this.characterEncoding = characterEncoding;
			this.path = path;
			
			HashMap<String, List<List<String>>> contents = readText(path);
			
			// On failure only a message is printed. The frame keeps zero counts and null lists and
			// data instead of throwing.
			if (contents == null) {
				System.err.printf("%nError: The file located at \""+ path +"\" either does not ");
				System.err.printf("exist, or is not formatted correctly.%n");
				System.err.printf("Check that any header information is bounded by \"Begin ");
				System.err.printf("Metadata\" and \"End Metadata\" flags, and the file delimiter ");
				System.err.printf("matches that of this JDataFrame.%n");
				System.err.printf("If the file is small (e.g., less than a few kB, make sure it ");
				System.err.printf("uses UTF-8 character encoding or specify the correct default ");
				System.err.printf("encoding for this JDataFrame to use during construction.%n");
			} else {
				this.metadata = processHeader(contents.get("header"));
				
				HashMap<String, Object> map = processBody(contents.get("body"));
				
				this.corner = (String) map.get("corner");
				this.rowNames = (List<String>) map.get("rowNames");
				this.colNames = (List<String>) map.get("colNames");
				
				// Structured as column-major by default
				this.data = (double[][]) map.get("data");
				
				this.notes = (List<List<String>>) map.get("notes");
				
				// Sizes come from what processBody returned, not from the file scan.
				this.nRows = this.rowNames.size();
				this.nCols = this.colNames.size();
				this.dataCols = this.data.length;
				// Example: five column names and three data arrays leave two note columns.
				this.noteCols = this.nCols - this.dataCols;
			}
		}
	}
	
	/**
	 * @brief Initializes a new JDataFrame based on the properties of another JDataFrame.
	 * 
	 * @param frame The JDataFrame object from which a new JDataFrame will be initialized.
	 */
	public JDataFrame(JDataFrame frame) {
		// A null frame leaves every field at its default and every list null.
		if (frame != null) {
			this.delim = new String(frame.getDelimiter());
			this.path = new String(frame.getPath());
			this.corner = new String(frame.getCorner());
			this.characterEncoding = frame.getEncoding();
			
			int[] dimensions = frame.getSize();
			
			this.nRows = dimensions[0];
			this.nCols = dimensions[1];
			this.dataCols = dimensions[2];
			this.noteCols = dimensions[3];
			
			this.rowNames = new ArrayList<String>(frame.getRowNames());
			this.colNames = new ArrayList<String>(frame.getColumnNames());
			
			// Structured as column-major by default
			this.data = new double[this.dataCols][this.nRows];
			
			// Values are copied one by one through getDatum, so this frame never shares data
			// arrays with the source.
			for (int j = 0; j < this.dataCols; j++) {
				for (int i = 0; i < this.nRows; i++) {
					this.data[j][i] = frame.getDatum(i, j);
				}
			}
			
			if (this.noteCols > 0) {
				this.notes = new ArrayList<List<String>>(this.noteCols);
				
				for (int j = this.dataCols; j < this.nCols; j++) {
					// getNotes(j, "Column") takes a full-frame column index, so j runs from
					// dataCols up. Its result is copied into a new list.
					this.notes.add(new ArrayList<String>(frame.getNotes(j, "Column")));
				}
			} else {
				this.notes = new ArrayList<List<String>>(0);
			}
			
			if (!frame.getMetadata().isEmpty()) {
				this.metadata = new LinkedHashMap<String, String>(frame.getMetadata().size());
				Iterator<Map.Entry<String, String>> it = frame.getMetadata().entrySet().iterator();
				
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					this.metadata.put(entry.getKey(), new String(entry.getValue()));
				}	
			} else {
				this.metadata = new LinkedHashMap<String, String>(0);
			}
		}
	}
	
	/**
	 * @brief The secondary means of initializing a JDataFrame from the contents and 
	 *  properties of a JDFTranslator (or child class).
	 * 
	 * @param translator A pre-existing JDFTranslator that contains the aforementioned 
	 *  mutated contents of the original file in its properties.
	 */
	public JDataFrame(JDFTranslator translator) {
		// No sniffing happens here. The translator's encoding, path and delimiter are taken as
		// they are.
		this.characterEncoding = translator.getCharacterEncoding();
		this.path = translator.getPath();
		this.delim = translator.getDelimiter();
		
		HashMap<String, List<List<String>>> contents = translator.getContents();
		
		if (contents == null) {
			System.err.printf("%nError: The file located at \""+ path +"\" was not ");
			System.err.printf("translated successfully.%n Please make sure the target file ");
			System.err.printf("conforms to the expected format of the JDFTranslator.%n");
		} else {
			this.metadata = processHeader(contents.get("header"));
			
			HashMap<String, Object> map = processBody(contents.get("body"));
			
			this.corner = (String) map.get("corner");
			this.rowNames = (List<String>) map.get("rowNames");
			this.colNames = (List<String>) map.get("colNames");
			
			// Structured as column-major by default
			this.data = (double[][]) map.get("data");
			
			this.notes = (List<List<String>>) map.get("notes");
			
			this.nRows = this.rowNames.size();
			this.nCols = this.colNames.size();
			this.dataCols = this.data.length;
			this.noteCols = this.nCols - this.dataCols;
		}
	}
	
	/**
	 * @return The <i>cloned</i> JDataFrame object.
	 */
	@Override
	public synchronized JDataFrame clone() {
		// Goes through the copy constructor rather than Object.clone, so names, data, notes and
		// metadata are copied and no CloneNotSupportedException can arise.
		return new JDataFrame(this);
	}
	
	/**
	 * Reports whether delim occurs anywhere in line. delim is quoted, so every character of it,
	 * a pipe or a dot included, matches only itself.
	 */
	private boolean checkForDelimiter(String line, String delim) {
		Pattern pattern = Pattern.compile(Pattern.quote(delim));
		Matcher matcher = pattern.matcher(line);
		return matcher.find();
	}
	
	/**
	 * Counts non-overlapping occurrences of delim in line, quoted as in checkForDelimiter.
	 * Example: "a,b,,c" with "," gives 3, so the field count is 4. An empty line or delim gives 0.
	 */
	private int countMatches(String line, String delim) {
		if (!line.isEmpty() && !delim.isEmpty()) {
			int counter = 0;
			Pattern pattern = Pattern.compile(Pattern.quote(delim));
			Matcher matcher = pattern.matcher(line);
			
			while (matcher.find()) {
				counter++;
			}
			
			return counter;
		} else {
			return 0;
		}
	}
	
	/**
	 * @brief Scans the file to determine its character encoding, whether a metadata header 
	 *  is present and where it ends, whether the delimiter occurs, and the number of lines 
	 *  and columns.
	 *  
	 * @param path The path from which to read a JDataFrame.
	 * @return A map with the keys "headerPresent", "headerEndIndex", "delimFound", "nLines" 
	 *  and "nCols".
	 */
	public Map<String, Object> checkFile(String path) throws FileNotFoundException {
		// Also replaces this.characterEncoding with the sniffed encoding whenever CESniffer
		// returns one. The encoding passed to a constructor is therefore used only when sniffing
		// finds nothing or fails. Lines count from 1. "headerEndIndex" is the line number of "End
		// Metadata", or 0 without a header. "nCols" is one more than the delimiter count on the
		// first body line containing the delimiter, 1 when no body line has one, and 0 when no
		// body line was read.
		File file = new File(path);
		int line = 0;
		int columns = 0;
		String nextLine;
		
		boolean headerPresent = false;
		boolean delimFound = false;
		boolean metaHasDelim = false;
		int metaEnd = 0;
		
		try {
			// Sniffing runs before the Scanner is opened, so lines are decoded with the detected
			// charset. An IOException only leaves the current encoding in place.
			String encoding = CESniffer.sniff(path);
			
			if (encoding != null) {
				this.characterEncoding = encoding;
			}
		} catch (IOException e) {
			System.err.println("Character encoding not found due to an IOException: "+ e.getMessage());
		}
		
		Scanner scanner = new Scanner(file, this.characterEncoding);
		
		while (scanner.hasNextLine()) {
			line++;
			
			// The first line decides the layout. Any first line containing "Begin Metadata" opens
			// a header; otherwise it is the first body line and gives the first column count.
			if (line == 1) {
				nextLine = scanner.nextLine();
				
				if (nextLine.contains("Begin Metadata")) {
					headerPresent = true;
					continue;
				} else {
					delimFound = checkForDelimiter(nextLine, this.delim);
					
					if (delimFound) {
						columns = countMatches(nextLine, this.delim) + 1;
						continue;
					} else {
						delimFound = false;
						columns = 1;
						continue;
					}
				}
			}
			
			// Header lines are only counted until the first one containing "End Metadata". Its
			// line number becomes metaEnd, which also ends this state because metaEnd is then
			// non-zero.
			if (headerPresent && metaEnd == 0) {
				nextLine = scanner.nextLine();
				
				if (nextLine.contains("End Metadata")) {
					metaEnd = line;
					continue;
				} else if (line == 2 && metaEnd == 0 && !delimFound) {
					metaHasDelim = checkForDelimiter(nextLine, this.delim);
					
					if (!metaHasDelim) {
						System.out.println("Error: metadata must be delimited into tag-value pairs.");
						break;
					} else {
						continue;
					}
				} else {
					continue;
				}
			}

			// In the body, each line recomputes the column count until one contains the delimiter.
			// After that, lines are only counted.
			if (!headerPresent || (headerPresent && metaEnd > 0)) {
				if (line >= 2 && !delimFound) {
					nextLine = scanner.nextLine();
					
					delimFound = checkForDelimiter(nextLine, this.delim);
					
					if (delimFound) {
						columns = countMatches(nextLine, this.delim) + 1;
						continue;
					} else {
						delimFound = false;
						columns = 1;
						continue;
					}
				} else {
					nextLine = scanner.nextLine();
					continue;
				}
			}
		}
		scanner.close();
		
		// A body without the delimiter under a delimited header still counts as delimited, so a
		// one-column body below a metadata block is accepted.
		if (!delimFound && metaHasDelim && columns == 1) {
			delimFound = true;
		}
		
		// The keys here are the ones readText reads back. The values are boxed Boolean and Integer
		// and are unboxed there by cast.
		Map<String, Object> info = new HashMap<String, Object>(5);
		info.put("headerPresent", headerPresent);
		info.put("headerEndIndex", metaEnd);
		info.put("delimFound", delimFound);
		info.put("nLines", line);
		info.put("nCols", columns);
		
		return info;
	}
	
	/**
	 * @brief Handles all text file reading operations.
	 * 
	 * @param path The path of the file to read.
	 * @return A HashMap that maps String keys to Lists of Strings.
	 */
	public HashMap<String, List<List<String>>> readText(String path) {
		// Returns the header as two lists (keys, then values) under "header" and the body as one
		// list per file column under "body". "header" maps to null when there is no metadata
		// block. Returns null for a missing file or an unusable layout.
		Scanner scanner = null;
		
		try {
			Map<String, Object> properties = checkFile(path);
			
			boolean cellDelimited = (boolean) properties.get("delimFound");
			int metaEnd = (int) properties.get("headerEndIndex");
			int nLines = (int) properties.get("nLines");
			int nCols = (int) properties.get("nCols");
			
			// nCols is 0 when no body line was reached, for example in an empty file. Such a file
			// returns null here.
			if (cellDelimited || (!cellDelimited && nCols == 1)) {
				// Create a String header array, if it will be needed
				String[][] header = null;
				
				// metaEnd - 2 metadata lines sit between the Begin and End lines. Example: Begin
				// on line 1, two pairs, and End on line 4 give metaEnd 4 and two entries.
				if ((boolean) properties.get("headerPresent")) {
					// One entry per metadata line
					header = new String[metaEnd - 2][3];
				}
				
				// Create a String array holding one entry per body line
				String[][] body = new String[nLines - metaEnd][nCols];
				
				// A second Scanner rereads the file from the start with the encoding checkFile may
				// just have set. body gets one row per line after the header, nLines - metaEnd in
				// all.
				scanner = new Scanner(new File(path), this.characterEncoding);
				
				// Same literal pattern as checkForDelimiter, so no character of the delimiter keeps a
				// regex meaning.
				Pattern pattern = Pattern.compile(Pattern.quote(this.delim));
				
				String[] content = null;
				
				// If a header is present, process that first
				if ((boolean) properties.get("headerPresent")) {
					int skipCount = 0;
					
					// Start a scanner loop through the header region of the document
					// (skipping the 1st and last metaLines) and fill the appropriate indices of
					// the header array in the process
					for (int i = 0; i  < metaEnd; i++) {
						if (i == 0 || i == metaEnd - 1) {
							// Skip the unnecessary "Begin Metadata" and "End Metadata" lines
							scanner.nextLine();
							continue;
						} else {
							// Limit 3 stops a delimiter inside a value from splitting past a third
							// field, and only the first two fields are used. Each metadata line
							// needs at least one delimiter, because both the key field and the
							// value field are read below.
							content = pattern.split(scanner.nextLine(), 3);
							
							header[skipCount] = content;
							
							skipCount++;
						}
					}
				}
				
				// The Scanner continues right after the End Metadata line, so i counts body lines
				// only.
				for (int i = 0; i < nLines - metaEnd; i++) {
					// With a positive limit, split keeps trailing empty fields and leaves any
					// extra delimiters inside the last field. Every body line needs nCols fields,
					// because the transpose below reads body[j][i] for each i below nCols. An
					// empty line yields a single field.
					content = pattern.split(scanner.nextLine(), nCols);
					
					body[i] = content;
				}
				
				List<List<String>> metadata = new ArrayList<List<String>>(2);

				// Convert the header array into a List<List<String>> (column-major form)
				if ((boolean) properties.get("headerPresent")) {
					// Transposes the pairs: metadata.get(0) holds the keys and metadata.get(1) the
					// values, in file order.
					for (int i = 0; i < 2; i++) {
						metadata.add(i, new ArrayList<String>(metaEnd - 2));
						
						for (int j = 0; j < metaEnd - 2; j++) {
							metadata.get(i).add(j, header[j][i]);
						}
					}
				} else {
					metadata = null;
				}
				
				// The body is transposed the same way: data.get(c).get(r) is column c of body line
				// r, the layout processBody expects.
				List<List<String>> data = new ArrayList<List<String>>(nCols);
				
				for (int i = 0; i < nCols; i++) {
					data.add(i, new ArrayList<String>(nLines - metaEnd));
					
					for (int j = 0; j < nLines - metaEnd; j++) {
						data.get(i).add(j, body[j][i]);
					}
				}
				
				HashMap<String, List<List<String>>> contents = new HashMap<String, List<List<String>>>(2); 
				contents.put("header", metadata);
				contents.put("body", data);
				
				return contents;
			} else {
				return null;
			}
		} catch (FileNotFoundException e) {
			// Only a missing file is caught here. Other failures reach the caller.
			System.err.println("FileNotFoundException: "+ e.getMessage());
			return null;
		} finally {
			// Closed in finally, so the second Scanner is released on every path once it has been
			// opened.
			if (scanner != null) {
				scanner.close();
			}
		}
	}
	
	/**
	 * @brief Handles all text file reading operations. 
	 * 
	 * This method allows you to specify the field delimiter directly as a parameter.
	 * This may be desirable if, for example, different files containing different
	 * delimiter fields (commas, tabs, spaces, etc.) from the same directory are 
	 * being read in a looped fashion.
	 * 
	 * @param path The path of the file to read.
	 * @param delim The delimiter of this JDataFrame.
	 * @return A HashMap that maps String keys to Lists of Strings.
	 */
	public HashMap<String, List<List<String>>> readText(String path, String delim) {
		// The delimiter is stored on the frame, so it stays in effect for later reads and for
		// save.
		this.delim = delim;
		
		return readText(path);
	}
	
	/**
	 * @brief Used to process the information held in the metadata section of the file.
	 * 
	 * Each entry of the header list should be delimited twice: once to denote separate 
	 * elements of the header's 1st row, and once to denote equivalent elements of the 
	 * 2nd row. After separation is complete, the 1st list element will be used as a 
	 * HashMap key, and the 2nd element will be the corresponding value.
	 * 
	 * @param header The list of lists that represents the header (or metadata) of the file.
	 * @return A HashMap of metadata entries.
	 */
	public LinkedHashMap<String, String> processHeader(List<List<String>> header) {
		// header.get(0) holds the keys and header.get(1) the values, in file order. A repeated key
		// keeps its first position but takes the later value, since LinkedHashMap keeps insertion
		// order on re-insertion. A null header gives an empty map.
		if (header != null) {
			LinkedHashMap<String, String> metadata = new LinkedHashMap<String, String>(header.get(0).size());
			
			for (int i = 0; i < header.get(0).size(); i++) {
				metadata.put(header.get(0).get(i), header.get(1).get(i));
			}
			
			return metadata;
		} else {
			return new LinkedHashMap<String, String>(0);
		}
	}
	
	/**
	 * @brief Generates generic labels for a data set. 
	 * 
	 * By default, numeric label prefixes supplied by this class are "Row " and "Column."
	 * 
	 * @param headerPrefix A string that serves as the label (before appending the numeric 
	 *  label).
	 * @param length The total length of the list.
	 * @return A list of strings (label plus numeric label).
	 */
	private String[] generateLabels(String headerPrefix, int length) {
		// Returns null for an empty prefix or a length of zero or less. Labels number from 0:
		// ("Row ", 3) gives "Row 0", "Row 1", "Row 2".
		if (!headerPrefix.isEmpty() && length > 0) {
			String[] labels = new String[length];
			
			for (int i = 0; i < length; i++) {
				labels[i] = headerPrefix + String.valueOf(i);
			}
			
			return labels;
		} else {
			return null;
		}
	}
	
	/**
	 * @brief Used to process the information held in the data section of the file and 
	 *  assign slot data accordingly.
	 * 
	 * @param body The list of lists that represents the data section of the file.
	 * @return A HashMap of the corner, row names, column names, data and notes.
	 */
	public HashMap<String, Object> processBody(List<List<String>> body) {
		// Turns the column-major cell lists from readText into the frame's parts. body.get(c) is
		// file column c and body.get(c).get(r) is its cell on line r, so body.get(0) is the
		// leftmost column and body.get(0).get(0) the top-left cell. A null body gives null.
		if (body != null) {
			HashMap<String, Object> components = new HashMap<String, Object>(5);
			
			// The three flags record whether the top-left cell, the leftmost column below it, and
			// the top row right of it parse as numbers. Together they pick which branch below
			// builds the labels, data and notes.
			boolean cornerNumeric = true;
			boolean headerRowNumeric = true;
			boolean headerColumnNumeric = true;
			boolean parseTerminated = false;
			
			// Double.valueOf trims surrounding whitespace and accepts forms such as "NaN" and
			// "Infinity", so those count as numeric. An empty cell throws, so it counts as
			// non-numeric in these three edge checks.
			try {
				Double.valueOf(body.get(0).get(0));
			} catch (NumberFormatException e) {
				cornerNumeric = false;
			}
			
			// Stops at the first cell that fails, so one text cell anywhere in the leftmost column
			// marks the whole column as non-numeric.
			try {
				for (int i = 1; i < body.get(0).size(); i++) {
					Double.valueOf(body.get(0).get(i));
				}
			} catch (NumberFormatException e) {
				headerRowNumeric = false;
			}
			
			try {
				for (int i = 1; i < body.size(); i++) {
					Double.valueOf(body.get(i).get(0));
				}
			} catch (NumberFormatException e) {
				headerColumnNumeric = false;
			}
			
			// dataEnd starts past the last column. It ends at the lowest column index whose
			// scan below failed. Columns before it become numeric data, and columns from it on
			// become notes, so one text cell moves its column and every later column into the
			// notes.
			int dataEnd = body.size();
			
			// Scans from the rightmost column leftward and keeps going after a failure, so the
			// final dataEnd is the leftmost failing column. Column 0 is skipped when its cells
			// below the top-left cell hold text, since it then holds the row names.
			for (int i = body.size() - 1; i >= 0; i--) {
				if (headerRowNumeric == false && i == 0) {
					break;
				} else {
					try {
						// When the top row holds text labels, or when the top-left cell is text
						// for column 0, the cell on line 0 is left out of the scan so a label does
						// not turn its column into notes. Empty cells are skipped here and later
						// stay 0.0 in the data array.
						if ((cornerNumeric == false && i == 0 && body.get(0).size() > 1)
								|| (headerColumnNumeric == false && i > 0 && body.get(0).size() > 1)) {
							for (int j = body.get(0).size() - 1; j > 0; j--) {
								if (!body.get(i).get(j).isEmpty()) {
									Double.valueOf(body.get(i).get(j));
								}
							}
						} else {
							for (int j = body.get(0).size() - 1; j >= 0; j--) {
								if (!body.get(i).get(j).isEmpty()) {
									Double.valueOf(body.get(i).get(j));
								}
							}
						}
					} catch (NumberFormatException e) {
						// A failure does not end the outer loop. The continue moves on to the next
						// column to the left, which may lower dataEnd further.
						dataEnd = i;
						parseTerminated = true;
						continue;
					}
				}
			}
			
			// When every edge is text but columns before dataEnd hold data, the top row is
			// tested again over those columns only. If the label over the first of them parses as
			// a number, the top row is treated as numeric and the row-labels branch below is
			// taken.
			if (cornerNumeric == false && headerRowNumeric == false 
					&& headerColumnNumeric == false && dataEnd > 1) {
				int counter = 0;
				
				try {
					for (int i = 1; i < dataEnd; i++) {
						Double.valueOf(body.get(i).get(0));
						counter++;
					}
				} catch (NumberFormatException e) {
					headerColumnNumeric = false;
				}
				
				if (counter > 0) {
					headerColumnNumeric = true;
				}
			}
			
			// Every edge is numeric: generate row and column labels and treat the cells as data
			if (cornerNumeric == true && headerRowNumeric == true && headerColumnNumeric == true) {
				// In this branch the file holds no labels at all. The number of lines,
				// body.get(0).size(), becomes the row count, and the number of file columns
				// becomes the column count.
				components.put("corner", this.getCorner());
				
				List<String> rowNames = new ArrayList<String>(body.get(0).size());
				// generateLabels numbers from 0 ("Row 0", "Row 1", ...), while the constructors
				// and the append and insert methods number from 1.
				Collections.addAll(rowNames, generateLabels(ROW_PREFIX, body.get(0).size()));
				components.put("rowNames", rowNames);
				
				List<String> colNames = new ArrayList<String>(body.size());
				Collections.addAll(colNames, generateLabels(COL_PREFIX, body.size()));
				components.put("colNames", colNames);
				
				// Column-major like every data array here: data[c] is file column c and data[c][r]
				// its value on line r. Only columns before dataEnd are kept as data.
				double[][] data = new double[dataEnd][body.get(0).size()];
				
				for (int i = 0; i < dataEnd; i++) {
					for (int j = 0; j < body.get(0).size(); j++) {
						if (!body.get(i).get(j).isEmpty()) {
							data[i][j] = Double.valueOf(body.get(i).get(j));
						}
					}
				}
				
				components.put("data", data);
				
				// Columns from dataEnd on are kept as notes exactly as read, line 0 included,
				// since this layout has no header row.
				if (dataEnd < body.size()) {
					List<List<String>> notes = new ArrayList<List<String>>(body.size() - dataEnd);
					
					for (int i = 0; i < body.size() - dataEnd; i++) {
						notes.add(i, body.get(i + dataEnd));
					}
					
					components.put("notes", notes);
				} else {
					components.put("notes", new ArrayList<List<String>>(0));
				}
			} // The top row holds the column labels; row labels are generated
			else if (headerRowNumeric == true && headerColumnNumeric == false 
					&& body.get(0).size() > 1) {
				// The corner stays at this frame's current value, which during construction is the
				// default "Sample ID".
				components.put("corner", this.getCorner());
				
				List<String> rowNames = new ArrayList<String>(body.get(0).size() - 1);
				Collections.addAll(rowNames, generateLabels(ROW_PREFIX, body.get(0).size() - 1));
				components.put("rowNames", rowNames);
				
				List<String> colNames = new ArrayList<String>(body.size() - 1);
				
				// Starts at column 0, so the top-left cell's text becomes the first column name
				// and colNames has one entry per file column.
				for (int i = 0; i < body.size(); i++) {
					colNames.add(i, body.get(i).get(0));
				}
				
				components.put("colNames", colNames);
				
				// Line 0 holds the column labels, so each data column drops its first cell:
				// data[c][r - 1] holds line r.
				double[][] data = new double[dataEnd][body.get(0).size() - 1];
				
				for (int i = 0; i < dataEnd; i++) {
					for (int j = 1; j < body.get(0).size(); j++) {
						if (!body.get(i).get(j).isEmpty()) {
							data[i][j - 1] = Double.valueOf(body.get(i).get(j));
						}
					}
				}
				
				components.put("data", data);
				
				List<List<String>> notes = new ArrayList<List<String>>(0);
				
				if (dataEnd < body.size()) {
					notes = new ArrayList<List<String>>(body.size() - dataEnd);
					
					for (int i = 0; i < body.size() - dataEnd; i++) {
						// Note columns drop line 0 in the same way, so each one matches the row
						// count taken from the leftmost column.
						notes.add(i, new ArrayList<String>(body.get(0).size() - 1));
						
						for (int j = 1; j < body.get(0).size(); j++) {
							notes.get(i).add(j - 1, body.get(i + dataEnd).get(j));
						}
					}
				}
				
				// notes stays an empty list when every column passed the numeric scan.
				components.put("notes", notes);
			} // The left column holds the row labels; column labels are generated
			else if (headerRowNumeric == false && headerColumnNumeric == true) {
				// Leave the default corner value here
				components.put("corner", this.corner);
				
				// The leftmost column supplies the row names, one per line. Line 0 holds data too,
				// as there are no column labels, so it is named like the rest.
				List<String> rowNames = new ArrayList<String>(body.get(0).size());
				
				for (int i = 0; i < body.get(0).size(); i++) {
					rowNames.add(i, body.get(0).get(i));
				}
				
				components.put("rowNames", rowNames);
				
				List<String> colNames = new ArrayList<String>(body.size() - 1);
				Collections.addAll(colNames, generateLabels(COL_PREFIX, body.size() - 1));
				components.put("colNames", colNames);
				
				// Column 0 holds the row labels, so data column c - 1 is file column c.
				double[][] data = new double[dataEnd - 1][body.get(0).size()];
				
				for (int i = 1; i < dataEnd; i++) {
					for (int j = 0; j < body.get(0).size(); j++) {
						if (!body.get(i).get(j).isEmpty()) {
							data[i - 1][j] = Double.valueOf(body.get(i).get(j));
						}
					}
				}
				
				components.put("data", data);
				
				List<List<String>> notes = new ArrayList<List<String>>(0);
				
				if (dataEnd < body.size()) {
					notes = new ArrayList<List<String>>(body.size() - dataEnd);
					
					for (int i = 0; i < body.size() - dataEnd; i++) {
						// Note columns are stored whole, as read from the file.
						notes.add(i, body.get(i + dataEnd));
					}
				}
				
				components.put("notes", notes);
			} // This catches every scenario within the realm of neither of the row
			// or column labels being numeric and the data set being at least
			// 2 by 2 in size (1 set excluding the edges)
			else if (cornerNumeric == false && headerRowNumeric == false
					&& headerColumnNumeric == false && dataEnd > 1) {
				// Both edges hold labels. The top-left cell becomes the corner, the leftmost
				// column gives the row names, and the top row gives the column names.
				components.put("corner", body.get(0).get(0));
				
				List<String> rowNames = new ArrayList<String>(body.get(0).size() - 1);
				
				for (int i = 1; i < body.get(0).size(); i++) {
					rowNames.add(i - 1, body.get(0).get(i));
				}
				
				components.put("rowNames", rowNames);
				
				List<String> colNames = new ArrayList<String>(body.size() - 1);
				
				for (int i = 1; i < body.size(); i++) {
					colNames.add(i - 1, body.get(i).get(0));
				}
				
				components.put("colNames", colNames);
				
				double[][] data = null;
				
				// dataEnd - 1 is the number of data columns once column 0 is set aside for row
				// labels. With none, the frame gets an empty 0 x 0 array rather than null.
				if (dataEnd - 1 > 0) {
					data = new double[dataEnd - 1][body.get(0).size() - 1];
					
					// Example: data in file columns 1 and 2 (dataEnd 3) with three lines gives
					// double[2][2], holding lines 1 and 2 of each column.
					for (int i = 1; i < dataEnd; i++) {
						for (int j = 1; j < body.get(0).size(); j++) {
							if (!body.get(i).get(j).isEmpty()) {
								data[i - 1][j - 1] = Double.valueOf(body.get(i).get(j));
							}
						}
					}
				} else {
					data = new double[0][0];
				}
				
				components.put("data", data);
				
				List<List<String>> notes = new ArrayList<List<String>>(0);
				
				if (dataEnd < body.size()) {
					notes = new ArrayList<List<String>>(body.size() - dataEnd);
					
					for (int i = 0; i < body.size() - dataEnd; i++) {
						notes.add(i, new ArrayList<String>(body.get(0).size() - 1));
						
						for (int j = 1; j < body.get(0).size(); j++) {
							notes.get(i).add(j - 1, body.get(i + dataEnd).get(j));
							
							// Only this branch replaces empty note cells with DEFAULT_NOTE. The
							// other branches keep empty strings as read.
							if (notes.get(i).get(j - 1).isEmpty()) {
								notes.get(i).set((j - 1), DEFAULT_NOTE);
							}
						}
					}
				}
				
				components.put("notes", notes);
			} // Special cases without a usable numeric block: labels are generated,
			// no data is kept, and the non-numeric content becomes notes
			else if ((cornerNumeric == false && headerRowNumeric == true 
					&& headerColumnNumeric == true && parseTerminated == true)
					|| (cornerNumeric == false && headerRowNumeric == true
							&& headerColumnNumeric == false && body.get(0).size() == 1)
					|| (cornerNumeric == false && headerRowNumeric == false 
					&& headerColumnNumeric == false && dataEnd <= 1)) {
				// There is no usable numeric block. Labels are generated from 0 and the data array
				// is 0 x 0, so the frame's dataCols becomes 0 and its column count equals the
				// number of file columns.
				components.put("corner", this.getCorner());
				
				List<String> rowNames = new ArrayList<String>(body.get(0).size());
				Collections.addAll(rowNames, generateLabels(ROW_PREFIX, body.get(0).size()));
				components.put("rowNames", rowNames);
				
				List<String> colNames = new ArrayList<String>(body.size());
				Collections.addAll(colNames, generateLabels(COL_PREFIX, body.size()));
				components.put("colNames", colNames);
				
				double[][] data = new double[0][0];
				
				components.put("data", data);
				
				List<List<String>> notes = new ArrayList<List<String>>(0);
				
				// When no column failed the scan, no notes are kept and notes stays empty.
				if (dataEnd >= body.size()) {
					notes = new ArrayList<List<String>>(0);
				} else if (cornerNumeric == false && headerRowNumeric == false 
						&& headerColumnNumeric == false && dataEnd == 1){
					notes = new ArrayList<List<String>>(body.size());
					
					for (int i = 0; i < body.size(); i++) {
						notes.add(i, body.get(i));
					}
				} else {
					notes = new ArrayList<List<String>>(body.size() - dataEnd);
					
					for (int i = 0; i < body.size() - dataEnd; i++) {
						notes.add(i, body.get(i + dataEnd));
					}
				}
				
				components.put("notes", notes);
			} else {
				// Any other combination stores only a null "notes" entry. The other keys are
				// absent, so map.get returns null for them.
				components.put("notes", null);
			}
			
			return components;
		} else {
			return null;
		}
	}
	
	/**
	 * @return The character encoding used by this JDataFrame.
	 */
	public synchronized String getEncoding() {
		return this.characterEncoding;
	}
	
	/**
	 * Default character encoding is UTF-8, but the user can specify another encoding if necessary.
	 * When saving this JDataFrame to a file on a hard drive, the file will be encoded with 
	 * <i>characterEncoding</i> as its character encoding. The encoding is only accepted if it is 
	 * an available charset name.
	 * 
	 * @param characterEncoding The character encoding desired for this JDataFrame.
	 */
	public synchronized void setEncoding(String characterEncoding) {
		// availableCharsets is keyed by canonical names, so an alias such as "utf8" is ignored and
		// the encoding stays unchanged.
		if (!characterEncoding.isEmpty() && Charset.availableCharsets().keySet().contains(characterEncoding)) {
			this.characterEncoding = characterEncoding;
		}
	}
	
	/**
	 * @return The delimiter used by this JDataFrame. 
	 */
	public synchronized String getDelimiter() {
		return this.delim;
	}
	
	/**
	 * @brief Set the delimiter of the current JDataFrame.
	 * 
	 * @param delim The new delimiter of the current JDataFrame.
	 */
	public synchronized void setDelimiter(String delim) {
		// Stored without checks. It serves both as a split pattern when reading and as literal
		// text between fields when saving.
		this.delim = delim;
	}
	
	/**
	 * @return The complete path String of the current JDataFrame.
	 */
	public synchronized String getPath() {
		return this.path;
	}
	
	/**
	 * @brief Set the path of the current JDataFrame.
	 * 
	 * @param path The new path of the current JDataFrame.
	 */
	public synchronized void setPath(String path) {
		if (!path.isEmpty()) {
			this.path = path;
		}
	}
	
	/**
	 * @return The name of the current JDataFrame's upper-leftmost cell (the conventional 
	 *  "corner" cell).
	 */
	public synchronized String getCorner() {
		return this.corner;
	}
	
	/**
	 * @brief Set the name of the current JDataFrame's upper-leftmost cell 
	 * (the conventional "corner" cell).
	 * 
	 * @param corner The desired name of this JDataFrame's corner cell (e.g., "Sample ID").
	 */
	public synchronized void setCorner(String corner) {
		if (!corner.isEmpty()) {
			this.corner = corner; 
		}
	}
	
	/**
	 * @return The list of row names for the current JDataFrame. 
	 */
	public synchronized List<String> getRowNames() {
		// Returns the stored list itself, so edits through it change this frame's row names
		// without updating nRows.
		return this.rowNames;
	}
	
	/**
	 * @brief Leftmost column of data
	 * 
	 * Set the new names of the current JDataFrame's rows. 
	 * 
	 * @param names The new list of row names, of equal length to the current JDataFrame's 
	 *  total number of rows.
	 */
	public synchronized void setRowNames(List<String> names) {
		if (names.size() == this.nRows) {
			// The given list is stored, not copied, so later changes through the caller's
			// reference reach this frame.
			this.rowNames = names;
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("List length (%d) does not match the number of rows (%d).%n", 
					names.size(), this.nRows);
			
			throw new MismatchedDimensionsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Set the new name of a row within this JDataFrame.
	 * 
	 * @param name The name for this row.
	 * @param idx The row number for this row.
	 */
	public synchronized void setRowName(String name, int idx) {
		// Out-of-range indices and empty names are ignored without an error.
		if (!name.isEmpty() && idx >= 0 && idx < this.nRows) {
			this.rowNames.set(idx, name);
		}
	}
	
	/**
	 * @return The list of column names for the current JDataFrame. 
	 */
	public synchronized List<String> getColumnNames() {
		return this.colNames;
	}
	
	/**
	 * @brief Top row of data
	 * 
	 * Set the new, full-length names of the current JDataFrame's columns.
	 *  
	 * @param names The new list of column names, of equal length 
	 *  to the current JDataFrame's total number of columns.
	 */
	public synchronized void setColumnNames(List<String> names) {
		if (names.size() == this.nCols) {
			// Stored by reference, like setRowNames. The list must name data columns first and
			// note columns after.
			this.colNames = names;
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("List length (%d) does not match the number of columns (%d).%n", 
					names.size(), this.nCols);
			
			throw new MismatchedDimensionsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Set the new name of a column within this JDataFrame.
	 * 
	 * @param name The name for this column.
	 * @param idx The column number for this column.
	 */
	public synchronized void setColumnName(String name, int idx) {
		if (!name.isEmpty() && idx >= 0 && idx < this.nCols) {
			this.colNames.set(idx, name);
		}
	}
	
	/**
	 * @return The numeric data content of this JDataFrame.
	 */
	public synchronized double[][] getData() {
		// Returns the stored array itself, so writes through it change the frame.
		if (this.data != null) {
			return this.data;
		}
		
		return null;
	}
	
	/**
	 * @brief Returns the entire data content of the JDataFrame as a 1-D array
	 *  based on the row or column index provided. 
	 * 
	 * Remember, column number is conceptually on the vertical (j) axis and 
	 * row number is on the horizontal (i) axis.
	 * 
	 * @param line The number of the row or column whose content will be returned.
	 * @param axis Can either specify "row" (also "r") or "column" (also "col","c"). 
	 *  The equivalent MATLAB code for column access (exclusively) would be 
	 *  data(i, j) and data(:, j) (row access (exclusively) would be data(:, j)).
	 *  This method treats each column as a row, in order to preserve a 
	 *  subsequent loop through the mutated data.
	 *  
	 * @return A 1-D <i>double</i> array representing the specified row or column data of 
	 *  the current JDataFrame.
	 */
	public synchronized double[] getData(int line, String axis) {
		// The axis text is matched case-insensitively.
		switch (axis.toLowerCase()) {
		case "row":
		case "r": 
			if (line >= 0 && line < this.nRows) {
				// A row is gathered from every data column into a new array, while a column below
				// is returned as the stored array itself.
				double[] data = new double[this.dataCols];
				
				for (int j = 0; j < this.dataCols; j++) {
					data[j] = this.data[j][line];
				}
				
				return data;
			}
			return null;
		case "column":
		case "col":
		case "c":
			// An index outside the data columns falls through to default and returns null.
			if (line >= 0 && line < this.dataCols) {
				return this.data[line];
			}
		default: 
			return null;
		}
	}
	
	/**
	 * @brief Returns the entire data content of the JDataFrame as a 1-D array
	 *  based on the specified row or column designation.
	 * 
	 * Remember, column number is conceptually on the vertical (j) axis and 
	 * row number is on the horizontal (i) axis.
	 * 
	 * @param designation The name of the row or column whose content will be returned
	 * @param axis Can either specify "row" (also "r") or "column" (also "col","c"). 
	 *  The equivalent MATLAB code for column designation (exclusively) would be 
	 *  data(i, j) and data(:, j) (row access (exclusively) would be data(:, j)).
	 *  This method treats each column as a row, in order to preserve a 
	 *  subsequent loop through the mutated data.
	 *  
	 * @return A 1-D <i>double</i> array representing the specified row or column data of 
	 *  the current JDataFrame.
	 */
	public synchronized double[] getData(String designation, String axis) {
		if (!designation.isEmpty() && !axis.isEmpty()) {
			switch (axis.toLowerCase()) {
			case "row":
			case "r": 
				// indexOf finds the first match, so with repeated names only the first is
				// reachable.
				int idx = this.rowNames.indexOf(designation);
				
				if (idx > -1) {
					return this.getData(idx, axis);
				}
				return null;
			case "column":
			case "col":
			case "c": 
				// colNames also holds note names. A note column's index lies past the data
				// columns, so the lookup ends in null.
				idx = this.colNames.indexOf(designation);
				
				if (idx > -1) {
					return this.getData(idx, axis);
				}
			default: 
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * @brief Returns a single value from the JDataFrame based on the ordinate (i) and 
	 *  abscissa (j) supplied.
	 * 
	 * @param row The row (zero-indexed) of the datum of interest.
	 * @param col The column (zero-indexed) of the datum of interest.
	 * @return A single datum from the JDataFrame.
	 */
	public synchronized double getDatum(int row, int col) {
		// Indices at or past nRows or dataCols, including any note column, give NaN.
		if (this.data != null && row < this.nRows && col < this.dataCols) {
			return this.data[col][row];
		}
		
		return Double.NaN;
	}
	
	/**
	 * @brief Returns a single value from the JDataFrame based on the row and column names 
	 *  supplied as parameters.
	 * 
	 * @param rowName The name of the row of the datum of interest.
	 * @param colName The name of the column of the datum of interest.
	 * @return A single datum from the JDataFrame.
	 */
	public synchronized double getDatum(String rowName, String colName) {
		if (!rowName.isEmpty() && !colName.isEmpty()) {
			int row = this.rowNames.indexOf(rowName);
			int col = this.colNames.indexOf(colName);
			
			if (row > -1 && col > -1) {
				return getDatum(row, col);
			} else {
				return Double.NaN;
			}
		} else {
			return Double.NaN;
		}
	}
	
	/**
	 * @brief Sets the content of the JDataFrame's numeric data field. 
	 * 
	 * The array must have one entry per numeric column, each as long as the 
	 * number of rows; notes are left untouched.
	 * 
	 * @param newData The 2D <i>double</i> array containing the desired data.
	 */
	public synchronized void setData(double[][] newData) {
		// newData must hold at least one column, since newData[0] is read in the check. The array
		// is stored by reference.
		if (newData.length == this.dataCols && newData[0].length == this.nRows) {
			this.data = newData;
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			if (newData.length != this.dataCols) {
				formatter.format("Array width (%d) does not match the number of JDataFrame numeric columns (%d).%n", 
						newData.length, this.dataCols);
			}
			
			if (newData[0].length != nRows) {
				formatter.format("Array length (%d) does not match the number of JDataFrame rows (%d).%n", 
						newData[0].length, this.nRows);
			}
			
			throw new MismatchedDimensionsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Sets the content of a specified element of the JDataFrame's numeric data field. 
	 * 
	 * @param newDatum The datum with which to fill the specified location within the 
	 *  numeric data array.
	 * @param row This datum's row (ordinate) location.
	 * @param col This datum's column (abscissa) location.
	 */
	public synchronized void setDatum(double newDatum, int row, int col) {
		if (row < this.nRows && col < this.dataCols) {
			this.data[col][row] = newDatum;
		}
	}
	
	/**
	 * @brief Appends a new empty row (or, alternatively a row containing null notes), 
	 *  indexed as the very last row of the JDataFrame. After the operation is complete, 
	 *  all fields and data of the JDataFrame are preserved and extended.
	 */
	public synchronized void appendRow() {
		// The default name uses the new row count, so a frame of 3 rows gets "Row 4".
		this.nRows++;
		this.rowNames.add(ROW_PREFIX + Integer.toString(this.nRows));
		
		for (int j = 0; j < this.dataCols; j++) {
			// Arrays.copyOf pads the new cell with 0.0 and replaces the array, so an array
			// obtained earlier from getData no longer belongs to the frame.
			this.data[j] = Arrays.copyOf(this.data[j], this.nRows);
		}
		
		for (int j = 0; j < this.noteCols; j++) {
			this.notes.get(j).add(DEFAULT_NOTE);
		}
	}
	
	/**
	 * @brief Appends a new row (will contain null values), indexed as the
	 *  very last row of the JDataFrame. After the operation is complete, 
	 *  all fields and data of the JDataFrame are preserved and extended.
	 * 
	 * @param name The name of the new row.
	 */
	public synchronized void appendRow(String name) {
		this.nRows++;
		
		if (!name.isEmpty()) {
			this.rowNames.add(name);
		} else {
			this.rowNames.add(ROW_PREFIX + Integer.toString(this.nRows));
		}
		
		for (int j = 0; j < this.dataCols; j++) {
			this.data[j] = Arrays.copyOf(this.data[j], this.nRows);
		}
		
		for (int j = 0; j < this.noteCols; j++) {
			this.notes.get(j).add(DEFAULT_NOTE);
		}
	}
	
	/**
	 * @brief Appends a new row, indexed as the very last row of the JDataFrame. After 
	 *  the operation is complete, all fields and data of the JDataFrame are preserved 
	 *  and extended.
	 * 
	 * @param name The name of the new row.
	 * @param rowContent The content of the new row.
	 */
	public synchronized void appendRow(String name, double[] rowContent) {
		// The size check comes before any change, so a failed call leaves the frame as it was.
		if (rowContent.length == this.dataCols) {
			this.nRows++;
			
			if (!name.isEmpty()) {
				this.rowNames.add(name);
			} else {
				this.rowNames.add(ROW_PREFIX + Integer.toString(this.nRows));
			}
			
			for (int j = 0; j < this.dataCols; j++) {
				this.data[j] = Arrays.copyOf(this.data[j], this.nRows);
				// The new row is the last cell, at index nRows - 1 after the increment.
				this.data[j][this.nRows - 1] = rowContent[j];
			}
			
			for (int j = 0; j < this.noteCols; j++) {
				this.notes.get(j).add(DEFAULT_NOTE);
			}
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("Array length (%d) does not match the number of JDataFrame numeric columns (%d).%n", 
					rowContent.length, this.dataCols);
			
			throw new MismatchedDimensionsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Appends a new row, indexed as the very last row of the JDataFrame. After 
	 *  the operation is complete, all fields and data of the JDataFrame are preserved 
	 *  and extended.
	 * 
	 * @param name The name of the new row.
	 * @param notes The notes of the new row.
	 */
	public synchronized void appendRow(String name, List<String> notes) {
		// notes holds one value per note column, in column order.
		if (notes.size() == this.noteCols) {
			this.nRows++;
			
			if (!name.isEmpty()) {
				this.rowNames.add(name);
			} else {
				this.rowNames.add(ROW_PREFIX + Integer.toString(this.nRows));
			}
			
			for (int j = 0; j < this.dataCols; j++) {
				this.data[j] = Arrays.copyOf(this.data[j], this.nRows);
			}
			
			for (int j = 0; j < this.noteCols; j++) {
				this.notes.get(j).add(notes.get(j));
			}
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("List size (%d) does not match the number of JDataFrame note columns (%d).%n", 
					notes.size(), this.noteCols);
			
			throw new MismatchedDimensionsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Appends a new row, indexed as the very last row of the JDataFrame. After 
	 *  the operation is complete, all fields and data of the JDataFrame are preserved 
	 *  and extended.
	 * 
	 * @param name The name of the new row.
	 * @param rowContent The content of the new row.
	 * @param notes The notes of the new row.
	 */
	public synchronized void appendRow(String name, double[] rowContent, List<String> notes) {
		if (notes.size() == this.noteCols && rowContent.length == this.dataCols) {
			this.nRows++;
			
			if (!name.isEmpty()) {
				this.rowNames.add(name);
			} else {
				this.rowNames.add(ROW_PREFIX + Integer.toString(this.nRows));
			}
			
			for (int j = 0; j < this.dataCols; j++) {
				this.data[j] = Arrays.copyOf(this.data[j], this.nRows);
				this.data[j][this.nRows - 1] = rowContent[j];
			}
			
			for (int j = 0; j < this.noteCols; j++) {
				this.notes.get(j).add(notes.get(j));
			}
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			if (rowContent.length != this.dataCols) {
				formatter.format("Array length (%d) does not match the number of JDataFrame numeric columns (%d).%n", 
						rowContent.length, this.dataCols);
			}
			
			if (notes.size() != this.noteCols) {
				formatter.format("List size (%d) does not match the number of JDataFrame note columns (%d).%n", 
						notes.size(), this.noteCols);
			}
			
			throw new MismatchedDimensionsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Appends <f>multiple</f> new empty (or, alternatively, notes-containing) 
	 *  rows appended to the end of the JDataFrame. After the operation is complete, 
	 *  all fields and data of the JDataFrame are preserved and extended.
	 * 
	 * Note that all values will be null or default values by default.
	 * 
	 * @param number The number of rows to append to the current JDataFrame.
	 */
	public synchronized void appendRows(int number) {
		// A number of zero or less leaves the frame unchanged.
		if (number > 0) {
			int numRows = this.nRows;
			this.nRows += number;
			
			for (int i = numRows; i < this.nRows; i++) {
				// Example: 3 rows plus 2 gives "Row 4" and "Row 5".
				this.rowNames.add(ROW_PREFIX + Integer.toString(i + 1));
			}
			
			for (int j = 0; j < this.dataCols; j++) {
				this.data[j] = Arrays.copyOf(this.data[j], this.nRows);
			}
			
			for (int j = 0; j < this.noteCols; j++) {
				for (int i = 0; i < number; i++) {
					this.notes.get(j).add(DEFAULT_NOTE);
				}
			}
		}
	}
	
	/**
	 * @brief Appends <f>multiple</f> new rows appended to the end of the JDataFrame. 
	 *  After the operation is complete, all fields and data of the JDataFrame are 
	 *  preserved and extended.
	 * 
	 * @param names The names of the new rows to append to the current JDataFrame.
	 */
	public synchronized void appendRows(List<String> names) {
		// The caller's list is modified in place. Empty entries are replaced with default names,
		// and then the list's elements are added to the row names.
		if (!names.isEmpty()) {
			int numRows = this.nRows;
			this.nRows += names.size();
			
			for (int i = 0; i < names.size(); i++) {
				if (names.get(i).isEmpty()) {
					// Default names count on from the old size. With 3 rows, an empty second entry
					// becomes "Row 5".
					names.set(i, ROW_PREFIX + Integer.toString(numRows + i + 1));
				}
			}
			
			this.rowNames.addAll(names);
			
			for (int j = 0; j < this.dataCols; j++) {
				this.data[j] = Arrays.copyOf(this.data[j], this.nRows);
			}
			
			for (int j = 0; j < this.noteCols; j++) {
				for (int i = 0; i < names.size(); i++) {
					this.notes.get(j).add(DEFAULT_NOTE);
				}
			}
		}
	}
	
	/**
	 * @brief Appends <f>multiple</f> new rows appended to the end of the JDataFrame. 
	 *  After the operation is complete, all fields and data of the JDataFrame are 
	 *  preserved and extended.
	 * 
	 * @param names The names of the new rows to append to the current JDataFrame.
	 * @param data The data of the new rows to append to the current JDataFrame.
	 */
	public synchronized void appendRows(List<String> names, double[][] data) {
		// data is column-major like the frame: data.length equals dataCols and each data[j] holds
		// one value per new row. Example: 2 data columns and 3 new names need double[2][3]. data
		// must hold at least one column, since data[0] is read in the check.
		if (!names.isEmpty() && data.length == this.dataCols && data[0].length == names.size()) {
			int numRows = this.nRows;
			this.nRows += names.size();
			
			for (int i = 0; i < names.size(); i++) {
				if (names.get(i).isEmpty()) {
					names.set(i, ROW_PREFIX + Integer.toString(numRows + i + 1));
				}
			}
			
			this.rowNames.addAll(names);
			
			for (int j = 0; j < this.dataCols; j++) {
				this.data[j] = Arrays.copyOf(this.data[j], this.nRows);
				
				for (int i = 0; i < data[0].length; i++) {
					// New values start at the old row count, right after the existing rows.
					this.data[j][numRows + i] = data[j][i];
				}
			}
			
			for (int j = 0; j < this.noteCols; j++) {
				for (int i = 0; i < names.size(); i++) {
					this.notes.get(j).add(DEFAULT_NOTE);
				}
			}
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			if (data.length != this.dataCols) {
				formatter.format("Array width (%d) does not match the number of JDataFrame numeric columns (%d).%n", 
						data.length, this.dataCols);
			}
			
			if (data[0].length != names.size()) {
				formatter.format("Array length (%d) does not match the number of new rows to be added (%d).%n", 
						data[0].length, names.size());
			}
			
			throw new MismatchedDimensionsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Appends <f>multiple</f> new rows appended to the end of the JDataFrame. 
	 *  After the operation is complete, all fields and data of the JDataFrame are 
	 *  preserved and extended.
	 * 
	 * @param names The names of the new rows to append to the current JDataFrame.
	 * @param notes The notes for each column of each of the new rows to append to the 
	 *  current JDataFrame.
	 */
	public synchronized void appendRows(List<String> names, List<List<String>> notes) {
		// notes is indexed by note column, then by new row. At least one notes list is needed,
		// since notes.get(0) is read in the check.
		if (!names.isEmpty() && notes.size() == this.noteCols && notes.get(0).size() == names.size()) {
			int numRows = this.nRows;
			this.nRows += names.size();
			
			for (int i = 0; i < names.size(); i++) {
				if (names.get(i).isEmpty()) {
					names.set(i, ROW_PREFIX + Integer.toString(numRows + i + 1));
				}
			}
			
			this.rowNames.addAll(names);
			
			for (int j = 0; j < this.dataCols; j++) {
				this.data[j] = Arrays.copyOf(this.data[j], this.nRows);
			}
			
			for (int j = 0; j < this.noteCols; j++) {
				for (int i = 0; i < names.size(); i++) {
					this.notes.get(j).add(notes.get(j).get(i));
				}
			}
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			if (notes.size() != this.noteCols) {
				formatter.format("List width (%d) does not match the number of JDataFrame note columns (%d).%n", 
						notes.size(), this.noteCols);
			}
			
			if (notes.get(0).size() != names.size()) {
				formatter.format("List length (%d) does not match the number of new rows to be added (%d).%n", 
						notes.get(0).size(), names.size());
			}
			
			throw new MismatchedDimensionsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Appends <f>multiple</f> new rows appended to the end of the JDataFrame. 
	 *  After the operation is complete, all fields and data of the JDataFrame are 
	 *  preserved and extended.
	 * 
	 * @param names The names of the new rows to append to the current JDataFrame.
	 * @param data The data of the new rows to append to the current JDataFrame.
	 * @param notes The notes for each column of each of the new rows to append to the 
	 *  current JDataFrame.
	 */
	public synchronized void appendRows(List<String> names, double[][] data, List<List<String>> notes) {
		if (!names.isEmpty() && notes.size() == this.noteCols && notes.get(0).size() == names.size() 
				&& data.length == this.dataCols && data[0].length == names.size()) {
			int numRows = this.nRows;
			this.nRows += names.size();
			
			for (int i = 0; i < names.size(); i++) {
				if (names.get(i).isEmpty()) {
					names.set(i, ROW_PREFIX + Integer.toString(numRows + i + 1));
				}
			}
			
			this.rowNames.addAll(names);
			
			for (int j = 0; j < this.dataCols; j++) {
				this.data[j] = Arrays.copyOf(this.data[j], this.nRows);
				
				for (int i = 0; i < data[0].length; i++) {
					this.data[j][numRows + i] = data[j][i];
				}
			}
			
			for (int j = 0; j < this.noteCols; j++) {
				for (int i = 0; i < names.size(); i++) {
					this.notes.get(j).add(notes.get(j).get(i));
				}
			}
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			if (data.length != this.dataCols) {
				formatter.format("Array width (%d) does not match the number of JDataFrame numeric columns (%d).%n", 
						data.length, this.dataCols);
			}
			
			if (data[0].length != names.size()) {
				formatter.format("Array length (%d) does not match the number of new rows to be added (%d).%n", 
						data[0].length, names.size());
			}
			
			if (notes.size() != this.noteCols) {
				formatter.format("List width (%d) does not match the number of JDataFrame note columns (%d).%n", 
						notes.size(), this.noteCols);
			}
			
			if (notes.get(0).size() != names.size()) {
				formatter.format("List length (%d) does not match the number of new rows to be added (%d).%n", 
						notes.get(0).size(), names.size());
			}
			
			throw new MismatchedDimensionsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Inserts a single new row that contains entirely null values, at the location 
	 *  specified by <i>idx</i>, shifting all data toward the end.
	 *  
	 *  If <i>idx</i> is at least <i>this.nRows</i>, an append operation will take
	 *  place, with the same behavior as a call to <i>this.appendRow()</i>. If <i>idx</i>
	 *  is negative, an IndexOutOfBoundsException will be thrown. If <i>idx</i> is zero or
	 *  positive (and less than <i>this.nRows</i>), an insertion operation will occur at
	 *  <i>idx</i>.
	 * 
	 * @param idx The numeric index of the row, counting from zero, immediately before which 
	 *  the new row will be added.
	 */
	public synchronized void insertRowAt(int idx) {
		// A negative index throws, an index inside the frame inserts there, and any later index
		// appends.
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= 0 && idx < this.nRows) {
			this.nRows++;
			// The default name uses the new row count, not the position. Inserting at 0 into 3
			// rows puts "Row 4" first.
			this.rowNames.add(idx, ROW_PREFIX + Integer.toString(this.nRows));
			
			for (int j = 0; j < this.dataCols; j++) {
				double[] vector = new double[this.nRows];
				
				int col = 0;
				
				// Old values are copied with a separate read index that skips the insert position,
				// which leaves a 0.0 cell at idx.
				for (int i = 0; i < this.nRows; i++) {
					if (i != idx) {
						vector[i] = this.data[j][col];
						col++;
					}
				}
				
				this.data[j] = vector;
			}
			
			for (int j = 0; j < this.noteCols; j++) {
				this.notes.get(j).add(idx, DEFAULT_NOTE);
			}
		} else if (idx >= this.nRows) {
			appendRow();
		}
	}
	
	/**
	 * @brief Inserts a single new row that contains entirely null values, at the location 
	 *  specified by <i>idx</i>, shifting all data toward the end.
	 *  
	 *  If <i>idx</i> is at least <i>this.nRows</i>, an append operation will take
	 *  place, with the same behavior as a call to <i>this.appendRow(name)</i>. If <i>idx</i>
	 *  is negative, an IndexOutOfBoundsException will be thrown. If <i>idx</i> is zero or
	 *  positive (and less than <i>this.nRows</i>), an insertion operation will occur at
	 *  <i>idx</i>.
	 * 
	 * @param idx The numeric index of the row, counting from zero, immediately before which 
	 *  the new row will be added.
	 * @param name The name of the new row.
	 */
	public synchronized void insertRowAt(int idx, String name) {
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= 0 && idx < this.nRows) {
			this.nRows++;
			
			if (!name.isEmpty()) {
				this.rowNames.add(idx, name);
			} else {
				this.rowNames.add(idx, ROW_PREFIX + Integer.toString(this.nRows));
			}
			
			for (int j = 0; j < this.dataCols; j++) {
				double[] vector = new double[this.nRows];
				
				int col = 0;
				
				for (int i = 0; i < this.nRows; i++) {
					if (i != idx) {
						vector[i] = this.data[j][col];
						col++;
					}
				}
				
				this.data[j] = vector;
			}
			
			for (int j = 0; j < this.noteCols; j++) {
				this.notes.get(j).add(idx, DEFAULT_NOTE);
			}
		} else if (idx >= this.nRows) {
			appendRow(name);
		}
	}
	
	/**
	 * @brief Inserts a single new row at the location specified by <i>idx</i>, 
	 *  shifting all data toward the bottom a single row. 
	 *  
	 *  If <i>idx</i> is at least <i>this.nRows</i>, an append operation will take
	 *  place, with the same behavior as a call to <i>this.appendRow(name, rowContent)</i>. 
	 *  If <i>idx</i> is negative, an IndexOutOfBoundsException will be thrown. If <i>idx</i> is zero or
	 *  positive (and less than <i>this.nRows</i>), an insertion operation will occur at
	 *  <i>idx</i>.
	 * 
	 * @param idx The numeric index of the row, counting from zero, immediately before which 
	 *  the new row will be added.
	 * @param name The name of the new row.
	 * @param rowContent The content of the new row.
	 */
	public synchronized void insertRowAt(int idx, String name, double[] rowContent) {
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= 0 && idx < this.nRows) {
			if (rowContent.length == this.dataCols) {
				this.nRows++;
				
				if (!name.isEmpty()) {
					this.rowNames.add(idx, name);
				} else {
					this.rowNames.add(idx, ROW_PREFIX + Integer.toString(this.nRows));
				}
				
				for (int j = 0; j < this.dataCols; j++) {
					double[] vector = new double[this.nRows];
					
					int col = 0;
					
					for (int i = 0; i < this.nRows; i++) {
						if (i != idx) {
							vector[i] = this.data[j][col];
							col++;
						} else {
							// The new row's values fill the gap at idx.
							vector[i] = rowContent[j];
						}
					}
					
					this.data[j] = vector;
				}
				
				for (int j = 0; j < this.noteCols; j++) {
					this.notes.get(j).add(idx, DEFAULT_NOTE);
				}
			} else {
				Formatter formatter = new Formatter(new StringBuilder());
				
				formatter.format("Array length (%d) does not match the number of JDataFrame numeric columns (%d).%n", 
						rowContent.length, this.dataCols);
				
				throw new MismatchedDimensionsException(formatter.toString());
			}
		} else if (idx >= this.nRows) {
			appendRow(name, rowContent);
		}
	}
	
	/**
	 * @brief Inserts a single new row at the location specified by <i>idx</i>, 
	 *  shifting all data toward the bottom a single row.
	 *  
	 *  If <i>idx</i> is at least <i>this.nRows</i>, an append operation will take
	 *  place, with the same behavior as a call to <i>this.appendRow(name, notes)</i>. 
	 *  If <i>idx</i> is negative, an IndexOutOfBoundsException will be thrown. If <i>idx</i> is zero or
	 *  positive (and less than <i>this.nRows</i>), an insertion operation will occur at
	 *  <i>idx</i>.
	 * 
	 * @param idx The numeric index of the row, counting from zero, immediately before which 
	 *  the new row will be added.
	 * @param name The name of the new row.
	 * @param notes A list of notes pertaining to this row.
	 */
	public synchronized void insertRowAt(int idx, String name, List<String> notes) {
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= 0 && idx < this.nRows) {
			if (notes.size() == this.noteCols) {
				this.nRows++;
				
				if (!name.isEmpty()) {
					this.rowNames.add(idx, name);
				} else {
					this.rowNames.add(idx, ROW_PREFIX + Integer.toString(this.nRows));
				}
				
				for (int j = 0; j < this.dataCols; j++) {
					double[] vector = new double[this.nRows];
					
					int col = 0;
					
					for (int i = 0; i < this.nRows; i++) {
						if (i != idx) {
							vector[i] = this.data[j][col];
							col++;
						}
					}
					
					this.data[j] = vector;
				}
				
				for (int j = 0; j < this.noteCols; j++) {
					this.notes.get(j).add(idx, notes.get(j));
				}
			} else {
				Formatter formatter = new Formatter(new StringBuilder());
				
				formatter.format("List size (%d) does not match the number of JDataFrame note columns (%d).%n", 
						notes.size(), this.noteCols);
				
				throw new MismatchedDimensionsException(formatter.toString());
			}
		} else if (idx >= this.nRows) {
			appendRow(name, notes);
		}
	}
	
	/**
	 * @brief Inserts a single new row at the location specified by <i>idx</i>, 
	 *  shifting all data toward the bottom a single row.
	 *  
	 *  If <i>idx</i> is at least <i>this.nRows</i>, an append operation will take
	 *  place, with the same behavior as a call to 
	 *  <i>this.appendRow(name, rowContent, notes)</i>. If <i>idx</i> is negative, 
	 *  an IndexOutOfBoundsException will be thrown. If <i>idx</i> is zero or
	 *  positive (and less than <i>this.nRows</i>), an insertion operation will occur at
	 *  <i>idx</i>.
	 * 
	 * @param idx The numeric index of the row, counting from zero, immediately before which 
	 *  the new row will be added.
	 * @param name The name of the new row.
	 * @param rowContent The content of the new row.
	 * @param notes A list of notes pertaining to this row.
	 */
	public synchronized void insertRowAt(int idx, String name, double[] rowContent, List<String> notes) {
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= 0 && idx < this.nRows) {
			if (rowContent.length == this.dataCols && notes.size() == this.noteCols) {
				this.nRows++;
				
				if (!name.isEmpty()) {
					this.rowNames.add(idx, name);
				} else {
					this.rowNames.add(idx, ROW_PREFIX + Integer.toString(this.nRows));
				}
				
				for (int j = 0; j < this.dataCols; j++) {
					double[] vector = new double[this.nRows];
					
					int col = 0;
					
					for (int i = 0; i < this.nRows; i++) {
						if (i != idx) {
							vector[i] = this.data[j][col];
							col++;
						} else {
							vector[i] = rowContent[j];
						}
					}
					
					this.data[j] = vector;
				}
				
				for (int j = 0; j < this.noteCols; j++) {
					this.notes.get(j).add(idx, notes.get(j));
				}
			} else {
				Formatter formatter = new Formatter(new StringBuilder());
				
				if (rowContent.length != this.dataCols) {
					formatter.format("Array length (%d) does not match the number of JDataFrame numeric columns (%d).%n", 
							rowContent.length, this.dataCols);
				}
				
				if (notes.size() != this.noteCols) {
					formatter.format("List size (%d) does not match the number of JDataFrame note columns (%d).%n", 
							notes.size(), this.noteCols);
				}
				
				throw new MismatchedDimensionsException(formatter.toString());
			}
		} else if (idx >= this.nRows) {
			appendRow(name, rowContent, notes);
		}
	}
	
	/**
	 * @brief Inserts multiple new rows that contain entirely null values, starting at the 
	 *  location specified by <i>idx</i>, shifting all data toward the bottom by <i>count</i>
	 *  rows. 
	 *  
	 *  If <i>idx</i> is at least <i>this.nRows</i>, an append operation will take
	 *  place, with the same behavior as a call to <i>this.appendRows(int count)</i>. 
	 *  If <i>idx</i> is negative, an IndexOutOfBoundsException will be thrown. If <i>idx</i> is zero or
	 *  positive (and less than <i>this.nRows</i>), an insertion operation will occur at
	 *  <i>idx</i>.
	 *  
	 * @param idx The numeric index of the row, counting from zero, immediately before which 
	 *  the new row will be added.
	 * @param count The number of rows to insert.
	 */
	public synchronized void insertRowsAt(int idx, int count) {
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= 0 && idx < this.nRows) {
			int nRows = this.nRows;
			this.nRows += count;
			
			for (int i = 0; i < count; i++) {
				// Example: inserting 2 rows at 1 into 3 rows adds "Row 4" and "Row 5" at positions
				// 1 and 2.
				this.rowNames.add(idx + i, ROW_PREFIX + Integer.toString(nRows + i + 1));
			}
			
			for (int j = 0; j < this.dataCols; j++) {
				double[] vector = new double[this.nRows];
				
				int col = 0;
				
				for (int i = 0; i < this.nRows; i++) {
					// Positions idx to idx + count - 1 stay at 0.0 for the new rows.
					if (i < idx || i > idx + count - 1) {
						vector[i] = this.data[j][col];
						col++;
					}
				}
				
				this.data[j] = vector;
			}
			
			for (int j = 0; j < this.noteCols; j++) {
				for (int i = 0; i < count; i++) {
					// Adding at idx + i keeps the new notes in order, ahead of the shifted ones.
					this.notes.get(j).add(idx + i, DEFAULT_NOTE);
				}
			}
		} else if (idx >= this.nRows) {
			appendRows(count);
		}
	}
	
	/**
	 * @brief Inserts multiple new rows that contain entirely null values, starting at the 
	 *  location specified by <i>idx</i>, shifting all data toward the bottom by 
	 *  <i>names.size()</i> rows.
	 *  
	 *  If <i>idx</i> is at least <i>this.nRows</i>, an append operation will take
	 *  place, with the same behavior as a call to <i>this.appendRows(names)</i>. 
	 *  If <i>idx</i> is negative, an IndexOutOfBoundsException will be thrown. If <i>idx</i> is zero or
	 *  positive (and less than <i>this.nRows</i>), an insertion operation will occur at
	 *  <i>idx</i>.
	 *  
	 * @param idx The numeric index of the row, counting from zero, immediately before which 
	 *  the new row will be added.
	 * @param names The names of the rows to insert.
	 */
	public synchronized void insertRowsAt(int idx, List<String> names) {
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= 0 && idx < this.nRows) {
			if (!names.isEmpty()) {
				int nRows = this.nRows;
				int count = names.size();
				this.nRows += count;
				
				for (int i = 0; i < names.size(); i++) {
					if (names.get(i).isEmpty()) {
						names.set(i, ROW_PREFIX + Integer.toString(nRows + i + 1));
					}
				}
				
				// The caller's list is modified and inserted as one block at idx.
				this.rowNames.addAll(idx, names);
				
				for (int j = 0; j < this.dataCols; j++) {
					double[] vector = new double[this.nRows];
					
					int col = 0;
					
					for (int i = 0; i < this.nRows; i++) {
						if (i < idx || i >= idx + count) {
							vector[i] = this.data[j][col];
							col++;
						}
					}
					
					this.data[j] = vector;
				}
				
				for (int j = 0; j < this.noteCols; j++) {
					for (int i = 0; i < count; i++) {
						this.notes.get(j).add(idx + i, DEFAULT_NOTE);
					}
				}
			}
		} else if (idx >= this.nRows) {
			appendRows(names);
		}
	}
	
	/**
	 * @brief Inserts multiple new rows, starting at the location specified by <i>idx</i>, 
	 *  shifting all data toward the bottom by <i>names.size()</i> rows.
	 *  
	 *  If <i>idx</i> is at least <i>this.nRows</i>, an append operation will take
	 *  place, with the same behavior as a call to <i>this.appendRows(names, data)</i>. 
	 *  If <i>idx</i> is negative, an IndexOutOfBoundsException will be thrown. If <i>idx</i> is zero or
	 *  positive (and less than <i>this.nRows</i>), an insertion operation will occur at
	 *  <i>idx</i>.
	 *  
	 * @param idx The numeric index of the row, counting from zero, immediately before which 
	 *  the new row will be added.
	 * @param names The names of the rows to insert.
	 * @param data The data of the rows to insert.
	 */
	public synchronized void insertRowsAt(int idx, List<String> names, double[][] data) {
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= 0 && idx < this.nRows) {
			if (!names.isEmpty() && data.length == this.dataCols && data[0].length == names.size()) {
				int nRows = this.nRows;
				int count = names.size();
				this.nRows += count;
				
				for (int i = 0; i < names.size(); i++) {
					if (names.get(i).isEmpty()) {
						names.set(i, ROW_PREFIX + Integer.toString(nRows + i + 1));
					}
				}
				
				this.rowNames.addAll(idx, names);
				
				for (int j = 0; j < this.dataCols; j++) {
					double[] vector = new double[this.nRows];
					
					int col = 0;
					// val walks the new rows' values while col walks the existing ones.
					int val = 0;
					
					for (int i = 0; i < this.nRows; i++) {
						if (i < idx || i >= idx + count) {
							vector[i] = this.data[j][col];
							col++;
						} else {
							vector[i] = data[j][val];
							val++;
						}
					}
					
					this.data[j] = vector;
				}
				
				for (int j = 0; j < this.noteCols; j++) {
					for (int i = 0; i < count; i++) {
						this.notes.get(j).add(idx + i, DEFAULT_NOTE);
					}
				}
			} else {
				Formatter formatter = new Formatter(new StringBuilder());
				
				if (data.length != this.dataCols) {
					formatter.format("Array width (%d) does not match the number of JDataFrame numeric columns (%d).%n", 
							data.length, this.dataCols);
				}
				
				if (data[0].length != names.size()) {
					formatter.format("Array length (%d) does not match the number of new rows to be added (%d).%n", 
							data[0].length, names.size());
				}
				
				throw new MismatchedDimensionsException(formatter.toString());
			}
		} else if (idx >= this.nRows) {
			appendRows(names, data);
		}
	}
	
	/**
	 * @brief Inserts multiple new rows, starting at the location specified by <i>idx</i>, 
	 *  shifting all data toward the bottom by <i>names.size()</i> rows.
	 *  
	 *  If <i>idx</i> is at least <i>this.nRows</i>, an append operation will take
	 *  place, with the same behavior as a call to <i>this.appendRows(names, notes)</i>. 
	 *  If <i>idx</i> is negative, an IndexOutOfBoundsException will be thrown. If <i>idx</i> is zero or
	 *  positive (and less than <i>this.nRows</i>), an insertion operation will occur at
	 *  <i>idx</i>.
	 *  
	 * @param idx The numeric index of the row, counting from zero, immediately before which 
	 *  the new row will be added.
	 * @param names The names of the rows to insert.
	 * @param notes The notes of the rows to insert.
	 */
	public synchronized void insertRowsAt(int idx, List<String> names, List<List<String>> notes) {
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= 0 && idx < this.nRows) {
			if (!names.isEmpty() && notes.size() == this.noteCols && notes.get(0).size() == names.size()
					) {
				int nRows = this.nRows;
				int count = names.size();
				this.nRows += count;
				
				for (int i = 0; i < names.size(); i++) {
					if (names.get(i).isEmpty()) {
						names.set(i, ROW_PREFIX + Integer.toString(nRows + i + 1));
					}
				}
				
				this.rowNames.addAll(idx, names);
				
				for (int j = 0; j < this.dataCols; j++) {
					double[] vector = new double[this.nRows];
					
					int col = 0;
					
					for (int i = 0; i < this.nRows; i++) {
						if (i < idx || i >= idx + count) {
							vector[i] = this.data[j][col];
							col++;
						}
					}
					
					this.data[j] = vector;
				}
				
				for (int j = 0; j < this.noteCols; j++) {
					for (int i = 0; i < count; i++) {
						this.notes.get(j).add(idx + i, notes.get(j).get(i));
					}
				}
			} else {
				Formatter formatter = new Formatter(new StringBuilder());
				
				if (notes.size() != this.noteCols) {
					formatter.format("List width (%d) does not match the number of JDataFrame note columns (%d).%n", 
							notes.size(), this.noteCols);
				}
				
				if (notes.get(0).size() != names.size()) {
					formatter.format("List length (%d) does not match the number of new rows to be added (%d).%n", 
							notes.get(0).size(), names.size());
				}
				
				throw new MismatchedDimensionsException(formatter.toString());
			}
		} else if (idx >= this.nRows) {
			appendRows(names, notes);
		}
	}
	
	/**
	 * @brief Inserts multiple new rows, starting at the location specified by <i>idx</i>, 
	 *  shifting all data toward the bottom by <i>names.size()</i> rows.
	 *  
	 *  If <i>idx</i> is at least <i>this.nRows</i>, an append operation will take
	 *  place, with the same behavior as a call to 
	 *  <i>this.appendRows(names, data, notes)</i>. 
	 *  If <i>idx</i> is negative, an IndexOutOfBoundsException will be thrown. If <i>idx</i> is zero or
	 *  positive (and less than <i>this.nRows</i>), an insertion operation will occur at
	 *  <i>idx</i>.
	 *  
	 * @param idx The numeric index of the row, counting from zero, immediately before which 
	 *  the new row will be added.
	 * @param names The names of the rows to insert.
	 * @param data The content of the rows to insert.
	 * @param notes The notes of the rows to insert.
	 */
	public synchronized void insertRowsAt(int idx, List<String> names, double[][] data, List<List<String>> notes) {
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= 0 && idx < this.nRows) {
			if (!names.isEmpty() && notes.size() == this.noteCols && notes.get(0).size() == names.size()
					&& data.length == this.dataCols && data[0].length == names.size()) {
				int nRows = this.nRows;
				int count = names.size();
				this.nRows += count;
				
				for (int i = 0; i < names.size(); i++) {
					if (names.get(i).isEmpty()) {
						names.set(i, ROW_PREFIX + Integer.toString(nRows + i + 1));
					}
				}
				
				this.rowNames.addAll(idx, names);
				
				for (int j = 0; j < this.dataCols; j++) {
					double[] vector = new double[this.nRows];
					
					int col = 0;
					int val = 0;
					
					for (int i = 0; i < this.nRows; i++) {
						if (i < idx || i >= idx + count) {
							vector[i] = this.data[j][col];
							col++;
						} else {
							vector[i] = data[j][val];
							val++;
						}
					}
					
					this.data[j] = vector;
				}
				
				for (int j = 0; j < this.noteCols; j++) {
					for (int i = 0; i < count; i++) {
						this.notes.get(j).add(idx + i, notes.get(j).get(i));
					}
				}
			} else {
				Formatter formatter = new Formatter(new StringBuilder());
				
				if (data.length != this.dataCols) {
					formatter.format("Array width (%d) does not match the number of JDataFrame numeric columns (%d).%n", 
							data.length, this.dataCols);
				}
				
				if (data[0].length != names.size()) {
					formatter.format("Array length (%d) does not match the number of new rows to be added (%d).%n", 
							data[0].length, names.size());
				}
				
				if (notes.size() != this.noteCols) {
					formatter.format("List width (%d) does not match the number of JDataFrame note columns (%d).%n", 
							notes.size(), this.noteCols);
				}
				
				if (notes.get(0).size() != names.size()) {
					formatter.format("List length (%d) does not match the number of new rows to be added (%d).%n", 
							notes.get(0).size(), names.size());
				}
				
				throw new MismatchedDimensionsException(formatter.toString());
			}
		} else if (idx >= this.nRows) {
			appendRows(names, data, notes);
		}
	}
	
	/**
	 * @brief Removes the final row within JDataFrame. After the operation is complete, 
	 *  all fields and data of the JDataFrame are preserved and reduced.
	 */
	public synchronized void removeRow() {
		// On a frame with no rows nothing happens.
		if (this.nRows > 0) {
			this.nRows--;
			
			// nRows is already decremented, so it now indexes the old last row.
			this.rowNames.remove(nRows);
			
			for (int j = 0; j < this.dataCols; j++) {
				this.data[j] = Arrays.copyOf(this.data[j], this.nRows);
			}
			
			for (int j = 0; j < this.noteCols; j++) {
				this.notes.get(j).remove(nRows);
			}
		}
	}
	
	/**
	 * @brief Removes the row at index idx within JDataFrame. After the operation is 
	 *  complete, all fields and data of the JDataFrame are preserved and reduced by one.
	 * 
	 * @param idx The numeric index of the row, counting from zero, to remove.
	 */
	public synchronized void removeRow(int idx) {
		if (idx >= 0 && idx < this.nRows) {
			this.nRows--;
			
			this.rowNames.remove(idx);
			
			for (int j = 0; j < this.dataCols; j++) {
				double[] vector = new double[this.nRows];
				
				int col = 0;
				
				for (int i = 0; i < idx; i++) {
					vector[col] = this.data[j][i];
					col++;
				}
				
				// The upper bound nRows + 1 is the old row count, so the copy runs to the old last
				// row.
				for (int i = idx + 1; i < this.nRows + 1; i++) {
					vector[col] = this.data[j][i];
					col++;
				}
				
				this.data[j] = vector;
			}
			
			for (int j = 0; j < this.noteCols; j++) {
				this.notes.get(j).remove(idx);
			}
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("The specified index is not in the range: 0 <= idx < %d.%n", this.nRows);
			
			throw new IndexOutOfBoundsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Remove a specified number of rows from the end of the JDataFrame.
	 * 
	 * @param number The number of rows to remove (counting backwards from the end).
	 */
	public synchronized void removeRows(int number) {
		if (number > 0 && number <= this.nRows) {
			int numRows = this.nRows;
			
			this.nRows -= number;
			
			// Removes from the end backwards, so each index is still valid when it is removed.
			// Example: 5 rows and number 2 remove indices 4 and then 3.
			for (int i = numRows - 1; i > numRows - number - 1; i--) {
				this.rowNames.remove(i);
			}
			
			for (int j = 0; j < this.dataCols; j++) {
				this.data[j] = Arrays.copyOf(this.data[j], this.nRows);
			}
			
			for (int j = 0; j < this.noteCols; j++) {
				for (int i = numRows - 1; i > numRows - number - 1; i--) {
					this.notes.get(j).remove(i);
				}
			}
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("The specified value is not in the range: 0 < num <= %d.%n", this.nRows);
			
			throw new IllegalArgumentException(formatter.toString());
		}
	}
	
	/**
	 * @brief Remove a specified number of rows, starting at a given index.
	 * 
	 * @param idx The index of the first row to be removed.
	 * @param number The number of rows to remove.
	 */
	public synchronized void removeRows(int idx, int number) {
		if (idx >= 0 && idx < this.nRows) {
			// The range may reach the last row but not go past it, so at most nRows - idx rows.
			if (number > 0 && number <= this.nRows - idx) {
				int numRows = this.nRows;
				
				this.nRows -= number;
				
				for (int i = 0; i < number; i++) {
					// Removing at the same index repeatedly works because the list shifts left
					// after each removal.
					this.rowNames.remove(idx);
				}
				
				for (int j = 0; j < this.dataCols; j++) {
					double[] vector = new double[this.nRows];
					
					int col = 0;
					
					for (int i = 0; i < idx; i++) {
						vector[col] = this.data[j][i];
						col++;
					}
					
					// numRows is the old count. Rows idx to idx + number - 1 are skipped.
					for (int i = idx + number; i < numRows; i++) {
						vector[col] = this.data[j][i];
						col++;
					}
					
					this.data[j] = vector;
				}
				
				for (int j = 0; j < this.noteCols; j++) {
					for (int i = 0; i < number; i++) {
						this.notes.get(j).remove(idx);
					}
				}
			} else {
				Formatter formatter = new Formatter(new StringBuilder());
				
				formatter.format("The specified value is not in the range: 0 < num <= %d.%n",
						this.nRows - idx);
				
				throw new IllegalArgumentException(formatter.toString());
			}
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("The specified index is not in the range: 0 <= idx < %d.%n", this.nRows);
			
			throw new IndexOutOfBoundsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Appends a new empty column of data (will contain 0.0 values), indexed as the
	 *  last numeric column of the JDataFrame. After the operation is complete, 
	 *  all fields and data of the JDataFrame are preserved and extended.
	 */
	public synchronized void appendNumericColumn() {
		this.nCols++;
		this.dataCols++;
		
		// Inserted at dataCols - 1, ahead of the note names, so data names stay first. The default
		// name uses the new total: with 3 data and 2 note columns it is "Column 6" at position 3.
		this.colNames.add(this.dataCols - 1, COL_PREFIX + Integer.toString(this.nCols));
		
		// Arrays.copyOf leaves the new slot null until the zero column is assigned next.
		this.data = Arrays.copyOf(this.data, this.dataCols);
		this.data[this.dataCols - 1] = new double[this.nRows];
	}
	
	/**
	 * @brief Appends a new column of data (will contain 0.0 values), indexed as the
	 *  last numeric column of the JDataFrame. After the operation is complete, 
	 *  all fields and data of the JDataFrame are preserved and extended.
	 * 
	 * @param name The name of the new numeric column.
	 */
	public synchronized void appendNumericColumn(String name) {
		this.nCols++;
		this.dataCols++;
		
		if (!name.isEmpty()) {
			this.colNames.add(this.dataCols - 1, name);
		} else {
			this.colNames.add(this.dataCols - 1, COL_PREFIX + Integer.toString(this.nCols));
		}
		
		this.data = Arrays.copyOf(this.data, this.dataCols);
		this.data[this.dataCols - 1] = new double[this.nRows];
	}
	
	/**
	 * @brief Appends a new column of data, indexed as the last numeric column of the 
	 *  JDataFrame. After the operation is complete, all fields and data of the 
	 *  JDataFrame are preserved and extended.
	 * 
	 * @param name The name of the new numeric column.
	 * @param columnContent The content of the new numeric column.
	 */
	public synchronized void appendNumericColumn(String name, double[] columnContent) {
		if (columnContent.length == this.nRows) {
			this.nCols++;
			this.dataCols++;
			
			if (!name.isEmpty()) {
				this.colNames.add(this.dataCols - 1, name);
			} else {
				this.colNames.add(this.dataCols - 1, COL_PREFIX + Integer.toString(this.nCols));
			}
			
			this.data = Arrays.copyOf(this.data, this.dataCols);
			// The given array is stored, not copied.
			this.data[this.dataCols - 1] = columnContent;
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("Array length (%d) does not match the number of JDataFrame rows (%d).%n", 
					columnContent.length, this.nRows);
			
			throw new MismatchedDimensionsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Appends <f>multiple</f> new numeric columns (will contain 0.0 values), 
	 *  indexed starting from the beginning of where the notes columns start, extending 
	 *  the JDataFrame's column dimension. After the operation is complete, 
	 *  all fields and data of the JDataFrame are preserved and extended.
	 * 
	 * @param number The number of numeric columns to append to the current JDataFrame.
	 */
	public synchronized void appendNumericColumns(int number) {
		int nCols = this.nCols;
		int dataCols = this.dataCols;
		
		this.nCols += number;
		this.dataCols += number;
		
		for (int j = 0; j < number; j++) {
			// Names go in at dataCols + j, ahead of the note names, and are numbered on from the
			// old total.
			this.colNames.add(dataCols + j, COL_PREFIX + Integer.toString(nCols + j + 1));
		}
		
		this.data = Arrays.copyOf(this.data, this.dataCols);
		
		for (int j = dataCols; j < this.dataCols; j++) {
			this.data[j] = new double[this.nRows];
		}
	}
	
	/**
	 * @brief Appends <f>multiple</f> new numeric columns (will contain 0.0 values), 
	 *  indexed starting from the beginning of where the notes columns start, extending 
	 *  the JDataFrame's column dimension. After the operation is complete, 
	 *  all fields and data of the JDataFrame are preserved and extended.
	 * 
	 * @param names The names of the new numeric columns to append to the current JDataFrame.
	 */
	public synchronized void appendNumericColumns(List<String> names) {
		int nCols = this.nCols;
		int dataCols = this.dataCols;
		int number = names.size();
		
		this.nCols += number;
		this.dataCols += number;
		
		for (int j = 0; j < number; j++) {
			if (names.get(j).isEmpty()) {
				names.set(j, COL_PREFIX + Integer.toString(nCols + j + 1));
			}
		}
		
		// The caller's list is modified and inserted ahead of the note names.
		this.colNames.addAll(dataCols, names);
		
		this.data = Arrays.copyOf(this.data, this.dataCols);
		
		for (int j = dataCols; j < this.dataCols; j++) {
			this.data[j] = new double[this.nRows];
		}
	}
	
	/**
	 * @brief Appends <f>multiple</f> new numeric columns, indexed starting from the 
	 *  beginning of where the notes columns start, extending the JDataFrame's column 
	 *  dimension. After the operation is complete, all fields and data of the JDataFrame 
	 *  are preserved and extended.
	 * 
	 * @param names The names of the new numeric columns to append to the current JDataFrame.
	 * @param data The data of the new columns to append to the current JDataFrame.
	 */
	public synchronized void appendNumericColumns(List<String> names, double[][] data) {
		// data holds one array per new column, each nRows long. The arrays are stored by
		// reference.
		if (data.length == names.size() && data[0].length == this.nRows) {
			int nCols = this.nCols;
			int dataCols = this.dataCols;
			int number = names.size();
			
			this.nCols += number;
			this.dataCols += number;
			
			for (int j = 0; j < number; j++) {
				if (names.get(j).isEmpty()) {
					names.set(j, COL_PREFIX + Integer.toString(nCols + j + 1));
				}
			}
			
			this.colNames.addAll(dataCols, names);
			
			this.data = Arrays.copyOf(this.data, this.dataCols);
			
			int currCol = 0;
			
			for (int j = dataCols; j < this.dataCols; j++) {
				this.data[j] = data[currCol];
				
				currCol++;
			}
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			if (data.length != names.size()) {
				formatter.format("Array width (%d) does not match the number of new columns to be added (%d).%n", 
						data.length, names.size());
			}
			
			if (data[0].length != this.rowNames.size()) {
				formatter.format("Array length (%d) does not match the number of JDataFrame rows (%d).%n", 
						data[0].length, this.nRows);
			}
			
			throw new MismatchedDimensionsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Inserts a new column of data (will contain 0.0 values), indexed at the
	 *  specified index of the JDataFrame.
	 * 
	 * <b>Note</b> If <i> idx </i> is at least the number of numeric columns, an append 
	 * operation will take place instead.
	 * 
	 * @param newColumnNumber The index location of the new numeric column.
	 */
	public synchronized void insertNumericColumnAt(int newColumnNumber) {
		// A negative index throws and an index inside the data columns inserts there. Any later
		// index appends after the last data column, never among the notes.
		if (newColumnNumber < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (newColumnNumber >= 0 && newColumnNumber < this.dataCols) {
			this.nCols++;
			this.dataCols++;
			
			this.colNames.add(newColumnNumber, COL_PREFIX + Integer.toString(this.nCols));
			
			// Allocating the full array gives the new column its zeros. The other slots then point
			// at the existing column arrays, which are reused rather than copied.
			double[][] newData = new double[this.dataCols][this.nRows];
			
			int counter = 0;
			
			for (int j = 0; j < this.dataCols; j++) {
				if (j != newColumnNumber) {
					newData[j] = this.data[counter];
					counter++;
				} 
			}
			
			this.data = newData;
		} else if (newColumnNumber >= this.dataCols) {
			appendNumericColumn();
		}
	}
	
	/**
	 * @brief Inserts a new column of data (will contain 0.0 values), indexed at the
	 *  specified index of the JDataFrame.
	 * 
	 * <b>Note</b> If <i> idx </i> is at least the number of numeric columns, an append 
	 * operation will take place instead.
	 * 
	 * @param newColumnNumber The index location of the new numeric column.
	 * @param newColumnName The name of the new numeric column.
	 */
	public synchronized void insertNumericColumnAt(int newColumnNumber, String newColumnName) {
		if (newColumnNumber < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (newColumnNumber >= 0 && newColumnNumber < this.dataCols) {
			this.nCols++;
			this.dataCols++;
			
			if (!newColumnName.isEmpty()) {
				this.colNames.add(newColumnNumber, newColumnName);
			} else {
				this.colNames.add(newColumnNumber, COL_PREFIX + Integer.toString(this.nCols));
			}
			
			double[][] newData = new double[this.dataCols][this.nRows];
			
			int counter = 0;
			
			for (int j = 0; j < this.dataCols; j++) {
				if (j != newColumnNumber) {
					newData[j] = this.data[counter];
					counter++;
				} 
			}
			
			this.data = newData;
		} else if (newColumnNumber >= this.dataCols) {
			appendNumericColumn(newColumnName);
		}
	}
	
	
	/**
	 * @brief Inserts a new column of data, indexed at the specified index of the JDataFrame.
	 * 
	 * <b>Note</b> If <i> idx </i> is at least the number of numeric columns, an append 
	 * operation will take place instead.
	 * 
	 * @param newColumnNumber The index location of the new numeric column.
	 * @param newColumnName The name of the new numeric column.
	 * @param columnContent The content of the new numeric column.
	 */
	public synchronized void insertNumericColumnAt(int newColumnNumber, String newColumnName, double[] columnContent) {
		if (newColumnNumber < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (newColumnNumber >= 0 && newColumnNumber < this.dataCols) {
			if (columnContent.length == this.nRows) {
				this.nCols++;
				this.dataCols++;
				
				if (!newColumnName.isEmpty()) {
					this.colNames.add(newColumnNumber, newColumnName);
				} else {
					this.colNames.add(newColumnNumber, COL_PREFIX + Integer.toString(this.nCols));
				}
				
				double[][] newData = new double[this.dataCols][this.nRows];
				
				int counter = 0;
				
				for (int j = 0; j < this.dataCols; j++) {
					if (j != newColumnNumber) {
						newData[j] = this.data[counter];
						counter++;
					} else {
						newData[j] = columnContent;
					}
				}
				
				this.data = newData;
			} else {
				Formatter formatter = new Formatter(new StringBuilder());
				
				formatter.format("Array length (%d) does not match the number of JDataFrame rows (%d).%n", 
						columnContent.length, this.nRows);
				
				throw new MismatchedDimensionsException(formatter.toString());
			}
		} else if (newColumnNumber >= this.dataCols) {
			appendNumericColumn(newColumnName, columnContent);
		}
	}
	
	/**
	 * @brief Inserts <f>multiple</f> new numeric columns (will contain 0.0 values), 
	 *  indexed at the specified index of the JDataFrame, extending the JDataFrame's 
	 *  column dimension.
	 * 
	 * <b>Note</b> If <i> idx </i> is at least the number of numeric columns, an append 
	 * operation will take place instead.
	 * 
	 * @param newColumnNumber The index location of the first new numeric column.
	 * @param number The number of numeric columns to insert.
	 */
	public synchronized void insertNumericColumnsAt(int newColumnNumber, int number) {
		if (newColumnNumber < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (newColumnNumber >= 0 && newColumnNumber < this.dataCols) {
			int nCols = this.nCols;
			int dataCols = this.dataCols;
			
			this.nCols += number;
			this.dataCols += number;
			
			for (int j = 0; j < number; j++) {
				this.colNames.add(newColumnNumber + j, COL_PREFIX + Integer.toString(nCols + j + 1));
			}
			
			double[][] newData = new double[this.dataCols][this.nRows];
			
			int counter = 0;
			
			for (int j = 0; j < this.dataCols; j++) {
				// Slots newColumnNumber to newColumnNumber + number - 1 keep their fresh zero
				// arrays.
				if (j < newColumnNumber || j >= newColumnNumber + number) {
					newData[j] = this.data[counter];
					counter++;
				} 
			}
			
			this.data = newData;
		} else if (newColumnNumber >= this.dataCols) {
			appendNumericColumns(number);
		}
	}
	
	/**
	 * @brief Inserts <f>multiple</f> new numeric columns (will contain 0.0 values), 
	 *  indexed at the specified index of the JDataFrame, extending the JDataFrame's 
	 *  column dimension.
	 * 
	 * <b>Note</b> If <i> idx </i> is at least the number of numeric columns, an append 
	 * operation will take place instead.
	 * 
	 * @param newColumnNumber The index location of the first new numeric column.
	 * @param names The names of the new numeric columns to append to the current JDataFrame.
	 */
	public synchronized void insertNumericColumnsAt(int newColumnNumber, List<String> names) {
		if (newColumnNumber < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (newColumnNumber >= 0 && newColumnNumber < this.dataCols) {
			int nCols = this.nCols;
			int dataCols = this.dataCols;
			int number = names.size();
			
			this.nCols += number;
			this.dataCols += number;
			
			for (int j = 0; j < number; j++) {
				if (names.get(j).isEmpty()) {
					names.set(j, COL_PREFIX + Integer.toString(nCols + j + 1));
				}
			}
			
			this.colNames.addAll(newColumnNumber, names);
			
			double[][] newData = new double[this.dataCols][this.nRows];
			
			int counter = 0;
			
			for (int j = 0; j < this.dataCols; j++) {
				if (j < newColumnNumber || j >= newColumnNumber + number) {
					newData[j] = this.data[counter];
					counter++;
				} 
			}
			
			this.data = newData;
		} else if (newColumnNumber >= this.dataCols) {
			appendNumericColumns(names);
		}
	}
	
	/**
	 * @brief Inserts <f>multiple</f> new numeric columns, indexed at the specified index 
	 *  of the JDataFrame, extending the JDataFrame's column dimension.
	 * 
	 * <b>Note</b> If <i> idx </i> is at least the number of numeric columns, an append 
	 * operation will take place instead.
	 * 
	 * @param newColumnNumber The index location of the first new numeric column.
	 * @param names The names of the new numeric columns to append to the current JDataFrame.
	 * @param data The content of the new numeric columns to append to the current JDataFrame.
	 */
	public synchronized void insertNumericColumnsAt(int newColumnNumber, List<String> names, double[][] data) {
		if (newColumnNumber < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (newColumnNumber >= 0 && newColumnNumber < this.dataCols) {
			if (data.length == names.size() && data[0].length == this.nRows) {
				int nCols = this.nCols;
				int dataCols = this.dataCols;
				int number = names.size();
				
				this.nCols += number;
				this.dataCols += number;
				
				for (int j = 0; j < number; j++) {
					if (names.get(j).isEmpty()) {
						names.set(j, COL_PREFIX + Integer.toString(nCols + j + 1));
					}
				}
				
				this.colNames.addAll(newColumnNumber, names);
				
				double[][] newData = new double[this.dataCols][this.nRows];
				
				int counter = 0;
				int currCol = 0;
				
				for (int j = 0; j < this.dataCols; j++) {
					if (j >= newColumnNumber && j < newColumnNumber + number) {
						newData[j] = data[currCol];
						currCol++;
					} else {
						newData[j] = this.data[counter];
						counter++;
					}
				}
				
				this.data = newData;
			} else {
				Formatter formatter = new Formatter(new StringBuilder());
				
				if (data.length != names.size()) {
					formatter.format("Array width (%d) does not match the number of new columns to be added (%d).%n", 
							data.length, names.size());
				}
				
				if (data[0].length != this.rowNames.size()) {
					formatter.format("Array length (%d) does not match the number of JDataFrame rows (%d).%n", 
							data[0].length, this.nRows);
				}
				
				throw new MismatchedDimensionsException(formatter.toString());
			}
		} else if (newColumnNumber >= this.dataCols) {
			appendNumericColumns(names, data);
		}
	}
	
	/**
	 * @brief Removes the final column of data within JDataFrame.
	 * <b>Note</b> This operation will preserve all previous data, including the 
	 * note columns (if any are present).
	 */
	public synchronized void removeNumericColumn() {
		if (this.dataCols > 0) {
			this.dataCols--;
			this.nCols--;
			
			// After the decrement, dataCols indexes the old last data name, just before the note
			// names.
			this.colNames.remove(this.dataCols);
			
			this.data = Arrays.copyOf(this.data, this.dataCols);
		}
	}
	
	/**
	 * @brief Removes the column of data at index col within the JDataFrame. After the 
	 *  operation is complete, all fields and data of the JDataFrame are preserved and 
	 *  reduced by one.
	 * 
	 * @param col The index of the column, counting from zero, to remove.
	 */
	public synchronized void removeNumericColumn(int col) {
		if (col >= 0 && col < this.dataCols) {
			this.dataCols--;
			this.nCols--;
			
			this.colNames.remove(col);
			
			double[][] data = new double[this.dataCols][this.nRows];
			
			int currCol = 0;
			
			for (int j = 0; j < col; j++) {
				data[currCol] = this.data[j];
				currCol++;
			}
			
			// The upper bound dataCols + 1 is the old count.
			for (int j = col + 1; j < this.dataCols + 1; j++) {
				data[currCol] = this.data[j];
				currCol++;
			}
			
			this.data = data;
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("The specified index is not in the range: 0 <= idx < %d.%n", this.dataCols);
			
			throw new IndexOutOfBoundsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Removes <f>multiple</f> numeric columns from the end of the numeric columns.
	 * <b>Note</b> This operation will preserve all previous data columns, including the 
	 * note columns (if any are present).
	 * 
	 * @param number The number of numeric columns to remove (counting backwards from the end).
	 */
	public synchronized void removeNumericColumns(int number) {
		if (number > 0 && number <= this.dataCols) {
			this.dataCols -= number;
			this.nCols -= number;
			
			for (int i = 0; i < number; i++) {
				// Removing at dataCols repeatedly deletes the last data names one at a time, since
				// the list shifts after each removal.
				this.colNames.remove(this.dataCols);
			}
			
			this.data = Arrays.copyOf(this.data, this.dataCols);
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("The specified value is not in the range: 0 < num <= %d.%n", this.dataCols);
			
			throw new IllegalArgumentException(formatter.toString());
		}
	}
	
	/**
	 * @brief Removes <f>multiple</f> numeric columns, starting at a given index.
	 * <b>Note</b> This operation will preserve all previous data columns, including the 
	 * note columns (if any are present).
	 * 
	 * @param idx The index of the first column to be removed.
	 * @param number The number of numeric columns to remove.
	 */
	public synchronized void removeNumericColumns(int idx, int number) {
		if (idx >= 0 && idx < this.dataCols) {
			if (number > 0 && number <= this.dataCols - idx) {
				this.dataCols -= number;
				this.nCols -= number;
				
				for (int i = 0; i < number; i++) {
					this.colNames.remove(idx);
				}
				
				double[][] data = new double[this.dataCols][this.nRows];
				
				int currCol = 0;
				
				for (int j = 0; j < idx; j++) {
					data[currCol] = this.data[j];
					currCol++;
				}
				
				// Runs to the old data column count, dataCols + number.
				for (int j = idx + number; j < this.dataCols + number; j++) {
					data[currCol] = this.data[j];
					currCol++;
				}
				
				this.data = data;
			} else {
				Formatter formatter = new Formatter(new StringBuilder());
				
				formatter.format("The specified value is not in the range: 0 < num <= %d.%n", 
						this.dataCols - idx);
				
				throw new IllegalArgumentException(formatter.toString());
			}
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("The specified index is not in the range: 0 <= idx < %d.%n", this.dataCols);
			
			throw new IndexOutOfBoundsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Returns a list of notes columns, holding one list per notes column. 
	 * If the JDataFrame has no notes data, then a list with zero rows is returned.
	 * 
	 * @return A list of notes columns.
	 */
	public synchronized List<List<String>> getNotes() {
		// The stored list is returned when note columns exist, so edits through it change the
		// frame. Otherwise a new empty list is returned.
		if (this.noteCols > 0) {
			return this.notes;
		} else {
			return new ArrayList<List<String>>(0);
		}
	}
	
	/**
	 * @brief Returns the notes associated with the specified row or column in a List&lt;String&gt;.
	 * 
	 * @param idx The row or column number whose notes are to be returned.
	 * @param axis Can either specify "row" (also "r") or "column" (also "col","c"). 
	 * @return The list of notes from the specified row or column.
	 */
	public synchronized List<String> getNotes(int idx, String axis) {
		switch (axis.toLowerCase()) {
		case "row":
		case "r": 
			if (idx >= 0 && idx < this.nRows) {
				// A row's notes are gathered into a new list, one per note column.
				List<String> rowNotes = new ArrayList<String>(this.noteCols);
				
				for (int j = 0; j < this.noteCols; j++) {
					rowNotes.add(j, this.notes.get(j).get(idx));
				}
				
				return rowNotes;
			} else {
				return null;
			}
		case "column":
		case "col":
		case "c": 
			// idx is a full-frame column index, not a notes index: with 3 data columns, idx 3 is
			// the first note column. The stored list is returned, and out-of-range indices fall
			// through to null.
			if (idx >= this.dataCols && idx < this.nCols) {
				return this.notes.get(idx - this.dataCols);
			}
		default: 
			return null;
		}
	}
	
	/**
	 * @brief Returns a single note from the JDataFrame based on the row (i) and 
	 * column (j) supplied.
	 * 
	 * @param row The row (zero-indexed) of the note of interest.
	 * @param col The column (zero-indexed) of the note of interest.
	 * @return A single note from the JDataFrame.
	 */
	public synchronized String getNote(int row, int col) {
		// col counts from the start of the frame, so the note column is col - dataCols.
		if (row >= 0 && row < this.nRows && col >= this.dataCols && col < this.nCols) {
			return this.notes.get(col - this.dataCols).get(row);
		} else {
			return null;
		}
	}
	
	/**
	 * @brief Sets the content of the JDataFrame's notes field. If the supplied list is 
	 * of incorrect size, a MismatchedDimensionsException will be thrown.
	 * 
	 * <f>Note:</f> all data content (if present) will be 
	 * preserved.
	 * 
	 * @param newNotes The String list of lists containing the desired data.
	 */
	public synchronized void setNotes(List<List<String>> newNotes) {
		// newNotes must hold at least one column, since newNotes.get(0) is read. The list is
		// stored by reference.
		if (newNotes.size() == this.noteCols && newNotes.get(0).size() == this.nRows) {
			this.notes = newNotes;
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("The dimensions of the newNotes do not match the destination:%n");
			formatter.format("  newNotes - %d columns, %d rows%n", newNotes.size(), newNotes.get(0).size());
			formatter.format("  current  - %d columns, %d rows%n", this.notes.size(), this.notes.get(0).size());
			
			throw new MismatchedDimensionsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Sets the content of a specified element of the JDataFrame's notes field. 
	 * 
	 * <f>Note:</f> All data content (if present) will be 
	 * preserved.
	 * 
	 * @param newNote The note with which to fill the specified location within the 
	 *  notes.
	 * @param row This note's row (ordinate) location.
	 * @param col This note's column (abscissa) location.
	 */
	public synchronized void setNote(String newNote, int row, int col) {
		// Uses the same full-frame column index as getNote. Out-of-range writes are ignored.
		if (row < this.nRows && col >= this.dataCols && col < this.nCols) {
			this.notes.get(col - this.dataCols).set(row, newNote);
		}
	}
	
	/**
	 * @brief Appends a new empty column of notes (will contain null values), indexed as the
	 *  very last column of the JDataFrame. After the operation is complete, 
	 *  all fields and data/notes of the JDataFrame are preserved and extended by one column.
	 * 
	 * If this is the first pass creation of the notes column, a note column will be created 
	 * for the first time. This is assuming that JDataFrame was first instantiated with no 
	 * note columns specified (i.e., by supplying at least the correct formatted text file).
	 */
	public synchronized void appendNotesColumn() {
		if (this.notes.isEmpty()) {
			this.notes = new ArrayList<List<String>>(1);
		}
		
		this.nCols++;
		this.noteCols++;
		
		// Note names always go at the very end of colNames.
		this.colNames.add(this.nCols - 1, COL_PREFIX + Integer.toString(this.nCols));
		
		// The new column is filled with DEFAULT_NOTE so it is as long as every other column.
		this.notes.add(this.noteCols - 1, new ArrayList<String>(this.nRows));
		
		for (int i = 0; i < this.nRows; i++) {
			this.notes.get(this.noteCols - 1).add(i, DEFAULT_NOTE);
		}
	}
	
	/**
	 * @brief Appends a new empty column of notes (will contain null values), indexed as the
	 *  very last column of the JDataFrame. After the operation is complete, 
	 *  all fields and data/notes of the JDataFrame are preserved and extended by one column.
	 * 
	 * If this is the first pass creation of the notes column, a note column will be created 
	 * for the first time. This is assuming that JDataFrame was first instantiated with no 
	 * note columns specified (i.e., by supplying at least the correct formatted text file).
	 * 
	 * @param name The name of the new notes column.
	 */
	public synchronized void appendNotesColumn(String name) {
		if (this.notes.isEmpty()) {
			this.notes = new ArrayList<List<String>>(1);
		}
		
		this.nCols++;
		this.noteCols++;
		
		if (!name.isEmpty()) {
			colNames.add(this.nCols - 1, name);
		} else {
			this.colNames.add(this.nCols - 1, COL_PREFIX + Integer.toString(this.nCols));
		}
		
		this.notes.add(this.noteCols - 1, new ArrayList<String>(this.nRows));
		
		for (int i = 0; i < this.nRows; i++) {
			this.notes.get(this.noteCols - 1).add(i, DEFAULT_NOTE);
		}
	}
	
	/**
	 * @brief Appends a new column of notes, indexed as the very last column of the 
	 *  JDataFrame. After the operation is complete, all fields and data of the JDataFrame 
	 *  are preserved and extended.
	 * 
	 * If this is the first pass creation of the notes column, a note column will be created 
	 * for the first time. This is assuming that JDataFrame was first instantiated with no 
	 * note columns specified (i.e., by supplying at least the correct formatted text file).
	 * 
	 * @param name The name of the new notes column.
	 * @param columnContent The content of the new notes column.
	 */
	public synchronized void appendNotesColumn(String name, List<String> columnContent) {
		if (columnContent.size() == this.nRows) {
			if (this.notes.isEmpty()) {
				this.notes = new ArrayList<List<String>>(1);
			}
			
			this.nCols++;
			this.noteCols++;
			
			if (!name.isEmpty()) {
				colNames.add(this.nCols - 1, name);
			} else {
				this.colNames.add(this.nCols - 1, COL_PREFIX + Integer.toString(this.nCols));
			}
			
			this.notes.add(this.noteCols - 1, new ArrayList<String>(this.nRows));
			
			for (int i = 0; i < this.nRows; i++) {
				this.notes.get(this.noteCols - 1).add(i, columnContent.get(i));
			}
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("List size (%d) does not match the number of JDataFrame rows (%d).%n", 
					columnContent.size(), this.nRows);
			
			throw new MismatchedDimensionsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Appends <f>multiple</f> new notes columns (will contain null values), 
	 *  indexed after the existing columns, extending the JDataFrame by <i>number</i> 
	 *  columns. After the operation is complete, all fields and data/notes of the 
	 *  JDataFrame are preserved and extended by <i>number</i> columns.
	 * 
	 * @param number The number of notes columns to append to the current JDataFrame.
	 */
	public synchronized void appendNotesColumns(int number) {
		if (this.notes.isEmpty()) {
			this.notes = new ArrayList<List<String>>(number);
		}
		
		int nCols = this.nCols;
		int noteCols = this.noteCols;
		
		this.nCols += number;
		this.noteCols += number;
		
		for (int i = 0; i < number; i++) {
			// Example: 4 columns plus 2 adds "Column 5" and "Column 6" at the end.
			this.colNames.add(nCols + i, COL_PREFIX + Integer.toString(nCols + i + 1));
			
			this.notes.add(noteCols + i, new ArrayList<String>(this.nRows));
			
			for (int j = 0; j < this.nRows; j++) {
				this.notes.get(noteCols + i).add(j, DEFAULT_NOTE);
			}
		}
	}
	
	/**
	 * @brief Appends <f>multiple</f> new notes columns to the JDataFrame. After the operation 
	 *  is complete, all fields and data/notes of the JDataFrame are preserved and extended 
	 *  by <i>names.size()</i> columns.
	 * 
	 * @param names The names of the new columns to append to the current JDataFrame.
	 */
	public synchronized void appendNotesColumns(List<String> names) {
		int number = names.size();
		
		if (this.notes.isEmpty()) {
			this.notes = new ArrayList<List<String>>(number);
		}
		
		int nCols = this.nCols;
		int noteCols = this.noteCols;
		
		this.nCols += number;
		this.noteCols += number;
		
		for (int i = 0; i < number; i++) {
			if (names.get(i).isEmpty()) {
				names.set(i, COL_PREFIX + Integer.toString(nCols + i + 1));
			}
		}
		
		this.colNames.addAll(nCols, names);
		
		for (int i = 0; i < number; i++) {
			this.notes.add(noteCols + i, new ArrayList<String>(this.nRows));
			
			for (int j = 0; j < this.nRows; j++) {
				this.notes.get(noteCols + i).add(j, DEFAULT_NOTE);
			}
		}
	}
	
	/**
	 * @brief Appends <f>multiple</f> new notes columns after the existing columns, 
	 *  extending the JDataFrame's column dimension. After the operation is complete, 
	 *  all fields and data of the JDataFrame are preserved and extended.
	 * 
	 * @param names The names of the new notes columns to append to the current JDataFrame.
	 * @param notes The notes of the new columns to append to the current JDataFrame.
	 */
	public synchronized void appendNotesColumns(List<String> names, List<List<String>> notes) {
		// notes holds one list per new column, each nRows long. The check reads notes.get(0), so
		// at least one column is needed.
		if (notes.size() == names.size() && notes.get(0).size() == this.nRows) {
			int number = names.size();
			
			if (this.notes.isEmpty()) {
				this.notes = new ArrayList<List<String>>(number);
			}
			
			int nCols = this.nCols;
			int noteCols = this.noteCols;
			
			this.nCols += number;
			this.noteCols += number;
			
			for (int i = 0; i < number; i++) {
				if (names.get(i).isEmpty()) {
					names.set(i, COL_PREFIX + Integer.toString(nCols + i + 1));
				}
			}
			
			this.colNames.addAll(nCols, names);
			
			for (int i = 0; i < number; i++) {
				this.notes.add(noteCols + i, new ArrayList<String>(this.nRows));
				
				for (int j = 0; j < this.nRows; j++) {
					this.notes.get(noteCols + i).add(j, notes.get(i).get(j));
				}
			}
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			if (notes.size() != names.size()) {
				formatter.format("List width (%d) does not match the number of new columns to be added (%d).%n", 
						notes.size(), names.size());
			}
			
			if (notes.get(0).size() != this.rowNames.size()) {
				formatter.format("List length (%d) does not match the number of JDataFrame rows (%d).%n", 
						notes.get(0).size(), this.nRows);
			}
			
			throw new MismatchedDimensionsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Inserts a new column of notes (will contain null values), indexed at the
	 *  specified index of the JDataFrame.
	 * 
	 * <b>Note</b> If <i> i >= this.nCols </i>, an append operation will succeed instead. 
	 * If <i> i < 0 </i>, an IndexOutOfBoundsException will be thrown.
	 * 
	 * @param idx The index location of the new notes column to be added.
	 */
	public synchronized void insertNotesColumnAt(int idx) {
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= this.dataCols && idx < this.nCols) {
			this.nCols++;
			this.noteCols++;
			
			// The default name uses the new column total.
			this.colNames.add(idx, COL_PREFIX + Integer.toString(this.nCols));
			
			this.notes.add(idx - this.dataCols, new ArrayList<String>(this.nRows));
			
			for (int i = 0; i < this.nRows; i++) {
				this.notes.get(idx - this.dataCols).add(i, DEFAULT_NOTE);
			}
		} else if (idx >= 0 && idx < this.dataCols) {
			// With notes columns present, the new column becomes the first notes column
			if (this.noteCols > 0) {
				this.nCols++;
				this.noteCols++;
				
				this.colNames.add(this.dataCols, COL_PREFIX + Integer.toString(this.nCols));
				
				this.notes.add(0, new ArrayList<String>(this.nRows));
				
				for (int i = 0; i < this.nRows; i++) {
					this.notes.get(0).add(i, DEFAULT_NOTE);
				}
			} else {
				// If no notes columns are present yet, create one at the end
				// for simplicity, as it is not known if a notes column was
				// supposed to be added as the first, second, or later notes
				// column 
				appendNotesColumn();
			}
		} else if (idx >= this.nCols) {
			appendNotesColumn();
		}
	}
	
	/**
	 * @brief Inserts a new column of notes (will contain null values), indexed at the 
	 *  specified column number of the JDataFrame.
	 * 
	 * @param idx The index location of the new notes column.
	 * @param name The name of the new notes column.
	 */
	public synchronized void insertNotesColumnAt(int idx, String name) {
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= this.dataCols && idx < this.nCols) {
			this.nCols++;
			this.noteCols++;
			
			if (!name.isEmpty()) {
				this.colNames.add(idx, name);
			} else {
				this.colNames.add(idx, COL_PREFIX + Integer.toString(this.nCols));
			}
			
			this.notes.add(idx - this.dataCols, new ArrayList<String>(this.nRows));
			
			for (int i = 0; i < this.nRows; i++) {
				this.notes.get(idx - this.dataCols).add(i, DEFAULT_NOTE);
			}
		} else if (idx >= 0 && idx < this.dataCols) {
			// With notes columns present, the new column becomes the first notes column
			if (this.noteCols > 0) {
				System.out.println("Working...");
				this.nCols++;
				this.noteCols++;
				
				if (!name.isEmpty()) {
					this.colNames.add(this.dataCols, name);
				} else {
					this.colNames.add(this.dataCols, COL_PREFIX + Integer.toString(this.nCols));
				}
				
				this.notes.add(0, new ArrayList<String>(this.nRows));
				
				for (int i = 0; i < this.nRows; i++) {
					this.notes.get(0).add(i, DEFAULT_NOTE);
				}
			} else {
				// If no notes columns are present yet, create one at the end
				// for simplicity, as it is not known if a notes column was
				// supposed to be added as the first, second, or later notes
				// column 
				appendNotesColumn(name);
			}
		} else if (idx >= this.nCols) {
			appendNotesColumn(name);
		}
	}
	
	/**
	 * @brief Inserts a new column of notes, indexed at the specified column number of the 
	 *  JDataFrame.
	 * 
	 * @param idx The index location of the new notes column.
	 * @param name The name of this notes column.
	 * @param columnContent The content of the new notes column.
	 */
	public synchronized void insertNotesColumnAt(int idx, String name, List<String> columnContent) {
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= this.dataCols && idx < this.nCols) {
			if (columnContent.size() == this.nRows) {
				this.nCols++;
				this.noteCols++;
				
				if (!name.isEmpty()) {
					this.colNames.add(idx, name);
				} else {
					this.colNames.add(idx, COL_PREFIX + Integer.toString(this.nCols));
				}
				
				this.notes.add(idx - this.dataCols, new ArrayList<String>(this.nRows));
				
				for (int i = 0; i < this.nRows; i++) {
					this.notes.get(idx - this.dataCols).add(i, columnContent.get(i));
				}
			} else {
				Formatter formatter = new Formatter(new StringBuilder());
				
				formatter.format("List size (%d) does not match the number of JDataFrame rows (%d).%n", 
						columnContent.size(), this.nRows);
				
				throw new MismatchedDimensionsException(formatter.toString());
			}
		} else if (idx >= 0 && idx < this.dataCols) {
			// With notes columns present, the new column becomes the first notes column
			if (this.noteCols > 0) {
				if (columnContent.size() == this.nRows) {
					System.out.println("Working...");
					this.nCols++;
					this.noteCols++;
					
					if (!name.isEmpty()) {
						this.colNames.add(this.dataCols, name);
					} else {
						this.colNames.add(this.dataCols, COL_PREFIX + Integer.toString(this.nCols));
					}
					
					this.notes.add(0, new ArrayList<String>(this.nRows));
					
					for (int i = 0; i < this.nRows; i++) {
						this.notes.get(0).add(i, columnContent.get(i));
					}
				} else {
					Formatter formatter = new Formatter(new StringBuilder());
					
					formatter.format("List size (%d) does not match the number of JDataFrame rows (%d).%n", 
							columnContent.size(), this.nRows);
					
					throw new MismatchedDimensionsException(formatter.toString());
				}
			} else {
				// If no notes columns are present yet, create one at the end
				// for simplicity, as it is not known if a notes column was
				// supposed to be added as the first, second, or later notes
				// column 
				appendNotesColumn(name, columnContent);
			}
		} else if (idx >= this.nCols) {
			appendNotesColumn(name, columnContent);
		}
	}
	
	/**
	 * @brief Inserts <f>multiple</f> new notes columns (will contain null values), 
	 *  indexed starting from the beginning of where the notes columns start, extending 
	 *  the JDataFrame's column dimension. After the operation is complete, 
	 *  all fields and data of the JDataFrame are preserved and extended.
	 * 
	 * @param idx The index of the first new column.
	 * @param number The number of new columns.
	 */
	public synchronized void insertNotesColumnsAt(int idx, int number) {
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= this.dataCols && idx < this.nCols) {
			int nCols = this.nCols;
			int noteCols = this.noteCols;
			
			this.nCols += number;
			this.noteCols += number;
			
			for (int i = 0; i < number; i++) {
				this.colNames.add(idx + i, COL_PREFIX + Integer.toString(nCols + i + 1));
				
				// Note index idx - dataCols + i keeps the new columns consecutive and in order.
				this.notes.add(idx - this.dataCols + i, new ArrayList<String>(this.nRows));
				
				for (int j = 0; j < this.nRows; j++) {
					this.notes.get(idx - this.dataCols + i).add(j, DEFAULT_NOTE);
				}
			}
		} else if (idx >= 0 && idx < this.dataCols) {
			// With notes columns present, the new columns become the first notes columns
			if (this.noteCols > 0) {
				int nCols = this.nCols;
				int noteCols = this.noteCols;
				
				this.nCols += number;
				this.noteCols += number;
				
				for (int i = 0; i < number; i++) {
					this.colNames.add(this.dataCols + i, COL_PREFIX + Integer.toString(nCols + i + 1));
					
					// With notes present, the new columns take note indices 0 to number - 1, and
					// their names start at dataCols.
					this.notes.add(0 + i, new ArrayList<String>(this.nRows));
					
					for (int j = 0; j < this.nRows; j++) {
						this.notes.get(0 + i).add(j, DEFAULT_NOTE);
					}
				}
			} else {
				// If no notes columns are present yet, create them at the end
				// for simplicity, as it is not known if a notes column was
				// supposed to be added as the first, second, or later notes
				// column 
				appendNotesColumns(number);
			}
		} else if (idx >= this.nCols) {
			appendNotesColumns(number);
		}
	}
	
	/**
	 * @brief Inserts <f>multiple</f> new notes columns (will contain null values), 
	 *  indexed starting from the beginning of where the notes columns start, extending 
	 *  the JDataFrame's column dimension. After the operation is complete, 
	 *  all fields and data of the JDataFrame are preserved and extended.
	 * 
	 * @param idx The index of the first new column.
	 * @param names The names of the new columns.
	 */
	public synchronized void insertNotesColumnsAt(int idx, List<String> names) {
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= this.dataCols && idx < this.nCols) {
			int number = names.size();
			int nCols = this.nCols;
			int noteCols = this.noteCols;
			
			this.nCols += number;
			this.noteCols += number;
			
			for (int i = 0; i < number; i++) {
				if (names.get(i).isEmpty()) {
					names.set(i, COL_PREFIX + Integer.toString(nCols + i + 1));
				}
			}
			
			this.colNames.addAll(idx, names);
			
			for (int i = 0; i < number; i++) {
				this.notes.add(idx - this.dataCols + i, new ArrayList<String>(this.nRows));
				
				for (int j = 0; j < this.nRows; j++) {
					this.notes.get(idx - this.dataCols + i).add(j, DEFAULT_NOTE);
				}
			}
		} else if (idx >= 0 && idx < this.dataCols) {
			// With notes columns present, the new columns become the first notes columns
			if (this.noteCols > 0) {
				int number = names.size();
				int nCols = this.nCols;
				int noteCols = this.noteCols;
				
				this.nCols += number;
				this.noteCols += number;
				
				for (int i = 0; i < number; i++) {
					if (names.get(i).isEmpty()) {
						names.set(i, COL_PREFIX + Integer.toString(nCols + i + 1));
					}
				}
				
				this.colNames.addAll(this.dataCols, names);
				
				for (int i = 0; i < number; i++) {
					this.notes.add(0 + i, new ArrayList<String>(this.nRows));
					
					for (int j = 0; j < this.nRows; j++) {
						this.notes.get(0 + i).add(j, DEFAULT_NOTE);
					}
				}
			} else {
				// If no notes columns are present yet, create them at the end
				// for simplicity, as it is not known if a notes column was
				// supposed to be added as the first, second, or later notes
				// column 
				appendNotesColumns(names);
			}
		} else if (idx >= this.nCols) {
			appendNotesColumns(names);
		}
	}
	
	/**
	 * @brief Inserts <f>multiple</f> new notes columns, indexed starting from the beginning 
	 *  of where the notes columns start, extending the JDataFrame's column dimension. 
	 *  After the operation is complete, all fields and data of the JDataFrame are 
	 *  preserved and extended.
	 * 
	 * @param idx The index of the first new column.
	 * @param names The names of the new columns.
	 * @param notes The content of the new columns.
	 */
	public synchronized void insertNotesColumnsAt(int idx, List<String> names, List<List<String>> notes) {
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= this.dataCols && idx < this.nCols) {
			if (notes.size() == names.size() && notes.get(0).size() == this.nRows) {
				int number = names.size();
				int nCols = this.nCols;
				int noteCols = this.noteCols;
				
				this.nCols += number;
				this.noteCols += number;
				
				for (int i = 0; i < number; i++) {
					if (names.get(i).isEmpty()) {
						names.set(i, COL_PREFIX + Integer.toString(nCols + i + 1));
					}
				}
				
				this.colNames.addAll(idx, names);
				
				for (int i = 0; i < number; i++) {
					this.notes.add(idx - this.dataCols + i, new ArrayList<String>(this.nRows));
					
					for (int j = 0; j < this.nRows; j++) {
						this.notes.get(idx - this.dataCols + i).add(j, notes.get(i).get(j));
					}
				}
			} else {
				Formatter formatter = new Formatter(new StringBuilder());
				
				if (notes.size() != names.size()) {
					formatter.format("List width (%d) does not match the number of new columns to be added (%d).%n", 
							notes.size(), names.size());
				}
				
				if (notes.get(0).size() != this.rowNames.size()) {
					formatter.format("List length (%d) does not match the number of JDataFrame rows (%d).%n", 
							notes.get(0).size(), this.nRows);
				}
				
				throw new MismatchedDimensionsException(formatter.toString());
			}
		} else if (idx >= 0 && idx < this.dataCols) {
			if (notes.size() == names.size() && notes.get(0).size() == this.nRows) {
				// With notes columns present, the new columns become the first notes columns
				if (this.noteCols > 0) {
					int number = names.size();
					int nCols = this.nCols;
					int noteCols = this.noteCols;
					
					this.nCols += number;
					this.noteCols += number;
					
					for (int i = 0; i < number; i++) {
						if (names.get(i).isEmpty()) {
							names.set(i, COL_PREFIX + Integer.toString(nCols + i + 1));
						}
					}
					
					this.colNames.addAll(this.dataCols, names);
					
					for (int i = 0; i < number; i++) {
						this.notes.add(0 + i, new ArrayList<String>(this.nRows));
						
						for (int j = 0; j < this.nRows; j++) {
							this.notes.get(0 + i).add(j, notes.get(i).get(j));
						}
					}
				} else {
					// If no notes columns are present yet, create them at the end
					// for simplicity, as it is not known if a notes column was
					// supposed to be added as the first, second, or later notes
					// column 
					appendNotesColumns(names, notes);
				}
			} else {
				Formatter formatter = new Formatter(new StringBuilder());
				
				if (notes.size() != names.size()) {
					formatter.format("List width (%d) does not match the number of new columns to be added (%d).%n", 
							notes.size(), names.size());
				}
				
				if (notes.get(0).size() != this.rowNames.size()) {
					formatter.format("List length (%d) does not match the number of JDataFrame rows (%d).%n", 
							notes.get(0).size(), this.nRows);
				}
				
				throw new MismatchedDimensionsException(formatter.toString());
			}
		} else if (idx >= this.nCols) {
			appendNotesColumns(names, notes);
		}
	}
	
	/**
	 * @brief Removes the final column of notes (if a notes column or columns is present) 
	 *  within JDataFrame. After the operation is complete, all fields and data of the 
	 *  JDataFrame are preserved and reduced.
	 */
	public synchronized void removeNotesColumn() {
		if (this.noteCols > 0) {
			this.noteCols--;
			this.nCols--;
			
			// After the decrement, nCols indexes the last name, which belongs to the last note
			// column.
			this.colNames.remove(this.nCols);
			
			// After the decrement, noteCols indexes the last note column.
			this.notes.remove(this.noteCols);
		}
	}
	
	/**
	 * @brief Removes the column of notes at index idx (if a notes column or columns 
	 *  is present) within JDataFrame.
	 * 
	 * @param idx The index of the notes column to be removed.
	 */
	public synchronized void removeNotesColumn(int idx) {
		// idx is a full-frame index. Only note columns can be removed here, and data indices
		// throw.
		if (idx >= this.dataCols && idx < this.nCols) {
			this.noteCols--;
			this.nCols--;
			
			this.colNames.remove(idx);
			
			this.notes.remove(idx - this.dataCols);
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("The specified index is not in the range: %d <= idx < %d.%n", 
					this.dataCols, this.nCols);
			
			throw new IndexOutOfBoundsException(formatter.toString());
		}
	}
	
	/**
	 * @brief Remove a specified number of notes columns from the end of the JDataFrame.
	 * 
	 * @param number The number of notes columns to remove (counting backwards from the end).
	 */
	public synchronized void removeNotesColumns(int number) {
		if (number > 0 && number <= this.noteCols) {
			this.noteCols -= number;
			this.nCols -= number;
			
			// noteCols is already lowered, so each pass drops the first name and the first notes
			// column of the trailing block, and the rest of the block moves up into their places.
			for (int i = 0; i < number; i++) {
				this.colNames.remove(this.dataCols + this.noteCols);
				
				this.notes.remove(this.noteCols);
			}
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("The specified value is not in the range: 0 < num <= %d.%n", this.noteCols);
			
			throw new IllegalArgumentException(formatter.toString());
		}
	}
	
	/**
	 * @brief Remove a specified number of notes columns, starting at a given index.
	 * 
	 * @param idx The index of the first notes column to be removed.
	 * @param number The number of notes columns to remove.
	 */
	public synchronized void removeNotesColumns(int idx, int number) {
		if (idx >= this.dataCols && idx < this.nCols) {
			// The range may reach the last column, so at most nCols - idx columns.
			if (number > 0 && number <= this.nCols - idx) {
				this.noteCols -= number;
				this.nCols -= number;
				
				for (int i = 0; i < number; i++) {
					// Removing at the same positions repeatedly works because both lists shift
					// left after each removal.
					this.colNames.remove(idx);
					
					this.notes.remove(idx - this.dataCols);
				}
			} else {
				Formatter formatter = new Formatter(new StringBuilder());
				
				formatter.format("The specified value is not in the range: 0 < num <= %d.%n", 
						this.nCols - idx);
				
				throw new IllegalArgumentException(formatter.toString());
			}
		} else {
			Formatter formatter = new Formatter(new StringBuilder());
			
			formatter.format("The specified index is not in the range: 0 <= idx < %d.%n", this.dataCols);
			
			throw new IndexOutOfBoundsException(formatter.toString());
		}
	}
	
	/**
	 * @return The metadata mapping of the current JDataFrame.
	 */
	public synchronized LinkedHashMap<String, String> getMetadata() {
		return this.metadata;
	}
	
	/**
	 * @brief Return the specific metadatum requested by the user.
	 * 
	 * @param key The metadatum's key.
	 * 
	 * @return The metadatum's value, or "Null" if the key is absent.
	 */
	public synchronized String getMetadatum(String key) {
		// An absent key returns the text "Null", the same as a stored value "Null". containsKey on
		// getMetadata tells the two apart.
		if (this.metadata.containsKey(key)) {
			return this.metadata.get(key);
		} else {
			return DEFAULT_NOTE;
		}
	}
	
	/**
	 * @return The metadata property list of keys from the current JDataFrame's metadata.
	 */
	public synchronized List<String> getMetadataPropertyList() {
		Iterator<String> it = this.metadata.keySet().iterator();
		List<String> metaProperties = new ArrayList<String>();
		
		while (it.hasNext()) {
			metaProperties.add(it.next());
		}
		
		return metaProperties;
	}
	
	/**
	 * @return The metadata list of values from the current JDataFrame's metadata.
	 */
	public synchronized List<String> getMetadataEntryList() {
		Iterator<String> it = this.metadata.keySet().iterator();
		List<String> metaEntries = new ArrayList<String>();
		
		while (it.hasNext()) {
			metaEntries.add(this.metadata.get(it.next()));
		}
		
		return metaEntries;
	}
	
	/**
	 * @brief Puts a single metadatum in the current JDataFrame's metadata.
	 * 
	 * @param key The metadatum's key.
	 * @param value The metadatum's value.
	 * @return The previous value associated with the key, if any. If returned value is null, 
	 *  then the specified key is unique.
	 */
	public synchronized String putMetadatum(String key, String value) {
		return this.metadata.put(key, value);
	}
	
	/**
	 * @brief Puts a single metadatum in the current JDataFrame's metadata at a specified index.
	 * 
	 * @param idx The location at which this metadatum pair will be inserted, counting from zero.
	 * @param key The metadatum's key.
	 * @param value The metadatum's value.
	 * @return The previous value associated with the key, if any. If returned value is null, 
	 *  then the specified key is unique.
	 */
	public synchronized String putMetadatumAt(int idx, String key, String value) {
		// LinkedHashMap has no positional insert, so the map is rebuilt. Keys and values are
		// copied into parallel lists in iteration order, the pair is placed at idx, and a new map
		// is filled in that order. Example: keys [a, b, c] and putMetadatumAt(0, "d", v) give [d,
		// a, b, c]. An idx at or past the size falls through to a plain put, which appends a new
		// key or updates an existing one in place.
		if (idx < 0) {
			throw new IndexOutOfBoundsException("The specified index is less than zero.");
		} else if (idx >= 0 && idx < this.metadata.size()) {
			if (this.metadata.containsKey(key)) {
				// Updating first returns the previous value, and the lists below are built from
				// the already updated map.
				String produced = this.metadata.put(key, value);
				
				Iterator<String> it = this.metadata.keySet().iterator();
				List<String> metaProperties = new ArrayList<String>();
				List<String> metaEntries = new ArrayList<String>();
				
				while (it.hasNext()) {
					String currProperty = it.next();
					metaProperties.add(currProperty);
					metaEntries.add(this.metadata.get(currProperty));
				}	
				// The entry goes by the key's position, as an earlier key may hold an equal value.
				metaEntries.remove(metaProperties.indexOf(key));
				metaProperties.remove(key);
				metaProperties.add(idx, key);
				
				metaEntries.add(idx, value);
				
				LinkedHashMap<String, String> newMetadata = new LinkedHashMap<String, String>(metaProperties.size());
				
				for (int i = 0; i < metaProperties.size(); i++) {
					newMetadata.put(metaProperties.get(i), metaEntries.get(i));
				}
				
				// The map is replaced rather than edited, so a map obtained earlier from
				// getMetadata no longer reflects this frame.
				this.metadata = newMetadata;
				
				return produced;
			} else {
				Iterator<String> it = this.metadata.keySet().iterator();
				List<String> metaProperties = new ArrayList<String>();
				List<String> metaEntries = new ArrayList<String>();
				
				while (it.hasNext()) {
					String currProperty = it.next();
					metaProperties.add(currProperty);
					metaEntries.add(this.metadata.get(currProperty));
				}	
				metaProperties.add(idx, key);
				
				metaEntries.add(idx, value);
				
				LinkedHashMap<String, String> newMetadata = new LinkedHashMap<String, String>(metaProperties.size());
				
				for (int i = 0; i < metaProperties.size(); i++) {
					newMetadata.put(metaProperties.get(i), metaEntries.get(i));
				}
				
				this.metadata = newMetadata;
				
				return null;
			}
		} else {
			return this.metadata.put(key, value);
		}
	}
	
	/**
	 * @brief Replaces a property key within the current JDataFrame's metadata.
	 * 
	 * @param key The metadatum's key.
	 * @param newKey The key with which the provided <i>key</i> will be replaced.
	 */
	public synchronized void replaceMetadatumKey(String key, String newKey) {
		// Rebuilds the map so newKey takes key's position and keeps its value. Example: [a, b, c]
		// with b renamed to x: adding x at index 1 gives [a, x, b, c], then b is removed from
		// index 2, leaving [a, x, c]. The values list is never shifted, so it stays aligned with
		// the keys. An absent key leaves the map unchanged.
		if (this.metadata.containsKey(key)) {
			List<String> metaProperties = getMetadataPropertyList();
			
			List<String> metaEntries = new ArrayList<String>(metaProperties.size());
			
			for (int i = 0; i < metaProperties.size(); i++) {
				metaEntries.add(i, this.metadata.get(metaProperties.get(i)));
			}
			
			metaProperties.add(metaProperties.indexOf(key), newKey);
			metaProperties.remove(metaProperties.indexOf(key));
			
			LinkedHashMap<String, String> newMetadata = new LinkedHashMap<String, String>(metaProperties.size());
			
			for (int i = 0; i < metaProperties.size(); i++) {
				newMetadata.put(metaProperties.get(i), metaEntries.get(i));
			}
			
			this.metadata = newMetadata;
		}
	}
	
	/**
	 * @return A boolean stating whether or not the supplied JDataFrame has dimensions 
	 *  that match this JDataFrame.
	 */
	public boolean dimensionsMatch(JDataFrame frame) {
		// Compares rows, total columns, data columns and note columns; the frames must agree on
		// all four. Each getSize call locks its own frame.
		return Arrays.equals(this.getSize(), frame.getSize());
	}
	
	/**
	 * @brief A rapid means to identify the dimensions of this JDataFrame.
	 * 
	 * @return An integer array describing of the number of rows, columns, data columns, and 
	 *  notes columns (in that order) of this JDataFrame.
	 */
	public synchronized int[] getSize() {
		// The order is rows, total columns, data columns, note columns. Callers read the array by
		// position.
		return new int[] {this.nRows, this.nCols, this.dataCols, this.noteCols};
	}
	
	/**
	 * @return The version of the JDataFrame class.
	 */
	public static String getVersion() {
		return JDataFrame.VERSION;
	}
	
	/**
	 * @brief Prints the content of the JDataFrame to the console.
	 * 
	 * Note that the JDataFrame is organized row-major when displayed 
	 * in the console, although the data slot is column-major.
	 * 
	 * @param width The minimum width of every printed column, including the row names.
	 * @param precision The numeric precision of the double values contained within.
	 */
	public synchronized void print(int width, int precision) {
		// A width or precision of zero or less prints nothing.
		if (width > 0 && precision > 0) {
			// cWidths[0] is the row-name column and cWidths[j + 1] is column j. precisions has one
			// entry per data column.
			int[] cWidths = new int[this.nCols + 1];
			int[] precisions = new int[this.dataCols];
			
			for (int i = 0; i < cWidths.length; i++) {
				cWidths[i] = width;
			}
			
			for (int i = 0; i < precisions.length; i++) {
				precisions[i] = precision;
			}
			
			for (int i = 0; i < this.nRows; i++) {
				// Each width grows to its longest label plus 2, so left-aligned labels always have
				// two spaces before the next column. Example: width 10 and a 13-character name
				// give 15. Only labels widen a column; values are not measured.
				cWidths[0] = Math.max(cWidths[0], this.rowNames.get(i).length() + 2);
			}
			
			for (int j = 0; j < this.nCols; j++) {
				cWidths[j + 1] = Math.max(cWidths[j + 1], this.colNames.get(j).length() + 2);
			}
			
			StringBuilder sb = new StringBuilder();
			Formatter formatter = new Formatter(sb);
			
			// Width and precision are spliced into the format text, for example "%-15s" or
			// "%-10.4f".
			formatter.format("%n%-"+ cWidths[0] +"s", this.corner);
			
			for (int j = 0; j < this.nCols; j++) {
				formatter.format("%-"+ cWidths[j+1] +"s", this.colNames.get(j));
			}
			
			System.out.printf("%s%n", formatter.toString());
			
			// The Formatter writes into sb, so clearing sb after each printed line lets one
			// Formatter build every line.
			sb.setLength(0);
			
			for (int i = 0; i < this.nRows; i++) {
				formatter.format("%-"+ cWidths[0] +"s", this.rowNames.get(i));
				
				for (int j = 0; j < this.nCols; j++) {
					if (j < this.dataCols) {
						formatter.format("%-"+ cWidths[j+1] +"."+ precisions[j] +"f", this.data[j][i]);
					} else if (j >= this.dataCols && j < this.nCols && this.noteCols > 0) {
						// Cells past the data columns are notes, found at notes index j -
						// dataCols.
						formatter.format("%-"+ cWidths[j+1] +"s", this.notes.get(j - this.dataCols).get(i));
					}
				}
				
				System.out.printf("%s%n", formatter.toString());
				
				sb.setLength(0);
			}
			
			System.out.printf("%n");
	
			formatter.close();
		}
	}
	
	/**
	 * @brief Prints the content of the JDataFrame to the console.
	 * 
	 * Note that the JDataFrame is organized row-major when displayed 
	 * in the console, although the data slot is column-major.
	 * 
	 */
	public synchronized void print() {
		print(10, 4);
	}
	
	/**
	 * @brief Prints the content of the JDataFrame's metadata to the console.
	 * 
	 * @param width The desired column width of the metadata table.
	 */
	public synchronized void printMetadata(int width) {
		if (width > 0 && this.metadata != null && !this.metadata.isEmpty()) {
			int[] widths = new int[2];
			widths[0] = width;
			widths[1] = width;
			
			Iterator<String> it = this.metadata.keySet().iterator();
			
			while (it.hasNext()) {
				String key = it.next();
				// Only keys widen the first column. Values use the given width.
				widths[0] = Math.max(widths[0], key.length());
			}
			
			StringBuilder sb = new StringBuilder();
			Formatter formatter = new Formatter(sb);
			
			formatter.format("%n");
			
			Iterator<Map.Entry<String, String>> entries = this.metadata.entrySet().iterator();
			
			while (entries.hasNext()) {
				Map.Entry<String, String> entry = entries.next();
				formatter.format("%-"+ widths[0] +"s  %-"+ widths[1] +"s", entry.getKey(), entry.getValue());
				
				System.out.printf("%s%n", formatter.toString());
				
				sb.setLength(0);
			}
			
			formatter.close();
		}
	}
	
	/**
	 * @brief Prints the content of the JDataFrame's metadata to the console.
	 */
	public synchronized void printMetadata() {
		printMetadata(10);
	}
	
	/**
	 * @brief Prints the content of the JDataFrame and the metadata to the console.
	 * 
	 * @param width The minimum width of every printed column.
	 * @param precision The numeric precision of the data stored within.
	 */
	public synchronized void printAll(int width, int precision) {
		if (width > 0 && precision > 0) {
			printMetadata(width);
			print(width, precision);
		}
	}
	
	/**
	 * @brief Prints the content of the JDataFrame and the metadata to the console.
	 */
	public synchronized void printAll() {
		printAll(10, 4);
	}
	
	/**
	 * @brief Write the contents of this JDataFrame to the user-specified destination file.
	 * 
	 * @param writeTo The path to which to write the JDataFrame.
	 */
	public synchronized void save(String writeTo) {
		// Overwrites writeTo. The layout matches what readText expects: an optional Begin/End
		// Metadata block of delimited key-value lines, then a header row that starts with the
		// corner, then one line per frame row, row name first. An empty path does nothing.
		if (!writeTo.isEmpty()) {
	        BufferedWriter bw = null;
	        Formatter formatter = null;
	        
	        try {
	        	FileOutputStream fos = new FileOutputStream(new File(writeTo), false);
	        	// The encoding is applied here. An unsupported name raises an IOException
	        	// subclass, which is reported below after the file has already been created or
	        	// truncated.
	        	OutputStreamWriter osw = new OutputStreamWriter(fos, this.characterEncoding);
	        	
	        	bw = new BufferedWriter(osw);
	        	StringBuilder sb = new StringBuilder();
	        	formatter = new Formatter(sb);
	        	
	        	if (!this.metadata.isEmpty()) {
	        		formatter.format("Begin Metadata%n");
	        		
	        		Iterator<Map.Entry<String, String>> mi = metadata.entrySet().iterator();
	        		
	        		while (mi.hasNext()) {
	        			Map.Entry<String, String> entry = mi.next();
	        			formatter.format("%s"+ this.delim +"%s%n", entry.getKey(), entry.getValue());
	        		}
	        		
	        		formatter.format("End Metadata%n");
	        		
	        		bw.append(formatter.toString());
	        		
	        		sb.setLength(0);
	        	}
	        	
	        	// i = -1 is the header row of corner and column names. i from 0 up are the frame
	        	// rows.
	        	for (int i = -1; i < this.nRows; i++) {
	        		if (i == -1) {
	        			// The label is always followed by the delimiter, so the first cell after
	        			// it is written without a leading one.
	        			formatter.format("%s", this.corner + this.delim);
	        		} else {
	        			formatter.format("%s", this.rowNames.get(i) + this.delim);
	        		}
	        		
	        		for (int j = 0; j < this.nCols; j++) {
	        			if (i == -1) {
	        				if (j == 0) {
	        					formatter.format("%s", this.colNames.get(j));
	        				} else {
	        					formatter.format("%s", this.delim + this.colNames.get(j));
	        				}
	        			} else {
	        				if (j < this.dataCols) {
	        					if (j == 0) {
	        						// Double.toString writes the full value, unlike the fixed
	        						// precision used by print.
	        						formatter.format("%s", Double.toString(this.data[j][i]));
	        					} else {
	        						formatter.format("%s", this.delim + Double.toString(this.data[j][i]));
	        					}
	        				} else if (this.noteCols > 0 && j >= this.dataCols && j < this.nCols) {
	        					// j is 0 here only when the frame has no data columns.
	        					if (j == 0) {
	        						formatter.format("%s", this.notes.get(j - this.dataCols).get(i));
	        					} else {
	        						formatter.format("%s", this.delim + this.notes.get(j - this.dataCols).get(i));
	        					}
	        					
	        				}
	        			}
	        		}
	        		
	        		formatter.format("%n");
	        	}
				
				// The table is built in memory and written in one append, after the metadata
				// block.
				bw.append(formatter.toString());
	        	
				sb.setLength(0);
	        } catch (IOException e) {
	          System.err.println("IOException: "+ e.getMessage());
	        } finally {
	        	// the below streams were not created if the try block failed, hence we check for null
	        	if (bw != null) {
	        		try {
	        			// Closing the BufferedWriter flushes it and closes the streams beneath it.
	        			bw.close();
	        		} catch (IOException e) {
	        			System.err.println("IOException: "+ e.getMessage());
            		}
	        	}
	        	
	        	if (formatter != null) {
	        		formatter.close();
	        	}
	        }
		}
	}
	
	/**
	 *  @brief Write the contents of this JDataFrame to the user-specified destination file, 
	 *  specifying a new delimiter string for the new writing.
	 *  
	 * @param writeTo The path to which to write the JDataFrame.
	 * @param delim The delimiter string for the new file.
	 */
	public synchronized void save(String writeTo, String delim) {
		if (!writeTo.isEmpty() && !delim.isEmpty()) {
			// The new delimiter is kept on the frame for later saves and reads.
			this.delim = delim;
			
			save(writeTo);
		}
	}
	
	/**
	 * @brief Write the contents of this JDataFrame to the previously-supplied JDataFrame 
	 *  destination file.
	 */
	public synchronized void save() {
		// path defaults to the text "Null", which passes this check, so a frame never given a path
		// saves to a file of that name relative to the working directory.
		if (!this.path.isEmpty()) {
			save(this.path);
		}
	}
	
	/**
	 * Specifically expects the notes in the top row and left column.
	 * 
	 * @param path The path from which to read.
	 * @return A JDataFrame composed exclusively of notes (no data).
	 */
	public static JDataFrame fromFramedNotes(String path) {
		return fromFramedNotes(path, ",", "UTF-8");
	}
	
	/**
	 * Specifically expects the notes in the top row and left column.
	 * 
	 * @param path The path from which to read.
	 * @param delim The delimiter of the file.
	 * @return A JDataFrame composed exclusively of notes (no data).
	 */
	public static JDataFrame fromFramedNotes(String path, String delim) {
		return fromFramedNotes(path, delim, "UTF-8");
	}
	
	/**
	 * Specifically expects the notes in the top row and left column.
	 * 
	 * @param path The path from which to read.
	 * @param delim The delimiter of the file.
	 * @param encoding The character encoding of the file.
	 * @return A JDataFrame composed exclusively of notes (no data).
	 */
	public static JDataFrame fromFramedNotes(String path, String delim, String encoding) {
		// Reads the file normally first. Only when that gives no data columns are row 0 and column
		// 0 of the notes taken as labels.
		JDataFrame preFrame = new JDataFrame(path, delim, encoding);
		
		int[] dimensions = preFrame.getSize();
		
		// If there are data columns present, then it is unlikely that this frame
		// contains only notes - just skip entirely
		if (dimensions[2] > 0) {
			// Any data column means the file was read as a regular table, and it is returned as
			// read.
			return preFrame;
		} else {
			// One row and one note column go to the labels. Example: a file read as 3 rows by 4
			// note columns gives a frame of 2 rows and 3 note columns.
			JDataFrame frame = new JDataFrame(dimensions[0] - 1, 0, dimensions[3] - 1);
			
			frame.setDelimiter(delim);
			frame.setPath(path);
			frame.setEncoding(encoding);
			
			// The top-left note becomes the corner.
			frame.setCorner(preFrame.getNote(0, 0));
			
			List<String> rowNames = new ArrayList<String>(dimensions[0] - 1);
			
			for (int i = 1; i < dimensions[0]; i++) {
				// Column 0 below the top row supplies the row names.
				rowNames.add(preFrame.getNote(i, 0));
			}
			
			frame.setRowNames(rowNames);
			
			List<String> colNames = new ArrayList<String>(dimensions[3] - 1);
			
			for (int j = 1; j < dimensions[3]; j++) {
				// Row 0 right of the corner supplies the column names.
				colNames.add(preFrame.getNote(0, j));
			}
			
			frame.setColumnNames(colNames);
			
			for (int i = 1; i < dimensions[0]; i++) {
				for (int j = 1; j < dimensions[3]; j++) {
					// Source cell (i, j) moves to (i - 1, j - 1). With no data columns, note
					// column j - 1 has full-frame index j - 1.
					frame.setNote(preFrame.getNote(i, j), i - 1, j - 1);
				}
			}
			
			if (!preFrame.getMetadata().isEmpty()) {
				Iterator<Map.Entry<String, String>> it = preFrame.getMetadata().entrySet().iterator();
				
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					frame.putMetadatum(entry.getKey(), new String(entry.getValue()));
				}	
			}
			
			return frame;
		}
	}
}
