/*
     * really just a pseudo pointer that masks a LOCDEF[]...it will
     * do inc() normally, and get() for the current element.
     */
class LOCDEFP {
    /**
     * The array is shared with whoever supplied it, and the copy constructor shares it too. Only
     * offset is per pointer.
     */
    LOCDEF[]  ldp;
    int   offset; /* which entry is next */

    public LOCDEFP inc() {
	offset++; 
	return this;
    }
 
    public LOCDEFP(int aaIndex, int len) {
	ldp = new LOCDEF[1];
        ldp[0] = new LOCDEF(aaIndex, len);
	offset = 0;
    }
   
    public LOCDEFP(LOCDEF[] defs) {
	ldp = defs;
	offset = 0;
    } 

    public LOCDEFP(LOCDEFP other) {
	ldp = other.ldp;
	offset = other.offset;
    } 

    /**
     * ldp stays null until init is called.
     */
    public LOCDEFP() {
    } 

    public LOCDEF getInc() {
	return ldp[offset++];
    } 
 
    public LOCDEF get() {
	return ldp[offset];
    } 

    public LOCDEF incGet() {
	return ldp[++offset];
    } 

    /**
     * i is relative to offset. There is no bounds check, so running past the array throws.
     */
    public LOCDEF get(int i) {
	return ldp[offset+i];
    } 

    public void init(LOCDEF[] defs) {
	ldp = defs;
	offset = 0;
    } 
};
