/*
 * Builds an options panel that pairs a checkable tree of search collections, read from the
 * applet's index file, with a column of search and update settings. The constructor lays out the
 * tree and the widgets, then fills the widgets from the applet's properties object through
 * setDefaults. hide writes them back through saveOptions, so each close stores the current
 * choices. The applet reads them through the should... getters and GetMaxSearchResults, and action
 * turns off the update and highlight options when the applet cannot support them.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
* Assemble the panel container that we want.
*/

public class d23_optionsPanel extends KonaPanel {

    d23_SplitterPanel splitter;		// main panel containing tree and options
    d23_TreeView treeView;
    Panel treePane;                     // panel containing the trees
    Panel optionsPane;                  // panel containing the options
    Checkbox checkVersion;              // check CD against version on web
    Checkbox sortByRank;                // sort search results by rank
    Checkbox sortNatural;               // sort search results in natural order
    Checkbox hideSearch;		// hide search dialog box
    Checkbox highlightKeywords;		// highlight keywords in documents
    Checkbox showHitCount;		// show the number of hits for a document.
    Checkbox showRank;			// show the ranking of a document.
    CheckboxGroup sortGroup = new CheckboxGroup();
    TextField maxSearchResults;         // maximum search results number to display.

    /**
     * Returns the typed limit as a positive count, or the applet's current limit when the text
     * does not parse; for example "-25" gives 25, while "" or "ten" give
     * myApplet.maxSearchResults.
     */
    public int GetMaxSearchResults() {
	int n = myApplet.maxSearchResults;	//If error, return current max.
	String s = maxSearchResults.getText();
	try {n = Math.abs(Integer.parseInt(s));} catch (Exception e) {}
	return n;
    }

    /**
    * Check whether the show hit count setting has been turned on.
    */
    public boolean shouldShowHitCount() {
        return showHitCount.getState();
    }

    /**
    * Save the changed options.
    */
    public synchronized void hide(){
        // Saving comes before super.hide, so the stored properties match the widgets each time the
        // panel is closed.
        saveOptions();
        super.hide();
    }

    /**
    * Check whether the hide dialog setting has been turned on.
    */
    public boolean shouldHideSearch() {
        return hideSearch.getState();
    }

    /**
    * initialize the set the defaults for the options
    */
    private void setDefaults() {
	// Built-in defaults, used as they are when there is no properties object and otherwise passed
	// as the fallback value to each lookup.
	boolean ccheckVersion = false;
	boolean csortByRank = true;
	boolean cshowHitCount = false;
	boolean cshowRank = false;
	boolean chideSearch = true;
	boolean chighlightKeywords = true;
	int cmaxSearchResults = myApplet.maxSearchResults;

    // place the updated settings here
	if (myApplet.oDocsanProps != null){
	    // The keys match those written by saveOptions, which stores each boolean as "Y" or "N" and
	    // the limit as the raw field text.
	    ccheckVersion =
	    myApplet.oDocsanProps.getBoolean("option.checkForUpdates", ccheckVersion);
	    csortByRank =
	    myApplet.oDocsanProps.getBoolean("option.arrangeResultsByRelevance", csortByRank);
	    cshowHitCount =
	    myApplet.oDocsanProps.getBoolean("option.showNumberOfHits", cshowHitCount);
	    cshowRank =
	    myApplet.oDocsanProps.getBoolean("option.showRelevanceRank", cshowRank);
	    chideSearch =
	    myApplet.oDocsanProps.getBoolean("option.hideSearchDialog", chideSearch);
	    chighlightKeywords =
	    myApplet.oDocsanProps.getBoolean("option.highlightKeywords", chighlightKeywords);
	    cmaxSearchResults =
	    myApplet.oDocsanProps.getInt("option.maxNumberOfDocs", cmaxSearchResults);
	}

	checkVersion.setState(ccheckVersion);
	// Only the chosen box is set; sortGroup makes the two sort boxes exclusive, so the other one
	// turns off.
	if (csortByRank)
	    sortByRank.setState(true);
	else
	    sortNatural.setState(true);
	highlightKeywords.setState(chighlightKeywords);
	showHitCount.setState(cshowHitCount);
	showRank.setState(cshowRank);
	hideSearch.setState(chideSearch);
	// The limit is kept as text in the field; GetMaxSearchResults converts it back each time it is
	// read.
	maxSearchResults.setText(Integer.toString(cmaxSearchResults));
    }

    /**
    * Save the changed options.
    */
    public void saveOptions(){
	// With no properties object nothing is written, and the choices last only as long as the
	// widgets.
	DocsanProps oDp = myApplet.oDocsanProps;
	if(oDp != null){
            oDp.putProperty("option.checkForUpdates",
            checkVersion.getState() ? "Y" : "N");
            oDp.putProperty("option.arrangeResultsByRelevance",
            sortByRank.getState() ? "Y" : "N");
            oDp.putProperty("option.showNumberOfHits",
            showHitCount.getState() ? "Y" : "N");
            oDp.putProperty("option.showRelevanceRank",
            showRank.getState() ? "Y" : "N");
            oDp.putProperty("option.hideSearchDialog",
            hideSearch.getState() ? "Y" : "N");
            oDp.putProperty("option.highlightKeywords",
            highlightKeywords.getState() ? "Y" : "N");
            // The limit is stored exactly as typed and not through GetMaxSearchResults, so text
            // such as "-25" is saved unchanged and read back by getInt in setDefaults.
            oDp.putProperty("option.maxNumberOfDocs",
            maxSearchResults.getText());
            // A single save after all seven puts writes the options together.
            oDp.save();
        }
    }

    /**
    * Check the state of the highlight word in the document check mark.
    */
    public boolean should_HighlightKeywords() {
        return highlightKeywords.getState();
    }

    /**
    * Show an error dialog if a selected option is not available.
    */
    public boolean action(Event evt, Object arg) {
        String errString = null;
        // The error is raised on any click of the update box, whether it was being turned on or
        // off, and the box ends unchecked. Because the update object starts in the NO_UPDATE
        // status, a click made while its loading thread is still running also reports a receive
        // error.
        if (evt.target == checkVersion) {
            if (!myApplet.doUpdate) {
                errString = Strings.noLiveUpdate;
            } else if (myApplet.upd != null &&
            myApplet.upd.getError() != d23_UpdateURL.NO_ERROR) {
                errString = Strings.updRecvError;
            }
        } else if (evt.target == highlightKeywords) {
            // The highlight box is cleared before the dialog appears, while the update box is
            // cleared only after sd.show returns.
            if (!myApplet.getKeywordHighlight()) {
                errString = Strings.noKwHl;
                highlightKeywords.setState(false);
            }
        }

        // check for error situation.
        if (errString != null) {
            d23_SimpleDialog sd = new d23_SimpleDialog(d23_docsans.DialTitle,
            errString + "\n" + Strings.optionNotAvail, true, true);
            sd.show();
            if (evt.target == checkVersion) checkVersion.setState(false);
            // Returning true marks the event handled; false lets it pass on to the enclosing
            // container.
            return true;
        } else {
            return false;
        }
    }

    /**
    * Check the state of the check version check mark.
    */
    public boolean shouldCheckVersion() {
        return checkVersion.getState();
    }

    /**
    * Set the highlight settings.
    */
    public void setKeywordHighlight(boolean shouldSet) {
        // Guards against a call made before the constructor has created the checkbox.
        if (highlightKeywords != null) {
            highlightKeywords.setState(shouldSet);
        }
    }

    /**
    * Class creating method.
    */
    d23_optionsPanel(d23_docsans theApplet, float leftPercent) {
        super(theApplet, Strings.optionsLabel);

        myApplet = theApplet;
        optionsPane = new Panel();
        treePane = new Panel();
        treeView = new d23_TreeView(true);
        splitter = new d23_SplitterPanel(true, leftPercent);

        // load the tree into the applet for the searchable sets.
        try {
            // A failure to read the index file is only logged, and construction goes on with
            // whatever the tree holds.
            treeView.parseFile(theApplet.idxFileURL, null,
            theApplet.icon_doc, theApplet.icon_open,
            theApplet.icon_closed, theApplet.icon_www);
        } catch (Exception exc) {
            DEBUG.print("Error reading search set file:"+exc);
        }

        // set select all and open the top level
        // for default setting collections.
        treeView.setCheckStateAll(true);
        treeView.setBackground(Color.lightGray);

        // A search set file that could not be read leaves no root node to open.
        if (!treeView.getRootNodes().isEmpty()) {
            d23_TreeNode tn = (d23_TreeNode) treeView.getRootNodes().firstElement();
            tn.expand();
        }
        treeView.selectFirstRootNode();

        treePane.setLayout(new BorderLayout());
        Label lbl = new Label(Strings.selectCollLabel);
        lbl.setBackground(Color.white);
        treePane.add("North", lbl);
        treePane.add("Center", treeView);
        // The collection tree goes on the west side and the options column on the east, split by
        // the leftPercent given to the splitter.
        splitter.setPane("West", treePane);
        splitter.setPane("East", optionsPane);
        setLayout(new BorderLayout());
        add("Center", splitter);

        // Each widget is placed in column 0 of the next row, since every add raises gridy first; a
        // fill of BOTH set for a separator stays in effect for the checkboxes after it until the
        // last row sets NONE.
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout gbl = new GridBagLayout();

        optionsPane.setLayout(gbl);

        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.ipadx = 20;
        gbc.ipady = 5;

        checkVersion = new Checkbox(Strings.updCheckLabel);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbl.setConstraints(checkVersion, gbc);
        optionsPane.add(checkVersion);

        d23_Separator sep1 = new d23_Separator(2,
        1, Color.black);

        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbl.setConstraints(sep1, gbc);
        optionsPane.add(sep1);

        sortByRank = new Checkbox(Strings.arrangeRankLabel, sortGroup, true);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(sortByRank, gbc);
        optionsPane.add(sortByRank);

        sortNatural = new Checkbox(Strings.arrangeNaturalLabel, sortGroup, false);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(sortNatural, gbc);
        optionsPane.add(sortNatural);

        d23_Separator sep2 = new d23_Separator(2,
        1, Color.black);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbl.setConstraints(sep2, gbc);
        optionsPane.add(sep2);

        showRank = new Checkbox(Strings.showRank);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(showRank, gbc);
        optionsPane.add(showRank);

        showHitCount = new Checkbox(Strings.showHits);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(showHitCount, gbc);
        optionsPane.add(showHitCount);

        d23_Separator sep3 = new d23_Separator(2,
        1, Color.black);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbl.setConstraints(sep3, gbc);
        optionsPane.add(sep3);

        hideSearch = new Checkbox(Strings.hideDialog);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(hideSearch, gbc);
        optionsPane.add(hideSearch);

        highlightKeywords = new Checkbox(Strings.highlightKeywords);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(highlightKeywords, gbc);
        optionsPane.add(highlightKeywords);

	d23_Separator sep4 = new d23_Separator(2,
	1, Color.black);
	gbc.gridx = 0;
	gbc.gridy++;
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.fill = GridBagConstraints.BOTH;
	gbl.setConstraints(sep4, gbc);
	optionsPane.add(sep4);

	// The label and the six-column field share one panel so they sit together in a single grid
	// row.
	maxSearchResults = new TextField(6);
	Panel p1 = new Panel();
	p1.setLayout(new BorderLayout());
	p1.add("West", new Label(Strings.maxHits));
	p1.add("East", maxSearchResults);
	gbc.gridx = 0;
	gbc.gridy++;
	gbc.anchor = GridBagConstraints.WEST;
	gbc.fill = GridBagConstraints.NONE;
	gbl.setConstraints(p1, gbc);
	optionsPane.add(p1);

	// Runs last because it sets the state of every checkbox and the text field, which must all
	// exist by this point.
	setDefaults();
    }
}
