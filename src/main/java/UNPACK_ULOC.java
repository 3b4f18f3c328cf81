/**
 * Groups two LFIELD parts and a two-byte array, all allocated by the constructor.
 */
class UNPACK_ULOC {
	// constructors

	public UNPACK_ULOC() { // constructor
		ul_doc = new LFIELD();
		ul_par = new LFIELD();
		ul_wrd = new byte[2];
		}

	// fields

	LFIELD ul_doc;
	LFIELD ul_par;
	byte[] ul_wrd;
	}
