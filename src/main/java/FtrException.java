/**
 * Engine failure carrying a code. extendedError is static, so every construction overwrites the
 * one shared value and resets it to 0 unless a value is given; assert_ throws ASSERT.
 */
class FtrException extends RuntimeException {
    public static final int UNKNOWN = -1;
    public static final int VANULL = -2;
    public static final int ASSERT = -3;
    public static final int NOWRITE = -4;
	int error;
	static int extendedError;
	
	static void assert_(boolean b) {
		if (!b) throw new FtrException(ASSERT);
	}

	public FtrException(int i) {
		error = i;
		extendedError = 0;
	}
	public FtrException(int i, int e) {
		error = i;
		extendedError = e;
	}
	public FtrException() {
		error = UNKNOWN;
		extendedError = 0;
	}
}
