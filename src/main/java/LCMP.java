/**
 * Comparison callback; cmp should return something like strcmp(3).
 */
abstract class LCMP {
    /**
     * Only the sign of the result matters, as with strcmp.
     */
    public abstract int cmp(PTR bk, PTR c, int secs, OPNODE p, Object userData);
}
