/** 
   Declaration of various configuration parameters needed to configure
   a SwordBase environment.

*/
class CONFIG {
	/** the record size in bytes	 */
	int recSize;
	/** the number of LRU records	 */
	int lruRecs ;
	/** the numbers of location LRU cached blocks	 */
	int [] locLruBlks = new int[3];
	int locLruMem;
	/** location for locStack pointers */
	int locPtrStack;
	/** the number of LRU cached blocks	 */
	int vmLruBlks;
	int vmLruMem;
	/** whether update dictionaries may be used */	
	boolean updatePermitted;
	/** size of the ListFile output text */
	int textBufferMax;
	/** maximum line length of the output text */
	int textMaxLine;
	int userListSpace;
	/** In a boolean Merge op, when recid listOld is increased by > mergelimit, allocate a procedure list
	    (probably even when the list is not definitely procedure-bound). */
	int mergeLimit;
	int maxUndo;

	public CONFIG() {}
}
