/*
 * Provides the search tab: a query field, a search button and a result list. The button or the
 * Enter key runs DoSearch, which rewrites the typed text through MapUcode, comma normalisation and
 * FixUserQuery. It passes the result to searchForText with the selected tree nodes, ranks the
 * returned vectors with d23_RankedURL.sortArrayByRank and fills the list through setItemList. The
 * list rows line up with currentSearchResults. searchWords is refilled by FixUserQuery on each
 * search, and action passes it to keyword highlighting when a result is picked.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Random;
import java.util.Vector;

class d23_SearchPanel extends KonaSearchPanel {

    /**
     * Row i of this list shows currentSearchResults[i]; action relies on that pairing to map a
     * selection back to a result.
     */
    private List resultList = new List(12, false); // List of search results
    private Button searchButton = new Button(Strings.searchButton);
    private TextField searchTextField = new TextField();
    private Label searchLabel = new Label(Strings.findLabel, Label.RIGHT);
    private Panel searchPane = new Panel();
    private String urlString;
    Random rand = new Random();
    /**
     * Lower-cased query terms collected by FixUserQuery; cleared at the start of every DoSearch
     * and passed to keyword highlighting when a result is opened.
     */
    Vector searchWords = new Vector();

    /**
     * Adds one row per result and stops at maxSearchResults, so later results stay in
     * currentSearchResults but get no row. Each row is the document name, optionally prefixed by a
     * bracketed hit count, a percent rank, or both separated by a comma.
     */
    public void setItemList(d23_RankedURL[] theItems) {
        for (int i = 0;
             (i < theItems.length) && (i < myApplet.maxSearchResults);
             i++) {
            String s1 = null;
            String s2 = null;
            String rs = null;
            int r;
            if (d23_docsans.mainDialog.op.shouldShowHitCount()) {
                r = currentSearchResults[i].hits;

                // Pads the hit count with two spaces for each digit short of four: 7 becomes six
                // spaces then 7, 42 gets four spaces, and 1000 and up get no padding.
                if (r < 10) {
                    s1 = "  " + "  " + "  " + r;
                } else if (r >= 10 && r < 100) {
                    s1 = "  " + "  " + r;
                } else if (r >= 100 && r < 1000) {
                    s1 = "  " + r;
                } else if (r >= 1000) {
                    s1 = String.valueOf(r);
                }
            }

            if (d23_docsans.mainDialog.op.showRank.getState()) {

                // Ranks arrive normalised to 1..1000 by sortArrayByRank, so dividing by 10 gives a
                // percent: 734 shows as 73 followed by percentSym, and 5 shows as three spaces
                // then 0.
                r = currentSearchResults[i].rank / 10;
                if (r < 10) {
                    s2 = "   " + r;
                } else if (r > 100) {
                    s2 = "  " + r;
                } else {
                    s2 = String.valueOf(r);
                }
                s2 = s2 + Strings.percentSym;

            }

            // With neither option on, the row is just the document name.
            if (s1 == null && s2 == null) {
                rs = currentSearchResults[i].name;
            }
            else {
                if (s1 != null && s2 == null) {
                    rs = "[" + s1 + "] ";
                }
                if (s1 != null && s2 != null) {
                    rs = "[" + s1 + "," + s2 + "] ";
                }
                if (s1 == null && s2 != null) {
                    rs = "[" + s2 + "] ";
                }
                rs = rs + currentSearchResults[i].name;
            }
            resultList.addItem(rs);
        }
    }

    private String MapUcode(String line) {
        int val;
        int index;
        int from = 0;

        if (line == null || line.length() <= 0)
            return line;

        for (;;) {
            index = line.indexOf("\\u", from);
            if (index != -1 && (index + 6 <= line.length())) {
                String num;
                num = line.substring(index + 2, index + 6);
                try {
                    Integer theInt = Integer.valueOf(num, 16);
                    val = theInt.intValue();
                    line = line.substring(0, index)+ new Character((char)val).toString()
                        + line.substring(index+6);
                    // Resumes one character before the inserted character, so an escape formed
                    // together with the inserted character, on either side of it, is also
                    // converted.
                    from = Math.max(0, index - 1);
                } catch (NumberFormatException e) {
                    // Non-hex characters after the backslash-u leave the text unchanged, and the
                    // scan moves one character on.
                    from = index + 1;
                }
            }
            else
                break;
        }
        return line;
    }

    /**
     * Order matters: searchWords and the list are cleared before FixUserQuery refills searchWords.
     * The escape mapping and comma normalisation run before tokenizing, so the tokenizer sees the
     * final characters.
     */
    public void DoSearch() {

        // fld lists the tree nodes selected in the options dialog and is passed to searchForText
        // alongside the query.
        String fld = getNodeSelectList(getAllSelectedTreeViewIndexes(d23_docsans.mainDialog.op.treeView));

        String theSearchText = searchTextField.getText();
        // An empty field shows an error dialog and returns before the status changes or the
        // previous results are cleared.
        if (theSearchText.length() == 0) {
            DEBUG.critical("Search failed, no query");
            postErrorDialog(Strings.searchMsg2);
            return;
        }

        KonaPanel.setStatus(KonaPanel.SEARCHING);

        searchWords.removeAllElements();

        if (resultList.countItems() > 0) {
            resultList.clear();
        }

        theSearchText = MapUcode(theSearchText);
        theSearchText = Unimap.normalizeCommaSpace(theSearchText);
        theSearchText = FixUserQuery(theSearchText);

        // Debug aid: logs the code of each character of the rewritten query in hex, separated by
        // spaces.
        String hex="";
        for(int i=0;i<theSearchText.length();i++)
            hex = hex+" "+Integer.toHexString((int)theSearchText.charAt(i));
        DEBUG.print("HEX QUERY DUMP:"+hex);

        Vector sVec = searchForText(theSearchText, fld);

        if (sVec == null) {
            return;
        }

        int count = 0;
        if (sVec != null && sVec.size() > 0) {
            // Entries whose document has no title or URL are dropped, so count can be lower than
            // sVec.size(), or zero.
            currentSearchResults = d23_RankedURL.sortArrayByRank(myApplet,
                                                            sVec);
            if (currentSearchResults != null) {
                count = currentSearchResults.length;
            }
        }

        // An empty vector, or one whose entries all lacked a title or URL, ends here with the
        // no-match dialog and the ready status.
        if (sVec == null || sVec.size() <= 0 || count <= 0) {
            postErrorDialog(Strings.noDocsMatched);
            KonaPanel.setStatus(READY);
            return;
        }
        sVec = null;
        try {
            // The limit is reread from the options on each search; if that throws, the previous
            // maxSearchResults is kept.
            myApplet.maxSearchResults = d23_docsans.mainDialog.op.GetMaxSearchResults();
        } catch (Exception e) {}
        // The status reports the full count and, when the count exceeds the limit, also how many
        // rows are shown.
        if (count > myApplet.maxSearchResults) {
            KonaPanel.setStatus(KonaPanel.FOUND1 + count + Strings.docsShowing + myApplet.maxSearchResults +KonaPanel.FOUND2);
        } else
            KonaPanel.setStatus(KonaPanel.FOUND1 + count + KonaPanel.FOUND2);
        if (currentSearchResults != null) {
            setItemList(currentSearchResults);
        }
        else
        {
            postErrorDialog(Strings.searchMsg3);
            KonaPanel.setStatus(READY);
        }

    }

    public void searchTextFieldRequestFocus() {
        searchTextField.requestFocus();
    }


    public boolean action(Event e, Object o) {
        int itemIndex;

        if (e.target == searchButton) {
            DoSearch();
            return true;
        } else if (e.target == resultList) {

            // The list index equals the result index because setItemList adds rows in array order
            // after DoSearch has cleared the list.
            itemIndex = resultList.getSelectedIndex();
            if (itemIndex == -1) {
                DEBUG.critical("Resultlist itemindex = -1");
                return false;
            }

            urlString = currentSearchResults[itemIndex].urlString;

            String docTitle = currentSearchResults[itemIndex].name;
            int docId = currentSearchResults[itemIndex].docId;

            if (urlString == null || urlString.length() == 0) {
                    DEBUG.critical("Search item selected has empty URL: "
                                    + itemIndex);
                return true;
            }

            if (itemIndex != -1 &&
                currentSearchResults != null &&
                itemIndex < currentSearchResults.length)
            {
                // Highlighting needs both the applet switch and the user option. It writes a
                // keywords file for the chosen document and opens the URL that comes back; if that
                // URL is null, nothing is shown.
                if (myApplet.getKeywordHighlight() &&
                    d23_docsans.mainDialog.op.should_HighlightKeywords()) {
                    // Keyword highlighting,
                    KonaPanel.setStatus(KonaPanel.HIGHLIGHTING);
                        String kwURLString =
                                SECURE.WriteKeywordsFile(myApplet,
                                                         docTitle,
                                                         urlString,
                                                         searchWords);
                        if (kwURLString != null) {
                            myApplet.selectItemInToc(docId);
                            myApplet.showAbsoluteURL(kwURLString);
                        }
                } else {
                    // Without highlighting, the document is shown and its entry is selected in the
                    // table of contents.
                    myApplet.showURLWithUpdate(urlString, docId);
                    myApplet.selectItemInToc(docId);
                }
                KonaPanel.setStatus(READY);
            } else {
                myApplet.showURLWithUpdate(urlString, docId);
                myApplet.selectItemInToc(docId);
            }
            return true;
        }

        return false;
    }


    /**
     * Focus goes to the query field after showing, so typing starts a query right away.
     */
    public synchronized void show()
    {
        super.show();
        searchTextField.requestFocus();
    }


    /**
     * Rebuilds the query as tokens each preceded by a space, until nextToken returns -10. Tokens
     * of type -1, -2, -3 or -5 that are not and/or/not in any case are lower-cased into
     * searchWords and double-quoted, while those three words stay bare. Type -5 tokens are always
     * quoted, even when they are reserved words. If UTOK yields the words cats, AND and dogs, the
     * result is "cats" AND "dogs". Any exception returns the input unchanged, though searchWords
     * may already hold some terms.
     */
    String FixUserQuery(String s) {
        String fixedQuery = "";
        try {
            // these are words that need to stand independently, not quoted
            String reservedWords = " and or not ";
            // these are characters the tokenizer treats as reserved
            String reservedChars = "_*?!=<>:~[]&@%$.";

            UTOK st = new UTOK(s);
            st.setReserved(reservedChars);
            while (st.nextToken() != -10) {
                String token = st.tok;
                if ( (st.type == -1) ||
                    (st.type == -3) ||
                    (st.type == -2) ||
                    (st.type == -5)) {
                    // Padding the lower-cased token with spaces matches whole words only, so an or
                    // nor is not taken as reserved.
                    if ((reservedWords.indexOf(" " + token.toLowerCase() + " ") < 0) ||
                        st.type == -5) {
                        // search term: remember it and quote it
                        searchWords.addElement(token.toLowerCase());
                        token = " \"" + token + "\""; // quote term
                    } else {
                        // reserved word stays unquoted
                        token = " " + token;
                    }
                } else {
                    // Tokens of any other type are copied as they are, without quoting or
                    // recording.
                    token = " " + st.tok;
                }
                DEBUG.print("FixUserQuery: TOKEN = (" + token + ")");
                fixedQuery = fixedQuery + token;
            }

            DEBUG.print("FixUserQuery: Converted " + s + " to " + fixedQuery);
            return fixedQuery;
        } catch (Exception e) {
            DEBUG.critical("FixUserQuery: Error fixing query string,"
                                   + " returning original string. Exception:" + e);
            return s;
        }
    }


    public d23_SearchPanel(d23_docsans theApplet) {
        super(theApplet, Strings.searchMsg1);
        // READY keeps whatever status text currStatus holds after the superclass constructor;
        // DoSearch and action restore it when they finish.
        READY = currStatus;

        searchPane.setLayout(new BorderLayout());

        Panel queryPanel = new Panel();
        // Label, field and button share one row, with 8 pixels between them horizontally.
        queryPanel.setLayout(new BorderLayout(8, 3));

        queryPanel.add("West", searchLabel);
        queryPanel.add("Center", searchTextField);
	searchButton.setFont(new Font("Dialog", Font.BOLD, 12));
        queryPanel.add("East", searchButton);

        searchPane.add("North", queryPanel);
        searchPane.add("Center", resultList);

        setLayout(new BorderLayout(4, 4));
        add("Center", searchPane);
    }

    public boolean keyDown(Event evt, int key) {

        // Accepts either the Event.ENTER constant or a raw carriage return (13) as Enter.
        if (key == Event.ENTER || key == 13) {
            DoSearch();
            return true;
        }
        return false;
    }

}
