/**
 * Callback type whose poll method receives a task code, name, pass number and byte value and
 * returns an int.
 */
abstract class RS_WSPOLL 
{
	public abstract int poll(int task, String name, int pass, int ihsByte);
}
