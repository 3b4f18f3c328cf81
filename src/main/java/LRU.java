/*
 * Caches fixed-size blocks of files in a shared pool of byte buffers that lruInit allocates once,
 * and lruInit must run before any other call. Each file opened with lruOpen becomes a group that
 * is promised a minimum share of the pool. lruIO splits a byte range into block-aligned pieces and
 * finds each piece's node, or loads one through lruPolicy, possibly by burst or pre-read loading.
 * It then copies between the caller's buffer and the node's memory, marking written nodes dirty.
 * Dirty nodes are written back when evicted, when flushed in bulk, or when their group is closed
 * by lruClose or lruFinish. All state is static, and the private helpers are reached only from the
 * synchronized methods, so they run under the class lock.
 */
import java.io.IOException;
import java.util.Arrays;

public class LRU
{
    /**
     * When true, lruIO and lruFlushAll run testGroup consistency checks, and each check scans the
     * whole pool.
     */
    public static boolean doTest = false; 

    /**
     * Set by lruInit and cleared by lruFinish; lruOpen, lruClose and lruFinish refuse to work
     * while it is false.
     */
    private static boolean lr_init = false;
    /**
     * Every LRU_NODE lruInit allocated; nodes are never added or removed later, only marked free
     * or handed to a group.
     */
    private static LList lr_nodes;
    /**
     * Open groups, possibly several for one file name; lruClose removes a group from this list.
     */
    private static LList lr_groups;
    /**
     * Byte size of every node buffer; cached file addresses are multiples of it.
     */
    private static int lr_blkSize;
    /**
     * Number of nodes actually obtained, which can be fewer than lruInit was asked for; group
     * minimums are scaled so that their sum fits within it.
     */
    private static int lr_blkMax;
    private static int lr_groupCount;
    /**
     * Totals across all groups, reported by lruFinish.
     */
    private static int lr_totalUsage;
    private static int lr_totalFaults;
    /**
     * Statistics output; null when no file was named or it failed to open, which turns all
     * statistics printing off.
     */
    private static Cio lr_dataFile;

    /**
     * Claims a node for block address of lrgNew and fills it from the file, returning it in
     * lrnRet[0]; that slot is null when no node qualifies, and the method still returns 0.
     * ln_refCount rises on every lruIO scan and is reset only here, so the highest count marks a
     * block that has sat through the most lookups. Returns -1 when flushing the victim or reading
     * fails; read failures also free the node through lruDrop.
     */
    private static int lruPolicy(LRU_GRP lrgNew, int address, LRU_NODE lrnRet[])
    {
        int             max = 0;
        LRU_NODE  lrnMax = null;
        LRU_GRP   lrgMax = null;
        LINK            p;
        // A serial group that already owns blocks ignores free nodes and recycles only its own
        // blocks, so it cannot grow through this method.
        boolean         inGroup = ((lrgNew.lg_flags & LRU_CONSTANT.LRU_SERIAL) != 0) &&
                                   (lrgNew.lg_blks > 0);
    
    /* Find the first LRU_FREE node or the node referenced the most
     * from any LRU_GRP which has over its minimum value. If the new
     * group is serial and already holds blocks, only reuse nodes
     * belonging to that group.
     */
        for(p = lr_nodes.LL_FIRST(); p != null; p = lr_nodes.LL_NEXT(p))
        {
            LRU_NODE lrn = (LRU_NODE)p.ll_data;
            if((lrn.ln_flags & LRU_CONSTANT.LRU_FREE) != 0)     /* free */
            {
                if(!inGroup)
                {           /* Linear or new serial */
                    // The first free node wins at once; lrgMax stays null because there is no
                    // previous owner to flush.
                    lrnMax = lrn;
                    lrgMax = null;
                    break;
                }
                else
                    continue;
            }
            if((lrn.ln_flags & LRU_CONSTANT.LRU_LOCK) != 0)     /* used/locked */
                continue;
            LRU_GRP     lrg = lrn.ln_group;
            /* LRU node must be in same group 
             * or group size > its min 
             * LRU count for node > max
             */
            if((lrgNew.equals(lrg) || (!inGroup && (lrg.lg_blks > lrg.lg_min))) && lrn.ln_refCount > max)
            {
                max = lrn.ln_refCount;
                lrnMax = lrn;
                lrgMax = lrg;
            }
        }
        lrnRet[0] = lrnMax;
    
        if(lrnMax != null) {
            if(lrgMax != null) {
                // A dirty victim is written back to its old file before its buffer is reused.
                if(lruFlush(lrgMax, lrnMax) == -1)
                    return -1;
                lrgMax.lg_blks--;
            }
            lrgNew.lg_blks++;
            lrnMax.ln_group = lrgNew;
            // Replaces the node's old bits with the group's flags, so nodes of a read-only group
            // carry RDONLY for the write check in lruIO.
            lrnMax.ln_flags = lrgNew.lg_flags;
            lrnMax.ln_refCount = 0;
            lrnMax.ln_fileAddr = address;
            int     size;
            int     fileEnd;
            // Uses the file's current length, not lg_fileSize.
            if((fileEnd = lrgNew.lg_handle.fileLength()) < 0)
                return lruDrop(lrgNew, lrnMax);
            size = lr_blkSize;
            // With 512-byte blocks and a 1300-byte file, address 1536 is past the end, so a
            // writable group gets an empty block and a read-only group fails. Address 1024 reads
            // 1300-1024 = 276 bytes.
            if(address >= fileEnd) {
                if((lrgNew.lg_flags & LRU_CONSTANT.LRU_RDONLY) != 0) /* Handle read only error if*/
                    return lruDrop(lrgNew, lrnMax); /* trying to xact past EOF*/
                else
                    size = 0;
            }
            else if((fileEnd -address) < lr_blkSize)
                size = fileEnd - address;
     
            if(size > 0) {
                int     rSize = size;
                if(lrgNew.lg_handle.seek(address) < 0)
                    return lruDrop(lrgNew, lrnMax);
                byte[] mem;
                if((mem = lrnMax.ln_memory) == null)
                    return lruDrop(lrgNew, lrnMax);
                int n = lrgNew.lg_handle.read(mem, rSize);
                if(rSize != n)
                    return lruDrop(lrgNew, lrnMax);
            }
            // Zero-fills the unread tail, for example bytes 276 to 511 in the 1024 case, so bytes
            // from the node's previous block never show through.
            if(size < lr_blkSize && lrnMax.ln_memory != null)
                Arrays.fill(lrnMax.ln_memory, size, lr_blkSize, (byte)0);
        }
        return 0;
    }

    /**
     * Undoes one open of a group. While lg_dupCount holds shared opens from lruOpen it only counts
     * one down and returns 0. Otherwise it writes back the group's nodes (skipped for LRU_TEMP)
     * and frees them. It closes the file handle unless another group of the same name still uses
     * it, prints statistics and removes the group from lr_groups.
     */
    public static synchronized int lruClose(LRU_GRP lrg)
    {
        LINK           p;
        int            status;
        status = LRU_CONSTANT.LRU_ERR_NOTOPEN;
        if(!lr_init || lrg == null)
            return status;

        // Post-decrement: a count of 2 lets two calls return early, and the third does the real
        // close.
        if(lrg.lg_dupCount-- > 0)
            return 0;

    /* FLUSH AND REMOVE ALL ASSOCIATED LRU_NODE BLOCKS */
    
        for(p = lr_nodes.LL_FIRST(); p != null; p = lr_nodes.LL_NEXT(p)) {
            LRU_NODE lrn = (LRU_NODE)p.ll_data;
            if(lrn.eqlGroup(lrg)) {
                // A locked node aborts with LRU_ERR_LOCKED; nodes earlier in the pool have already
                // been flushed and freed by then.
                if((lrn.ln_flags & LRU_CONSTANT.LRU_LOCK) != 0)  /* locked, err */
                    return LRU_CONSTANT.LRU_ERR_LOCKED;
                if(((lrg.lg_flags & LRU_CONSTANT.LRU_TEMP) == 0) && lruFlush(lrg, lrn)== -1)
                    return LRU_CONSTANT.LRU_ERR_IO;
                lrn.ln_flags = (char)LRU_CONSTANT.LRU_FREE;
                lrn.ln_group = null;
            }
        }
        lr_groupCount--;
    
    /* CLOSE OPEN CIO_GRP IF THE ONLY GROUP WITH IT
     * AND STORE STATISTICS FOR LRU_GRP JUST CLOSED
     */

        for(p = lr_groups.LL_FIRST(); p != null; p = lr_groups.LL_NEXT(p)) {
            LRU_GRP lrgTmp = (LRU_GRP)p.ll_data;
            if(lrgTmp != null && lrg.lg_name != null && !lrg.equals(lrgTmp)
                    && lrg.lg_name.compareTo(lrgTmp.lg_name) == 0)
                break;
        }
        status = 0;
        if(p == null) {
            if(!lrg.lg_handle.close())
                status = LRU_CONSTANT.LRU_ERR_IO;
            if((lrg.lg_flags & LRU_CONSTANT.LRU_TEMP) != 0)
                lrg.lg_handle.remove();
            lrg.lg_handle = null;
        }
        String s;
        if(lr_dataFile != null) {
            if(lrg.lg_usageCount == 0) {
                s = new String("LRU    '" + lrg.lg_name + "': ** NOT USED **");
            } else {
                // Whole percent, truncated: 200 uses with 50 misses gives (150*100)/200 = 75.
                int pct = (((lrg.lg_usageCount - lrg.lg_faults) * 100) / lrg.lg_usageCount);
                s = new String("LRU    '" + lrg.lg_name +
                                      "': Total: " + lrg.lg_usageCount +
                                      ", Misses: " + lrg.lg_faults +
                                      ", Hit Ratio: " + pct);
            }
            lr_dataFile.println(s);
        }
        lrg.lg_name = null;
    
        // A failed removal reports LRU_ERR_GENERAL, but the file and nodes have already been
        // released.
        if(lr_groups.LL_DELETE(lrg) == -1)
            status = LRU_CONSTANT.LRU_ERR_GENERAL;

    /* RESCALE GROUP MINIMUMS IF THE REQUESTED
     * MINIMUMS EXCEED THE AVAILABLE LRU BLOCKS
     */

        int minTotal = 0;
        // Recomputes the minimums of the remaining groups: requests of 6 and 10 with 8 blocks give
        // 6*8/16 = 3 and 10*8/16 = 5. When the requests fit, the minimums are left as they were.
        for(p = lr_groups.LL_FIRST(); p != null; p = lr_groups.LL_NEXT(p)) {
            LRU_GRP lrgTmp = (LRU_GRP)p.ll_data;
            minTotal += lrgTmp.lg_requestMin;
        }
        if(minTotal > lr_blkMax) {
            for(p = lr_groups.LL_FIRST(); p != null; p = lr_groups.LL_NEXT(p)) {
                LRU_GRP lrgTmp = (LRU_GRP)p.ll_data;
                lrgTmp.lg_min = (lrgTmp.lg_requestMin * lr_blkMax) / minTotal;
            }
        }
        return status;
    }

    /**
     * Closes every group with a real close, then drops the node buffers, closes both lists and
     * writes the overall hit ratio. The first failing close is returned at once and leaves the
     * cache initialized.
     */
    public static synchronized int lruFinish()
    {
        LINK   lrg;
        LINK   lrn;
        String s;

        int status = LRU_CONSTANT.LRU_ERR_NOTINIT;
        if(!lr_init)
            return status;
        
        lrg = lr_groups.LL_FIRST();

        while(lrg != null) {
            // The next link is fetched first because lruClose deletes the current group from
            // lr_groups.
            lrn = lr_groups.LL_NEXT(lrg);
            ((LRU_GRP)lrg.ll_data).lg_dupCount = 0;
            if((status = lruClose((LRU_GRP)lrg.ll_data)) < 0)
                return status;
            lrg = lrn;
        }
        lr_groups.LL_CLOSE();

        lrn = lr_nodes.LL_FIRST();
        while(lrn != null) {
            ((LRU_NODE)lrn.ll_data).ln_memory = null;
            lrn = lr_nodes.LL_NEXT(lrn);
        }
        lr_nodes.LL_CLOSE();

        if(lr_dataFile != null) {
            int pct;
            if(lr_totalUsage == 0) {
                s = new String("LRU System: NO Usage\n");
            } else {
                // Same truncated percentage as in lruClose.
                pct = (((lr_totalUsage - lr_totalFaults) * 100) / lr_totalUsage);
                s = new String("LRU System: Total: " + lr_totalUsage + ", Misses: " + lr_totalFaults + ", Hit Ratio: " + pct + "%");
            }
            lr_dataFile.println(s);
            lr_dataFile.close();
        }
        lr_init = false;
        status = 0;
        return status;
    }

    /**
     * Allocates up to numBlocks free nodes of blockSize bytes and optionally opens a statistics
     * file. Returns the number of nodes obtained, or -1 for a non-positive size or count. Running
     * out of memory stops allocation early instead of failing, so 0 is a possible success; with no
     * nodes, lruIO sends requests straight to the file.
     */
    public static synchronized int lruInit(int blockSize, int numBlocks, String statFile)
    {
    	byte[] blk;
        LRU_NODE lrn;
        int       nodes;
        int       status;
        status = -1;
        if(blockSize <= 0 || numBlocks <= 0)
            return status;
    
        lr_nodes = new LList();
        lr_groups = new LList();
        for(nodes = 0; nodes < numBlocks; nodes++) {
        	try {
        		blk = new byte[blockSize];
        	} catch( OutOfMemoryError e) {
        		break;
        	}
            lrn = new LRU_NODE();
            lrn.ln_flags = (char)LRU_CONSTANT.LRU_FREE;
            lrn.ln_memory = blk;
            lr_nodes.LL_ADD(lrn);
        }
    
        if(statFile != null) {
            lr_dataFile = new Cio(statFile, CIO_CONSTANT.RW | CIO_CONSTANT.CREATE);
            if(lr_dataFile.isOpened())
                lr_dataFile.println("LRU and Varray Statistic File\n");
            else
                lr_dataFile = null;
        }

        lr_blkSize = blockSize;
        // Records what was obtained, not what was requested.
        lr_blkMax = nodes;
        lr_init = true;
        status = nodes;

        return status;
    }

    /**
     * Returns a group for the named file, or null when the cache is not initialized, name is null,
     * LRU_EXCL meets an already open name, or the file cannot be opened. A repeat open with
     * identical flags and no LRU_LGUNIQUE returns the existing group and bumps lg_dupCount. Any
     * other repeat gets its own LRU_GRP sharing the first group's Cio handle.
     */
    public static synchronized LRU_GRP lruOpen(String name, int minBlocks, char flags)
    {
        LINK      p;
        LRU_GRP   lrg;
        LRU_GRP   lrgTmp;
        int       openFlags;
        int       minTotal;
        Cio                  handle = null;

        if(!lr_init || name == null)
            return null;

        for(p = lr_groups.LL_FIRST(); p != null; p = lr_groups.LL_NEXT(p)) {
            lrgTmp = (LRU_GRP)p.ll_data;
            // Only the first group with this name in the list is examined.
            if(name.compareTo(lrgTmp.lg_name) == 0) {
                if((flags & LRU_CONSTANT.LRU_EXCL) != 0)
                    return null;
                if(flags == lrgTmp.lg_flags && (flags & LRU_CONSTANT.LRU_LGUNIQUE) == 0) {
                    lrgTmp.lg_dupCount++;
                    return lrgTmp;
                }
                handle = lrgTmp.lg_handle;
                break;
            }
        }
        
        if(handle == null) {
            // LRU_RDONLY maps to a read-only open and anything else to read-write; LRU_CREATE adds
            // file creation.
            openFlags =(flags & LRU_CONSTANT.LRU_RDONLY) != 0 ? CIO_CONSTANT.RDONLY : CIO_CONSTANT.RW;
            if((flags & LRU_CONSTANT.LRU_CREATE) != 0)
                openFlags |= CIO_CONSTANT.CREATE;
            handle = new Cio();
            if(!handle.open(name, openFlags))
                return null;
        }

        lrg = new LRU_GRP();
        if(lrg != null) {
            lrg.lg_requestMin = minBlocks;
            lrg.lg_flags = flags;
            lrg.lg_handle = handle;
            // Growable groups record the largest int as their size, so lruFlush writes any dirty
            // block. Other groups take the current length, which stops flushes at end of file and
            // clips the last block.
            if((flags & (LRU_CONSTANT.LRU_CREATE | LRU_CONSTANT.LRU_FGROW)) != 0)
                lrg.lg_fileSize = 0x7fffffff;
            else {
                lrg.lg_fileSize = handle.fileLength();
                handle.seek(0);
            }
            if((lrg.lg_name = new String(name)) == null) {
                handle.close();
                lrg = null;
                return null;
            }
            lr_groups.LL_ADD(lrg);

            minTotal = 0;
            for(p = lr_groups.LL_FIRST(); p != null; p = lr_groups.LL_NEXT(p)) {
                lrgTmp = (LRU_GRP)p.ll_data;
                minTotal += lrgTmp.lg_requestMin;
            }
          
            // Example: with 8 blocks, an existing request of 6 plus a new one of 10 gives minimums
            // 3 and 5. When the requests fit, only the new group's minimum is set.
            if(minTotal > lr_blkMax) {
                for(p = lr_groups.LL_FIRST(); p != null; p = lr_groups.LL_NEXT(p)) {
                    lrgTmp = (LRU_GRP)p.ll_data;
                    lrgTmp.lg_min = (int)((lrgTmp.lg_requestMin * lr_blkMax) / minTotal);
                }
            }
            else
                lrg.lg_min = minBlocks;
            
            lr_groupCount++;
        }

        return lrg;
    }

    /**
     * Sets or clears LRU_LOCK on each node of the group, or on every pool node when lrg is null,
     * and returns how many nodes it touched. Locked nodes are passed over as eviction victims and
     * by lruClear, and they make lruClose fail.
     */
    public static synchronized int lruLock(LRU_GRP lrg, boolean set) 
    {
        LINK    p;
        int     count;

        count = 0;
        for(p = lr_nodes.LL_FIRST(); p != null; p = lr_nodes.LL_NEXT(p)) {
            LRU_NODE lrn = (LRU_NODE)p.ll_data;
            if(lrg == null || lrn.eqlGroup(lrg)) {
                if(set)
                    lrn.ln_flags  |= (char)LRU_CONSTANT.LRU_LOCK;
                else
                    lrn.ln_flags  &= (char)~(LRU_CONSTANT.LRU_LOCK);
                count++;
            }
        }

        return count;
    }

    /**
     * After a miss, loads consecutive blocks from lruStart, at most pr_maxPreRead of them and only
     * below pr_fileLimit. It stops at the first block already cached or when no node is available,
     * and puts the first loaded node in lrnFirst[0]. Example: with 512-byte blocks, a limit of
     * 1536 and a start of 512, only 512 and 1024 load.
     */
    private static int lruPreRead(LRU_GRP lrg, int lruStart, LRU_NODE lrnFirst[])
    {
        LRU_NODE    lrnRet[] = new LRU_NODE[1];
        int         i = 0;

        lrnFirst[0]= null;
        lrnFirst[0]= null;
    
        while(i < lrg.lg_prInfo.pr_maxPreRead && lruStart < lrg.lg_prInfo.pr_fileLimit) {
            if(lruFind(lrg, lruStart) != null)
                break;
            if(lruPolicy(lrg, lruStart, lrnRet) == -1)
                return -1;
            if(lrnRet[0] == null)
                break;
            if(lrnFirst[0] == null)
                lrnFirst[0] = lrnRet[0];
            i++;
            lruStart += lr_blkSize;
        }
        return 0;
    }
    
    /**
     * Writes back and frees every node of the group, locked ones included, in ascending file
     * address order, one full pool scan per node. Returns 0 once the group owns no node. Returns
     * -1 when a write fails or when lg_blks already reads zero while a node still belongs to the
     * group.
     */
    private static int lruFlushAll(LRU_GRP lrg) 
    {
        LINK   p;
        LRU_NODE  lrnNext;
        int     fileAddr;

        if(doTest)
            try {
                testGroup(lrg);
            } catch(IOException e) {
                DEBUG.print("testGroup fails in lruFlushAll!\n");
            }
        while(true) {
            fileAddr = 0x7fffffff;
            lrnNext = null;
            for(p = lr_nodes.LL_FIRST(); p != null; p = (p.ll_next == LL_CONSTANT.LL_NIL) ? null : lr_nodes.ll_list[p.ll_next]) {
                LRU_NODE lrn = (LRU_NODE)p.ll_data;
                if((lrn.ln_flags & LRU_CONSTANT.LRU_FREE) == 0 && lrn.eqlGroup(lrg)) {
                    if(fileAddr > lrn.ln_fileAddr) {
                        fileAddr = lrn.ln_fileAddr;
                        lrnNext = lrn;
                    }
                }
            }
            if(lrnNext == null)
                return 0;
            if(lrg.lg_blks == 0)      /* Should not be here */
                return -1;

            if(lruFlush(lrg, lrnNext) == -1)
                return -1;
            lrg.lg_blks--;
            lrnNext.ln_group = null;
            lrnNext.ln_flags = (char)LRU_CONSTANT.LRU_FREE;
        } 
    }

    /**
     * Truncates the group's file through its handle and returns that result, or -1 for a null
     * group. For non-temporary groups the new size becomes lg_fileSize, so lruFlush stops writing
     * there; cached nodes past it stay in the pool.
     */
    public static synchronized int lruTrunc(LRU_GRP lrg, int size)
    {
        if(lrg != null) {
            if((lrg.lg_flags & LRU_CONSTANT.LRU_TEMP) == 0)
                lrg.lg_fileSize = size;
            return lrg.lg_handle.trunc(size);
        }
        return -1;
    }

    /**
     * Checks each open group; the first failure prints one message and skips the remaining groups.
     */
    static synchronized void testAllGroups()
    {
        try {
            for(LINK p = lr_groups.LL_FIRST(); p != null; p = lr_groups.LL_NEXT(p)) {
                LRU_GRP lrg = (LRU_GRP)p.ll_data;
                testGroup(lrg);
            }
        } catch(IOException e) {
            DEBUG.print("testAllGroups Fails!\n");
        }
    }

    /**
     * Moves size bytes between buffer, starting at bufferOffset, and the group's file at location,
     * one block at a time. Returns size, or -1 on failure or on a write into a read-only node;
     * blocks of the same call handled before the failure keep their changes. A block that cannot
     * get a node is transferred directly to the file.
     */
    static synchronized int lruIO(LRU_GRP lrg, int ioclass, int location, byte buffer[], int bufferOffset, int size)
    {
        LINK   p;
        LRU_NODE  lrnMatch[] = new LRU_NODE [1];
        LRU_NODE  lrn;
        // Example with 512-byte blocks, location 1000 and size 100: rem is 488, lruBlocks is
        // (488+100+511)/512 = 2, and lruStart is 512.
        int             rem = location % lr_blkSize;
        int             lruBlocks = (rem + size + lr_blkSize -1)/lr_blkSize;
        int             lruStart = location - rem;
        byte[]          memAddr;
        int             memOffset;
        int             memSize, fileAddr;
        int             i;

        if(lrg == null)
            return -1;
        for(i = 0; i < lruBlocks; i++) {
            lrnMatch[0] = null;
            // Every non-free node the scan passes gets its ln_refCount raised, whatever its group.
            // For the first block the scan covers the whole pool; for later blocks it stops at the
            // match.
            for(p = lr_nodes.LL_FIRST(); p != null; p = (p.ll_next == LL_CONSTANT.LL_NIL) ? null : lr_nodes.ll_list[p.ll_next]) {
                lrn = (LRU_NODE)p.ll_data;
                if((lrn.ln_flags & LRU_CONSTANT.LRU_FREE) == 0) {
                    lrn.ln_refCount++;
                    if(lrn.ln_fileAddr == lruStart && lrn.eqlGroup(lrg)) {
                        lrnMatch[0]= lrn;
                        if(i == 0)
                            continue;
                        else
                            break;
                    }
                }
            }
            if(lrnMatch[0] == null) {       /* block not in lru */
                lr_totalFaults++;
                lrg.lg_faults++;
                if((lrg.lg_flags & LRU_CONSTANT.LRU_BURST) != 0) {
                    // A burst group at or above its minimum is emptied. On a read it is then
                    // refilled with up to lg_min blocks from this block onward, so sequential
                    // reads miss about once per lg_min blocks.
                    if(lrg.lg_blks >= lrg.lg_min) {
                        if(lruFlushAll(lrg)== -1)
                            return -1;
                    }
                    if(ioclass == LRU_CONSTANT.LRU_READ && lrg.lg_min != 0) {
                        if(lruLoadAll(lrg, lruStart, lrnMatch) == -1)
                            return -1;
                    }
                } else if((lrg.lg_flags & LRU_CONSTANT.LRU_PREREAD) != 0 && lrg.lg_prInfo != null) {
                    // Pre-read groups reject any write that misses.
                    if(ioclass != LRU_CONSTANT.LRU_READ){
                        return -1;
                    }
                    if(lruPreRead(lrg, lruStart, lrnMatch) == -1)
                        return -1;
                }
                if(lrnMatch[0]== null && lruPolicy(lrg, lruStart, lrnMatch) == -1)
                    return -1;

                // No buffer could be had, so this block's part of the request goes straight to
                // the file.
                if(lrnMatch[0] == null) {  /* serious problem with one group*/
                    int     retSize = -1;         /* I/O directly to file */
                    // Clips the block to the request: in the example, block 512 with no node moves
                    // file bytes 1000 to 1023 to buffer offset 0.
                    fileAddr = Math.max(lruStart, location);
                    memSize = Math.min(lruStart + lr_blkSize, location + size) - fileAddr;
                    lrg.lg_handle.seek(fileAddr);
                    if(ioclass == LRU_CONSTANT.LRU_READ) {
                        if(lrg.lg_handle.read(buffer, bufferOffset + (fileAddr - location), memSize) >= 0)
                            retSize = memSize;
                    } else
                        retSize = lrg.lg_handle.write(buffer, bufferOffset + (fileAddr - location), memSize);
                    if(retSize != memSize)
                        return -1;
                    lruStart += lr_blkSize;
                    continue;
                }
            }
            lr_totalUsage++;
            lrg.lg_usageCount++;
            memSize = lr_blkSize;
            fileAddr = lruStart;
            if((memAddr = lrnMatch[0].ln_memory)== null)
                return -1;
            memOffset = 0;
            // In the example, block 512 gives memOffset 488 and memSize 24 at buffer offset 0.
            // Block 1024 gives memSize 1000-1024+100 = 76 at buffer offset 24.
            if(fileAddr < location) {
                memOffset = location - fileAddr;
                memSize -= memOffset;
                fileAddr = location;
            }
            if(fileAddr + memSize > location + size) {
                memSize = location - fileAddr + size;
            }
            if(ioclass == LRU_CONSTANT.LRU_READ) {
                General.memcpy(buffer, bufferOffset + (fileAddr - location), memAddr, memOffset, memSize);
            } else {  /* WRITE, cannot violate RDONLY */
                if((lrnMatch[0].ln_flags & LRU_CONSTANT.LRU_RDONLY) != 0) {
                    size = -1;
                    break;
                }
                // The write lands only in memory; the file is updated when the node is flushed.
                lrnMatch[0].ln_flags |= (char)LRU_CONSTANT.LRU_DIRTY;
                General.memcpy(memAddr, memOffset, buffer, bufferOffset + (fileAddr - location), memSize);
            }
            lruStart += lr_blkSize;
        }

        if(doTest)
            testAllGroups();
        return size;
    }

    /**
     * Fills the group up to lg_min blocks from lruStart onward, staying below lg_fileSize and
     * stepping over blocks already cached. If the pool runs dry it returns 0 with whatever was
     * loaded. Example: minimum 3, start 0, size 1300 and 512-byte blocks load 0, 512 and 1024.
     */
    private static int lruLoadAll(LRU_GRP lrg, int lruStart, LRU_NODE lrnFirst[]) 
    {
        LRU_NODE    lrnRet[] = new LRU_NODE[1];

        lrnFirst[0] = null;
        
        while(lrg.lg_blks < lrg.lg_min && lruStart < lrg.lg_fileSize) {
            if(lruFind(lrg, lruStart) == null) {
                if(lruPolicy(lrg, lruStart, lrnRet) == -1)
                    return -1;
                if(lrnRet[0] == null)
                    return 0;
                if(lrnFirst[0] == null)
                    lrnFirst[0]= lrnRet[0];
            }
            lruStart += lr_blkSize;
        }
        return 0;
    }

    /**
     * Frees the group's unlocked nodes without writing them back, so writes still held in them are
     * dropped.
     */
    public static synchronized void lruClear(LRU_GRP lrg) 
    {
        LINK   p;
        if(lrg != null) {
            for(p = lr_nodes.LL_FIRST(); p != null; p = lr_nodes.LL_NEXT(p)) {
                LRU_NODE lrn = (LRU_NODE)p.ll_data;
                if(lrn.eqlGroup(lrg) && (lrn.ln_flags & LRU_CONSTANT.LRU_LOCK) == 0) {
                    lrg.lg_blks--;
                    lrn.ln_group = null;
                    lrn.ln_flags = (char)LRU_CONSTANT.LRU_FREE;
                }
            }
        }
    }

    /**
     * Counts the nodes assigned to the group and throws IOException if any is marked free or if
     * the count differs from lg_blks. This relies on every assignment and release keeping lg_blks
     * in step.
     */
    static void testGroup(LRU_GRP lrg) throws IOException 
    {
        int count;
        LINK p;
        count = 0;
        if(lrg != null) {
            for(p = lr_nodes.LL_FIRST(); p != null; p = lr_nodes.LL_NEXT(p)) {
                LRU_NODE lrn = (LRU_NODE)p.ll_data;
                if(lrn.eqlGroup(lrg)) {
                    count++;
                    if((lrn.ln_flags & LRU_CONSTANT.LRU_FREE) != 0) {
                        throw(new IOException());
                    }
                }
            }
            if(lrg.lg_blks != count) {
                throw(new IOException());
            }
        }
    }

    /**
     * Writes a dirty node back, clipped to lg_fileSize: size 1300 with a node at 1024 writes 276
     * bytes. Clean nodes and nodes at or past lg_fileSize return 0 without writing, and the latter
     * keep their DIRTY bit.
     */
    private static int lruFlush(LRU_GRP lrg, LRU_NODE lrn)
    {
        byte[]   mem;
        int      n;
        int      size;
        
        if(lrg == null || lrn == null)
            return -1;

        if((lrn.ln_flags & LRU_CONSTANT.LRU_DIRTY) != 0 && lrn.ln_fileAddr < lrg.lg_fileSize) {
            size = lr_blkSize;
            if((lrg.lg_fileSize -lrn.ln_fileAddr) < lr_blkSize)
                size = lrg.lg_fileSize - lrn.ln_fileAddr;
            if(lrg.lg_handle.seek(lrn.ln_fileAddr) < 0)
                return -1;
            if((mem = lrn.ln_memory) == null)
                return -1;
            n = lrg.lg_handle.write(mem, size);
            if(size != n)
                return -1;
            // DIRTY is cleared only after a complete write.
            lrn.ln_flags  &= ((char)~LRU_CONSTANT.LRU_DIRTY);
        }

        return 0;
    }
    
    /**
     * Releases a node that lruPolicy just assigned and takes it off the group's count. Returns -1
     * so that callers can pass the failure straight up.
     */
    private static int lruDrop(LRU_GRP lrg, LRU_NODE lrn)
    {
        lrg.lg_blks--;
        lrn.ln_group = null;
        lrn.ln_flags = (char)LRU_CONSTANT.LRU_FREE;
        return -1;
    }

    /**
     * Returns the first non-free node of the group holding the block at address, or null. Only a
     * block-aligned address can match.
     */
    private static LRU_NODE lruFind(LRU_GRP lrg, int address)
    {
        for(LINK p = lr_nodes.LL_FIRST(); p != null; p = lr_nodes.LL_NEXT(p)) {
            LRU_NODE lrn = (LRU_NODE)p.ll_data;
            if((lrn.ln_flags & LRU_CONSTANT.LRU_FREE) == 0 && lrn.ln_fileAddr == address && lrn.eqlGroup(lrg))
                return lrn;
        }
        return null;
    }

    /**
     * Returns null when statistics are off; unlike the other public methods it takes no lock.
     */
    public static Cio lruStatFile()
    {
        return lr_dataFile;
    }
}
