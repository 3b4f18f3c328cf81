/*
 * LFIELD defines a fielddef for reduce indices
 */
class LFIELD {
    byte[] data = { 0, 0, 0, 0, 0 };

    /**
     * Must stay equal to the length of data, five bytes.
     */
    public static int sizeof() {
	return 5;
    }
}
