/*
 * Builds a parametric search panel from a colon-separated parameter file and runs the searches it
 * describes. InitParams reads the file into one ParamSetPanel per category, and the constructor
 * then lays them out. With several categories, a category list sits beside a CardLayout of query
 * panels; with one, there is a single query panel and a search button. The search button and Enter
 * go to SECURE.DoParametricSearch. getQueryAndSearch uses the selected category: sets without a
 * csv searcher build a field query from their widgets and go through DoSearch and MakeParamTable
 * to a temporary HTML table, while csv sets use their own matcher and template. Category list
 * indexes, paramSets indexes and the file's set numbers minus one must all stay aligned.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public
class ParametricSearch extends KonaSearchPanel
{
	// strings
	static final String anyString = Strings.anyString;

	/**
	 * A panel with more than this many parameters is laid out in two columns. For example, 13
	 * parameters give 7 in the first column and 6 in the second.
	 */
	static final int	maxVerticalWidgets = 12;

	Button 		searchButton;
	Button 		clearButton;

	Panel		queryPanelParent = new Panel();

	/**
	 * Holds one ParamSetPanel per category, in header order. Its index is also the file's set
	 * number minus one and the row in categoryList.
	 */
	Vector 		paramSets = new Vector();

	List		categoryList;

	Label		queryLabel;

	Label		categoryListLabel;

	Panel 		bottomPanel;

	private String urlString;

	Font     	boldFont;

	/**
	 * True when there are zero or one categories. In that case categoryList is never created, so
	 * every read of categoryList is guarded by this flag.
	 */
	boolean		noCategories = true;

	static String READY = Strings.paramReady;
	static String WAIT = Strings.paramWait;

	ParametricSearch(d23_docsans aApplet, String paramDataFile) throws Exception
	{
		super(aApplet, READY);

		csv2tbl.checkLastMod = false;

		// Must run before any layout, because noCategories, the list items and the cards all come
		// from the paramSets it fills. If the file cannot be opened, the error is only logged and
		// paramSets stays empty.
		InitParams(paramDataFile);

		getForeground();
		getBackground();

		// For example, the header "1:Parts" gives one set, so the else branch below builds the
		// panel with a search button only and no clear button or category list.
		noCategories = paramSets.size() <= 1;

		bottomPanel = new Panel();
		boldFont = new Font("Dialog",Font.BOLD,12);

		searchButton = new Button(Strings.viewResultsButton);
		clearButton = new Button(Strings.resetAllButton);

		searchButton.setFont(boldFont);

		queryPanelParent.setLayout(new CardLayout());

		setLayout(new BorderLayout(0,0));

		if (!noCategories) {
			Panel categoryListPanel = new Panel();

			Panel p2 = new Panel();
			p2.setLayout(new BorderLayout());

			p2.add("Center",queryPanelParent);
			// Style 1 puts the two hint labels under the query cards and stacks the buttons under
			// the category list. Any other style centres the buttons in a four-cell grid padded
			// with empty labels.
			if (KonaPanel.myApplet.P_ParamPanelStyle == 1) {
				Panel p21 = new Panel();
				p21.setLayout(new BorderLayout());
				p21.add("North",new Label(Strings.paramLabel1));
				p21.add("South",new Label(Strings.paramLabel2));

				p2.add("South",p21);
			}

			categoryListPanel.setLayout(new BorderLayout(1,1));
			// Adds items in paramSets order, so getSelectedIndex can be used directly as a
			// paramSets index.
			categoryList = new List(paramSets.size(),false);

			for(Enumeration e = paramSets.elements(); e.hasMoreElements(); ) {
				ParamSetPanel psp = (ParamSetPanel)e.nextElement();
				categoryList.addItem(psp.GetName());
			}

			categoryList.setBackground(Color.white);
			// Preselects row 0 to match the first card, which cl.first shows at the end of the
			// constructor.
			categoryList.select(0);

			categoryListLabel = new Label(Strings.selectCategory,Label.LEFT);
			categoryListLabel.setFont(boldFont);

			categoryListPanel.add("North",categoryListLabel);
			categoryListPanel.add("Center",categoryList);

			if (KonaPanel.myApplet.P_ParamPanelStyle == 1) {
				bottomPanel.setLayout(new BorderLayout(1,1));
				bottomPanel.add("South",clearButton);
				bottomPanel.add("Center",searchButton);
				categoryListPanel.add("South", bottomPanel);
			} else {
				bottomPanel.setLayout(new GridLayout(1,4,10,2));
				bottomPanel.add(new Label(""));
				bottomPanel.add(searchButton);
				bottomPanel.add(clearButton);
				bottomPanel.add(new Label(""));
				p2.add("South",bottomPanel);
			}

			add("Center",p2);
			add("West",categoryListPanel);
		} else {
			add("North",queryPanelParent);

			GridBagLayout gb = new GridBagLayout();
			bottomPanel.setLayout(gb);
			GridBagConstraints gc = new GridBagConstraints();

			gc.gridx=0; gc.gridy=0;
			gc.weightx=100.0; gc.weighty=0.0;
			gc.fill = GridBagConstraints.NONE;
			gc.anchor = GridBagConstraints.CENTER;
			gc.insets = new Insets(0,0,0,0);
			gb.setConstraints(searchButton,gc);
			bottomPanel.add(searchButton);

			add("South",bottomPanel);
		}

		// Only sets without a csv searcher get a widget panel, added as a card named after the
		// set. For csv sets, getPS is called only when the set is at index 0, because first is
		// cleared after the first element whatever its kind.
		boolean first = true;
		for( Enumeration e1 = paramSets.elements() ; e1.hasMoreElements() ;){
			ParamSetPanel psp = (ParamSetPanel)e1.nextElement();
			if (psp.cps == null) {
				String s = psp.GetName();
				makeSearchCriteriaPanel( psp );

				queryPanelParent.add(s,psp);
			} else {
				if (first) {
					psp.cps.getPS();
				}
			}
			first = false;
		}

		CardLayout cl = (CardLayout)(queryPanelParent.getLayout());
			cl.first(queryPanelParent);
	}

	public
	boolean
	getQueryAndSearch()
	{

		// An index of -1 (nothing selected) falls back to the first category, as in MakeParamTable
		// and action.
		int itemIdx = 0;

		if (!noCategories) {
			itemIdx = categoryList.getSelectedIndex();
			if (itemIdx < 0) itemIdx = 0;
		}

		ParamSetPanel psp = (ParamSetPanel)paramSets.elementAt(itemIdx);

		// A null cps marks a field-query set, whose query is built from widgets; otherwise the
		// set's csv searcher decides the matches.
		if (psp.cps == null) {
			return(ftrGetQueryAndSearch(psp));
		} else {
			return(csvGetQueryAndSearch(psp));
		}
	}

	/**
	 * Writes an in-memory CSV. The header row holds "&nbsp;", the quoted names of parameters
	 * flagged inParamTable, then Strings.URL. Each document row holds an icon cell, the values and
	 * the document URL. This CSV is merged with search.tpl by csv2tbl into a temporary .htm file,
	 * which is then shown. sVec lists text hits; when it is null, every document whose bit is set
	 * in bs is used.
	 */
	void MakeParamTable(Vector sVec, BitSet bs) throws Exception
	{
		KonaPanel.setStatus(Strings.creatingParamTable);

		d23_TOCLookup lookup = KonaPanel.myApplet.getLookup();

		ByteArrayOutputStream	pOut = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(pOut);

		if (KonaPanel.myApplet.P_ParamDataFile == null) {
			 throw(new Exception("Name of parametric data file is not specified"));
		}

		RandomAccessFile paramData =
			 new RandomAccessFile(KonaPanel.myApplet.GetAppletPath() +
						  KonaPanel.myApplet.P_ParamDataFile,"r");
		try {

		// With text hits, the loop walks the result vector; otherwise it walks all MaxDoc
		// documents and filters them by bs.
		int len = (sVec!=null)? sVec.size() : KonaPanel.myApplet.search.MaxDoc();

		int aiLast = 0;

		if (sVec!=null) {
			ArrayOfInt ai1 = (ArrayOfInt)sVec.elementAt(0);

			aiLast = ai1.data.length;

			// The post-decrement makes the document id the second-to-last element. For example,
			// length 5 gives aiLast 4, so data[3] is read. Only the first hit's length is checked,
			// and lengths under 2 are rejected.
			if (aiLast-- < 2) {
				 throw(new Exception("length of result vector too small"));
			}
		}

		int itemIdx = 0;

		if (!noCategories) {
			itemIdx = categoryList.getSelectedIndex();
			if (itemIdx < 0) itemIdx = 0;
		}

		ParamSetPanel psp = (ParamSetPanel)paramSets.elementAt(itemIdx);
		ps.print("&nbsp;,");

		for (Enumeration e = psp.GetParamInfoVector().elements(); e.hasMoreElements(); ) {

			ParamInfo pi = (ParamInfo)e.nextElement();
			if (!pi.inParamTable) continue;

			ps.print("\"" + pi.name + "\",");
		}

		ps.println(Strings.URL);

		int count = 0;
		int docId;
		KonaPanel.myApplet.maxSearchResults =
			d23_docsans.mainDialog.op.GetMaxSearchResults();

		// Stops once maxSearchResults rows are written. Documents skipped for a clear bit or an
		// empty parameter record do not count toward that limit.
		for(int i=0;(i<len)&&(count<KonaPanel.myApplet.maxSearchResults);i++)
		{

			if (sVec!=null) {
				ArrayOfInt ai = (ArrayOfInt)sVec.elementAt(i);
				docId = ai.data[aiLast-1];
			} else {
				// Bit i stands for document i+1; for example, bit 0 is document 1.
				docId = i+1;

				if (!bs.get(i)) continue;
			}

			d23_KonaTOCItem td = (d23_KonaTOCItem)lookup.TOCDataByIndex(docId);

			DEBUG.print("MakeParamTable: docId=" + docId + ", paramOff=" + td.paramOffset + ", paramLen=" + td.paramLen);

			if (td.paramLen <= 0) continue;

			// Reads the document's parameter record of paramLen bytes at paramOffset. The
			// deprecated hibyte constructor turns each byte into one char with a zero high byte,
			// so SJToUnicode receives the raw bytes.
			byte[] data = new byte[td.paramLen];
			paramData.seek(td.paramOffset);
			paramData.read(data, 0, td.paramLen);

			String line = new String(data,0);
			line = SJIS.SJToUnicode(line);
			line = Unimap.normalizeCommaSpace(line);

			Vector pD = csv2tbl.parse(line);
			Vector pV = psp.GetParamInfoVector();

			// print the parameters
			ps.print("\"" + "<img src=icons/imgdoc.gif border=0>" + "\", ");
			// Record columns are paired with ParamInfo entries by position. A column beyond the
			// ParamInfo list throws inside the try; that column is logged and skipped, and the row
			// continues.
			for (int p=0; p < pD.size(); p++) {

				try {
					ParamInfo pi = (ParamInfo)pV.elementAt(p);

					if (!pi.inParamTable) continue;

					ps.print("\"" + (String)pD.elementAt(p) + "\",");
				} catch (Exception e) {
						DEBUG.critical("Error making Param table, col="+p+", error="+e);
				}
			}

			ps.println("\"" + td.urlString + "\"");
			count++;
		}

		} finally {
			// Closes the parameter file even when a row or the length check throws, before any
			// template work starts.
			paramData.close();
		}

		ByteArrayInputStream pIn = new ByteArrayInputStream(pOut.toByteArray());
		pOut.close();
		String outFile = SECURE.GetTmpFile(KonaPanel.myApplet,".htm",true);

		URL tplURL = null;
		BufferedInputStream tplIn = null;

		try  {
			tplURL = new URL(KonaPanel.myApplet.getDocumentBase(),  "search.tpl");
			tplIn = new BufferedInputStream(tplURL.openStream());
		} catch (Exception e) {
			 throw(new Exception("Unable to open parametric search results template file: paramtpl.htm: " + e));
		}

		csv2tbl csv = new csv2tbl(tplIn,pIn,outFile,KonaPanel.myApplet.getDocumentBase());

		if (!csv.isOk())
			 throw(new Exception("Error occured in generating parametric search results HTML file"));

			if (outFile != null) {
			URL url;
			try {
				// Absolute paths become "file:" plus the path, and others get a leading slash; for
				// example, "tmp/a.htm" becomes "file:/tmp/a.htm".
				if (outFile.charAt(0) == '/') {
					url = new URL("file:" + outFile);
				} else {
					url = new URL("file:/" + outFile);
				}
			} catch (Exception ex) {
				 throw(new Exception("Unable to make a URL from " + outFile + ":" + ex));
			}

			KonaPanel.myApplet.showURL(url);

		}
	}

	public
	void DoSearch(String query)
	{

		// The tree selection gives both the document bitset and the field list. A null field list
		// stops the search with an error dialog.
		BitSet bs = getAllSelectedTreeViewIndexes(d23_docsans.mainDialog.op.treeView);
		String fld = getNodeSelectList(bs);

		Vector sVec = null;

		int count = 0;

		if (fld==null) {
			 postErrorDialog(Strings.searchError7);

			return;
		}

		if (query.length() <= 0) {
			// size() is the bitset's capacity, not its count, so the loop counts the set bits one
			// by one. An empty query therefore means "all selected documents".
			for (int i = 0; i < bs.size(); i++) {

				if (bs.get(i)) {
					count++;
				}
			}

		} else { // end of if(query..)

			KonaPanel.setStatus(KonaPanel.SEARCHING);

			sVec = searchForText(query,fld);

			if ((sVec==null)||(sVec.size()<=0)){
				String labelStr = new String(Strings.paramError2);

			postErrorDialog(labelStr);
			KonaPanel.setStatus(READY);

				return;
			}

			count = sVec.size();
		}

		try {
			// The table is built through SECURE.MakeParamTable. On failure, the status is reset
			// and no found-count is shown.
			SECURE.MakeParamTable(this,sVec,bs);
		} catch (Exception e) {
			DEBUG.critical("docsan: Unable to create Parametric Result Table: " + e);
			postErrorDialog(Strings.paramError3);
			KonaPanel.setStatus(READY);
			return;
		}

		// For example, 250 hits with a limit of 100 gives a status reporting 250 found and 100
		// showing.
		if (count > KonaPanel.myApplet.maxSearchResults) {

			KonaPanel.setStatus(
				KonaPanel.FOUND1+count+
				Strings.docsShowing+
				KonaPanel.myApplet.maxSearchResults+
				KonaPanel.FOUND3);

		} else {
			KonaPanel.setStatus(KonaPanel.FOUND1+count+KonaPanel.FOUND3);
		}

		return;

	}

	public
	boolean action(Event e, Object o)
	{
		// Clear acts only when there are categories and the current set is a csv set; its clear()
		// result decides the return. An exception from clear() is swallowed and false is returned.
		if (e.target == searchButton) {
			return(SECURE.DoParametricSearch(this));
		} else if ((e.target == clearButton)&&!noCategories) {

			// get the current panel
			int itemIdx = categoryList.getSelectedIndex();
			int idx = (itemIdx >= 0 )? itemIdx:0;

			ParamSetPanel psp = (ParamSetPanel)paramSets.elementAt(idx);

			if (psp.cps != null) {

				try {
					psp.clear();
					return(true);
				} catch (Exception ex) {
				}

			}
		}
		return(false);
	}

	private
	boolean ftrGetQueryAndSearch(ParamSetPanel psp)
	{
		// Parameters with no widget or a disabled widget are skipped. A parameter with a selector
		// dialog supplies its own query fragment; otherwise the value comes from a Choice (type 3)
		// or a TextField (type 2). A value equal to anyString, or an empty one, adds nothing. For
		// example, text "bolt" with attrNum 3 and attrVal 5 adds "((bolt) in field 3[5] )".
		String query = new String();

		for( Enumeration e = psp.GetParamInfoVector().elements() ; e.hasMoreElements() ;){
			ParamInfo pi = (ParamInfo)e.nextElement();
			if (pi.widget[0] == null) continue;

			if (!pi.widget[0].isEnabled()) continue;

			if (pi.dialog != null) {
				String queryAppend = pi.dialog.makeQueryString();

				query = makeQueryString(query,queryAppend);

				continue;
			}


			String sel = null;

			if (pi.type == 3) { // drop list
				Choice ch = (Choice)pi.widget[0];
				sel = ch.getSelectedItem();
			} else if (pi.type == 2) { // free text
				TextField tf = (TextField)pi.widget[0];
				sel = tf.getText();
			}

			if (sel != null && sel.compareTo(anyString) != 0 && sel.length() > 0)
				query = makeQueryString(query, "(("+sel+") in field "+pi.attrNum+"["+pi.attrVal+"]"+" )");
		}

		DEBUG.print("Query=" + query);

		KonaPanel.setStatus(KonaPanel.SEARCHING);

		d23_docsans.getFrameOfComponent(this).setCursor(Frame.WAIT_CURSOR);
		// get selection list
		// call the search function with the query and return the panel
		BitSet bs = getAllSelectedTreeViewIndexes(d23_docsans.mainDialog.op.treeView);

		getNodeSelectList(bs);

		DoSearch(query);

		d23_docsans.getFrameOfComponent(this).setCursor(Frame.DEFAULT_CURSOR);

		return true;
	}

	private
	String makeQueryString(String query, String another)
	{
		// Joins query parts. For example, "" plus "A" gives "( A)", and then adding "B" gives "(
		// A) and ( B)". A null or empty part returns query unchanged.
		String retStr = query;

		if (another != null && another.length() > 0) {
			String andStr = (query.length() > 0) ? " and ( " : "( ";
			retStr = query + andStr + another + ")";
		}

		return(retStr);
	}

	private
		boolean csvGetQueryAndSearch(ParamSetPanel psp)
	{
		// Returns false with no cursor change if the set has no searcher. Null matches, a missing
		// template or zero hits each post an error and return false.
		d23_PSearch ps = psp.cps.getPS();
		boolean result = false;

		if (ps == null) return(result);

		d23_docsans.getFrameOfComponent(this).setCursor(Frame.WAIT_CURSOR);

		boolean[] matches = psp.getResults();

		if (matches == null) {
				 postErrorDialog(Strings.searchError6);
				 KonaPanel.setStatus(READY);
		} else
		if (psp.template == null) {
			String labelStr = new String(Strings.paramError1);

		    DEBUG.print(labelStr);
			postErrorDialog(labelStr);
			KonaPanel.setStatus(READY);
		} else
		if (ps.HitCount(matches) == 0) {
			String labelStr = new String(Strings.paramError2);

		    DEBUG.print(labelStr);
			postErrorDialog(labelStr);
			KonaPanel.setStatus(READY);
		} else {
			// else shows html pages
				if (KonaPanel.myApplet.localMode()) {

				// In local mode, the selected CSV lines are turned into a temporary HTML file
				// using the set's template. The status count is the number of returned lines minus
				// one.
				String[] csvLines = ps.getSelectedLinesArray(matches, true);
				String kwFile = SECURE.GetTmpFile(KonaPanel.myApplet,".htm",true);
				String urlName = "file:";

			if (kwFile.startsWith("/")) {
			} else {
				urlName += "/";
			}
			urlName += kwFile;

		    KonaPanel.setStatus(Strings.creatingParamTable);
				csv2tbl c = new csv2tbl(psp.template, csvLines, kwFile, KonaPanel.myApplet.getDocumentBase());

				if (!c.isOk()) {
					String labelStr = new String(Strings.paramError3);

					DEBUG.print(labelStr);
					postErrorDialog(labelStr);
					KonaPanel.setStatus(READY);

				} else {
			try {
				DEBUG.print("showURL of: "+urlName);
						KonaPanel.setStatus(KonaPanel.FOUND1+(csvLines.length-1)+KonaPanel.FOUND3);

						KonaPanel.myApplet.showAbsoluteURL(urlName);
						result = true;

			} catch (Exception ex) {
				DEBUG.critical("Unable to ShowURL from "+kwFile+":"+ex);
			}
				}
			} else {

					String name = psp.cps.name;
					// Outside local mode, SECURE.showCsv2Tbl produces the URL. result becomes true
					// even when showing it throws, since that exception is only logged.
					String urlName = SECURE.showCsv2Tbl(KonaPanel.myApplet,
					 psp.template, name, matches);

				DEBUG.print("showURL of: "+urlName);
			try {
					KonaPanel.myApplet.showAbsoluteURL(urlName);
			} catch (Exception ex) {
				DEBUG.critical("Unable to ShowURL "+urlName+":"+ex);
			}

					result = true;

			 }
		}

		d23_docsans.getFrameOfComponent(this).setCursor(Frame.DEFAULT_CURSOR);

		return(result);
	}

	private
	boolean
	processSpecial(int set, String key, String data, String parms) throws Exception
	{
		// The key comes from the type column. "file" attaches a csv searcher and "template" may be
		// set only once per set. "rule" is added through d23_PSearch, and "option" turns splitMode
		// on only for "split" with "ON". Any other key returns false so the caller treats the line
		// as a field definition. A set index outside paramSets throws here, and InitParams then
		// logs and skips that line.
		boolean processed = true;
		ParamSetPanel psp = (ParamSetPanel)paramSets.elementAt(set);

		if (key.equalsIgnoreCase("file")) {
			psp.cps = new csvPS(set, psp, data, KonaPanel.myApplet.P_MaxParamSetsLoaded);

		} else if (key.equalsIgnoreCase("template")) {
			if (psp.template != null)
				throw(new Exception("Csv template file already assigned to panel"));

			psp.template = data;

		} else if (key.equalsIgnoreCase("rule")) {
			// add a document selection rule
			if (!d23_PSearch.addRule(set, data, parms))
				throw(new Exception("Csv Rule data parse failed"));

		} else if (key.equalsIgnoreCase("option")) {
			// set miscelaneous options
			psp.splitMode = ( data.equalsIgnoreCase("split")
				&& parms.equalsIgnoreCase("ON") );

		} else
			processed = false;

		return(processed);
	}

	private
	void InitParams(String datafile)
	{
		URL url = null;

		try {
			url = new URL(KonaPanel.myApplet.getDocumentBase(), datafile);
		} catch (Exception e) {
			DEBUG.critical("Unable to open param data file: " + e);
			return;
		}

		DataInputStream dis = null;
		try {
			dis = new DataInputStream(url.openStream());
			int lineNo = 0;
			int set;
			String line,s;

			for (;;) {
				line = dis.readLine();
				if (line == null || line.length() == 0) break;

				line = SJIS.SJToUnicode(line); // convert line from SJIS to Unicode
				line = Unimap.normalizeCommaSpace(line);

				lineNo++;
				StringTokenizer st = new StringTokenizer(line,":");

				if (lineNo == 1) {
					 try {
						int numCat = Integer.parseInt(st.nextToken());
						for (int i=0; i < numCat; i++) {
							s = st.nextToken();

							paramSets.addElement(new ParamSetPanel(this,s));
						}
					} catch (Exception e2) {
						DEBUG.critical("Unable to read header line param info file:" + e2);
					}
				} else {

					int attrNum,attrVal;
					String tmp;
					String name;
					String type;
					String desc;

					try{

						set = Integer.parseInt(st.nextToken()) - 1;
						type = st.nextToken();
						name = st.nextToken();
						tmp = st.nextToken();

						if (processSpecial(set, type, name, tmp))
						 continue;

						attrNum = Integer.parseInt(tmp);
						attrVal = Integer.parseInt(st.nextToken());
						desc = st.nextToken();

					} catch (Exception e2) {
						DEBUG.critical("Bad data in param info file at line " + lineNo + ":" + e2+"\nLine="+line);
						continue;
					}

					ParamSetPanel psp = (ParamSetPanel)paramSets.elementAt(set);
					Frame myFrame = d23_docsans.getFrameOfComponent(this);

					ParamInfo pi = new ParamInfo();

					// A negative attrNum keeps the search field but hides the column from the
					// result table. The absolute values are what the widgets and queries use.
					pi.attrNum = Math.abs(attrNum);
					pi.attrVal = Math.abs(attrVal);

					pi.name = name;
					pi.inParamTable = attrNum > 0;

					// A zero attrNum or attrVal creates no widget or dialog here. AddParamWidget
					// may still create a plain widget for field-query sets.
					if (attrNum == 0 || attrVal == 0) {
						pi.widget[0] = null;
						pi.dialog = null;

					}

					if (type.equalsIgnoreCase("check list")) {
						pi.type = 0;
						if (pi.attrNum == 0 || pi.attrVal == 0) {
						} else {
							pi.widget[0] = new Button(anyString);
							pi.dialog = new TreeSelector(myFrame,KonaPanel.myApplet,desc, this, pi.widget,pi.attrNum,pi.attrVal,KonaPanel.myApplet.search);
						}

					} else if (type.equalsIgnoreCase("text")) {
						pi.type = 2;
						if (pi.attrNum == 0 || pi.attrVal == 0) {
						} else {
							pi.widget[0] = new TextField();
							pi.dialog = null;
						}

					} else if (type.equalsIgnoreCase("date")) {
						pi.type = 1;
						if (pi.attrNum == 0 || pi.attrVal == 0) {
						} else {
							pi.widget[0] = new Button(anyString);
							// 0 selects date ranges
							pi.dialog = new RangeSelector(myFrame,KonaPanel.myApplet,desc, this, pi.widget,pi.attrNum,pi.attrVal,0, (name+":"));
						}

					} else if (type.equalsIgnoreCase("integer")) {
						pi.type = 4;
						if (pi.attrNum == 0 || pi.attrVal == 0) {
						} else {
							pi.widget[0] = new Button(anyString);
							// 1 selects numeric ranges
							pi.dialog = new RangeSelector(myFrame,KonaPanel.myApplet,desc, this, pi.widget,pi.attrNum,pi.attrVal,1, name+":");
						}

					} else if (type.equalsIgnoreCase("drop list") || type.equalsIgnoreCase("combo")) {

						// Drop lists never get a widget here. AddParamWidget creates the Choice
						// later, and LoadChoice fills it.
						pi.type = 3;
						if (pi.attrNum == 0 || pi.attrVal == 0) {
							pi.widget[0] = null;
							pi.dialog = null;
						} else {
							pi.widget[0] = null;
							pi.dialog = null;
						}
					}

					psp.AddParamInfo(pi);
				}
			}
		} catch (Exception e2) {
			DEBUG.critical("Error reading parametric info file: " + e2);
			return;
		} finally {
			try { if (dis != null) dis.close(); } catch (Exception e3) {}
		}
	}

	void LoadChoice(ParamInfo pi)
	{
		// Values come from the search dictionary for attrVal. A null list leaves one disabled "no
		// values" item. Otherwise anyString comes first, so the default selection adds no
		// condition in ftrGetQueryAndSearch.
		if (pi.type != 3) return; // only drop lists

		Choice ch = (Choice)pi.widget[0];
		Vector v = KonaPanel.myApplet.search.Dictionary(0,2,pi.attrVal);

		if (v == null) {
			 DEBUG.critical("ftr.Dictionary lookup returned null, cannot load values into Choice");
			 ch.addItem(Strings.noValuesAvail);
			 ch.disable();
			 return;
		}

		ch.addItem(anyString);

		for (Enumeration e = v.elements(); e.hasMoreElements();) {
			String s = (String)e.nextElement();

			ch.addItem(s);
		}
	}

	void
	AddParamWidget(Panel queryPanel, GridBagLayout gb, GridBagConstraints gc, ParamInfo pi, int row, int col)
	{
		// A parameter without a widget is left out of csv panels entirely. On field-query panels,
		// it gets a TextField for type 2 and a Choice for any other type.
		if (pi.widget[0] == null) {
				if (((ParamSetPanel)queryPanel).cps != null) {
					return;
				}

			 if (pi.type == 2) pi.widget[0] = new TextField();
			 else pi.widget[0] = new Choice();
		}

		// Each column block is 10 grid cells wide: a 2-cell label at 10*col and an 8-cell widget
		// at 10*col+2. For example, column 1 puts the label at x=10 and the widget at x=12.
		gc.gridx=0+10*col; gc.gridy=row;
		gc.gridheight = 1; gc.gridwidth = 2;
		Label label = new Label(pi.name+":",Label.RIGHT);
		gc.weightx=0.0; gc.weighty=0.0; gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.EAST; gc.insets = new Insets(0,0,0,0);
		gb.setConstraints(label,gc);
		queryPanel.add(label);


		if (pi.type == 3) { // drop list

			gc.gridx=2+10*col; gc.gridwidth = 8;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.anchor = GridBagConstraints.CENTER; gc.weightx=100.0;

			if (((ParamSetPanel)queryPanel).cps == null) {
				LoadChoice(pi);
			}
		}

		else if (pi.type == 2) { // free text
			gc.gridx=2+10*col; gc.gridwidth = 8;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.anchor = GridBagConstraints.CENTER; gc.weightx=100.0;

			((TextField)pi.widget[0]).setText("");
		}

		else {
			gc.gridx=2+10*col; gc.gridwidth = 8;
			gc.fill = GridBagConstraints.BOTH;
			gc.anchor = GridBagConstraints.WEST; gc.weightx=100.0;
		}

		gb.setConstraints(pi.widget[0],gc);
		queryPanel.add(pi.widget[0]);
	}

	void
	makeSearchCriteriaPanel(ParamSetPanel queryPanel)
	{
		Insets pInsets = new Insets(0,1,0,0);

		int i,size1 = 0,size2 = 0;
		Vector paramInfo = queryPanel.GetParamInfoVector();

		// Splitting puts the first ceil(n/2) parameters in column 0 and restarts rows at 0 for the
		// rest. For example, 5 parameters give rows 0 to 2 on the left and rows 0 to 1 on the
		// right. Without splitting, size2 is 0, so the second loop does not run.
		if (queryPanel.splitMode || paramInfo.size() > maxVerticalWidgets) {
			size1 = (paramInfo.size()+1) / 2;
			size2 = paramInfo.size();
		} else {
			size1 = paramInfo.size();
			size2 = 0;
		}

 		GridBagLayout gb = new GridBagLayout();
 		GridBagConstraints gc = new GridBagConstraints();

		queryPanel.setLayout(gb);

		for (i = 0; i< size1; i++) {
			ParamInfo pi = (ParamInfo)paramInfo.elementAt(i);

			AddParamWidget(queryPanel, gb,gc, pi, i, 0);
		}

		for (i = size1; i< size2; i++) {
			ParamInfo pi = (ParamInfo)paramInfo.elementAt(i);

			AddParamWidget(queryPanel, gb,gc, pi, i-size1, 1);
		}

	}

	public
	boolean keyDown(Event evt, int key)
	{
		// Key codes 10 and 13 (line feed and carriage return) start a search. Returning false
		// leaves the key event unconsumed.
		if (key == 10 || key == 13) {

			SECURE.DoParametricSearch(this);
		}

		return(false);
	}

	public
	boolean handleEvent(Event e)
	{
		// Selecting a category shows the card named after the list item. For a csv set, it also
		// reports how many documents match the set's stored vector. Any exception is swallowed,
		// and true is returned for every category list select.
		if ((e.id == Event.LIST_SELECT)&&(e.target == categoryList))
		{

			int idx = categoryList.getSelectedIndex();

				if (idx != -1)
			{
				String name = ((List)e.target).getItem(idx);

				CardLayout cl = (CardLayout)(queryPanelParent.getLayout());

							try {
				d23_PSearch ps = null;
								 ParamSetPanel psp = (ParamSetPanel)paramSets.elementAt(idx);

								 if (psp.cps != null) ps = psp.cps.getPS();

								 cl.show(queryPanelParent,name);

				if (ps != null) {
					int	hitCount = ps.HitCount(psp.vec);
					KonaPanel.setStatus(Strings.docsMatched + hitCount);
				}

				}
				catch(Exception ex){
			   }

			}
			return true;
		}
		else
			return super.handleEvent(e);
	}

} // End of Parametric Search Panel
