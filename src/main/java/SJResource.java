/*
 * Loads a text file or URL of encoded lines into a list of decoded strings, and writes such files
 * a line at a time. Loading is a one-shot fill of oData. Writing needs createResource first, then
 * write, then closeResource.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Vector;

public class SJResource
{
   private DataOutputStream oDout = null;

   private Vector oData = null;

   public boolean closeResource()
   {
      if (oDout != null) {
	 try {
	    oDout.close();
	    oDout = null;
	 }
	 catch(Exception e) {
	    return false;
	 }
      }
      return true;
   }

   public boolean loadResource(String sFilename, URL oBase)
   {
      DataInputStream oDin = null;
      String sStr;

      // can only load the resource once
      if (oData != null) return false;

      try {
	 oData = new Vector();

	 if (oBase != null) {
	    URL oUrl = new URL(oBase, sFilename);
	    oDin = new DataInputStream(
			     new BufferedInputStream(
							 oUrl.openStream()));
	 } else {
	    oDin = new DataInputStream(
	       new BufferedInputStream(
		  new FileInputStream(sFilename)));
	 }

	 // load the resource into the string table(s)
	 for (;;) {
	    sStr = oDin.readLine();
	    // A blank line ends the load, which is why r quotes empty lines.
	    if (sStr==null || sStr.length()==0) break;
	    sStr = sStr.trim();
	    // handle quoted strings
	    if (sStr.startsWith("\"") && sStr.endsWith("\"")) {
	       if (sStr.length() <= 2)
		  sStr = "";
	       else
		  sStr = sStr.substring(1, sStr.length()-1);
	    }
	    // readLine gives one char per byte, which SJToUnicode(String) then pairs into codes.
	    oData.addElement(SJIS.SJToUnicode(sStr));
	 }

	 oDin.close();
	 return true;
      } catch(Exception ex) {
	 System.out.println("SJResource.loadResource: " + ex);
	 return false;
      }
   }

   public String getStringN(int index)
   {
      try {
	 // An out-of-range index, or no prior load, is caught and gives null.
	 return (String)oData.elementAt(index);
      } catch (Exception e) {
	 System.out.println("SJResource.getString:" + e);
	 return null;
      }
   }

   public String getString(int index)
   {
      // Turns the two-char sequence backslash n into a real newline.
      return replace(getStringN(index), "\\n", "\n");
   }

   public String getString(int index, String from, String to)
   {
      return replace(getStringN(index), from, to);
   }

   public boolean createResource(String fileName)
   {
      try {
	 oDout = new DataOutputStream(
	    new BufferedOutputStream(
	       new FileOutputStream(fileName)));
	 return true;
      } catch(Exception ex) {
	 return false;
      }
   }

   /**
    * Replaces every occurrence, searching on after the text put in for each one, so a to that
    * holds from is not replaced again. A null str is returned as null, and an empty from
    * replaces nothing.
    */
   public static String replace(String str, String from, String to)
   {
      if (str != null && from.length() > 0)
	 for (int start = 0;;) {
	    int i = str.indexOf(from, start);
	    if (i == -1) break;
	    // For example, replace("xAy", "A", "AA") gives "xAAy", and the next search starts at 3,
	    // past the inserted text.
	    if (i == 0) {
	       str = to + str.substring(from.length());
	    } else
	    if (i+from.length() >= str.length()) {
	       str = str.substring(0, i) + to;
	       break;
	    } else {
	       str = str.substring(0, i) + to + str.substring(i+from.length());
	    }
	    start = i + to.length();
	 }
      return str;
   }

   public boolean write(String line)
   {
      return r(line);
   }

   public void finalize()
   {
      closeResource();
      oData = null;
   }

   public boolean r(String line)
   {
      // Returns false until createResource has opened a stream.
      if (oDout == null) return false;
      // write the line with quotes if it is empty or has leading or
      // trailing white space
      if (line.length() == 0)
	 line = "\"\"";
      else {
	 char beg = line.charAt(0), end = line.charAt(line.length()-1);
	 if (Character.isSpace(beg) || Character.isSpace(end))
	    line = "\"" + line + "\"";
      }

      String oLine = SJIS.UnicodeToSJString(line);

      try {
	 oDout.writeBytes(oLine);
	 // CRLF ends each line, and readLine on loading accepts it.
	 oDout.writeBytes("\r\n");
	 return true;
      } catch (Exception ex) {
	 System.out.println("SJResource.r: " + ex);
	 return false;
      }
   }

}
