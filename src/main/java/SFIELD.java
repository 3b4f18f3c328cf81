/**
 * Holds a zeroed three-byte array; sizeof reports that length, 3.
 */
class SFIELD {
    byte data[]={0,0,0};

    public static int sizeof() {
        return 3;
    }

}
