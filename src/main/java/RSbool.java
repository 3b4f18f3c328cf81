/**
 * Combines two sorted operand record lists into a destination Varray with AND, OR, NOT or UPDATE.
 */
public class RSbool {
	public static final int RS_AND = 1;
	public static final int RS_OR  = 2;
	public static final int RS_NOT = 3;
	public static final int RS_UPDATE = 4;
	
	FTR ftr;
	
	public RSbool(FTR ftr) {
		this.ftr = ftr;
	}
	//______________________________________________________________________
	//
	// rsOp - perform RSB: AND, OR, NOT, and UPDATE operations.
	//
	// RETURNS: count of number of results recorded
	//
	//______________________________________________________________________
	public int rsOp(
		int op,
		Blm blh,
		OPNODE node,		// ptr to current node
		Varray vec1,		// cwl List/SS
		int index1,  		// current index in vec1
		Varray vec2,		// op list/SS
		int index2, 		// current index in vec2
		Varray uVec,		// op2 list/SS (only for the merge condition)
		Varray dvec,		// recipient va of list/SS
		int startDstIdx,
		boolean andOrMode
		){

		PTR val1, val2, val, dval;
		byte dri1=0, dri2=0;
		int elt1Size, size1, size2, elt2Size[], size, end1, end2[];
		int dstIdx[], uIdx = 0;
		byte dri = 0;
		int relatSave[] = null, relatMod[] = null, relatModU[] = null;
		Object set;
		LCMP cmp;
		RDATA rdataSave = null, rdataU[];
		boolean	b_load_A;
		boolean	b_load_B;
		boolean	holdA = false;		// hold[] has a value from vec1
		boolean	holdB = false;		// hold[] has a value from vec2
		boolean	copyNext = false;
		int		count=0;
		byte	hold[] = new byte[DP.MAX_LOCSIZE];		// last matched value in and/or mode
		int mask=0, offset=0;
		// A one-element array lets the tail helpers advance the shared destination index.
		dstIdx = new int[1];
		dstIdx[0] = startDstIdx;
		val1 = val2 = val = null;
		size = 0;
		elt2Size = new int[2]; rdataU = new RDATA[2]; end2 = new int[2];

		set = ((OPNODE)blh.bl_tree.elementAt(0)).relatObject();

		// And/or mode needs both the Blm flag and the caller's request.
		boolean useAndOrMode = blh.bl_ihsAndMode && andOrMode;
		if( useAndOrMode ) {
			relatModU = Comp.buildEql(false);
			relatSave = node.relat();
		}

		dvec.VA_SETWRITE();
		// set args passed into read-only mode
		boolean	noInvertOnRead1 = vec1==null ? false : RScommon.rsvaRWtoRD(vec1);
		boolean noInvertOnRead2a = RScommon.rsvaRWtoRD(vec2);
		boolean noInvertOnRead2b = uVec!=null ? RScommon.rsvaRWtoRD(uVec) : false;

		byte nextTreeDri = blh.bl_treeDri;
		// OR and UPDATE can mix records from regions other than the tree's, so each result then
		// gets a leading region byte.
		if( (nextTreeDri != node.op_dri || uVec!=null) && (op == RS_OR || op == RS_UPDATE) ) {
			nextTreeDri = (byte)0x80;	 // riNull: results carry their own region id
		}

		if( blh.bl_treeDri == (byte)0x80 ) {			  // riNull
			// Size 0 means every vec1 record is preceded by its own region byte, which is read per
			// record below.
			elt1Size = 0;
		}
		else {
			node.op_region[0] = ftr.getRegionData(dri1 = blh.bl_treeDri);
			elt1Size = node.op_region[0].locSize;
		}

		if( node.op_dri == (byte)0x80 ){		  // riNull
			elt2Size[0] = 0;  // no nd_op_dri , ie. no item operand
		}
		else {
			if( uVec!=null ) {
				rdataU[0] = ftr.getRegionData(dri2 = node.op_dri);
				// uVec records use the region id with bit 0x20 set, and dri2 carries the same bit
				// to tag them.
				rdataU[1] = ftr.getRegionData(dri2 | 0x20);
				elt2Size[0] = rdataU[0].locSize;
				elt2Size[1] = rdataU[1].locSize;
				relatMod = Comp.buildEql(true);
				relatSave = node.relat();
				rdataSave = node.op_region[0];
			}
			else {
				node.op_region[1] = ftr.getRegionData(dri2 = node.op_dri);
				elt2Size[0] = node.op_region[1].locSize;
			}
			if( op == RS_UPDATE ){
				// Only UPDATE sets mask, so other ops never filter on the delete flag.
				REGION regionPtr = ftr.getRegion(dri2);
				offset = regionPtr.delFlagByteOffset;
				mask = regionPtr.delFlagMask;
			}
		}

		// These compares use the simplest compare function possible
		if( node.op_dri == blh.bl_treeDri && elt1Size != 0 && uVec == null ) {
			cmp = new SCMP();
		}
		else {				// combined constraints
			cmp = new DCMP();
		}

		size1 = elt1Size;
		end1 = vec1==null?0:vec1.VA_DIM();

		size2 = elt2Size[0];
		end2[0] = vec2.VA_DIM();
		if( uVec != null ) {
			end2[1] = uVec.VA_DIM();
		}
		b_load_A = true;
		b_load_B = true;
		count = 0;

		while (true) {
			if (b_load_A) { // filling op1
				if (index1 >= end1) { // past end of op1
					// If an op2 record was loaded but not consumed, index2 steps back so the tail
					// pass reads it again; one more byte covers its region prefix.
					if (!b_load_B) {
						if (copyNext) {
							val = val2;
							size = size2;
							dri = dri2;
						}
						if (uVec != null) {
							// only the list the loaded record came from steps back
							if ((dri2 & 0x20) != 0)
								uIdx -= elt2Size[1];
							else
								index2 -= elt2Size[0];
							break;
						}
						// step back to the unused op2 element
						index2 -= size2;
						if (elt2Size[0] == 0) {
							index2--;
						}
					}
					break;
				} // end past end
				if (elt1Size == 0) { // regionI
					val1 = vec1.vaAddr(index1++);
					node.op_region[0] = ftr.getRegionData(dri1 = val1.get());
					rdataSave = node.op_region[0];
					size1 = node.op_region[0].locSize;
				}
				val1 = vec1.vaLoad(index1, size1);
				index1 += size1;
				b_load_A = false;
			} // end filling op1

			int cpresult;
			if (b_load_B) { // filling op2
				boolean resetIndex1 = false;
				if (uVec != null) {
					// op2 counts as exhausted only when both vec2 and uVec are.
					if (index2 >= end2[0] && uIdx >= end2[1]) {
						resetIndex1 = true;
					}
				}
				else if (index2 >= end2[0]) {
					resetIndex1 = true;
				}
				if (resetIndex1) {
					// past end of op2: step back to the unused op1 element
					index1 -= size1;
					if (elt1Size == 0) {
						index1--;
					}
					break;
				}
				if (uVec != null) { // load op&op2
					// An exhausted list loses: 1 takes uVec, -1 takes vec2. Equal records advance
					// both lists and neither is used.
					cpresult = 0;
					if (index2 < end2[0])
						val2 = vec2.vaLoad(index2, elt2Size[0]);
					else
						cpresult = 1;
					if (uIdx < end2[1])
						val = uVec.vaLoad(uIdx, elt2Size[1]);
					else
						cpresult = -1;
					if (cpresult == 0) { // load relation for 2
						node.op_region[0] = rdataU[0];
						node.op_region[1] = rdataU[1];
						node.setRelat(relatMod);
						cpresult = Comp.cmpDiff(val2, val, 1, node, null);
					}
					if (cpresult <= 0) {
						dri2 &= ~0x20;
						index2 += size2 = elt2Size[0];
						node.op_region[1] = rdataU[0];
					}

					if (cpresult >= 0) {
						dri2 |= 0x20;
						uIdx += size2 = elt2Size[1];
						node.op_region[1] = rdataU[1];
						val2 = val;
					}

					if (cpresult == 0)
						continue;

					// Restore the region and relation that the merge compare replaced.
					node.op_region[0] = rdataSave; // restore this
					node.setRelat(relatSave);
				} // end op && op2
				else {
					if (elt2Size[0] == 0) { // regionI
						val2 = vec2.vaAddr(index2++);
						node.op_region[1] = ftr.getRegionData(dri2 = val2.get());
						size2 = node.op_region[1].locSize;
					}
					val2 = vec2.vaLoad(index2, size2);
					index2 += size2;
				}
				b_load_B = false;
			} // end filling op2

			val = val1;
			// -2 rejects the current op2 record; it is dropped and the next one loaded without
			// writing anything.
			if ((cpresult = cmp.cmp(val1, val2, 1, node, set)) == -2) {
				b_load_B = true;
				continue;
			}
			// By default a result is the op1 record; the cases switch val, size and dri to op2
			// when it is written instead.
			size = size1;
			dri = dri1;
			boolean	copy = false;
			switch (op) {
				case RS_AND:
					// After a match, copyNext makes the next record passed over on either side be
					// written too. hold keeps the matched value so that later records equal to it
					// on the other side are also written.
					if (useAndOrMode) {
						if (cpresult == 0) {
							copyNext = true;
							copy = true;
							// relatModU only orders the two matching records; the saved relation
							// is restored right after.
							node.setRelat(relatModU);
							// keep the smaller of the two matching values
							if (cmp.cmp(val1, val2, 1, node, null) <= 0) {
								// The smaller record goes to hold and its side advances, while the
								// other side's record stays loaded.
								val1.copyFrom(hold, size1);
								holdB = false;
								holdA = true;
								b_load_A = true;
							}
							else {
								val2.copyFrom(hold, size2);
								holdA = false;
								holdB = true;
								b_load_B = true;
								val = val2;
								size = size2;
								dri = dri2;
							}
							node.setRelat(relatSave);
							break;
						}
						if (cpresult < 0) {
							holdA = false;
							b_load_A = true;
							if (holdB && !copyNext) {
								int ccmp = cmp.cmp(val1, new PTR(hold), 1, node, set);
								if (ccmp != -2) {
									if (ccmp == 0) {
										copy = true;
									}
									else {
										holdB = false;
									}
								}
							}
							if (!copy) {
								copy = copyNext;
								copyNext = false;
							}
							break;
						}
						holdB = false;
						b_load_B = true;
						if (holdA && !copyNext) {
							int ccmp = cmp.cmp(new PTR(hold), val2, 1, node, set);
							if (ccmp != -2) {
								if (ccmp == 0) {
									copy = true;
								}
								else {
									holdA = false;
								}
							}
						}
						if (!copy) {
							copy = copyNext;
							copyNext = false;
						}
						if (copy) {
							val = val2;
							size = size2;
							dri = dri2;
						}
						break;
					}
					// Plain AND advances only op1 on a match, so several equal op1 records can
					// match one op2 record.
					if (cpresult == 0) {
						copy = true;
						b_load_A = true;
						break;
					}
					if (cpresult < 0) {
						b_load_A = true;
						break;
					}
					b_load_B = true;
					break;
				case RS_OR:
					// When op1 sorts first or equal, op1 is written; on equal both sides advance,
					// so the value is written once.
					if (cpresult <= 0) {
						copy = true;
						b_load_A = true;
						if (cpresult == 0) {
							b_load_B = true;
						}
						break;
					}
					b_load_B = true;
					val = val2;
					size = size2;
					dri = dri2;
					// Deleted op2 records are not written.
					if (mask != 0 && (val.get(offset) & mask) != 0) {
						break;
					}
					if (node.op_relatI == null) {
						copy = true;
						break;
					}
					// With a field relation set, op2 records it rejects (-2) are dropped.
					copy = Comp.fldCheck(node, 1, null, val) != -2;
					break;
				case RS_NOT:
					// NOT writes op1 only when it sorts strictly before op2; an equal op1 record
					// is dropped and op2 stays loaded.
					if (cpresult <= 0) {
						copy = cpresult < 0;
						b_load_A = true;
						break;
					}
					b_load_B = true;
					break;
				case RS_UPDATE:
					if (cpresult < 0) {
						b_load_A = true;
						copy = true;
						break;
					}
					if ((val2.get(offset) & mask) == 0) {
						copy = true;
					}
					// Equal and live: op1 is written and op2 advances. Equal and deleted: op1 is
					// dropped.
					if (cpresult == 0) {
						if (copy) {
							b_load_B = true;
							break;
						}
						b_load_A = true;
						break;
					}
					b_load_B = true;
					// A live op2 record that sorts before op1 is added, subject to the field
					// check.
					if (copy) {
						val = val2;
						size = size2;
						dri = dri2;
						copy = Comp.fldCheck(node, 1, null, val) != -2;
					}
					break;
				default:
					break;
			}
			if( copy ) {
				// Prefixed layout is one region byte, then the record, so size 8 takes 9
				// destination bytes.
				if( nextTreeDri == (byte)0x80 ) { // riNull
					dval = dvec.vaLoad(dstIdx[0]++, size+1); 
					dval.putInc(dri);
				}
				else {
					dval = dvec.vaLoad(dstIdx[0], size); 
				}
				dval.copy(val, size);
				dstIdx[0] += size;
				count++;
			} // end copy
		} // end main while loop

		// A pending match is finished by comparing the rest of the side that did not run out with
		// the other side's last record. 0x40 means no region prefix is written.
		if( copyNext ) {
			if (b_load_A) 
				count += rsTailAndOrMode(vec2, index2, end2[0], elt2Size[0], false, val1, dvec, dstIdx, nextTreeDri == (byte)0x80 ? dri2 : (byte)0x40, node, set, cmp );
			else
				count += rsTailAndOrMode(vec1, index1, end1, elt1Size, true, val2, dvec, dstIdx, nextTreeDri == (byte)0x80 ? dri1 : (byte)0x40, node, set, cmp );
		}

		// UPDATE finishes like OR, except that deleted op2 records are still skipped because mask
		// stays set.
		if( op == RS_UPDATE )
			op = RS_OR;

		// OR and NOT keep the rest of op1 without filtering; AND drops it.
		if( op == RS_OR || op == RS_NOT ) {
			count += rsTail( vec1, index1, end1, elt1Size, dvec, dstIdx, nextTreeDri == (byte)0x80 ? dri1 : (byte)0x40,
				null, set, 0, 0 );
		}

		if ( op == RS_OR ) {
			if (uVec != null) {
				node.setRelat(relatSave);
				node.op_region[0] = rdataU[0];
				node.op_region[1] = rdataU[1];
				count += rsTail2(vec2, index2, uVec, uIdx, end2, elt2Size, dvec, dstIdx, nextTreeDri == (byte)0x80 ? dri2 : (byte)0x40,
					node, set, relatMod);
			}
			else {
				// The field check applies to the rest of op2 only when node.op_first is -1.
				count += rsTail( vec2, index2, end2[0], elt2Size[0], dvec, dstIdx, nextTreeDri == (byte)0x80 ? dri2 : (byte)0x40,
					node.op_first == -1 ? node : null,  set, mask, offset );
			}
		}

		// Later operations read the accumulated records in this layout.
		blh.bl_treeDri = nextTreeDri;

		// The dimension becomes the number of bytes written.
		dvec.VA_SETDIM(dstIdx[0]);
		dvec.VA_CLRWRITE();
		if (noInvertOnRead1) {
			RScommon.rsvaRDtoRW(vec1);
		}
		if (noInvertOnRead2a) {
			RScommon.rsvaRDtoRW(vec2);
		}
		if (noInvertOnRead2b) {
			RScommon.rsvaRDtoRW(uVec);
		}
		if (uVec != null) {
			node.setRelat(relatSave);
		}
		return count;
	}

	// merge the rest of two sorted vectors (op and op2) into dvec
	private int rsTail2(Varray vec1, int index1, Varray vec2, int index2, int[] end, int[]eltSize, Varray dvec,
			int[] dIndex, byte dri, OPNODE node, Object set, int[] cmpRelat) {
		// An exhausted list always loses; equal records advance both lists and neither is written.
		// Bit 0x20 of the prefix marks uVec records; with dri 0x40 no prefix is written.
		int ci = 0, count = 0, relat, size = 0, relatSave[];
		PTR val[] = new PTR[2], dval;
		relatSave = node.relat();
		while (true) {
			val[0] = index1 < end[0]?vec1.vaLoad(index1,  eltSize[0]):null;
			val[1] = index2 < end[1]?vec2.vaLoad(index2,  eltSize[1]):null;
			if (val[0] == null) {
				if (val[1] == null) {
					return count;
				}
				relat = 1;
			}
			else if (val[1] == null) {
				relat = -1;
			}
			else {
				node.setRelat(cmpRelat);
				relat = Comp.cmpDiff(val[0], val[1], 0, node, null);
				node.setRelat(relatSave);
			}
			if (relat <= 0) {
				ci = 0;
				index1 += size = eltSize[0];
				if (dri != 0x40)
					dri &= ~0x20;
			}
			if (relat >= 0) {
				ci = 1;
				index2 += size = eltSize[1];
				val[0] = val[1];
				if (dri != 0x40)
					dri |= 0x20;
			}
			// ci tells the field check which side the record came from.
			if (relat == 0 || Comp.fldCheck(node, ci, set, val[0]) == -2)
				continue;
			if (dri != 0x40) {
				dval = dvec.vaLoad(dIndex[0]++, size+1);
				dval.putInc(dri);
			}
			else
				dval = dvec.vaLoad(dIndex[0]++, size);
			dval.copy(val[0], size);
			dIndex[0] += size;
			count++;
		}
	}
	//______________________________________________________________________
	//
	// rsTailAndOrMode, rsTail
	//
	// finish rsOp by appending the rest of operand 1 or 2.
	//
//___________________________________________________________________________

	  private int rsTailAndOrMode(	
		Varray	va,			// VA to read from
		int 	idx,		// start index in va
		int 	end,		// end of list in va
		int		elt_size,	// size of records in va
		boolean	copyVecA,	// if true, new value from vec1.  false, vec2.
		PTR		fixed_p,	// fixed elt to compare against
		Varray	va_d,		// dest va
		int		dIdx[],		// dest idx
		byte    ri_check,
		OPNODE node,
		Object set,
		LCMP cmp) {
		
		// -2 skips a record without ending the run. With elt_size 0, each record's own region byte
		// becomes its prefix.
		PTR val = null;
		int count = 0, size;
		// like rsTail, but copying stops at the first element that doesn't match fixed_p
				
		while (idx < end) {
			size = elt_size;
			if (size == 0) { // regionI
				val = va.vaLoad(idx++, 1);
				ri_check = val.get();
				size = ftr.getRegionData(ri_check).locSize;
			}
			val = va.vaLoad(idx, size);
			idx += size;
			int cpresult = 0;
			if (copyVecA) { // new value from vec 1 -- needs to be compared with fixed_p	
				cpresult = cmp.cmp(val, fixed_p, 1, node, set);
			}
			else { // new value from vec2 -- keep operand order of the compare
				cpresult = cmp.cmp(fixed_p, val, 1, node, set);
			}
			
			if (cpresult == -2) {
				continue;
			}
			if (cpresult == 0) {
				PTR dval;
				if (ri_check != 0x40) {
					dval = va_d.vaLoad(dIdx[0]++, size + 1);
					dval.putInc(ri_check);
				}
				else
					dval = va_d.vaLoad(dIdx[0], size);
				dval.copy(val, size);
				dIdx[0] += size;
				count++;
				continue;
			}
			break;
		} // end while
		
		return count;
	}
	
	private int rsTail(	
				Varray	va,			// VA to read from
				int 	idx,		// start index in va
				int 	end,		// end of list in va
				int		elt_size,	// size of records in va
				Varray	va_d,		// dest va
				int		dIdx[],		// dest idx
				byte    ri_check,
				OPNODE node,
				Object set,
				int mask,
				int offset){
					
				// With elt_size 0, each record's region byte is read and reused as its output
				// prefix; 0x40 means no prefix.
				PTR val = null, dval;
				int count = 0, size;
				
				while( idx < end) {
					size = elt_size;
					if (size == 0) { // regionI
						val = va.vaLoad(idx++, 1);
						ri_check = val.get();
						size = ftr.getRegionData(ri_check).locSize;
					}
					val = va.vaLoad(idx, size);
					idx += size;
					// && binds tighter than ||: a record is skipped when the field check rejects
					// it, or when its delete flag is set even without a node.
					if( node != null && 
						Comp.fldCheck(node, 1, set, val) == -2 || mask!=0 && (val.get(offset)&mask) != 0)
						continue;
						
					if( ri_check != 0x40 ) {
						dval = va_d.vaLoad(dIdx[0]++, size+1);
						dval.putInc(ri_check);
					}
					else
						dval = va_d.vaLoad(dIdx[0], size);
					dval.copy(val, size);
					dIdx[0] += size;
					count++;	
				} // end while	
			return count;			
		}

	//
	//	rsBool -- performs RSB op AND, OR, NOT or UPDATE on the operands held by blh.
	//
	//	RETURNS:	count -- count of results recorded.
	//
	
	public int rsBool(int op, Blm blh, OPNODE node,
		boolean andOrMode) {
			
			// The op2 merge list is passed only when NextMrg is set.
			return rsOp(op, blh, node,
				blh.Source1(),        // cwl List/SS
				blh.Source1Mark(),                          // current index in vec1
				blh.NextOp(),         // op list/SS
				blh.NextBase(),                             // current index in vec2
				blh.NextMrg() ? blh.NextOp1() : null,		// op2 list/SS (only for the merge condition)
				blh.Accum(),          // recipient va of list/SS
				blh.AccumMark(),
				andOrMode);
	}


}
