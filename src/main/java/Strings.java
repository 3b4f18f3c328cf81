/**
* Holds the user interface strings, loaded by index from a resource file.
*/

public class Strings {
    /**
     * Every field below is static, so all instances share one set of values and each successful
     * construction overwrites them. A field stays null until some instance has loaded its resource
     * file.
     */
    static String searching;
    static String highlighting;
    static String found1;
    static String found2;
    static String found3;
    static String searchError1;
    static String searchError2;
    static String searchError3;
    static String searchError4;
    static String searchError5;
    static String searchError6;
    static String noParamsMatched;
    static String docsMatched;
    static String anyString;
    static String paramReady;
    static String paramWait;
    static String viewResultsButton;
    static String resetAllButton;
    static String paramLabel1;
    static String paramLabel2;
    static String selectCategory;
    static String paramError1;
    static String paramError2;
    static String creatingParamTable;
    static String paramError3;
    static String noValuesAvail;
    /**
     * Named URL, the same simple name as the java.net.URL type that the constructor spells out in
     * full. It holds the resource entry at index 27.
     */
    static String URL;
    /**
     * Filled from index 28, between URL and docsShowing. The numeric suffixes of the searchError
     * fields do not follow their resource indices: searchError6 comes from 11 while searchError7
     * comes from 28.
     */
    static String searchError7;
    static String docsShowing;
    static String fromString;
    /**
     * Even a single space is read from the resource file, at index 37, rather than written as a
     * literal.
     */
    static String equalToString;
    static String beforeString;
    static String afterString;
    static String lessThanString;
    static String greaterThanString;
    /**
     * A static field that coexists with the inherited toString() method, since Java keeps field
     * and method names apart. Reading Strings.toString gets the text at index 36, while calling
     * toString() still runs Object's method.
     */
    static String toString;
    static String space;
    static String toString2;
    static String tocUpdated;
    static String yesString;
    static String noString;
    static String noItemsAvail;
    static String searchAll;
    static String aboutString;
    static String licensedTo;
    static String serialNumber;
    static String copyright;
    static String craftedBy;
    static String closeString;
    static String helpString;
    static String searchTab;
    static String paramTab;
    static String optionsTab;
    static String emptyUrl;
    static String emptyTitle;
    static String dontCare;
    static String searchButton;
    static String findLabel;
    static String searchMsg1;
    static String percentSym;
    static String searchMsg2;
    static String noDocsMatched;
    static String docsShowing2;
    static String searchMsg3;
    static String okButton;
    static String searchNotEnabled;
    static String viewUpdButton;
    static String viewOrigButton;
    static String cancelButton;
    static String mainSearchButton;
    static String mainHomeButton;
    static String mainHelpButton;
    static String mainAboutButton;
    static String mainBrowseButton;
    static String mainParamButton;
    static String mainPrintButton;
    static String browseTab;
    static String licenseErr1;
    static String copyright2;
    static String tradeMark;
    static String invalidLicNum;
    static String licExpired;
    static String licNoWeb;
    static String optionsLabel;
    static String selectCollLabel;
    static String updCheckLabel;
    static String arrangeRankLabel;
    static String arrangeNaturalLabel;
    static String showRank;
    static String showHits;
    static String hideDialog;
    static String highlightKeywords;
    static String maxHits;
    static String noLiveUpdate;
    static String updRecvError;
    static String noKwHl;
    static String optionNotAvail;
    static String openConn;
    static String downloaded;
    static String bytes;
    static String documentUpdated;
    static String searchHit;
    static String titleString;

    /**
     * Loader created by the constructor and read by initialize. It is kept after loading, so
     * initialize can be called again to refill the static fields from it.
     */
    SJResource res;

    /**
     * True only after loadResource succeeded and initialize has run. It is false after a failed
     * load, and in that case the static fields are left as they were.
     */
    private boolean bLoaded;

    /**
     * Copies resource entries 1 through 103 into the static fields, one index per field in
     * declaration order, so index 1 is searching and 103 is titleString. Inserting a string into
     * the resource file shifts every later index, and each affected assignment here must move with
     * it. Requires res to be non-null, which the constructor ensures.
     */
    public void initialize() {
        searching = res.getString(1);
        highlighting = res.getString(2);
        found1 = res.getString(3);
        found2 = res.getString(4);
        found3 = res.getString(5);
        searchError1 = res.getString(6);
        searchError2 = res.getString(7);
        searchError3 = res.getString(8);
        searchError4 = res.getString(9);
        searchError5 = res.getString(10);
        searchError6 = res.getString(11);
        noParamsMatched = res.getString(12);
        docsMatched = res.getString(13);
        anyString = res.getString(14);
        paramReady = res.getString(15);
        paramWait = res.getString(16);
        viewResultsButton = res.getString(17);
        resetAllButton = res.getString(18);
        paramLabel1 = res.getString(19);
        paramLabel2 = res.getString(20);
        selectCategory = res.getString(21);
        paramError1 = res.getString(22);
        paramError2 = res.getString(23);
        creatingParamTable = res.getString(24);
        paramError3 = res.getString(25);
        noValuesAvail = res.getString(26);
        URL = res.getString(27);
        searchError7 = res.getString(28);
        docsShowing = res.getString(29);
        fromString = res.getString(30);
        equalToString = res.getString(31);
        beforeString = res.getString(32);
        afterString = res.getString(33);
        lessThanString = res.getString(34);
        greaterThanString = res.getString(35);
        toString = res.getString(36);
        space = res.getString(37);
        toString2 = res.getString(38);
        tocUpdated = res.getString(39);
        yesString = res.getString(40);
        noString = res.getString(41);
        noItemsAvail = res.getString(42);
        searchAll = res.getString(43);
        aboutString = res.getString(44);
        licensedTo = res.getString(45);
        serialNumber = res.getString(46);
        copyright = res.getString(47);
        craftedBy = res.getString(48);
        closeString = res.getString(49);
        helpString = res.getString(50);
        searchTab = res.getString(51);
        paramTab = res.getString(52);
        optionsTab = res.getString(53);
        emptyUrl = res.getString(54);
        emptyTitle = res.getString(55);
        dontCare = res.getString(56);
        searchButton = res.getString(57);
        findLabel = res.getString(58);
        searchMsg1 = res.getString(59);
        percentSym = res.getString(60);
        searchMsg2 = res.getString(61);
        noDocsMatched = res.getString(62);
        docsShowing2 = res.getString(63);
        searchMsg3 = res.getString(64);
        okButton = res.getString(65);
        searchNotEnabled = res.getString(66);
        viewUpdButton = res.getString(67);
        viewOrigButton = res.getString(68);
        cancelButton = res.getString(69);
        mainSearchButton = res.getString(70);
        mainHomeButton = res.getString(71);
        mainHelpButton = res.getString(72);
        mainAboutButton = res.getString(73);
        mainBrowseButton = res.getString(74);
        mainParamButton = res.getString(75);
        mainPrintButton = res.getString(76);
        browseTab = res.getString(77);
        licenseErr1 = res.getString(78);
        copyright2 = res.getString(79);
        tradeMark = res.getString(80);
        invalidLicNum = res.getString(81);
        licExpired = res.getString(82);
        licNoWeb = res.getString(83);
        optionsLabel = res.getString(84);
        selectCollLabel = res.getString(85);
        updCheckLabel = res.getString(86);
        arrangeRankLabel = res.getString(87);
        arrangeNaturalLabel = res.getString(88);
        showRank = res.getString(89);
        showHits = res.getString(90);
        hideDialog = res.getString(91);
        highlightKeywords = res.getString(92);
        maxHits = res.getString(93);
        noLiveUpdate = res.getString(94);
        updRecvError = res.getString(95);
        noKwHl = res.getString(96);
        optionNotAvail = res.getString(97);
        openConn = res.getString(98);
        downloaded = res.getString(99);
        bytes = res.getString(100);
        documentUpdated = res.getString(101);
        searchHit = res.getString(102);
        titleString = res.getString(103);
    }

    /**
     * Lets callers check whether the constructor's load succeeded before relying on the static
     * strings. The constructor reports a failed load only by printing a console message and
     * leaving this false.
     */
    public boolean isOk() {
        return bLoaded;
    }

    /**
    * Construct the Strings.java class, with the resource file provided.
    */
    public Strings(String fileName, java.net.URL base) {
        // The loader is built fresh each time, so a second Strings object loads from its own file
        // and base.
        res = new SJResource();
        // loadResource is given the file name and the base URL. If it reports failure, initialize
        // is skipped, so no static field is touched.
        if(!res.loadResource(fileName,base)) {
            System.out.println("Unable to LOAD resource file:" + fileName);
            bLoaded = false;
        }
        else {
            // Fields are filled before bLoaded becomes true, so isOk reports success only after
            // every field has been assigned.
            initialize();
            bLoaded = true;
        }
    }


}
