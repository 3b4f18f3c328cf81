class RS_GLOBAL 
{
	RS_INFO info;
	String prefFile;							// Preferences file path 
	LList openDBList;
	LList openFileList;
	LList rsPrefList;
	CONFIG config;		// Internal operating parameters 
	int pfmNumber;			// Number of file mapping entries 
	RS_PFM[] pfm;			// File map 
	RS_DBH dbh;			// Current dbh
	FTR ftr;
	
	/**
	 * The lists start empty; info, prefFile, pfm and dbh stay null until set, and ftr is stored as
	 * given.
	 */
	public RS_GLOBAL(FTR ftr)
	{
		info = null;
		openDBList = new LList();
		openFileList = new LList();
		rsPrefList = new LList();
		config = new CONFIG();
		this.ftr = ftr;
	}
  
  
}
