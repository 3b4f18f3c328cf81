/**
 * Holds three int values; sizeof always reports a fixed size of 6.
 */
class UPD_AAFREQ 
{

	int aaval;
	int count;
	int delta; 

	public static final int
	sizeof() { return 6; } 
}
