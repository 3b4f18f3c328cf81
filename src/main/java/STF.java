/**
 * Holds negative return codes, bit flags that can be ORed together, and consecutive selector
 * values 0 to 4.
 */
class STF
{
   /**
	* StF return codes.
	*/
   public static final int STF_NOMORE = -1;
   public static final int STF_OK = -2;
   public static final int STF_TRUNCATED = -3;
   public static final int STF_ERROR = -4;


   public static final int STF_EXPAND_REP = 0x01;
   public static final int STF_IS_RAW = 0x02;

   public static final int STF_NEXT_TOKEN = 0;
   public static final int STF_NEXT_XTOKEN = 1;
   public static final int STF_NEXT_RTOKEN = 2;
   public static final int STF_NEXT_XRTOKEN = 3;
   public static final int STF_UNGET_TOKEN = 4;
}
