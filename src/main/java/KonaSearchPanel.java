import java.awt.Container;
import java.awt.Frame;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Vector;

class KonaSearchPanel extends KonaPanel
{
	boolean allChecked;
	int checkCount;
	d23_RankedURL[]	currentSearchResults;
	String[]		listOfIndexFileURLs;
        int[]			aaList = { DP.A_DOC };
        /* collect the indexes of all checked leaf nodes */
	public BitSet getAllSelectedTreeViewIndexes(d23_TreeView treeView)
	{
		BitSet listOfIndexes = new BitSet(myApplet.search.MaxDoc());
		Enumeration roots = treeView.getRootNodes().elements();
		allChecked = true;
		checkCount = 0;
		do
		{
			d23_TreeNode currRootNode = (d23_TreeNode)roots.nextElement();
			if (currRootNode != null)
				getAllSelectedTreeNodeIndexes(currRootNode, listOfIndexes);
		}
		while (roots.hasMoreElements());

		return listOfIndexes;

	}
	/* build the set statement - "" if all checked, null if none */
	public String getNodeSelectList(BitSet ids)
	{
		String result = "";
		int rangeStart, rangeEnd;
		if (!allChecked)		/* all checked wants no set */
		{
		if (checkCount == 0)
			result = null;
		else
		{
		/* look for ranges and build a set statement */
		rangeStart = 0;
		rangeEnd = 0;
		// size() is the BitSet's bit capacity, not MaxDoc, so a run still set at the last bit is
		// closed with size.
		int size = ids.size();
		{
			boolean state = false;		/* state indicates current bit */
			int count = 0;			/* number of set runs */
			String bitMap = "";
			boolean off = true;		/* state off means looking for start */
           		for (int i = 0; i < size; i++)
			{
				boolean isSet = ids.get(i);

				/* update count of runs */
				if (state != isSet)
				{
					/* track starts and ends */
					if (state)
						rangeEnd = i;
					else
						rangeStart = i+1;

					state = !state;
					count++;
				}

				/* if looking for the start build issue to output check for done */
				if (off && isSet) {
					if (bitMap.length() > 0)
						bitMap += ":";
            				bitMap += ""+(i+1) + ",";
					off = false;
				}

				if(!off)
              				if (i+1 == size) {
                				/* we are on and at end of run */
                				bitMap += ""+(i+1);
						// A run that reaches the last bit closes here and ends the loop.
						i = size;
              				} else
                				if (!isSet) {
                  					/* we are on and at end of run */
                  					bitMap += ""+(i);
                  					off = true;
						}
            		}
			// Exactly two state changes means one run that closed before size. Otherwise rangeEnd
			// is stale and the bitMap form is used.
			if (count == 2)
				result = " SEARCH_SET BETWEEN "+rangeStart+","+rangeEnd;
			else
				result = " SEARCH_SET "+bitMap;
		}
		}
		}
		DEBUG.print("Search set: "+result);
		return result;
	}
	/**
	 * Recurses to the leaves. Each checked leaf adds its documents, and any unchecked leaf clears
	 * allChecked. For urlString "3..5,7", bits 2, 3, 4 and 6 are set.
	 */
	public void getAllSelectedTreeNodeIndexes(d23_TreeNode thed23_TreeNode, BitSet listOfIndexes)
	{
		if (thed23_TreeNode.hasChildren())
		{
			d23_TreeNode aChildNode = thed23_TreeNode.firstChild();
			while (aChildNode != null)
			{
				getAllSelectedTreeNodeIndexes(aChildNode, listOfIndexes);
				aChildNode = thed23_TreeNode.nextChild(aChildNode);
			}
			return;
		}
		else
		{
			if (thed23_TreeNode.isChecked())
			{
				/* found a checked one */
				d23_KonaTOCItem item = (d23_KonaTOCItem)thed23_TreeNode.getTagalong();
				checkCount++;
				String bounds = item.urlString;
				/* the URL string may be a, b, c..d, e csv list */
				while (bounds.length() > 0) {
					/* get first number in string till ".." or "," this
					   is the list element */
					int delim = 2;		/* call either a "..", "," */
					// Whichever of ".." and "," comes first ends the current element.
					int end = bounds.indexOf("..");
					int comma = bounds.indexOf(',');
					String number;
					int rangeStart, rangeEnd;
					if (end == -1 || (comma != -1 && comma < end)) {
						end = comma;
						delim = 1;
					}
					if (end == -1) {
						number = bounds;
						bounds = "";
					} else {
						number = bounds.substring(0,end);
						bounds = bounds.substring(end+delim);
					}
					rangeStart = Integer.valueOf(number).intValue();
					// A bad number abandons the rest of this item. checkCount and bits already set
					// stay as they are.
					if (rangeStart <= 0) {
						DEBUG.critical("STOC doc list out of range: "+rangeStart);
						return;
					}
					/* OK set this index */
					listOfIndexes.set(rangeStart-1);

					if (delim > 1) {
						/* it is a range look for the last one */
						end = bounds.indexOf(',');
						if (end == -1) {
							number = bounds;
							bounds = "";
						} else {
							number = bounds.substring(0,end);
							bounds = bounds.substring(end+1);
						}
						rangeEnd = Integer.valueOf(number).intValue();
						if (rangeStart > rangeEnd) {
							DEBUG.critical("STOC doc list out of range: "+rangeStart+".."+rangeEnd);
							return;
						}
						int j;
						for (j = rangeStart+1; j <= rangeEnd; j++)
							/* OK set this index */
							listOfIndexes.set(j-1);
					}
				}
			}
			else
				allChecked = false;
		}
	}
	Vector searchForText(String theSearchText, String fld)
	{
		if (!myApplet.search.Valid())
		{
			postErrorDialog(Strings.searchError1);
			return null;
		}
		if(	fld == null)
		{
			postErrorDialog(Strings.searchError2);
			return null;
		}
		// The search text is wrapped in parentheses and the field expression is appended after it.
		String query = "(" + theSearchText + ")" + fld;
                Container c = getParent();
                // Walks up to the enclosing Frame so its cursor can show the wait state during the
                // search.
                while (true) {
                        if (c instanceof Frame) {
                                Frame frame = (Frame)c;
                                d23_docsans.mainFrame.setCursor(Frame.WAIT_CURSOR);
                                if(frame != null)
                                        frame.setCursor(Frame.WAIT_CURSOR);
                                Vector sVec = SECURE.DoFTRSearch(myApplet, query, aaList);
                                // Cursors are restored before LastError is checked, so error
                                // returns do not leave the wait cursor.
                                d23_docsans.mainFrame.setCursor(Frame.DEFAULT_CURSOR);
                                if(frame != null)
                                        frame.setCursor(Frame.DEFAULT_CURSOR);
				// Known codes get their own message, and any other code is shown with its number.
				// Errors return null after posting a dialog.
				if (myApplet.search.LastError() != 0) {
					/* build error text */
					if(myApplet.search.LastError() == 57)
						postErrorDialog(Strings.searchError3);
                                	else if(myApplet.search.LastError() == 51)
						postErrorDialog(Strings.searchError4);
                                	else if(myApplet.search.LastError() == 28)
						postErrorDialog(Strings.searchError5);
                                	else
						postErrorDialog(Strings.searchError6+myApplet.search.LastError());

					return null;
				}
                                // No hits returns an empty Vector, so null always means an error.
                                if (sVec == null) {
					/* nothing found */
					sVec = new Vector();
                                }
				return sVec;
                        }
                        c = c.getParent();
                }
        }
	KonaSearchPanel(d23_docsans theApplet, String status)
	{
        	super(theApplet, status);
	}
}
