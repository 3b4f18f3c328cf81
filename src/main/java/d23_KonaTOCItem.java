/*
 * Holds the data of one table of contents entry.
 */
public class d23_KonaTOCItem {

    public String urlString;
    String title;
    public int id, paramOffset, paramLen;
    /**
     * Null until setMyNode is called.
     */
    d23_TreeNode myNode;
    boolean visible;

    public d23_KonaTOCItem(String theURLString, int theID, String theTitle, 
			      int theParamOffset, int theParamLen, boolean isVisible) {
	// A null URL or title is replaced by a shared placeholder string, so later code can read both
	// fields without null checks.
	urlString = (theURLString != null)?theURLString:Strings.emptyUrl;
	title = (theTitle != null)?theTitle:Strings.emptyTitle;
	id = theID;
	paramOffset = theParamOffset;
	paramLen = theParamLen;
	visible = isVisible;
    }

    public void setMyNode(d23_TreeNode node) { myNode = node; }
}
