class SECUREINFO {
    public final static int NAVIGATOR = 1;
    public final static int IEXPLORE = 2;

/* Netscape 4 privilege target requested before privileged operations */
    public final static String                 netscapeAccess = "Netcaster";

    public static int browser;
    public static int version;

/*
 * Records which browser we're running in (NAVIGATOR or IEXPLORE)
 * and its version.
 */
    public static void set( int b, int v)
    {
      browser=b;
      version=v;
    }
}
