/**
 * Groups two SFIELD parts and a two-byte array, all allocated by the constructor.
 */
class UNPACK_PLOC  {
	// constructors

	public UNPACK_PLOC() { // constructor
		up_doc = new SFIELD();
		up_par = new SFIELD();
		up_wrd = new byte[2];
		}

	// fields

	SFIELD up_doc;
	SFIELD up_par;
	byte[] up_wrd;
	}
