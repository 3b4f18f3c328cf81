/*
 * Reads text lines one by one from one of three sources: a URL resolved against the shared base, a
 * local file, or an array of strings. open tries the URL first, asking the netscape.security or
 * com.ms.security API for permission according to SECURE.browser and SECURE.version, and falls
 * back to a local file if that throws. readLine reads from whichever source is set, converts file
 * lines with SJIS and Unimap, and strips a trailing line feed and carriage return when noCRLF is
 * set. lastMod is taken from the URL connection or the file when opened.
 */
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

import netscape.security.PrivilegeManager;

class CsvInput {
    private boolean opened;
    /**
     * Stripping of trailing line ends is on unless a constructor turns it off.
     */
    private boolean noCRLF = true;
    private File fileInfo;
    private RandomAccessFile file;
    /**
     * Static, so every instance resolves names against the same base; setBase must be called
     * before open.
     */
    public static URL base;
    private DataInputStream stream;
    private long lastMod;
    /**
     * Lines of the string array source, with lineNo the next one to return.
     */
    private String[] buffer;
    private int lineNo;

    public boolean close()
    {
        // Closes the stream if there is one, else the file; a failed close returns false and
        // leaves opened true.
        boolean result = true;
        if (opened) {
            if (stream != null) {
                try {
                    stream.close();
                    opened = false;
                } catch (IOException e) {
                    result = false;
                }
                stream = null;
            }
            else {
                try {
                    if (file != null) {
                        file.close();
                    }
                    opened = false;
                } catch (IOException e) {
                    result = false;
                }
                file = null;
            }
        }

        return result;
    }
    
    // Opens the name relative to the base URL, or else as a local file.
    public boolean open(String fileName) {
        // A second open on an open reader leaves the current source in place.
        if (! opened) {
            file = null;
            stream = null;
            try {
				// Browser 1 enables a privilege; browser 2 with version 4 asserts system
				// permission.
				if (SECURE.browser == 1)
						PrivilegeManager.enablePrivilege("Netcaster");
            	else if (SECURE.browser == 2 && SECURE.version == 4) {
					PolicyEngine.assertPermission(PermissionID.SYSTEM);
				}
				URL url = new URL(base, fileName);
				URLConnection urlc = url.openConnection();
				InputStream in = urlc.getInputStream();
				// URLConnection.getLastModified gives 0 when the time is unknown.
				lastMod = (long) urlc.getLastModified();
				stream = new DataInputStream(in);
                opened = true;
            } catch (Exception e) 
            {
				DEBUG.critical("csv2tbl - Exception: " + e.getMessage());
                opened = false; 
            }
        }
        // The URL attempt failed, so the name is tried as a local file path.
        if (! opened) {
        	if (SECURE.browser == 2 && SECURE.version == 4 )
	        	PolicyEngine.assertPermission(PermissionID.SYSTEM);
            try {
               	fileInfo = new File(fileName);
               	file = new RandomAccessFile(fileInfo,"r");
				lastMod = (long) fileInfo.lastModified();
				opened = true;
            } catch (IOException e) {
				DEBUG.critical("csv2tbl - Exception: " + e.getMessage());
                opened = false;
            }
        }
        if (opened) {
			DEBUG.print("Csv2tbl - Opened file: " + fileName);
		} else {
			DEBUG.print("Csv2tbl - Failed to open file: " + fileName);
		}
        return opened;
    }

	public static void setBase(URL base) {
		CsvInput.base = base;
    }

    public CsvInput() {
    }

    public CsvInput(InputStream in) {
        // opened is set before the stream is wrapped; the catch resets it if wrapping throws.
        opened = true;
        try {
            stream = new DataInputStream (in);
        } catch (Exception e) {
			DEBUG.critical("csv2tbl - Exception: " + e.getMessage());
            opened = false;
        }
    }

    public CsvInput(InputStream in, boolean noCRLF) {
        this(in);
        // Set after this(in), so the flag from the caller replaces the default.
        this.noCRLF = noCRLF;
    }

    public CsvInput (String fileName) {
        open(fileName);
    }

    public CsvInput (String fileName, boolean noCRLF) {
        this.noCRLF = noCRLF;
        open(fileName);
    }

	public CsvInput (String fileName, int browser, int version) {
		SECURE.set(browser, version);
		open(fileName);
	}
	
    public CsvInput(String[] buffer) {
        this.buffer = buffer;
        this.lineNo = 0;
        // The array source counts as open only when an array is given.
        opened = buffer != null;
    }

    public long getLastModified() {
        return lastMod;
    }

    public String readLine()
    {
        // Returns null when not opened, at the end of the source, or on an IOException.
        String result = null;
        if (opened) {

            try {
                if (stream != null) {
                    result = stream.readLine();
                }
                else
                if (file != null)
                {
                    // Only file lines go through SJIS.SJToUnicode and Unimap.normalizeCommaSpace.
                    result = SJIS.SJToUnicode(file.readLine());
                    result = Unimap.normalizeCommaSpace(result);
                }
                else if (buffer != null) {
                	if (lineNo < buffer.length) {
                	    result = buffer[lineNo++];
                    } else {
                	    result = null;
                    }
                }
            } catch (IOException e) {
                result = null;
            }
        }
        
        // The readLine methods of DataInputStream and RandomAccessFile already drop line
        // terminators, so this mostly affects lines from the string array; the line feed is
        // removed before the carriage return.
        if (noCRLF && result != null)
        {
            if (result.endsWith("\n")) {
                result = result.substring(0, result.length()-1);
            }
            if (result.endsWith("\r")) {
                result = result.substring(0, result.length()-1);
            }
        }
        return result;
    }

    public boolean isOpened() {
        return opened;
    }
} // class CsvInput
