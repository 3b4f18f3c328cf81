/**
 * Runs one text search on its own thread: run stores the SearchTextInfo result and notifies,
 * isDone blocks until then, and getFtrInfo returns it.
 */
class SearchThread extends Thread
{
  private boolean done;
  private FtrInfo result;
  private FtrSearch ftr;
  private int db;
  private String query;
  private int aaList[];
  
	public synchronized boolean isDone()
	{
		while( !done )
		{
			try
			{
				wait();
			}
			catch (Exception e)
			{
				// An interrupted wait also ends the loop, so the result may still be null.
				done = true;
			}
		}
		return done;
	}

	public SearchThread( FtrSearch ftr, int db, String query, int aaList[] )
	{
		this.db = db;
		this.ftr = ftr;
		this.query = query;
		this.aaList = aaList;
	}
	
	public FtrInfo getFtrInfo()
	{
		return result;
	}
	
  public synchronized void run()
  {
  	result = ftr.SearchTextInfo( db, query, aaList );
    done = true;
    notify();
  }
}
