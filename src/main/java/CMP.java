class CMP extends VACMPF {
	private static final byte[] masks = { 0, 1, 3, 7, 15, 31, 63, 127 };
	private int bytes;        /* number of bytes to compare */
	private int idx;          /* bit start index */
	private int mask;         /* bit end mask */

	public int vc_cmp(PTR buf, byte []key) {
		int byteN = bytes;
		int compare = 0;
		int pi = 0;
		while(byteN-- > 0) {
			if((compare = (buf.mem[buf.offset++] & 0xff) - (key[pi++] & 0xff)) != 0) {
				return compare;
			}
		}
		/* All whole bytes are equal: compare the remaining bits. */
		if(mask != 0) {
			compare = ((buf.mem[buf.offset] >> (8 - idx)) & mask)
				- ((key[pi] >> (8 - idx)) & mask);
		}
		return compare;
	}
	public CMP(int bits) {
		bytes = bits >> 3;
		mask = masks[bits & 7];
		idx = bits & 7;
	}
}
