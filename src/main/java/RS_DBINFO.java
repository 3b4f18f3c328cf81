class RS_DBINFO
{
	boolean updateAvailable;
	boolean refCitAvailable;
	int numberOfVolumes;
	DPCTRL dpCtrl;
	DBCONFIG dbConfig;
	String copyRight;
	String passWord;
	String name;
	RS_WSPOLL wsPoll;
	
	/**
	 * dpCtrl and dbConfig stay null in both constructors.
	 */
	public RS_DBINFO()
	{
		passWord = null;
		name = null;
		wsPoll = null;
	}
	
	/**
	 * The password string is stored as given.
	 */
	public RS_DBINFO(String name, String passwd, RS_WSPOLL poll)
	{
		this.passWord = passwd;
		this.name = name;
		wsPoll = poll;
	}

}
