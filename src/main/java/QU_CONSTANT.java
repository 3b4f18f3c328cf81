class QU_CONSTANT 
{
	/**
	 * QU_EXACTOK and QU_ADJOK are separate bits, so both can be set in one flag word.
	 */
	public static final int QU_EXACTOK	= ((int)0x0001);					// Exact all ok (N words for N values) 
	public static final int QU_ADJOK 	= ((int)0x0002);					// Adjacency all ok (N words for 1 value) 
	public static final int QU_MAXLEVEL	= ((int)6);							// Max bool-level > (-) < (+) == Up to 6 levels of nested expression 
	public static final int QU_MAXFIELD	= ((int)64);						// Max field set 
	public static final int QU_MAXOPS	= ((int)127);		// Token value limit 
	public static final char QCF_ANCHOR  = (char)(1);  					// This character is used to set the 'anchor' bit
	
}
