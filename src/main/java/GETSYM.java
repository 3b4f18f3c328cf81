/**
 * Carries the match limits passed to Blm.getSymbol for each node.
 */
class GETSYM extends _GETSYM
{
	int	len;		// max len to match
	int	wildCount;	// # of wild card chars allowed anywhere
	int	rdi;
	DPSTOP dpStopList;

	/**
	 * The same stored limits are used for every node.
	 */
	public void getSym(Blm blh, OPNODE node) { blh.getSymbol(node, len, wildCount, rdi, dpStopList); }

	public GETSYM(int len, int wildCount, int rdi, DPSTOP dpStopList) {
		this.len = len;
		this.wildCount = wildCount;
		this.rdi = rdi;
		this.dpStopList = dpStopList;
	}
}
