import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A node of a tree, holding a name, icons for the collapsed and expanded
 * states, a check state and an attached object.
 */

public class d23_TreeNode {
  String      name;
  Image       iconCollapsed, iconExpanded; // the collapsed and expanded icons
  d23_TreeNode parent;
  Vector      children = new Vector();
  /**
   * Depth, set by addChild as the parent's level plus one. A node never added stays at 0.
   */
  int         level;
  boolean     isExpanded;
  Object      tagalong;
  boolean     checkState;

  public d23_TreeNode firstChild()
  {
    if (hasChildren())
      return (d23_TreeNode)children.firstElement();
    else
      return null;
  }

  public d23_TreeNode lastChild()
  {
    if (hasChildren())
      return (d23_TreeNode)children.lastElement();
    else
      return null;
  }

  public d23_TreeNode nextChild(d23_TreeNode currentChild)
  {
    if (hasChildren())
    {
      int currChildIndex = children.indexOf(currentChild);
      if (currChildIndex == -1)
      {
        System.out.println("ERROR: Node " + currentChild.getName() + " is not in " + getName() + "'s child list");
        return null;
      }
      try {
        // Past the last child, elementAt throws, which is turned into null.
        return (d23_TreeNode)children.elementAt(currChildIndex + 1);
      } catch (ArrayIndexOutOfBoundsException e) {
        return null;
      }
    }
    else
      return null;
  }

  /** 
   * Walk up the tree checking and unchecking as required...
   *
   * If all siblings are checked, the parent becomes checked;
   * if a sibling differs while unchecking, the parent becomes unchecked.
   */
  public void
    syncParentChecks(boolean checked) {
    boolean allSame = true;

    if (parent != null) {
      Vector siblings = parent.children;
      for (Enumeration e= siblings.elements(); e.hasMoreElements(); ) {
        d23_TreeNode tn = (d23_TreeNode)e.nextElement();
        // Only the states of this node and its siblings matter; the parent's own value is not
        // read.
        if (tn.isChecked() != checked) {
          allSame = false;
          break;
        }
      }

   /* 
		check if allSame and checked to see if we should set parent to checked
    */
      if (allSame && checked) {
        parent.checkState = true;
        parent.syncParentChecks(true);
      }
      else if (!allSame && !checked) {
        parent.checkState = false;
        parent.syncParentChecks(false);
      }
    }
  }

  public Image getIconExpanded() { return iconExpanded; }

  public Enumeration
    Children() {
    return children.elements();
  }

  public boolean
    isChecked() {
    return checkState;
  }

  public boolean       
    isExpanded() {
    return isExpanded;
  }

  /**
   *  get next or previous sibling of a node in my parent
   */

  public d23_TreeNode getSibling(boolean next,Vector rootNodes)
  {
    Vector siblings;
    if (parent != null)
      siblings = parent.children;
    else
      siblings = rootNodes;
    int myIndex = siblings.indexOf(this);
    if (myIndex == -1)
    {
      System.out.println("ERROR: Node " + getName() + " is not in it's parent child list");
      return null;
    }
    if (next)
    {
      if (myIndex + 1 < siblings.size())
      {
        return (d23_TreeNode)siblings.elementAt(myIndex+1);
      }
    }
    else
    {
      if(myIndex - 1 >= 0)
      {
        return (d23_TreeNode)siblings.elementAt(myIndex-1);
      }
    }
    return null;
  }

  public void collapse() {
    isExpanded = false;
  }

  public Vector getChildren() {
    // Returns the live vector, not a copy. Removals made through it skip the collapse done in
    // removeChild.
    return children;
  }

  public void
    setCheckState(boolean state) {
    checkState = state;
    // Descendants are set first, then ancestors are re-evaluated. The upward walk reads only
    // siblings, which the downward walk does not change.
    syncChildChecks(checkState);
    syncParentChecks(checkState);
  }

  public d23_TreeNode
    removeChildAt(int index) {
    d23_TreeNode msocNode = (d23_TreeNode)children.elementAt(index);
    children.removeElement(msocNode);
    // An emptied node is collapsed so it is never left expanded with no children.
    if (children.size() == 0)
      collapse();
    return msocNode;
  }

  public int
    numChildren() { return children.size(); }
	
  public void trimChildrenVector()
  {
    children.trimToSize();
  }

  /** 
   * Walk down the tree, setting the check state of all descendants
   */
  public void
    syncChildChecks(boolean checked) {
    if (hasChildren()) {
      for (Enumeration e= children.elements(); e.hasMoreElements(); ) {
        d23_TreeNode nextChild = (d23_TreeNode)e.nextElement();
        // Sets the field directly rather than calling setCheckState, so no upward walk runs for
        // each descendant.
        nextChild.checkState = checked;
        nextChild.syncChildChecks(checked);
      }
    }
  }

  public void
    addChild(d23_TreeNode c) {
    children.addElement(c);
    c.parent    = this;
    // Only c's level is set. Nodes already below c keep their old levels.
    c.level     = level + 1;
  }

  public String getName() {
    return name;
  }

  public void
    toggleCheck() {
    checkState = !checkState;
    syncChildChecks(checkState);
    syncParentChecks(checkState);
  }

  public void
    setCheck() {
    checkState = true;
    syncChildChecks(checkState);
    syncParentChecks(checkState);
  }

  public Image
    getIconCollapsed() {
    return iconCollapsed;
  }

  public int
    getLevel() {
    return level;
  }

  public boolean
    isExpandable() {
    if (children.size() > 0)
      return true;
    else
      return false;
  }

  public String
    toString() {
    String str = new String();
    str += " name = " + name;
    str += " # children = " + children.size();
    str += " level = " + level;
    str += " expanded = " + isExpanded;
    return super.toString() + str;
  }

  public d23_TreeNode
    childAt(int index) {
    return (d23_TreeNode)children.elementAt(index);
  }

  public d23_TreeNode
    getParent() {
    return parent;
  }

  public void
    expand() {
    isExpanded = true;
  }

  public void
    removeChild(d23_TreeNode child) {
    children.removeElement(child);
    if (children.size() == 0) collapse();
  }

  /** 
   *  You can do this in two ways using the constructor.
   *  One is to just give it a name, icon and tag, and then the
   *  same Image will be used for both the expanded
   *  and collapsed state icons.  Or you can create
   *  with both images added.
   */
  public d23_TreeNode(String name,
                     Image  icon,
                     Object tagalong) {
    this.name = name;
    this.iconCollapsed = icon;
    this.iconExpanded = icon;
    this.tagalong = tagalong;
  }

  public d23_TreeNode(String name,
                     Image  iconCollapsed,
                     Image  iconExpanded,
                     Object tagalong) {
    this.name = name;
    this.iconCollapsed = iconCollapsed;
    this.iconExpanded = iconExpanded;
    this.tagalong = tagalong;
  }

  /**
   * Both icons stay null with this constructor.
   */
  public d23_TreeNode(String name, Object tagalong) {
    this.name = name;
    this.tagalong = tagalong;
  }

  public void
    unsetCheck() {
    checkState = false;
    syncChildChecks(checkState);
    syncParentChecks(checkState);
  }

  public void
    clear() {
    children.removeAllElements();
    collapse();
  }

  public boolean hasChildren()
  {
    if (children.size() > 0)
      return true;
    else
      return false;
  }

  public Object getTagalong() { return tagalong; }

}
