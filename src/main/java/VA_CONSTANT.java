/**
 * Shared settings and flags. VA_INIT through VA_UNIQUE are distinct single bits, so they combine
 * with |, and VA_TOPT (12), VA_RD (20) and VA_WR (518) are such combinations, computed once when
 * the class loads. Most fields are not final, so other code may change them, but a later change to
 * one flag does not alter the combinations. VA_MAXSIZE starts at 0.
 */
class VA_CONSTANT {
    public static int VA_INIT           	= (1<<0);
    public static int VA_CREATE         	= (1<<1);
    public static int VA_DYNAMIC        	= (1<<2);
    public static int VA_TEMPFILE       	= (1<<3);
    public static int VA_READONLY       	= (1<<4);
    public static int VA_DELETEFILE     	= (1<<5);
    public static int VA_NOEXCL         	= (1<<6);
    public static int VA_UNLIMITED      	= (1<<7);
    public static int VA_LOADALL        	= (1<<8);
    public static int VA_TRUNC          	= (1<<9);
    public static int VA_BURST          	= (1<<10);
    public static int VA_PREREAD        	= (1<<11);
    public static int VA_WRITEONLY      	= (1<<12);
    public static int VA_DOUBLEBUFFER   	= (1<<13);
    public static int VA_UNIQUE         	= (1<<14);
    public static int VA_TOPT           	= (VA_TEMPFILE | VA_DYNAMIC);
    public static final int VA_RD       	= (VA_DYNAMIC | VA_READONLY);
    public static final int VA_WR       	= (VA_DYNAMIC | VA_CREATE | VA_TRUNC);
    public static int VA_MAXSIZE;
    
    public static String VA_ID          	= "VA$";
    public static boolean VA_FROMMEM		= false;
    public static boolean VA_TOMEM			= true;
    public static int MAX_SORTLEVEL			= 32;
    public static int POLL_FREQ				= 511;
}
