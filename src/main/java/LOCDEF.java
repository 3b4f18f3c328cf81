/**
 * Pairs an aaidx with the key length used for it.
 */
class LOCDEF {
    /* index which aarbtree */
    public int    aaidx;
    /* length of key for arbtree */
    public int    length; /* user defined lengths */

    public LOCDEF(int aaIndex, int len) {
	aaidx = aaIndex;
	length = len;
    }
}
