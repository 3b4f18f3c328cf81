/**
   CONSTANT is a class containing generally useful variables.
*/
public class CONSTANT {
	public static final int SUCCESS = 0;
	public static final int FAILURE = -1;
	public static final char EOS = '\000';
	public static final int MAXINT16 = 32767;
	public static final int MAXINT32 = 2147483647;
	public static final int MAXUINT16 = 65535;
	public static final int MAXUINT24 = 16777215;
	/** MAXUINT32 is 0xffffffff */
	public static final int MAXUINT32 = ~0;
}
