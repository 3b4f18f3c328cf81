/*
 * Loads a comma-separated parameter table and filters its rows. The first line sets the column
 * count, the second gives the field names, and each later line is a row; the text of every line is
 * kept, so the text of row i sits at rawLines index LINEDATA + i. Searches work on a boolean array
 * with one flag per row: InitVec sets every flag, and each Find clears the flags of rows that fail
 * one field test, so successive calls AND together. A static rules table can supply a comparison
 * operator or per-value notes for a field.
 */
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class d23_PSearch {

    private static final double EPSILON = 1e-100;
    /**
     * Index in rawLines of the first data row; index 1 holds the field-names line.
     */
    private static final int LINEDATA = 2;
    /**
     * Bit flags for the opts argument of Find. NEGATE keeps a row when one of its items misses,
     * and NUMERIC compares parsed numbers before falling back to text.
     */
    public static final int NORMAL = 0;
    public static final int NEGATE = 1;
    public static final int NUMERIC = 2;
    /**
     * Static, so setDefault and setAddDefault change this value and its handling for every
     * instance.
     */
    public static String any = Strings.dontCare;
    public static String ruleSep = "|";
    public static boolean addDefault = true;
    public static boolean tryNumeric = true;

    // Instance variables
    private Vector rows, column, title, rawLines;
    private int colCount, rowCount, currentSize;
    private int     set;
    private boolean success;
    private DataInputStream dis;
    /**
     * Maps the set number joined to a field name (set 3 with field Size gives the key 3Size) to
     * either an operator String or a Hashtable of psRuleInfo keyed by value.
     */
    private static Hashtable rules;

   
    /**
     * Clears each set row whose value in the column equals the last value kept, so only runs of
     * equal values collapse: A, A, B, A keeps the first A, then B, then the last A. Returns false
     * when nothing is loaded or a set row has an empty cell, and flags already cleared stay
     * cleared.
     */
    public boolean FilterDuplicates(boolean[] vec, int column) {
    	
    	if(success) {
    		
    		int i;
    		String[] next = new String[1];
    		String[] current = new String[1];
    		boolean first; 
      
    		first = true;
    		for (i=0;i < vec.length; i++) {
    			if(vec[i]) {
    				if(first) {
    					first = false;
    					if(!FindData(i, column, current))   return(false);
    				} else {
    					if(!FindData(i, column, next))      return(false);
    					if (next[0].compareTo(current[0]) == 0) { // go on find next one
    						vec[i] = false;
    					} else { // a new one
    						current[0] = next[0];
    					}
    				}
    			}
    		}
    		
    		return(true);
    	}
        
    	return(false);
    }

    /**
     * Parses only the leading run of digits and dots, so 12.5mm yields 12.5. When the first
     * character is neither a digit nor a dot, the whole string goes to Double, and any
     * NumberFormatException makes callers fall back to text comparison.
     */
    public double getNum(String number) throws NumberFormatException {
		
		int size = number.length();
		int i;

		for(i = 0;i<size;i++) {
			char ch = number.charAt(i);
			if (!Character.isDigit(ch) && ch != '.') break;
		}
		if(i > 0) {
			number = number.substring(0, i);
		}
		return((new Double(number)).doubleValue());
    }

    public void setAddDefault(boolean set) {
    	addDefault = set;
    }

    public String GetFieldName(int field) {
		String result=null;
	
		if(field < colCount) {
			result = (String) column.elementAt(field);
		}
		return(result);
	
    }

    String[] getSelectedLinesArray(boolean[] vec, boolean withTitle) {
		// Return lines that are set in the result vec in string array format
		// Used to get all the lines that are hits from a search.
		int i, size, j;
		String[] lines = null;
	
		// With withTitle set, the field-names line comes first, so rows 0 and 2 give rawLines
		// indices 1, 2 and 4. Returns null when no row is set and no title is asked for.
		size = withTitle?1:0;
		for(i = 0;  i < rowCount;  i++) {
			if(vec[i]) size++;
		}
	
		if(size > 0) {
			lines = new String[size];
			j = 0;
			if(withTitle)  lines[j++] =(String) rawLines.elementAt(LINEDATA-1);
			for(i = 0;  i < rowCount;  i++) {
				if(vec[i]) lines[j++] = (String) rawLines.elementAt(LINEDATA + i);
			}
		}
	
		return(lines);
    }

    public d23_PSearch(int set, String fileName) throws Exception {

		FileInputStream fis = new FileInputStream(fileName);
  	
		dis = new DataInputStream(fis);
		this.set = set;
		try {
			init();
		} finally {
			fis.close();
		}
	
    }

    public d23_PSearch(int set, DataInputStream dis) throws Exception {

		this.dis = dis;
		this.set = set;
		init();
    }

    private Vector parseCsvLine() throws IOException {

		String line = dis.readLine();

		line = SJIS.SJToUnicode(line);
		
		line = Unimap.normalizeCommaSpace(line);
		
		// The line is stored after conversion and before parsing. A null from parseLine, meaning
		// end of input or a line with no field data, ends the read loop in init.
		if(line != null) {
			rawLines.addElement(line);
		}
			
		return(line == null?null:parseLine(line));

    }

    /**
     * Returns true only for a non-empty cell. An index out of range, or a row with fewer fields
     * than the column index, leaves result[0] empty and returns false.
     */
    public boolean FindData(int row, int column, String[] result) {

		int pos, col;

		pos = 0;
		col = -1;
		result[0] = "";

		if(row >= 0   &&   row < rowCount   &&   column >= 0   &&   column < colCount) {
			Vector strs = (Vector) rows.elementAt(row);
			if (column < strs.size()) {
				result[0] = (String)strs.elementAt(column);
			}
		}
	
		if(result[0].length() <= 0) {
			return(false);
		}
	
		return(true);
    }

    public boolean isLoaded() {

		return(success);

    }

    public int HitCount(boolean[] vec) {

		int i, count;
		count = 0;
	
		if(success) {
			for (i=0;i < vec.length; i++) {
				if(vec[i]) count++;
			}
			return(count);
		}
		
		return(count);
    }

    /**
     * Orders two strings as numbers when both parse, so 10 sorts after 9, and treats values closer
     * than EPSILON as equal. If either string fails to parse, the pair is compared as text, where
     * 10 sorts before 9.
     */
    private int compare(String l, String r) {
		int cmp;
		try {
			double lNum = getNum(l);
			double rNum = getNum(r);
		
			cmp = (Math.abs(lNum-rNum) < EPSILON)?0:(lNum < rNum)?-1:1;
				
		} catch (NumberFormatException e) {
	    	cmp = l.compareTo(r);
		}
		return cmp;
    }

    /**
     * Inclusive range test in which each bound is checked on its own, as numbers if both sides
     * parse and as text otherwise.
     */
    private boolean compare(String v, String l, String u) {
		boolean inRange;
		try {
	    	double vNum, uNum, lNum;
	    	vNum = getNum(v);
	    	lNum = getNum(l);
			inRange = (vNum >= lNum);
		} catch (NumberFormatException e) {
	       	inRange = (v.compareTo(l) >= 0);
		}
		try {
	   	 double vNum, uNum, lNum;
	    	vNum = getNum(v);
	    	uNum = getNum(u);
			inRange = inRange && (vNum <= uNum);
		} catch (NumberFormatException e) {
	       	inRange = inRange && (v.compareTo(u) <= 0);
		}
		return inRange;
    }

    public void setDefault(String str) {
    	any = str;
    }

    /**
     * Ignores case and returns the first matching column, or -1 when no column matches.
     */
    public int FindField(String fieldName) {
		
		int i, end;
		int result = -1;
		
		end = column.size();
		
		for (i = 0; i < end; i++) {

    	    String colData = (String)column.elementAt(i);
	    
			if(fieldName.equalsIgnoreCase(colData)) {
				result = i;
				break;
			}
		}
		
		return(result);
    }
    
    public boolean[] FindAll(int opts, String[] field, String[] value) {
    	return FindAll(opts, field, value, null);
    }

    /**
     * Returns null when nothing is loaded or the arrays differ in length. Otherwise it starts from
     * all rows and applies one Find per field, skipping pairs whose field or value is null; with
     * no value2, Find gets an empty string, which means no range test.
     */
    public boolean[] FindAll(int opts, String[] field, String[] value, String[] value2) {
    	int i;
    	boolean[] vec = null;
	
    	if (success && field.length == value.length
    		&& (value2 == null || field.length == value2.length)) {
    		vec = InitVec();
    		for(i = 0; i < field.length; i++) {
    			String val2 = value2==null?"":value2[i];
	
    			if (field[i] != null && value[i] != null)
    				Find(vec, opts, field[i], value[i], val2);
    		}
    	}
    	return(vec);
    }

    String getSelectedLines(boolean[] vec) {
		int i;
		String tmp, lines;
	
		lines = new String("");
		for(i = 0; i <rowCount; i++) {
			if(vec[i]) {
				tmp =(String) rawLines.elementAt(LINEDATA+i);
				lines += tmp.trim() + "\n";
			}
		}
		return(lines);
    }

    /**
     * Splits ruleData on the bar and skips tokens that psRuleInfo fails to parse. For a new key, a
     * first token without sub-info stores its value as the operator and stops; otherwise values go
     * into a Hashtable, and a repeated value gives false. An existing table is extended in place,
     * and any exception, such as adding notes to a key that holds an operator, gives false.
     */
    public static boolean addRule(int set, String field, String ruleData) {
	
    	boolean ok = true;
    	String key = set + field;
    	DEBUG.print("Adding parametric rule for field: " + field);
	
    	try {
    		if (rules == null) {
    			rules = new Hashtable();
    		}
    		StringTokenizer st = new StringTokenizer(ruleData, "|");
    		Object rule = rules.get(key);
    		boolean add = (rule == null);
	    
    		while(ok && st.hasMoreTokens()) {
    			psRuleInfo ri = new psRuleInfo();
    			if (ri.parse(st.nextToken())) {
    				if (rule == null) {
		    			if (ri.subInfo == null) {
				    		rule = ri.value;
				    		DEBUG.print("Added Comparison rule");
				    		break;
				    	} else {
				    		rule = new Hashtable();
				    	}
				    }
				    Hashtable h = (Hashtable)rule;
				    ok = (h.put(ri.value, ri) == null);
				    DEBUG.print("Added Note rule");
				}
				
    		}
    	
    		if(ok) {
    			if (add) {
    				ok = (rules.put(key, rule) == null);
    			}
    			DEBUG.print("Parametric rule parsed");
    		}
    	} catch(Exception e) {
    		ok = false;
    	}
    		
    	return(ok);
    }

    /**
     * Returns null when nothing is loaded; otherwise one true flag per row.
     */
    public boolean[] InitVec() {
	
		boolean[] vec = null;
		
		if(success) {
			vec =  new boolean[rowCount];
			for(int i = 0; i < rowCount; i++) {
				vec[i] = true;
			}
		}
	
		return(vec);
    }

    public int NumberOfFields() {
	
		return(colCount);
    }

    /**
     * Reading stops at the first line that parses to no data. The field-names line and each row
     * may have fewer fields than the title line but not more. Any failure, including a file with
     * no rows, is printed and then rethrown as one generic exception.
     */
    public void init() throws Exception {

		success = false;

		colCount = 0;
		rowCount = 0;
	
		rows = null;
		column = null;
		title = null;
		rawLines = null;
		try {
			rows = new Vector();
			rawLines = new Vector();
	  	
			title = parseCsvLine();
	  	
			if (title == null) {
				throw new Exception("Bad title line in Param data file");
			}
	
			colCount = title.size();
	  		
			column = parseCsvLine();
	  		
			if (column == null || column.size() > colCount) {
				throw new Exception("Bad columns line in Param data file");
			}
	  		
			Vector vector;
			int lineNo = 2;
			while ((vector=parseCsvLine())!= null) {
				lineNo++;
				if (vector.size() > colCount) {
				    throw new Exception("To many columns at line "+lineNo+" in Param data file");
				}
				if(vector != null) {
					rows.addElement(vector);
				}
			}
	  		
			rows.trimToSize();
			rawLines.trimToSize();
	  	
			success =((rowCount = rows.size()) > 0);
	  	
		} catch(Exception e) {
	 		
			System.out.println("d23_PSearch constructor failed: " + e + "\r\n");
			success = false;
	    }
		
		if (!success) {
			throw new Exception("d23_PSearch constructor failed");
		}
	
    }

    /**
     * Splits on commas and trims each field. Leading spaces before a quote are skipped, and a
     * quoted field is copied up to its closing quote with its commas, so for a, "b,c" ,d the
     * fields are a, b,c and d. A trailing comma adds an empty last field, and the result is null
     * when no field has any characters before trimming.
     */
    private Vector parseLine(String line) {

		Vector result = new Vector();
		boolean someData = false;
		
		if(line.endsWith("\n")) line = line.substring(0, line.length()-1);
		if(line.endsWith("\r")) line = line.substring(0, line.length()-1);

		int len;
		int beg, end, next, current;

		if ((len = line.length())>0) {
			beg = 0;
	
			do {
				// We're looking starting at beg
				end = -1;
				current = beg;
				int b = beg;
				while (b < len-1 && line.charAt(b) == ' ') b++; // skip leading white space
				if (line.charAt(b) == '"') { // quotes: copy literal no commas
					b++;
					if (b<len && (next=line.indexOf('"',b))!=-1) {
						beg = b;
						end = current = next;
					}
				}
	
				if ((next = line.indexOf(',', current)) == -1) next = len;
				if (end==-1) end = next;
				result.addElement(line.substring(beg, end).trim());
				if (end-beg>0) someData = true;
				// We have copied a field, is there more?
				if (next >= len) break;
				// Is this trailing comma?
				if((beg = next+1) < len) {
					// nope, there's more
					continue;
				} else {
				    // last char was a comma: add an empty last field
				    result.addElement(new String(""));
				    break;
				}
			} while (true);
		}
		if (someData) {
			result.trimToSize();
		} else {
			result = null;
		}
		return(result);
    }

    public boolean Find(boolean[] vec, int opts, String field, String value) {
    	
    	if(vec == null) vec = InitVec();
    	return(Find(vec, opts, field, value, ""));
    }

    public boolean Find(boolean[] vec, int opts, String field, String value, String value2) {
    	//
		// Find values that match in vec
		// Reset vec flags if no match
		//
		int i,j;
		boolean valid;
		boolean found = false;
	
		// Nothing is filtered, and false is returned, when nothing is loaded, vec is null, or
		// field or value is empty.
		if(success && vec != null && field.length() > 0 && value.length() > 0) {
			boolean isWild = value.endsWith("*");
			int column = FindField(field);
			String comp = new String("==");
		
			// The don't-care value is matched by reference, so only the any string itself keeps
			// every row.
			if(addDefault && value == any) {
				return true;
			}
			// Without rules, the value may carry an operator prefix, so >=|10 gives operator >=
			// and value 10. With rules, an operator String stored for this set and field wins and,
			// when tryNumeric is set, turns on numeric comparison. A note table fails the String
			// cast, and the operator stays ==.
			if(rules == null) {
				int idx = value.indexOf(ruleSep);
				if (idx != -1) {
					comp = value.substring(0, idx);
					value = value.substring(idx+1);
				}
			} else {
				try {
					String s = (String)rules.get(set + field);
					if (s != null) {
						DEBUG.print("Found Comp rule: " + field + "," + s);
						comp = s;
						if (tryNumeric) opts |= d23_PSearch.NUMERIC;
					}
				} catch(Exception e) {
				
				}
			}
			if(isWild) {
				value = value.substring(0, value.length()-1);
			}
			
			// An unknown field, or a wildcard combined with a range, leaves vec unchanged and
			// returns false.
			if(column >= 0   &&(value2.length() <= 0   ||   !isWild)) { // Fields okay and if range, then no wild cards
				
				String[] data = new String [1];
				
				// Remove vector entries if field demands value and item doesn't have value
				for(i = 0; i < vec.length; i++) {
					if(vec[i]) {
						int	nItems, valLength, matchLength, cmp;
						boolean include = false;
						boolean match = false;
					
						if(value.length() == 0   &&   isWild) {
							continue; // * match anything so continue
						}
	
						// First find all values that form the OR test
						Vector vItems = parseLine(value);
		    			   
						// The value is a comma list whose items are ORed; a wildcard with more
						// than one item returns false.
						if(vItems.size() > 1   &&   isWild) {
							return(false);
						}

						if ((valid = FindData(i, column, data))) {
							String dataItem;
							do {
								match = false;
								if (data[0].length() <= 0) {
									valid = false; // nothing left to test, don't save this record
									break;
								}
								dataItem = data[0].trim();

								// The cell may itself hold a comma list. Each pass takes the first
								// item and leaves the rest in data[0], so an empty remainder ends
								// the scan with valid false.
								if ((j=dataItem.indexOf(','))==-1) {
									data[0] = "";
								} else {
									data[0] = dataItem.substring(j+1);
									dataItem = dataItem.substring(0,j);
								}

								if((opts & d23_PSearch.NUMERIC) != 0) {
									if(value2.length() > 0) { // do range test
										match = compare(dataItem, value, value2);
									} else {
										nItems = vItems.size();
										for(j = 0; !match && j < nItems; j++) { // loop to evaluate or list
											String val =(String) vItems.elementAt(j);
											cmp = compare(dataItem, val);
											if (comp.equals("==")) {
												match = (cmp == 0);
											} else if (comp.equals("!=")) {
												match = (cmp != 0);
											} else if (comp.equals("<=")) {
												match = (cmp <= 0);
											} else if (comp.equals(">=")) {
												match = (cmp >= 0);
											} else if (comp.equals(">")) {
												match = (cmp > 0);
											} else if (comp.equals("<")) {
												match = (cmp < 0);
											}
										}
									}
								} else {
									if(value2.length() > 0) { // do range test
										match = dataItem.compareTo(value) >= 0   &&   dataItem.compareTo(value2) <= 0;
									} else {
										nItems = vItems.size();
										for(j = 0; !match && j < nItems; j++) { // loop to evaluate or list
											String val =(String) vItems.elementAt(j);
											valLength = Math.min(val.length(), dataItem.length());
											// A wildcard compares only a prefix: ab* against abc
											// compares ab with ab and matches, while against a it
											// compares a with ab and misses.
											matchLength = isWild? valLength : dataItem.length();
											cmp = dataItem.substring(0, matchLength).compareTo(val);
											if (comp.equals("==") || comp.equals("=")) {
												match = (cmp == 0);
											} else if (comp.equals("!=")) {
												match = (cmp != 0);
											} else if (comp.equals("<=")) {
												match = (cmp <= 0);
											} else if (comp.equals(">=")) {
												match = (cmp >= 0);
											} else if (comp.equals(">")) {
												match = (cmp > 0);
											} else if (comp.equals("<")) {
												match = (cmp < 0);
											}
										}
									}
								}
								// Stop on a match, or on a miss when doing NOT
							} while((!match || (opts & d23_PSearch.NEGATE) != 0) && (match || (opts & d23_PSearch.NEGATE) == 0));
							// The loop stops on a match normally and on a miss under NEGATE. A row
							// is therefore kept when any item matches, or under NEGATE when any
							// item misses. For a cell of red,blue and the value blue, red misses,
							// blue matches, and the row stays.
							if (valid) {
								include = true;
								found = true;
							}
						}
						// Only clears flags, never sets them, so repeated calls accumulate as an
						// AND.
						if (!include) vec[i] = false;
					}
				}
			}
		}
		return(found);
    }
    
    public Vector GetUniqueValues(int field) {
    	
    	boolean [] vec = InitVec();
    	return(GetUniqueValues(field, vec));
    }

       /**
        * Builds a sorted list of the comma-separated items found in a column over the set rows,
        * with the any value first when addDefault is on. Each item goes before the first entry
        * that compares greater, so 1, 10, 9 come out as 1, 9, 10. Items that are equal as numbers
        * but written differently, such as 1 and 1.0, are both kept.
        */
       public Vector GetUniqueValues(int field, boolean[] vec) {
		
		int i;
		Vector result = new Vector();

		if (addDefault) {
			result.addElement(any);
		}
		for(i = 0;i<rowCount;i++) {
			if(vec[i]) {
				String item[] = new String[1];
				if(FindData(i, field, item)) {
					StringTokenizer st = new StringTokenizer(item[0], ",");
					while(st.hasMoreTokens()) {
						String anItem = st.nextToken();
						int size = result.size();
						int loc = addDefault?1:0;
						boolean found = false;
						for(;loc < size;loc++) {
							String str =(String) result.elementAt(loc);
							int cmp = compare(str,anItem);
							if (cmp >= 0) {
								found = (str.compareTo(anItem) == 0);
								if (found || cmp > 0) break;
							}
						}
						if(!found) result.insertElementAt(anItem, loc);
					}
				}
			}
		}
		result.trimToSize();
		return(result);
	 }

    /**
     * Returns null when there are no rules, no table for the key, or no note for the value. A key
     * holding an operator String fails the cast and also gives null.
     */
    public static Vector getRule(int set, String field, String value) {
    	Vector result = null;
    	if (rules!=null) {
	    	try {
	    		Hashtable h = (Hashtable)rules.get(set + field);
	    		if (h!=null) {
		    		psRuleInfo ri = (psRuleInfo)h.get(value);
		    		if (ri != null) {
			    		result = ri.subInfo;
			    	}
			    }
	    	} catch(Exception e) {
	    		DEBUG.print("Exception while attempting to get rule");
	    	}
	    }
	    	
    	return(result);
    	
    }

}
