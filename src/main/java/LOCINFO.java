/**
 * Fixed 9-byte record: copyTo writes the address as a 32-bit int at offset 0, the count at offset
 * 4 and the rdi byte at offset 8, and the PTR constructor reads that same layout back.
 */
class LOCINFO {
    int li_address;
    int li_count;
    byte li_rdi;

    public static final int LI_SIZE = 9;

    public void copyTo(PTR buf) {
	buf.SET_INT32(li_address);
	buf.SET_INT32(li_count, 4);
	buf.put(li_rdi, 8);
    }

    public void copy(LOCINFO src) {
	li_address = src.li_address;
	li_count   = src.li_count;
	li_rdi     = src.li_rdi;
    }

    public LOCINFO() {
	li_address = 0;
	li_count = 0;
	li_rdi = 0;
    }

    public LOCINFO(PTR buf) {
	li_address = buf.GET_INT32();
	li_count = buf.GET_INT32(4);
	li_rdi = buf.get(8);
    }
};
