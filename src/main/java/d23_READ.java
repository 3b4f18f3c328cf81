/**
 * Holds two shared constants: a length of 1024 and an end-of-file value of -1.
 */
class d23_READ {

    public static final int LEN = 1024;

    public static final int EOF = -1;
}
