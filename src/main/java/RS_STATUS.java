/**
 * Return codes for the retrieval layer. RSE_OK is zero, values 1 through 59 name distinct
 * failures, and -1 through -4 are allocation errors. Each name has its own value, so a returned
 * code identifies exactly one condition.
 */
class RS_STATUS 
{
	// Return codes
	public static final int RSE_OK              =           0 ;
	/**
	 * Codes 1 to 6 cover setup: initialization state, the file map, and the database file, id and
	 * handle.
	 */
	public static final int RSE_NOT_INITIALIZED =           1 ;
	public static final int RSE_ALREADY_INIT    =           2 ;
	public static final int RSE_FILEMAP         =           3 ;
	public static final int RSE_DATABASE_FILE   =           4 ;
	public static final int RSE_DATABASE_ID     =           5 ;
	public static final int RSE_DATABASE_HANDLE =           6 ;
	public static final int RSE_PARAMETER       =           7 ;
	public static final int RSE_LRU_FAIL        =           8 ;
	public static final int RSE_KW_FAIL         =           9 ;
	public static final int RSE_KW_SYNTAX       =          10 ;
	public static final int RSE_VMEM_FAIL       =          11 ;
	public static final int RSE_VMEM_ALLOC      =          12 ;
	public static final int RSE_BOOL_INIT       =          13 ;
	public static final int RSE_SYM_FAIL        =          14 ;
	public static final int RSE_BAD_PREF        =          15 ;
	public static final int RSE_INTERNAL        =          16 ;
	/**
	 * Codes 17 through 26 cover lists: type, open, selection, handle, validity and positioning,
	 * ending with position buffer overflow at 26.
	 */
	public static final int RSE_LIST_TYPE       =          17 ;
	public static final int RSE_LIST_VOPEN      =          18 ;
	public static final int RSE_CD_OPEN         =          19 ;
	public static final int RSE_SELECT_TYPE     =          20 ;
	public static final int RSE_SELECT_POS      =          21 ;
	public static final int RSE_LIST_HANDLE     =          22 ;
	public static final int RSE_LIST_INVALID    =          23 ;
	public static final int RSE_POSITION_TYPE   =          24 ;
	public static final int RSE_POSITION        =          25 ;
	public static final int RSE_POS_BUFFEROVFL  =          26 ;
	public static final int RSE_DATA_CMD        =          27 ;
	public static final int RSE_SELECT_QUERY    =          28 ;
	public static final int RSE_SEARCH_FAIL     =          29 ;
	public static final int RSE_WS_ACTIVATE     =          30 ;
	public static final int RSE_DATA_GET        =          31 ;
	public static final int RSE_FMT_DRAW        =          32 ;
	public static final int RSE_TEMP_ALLOC      =          33 ;
	public static final int RSE_GET_HL_NOTFOUND =          34 ;
	public static final int RSE_TREE_GET        =          35 ;
	public static final int RSE_FMT_INIT        =          36 ;
	public static final int RSE_FMT_LINE        =          37 ;
	public static final int RSE_USER_TRUNC      =          38 ;
	public static final int RSE_FILE_ERR        =          39 ;
	public static final int RSE_WSLOAD_INVALID  =          40 ;
	public static final int RSE_WSBAK_FAIL      =          41 ;
	public static final int RSE_UNPACK_FAIL     =          42 ;
	public static final int RSE_FOPEN_FAIL      =          43 ;
	public static final int RSE_INVALID_FILE    =          44 ;
	public static final int RSE_HL_MISMATCH     =          45 ;
	public static final int RSE_BAD_IVA_INDEX   =          46 ;
	public static final int RSE_BAD_IVA_NAME    =          47 ;
	public static final int RSE_VOLUME_NAME     =          48 ;
	public static final int RSE_NO_REFCIT       =          49 ;
	public static final int RSE_ASSERT_FAIL     =          50 ;
	public static final int RSE_WS_ABORT        =          51 ;
	public static final int RSE_NOUPDATE        =          52 ;
	public static final int RSE_ALLOC_CNT       =          53 ;
	public static final int RSE_TASK_LIMIT      =          54 ;
	/**
	 * Codes 55 to 59 continue on from 54 without a gap: invalid in record mode, too many search
	 * terms, stopword, unhandled exception and failed multi-search.
	 */
	public static final int RSE_INVALID_FOR_RECORD			= 55;
	public static final int RSE_SEARCH_TOO_MANY_TERMS		= 56;
	public static final int RSE_SEARCH_STOPWORD					= 57;
	public static final int RSE_UNHANDLED_EXCEPTION			= 58;
	public static final int RSE_MULTISEARCH_FAILED			= 59;
	
	/**
	 * Allocation errors are negative, so a check of code != RSE_OK catches both ranges, while a
	 * test of greater than zero sees only the positive codes.
	 */
	public static final int RSE_ALLOC_FAIL      =           -1 ;	
	public static final int RSE_ALLOC_SIZE     	=           -2 ;	
	public static final int RSE_ALLOC_FREE      =           -3 ;	
	public static final int RSE_ALLOC_CORRUPT   =           -4 ;	
	
}
