/*
 * Downloads an updates file once, when constructed, and answers bit lookups by signed id: positive
 * ids read the indexed set, while zero and negative ids read the unindexed set. Every accessor
 * first checks isValid. isValid is true only when the download succeeded and the parsed versions
 * carry a bit set, so after a failed load the accessors answer false or 0 and never touch the null
 * sets.
 */
import java.net.URL;
import java.util.BitSet;

class d23_IoBitSet {
    private URL myURL, myTocURL;
    private boolean isValid;
    private BitSet bs, negBs;
    private d23_docsans myApplet;
    private int tocVersion = 1;

    public boolean get(int id) {
	if (!isValid) return false;
	int i = 0;
	if (id > 0) {
	    i = id;
	    return (bs != null && i < bs.size() && bs.get(i));
	} else {
	    i = -id;
	    return (negBs != null && i < negBs.size() && negBs.get(i));
        }
    }

    public void set(int i) {
        if (isValid)
            bs.set(i);
    }

    /**
     * Reports BitSet.size(), the number of bits of space allocated, not the number of set bits.
     */
    public int size() {
        if (isValid)
            return bs.size();
        else
            return 0;
    }

    public boolean equals(java.util.BitSet b) {
        return (isValid && bs.equals(b));
    }
    
    public boolean equals(d23_IoBitSet b) {
	return (isValid && b.isOK() && bs.equals(b.bs));
    }
    
    public int getTocVersion() { return tocVersion; }

    public boolean isOK() {
        return isValid;
    }

    public void clear(int i) {
        if (isValid)
            bs.clear(i);
    }

    public URL getTocURL() { return myTocURL; }

    d23_IoBitSet(URL updatesURL, URL tocFileURL, d23_docsans theApplet) {
	myApplet = theApplet;
	isValid = false;
	myURL = updatesURL;
	myTocURL = tocFileURL;
	bs = null;
	negBs = null;
	String bitFile = SECURE.GetTmpPath(myApplet) + myApplet.getUpdateFile();
	try {
	    SECURE.DownloadFileFromURL(myURL, bitFile, myApplet, false);
	} catch (Exception exception) {
	    myApplet.getAppletContext().showStatus("");
	    DEBUG.critical("Docsan is unable to download the updates vector file, cannot do live updates:" + exception);
	    isValid = false;
	    return;
	}
	UpdatesVersions uv = SECURE.GetUpdatesVersions(bitFile);
	if (uv != null) {
	    if (uv.isBitSet()) {
		bs = uv.getIndexedBitSet();
		negBs = uv.getUnIndexedBitSet();
	    }
	    // tocVersion keeps its default of 1 when the downloaded file could not be parsed.
	    tocVersion = uv.getReservedFieldVersion(UpdatesVersions.TOC);
	}
	
	isValid = (uv != null && uv.isBitSet());
    }
}
