/**
 * Query token codes. Every value from 1 to 40 is used exactly once, so a code can index a table of
 * size END + 1.
 */
class QU {
	// ///////////////////////////////////////////////////////////////////////////
	// QUERY OPERAND TYPES
	//
	public static final int UNKNOWN = 1; // Unknown text
	public static final int DATABASE = 2; // DATABASE
	public static final int SET = 3; // (prev) SET, fileId, setStart
	public static final int OR = 4; // ERR -> right of OR
	public static final int AND = 5; // NO_DIRCT
	public static final int BUTNOT = 6; // NO_DIRCT
	public static final int BETWEEN = 7; // fileId, setStart, setLength...
	public static final int OUTSIDE = 8; // fileId, setStart, setLength...
	public static final int DOCUMENT = 9; // field, type
	public static final int PARAGRAPH = 10; // field, type
	public static final int SENTENCE = 11; // field, type
	public static final int WORD = 12; // field, type
	public static final int FIELD = 13; // field
	public static final int ALL = 14; // SPECIAL (*)
	public static final int PROXIMITY = 15; // ERR
	public static final int IN = 16; // NO DIRCT
	public static final int LPAR = 17; // ERR
	public static final int RPAR = 18; // NO_DIRCT
	/**
	 * COMP1 to COMP6 run 19 to 24 in a row, so one range test matches every comparison operator.
	 */
	public static final int COMP1 = 19; // >
	public static final int COMP2 = 20; // >=
	public static final int COMP3 = 21; // <
	public static final int COMP4 = 22; // <=
	public static final int COMP5 = 23; // =
	public static final int COMP6 = 24; // <>
	public static final int COMMA = 25; // Comma
	public static final int COLON = 26; // ERROR-no match
	public static final int ANDP = 27; // save set
	public static final int BUTNOTP = 28; // save set
	public static final int EXACT = 29; // Exact word prximity
	// above this value requires expansion
	public static final int SYMBOL = 30; // SPECIAL - Symbol (W*)
	public static final int NUMERIC = 31; // SPECIAL - Symbol (10<>14)
	public static final int DICT = 32; // SPECIAL - Dictionary (D*)
	public static final int LBRACE = 33; // SPECIAL - Begin Extended Dictionary
	public static final int RBRACE = 34; // SPECIAL - End Extended Dictionary
	public static final int ANCHOR = 35; // SPECIAL - Anchored proximity (
	public static final int DITDIT = 36; // SPECIAL - ..
	public static final int APPROX = 37; // SPECIAL - ~
	public static final int FILESRCH = 38; // SPECIAL - File search item (~FIPS)
	public static final int DOCCOUNT = 39; // SPECIAL - ** (document count)
	public static final int END = 40; // END
}
