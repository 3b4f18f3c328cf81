/**
 * Int error codes for query handling: OK is 0, the other named errors run 1 through 27 without
 * gaps, and UNKNOWN is -1. Each is a plain int constant, so callers compare with == or switch on
 * it.
 */
class QERR
{
  public static final int OK                =  0;
  public static final int VOPEN             =  1;
  public static final int BADCH             =  2;
  public static final int QUOTE             =  3;
  public static final int TOKEN             =  4;
  public static final int EXTRA             =  5;
  public static final int WORD              =  6;
  public static final int MIXED             =  7;
  public static final int RPAR              =  8;
  public static final int COLON             =  9;
  public static final int COMMA             = 10;
  public static final int FIELD             = 11;
  public static final int OVFL              = 12;
  public static final int CONST             = 13;
  public static final int DUPFIELD          = 14;
  public static final int PROX              = 15;
  public static final int MAXLEVEL          = 16;
  public static final int AAIDX             = 17;
  public static final int RBRACE            = 18;
  public static final int NUMWILD           = 19;
  public static final int FILEERR           = 20;
  public static final int BADWILD           = 21;
  public static final int BADDRI            = 22;
  public static final int SYNTAX            = 23;
  public static final int BADFUNC           = 24;
  public static final int ASSERT            = 25;
  public static final int PARM              = 26;
  public static final int BITSET            = 27;
  /**
   * -1 lies outside 0 to 27, so UNKNOWN cannot equal any other code here.
   */
  public static final int UNKNOWN           = -1;
}
