import java.io.File;

public class RSdbinit {
  /**
   * Scale applied to every vaMemSize taken from a user map or PFM entry; a stored 8 becomes 128.
   */
  public static final int RS_VAMEM_SCALE = 16;
  public static final String MAPID = "Map    : ";
  public static final int CPYSIZE = 1024;
  /**
   * Read flags shared by every read-only VAFOPEN in this class.
   */
  public static final char IO_RD =
      (char) (VA_CONSTANT.VA_RD | VA_CONSTANT.VA_NOEXCL);
  public static final int HIERPOS_XLATE = 0x100;
  /**
   * Largest value that fits in 24 bits, 16777215.
   */
  public static final int MAXUINT24 = ((1 << 24) - 1);
  /*
//------------------------------------------------------------------------------
// Returns the file id from the PFM list that belongs to the given map offset.
// Legacy file ids 1, 2 and 3 are skipped, and the primary/update flag of the
// PFM entry (bit 0x80 clear means primary) must match isPrimary.
//------------------------------------------------------------------------------
*/
  private static byte mapOffsetLookup(RS_DBH dbh, int off, boolean isPrimary) {
    // The primary/update test is made before the id 1 to 3 skip, so a skipped entry never ends the
    // search.
    int nElts = dbh.rsh.pfmNumber;
    RS_PFM[] fm = dbh.rsh.pfm;
    int fi;

    for (fi = 0; fi < nElts; fi++)
      if (fm[fi].mapOffset == off) {
        boolean mapPrimary = (fm[fi].fileId & 0x80) == 0;
        if (General.toInt(fm[fi].fileId) <= 3) continue;
        // True exactly when the entry's primary flag equals isPrimary.
        if ((mapPrimary && isPrimary) || (!mapPrimary && (!isPrimary)))
          break;
      }

    // fi equals nElts only when no entry matched; this must hold before fm[fi] is read.
    FtrException.assert_(fi < nElts);
    return fm[fi].fileId;
  }
  /*
//------------------------------------------------------------------------------
// Fills in the FILEMAP for a file id.  A matching user map entry is used
// first; anything it leaves undefined is taken from the group map and the
// PFM list.  Returns -1 if the file cannot be located, otherwise 0.
//------------------------------------------------------------------------------
*/
  public static int chkFileMap(RS_DBH dbh, byte fileId, FILEMAP[] fmp) {
    // Each flag stays true until the user map supplies that part; anything still needed comes from
    // the group map and PFM below.
    boolean usrMatch = false, needVaParms = true;
    boolean needFileName = true;

    int numUserMaps = dbh.userMapSize;

    UFM[] userMap = dbh.userMap;

    // fmp[0] is always replaced, so nothing from an earlier call survives; parts never set keep
    // their defaults.
    fmp[0] = new FILEMAP();
    int ui;
    // The first user map entry with this id wins.
    for (ui = 0; ui < numUserMaps; ui++)
      if (userMap[ui].fileId == fileId) {
        usrMatch = true;
        break;
      }

    if (usrMatch) {
      Varray file = new Varray();
      int flags = userMap[ui].flags;

      // Only bits 0x1C of the user flags reach the FILEMAP.
      fmp[0].flags = (char) (flags & 0x1C);
      // Flag 0x40 names a local file that starts with the database id and its terminator, followed
      // by the file's data. If the id does not match, the file is rebuilt from the location the
      // maps give.
      if ((flags & 0x40) != 0) {
        String dbIdStr = dbh.ftrDc.dbInfo.databaseId;
        boolean fileExists = false;
        // cannot search through volume for the file name
        if (userMap[ui].fileName == null) return -1;
        needFileName = false;
        fmp[0].fileName = userMap[ui].fileName;

        // Header size is the id plus its terminator; an 8-character id gives 9 bytes, and the data
        // starts at offset 9.
        int size = dbIdStr.length() + 1;
        // file exists
        if (new File(userMap[ui].fileName).exists() &&
            file.VAFOPEN(userMap[ui].fileName, size, IO_RD) != -1) {
          PTR id = file.vaLoad(0, size);

          // A file counts as present only when its header reads back as the current database id.
          fileExists = (id != null) && (id.toString().compareTo(dbIdStr) == 0);
          fmp[0].length = file.VA_TELL() - size;
          file.vaClose();
        }

        // Offset is set to the header size even when the file still has to be rebuilt.
        fmp[0].offset = size;

        if (!fileExists) {
          Varray cdFile = new Varray();
          FILEMAP[] inpFmp = new FILEMAP[1];
          boolean error = false;

          byte[] id = new byte[size];

          // the last byte stays zero as the terminator
          dbIdStr.getBytes(0, size - 1, id, 0);

          if (file.VAFOPEN(userMap[ui].fileName, CPYSIZE,
                           (char) VA_CONSTANT.VA_WR) == -1)
            error = true; // can't open file for writing
          else if (file.vaMemCopy(id, 0, size, VA_CONSTANT.VA_FROMMEM) != size)
            error = true; // can't write file identifier
          else {
            // Zeroing the id stops the nested lookup from matching this entry again, so it falls
            // through to the group map and PFM. The id is restored right after.
            userMap[ui].fileId = 0; // disallow infinite recursion
            try {
              getFileMap(dbh, fileId, inpFmp);
            } catch (FtrException e) {
              file.vaClose();
              throw e;
            } finally {
              userMap[ui].fileId = fileId;
            }
            error = cdFile.VAFOPEN(inpFmp[0].fileName, CPYSIZE, IO_RD) != 0;
            if (!error) {
              fmp[0].length = inpFmp[0].length;
              file.VA_SETDIM(size);
              // The copy succeeds only if every byte of the source length was copied.
              error =
                  file.vaCopy(size, cdFile, inpFmp[0].offset, inpFmp[0].length) != inpFmp[0].length;
              cdFile.vaClose();
            }
          }
          file.vaClose();
          // After any failure the name, offset and length are taken from the group map, replacing
          // the local file settings.
          if (error) needFileName = true;
        }
      } else if ((flags & ~0x7f) != 0) {
        needFileName = false;
        fmp[0].fileName = userMap[ui].fileName;
        fmp[0].offset = 0;
        // open for reading minimally
        if (file.VAFOPEN(userMap[ui].fileName, 1, IO_RD) == -1) return -1;
        // filesize
        fmp[0].length = file.VA_TELL();
        file.vaClose();
      }
      // Flag 0x20 supplies blockMin and the memory size; a stored 8 becomes 128.
      if ((flags & 0x20) != 0) {
        fmp[0].blockMin = userMap[ui].blockMin;
        fmp[0].vaMemSize = userMap[ui].vaMemSize * RS_VAMEM_SCALE;
        needVaParms = false;
      }
    }

    if (!usrMatch || needVaParms || needFileName) {
      int mi = 0;
      int gi = 0;
      int pi = 0;
      int mapSize = dbh.rsh.info.dbInfo[dbh.dbId].nGroupNames;
      boolean match = false;

      DBFM[] gm = dbh.groupMap;

      // The bound is inclusive because groupMap has mapSize + 1 entries. Entry 0 is the base group
      // holding ids 1 to 3.
      for (; gi < mapSize + 1; gi++)
        if (gm[gi].fileIdList.toString().indexOf((char) fileId) != -1) {
          match = true;
          break;
        }

      // -1 when no group lists the id.
      if (!match) return -1;

      int nElts = dbh.rsh.pfmNumber;
      RS_PFM[] pfm = dbh.rsh.pfm;

      match = false;
      for (; pi < nElts; pi++)
        if (pfm[pi].fileId == fileId) {
          match = true;
          break;
        }

      if (!match) return -1;

      if (needVaParms) {
        fmp[0].blockMin = pfm[pi].blockMin;
        fmp[0].vaMemSize = pfm[pi].vaMemSize * RS_VAMEM_SCALE;
      }

      if (needFileName) {
        // mapOffset indexes the matched group's offsetMap. A zero length means the file is not on
        // that group.
        MAP map = gm[gi].offsetMap[pfm[pi].mapOffset];
        if (map.length == 0) return -1;
        // The file lives inside the group's volume file, at this offset and length.
        fmp[0].fileName = gm[gi].groupName;
        fmp[0].offset = map.offset;
        fmp[0].length = map.length;
      }
      return 0;
    }
    // Reached only when the user map supplied everything.
    return 0;
  }
  /*
//------------------------------------------------------------------------------
// Build the volume maps for every group of this database.
//------------------------------------------------------------------------------
*/
  private static void doVolMaps(RS_DBH dbh, DBFM[] gm, int mapSize,
                                String[] deviceList) {
    // Only its non-null value is used, as a primary-volume marker until the master maps are known.
    MAP[] dummyMap = new MAP[1]; // dummy zero length offsetMap
    int[] sizes = new int[3];
    FILEMAP[] fmp = new FILEMAP[1]; // frequently used map entry
    byte[] dpcLength = new byte[2]; // DPMAP bootstrap -- length
    DPCTRL dpCtrl = null; // return dpCtrl
    byte[] buffer = null;
    LRU_GRP lruH = null;
    int gmOff = 0, masterGroupIndex = 0;

    try {
      // One record's length before any header is read, so a lookup landing on this entry does not
      // fail on zero length.
      gm[0].offsetMap[0].length = DP.REC_SIZE;
      int status;
      // For each volume
      for (int i = 0; i < mapSize; i++) {
        int gi = i + 1;
        gm[gi].groupName = deviceList[i];
        // The base group takes the current volume's name, so ids 1 to 3 resolve inside this
        // volume.
        dbh.groupMap[0].groupName = deviceList[i]; // for getFileMap
        getFileMap(dbh, (byte) 1, fmp);
        // Open header file
        lruH = LRU.lruOpen(fmp[0].fileName, fmp[0].blockMin,
                           (char) LRU_CONSTANT.LRU_RDONLY);
        if (lruH == null) throw new FtrException(48);
        /*
        //----------------------------------------------------------------------
        // Read the header record
        //----------------------------------------------------------------------
        */
        int length = "FTR DATABASE\r\n\r\nVersion: 2.00\r\nCreated: mmm dd hh:mm:ss yyyy\r\nMap    : nn-nn-nn\r\n\r\nAll Data Structures in this database\r\nCopyright (c) Placeholder Media Inc., 1991\r\nSampleville, ZZ 00000\r\n\r\nTitle  : "
            .indexOf("Created:");

        buffer = new byte[DP.REC_SIZE];
        status = LRU.lruIO(lruH, LRU_CONSTANT.LRU_READ, fmp[0].offset, buffer, 0,
                           buffer.length);
        LRU.lruClose(lruH);
        lruH = null;
        String cpy = new PTR(buffer).toString();
        int idx = cpy.indexOf(MAPID);
        /*
        //----------------------------------------------------------------------
        // Extract the volume map
        //----------------------------------------------------------------------
        */
        if (idx == -1 ||
            !CDMAP.cdMap(new PTR(buffer, idx + MAPID.length()), sizes)) // Look for map id string
          throw new FtrException(4);
        // Three consecutive regions in record units. With sizes {2,5,1} and R = DP.REC_SIZE, the
        // offsets are 0, 2R and 7R, and the lengths are 2R, 5R and R.
        gm[0].offsetMap[0].length = DP.REC_SIZE * sizes[0];
        gm[0].offsetMap[1].offset = gm[0].offsetMap[0].length;
        gm[0].offsetMap[1].length = DP.REC_SIZE * sizes[1];
        gm[0].offsetMap[2].offset =
            gm[0].offsetMap[0].length + gm[0].offsetMap[1].length;
        gm[0].offsetMap[2].length = DP.REC_SIZE * sizes[2];

        // open and read database control file
        getFileMap(dbh, (byte) 3, fmp);
        lruH = LRU.lruOpen(fmp[0].fileName, fmp[0].blockMin,
                           (char) LRU_CONSTANT.LRU_RDONLY);
        if (lruH == null) throw new FtrException(8);
        // The control record is stored as a 2-byte length followed by that many bytes.
        status = LRU.lruIO(lruH, LRU_CONSTANT.LRU_READ, fmp[0].offset, dpcLength, 0,
                           2);
        // If the length read fails, the second read is skipped and status stays -1.
        if (status != -1) {
          length = (new PTR(dpcLength)).GET_UINT16();
          buffer = new byte[length];
          status = LRU.lruIO(lruH, LRU_CONSTANT.LRU_READ, fmp[0].offset + 2, buffer,
                             0, length);
        }
        LRU.lruClose(lruH);
        lruH = null;
        if (status == -1) throw new FtrException(8);
        dpCtrl = new DPCTRL(buffer);
        boolean isPrimary = dpCtrl.dbInfo.primaryDatabase;
        // Build file id list

        PTR idPtr = new PTR(new byte[DP.MAP_SIZE + 1]);
        gm[gi].fileIdList = new PTR(idPtr);
        /*
      //------------------------------------------------------------------------
      // A non-null offsetMap marks a primary volume; the real map is patched in
      // after all volumes are read.  The fileIdList gets one file id for each
      // map entry that lies on this volume.
      //------------------------------------------------------------------------
      */
        gm[gi].offsetMap = isPrimary ? dummyMap : null;
        MAP[] mapPtr = isPrimary ? dpCtrl.primary.map : dpCtrl.update.map;
        int last = -1;
        // Only nonempty entries on this volume's sequence number add an id; zero ids are kept, in
        // order of j.
        for (int j = 0; j < DP.MAP_SIZE; j++)
          if (mapPtr[j].length != 0 &&
              mapPtr[j].volSeq == dpCtrl.dbInfo.volumeSequence) {
            byte m = mapOffsetLookup(dbh, j, isPrimary);

            if (m != 0)
              last = j;
            idPtr.putInc(m);
          }
        // cut the list after the highest nonzero entry
        gm[gi].fileIdList.cut(last + 1);
        // Every volume must carry the same database id as the first one adopted; dbIdStr starts
        // out null.
        if (dbh.dbIdStr != null &&
            dpCtrl.dbInfo.databaseId.compareTo(dbh.dbIdStr) != 0)
          throw new FtrException(5);
        // Volume 0 is master at first. While the index is 0, a non-primary volume takes over, and
        // its control record becomes dbh.ftrDc.
        if (i == 0 || (masterGroupIndex == 0 && !isPrimary)) {
          masterGroupIndex = i;
          if (isPrimary == false)
            dbh.dbInfo.updateAvailable = true;
          dbh.ftrDc = dpCtrl;
          dbh.dbIdStr = dpCtrl.dbInfo.databaseId;
        } else
          dpCtrl = null;
      }

      //**************************************************************************
      // Fill in the copyright notice for the database.
      //**************************************************************************
      getFileMap(dbh, (byte) 1, fmp);

      // Open header file
      lruH = LRU.lruOpen(fmp[0].fileName, fmp[0].blockMin,
                         (char) LRU_CONSTANT.LRU_RDONLY);
      if (lruH == null)
        status = -1;
      else {
        // The whole header file is read; its text later seeds the encryption key.
        buffer = new byte[fmp[0].length];
        status = LRU.lruIO(lruH, LRU_CONSTANT.LRU_READ, fmp[0].offset, buffer, 0,
                           buffer.length);
        LRU.lruClose(lruH);
        lruH = null;
      }
      if (status == -1) throw new FtrException(4);
      dbh.dbInfo.copyRight = new PTR(buffer).toString();
      buffer = null;
      //**********************************************************************
      // Now set each groupMap from the master group's appropriate offsetMap.
      //**********************************************************************
      dbh.groupMap[0].groupName = deviceList[masterGroupIndex];
      // Marker entries get the master's primary map and null ones its update map, so all groups
      // share the master's maps.
      for (int i = 1; i <= mapSize; i++)
        dbh.groupMap[i].offsetMap = (dbh.groupMap[i].offsetMap != null) ?
            dbh.ftrDc.primary.map : dbh.ftrDc.update.map;
    } catch (FtrException e) {
      if (lruH != null) LRU.lruClose(lruH);
      // On failure, ftrDc is kept only if the last record read is the adopted one.
      if (dpCtrl != dbh.ftrDc) dbh.ftrDc = null;
      throw new FtrException(e.error);
    }
  }
  /*
//------------------------------------------------------------------------------
// Releases the group map of a database handle.
//------------------------------------------------------------------------------
*/
  public static void freeDBMap(RS_DBH dbh) {
    // A null handle is ignored.
    if (dbh != null) dbh.groupMap = null;
  }
  /*
//------------------------------------------------------------------------------
// This function accepts a file id and gets the pointer to this file
// map.  If the file is not defined, then this routine exits
// with an error condition.
//------------------------------------------------------------------------------
*/
  public static void getFileMap(RS_DBH dbh, byte fileId, FILEMAP[] fmp) {
    // Turns chkFileMap's -1 into error 3.
    if (chkFileMap(dbh, fileId, fmp) == -1)
      throw new FtrException(3);
  }
  //******************************************************************************
  /*
  // Build general mapping structures for all volumes of the database.
  */
  //******************************************************************************
  public static void buildDBMap(RS_DBH dbh) {
    int dbId = dbh.dbId;
    RS_GLOBAL rsh = dbh.rsh;

    rsh.ftr.setDB(dbh); // install db in the map buffer

    // Fill in group map
    int mapSize = rsh.info.dbInfo[dbId].nGroupNames;
    dbh.dbInfo.numberOfVolumes = mapSize;
    dbh.dbInfo.updateAvailable = false;
    // At least one volume is required, and this is checked before anything is allocated.
    if (mapSize < 1) throw new FtrException(15);
    // Slot 0 is the base group, followed by one slot per volume.
    dbh.groupMap = new DBFM[mapSize + 1];
    int i = 0;
    while (i < mapSize + 1)
      dbh.groupMap[i++] = new DBFM();
    DBFM gm = dbh.groupMap[0];
    DBINFO dbInfo = rsh.info.dbInfo[dbId]; // shorten code
    // Null lets the first volume's database id be accepted.
    dbh.dbIdStr = null;
    // Ids 1, 2 and 3 fill the first three bytes; the fourth stays zero.
    gm.fileIdList = new PTR(new byte[4]);
    gm.offsetMap = dbh.baseMap;
    gm.fileIdList.put((byte) 1, 0);
    gm.fileIdList.put((byte) 2, 1);
    gm.fileIdList.put((byte) 3, 2);

    // Build maps for each volume
    doVolMaps(dbh, dbh.groupMap, mapSize, dbInfo.groupFileNames);
    //**************************************************************************
    // If the data packet is encrypted, derive the key from the password
    //**************************************************************************
    if (dbh.ftrDc.dbInfo.encryptedDatabase) {
      // A missing password is passed as an empty string, so initKey always receives a string.
      String passwd = dbh.dbInfo.passWord != null ? dbh.dbInfo.passWord : "";
      dbh.encryKey = ENCRY.initKey(dbh.dbInfo.copyRight, passwd);
    }
    dbh.dbInfo.dpCtrl = dbh.ftrDc;
    dbh.dbInfo.refCitAvailable = (dbh.ftrDc.flags & 4) != 0;
  }

}
