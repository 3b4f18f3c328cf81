/**
 * Primary parcel control block: finds where a document's text starts. Section 4 (PAP) holds one
 * int32 per document, the byte offset in section 8 (STP) of the 0x03 that opens its first
 * paragraph; section 8 holds the token streams. Both are opened once per database.
 */
class PARCTRL
{
	int pc_textIndex;

	/**
	 * Returns 0 with pc_textIndex set for link.Doc(), or 25 when the sections cannot be opened
	 * or the document is out of range.
	 */
	public /*RS_EC*/ int parLookup( RS_DBH dbh, RS_HL link )
	{
		PRIMPAR pp = dbh.primPar;
		if( !pp.pp_loaded )
		{
			if( CDinit.cdVaOpen( dbh, pp.pp_parList, (byte) 4, 0, 4 ) == -1 ||
				CDinit.cdVaOpen( dbh, pp.pp_text, (byte) 8, 0, 1 ) == -1 )
				return( 25 );
			pp.pp_loaded = true;
		}
		PTR entry = null;
		if( link.Doc() >= 1 && link.Doc() <= pp.pp_parList.VA_DIM() )
			entry = pp.pp_parList.vaAddr( link.Doc() - 1 );
		if( entry == null )
			return( 25 );
		pc_textIndex = entry.GET_INT32( 0 );
		return( 0 );
	}
}
