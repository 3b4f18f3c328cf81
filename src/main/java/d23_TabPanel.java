import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;

/**
 * A row of tabs above a card stack. Each page name is added to both, so a tab and its card stay
 * matched by name.
 */
public class d23_TabPanel extends Panel 
{
  d23_CardPanel cards;
  d23_TabRow    tabs;
  d23_docsans myApplet; // apps propagate up

  public d23_TabPanel(d23_docsans myApplet) 
  {
    setBackground(Color.lightGray);
    setLayout(new BorderLayout());
    this.myApplet=myApplet;
    cards = new d23_CardPanel();
    tabs = new d23_TabRow(this);
    add("North", tabs);
    add("Center", cards);
  }

  public void addPage(String pageName, Component component) {
    tabs.addTab(pageName);
    cards.addPage(pageName, component);
  }
  
  public void addPage(String pageName, Component component, boolean enabled) {
    tabs.addTab(pageName,enabled);
    cards.addPage(pageName, component);
  }
  
  public synchronized void setBackground(Color c) {
    super.setBackground(c);
    repaint();
  }
  
  
  public Dimension minimumSize() {
    Dimension d1,d2;
    d1 = tabs.minimumSize();
    d2 = cards.minimumSize();
    // The wider of the tab row and the cards is taken, and their heights are summed.
    return new Dimension(Math.max(d1.width, d2.width), d1.height+d2.height);
  }
  
  public void showErrorDialog()
  {
    d23_SimpleDialog sd = 
      new d23_SimpleDialog(d23_docsans.DialTitle,Strings.searchNotEnabled,true,true);
    sd.show();
  }

  public void selectPage(String pageName) {
    // A disabled page is silently ignored here, unlike a click on its tab, which shows the error
    // dialog.
    if (tabs.isTabEnabled(pageName))
    {
      tabs.selectTab(pageName);
      cards.selectPage(pageName);
      
      // notify listeners that the page changed
      Event action = 
        new Event(this,
                  Event.ACTION_EVENT,
                  pageName);
      
      // Listeners receive an ACTION_EVENT whose argument is the page name.
      deliverEvent(action);
      tabs.repaint();
    }
  }
  
  public synchronized void setFont(Font f) {
    super.setFont(f);
    // The tab row builds its plain and bold fonts from its own font, so it must receive the new
    // one too.
    tabs.setFont(f);
    invalidate();
    repaint();
  }
  
  public Dimension preferredSize() {
    return minimumSize();
  }

  public synchronized void setForeground(Color c) {
    super.setForeground(c);
    repaint();
  }
}

/* @DEFECTS    
 -it wouldn't be too hard to come up with a dynamic
 algorithm that would determine if the text of a tab was to larger to
 fit in the allocated space, and then print out... let's say the first
 n letters followed by "...".  However, doing this with width is not exact,
 so something would have to be done eventually to keep somebody from
 compleately blocking out the name.
 */
