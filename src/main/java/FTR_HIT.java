/** ftr_hit - the different parts of a structure that is a member of VARRAYs
 */

class FTR_HIT
{
	int		locIndex;		// LOCLIST index
	int		rawIndex;		// RAWLIST index
	LFIELD		doc = new LFIELD();	// matching hits

	/**
	 * Must equal the bytes the PTR constructor consumes: two 32-bit ints plus doc.data.length.
	 */
	public static int sizeof() { return(13);}

        public FTR_HIT() {}
        /**
         * Reads fields in stored order: locIndex, rawIndex, then the doc bytes.
         */
        public FTR_HIT(PTR p) {
               this();
               locIndex = p.GET_INT32_INC();
               rawIndex = p.GET_INT32_INC();
               p.copyFrom(doc.data, doc.data.length);
        }
}
