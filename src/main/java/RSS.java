/**
 * Directive codes 0 to 33 are each used once, but they are grouped by area, not by number; the
 * next free value is 34.
 */
class RSS
{
	// RSS Directive Types

	public static final int RSS_DICTIONARY_DRI  = (0);  // Dictionary dri
	public static final int RSS_DICTIONARY_UPDATE = (1); // Dictionary data mode
	public static final int RSS_DICTIONARY_AACTRL = (2); // AA Control for dictionary population

	public static final int RSS_SEARCH_ORDER = (3); // Default searching order ({D|N|W}[DC],[DRC],[SEQ])
	public static final int RSS_SEARCH_UPDATE = (4); // Data mode
	public static final int RSS_SEARCH_LEVEL = (5); // Search level (D|L)
	public static final int RSS_SEARCH_QUERY = (6); // Query string
	public static final int RSS_SEARCH_LOAD = (7); // Load search from Set
	public static final int RSS_SEARCH_SAVE = (8); // Save 'active' search to set
	/**
	 * Later search directives take 26, 28 to 30, and 32 to 33, between codes of other groups.
	 */
	public static final int RSS_SEARCH_ACCESS = (26); // Search internal data access
	public static final int RSS_SEARCH_SELECT = (28); // Pivot internal set 
	/**
	 * These two codes are the modes RS_DBH.modesAllowed refers to.
	 */
	public static final int RSS_SEARCH_IHSANDMODE = (29); // Turn And mode on / off 
	public static final int RSS_SEARCH_RECORD = (30); // Turn Record search on / off 
	public static final int RSS_SEARCH_DOCCOUNT = (32); // ** in search 
	public static final int RSS_SEARCH_NORMALIZE = (33);

	public static final int RSS_TEXT_UPDATE = (9); // Data mode
	public static final int RSS_TEXT_LEVEL = (10); // RSS_TEXT_LEVEL search level (D|L)
	public static final int RSS_TEXT_HILITE = (11); // RSTXT_HILITE*
	public static final int RSS_TEXT_FORMATTER = (12); // RSS_TEXT_FMT*
	public static final int RSS_TEXT_FMT_INSTRUCTIONS = (13);

	public static final int RSS_REFCIT_UPDATE = (14); // Data mode
	public static final int RSS_HIERARCHY_LEVEL = (15); // RSTXT_LINE/TOKEN_OFFSET
	public static final int RSS_HIERARCHY_RANGE = (16); // RSHR_LINE/TOKEN_LEVEL
	public static final int RSS_HIERARCHY_MODE = (17); // Data mode
	public static final int RSS_HIERARCHY_BOUNDARY = (18); // Set pre/post info
	public static final int RSS_HIERARCHY_FORMATTER = (19);
	public static final int RSS_HIERARCHY_FMT_INSTRUCTIONS = (20);
	/**
	 * 27 falls among the later additions, not next to the other hierarchy codes.
	 */
	public static final int RSS_HIERARCHY_ATTR_MODE = (27);

	public static final int RSS_USER_LOAD = (21);
	public static final int RSS_USER_SAVE = (22);
	public static final int RSS_USER_SIZE = (23); // Largest user slot size.
	public static final int RSS_USER_MAX = (24); // Total user slots available.
	public static final int RSS_USER_ORDER = (25); // Display order
	public static final int RSS_USER_ALLDATES = (31);
	}
