import java.awt.Frame;
import java.net.URL;

/**
* Shows documents, offering an updated version from the home site when
* the update bitmap marks the document as changed.
* <p>
* A background thread loads the update information and refreshes the
* table of contents.
*/
public class d23_UpdateURL implements Runnable {
    /** A global setting to turn debug messages on and off. */
    public static boolean _debug = false;

    /** Initial status before the update information has been loaded. */
    public static int NO_UPDATE = 2;

    /** Status code with the value 1. */
    public static int NO_BROWSER_APP = 1;

    /** Status code: update information was loaded without error. */
    public static int NO_ERROR = 0;

    /** Status code: the update bitmap could not be loaded. */
    public static int NO_BITMAP = -1;

    /** Status code: the TOC lookup object is not available. */
    public static int NO_LOOKUP = -2;

    /** Status code: no home site is available. */
    public static int NO_HOMESITE = -3;

    /** Status code: no update file is available. */
    public static int NO_UPDATEFILE = -4;

    /** Contains one of the status codes above. */
    private volatile int error = NO_UPDATE;

    // global (static) values shared by all update objects.
    static volatile d23_IoBitSet update;
    /**
     * These statics are shared by every instance. run() fetches only the ones still null, so a
     * value once found is reused by all later objects.
     */
    static d23_TOCLookup lookup;
    static String homeSite;
    static String upFile;

    /** Set to true if updated documents should be offered. */
    static boolean checkForUpdate = false;

    /** Set true to ask the user before showing an updated document. */
    boolean showDialog;

    /** Set true to route the document through the highlight server. */
    boolean highlight;

    /** The instance of the applet that created this object. */
    d23_docsans myApplet;

    /** The frame containing the applet.  Used as the owner of the dialog. */
    Frame mainFrame;

    /** Name of the target frame in the browser. */
    String label;

    /** The original URL of the current document. */
    URL url;

    /** The updated URL of the current document.  If null,
    * an updated version is not available.
    */
    URL urlUpdated;

    /** Host of the highlight server. */
    String inet;

    /** Port of the highlight server. */
    int port;

    /** If set, the update information is loaded on the next document request. */
    boolean delay = false;

    /**
    * Create a URL from a string, relative to the home site if one is set,
    * or to the document base of the applet otherwise.
    *
    * @param s a string to make the URL from.
    * @return the URL, or null if it could not be formed.
    */
    public URL makeUpdatedURL(String s) {
        URL theUrl = null;
        try {
        if (homeSite.length() > 0) {
            theUrl = new URL(homeSite);
        } else {
            theUrl = myApplet.getDocumentBase();
        }
        return makeURL(theUrl,s);
        } catch (Exception e) {
            DEBUG.critical("Error: Unable to make URL from string: " +
            String.valueOf(theUrl) + ", " + e);
            e.printStackTrace();
            return null;
        }
    }

    /** Show the document based on a result code of the update dialog. */
    public void doShow(int result) {
        URL theUrl;
        String theFile;
        // CANCEL shows nothing. Any other result except UPDATED shows the original URL.
        if (result != d23_UpdatedURLDialog.CANCEL) {
            if (result == d23_UpdatedURLDialog.UPDATED) {
                theUrl = urlUpdated;
            } else {
                theUrl = url;
            }
            // route the document through the highlight server
            if (highlight && inet != null) {
                theFile = theUrl.getFile() + "#_hit_1";
                if (result == d23_UpdatedURLDialog.UPDATED) {
                    theFile = theFile + "?" + theUrl.toString();
                }
                try {
                    theUrl = new URL("http", inet, port, theFile);
                } catch (Exception e) {
                    DEBUG.critical("Error: Unable to make hilite URL: " +
                    inet + "+" + port + "+" + theFile + ", " + e);
                    e.printStackTrace();
                    // If the highlight URL cannot be made, no document is shown at all.
                    return;
                }
            }
            myApplet.getAppletContext().showDocument(theUrl,label);
        }
    }

    /** Start a thread that loads the update information. */
    public void loadUpdate() {
        // create and start a thread to load the update information.
        Thread myThread = new Thread(this);
        // Returns at once. The error field changes only when the thread runs, so a status read
        // right after this call may not reflect the load yet.
        myThread.start();

    }

    /** Show a document, asking first if an updated version is available. */
    public void showURL(String s, int docHit) {
        // Plain requests always ask before showing an update and never go through the highlight
        // server.
        showDialog = true;
        highlight = false;
        doURL(s,docHit);
    }
    /** Resolve the original and updated URLs of a document and show it. */
    private void doURL(String s, int docHit) {
        // load the update information if it was postponed.
        if (delay) {
            // The postponed load is started only once. The flag is cleared even when update
            // checking is off.
            delay = false;
            if (checkForUpdate == true) {
                loadUpdate();
                if (_debug) {
                    DEBUG.print("DELAYED: loadUpdate status: " + error);
                }
            }
        }

        // get the urls of what the unchanged and changed document are
        url = makeURL(myApplet.getDocumentBase(),s);
        // Cleared for each request, so an earlier document's update is never offered here or used
        // by getDocumentName.
        urlUpdated = null;
        if ((checkForUpdate == true) && (error == NO_ERROR)) {
            int id = docHit;
            if (_debug) {
                DEBUG.print("url: " + s + ", lookup id: " + id);
            }
            // Id 0 is never looked up in the bitmap, so such a document is always shown as the
            // original.
            if ((id != 0) && (update.get(id) == true)) {
                urlUpdated = makeUpdatedURL(s);
            }
        }

        // note this only shows the URL text if debugging is turned on.
        if (_debug) {
            DEBUG.print("CheckForUpdate: " + checkForUpdate);
            DEBUG.print("Unchanged  URL: " + s);
            DEBUG.print("CD         URL: " + url.toString());
            if (urlUpdated != null) {
                DEBUG.print("Update     URL: " + urlUpdated.toString());
            }
        }

        if (urlUpdated == null) {
            doShow(d23_UpdatedURLDialog.ORIGINAL);
        } else {
            // Without the dialog the update is shown directly. The dialog is not modal: doURL
            // returns at once, and doShow runs later with url and urlUpdated as they are at that
            // time.
            if (showDialog == false) {
                doShow(d23_UpdatedURLDialog.UPDATED);
            } else {
                // the dialog lets the user choose the version and
                // calls doShow with the choice.
                new d23_UpdatedURLDialog(d23_docsans.DialTitle, Strings.documentUpdated,this);
            }
        }
    }

    /**
    * Create the object and start loading the update information if requested.
    */
    d23_UpdateURL(d23_docsans parent, String label, boolean checkUpdate) {
        // checkForUpdate is static, so each new object resets the setting for all of them.
        checkForUpdate = checkUpdate;
        myApplet = parent;
        mainFrame = d23_docsans.getFrameOfComponent(parent);
        this.label = label;
        showDialog = true;
        highlight = false;
        if (checkUpdate) {
            loadUpdate();
        }
    }

    /**
    * Create a URL from a string, and return null if it was not formed correctly.
    *
    * @param theUrl the URL to make the new URL with.
    * @param s a string to make the URL from.
    */
    public URL makeURL(URL theUrl, String s) {
        // An absolute s replaces the base entirely. Returns null on malformed input, so callers
        // must check the result.
        try {
            return new URL(theUrl,s);
        } catch (Exception e) {
            DEBUG.critical("Error: Unable to make URL from string: " +
            theUrl.toString() + "[" + s + "], " + e);
            e.printStackTrace();
            return null;
        }
    }
    /**
    * Load the update information and refresh the table of contents.
    */
    public void run() {
        // NO_ERROR is set only after every step below has succeeded. Each failure sets a
        // negative code, turns update checking off for all objects and skips RefreshTOC.

        // cache in homeSite to make things quicker on restart.
        if (homeSite == null) {
            homeSite = myApplet.getHomeSite();
            if (homeSite == null) {
                checkForUpdate = false;
                error = NO_HOMESITE;
                return;
            }
        }

        // get the lookup table from the applet.
        if (lookup == null) {
            lookup = myApplet.getLookup();
            if (lookup == null) {
                checkForUpdate = false;
                error = NO_LOOKUP;
                return;
            }
        }

        // get the name of the update file.
        if (upFile == null) {
            upFile = myApplet.getUpdateFile();
            if (upFile == null) {
                checkForUpdate = false;
                error = NO_UPDATEFILE;
                return;
            }
        }


        // load the bitmap if it has not been loaded yet.
        if (update == null) {
            // Both files are resolved against the home site, so the steps above must succeed
            // first.
            d23_IoBitSet bits = new d23_IoBitSet(makeUpdatedURL(upFile),makeUpdatedURL(myApplet.P_BrowseFile), myApplet);
            if (bits == null || bits.isOK() == false) {
                checkForUpdate = false;
                error = NO_BITMAP;
                return;
            }
            update = bits;
        }
        error = NO_ERROR;
        if (_debug) {
            DEBUG.print("loadUpdate status: " + error);
        }
        // Runs on the background thread, and only after every step above succeeded.
        myApplet.RefreshTOC(update);
    }

    /** Return true if the setting was accepted.  False if an error
    * occured while loading so update-mode is not available.
    */
    public boolean updateMode(boolean aMode) {

        // Before the load thread starts the status is still NO_UPDATE, so the mode is refused
        // until a load succeeds.
        if (error == NO_ERROR) {
            checkForUpdate = aMode;
            return true;
        } else {
            return false;
        }
    }

    /** Return the status code of loading the update information. */
    public int getError() {
        return error;
    }

    /** Return the full URL of a name, relative to the updated URL
    * if it is available, or to the document base otherwise.
    */
    public String getDocumentName(String s) {
        URL theUrl;
        if (urlUpdated != null) {
            theUrl = urlUpdated;
        } else {
            theUrl = myApplet.getDocumentBase();
        }
        theUrl = makeURL(theUrl, s);
        // An empty string stands for a name that could not be resolved.
        if (theUrl == null) { return ""; }
        return theUrl.toString();
    }
}
