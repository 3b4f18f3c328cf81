/**
   BH: buffer manager for WSPOLL.<br>

*/
class BH {

	/**
	   The allocated buffer.
	   Logically, the need not be the same length as what has
	   been sent in [0, bh_length)
	*/
	byte bh_buffer[] = null;

	/** The length of buffer (i.e. bh_buffer.length). */
	int bh_length = 0;

	/** Whether or not the data is valid. */
	boolean bh_valid = false;

	/** Length must include the 32-bit length field itself!!
	   @return a byte array of at least (len + 4) bytes, or null if it could not be allocated
	  */
	public byte[] setBH(int len) {
		len += 4; /* includes space for 32 bit length. ALSO COULD BE +3 for 3-byte length! */

		if (len > bh_length) {
			/* Need to allocate memory, keeping the old contents. */

                        if (bh_buffer == null) {
                                bh_buffer = new byte[len];
                        } else {
				byte temp[] = null;
				try {
					temp = new byte[len];
				} catch (Throwable e) {
					bh_length = 0;
					return null;
				}
				General.memcpy(temp,bh_buffer, bh_length);
				bh_buffer = temp;
                        }
			bh_length = len;
		}

		bh_valid = true; /* Header info is now intact, length info, etc.	 */
		bh_buffer[len-1] = 0;
		return bh_buffer;
	}

	public BH() {}
}
