/*
 * Places two components on either side of a draggable divider bar: west and east of a vertical
 * bar, or north and south of a horizontal one. The bar position is kept as a fraction, panelw, of
 * the panel's width or height. calcSplitterPos() turns that fraction into the pixel offset
 * splitpos on reshape and setSplitterPos, while calcSplitterPos(x,y) works the other way during a
 * drag. managePanels then sizes the two components around splitpos and the splitsz-pixel bar, and
 * paint draws the bar. Mouse handlers swap the enclosing frame's cursor over the bar and follow
 * drags from mouseDown through mouseUp, using the frame that addNotify finds.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 ** Simple splitterpanel
 **
 ***********************************************************************/
public class d23_SplitterPanel extends Panel {
  /**
   * True lays components out west and east of a vertical bar; false lays them out north and south
   * of a horizontal bar.
   */
  boolean    vertical = true;
  Component  north, south, east, west;
  /**
   * splitsz is the bar thickness in pixels, minsz the least distance calcSplitterPos() keeps
   * splitpos from either edge, and splitpos the bar's left or top pixel.
   */
  int        splitsz = 5, minsz = 2, splitpos;
  /**
   * Bar position as a fraction of the width or height; 0.5 centres it.
   */
  float      panelw = .5f;
  Frame      frame;
  
  /**
   * True while the frame shows the resize cursor; origCursor holds the cursor type to put back.
   */
  boolean    showingResize;
  int        origCursor;
  /**
   * Set by a mouseDown on the bar and cleared by the next mouseUp.
   */
  boolean    resizing;
  int        resizeCursor;
  
/*
|||  Event handling
*/
  
  public boolean
  mouseMove(Event e, int x, int y) {
    int pos;
    
    if (vertical)
      pos = x;
    else
      pos = y;
      
    // The bar spans splitpos through splitpos+splitsz inclusive, e.g. 100..105 for splitpos 100
    // and splitsz 5.
    if ((pos >= splitpos) && (pos <= splitpos+splitsz)) {
      // The original cursor is saved only on entry, so later moves over the bar do not overwrite
      // it with the resize cursor.
      if (!showingResize) {
        showingResize = true;
        origCursor    = frame.getCursorType();
        frame.setCursor(resizeCursor);
      }
    }
    else if (showingResize) {
      showingResize = false;
      frame.setCursor(origCursor);
    }
    return super.mouseMove(e,x,y);
  }

  public boolean 
    mouseExit(Event e, int x, int y) {
    // During a drag the resize cursor stays when the pointer leaves the panel; mouseUp restores it
    // instead.
    if (!resizing && showingResize) {
      showingResize = false;
      frame.setCursor(origCursor);
      return true;
    }
    return super.mouseExit(e, x, y);
  }

/*
|||  Get/Set layout conponents
*/

  void 
  managePanels() {
    // insets() here always returns zero insets, so the offsets below start at the panel edges.
    Insets insets = insets();
    
    if (vertical) {
      // allow for insets
      
      int width  = size().width - insets.right - insets.left;
      // make sure it is not negative
      width      = (width>0) ? width : 0;
      
      final Dimension sz = size();
      int x,y,w,h;
      
      if (east != null) {
        // East starts one pixel past the bar's last line, e.g. splitpos 100, splitsz 5 and width
        // 300 give x 106 and w 194.
        x = splitpos+splitsz+1;
        y = insets.top;
        w = sz.width - x;
        h = sz.height - insets.bottom - insets.top;
        east.reshape(x,y,w,h);
      }
      if (west != null) {
        x = insets.left;
        y = insets.top;
        // West ends where the bar begins, so with a left inset of 0 and splitpos 100 it is 100
        // wide.
        w = splitpos - x;
        h = sz.height - insets.bottom - insets.top;
        west.reshape(x,y,w,h);
      }
      
    } else {
      // allow for insets
      
      int height = size().height - insets.bottom - insets.top;
      // make sure it is not negative
      height = (height>0) ? height : 0;
      
      final Dimension sz = size();
      int x,y,w,h;
      
      if (north != null) {
        x = insets.left;
        y = insets.top;
        w = sz.width - insets.right - insets.left;
        // North fills from the top inset down to the bar.
        h = splitpos - insets.top;
        north.reshape(x,y,w,h);
      }
      if (south != null) {
        x = insets.left;
        // South starts below the bar and takes what remains above the bottom inset.
        y = splitpos+splitsz+1;
        w = sz.width - insets.right - insets.left;
        h = sz.height - insets.bottom - y;
        south.reshape(x,y,w,h);
      }
    }
  }
  
  public Component
  getPane(String pane) {
    if (pane.equals("North"))
      return north;
    else if (pane.equals("South"))
      return south;
    else if (pane.equals("East"))
      return east;
    else if (pane.equals("West"))
      return west;
    else 
      return null;
  }
  
  public void
  setPane(String pane, Component comp) {
    // An unrecognised name stores the component in no slot, yet add(comp) below still runs.
    if (pane.equals("North"))
      north = comp;
    else if (pane.equals("South"))
      south = comp;
    else if (pane.equals("East"))
      east = comp;
    else if (pane.equals("West"))
      west = comp;
      
    add(comp);
  }
  
  public void
  addNotify() {
    // The peer is created first, then the layout below runs.
    super.addNotify();
    
    // find the enclosing frame, whose cursor is changed while resizing
    Container c = getParent();
  	// Climbs the parent chain until it reaches a Frame, whose cursor the mouse handlers change.
  	while (true) {
  		if (c instanceof Frame)
  			break;
  		c = c.getParent();
  	}
  	frame = (Frame) c;
  	
  	// Positions the children from the current splitpos once the panel is attached.
  	managePanels();
  }
  
  public void
  paint(Graphics g) {
    // The bar is drawn after the superclass paint, so the bar is painted last.
    super.paint(g);
    
    if (vertical)
      paintVSplitter(g);
    else
      paintHSplitter(g);
  }
  
/*
|||   Constructors
*/
  
  public d23_SplitterPanel(boolean vertical) {
    this(vertical, .5f);
  }
  
  public d23_SplitterPanel(boolean vertical, float pos) {
    this.vertical = vertical;
    this.panelw   = pos;
    
    // A vertical bar is dragged sideways, so it gets the east-resize cursor; a horizontal bar gets
    // the north-resize cursor.
    if (vertical)
      resizeCursor = Frame.E_RESIZE_CURSOR;
    else
      resizeCursor = Frame.N_RESIZE_CURSOR;
    
    // With no layout manager, managePanels alone positions the children.
    setLayout(null);	
  }
  
  public void
  setSplitterPos(float pos) {
    panelw = pos;
    // The new fraction is turned into pixels and applied before the parent is asked to lay out
    // again.
    calcSplitterPos();
    managePanels();
    invalidate();
    getParent().validate();
  }
  
  public float 
  getSplitterPos() {
    return panelw;
  }
  
  /**
   * Clamps a mouse coordinate to 1..size-splitsz-1 and stores the matching fraction, e.g. width
   * 300 and splitsz 5: x -20 gives 1, x 310 gives 294 and panelw 0.98.
   */
  int 
  calcSplitterPos(int x, int y) {
    int pos = -1;
    
    if (vertical) {
      if ((x>0) && (x < size().width - splitsz))
        pos = x;
      else if (x <= 0)
        pos = 1;
      else if (x >= size().width - splitsz)
        pos = size().width - splitsz - 1;
      
      panelw = ((float)pos) / size().width;
    }
    else { 
      if ((y>0) && (y < size().height - splitsz))
        pos = y;
      else if (y <= 0)
        pos = 1;
      else if (y >= size().height - splitsz)
        pos = size().height - splitsz - 1;
      
      panelw = ((float)pos) / size().height;
    }

    return pos;
  }
  
  void 
  paintVSplitter(Graphics g) {
    // Three brighter and darker steps give a bevel: a dark line at splitpos, a light line next to
    // it, a background fill, and a dark line at splitpos+splitsz.
    Color c1 = getBackground().brighter().brighter().brighter();
    Color c2 = getBackground();
    Color c3 = getBackground().darker().darker().darker();
    
    int x = splitpos;
    
    g.setColor(c3);
    g.drawLine(x, 0, x, size().height - 1);
    g.setColor(c1);
    g.drawLine(x+1, 0, x+1, size().height - 1);
    g.setColor(c2);
    // The fill covers columns x+2 through x+splitsz-1, e.g. 102..104 for splitpos 100 and splitsz
    // 5.
    g.fillRect(x+2, 0, splitsz -2, size().height);
    g.setColor(c3);
    g.drawLine(x+splitsz, 0, x+splitsz, size().height - 1);	
  }
  
  void 
  paintHSplitter(Graphics g) {
    Color c1 = getBackground().brighter().brighter().brighter();
    Color c2 = getBackground();
    Color c3 = getBackground().darker().darker().darker();
    
    int y = splitpos;
    
    g.setColor(c3);
    g.drawLine(0, y, size().width - 1, y);
    g.setColor(c1);
    g.drawLine(0, y+1, size().width - 1, y+1);
    g.setColor(c2);
    g.fillRect(0, y+2, size().width, splitsz - 2);
    g.setColor(c3);
    g.drawLine(0, y+splitsz, size().width - 1, y+splitsz);	
  }
  
  void 
  calcSplitterPos() {
     // figure out the width to scale
     int width  = size().width;
     int height = size().height;
  
     if (vertical) {
        // E.g. width 300 and panelw 0.5 give 150; the clamps below keep the result between minsz
        // and width-minsz.
        splitpos = (int)(width * panelw);
        splitpos = (splitpos < minsz)?minsz:splitpos;
        splitpos = 
        (splitpos > (width - minsz))?
        (width - minsz):splitpos;
     }
     else {
        splitpos = (int)(height * panelw);
        splitpos = (splitpos < minsz)?minsz:splitpos;
        splitpos = 
        (splitpos > (height - minsz))?
        (height - minsz):splitpos;
     }
  }
  
/*
|||  Event handling again
*/
  
  public boolean
  mouseDown(Event e, int x, int y) {
     int pos;
     
     if (vertical)
        pos = x;
     else
        pos = y;
        
     // A press on the bar starts a drag; presses elsewhere only reach the superclass.
     if ((pos>=splitpos) && (pos<=splitpos+splitsz))
        resizing = true;
     
     return super.mouseDown(e, x, y);
  }
  
  public Dimension
  getViewportSize(String quadrant) {
    if ("North".equals(quadrant))
      return north.size();
    else if ("South".equals(quadrant))
      return south.size();
    else if ("East".equals(quadrant))
      return east.size();
    else if ("West".equals(quadrant))
      return west.size();
    else 
      return null;
  }

  public Insets 
  insets(){
    // Zero on every side, so managePanels uses the full panel area.
    return new Insets(0,0,0,0);
  }
  
  public boolean
  isVertical() {
     return vertical;
  }

  protected String 
  paramString() {
    // Empty panes add their label with nothing after it.
    String str = super.paramString();
    str += ",north=";
    if (north != null)
      str += north.toString();
    str += ",south=";
    if (south != null)
      str += south.toString();
    str += ",east=";
    if (east != null)
      str += east.toString();
    str += ",west=";
    if (west != null)
      str += west.toString();
    return str;
  }

  public boolean
  mouseDrag(Event e, int x, int y) {
     if (resizing) {
        // Each drag step clamps the pointer, moves the children and repaints the bar at its new
        // place.
        splitpos = calcSplitterPos(x, y);
        managePanels();
        repaint();
     }
     return super.mouseDrag(e,x,y);
  }

  public boolean
  mouseUp(Event e, int x, int y) {
    if (resizing) {
      // The final position is applied, the saved cursor comes back and the parent lays out again.
      splitpos = calcSplitterPos(x,y);
      managePanels();
      showingResize = false;
      frame.setCursor(origCursor);
      invalidate();
      getParent().validate();
    }
  
    // Cleared on every release, including ones that started off the bar.
    resizing = false;
    repaint();
    return super.mouseUp(e, x, y);
  }

  public synchronized void 
  reshape(int x, int y, int width, int height) {
    // The pixel position is recomputed from the kept fraction, so the bar keeps its proportion,
    // e.g. 0.5 on a new width of 400 gives 200.
    super.reshape(x, y, width, height);
    calcSplitterPos();
    managePanels();
  }

}
