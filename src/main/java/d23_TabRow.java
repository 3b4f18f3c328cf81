/*
 * Draws a row of equal-width tabs and tracks the active one. Tab names and enabled flags are kept
 * in parallel vectors, with the same index for each tab. paint splits the width evenly, draws
 * bevelled outlines (the active tab open at the bottom, others closed) and centres the labels. A
 * click maps its x to a tab index: an enabled tab selects the matching card in the owning panel
 * and delivers an action event with the page name, while a disabled one restores the previous tab
 * and has the owning panel show its error dialog.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

class d23_TabRow extends Canvas {
  Vector tabNames  = new Vector();
  Vector isEnabled = new Vector(); //keep enabled/disabled info parallel with 'tabNames'

  /**
   * Index into tabNames; 0 until a click or selectTab changes it.
   */
  int activeTab;
  d23_TabPanel parent;
  int thickness = 2;

  public void paint(Graphics g) {
    Font f  = getFont();
    // Enabled labels are drawn in bold and disabled ones in plain, both at the component font's
    // size.
    Font pf = new Font(f.getName(), Font.PLAIN, f.getSize());
    Font bf = new Font(f.getName(), Font.BOLD,  f.getSize());
    int textw,texth,tabw,tabh;

    int w, h;
    w = size().width;
    h = size().height;
    int t;        // selected tab offset
    int arcw;     //corner radius
    int nTabs = tabNames.size();
    if (nTabs == 0)
      return;
    // Integer division, e.g. 310 pixels and 3 tabs give 103 each, leaving 1 pixel unused at the
    // right.
    int tw = w / nTabs;
    int x, y, i, j;
    
    x = y = 0;
    // A two-pixel margin is left above the tabs.
    y = y+2;
    arcw = 5;
    x    = 0;
    // Each edge is drawn as t nested one-pixel lines.
    t    = 2;
    tabw = tw;
    tabh = h-1;

    Color light = getBackground().brighter().brighter().brighter();
    Color dark = getBackground().darker().darker().darker();

    for (i = 0; i < nTabs; i++) {
      x  = tw*i;

      // The active tab's sides run to the bottom with no bottom line, so it looks joined to the
      // page below.
      if (i == activeTab) {
        // draw selected tab
        for (j = 0; j < t; j++) {
          g.setColor(dark);
          g.drawLine(x+tabw-1-j, y+j, x+tabw-1-j, tabh);
        
          g.setColor(light);
          g.drawLine(x+j,y+arcw,x+j,tabh);
          // draw the top edge and the upper-left arc
          g.drawLine(x+arcw,y+j,x+tabw-2-j,y+j);
          g.drawArc(x+j,y+j,2*arcw,2*arcw,90,90);
        }
      }

      else {
        // draw unselected tab
        for (j = 0; j < t; j++) {
          g.setColor(dark);
          // An inactive tab's right edge stops above the flat bottom drawn below.
          g.drawLine(x+tabw-1-j, y+j, x+tabw-1-j, tabh-t);
        
          g.setColor(light);
          g.drawLine(x+j,y+arcw,x+j,tabh-1);
          // draw the top edge
          g.drawLine(x+arcw,y+j,x+tabw-2-j,y+j);
          // draw flat bottom
          g.drawLine(x,tabh-j,x+tabw-1,tabh-j);
          // draw the upper-left arc
          g.drawArc(x+j,y+j,2*arcw,2*arcw,90,90);
        }
      }
        
      // set color and bold bits according to whether this
      // tab is currently enabled or disabled 
      if (((Boolean)(isEnabled.elementAt(i))).booleanValue()) {
        g.setFont(bf);
        g.setColor(Color.black);
      }
      else {
        g.setFont(pf);
        g.setColor(Color.darkGray);
      }

      String str   =(String) tabNames.elementAt(i);
      textw = g.getFontMetrics().stringWidth(str);
      texth = g.getFontMetrics().getHeight();

      // A label as wide as the tab minus 5 or wider is not drawn, e.g. with tabw 103 any text of
      // 98 pixels or more.
      if (textw >= tabw-5)
        continue;

      // Centred across the tab; the baseline (tabh-texth)/2+texth centres the text box, e.g. tabh
      // 24 and texth 14 give 19.
      g.drawString(str, x+(tabw-textw)/2, (tabh-texth)/2+texth);
    }
  }                        
    
  /**
   * Make the tab with the given name the active one, if it is enabled
   */
  
  void selectTab(String tabName) {
    int i = 0;
    // An absent or disabled name leaves activeTab unchanged, and no event is delivered here.
    for (Enumeration e = tabNames.elements(); e.hasMoreElements();) {
      String s = (String) e.nextElement();
      if (s.equals(tabName)) {
        if (((Boolean)(isEnabled.elementAt(i))).booleanValue())
        {
          activeTab = i;
          repaint();
        }
      }
      i++;
    }
  }
  
  public Dimension minimumSize() {
    return new Dimension(50, 25);
  }
  
  public Dimension preferredSize() {
    return minimumSize();
  }
  
  d23_TabRow(d23_TabPanel parent) {
    this.parent = parent;
  }
  
  /**
   * @return true if the tab with the give name is enabled, false otherwise.
   */
  boolean isTabEnabled(String tabName) {
    // The first matching name decides; an absent name counts as disabled.
    int i = 0;
    for (Enumeration e = tabNames.elements(); e.hasMoreElements();) {
      String s = (String) e.nextElement();
      if (s.equals(tabName)) {
        return ((Boolean)(isEnabled.elementAt(i))).booleanValue();
      }
      i++;
    }
    return false;
  }
  
  public boolean mouseDown(Event e, int x, int y) {
    String pageName;

    // With no tabs the click is ignored, before the division below.
    if (tabNames.size() == 0 )
      return false;

    int old = activeTab;
    // E.g. width 300 and 3 tabs make each tab 100 wide, so x 250 picks tab 2.
    activeTab = x/(size().width / tabNames.size());
    // clicks past the last full tab width belong to the last tab
    if (activeTab >= tabNames.size())
      activeTab = tabNames.size() - 1;

    boolean en = true;
    en = ((Boolean)(isEnabled.elementAt(activeTab))).booleanValue();
    // A click on the already active tab only reaches the superclass.
    if (activeTab != old) 
    {
      if (en)
      {
        pageName = (String)tabNames.elementAt(activeTab);
        // The event's source is the owning panel, so handlers see the page change as coming from
        // it.
        parent.cards.selectPage(pageName);
        Event action = 
          new Event(parent,
                    Event.ACTION_EVENT,
                    pageName);
                    
        deliverEvent(action);

        repaint();
      }
      else
      {
        // The disabled tab is never left active.
        activeTab = old;
        parent.showErrorDialog();
      }
    }
    return super.mouseDown(e, x, y);
  }

  void addTab(String tabName) 
  {
    // One flag is appended per name to keep both vectors in step.
    Boolean theBoolean = new Boolean(true);
    tabNames.addElement(tabName);
    isEnabled.addElement(theBoolean);
    repaint();
  }

  void addTab(String tabName,boolean enabled) 
  {
    Boolean theBoolean = new Boolean(enabled);
    tabNames.addElement(tabName);
    isEnabled.addElement(theBoolean);
    repaint();
  }
}
