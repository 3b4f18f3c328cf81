/**
 * Checked exception that carries a numeric error code in err.
 */
class QueryException extends Exception
{
	int err;
	
	QueryException(int err)
	{
		super();
		this.err = err;
	}
	
}
