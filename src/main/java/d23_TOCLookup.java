import java.util.Vector;

/**
 * Maps nonzero int indices to items. Positive and negative indices live in separate vectors
 * indexed by magnitude, and slot 0 of each is unused.
 */
public class d23_TOCLookup {
  private Vector lookup;
  private Vector negLookup;
  private static final int HASHSIZE = 4096;
  private static final float HASHFACTOR = (float)0.8;
  
    /**
     * Create an empty lookup. Items with positive and negative indices
     * are kept in separate vectors.
     */
    d23_TOCLookup() {
        lookup=new Vector();
        negLookup=new Vector();
    }

/**
     * d23_TOCLookup put method. Puts an item into the lookup at the given index,
     * replacing any item already stored there. An index of 0 is ignored.
     *
     * @param _index  the index of the item
     * @param kti  the item being added
     */
public void putItem(int _index, d23_KonaTOCItem kti) {
  int index= 0;

  if(_index > 0)
  {
    index = _index;
    if ((index + 1) > lookup.size())
    {
      // setSize pads with nulls, so gaps between stored indices read back as null.
      lookup.setSize(index + 1); // grow the vector, if needed
    }
    lookup.setElementAt(kti, index);
  }
  else if(_index < 0) // neg index?
  {
    // For example, -3 is stored at negLookup slot 3, growing that vector to size 4.
    index = -_index;
    if ((index + 1) > negLookup.size())
    {
      negLookup.setSize(index + 1); // grow the vector, if needed
    }
    negLookup.setElementAt(kti, index);
  }
}

/**
     * d23_TOCLookup get title data method. Gets the title of the item
     * stored at a given index
     *
     * @param index the index of the element
     * @return the title, or an empty string if there is no item
*/

public String titleByIndex(int index) {
  // Returns an empty string rather than null when there is no item, so callers can use the result
  // directly.
  String title = "";
  d23_KonaTOCItem kti = null;
  try
  {
    kti = TOCDataByIndex(index);
    if (kti != null)
    {
      title = kti.title;
    }
  }
  catch (NullPointerException e)
  {
    DEBUG.print("No Entry in Lookup[title] for index: "+index);
  }
  return title;
}

/**
     * d23_TOCLookup get item method. Gets the item
     * stored at a given index
     *
     * @param index the index of the element
     * @return the item, or null if there is none
*/

public d23_KonaTOCItem TOCDataByIndex(int index) {
  d23_KonaTOCItem kti = null;
  try
  {
    if (index > 0)
    {
      // An out-of-range or zero index returns null rather than throwing.
      if (index >= lookup.size())
	return kti;
      kti = (d23_KonaTOCItem)lookup.elementAt(index);
    }
    else if (index < 0) // negative index?
    {
      if (-index >= negLookup.size())
	return kti;
      kti = (d23_KonaTOCItem)negLookup.elementAt(-index);
    }
  }
  catch (NullPointerException e)
  {
    DEBUG.print("No Entry in Lookup for index: "+index);
  }
  return kti;
}

/**
     * d23_TOCLookup get URL method. Gets the URL of the item
     * stored at a given index
     *
     * @param index the index of the element
     * @return the URL, or an empty string if there is no item
*/

public String urlByIndex(int index) {
  String url = "";  
  d23_KonaTOCItem kti = null;
  try
  {
    kti = TOCDataByIndex(index);
    if (kti != null)
    {
      url = kti.urlString;
    }
  }
  catch (NullPointerException e)
  {
    DEBUG.print("No Entry in Lookup[URL] for index: "+index);
  }
  return url;
}

/**
     * d23_TOCLookup trim to size method.
*/

public void trimToSize() {
  if (lookup != null)
    lookup.trimToSize();
  if (negLookup != null)
    negLookup.trimToSize();
}

public void clear()
{
  lookup = null;
  lookup = new Vector();
  negLookup = new Vector();
}


}
