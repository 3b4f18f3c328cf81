/*
 * Runs an applet that checks a license file, reads its page parameters and then builds a white
 * strip of buttons above a table-of-contents tree, opening documents in a named browser frame.
 * init picks local or web mode from the document base protocol, checks the license, reads
 * parameters, loads icons, lays out the strip and tree and shows the home page. start then
 * launches run on a second thread, which sets up the search engine, builds the main dialog and the
 * update helper, and enables the buttons last. paint and setSize keep the strip and tree fitted to
 * the area the browser gives the applet. Static fields hold the browser flags, the main frame and
 * the main dialog, so every instance in the same VM shares them.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

public class d23_docsans extends Applet implements Runnable
{
    /**
     * Names of the applet parameters that init reads; getParameterInfo reports the first fourteen
     * of them.
     */
    private final String PARAM_Parm1 = "IndexListFile";
    private final String PARAM_Parm2 = "ParamSetsFile";
    private final String PARAM_Parm3 = "DocumentsFrame";
    private final String PARAM_Parm4 = "FTRDataFile";
    private final String PARAM_Parm5 = "HQPrinting";
    private final String PARAM_Parm6 = "BrowseFile";
    private final String PARAM_Parm7 = "HomePageURL";
    private final String PARAM_Parm8 = "HelpPageURL";

    private final String PARAM_Parm9 = "UpdateFile";
    private final String PARAM_Parm10 = "HomeSite";

    private final String PARAM_Parm11 = "ParamDataFile";
    private final String PARAM_Parm12 = "DocServerAddress";

    private final String PARAM_Parm13 = "SearchTabName";
    private final String PARAM_Parm14 = "MaxParamSetsLoaded";
    private final String PARAM_Parm15 = "ParamPanelStyle";

    private final String sHex = "0123456789ABCDEF";

    private final String sOkInURL ="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/.";

    /**
     * Defaults used when the page gives no value; init overwrites each one with the page value
     * when present, and file names are later resolved against the document base or the applet
     * path.
     */
    String P_IndexListFile = "docsnidx.dat";
    String P_DocFrame = "documents";
    String P_FTRDataFile = "index.dat";
    String P_BrowseFile = "docsntoc.dat";
    /**
     * Stays null when the page gives no value or its URL cannot be made, and action then ignores
     * the parameter button.
     */
    String P_ParamSetsFile;
    /**
     * Printing counts as enabled only when this is exactly "1" or "Y".
     */
    String P_HQPrinting;
    String P_HomePageURL = "home.htm";
    String P_HelpPageURL = "help.htm";
    String P_UpdateFile;
    String P_HomeSite;
    String P_ParamDataFile;
    String P_DocServerAddress;
    String P_SearchTabName = "Search";
    /**
     * Must be at least 1; init resets a missing, unparsable or smaller value to 2.
     */
    int P_MaxParamSetsLoaded = 2;
    /**
     * init resets a missing or unparsable value, or one above 2, to 1.
     */
    int P_ParamPanelStyle = 1;

    final static String productName = "Docsan";
    final static String productVersion = "4.0";
    static String DialTitle;

    /**
     * Frame holding the applet, found in init by walking up the parent chain.
     */
    static Frame mainFrame;

    Image icon_doc, icon_open, icon_closed, icon_www, logo_small;
    private d23_ImageCanvas logo;

    /**
     * Replaced in start by the toolkit's screen size whenever inIE4 is false.
     */
    private Dimension m_ScreenSize = new Dimension(1500,1500);

    /**
     * Static, so one dialog is shared by every instance; built by run or by the first
     * showMainDialog call that finds it null.
     */
    public static d23_KonaMainDialog mainDialog;
    /**
     * Fallback frame that getFrameOfComponent returns when no enclosing Frame is found, or
     * straight away for browser code 2 with version 4.
     */
    public static Frame m_newFrame = new Frame();

    /**
     * Set in init when SECURE.browser is 2 and its version is at least 4; then a BorderLayout
     * sizes the parts, and setSize and paint return early.
     */
    public static boolean inIE4 = false;
    /**
     * Recomputed in init only for the two known vendor prefixes; for any other vendor these keep
     * their initial values.
     */
    public static boolean jdk112Flag = true;
    public static boolean jdk114Flag = false;

    public TocPanel tocView;
    URL idxFileURL, paramFileURL, browseFileURL;
    d23_UpdateURL upd;

    private boolean keywordHighlight = true;

    /**
     * Set once setSize or a paint of the tree area has fitted the components; start and a paint of
     * the top strip clear it so the next paint fits them again.
     */
    private boolean m_sized = false;


        //license related
        String licTitleDesc;
        String licOrganization;
        String licNumber;
        String licDate;
        String licChecksum;
        String licenseErrString;
        /**
         * Starts true, so start, run and destroy do nothing until init's license check passes.
         */
        boolean licenseError = true;
        /**
         * allowUpdates comes from a license flag; run combines it with the mode and the update
         * parameters into doUpdate.
         */
        boolean allowUpdates,doUpdate;
        LicenseInfo li;

        private int P_FontSize = 10;

        private Color P_FontColour = Color.black;

        private Color P_BackColour = Color.white;

        private Panel topPanel;

        private Panel buttonsPanel;
        private String buttonText[];
        private Button button[];
        /**
         * Always 4, the length of buttonText set in init.
         */
        private int numButtons;

        /**
         * Handed to SECURE.DeleteTmpFiles when the applet is destroyed.
         */
        Vector kwFiles = new Vector();

        boolean hasPrinting;
        boolean use6buttons;

        private Dimension m_Size = new Dimension();
        /**
         * paint does nothing until init has finished building and adding the components.
         */
        private boolean m_initComplete = false;

        /**
         * Created once by start; it runs run() in parallel with the browser's calls.
         */
        private Thread mainDialogInitThread;

        private String m_OSname;

        /**
         * Height of the button strip in pixels; init raises it to 45 when the search button label
         * is a Japanese string.
         */
        private int      m_topPanelHt = 25;

        /**
         * Once sized, paint ignores clip rectangles whose width or height falls outside these
         * bounds.
         */
        private Dimension m_maxSize = new Dimension(1600,1600);
        private Dimension m_minSize = new Dimension(50,50);

        private d23_TOCLookup lookup;

    private String appletPath;

    public int maxSearchResults = 100;


    public DocsanProps oDocsanProps;

    /**
     * Null unless the applet runs in local mode and the page gives an UpdateFile value.
     */
    public String getUpdateFile() {return P_UpdateFile;}
    /**
     * Does nothing, so the dialog and the init thread survive leaving the page.
     */
    public void stop(){}
    public d23_docsans()
    {
        // The flag is static and can still hold a value from an earlier instance in the same VM,
        // so it is cleared until init recomputes it.
        inIE4 = false;
    }

    public void showAbsoluteURL(String urlString){
        // A string that cannot form a URL is only logged and nothing is shown.
        URL absUrl = null;
        try{
            absUrl = new URL(urlString);
            this.showURL(absUrl);
        }catch(Exception e){
            DEBUG.critical("Unable to make URL from string: "+
                urlString + ", error:"+e);
        }
    }

        // update any part of the document that's visible
        public void update(Graphics g)
        {
            // Goes straight to paint, so the sizing checks in paint run on every repaint request.
            paint(g);
        }

        /**
         * runMode stays 0 when the document base protocol is neither file nor http, and then both
         * localMode and webMode return false.
         */
        private int modeLOCAL = 1;
        private int modeWEB = 2;

        // one of the above modes:
        private int runMode = 0;

        public void showURLWithUpdate(String theURLstring, int docId){
          // In local mode with an update helper, the helper is first told whether to check
          // versions and then shows the page by document id; otherwise the string is resolved
          // against the document base.
          if (localMode() && upd != null) {
            upd.updateMode(mainDialog.op.shouldCheckVersion());
            upd.showURL(theURLstring,docId);
          } else {
             showCDURL(theURLstring);
          }
          // Hides the main dialog after showing the page when the user option asks for it.
          if (mainDialog != null && mainDialog.op.shouldHideSearch())
            mainDialog.hide();

        }

        public void gotoHome(){
            showCDURL(P_HomePageURL);
        }

        // re-initialize the tree view (tocView) with new BitSet and redraw it
        public void RefreshTOC(d23_IoBitSet updateBits)
        {
            if (tocView != null) {
              tocView.SetBitSet(updateBits);
              tocView.GetTreeView().refreshDisplay();
            }
            // The version-check box is ticked only when an update helper exists and reports no
            // error.
            mainDialog.op.checkVersion.setState(
                upd != null && upd.getError() == d23_UpdateURL.NO_ERROR);
        }

        // when Applet becomes visible
        public void start(){
                // A failed permission check or license check leaves the applet inert on every
                // later start.
                if (runStopped) return;
                if (licenseError) return;

                // The init thread is made only once, so returning to the page does not rerun run.
                if (mainDialogInitThread == null) {
                    mainDialogInitThread = new Thread(this);
                    mainDialogInitThread.start();
                }

                // Outside inIE4 the applet and its parent are stretched to the screen size and the
                // tree is pushed off-screen; clearing m_sized makes the next paint reshape the
                // tree back into view. With a 1024 by 768 screen the tree moves to (-1024, -768).
                if (!inIE4) {
                  m_ScreenSize = getToolkit().getScreenSize();
                  Container parent = super.getParent();
                  parent.resize(m_ScreenSize);
                  resize(m_ScreenSize);
                  if (tocView != null) {
                    // Redraw is suspended during the move only when SECURE.browser is not 1, but
                    // it is switched back on in every case.
                    if (SECURE.browser != 1)
                      tocView.GetTreeView().SetRedraw(false);
                    tocView.move(-m_ScreenSize.width,-m_ScreenSize.height);
                    tocView.GetTreeView().SetRedraw(true);
                  }
                  m_sized = false;
                }

                if (!isVisible())
                        show();
                requestFocus();
        }

        public String getAppletInfo()
        {
                return "Name: " + productName + " " + productVersion +
                        "\nCopyright (c) 1996-1999, Brightleaf Software, Inc\nAll Rights Reserved.";
        }


      private Button getButtonFromName(String buttonName)
      {
        DEBUG.print("Looking for buttonname="+buttonName);
        for(int i=0; i<button.length; i++)
        {
          if (button[i] == null) {
            DEBUG.print("Button["+i+"] is null!!!");
            break;
          }
          String s = button[i].getLabel();
          DEBUG.print("Checking button with label="+s);
          if (s == null) {
            DEBUG.print("button["+i+"] has a null label!!!");
            break;
          }
          if (button[i].getLabel().equals(buttonName))
          {
            return button[i];
          }
        }
        return null;
      }


        // resize the document component to fill the area available
        public synchronized void setSize(int width, int height)
        {
                DEBUG.print("d23_docsans.setSize: Setting size: width="+
                    width+", height="+height);

                // Under inIE4 the BorderLayout set in init sizes the parts instead.
                if (inIE4) return;
                if (topPanel != null)
                {
                        topPanel.invalidate();
                        topPanel.reshape(0,0,width,m_topPanelHt);
                        topPanel.layout();
                        topPanel.validate();
                }
                if (tocView != null)
                {
                        tocView.invalidate();
                        tocView.GetTreeView().SetRedraw(false);
                        tocView.reshape(0,m_topPanelHt,width,height-m_topPanelHt);
                        tocView.GetTreeView().SetRedraw(true);
                        tocView.validate();
                }
                m_Size.width = width;
                m_Size.height = height;

                m_sized = true;
        }

        // bring up the main dialog
        public void showMainDialog(String page)
        {
                // One dialog is reused; an empty page name leaves the current tab selected, any
                // other name switches to that tab before showing.
                if (mainDialog != null)
                {
                        if (page.length() > 0) mainDialog.tabPanel.selectPage(page);
                        mainDialog.show();
                        mainDialog.requestFocus();
                }
                else
                {
                  mainDialog = new d23_KonaMainDialog(this, DialTitle, false);
                  if (mainDialog != null)
                  {
                        if (page.length() > 0) mainDialog.tabPanel.selectPage(page);
                        mainDialog.show();
              mainDialog.requestFocus();
                  }
                }
        }

    public void showHelp(){
            showCDURL(P_HelpPageURL);
    }

    public void doPrint(){
    }

    public String GetDocServerAddress(){
      // Built lazily as "docserv/docserv" relative to the document base and cached; if the URL
      // cannot be made the field stays null, is returned as null, and is tried again on the next
      // call.
      if (P_DocServerAddress == null) {
        try{
          URL docservURL = new URL(this.getDocumentBase(), "docserv/docserv");
          DEBUG.print("DocServAddress = "+docservURL);
          P_DocServerAddress = docservURL.toString();
        }catch(Exception e){
          DEBUG.critical("Docsan is unable to construct DocServerAddress:"+e);
        }
      }
      return P_DocServerAddress;
    }

    public static Frame getFrameOfComponent(Component comp){
      // Walks up the parent chain to the first Frame; browser code 2 with version 4 skips the walk
      // and gets the static spare frame, as does a chain with no Frame.
      Frame f = null;
      if ((SECURE.browser == 2)&&(SECURE.version == 4)){
        return m_newFrame;
      }
      Component c = comp;
      while (c != null){
        if (c instanceof Frame){
          f = (Frame) c;
          return f;
        }
        c = c.getParent();
      }
      return m_newFrame;
    }

    public String getHomeSite(){return P_HomeSite;}

    public void paint(Graphics g){
      // Chooses what to resize from the clip rectangle of this paint, so the browser's repaint
      // requests drive the layout outside inIE4.
      super.paint(g);
      Rectangle r = g.getClipRect();
      DEBUG.print("docsans.paint:\n\tm_sized="+m_sized+
            ", rect="+r);
      DEBUG.print("\tm_size="+m_Size);
        // Nothing happens before init has finished, under inIE4, or when browser code is 1 and the
        // parts are already sized.
        if (!m_initComplete || inIE4 ||
            (SECURE.browser == 1 &&  m_sized)) {
          return;
        }

         if (m_sized &&
            (r.width < m_minSize.width ||
             r.width > m_maxSize.width ||
             r.height < m_minSize.height ||
             r.height > m_maxSize.height)
            )
           return;

         // Only clips starting at x 0 and at y 0 or at the strip height are handled; for example a
         // clip (10, 0, 400, 25) is ignored.
         if (r.x != 0 || (r.y != 0 && r.y != m_topPanelHt)) return;

                // A clip exactly covering the strip, such as (0, 0, 800, 25) with height 25,
                // refits the strip if this is the first sizing or the width changed, then marks
                // the layout unsized so the next tree-area paint fits the tree.
                if (r.y == 0 && r.height == m_topPanelHt){
       //Top panel:
                  if (!m_sized || topPanel.size().width != r.width){
                          topPanel.invalidate();
                          topPanel.reshape(0,0,r.width,m_topPanelHt);
                          topPanel.layout();
                          topPanel.validate();
                          if (tocView != null) {
                            tocView.invalidate();
                            tocView.GetTreeView().SetRedraw(false);
                            // Unlike setSize, here the tree starts two pixels below the strip and
                            // keeps its height until a paint of the tree area sizes it.
                            tocView.reshape(0,m_topPanelHt+2,r.width,tocView.size().height);
                            tocView.GetTreeView().SetRedraw(true);
                            tocView.validate();
                          }
                          m_sized = false;
                  }
                  return;
                }

                // A clip starting at the strip height is the tree area; for example (0, 25, 800,
                // 575) makes the strip 800 wide and the tree 800 by 575 at y 27.
                if (r.y == m_topPanelHt){
        //TreeView:
                  Container parent = super.getParent();
                  if (tocView != null && (!m_sized ||
                      tocView.size().width != r.width ||
                      tocView.size().height != r.height)){
                          DEBUG.print("d23_docsans.paint: Setting treeView size: width="+
                              r.width+", height="+r.height);

                      topPanel.invalidate();
                      topPanel.reshape(0,0,r.width,m_topPanelHt);
                      topPanel.layout();
                      topPanel.validate();


                          tocView.invalidate();
                          tocView.GetTreeView().SetRedraw(false);
                          tocView.reshape(0,m_topPanelHt+2,r.width,r.height);
                          tocView.GetTreeView().SetRedraw(true);
                          tocView.validate();
                          m_sized = true;
                  }
                  return;
                }

           // What reaches here starts at (0, 0) and is not strip-high; the whole area, such as (0,
           // 0, 800, 600), goes to setSize(800, 600), as does any such clip before the first
           // sizing.
           if (!m_sized || (r.y == 0 && r.height > m_topPanelHt))
           {
                  setSize(r.width,r.height);
              m_sized = true;
           }
        }




/**
 * Check if running in local mode.
 * @return true if running in local (client CD-ROM) mode
 */
    public boolean localMode(){
       // runMode 0 makes both this and webMode return false.
       if (runMode != modeLOCAL) return false;
       return true;
    }


    public String[][] getParameterInfo()
    {
      // Each row holds a parameter name, its type and a short description for the applet host.
      String[][] info = {
        {PARAM_Parm1, "String", "Indices data file name"},
        {PARAM_Parm2, "String", "Parameteric Sets file name"},
        {PARAM_Parm3, "String", "Target frame for documents"},
        {PARAM_Parm4, "String", "Search Index file name"},
        {PARAM_Parm5, "String", "Enable High Quality Printing"},
        {PARAM_Parm6, "String", "Browse data file name"},
        {PARAM_Parm7, "String", "Home Page URL"},
        {PARAM_Parm8, "String", "Help Page URL"},

        {PARAM_Parm9, "String", "Live update file"},
        {PARAM_Parm10, "String", "Home Site for Update docs"},

        {PARAM_Parm11, "String", "Parameteric Data file name"},
        {PARAM_Parm12, "String", "DocServer Address"},

        {PARAM_Parm13, "String", "Default Tab in main dialog"},
        {PARAM_Parm14, "String", "Max no. of param sets loaded"}
      };
      return info;
    }


/**
 * Check if running in web mode.
 * @return true if running in web mode
 */
    public boolean webMode(){
       if (runMode != modeWEB) return false;
       return true;
    }

        // done with the document - do some cleanup
        public void destroy()
        {
            // Options are saved first, even when the applet was stopped or unlicensed; any
            // exception there is swallowed so the rest of the cleanup is still reached.
            try {
              if (mainDialog != null) {
                mainDialog.op.saveOptions();
              }
            }catch (Exception e){}

                if (runStopped) return;
                if (licenseError) return;
                // In local mode the search engine is finished and the temporary keyword files are
                // removed.
                if (localMode())
                    new FTR().rs_Finish();
                SECURE.DeleteTmpFiles(kwFiles);
        }


        private void InitFTR()
        {
          // Local mode passes an empty server address; any other mode passes the doc server
          // address, building the default one if the page gave none.
          if (localMode()) {
            search = SECURE.InitFTR(this, GetAppletPath() + P_FTRDataFile,"");
          }
          else {
            search = SECURE.InitFTR(this, GetAppletPath() + P_FTRDataFile, GetDocServerAddress());
          }

          // An engine that is null or not valid is only logged; search keeps that value and the
          // applet carries on.
          if ((search == null)||(!search.Valid()))
            DEBUG.critical("Unable to initialize Docsan Search engine!");
        }


    public void NoPermissionsAbort(Exception e)
    {
        // The static stop flag makes start and destroy return early from now on.
        runStopped = true;
        String msg = "Docsan cannot run without privileges.";
        String msgFile = null;
        String msgFrame = null;
        URL msgUrl = null;

        // The help page and its frame are chosen by browser code, and for browser code 2 also by
        // whether the version is below 4; every chosen page opens in the _top frame.
        if (SECURE.browser == 1)
        {
            msg += "\n\nPlease re-start Netscape and click on \"Grant\" when the security dialog comes up.";
            msgFile = "permnscp.htm";
            msgFrame = "_top";
        }
        else if (SECURE.browser == 2)
        {
            msg += "\n\nPlease re-start Internet Explorer and click on \"Yes\" when you are asked if you want to run Docsan.";
            if (SECURE.version < 4)
            {
                msgFile = "permie3.htm";
                msgFrame = "_top";
            }
            else
            {
                msgFile = "permie4.htm";
                msgFrame = "_top";
            }
        }
        try
        {
            // If no URL can be made for the chosen help page, the failure is logged and nothing is
            // shown.
            msgUrl = new URL(getDocumentBase(), msgFile);
        }
        catch (Exception e1)
        {
            DEBUG.print("Unable to make URL for file " + msgFile + ":"+e1);
            return;
        }

        getAppletContext().showDocument(msgUrl, msgFrame);

        // The text message is only logged; the user sees the help page opened in the frame
        // chosen above.
        DEBUG.print(msg+":"+e);
    }

    public void selectItemInToc(int docId){
      // Finds the tree node for the document id through the lookup table; an unknown id leaves the
      // node null, which is still passed to selectNode.
      DEBUG.print("selectItemInToc: docId="+docId);
      d23_TOCLookup lookup = getLookup();
      d23_TreeNode node = null;
      if (lookup != null){
        d23_KonaTOCItem item = lookup.TOCDataByIndex(docId);
        if (item != null) node = item.myNode;
      }
      DEBUG.print("selectItemInToc: node="+node);
      if (tocView == null) return;
      d23_TreeView tv = tocView.GetTreeView();
      // Select events are off while selecting, so this programmatic selection does not fire the
      // tree's own select handling.
      tv.enableSelectEvents(false);
      tv.selectNode(node);
      tv.enableSelectEvents(true);
    }

    public void ResetLookup(d23_TOCLookup newLookup){
      // The old table is cleared before the new one replaces it, so holders of the old reference
      // see it empty.
      lookup.clear();
      lookup = null;
      lookup = newLookup;
    }

    public String GetAppletPath(){
      // Turns the file part of the document base into a local directory path with a trailing slash
      // and caches it. "/C%7C/cd/a.htm" becomes "/C:/cd/a.htm", while "/C|/cd/a.htm" has the pipe
      // swapped for a colon. A colon at index 2, or backslashes at indexes 1 and 2, makes the
      // leading slash drop, giving "C:/cd/"; "/home/cd/a.htm" keeps it and gives "/home/cd/".
      if (appletPath == null){
        String absfile = getDocumentBase().getFile();
        if (absfile.charAt(2) == '%')
          absfile = absfile.substring(0,2) + ":" + absfile.substring(5);
        else absfile = absfile.replace('|',':');

        int slash = absfile.lastIndexOf('/');
        int subpart = 0;
        if (absfile.charAt(2) == ':' ||
          (absfile.charAt(1) == '\\' && absfile.charAt(2) == '\\'))
          subpart = 1;
        absfile = absfile.substring(subpart,slash+1);

        appletPath = absfile;
      }
      return appletPath;
    }


    public URL MakeURLFromAbsPath(String file, String anchor){
      URL url = null;
      try{
        // A path with a leading slash gets "file:", any other gets "file:/", so "C:/cd/a.htm"
        // becomes "file:/C:/cd/a.htm"; the anchor is appended unchanged and failure returns null.
        if (file.charAt(0) == '/'){
            url  = new URL("file:" + file + anchor);
        }else
        url  = new URL("file:/" + file + anchor);
      }catch (Exception e){
        DEBUG.critical("Unable to make a URL from "+
            file+":"+e);
      }
      return url;
    }



/**
 * Opens a URL using the AppletContext showDocument() method
 * @param theURL the URL to be shown
 */
    public void showURL(URL theURL)
    {
       DEBUG.print("Showing URL:"+theURL);
       // Pages always open in the frame named by the DocumentsFrame parameter, "documents" by
       // default.
       getAppletContext().showDocument(theURL, this.P_DocFrame);

       // Hides the main dialog after each page when the user option asks for it, the same check
       // showURLWithUpdate makes.
       if (mainDialog != null && mainDialog.op.shouldHideSearch())

         mainDialog.hide();
    }




        // process events: button or logo click
        public boolean action(Event e, Object what)
        {
                // Each branch looks the target up by its label, so the mapping follows the label
                // texts from Strings. The parameter and print branches are taken only when a
                // parameter sets file is set or printing is enabled, and a click on the logo opens
                // the dialog on its current tab. The method returns true for every event, marking
                // it handled.
                if (e.target == getButtonFromName(Strings.mainBrowseButton))
                        showMainDialog(Strings.browseTab);
                else
                if (e.target == getButtonFromName(Strings.mainSearchButton))
                        showMainDialog(P_SearchTabName);
                else
                if (e.target == getButtonFromName(Strings.mainHomeButton))
          gotoHome();
                else
                if (e.target == getButtonFromName(Strings.mainHelpButton))
          showHelp();
                else
                        if (e.target == getButtonFromName(Strings.mainAboutButton))
                        showMainDialog(Strings.aboutString);
        else
          if (P_ParamSetsFile != null &&
          e.target == getButtonFromName(Strings.mainParamButton))
                 showMainDialog(Strings.paramTab);
        else
          if (hasPrinting &&
              e.target == getButtonFromName(Strings.mainPrintButton))
                        doPrint();
                else
                if (e.target == logo)
                        showMainDialog("");
                return true;
        }

/**
 * Method to display a CD-ROM URL.
 * It is assumed that the URL is relative to the current Applet
 * @param  _urlStr  the URL name relative to the current Applet
 *         i.e. appletDocuemntBaseURL/ + theURLstring
 */
        public void showCDURL(String _urlStr)
        {
                String theURLstring = _urlStr;

                URL theURL = null;
                try
                {
                        // Relative strings resolve against the document base; a URL that cannot be
                        // built is logged and nothing is shown.
                        theURL = new URL(getDocumentBase(),theURLstring);
                }
                catch (Exception e)
                {
                        DEBUG.critical("Docsan: Invalid URL: " + theURLstring + ", ex=" + e);
                        return;
                }
                showURL(theURL);
        }




        /**
         * Set by InitFTR in run; may be null or not valid if the engine failed to start.
         */
        FtrSearch search;                          // Full-Text Retrieval Manager Object
        static final int ATTR_DOCID = 8;
        static final String BITMAP_ID = "BITMAPID";
        /**
         * Static, so it is shared across instances; set by NoPermissionsAbort and cleared again in
         * init once permissions pass.
         */
        public static boolean runStopped = false;

        public Strings strings;

        private String licenseCheck()
        {
                boolean validLicNum;
                DataInputStream istream;

                String licenseRead;

                try
                {
                        // Reads five lines from license.dat beside the document base; any read
                        // failure gives the first license error. A short file leaves later fields
                        // null, which the checks below reject.
                        URL licenseURL = new URL (getDocumentBase(), "license.dat");
                        istream = new DataInputStream(licenseURL.openStream());
                        licTitleDesc = istream.readLine();
                        licOrganization = istream.readLine();
                        licenseRead = istream.readLine();
                        licDate = istream.readLine();
                        licChecksum = istream.readLine();
                        istream.close();
                        istream = null;
                }
                catch (Exception e)
                {
                        DEBUG.critical("Bad URL for licenseFile: license.dat");
                        return Strings.licenseErr1;
                }

                System.out.println(productName+Strings.tradeMark+productVersion +
                 Strings.copyright2);
                System.out.println("Brightleaf Software, Inc.\nhttp://www.brightleaf.example");
                System.out.println(licTitleDesc+"\n" +
                         Strings.licensedTo + licOrganization+"\n" +
                         Strings.serialNumber + licenseRead+"\n"
                          );

                licNumber = licenseRead;

                try
                {
                    li = CheckLic.checkLicNum(licenseRead);
                    validLicNum = li.isValid();

                    // A missing line, an invalid number or a license without the standalone flag
                    // gives the invalid-number message.
                    if (licTitleDesc == null || licOrganization == null ||
                        licenseRead == null || !validLicNum ||
                        !li.isFlagSet(li.ALLOW_STANDALONE))
                        return Strings.invalidLicNum + licenseRead;

                        // Year 9999 means no expiry. Otherwise year Y, month M and day D become
                        // Date(Y-1900, M-1, D), as that constructor counts years from 1900 and
                        // months from 0; this is midnight, so the license is refused from the
                        // start of its expiry day.
                        if (li.expiresYear() != 9999)
                        {
                          Date today = new Date();
                              Date expires = new Date(li.expiresYear()-1900,
                            li.expiresMonth()-1,li.expiresDay());

                              if (today.after(expires))
                                return Strings.licExpired + expires;
                        }

                        // Web mode also needs the doc server flag.
                        if (!li.isFlagSet(li.ALLOW_DOCSERV) && webMode())
                          return Strings.licNoWeb;

                }
                catch (Exception e)
                {
                        // Any exception while decoding or checking is reported as an invalid
                        // number.
                        DEBUG.critical("Error decoding license number: " + licNumber + ", error=" + e);
                        return Strings.invalidLicNum + licenseRead;
                }

        allowUpdates = li.isFlagSet(li.ALLOW_UPDATES);

                return null;
        }

    public synchronized void setKeywordHighlight(boolean onoff){
        keywordHighlight = onoff;
    }

    public synchronized boolean getKeywordHighlight(){
      return keywordHighlight;
    }

    public d23_TOCLookup getLookup(){
      return lookup;
    }

    public void run()
    {
        if(licenseError)
          return;

        try
        {
                InitFTR();

          // The search engine is set up before the dialog is created; a failure in either leaves
          // the buttons disabled except Help.
          mainDialog = new d23_KonaMainDialog(this, DialTitle, false);
        }
        catch (Exception e)
        {
                DEBUG.critical("Docsan was unable to create the main dialog: " + e);
                return;
        }


        mainDialog.frame = getFrameOfComponent(mainDialog);

    // Updates run only in local mode, with the license flag and with non-empty home site and
    // update file parameters.
    doUpdate = (runMode == modeLOCAL && allowUpdates &&
                P_HomeSite != null && P_UpdateFile != null &&
                P_HomeSite.length() > 0 && P_UpdateFile.length() > 0);

    upd = new d23_UpdateURL(this,P_DocFrame,doUpdate);

    // Enabling every button last means clicks can reach the dialog only after it exists.
    for (int i = 0;i < button.length; i++)
    {
        button[i].enable();
    }
  }

  // initialization - load images, setup layouts, load initial TOC
  public void init(){
    // Order matters: mode, browser flags and strings come first, then the license check,
    // parameters, permissions, icons, layout, the tree and the options file.
    super.init();

    // file gives local mode and http gives web mode; any other protocol leaves runMode at 0.
    String protocol = this.getDocumentBase().getProtocol();
    if (protocol.equalsIgnoreCase("file"))
      runMode = modeLOCAL;
    else if (protocol.equalsIgnoreCase("http"))
      runMode = modeWEB;

    String javaVersion = System.getProperty("java.version");
    String javaVendor = System.getProperty("java.vendor");

    m_OSname = System.getProperty("os.name");
    DEBUG.print("Running under: " + m_OSname);

        // Both spellings of the 1.0.2 runtime version count as the old runtime.
        boolean jdk102Flag = javaVersion.equalsIgnoreCase("1.0.2") ||
                                 javaVersion.equalsIgnoreCase("1.02");

        // The vendor prefix gives browser code 1 or 2, and the second value is 3 for the old
        // runtime, otherwise 4; other vendors leave SECURE unchanged.
        if (javaVendor.startsWith("Netscape"))
        {
                SECURE.set(1,jdk102Flag ? 3 : 4);
                jdk112Flag = (!jdk102Flag && javaVersion.equals("1.1.2"));
        }
        else if ( javaVendor.startsWith("Microsoft"))
        {
                SECURE.set(2,jdk102Flag ? 3 : 4);
                jdk114Flag = (!jdk102Flag && !javaVersion.equals("1.1"));
        }
        DEBUG.setLevel(1,false);
        strings = new Strings("docsan.en",getDocumentBase());
        // Falls back to the second strings file when the first does not load.
        if (!strings.isOk()) strings = new Strings("docsan.jis",getDocumentBase());
        boolean isJapanese = Unimap.isJapaneseString(strings.mainSearchButton);
        // Japanese labels get a 45-pixel strip and a 2 by 2 button grid.
        if (isJapanese){
          m_topPanelHt = 45;
          DEBUG.print("JAPANESE SHIFT-JIS Detected");
        }

    DialTitle = productName + Strings.space + productVersion;

        // An unusable license shows a modal message and returns, leaving licenseError true so
        // start, run and destroy also do nothing.
        licenseErrString = licenseCheck();
        licenseError = (licenseErrString != null);


        if (licenseError)
        {
          d23_SimpleDialog sd;
          sd = new d23_SimpleDialog(DialTitle,
              "This CD-ROM cannot run without a valid License Number\nProblem: "+licenseErrString,
              true,true);
          sd.show();
          sd = null;
          return;
        }

        // Permissions are requested here but checked only later, in local mode.
        SECURE.GetPermissions();

        setBackground(Color.white);
        String param = getParameter(PARAM_Parm1);
        if (param != null) P_IndexListFile = param;

        param = getParameter(PARAM_Parm2);
        if (param != null) P_ParamSetsFile = param;

        param = getParameter(PARAM_Parm3);
        if (param != null) P_DocFrame = param;

        param = getParameter(PARAM_Parm4);
        if (param != null) P_FTRDataFile = param;

        param = getParameter(PARAM_Parm5);
        if(param != null) P_HQPrinting = param;

        param = getParameter(PARAM_Parm6);
        if (param != null) P_BrowseFile = param;

        param = getParameter(PARAM_Parm7);
        if (param != null) P_HomePageURL = param;

        param = getParameter(PARAM_Parm8);
        if(param != null) P_HelpPageURL = param;

        param = getParameter(PARAM_Parm10);
        if(param != null) P_HomeSite = param;

    // The update file and parameter data file are read only in local mode, and the doc server
    // address only in web mode.
    if (runMode == modeLOCAL){
      param = getParameter(PARAM_Parm9);
      if(param != null) P_UpdateFile = param;

      param = getParameter(PARAM_Parm11);
      if(param != null) P_ParamDataFile = param;


    }else if (runMode == modeWEB){
      param = getParameter(PARAM_Parm12);
      if(param != null) P_DocServerAddress = param;
    }

    param = getParameter(PARAM_Parm13);
    if(param != null) P_SearchTabName = param;


    // For example "0" fails the lower bound and "abc" fails to parse, and both end up as 2.
    param = getParameter(PARAM_Parm14);
    if(param != null){
      boolean paramError = false;
      try{
        P_MaxParamSetsLoaded = Integer.parseInt(param);
      }catch(Exception e){
        paramError = true;
      }
      if (paramError || P_MaxParamSetsLoaded < 1){
        DEBUG.critical("Invalid numeric value ("+param+") of max. "+
            "params set to load, setting default value 2");
        P_MaxParamSetsLoaded = 2;
      }
    }else P_MaxParamSetsLoaded = 2;

    // For example "3" is reset to 1.
    param = getParameter(PARAM_Parm15);
    if(param != null){
      boolean paramError = false;
      try{
        P_ParamPanelStyle = Integer.parseInt(param);
      }catch(Exception e){
        paramError = true;
      }
      if (paramError || P_ParamPanelStyle > 2){
        DEBUG.critical("Invalid numeric value ("+param+") of param panel style"+
            ", setting default value 1");
        P_ParamPanelStyle = 1;
      }
    }else P_ParamPanelStyle = 1;

        // Printing stays off unless HQPrinting is exactly "1" or "Y".
        hasPrinting = (P_HQPrinting != null &&
          (P_HQPrinting.equals("1") || P_HQPrinting.equals("Y")));

    // Computed here, so start and the first paint see the final value.
    inIE4 = (SECURE.browser == 2 && SECURE.version >= 4);

    try{
      browseFileURL = new URL(getDocumentBase(),P_BrowseFile);
    }catch(Exception e){
      DEBUG.critical("Docsan was unable to open the TOC file URL: "+e);
    }
    try{
      idxFileURL = new URL(getDocumentBase(),P_IndexListFile);
    }catch(Exception e){
      DEBUG.critical("Docsan was unable to open search sets file URL: "+e);
    }
    // A parameter sets URL that cannot be made clears the file name, which turns off the parameter
    // button in action.
    if (P_ParamSetsFile != null){
      try{
        paramFileURL = new URL(getDocumentBase(),P_ParamSetsFile);
      }catch(Exception e){
        DEBUG.critical("Docsan was unable to open the parametric file URL: "+e);
        P_ParamSetsFile = null;
      }
    }



    // In local mode a failed permission check opens the help page and ends init before any layout.
    if (localMode()) {
      try{
        SECURE.CheckPermissionsGranted(this);
      }catch(Exception e){
        NoPermissionsAbort(e);
        return;
      }
    }

        runStopped = false;

        // load images we are going to use
         try
         {
          // Waits for all four icons; a failure is logged and init continues.
          MediaTracker tracker = new MediaTracker(this);
          icon_doc = getImage(getDocumentBase(), "icons/imgdoc.gif");
          icon_closed = getImage(getDocumentBase(), "icons/imgclose.gif");
          icon_open = getImage(getDocumentBase(), "icons/imgopen.gif");
          icon_www = getImage(getDocumentBase(), "icons/imgwww.gif");

          tracker.addImage(icon_doc, 0);
          tracker.addImage(icon_open, 1);
          tracker.addImage(icon_closed, 2);
          tracker.addImage(icon_www, 3);
          tracker.waitForAll();
         }
         catch (Exception e)
         {
          DEBUG.critical("Docsan was unable to load icons: " + e);
         }

        // create buttons panel
        buttonsPanel = new Panel();

        Font f = new Font("Arial", Font.BOLD, 10);
        // Four buttons, all created disabled; Help is enabled just below and run enables the rest.
        buttonText = new String[4];

        buttonText[0] = Strings.mainSearchButton;
        buttonText[1] = Strings.mainHomeButton;
        buttonText[2] = Strings.mainHelpButton;
        buttonText[3] = Strings.mainAboutButton;

        numButtons = buttonText.length;
        button = new Button[numButtons];
    GridLayout gl;
    if (isJapanese){
      // GridLayout ignores the name strings, so the buttons fill the 2 by 2 grid row by row in the
      // order added, which matches the four names.
      gl = new GridLayout(2, 2, 0, 0);
      buttonsPanel.setLayout(gl);
      String direction[] = new String[4];
      direction[0] = "NorthWest";
      direction[1] = "NorthEast";
      direction[2] = "SouthWest";
      direction[3] = "SouthEast";
            for (int i = 0; i < numButtons; i++)
            {
                button[i] = new Button(buttonText[i]);
          button[i].setFont(f);
          buttonsPanel.add(direction[i],button[i]);
                    button[i].disable();
            }
    }
    else{
      // One row with as many columns as buttons.
      gl = new GridLayout(1, 0, 0, 0);
      buttonsPanel.setLayout(gl);
            for (int i = 0; i < numButtons; i++)
            {
                button[i] = new Button(buttonText[i]);
          button[i].setFont(f);
          buttonsPanel.add(button[i]);
                    button[i].disable();
            }
    }

        Button helpButton = getButtonFromName(Strings.mainHelpButton);
        if (helpButton != null) helpButton.enable();

        Panel docsanPanel = new Panel();

        docsanPanel.setLayout(new BorderLayout());

        docsanPanel.add("South", buttonsPanel);

        topPanel = new Panel();

        topPanel.setBackground(Color.white);

    // A single cell with no fill, centred with 2-pixel insets above and below, keeps the button
    // panel at its preferred size in the middle of the strip.
    GridBagLayout gb = new GridBagLayout();
    topPanel.setLayout(gb);
    GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0; gc.gridy = 0;
        gc.gridwidth = 1; gc.gridheight = 1;
        gc.weightx = 0.0; gc.weighty = 0.0;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.CENTER;
        gc.insets = new Insets(2, 0, 2, 0);

        gb.setConstraints(docsanPanel, gc);
        topPanel.add(docsanPanel);

    // The home page opens during init, before the main dialog exists.
    gotoHome();

        mainFrame = getFrameOfComponent(this);

        // The static dialog may hold one from an earlier instance; it is dropped here and run
        // builds a new one.
        mainDialog = null;

    lookup = new d23_TOCLookup();

        // If the tree cannot be built, the applet continues without it.
        try
        {
      tocView = new TocPanel(this);
        }
        catch (Exception e)
        {
                // The applet goes on without the tree; the places that use tocView check for null.
                DEBUG.critical("Docsan encountered an error while building the TOC: " + e);
        }
    if (tocView != null) tocView.SetBitSet(null);

        //add tocView and topPanel
        m_initComplete = true;

    // Outside inIE4 the null layout leaves positions to setSize and paint; under inIE4 the strip
    // goes North and the tree Center.
    if (!inIE4) {
            setLayout(null);
      add(topPanel);
      if (tocView != null) add(tocView);
    }
    else {
      setLayout(new BorderLayout());
      add("North",topPanel);
      if (tocView != null) add("Center",tocView);
    }
  // Cleared so the first paint fits the strip and tree.
  m_sized = false;

    // With a temporary path, options load from files in the temporary and applet directories;
    // otherwise from docsan.ini relative to the document base. A failure is logged and leaves
    // oDocsanProps null.
    String sTmpPath = SECURE.GetTmpPath(this);
    if (sTmpPath != null){
      try{
        oDocsanProps = new DocsanProps(
              sTmpPath+"docsan.ini",
              GetAppletPath()+"docsan.ini");
      }catch(Exception e){
        DEBUG.critical("Unable to load docsan.ini file, Docsan will use default values:"+e);
      }
    }else{
      try{
        oDocsanProps = new DocsanProps(
              "docsan.ini",
              getDocumentBase());
      }catch(Exception e){
        DEBUG.critical("Unable to read options from docsan.ini URL, Docsan will use default values:"+e);
      }
    }
  }


public String getTocFile()
{
    // Returns the BrowseFile parameter or its default, not a resolved URL.
    return P_BrowseFile;
}
}
