import java.util.Vector;

/**

Boolean manager: evaluates query trees into location and hit lists.

*/
public class Blm {
    boolean bl_normalized;

    int bl_accumIndex, bl_accumSwap;
    Varray bl_accum[], bl_nextOp[];
    LOCINFO bl_accumInfo[];
    int bl_nextBase;
    boolean bl_mrgUpd;
    MARKINFO bl_accumStack[];
    byte bl_accumStackIndex;
    byte bl_treeDri;
    Varray bl_locPtr;
    int bl_locPtrStkSize, bl_locPtrIndex;
    Vector bl_tree;
    SYMLOC bl_loc;
    int bl_errorCode;
    boolean bl_ihsAndMode;
    boolean bl_ignoreStops;

    RSbool rsb;
    FTR ftr;

    int bl_mode;

    /*
        Public constants
    */
    public static final int BL_LMEM			= 64;
    public static final char BL_VOPT = (char)
        (VA_CONSTANT.VA_DYNAMIC | VA_CONSTANT.VA_TEMPFILE); 				// open modes
    public static final char BL_LOCOPT = (char)
        (VA_CONSTANT.VA_DYNAMIC | VA_CONSTANT.VA_TEMPFILE
        | VA_CONSTANT.VA_DOUBLEBUFFER); 
    public static final int BL_LOCSIZE			= (int)4;			// LOCPT size

    public static final int STOP_BIT		= -2147483648;				//0x80000000
    public static final int STOP_LSIZE		= 128;						// plenty for stops per location

    /*
        Internal constants
    */
    public static final int ACCUM_MAX 		= 3;						// number of Accums

    public static int P;			/* modes: present */
    public static final int U = 1; 		/* modes: update */
    
    /******* Return values for boolXxx() calls *******/
    public static final int BLM_NOERROR	=(int) 0;
    public static final int BLM_ABORT =(int) 1;
    public static final int BLM_WILD =(int) 2;
    public static final int BLM_STOPWORD =(int) 3;
    public static final int BLM_FAIL =(int) 4;
    
    public static final byte UPD_PAIR =(byte) 0x80;
    
    
    public static final int LU_ENDPTS = 1;
    public static final int LU_NOENDPTS = 2;
    
    public static final int TMPREL = 3;
    
    public static final String FILE_WHITESPACE = " ,\t\r\n\u001a";
    public static final int OP_MAXLEVEL = 12;
    
    /******* MACROS *******/
    
    public static final int UNPACK_SIZE(int m) { return (m == 1) ? 8 : 12; }
    public void OP_SWAP(OPNODE n1, OPNODE n2) { 
		int index1 = bl_tree.indexOf(n1);
		int index2 = bl_tree.indexOf(n2);
    	
    	bl_tree.setElementAt(n1,index2);
    	bl_tree.setElementAt(n2,index1);
    }
    public int OP_ORD(OPNODE n) { return bl_tree.indexOf(n); }
    public final Varray NextOp1() {	return bl_nextOp[1]; }
    public final OPNODE Tree() { return OPNODE.tree(bl_tree); }
	public static final boolean STOP_WORD(OPNODE n) { return(((n).op_locNumber >= 0) ? false : true); }
    public static final boolean VAL_NODE(OPNODE n) { return n.op_type != 2 && n.op_type != 7 && !STOP_WORD(n); }
    public static final boolean EVEN(int i) { return (((i)&1) == 0 ? true : false); }
    public OPNODE OP_GET(int i) { return (OPNODE) bl_tree.elementAt(i); }
    public static OPNODE OP_GET(Vector t,int i) { return (((OPNODE)t.elementAt(i))); }
         
    private void addLocToList(OPNODE node, int rdi, SYMLOC loc, DPSTOP dpStopList)
        {
        LOCINFO li = new LOCINFO();
        boolean isStop = false;
        li.li_address = loc.sl_locAddress;
        li.li_count = loc.sl_count;
        li.li_rdi = (byte)rdi;
        int dri = (loc.sl_dri & (DP.MAX_REGIONS - 1));

        if (ftr.getRegion(dri).regionType == 0)
            {
            if (rdi == 0)
                {
                isStop = (li.li_count & 0x80000000) != 0;
                if (isStop)
                    this.addDpStopList(dpStopList, dri, loc.SYMBOL());
                }
            else
                {
                isStop = this.inDpStopList(dpStopList, dri, loc.SYMBOL());
                }

            if (this.inUserStopList(dri, loc.SYMBOL()))
                {
                isStop = true;
                }
            }

        if (isStop)
            {
            if (node.op_locNumber == 0)
                {
                node.op_locNumber = -1;
                }
            if (!this.bl_ignoreStops)
                throw new BlmException(BLM_STOPWORD);
            }
        else
            {
            if (this.bl_locPtrIndex >= this.bl_locPtrStkSize)
                { /* Locations exceeded. */
                throw new BlmException(BLM_WILD);
                }
    
            this.LOC_SET(li, this.bl_locPtrIndex++);
            if (node.op_locNumber++ < 0) {
                node.op_locNumber = 1; /* no stoplist locs this rdi */
            }
            node.op_value += loc.sl_count;
            }
        }

    private void addDpStopList(DPSTOP dpStopList, int dri, String symbol)
        {
        int symLength = symbol.length() + 2;
        // entry: region marker, symbol, terminator
        char driString = (char) (240 + (dri & 0xf));
        dpStopList.ds_symbols.append(driString);
        dpStopList.ds_symbols.append(symbol);
        dpStopList.ds_symbols.append('\u0001');
        }
    
    private void getBoundList(OPNODE node, int rdi, LOOKBND lb, DPSTOP dpStopList)
        {
        SYMLOC loc;
        int compare;
        boolean skip;
        
        loc = bl_loc;
        loc.sl_aaval = 0;
        loc.sl_dri = (byte)(node.op_dri | CD.RDI_TO_DRI(rdi));
        compare = loc.findSymbol(lb.lu_lower, lb.lu_loLen, node.relat());
        loc.sl_symMaxBlock = Integer.MAX_VALUE;
        skip = (compare == 0 && (lb.lu_flags & LU_NOENDPTS) != 0);

        if ((loc.sl_aaval & 0x60000000) == 0 && compare <= 0)
            {
            boolean done = false;
            do
                {
                if (((lb.lu_upLen == 1) && (lb.lu_upper.charAt(0) == '\u00ff')))
                    {
                    compare = -1; /* open upper bound */
                    }
                else
                    {
                    compare = drCompare(loc, lb.lu_upper, lb.lu_upLen);
                    }

                if (compare > 0)
                    {
                    break;
                    }
                else if (compare == 0)
                    {
                    if ((lb.lu_flags & LU_NOENDPTS) != 0)
                        {
                        break;
                        }
                    else
                        {
                        done = true;
                        }
                    }
                     
                if (skip)
                    {
                    skip = false;
                    }
                else
                    {
                    addLocToList(node, rdi, loc, dpStopList);
                    if (done)
                        break;
                    }
                } 
            while (!loc.nextSymbol().ISNULL());
            }

        loc.freeSym();
        }

    public void getBounds(OPNODE node, LOOKBND[] lb)
        {
        DPSTOP dpStopList = new DPSTOP();
        int li = (node.op_subType - 1) * 2;
        int i = 0;
        do
            {
            if ((bl_mode & 1) != 0)
                getBoundList(node, 0, lb[li + i], dpStopList);
            if ((bl_mode & 2) != 0)
                getBoundList(node, 1, lb[li + i], dpStopList);
            dpStopList.init();
            }
        while (i++ <= 0 && lb[li + i] != null);
        }

    public void getSymbol(OPNODE node, int len, int wildCount, int rdi, DPSTOP dpStopList)
        {
        boolean useApprox = node.IS_APPROX() && bl_mode != 3;
        SYMLOC loc = bl_loc;
        loc.sl_aaval = 0;
        loc.sl_dri = (byte)(node.op_dri | CD.RDI_TO_DRI(rdi));
        int compare = loc.findSymbol(node.op_symbol[0], len, node.relat());
        if (useApprox)
            compare = 0;
        if ((loc.sl_aaval & 0x60000000) == 0)
            {
            for (; compare <= 0; compare = General.lstrnicmp(loc.SYMBOL(), node.op_symbol[0], len))
                {
                int locLen;
                if (compare == 0 && (loc.sl_type > 1 || useApprox || (locLen = loc.SYMBOL().length()) == len
                        || locLen <= wildCount))
                    addLocToList(node, rdi, loc, dpStopList);
                if (wildCount == 0)
                    break;
                RS_WSPOLL f;
                if ((f = ftr.getDB().dbInfo.wsPoll) != null && f.poll(13, loc.SYMBOL(), loc.sl_count, 0) < 0)
                    {
                    loc.freeSym();
                    throw new BlmException(BLM_ABORT);
                    }
                if (loc.nextSymbol().ISNULL())
                    break;
                }
            }
        loc.freeSym();
        }

    public void getSymbolsFromFile(OPNODE node, Varray va, int rdi, DPSTOP dpStopList)
        {
        SYMLOC loc = bl_loc;
        int index = 0;
        boolean error = false;
        while (!error && index < va.VA_DIM())
            {
            // skip separators, then take the next word
            index = va.vaSpanBrk(index, FILE_WHITESPACE, true);
            int start = index;
            index = va.vaSpanBrk(index, FILE_WHITESPACE, false);
            int len = index - start;
            PTR symbol = va.vaLoad(start, len);
            if (len <= 0)
                continue;
            loc.sl_aaval = 0;
            loc.sl_dri = (byte)(node.op_dri | CD.RDI_TO_DRI(rdi));
            int compare = loc.findSymbol(symbol.toString(0, len), len, node.relat());
            if ((loc.sl_aaval & 0x60000000) == 0 && compare == 0)
                addLocToList(node, rdi, loc, dpStopList);
            RS_WSPOLL f;
            if ((f = ftr.getDB().dbInfo.wsPoll) != null && f.poll(13, loc.SYMBOL(), loc.sl_count, 0) < 0)
                {
                loc.freeSym();
                throw new BlmException(BLM_ABORT);
                }
            }
        loc.freeSym();
        }

    private boolean subReg (OPNODE node, _GETSYM getSym){
         boolean isSubRegion = false;
         REGION region;
         int idx; 
         int[] rsave;
         int count;

         /*
           Returns true if node was processed as a subregion.
         */
    
         region = ftr.getRegion(node.op_dri & (DP.MAX_REGIONS - 1)); //get the region info
         if (region != null && region.sub_aaidx >= 0 && node.relat() != null) { //if sub region exists
             int[] relat = new int[3];
             if (relat == null)
               throw new BlmException();
    
             rsave = node.relat(); 
             node.setRelat(relat);
             count = Comp.findRelat(rsave, region.sub_aaidx, DP.MAX_ATTRS);
             if ((idx = (rsave[count] & 0x1f)) == region.sub_aaidx) {
               int start, aactrl;
               boolean reverse;
               int seq = 0, bits = 0;
    
               start = count;
               aactrl = rsave[count];
               reverse = ((aactrl & 0x200) != 0);
               if (reverse && ((aactrl & 0x20) != 0 || idx == DP.A_DOC || idx == DP.A_PAR)) {
                   node.setRelat(rsave);
                   return true;
               }
               bl_loc.sl_aaval = 0;
               isSubRegion = true;
               boolean first = true;
               while ((bl_loc.sl_aaval & 0x10000000) == 0) { 
                 advance: {
                   if ((aactrl & 0x20) != 0) {
                     if (first)
                       seq = 1;
                     else
                       ++seq;
                   }
                   else if ((aactrl & 0x40) != 0) {
                     if (reverse) {
                       /* next value not in the list */
                       if (first)
                         seq = 1;
                       else
                         ++seq;
                       while (true) {
                         ++count;
                         if (seq != rsave[count])
                           break advance;
                         ++seq;
                       }
                     }
                     if ((seq = rsave[++count]) == 0)
                       break;
                     if (idx == DP.A_DOC || idx == DP.A_PAR)
                       relat[2] = rsave[++count];
                   }
                   else if ((aactrl & 0x80) != 0) {
                     if (first) {
                       seq = 0;
                       bits = rsave[count + 1];
                     }
                     else if (reverse ? (seq >= 16) : (bits == 0))
                       break;
                     boolean done = false;
                     while (!done) {
                       done = (bits & 1) != 0;
                       if (reverse)
                         done = !done;
                       bits >>= 1;
                       ++seq;
                     }
                   }
                   else if ((aactrl & 0x100) != 0) {
                     if (first)
                       seq = reverse ? 0 : (rsave[count + 1] - 1);
                     if (reverse) {
                       /* next value outside the range */
                       do {
                         ++seq;
                       } while (seq >= rsave[count + 1] && (seq <= rsave[count + 2] && seq != 65535));
                     }
                     else {
                       ++seq;
                       if (seq > rsave[count + 2])
                         break;
                     }
                   }
                 }
    
                 /*
                   At this point we can stuff both sides of comma.
                 */
    
                 relat[0] = idx | 0x40;
                 relat[1] = seq;
                 getSym.getSym(this, node);
    
                 rsave[start] |= relat[0] & 0x1000;
                 first = false;
               } //while
             }
             node.setRelat(rsave);
         }
        
        /*
                With no subregion found, call the simple getSym.
            */
        if (!isSubRegion)
          getSym.getSym(this, node);

        return isSubRegion;
    }

    private void lookupTerm (OPNODE node) {
           DPSTOP dpStopList;
           SYMCTRL symCtrl;
    
           int length, endSym, wildCount, ri;
           int s;
           char ch;
    
           node.op_value = 0;
           node.op_locNumber = 0;
           node.op_locIndex = bl_locPtrIndex;
    
           if (node.op_subType == 0) {
             dpStopList = new DPSTOP();
    
             endSym = node.op_symbolLen[0];
    
             if ((s = node.op_symbol[0].indexOf('*')) != -1 && s < endSym) {
               length = s;
               wildCount = 32767;
             } else if ((s = node.op_symbol[0].indexOf('?')) != -1 && s < endSym) {
               length = s;
               wildCount = endSym;
             } else {
               length = endSym;
               wildCount = 0;
             }
    
             if (wildCount != 0 && s != -1) {
               /*
                 verify that all wildcard positions are the same
               */ 
               ch = node.op_symbol[0].charAt(s);
               for (int wc = s + 1; wc < endSym; wc++)
                 if (node.op_symbol[0].charAt(wc) != ch)
                   throw new BlmException();
             }
    
             if (node.IS_APPROX() && bl_mode == 3) {
               int[] relat;
               ri = 0;
               symCtrl = new SYMCTRL(ftr);
               symCtrl.sy_flagsAndDri = (byte)(node.op_dri & (DP.MAX_REGIONS - 1) | 0xffffffc0);
               if ((relat = node.relat()) != null)
                 while ((relat[ri] & 0x1e0) == 0)
                   ri += 2;
               symCtrl.sy_aaCtrl = new IPTR(relat).copyFromOffset(ri);
               if ((symCtrl.lookUpDict((node.op_symbol[0]), (node.op_symbolLen[0]))) != -1)
               {
                 length = ((String)symCtrl.sy_data).length();
                 node.op_symbolLen[0] = length;
                 node.op_symbol[0] = (String)symCtrl.sy_data; 
               }
    
               symCtrl.freeDict();
               wildCount = 0;
             }
    
             if ((bl_mode & 1) != 0) {
                 subReg(node, new GETSYM(length, wildCount, 0, dpStopList));
             }
             if ((bl_mode & 2) != 0 && !subReg(node, new GETSYM(length, wildCount, 1, dpStopList)) 
                 && wildCount == 0 && node.op_locNumber == 2) {
                   LOCINFO p;
                   p = LOC_GET(node.op_locIndex);
                   p.li_rdi |= 0x80;
                   LOC_SET(p, node.op_locIndex);
                   FtrException.assert_(bl_mode == 3);
                 }
    
             if (node.IS_APPROX()) {
               node.op_symbol[0] = ""; //with IS_APPROX we bind too much, so release
               node.op_symbolLen[0] = 0;
             }
           } else if (node.op_subType == 9) {
             /*
               Dictionary file possibilities.
             */
             String file;
             Varray va;
             int status;
    
             dpStopList = new DPSTOP();
    
             va = new Varray ();
    
             file = ((node.op_symbol[0]).substring(0, (node.op_symbolLen[0])));
             status = va.VAFOPEN(file, DP.MAX_WORD, (char) VA_CONSTANT.VA_RD);
             if (status == -1) 
               throw new FtrException(39);
    
             try {
             if ((bl_mode & 1) != 0)
               subReg(node, new GETSYMFILE(va, 0, dpStopList));
    
             if ((bl_mode & 2) != 0)
               subReg(node, new GETSYMFILE(va, 1, dpStopList));
             } catch (RuntimeException e) {
               va.vaClose();
               throw e;
             }
    
             va.vaClose(); 
           } else { /* range lookups */
             LOOKBND lb[] = new LOOKBND [16];
             lb[0] = new LOOKBND("", null, (byte) LU_ENDPTS);
             lb[1] = null;
             lb[2] = new LOOKBND(null, "\u00ff", (byte) LU_ENDPTS);
             lb[3] = null;

             lb[4] = new LOOKBND("", null, (byte) LU_NOENDPTS);
             lb[5] = new LOOKBND(null, "\u00ff", (byte) LU_NOENDPTS);
             lb[6] = new LOOKBND(null, null, (byte) LU_ENDPTS);
             lb[7] = null;

             lb[8] = new LOOKBND("", null, (byte) LU_NOENDPTS);
             lb[9] = null;
             lb[10] = new LOOKBND(null, "\u00ff", (byte) LU_NOENDPTS);
             lb[11] = null;
             lb[12] = new LOOKBND(null, null, (byte) LU_ENDPTS);
             lb[13] = null;
             lb[14] = new LOOKBND("", null, (byte) LU_ENDPTS);
             lb[15] = new LOOKBND(null, "\u00ff", (byte) LU_ENDPTS);
             int li = (node.op_subType - 1) * 2;
             switch (node.op_subType) {
             case 1: /* adjust upper */
             case 5:
               lb[li].lu_upper = node.op_symbol[0];
               lb[li].lu_upLen = node.op_symbolLen[0];
               break;
             case 2: /* adjust lower */
             case 6:
               lb[li].lu_lower = node.op_symbol[0];
               lb[li].lu_loLen = node.op_symbolLen[0];
               break;
             case 3: /* adjust both upper and lower */
               lb[li].lu_upper = lb[li + 1].lu_lower = node.op_symbol[0];
               lb[li].lu_upLen = lb[li + 1].lu_loLen = node.op_symbolLen[0];
               break;
             case 4: /* adjust both */
               lb[li].lu_upper = lb[li].lu_lower = node.op_symbol[0];
               lb[li].lu_upLen = lb[li].lu_loLen = node.op_symbolLen[0];
               break;

             case 7: /* use op_symbol[] */
               lb[li].lu_lower = node.op_symbol[0];
               lb[li].lu_loLen = node.op_symbolLen[0];
               lb[li].lu_upper = node.op_symbol[1];
               lb[li].lu_upLen = node.op_symbolLen[1];
               break;
             case 8: /* use op_symbol[] */
               lb[li].lu_upper = node.op_symbol[0];
               lb[li].lu_upLen = node.op_symbolLen[0];
               lb[li + 1].lu_lower = node.op_symbol[1];
               lb[li + 1].lu_loLen = node.op_symbolLen[1];
               break;
             default:
               break;
             }
             subReg(node, new GETSYMBOUNDS(lb));
           }
         }

    public void lookupTree() {
           byte order = 0;
           bl_locPtrIndex = 0;
           SetTreeSize(0);
           int weight = 0;
           byte current = 0;
           byte previous = 0;
           while (current != -1) {
             OPNODE node = OP_GET(current);
             if (node.op_last == previous) {
               /* back from a subtree: restore weight and sort children */
               previous = current;
               int temp = weight;
               weight = node.op_value;
               node.op_value = temp;
               order = (byte) (node.op_order + 1);
               nodeSort(node.op_first, childCount(bl_tree, current, true));
             } else {
               previous = current;
               node.op_order = order++;
               SetTreeSize(TreeSize() + 1);
               if ((current = node.op_first) != -1) {
                 node.op_value = weight;
                 order = 0;
                 continue;
               }
               lookupTerm(node);
               if (node.op_type == 0) {
                 weight = node.op_value;
               } else if (weight != Integer.MAX_VALUE && node.op_type != 2 && node.op_type != 7) {
                 if (node.op_type != 3 && node.op_type != 8)
                   weight = General.MIN(weight, node.op_value);
                 else
                   weight += node.op_value;
               }
             }
             current = node.op_next;
           }
           SetTreeDef(-1);
         }

    public static void treeFree(Vector tree) {
           if (tree != null) {
             for (int i = 0; i < OPNODE.TreeSize(tree); i++) {
               OP_GET(tree, i).op_relatI = null;
               OP_GET(tree, i).op_relatB = null;
             }
             OP_GET(tree, 0).op_next = 0;
           }
         }
         
         private static int bsearch(int[] vec, int target) {
           int len = vec.length;
           int where = -1;
           int lower = 0;
           int upper = len-1;
           while (upper >= lower) {
             int mid = (upper + lower) >> 1;
             int cmp;
             if ((cmp = vec[mid] - target) == 0) {
               where = mid;
               break;
             } else if (cmp > 0)
               upper = mid - 1;
             else lower = mid + 1;
           }
           return(where);
         }
    
    private boolean inDpStopList(DPSTOP dpStopList, int dri, String symbol) {
    	String current;
    	boolean match = false;
    
    	  for (current = dpStopList.getFirst();
    	       current != null;
    		   current = dpStopList.getNext()) {
    	    if (dri == (current.charAt(0) & 0x0F)) {
    	      if (symbol.equalsIgnoreCase(current.substring(1))) {
    	        match = true;
    	        break;
    	      }
    	    }
    	  }
    	
    	 return match;
         }

         private void nodeSort(byte start, int n) {
           int i, j;
           byte tempPtr;
           char tempId;
           int tempType;
          OPNODE n1, n2;
           int fld2;
           int val1, val2;
    
           for (i = 0; i < n; i++) {
             n1 = OP_GET(start); 
             for (j = i; j < n; j++) {
               n2 = OP_GET(n1.op_next);
    
            if (VAL_NODE(n1))
          		  val1 = n1.op_value;
          	  else
          		  val1 = Integer.MAX_VALUE;
            
            if (VAL_NODE(n2))
          		  val2 = n2.op_value;
          	  else
          		  val2 = Integer.MAX_VALUE;

               boolean swap = (val1 > val2 && (!n1.IS_ANCHOR() || n2.IS_ANCHOR())) || 
          	                (VAL_NODE(n2) && !n1.IS_ANCHOR() && n2.IS_ANCHOR());
               if (swap) {
                 /*
                   Swap op_next, set op_last; swap link pointers.
                 */
                 tempPtr = n1.op_next;
                 n1.op_next = n2.op_next;
                 n2.op_next = tempPtr;
                 if (n1.op_last != -1)
                   OP_GET(n1.op_last).op_next = (byte)OP_ORD(n2);
                 if (n2.op_last != -1) 
                   OP_GET(n2.op_last).op_next = (byte)OP_ORD(n1);
    
                 if  (n1.op_type == 0) {
           /*
             Swap lookup types and move the proximity
             part of the relat to the new first node.
           */
           
           tempType = n1.op_type;
           n1.op_type = n2.op_type;
           n2.op_type = tempType;
           fld2 = Comp.findRelat(n2.relat(), 480, 32767);
           int[] proxPart;
    
           if (fld2 == 0) {
             proxPart = null;
           } else {
             proxPart = new IPTR(n2.relat()).copyBeginning(fld2 + 1);
             proxPart[fld2] = 0xFFFF;
           }
             n1.setRelat(Comp.catRelat(proxPart, n1.relat(), 0));
             n2.setRelat(Comp.catRelat(null, n2.relat(), fld2));
         }
    
           if (n2.IS_POSTLOAD()) {
             /*
               temporarily swap names of nodes.
             */
             tempId = n1.op_nodeId; 
             n1.op_nodeId = n2.op_nodeId;
             n2.op_nodeId = tempId;
           }
    
           /*
             swap values.
           */
           OP_SWAP(n1, n2);
           } else
          	 n1 = n2;
           }
         }
         }

    public static int childCount(Vector tree, byte parent, boolean countStops){
           int count;
           byte op1;
    
           count = 0;
           op1 = OP_GET(tree, parent).op_first;
           while ((op1 = ((OP_GET(tree,op1)).op_next)) != parent) {
             if (!countStops && STOP_WORD(OP_GET(tree, op1)))
               continue;
             ++count;
           }
    
           return (count);
         }


    public final int StackPtr() {
         return (int)((int)bl_accumStackIndex & 0xFF);
    	}
  	  
      public final int StackPtr(int i) {
        return (int)((int)(bl_accumStackIndex = (byte)i) & 0xFF);
        	} 
      
  	  public final int StackPtrInc() { 
    	  return(((++bl_accumStackIndex) & 0xFF)); 
  	  }
  	  public final int StackPtrDec() {
  	      return(((--bl_accumStackIndex) & 0xFF));
  	  }
  	  
    public int boolInit(int stackSize) {
           int i;
    
           i = 0;
           do {
             if (this.boolInitAccum(i, null, Blm.BL_VOPT) == -1)
               return -1;
           } while (++i < ACCUM_MAX);
    
           this.bl_locPtrStkSize = stackSize;
           return 0;
         }


    public int boolInitAccum(int accIdx, String name,char opts){

           CONFIG config = ftr.rsh.config;
           int err, lmem, vabk;
           lmem = (int)(config.locLruMem);
           vabk = (int)(config.locLruBlks[accIdx]);
           this.bl_accum[accIdx] = new Varray ();
           if ((err = (this.bl_accum[accIdx].vaOpen(name, vabk, 0, null, lmem, 0, 1, opts)))
          		 != -1) {
             if ((opts & VA_CONSTANT.VA_TEMPFILE) != 0)
               this.bl_accum[accIdx].VA_DIM_ASSIGN(0);
           }
           return err;
         }


         public int TreeDef() {
           return OPNODE.TreeDef(bl_tree); }
         
         public int TreeSize() {
           return OPNODE.TreeSize(bl_tree);
         }

         public void SetTreeDef(int def) {
     	        OPNODE.SetTreeDef(bl_tree, def);
     	    	}

         public void SetTreeSize(int size) {
       	        OPNODE.SetTreeSize(bl_tree, size);
       	    	}

    public void boolClose() {
           int i;
    
           try {
          i = 0;
          do {
            bl_accum[i].vaClose();
          } while (++i < ACCUM_MAX);
             
       	   } catch (Exception E) {
       		  // close as far as possible
       	   }
    
         }

    public boolean inUserStopList(int dri, String symbol) {
           /*
             Returns true if symbol is in user stoplist.
           */
           String p;
           int q, stopDri;
           int listSize = ftr.getDB().stopListSize;
           boolean isStop = false;
    
           if (listSize > 0) {
    String[] stopList = ftr.getDB().stopList;
      int sOff=0;
      do {
      p = stopList[sOff++];
      q = (int)p.indexOf('-');  // region number is before the first '-'
      if (q != -1) {
        stopDri = new Integer((p.substring(0,q)));
        p = p.substring(q+1);
      } else
        stopDri = 0;
      if (dri == stopDri) {
        if ((symbol.equalsIgnoreCase(p))) {
          isStop = true;
          break;
        }
      }
      } while (--listSize > 0);
    }
    return (isStop);
}

    public void locSetup(Varray va, byte dri, LOCINFO p, int eltSize) {
        int rdi = CD.RDIMSK(p.li_rdi);
        RS_DBH dbh = ftr.getDB();
        if (rdi == 1) {
            /* update locations: read the count stored in front of the list */
            int aahiN = ftr.getRegion(dri).aaHeadN;
            int cntAddr = p.li_address - (aahiN * AAHEAD.sizeof() + 4);
            if (CDinit.cdVaOpen(dbh, va, (byte) CD.Dlp(rdi), cntAddr, 4) == -1)
                FtrException.assert_(false);
            va.VA_DIM_ASSIGN(4);
            p.li_count = va.vaAddr(0).GET_INT32();
            va.vaClose();
        }
        if (CDinit.cdVaOpen(dbh, va, (byte) CD.Dlp(rdi), p.li_address, eltSize) == -1)
            FtrException.assert_(false);
    }

    public int[] mergeRelat(int[] relat) {
        int ri = 0;
        if (relat != null)
            while ((relat[ri] & 0x1e0) == 0)
                ri += 2;
        return Comp.catRelat(Comp.buildEql(UPDATE()), relat, ri);
    }

    public static int calcSignificantLocBits(RDATA rdata) {
        int bits = 0;
        for (int i = 0; i < rdata.nLocAttrs && (rdata.locAttrs.get(i).aaidx & 0x1e0) == 0; i++)
            bits += rdata.locAttrs.get(i).length;
        return bits;
    }


private void boolEval(byte current)
    {
        boolean close = false;
        int base = 0;
        int children = 0;
        int pct;
        RS_WSPOLL f = ftr.getDB().dbInfo.wsPoll;
        int i = 0;
        OPNODE node;
        byte previous = current;
        
        while (current != -1)
            {
            node = OP_GET(current);
            close = false;

            //Subtree processing.
            if (node.op_last == previous)
                {
                previous = current;
                node.op_dri = bl_treeDri;
                if (node.op_type != 0)
                    {
                    FtrException.assert_(this.StackPtr() > 0);
                    this.StackPtrDec();
                    this.bl_treeDri = this.Stack().mi_dri;
                    this.AccumIndex(this.Stack().mi_accumIndex);
                    this.Swap(this.Stack().mi_swap);
                    this.Source1().VA_DIM_ASSIGN(this.Source1Mark());
                    this.Source1Info().copy(this.Stack().mi_li);
                    this.NextOp(this.Source2());
                    this.NextBase(this.Source2Mark());
                    }
                }
                    else
                    {
                    previous = current;
                    if ((current = node.op_first) != -1)
                        {
                        children = childCount(this.bl_tree, previous, false);
                        if (node.op_type == 0)
                            {
                            if (ODD(children))
                                this.Swap(1 - this.Swap());
                            }
                        else 
                            {
                            FtrException.assert_(this.StackPtr() < OP_MAXLEVEL);
                            this.Stack().mi_dri = this.bl_treeDri;
                            this.Stack().mi_accumIndex = (byte)this.AccumIndex();
                            this.Stack().mi_swap = (byte)this.Swap();
                            this.Stack().mi_li.copy(this.Source1Info());
                            this.Source1Mark(this.Source1().VA_DIM());
                            this.Source1Size(0);
                            this.Swap(EVEN(children) ? 1 : 0);
                            this.AccumIndex(this.Src2());
                            this.StackPtrInc();
                            }
                        continue;
                        }
                        else
                        {
                        /* 
                        Leaf nodes processing.
                        */
                        close = this.getLeaf(node);
                        }
                    }
                if (f != null)
                    {
                    ++i;
                    pct = (i * 100) / this.TreeSize();
                    String symbol = node.op_symbol[0];
                    if (node.op_symbolLen[1] != 0) {
                        symbol = symbol + "," + node.op_symbol[1];
                        }
                    if (f.poll(node.op_type, symbol, node.op_value, pct) < 0)
                        {
                        throw new BlmException(BLM_ABORT);
                        }
                    }


                if (node.IS_PRELOAD())
                    this.countNodeDocs(node);

                if (STOP_WORD(node))
                    {
                    this.Swap(1 - this.Swap());
                    }
                    else
                    {
                    int index;
                    switch (node.op_type)
                        {
                        case 0:
                            this.Swap(1 - this.Swap());
                            base = node.op_order;
                            this.bl_treeDri = node.op_dri;
                        break;

                        case 1:
                        case 6:
                            this.AccumSize(this.rsb.rsBool(1, this, node, true));
                            break;
                            
                        case 2:
                        case 7:
                            this.AccumSize(this.rsb.rsBool(3, this, node, false));
                            break;

                        case 3:
                        case 8:
                            this.AccumSize(this.rsb.rsBool(2, this, node, false));
                            break;

                        case 4:
                            index = Comp.findRelat(node.relat(), DP.A_WORD, 65535);
                            node.relat()[index+1] = children;
                            this.AccumSize(this.rsb.rsBool(1, this, node, false));
                            break;

                        case 5:
                            int exactOffset = base - node.op_order;
                            index = Comp.findRelat(node.relat(), DP.A_WORD, 65535);
                            node.relat()[index] |= 0x800;
                            node.relat()[index+1] = exactOffset;
                            this.AccumSize(this.rsb.rsBool(1, this, node, false));
                            node.relat()[index] &= ~0x800;
                            break;
                        default:
                            break;
                        }
                    }

                if (node.IS_POSTLOAD())
                    this.countNodeDocs(node);

                if (close)
                    {
                    this.NextMrg(false);
                    this.NextOp().vaClose();
                    this.NextOp1().vaClose();
                    }

                this.Swap(1 - this.Swap());
                current = node.op_next;
            }
        }

private boolean getLeaf(OPNODE node)
    {
    int count = 0, i, dbase = 0, saveLocSize;
    byte driSave;
    int[] locSize = new int[1], relatSave;
    Varray src1, src2, vaLoc[] = new Varray[2];
    int op;
    int base1, base2;
    LOCINFO p, locInfo;
    BPOLL bpoll;
    CONFIG config = null;
    boolean load, close, checkDelFlag = false;
    int locPtrStart;
    Object set;
    RS_WSPOLL f = this.ftr.getDB().dbInfo.wsPoll;

    close = false;
    load = node.op_type == 0;
    locPtrStart = node.op_locIndex;
    set = this.Tree().relatObject();

    this.NextMrg(false);

    if (node.op_locNumber <= 0)
        p =new LOCINFO();
    else {
        p = this.LOC_GET(locPtrStart);
        checkDelFlag = p.li_rdi == 1 && this.bl_mode == 3;
        config = this.ftr.rsh.config;
    }

    vaLoc[0] = new Varray (); vaLoc[1] = new Varray ();

    node.op_dri |= CD.RDI_TO_DRI(p.li_rdi);

    locSize[0] = this.ftr.getRegionData(node.op_dri).locSize;
    this.locSetup(vaLoc[0], node.op_dri, p, locSize[0]);
    vaLoc[0].VA_DIM_ASSIGN(p.li_count);

    if (this.bl_treeDri == 64)
        this.bl_treeDri = node.op_dri;

    if (node.op_locNumber <= 1)
        {
        if (load)
            {
            this.Source1Size(this.opLoad(node, set,
                this.NextOp(this.Source1()), this.Source1Mark(),
                vaLoc[0], p.li_count, checkDelFlag));
            }
            else
            {
            if (checkDelFlag)
                {
                this.Source2Size(this.opLoad(node, set,
                    this.NextOp(this.Source2()), this.NextBase(this.Source2Mark()),
                    vaLoc[0], p.li_count, true));
                }
                
                else
                {
                if (this.NextOp(vaLoc).vaResize(0, 1) < 0)
                    FtrException.assert_(false);
                close = true;
                }
            }
        }
        else if (node.op_locNumber == 2 && (p.li_rdi & ~0x7F) != 0)
        {
        /* present and update location pair */
        this.NextMrg(true);

        locSize[0] = this.ftr.getRegionData(node.op_dri | 0x20).locSize;
        LOCINFO u = this.LOC_GET(locPtrStart + 1);
        this.locSetup(vaLoc[1], (byte)(node.op_dri | 0x20), u, locSize[0]);
        vaLoc[1].VA_DIM_ASSIGN(u.li_count);

        if (vaLoc[0].vaResize(0, 1) < 0 || vaLoc[1].vaResize(0, 1) < 0)
            FtrException.assert_(false);

        if (load) {
            driSave = this.bl_treeDri;
            this.bl_treeDri = node.op_dri;

            this.Source1Size(this.rsb.rsOp(2, this, node, null, 0, vaLoc[0], 0, vaLoc[1], this.NextOp(this.Source1()), this.Source1Mark(), false));
            node.op_dri = this.bl_treeDri;
            this.bl_treeDri = driSave;
        }
        else {
            close = true;
            this.NextMrg(true);
            this.NextOp(vaLoc);
        }
    }
    else
    {
        /*
          Several locations to process. Here we do differently whether
          or not node->op_locNumber exceeds merge limit.
        */
        driSave = this.bl_treeDri;
        this.bl_treeDri = node.op_dri;
        relatSave = node.relat();
        if (node.op_locNumber <= config.mergeLimit) {
            this.NextOp(load ? this.Source1() : this.Source2());
            dbase = load ? this.Source1Mark() : this.Source2Mark();
            if (ODD(node.op_locNumber)) {
                src1 = this.NextOp();
                src2 = this.Accum();
                base1 = dbase;
                base2 = this.AccumMark();
            }
            else
            {
                src1 = this.Accum();
                src2 = this.NextOp();
                base1 = this.AccumMark();
                base2 = dbase;
            }
            this.opLoad(node, set, src1, base1, vaLoc[0], p.li_count, checkDelFlag);

            i = vaLoc[0].vaResize(0, 1);
            FtrException.assert_(i >= 0);

            node.setRelat( this.mergeRelat(relatSave));

            for (i = 1; i < node.op_locNumber; ++i) {
                if (f != null) {
                    int pct = (int)((i * 100) / node.op_locNumber);
                    if (f.poll(10, null, 0, pct) < 0) {
                        throw new BlmException(BLM_ABORT);
                    }
                }
                    int baseTemp = p.li_address;
                    p = this.LOC_GET(++locPtrStart);
                this.prepNextVaLoc(vaLoc[0], node, (int)1, (int)baseTemp, p, locSize);
                vaLoc[0].VA_DIM_ASSIGN(p.li_count * locSize[0]);

                op = (((node.op_dri & 0x20) != 0) && this.bl_mode == 3)
                    ? 4
                    : 2;

                count = this.rsb.rsOp(op, this, node,
                    src1, base1, vaLoc[0], 0, null, src2, base2, false);

                /* result becomes the next source */
                baseTemp = base1; base1 = base2; base2 = baseTemp;
                Varray vaTemp = src1; src1 = src2;  src2 = vaTemp;
            }
        }
        else
        {
            LOCINFO source1Save = new LOCINFO ();
            src1 = this.Accum();
            base1 = this.AccumMark();
            if (load)
                {
                src2 = this.Source2();
                base2 = this.Source2Mark();
                this.NextOp(this.Source1());
                dbase = this.Source1Mark();
                }
            else
                {
                source1Save.copy(this.Source1Info());
                this.Source1Mark(this.Source1().VA_DIM());
                this.Source1Size(0);
                src2 = this.Source1();
                base2 = this.Source1Mark();
                this.NextOp(this.Source2());
                dbase = this.Source2Mark();
                }

            saveLocSize = locSize[0];

            FtrException.assert_(src2.VA_SIZE() == 1);
            src2.VA_SETDIM(base2);

            i = 0;
            count = 0;
            do {
                count += this.opLoad(node, set, src1, base1 + (count * locSize[0]),
                    vaLoc[0], p.li_count, checkDelFlag);

                if (++i >= node.op_locNumber)
                    break;

                    int temp = p.li_address;
                    p = this.LOC_GET(++locPtrStart);
                if (this.prepNextVaLoc(vaLoc[0], node, locSize[0], temp, p, locSize))
                {
                    /* switched to update locations */
                    src1 = src2;
                    base1 = base2;
                    count = 0;
                }
                vaLoc[0].VA_DIM_ASSIGN(p.li_count);
            } while (true);

            /* sort both loaded lists, then merge them */
            node.op_region[1] = node.op_region[0] = this.ftr.getRegionData(this.bl_treeDri);

            int bits = Blm.calcSignificantLocBits(node.op_region[0]);
            CMP vcmp = new CMP (bits);


            bpoll = new BPOLL (this.ftr.getDB());
            int temp = ((this.Accum().VA_DIM() - this.AccumMark()) / saveLocSize);
            this.Accum().vaResize(0, saveLocSize);
            this.Accum().VA_SETBASE(this.Accum().VA_BASE() + this.AccumMark());
            this.Accum().vaQSort(0, temp, vcmp, bpoll);
            this.Accum().vaResize(0, 1);
            this.Accum().VA_SETBASE(this.Accum().VA_BASE() - this.AccumMark());

            node.op_region[1] = node.op_region[0] = this.ftr.getRegionData(node.op_dri);
            bits = Blm.calcSignificantLocBits(node.op_region[0]);
            vcmp = new CMP (bits);
            temp = ((src2.VA_DIM() - base2) / locSize[0]);
            src2.vaResize(0, locSize[0]);
            src2.VA_SETBASE(src2.VA_BASE() + base2);
            src2.vaQSort(0, temp, vcmp, bpoll);
            src2.vaResize(0, 1);
            src2.VA_SETBASE(src2.VA_BASE() - base2);

            node.setRelat(this.mergeRelat(relatSave));

            count = this.rsb.rsOp(4, this, node,
                this.Accum(), this.AccumMark(), src2, base2, null, this.NextOp(), dbase, false);

            if (!load)
                {
                this.Source1().VA_SETDIM(this.Source1Mark());
                this.Source1Info().copy(source1Save);
                }
            }

        if (load) {
            locInfo = this.Source1Info();
        }
        else {
            locInfo = this.Source2Info();
            this.NextBase(this.Source2Mark());
        }

        locInfo.li_count = count;

        node.setRelat(relatSave);
        node.op_dri = this.bl_treeDri;
        this.bl_treeDri = driSave;
    }

    if (!close) {
        this.NextMrg(false);
        vaLoc[0].vaClose();
        vaLoc[1].vaClose();
    }

    return(close);
    }


        private int opLoad (OPNODE node, Object set, Varray dst, int dbase, Varray vaLoc, int locCount, boolean checkDelFlag)
        {
        int eltSize, number, offset = 0, mask = 0;
        PTR v1, dv;
        boolean loaded;
        int dstBase, locBase;
        eltSize = vaLoc.VA_SIZE();
        dstBase = dbase;
        loaded = false;

        FtrException.assert_(dst.VA_DIM() >= dbase);
        FtrException.assert_(dst.VA_SIZE() == 1);
        dst.VA_CLRREADONLY();
        dst.VA_SETDIM(dstBase + (locCount * eltSize)); 
        dst.VA_SETWRITE();
        vaLoc.VA_SETBURST();

        node.op_region[1] = this.ftr.getRegionData(node.op_dri);

        if (checkDelFlag) {
            REGION region = this.ftr.getRegion(node.op_dri);
            offset = region.delFlagByteOffset;
            mask = region.delFlagMask;
        }
            else if (Comp.fldCheckOmit(node, set))
            {
            /* no field checks needed: bulk copy */
            number = locCount * eltSize;

            if (vaLoc.vaResize(0, 1) == -1)
                {
                return (0);
                }
            if (dst.vaCopy(dbase, vaLoc, 0, number) != number) 
                {
                return (0);
                }
            dstBase += number;
            if (vaLoc.vaResize(0, eltSize) == -1)
                {
                return (0);
                }
            loaded = true;
            }

        if (!loaded) {
            locBase = 0;
            while (locBase < locCount) {
                if ((v1 = vaLoc.vaAddr(locBase++)) == null)
                    {
                    return (0);
                    }
                
                if ((Comp.fldCheck(node, 1, set, v1) == 0)
                    && (!checkDelFlag || (v1.get(offset) & mask) == 0))
                    {
                    dv = dst.vaLoad(dstBase, eltSize);
                    if (dv == null)
                        {
                        return (0);
                        }
                    dv.copy(v1,eltSize);
                    dstBase += eltSize;
                    }
                }
            }

        dst.VA_SETDIM(dstBase);
        dst.VA_CLRWRITE();
        vaLoc.VA_CLRBURST();
        return((dstBase - dbase) / eltSize);
        }


    public static final boolean ODD(int i) {
        if ((i & 1) == 1) return(true);
        return(false);
    }

         private int drCompare(SYMLOC loc, String item, int length)
        {
        int compare = -1;
        float fltNum;
        int intNum;
        switch (loc.sl_type) {
        case 0:
        case 1:
      if ((compare = General.lstrnicmp(loc.SYMBOL(), item, length)) == 0)
            compare = loc.SYMBOL().length() - length;
            break;


        case 2:
        case 6:
            fltNum = Float.valueOf(item.substring(0,length)).floatValue();
            compare = ((Math.abs(loc.REAL() - fltNum) < 1e-08F) ? 0 : (loc.REAL() < fltNum) ? -1 : 1);
            break;

        case 3:
        case 4:
        case 5:
      intNum = Integer.valueOf(item.substring(0,length)).intValue();
            compare = ((loc.DINT() == intNum) ? 0 : (loc.DINT() < intNum) ? -1 : 1);
            break;

        default:
            break;
        }
    return compare;
    }




    public Object boolMgr(Vector tree, int[] aaList) {
          int i;
          RS_WSPOLL f;
          bl_errorCode = 0;
        Varray[] acc = new Varray[3];

            try {
                 bl_tree = tree;
                 if (tree == null || this.Tree().op_next != -1)
                throw new FtrException ();

                 if (bl_locPtr.vaOpen(null, 2, 0, null, 256, 0, 9, BL_LOCOPT) == -1)
                  throw new FtrException();

                 if ((f = ftr.getDB().dbInfo.wsPoll) != null && f.poll(12, null, 0, 0) < 0)
                     throw new BlmException(BLM_ABORT);

                 this.lookupTree();

                 i = 0;
                 do {
                    this.bl_accumInfo[i] = new LOCINFO ();
                } while (++i < 3);

                this.StackPtr(0);
                this.AccumIndex(0);
                this.Swap(0);
                this.bl_treeDri = 64;


                acc[0] = this.Accum(); acc[1] = this.Source1(); acc[2] = this.Source2();
                acc[0].vaClear(); acc[1].vaClear(); acc[2].vaClear();
                acc[0].VA_CLRWRITE(); acc[1].VA_CLRWRITE(); acc[2].VA_CLRWRITE();
                acc[0].VA_CLRREADONLY(); acc[1].VA_CLRREADONLY(); acc[2].VA_CLRREADONLY();
                acc[0].VA_CLRBURST(); acc[1].VA_CLRBURST(); acc[2].VA_CLRBURST();
                Varray.VA_UNLOCKALL();
                if (acc[0].VA_SIZE() != 1)
                    acc[0].vaResize(0, 1);
                if (acc[1].VA_SIZE() != 1)
                    acc[1].vaResize(0, 1);
                if (acc[2].VA_SIZE() != 1)
                    acc[2].vaResize(0, 1);
                acc[0].vaClrDoubleBuff();
                acc[1].vaClrDoubleBuff();
                acc[2].vaClrDoubleBuff();

                if (this.Tree().op_first != -1)
                    this.boolEval((byte)0);

                this.bl_locPtr.vaClose();

                if(aaList != null)
                  return this.vectorUnpack(aaList);
              else
                  return this.boolUnpack(true);
            }

            catch (BlmException e) {
                this.bl_errorCode = e.error;

            this.boolRelease();
            if (tree != null)
                this.SetTreeDef(0);
            return null;
            }

            catch (FtrException e){
                this.bl_errorCode = e.error;

            this.boolRelease();
            if (tree != null)
                this.SetTreeDef(0);
            return null;
            }
    }


public FTR_RESULT boolUnpack(boolean checkOrder)
    {
    LFIELD doc;
    LFIELD lastDoc;
    byte[] unpackLoc;
    boolean first;
    PTR v1;
    FTR_HIT hit;
    int i = 0, hitCount;
    int eltSize, hitListSize, nFields = 0, fldMin, locCount, index, lastIndex, size, unpackSize = 0;
    FTR_RESULT result;
    RDATA region = null;
    LOCDEFP ldp = null;
    int[] work = new int[DP.MAX_ATTRS];
    boolean isError;

    // Alloc result tuple
    result = new FTR_RESULT();
    
    doc = new LFIELD ();
    lastDoc = new LFIELD ();
    isError = false;

    // Fill in result tuple
    result.rawList = this.Source1();
    locCount = this.Source1Size();

    // Convert rawList to RD
    RScommon.rsvaRWtoRD(result.rawList);

    // Create locList only when normalized
    if (this.bl_normalized) {
        unpackSize = UNPACK_SIZE(this.bl_mode);

        result.locList = this.Accum();

        result.locList.vaClear();
        if (result.locList.vaResize(0, unpackSize) < 0)
            return (null);
        result.locList.VA_SETDIM(locCount);

        result.locList.VA_SETWRITE();
        result.locList.VA_SETBURST();
        fldMin = DP.A_WORD;
        hitListSize = FTR_HIT.sizeof() - 4;
    } else {
        result.locList = null;
        fldMin = DP.A_DOCP;
        hitListSize = FTR_HIT.sizeof();         
    }

    // Create hitList in tmp field
    result.hitList = this.Source2();

    result.hitList.vaClear();
    if (result.hitList.vaResize(0, hitListSize) < 0)
        return (null);
    result.hitList.VA_SETDIM(Integer.MAX_VALUE);
    result.hitList.VA_SETWRITE();

    if (this.bl_treeDri != -128) {
        region = this.ftr.getRegionData(this.Tree().op_dri);
        eltSize= region.locSize;
        ldp = region.locAttrs;
        for (nFields = 0; nFields < region.nLocAttrs; ++nFields)
            if ((ldp.get(nFields)).aaidx > fldMin)
                break;
    } else {
        eltSize = 0;
    }

    hitCount = 0;
    if ((v1 = result.hitList.vaAddr(hitCount++)) == null)
        isError = true;
    hit = new FTR_HIT (v1);
    hit.locIndex = 0;
    if (!this.bl_normalized)
        hit.rawIndex = 0;
    
    if (!isError) {
        first = true;
        for (i = index = 0; i < locCount; ++i) {
            unpackLoc = new byte[UNPACK_SIZE(this.bl_mode)];
            lastIndex = index;
            size = eltSize;
                  if (eltSize == 0)
                  {
                  /* mixed regions: each location is preceded by its region */
                  if ((v1 = result.rawList.vaAddr(index++)) == null)
                  {
                  isError =true;
                  break;
                  }
                  region = this.ftr.getRegionData(v1.get()); 
                  size = region.locSize;
                  ldp = region.locAttrs ;
                  nFields = 0;
                  while (nFields < region.nLocAttrs && ldp.get(nFields++).aaidx < fldMin)
                      ;
           }
            if ((v1 = result.rawList.vaLoad(index, size)) == null) {
                isError =true;
                break;
             }
            index += size;
            General.memset(work, 0, DP.A_WORD + 1);
            // Unpack data
            Unpack.unpack(work, ldp, nFields, v1);

            // Convert work to fields
            if (this.bl_mode == 1)
                {
                unpackLoc[0] = General.LOBYTE(work[DP.A_HIDOC]); //HIDOC
                unpackLoc[1] = General.HIBYTE(work[DP.A_DOC]);
                unpackLoc[2] = General.LOBYTE(work[DP.A_DOC]);
                if (this.bl_normalized) {
                    unpackLoc[3] = General.LOBYTE(work[DP.A_HIPAR]); //HIPAR
                    unpackLoc[4] = General.HIBYTE(work[DP.A_PAR]);
                    unpackLoc[5] = General.LOBYTE(work[DP.A_PAR]);
                    unpackLoc[6] = General.HIBYTE(work[DP.A_WORD]);
                    unpackLoc[7] = General.LOBYTE(work[DP.A_WORD]);
                }
                General.memcpy(doc.data, 0, unpackLoc, 0, SFIELD.sizeof());
            }
            else
            {
            unpackLoc[0] = General.LOBYTE(work[DP.A_HIDOC]); //HIDOC
            unpackLoc[1] = General.HIBYTE(work[DP.A_DOC]);
            unpackLoc[2] = General.LOBYTE(work[DP.A_DOC]);
            unpackLoc[3] = General.HIBYTE(work[DP.A_DOCP]); //DOCP
            unpackLoc[4] = General.LOBYTE(work[DP.A_DOCP]);
            if (this.bl_normalized)
            {
            unpackLoc[5] = General.LOBYTE(work[DP.A_HIPAR]); //HIPAR
            unpackLoc[6] = General.HIBYTE(work[DP.A_PAR]);
            unpackLoc[7] = General.LOBYTE(work[DP.A_PAR]);
            unpackLoc[8] = General.HIBYTE(work[DP.A_PARP]); //PARP
            unpackLoc[9] = General.LOBYTE(work[DP.A_PARP]);
            unpackLoc[10] = General.HIBYTE(work[DP.A_WORD]);
            unpackLoc[11] = General.LOBYTE(work[DP.A_WORD]);
            }
            General.memcpy(doc.data, 0, unpackLoc, 0, LFIELD.sizeof());
             }
            // Set locList
            if (this.bl_normalized)
                {
                if ((v1 = result.locList.vaAddr(i)) == null) 
                    {
                    isError = true;
                    break;
                    }
                v1.copyTo(unpackLoc, 0, unpackSize);
                }

            // Check order
            if (first)
                {
                first = false;    
                General.memcpy(lastDoc.data, 0, doc.data, 0, LFIELD.sizeof());
                }
            else if (General.memcmp(lastDoc.data, doc.data, LFIELD.sizeof()) != 0)
                {
                if (checkOrder && General.memcmp(lastDoc.data, doc.data, LFIELD.sizeof()) >= 0)
                    {
                    isError = true;
                    break;
                    }

                // Render filled item and start new one
                General.memcpy(hit.doc.data, 0, lastDoc.data, 0, LFIELD.sizeof());
                General.memcpy(lastDoc.data, 0, doc.data, 0, LFIELD.sizeof());
                if ((v1 = result.hitList.vaAddr(hitCount++)) == null) 
                    {
                    isError = true;
                    break;
                    }
                hit = new FTR_HIT (v1);
                hit.locIndex = i;
                if (!this.bl_normalized)
                    hit.rawIndex = lastIndex;
                }
            }
        }

    // Flush state
    if (!isError) {
        // Render last item
        General.memcpy(hit.doc.data, lastDoc.data, LFIELD.sizeof());
        if (General.memcmp(hit.doc.data, new LFIELD ().data, LFIELD.sizeof()) != 0)
            {
            if ((v1 = result.hitList.vaAddr(hitCount++)) == null)
                isError = true;
            else
            {
            hit = new FTR_HIT (v1);
            hit.locIndex = i;
            if (!this.bl_normalized)
                hit.rawIndex = locCount;
            General.memcpy(hit.doc.data, new LFIELD ().data, LFIELD.sizeof()); //end of list
            }          
            }
        }
    

    // Terminate spool
    result.hitList.VA_SETDIM( hitCount);
    
    result.hitList.VA_CLRWRITE();

    // Convert rawList to RW, but keep same size
    RScommon.rsvaRDtoRW(result.rawList);

    if (this.bl_normalized) {
        result.locList.VA_CLRWRITE();
        // Must do this to avoid rdwr open spin lock later on
        result.locList.VA_CLRBURST();
    }

    if (isError)
        return (null);
    return (result);
}


    public RSRCH_RESULT boolMgrRecord(Vector tree)
    {
    OPNODE node;
    Varray vaLoc = null;
    RSRCH_RESULT recordResult = new RSRCH_RESULT();
    RS_WSPOLL f;

    try{

  bl_errorCode = 0;

  /* Don't allow updated record retrieval */

  if (this.bl_mode == 3)
      throw new FtrException();

  this.bl_tree = tree;

  /* Check for empty tree */
  if (tree == null ||this.Tree().op_next != -1)
      throw new FtrException();

  if (this.bl_locPtr.vaOpen(null, 2, 0, null, 256, 0, 1, BL_LOCOPT) == -1)
          throw new FtrException();
  if ((f = this.ftr.getDB().dbInfo.wsPoll) != null && f.poll(12, null, 0, 0) < 0) 
      throw new BlmException(BLM_ABORT);

  this.lookupTree();

  this.bl_treeDri = 64;

  if (Tree().op_first != -1) {
  node = OP_GET(Tree().op_first); 
  if (node.op_next != 0 || node.op_type != 0)
      throw new FtrException();    /* malformed record tree */

    int locPtrStart = node.op_locIndex;
    LOCINFO p;
  if (node.op_locNumber <= 0)
        p = new LOCINFO ();
  else if (node.op_locNumber <= 1)
      p = this.LOC_GET(locPtrStart); 
        else
            throw new FtrException(); /* more than one record */

  if (!Comp.fldCheckOmit(node, this.Tree().relatObject()))
          throw new FtrException();

  vaLoc = new Varray ();
       node.op_dri |= CD.RDI_TO_DRI(p.li_rdi);
        this.locSetup(vaLoc, node.op_dri, p, this.ftr.getRegionData(node.op_dri).locSize);
    
  vaLoc.VA_DIM_ASSIGN(p.li_count);
  this.bl_treeDri = node.op_dri;

  recordResult.rdi = p.li_rdi;
  recordResult.dri = node.op_dri;
        recordResult.size = vaLoc.VA_SIZE();
  recordResult.base = p.li_address;
        
        if (vaLoc.vaResize(0, 1) == -1)
          throw new FtrException();
  }

  this.bl_locPtr.vaClose();
        } catch (BlmException e) {
           this.bl_errorCode = e.error;

           if (vaLoc != null)
               vaLoc.vaClose();
           this.boolRelease(); 
           if (tree != null)
    this.SetTreeDef(0);
  return null;
  }
        
  catch (FtrException e){
       this.bl_errorCode = e.error;

       if (vaLoc != null)
           vaLoc.vaClose();
       this.boolRelease();
       if (tree != null)
this.SetTreeDef(0); 
       return null;

  }

  recordResult.rawList = vaLoc;
  if (vaLoc == null)
      return null;

  return recordResult;

    }

    private boolean prepNextVaLoc (Varray vaLoc, OPNODE node, int size, int base1, LOCINFO p, int[] locSize)
        {
        boolean rc = false;
        byte nextDri = (byte)(node.op_dri & (DP.MAX_REGIONS - 1) | CD.RDI_TO_DRI(p.li_rdi));
        if (nextDri != node.op_dri)
            {
            /* location type changed: reopen */
            rc = true;
            node.op_dri = nextDri;
            locSize[0] = this.ftr.getRegionData(node.op_dri).locSize;
            vaLoc.vaClose();
            this.locSetup(vaLoc, nextDri, p, (size == 1 ? 1 : locSize[0]));
            }
            else
            {
            int base = vaLoc.VA_BASE() - base1 + p.li_address;
            if (p.li_rdi == 1) {
                int aahiN = this.ftr.getRegion(nextDri).aaHeadN;
                if (size != 1) {
                    vaLoc.vaResize(0, 1);
                }
                vaLoc.vaSetBase(base - (aahiN * AAHEAD.sizeof() + 4));
                vaLoc.VA_DIM_ASSIGN(4);
                p.li_count = vaLoc.vaAddr(0).GET_INT32();
                if (size != 1) {
                    vaLoc.vaResize(0, size);
                    }
            }
            vaLoc.vaSetBase(base);
        }
          return rc;
          }

public FTR_RESULT boolSelectUnpack(int[] docSelVec, int docSelSize,
                                   Varray src, int lsize)
     {
     LFIELD doc;
     LFIELD lastDoc;
       byte[] unpackLoc;
      boolean first, match = false;
       PTR v1;
       FTR_HIT hit;
       HL_XFIELD hl_doc = null;
       int i, iOut, indexOut, hitCount, docNum;
       int eltSize, hitListSize, nFields = 0, fldMin, locCount, index, lastIndex, size, unpackSize = 0;
       FTR_RESULT result;
       RDATA region;
       LOCDEFP ldp = null;
       int[] work = new int[DP.MAX_ATTRS];
       boolean isError;

       // Alloc result tuple
       result = new FTR_RESULT ();
       
       doc = new LFIELD ();
       lastDoc = new LFIELD ();

       isError = false;

       // Fill in result tuple
       if (src == null)
         {
         src = this.Source1();
         locCount = this.Source1Size();
         }
       else
         {
         locCount = src.VA_DIM() / lsize;
         }
       result.rawList = this.Source1();
       result.rawList.vaSetDoubleBuff();

       // Create locList only when normalized
       if (this.bl_normalized) {
         unpackSize = UNPACK_SIZE(this.bl_mode);

         result.locList = this.Accum();

         result.locList.vaClear();
         if (result.locList.vaResize(0, unpackSize) < 0)
           return (null);
         result.locList.VA_SETDIM(locCount);

         result.locList.VA_SETWRITE();
         result.locList.VA_SETBURST();
         fldMin = DP.A_WORD;
         hitListSize = FTR_HIT.sizeof() - 4;
       } else {
         result.locList = null;
         fldMin = DP.A_DOCP;
         hitListSize = FTR_HIT.sizeof();
       }

       // Create hitList in tmp field
       result.hitList = this.Source2();

       result.hitList.vaClear();
       if (result.hitList.vaResize(0, hitListSize)<0)
        return (null);

       result.hitList.VA_SETDIM(Integer.MAX_VALUE);
       result.hitList.VA_SETWRITE();

       // Initialize condition
       if (this.bl_treeDri != -128) {
        region = this.ftr.getRegionData(Tree().op_dri);
         eltSize = region.locSize;
         ldp = region.locAttrs;
         for (nFields = 0; nFields < region.nLocAttrs; ++nFields)
           if (ldp.get(nFields).aaidx > fldMin)
             break;
       } else
         eltSize = 0;

       hitCount = 0;
       if ((v1 = result.hitList.vaAddr(hitCount++)) == null)
           isError = true;
       hit = new FTR_HIT (v1);
       hit.locIndex = 0;
       if (!this.bl_normalized)
         hit.rawIndex = 0;

       iOut = indexOut = 0;
       index = 0;
       docNum = -1;
       if (!isError && docSelVec != null && docSelSize > 0)
       {
       for (first=true, i=0; i < locCount; ++i)
         {
         unpackLoc = new byte[UNPACK_SIZE(this.bl_mode)];
         lastIndex = index;
         size = eltSize;
         if (eltSize == 0)
           {
           if ((v1 = src.vaBuffChkLoad(index++, 1)) == null)
               {
               isError = true;
               break;
               }
           /*
             Mixed regions: get fld attributes of this location.
           */
           region = this.ftr.getRegionData(v1.get());
           size = region.locSize;
           ldp = region.locAttrs;
           nFields = 0;
           while (nFields < region.nLocAttrs && ldp.get(nFields++).aaidx < fldMin)
               ;
           }

         if ((v1 = src.vaBuffChkLoad(index, size)) == null)
            {
           isError = true;
           break;
            } 
       
         index += size;
         General.memset(work, 0, DP.A_WORD + 1);

         /*
           Unpack into work.
         */
         Unpack.unpack(work, ldp, nFields, v1);

         /*
           Convert work to fields.
         */
         if (this.bl_mode == 1)
         {
           unpackLoc[0] = General.LOBYTE(work[DP.A_HIDOC]); //HIDOC
           unpackLoc[1] = General.HIBYTE(work[DP.A_DOC]);
           unpackLoc[2] = General.LOBYTE(work[DP.A_DOC]);
           if (this.bl_normalized) {
             unpackLoc[3] = General.LOBYTE(work[DP.A_HIPAR]); //HIPAR
             unpackLoc[4] = General.HIBYTE(work[DP.A_PAR]);
             unpackLoc[5] = General.LOBYTE(work[DP.A_PAR]);
             unpackLoc[6] = General.HIBYTE(work[DP.A_WORD]); //WORD
             unpackLoc[7] = General.LOBYTE(work[DP.A_WORD]); 
           }
           General.memcpy(doc.data, unpackLoc, SFIELD.sizeof());
         }
         else {
           unpackLoc[0] = General.LOBYTE(work[DP.A_HIDOC]); //HIDOC
           unpackLoc[1] = General.HIBYTE(work[DP.A_DOC]);
           unpackLoc[2] = General.LOBYTE(work[DP.A_DOC]);
           unpackLoc[3] = General.HIBYTE(work[DP.A_DOCP]); //DOCP
           unpackLoc[4] = General.LOBYTE(work[DP.A_DOCP]);
           if (this.bl_normalized)
                         {
               unpackLoc[5] = General.LOBYTE(work[DP.A_HIPAR]); //HIPAR
               unpackLoc[6] = General.HIBYTE(work[DP.A_PAR]);
               unpackLoc[7] = General.LOBYTE(work[DP.A_PAR]);
               unpackLoc[8] = General.HIBYTE(work[DP.A_PARP]); //PARP
               unpackLoc[9] = General.LOBYTE(work[DP.A_PARP]);
               unpackLoc[10] = General.HIBYTE(work[DP.A_WORD]);
               unpackLoc[11] = General.LOBYTE(work[DP.A_WORD]);
                          }
           General.memcpy(doc.data, unpackLoc, LFIELD.sizeof());
         }

         /*
           If a new doc number then search selection list for number.
         */

         hl_doc = RS.UNPACK_TO_HL_XFIELD(work, DP.A_DOC);
         if (docNum != hl_doc.prime)
         {
           docNum = hl_doc.prime;
           match = bsearch(docSelVec, docNum) != -1;
         }
         if (match)
         {
           /*
             Copy current record from raw list.
           */
           int copySize = index - lastIndex;
           if (src.equals(result.rawList)) {
             src.vaMove(indexOut, lastIndex, copySize, null);
           }
           else
             result.rawList.vaCopy(indexOut, src, lastIndex, copySize);


           /*
             Set locList.
           */
           if (this.bl_normalized){
            if ((v1 = result.locList.vaAddr(iOut)) == null)
                {
               isError = true;
               break;
                    }
            v1.copyTo(unpackLoc, 0, unpackSize);
               }
           /*
             Check order
           */
           if (first)
           {
           first = false;    
           General.memcpy(lastDoc.data, doc.data, LFIELD.sizeof());
           }
         else if (General.memcmp(lastDoc.data, doc.data, LFIELD.sizeof()) != 0)
           {
           /*
             Render filled item and start new one.
           */
             General.memcpy(hit.doc.data, lastDoc.data, LFIELD.sizeof());

           General.memcpy(lastDoc.data, doc.data, LFIELD.sizeof());
           if ((v1 = result.hitList.vaAddr(hitCount++)) == null)
              {
             isError = true;
             break;
              }
             hit = new FTR_HIT (v1);
           hit.locIndex = iOut;
           if (!this.bl_normalized)
             hit.rawIndex = indexOut;
           }
           indexOut += copySize; 
           ++iOut;
         }
         }
       }

       /*
         Flush fields
       */
       if (!isError) {
         /*
           Render final field if last item valid.
         */
         General.memcpy(hit.doc.data, lastDoc.data, LFIELD.sizeof());
         if (General.memcmp(hit.doc.data, new LFIELD().data, LFIELD.sizeof()) != 0)
           {
           if ((v1 = result.hitList.vaAddr(hitCount++)) == null)
               isError = true;
            else
               {
             hit = new FTR_HIT (v1);
             hit.locIndex = iOut;
             if (!this.bl_normalized)
               hit.rawIndex = iOut;
             General.memcpy(hit.doc.data, new LFIELD().data, LFIELD.sizeof());
             }
           }
       }

         /*
           Terminate spool
         */
         result.hitList.VA_SETDIM(hitCount);
         result.hitList.VA_CLRWRITE();

         if (this.bl_normalized) {
           result.locList.VA_SETDIM(iOut);
         }
         this.Source1Size(iOut);
         result.rawList.VA_SETDIM(indexOut);
         result.rawList.vaClrDoubleBuff();

         if (this.bl_normalized)
         {
           /*
             Must do this to avoid rdwr open spin lock later on
           */
           result.locList.VA_CLRWRITE(); 
           result.locList.VA_CLRBURST();
         }
     if (isError) 
       return(null);
     return(result);
     }

public Vector vectorUnpack(int[] al)
{
    int[] docCount;

  int i, k, fldMin, eltSize, locCount, nFields = 0, unpackSize = 0, lastDoc = -1, doc;
  boolean isError;
  PTR v1;
  Vector result;
  Varray rawList;
  int[] work = new int[DP.MAX_ATTRS];
  RDATA region=null;
  LOCDEFP ldp = null;
  int[] unpackLoc;
  int docHitCount = 0, index, size, cnt;

  isError = false;


  docCount = new int[1];
  docCount[0] = 0;

  result = new Vector();


  rawList = this.Source1();
  locCount = this.Source1Size();

  /*
    Convert rawList to RD
  */
  RScommon.rsvaRWtoRD(rawList);

  /*
    Compute size of elements to be returned
  */
  unpackSize = al.length; 

  /*
    Compute max fld to be retrieved; an extra slot holds the doc hit count
  */
  cnt = (this.bl_normalized) ? 0 : 1;
  fldMin = -1;
  for (k=0; k < unpackSize; ++k)
  {
    if (al[k] > fldMin)
        fldMin = al[k];
  }
  if (fldMin == DP.A_DOC || fldMin == DP.A_PAR)
    ++fldMin;

  /*
    Initialize condition
  */
  if (this.bl_treeDri != -128)
  {
    region = this.ftr.getRegionData(Tree().op_dri);
    eltSize = region.locSize;
    ldp = region.locAttrs;
    for (nFields = 0; nFields < region.nLocAttrs; ++nFields)
      if (ldp.get(nFields).aaidx > fldMin)
        break;
  }
  else
    eltSize = 0;

  /*
    process records
  */
  index = 0;
  for (i = 0; i < locCount; ++i)
  {
    unpackLoc = new int[unpackSize + cnt];
    size = eltSize;
    if (eltSize == 0)
    {
      if ((v1 = rawList.vaAddr(index++)) == null)
      {
        isError =true;
        break;
       }

      /*
        Mixed regions: get fld attributes of this location.
      */
      region = this.ftr.getRegionData(v1.get());
      size = region.locSize;
      ldp = region.locAttrs;
      nFields = 0;
      while (nFields < region.nLocAttrs && ldp.get(nFields++).aaidx < fldMin)
          ;
    }

    if ((v1 = rawList.vaLoad(index, size)) == null)
    {
      isError = true;
      break;
    }
    index += size;
    General.memset(work, 0, DP.A_WORD + 1);

    /*
      Unpack based on fld request
    */
    Unpack.unpack(work, ldp, nFields, v1);

    for (k=0; k < al.length; ++k)
    {
      int l = al[k];
      unpackLoc[k] = work[l];
      if (l == DP.A_DOC || l == DP.A_PAR)
        unpackLoc[k] += (work[l+1] << 16);
    }
    doc = (work[DP.A_DOC] + (work[DP.A_HIDOC] << 16));

    if (doc != lastDoc)
    {
      lastDoc = doc;

      // Put in hit count for last doc
      if (!this.bl_normalized && result.size() > 0)
        ((ArrayOfInt)result.lastElement()).data[unpackSize] = docHitCount;
     
      ++docCount[0];
      docHitCount = 0; 
      result.addElement(new ArrayOfInt (unpackLoc));
    }
    else if (this.bl_normalized)
    {
      result.addElement(new ArrayOfInt (unpackLoc));
    }

    ++docHitCount;
  }

  // Put in hit count for last doc
  if (!this.bl_normalized)
  {
    if (result.size() > 0) 
    ((ArrayOfInt)result.lastElement()).data[unpackSize]  = docHitCount;
  
  docCount[0] = locCount;
  }
 
  result.addElement(new ArrayOfInt(docCount));

   /*
    Convert rawList to RW, but keep same size
   */
  RScommon.rsvaRDtoRW(rawList);
  if (isError)
   return(null);
  return(result);
}


    public void countNodeDocs(OPNODE node) {
          int eltSize, size;
          int work[], nFields = 0, index, end, docCount;
          Varray acc;
          SFIELD lastDoc;
          boolean setToRD;
          PTR v1;
          RDATA region = null;
          LOCDEFP ldp = null;

          work = new int[32];
          lastDoc = new SFIELD ();
          setToRD = false;

          acc = node.IS_PRELOAD() ? this.NextOp() : this.Accum();
    
          end = acc.VA_DIM();
          docCount = 0;
    
          if (STOP_WORD(node))
                  return; /* stop words not counted */
          if (!acc.VA_ISREADONLY()) {
            RScommon.rsvaRWtoRD(acc);
            setToRD = true;
          }
    
          if (node.op_dri != -128) {
            region = this.ftr.getRegionData(node.op_dri); 
            eltSize = region.locSize;
            ldp = new LOCDEFP(region.locAttrs);
            for (nFields = 0; nFields < region.nLocAttrs; ++nFields)
              if ((ldp.get(nFields)).aaidx > DP.A_DOCP)
                  break;

          } else
            eltSize = 0;
          index = 0;
            while (index < end) {
              byte[] unpackLoc = new byte [UNPACK_SIZE(bl_mode)];
              size = eltSize;
              if (eltSize == 0) {
                if ((v1 = acc.vaAddr(index++)) == null)
                  break;
                region = this.ftr.getRegionData(v1.get()); 
                size = region.locSize;
                ldp = region.locAttrs ;
                nFields = 0;
                while (nFields < region.nLocAttrs && ldp.get(nFields++).aaidx < DP.A_DOCP)
                    ;
              }
              if ((v1 = acc.vaLoad(index, size)) == null) 
                break;
              index += size;
              General.memset(work, 0, DP.A_DOCP + 1);
              Unpack.unpack(work, ldp, nFields, v1);
    
                unpackLoc[0] = General.LOBYTE(work[DP.A_HIDOC]); //HIDOC
                unpackLoc[1] = General.HIBYTE(work[DP.A_DOC]);
                unpackLoc[2] = General.LOBYTE(work[DP.A_DOC]);

              /* count each new doc number */
              if (General.memcmp(lastDoc.data, unpackLoc, lastDoc.data.length) != 0) {
                  General.memcpy(lastDoc.data, unpackLoc, lastDoc.data.length);

                ++docCount;
              }
            }
          node.op_nodeDocCount = docCount;

          if (setToRD)
            RScommon.rsvaRDtoRW(acc);

        }

    public void boolRelease() {
         this.bl_loc.freeSym();
         this.bl_locPtr.vaClose();
       }
    public final void LOC_SET(LOCINFO li, int i) { li.copyTo(this.bl_locPtr.vaAddr(i)); }
    public final LOCINFO LOC_GET(int i) {
          PTR p = this.bl_locPtr.vaAddr(i);
          if (p == null)
              throw new FtrException(-2);
          return new LOCINFO(p); }
    public final int Src2() { return((this.AccumIndex() + 2) % ACCUM_MAX); }
    public final int Source1Mark(){ return(this.Source1Info().li_address); }
    public final int Source1Size(){ return(this.Source1Info().li_count); }
    public final int Source1Size(int s) { return(this.Source1Info().li_count = s); }
    public final int Source2Mark(){ return(this.Source2Info().li_address); }
    public final int Source2Size(){ return(this.Source2Info().li_count); }
    public final int Source2Size(int s) { return(this.Source2Info().li_count= s); }
    public final int AccumMark() { return(this.AccumInfo().li_address); }
    public final int AccumSize() { return(this.AccumInfo().li_count); }
    public final void AccumSize(int s) { this.AccumInfo().li_count = s; }
    public final Varray Accum() { return(this.bl_accum[this.Acc()]); }
    public final int Acc() { return((this.AccumIndex() + this.Swap()) % ACCUM_MAX); }
    public final int Source1Mark(int m) {
          return(this.Source1Info().li_address = m); }
    public final LOCINFO Source1Info(){ return(this.bl_accumInfo[this.Src1()]); }
    public final LOCINFO AccumInfo() { return(this.bl_accumInfo[this.Acc()]); }
    public final int Swap() { return(this.bl_accumSwap); }
    public final int Swap(int i) { return(this.bl_accumSwap = i); }
    public final MARKINFO Stack() { return(this.bl_accumStack[this.bl_accumStackIndex]); }
    public final int AccumIndex() { return(this.bl_accumIndex); }
    public final int AccumIndex(int i) { return(this.bl_accumIndex = i); }
    public final LOCINFO Source2Info() { return(this.bl_accumInfo[this.Src2()]); }
    public final Varray Source1() { return(this.bl_accum[this.Src1()]); }
    public final Varray Source2() { return(this.bl_accum[this.Src2()]); }
    public final int NextBase() {return(this.bl_nextBase); }
    public final int NextBase(int b) { return(this.bl_nextBase = b); }
    public final Varray NextOp() { return(this.bl_nextOp[0]); }
    public final Varray NextOp(Varray[] v) { this.bl_nextOp = v; return(v[0]); }
    public final Varray NextOp(Varray v) { return(this.bl_nextOp[0] = v); }
    public final int Src1() { return((this.AccumIndex() + (1 - this.Swap())) % ACCUM_MAX); }
    
    
    public final boolean NextMrg() { return(this.bl_mrgUpd); }
    public final void NextMrg(boolean b) { this.bl_mrgUpd = b; }

    public final boolean UPDATE() { return(((this.bl_mode & 2) != 0)); }
    public Blm(FTR ftr) {
        this.ftr = ftr;
        this.rsb = new RSbool (ftr);

        this.bl_accum = new Varray[ACCUM_MAX];
        this.bl_nextOp = new Varray[2];
        this.bl_accumInfo = new LOCINFO[ACCUM_MAX];
        this.bl_accumStack = new MARKINFO[OP_MAXLEVEL];
        int i=0;
        do{
            this.bl_accumStack[i] = new MARKINFO ();
        }
        while(++i<OP_MAXLEVEL);

        this.bl_locPtr = new Varray ();
        this.bl_tree = null;
        this.bl_loc = new SYMLOC(ftr);
        this.bl_ignoreStops = true;
        this.bl_normalized = false;
        this.bl_ihsAndMode = false;
    }
}
