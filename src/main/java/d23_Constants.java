/**
 * Shared public static integer values: ROWINC, NPOS, and three distinct codes 0 to 2.
 */
public class d23_Constants
{
  public static int ROWINC = 100;		
	public static int NPOS = -1;
	public static int NORMAL = 0;
	public static int NEGATE = 1;
	public static int NUMERIC = 2;
}
