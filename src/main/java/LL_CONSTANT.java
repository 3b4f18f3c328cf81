/**
 * Cells 0 and 1 are list heads, so element cells start at index 2.
 */
class LL_CONSTANT {
    public static short LL_ALLOC = 2 ;   /* alloc 2 words over as needed */
    public static short LL_NIL = -1  ;   /* null pointer */
    public static short LL_HEAD = 1  ;   /* head of list */
    public static short LL_FREE = 0  ;   /* head of free list */
    public static short LL_OVER = 2  ;   /* leave 2 words over */
}
