import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.util.Enumeration;
import java.util.Vector;

//###################################################################################################
//#                                                                                                 #
//#                                   Subclass of Canvas for TreeView                               #
//#                                                                                                 #
//###################################################################################################
class d23_TreeViewCanvas extends Canvas implements Runnable
{
    // Padding between icon edge and text

    private static int     xpad          = 4;
    private static int     ypad          = 2;
    private static int     triggerw      = 8;
    private static int     triggerh      = 8;
    private d23_TreeView   parent;
    private Vector         root_nodes    = new Vector();
    /**
     * presentation holds every node on an expanded path. display holds only the rows on screen,
     * starting at presentation index first_visible.
     */
    private Vector         presentation  = new Vector();
    private Vector         display       = new Vector();
    private d23_TreeNode   selected;
    private int            first_visible;
    /**
     * first_visible_h is a pixel offset into the offscreen image.
     */
    private int            first_visible_h;
    private Scrollbar      vscroll;
    private Scrollbar      hscroll;
    private FontMetrics    fm;
    private FontMetrics    fmbold;
    private int            iconw         = 16;
    private int            iconh         = 16;
    private int            yoff_label;
    private int            line_height;
    private Image          offscreen;
    private Color          highlight     = Color.yellow;
    private boolean        peer_created;
    private boolean        hasCheckboxes;
    private int            chkSize;
    private int            chkOffset;
    private int            chkBoxTextOffset = 4;
    private boolean        scrollBarAction;
    /**
     * mnw is the widest row in display, in pixels, and 0 means it has not been measured yet.
     */
    private int            mnw;
    public boolean         redrawFlag = true;
		public boolean				 enableSelectEvents = true;
    //###############################################################################################
    void onVScroll( int pos )
    {
        // pos is an index into presentation, not a pixel offset.
        first_visible = pos;
        buildDisplay();
        if ( first_visible_h > mnw - size().width )
            first_visible_h = Math.max( 0, mnw - size().width );
        manageScrollbars();
        repaint();
    }

    //###############################################################################################
    void onHScroll( int pos )
    {
        // This tells paint to shift the existing image instead of redrawing it.
        scrollBarAction = true;
        if ( pos > mnw )
        {
            pos = mnw;
            hscroll.setValue( pos );
        }
        if ( pos < 0 )
        {
            pos = 0;
            hscroll.setValue( pos );
        }
        // This keeps the right edge of the content from scrolling past the canvas edge. With mnw
        // 500 and a canvas 300 wide, the largest offset is 200.
        if ( pos > mnw - size().width )
        {
            pos = mnw - size().width;
            hscroll.setValue( pos );
        }
        first_visible_h = pos;        
        repaint();
    }
    //###############################################################################################
    // Paramters: None
    // Returns:   None
    // Main performs 3 tasks:
    //     1. builds the display list
    //     2. manages entire scroll bar
    //     3. calls canvas.repaint() to redraw entire canvas
    //
		public void performRepaint()
    {
        // presentation is not rebuilt here, so this suits scroll and size changes, not added or
        // expanded nodes.
        buildDisplay();
        manageScrollbars();
	    repaint();
		}
    //###############################################################################################
    // Parameters: d23_TreeNode
    // Returns:    None
    //
    public void selectNode( d23_TreeNode node )
    {
        selected = node;
        buildPresentation();
        buildDisplay();
        manageScrollbars();
        repaint();
        // The event fires even when the node was already selected.
        fireSelected( node );
    }
		//###############################################################################################
		// Parameters: d23_TreeNode
		// Returns:		 Boolean 
		public boolean isExpanded(d23_TreeNode node)
		{
			return node.isExpanded();
		}
    //###############################################################################################
    // Parameters: d23_TreeView
    // Returns:    None
    // 
    //
    d23_TreeViewCanvas( d23_TreeView parent )
    {
        this.parent = parent;
        hasCheckboxes = false;
    }

    //###############################################################################################
    // Parameters: d23_TreeView, flag to enable or disable checkboxes
    // Returns:    None
    //
    d23_TreeViewCanvas( d23_TreeView parent, boolean hasCheckboxes )
    {
        this.parent = parent;
        this.hasCheckboxes = hasCheckboxes;
    }

    //###############################################################################################
    // Parameters: d23_TreeNode
    // Returns:    None
    //
    public void collapse( d23_TreeNode node )
    {
        node.collapse();
        // The lists are rebuilt only when the node is on a visible path. A hidden node's new state
        // shows once its ancestors are expanded.
        if ( presentation.contains( node ) ) {
            buildPresentation();
            buildDisplay();
            manageScrollbars();
            repaint();
        }
    }

    //###############################################################################################
    public void refreshDisplay()
    {
        buildPresentation();
        buildDisplay();
        mnw = returnMaxNodeWidth();
        manageScrollbars();
        repaint();
    }
    //###############################################################################################
    // Parameters: Graphics object
    // Returns:    None
    //
    void paintDisplay( Graphics g )
    {
        d23_TreeNode node;
        int           y;

        // If the display is empty, we have no work

        if ( display.size() <= 0 )
            return;

        // Draw lines first.
        paintLines( g );

        // Render each node on the visible presenation
        y = 0;
        // Row i is drawn at y = i * line_height. Hit tests and connector lines use the same
        // spacing.
        for ( Enumeration e = display.elements(); e.hasMoreElements(); )
        {
            node = ( d23_TreeNode ) e.nextElement();
            paintNode( g, node, y );
            y += line_height;
        }
    }

    //###############################################################################################
    // Constructs the presenation list from the nodes starting at root.
    // Only the visible nodes are inserted:
    //    - expanded nodes' children are included
    //    - collapsed nodes's children are not included
    //
    // Parameters: None
    // Returns:    None
    //
    void buildPresentation()
    {
        d23_TreeNode     root;

        // Clear old display
        presentation.removeAllElements();

        // This depth-first order is the on-screen row order, with each node followed by its
        // expanded subtree.
        for ( Enumeration er = root_nodes.elements(); er.hasMoreElements(); )
        {
            root = ( d23_TreeNode ) er.nextElement();
            // Insert the root in to the vector
            presentation.addElement( root );
            // Add the children
            if ( root.isExpanded() )
                addPresentationNodes( root, presentation );
        }
    }

    //###############################################################################################
    // Recursively adds nodes from the tree starting at node to presentation vector.
    // Only the nodes in the expanded path are added.
    //
    // Parameters: d23_TreeNode, Vector to contain nodes to display
    // Returns:    None
    //
    private void addPresentationNodes( d23_TreeNode node, Vector v )
    {
        d23_TreeNode child;

        // Add each expanded node to the presentation list

        for ( Enumeration e = node.Children(); e.hasMoreElements(); )
        {
            child = ( d23_TreeNode ) e.nextElement();
            v.addElement( child );
            if ( child.isExpanded() )
                addPresentationNodes( child, v );
        }
    }

    //###############################################################################################
    // Overrrides the update method of Canvas to prevent screen flashing.
    // A complete update of the canvas is not necessary as long as the canvas is expertly drawn.
    //
    // Parameters: Graphics object
    // Returns:    None
    //
    public void update( Graphics g )
    {
                // Skipping the default clear avoids flicker. paint covers the canvas with the
                // offscreen image instead.
                paint( g );
    }

    //###############################################################################################
    // Returns the height of the canvas in pixels
    //
    // Parameters: None
    // Returns: integer
    //
    public int getTotalHeight()
    {
        return this.size().height;
    }


    //###############################################################################################
    public Color getHighlight()
    {
        return highlight;
    }

    //###############################################################################################
    public synchronized void setHighlight( Color c )
    {
        highlight = c;
        repaint();
    }
    //###############################################################################################
    public Dimension preferredSize()
    {
        // Compute preferred height
        int ph = line_height * 10;   // 10 lines minimum
        // The width falls back to 200 pixels until a width has been measured. Before measure runs,
        // the height is 0.
        int pw = ( mnw <= 0 ? 200 : mnw );

        return new Dimension( pw, ph );
    }

    //###############################################################################################
    // Returns the current height in pixels of all currently visible nodes
    //
    // Parameters: None
    // Returns: integer
    //
    public int getCurrentHeight()
    {
        // This is the content height over all presentation rows, unlike getTotalHeight, which is
        // the canvas height.
        return ( presentation.size() * line_height );
    }

    //###############################################################################################
    // This method either expands or collapses the subtree under the node
    //
    // Parameters: d23_TreeNode
    // Returns:    None
    //
    private void toggleExpandCollapse( d23_TreeNode node )
    {
        // Leaves are ignored, so nothing is rebuilt or repainted for them.
        if ( node.isExpandable() )
        {
            if ( node.isExpanded() )
            {
                node.collapse();
            }
            else {
                node.expand();
            }
            buildPresentation();
            buildDisplay();
            // If we are expanding the node, we might need to shift presentation
            // when the node moved offscreen by expanding.
            if ( node.isExpanded() ) {
                Vector children       = node.getChildren();
                int hiddenChildren = node.numChildren();
                // Count the children that are not displayed
                for ( Enumeration e = children.elements(); e.hasMoreElements(); ) {
                    d23_TreeNode tn = ( d23_TreeNode ) e.nextElement();
                    if ( display.contains( tn ) )
                        hiddenChildren--;
                }
                if ( hiddenChildren > 0 ) {
                    // The search starts at first_visible, so the node's index is found only if it
                    // lies at or below the top row.
                    int myIndex = presentation.indexOf( node, first_visible );
                    DEBUG.verbose( "Moving the first visible node down by " + hiddenChildren );
                    // This scrolls down by the number of new children that did not fit. Say the
                    // node is at index 5, first_visible is 3, and 4 children fall beyond the last
                    // row: the result is 7, which the clamp below pulls back to 5 so the node
                    // itself becomes the top row.
                    first_visible += hiddenChildren;
                    // A horizontal bar about to appear will take the bottom row, so one more line
                    // is scrolled.
                    if ( mnw > size().width && !hscroll.isVisible() ) {
                        first_visible++;
                    }
                    if ( first_visible > myIndex ) {
                        first_visible = myIndex;
                    }
                    // The display is built again because first_visible changed after the first
                    // build.
                    buildDisplay();
                }
            }
            mnw = returnMaxNodeWidth();
            manageScrollbars();
            repaint();
        }
    }

    //###############################################################################################
    // Parameters: None
    // Returns: integer containing maximum width for all names
    int returnMaxNodeWidth() {
        int     maxWidth = 0;
        d23_TreeNode tn;
        int     i = 0;

        for ( Enumeration e = display.elements(); e.hasMoreElements(); ) {
            tn = ( d23_TreeNode ) e.nextElement();

            // This is where the label area of the row starts, and each level adds iconw plus
            // triggerw. Level 2 with the default sizes gives 2*16 + 2*8 + 8 = 56. nodeHit starts
            // its hit box at level * iconw + 2 * xpad instead, matching the drawn label.
            int x1 = tn.getLevel() * iconw + tn.getLevel() * triggerw + 2 * xpad;
            boolean unReadFlag = parent.isUpdated(tn);
            if ( tn.getTagalong() != null )
            {
                // Nodes whose tagalong is not a d23_KonaTOCItem are left out of the width
                try {
                    d23_KonaTOCItem ti = ( d23_KonaTOCItem ) tn.getTagalong();
                }
                catch ( Exception ex )
                {
                    DEBUG.print( "Error: Unable to get d23_KonaTOCItem from d23_TreeNode.getTagalong()" + ex );
                    ex.printStackTrace();
                    continue;
                }
            }
            // Add in the icons and cent xpads, then the trigger icon and a trailing xpad,
            // then the text width
            int x2 = x1 + ( triggerw + xpad ) + ( iconw + xpad );

            // If the item is uread, used the bold istance to get width
            x2         += ( unReadFlag ? fmbold.stringWidth( tn.getName() ) : fm.stringWidth( tn.getName() ) );
				if ( hasCheckboxes ) 
					x2       += chkSize + chkBoxTextOffset;
            // For the level 2 example the name starts at 56 + 12 + 20 = 88, and the row width is
            // that plus the text width, plus the checkbox and its gap when checkboxes are on.
            if ( maxWidth < x2 ) {
                maxWidth = x2;
            }
        }
        return maxWidth;
    }
    //###############################################################################################
    // Deletes a node from the display
    //
    public void deleteNode( d23_TreeNode node )
    {
        d23_TreeNode parent;

        parent = node.getParent();

        // If no parent, then its a root node
        if ( parent == null )
            root_nodes.removeElement( node );

        else
            parent.removeChild( node );

        // Rebuilding waits for the peer, because measure and the scrollbar layout need it. addNode
        // follows the same rule.
        if ( peer_created )
        {
            buildPresentation();
            buildDisplay();
            manageScrollbars();
            repaint();
        }
        // Only the deleted node itself clears the selection.
        if ( selected == node )
        {
            selected = null;
            repaint();
        }
    }
    //###############################################################################################
    // Hides or shows the scrollbars and make the scrollbar reflect the presentation given
    // the current display height.
    //
    void manageScrollbars()
    {
        int hwidth;
        int max;
        int hmax;
        int maxhwidth;
        int rows;
        int num;

        if ( ( fm == null ) || ( hscroll == null ) || ( vscroll == null ) ||
                ( size().height == 0 ) || ( size().width == 0 ) )
            return;

        // Take care of the horizontal scroll bars.
        hwidth   = size().width;
        // An mnw of 0 means widths were not computed yet, so they are measured from the current
        // display.
        maxhwidth = ( mnw == 0 ? returnMaxNodeWidth() : mnw );
        // Calculate hmax and set the values accordingly
        if (   ( ( SECURE.browser == 1 ) &&  ( !d23_docsans.jdk112Flag ) ) ||
                ( ( SECURE.browser == 2 ) && (  d23_docsans.jdk114Flag ) ) )
            hmax = maxhwidth;
        else {
            // The scrollbar maximum is the overflow beyond the canvas. Content 500 wide on a 300
            // canvas gives 200, and content narrower than the canvas gives 0.
            hmax = ( maxhwidth < hwidth ? 0 : ( maxhwidth - hwidth ) );
        }
        // With no measured width the method returns here, before the vertical bar is updated.
        if ( ( maxhwidth == 0 ) )
            return;
        hscroll.setLineIncrement( 10 );

        hscroll.setPageIncrement( hwidth );
        // Value, visible amount, minimum and maximum are set in one call so the thumb matches the
        // current offset.
        hscroll.setValues( first_visible_h, hwidth, 0, hmax );

        // Manage horizontal page scrollbar
        if ( maxhwidth <= hwidth && hscroll.isVisible() )
        {
            hscroll.hide();
            // Once the content fits, the offset is reset so the image is drawn from its left edge.
            first_visible_h = 0;
            // This next 2 lines were added to force layout to use the full panel when there
            // are no scrollbars visible.
            getParent().invalidate();
            getParent().getParent().validate();

        }
        else if ( maxhwidth > hwidth && !hscroll.isVisible() )
        {
            hscroll.show();
            // The bar now covers the bottom row, so the display is rebuilt one row short.
            buildDisplay( false );
            // This test is necessary, because sometimes the hidden scroll bar covers part of the
            // icon for an extra node that just made it onto the last line.
            if ( mnw <= size().width ) {
                first_visible++;
                buildDisplay();
            }
            // This next 2 lines were added to force layout to use the full panel when there
            // are scrollbars that need to be visible.
            getParent().invalidate();
            getParent().getParent().validate();

        }

        // Manage vertical page scrollbar
        rows  = this.size().height / line_height;
        num   = presentation.size();
        // Calculated max and set the values accordingly.
        if (   ( ( SECURE.browser == 1 ) &&  ( !d23_docsans.jdk112Flag ) ) ||
                ( ( SECURE.browser == 2 ) && (  d23_docsans.jdk114Flag ) ) )
            max = num;
        else {
            // Rows follow the same rule: 40 visible nodes with 11 rows give a maximum of 29.
            max   = ( num < rows ? 0 : ( num - rows ) );
        }
        if ( num == 0 )
            return;
        vscroll.setLineIncrement( 1 );

        // Page up and page down in keyDown step by this increment, which is one screen of rows.
        vscroll.setPageIncrement( rows );
        vscroll.setValues( first_visible, rows, 0, max );

        // Show or hide the scrollbar if necessary
        if ( num <= rows && vscroll.isVisible() )
        {
            vscroll.hide();
            // Content that fits starts again at the first node.
            first_visible = 0;
            // This next 2 lines were added to force layout to use the full panel when there
            // are no scrollbars visible.
            getParent().invalidate();
            getParent().getParent().validate();

        }
        else if ( num > rows && !vscroll.isVisible() )
        {
            vscroll.show();
            // This next 2 lines were added to force layout to use the full panel when there
            // are scrollbars that need to be visible.
            getParent().invalidate();
            getParent().getParent().validate();

        }
    }
    //###############################################################################################
    public boolean keyDown( Event e, int key )
    {
        // Only arrow and paging keys are handled here. Other events go straight to the superclass.
        if ( e.id == Event.KEY_ACTION )
        {
            // With nothing selected the key is consumed and nothing moves.
            if ( selected == null ) return true;
            int           isel = presentation.indexOf( selected );
            switch ( key )
            {
            case Event.PGUP:
                keyActionSelect( isel-vscroll.getPageIncrement() );
                // The event fires only when the selection moved. At either end the clamp in
                // keyActionSelect leaves the index unchanged.
                if ( isel != presentation.indexOf( selected ) )
                    fireSelected( selected );
                break;
            case Event.PGDN:
                keyActionSelect( isel+vscroll.getPageIncrement() );
                if ( isel != presentation.indexOf( selected ) )
                    fireSelected( selected );
                break;
            case Event.UP:
                keyActionSelect( isel-1 );
                if ( isel != presentation.indexOf( selected ) )
                    fireSelected( selected );
                break;
            case Event.DOWN:
                keyActionSelect( isel+1 );
                if ( isel != presentation.indexOf( selected ) )
                    fireSelected( selected );
                break;

            case Event.LEFT:
                if ( selected.isExpandable() ) {
                    if ( selected.isExpanded() ) {
                        selected.collapse();
                        buildPresentation();
                        buildDisplay();
                        manageScrollbars();
                        repaint();
                    }
                }
                break;

            case Event.RIGHT:
                if ( selected.isExpandable() ) {
                    if ( !selected.isExpanded() ) {
                        selected.expand();
                        buildPresentation();
                        buildDisplay();
                        manageScrollbars();
                        repaint();
                    }
                }
                break;

            }
        }
        // Handled keys are still passed on to the superclass.
        return super.keyDown( e, key );
    }
    //###############################################################################################
    public synchronized void reshape( int x, int y, int width, int height )
    {
        super.reshape( x, y, width, height );
        // The row count depends on the height, so everything is rebuilt after a size change.
        if ( width < 0 || height < 0 ) return;
        buildPresentation();
        buildDisplay();
        manageScrollbars();
        repaint();
    }
    //###############################################################################################
    // Delivers Action event to user.
    //
    // Parameters: d23_TreeNode
    // Returns:    None
    //
    void fireAction( d23_TreeNode node )
    {
        // Events are targeted at the parent tree view, not at this canvas.
        Event select = new Event( parent, Event.ACTION_EVENT, node );
        deliverEvent( select );

    }
    //###############################################################################################
    // Returns node who's trigger bounds contain (x,y) given the current presentation
    //
    // Parameters: integer values
    // Returns:    tree view
    //
    d23_TreeNode triggerHit( int x, int y )
    {
        d23_TreeNode   node;
        int           x1;
        int           y1;
        int           x2;
        int           y2;
        int           level;

        int i = 0;
        for ( Enumeration e = display.elements(); e.hasMoreElements(); )
        {
            node  = ( d23_TreeNode ) e.nextElement();
            level = node.getLevel();
            x1    = xpad;

            // This must match where paintNode draws the box: level 0 sits at xpad (4), level 1 at
            // 0 + 8 + 4 + 8 = 20.
            if ( level > 0 )
                x1 = ( ( level - 1 ) * iconw ) + triggerw + xpad + ( iconw/2 );

            x2 = x1 + triggerw;
            // The box is centred in its row. With line_height 18 and triggerh 8, the first row's
            // box spans y 5 to 13.
            y1 = ( i * line_height) + ( line_height/2 ) - triggerh/2;
            y2 = y1 + triggerh;

            // We stop immediately if the selection falls within the
            // expander icon for the tree node

            Rectangle bounds = new Rectangle( x1, y1, ( x2-x1 ), ( y2-y1 ) );
            // Clicks arrive in canvas coordinates, while positions are laid out in the unscrolled
            // image, so the horizontal offset is added back before testing.
            if ( bounds.inside( x+first_visible_h, y ) )
            {
                if ( node.isExpandable() )
                    return node;

                // A click in the trigger area of a leaf ends the search with null, so mouseDown
                // goes on to test the label.
                return null;
            }
            i += 1;
        }

        return null;
    }

    //###############################################################################################
    // Paint the entire contents of the tree
    //
    // Parameters: Graphics
    // Returns:    None
    //
    public void paint( Graphics g )
    {
        if ( !redrawFlag )
            return;
        // A horizontal scroll leaves the tree unchanged, so the previous image is reused and only
        // shifted. onHScroll sets the flag and this branch clears it after one paint.
        if ( !scrollBarAction )
        {
            if ( offscreen != null ) {
                offscreen.flush();
            }

            // Create offscreen graphics object
            // The image is twice the widest visible row, and never narrower than the canvas,
            // so horizontal scrolling has content to shift into view. An mnw of 300 on a
            // narrower canvas gives a 600 pixel wide image.
            int imageWidth = Math.max( 2*mnw, size().width );
            try {
                offscreen = createImage( imageWidth, size().height );
            }
            catch ( Exception e ) {
                DEBUG.critical( "d23_TreeViewCanvas: Unable to create offscreen image of width=" +
                                imageWidth + ", height=" + size().height );
                return;
            }
            // Craete the grahics object and render the display
            Graphics goff = offscreen.getGraphics();
            goff.setColor( getBackground() );
            goff.fillRect( 0, 0, imageWidth, size().height );
            goff.setColor( getForeground() );
            goff.setFont( getFont() );


            paintDisplay( goff );
            goff.dispose();
        }
        else
        {
            // Clear the background while scrolling horizontally
            g.setColor( getBackground() );
            // The background is cleared first because update no longer does it, and the shifted
            // image may not cover the whole canvas.
            g.fillRect( 0, 0, size().width, size().height );
            g.setColor( getForeground() );
            scrollBarAction = false;

        }
        // Render the offscreen image
        g.drawImage( offscreen, -first_visible_h, 0, this );
    }

    //###############################################################################################
    // Parameters: d23_TreeNode
    // Returns      None
    //
    public void expand( d23_TreeNode node )
    {
        node.expand();
        // This follows the same rule as collapse: only a node already in presentation triggers a
        // rebuild.
        if ( presentation.contains( node ) )
        {
            buildPresentation();
            buildDisplay();
            manageScrollbars();
            repaint();
        }
    }
    //###############################################################################################
    //
    // Accessor methods
    //
    // Parameters: None
    // Returns      Currently selected Node
    //
    public d23_TreeNode getSelectedNode()
    {
        return selected;
    }
    //###############################################################################################
    //
    // Accessor methods
    //
    // Parameters: None
    // Returns:    None
    //
    public void selectFirstRootNode()
    {
        if ( !root_nodes.isEmpty() && root_nodes.firstElement() != null )
            selectNode( ( d23_TreeNode ) root_nodes.firstElement() );
    }

    //###############################################################################################
    // Adds this tree view to the native AWT toolkit, measures the fonts and
    // builds the necessary data structures for display.

    public void addNotify()
    {
        super.addNotify();
        peer_created = true;
        // measure must run before the builds, because buildDisplay and manageScrollbars return
        // early without font metrics.
        measure();
        buildPresentation();
        buildDisplay();
        manageScrollbars();

    }
    //###############################################################################################
    // Draws a single connector line.
    void paintLine( Graphics g, int x1, int y1, int x2, int y2 )
    {
        g.drawLine( x1, y1, x2, y2 );
    }
    //###############################################################################################
    void paintNode( Graphics g, d23_TreeNode node, int y )
    {
        int      tx;
        int      ty;
        int      level;
        int      x;
        int      sy;
        int      sw;
        Image    icon;
        Color    prevColor;

        level = node.getLevel();

        //
        // Updated nodes are painted in a bold instance of the current font.
        //
        Font currentFont = g.getFont();
        boolean unReadFlag = parent.isUpdated(node);

        if ( unReadFlag )
        {
            // Updated nodes use a bold copy of the current font. It is restored at the end so the
            // next row starts from the regular font.
            Font boldFont = new Font( currentFont.getName(), currentFont.getStyle() | Font.BOLD,
                                      currentFont.getSize() );
            g.setFont( boldFont );
        }
        // Paint the parent navigation icon
        if ( node.isExpandable() )
        {
            tx = xpad;
            if ( level > 0 )
            {
                tx = ( ( level-1 ) * iconw ) + triggerw + xpad + ( iconw/2 );
            }
            ty = y + ( line_height / 2 ) - triggerh/2;

            // Lines are painted before nodes, so clearing the box erases the connector beneath it
            // before the outline is drawn.
            g.clearRect(  tx, ty, triggerw, triggerh );
            g.drawRect(   tx, ty, triggerw, triggerh );

            // An expanded node shows a minus. A collapsed node adds the vertical stroke to make a
            // plus.
            if ( node.isExpanded() )
            {
                g.drawLine( tx+2, ty+triggerh/2, tx+triggerw-2, ty+triggerh/2 );
            }
            else
            {
                g.drawLine( tx+2, ty+triggerh/2, tx+triggerw-2, ty+triggerh/2 );
                g.drawLine( tx+triggerw/2, ty+2, tx+triggerw/2, ty+triggerh-2 );
            }
        }

        // Paint the node
        x = ( level * iconw ) + triggerw + ( 2 * xpad );

        // Draw the icon if there is one
        if ( node.getIconCollapsed() != null )
        {
            if ( node.isExpanded() )
                icon = node.getIconExpanded();
            else
                icon = node.getIconCollapsed();

            // The label starts at level*iconw + triggerw + 2*xpad, which is 32 for level 1. It
            // moves right by iconw + xpad only when an icon is drawn.
            if ( icon != null )
            {
                g.drawImage( icon, x, y, iconw, iconh, this );
                x += iconw + xpad;
            }
        }

        // Draw the text label

        sy = y + yoff_label;

        if (  hasCheckboxes )
        {
            paintCheckbox( g, node, x, y );

            g.drawString( node.getName(), x+chkSize+chkBoxTextOffset, sy );
        }
        else
        {
            // Highlight the selection
            if ( node == selected )
            {
                // The highlight width uses the regular metrics plus 2 pixels, and the highlight is
                // drawn only when checkboxes are off.
                sw        = fm.stringWidth( node.getName() ) + 2;
                prevColor = g.getColor();
                g.setColor( highlight );
                g.fillRect( x, y, sw, line_height-1 ); // We want a margin
                g.setColor( prevColor );
            }
            g.drawString( node.getName(), x, sy );
        }
        if ( unReadFlag )
        {
            // Return to the current, non-bold font
            g.setFont( currentFont );
        }
    }
    //###############################################################################################
    // Recomputes the tree node rendering dimensions
    //
    // Parameters: None
    // Returns:    None
    //
    void measure()
    {

        int fh;
        int fa;

        fm = getFontMetrics( getFont() );
        // Get the metrics of a bold variant of the font
        Font currentFont = getFont();
        Font boldFont = new Font( currentFont.getName(), currentFont.getStyle() | Font.BOLD,
                                  currentFont.getSize() );
        fmbold = getFontMetrics( boldFont );
        // fmbold is fetched before this check. Returning here leaves line_height unset, and
        // buildDisplay returns early while fm is null.
        if ( fm == null )
            return;

        // Icon size is reset on every call, so a smaller font after a larger one shrinks the icons
        // back.
        iconw = 16;
        iconh = 16;

        fh    = fm.getHeight();
        fa    = fm.getAscent();
        // We make the bottom line height two more to make the
        // tree more even.
        line_height = ( fh < iconh ? iconh : fh) + ypad;

        // The checkbox is as tall as the font ascent and centred in the row. An ascent of 10 in an
        // 18 pixel line gives an offset of 4.
        chkSize			= fa;
        chkOffset		= ( line_height - chkSize ) / 2;


        // A font taller than 16 pixels makes the icons square at the font height, so rows and
        // icons grow together.
        if ( fh > iconh )
        {
            iconh = fh;
            iconw = iconh;
        }

        // This is the baseline offset within a row. A 13 pixel font with ascent 10 and 16 pixel
        // icons gives (16 - 13) / 2 + 10 = 11.
        if ( iconh > fh )
            yoff_label = ( ( iconh-fh ) / 2 ) + fa;
        else
            yoff_label = fa;
    }

    //###############################################################################################
    // Parameters: Scrollbar
    // Returns:    None
    //
    void setVScroll( Scrollbar vscroll )
    {
        this.vscroll = vscroll;
        manageScrollbars();
    }
    //###############################################################################################
    // Parameters: Scrollbar
    // Returns:    None
    //
    void setHScroll( Scrollbar hscroll )
    {
        this.hscroll = hscroll;
        manageScrollbars();
    }
    //###############################################################################################
    // Parameters: d23_TreeNode
    // Returns:    None
    //
    void fireSelected( d23_TreeNode node )
    {
		// enableSelectEvents suppresses LIST_SELECT only. Action events are unaffected.
		if (enableSelectEvents)
		{
			Event select = new Event( parent, Event.LIST_SELECT, node );
			deliverEvent( select );
		}
    }

    //###############################################################################################
    // Our minimum size is 10 pixels by 2 * line_height pixels
    //
    // Parameters: None
    // Returns:    None
    //
    public Dimension minimumSize()
    {
        return new Dimension( 10, ( 2 * line_height ) );
    }

    //###############################################################################################
    // Parameters: Font
    // Returns:    None
    //
    public synchronized void setFont( Font f )
    {
        super.setFont( f );
        measure();
        // The node set is unchanged, so only the display window and the scrollbars need rebuilding
        // for the new line height.
        buildDisplay();
        manageScrollbars();
        repaint();
    }

    //###############################################################################################
    // Returns node containing (x,y) given the current display
    //
    // Parameters: integers containing x, y values
    // Returns:    d23_TreeNode
    //
    d23_TreeNode nodeHit( int x, int y )
    {
        d23_TreeNode   node;
        int           x1;
        int           y1;
        int           x2;
        int           y2;
        int           i;
        boolean unReadFlag = true;

        // The node's bounding rectangle encompasses the piont?
        i = 0;
        for ( Enumeration e = display.elements(); e.hasMoreElements(); )
        {
            node = ( d23_TreeNode ) e.nextElement();
            x1   = ( node.getLevel() * iconw ) + ( 2 * xpad );
			unReadFlag = parent.isUpdated( node );
            x2      = x1 + ( triggerw + xpad ) + ( iconw + xpad );
            // If the item is unread, used the bold istance to get width
            x2         += ( unReadFlag ? fmbold.stringWidth( node.getName() ) : fm.stringWidth( node.getName() ) );
			if ( hasCheckboxes ) 
				x2       += chkSize + chkBoxTextOffset;

            y1      = i*line_height;
            y2      = ( i+1 )*line_height-1;

            Rectangle bounds = new Rectangle( x1, y1, ( x2-x1 ), ( y2-y1 ) );
            if ( bounds.inside( x + first_visible_h, y ) )
                return node;

            i += 1;
        }
        return null;
    }

    //###############################################################################################

    public void addNode( d23_TreeNode node, d23_TreeNode parent )
    {
        // Add the new node acording to the parent
        if ( parent == null )
            // This is a root node
            root_nodes.addElement( node );
        else parent.addChild( node );

        // If we have created the peer, rebuild tree and redisplay
        if ( peer_created )
        {
            buildPresentation();
            buildDisplay();
            manageScrollbars();
            repaint();
        }
    }

    //###############################################################################################
    // Accessor Methods
    //
    // Parameters: None
    // Returns:    Vector of root nodes
    //
    public Vector getRootNodes()
    {
        return root_nodes;
    }

    //###############################################################################################
    public boolean mouseDown( Event e, int x, int y )
    {
        // Check the posetion of the point against each node's trigger
        d23_TreeNode triggerHit = triggerHit( x, y );
        d23_TreeNode hit;
        // The trigger box is tested before the label, so a click on it expands or collapses
        // without changing the selection.
        if ( triggerHit != null )
        {
            toggleExpandCollapse( triggerHit );
            repaint();
            return super.mouseDown( e, x, y );
        }
        // Check hit node's bounding box containing the point
        hit = nodeHit( x, y );
        if ( hit != null ) {
            // Set selected node and then force repainting
            d23_TreeNode prev = selected;
            selected = hit;
            repaint();
            // If this is a double click on a node, we want to either collapse or
            // expand this sucker ( which ever is appropriate ) and fire the selected
            //event.
            if ( ( e.clickCount >= 2 ) && ( ( e.clickCount % 2 ) == 0 ) && ( prev == hit ) ) {
                // Only even click counts on the same node toggle it. A third click acts as a
                // single click and, with checkboxes on, toggles the check.
                toggleExpandCollapse( hit );
                fireSelected( selected );
            }
            else {
                // When checkboxes are on, any single click on a label flips its checkbox.
                if ( hasCheckboxes )
                    hit.toggleCheck();
                fireSelected( selected );
            }
        }
        return super.mouseDown( e, x, y );
    }

    //###############################################################################################
    // Selects the node at the given presentation index and scrolls it into view if needed
    void keyActionSelect( int index ) {

        // Enforce limits
        if ( index <= 0 ) {
            // Out-of-range targets clamp to the first or last visible node, so paging past either
            // end lands on that node.
            index = 0;
        }
        else if ( index >= ( presentation.size() - 1 ) ) {
            index = presentation.size() - 1;
        }

        // Adjust the visibility by adjusting first_visible.
        int prev   = presentation.indexOf( selected );
        selected   = ( d23_TreeNode ) presentation.elementAt( index );
        if ( !display.contains( selected ) ) {
            // If the target is past the scrollbar maximum, the view pins at the maximum. A
            // one-step move down scrolls by a single line, and any other jump puts the target in
            // the top row.
            if ( vscroll.getMaximum() < index )
                first_visible = vscroll.getMaximum();
            else if ( ( prev != -1 ) && ( prev == ( index-1 ) ) )
                first_visible++;
            else
                first_visible = index;

            // The scrollbar value is set here so the thumb follows the keyboard scroll.
            vscroll.setValue( first_visible );

            buildDisplay();
        }

        repaint();
    }

    //###############################################################################################
    public void clear()
    {
        root_nodes.removeAllElements();
        presentation.removeAllElements();
        display.removeAllElements();
        manageScrollbars();
        repaint();
    }
    //###############################################################################################
    // Renders all the connecting lines for each of the tree nodes
    //
    void paintLines( Graphics g )
    {
        d23_TreeNode numnode;
        d23_TreeNode parent;
        int           innermostLevel = -1;
        Object        last;
        int           x2;
        int           x1;
        int           y2;
        int           y1;
        int           level;

        // Draw each connector and the line to the topmost ancestor.

        for ( Enumeration e = display.elements(); e.hasMoreElements(); )
        {
            numnode = ( d23_TreeNode ) e.nextElement();

            // innermostLevel ends up as the shallowest level among the displayed rows. Ancestors
            // at lower levels are off screen.
            if ( numnode.getLevel() < innermostLevel || innermostLevel == -1 )
                innermostLevel = numnode.getLevel();

            parent = numnode.getParent();
            if ( parent != null )
            {
                // The connector runs under the centre of the children's trigger box. A level 0
                // parent gives 0 + 8 + 4 + 8 + 4 = 24, the middle of the box that paintNode puts
                // at 20 for level 1.
                x1 = x2 = parent.getLevel() * iconw + triggerw + xpad + iconw/2 + triggerw/2;
                // When the parent is scrolled above the first row, the line starts at the top
                // edge.
                y1      = 0;
                if ( display.contains( parent ) )
                    y1 = ( display.indexOf( parent ) * line_height ) + line_height/2;

                y2 = ( display.indexOf( numnode ) * line_height ) + iconh/2;

                // Draw vertical line from top parent to this node
                paintLine( g, x1, y1, x2, y2 );

                // Draw horizontal line part way down to current node.

                x2 = ( numnode.getLevel() * iconw ) + triggerw + ( 2 * xpad );
                paintLine( g, x1, y2, x2, y2 );

                // If the last child of the parent is NOT displayed, carry the
                // vertical line to the bottom of the canvas

                last = parent.children.lastElement();
                // A later sibling below the last row still needs the line, so it runs to the
                // bottom of the canvas.
                if ( !display.contains( last ) )
                    paintLine( g, x1, y2, x1, size().height );
            }
        }
        if ( innermostLevel > 1 )
        {
            // Vertical lines are required for each ancestor
            for ( level = 0; level < innermostLevel - 1; level++ )
            {
                // Each level from 0 up to two above the shallowest shown level gets a full-height
                // line for ancestors scrolled out of view.
                x1 = x2 = level * iconw + triggerw + xpad + iconw/2 + triggerw/2;
                y1 = 0;
                y2 = size().height;
                paintLine( g, x1, y1, x2, y2 );
            }
        }
    }
    //###############################################################################################
    public void run()
    {
    }

    //###############################################################################################
    public synchronized void setForeground( Color c )
    {

        super.setForeground( c );
        repaint();

    }

    //###############################################################################################
    void paintCheckbox( Graphics g, d23_TreeNode node, int x, int y )
    {
        // The box top sits chkOffset below the row top, less one pixel. A checked box is drawn
        // crossed.
        y = y + chkOffset - 1;
        g.clearRect(  x, y, chkSize, chkSize );
        g.drawRect(   x, y, chkSize, chkSize );
        if ( node.isChecked() )
        {
            g.drawLine( x, y, x+chkSize, y+chkSize );
            g.drawLine( x+chkSize, y, x, y+chkSize );
        }

	}
	
   //###############################################################################################
    void buildDisplay()
    {
        buildDisplay( true );
    }

	 //###############################################################################################
    // Resets the display and adds visible nodes.
    // Computes the maximum length of each name
    //
    void buildDisplay( boolean useLastRow )
    {
        d23_TreeNode   node;
        int           rows;
        int           size;

        if ( fm == null )
            return;

        // Clear old display
        display.removeAllElements();

        // rows is the number of whole lines that fit. A height of 200 with line_height 18 gives
        // 11. The fm check above matters here, because line_height stays 0 until measure has font
        // metrics.
        rows = size().height / line_height;
        size = presentation.size();

        // Passing false keeps the bottom row free for a horizontal scrollbar that is being shown,
        // so 11 rows become 10.
        if ( !useLastRow )
            rows--;

        // display is the slice of presentation that starts at first_visible and stops at the row
        // count or at the end of the list, whichever comes first.
        for ( int i = first_visible; i < size && i < first_visible+rows; i++ )
        {
            node = ( d23_TreeNode ) presentation.elementAt( i );
            display.addElement( node );
        }
        // mnw covers only the rows now in display, so the horizontal range and the offscreen image
        // width follow whatever is scrolled into view.
        mnw = returnMaxNodeWidth();
    }
}
