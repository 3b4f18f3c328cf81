class LOOKBND {
	public final static byte LU_ENDPTS   = (byte) 1;
	public final static byte LU_NOENDPTS = (byte) 2;

	/* lower bound - start of lookup */
	String lu_lower;
	int    lu_loLen;

	/* upper bound - end of lookup */
	String lu_upper;
	int    lu_upLen;

	/* flags defining the status of the lower and upper bounding */
	byte   lu_flags;

	/**
	 * Any nonzero flag value counts as used.
	 */
	public final boolean LU_USED() {
	    if (lu_flags == 0) {
		return false;
	    } else {
		return true;
	    }
        }

	/**
	 * A null bound leaves its length at 0.
	 */
	public LOOKBND(String lower, String upper, byte flags) {
	    lu_lower = lower;
            if (lower != null) {
	      lu_loLen = lower.length();
	    }
	    lu_upper = upper;
            if (upper != null) {
	      lu_upLen = upper.length();
            }
	    lu_flags = flags;
        }
}
