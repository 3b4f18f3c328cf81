/**
 * Two bit flags; S_BOTH ORs them into 3.
 */
class SMODE
{
   public static final int S_PRIMARY = 1;

   public static final int S_UPDATE = 2;

   public static final int S_BOTH = S_PRIMARY | S_UPDATE;
}
