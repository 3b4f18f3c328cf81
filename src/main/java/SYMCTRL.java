/**
 * Presents two dictionary cursors, sy_syms[0] (primary) and sy_syms[1] (update), as one ordered
 * stream of symbols with merged hit counts. lookUpDict positions each live cursor on a word
 * through lookUpSym and keeps the better match. moveDict then steps the stream like a merge: it
 * advances whichever cursor holds the current symbol and sums the counts when both cursors hold
 * the same one. moveSym steps a single cursor through the entries of its DP.REC_SIZE block,
 * reading neighbouring blocks through LRU.lruIO and rebuilding prefix-shared text. It calls
 * loadDict for each entry's count, optionally filtered through sy_aaCtrl. sy_current selects the
 * cursor that moveSym, loadDict, lookUpSym and makeSymbolIndex act on, so callers must set it
 * first; sy_data and sy_count hold the merged result.
 */
class SYMCTRL
{
    LList  sy_lineList;
    /**
     * Current merged symbol value: a String, Float or Integer depending on the region type, as
     * mkDict and drCvtData interpret it.
     */
    Object sy_data;
    /**
     * Merged hit count; bit 31 is copied from the primary cursor's count when both cursors match,
     * and the low 31 bits hold the sum.
     */
    int sy_count;
    /**
     * Two cursors: index 0 is read as the primary side and index 1 as the update side by
     * lookUpDict and moveDict.
     */
    SYMLOC sy_syms[];
    /**
     * Optional count filter read by loadDict; null means no filtering. Element 0 carries the aaidx
     * in its low 5 bits and the filter mode in bits 0x1e0, and the following elements are
     * mode-specific.
     */
    int    sy_aaCtrl[];
    /**
     * Direction of the last merge step (RS_DICT_FWD or RS_DICT_BAK); moveDict realigns the cursors
     * when a call reverses it.
     */
    int    sy_direction;
    /**
     * Index into sy_syms of the cursor that the single-cursor methods operate on.
     */
    byte   sy_current;
    /**
     * Top two bits are update flags (SYM_DEL, SYM_INS or both as SYM_UPD); the low bits select the
     * region.
     */
    byte   sy_flagsAndDri;
    byte   sy_driCopy;
    int sy_aavalCopy;
    int sy_slider[];
    FTR ftr;


    /**
     * returns sy_data as a String
     */
    public String mkDict()
    {
        // The region type decides the boxed class of sy_data: types 0 and 1 hold text, 2 and 6
        // hold Float, and all others hold Integer. This is the same split drCmpDict and drCvtData
        // use.
        int type = ftr.getRegion( sy_flagsAndDri & (DP.MAX_REGIONS-1)).regionType;
        String data;

        if (type <= 1)
           data = (String)sy_data;
        else if ((type == 2) || (type == 6))
          data = ((Float)sy_data).toString();
        else
            data = ((Integer)sy_data).toString();

        return data;
    }

    /**
     * Looks up a word in the dictionary
     */
    public int lookUpDict( String wrd, int wrdLen )
    {
        FtrException.assert_( wrd != null );
        SYMLOC pri = sy_syms[0];
        SYMLOC upd = sy_syms[1];
        byte dri, updFlags;

        // the upper two bits of sy_flagsAndDri hold the update flags, the rest the dri
        updFlags = (byte)((dri = sy_flagsAndDri) & ~0x3f);
        // The primary side is searched when there are no update flags or when both are set
        // (SYM_UPD); otherwise it is marked SYM_UNUSED. For example, dri 0x83 has flags 0x80, so
        // only the update side is searched, with dri 0xA3.
        pri.sl_dri = (byte)
            ((updFlags == 0 || updFlags == SYM_UPD) ? (dri & 0x3f) : -1);
        upd.sl_dri = (byte)
            ((updFlags != 0) ? (dri | 0x20) : -1);

        if (pri.sl_dri != (byte)SYM_UNUSED)
        {
            sy_current = 0;
            if (lookUpSym( wrd, wrdLen ) == SYM_UNDEFINED)
                return SYM_UNDEFINED;
            // A primary entry with either of bits 0x60000000 set in sl_aaval is dropped from the
            // merge.
            if ((pri.sl_aaval & 0x60000000) != 0)
                pri.sl_dri = (byte)SYM_UNUSED;
        }

        if (upd.sl_dri != (byte)SYM_UNUSED)
        {
            sy_current = 1;
            if (lookUpSym( wrd, wrdLen ) == SYM_UNDEFINED)
            {
                // A missed update lookup fails the whole call unless both flags are set; in that
                // case the update side is dropped and sy_current falls back to the primary.
                if (updFlags != SYM_UPD)
                    return SYM_UNDEFINED;
                else
                {
                    upd.sl_dri = (byte)SYM_UNUSED;
                    sy_current = 0;
                }
            }
            // The same fallback applies when bit 0x20000000 is set, except that under SYM_UPD the
            // update side is kept when its aaval equals the primary's.
            if ((upd.sl_aaval & 0x20000000) != 0)
            {
                if (updFlags != SYM_UPD)
                    return SYM_UNDEFINED;
                else if (pri.sl_aaval != upd.sl_aaval)
                {
                    upd.sl_dri = (byte)SYM_UNUSED;
                    sy_current = 0;
                }
            }
        }

        SYMLOC sym;

        // With one side dropped, the other supplies the result alone; with both dropped there is
        // no result.
        if (pri.sl_dri == (byte)SYM_UNUSED || upd.sl_dri == (byte)SYM_UNUSED)
        {
            sym =
                pri.sl_dri != (byte)SYM_UNUSED ? pri :
                    (upd.sl_dri != (byte)SYM_UNUSED ? upd : null);
            if ( sym == null ) return SYM_UNDEFINED;
        }
        else                        /* both sides defined */
        {
            sy_direction = RS_DICT_FWD;
            int compare;
            // Equal symbols on both sides merge into one. For example, a primary count of
            // 0x80000005 and an update count of 3 give 8 with bit 31 set. A plain zero total means
            // the symbol no longer counts, so the cursor moves forward, or backward when already
            // at the end; if neither move works, both cursors are freed.
            if ((compare = drCmpDict( pri, upd.sl_data )) == 0)
            {
                sy_data = pri.sl_data;
                sy_count = (pri.sl_count & 0x7fffffff) + upd.sl_count;
                if (pri.sl_count < 0)
                    sy_count |= 0x80000000;

                else if (sy_count == 0)
                {
                    int status;

                    if ((status = moveDict( RS_DICT_FWD )) == RS_AT_END)
                        status = moveDict( RS_DICT_BAK );

                    if (status != RS_MOVED)
                    {
                        freeDict();

                        return SYM_UNDEFINED;
                    }
                }

                return 0;
            }

            // The lower symbol is tried first. If it sorts below the word, the other side is
            // taken: for a lookup of "cow" with primary "cat" and update "dog", "cat" is below
            // "cow", so "dog" is chosen.
            sym = compare < 0 ? pri : upd;

            Object data = drCvtData( wrd, sym.sl_type );
            Object temp = sym.sl_type <= 1 ? wrd.substring(0, wrdLen) : data;

            if (drCmpDict( sym, temp ) < 0)
                sym = compare < 0 ? upd : pri;
        }
        sy_data = sym.sl_data;
        sy_count = sym.sl_count;
        return 0;
    }

    /**
     * Three-way comparison of the cursor's symbol against a value of the matching type. Text goes
     * through General.lstricmp, floats within 1e-08 of each other count as equal, and an unknown
     * type always compares as 0.
     */
    public static int drCmpDict( SYMLOC loc, Object data )
    {
        int compare = 0;

        switch ( loc.sl_type )
        {
            case 0:
            case 1:
                compare = General.lstricmp( loc.SYMBOL(), (String)data );
                break;
            case 2:
            case 6:
                compare = Math.abs( loc.REAL() - ((Float)data).floatValue() ) < 1e-08F ? 0 :
                    (loc.REAL() < ((Float)data).floatValue() ? -1 : 1);
                break;
            case 3:
            case 4:
            case 5:
                compare = loc.DINT() == ((Integer)data).intValue() ? 0 :
                    (loc.DINT() < ((Integer)data).intValue() ? -1 : 1);
                break;
            default:
                break;
        }
        return compare;
    }

    public void freeDict()
    {
        sy_syms[0].freeSym();
        sy_syms[1].freeSym();
    }

    /**
     * Steps the merged stream one symbol in the given direction and returns RS_MOVED, RS_AT_END or
     * SYM_UNDEFINED, updating sy_data and sy_count.
     */
    public int moveDict( int direction )
    {
        SYMLOC pri = sy_syms[0];
        SYMLOC upd = sy_syms[1];
        int status;
        SYMLOC sym;
        int compare;

        // With a single live side, moveSym acts on sy_syms[sy_current], so sy_current must already
        // name that side, as lookUpDict leaves it.
        if (pri.sl_dri == (byte)SYM_UNUSED || upd.sl_dri == (byte)SYM_UNUSED)
        {
            sym = pri.sl_dri != (byte)SYM_UNUSED ? pri : upd;
            status = moveSym( direction );
        }
        else                        /* both defined */
        {
            if (pri.sl_type <= 1)
                FtrException.assert_(((String)sy_data).length() < DP.MAX_WORD );
            Object currentSymbol = sy_data;
            // On a reversal, the cursor lying beyond the current symbol on the old side is stepped
            // once. This leaves both cursors at or behind the current symbol in the new direction.
            // Multiplying comparisons by direction lets one test serve both directions.
            if (sy_direction != direction)
            {
                compare = direction * drCmpDict( pri, upd.sl_data );
                sym = compare < 0 ? pri : upd;

                if ((direction * drCmpDict( sym, currentSymbol )) < 0)
                {
                    sy_current = (byte)(compare < 0 ? 0 : 1);
                    moveSym( direction );
                }

                sy_direction = direction;
            }
            // sym is the cursor nearer in this direction. If it already lies behind the current
            // symbol, that side has been exhausted: compare is negated so the other cursor is
            // stepped, and the exhausted side reports RS_AT_END.
            compare = direction * drCmpDict( pri, upd.sl_data );
            sym = compare < 0 ? pri : upd;
            int eofCompare = direction * drCmpDict( sym, currentSymbol );
            if (eofCompare < 0)
                compare = -compare;

            // Only the cursor holding the current symbol is stepped, or both when they are equal.
            // For example, going forward with primary "ant", update "bee" and current "ant", only
            // the primary moves, and the update side counts as moved because it already lies
            // ahead.
            if ( compare <= 0)
            {
                sy_current = 0;
                status = moveSym( direction );
            }
            else
                status = eofCompare < 0 ? RS_AT_END : RS_MOVED;

            int status2;
            if (compare >= 0)
            {
                sy_current = 1;
                status2 = moveSym( direction );
            }
            else
                status2 = eofCompare < 0 ? RS_AT_END : RS_MOVED;

            // When neither side moved, SYM_UNDEFINED from either side takes priority over
            // RS_AT_END.
            if (status != RS_MOVED && status2 != RS_MOVED)
                return status == SYM_UNDEFINED || status2 == SYM_UNDEFINED ?
                    SYM_UNDEFINED : RS_AT_END;

            if (status != RS_MOVED)
            {
                status = status2;
                sym = upd;
            }
            else if (status2 != RS_MOVED)
                sym = pri;
            else                    /* both moved */
            {
                // When both sides moved onto the same symbol, their counts merge as in lookUpDict.
                // A zero total is skipped by recursing one more step.
                if ((compare = drCmpDict( pri, upd.sl_data )) == 0)
                {
                    sy_data = pri.sl_data;
                    sy_count = (pri.sl_count & 0x7fffffff) + upd.sl_count;

                    if (pri.sl_count < 0)
                        sy_count |= 0x80000000;
                    else if (sy_count == 0)
                        return moveDict( direction );

                    return RS_MOVED;
                }
                compare *= direction;
                sym = compare < 0 ? pri : upd;
                // When the nearer side is behind the current symbol, meaning it is exhausted, the
                // other side is used.
                if ((direction * drCmpDict( sym, currentSymbol )) < 0)
                    sym = compare > 0 ? pri : upd;
            }
        }
        sy_data = sym.sl_data;
        sy_count = sym.sl_count;
        return status;
    }

    /**
     * Steps sy_syms[sy_current] to the next or previous entry, repeating while the loaded count is
     * zero. Entries filtered to nothing are therefore skipped. The cursor keeps sl_symBlock,
     * sl_symIdxs and sl_idxIdx in step.
     */
    public int moveSym( int direction )
    {
        RS_DBH dbh = ftr.getDB();
        int block;
        SYMLOC sym = sy_syms[sy_current];
        int rdi = (int)CD.DRI_TO_RDI(sym.sl_dri);
        DIRBLK db = null;
        byte[] work = new byte[ DP.MAX_WORD ];
        int status = RS_MOVED;

        // block is the number of the record the cursor sits in; it is advanced alongside each read
        // so the final sl_symAddress points into the right record.
        block = sym.sl_symAddress / DP.REC_SIZE;

        if ( sym.sl_type <= 1 )
        {
            // Text entries are prefix-compressed, so the work buffer starts as the current symbol
            // (this getBytes copies the low byte of each char) and each step overwrites only the
            // changed tail.
            String s = sym.SYMBOLRAW();
            s.getBytes( 0, s.length(), work, 0 );
        }

        do {
            if ( direction == RS_DICT_FWD )
            {
                db = new DIRBLK( sym.sl_type, new PTR( sym.sl_symBlock ));
                sym.sl_idxIdx++;
                int next;

                if (sym.sl_type <= 1)
                {
                    next = sym.sl_symIdxs[sym.sl_idxIdx];
                    if (next != 32767)
                        db.set( next );
                }
                else
                {
                    // Non-text entries are fixed 12-byte slots. Running past the record end or
                    // reaching a locOffset of -1 is mapped to the 32767 sentinel that
                    // makeSymbolIndex writes after the last text entry.
                    next = sym.sl_idxIdx * 12;
                    db.set( next );
                    int offset = db.locOffset;
                    if (next + 12 > DP.REC_SIZE || offset == -1)
                        next = 32767;
                }

                if ( next == 32767 )
                {
                    // A zero at CD.REC_LAST stops the forward step; sl_idxIdx is restored so the
                    // cursor stays on its last entry.
                    if ( sym.sl_symBlock[CD.REC_LAST] == 0 )
                    {
                        sym.sl_idxIdx--;
                        status = RS_AT_END;
                        break;
                    }

                    LRU.lruIO( dbh.ftrSymH[rdi].handle,
                            LRU_CONSTANT.LRU_READ,
                            dbh.ftrSymH[rdi].base + (++block) * DP.REC_SIZE,
                            sym.sl_symBlock, 0, DP.REC_SIZE );

                    // The new record replaces sl_symBlock in place, which db shares, so db and the
                    // index are rebuilt at the first entry.
                    db.set( 0 );
                    makeSymbolIndex(0);
                }

                if ( sym.sl_type <= 1 )
                {
                    // The fragment lands at its prefix offset and is zero-terminated, so the
                    // leading bytes stay those of the previous symbol.
                    General.memcpy ( work,
                            ((TEXTWORD)db.data).offset,
                            ((TEXTWORD)db.data).fragment,
                            0,
                            ((TEXTWORD)db.data).length);

                    work[((TEXTWORD)db.data).offset + ((TEXTWORD)db.data).length] = 0;
                }
            }
            else if ( direction == RS_DICT_BAK )
            {
                int offset = 0;
                boolean bod = false;

                // sl_idxIdx is decremented here; from 0 the step crosses into the previous record,
                // and from record 0 the cursor is at the beginning.
                if ( sym.sl_idxIdx-- == 0 )
                {
                    if ( block == 0 )
                        bod = true;
                    else
                    {
                        LRU.lruIO( dbh.ftrSymH[rdi].handle,
                                LRU_CONSTANT.LRU_READ,
                                dbh.ftrSymH[rdi].base + (--block) * DP.REC_SIZE,
                                sym.sl_symBlock, 0, DP.REC_SIZE );

                        // A previous record with zero at CD.REC_LAST is treated as the beginning:
                        // the original record is read back so the cursor stays put.
                        if ( sym.sl_symBlock[CD.REC_LAST] == 0 )
                        {
                            bod = true;
                            LRU.lruIO( dbh.ftrSymH[rdi].handle,
                                    LRU_CONSTANT.LRU_READ,
                                    dbh.ftrSymH[rdi].base + (++block) * DP.REC_SIZE,
                                    sym.sl_symBlock, 0, DP.REC_SIZE );
                        }
                        else /* not beginning of database */
                        {
                            // 32767 matches no offset, so the index lands on the record's last
                            // entry; offset 0 makes the loop below rebuild the whole word.
                            makeSymbolIndex(32767);
                            if (sym.sl_type <= 1)
                                offset = 0;
                        }
                    }
                }
                else if ( sym.sl_type <= 1 )
                {
                    db = new DIRBLK( sym.sl_type, new PTR
                            (
                                    sym.sl_symBlock,
                                    sym.sl_symAddress % DP.REC_SIZE
                            ));

                    // offset is the prefix length of the entry being left: bytes below it are
                    // shared and already in work, and only the bytes from there up need
                    // rebuilding.
                    offset = ((TEXTWORD)db.data).offset;
                }
                if ( bod )
                {
                    sym.sl_idxIdx = 0;
                    status = RS_AT_END;
                    break;
                }

                if ( sym.sl_type <= 1 )
                {
                    int end;
                    int idx = sym.sl_idxIdx;

                    db = new DIRBLK( sym.sl_type, new PTR( sym.sl_symBlock,
                            sym.sl_symIdxs[idx]));

                    // assemble the symbol backwards from its fragments
                    end = ((TEXTWORD)db.data).offset + ((TEXTWORD)db.data).length;
                    work[end] = 0;
                    int copyLen;
                    for (;;)
                    {
                        // Each earlier entry supplies the bytes between its own offset and end.
                        // For example, stepping back from "b" (offset 0) to "abd" (offset 2,
                        // fragment "d") copies "d" to position 2; "abc" (offset 0) then supplies
                        // "ab", giving "abd".
                        if ((copyLen = (end - ((TEXTWORD)db.data).offset)) > 0)
                        {
                            General.memcpy (work, ((TEXTWORD)db.data).offset,
                                    ((TEXTWORD)db.data).fragment, 0, copyLen );

                            end -= copyLen;
                        }
                        if (end - offset <= 0)
                        {

                            db = new DIRBLK( sym.sl_type, new PTR( sym.sl_symBlock,
                                    sym.sl_symIdxs[sym.sl_idxIdx]));
                            break;
                        }
                        FtrException.assert_( --idx >= 0 );
                        db = new DIRBLK( sym.sl_type, new PTR( sym.sl_symBlock,
                                sym.sl_symIdxs[idx]));

                    }
                }
                else
                    db = new DIRBLK( sym.sl_type, new PTR( sym.sl_symBlock,
                            sym.sl_idxIdx * 12));
            }
            else
            {
                status = SYM_UNDEFINED;
                break;
            }

            // locAddress skips the region's AAHEAD headers; update-side entries (dri bit 0x20, set
            // by lookUpDict) skip 4 more bytes. loadDict subtracts the header part back out.
            sym.sl_locAddress = db.locOffset;

            sym.sl_locAddress += ftr.getRegion(sym.sl_dri).
                    aaHeadN * AAHEAD.sizeof();

            if ((sym.sl_dri & 0x20) != 0)
                sym.sl_locAddress += 4;

            sym.sl_count = db.nHits;

            if ( loadDict() == SYM_UNDEFINED )
            {
                status = SYM_UNDEFINED;
                break;
            }
        } while (sym.sl_count == 0);

        if (status == RS_MOVED)
        {
            // Text is decoded from the rebuilt UTF-8 work buffer; other types keep the value
            // parsed by DIRBLK.
            sym.sl_data = sym.sl_type <= 1 ?
                    UTF8.UTF8ToUnicode(work) : db.data;
            sym.sl_symAddress = block * DP.REC_SIZE + db.p.getOffset();
        }
        return status;
    }


    /**
     * Loads the count of the current symbol into its handle, filtered by the
     * AA control buffer when one is set.
     */

    public int loadDict()
    {
        Varray vaLoc = new Varray ();
        RS_DBH dbh = ftr.getDB();
        SYMLOC sym = sy_syms[sy_current];
        int rdi = (int)( CD.DRI_TO_RDI (sym.sl_dri));
        // updFlag holds only the SYM_DEL/SYM_INS bits of the cursor chosen by CD.DRI_TO_RDI.
        int updFlag = sy_syms[rdi].sl_dri & (byte)(SYM_DEL | SYM_INS);
        int aah;

        FtrException.assert_(sym != null);

        aah = sym.sl_locAddress -
                ftr.getRegion(sym.sl_dri).aaHeadN * AAHEAD.sizeof();

        if ( sy_aaCtrl == null)
        {
            // Without a filter, a one-flag update combines the stored 4-byte count just before aah
            // with the entry count, adding for SYM_INS and subtracting for SYM_DEL, then halves
            // the result. SYM_UPD leaves sl_count as loaded.
            if (updFlag != 0 && updFlag != SYM_UPD)
            {
                if ((CDinit.cdVaOpen( dbh, vaLoc, (byte) CD.Dlp(rdi), aah - 4, 4))
                        == SYM_UNDEFINED ) return SYM_UNDEFINED;

                PTR countPtr = vaLoc.vaAddr( 0 );
                int locCount = countPtr.GET_INT32();

                vaLoc.vaClose();

                if ((updFlag & SYM_INS) != 0)
                    locCount += sym.sl_count;
                else
                    locCount -= sym.sl_count;

                sym.sl_count = locCount / 2;
            }

            return 0;
        }

        boolean match = false;
        int i;
        REGION region = ftr.getRegion(sym.sl_dri);
        // Only an AAHEAD whose aaidx matches and that has freqDist set is used; its position i
        // selects the header read below, and having none yields a count of zero.
        int aaidx = sy_aaCtrl[0] & 0x1f;
        for (i = 0; i < region.aaHeadN; i++)
            if ((region.aaHeadCtrl[i].aaidx == aaidx) &&
                    region.aaHeadCtrl[i].freqDist)

            {
                match = true;
                break;
            }

        if (!match)
        {
            sym.sl_count = 0;
            return 0;
        }

        if ((CDinit.cdVaOpen( dbh, vaLoc, (byte) CD.Dlp(rdi), aah,
                AAHEAD.sizeof())) == SYM_UNDEFINED ) return SYM_UNDEFINED;

        AAHEAD aaHeadPtr = new AAHEAD( vaLoc.vaAddr( i ));

        FtrException.assert_( aaHeadPtr != null);

        int nItems = aaHeadPtr.nItems;
        int lfOffset = aaHeadPtr.lfOffset;
        vaLoc.vaClose();
        // Table entries start with a uint16 aaval and a uint16 count; update tables carry a uint16
        // delta at offset 4, so their entry size differs.
        int size = rdi == 1 ? UPD_AAFREQ.sizeof() : AAFREQ.sizeof();
        if ((CDinit.cdVaOpen(dbh, vaLoc, (byte) CD.Dlp( rdi ), lfOffset, size)) == SYM_UNDEFINED)
            return SYM_UNDEFINED;

        int field = sy_aaCtrl[0] & 0x1e0;
        int count = 0;
        boolean done = false;
        for (i = 0;i < nItems && !done; i++)
        {
            PTR p = vaLoc.vaAddr( i );
            int aaIdx = 1;
            int aaval = p.GET_UINT16();
            int nextCount = p.GET_UINT16(2);
            if (updFlag != 0)
            {
                int delta = p.GET_UINT16(4);

                // Under SYM_UPD the delta alone is the count; under one flag it is added or
                // subtracted and the result halved, as in the unfiltered case.
                if (updFlag == SYM_UPD)
                    nextCount = delta;
                else
                {
                    if ((updFlag & SYM_INS) != 0)
                        nextCount += delta;
                    else
                        nextCount -= delta;

                    nextCount /= 2;
                }
            }
            // Mode 32 sums every entry. Mode 64 sums entries whose aaval appears in a
            // zero-terminated list, for example {3, 7, 0} counts aaval 7 and stops at aaval 8.
            // Mode 128 tests bit aaval-1 of sy_aaCtrl[1], so mask 0b101 counts aaval 1 and 3, and
            // stops above 16. Mode 256 sums the inclusive range sy_aaCtrl[1]..sy_aaCtrl[2] and
            // stops past its top.
            switch (field)
            {
                case 32:
                    count += nextCount;
                    break;
                case 64:
                    while (sy_aaCtrl[aaIdx] != 0)
                        if (sy_aaCtrl[aaIdx++] == aaval)
                        {
                            count += nextCount;
                            break;
                        }

                    if (sy_aaCtrl[aaIdx] == 0 && sy_aaCtrl[aaIdx - 1] < aaval)
                        done = true;
                    break;
                case 128:
                    if (aaval > 16)
                        done = true;
                    else
                        if ((sy_aaCtrl[aaIdx] & (1 << (aaval - 1))) != 0)
                            count += nextCount;
                    break;
                case 256:
                    if (sy_aaCtrl[aaIdx++] <= aaval && sy_aaCtrl[aaIdx] >= aaval)
                        count += nextCount;
                    if (sy_aaCtrl[aaIdx] < aaval)
                        done = true;
                    break;
                default:
                    FtrException.assert_(false);
                    break;
            }
        }

        vaLoc.vaClose();
        sym.sl_count = count;
        return 0;
    }

    SYMCTRL( FTR ftr)
    {
        this.ftr = ftr;
        sy_syms = new SYMLOC[2];
        sy_syms[0] = new SYMLOC( ftr );
        sy_syms[1] = new SYMLOC( ftr );
        sy_slider = new int[2];

        // A null buffer makes loadDict take its unfiltered path.
        sy_aaCtrl = null;/* simply a pointer to the AA control buffer */
    }

    /**
     * The direction values double as signs that flip comparisons in moveDict.
     */
    public static final int RS_DICT_FWD = 1;
    public static final int RS_DICT_BAK = -1;

    public static final int RS_AT_END = 0;
    public static final int RS_MOVED = 1;
    public static final String RS_BEGSYM = "";
    public static final String RS_ENDSYM = "\u00FF";

    static public final byte SYM_UNDEFINED = -1;
    static public final byte SYM_UNUSED    = -1;
    static public final byte SYM_DEL       = (byte)(0x80);
    static public final byte SYM_INS       = (byte)(0x40);
    /**
     * SYM_UPD is the combination of SYM_DEL and SYM_INS.
     */
    static public final byte SYM_UPD       = (byte)(0xC0);
    static public final byte SYM_PRM       = (byte)0;


    public static Object drCvtData( String data, int type)
    {
        Object value = null;

        int endPos;
        if ( data.charAt(0) == '{' && ((endPos = data.indexOf('}')) != -1))
            data = data.substring(endPos + 1);
        switch ( type )
        {
            case 0:
            case 1:
                    value = data;
                break;
            case 2:
            case 6: {
                Float number;
                if (data.charAt(0) == '\000')
                    number = new Float(-Float.MAX_VALUE);
                else if (data.charAt(0) == '\u00FF')
                    number = new Float(Float.MAX_VALUE);
                else
                    number = new Float(data);
                value = number;
                break;
            }
            case 3:
            case 4:
            case 5: {
                Integer number;
                if (data.charAt(0) == '\000')
                    number = new Integer(Integer.MIN_VALUE);
                else if (data.charAt(0) == '\u00FF')
                    number = new Integer(Integer.MAX_VALUE);
                else
                    number = new Integer(data);
                value = number;
                break;
            }
        }
        return value;
    }

    /**
     * Positions sy_syms[sy_current] on a word. When the cursor does not land on an entry with bit
     * 0x40000000 of sl_aaval set, it rebuilds the index at the cursor's slot and walks forward to
     * the first entry with a nonzero count. If that fails, it frees the cursor and retries the
     * search walking backward.
     */
    public int lookUpSym(String wrd, int wrdLen)
    {
        int result = 0;
        SYMLOC sym;
        int direction = RS_DICT_FWD;
        boolean tryReverse = false;
        int startIndex;

        sym = sy_syms[sy_current];

        while (sym.findSymbol(wrd, wrdLen, sy_aaCtrl) <= 0 ||
                (sym.sl_aaval & 0x40000000) == 0)
        {
            result = SYM_UNDEFINED;
            startIndex = sym.sl_symAddress % DP.REC_SIZE;
            makeSymbolIndex(startIndex);
            if (loadDict() != SYM_UNDEFINED)
            {
                // The count of the starting entry is checked before the first step, so the entry
                // itself can be the result.
                do
                {
                    if (sym.sl_count != 0)
                    {
                        result = 0;
                        break;
                    }
                } while (moveSym(direction) == RS_MOVED);

                tryReverse = (direction == RS_DICT_FWD);
            }
            if (result == 0)
                break;

            sym.freeSym();

            if (!tryReverse)
                break;

            direction = RS_DICT_BAK;
        }
        return result;
    }


    /**
     * For text, records each entry's start offset in the record into sl_symIdxs and points
     * sl_idxIdx at currentOffset, or at the last entry when currentOffset lies beyond them all.
     * The list ends with 32767. For example, offsets 0, 14 and 30 give {0, 14, 30, 32767}, and
     * currentOffset 40 selects index 2. Fixed 12-byte types need only offset/12, with 32767
     * meaning the last slot.
     */
    public void makeSymbolIndex(int currentOffset)
    {
        SYMLOC sym = sy_syms[sy_current];

        if ( sym.sl_type <= 1)
        {
            DIRBLK db = new DIRBLK( sym.sl_type, new PTR( sym.sl_symBlock ));
            int size = DP.REC_SIZE / 11 + 1;
            int i;

            sym.sl_symIdxs = new int[size];

            int[] s = sym.sl_symIdxs;
            for ( i = 0 ; ; i++ )
            {
                s[i] = db.p.offset;

                if ( s[i] == currentOffset)
                    sym.sl_idxIdx = i;

                db.set( s[i] + db.sizeof());

                // The walk stops when fewer than 12 bytes remain or locOffset is -1, so the last
                // recorded offset is the last valid entry.
                if ( DP.REC_SIZE - db.p.offset < 12 || db.locOffset == -1)
                    break;
            }
            if ( currentOffset > s[i])
                sym.sl_idxIdx = i;

            s[i + 1] = 32767;

            // The oversized scratch array is trimmed to the entries plus the sentinel.
            int[] temp = new int[size = i + 2];
            for (i = 0; i < size; i++ )
                temp[i] = s[i];

            sym.sl_symIdxs = temp;
        }

        else
        {
            if ( currentOffset == 32767 )
                currentOffset = (DP.REC_SIZE / 12 - 1) * 12;

            sym.sl_idxIdx = currentOffset / 12;
        }

    }
}
