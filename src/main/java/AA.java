/* aa.h: Single List Buffer Library (ANSI C) */

/**
AA<br>
Constants and static structs used with AA Library.
@see aaInit
@see AA
 */
public class AA {
	/**
	   aaInit:
	   @AI_MASK = Mask to get field value.<br>
	   @AI_FLDx =  Data Field[1..4] 
	   @AI_FLDNOT =  Negability of field<br>
	   @AI_RESx = Reserved for future use.

	   AA Single List Buffer Header.
	   <pre>
	   Bits: 0-4:  number of top-level Data Fields.
	   5-8:  flags saying which fields are valid.
	   (set in fieldN if it appears in any query assoc. with this rec).
	   9-12:  reserved flags (later allow non A-value fields).
	   </pre>
	 */
	public static final int MAX_ATTRS =	32;
	public static final int AI_MASK =    0x001f; /* bits 0-4 */
	public static final int AI_FLD1 =    0x0020;
	public static final int AI_FLD2 =    0x0040;
	public static final int AI_FLD3 =    0x0080;
	public static final int AI_FLD4 =    0x0100;
	public static final int AI_FLDNOT =  0x0200; /* bits 5-9:    Data Field #'s */
	public static final int AI_RES1 =    0x0400;
	public static final int AI_RES2 =    0x0800;
	public static final int AI_RES3 =    0x1000;
	public static final int AI_RES4 =    0x2000; /* bits 9-12:   Reserved for future (types, etc) */

	/*  cpFieldOrder:
	Flag options for comparing two fields.
	Intended use is non-boolean.
	bit 0 means comparison must be case-insensitive.
	Bit 1 means only compare trailing substring (suffix).
	Bit 4 set means that this is to compare fieldN appearing in query vs. data record.

	This flag is not used to figure explicit fieldN option.
	Uses the bits given above to look at fieldN itself for its type.

	Used then SNDSTOP option.
	Indicates that hierarchic record comparison will be used in the following sequence.
	Bits 0-3 means field exists in both base and this record, and comparison is i=LT, 0=EQ, 1=GT.
	bits 4-9 indicates do-note-send (F4,F3,F2,F1,F1,F4) (i.e, stop-send) requested.
	Bit 10 set indicates EOD in base record, so need for base to indicate 0's on this level and above.
	Bit 11 set indicates EOF in query record, so need for query rec to send XX's on this level and above.
	Two high bits set indicates EOD marker (lower for any field).  FOR NOW!!!!
	*/
	public static final int CP_MASK	=	0x001f; /* Bits: 1-4 same as AI_MASK */
	public static final int CP_EXTD	=   0x0400; /* use explicit field option */
	public static final int CP_EXACT =	0x0800; /* uknown typeflag ?? */
	public static final int CP_SUBREG =	0x1000; /* subreg comparison for base clustering */
	public static final int CP_DEFAULTP =  0x2000; /* per.field default EQ_STOP policy? */
	public static final int CP_FLD1 =	0x0020;
	public static final int CP_FLD2	=	0x0040;
	public static final int CP_FLD3	=	0x0080;
	public static final int CP_FLD4	=	0x0100;
	public static final int CP_FLDNOT = 0x0200; /* Bits 5-9: Data Field #'s, 5 means >4 */
	public static final int CP_ISFIELD =   0x01e0; /* Fields present in both base and this rec. */
	/*
	 * Comparison flags are set if field is present in both base and query record.
	 * Even if strings are EQ, game may know field at this level better than child fields,
	 * so needs to set its own flags sometimes. These are:
	 */
	
	/* Return values from comparison function cpe:	*/
	public static final int CP_EQ = 0;       /* base==this record at this level, below */
	public static final int CP_LT = -1;      /* base<this record at this level (then ignore rest of base) */
	public static final int CP_GT = 1;      /* base>this record at this level (then ignore rest of base) */
	public static final int CP_IGNORE = -2;	 /* base>this record at this level, continue looking at base */
	
	/* Return values from query syntax checker qce: */
	public static final int CP_ACCEPT  = 0;       /* return value indicating valid query */
	public static final char CP_EOD = 0xffff;    /* Unicode EOD marker */
	public static final int CP_EOB = 0xff;       /* global mask for EOB bit */
	
	/* Four codes that aaCpr can return:	*/
	public static final int CP_SETLIST = 0x01;
	public static final int CP_SETIN  =  0x02;       /*	Code (bits) indicating receipt of SETin signal from an aaGet */
	public static final int CP_SETOUT =  0x04;       /*	Code (bits) indicating receipt of SETout from aaGet */
	public static final int CP_SETEOD = 0x7fffffff;
	
	public static final int CP_OP1  =  0;  /* references are DIX table indexes of ops */
	public static final int CP_OP2  =  1;
	
}
