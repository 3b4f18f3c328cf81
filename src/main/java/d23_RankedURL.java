import java.util.Vector;

/**
 * One search result: the document title, its URL, its rank and doc id, and the raw hit count it
 * was built from.
 */
class d23_RankedURL {
    String name;
    String urlString;
    int rank;
    int docId;
    int hits;

    d23_RankedURL(String theName, String theUrlString, int theRank, int theDocId) {
        name      = theName;
        urlString = theUrlString;
        rank      = theRank;
        docId     = theDocId;
        // Ranks below 1 are raised to 1, so rank is always at least 1 and later division by the
        // top rank cannot divide by zero.
        if (rank < 1) {
            rank = 1;
        }
        // hits keeps the value as passed in, so it can be below 1 while rank was raised to 1.
        hits      = theRank;
    }

    /**
     * Sorts list[left..right] in place by descending rank, with list[left] as the pivot; equal
     * ranks may change order.
     */
    public static void quickSortd23_RankedURL(d23_RankedURL[] list, int left, int right) {
	// quick sort list[left..right]

	// calculate list length
	int len=list.length;

	// initialization
	d23_RankedURL tmp;
	int j=left;
	int k=right+1;

	// search left part of list
	if (left<right) {
	    do {
		// search for next larger item in list
		do {++j;} while ((j<len) && (list[j].rank>list[left].rank));
		// search for next smaller item in list
		do {--k;} while ((k>0) && (list[k].rank<list[left].rank));

		// interchange items j and k
		if (j<k) {
		    tmp=list[j];
		    list[j]=list[k];
		    list[k]=tmp;
		}
	    } while (j<=k);

	    // inversion; interchange items left and k
	    if (j>k) {
		tmp=list[left];
		list[left]=list[k];
		list[k]=tmp;
		// recursive call for left part of sequence
		quickSortd23_RankedURL(list,left,k-1);
		// recursive call for right part of sequence
		quickSortd23_RankedURL(list,k+1,right);
	    }
	}
    }

    /**
     * Returns results that have both a non-empty title and a non-empty URL. Returns null when
     * there is no lookup, no entries, entries shorter than two ints, or no entry survives the
     * filter.
     */
    public static d23_RankedURL[] sortArrayByRank(d23_docsans myApplet, Vector sVec) {
        d23_TOCLookup lookup = myApplet.getLookup();
        if (lookup == null) {
            DEBUG.critical("sortArrayByRank: TOCLookup is null");
            return null;
        }
        if (sVec == null || sVec.size() <= 0) {
            DEBUG.critical("sortArrayByRank: sVec is null or sVec.size() is 0");
            return null;
        }
        int len = 0;
        int hits;
        int docId;
        String title;
        String url;

        ArrayOfInt ai1 = (ArrayOfInt) sVec.elementAt(0);
        // Each entry ends with doc id then hit count. The length is read from the first entry
        // only, so all entries must be at least this long.
        int aiLast = ai1.data.length;
        // aiLast becomes the index of the hit count, the last element
        if (aiLast-- < 2) {
            // shouldn't happen, but just in case:
            return null;
        }
        ArrayOfInt ai = null;
        for (int i=0; i<sVec.size(); i++) {
            ai = (ArrayOfInt) sVec.elementAt(i);
            hits = ai.data[aiLast];
            docId = ai.data[aiLast-1];
            title = lookup.titleByIndex(docId);
            url   = lookup.urlByIndex(docId);
            DEBUG.print(i + ": DocId: " + docId + ", hits: " + hits +
                        ", title=" + title + ", url=" + url);
            if (title != null && title.length() > 0 &&
                url != null && url.length() > 0) {
                len++;
            }
        }
        DEBUG.print("d23_RankedURL.sortArrayByRank: Found:" + len + " documents");
        if (len == 0) {
            return null;
        }

        // The first pass only counts to size the array. This filter must match the one above, or
        // list[j++] overruns or leaves nulls.
        d23_RankedURL[] list = new d23_RankedURL[len];
        int j = 0;
        for (int i=0; i<sVec.size(); i++) {
            ai = (ArrayOfInt) sVec.elementAt(i);
            hits = ai.data[aiLast];
            docId = ai.data[aiLast-1];
            // just getting the title, url and rank of the returned documents
            title = lookup.titleByIndex(docId);
            url   = lookup.urlByIndex(docId);
            if (title != null && title.length() > 0 &&
                url != null && url.length() > 0) {
                list[j++] = new d23_RankedURL(title, url, hits, docId);
            }
        }
        // Sorting is optional; ranks are normalised against the highest rank in either order.
        if (d23_docsans.mainDialog.op.sortByRank.getState()) {
            quickSortd23_RankedURL(list,0,len-1);
        }
        int max = list[0].rank;
        for (int i=1; i<len; i++)
            if (list[i].rank > max) max = list[i].rank;
        for (int i=0; i<len; i++) {
            // normalize all ranks to range 1 to 1000
            list[i].rank = (int) ((float) list[i].rank * 1000.0 / (float) max);
            if (list[i].rank > 1000) {
                list[i].rank = 1000;
            } else if (list[i].rank < 1) {
                list[i].rank = 1;
            }
        }
        return list;
    }

}
