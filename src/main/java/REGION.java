// 
// Region area for DPCTRL
//
class REGION 
{
	int regionType;	// Region type - when very very active
	int excludeMask;
	int excludeValue;		// Exclude when word & mask == val 
	int sub_aaidx;			// Sub locator attr index 
	int sub_aaLength;		// Sub locator attr length 
	int wordPfxLen;
	int wordLength;			// Word length (including pfx) 
	int aaHeadN;			// Project headers count 
	AAHDCTL aaHeadCtrl[];			// Project headers array 
	int nLocAttrs;		// Loc-attr count 
	int locAttrs[];			// Loc attr array 
	RDATA current;			// current region data parameters 
	RDATA primary;			// primary region data parameters 
	RDATA update;			// update region data parameters 
	int delFlagByteOffset;		// flag's offset by bytes 
	int delFlagMask;			// AND with flag byte to compare 
	
	/**
	 * primary and update get fresh RDATA, while current stays null until one is picked. Both
	 * arrays hold DP.MAX_ATTRS slots; aaHeadN and nLocAttrs count the slots in use.
	 */
	public REGION()
	{
		current = null;
		primary = new RDATA();
		update = new RDATA();
		// Only the array is allocated; each AAHDCTL slot starts null.
		aaHeadCtrl = new AAHDCTL[DP.MAX_ATTRS];
		locAttrs = new int[DP.MAX_ATTRS];
	}
}
