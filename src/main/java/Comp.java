/*
 * Compares packed records of bit fields under a relation table, and checks one record's fields
 * against the table's restrictions. A relation table is an int array of entries whose low five
 * bits give an attribute index and whose higher bits give the entry's kind; each entry is followed
 * by its operand words, and the table ends at 65535. cmpDiff (two region layouts) and cmpSame (one
 * shared layout) walk the table and the field lists of both records together, cut each field out
 * of a running bit buffer and compare the two values within the entry's range. At the first entry
 * with any 0x1E0 bit they hand the rest of the table to cmpField, which tests one record's later
 * fields against nonzero, list, bitmask or range restrictions. buildCmp, buildEql and catRelat
 * produce tables, and findRelat steps over entries by their operand size.
 */
import java.util.BitSet;

public class Comp {
    /**
     * Shared table from Unpack, indexed by a field's bit length and ANDed with the shifted buffer
     * to cut one field out.
     */
    private static int mask[] = Unpack.mask;
    
    // Compares the fields of two located records according to the node's
    // relation table. Returns 0 if equal within range, 1 if the first is
    // greater, -1 if the second is greater, or -2 if the document is not
    // in the given set.
    public static int cmpDiff(PTR start1, PTR start2, int cmpi, OPNODE node, Object set) {
        
        // Per record: sum buffers bytes read so far, sumLength is the number of bits of the
        // current field still unread (when positive) or the number of buffered bits past its end
        // (when zero or negative), and fieldLength is that field's bit length.
        int sum[] = new int[2];
        int sumLength[] = new int[2];
        int fieldLength[] = new int[2];
        
        int s0 = 0;
        int s1 = 0;
        // Set to the previous values shifted left by 16 when an entry with bit 0x400 found a
        // difference, so that the next entry compares the two-part value.
        int s0Long = 0;
        int s1Long = 0;
        PTR p1 = new PTR(start1);
        PTR p2 = new PTR(start2);
        
        // Snapshot of record cmpi's read position, taken when an entry's index is above A_WORD, so
        // that the field check can start from that point instead of the final position.
        PTR saveP = null;
        int saveNLocs = 0;
        int saveSum = 0;
        int saveSumLen = 0;
        LOCDEFP saveLdp = null;
        boolean isSentence = false;
        
        int compare = 0;
        
        // Counts the fields still left in record cmpi's region, which cmpField uses to stop
        // reading.
        int nLocs = node.op_region[cmpi].nLocAttrs;
        IPTR cmpCtrl = new IPTR(node.relat());
        LOCDEFP ldp[] = new LOCDEFP[2];
        ldp[0] = new LOCDEFP(node.op_region[0].locAttrs);
        ldp[1] = new LOCDEFP(node.op_region[1].locAttrs);
        
        int aaidx0 = ldp[0].get().aaidx;
        int aaidx1 = ldp[1].get().aaidx;
        
        // Each record starts with one byte read, so sumLength is its first field's length minus
        // those 8 bits.
        sum[0] = p1.getAsIntInc();
        sum[1] = p2.getAsIntInc();
        fieldLength[0] = ldp[0].get().length;
        sumLength[0] = fieldLength[0] - 8;
        fieldLength[1] = ldp[1].get().length;
        sumLength[1] = fieldLength[1] - 8;
        
        // The table starts with an index word and a range word, so i points at the third word, the
        // next entry.
        int nextIdx = cmpCtrl.get(0);
        int nextRange = cmpCtrl.get(1);
        int i = 2;
        
        // Reads bytes until both records hold their whole current field. Example: a 12-bit field
        // gives sumLength 4 after the first byte; one more byte gives 16 buffered bits and
        // sumLength -4, and the field is sum >> 4. A following 6-bit field makes sumLength 2, so
        // one byte is read, sumLength becomes -6 and that field is sum >> 6.
        while (!(sumLength[0] <= 0 && sumLength[1] <= 0)) {
            if (sumLength[0] > 0) {
                sum[0] = (sum[0] << 8) + p1.getAsIntInc();
                sumLength[0] -= 8;
            }
            if (sumLength[1] > 0) {
                sum[1] = (sum[1] << 8) + p2.getAsIntInc();
                sumLength[1] -= 8;
            }
        }
        
        while(true) {
            int next = nextIdx & 0x1F;
            boolean doComp = true;
            boolean incNext = true;
            boolean incS0 = true;
            boolean incS1 = true;
            
            // Both records are at the field the entry names, so both values are cut out of their
            // buffers.
            if (aaidx0 == aaidx1 && aaidx0 == next) {
                s0 = (sum[0] >> -sumLength[0]) & mask[fieldLength[0]];
                s1 = (sum[1] >> -sumLength[1]) & mask[fieldLength[1]];
            }
            
            else if (aaidx0 == next) {
                incS1 = false;
                s0 = (sum[0] >> -sumLength[0]) & mask[fieldLength[0]];
                s1 = 0;
            }
            
            else if (aaidx1 == next) {
                incS0 = false;
                s0 = 0;
                s1 = (sum[1] >> -sumLength[1]) & mask[fieldLength[1]];
            }
            
            else {
                // Neither field matches the entry, so nothing is compared; whichever side lags is
                // moved on, a table entry or the field with the smaller index. This relies on
                // indexes rising along the table and along each field list. With bit 0x400 the
                // following entry's word is used, so the pair is not skipped before its second
                // half.
                doComp = false;
                if ((nextIdx & 0x400) != 0)
                    next = cmpCtrl.get(i);
                
                if (aaidx0 < aaidx1) {
                    incS1 = false;
                    if (next <= aaidx0)
                        incS0 = false;
                    else
                        incNext = false;
                }
                
                else if (aaidx0 > aaidx1) {
                    incS0 = false;
                    if (next <= aaidx1)
                        incS1 = false;
                    else
                        incNext = false;
                }
                
                else {     //  aaidx0 == aaidx1
                    if (next <= ldp[0].get().aaidx) {
                        incS0 = false;
                        incS1 = false;
                    }
                    else {
                        incNext = false;
                    }
                }
            }        // end else {if (not equal)}
            
            if (doComp) {
                // The document check uses record 2's value, joined with its shifted earlier part
                // when the previous entry already differed.
                if (next == DP.A_DOC && set != null) {
                    if (Comp.inDocSet(set, (compare == 0) ?s1 : s1Long+s1) == false)
                        return -2;
                }
                
                // A nonzero compare here means the previous 0x400 entry differed, so both values
                // are joined with their shifted earlier parts and compared as one number within
                // the range.
                if (compare != 0) {
                    int cmpVal = s0Long + s0 - (s1Long + s1);
                    if (cmpVal >= 0)
                        compare = (cmpVal <= nextRange) ? 0 : 1;
                    else
                        compare = (-cmpVal <= nextRange) ? 0 : -1;
                }
                
                else if ((nextIdx & 0x800) != 0) {
                    // With bit 0x800 the range is an exact offset: the result is 0 only when s0 -
                    // s1 equals nextRange. Example: s0 12, s1 10, range 2 gives 0; range 3 gives
                    // -1.
                    int cmpVal = s0 - s1 - nextRange;
                    compare = (cmpVal == 0) ? 0 : (cmpVal < 0 ? - 1 : 1);
                }
                else if (s0 > s1) {
                    // Otherwise equality allows a tolerance: s0 10, s1 7 with range 3 gives 0, and
                    // with range 2 gives 1.
                    compare = ((s0 - s1 <= nextRange) ? 0 : 1);
                }
                else {
                    compare = ((s1 - s0 <= nextRange) ? 0 : -1);
                }
                
                // A difference returns at once unless the entry has bit 0x400, in which case the
                // next entry decides.
                if (compare != 0) {
                    if ((nextIdx & 0x400) == 0)
                        return compare;
                    s0Long = s0 << 16;
                    s1Long = s1 << 16;
                }
            }

            if (incNext) {
                // 65535 ends the table with the last result.
                if ((nextIdx = cmpCtrl.get(i++)) == 65535)
                    return compare;
                // An entry with any 0x1E0 bit starts the restrictions; with op_first not -1 these
                // are left unchecked and compare is returned.
                if ((nextIdx & 0x1E0) != 0) {
                    if (node.op_first != -1)
                        return (compare);
                    
                    // Repositions the table at this entry, which i - 1 names, so that cmpField
                    // reads from it.
                    cmpCtrl.setOffset(i-1);
                    
                    if (isSentence)
                        return cmpField(saveP, cmpCtrl, saveLdp.inc(), saveNLocs, saveSum, saveSumLen);
                    else
                        return cmpField((cmpi == 0 ? p1 : p2), cmpCtrl, ldp[cmpi].inc(), nLocs, sum[cmpi], sumLength[cmpi]);
                    
                }
                // Saves record cmpi's state at this point; if a restriction entry follows later,
                // cmpField starts from the field after the saved one.
                if ((nextIdx & 0x1F) > DP.A_WORD) {
                    isSentence = true;
                    saveP = cmpi == 0 ? new PTR(p1) : new PTR(p2);
                    saveNLocs = nLocs;
                    saveSum = sum[cmpi];
                    saveSumLen = sumLength[cmpi];
                    saveLdp = new LOCDEFP(ldp[cmpi]);
                }
                
                // The entry's range word follows its index word.
                nextRange = cmpCtrl.get(i++);
            }
            
            // Moving to a record's next field adds its length to sumLength, so the refill loop
            // below reads only the bytes it still lacks; nLocs drops only for record cmpi.
            if (incS0) {
                fieldLength[0] = ldp[0].incGet().length;
                sumLength[0] += fieldLength[0];
                aaidx0 = ldp[0].get().aaidx;
                if (cmpi == 0)
                    nLocs -= 1;
            }
            if (incS1) {
                fieldLength[1] = ldp[1].incGet().length;
                sumLength[1] += fieldLength[1];
                aaidx1 = ldp[1].get().aaidx;
                if (cmpi == 1)
                    nLocs -= 1;
            }
            
            while (!(sumLength[0] <= 0 && sumLength[1] <= 0)) {
                if (sumLength[0] > 0) {
                    sum[0] = (sum[0] << 8) + p1.getAsIntInc();
                    sumLength[0] -= 8;
                }
                if (sumLength[1] > 0) {
                    sum[1] = (sum[1] << 8) + p2.getAsIntInc();
                    sumLength[1] -= 8;
                }
            }
        }   // while (TRUE)
    }
    
// Returns the index of the first relation entry whose attribute index
// reaches target, or of the end marker, skipping entry operands.
    
    public static int findRelat(int[] array, int target, int max) {
        // Wraps the array in an IPTR at offset 0.
        return findRelat(new IPTR(array, 0), target, max);
    }
    
    public static int findRelat(IPTR array, int target, int max) {
        // A missing table yields position 0.
        if (array == null || array.mem == null)
            return 0;
        
        int count = 0;
        for (; count < max; ) {
            int relatItem = array.get(count);
            // Target 480 stops at the first entry with any 0x1E0 bit; any other target stops at
            // the first index at or above it. The end marker stops both.
            if ((target == 480 && (relatItem & 0x1E0) != 0)
            || ((relatItem & 0x1F) >= target || relatItem == 65535)) {
                return (count);
            }
            
            // Entry size: bit 0x20 has no operand, 0x40 a list ending in 0, 0x100 two words, and
            // every other entry one word.
            if ((relatItem & 0x20) != 0)
                count += 1;
            else if ((relatItem & 0x40) != 0) {
                count++;
                while(array.get(count++) != 0);
            }
            else if ((relatItem & 0x100) != 0)
                count += 3;
            else
                count += 2;
        }
        
        // Reached only after max words without a stop; count can end above max because an entry is
        // skipped whole.
        return (count);
    }
    
// Builds a relation table that checks document, paragraph and word
// for equality.
    
    public static int[] buildEql(boolean update) {
        int[] eql = new int[4];
        eql[0] = DP.A_DOC;
        eql[1] = DP.A_PAR;
        eql[2] = DP.A_WORD;
        eql[3] = 255;       //      end of list
        // With update true the codes give (A_DOC+1)|0x400, A_DOC and A_DOC+2, the same three
        // entries for A_PAR, then A_WORD, each with range 0, and then 65535.
        return buildCmp(eql, 0, update);
    }
    
// Returns true if there is no document set and the relation table
// holds no field restriction, so the field check can be omitted.
    public static boolean fldCheckOmit(OPNODE node, Object set) {
        // With a document set the record must always be checked.
        if (set != null)
            return false;
        
        if (node.op_relatI == null)
            return true;
        
        IPTR ctrl = new IPTR(node.op_relatI);
        int idx;
        // Steps over (index, range) pairs until the first restriction entry.
        while ((idx = ctrl.get()) != 0xFFFF) {
            if ((idx & 0x01E0) != 0) {
                // An entry with bit 0x1000 is followed by the first entry past its index; if that
                // is the end marker, nothing is left to check.
                if ((idx & 0x1000) != 0) {
                    ctrl.inc(findRelat(ctrl, (idx & 0x001F) + 1, 65535));
                    idx = ctrl.get();
                }
                if (idx == 65535) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else {
                ctrl.inc(2);
            }
        }
        return true;
    }
    
// Tests whether doc is in the set: an int[] list, range or excluded
// range, or else a BitSet.
    private static boolean inDocSet(Object setp, int doc) {
        boolean result;
        try {
            // A set that is not an int[] throws ClassCastException and is then read as a BitSet.
            int set[] = (int[]) setp;
            int offset = 0;
            int type = set[offset++];
            switch (type) {
                // Type 1 is a list ending in Integer.MAX_VALUE: for the list 2, 5, 9, doc 5 is in
                // the set and doc 6 is not.
                case 1: {
                    int item;
                    while ((item = set[offset++]) != Integer.MAX_VALUE)
                        if (item == doc) {
                            return true;
                        }
                    return false;
                }
                case 2:
                    // Type 2 is an inclusive range: bounds 4 and 10 accept 4 through 10.
                    return (doc >= set[offset] && doc <= set[offset + 1]);
                case 4:
                    // Type 4 is the same bounds excluded: bounds 4 and 10 accept 3 and 11 but not
                    // 7.
                    return (doc < set[offset] || doc > set[offset + 1]);
                    
                default: return false;
            }
        } catch (ClassCastException e) {
            // Bit doc - 1 is tested, so document 1 is bit 0.
            result = ((BitSet) setp).get(doc - 1);
        }
        return result;
    }
    
// Compares two located records that share the layout of region 0.
// Returns 0 if equal within range, 1 or -1 if not, or -2 if the
// document is not in the given set.
    public static int cmpSame(PTR start1, PTR start2, int cmpi, OPNODE node, Object set) {
        // With one layout the same field length serves both records, so one sumLength is kept and
        // both pointers read a byte in lockstep.
        int sum[] = new int[2];
        int sumLength;
        
        int s0 = 0;
        int s1 = 0;
        int s0Long = 0;
        int s1Long = 0;
        PTR p1 = new PTR(start1);
        PTR p2 = new PTR(start2);
        int i;
        
        PTR saveP = null;
        int saveNLocs = 0;
        int saveSum = 0;
        int saveSumLen = 0;
        LOCDEFP saveLdp = null;
        boolean isSentence = false;
        
        int compare = 0;
        IPTR cmpCtrl = new IPTR(node.op_relatI);
        
        LOCDEFP ldp = new LOCDEFP(node.op_region[0].locAttrs);        
        int nLocs = node.op_region[0].nLocAttrs;
        
        // The byte is masked with 0xFF so that it adds as an unsigned value.
        sum[0] = p1.mem[p1.offset++] & 0xFF;
        sumLength = ldp.ldp[ldp.offset].length - 8;
        
        sum[1] = p2.mem[p2.offset++] & 0xFF;
        
        int fieldLength = ldp.ldp[ldp.offset].length;
        
        int nextIdx = cmpCtrl.mem[cmpCtrl.offset];
        int nextRange = cmpCtrl.mem[cmpCtrl.offset+1];
        i = 2;
        
        while (true) {
            // The current field is complete in both buffers once sumLength is zero or below.
            if (sumLength <= 0) {
                if (ldp.ldp[ldp.offset].aaidx == (nextIdx & 0x1F)) {
                    
                    s0 = (sum[0] >> -sumLength) & mask[fieldLength];
                    s1 = (sum[1] >> -sumLength) & mask[fieldLength];
                    
                    // The document check uses record 2's value without any earlier part.
                    if (ldp.ldp[ldp.offset].aaidx == DP.A_DOC && set != null
                    && inDocSet(set, s1) == false) {
                        return -2;
                    }
                    
                    if (compare != 0) {
                        int cmpVal = s0Long + s0 - (s1Long + s1);
                        if (cmpVal >= 0)
                            compare = (cmpVal <= nextRange) ? 0 : 1;
                        else
                            compare = (-cmpVal <= nextRange) ? 0 : -1;
                    }
                    
                    else if ((nextIdx & 0x800) != 0) {
                        int cmpVal = s0 - s1 - nextRange;
                        compare = (cmpVal == 0) ? 0 : (cmpVal < 0 ? - 1 : 1);
                    }
                    else if (s0 > s1) {
                        compare = ((s0 - s1 <= nextRange) ? 0 : 1);
                    }
                    else  /* if s1>s0, or maybe equal) */ {
                        compare = (((s1 - s0) <= nextRange) ? 0 : -1);
                    }
                    
                    if (compare != 0) {
                        if ((nextIdx & 0x400) == 0)
                            return compare;
                        s0Long = s0 << 16;
                        s1Long = s1 << 16;
                    }
                    
                    // After a comparison the next entry is read; a restriction entry ends the loop
                    // and goes to the field check below.
                    if ((nextIdx = cmpCtrl.mem[cmpCtrl.offset+i++]) == 65535)
                        return compare;
                    if ((nextIdx & 0x1E0) != 0)
                        break;
                    if ((nextIdx & 0x1F) > DP.A_WORD) {
                        isSentence = true;
                        saveP = cmpi == 0 ? new PTR(p1) : new PTR(p2);
                        saveNLocs = nLocs;
                        saveSum = sum[cmpi];
                        saveSumLen = sumLength;
                        saveLdp = new LOCDEFP(ldp);
                    }
                    nextRange = cmpCtrl.mem[cmpCtrl.offset + i++];
                }
                else {
                    // The field is not the entry's: if the entry's index (or with bit 0x400 the
                    // following word) is at or below the field's index, the table lags, so the
                    // next entry is read and the field is kept.
                    int next = (nextIdx & 0x400) != 0 ? cmpCtrl.mem[cmpCtrl.offset + i] : (nextIdx & 0x1F);
                    if (next <= ldp.get().aaidx) {
                        if ((nextIdx = cmpCtrl.mem[cmpCtrl.offset + i++]) == 65535)
                            return compare;
                        if ((nextIdx & 0x1E0) != 0)
                            break;
                        nextRange = cmpCtrl.mem[cmpCtrl.offset + i++];
                        continue;
                    }
                }
                
                // Moves to the next field, and the loop reads bytes until it is complete.
                fieldLength = ldp.incGet().length;
                sumLength += fieldLength;
                nLocs -= 1;
            }
            
            if (sumLength > 0) {
                sum[0] = (sum[0] << 8) + (p1.mem[p1.offset++] & 0xFF);
                sum[1] = (sum[1] << 8) + (p2.mem[p2.offset++] & 0xFF);
                sumLength -= 8;
            }
        }
        
        // relation
        if (node.op_first != -1) {
            return compare;
        }
        // Repositions the table at the restriction entry, which i - 1 names.
        cmpCtrl.setOffset(i - 1);
        
        if (isSentence) {
            return cmpField(saveP, cmpCtrl, saveLdp.inc(), saveNLocs, saveSum, saveSumLen);
        }
        
        return cmpField((cmpi == 0 ? p1 : p2), cmpCtrl, ldp.inc(), nLocs, sum[cmpi], sumLength);
    }
    
// Checks the located record of region ci against the document set and
// the field restrictions of the node. Returns 0 if it passes, -2 if not.
    
    public static int fldCheck(OPNODE node, int ci, Object set, PTR ploc) {
        RDATA rdata = node.op_region[ci];
        PTR ploc1 = new PTR(ploc);
        LOCDEFP ldp = new LOCDEFP(rdata.locAttrs);       // at first, ldp.offset = 0.
        
        if (set != null) {
            int work[] = new int[2];
            work[1] = 0;
            // Unpacks one field, or two when the first is A_HIDOC, and tests work[0] plus work[1]
            // shifted left by 16 against the set.
            Unpack.unpack(work, ldp, ldp.get().aaidx == DP.A_HIDOC ? 2 : 1, new PTR(ploc1));
            if (inDocSet(set, work[0] + (work[1] << 16)) == false)
                return -2;
        }
        
        if (node.op_relatI == null)
            return 0;
        
        IPTR ctrl = new IPTR(node.op_relatI);
        
        int idx;
        while ((idx = ctrl.mem[ctrl.offset]) != 65535) {
            // Only the first restriction entry matters; cmpField goes on from there.
            if ((idx & 0x01E0) != 0) {
                idx &= 0x1F;
                int nLocs = rdata.nLocAttrs;
                int fieldLengths = 0;
                // Adds up the bit lengths of the fields before the one named by the entry,
                // stopping if the fields run out.
                while (ldp.get().aaidx != idx && --nLocs > 0) {
                    fieldLengths += ldp.getInc().length;
                }
                // Skips whole bytes and reads the byte where the field starts. Example: fields of
                // 12 and 6 bits give 18, so 2 bytes are skipped and sumLength is 2 - 8 = -6: 6
                // bits of that byte belong to the field, and cmpField adds the field length to
                // this.
                ploc1.inc(fieldLengths/8);
                int sum = ploc1.getAsIntInc();
                int sumLength = fieldLengths % 8 - 8;
                
                return cmpField(ploc1, ctrl, ldp, nLocs, sum, sumLength);
            }
            else {
                // An ordinary entry is an (index, range) pair.
                ctrl.offset += 2;
            }
        }
        return 0;
    }
    
    
// Returns a new relation table holding src1 followed by src2 from off2
// on, or a copy of src1 if src2 is empty.
    
    public static int[] catRelat(int[] src1, int[] src2, int off2) {
        IPTR cur1 = new IPTR(src1);
        IPTR cur2 = new IPTR(src2, off2);
        
        // With target 65535 only the end marker or the max limit stops the search, so index1 is
        // src1's length without its marker.
        int index1 = Comp.findRelat(cur1, 65535, 65535);
        int index2 = Comp.findRelat(cur2, 65535, 65535) + 1; // include the end marker of src2
        int next[];
        
        // src2 holds more than its end marker.
        if (index2 > 1) {
            // src1 is empty, so src2 is copied from off2 on.
            if (index1 == 0) {
                return cur2.copyFromOffset();
            }
            else {
                // src1 without its marker, then src2 with its marker.
                next = new int[index1 + index2];
                int i = 0;
                while (i < index1) {
                    (next[i++]) = cur1.GetInc();
                }
                
                // Turns index2 into the total length.
                index2 += index1;
                while (i < index2) {
                    (next[i++]) = cur2.GetInc();
                 }

            return next;
            }
        }
    // src2 holds only its end marker.
    return cur1.copyFromOffset();
    }
    
// Scan the relation for the field given by p and locs.
// Return 0 (->passed) or -2 (->failed).
    
    private static int cmpField(PTR p, IPTR ctrl, LOCDEFP ldp, int nLocs,
    int sum, int sumLength) {
        // Switched in once nLocs reaches zero, so ldp.get() keeps returning a descriptor after the
        // last field.
        LOCDEFP ldpEof = new LOCDEFP(32767, 0);
        int fieldLength = 0;
        // With a field left, its length is added to the bits the caller left buffered.
        if (nLocs > 0) {
            fieldLength = ldp.get().length;
            sumLength += fieldLength;
            nLocs -= 1;
        }
        else {
            ldp = ldpEof;
        }
        
        // The current entry is at the table's offset, so i starts at its first operand.
        int nextIdx = ctrl.get();
        int i = 1;
        
        while (true) {
            if (sumLength <= 0) {
                boolean incS0 = true;
                int next = nextIdx & 0x1F;
                int nextFld = ldp.get().aaidx;
                
                // Entries whose index is above the current field wait while the field is moved on.
                if (next <= nextFld) {
                    boolean match = false;
                    // Bit 0x200 inverts the test, so a match fails the record.
                    boolean sense = ((nextIdx & 0x200) == 0);
                    
                    int s0;
                    // A field the record lacks counts as 0 and is not moved past, so later entries
                    // can still reach it.
                    if (next == nextFld) {
                        s0 = (sum >> -sumLength) & mask[fieldLength];
                    }
                    else {
                        s0 = 0;
                        incS0 = false;
                    }
                    
                    while (true) {
                        if ((nextIdx & 0x1000) != 0) {
                            IPTR nextCtrl = new IPTR(ctrl, i - 1);
                            // Bit 0x1000 passes this index outright: findRelat counts from this
                            // entry to the first entry past its index, and i is set to that entry.
                            i += findRelat(nextCtrl, next + 1, 65535) - 1;
                            match = true;
                        }
                        else if ((nextIdx & 0x20) != 0) {
                            match = (s0 != 0);
                        }
                        else if ((nextIdx & 0x40) != 0) {
                            // Matches when s0 is in the 0-ended list; the list is read to its end
                            // so that i lands after it.
                            int list;
                            while ((list = ctrl.get(i++)) != 0) {
                                if (list == s0)
                                    match = true;
                            }
                        }
                        else if ((nextIdx & 0x80) != 0) {
                            // Bit s0 - 1 of the mask word: mask 5 (bits 0 and 2) matches s0 1 and
                            // 3, and s0 0 never matches.
                            match = (s0 != 0) && ((ctrl.get(i++) & (1 << ((s0) - 1))) != 0);
                        }
                        else if ((nextIdx & 0x100) != 0) {
                            // Inclusive bounds: low 3 and high 7 match s0 3 through 7.
                            match = (s0 >= ctrl.get(i++));
                            match = match && (s0 <= ctrl.get(i++));
                        }
                        else {
                            System.exit(-1);
                        }
                        
                        // The record passes this entry when the match agrees with the sense;
                        // otherwise it fails at once with -2.
                        if (match && sense)         //  aka (op & NOT) == 0
                            break;
                        if (!match && !sense)
                            break;
                        return -2;
                    }
                    
                    // The end marker after the last entry means every restriction passed.
                    if ((nextIdx = ctrl.get(i++)) == 65535)
                        return 0;
                }
                
                // A field absent from the entry is passed over; once fields run out, ldpEof is
                // used.
                if (incS0) {
                    if (nLocs > 0) {
                        fieldLength = ldp.incGet().length;
                        sumLength += fieldLength;
                        nLocs -= 1;
                    }
                    else {
                        ldp = ldpEof;
                    }
                }
            }
            
            // Reads one byte per pass until the current field is complete.
            if (sumLength > 0) {
                sum = (sum << 8) + p.getAsIntInc();
                sumLength -= 8;
            }
        }
    }
    
    /**
     * Builds an (index, range) table from a code list ending in 255. A_DOC and A_PAR each get a
     * 0x400 entry for code + 1 before them and, with update, an entry for code + 2 after them;
     * every range is 0 except the last, which becomes dist, and 65535 ends the table.
     */
    public static int[] buildCmp(int[] p, int dist, boolean update) {
        int[] work = new int[2 * DP.MAX_ATTRS];
        
        int pOff = 0;
        int i = 0;
        int code;
        while ((code = p[pOff++]) != 255)   // 255 == end of list
        {
            boolean isDocOrPar = (code == DP.A_DOC || code == DP.A_PAR);
            if (isDocOrPar) {
                work[i++] = code + 1 | 0x400;
                work[i++] = 0;
            }
            
            work[i++] = code;
            work[i++] = 0;
            if (update && isDocOrPar) {
                work[i++] = code + 2;
                work[i++] = 0;
            }
        }
        // i - 1 is the last written word, the final entry's range.
        work[i-1] = dist;
        work[i++] = 65535;
        // Keeps only the i words written.
        return new IPTR(work).copyBeginning(i);
    }

    /**
     * Compares p1 laid out by rd1 with p2 laid out by rd2 on the buildEql(true) fields using
     * cmpDiff, with record 2 as cmpi, no document set, and op_first -1 so a restriction entry goes
     * on to cmpField rather than returning early.
     */
    public static int cmpPrmToUpdHL(PTR p1, RDATA rd1, PTR p2, RDATA rd2) {
        OPNODE dummyNode = new OPNODE();
        dummyNode.op_first = -1;
        dummyNode.op_region[0] = rd1;
        dummyNode.op_region[1] = rd2;
        
        dummyNode.setRelat(Comp.buildEql(true));
        
        return cmpDiff(p1, p2, 1, dummyNode, null);
    }    
}
