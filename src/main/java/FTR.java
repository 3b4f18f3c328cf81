/*
 * Exposes a retrieval interface over opened databases through integer status codes: every rs_
 * method except rs_Iva returns 0 on success, the error number carried by an FtrException, or 58
 * for any other exception. A caller first runs an rs_Initialize overload, which fills RS_INFO and
 * calls rs_init to build the RS_GLOBAL state and start the shared LRU. The caller then runs
 * rs_Open for each database, rs_Create to make typed lists on a handle, and rs_Search,
 * rs_Dictionary, rs_Title, rs_Text and rs_Select on those lists. rs_Destroy, rs_Close and
 * rs_Finish unwind in the reverse order. The primary field map and the LRU init counter are static
 * and shared by all instances under the FTR.class lock, while rsh and dp belong to a single
 * instance.
 */
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/*
*  The complete FT retrieval code.
*/

public class FTR {

    /**
     * Number of entries the constructor writes into the shared primary field map; rs_init copies
     * the array's length into rsh.pfmNumber.
     */
    private static final int PFM_SIZE = 52;

    /**
     * Mask applied to a region index before it is used to pick from dp.regions; in getRegionData
     * the separate bit 0x20 of the same argument chooses update over primary data.
     */
    public static final int RMSK = (DP.MAX_REGIONS - 1);

    /**
     * Built once by the first constructor under the class lock and then shared by reference with
     * every instance's rsh.pfm in rs_init.
     */
    private static RS_PFM[] rsPrimaryFm = null;

    /**
     * Counts successful rs_init calls across all instances: the first one starts the LRU and
     * rsCleanup calls lruFinish when the count falls back to zero, so the LRU stays up while any
     * instance is initialized.
     */
    private static int initCount = 0;

    /**
     * Per-instance global state, replaced by every rs_init call; methods that need it check it
     * with rsIsList or compare it to null.
     */
    RS_GLOBAL rsh;

    /**
     * Region control of the database most recently set by setDB; getRegion, getRegionData and
     * getDpCtrl read whichever database was set last.
     */
    DPCTRL dp;

    /*
     *   rs_Initialize
     *
     *
     *   for single group databases
     */

    public synchronized int rs_Initialize(String datFile, RS_INFO info) {
        // Builds a one-database, one-file description in the caller's info, then hands it to
        // rs_init. The switch name "cd0" is the name rs_Open matches when it is called with dbId
        // -1.
        info.databaseCount = 1;
        info.dbInfo = new DBINFO[1];
        info.dbInfo[0] = new DBINFO();
        info.dbInfo[0].title = "Java CD Primary";
        info.dbInfo[0].switchName = "cd" + 0;
        info.dbInfo[0].groupFileNames = new String[1];
        info.dbInfo[0].nGroupNames = 1;
        info.dbInfo[0].groupFileNames[0] = datFile;
        return rs_init(info);

    }

    /**
     * Same as the single-file form, but the whole group array becomes the file list of database 0,
     * and nGroupNames is taken from its length.
     */
    public synchronized int rs_Initialize(String[] group, RS_INFO info) {
        info.databaseCount = 1;
        info.dbInfo = new DBINFO[1];
        info.dbInfo[0] = new DBINFO();
        info.dbInfo[0].title = "Java CD Primary/Update";
        info.dbInfo[0].switchName = "cd" + 0;
        info.dbInfo[0].groupFileNames = group;
        info.dbInfo[0].nGroupNames = group.length;
        return rs_init(info);

    }

    /**
     * Describes one database per dbGroup entry, so database i gets switch name "cd"+i and that
     * group's file list; an empty array gives a database count of 0, and every later rs_Open then
     * fails with error 7.
     */
    public synchronized int rs_Initialize(dbGroup[] groups, RS_INFO info) {
        info.databaseCount = groups.length;
        info.dbInfo = new DBINFO[groups.length];
        for(int i=0;i< groups.length;i++) {
            info.dbInfo[i] = new DBINFO();
            info.dbInfo[i].title = "Java CD Multi-"+i;
            info.dbInfo[i].switchName = "cd"+i;
            info.dbInfo[i].groupFileNames = groups[i].group;
            info.dbInfo[i].nGroupNames = groups[i].group.length;
        }
        return rs_init(info);


    }

    private void rsCleanup() {
        // Decrements the shared counter under the class lock; the initCount > 0 guard keeps a
        // failed first rs_init, which never incremented it, from driving it negative or finishing
        // an LRU that never started.
        DEBUG.print("rsCleanup: " + initCount);
        synchronized (FTR.class) {
            if (initCount > 0 && --initCount == 0) {
                LRU.lruFinish();
            }
        }


    }

    public void setDB(RS_DBH dbh) {
        // Makes this handle the current database for the instance, so region lookups through dp
        // follow the handle passed last; rs_Open calls this before cdInitDB.
        rsh.dbh = dbh;
        this.dp = dbh.ftrDc;
    }

    public RS_DBH getDB() {
        return rsh.dbh;
    }


    /* FUNCTION
     **   rs_Initialize
     **/
    public synchronized int rs_Initialize(RS_INFO info) {
        // Uses a caller-built RS_INFO as is, unlike the other overloads, which fill it in first.
        return (rs_init(info));

    }

    /* FUNCTION
     **   rs_Create
     **
     **/
    public synchronized int rs_Create(RS_DBH handle,
            int type,
            RS_LIST[] list) {
        // The list is added to the handle's rsListList before the type-specific setup, so any
        // FtrException below can undo it through rs_Destroy, which removes it from that list
        // again. The caller must pass a one-element array; it receives the new list only when 0 is
        // returned.
        RS_DBH dbh;
        RS_LIST rsl = null;
        dbh = handle;
        try {
            RScommon.rsSetup(rsh, dbh);
            if (list == null || list.length != 1) {
                throw new FtrException(7);
            }
            rsl = new RS_LIST();
            dbh.rsListList.LL_ADD(rsl);
            rsl.rl_dbh = dbh;
            rsl.rl_listType = type;

            switch (type) {
                // Hierarchy list: RS_HIER sets up its own retrieval state on rsl.
                case 200:
                    RS_HIER.rs_hierCreate(rsl);
                    break;

                case 201:
                {
                    // Text list: the token buffer is given 256 bytes, while maxDataLength caps its
                    // use at 128.
                    TXTCTRL txtCtrl = new TXTCTRL(this);
                    txtCtrl.tc_token.data = new byte[256];
                    txtCtrl.tc_token.maxDataLength = 128;
                    rsl.rl_retrieval = txtCtrl;
                }
                break;
                case 202:
                {
                    SYMCTRL sym = new SYMCTRL(this);
                    rsl.rl_retrieval = sym;
                    // A maximum of -1 and sy_driCopy of -1 are the starting values for a new
                    // symbol list; rs_Dictionary later fills rl_status and rl_current.
                    rsl.rl_maximum = (-1);
                    if (dbh.modesAllowed == 3) // sets the two high flag bits
                    {
                        sym.sy_flagsAndDri = -64;
                    }
                    sym.sy_driCopy = (-1);
                    break;
                }
                case 203:
                {
                    WSCTRL wsCtrl = new WSCTRL(this);
                    rsl.rl_retrieval = wsCtrl;
                    // The workset copies the handle's modesAllowed; rs_Search later tests bit 2 of
                    // it to choose the parse mode and hands it to the boolean handler.
                    wsCtrl.wc_mode = dbh.modesAllowed;
                    wsCtrl.wc_flags = 0;
                    // The boolean handler is sized from the configured pointer stack, 8192 under
                    // the default config in rs_init; -1 from boolInit aborts creation with error
                    // 13.
                    if (wsCtrl.blh.boolInit(rsh.config.locPtrStack) == -1) {

                        throw new FtrException(13);
                    }
                }
                break;

                case 206:
                    // IVA list, used by rs_Iva as a short-lived lookup list.
                    rsl.rl_retrieval = new IVA(dbh, 2);
                    break;

                default:

                    // Any other type is rejected with error 17 after the list has already been
                    // added to the handle, so the catch below removes it again.
                    throw new FtrException(17);
            }
        } 
        catch (FtrException e) {
            // Cleanup needs rsh because rs_Destroy validates the list against it; if the array
            // check failed, rsl is still null when it reaches rs_Destroy.
            if (rsh != null) {
                rs_Destroy(rsl);
            }
            return (e.error);
        } 
        catch (Exception ex) {
            DEBUG.critical("Exception in FTR.rs_Create: " + ex);
            DEBUG.printStackTrace(ex);
            return 58;
        }
        // Reached only on success; the out array is left untouched on every error path.
        list[0] = rsl;
        return (0);
    }

    public int rs_Iva(RS_DBH handle, int index) {
        // Returns -1 unless an entry is found: it creates a temporary type-206 list, reads the
        // iva_address of the primary entry at index, then destroys the list, so no list outlives
        // the call.
        int result = -1;
        
        try {        
            RS_LIST[] rsl = new RS_LIST[1];
            
            if (rs_Create(handle, 206, rsl)==0) {
                IVA iva = (IVA)rsl[0].rl_retrieval;
                // ivaGet leaves the found entry in ivac_primary.entry, which is why the address
                // and name are read from there rather than from the return value.
                if (iva.ivaGet(iva.ivac_primary, index)!=null) {
                    result = iva.ivac_primary.entry.iva_address;
                    DEBUG.verbose("IVA NAME: "+ iva.ivac_primary.entry.iva_name);
                }
                rs_Destroy(rsl[0]);
            }
        } catch (Exception ex) {
            DEBUG.critical("Exception in FTR.rs_Iva: " + ex);
            DEBUG.printStackTrace(ex);
        }
        return result;
    }

    /* FUNCTION
     **   rs_Dictionary
     **
     **/
    public int rs_Dictionary(RS_LIST rsl, Object item, Vector[] v) {      
        // Walks the dictionary of a type-202 list, with item as either an Integer step count from
        // the current position or a String to look up. For a String the lookup result is the first
        // element of v[0]; any moves that follow are appended in order.
        try {            
            boolean isAll;
       
            String word = null;
                      
            if (RScommon.rsIsList(rsh, rsl)==false) {
                throw new FtrException(22);
            }
            // v must be a one-element array because the result Vector is returned through v[0].
            if (item==null || v==null || v.length!=1) {
                throw new FtrException(7);
            }
                        
            int pos;
            boolean isPos;
            try {
                isPos = true;
                isAll = false;
                // An Integer item means a relative move: the sign gives the direction and the
                // magnitude gives the number of steps, so -3 means up to three steps backward.
                pos = ((Integer)item).intValue();
            } catch (ClassCastException e) {
                isPos = false;
                pos = 0;
                word = (String)item;
                
                // Only the text after the first "}" is checked for a lone "*", or the whole word
                // if there is no "}". For "abc}*" the test part is "*", so isAll is set and word
                // becomes "abc}"; for "a*b" nothing is stripped.
                int end = word.indexOf("}");
                String test = (end==-1) ? word : word.substring(end+1);
                isAll = test.equals("*");
                if (isAll) {
                    word = word.substring(0, word.length()-1);
                }
            }        
            // A relative move needs an earlier successful lookup on this list, which is what sets
            // rl_valid.
            if (isPos && !rsl.rl_valid) {
                throw new FtrException(23);
            }

            RScommon.rsSetup(rsh, rsl.rl_dbh);
            
            switch (rsl.rl_listType) {
                case 202:
                {                    
                    SYMCTRL symCtrl = (SYMCTRL)rsl.rl_retrieval;
                    v[0] = new Vector();
                    int status;
                    if (!isPos) {
                        // A new lookup first frees the previous dictionary state and then
                        // positions the list at the word; a lookup status of -1 maps to error 25.
                        symCtrl.freeDict();
                        status = symCtrl.lookUpDict(word, word.length());
                        if (status == -1) {
                            throw new FtrException(25);
                        }
                        v[0].addElement(symCtrl.mkDict());
                        rsl.rl_status = 0;
                        rsl.rl_valid = true;
                    }
                    // pos is 0 for a String, so with no "*" the loop below runs no steps and only
                    // the looked-up entry is returned. With "*" it keeps stepping forward until
                    // moveDict returns anything but 1.
                    int inc = pos<0 ? -1 : 1;
                    status = 0;
                    int i;
                    // For pos = 5 the loop stops after five moves or at the first status other
                    // than 1; isAll ignores the count entirely.
                    for (i=0; isAll || i!= Math.abs(pos); i++) {
                        status = symCtrl.moveDict(inc);
                        if (status != 1) {
                            break;
                        }
                        v[0].addElement(symCtrl.mkDict());
                    }
                    // Any status other than 1 ends the walk, but only -1 is treated as a failure;
                    // other values just mean no more entries in that direction.
                    if (status == -1) {
                        throw new FtrException(25);                       
                    }
                    // rl_current is 1 only when a backward walk ran out before the requested
                    // count, for example pos -3 with only 2 moves made. A forward walk, or a
                    // backward walk that made every step, gives Integer.MAX_VALUE.
                    if (inc<0 && Math.abs(pos)!=i) {                       
                        rsl.rl_current = 1;                     
                    } else {                      
                        rsl.rl_current = Integer.MAX_VALUE;
                    }
                    // rl_status is the number of moves made; for a String lookup the looked-up
                    // entry itself is not counted.
                    rsl.rl_status= i;
                    
                    return 0;
                }
                default:
                    throw new FtrException(17);            
            }
        } 
        catch (FtrException e) {

            return e.error;
        } catch (Exception ex) {
            DEBUG.critical("Exception in FTR.rs_Dictionary: " + ex);
            DEBUG.printStackTrace(ex);
            return 58;
        }
    }
    
                    /* FUNCTION
                     **   rs_Dictionary
                     **
                     **/
    public int rs_Dictionary(RS_LIST rsl, String sStartingWord, Vector[] v, int wPageSize, boolean bForward)
            
    {
        // Returns one page of a type-202 list's dictionary: the entry found for sStartingWord
        // followed by up to wPageSize - 1 neighbours in the chosen direction. A page size of 0 or
        // less is rejected with error 7.
        try {            
            String sWord;
            if (RScommon.rsIsList(rsh, rsl)==false) {
                throw new FtrException(22);
            }
            if (sStartingWord==null || v==null || v.length!=1 || wPageSize<=0) {
                throw new FtrException(7);
            }
                        
            sWord = sStartingWord;
            // A trailing "*" after the first "}" is dropped but the brace is kept: "abc}*" looks
            // up "abc}". Without a "}" a "*" stays part of the word, unlike the Object overload.
            int wEnd = sWord.indexOf("}");
            if (wEnd != -1) {
                if (sWord.substring(wEnd+1).equals("*")) {
                    sWord = sWord.substring(0, wEnd+1);
                }
            }

            RScommon.rsSetup(rsh, rsl.rl_dbh);
      
            switch (rsl.rl_listType) {
        case 202:
        {                    
            SYMCTRL symCtrl = (SYMCTRL)rsl.rl_retrieval;
            v[0] = new Vector();
            // Every page starts from a fresh lookup, so paging relies on the caller passing the
            // boundary word of the previous page.
            symCtrl.freeDict();                     
            int status = symCtrl.lookUpDict(sWord, sWord.length());                   
            if (status == -1) {                       
                throw new FtrException(25);
            }       
            v[0].addElement(symCtrl.mkDict());                 
            DEBUG.verbose("Dictionary[0/"+wPageSize+"]: "+symCtrl.mkDict());         
            rsl.rl_status = 0;
            rsl.rl_valid = true;
            
            int i=1;
            
            int inc = bForward ? 1 : -1;
            status = 0;
            
            // i starts at 1 because the looked-up entry already fills slot 0. With wPageSize 5 at
            // most four moves are made, and i ends at 5 when the page is full.
            for (i=1; i< wPageSize; i++) {
                status = symCtrl.moveDict(inc);
                
                if (status != 1) {
                    break;
                }                
                v[0].addElement(symCtrl.mkDict());                  
                DEBUG.verbose("Dictionary["+i+"/"+wPageSize+"]: "+symCtrl.mkDict());
            }            
            // A status of -1 from the last move is an error, while any other status other than 1
            // just ends the page short.
            if (status == -1) {                 
                throw new FtrException(25);
            }
            
            // A backward page that came back short, for example i = 3 with a page size of 5, sets
            // rl_current to 1; every other case sets Integer.MAX_VALUE.
            if (inc<0 && i != wPageSize) {                   
                rsl.rl_current = 1;                   
            } else {           
                rsl.rl_current = Integer.MAX_VALUE;
            }
            // Unlike the Object overload, rl_status here counts the entries on the page, including
            // the looked-up one.
            rsl.rl_status = i;  
            return 0;
        }
        default:
            throw new FtrException(17);            
            }
    } catch (FtrException e) {
            return e.error;
    } catch (Exception ex) {
        DEBUG.critical("Exception in FTR.rs_Dictionary: " + ex);
            DEBUG.printStackTrace(ex);
            return 58;
    }
    }
    
/* FUNCTION
**   rs_Destroy
**
**/
    public synchronized int rs_Destroy(RS_LIST rsl) {
        // Releases what the list's type allocated, then unlinks the list from its handle. The list
        // must still be known to rsh, otherwise error 22 is returned.
        try {

            if (RScommon.rsIsList(rsh, rsl)==false) {
                throw new FtrException(22);
            }
            RScommon.rsSetup(rsh, rsl.rl_dbh);
            // rl_retrieval is set to null after cleanup, so a list whose resources are already
            // gone skips straight to the unlink step.
            if (rsl.rl_retrieval != null) {
                switch (rsl.rl_listType) {
                    case 200:
                        RS_HIER.rs_hierDestroy(rsl);
                        break;

                    case 202:
                    {                    
                       
                        SYMCTRL symCtrl = (SYMCTRL)rsl.rl_retrieval;
                        // Frees the dictionary walk state that lookUpDict and moveDict built, and
                        // drops the sy_aaCtrl reference.
                        symCtrl.freeDict();
                        symCtrl.sy_aaCtrl = null;
                        break;
                    }
                    case 203:
                    {
                        WSCTRL wsCtrl = (WSCTRL)rsl.rl_retrieval;
                        if (wsCtrl != null) {
                            Blm.treeFree(wsCtrl.wc_tree);
                            wsCtrl.wc_tree = null;
                            wsCtrl.wc_query = null;
                            // The raw result list is closed only when both flag bits 0x20 and 0x80
                            // are set in wc_flags.
                            if ((wsCtrl.wc_flags & 0x20)!=0) {
                                if ((wsCtrl.wc_flags & 0x80)!=0) {
                                    wsCtrl.wc_result.rawList.vaClose();
                                }
                            }
                            // A backing file named by wc_bakFile is deleted from disk here; the
                            // result of delete is not checked.
                            if (wsCtrl.wc_bakFile != null) {
                                File file = new File(wsCtrl.wc_bakFile);
                                file.delete();
                            }
                            // The boolean handler opened by boolInit in rs_Create is closed last.
                            wsCtrl.blh.boolClose();
                        }
                        break;
                    }
                    case 201:                        
                        break;
                    
                    case 206:
                        ((IVA)rsl.rl_retrieval).ivaClose();
                        break;
                    
                    default:
                        FtrException.assert_(false);
                }
                rsl.rl_retrieval = null;
            }
            // A list not found in its handle's list returns error 22 even though its resources
            // were already released above.
            if (rsl.rl_dbh.rsListList.LL_DELETE(rsl) == -1) {
                throw new FtrException(22);
            }
        } 
        catch (FtrException e) {
            return e.error;
        } catch (Exception ex) {
            DEBUG.critical("Exception in FTR.rs_Destroy: " + ex);
            DEBUG.printStackTrace(ex);
            return 58;
        }
        return 0;
    }

 /* Builds the shared primary field map on first construction.
 **/
    public FTR() {
        // Builds the shared table only once under the class lock: later constructions see a
        // non-null rsPrimaryFm and return at once. rs_init reads the table's length, so it depends
        // on this having run, which is always true for any instance.
        synchronized (FTR.class) {
        if (rsPrimaryFm != null) {
            return;
        }
        
        try {
            
            // The array size comes from PFM_SIZE, and the 52 fixed entries below fill every slot,
            // indices 0 to 51.
            rsPrimaryFm = new RS_PFM[PFM_SIZE];
            rsPrimaryFm[0] = new RS_PFM((byte)1, 0, 0, (byte)0);
            rsPrimaryFm[1] = new RS_PFM((byte)2, 0, 0, (byte)1);
            rsPrimaryFm[2] = new RS_PFM((byte)3, 0, 0, (byte)2);
            rsPrimaryFm[3] = new RS_PFM((byte)4,1, 8, (byte)0);
            rsPrimaryFm[4] = new RS_PFM((byte)5,1, 8, (byte)1);
            rsPrimaryFm[5] = new RS_PFM((byte)6,1, 8, (byte)2);
            rsPrimaryFm[6] = new RS_PFM((byte)8,1, 16, (byte)6);
            rsPrimaryFm[7] = new RS_PFM((byte)25,1, 8, (byte)7);
            rsPrimaryFm[8] = new RS_PFM((byte)9,1, 16, (byte)9);
            rsPrimaryFm[9] = new RS_PFM((byte)10,1, 8, (byte)12);
            rsPrimaryFm[10] = new RS_PFM((byte)11,1, 8, (byte)13);
            rsPrimaryFm[11] = new RS_PFM((byte)12,1, 8, (byte)14);
            rsPrimaryFm[12] = new RS_PFM((byte)13,1, 8, (byte)15);
            rsPrimaryFm[13] = new RS_PFM((byte)14,1, 8, (byte)16);
            rsPrimaryFm[14] = new RS_PFM((byte)15,1, 8, (byte)17);
            rsPrimaryFm[15] = new RS_PFM((byte)7,1, 8, (byte)18);
            rsPrimaryFm[16] = new RS_PFM((byte)16,1, 8, (byte)21);
            rsPrimaryFm[17] = new RS_PFM((byte)17,1, 8, (byte)24);
            rsPrimaryFm[18] = new RS_PFM((byte)18,1, 8, (byte)25);
            rsPrimaryFm[19] = new RS_PFM((byte)19,1, 8, (byte)26);
            rsPrimaryFm[20] = new RS_PFM((byte)20,1, 8, (byte)27);
            rsPrimaryFm[21] = new RS_PFM((byte)21,1, 8, (byte)28);
            rsPrimaryFm[22] = new RS_PFM((byte)22,1, 8, (byte)29);
            rsPrimaryFm[23] = new RS_PFM((byte)23,1, 8, (byte)30);
            rsPrimaryFm[24] = new RS_PFM((byte)-123,1, 8, (byte)0);
            rsPrimaryFm[25] = new RS_PFM((byte)-122,1, 8, (byte)1);
            rsPrimaryFm[26] = new RS_PFM((byte)-121,1, 8, (byte)2);
            rsPrimaryFm[27] = new RS_PFM((byte)-107,1, 8, (byte)3);
            rsPrimaryFm[28] = new RS_PFM((byte)-106,1, 8, (byte)4);
            rsPrimaryFm[29] = new RS_PFM((byte)-105,1, 8, (byte)5);
            rsPrimaryFm[30] = new RS_PFM((byte)-128,1, 16, (byte)6);
            rsPrimaryFm[31] = new RS_PFM((byte)-124,1, 8, (byte)9);
            rsPrimaryFm[32] = new RS_PFM((byte)-127,1, 8, (byte)12);
            rsPrimaryFm[33] = new RS_PFM((byte)-126,1, 8, (byte)13);
            rsPrimaryFm[34] = new RS_PFM((byte)-125,1, 8, (byte)14);
            rsPrimaryFm[35] = new RS_PFM((byte)-120,1, 8, (byte)18);
            rsPrimaryFm[36] = new RS_PFM((byte)-119,1, 8, (byte)19);
            rsPrimaryFm[37] = new RS_PFM((byte)-118,1, 8, (byte)20);
            rsPrimaryFm[38] = new RS_PFM((byte)-117,1, 8, (byte)15);
            rsPrimaryFm[39] = new RS_PFM((byte)-116,1, 8, (byte)21);
            rsPrimaryFm[40] = new RS_PFM((byte)-115,1, 8, (byte)22);
            rsPrimaryFm[41] = new RS_PFM((byte)-114,1, 8, (byte)23);
            rsPrimaryFm[42] = new RS_PFM((byte)-113,1, 8, (byte)24);
            rsPrimaryFm[43] = new RS_PFM((byte)-112,1, 8, (byte)25);
            rsPrimaryFm[44] = new RS_PFM((byte)-111,1, 8, (byte)26);
            rsPrimaryFm[45] = new RS_PFM((byte)-110,1, 8, (byte)27);
            rsPrimaryFm[46] = new RS_PFM((byte)-109,1, 8, (byte)28);
            rsPrimaryFm[47] = new RS_PFM((byte)-108,1, 8, (byte)29);
            rsPrimaryFm[48] = new RS_PFM((byte)-104,1, 8, (byte)30);
            rsPrimaryFm[49] = new RS_PFM((byte)-103,1, 8, (byte)33);
            rsPrimaryFm[50] = new RS_PFM((byte)-102,1, 8, (byte)34);
            rsPrimaryFm[51] = new RS_PFM((byte)-101,1, 8, (byte)35);
        
        } catch (Exception ex) {
            // An exception here is only logged; the constructor still completes.
            DEBUG.critical("Exception in FTR.<init>: " + ex);
            DEBUG.printStackTrace(ex);
        }
        }
    }

    
    /* FUNCTION
     **   rs_Title
     **
     **/
    public int rs_Title(RS_LIST rsl, int[] docList, Vector[] titleList) {
        // Fetches titles for the documents in docList through a type-200 list, returning them in a
        // new Vector placed in titleList[0].
        try {
            if (RScommon.rsIsList(rsh, rsl)==false) {
                throw new FtrException(22);
            }
            if (docList==null || titleList==null || titleList.length != 1)  {
                throw new FtrException(7);
            }
            RScommon.rsSetup(rsh, rsl.rl_dbh);
            switch (rsl.rl_listType) {
                case 200:
                    titleList[0] = new Vector();
                    // Both bounds are reset to 1 before each fetch, and rl_status then holds
                    // whatever rs_GetTitles returns.
                    rsl.rl_upper = 1;
                    rsl.rl_lower = 1;
                    rsl.rl_status = RS_HIER.rs_GetTitles(rsl, docList, titleList);                   
                    break;
                default:
                    throw new FtrException(17);
            }
        } 
        catch (FtrException e) {
            return e.error;
        
        }  
        catch (Exception ex) {
            DEBUG.critical("Exception in FTR.rs_Title: " + ex);
            DEBUG.printStackTrace(ex);
            
            return 58;
        
        }
        return 0;

    }
    
    
    /* FUNCTION
     **   rs_Search
     **/
    public synchronized int rs_Search(RS_LIST rsl, String q, int[] al, Vector[] v) {
        // Runs query text q on a type-203 list and returns the hits in v[0]. rl_valid is cleared
        // first, so a failed search leaves the list invalid until a later search succeeds.
        try {
            if (RScommon.rsIsList(rsh, rsl)==false) {
                throw new FtrException(22);
            }

            if (q == null || al == null || v == null || v.length != 1) {
                throw new FtrException(7);
            }
            RScommon.rsSetup(rsh, rsl.rl_dbh);
            switch (rsl.rl_listType) {
                case 203: {
                    int[] qerr = new int[1];
                    WSCTRL wsCtrl = (WSCTRL)rsl.rl_retrieval;
                    
                    rsl.rl_valid = false;
                    rsl.rl_access = 0;
                    wsCtrl.wc_query = q;                    
                    // Bit 2 of the workset mode chooses the parse mode. qerr[0] is copied into
                    // rl_status even when parsing fails, so the caller can read it after error 28.
                    wsCtrl.wc_tree = new Query(this).parseQuery(q, (wsCtrl.wc_mode & 2)!=0, qerr);
                    rsl.rl_status = qerr[0];
                    if (wsCtrl.wc_tree == null) {
                        throw new FtrException(28);
                    }
                    wsCtrl.blh.bl_mode = wsCtrl.wc_mode;                    
                    wsCtrl.blh.bl_ignoreStops = false;
                    
                    // The handler takes the parsed tree together with al and returns a Vector
                    // whose last element is an ArrayOfInt trailer, or null on failure.
                    Object result = wsCtrl.blh.boolMgr(wsCtrl.wc_tree, al);
                    
                    if (result == null) {
                        int err;
                        // The handler's error code is mapped as follows: 1 gives 51, 2 gives 56, 3
                        // gives 57, and any other code gives 29.
                        err = (wsCtrl.blh.bl_errorCode == 1) ? 51
                                : ((wsCtrl.blh.bl_errorCode == 2)
                                ? 56 : ((wsCtrl.blh.bl_errorCode == 3)
                                ? 57 : 29));
                        throw new FtrException(err);
                    }
                    
                    v[0] = (Vector)result;
                    // realSize is the number of hits, without the trailer; for 11 elements it is
                    // 10.
                    int realSize = v[0].size()-1;
                    
                    rsl.rl_status = 0;
                    rsl.rl_valid = true;
                    
                    // Normalized mode sets rl_upper from the trailer's first value and rl_maximum
                    // from the hit count; otherwise the two are swapped, with the hit count in
                    // rl_upper and the trailer value in rl_maximum.
                    if (wsCtrl.blh.bl_normalized) {
                        ArrayOfInt aoi = (ArrayOfInt)v[0].lastElement();
                        rsl.rl_upper = aoi.data[0];
                        rsl.rl_maximum = realSize;
                    } else {
                        
                        rsl.rl_upper = realSize;
                        ArrayOfInt aoi = (ArrayOfInt)v[0].lastElement();
                        rsl.rl_maximum = aoi.data[0];
                    }                
                    // The trailer is removed last, so the caller sees only the hits.
                    v[0].removeElementAt(realSize);                                
                }
                break;               
                default:
                    throw new FtrException(17);
                   
            }
        } 
        catch (FtrException e) {
            return e.error;
        
                
        } 
        catch (Exception ex) {
            DEBUG.critical("Exception in FTR.rs_Search: " + ex);
            DEBUG.printStackTrace(ex);
        
            return 58;
        
        }
        
        return 0;
    }

    
    public REGION getRegion(int dri) {
        REGION retValue = null;
        // Only the masked bits pick the region; an index at or beyond dp.nRegions gives null.
        dri &= RMSK;
        if (dri < dp.nRegions) {
            retValue = dp.regions[dri];
        }
        return retValue;
    }

    public RDATA getRegionData(int dri) {
        RDATA retValue = null;
        REGION r;
        // No check against nRegions is made here, unlike getRegion; bit 0x20 of dri then chooses
        // update over primary data.
        r = dp.regions[dri&RMSK];
        if ((dri&0x20)!=0) {
            retValue = r.update;
        } else {
            retValue = r.primary;
        }
        return retValue;
    }    

    /* FUNCTION
    **   rs_Text
    **
    **/

    public synchronized int rs_Text(RS_LIST rsl, int doc, Hashtable[] textList) {
        // Loads document doc through a type-201 list into a new Hashtable in textList[0], and
        // stores the loadDoc status in rl_status while still returning 0.
        try {
            if (RScommon.rsIsList(rsh, rsl)==false) {
                throw new FtrException(22);
            }
            if (textList==null || textList.length != 1) {
                throw new FtrException(7);                                  
            }
            RS_DBH dbh = rsl.rl_dbh;
            RScommon.rsSetup(rsh, dbh);
            switch (rsl.rl_listType) {
        case 201:
        {
            TXTCTRL txtCtrl = (TXTCTRL)rsl.rl_retrieval;
            // The document is wrapped in an RS_HL with a second argument of 1 before it is passed
            // to loadDoc.
            RS_HL link = new RS_HL(doc, 1);
            textList[0] = new Hashtable();
            rsl.rl_status = txtCtrl.loadDoc(dbh, link, textList);                 
            break;                    
        }          
        default:
            throw new FtrException(17);
        }         
        } 
        catch (FtrException e) {          
            return(e.error);        
        } catch (Exception ex) {
            DEBUG.critical("Exception in FTR.rs_Text: " + ex);
            DEBUG.printStackTrace(ex);
            return 58;
        }
        return 0;
    }
    
 /* FUNCTION
 **   getDpCtrl
 **
 **/
    public DPCTRL getDpCtrl() {
        // Returns the region control of whichever database setDB chose last, which may be null
        // before any rs_Open.
        return dp;
        
    }

    public synchronized int rs_Select(RS_LIST rsl, int option, int value, Object parm) {        
        // Changes per-list options: text lists choose how token flags use a workset list, and
        // workset lists switch normalization or ihsAndMode. Hierarchy and symbol lists reject any
        // selection with error 20.
        try {            
            if (RScommon.rsIsList(rsh, rsl)==false) {
                throw new FtrException(22);
            }
            RScommon.rsSetup(rsh, rsl.rl_dbh);
            if (rsl.rl_retrieval == null) {
                throw new FtrException(23);
            }            
            switch (rsl.rl_listType) {
        case 200:
        case 202:
            
            throw new FtrException(20);
        case 201:
        {
            TXTCTRL txtc = (TXTCTRL)rsl.rl_retrieval;
            TOKENCTRL tokenCtrl=txtc.tc_tokenCtrl;
            // At least one of bits 1, 2 or 8 of option must be set.
            if ((option & 0xb) == 0) {
                throw new FtrException(7);                       
            }
            // value 2 selects flag 0x800 and value 1 selects 0x400; any other value clears both
            // flags and drops parm, so setWsList receives null.
            if (value == 2) {
                value = 2048;
            } else if (value == 1) {
                value = 1024;
            } else {
                value = 0; // strip bits
                parm = null;                       
            }                     
            try {
                // parm must be an RS_LIST or null; anything else causes a ClassCastException,
                // which becomes error 7 before the flags are touched.
                tokenCtrl.setWsList((RS_LIST)parm);
            }
            catch (Exception ex) {
                throw new FtrException(7);
            }                       
            // Both flag bits are cleared before the new one is set, so at most one of them is ever
            // set after this call.
            tokenCtrl.tk_flags &= ~0xc00;                   
            tokenCtrl.tk_flags |= value;
            break;
        }
        case 203:
            
            WSCTRL wsCtrl = (WSCTRL)rsl.rl_retrieval;
            // Option 33 sets bl_normalized, which decides how rs_Search fills rl_upper and
            // rl_maximum; option 29 sets bl_ihsAndMode; any other option gives error 7.
            if (option == 33) {
                wsCtrl.blh.bl_normalized = (value != 0);
            } else if (option == 29) {
                wsCtrl.blh.bl_ihsAndMode = (value != 0);
            } else {
                throw new FtrException(7);
            }
            break;

        default:
            FtrException.assert_(false); 
            }
        } 
        catch (FtrException e) {         
            return(e.error);
        
        } 
        catch (Exception ex) {
            DEBUG.critical("Exception in FTR.rs_Destroy: " + ex);
            DEBUG.printStackTrace(ex);
            return 58;        
        } 
                return 0;    
    }

  
    public synchronized int rs_Close(RS_DBH handle) {
        // Destroys every list on the handle, closes the database and clears its references, then
        // unlinks the handle from rsh. Errors from list cleanup do not stop the close; the last
        // one seen is returned.
        int status = 0;
        int err;
        RS_DBH dbh = handle;
        
        LINK p, next;       
        try {
            RScommon.rsSetup(rsh, dbh);  
            // Close all worksets and lists associated with this database handle.
            for (p =dbh.rsListList.LL_FIRST(); p!=null ; p=next) {
                // The next link is read before rs_Destroy, because rs_Destroy deletes the current
                // list from this same list.
                next = dbh.rsListList.LL_NEXT(p);
                if ((err = rs_Destroy((RS_LIST)p.ll_data)) != 0) {
                    status = err;
                }
            }
            CDinit.cdCloseDB(dbh);
            dbh.ftrDc = null;
            dbh.userMap = null;
            dbh.stopList = null;            
            dbh.dbConfig.dictFormat = null;
            dbh.dbInfo.copyRight = null;            
            dbh.encryKey = null;      
            RSdbinit.freeDBMap(dbh);                
            // hierPos is closed only when useHierPos is set.
            if (dbh.useHierPos) {
                dbh.hierPos.vaClose();
            }      
            // A handle that is not in the open list gives error 16 after all its resources have
            // been released.
            if (rsh.openDBList.LL_DELETE(dbh)==-1) {            
                throw new FtrException(16);
            }           
            return status;
        } 
        catch (FtrException e) {
            return e.error;
        } catch (Exception ex) {
            DEBUG.critical("Exception in FTR.rs_Close: " + ex);
            DEBUG.printStackTrace(ex);
            return 58;
        }
    }

        /* accept a caller provide database information. Also set internal values/calculate values that
       * will be used untouched the entire time Retrieval is running.
       *
       */

    private int rs_init(RS_INFO info) {
        // Builds fresh per-instance state from info and brings up the shared LRU on the first call
        // across all instances; any earlier rsh of this instance is simply replaced.
        String statFile = null;
        rsh = null;
        
        try {
            if (info==null) {
                throw new FtrException(7);
            }
            rsh = new RS_GLOBAL(this);
            rsh.prefFile = null;
            
            // Set LRU default values
            int recSize, lruRecs;
            
            // With no config given, defaults are filled into the config that RS_GLOBAL created;
            // otherwise the caller's config object itself is used, and its updatePermitted is
            // overwritten from info.
            if (info.config==null) {
                rsh.config.recSize = 2048;
                recSize = rsh.config.recSize;
                rsh.config.lruRecs = RS_INFO.default_lruRecs;
                lruRecs = rsh.config.lruRecs;
                // The local LRU blocks are split 8:3:1 out of 6 * lruRecs / 120, in integer
                // arithmetic. With lruRecs = 1200 that gives 7200, so the blocks are 480, 180 and
                // 60.
                rsh.config.locLruBlks[0] = 8 * (6 * lruRecs) / 120;
                rsh.config.locLruBlks[1] = 3 * (6 * lruRecs) / 120;
                rsh.config.locLruBlks[2] = 1 * (6 * lruRecs) / 120;
                rsh.config.locLruMem = 1024;
                rsh.config.locPtrStack = 8192;
                rsh.config.vmLruBlks = 2;
                rsh.config.vmLruMem = 512;
                rsh.config.updatePermitted = info.updatePermitted;   
                rsh.config.textBufferMax = 80000;
                rsh.config.textMaxLine = 128;
                rsh.config.userListSpace = 10000;
                rsh.config.mergeLimit = 10;
                rsh.config.maxUndo = 16; 
            } else {
                rsh.config = info.config;
                rsh.config.updatePermitted = info.updatePermitted;
                recSize = rsh.config.recSize;
                lruRecs = rsh.config.lruRecs;
            }                                   
            statFile = null;
            // Every instance points at the same static field map, built by the constructor, rather
            // than at a copy of it.
            rsh.pfmNumber = rsPrimaryFm.length;
            rsh.pfm = rsPrimaryFm;                    
            synchronized (FTR.class) {
            if (initCount == 0) {
                // Only the first successful init starts the LRU, with the record size and record
                // count chosen above; a failure returns error 8 and leaves the counter at 0.
                if (LRU.lruInit(recSize, lruRecs, statFile) == -1) {
                    throw new FtrException(8);
                }
                initCount = 1;
            } else {
                initCount++;
            }
            }
            // Attach the info block to the global handle
            rsh.info = info;
            
        } catch (FtrException e) {
            if (rsh != null) {
                rsCleanup();
            }
            return(e.error);
        } catch (Exception ex) {
            DEBUG.critical("Exception in FTR.rs_Initialize: " + ex);
            DEBUG.printStackTrace(ex);
            return 58;
        }
        return 0;    }

    /**
     *
     * NAME:
     *      rs_Open: Open an individual database.
     *
     **
     */

  
    public synchronized int rs_Open(int dbId,
            RS_DBINFO dbInfoU,
            RS_DBH[] hndl) {                
        // Opens database dbId from the current RS_INFO and returns its handle in hndl[0]. With
        // dbId -1 the database is chosen by matching dbInfoU.name against the switch names set by
        // rs_Initialize.
        RS_DBH dbHandle = null;
        
        String uQual = null;
        String hierFile = null;
        
        int i = 0;
      
        try {           
            if (rsh == null) {
                // Error 1 means rs_init never succeeded on this instance.
                throw new FtrException(1);
            }
            DBINFO[] dbi = rsh.info.dbInfo;
            int dbCount = rsh.info.databaseCount;            
            if (dbInfoU != null && dbId == -1) {
                for (i=0; i<dbCount; i++) {
                    if (dbi[i].switchName.compareTo(dbInfoU.name)==0) {
                        break;
                    }                          
                }
                // When no switch name matches, i ends at dbCount, so the range check below rejects
                // it with error 7.
                dbId = i;
            }

            if (dbId<0 || dbId>=dbCount || dbInfoU==null 
            || hndl==null || hndl.length != 1) {
                throw new FtrException(7);
            }
            dbHandle = new RS_DBH();          
            dbHandle.rsh = rsh;
            dbHandle.dbId = dbId;          
            dbHandle.dbInfo = dbInfoU;
            dbHandle.dbInfo.copyRight = null;
            
            // The handle joins the open list before any setup, so a failure below can hand it to
            // rs_Close, which removes it from that list.
            rsh.openDBList.LL_ADD(dbHandle);         
            dbHandle.stopList=null;
            dbHandle.dbConfig.sentenceIdx = 10;
            dbHandle.dbConfig.sentenceType = 0;
            dbHandle.dbConfig.dictFormat = null;
            dbHandle.dbConfig.numFmt=0;          
            hierFile = null;
          
            RSdbinit.buildDBMap(dbHandle);
                // The handle becomes this instance's current database before cdInitDB runs; a
                // return of -1 from cdInitDB gives error 14.
                setDB(dbHandle);
                if (CDinit.cdInitDB(dbHandle)==-1) {
                    throw new FtrException(14);
                }    
        } 
        catch (FtrException e) {
            // On error 6, or when no handle was created yet, the partly opened handle is not
            // closed.
            if (rsh != null && e.error != 6 && dbHandle !=null) {
                rs_Close(dbHandle);
            }
            return(e.error);
        } catch (Exception ex) {
            DEBUG.critical("Exception in FTR.rs_Open: " + ex);
            DEBUG.printStackTrace(ex);
            return 58;
        }
        hndl[0] = dbHandle;
        return 0;
    }

    
    /* FUNCTION
    **   rs_Finish
    **
    **/
    public synchronized int rs_Finish() {      
        // Closes every open database, then releases the list, unlocks all Varray instances and
        // drops this instance's share of the LRU. Errors from rs_Close are ignored here.
        LINK p, next;
        DEBUG.msg(3,"rs_Finish() called.");
        try {
            if (rsh == null) {
                throw new FtrException(1);
            }
            for (p = rsh.openDBList.LL_FIRST(); p!=null; p = next) {
                // The next link is read first, because rs_Close removes the current handle from
                // openDBList.
                next = rsh.openDBList.LL_NEXT(p);
                rs_Close((RS_DBH)p.ll_data);
            }
            rsh.openDBList.LL_CLOSE();
            Varray.VA_UNLOCKALL();
            // rsh is not cleared here, so another rs_Finish call on this instance would decrement
            // the shared counter again.
            rsCleanup();
        }
        catch (FtrException e) {
            DEBUG.print("Ftr Exception in FTR.rs_Finish: ");            
            if (rsh != null) {
                rsCleanup();            
            }               
            return(e.error);
        } catch (Exception ex) {
            DEBUG.critical("Exception in FTR.rs_Finish: " + ex);
            DEBUG.printStackTrace(ex);
            return 58;
        }
        
        return 0;
    }   
    
}
