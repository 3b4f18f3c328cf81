/** GETSYM - The same method is used for each symbol but the bits differ
*/
class GETSYMBOUNDS extends _GETSYM
{
	LOOKBND	lb[];	// bounds on matching doc
	
	public GETSYMBOUNDS(LOOKBND[] lb) {
		this.lb = lb;
	}

	public void getSym(Blm blh, OPNODE node) { blh.getBounds(node, lb); }
}
