/**
 * Holds a group name, a PTR of file ids and MAP offset entries.
 */
class DBFM {
    
    String groupName;
    PTR fileIdList;
    MAP[] offsetMap;

	public DBFM() {
	}
} //class DBFM
