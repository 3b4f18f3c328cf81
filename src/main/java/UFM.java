/**
 * Holds a file's flag byte, id, name and two size settings, with the UFM_ constants as single-bit
 * byte masks from 0x80 down to 0x04.
 */
class UFM 
{

	public static final byte UFM_ALIAS = (byte)0x80;
	public static final byte UFM_CREAT = (byte)0x40;
	public static final byte UFM_SUPER = (byte)0x20;
	public static final byte UFM_LDMEM = (byte)0x10;
	public static final byte UFM_PREREAD = (byte)0x08;
	public static final byte UFM_UNIQUE = (byte)0x04;

	byte flags;
	byte fileId;
	String fileName;
	int vaMemSize;
	int blockMin;

}
