import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Tree view container - combines a vscrolbar and a hscrollbar
 */
public class d23_TreeView extends Panel
{
    private Panel           panel	= new d23_BorderPanel(1, false);
    private Scrollbar		vscroll	= new Scrollbar(Scrollbar.VERTICAL);
    private Scrollbar		hscroll	= new Scrollbar(Scrollbar.HORIZONTAL);
    private d23_TreeViewCanvas		treeViewCanvas;

    public d23_IoBitSet updBitSet;
    private d23_TOCLookup lookup; // maps ids to kona documents

    public void performRepaint()
    {
	treeViewCanvas.performRepaint();
    }
    

    public void selectNode(d23_TreeNode nodeToSelect)
    {
	DEBUG.verbose("TreeView: selectNode called");

	// Only ancestors are expanded, nearest first, stopping at the first one already expanded; the
	// node itself is left as it is.
	d23_TreeNode node = (nodeToSelect!=null) ? nodeToSelect.getParent() : null;
	while ((node != null) && (!isExpanded(node)))
	{
	    DEBUG.verbose("expanding node:" + node);
	    expand(node);
	    node = node.getParent();
	}
	treeViewCanvas.selectNode(nodeToSelect);
    }


	public boolean isExpanded(d23_TreeNode node){
		return (treeViewCanvas.isExpanded(node));
	}


    public void setCheckStateAll(boolean set)
    {
		// Only root nodes are set here.
		Enumeration e = treeViewCanvas.getRootNodes().elements();

		while (e.hasMoreElements())
		{
	    	d23_TreeNode	aNode;
	    	aNode = (d23_TreeNode)e.nextElement();
	    	aNode.setCheckState(set);
		}
		treeViewCanvas.repaint();
	}

    public int getTreeViewCanvasCurrentHeight()
    {
	return(treeViewCanvas.getCurrentHeight());
    }

	
	public void collapse(d23_TreeNode node){
		treeViewCanvas.collapse(node);
	}

    public void refreshDisplay()
    {
	treeViewCanvas.refreshDisplay();
    }

	/**
	 * Each line gives one item. Without a lookup a line holds level, parent flag, range and title;
	 * with one it holds level, parent flag, optional ID, optional V or H marker, title, document
	 * name and optional offset and length. Every failure is logged and rethrown as a plain
	 * Exception carrying the message.
	 */
	public void parseFile (URL theURL, d23_TOCLookup _lookup, Image icon_doc, Image icon_open, Image icon_closed, Image icon_www) throws Exception
	{
		InputStream  is;
		StreamTokenizer     st;
		int          oldLevel = 1;		// level of the previously added node
		int          itemID = 0;
		int          offset = -1;
		int			 len = 0;
		d23_TreeNode        newNode = null;
		d23_TreeNode        lastNode = null;
		int          lOnLine = 0;		
		boolean      viewable;
		String		 urlString;

		// 20 levels should be enough to keep a parent node
		d23_TreeNode[]      parents = new d23_TreeNode[20];


		lookup = _lookup;

		// Open the data file
		try
		{
	    	is = SECURE.OpenURLStream(theURL);
		}
		catch (Exception e)
		{
			String msg = "Error on opening stream on TOC file URL: " + e;
			DEBUG.critical(msg);
			throw new Exception(msg);
		}
			
		try
		{
	    	st = new StreamTokenizer(new BufferedInputStream(is));
	    	// Line ends come back as tokens so that each line is parsed as one item.
	    	st.slashStarComments(true);
	    	st.eolIsSignificant(true);
	    	// bytes above 127 are returned as single characters
	    	st.ordinaryChars (128, 255);
		}
		catch (Exception e)
		{
			String msg = "Error on opening StreamTokenizer on TOC InputStream: " + e;
			DEBUG.critical(msg);
			throw new Exception(msg);
		}
	
		// Fill the tree
		try
		{
	    	// parents[1] is never set during the parse, because oldLevel never falls below 1, so
	    	// every level-1 node becomes a root.
	    	parents[1] = null;
	    	while (st.ttype != StreamTokenizer.TT_EOF)
	    	{
				viewable = true;
				st.nextToken();
				if (st.ttype == StreamTokenizer.TT_EOF)
					break;
				int level =  (int) st.nval;  // the hierarchy level in the Tree-structure
				st.nextToken();
				// 1 gives the folder icons, 2 the web icon, any other value the document icon.
				int isParent =  (int) st.nval;  // 1 for a document having subdocuments

				st.nextToken();
				String title;
				if (lookup == null){
					// This is for the actual STOC, where we don't have any toplevel structure
					// and the id is being generated on the fly
			    	urlString = st.sval;
					if (st.ttype != '"')
						DEBUG.msg(3, "STOC Range not quoted: " + st.sval);  
			    	st.nextToken();          
			    	title = UTF8.UTF8ToUnicode(st.sval);
			    	if (st.ttype != '"')
						DEBUG.msg(3, "TOC Title not quoted: " + title);
					
				}else{
					// This is for the toplevel STOC, which is completely read in

			    	// first, grab the ItemId
			    	if(st.ttype != StreamTokenizer.TT_NUMBER){
						DEBUG.msg(3, "TOC ItemID missing");
					}else{
						// With no ID the current token is not consumed, so it is checked next as
						// the V/H marker.
						itemID = (int) st.nval;
			    		st.nextToken();          
					}
			    	//parse h/v marker
			    	if (st.ttype == StreamTokenizer.TT_WORD && st.sval.length() == 1 && (st.sval.equalsIgnoreCase("V") || st.sval.equalsIgnoreCase("H")))
			    	{
						// Only a one-letter word V or H counts as a marker. An H item still
						// reaches the lookup but gets no tree node.
						viewable = st.sval.equalsIgnoreCase("V");
						st.nextToken();          
			    	}else{
						DEBUG.msg(3, "TOC v/h missing: " + st.sval);
					}

			    	//parse the title
			    	title = UTF8.UTF8ToUnicode(st.sval);
			    	if (st.ttype != '"')
						DEBUG.msg(3, "TOC Title not quoted: " + title);

			    	st.nextToken();          
				    //parse the document name
			    	urlString = st.sval;


			    	// try to parse the offset and the length
			    	try
			    	{
						// A line may end right after the document name; then it has no parameter
						// record, and offset and len keep these defaults.
						offset = -1;
						len = 0;
						st.nextToken();          
						if (st.ttype != StreamTokenizer.TT_EOL)
						{
				    		offset = (int) st.nval;
			 	    		st.nextToken();          
				    		len = (int) st.nval;
						}
			    	}
			    	// EOF/EOL reached ?
			    	catch (Exception e)
			    	{
					}
				}		
		
			 	// Ignore anything until the end of the line

				while ((st.ttype != StreamTokenizer.TT_EOL) && (st.ttype != StreamTokenizer.TT_EOF))
					st.nextToken();
				lOnLine++;

				//create the TOC item
				d23_KonaTOCItem newItem = new d23_KonaTOCItem(urlString, itemID, title, offset, len, viewable);
				// put the item into the lookup table
				if ((lookup != null) && (itemID !=0))
					lookup.putItem(itemID,newItem);
				// The ID counts up after every line, shown or not, so a line without its own ID
				// gets the previous ID plus one. ID 0 never goes into the lookup.
				itemID++;

				//add the node into the Tree view if it should be visible
				if (viewable){
					// Only levels 1 to 19 fit the parents table; a line without a title or
					// document name is not shown either.
					if ((level > 0) && (level < parents.length) && (title != null) && (urlString != null)) {

						if (isParent == 1)
						{
							// parent node: closed and open folder icons
					    	newNode = new d23_TreeNode(title, icon_closed, icon_open, newItem);
					    	newItem.setMyNode(newNode);
						}else if (isParent == 2){
							newNode = new d23_TreeNode(title, icon_www, newItem);
					    	newItem.setMyNode(newNode);
						}else{
					    	newNode = new d23_TreeNode(title, icon_doc, newItem);
					    	newItem.setMyNode(newNode);
						}
					    
				
						// In case of level changing adding the new node
						// to the list of the parents of the node before
						// certainly entered

						if (level > oldLevel){
					    	// A deeper level takes the previous node as its parent. The entry
					    	// stays when the level drops back, so levels 1,2,3,2 put the second
					    	// level-2 node under the same level-1 node as the first.
					    	parents[level] = lastNode;
						}
	
						// add the node to the Tree View
						addNode(newNode, parents[level]);
	
						oldLevel = level;
						lastNode = newNode;
						
					}else{
						// A line with level 0 and neither title nor name is dropped silently;
						// other rejected lines are reported.
						if (level == 0 && title == null && urlString == null){
							// skip these lines, for it's empty		
						}else{
							DEBUG.print("Error: Ignoring line " + lOnLine + " in the input file!");
							DEBUG.print("Error:     Level " + level + " Title '" + title + "' Url '" + urlString + "'");
						}
					}
				} 
	    	}// while

	    	// we are done
	    	is.close();

			// trim all nodes and lookup to save space
			trimWholeTree();
			if(lookup != null)
				lookup.trimToSize();
		}
		catch (Exception ex)
		{
			try
			{
				is.close();
			}
			catch (Exception ce)
			{
			}
			String msg = "Error reading datafile: " + ex;
			DEBUG.critical(msg);
			throw new Exception(msg);
		}
	}

    public Color getHighlight()
    {
		return(treeViewCanvas.getHighlight());
    }
	
    public synchronized void setHighlight(Color c)
    {
		treeViewCanvas.setHighlight(c);
    }
	

    public void deleteNode(d23_TreeNode node)
    {
		treeViewCanvas.deleteNode(node);
    }
	
    public d23_TreeView(boolean hasCheckboxes)
    {
		super();
    
		//create the canvas for the drawing
		treeViewCanvas = new d23_TreeViewCanvas(this, hasCheckboxes);
		panel.setLayout(new BorderLayout());
		panel.add("East", vscroll);
		panel.add("Center", treeViewCanvas);
		panel.add("South", hscroll);

		setLayout(new BorderLayout());
		add("Center", panel);
    }

    public int getTreeViewCanvasTotalHeight()
    {
		return(treeViewCanvas.getTotalHeight());
    }
	
    public Color getBackground()
    {
		return(super.getBackground());
    }
	
    public synchronized void setBackground(Color c)
    {
		super.setBackground(c);
		treeViewCanvas.repaint();
    }

    public void SetRedraw(boolean flag)
    {
		treeViewCanvas.redrawFlag = flag;
    }
	
    public d23_TreeNode getSelectedNode()
    {
		return(treeViewCanvas.getSelectedNode());
    }
	
    public void expand(d23_TreeNode node)
    {
		treeViewCanvas.expand(node);
    }

    public void selectFirstRootNode()
    {
		treeViewCanvas.selectFirstRootNode();
    }
	
    public void addNotify()
    {
		super.addNotify();
		// hand the scrollbars to the canvas and build its display
		// once the peer exists
		treeViewCanvas.setVScroll(vscroll);
		treeViewCanvas.setHScroll(hscroll);
		treeViewCanvas.buildPresentation();
		treeViewCanvas.buildDisplay();
    }
	
    public boolean isUpdated(d23_TreeNode node)
    {
		
		// Without a lookup or update set nothing counts as updated. The node's tag must be a
		// d23_KonaTOCItem, as parseFile attaches, and its ID indexes the bit set.
		if ((lookup != null) && (updBitSet != null)){
	    	d23_KonaTOCItem item = (d23_KonaTOCItem) node.getTagalong();
			String url = item.urlString;
			int docId = item.id;
			return (updBitSet.get(docId));
		}else
	    	return(false);
    }
	
    public synchronized void setFont(Font f)
    {
		super.setFont(f);
		// the treeviewcanvas is not the same font as the rest
		// but is based its fontHeight on the main treeview
		treeViewCanvas.setFont(f);
		treeViewCanvas.invalidate();
		this.invalidate();
		// Call Validate on the TreeView's PARENT so that the scrolling
		// doesn't go insensible as a result of modifying the font
		this.getParent().validate();
		
		this.repaint();
    }
	
    public void addNode(d23_TreeNode node, d23_TreeNode parent)
    {
		treeViewCanvas.addNode(node, parent);
    }

    public void collapseAll()
    {
		Enumeration e = treeViewCanvas.getRootNodes().elements();
		while (e.hasMoreElements())
		{
	    	d23_TreeNode	node;
	    	node = (d23_TreeNode)e.nextElement();
			treeViewCanvas.collapse(node);
		}
    }

    public Vector getRootNodes()
    {
		return(treeViewCanvas.getRootNodes());
    }

    public void enableSelectEvents(boolean enable)
    {
		treeViewCanvas.enableSelectEvents = enable;
    }

    public int getHscrollHeight()
    {
		return(hscroll.size().height);
    }

    public void clear()
    {
		treeViewCanvas.clear();
    }

    public boolean handleEvent(Event e)
    {
		int value = 0;
	
		// The case block falls through to default, which only ends the switch.
		if (e.target == vscroll)
	    	switch (e.id)
	    	{
		    case Event.SCROLL_LINE_UP:
		    case Event.SCROLL_LINE_DOWN:
		    case Event.SCROLL_PAGE_UP:
		    case Event.SCROLL_PAGE_DOWN:
		    case Event.SCROLL_ABSOLUTE:
			{
		    	value = vscroll.getValue();
		    	treeViewCanvas.onVScroll(value);
	    	}
	    	default:
			break;
		}
	
		if (e.target == hscroll)
	    	switch (e.id)
	    	{
		     case Event.SCROLL_LINE_UP:
		     case Event.SCROLL_LINE_DOWN:
		     case Event.SCROLL_PAGE_UP:
		     case Event.SCROLL_PAGE_DOWN:
		     case Event.SCROLL_ABSOLUTE:
			 {
		     	// The horizontal position comes from the event argument, which must be an Integer,
		     	// while the vertical one is read from the scrollbar.
		     	value = ((Integer)e.arg).intValue();
		     	treeViewCanvas.onHScroll(value);
			 }
	    	 default:
			    break;
	    	}
		// Scroll events go on to the superclass as well.
		return(super.handleEvent(e));
    }

    public Color getForeground()
    {
		return(super.getForeground());
    }
	
    public synchronized void setForeground(Color c)
    {
		super.setForeground(c);
		treeViewCanvas.repaint();
    }

	/**
	 * Root vector and every children vector are shrunk to size; nodes added later grow them again.
	 */
	public 	void trimWholeTree(){
		Vector rootNodes = getRootNodes();

		Enumeration e = rootNodes.elements();
		for(;e.hasMoreElements();){
			trimSubTree((d23_TreeNode)e.nextElement());
		}
		rootNodes.trimToSize();
	}

	public void trimSubTree(d23_TreeNode node){
		if(node.hasChildren()){
			node.trimChildrenVector();
		
			Vector children = node.getChildren();

			Enumeration e = children.elements();
			for(;e.hasMoreElements();){
				trimSubTree((d23_TreeNode)e.nextElement());
			}
		}
	}
}
