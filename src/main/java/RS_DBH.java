class RS_DBH 
{
	RS_DBINFO dbInfo;
	RS_GLOBAL rsh;
	LList rsListList;
	int stopListSize;							// StopList size 
	String stopList[];								// StopList 
	int userMapSize;
	UFM userMap[];								// Multiple operand list entries
	DBCONFIG dbConfig;
	int dbId;
	String dbIdStr;
	DBFM groupMap[];									// A set of grouped files for a users session
	int modesAllowed;							// One of the higher level modes (RSS_SEARCH_RECORD or RSS_SEARCH_IHSANDMODE)
	DPCTRL ftrDc;								// Output level D/C
	PTR encryKey;							// Word encryption key 
	MAP baseMap[];							// File virtual memory 
	CDHANDLE ftrSymIdxH[];						// Symbol handle 
	CDHANDLE ftrSymH[];							// Symbol indexes 
	byte[] ftrSymIdxIdxMem[];					// Symbol indexes 
	int[] ftrSymIdxIdxSize;	
	PRIMPAR primPar;								// Primary input file parameters 
	Varray hierPos;
	boolean useHierPos;
	
	/**
	 * The do-while runs exactly three times and fills every baseMap slot. The symbol handle arrays
	 * hold two slots that start null, and ftrSymIdxIdxMem rows stay null; rsh and primPar's
	 * contents are not set here.
	 */
	public RS_DBH()
	{
		int i = 0;
		dbInfo = new RS_DBINFO();
		rsListList = new LList();
		dbConfig = new DBCONFIG();
		baseMap = new MAP[3];
		do
		{
			baseMap[i++] = new MAP();
		} while(i < 3);
		ftrSymIdxH = new CDHANDLE[2];
		ftrSymH = new CDHANDLE[2];
		ftrSymIdxIdxMem = new byte[2][];
		ftrSymIdxIdxSize = new int[2];
		hierPos = new Varray();
		primPar = new PRIMPAR();
	}

}
