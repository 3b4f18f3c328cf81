/**
 * Startup information: the database list, its count, the configuration, and whether updates are
 * permitted. The shorter constructors pass null for the array and config when these are omitted.
 */
class RS_INFO 
{	
	public static int default_lruRecs = 128;
	DBINFO dbInfo[];
	int databaseCount;
	boolean updatePermitted;
	CONFIG config;
	
	public RS_INFO()
	{
		this(null, null, false);		
	}
	
	public RS_INFO(boolean update)
	{
		this(null, null, update);		
	}
	
	public RS_INFO(DBINFO[] dbInfo, boolean useUpdate)
	{
		this(dbInfo, null, useUpdate);		
	}
	
	public RS_INFO(DBINFO[] dbInfo, CONFIG config, boolean useUpdate)
	{
		this.dbInfo = dbInfo;
		this.config = config;
		updatePermitted = useUpdate;
	}
	
	
}
