/**
* Describes a group of the tree structure.
*/
class dbGroup {
    /**
     * An array of keywords that specifies the
     * levels of the tree structure to which this group belongs.
     */
    String[] group;

	/**
	* Specifies if this group has been modified or not.
	*/
	boolean update;

	/**
	* Class constructor.
	*/
    dbGroup(String[] group, boolean update) {
		// Keeps the caller's array itself, so later changes to it show here.
		this.update = update;
		this.group = group;
	}
}
