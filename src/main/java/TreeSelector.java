/*
 * Fills a check-box tree with a field's dictionary values and turns the checked ones into text.
 * loadValues puts one parent node at the root with a child per value. toString and makeQueryString
 * walk the parent's children through makeString, which appends to the shared toStr field, and then
 * strip the leading separator. When every root node is checked, toString returns anyString and
 * makeQueryString returns null, meaning no restriction.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A selector dialog which shows the dictionary values of a field as a tree
 * of check boxes under a single parent node.<p>
 *
 * The checked values are turned into a display string or into a query
 * restricted to the field.
 *
 */
public class TreeSelector extends SelectorDialog

    {


    d23_TreeView theTreeView;

    /**
     * Load the values for the Tree selector
     */
    public void loadValues(FtrSearch ftr) { 
	if(ftr==null) {
		DEBUG.critical("Search engine is null, cannot load values into TreeSelector");
		return;
	}
        Vector v = ftr.Dictionary(
            0, 2, attrVal );

	// A null dictionary leaves one placeholder node and a disabled tree instead of values.
	if(v==null) {
		DEBUG.critical("Search engine dictionary lookup returned null," +
			       " cannot load values into TreeSelector");
		d23_TreeNode parentNode = new d23_TreeNode( Strings.noItemsAvail,
                                                             null );
        	theTreeView.addNode(parentNode, null);
		theTreeView.disable();
		return;
	}

	d23_TreeNode parentNode = new d23_TreeNode( Strings.searchAll,null );
        theTreeView.addNode(parentNode, null);
        parentNode.expand();

	Enumeration e = v.elements();
	while(e.hasMoreElements()) 
	{
                String s = (String)e.nextElement();
                // Keeps the first character and lowercases the rest, so RED becomes Red; each
                // value must have at least one character.
                s = s.substring(0,1) + s.substring(1).toLowerCase();
                d23_TreeNode node = new d23_TreeNode( s, null );
                theTreeView.addNode(node, parentNode);
	}

        theTreeView.refreshDisplay();

    }

    public String toString()
    {
        // allNodesChecked looks only at root nodes, which here is the single parent node.
        if( allNodesChecked() ) return( anyString );

        toStr = "";
        d23_TreeNode parent = (d23_TreeNode)
                theTreeView.getRootNodes().elementAt(0);

        Enumeration e = parent.getChildren().elements();
        while( e.hasMoreElements() )
            makeString((d23_TreeNode)e.nextElement(), true, false);

        // Strips the leading comma and space, so ", Red, Blue" becomes "Red, Blue".
        if( toStr.length()==0 ) return( toStr );
        else return( toStr.substring(2) );
    }

    public String makeQueryString()
    {
        if( allNodesChecked() ) return( null );

        toStr = "";
        d23_TreeNode parent = (d23_TreeNode)
                theTreeView.getRootNodes().elementAt(0);

        Enumeration e = parent.getChildren().elements();
        while( e.hasMoreElements() )
            makeString((d23_TreeNode)e.nextElement(), true, true);
        // No checked value also yields null, the same result as all checked.
        if( toStr.equals("") ) return( null );
        else
            return("( (" + toStr.substring(2) + ") in field " +
                attrNum + "[" + attrVal + "] )");
    }

    void HandleAny()
        {
        theTreeView.setCheckStateAll(true);
        theTreeView.invalidate();
        theTreeView.refreshDisplay();
        }

    /**
     * Returns true only if all root nodes in the tree are checked.
     */
    public boolean allNodesChecked()
        {
        Vector rootNodes = theTreeView.getRootNodes();
        Enumeration e = rootNodes.elements();
        while(e.hasMoreElements()) {
                d23_TreeNode tn = (d23_TreeNode)e.nextElement();
                if( tn.isChecked() == false ) return( false );
        }
        return( true );
        }

    /**
        Returns the TreeView object managed by this dialog.
    */
    public d23_TreeView
        GetTreeView()
        {
        return( theTreeView );
        }

    private void
        makeString(d23_TreeNode node, boolean useNames, boolean forQuery)
    {
        // A checked node adds its own name and its children are not visited; an unchecked node
        // adds nothing itself but is searched for checked descendants.
        if(node.isChecked() == true)
        {
            // Both callers pass useNames true; false would read the address of the node's
            // d23_KonaTOCItem.
            String s = (useNames) ?
                    node.getName() :
                    ((d23_KonaTOCItem)node.getTagalong()).urlString;
            if( forQuery ) toStr = toStr + ", \"" + s + "\"";
            else toStr = toStr + ", " + s;
            return;
        }
        if(node.hasChildren()) {
                Enumeration e = node.getChildren().elements();
                while(e.hasMoreElements()) {
                        d23_TreeNode tn = (d23_TreeNode)e.nextElement();
                        makeString(tn, useNames, forQuery);
                }
                return;
        }
    }

    TreeSelector(
        Frame aFrame,
        d23_docsans aApplet,
        String title,
        Panel aCallerPanel,
        Component comps[],
        int attrNum,
        int attrVal,
        FtrSearch ftrSearch
        ) 
 	{
        super( aFrame, aApplet, title, aCallerPanel, comps,
		attrNum, attrVal );
        mainPanel.setLayout( new BorderLayout( 0, 0 ) );
        theTreeView = new d23_TreeView( true );

	// Loading first means setCheckStateAll below reaches the newly added nodes.
	loadValues(ftrSearch);

        // Start with every value checked
        theTreeView.setCheckStateAll(true);
        mainPanel.add("Center",  theTreeView);

        pack();
        this.centerThisDialogOnScreen();

    }
}
