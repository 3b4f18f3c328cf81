/**
   CIO stands for "Common I/O functions".
*/
class CIO_CONSTANT {

	/** end of file marker. */
	public static int EOF = -1;
	public static int RDONLY = 1;
	public static int RW =	2;	/* I/O able Bits */
	public static int CREATE = 4;
	public static int MAXITER =1000;
	public static int COPYBLK =(8*1024); /* 8K copy block */

	/** temp values! */
	public static String DIRPRF = "user.dir";
	public static String TMPSTUB= "tmp";
}
