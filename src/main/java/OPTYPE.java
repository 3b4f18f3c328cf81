/**
 * Int codes 0 to 10 for operation kinds, LOAD first and UPDATE last. AND, ANDNOT and OR have
 * P-suffixed variants numbered 6 to 8.
 */
class OPTYPE
{
  public static final int LOAD = 0;
  public static final int AND = 1;
  public static final int ANDNOT = 2;
  public static final int OR = 3;
  public static final int ADJ = 4;
  public static final int EXACT = 5;
  public static final int ANDP = 6;
  public static final int ANDNOTP = 7;
  public static final int ORP =  8;
  public static final int COMP = 9;
  public static final int UPDATE = 10;
 }
