/**
   This class encapsulates a static routine cdMap.
*/
public class CDMAP {

	public static final int CD_COPYRIGHT = 0;
	public static final int CD_DP_SYS = 1;
	public static final int CD_PACKED_DP_SYS = 2;

	/**
	   Checks the separators of a map string and reads its prefix lengths.
	   If byte 8 is 13, bytes 2 and 5 must be '-'; if byte 8 is 0, they must be '_'.
	   The two-digit decimal numbers at positions 0, 3 and 6 are stored in prefixLengths.
	   @param dr the map string.
	   @param prefixLengths receives the three prefix lengths.
	   @return false if the string does not have this format.
	*/
	public static boolean cdMap(PTR dr, int prefixLengths[]) {
		if (dr.get(8)==13 ) {
			for (int i=2; i<=5; i+=3) {
				if(dr.get(i) != '-') {
					return false;
				}
			}
		} else if (dr.get(8)==0) {
			for (int i=2; i<=5; i+=3) {
				if(dr.get(i) != '_') {
					return false;
				}
			}
		} else {
			return false;
		}

		/* read the two-digit prefix lengths */
		int j=0;
		for(int i=0; i<=6; i+=3) {
			try {
				prefixLengths[j++] = new Integer(new String(dr.mem, 0, dr.offset+i, 2)).intValue();
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}
}
