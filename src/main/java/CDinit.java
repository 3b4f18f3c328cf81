/**
   Initialize/close all CD records and files for a database.
*/
public class CDinit 
{
	public static void cdClose(CDHANDLE chandle) {
		if (chandle != null) {
			LRU.lruClose(chandle.handle);
		}
	}

	/**
	   Initializes the primary symbols and, if update dictionaries are permitted
	   and available, the update symbols.  Sets dbh.modesAllowed to 3 when the
	   update symbols could be initialized, otherwise to 1.
	   <br>
	   @return 0, or -1 if the primary symbols could not be initialized.
	*/
	public static int cdInitDB(RS_DBH dbh) {
		boolean updateExists = dbh.dbInfo.updateAvailable;
		boolean updateUse = dbh.rsh.info.updatePermitted; /* Requested update dicts as well. */

		if(SYMLOC.symbolInit(dbh, 0) == -1) {
			return -1;
		}
		/* Note: if update not requested, not found or not initialized, not an error. */
		if(updateUse && updateExists && SYMLOC.symbolInit(dbh, 1) != -1) {
			dbh.modesAllowed = 3;
		} else {
			dbh.modesAllowed = 1;
		}
		return 0;
	}


	/**
	   get ready for CD access to this label file, logical or phys.
	   @param dbh database handle
	   @param logicalFilename the logical file
	   @return complete handle structure, or null if the file could not be opened
	*/
	static public CDHANDLE cdOpen(RS_DBH dbh, byte logicalFilename) {
		FILEMAP fileMap[] = new FILEMAP[1]; // just to get the pass by ref
		RSdbinit.getFileMap(dbh, logicalFilename, fileMap);
		CDHANDLE chandle = new CDHANDLE();
		chandle.base = fileMap[0].offset;
		chandle.length = fileMap[0].length;
		chandle.handle = LRU.lruOpen(fileMap[0].fileName, fileMap[0].blockMin,
					     (char) LRU_CONSTANT.LRU_RDONLY);
		if(chandle.handle == null) {
			chandle = null;
		}
		return chandle;
	}

	/**
	   get ready for CD access to this VA file, logical or phys.
	   @param dbh database handle
	   @param va the VArray to open
	   @param logFile the logical file
	   @param base an offset to get to behind the C_RECORD header
	   @param eltSize the size of one element in bytes
	   @return the result of vaOpen
	*/
	static public int cdVaOpen(RS_DBH dbh, Varray va, byte logFile, int base, int eltSize) {
		FILEMAP fileMap[] = new FILEMAP[1]; // just to get the pass by ref
		int dimMax = 0;
		int opts = VA_CONSTANT.VA_READONLY | VA_CONSTANT.VA_NOEXCL | VA_CONSTANT.VA_DYNAMIC;
		if (logFile == 8) opts |= VA_CONSTANT.VA_UNIQUE;

		RSdbinit.getFileMap(dbh, logFile, fileMap);
		if((fileMap[0].flags & 0x10)!=0) opts |= VA_CONSTANT.VA_LOADALL;
		if((fileMap[0].flags & 8)!=0) opts |= VA_CONSTANT.VA_PREREAD;
		if((fileMap[0].flags & 4)!=0)  opts |= VA_CONSTANT.VA_UNIQUE;

		/* make sure vaOpen is passed a valid increment:
		   at least one element. */
		if(fileMap[0].vaMemSize < eltSize) {
			fileMap[0].vaMemSize = eltSize;
		}

		/* number of elements the file can hold */
		dimMax = fileMap[0].length / eltSize;
		
		return va.vaOpen(fileMap[0].fileName, fileMap[0].blockMin, fileMap[0].offset+base, 
				 null, fileMap[0].vaMemSize, dimMax, eltSize, (char) opts);
	}

	public static void cdCloseDB(RS_DBH dbh) {
		boolean updateExists = dbh.dbInfo.updateAvailable;
		boolean updateUse = dbh.rsh.info.updatePermitted; /* Requested update dicts as well. */

		SYMLOC.symbolClose(dbh, 0);
		if(updateUse && updateExists) {
			SYMLOC.symbolClose(dbh, 1);
		}
	}
}
