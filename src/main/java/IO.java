import java.io.File;

/**
 * Static helpers for temporary names and file removal. Both ask the browser for file access before
 * touching the disk.
 */
class IO {
	/**
	 * Shared by all calls and only ever incremented, so each call resumes past the names earlier
	 * calls already tried.
	 */
	private static int   index=0;
	
//-----------------------------------------------------------------------------
// Information hiding
//-----------------------------------------------------------------------------
/* default path for temporary files */
    private static String dPath = "."; 

/*---------------------------------------------------------------------------
 * Function : lTempName
 * Returns	: a temporary filename
 * Params   :(local parameters)
 * 		path the path to place file on
 * Immutable:(global parameters)
 *		- CIO_CONSTANT.TMPSTUB	filename stub for temporary names
 *		- CIO_CONSTANT.MAXITER	maximum number of iterations checking for collisions
 *
 *---------------------------------------------------------------------------*/	
	
    public static String lTempName(String path)
        { 
        // ask the browser for file system access (2: Internet Explorer, 1: Netscape)
        if (SECUREINFO.browser == 2 && 
            SECUREINFO.version == 4)
            com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.FILEIO);
        else if (SECUREINFO.browser == 1)
            netscape.security.PrivilegeManager.enablePrivilege("Netcaster");
	// Tries at most MAXITER names. A free name is only checked, never created, so another writer
	// can still take it before the caller does.
	for(int i=0; i<CIO_CONSTANT.MAXITER;i++)
	    {
	    // The name is stub, counter and ".tmp"; with a stub of "t" and index 7 this gives
	    // "t7.tmp".
	    String testName = new String(CIO_CONSTANT.TMPSTUB+index++ + ".tmp");
	    File file = new File(path, testName);
	    if(!file.exists()) //file with this name does not exist, not going to create just checking to avoid collisions
		return(new String(path + 
		    System.getProperty("file.separator"))+
		    testName);
	    }
	// Every candidate existed; callers must handle null.
	return(null);
	}

/*---------------------------------------------------------------------------
 * Function : setRootPath
 *      Sets the default path for files that dont have paths
 * Returns	: None
 * Params   : (Local parameters)
 *      rpath   : the default path for file that dont have paths
 *---------------------------------------------------------------------------*/	
    public static void setRootPath(String rpath) {dPath=rpath;}
	

/*---------------------------------------------------------------------------
 * Function : lTempName
 * Returns	: a temporary filename
 * Params   : none (default path used)
 *---------------------------------------------------------------------------*/	
    public static String lTempName() {return (lTempName(dPath));}
/*---------------------------------------------------------------------------
 * Function : remove
 * Returns	: None
 * Params   : (local)
 *		file the filename to delete
 *---------------------------------------------------------------------------*/	
    public static void remove(String file)
        {
        // Same browser permission request as lTempName, needed before the File calls below.
        if (SECUREINFO.browser == 2 &&
            SECUREINFO.version == 4)
            com.ms.security.PolicyEngine.assertPermission(com.ms.security.PermissionID.FILEIO);
        else if (SECUREINFO.browser == 1)
            netscape.security.PrivilegeManager.enablePrivilege("Netcaster");

	File fremove = new File(file);
	// A missing file is a no-op, and the result of delete is ignored, so a failed delete is
	// silent.
	if(fremove.exists())
	    fremove.delete();
	}
}
