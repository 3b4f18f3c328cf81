/**
 * Four distinct int constants, 0 to 3, each named as a STEM mode.
 */
class d23_STEM {
    public static final int STEM_NONE   = 0;
    public static final int STEM_MANY   = 1;
    public static final int STEM_ONE    = 2;
    public static final int STEM_JPN    = 3;
}
