/**
 * Int subtype codes: 0 and 9 for WORD and FILE, and 1 to 8 for the comparisons LTE through
 * OUTSIDE.
 */
class OPSUBTYPE
{
  public static final int WORD = 0;
  public static final int FILE = 9;

  public static final int LTE = 1;
  public static final int GTE = 2;
  public static final int NOTEQUAL = 3;
  public static final int EQUAL = 4;
  public static final int LT = 5;
  public static final int GT = 6;
  public static final int BETWEEN = 7;
  public static final int OUTSIDE = 8;
}
