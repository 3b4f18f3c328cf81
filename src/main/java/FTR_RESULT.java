/***********	ftr_result - the FTR result
*
* VARRAYs used to hold the hits of each word
*/
class FTR_RESULT
{
	Varray	rawList;		// the original (RAW) list
	Varray	locList;		// the per doc (LOC) list
	Varray	hitList;		// the (hits) data

	public final int FTR_DOCINDEX(int i)
	{ return new FTR_HIT(hitList.vaAddrT(i)).locIndex; }

	/**
	 * hitList holds one more entry than there are docs. That last entry closes the final
	 * document's range.
	 */
	public final int FTR_NUMDOCS() { return hitList.VA_DIM()-1; }

	public final int FTR_DOCHITS(int i)
	{
		// Hits of doc i are the gap to the next entry's locIndex, e.g. 4 and 9 give 5. Index
		// FTR_NUMDOCS() or higher gives 0.
		return i < FTR_NUMDOCS()? new FTR_HIT(hitList.vaAddrT(i+1)).locIndex - new FTR_HIT(hitList.vaAddrT(i)).locIndex : 0;
	}

	public final int FTR_NUMHITS()
	{
		int num;
		// Without locList, the closing entry's rawIndex holds the total hit count.
		if (locList != null) num = locList.VA_DIM();
		else num = new FTR_HIT(hitList.vaAddrT(FTR_NUMDOCS())).rawIndex;
		return num;
	}
}
