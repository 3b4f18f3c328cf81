/**
 * State of one open list. rl_status holds an RS_STATUS code, and rl_access uses
 * RS.RSWS_SEQUENTIAL_ACCESS (0), RSWS_RECORD_ACCESS (32) or RSWS_RANDOM_ACCESS (64).
 */
class RS_LIST
{
	RS_DBH rl_dbh;				// Pointer to the RS_DBH structure, if this is
										// a set list.  WARNING: See... rl_retrieval
	Object rl_retrieval;			// Pointer to RSRCH_RETRIEVAL structure, if this is a
										// program list. WARNING if this is a set list
										// ==> rl_dbh->dbh == rl_retrieval
	int rl_listType;			// List subtype: set or dictionary
	int rl_access;	// Access method: 0=sequential (list order)
										// or RSWS_RANDOM_ACCESS or RSWS_RECORD_ACCESS
	int rl_current;				// Subscript of "current" entry
	int rl_maximum;			// Maximum number of entries in the list
	int rl_lower;					// Page position lower limit (glob or delta)
	int rl_upper;					// Page position upper limit (glob or delta)
	int rl_status;				// List status from the last operation: RSE_OK or an error
	boolean rl_valid;				// The list has been initialized with data
}
