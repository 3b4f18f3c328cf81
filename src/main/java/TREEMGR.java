/** TREE MGR - manages the collection of keys and data of a tree. */
class TREEMGR {
    /** tree initialized by tree manager*/
    boolean tm_loaded;

    /** varray to speed up entire tree access*/
    Varray[] tm_va;

    /** key + data space*/
    int tm_blkSize;
    /** size of key as stored in tree*/
    int tm_keySize;
    int tm_recSize;

    /** one byte id for this tree instance*/
    byte tm_id;

    public TREEMGR() {
        // The three slots are null until filled, so TREE_DATA() returns null before slot 0 is set.
        tm_va = new Varray[3];
    }

    /** the data Varray, stored at index 0 */
    public final Varray TREE_DATA() {
        return tm_va[0];
    }
}
