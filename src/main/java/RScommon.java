public class RScommon {

	
	/**
	 * Switches ftr to dbh; throws FtrException 1 for a null handle and 6 when dbh is not in the
	 * open list.
	 */
	public static void rsSetup(RS_GLOBAL rsh, RS_DBH dbh) {
		if (rsh == null) {
			throw new FtrException(1);
		}
		LINK p;
		for (p = rsh.openDBList.LL_FIRST(); p != null &&
				!dbh.equals((RS_DBH)p.ll_data); p = rsh.openDBList.LL_NEXT(p));
		if (p == null) {
			throw new FtrException(6);
		}
		rsh.ftr.setDB(dbh);
	}
	
	//______________________________________________________________________
	//
	// rsIsList - check if a given list is open and valid.
	//
	// RETURNS: true if given list is open and valid, false otherwise.
	//______________________________________________________________________

	  public static boolean rsIsList(
		RS_GLOBAL rsh, RS_LIST rsl) {
		if (rsh == null || rsl == null) {
			return false;
		}

		// A list is valid only when its DB is open and that DB still registers the list.
		RS_DBH dbh = rsl.rl_dbh;
		// check the DB
		if (rsh.openDBList.LL_FIND(dbh) == -1) {
			return false;
		}

		if (dbh.rsListList.LL_FIND(rsl) != -1 ) {
			return true;
		}
		else {
			return false;
		}
	}

	//______________________________________________________________________
	//
	// rsvaRDtoRW - make Varray object "read-write" mode.
	//
	//______________________________________________________________________

	  public static void rsvaRDtoRW(Varray va) {

		va.VA_CLRBURST();
		va.VA_CLRREADONLY();
		va.VA_UNLOCKBLKS();

	}

	//______________________________________________________________________
	//
	// rsvaRWtoRD - make Varray object "read-only" mode.
	// 		flushes the Varray before locking its blocks.
	//
	// RETURNS: true if the Varray was switched to read-only mode.
	//______________________________________________________________________

	public static boolean rsvaRWtoRD(Varray va) {
		boolean	isReadOnly;
		
		isReadOnly = va.VA_ISREADONLY();
		// Flush before locking so pending writes reach the blocks; a full Varray is not locked.
		// Returns false if it was already read-only, so the caller leaves it alone.
		if( !isReadOnly ){
			va.VA_SETBURST();
			va.vaFlush();
			if( !va.VA_FULL() ){
				va.VA_LOCKBLKS();
			}
			va.vaAddr(0);
			va.VA_SETREADONLY();
		}
		return !isReadOnly;
	}

}
