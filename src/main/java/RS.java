/**
 * Holds retrieval-layer constants and helpers that convert a five-byte locator field to and from
 * HL_XFIELD and packed int arrays. In the byte form, bytes 0..2 hold the 24-bit main value with
 * byte 0 most significant, and bytes 3..4 hold the 16-bit prime value with byte 3 most
 * significant. In the packed form, three consecutive ints hold the low part of main, the high byte
 * of main, and prime.
 */
class RS 
{
	public static final int RS_MAX_DBID = (96);				// Max dbId size ((w)Map file length must match) 
	public static final int RS_NAME     = (-1);
	public static final int RS_RECORDSEARCH_CH = (1);
	public static final int RS_IHSANDMODE_CH   = (2);
	public static final int MAX_TOKEN = (128);		// Max Token count supported is 128.
	public static final int RS_MAX_ATTR = (32);		// Hierarchy levels 
	public static final int HL_MAX_FWD = (64 * 8);			// Max lines per page in forward direction 
	public static final int MAX_DICT_FMT = (128);
																												// Operating modes 
	public static final byte RSSP_DICT_UPD_PRIMARY = ( (byte) 0 );
	/**
	 * Update modes use the top two bits: delete is 0x80, insert is 0x40, and update is 0xc0 with
	 * both set; as Java bytes these read as -128, 64 and -64.
	 */
	public static final byte RSSP_DICT_UPD_DELETE  = ( (byte) 0x80 );
	public static final byte RSSP_DICT_UPD_INSERT  = ( (byte) 0x40 );
	public static final byte RSSP_DICT_UPD_UPDATE  = ( (byte) 0xc0 );

	public static final int RSWS_DOC_ORDER       = (0);
	public static final int RSWS_FREQ_ORDER      = (1);
	public static final int RSWS_WEIGHTED        = (2);
	/**
	 * Masks the order values 0, 1 and 2 out of a flags word.
	 */
	public static final int RSWS_ORDER_MASK      = (3);
	public static final int RSWS_IHSANDMODE      = (4);		// IHS And mode
	public static final int RSWS_RECORD_ACCESS   = (32);
	public static final int RSWS_RANDOM_ACCESS   = (64);
	public static final int RSWS_SEQUENTIAL_ACCESS = (0);
	/**
	 * 103 is 64 + 32 + 4 + 3, covering random access, record access, IHS and mode, and the order
	 * bits; RSWS_ACTIVE (0x80) lies outside this mask.
	 */
	public static final int RSWS_MASK            = (103);
	public static final int RSWS_ACTIVE          = (0x0080);
																															// Level (boundaries) 
	public static final int RSWS_DOC_LEVEL       = (0);								// Document level 
	public static final int RSWS_LOC_LEVEL       = (1);								// Locator level 
	public static final int RSWS_LEVEL_CORRESPONDING = (-1);
	public static final int RSWS_LEVEL_PREVIOUS  = (-2);
																														// Data input 'order' 
	public static final int RSWS_PRIMARY = (1); 
	public static final int RSWS_UPDATE  = (2); 
	/**
	 * Evaluates to 3, so both input sources are selected.
	 */
	public static final int RSWS_BOTH    = (RS.RSWS_PRIMARY | RS.RSWS_UPDATE); 
																														// Text update 
	public static final int RSSP_TEXT_UPD_PRIMARY = (0);
	public static final int RSSP_TEXT_UPD_DELETE  = (0x80);
	public static final int RSSP_TEXT_UPD_INSERT  = (0x40);
	public static final int RSSP_TEXT_UPD_UPDATE  = (0xc0);
																														// Hierarchy update 
	public static final int RSSP_HIER_UPD_PRIMARY = (0);
	public static final int RSSP_HIER_UPD_DELETE  = (0x80);
	public static final int RSSP_HIER_UPD_INSERT  = (0x40);
	public static final int RSSP_HIER_UPD_UPDATE  = (0xc0);		// Fixup entire outline tree 
	/**
	 * 0x20 sits below the two update-mode bits, so it can be ORed with any of them without
	 * clashing.
	 */
	public static final int RSSP_HIER_OUTLINE     = (0x20);
																														// RefCit update 
	public static final int RSSP_REFCIT_UPD_PRIMARY = (0);
	public static final int RSSP_REFCIT_UPD_DELETE  = (0x80);
	public static final int RSSP_REFCIT_UPD_INSERT  = (0x40);
	public static final int RSSP_REFCIT_UPD_UPDATE  = (0xc0);
	
	public static final int RSTXT_LINE_LEVEL     = (0x0);
	public static final int RSTXT_TOKEN_LEVEL    = (0x1);		// Token level fetch 
																												// RSS_TEXT_HILITE 				Hilite control modes 
	public static final int RSTXT_HILITE_NONE    = (0x0);
	public static final int RSTXT_HILITE_ALL     = (0x1);
	public static final int RSTXT_HILITE_HITS    = (0x2);
																												// RSS_HIERARCHY_RANGE 	Hierarchy level control modes 
	public static final int RSHR_LINE_LEVEL      = (0x0);
	public static final int RSHR_TOKEN_LEVEL     = (0x1);
	public static final int RSHR_ATTR_BEFORE     = (0x0);
	public static final int RSHR_ATTR_AFTER      = (0x1);
	  
	public static final int RSUL_ORDER_NONE      = ( 0 ); // Keep list order (remove duplicates) 
	public static final int RSUL_ORDER_INC       = ( 1 ); // Use  InvertedIndex.compare (searchflags)
	public static final int RSUL_ORDER_DEC_MERGE = ( 2 ); // Order & merge hits, remove duplicates 
	public static final int RSUL_ORDER_INC_MERGE = ( 3 ); // Order & merge hits, remove duplicates 
	public static final int RSUL_ORDER_DEC       = ( 4 ); // Order, keep duplicates 
																										// Optimization flags 
	public static final int RSUL_MERGE  				 = ( 2 ); // Merge hits 
	
	public static final int MIN_UNDO     = ( 3);         // Create minimum of 3 stack frames 
	public static final int USE_MAXDOC_HIER  = (-1);
	public static final int USE_MAX_HIER  = (-2);
	
	public static final int TOKEN_CLR_MASK = ( 0x0C00 );
	
	public static final int RSL_SLIDER_MIN = (0);
	public static final int RSL_SLIDER_MAX = (255);
	
	/**
	 * Builds main from bytes 2, 1 and 0 and prime from bytes 4 and 3; for example, bytes
	 * {0x01,0x02,0x03,0x00,0x05} give main 0x010203 and prime 5.
	 */
	public static void LFIELD_TO_HL_XFIELD(PTR field, HL_XFIELD x)
	{
		x.main = field.getAsInt(2) + (field.getAsInt(1)<<8) + (field.getAsInt(0)<<16);
		x.prime = (field.getAsInt(4) + (field.getAsInt(3)<<8));
	}
	
	/**
	 * Inverse of LFIELD_TO_HL_XFIELD: byte 2 receives main, byte 1 main>>8, byte 0 main>>16, byte
	 * 4 prime and byte 3 prime>>8.
	 */
	public static void HL_XFIELD_TO_LFIELD(HL_XFIELD x, PTR field)
	{
		field.putAsInt(2, (int) x.main);
		field.putAsInt(1, (int) (x.main>>8));
		field.putAsInt(0, (int) (x.main>>16));
		field.putAsInt(4, (int) (x.prime));
		field.putAsInt(3, (int) (x.prime>>8));
	}
	
	/**
	 * Reads three ints starting at off, so off+2 must be inside the array; for example, {0x0203,
	 * 0x01, 0x0005} becomes {0x01,0x02,0x03,0x00,0x05} in a new array.
	 */
	public static byte[] UNPACK_TO_LFIELD(int[] packed, int off)
	{
		byte[] lfield;
		
		lfield = new byte[5];
		lfield[2] =  (byte) packed[off];
		lfield[1] =  (byte) (packed[off]>>8);
		lfield[0] =  (byte) packed[off+1];
		lfield[4] =  (byte) (packed[off+2]);
		lfield[3] =  (byte) (packed[off+2]>>8);
						
		return lfield;
		
	}
	
	/**
	 * Short form carrying only the three main bytes, so prime is forced to 0.
	 */
	public static void SFIELD_TO_HL_XFIELD(PTR field, HL_XFIELD x)
	{
		x.main = (int) (field.getAsInt(2) + (field.getAsInt(1)<<8) + (field.getAsInt(0)<<16));
		x.prime = 0;
	}
	
	/**
	 * Only the low byte of packed[off+1] is used, but packed[off] is added unmasked; for example,
	 * {0x0203, 0x01, 5} gives main 0x010203 and prime 5.
	 */
	public static HL_XFIELD UNPACK_TO_HL_XFIELD(int[] packed, int off)
	{
		HL_XFIELD hx = new HL_XFIELD();

		hx.main = packed[off] + ((packed[off+1]&0xFF)<<16);
		hx.prime = packed[off+2];
		return hx;
	}

}
