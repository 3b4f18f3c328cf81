/*
 * Builds an HTML output file by copying a template line by line and expanding HTML comment
 * markers. The table marker is replaced by a table built from CSV rows. The other markers write a
 * base href or the count, or change the static attribute and tag strings that the table writer
 * reads later. Each constructor opens both inputs as CsvInput and runs doIt at once, so a caller
 * reads the outcome through isOk and lastError. The table path runs through loadAndPrintTable,
 * which parses rows with parse and hands them to printTable. All attribute settings are static, so
 * changes made by one template carry over to later conversions in the same run.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Vector;

public class csv2tbl {


	public static final String trDefault     		= ">";
	public static final String thDefault     		= ">";
	public static final String tdDefault     		= ">";
	public static final String tableDefault  		= " border=1 cellpadding=2 cellspacing=0>";

	/**
	 * Text written right after each cell's opening tag; the TAG marker sets it, and it is empty by
	 * default.
	 */
	public static String tdTag						= "";
	public static String thTag						= "";



	/**
	 * Attribute strings hold everything after the tag name, including the closing '>', so '<tr' +
	 * '>' gives '<tr>'.
	 */
	public static String trAttrib     				= trDefault;
	public static String thAttrib     				= thDefault;
	public static String tdAttrib     				= tdDefault;
	/**
	 * Attribute string for even-indexed body rows; odd-indexed rows use tdAttrib, which is the
	 * only one the ATTRIB marker and setAttrib change for TD.
	 */
	public static String tdAttrib1     				= tdDefault;
	public static String tableAttrib  				= tableDefault;
	public static String emptyValue   				= "&nbsp;";

	public static String eol          				= "\r\n";

	public static String csvExt       				= ".csv";			// defaults to file_name.csv
	public	static String tblComment      			= "@@TABLE";		// substitute table in for this
	public	static String baseComment      			= "@@BASE";			// substitute base href in for this
	public	static String attrComment      			= "@@ATTRIB";		// sets a table attribute
	public	static String tagComment      			= "@@TAG";			// sets a cell tag
	public	static String countComment      		= "@@COUNT";		// substitute int in for this
	public	static String tblTrans      			= "TRANS";		    // marks the table as transposed
	public static boolean buildLinks = true;							// make links out of last col
	public static boolean checkLastMod = true;                         // check to see if csv file has been updated
	public static boolean tableTags = true;                         // wrap the output in <table> tags

	private boolean success;
	/**
	 * Set at each table marker when its comment also contains TRANS; read by loadAndPrintTable and
	 * printTable.
	 */
	private boolean transpose;
	private	CsvInput inp;
	private	CsvInput tpl;													// template file to replace comment str
	private	RandomAccessFile file;
	private	String err = "";
	/**
	 * Value written for the COUNT marker; it stays 0 unless the constructor taking a count set it.
	 */
	private int count;

// copies the template to the output, replacing the @@ comments

	private boolean doIt(String output) {
		// Both inputs must have opened; the reason for a failure is kept in err for lastError.
		if (!inp.isOpened()) {
			err = "Cannot open input CSV file";
			return false;
		}
		if (!tpl.isOpened()) {
			err = "Cannot open input HTML file";
			return false;
		}
		String line;

		int comment;

		// Browser-specific privilege requests are made before the file work below, chosen by
		// SECURE.browser and SECURE.version.
		if (SECURE.browser == 1) {
			netscape.security.PrivilegeManager.enablePrivilege("Netcaster");
		}
		else if (SECURE.browser == 2 && SECURE.version == 4) {
			com.ms.security.PermissionID permissionID = com.ms.security.PermissionID.SYSTEM;

			/* Requests permission for a specified action. */
			com.ms.security.PolicyEngine.assertPermission(permissionID);
		}
		try {
			File fileInfo = new File(output);
			// An existing output is kept and counts as success when checkLastMod is off, or when
			// both inputs are older than it; otherwise it is rebuilt.
			if (fileInfo.exists()) {
				if (!checkLastMod)
			    return true;                                  // don't regen anything.
				if ((inp.getLastModified() < fileInfo.lastModified()) && (tpl.getLastModified() < fileInfo.lastModified())) {
					return true;
			  }
			  // Deleting first matters because RandomAccessFile opened with "rw" does not
			  // truncate, so a shorter new output would keep the old file's tail.
			  fileInfo.delete();
			  fileInfo = new File(output);
			}
			file = new RandomAccessFile(fileInfo, "rw");
			// After the first table marker is expanded, once stops all further marker handling, so
			// later markers of any kind are copied through as plain text.
			boolean once = false;
			while ((line = tpl.readLine()) != null) {
				comment = line.indexOf("<!--");
				if (!once && (comment != -1)) {
					// data runs from '<!--' up to but not including '-->'; end+3 later skips the
					// closing '-->' so the rest of the line is still written.
					int end = line.indexOf("-->", comment + 4);
					if (end != -1) {
						String data = line.substring(comment, end);
						if (data.indexOf(tblComment) != -1) {
							// For example '<!-- @@TABLE TRANS -->' turns the table on its side;
							// the text before the comment is written first, then the table, then
							// the rest of the line.
							transpose = (data.indexOf(tblTrans) != -1);						// true if transpose required
							file.writeBytes(line.substring(0, comment));
							if (!loadAndPrintTable())
							  return false;
							line = line.substring(end+3);
							once = true;
						}
						else if (data.indexOf(baseComment) != -1) {
							file.writeBytes(line.substring(0, comment));
						  // Nothing is written in place of the marker when no base URL was set.
						  if (CsvInput.base != null) {
								String str = "<base href=" + CsvInput.base.toString() + ">" + eol;
								file.writeBytes(str);
							}
							line = line.substring(end+3);
						}
						else if (data.indexOf(attrComment) != -1) {
							file.writeBytes(line.substring(0, comment));
							// The value is everything after the first "=", used verbatim with no
							// ">" added, as in "TD= bgcolor=white>". The name is looked for between
							// the marker and the "=", in the order TH, TR, TD, TABLE.
							int vPos = data.indexOf("=");
							if (vPos != -1 && vPos + 1 < data.length()) {
							  String value = data.substring(vPos + 1);
							  String name = data.substring(data.indexOf(attrComment) + attrComment.length(), vPos);
								if (name.indexOf("TH") != -1)
								  thAttrib = value;
								else if (name.indexOf("TR") != -1)
								  trAttrib = value;
								else if (name.indexOf("TD") != -1)
								  tdAttrib = value;
								else if (name.indexOf("TABLE") != -1)
								  tableAttrib = value;
								line = line.substring(end+3);
  						}
						}
						else if (data.indexOf(tagComment) != -1) {
							file.writeBytes(line.substring(0, comment));
							int tPos = data.indexOf("=");
							if (tPos != -1 && tPos + 1 < data.length()) {
							  String value = data.substring(tPos + 1);
								// Unlike ATTRIB, TD and TH are searched for in the whole comment
								// text, value included, and TD is tested first; a value not
								// starting with '<' is wrapped, so 'TD=b' gives '<b>'.
								if (data.indexOf("TD") != -1) {
								  tdTag = value;
									if (!tdTag.startsWith("<"))
    								tdTag = "<" + tdTag + ">";
								} else if (data.indexOf("TH") != -1) {
								  thTag = value;
									if (!thTag.startsWith("<"))
    								thTag = "<" + thTag + ">";
								}
								line = line.substring(end+3);
  						}
						}
						else if (data.indexOf(countComment) != -1) {
							file.writeBytes(line.substring(0, comment));
							file.writeBytes(new Integer(count).toString());
							line = line.substring(end+3);
						}
					}
				}
				// A line lacking a trailing newline gets eol, so each template line ends on its
				// own output line.
				if (!line.endsWith("\n"))
				  line = line + eol;
				file.writeBytes(line);
			}
			file.close();
		} catch (Exception e) {
			err = "csv2tbl cannot open outputfile: exception: " + e.getMessage();
			e.printStackTrace();
			return false;
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException ex) {
				}
			}
		}
		return true;
	}


	//
	// splits one CSV line into its fields; null for a blank line
	//

	static Vector parse(String line) {
		Vector<String> result = new Vector<String>() ;
		// Blank or all-space lines give null, which loadAndPrintTable treats as the end of the
		// table.
		if ((line == null) || (line.trim().length() ==0))
		  return null;
		// Each pass takes one field off the front of line; for example 'a, "b,c" ,' parses to a,
		// b,c and an empty string.
		while (true) {
		  boolean quoted = false;
    	int len = line.length() , i = 0, s = 0;
			String data;
		  // Leading spaces are skipped, stopping at the last character so i stays in range.
		  for (i=0; i < len-1; i++)
		    if ((line.charAt(i)) != ' ')
		      break;
		  // For a quoted field, s marks the first character inside the quotes and i stops on the
		  // closing quote; an unclosed quote leaves quoted false, so the rest of the line becomes
		  // one trimmed field, quote included.
		  if (line.charAt(i) == '"') { // opening quote
		  	s = i+1;
		  	for (i++; i < len; i++)
		  	  if (line.charAt(i) == '"')
						break;
				quoted = i < len && line.charAt(i) == '"';
		  }
		  // The comma search starts at i, past any closing quote, so commas inside quotes do not
		  // split; text between the closing quote and the comma is dropped.
		  int ePos = line.indexOf(',',i);
		  if (ePos == -1)
		    ePos = len;

		  if (quoted) {
		  	data = line.substring(s,i);
			}
		  else {
			  data = line.substring(0,ePos).trim();
			}
			result.addElement(data);
			if (ePos == line.length())
			  break;
			// A comma as the last character adds one more, empty field.
			if (ePos+1 < line.length())
		    line = line.substring(ePos+1);
			else {
				result.addElement("");
			  break;
			}
		}
		return result;
	}

	public boolean isOk() {
		return success;
	}

	public static boolean setAttrib(String attrib, String value) {
		boolean result = true;
 		// A value without a trailing '>' gets one, so setAttrib("td", " bgcolor=red") stores '
 		// bgcolor=red>'; null restores the default, and an unknown name changes nothing and
 		// returns false.
 		if (value != null && !value.endsWith(">"))
	    value += ">";
		if (attrib.equalsIgnoreCase("th"))
		  thAttrib = value == null ? thDefault : value;
		else if (attrib.equalsIgnoreCase("tr"))
		  trAttrib = value == null ? trDefault : value;
		else if (attrib.equalsIgnoreCase("td"))
		  tdAttrib = value == null ? tdDefault : value;
		else if (attrib.equalsIgnoreCase("table"))
		  tableAttrib = value == null ? tableDefault : value;
		else
		  result = false;
		return result;
	}



	csv2tbl(String input, String output, URL base) {
		// The base is set on CsvInput as a static value, shared by every conversion.
		CsvInput.setBase(base);
		try {
			// The CSV path is the template path with its last extension replaced, so 'report.html'
			// reads 'report.csv' and a name with no dot just gets '.csv' appended.
			int pos = input.lastIndexOf('.') != -1 ? input.lastIndexOf('.'): input.length();
			String csvName = input.substring(0, pos) + csvExt;
			inp = new CsvInput(csvName);
			tpl = new CsvInput(input, false);
			success = doIt(output);
		} catch (Exception e) { // file I/O error
			success = false;
			err = new String("Unable to build csv Table:" + e);
			DEBUG.critical(err);
		}
	}

	csv2tbl(InputStream template, InputStream csv, String output, URL base) {
		CsvInput.setBase(base);
		try {
			inp = new CsvInput(csv);
			tpl = new CsvInput(template, false);
			success = doIt(output);
		} catch (Exception e) { // file I/O error
			success = false;
			err = new String("Unable to build csv Table:" + e);
			DEBUG.critical(err);
		}
	}

	csv2tbl(String tplName, String csvBuffer[], String output, URL base, int count) {
		CsvInput.setBase(base);
		// Only this constructor sets count for the COUNT marker.
		this.count = count;
		try {
			inp = new CsvInput(csvBuffer);
			tpl = new CsvInput(tplName, false);
			success = doIt(output);
		} catch (Exception e) { // file I/O error
			success = false;
			err = new String("Unable to build csv Table:" + e);
			DEBUG.critical(err);
		}
	}

	csv2tbl(String tplName, String csvBuffer[], String output, URL base) {
		CsvInput.setBase(base);
		try {
			inp = new CsvInput(csvBuffer);
			tpl = new CsvInput(tplName, false);
			success = doIt(output);
		} catch (Exception e) { // file I/O error
			success = false;
			err = new String("Unable to build csv Table:" + e);
			DEBUG.critical(err);
		}
	}

  public String lastError() {
		return err;
	}

   //
   // private printTable - outpute table to RandomAccessFile file
   //
   private boolean printTable(Vector data) {
		// Same privilege request as in doIt for that browser setting.
		if (SECURE.browser == 2 && SECURE.version == 4) {
			com.ms.security.PermissionID permissionID = com.ms.security.PermissionID.SYSTEM;

			/* Requests permission for a specified action. */
			com.ms.security.PolicyEngine.assertPermission(permissionID);
		}
   	try {
      // With tableTags off only the rows are written, so the template can supply its own table
      // element.
      if (tableTags)
       file.writeBytes("<table" + tableAttrib + eol);
      for (int i = 0; i < data.size(); i++) {
				String td, attr, tag;
      	file.writeBytes("<tr" + trAttrib + eol);
				// Row 0 is the header row of th cells unless transposed; body rows use tdAttrib on
				// odd indices and tdAttrib1 on even ones.
				if (transpose || i != 0) {
					td = "td";
					attr = (i&1) == 1 ? tdAttrib : tdAttrib1;
					tag = tdTag;
				}
				else {
					td = "th";
					attr = thAttrib;
					tag = thTag;
				}
	  		Vector row = (Vector)data.elementAt(i);
	  		for (int j = 0; j < row.size(); j++) {
	  			// When transposed, the first cell of every row is a th header and the rest are td
	  			// cells, so headers run down the left side.
	  			if (transpose) {
						if (j == 0) {
							td = "th";
							attr = thAttrib;
							tag = thTag;
						}
	  				else if (j == 1) {
							td = "td";
							attr = (i&1) == 1 ? tdAttrib : tdAttrib1;
							tag = tdTag;
						}
					}
        	String item = (String)row.elementAt(j);
        	// Empty fields become emptyValue so no cell is written empty; with defaults, 'x' is
        	// written as '<td>x</td>'.
        	if (item.length() == 0) {
          	item = emptyValue;
        	}
        	file.writeBytes("<" + td + attr + tag  + item + "</" + td + ">");
				}
				file.writeBytes(eol + "</tr>" + eol);
    	}
      if (tableTags)
    	  file.writeBytes("</table>");
  	} catch (IOException e) {
    	err = "csv2tbl.printTable exception: " + e.getMessage();
    	e.printStackTrace();
    	return false;
  	}
  	return true;
  }

	// reads the CSV rows and writes them out as a table.

	private boolean loadAndPrintTable() {
		String s ;
 		Vector rows = new Vector(), rowData;
		// Reading stops at the first blank line, and any rows after it are ignored.
		while ((s = inp.readLine()) != null) {
    	if ((rowData = parse(s)) == null)
				break;
			rows.addElement(rowData);
		}
		// With buildLinks, each body row's first field becomes a link to its last field when that
		// is non-empty, and the last column is removed from every row, header included, so columns
		// stay aligned; 'Name,Page,x.html' becomes a linked Name and Page.
		if (buildLinks)
  		for (int i=0; i < rows.size(); i++) {
  			Vector row = (Vector) rows.elementAt(i);
  			if (i > 0) {
					String first = (String) row.elementAt(0);
  				String last = (String) row.elementAt(row.size()-1);
	  			if (last.length() > 0)
	    			first = "<a href=\"" + last + "\">" + first + "</a>";
					row.setElementAt(first, 0);
  			}
  			row.removeElementAt(row.size()-1);
  		}

		// Transposing builds new row k from column k of each input row and stops at the first k
		// that no row reaches; rows [[A,B],[1,2],[3]] become [[A,1,3],[B,2]], so short rows shift
		// later values left.
		if (transpose) {
			Vector newRows = new Vector();
			for (int col=0;;++col) {
				rowData = new Vector();
				for (int i=0; i < rows.size(); i++) {
					Vector r = (Vector) rows.elementAt(i);
					if (col < r.size())
					  rowData.addElement(r.elementAt(col));
				}
				if (rowData.size() == 0)
  			  break;
  			newRows.addElement(rowData);
			}
			rows = newRows;
		}
		if (!printTable(rows)) {
			return false;
  		}
		return true;
	}
}
