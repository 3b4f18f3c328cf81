/**
 * List type codes 200 through 207: hierarchy, text, dictionary, search, references, citations, IVA
 * and user list.
 */
class RSL
{
	// RS List Types
	public static final int RSL_HIERARCHY  = (200);
	public static final int RSL_TEXT        = (201);
	public static final int RSL_DICTIONARY = (202);
	public static final int RSL_SEARCH      = (203);
	public static final int RSL_REFERENCES = (204);
	public static final int RSL_CITATIONS  = (205);
	public static final int RSL_IVA         = (206);
	public static final int RSL_USERLIST   = (207);

}
