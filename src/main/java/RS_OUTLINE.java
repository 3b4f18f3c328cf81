/**
 * Decodes a 13-byte outline record: a level byte, a 32-bit title offset at 1, a 16-bit length at
 * 5, and 24-bit doc and paragraph values at 7 and 10.
 */
class RS_OUTLINE
{
	byte ol_titleLevel;
	int ol_fullTitleOffset;
	int ol_fullTitleLength;
	int ol_doc;
	int ol_par;

	public RS_OUTLINE(PTR ptr)
	{
		this.ol_titleLevel = ptr.get();
		this.ol_fullTitleOffset = ptr.GET_INT32(1);
		this.ol_fullTitleLength = ptr.GET_UINT16(5);
		this.ol_doc = (int) ptr.GET_UINT24(7);
		this.ol_par = (int) ptr.GET_UINT24(10);
	}
  
	public static final int sizeof()
	{
		return 13;
	}
}
