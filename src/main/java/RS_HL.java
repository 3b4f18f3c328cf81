/**
 * Compact highlight locator whose six private slots are shared by several accessor names, so which
 * name applies depends on hl_type. Doc, XtrnSeq and DirBlkIdx all use data1; DocP, TokenId,
 * XSubType and Word use data4; ParP and DirBlkSeq share data5; TokenExtent and XtrnIdx share
 * data0. Setting one name therefore overwrites every other name on the same slot.
 */
class RS_HL
{
	public static final int LFIELD_SIZE = (5);
	public byte hl_type;    // RS_WS, RS_HL, RS_TEXT, RS_EXTERN, RS_UNRESOLVED
	public static final int RSHL_WS = (1);	// Working Set Search Hit
	public static final int RSHL_HL = (2);  // Highlight
	public static final int RSHL_TEXT = (3); // Serial Text in document
	public static final int RSHL_EXTERNAL= (4); // External Directory File Entry
	public static final int RSHL_UNRESOLVED = (5); // Type of the |01 : |xxx and |xx sub token locators in
											// dictionary external records
	private byte data0;
	private int data1;
	private int data2;
	private int data3;
	/**
	 * char slots keep only 16 bits, so a value of 0x12345 stored through DocP, TokenId, Word, ParP
	 * or DirBlkSeq reads back as 0x2345.
	 */
	private char data4;
	private char data5;
	
	public final int Doc()
	{
		return data1;
	}
	public final void  Doc(int val)
	{
		data1 = val;
	}
	
	public final  int DocP()
	{
		return data4;
 	}
	
	
	public final void DocP(int val)
	{
		data4 = (char) val;
 	}
	
	public final void hlCopy(RS_HL hl)
	{
		hl_type = hl.hl_type;
		data0 = hl.data0;
		data1 = hl.data1;
		data2 = hl.data2;
		data3 = hl.data3;
		data4 = hl.data4;
		data5 = hl.data5;
	}

	public final int XtrnSeq()
	{
		return data1;
	}
	
	public final void XtrnSeq(int val)
	{
		data1 = val;
	}
	
	public final int DirBlkIdx()
	{
		return data1;
	}
	
	public final void DirBlkIdx(int val)
	{
		data1 = val;
	}
	
	public final int XSubType()
	{
		return data4;
	}
	
	public final int TokenId()
	{
		return data4;
	}
	
	public final int Par()
	{
		return data2;
	}
	
	public final void Par(int val)
	{
		data2 = val;
	}
	
	public final void TokenId(int val)
	{
		data4 = (char) val;
	}
	
	public final void XSubType(int val)
	{
		data4 = (char) val;
	}
	
	public final int ParP()
	{
		return data5;
	}
	
	public final void ParP(int val)
	{
		data5 = (char) val;
	}
	
	public final void Word(int val)
	{
		data4 = (char) val;
	}
	
	public final int Word()
	{
		return data4;
	}
	
	/**
	 * Lays out Doc in bytes 0..2, most significant first, and DocP in bytes 3..4, which is the
	 * layout RS.LFIELD_TO_HL_XFIELD reads.
	 */
	public byte[] DOC_TO_LFIELD()
	{
		byte[] l;
		l = new byte[5];
		l[2] = (byte) Doc(); 
		l[1] = (byte) (Doc()>>8); 
		l[0] = (byte) (Doc()>>16); 
		l[4] = (byte) DocP(); 
		l[3] = (byte) (DocP()>>8);
		return l;
	}

	public final int TokenExtent()
	{
		// Returns the byte sign-extended, so 0xFF reads as -1 here but as 255 from XtrnIdx, which
		// masks it.
		return data0;
	}
	
	public final void TokenExtent(int val)
	{
		data0 = (byte)val;
	}
	
	public final int XtrnIdx()
	{
		return data0&0xFF;
	}
	
 	public final void XtrnIdx(int val)
	{
		data0 = (byte)val;
	}
	
 	public void clear()
 	{
 		hl_type = 0;
 		data0 = 0;
 		data1 = 0;
 		data2 = 0;
 		data3 = 0;
 		data4 = 0;
 		data5 = 0;
	}
 	
 	public final int Token()
	{
		return data3;
	}
 	
 	public final void Token(int val)
	{
		data3 = val;
	}
	
 	public RS_HL()
 	{
 		clear();
	}
	
 	public final int DirBlkSeq()
	{
		return data5;
	}
	
	public final void DirBlkSeq(int val)
	{
		data5 = (char)val;
	}
	
	/**
	 * Text locator for a document, starting at paragraph 0, token 0, with no extent.
	 */
	public RS_HL(int doc)
	{
	 	clear();
		hl_type = RSHL_TEXT;
		Doc(doc);
		Par(0);
		Token(0);
		TokenExtent(0);
	}
	
	public RS_HL(int doc, int par)
	{
	 	clear();
		hl_type = RSHL_TEXT;
		Doc(doc);
		Par(par);
		Token(0);
		TokenExtent(0);
	}
	
	public RS_HL(RS_HL copyFrom)
	{
		hlCopy(copyFrom);
	}
	
	/**
	 * Fills Doc/DocP and Par/ParP from the three-int packed groups at DP.A_DOC and DP.A_PAR, and
	 * Word from DP.A_WORD; hl_type and the remaining slots keep Java's default of zero.
	 */
	public RS_HL(int[] work)
	{
		HL_XFIELD hx;
		
	  	hx = RS.UNPACK_TO_HL_XFIELD (work, DP.A_DOC); 
		Doc(hx.main);
		DocP(hx.prime);
		hx = RS.UNPACK_TO_HL_XFIELD (work, DP.A_PAR); 
		Par(hx.main);
		ParP(hx.prime);
		Word(work[DP.A_WORD]);
	}
}
