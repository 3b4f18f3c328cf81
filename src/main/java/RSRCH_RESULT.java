/**
 * Raw data for one operand set; rdi tells apart several raw lists within one search.
 */
class RSRCH_RESULT 
{
	Varray rawList;	// Data 
	int eSize;	// Raw entry size 
	int rdi;		// Raw data index (supports multiple raw lists in one search) 
	byte dri;		// Dri of operand set 
	int base;		// Index to 'current' 0-position in raw list
	int size;		// Size of raw list 
}
