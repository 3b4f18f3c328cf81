/*
 * Most public methods here first ask the browser's security manager for extra rights and then do
 * their file, network, property or search work. The browser and version fields, filled in by set,
 * decide which security API is asked. Temporary files go in a per-license directory below the
 * user's home. Their paths are collected in the applet's kwFiles vector, a list that
 * DeleteTmpFiles can be given to remove them. Keyword highlighting, downloads and CSV tables write
 * such temporary pages and hand back URLs to them. Call set before anything else: while browser is
 * still zero, no privilege request is made at all.
 */
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import netscape.security.PrivilegeManager;

class SECURE {
    /**
     * Value of browser that selects the PrivilegeManager target request; IEXPLORE (2) selects a
     * PolicyEngine permission assertion, made only when version is 4.
     */
    public final static int NAVIGATOR = 1;
    public final static int IEXPLORE = 2;

/* Netscape 4 privilege target requested before privileged operations */
    public final static String                 netscapeAccess = "Netcaster";

    /**
     * Which browser the applet runs in, one of the two constants above; it stays 0 until set is
     * called, and while it is 0 no privilege block below requests anything.
     */
    public static int browser;
    /**
     * Browser version; on IEXPLORE only the value 4 leads to an assertPermission call, so any
     * other version gets no extra rights.
     */
    public static int version;

    /**
     * Deletes each path string in kwFiles, logging a failure for one file and going on with the
     * rest; File.delete's false result for a missing file is not checked, so a missing or repeated
     * path passes without a message.
     */
    public static void DeleteTmpFiles(Vector kwFiles) {
        // enable security access and report an error if have none!
        try {
          // Both enablePrivilege and assertPermission apply to the calling method's stack frame,
          // which is why each method repeats this block itself instead of relying on
          // GetPermissions.
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to delete Docsan temporary files.");
        }

        Enumeration e=kwFiles.elements();
        while(e.hasMoreElements()) {

            // Entries must be Strings; any other object makes this cast throw ClassCastException
            // outside the per-file try, so it leaves the method.
            String fname = (String)(e.nextElement());
            try {
                File kwFile = new File(fname);
                DEBUG.print("Deleting file: " + kwFile);
                kwFile.delete();
            } catch (Exception ex) {
                DEBUG.critical("Docsan unable to delete file: "+fname + ":" + ex);
            }
        }
    }

    /**
     * Shows s in the browser status bar of the page holding the applet; a null s is shown as the
     * empty string, which is how DownloadFileFromURL clears its progress text.
     */
    private static void status(Applet myApplet, String s) {
    // if the applet is null, just return without attempting to print status
        if (myApplet == null) {
            return;
        }
        myApplet.getAppletContext().showStatus(s != null ? s : "");
    }

    /**
     * Answers whether the path exists; false comes back both for a missing file and when the
     * privilege request throws, so callers cannot tell the two apart.
     */
    public static boolean FileExists(String file)
    {
        // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable check for existence of file: "+file);
            return false;
        }

        File f = new File(file);
        return f.exists();
    }


/*
 * Records which browser we're running in (NAVIGATOR or IEXPLORE)
 * and its version.
 */
    public static void set( int b, int v)
    {
      // Every privilege check in this class reads these two fields, so this must run before the
      // other methods.
      browser=b;
      version=v;
    }

    /**
     * Opens url for reading after the privilege request; a privilege failure gives null instead of
     * an exception, while errors from openStream itself propagate to the caller.
     */
    public static InputStream OpenURLStream(URL url) throws Exception{
        // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to open stream on URL: "+url);
            return null;
        }

        return url.openStream();
    }

    /**
     * Fetches the page at urlString, has KeywordHighlight mark searchWords while copying it into a
     * new temp .htm file, and returns a file: URL to that copy ending in #_hit_1, or null on any
     * failure after the privilege step.
     */
    public static String WriteKeywordsFile(d23_docsans myApplet, String docTitle, String urlString, Vector searchWords) {

    // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to create Keyword highlights file from:"+urlString);
        }

    // read the document, highlight the keywords, and write out the document
        URL url;
        try {
            url = new URL(myApplet.getDocumentBase(),urlString);
        } catch (Exception e) {
            DEBUG.critical("writeKeywordsFile: Unable to open "+urlString+" as a URL:"+e);
            return null;
        }


        // Passing true lists the temp file in kwFiles at once, so the cleanup list holds it even
        // if writing below fails.
        String outFile = GetTmpFile(myApplet,".htm",true);
        FileOutputStream kwOut;
        try {
            kwOut = new FileOutputStream(outFile);
        } catch (Exception e) {
            DEBUG.critical("writeKeywordsFile: Unable to create "+urlString+" for writing:"+e);
            e.printStackTrace();
            return null;
        }
        BufferedInputStream inData = null;
        try {
            BufferedOutputStream os =
                new BufferedOutputStream(kwOut);
            inData=
                new BufferedInputStream(url.openStream());
            String urlForArrows;

            // A Unix path already starts with a slash and gives file:/tmp/x.htm; other paths, such
            // as C:\x.htm, get one added and give file:/C:\x.htm.
            if (outFile.startsWith("/"))
                urlForArrows = "file:"+outFile;
            else
                urlForArrows = "file:/"+outFile;

            String docBase =removeTrailingFilename(myApplet.getDocumentBase().toString());
            KeywordHighlight.modifyHTMLstream(docBase,inData,os,urlForArrows,"",
            docTitle,searchWords,urlString,Strings.searchHit,
            Strings.titleString);
            os.flush();
            os.close();
            os=null;
            inData.close();
            inData=null;
        } catch (Exception e) {
            DEBUG.critical("writeKeywordsFile: error highlighting keywords:"+e);
            // Each stream is closed in its own try with errors swallowed, so trouble closing one
            // still lets the other close; inData is still null if openStream threw.
            try { kwOut.close(); } catch (Exception ce) {}
            try { if (inData != null) inData.close(); } catch (Exception ce) {}
            return null;
        }

        // The path is appended here as well as by GetTmpFile above, so it can appear twice;
        // DeleteTmpFiles copes, since a second delete just returns false.
        myApplet.kwFiles.addElement(outFile);
        String anchor="#_hit_1";
        String outFileURLString;
        // Same file: prefix rule as urlForArrows, followed by the fragment anchor.
        if (outFile.charAt(0) == '/') {
            outFileURLString = "file:"+outFile + anchor;
        } else {
            outFileURLString = "file:/"+outFile + anchor;
        }

        return outFileURLString;
    }

    /**
     * Builds the full-text search engine over ftrDataFile, handing it the temp directory without
     * its trailing separator plus browser, version and server address; returns null if the
     * privilege request fails.
     */
    public static FtrSearch InitFTR(d23_docsans myApplet, String ftrDataFile, String docServAddress) {
    // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to initialize search engine");
            return null;
        }

        String homeDir = GetTmpPath(myApplet);
        // Drops the last character, the separator that GetTmpPath appends, so /home/u/docsan/7/
        // becomes /home/u/docsan/7.
        homeDir=homeDir.substring(0,homeDir.length()-1);

        DEBUG.print("Initializing FtrSearch with browser="+browser+", version="+version);
        return new FtrSearch(ftrDataFile, homeDir, browser,version,docServAddress);
    }

    /**
     * Requests privileges once up front; Class.forName first checks that the browser's security
     * class can be loaded, and each failure is only logged, so the enable step is still tried
     * after a failed load check.
     */
    public static void GetPermissions ()
    {
        // Netscape
        if (browser == NAVIGATOR)
        {
            try
            {
            Class.forName ("netscape.security.PrivilegeManager");
            }
            catch (Exception e)
            {
                DEBUG.critical("Docsan unable to load Netscape 4 class netscape.security.PrivilegeManager, cannot run without privileges!\nException = "+e);
            }

            try
            {
                PrivilegeManager.enablePrivilege(netscapeAccess);
            }
            catch (Exception e)
            {
                DEBUG.critical("Docsan did not get privileges from Netscape 4 Security Manager!\nException = "+e);
            }
        }
        // Microsoft 4
        else if (browser == IEXPLORE)
        {
            if (version==4)
            {
                try
                {
                Class.forName ("com.ms.security.PolicyEngine");
                }
                catch (Exception e)
                {
                    DEBUG.critical("Docsan unable to load Microsoft 4.0 class com.ms.security.PolicyEngine, cannot run without privileges!\nException = "+e);
                }


                try
                {
                    PolicyEngine.assertPermission(PermissionID.SYSTEM);
                }
                catch (Exception e)
                {
                    DEBUG.critical("Docsan did not get privileges from Microsfot IE 4 Security Manager!\nException = "+e);
                }
            }
        }
    }

    /**
     * With no '/' at all, lastIndexOf returns -1 and substring(0, 0) yields the empty string.
     */
    private static String removeTrailingFilename(String origURL) {
    // keep everything up to and including the last '/' character,
    // dropping the trailing file name (e.g. filename.htm)

    String fileName;
    int indexOfLastSlash = origURL.lastIndexOf( '/' );

    fileName = origURL.substring( 0, indexOfLastSlash + 1);

    return(fileName);
    }

    /**
     * Loads key/value pairs from sFile into oProps; the finally closes the stream even when
     * parsing throws, and that exception, like a missing file, reaches the caller.
     */
    public static void loadProperties(String sFile, Properties oProps)
        throws Exception
    {
    // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to save options");
        }

        FileInputStream fis = new FileInputStream(sFile);
        try {
            oProps.load(fis);
        } finally {
            fis.close();
        }
    }

    /**
     * Runs the parametric query through ps; false means either that the privilege request failed
     * or that getQueryAndSearch itself returned false.
     */
    public static boolean
    DoParametricSearch(ParametricSearch ps) {
        // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to perform Parametric Search");
            return false;
        }
        return ps.getQueryAndSearch();
    }

    /**
     * Fills the result table via ps.MakeParamTable; a privilege failure returns quietly without
     * building anything, while building errors are logged and rethrown.
     */
    public static void
    MakeParamTable(ParametricSearch ps,
                   Vector sVec,
                   BitSet bs) throws Exception {
        // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to make Parametric Search result table");
            return;
        }
        try {
            ps.MakeParamTable(sVec,bs);
        } catch (Exception e) {
            DEBUG.critical("Error while creating parametric search results table: "+e);
            throw e;
        }
    }

    /**
     * Returns File.delete's result, or false when privileges cannot be obtained.
     */
    public static boolean DeleteFile(String file)
    {
        // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to delete file: "+file);
            return false;
        }

        File f = new File(file);
        return f.delete();
    }

    /*
     * Writes the matching rows of the CSV file, read relative to the document base, into the
     * template as a temp page, and returns that page's URL string, or null on failure.
     */
    public static String  showCsv2Tbl(d23_docsans myApplet, String template, String csvFileName,
    boolean[] matches) {
        // No privilege request is made here; any exception, from URL parsing through table
        // writing, is logged and turned into null.
        try {
            URL url = new URL(myApplet.getDocumentBase(), csvFileName);
            // The CSV is read through a DataInputStream on the URL, and matches selects which
            // lines getSelectedLinesArray hands to csv2tbl.
            d23_PSearch ps = new d23_PSearch(0, new java.io.DataInputStream(url.openStream()));
            String outFile = GetTmpFile(myApplet, ".htm", true);
            csv2tbl c = new csv2tbl(template, ps.getSelectedLinesArray(matches, true), outFile,
                myApplet.getDocumentBase());
            // Only isOk is checked after construction; a false result gives null even though
            // outFile is already listed in kwFiles.
            if (!c.isOk())
                return null;
            // The returned string comes from the applet's MakeURLFromAbsPath, not from the file:
            // prefix rule used in WriteKeywordsFile.
            return myApplet.MakeURLFromAbsPath(outFile, "").toString();
        } catch (Exception e) {
            DEBUG.critical("Unable to make the table of " + csvFileName + ":" + e);
            return null;
        }
    }


/*
 * Download the remote URL to a local file.
 * Progress is shown in the status bar of the document the applet is in.
 * The newly created file is returned.
 */

    public static File DownloadFileFromURL(URL myURL, String myFile, d23_docsans myApplet, boolean doCleanUp)
    throws Exception {
    // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to download file from URL:"+myURL);
        }

        // The connection and input stream are opened before the try, so their exceptions reach the
        // caller before any output file is created; a privilege failure above was only logged.
        status(myApplet,Strings.openConn + myURL);
        URLConnection uc = myURL.openConnection();
        // getContentLength gives -1 when the server sends no length, and that turns off the
        // percentage below.
        int dataLen = uc.getContentLength();
        File output = new File(myFile);
        BufferedInputStream inData =
            new BufferedInputStream(uc.getInputStream());
        BufferedOutputStream outData = null;
        byte buf[] = null;
        try {
            outData =
                new BufferedOutputStream(new FileOutputStream(output));

            int totalBytes = 0;
            // Starting at 1 lets the first loop test pass; the loop really ends through the break
            // once read returns -1 at end of stream.
            int bytesRead = 1;
            buf = new byte[1024];
            while (bytesRead > 0) {
                bytesRead = inData.read(buf, 0, 1024);
                if (bytesRead <= 0) {
                    break;
                }
                totalBytes += bytesRead;
                outData.write(buf, 0, bytesRead);
                String msg = Strings.downloaded + totalBytes + Strings.bytes;
                if (dataLen > 0) {
                    // The long cast keeps totalBytes*100 from overflowing int on large files:
                    // 30,000,000 bytes times 100 is 3,000,000,000. With 512 of 2048 bytes read,
                    // percentComplete is 25.
                    int percentComplete = (int) (((long) totalBytes * 100) / dataLen);
                    msg = msg + "(" + percentComplete + Strings.percentSym + ")";
                }
                status(myApplet,msg);
            }
        } finally {
            // The nested finally closes inData even when closing outData throws; outData is still
            // null if the FileOutputStream could not be created.
            try {
                if (outData != null)
                    outData.close();
            } finally {
                inData.close();
            }
        }
        buf=null;
        status(myApplet,null);
        // With doCleanUp the downloaded path joins kwFiles for later deletion; the File is
        // returned either way.
        if (doCleanUp)
            myApplet.kwFiles.addElement(myFile);
        return output;
    }

    /**
     * Writes oProps to sFile with a fixed header comment through Properties.save, which does not
     * throw on write errors; the stream is closed in finally.
     */
    public static void saveProperties(String sFile, Properties oProps)
        throws Exception
    {
    // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to save options");
        }

        FileOutputStream fos = new FileOutputStream(sFile);
        try {
            oProps.save(fos,
            "\n# Docsan config file\n# Do NOT modify this file\n"+
            "# (c)Copyright 1996-1999 Northwind Labs Co., All rights reserved.\n#\n");
        } finally {
            fos.close();
        }
    }

    /**
     * Reads a system property after the privilege request, since the browser may refuse access
     * without it; an unknown name gives null.
     */
    private static String GetProperty(String prop)
    {
    // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to get system property:"+prop);
        }

        String s;
        s = System.getProperty (prop);
        return s;
    }


    /**
     * Creates one directory level; false covers both a failure and a directory that already
     * exists, and GetTmpPath ignores the result.
     */
    private static boolean MkDir(String path)
    {
    // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to get make directory:"+path);
        }

        boolean ret = false;
        try
        {
            File dir = new File(path);
            ret = dir.mkdir();
        }
        catch (Exception e)
        {
            DEBUG.critical("Unable to get make directory:"+path+"\nError="+e);
        }
        return ret;
    }

    /**
     * Reads update versions from bitFile; null means either no privileges or an exception from the
     * UpdatesVersions constructor.
     */
    public static UpdatesVersions GetUpdatesVersions (String bitFile)
    {
    // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to get updates BitSet");
            return null;
        }

    UpdatesVersions uv = null;
    try {
        uv = new UpdatesVersions(bitFile);
        return uv;
    } catch (Exception e) {
        DEBUG.critical("Docsan was unable to successfully read the updates.bin file:"+e);
        return null;
    }
    }

    /**
     * Delegates to the applet's search object, passing query and aaList straight through; a
     * privilege failure is only logged before searching.
     */
    public static Vector DoFTRSearch(d23_docsans myApplet,String query, int [] aaList)
    {
    // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to perform search!");
        }
        return (myApplet.search.SearchText(query,aaList));
    }

/*
 * Checks the permissions granted to the applet by writing to the temp directory.
 * If this fails it throws an exception.
 */
    public static void CheckPermissionsGranted(d23_docsans myApplet) throws Exception
    {
    // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to complete check for permissions");
        }

    // Any failure creating or writing the probe file throws out of this method, which is how
    // missing permission is reported; the file is deleted right after writing.
    String tmpPath = GetTmpPath(myApplet);
    File file = new File(tmpPath+"/chkperms.tmp");
    RandomAccessFile rf = new RandomAccessFile(file,"rw");
    // writeChars writes two bytes per character, so the eight-character probe is 16 bytes.
    rf.writeChars("chkperms");
    rf.close();
    file.delete();
    }

    /**
     * Builds the temp directory with a trailing separator: on Mac OS the home directory itself,
     * elsewhere home/docsan/licNumber, e.g. /home/u/docsan/7/, creating both levels on the way.
     */
    public static String GetTmpPath(d23_docsans myApplet)
    {
    String os = GetProperty("os.name");
    String userHome = GetProperty("user.home");
    String fs = GetProperty("file.separator");

    // on the Mac the home directory itself is used
    if (os.toLowerCase().startsWith("mac"))
        return userHome+fs;
    String docsanTmpPath = GetProperty("user.home") +

        fs + "docsan";

    // The result of MkDir is not used, so a directory left by an earlier run is simply reused.
    boolean ret = MkDir(docsanTmpPath);
    docsanTmpPath+=fs+myApplet.licNumber;
    ret = MkDir(docsanTmpPath);
    return (docsanTmpPath + fs);
    }

    /**
     * Renames through File.renameTo and returns its result, or false when privileges are missing.
     */
    public static boolean RenameFile(String file, String newName)
    {
        // enable security access and report an error if have none!
        try {
          if (browser == NAVIGATOR) {
            PrivilegeManager.enablePrivilege(netscapeAccess);
          } else if (browser == IEXPLORE) {
             if (version==4) {
              PolicyEngine.assertPermission(PermissionID.SYSTEM);
             }
          }
        } catch (Exception e) {
            DEBUG.critical("Docsan did not get privileges from the Java VM!\nException="+e);
            DEBUG.critical("Unable to rename file: "+file+" to "+newName);
            return false;
        }

        File f = new File(file);
        File fnew = new File(newName);
        return f.renameTo(fnew);
    }

    public static String GetTmpFile(d23_docsans myApplet, String ext, boolean shouldDelete) {
    GetProperty("file.separator");
    // The name is tmp plus the current time in milliseconds plus ext, e.g. tmp1000.htm in the temp
    // directory; nothing is created on disk here.
    String outFile = GetTmpPath(myApplet) + "tmp" + System.currentTimeMillis()+ext;
    // With shouldDelete the path enters kwFiles before the file exists, so cleanup covers it even
    // if the caller never writes it.
    if (shouldDelete)
        myApplet.kwFiles.addElement(outFile);
    return outFile;
    }
}
