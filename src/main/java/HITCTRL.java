/*
 * Marks tokens that hit a search tree while a document's tokens stream through TOKENCTRL.
 * setWsList finds the raw location records of the linked document and fixes index bounds around
 * them. syncWsList moves to the record for a paragraph position and then calls stfSetHitCtrl.
 * symbolHit changes a matching token from 8192 to 8193: under flag 0x400 it tests each leaf node
 * against the token's field and value, and otherwise it walks the tree and compares word positions
 * with the current record, which needs setWsList and a successful syncWsList first.
 */
import java.util.Vector;

class HITCTRL {
    final public static int HC_LO=0; // Low side for [] range
    final public static int HC_HI=1; // High side for [] range

    /**
     * Tolerance below which two floats compare as equal in drCmp and drNumCmp.
     */
    final public static float EPSILON=1.0e-6f;

    /**
     * Set by setWsList when the linked document has records in the raw list; syncWsList searches
     * only while it is set.
     */
    boolean hc_inDoc = false;
    /**
     * True only after syncWsList found a record with the requested paragraph and sub-paragraph;
     * position mode in symbolHit does nothing without it.
     */
    boolean hc_inPar = false;
    /**
     * Index of the current record, kept within hc_bounds; hc_rawIndex is the byte offset of the
     * same record.
     */
    int hc_locIndex;
    int hc_rawIndex;
    /**
     * Record indexes of the document: HC_LO is the first record and HC_HI is one past the last.
     */
    int hc_bounds[]=new int[2];
    /**
     * Number of further position-mode calls to symbolHit during which the current record is kept
     * before moving on.
     */
    int hc_holdCount;

    FTR ftr;
    TOKENCTRL tokenCtrl;

    /**
     * Returns a three-way comparison of the token with a node value, chosen by region type, or
     * Integer.MAX_VALUE when the token (or, for integers, either value) does not parse; callers
     * treat that as no match. Text compares nodeLen characters ignoring case, then breaks ties by
     * length: token "abcd" against node "abc" with nodeLen 3 gives 4-3=1. Unlisted types return 0.
     */
    private int drCmp(int type, String tok, String nodeStr, int nodeLen) {
        int compare=0;

        switch (type) {
            case 0: // compared as text
            case 1:
                if ((compare=General.lstrnicmp(tok,nodeStr,nodeLen))==0)
                    compare=tok.length()-nodeLen;
                break;
            case 2: // compared as floating point
            case 6: {
                double ret[]=new double[1];
                int len;
                if ((len=General.lstrtod(tok,ret))==0)
                    compare=Integer.MAX_VALUE;
                else {
                    float fltTok = (float)ret[0];
                    float fltNode;
                    General.lstrtod(nodeStr, ret);
                    fltNode=(float)ret[0];
                    float diff=fltTok-fltNode;
                    // Differences below EPSILON count as equal, so 1.0000001 matches 1.0.
                    compare=(General.fabs(diff)<EPSILON)? 0: (diff<0)? -1: 1;
                }
                      }
                break;
            case 3: // compared as integers
            case 4:
            case 5:
                try {
                    int intTok=new Integer(tok).intValue();
                    int intNode=new Integer(nodeStr).intValue();
                    compare=(intTok==intNode)? 0: (intTok<intNode)? -1: 1;
                }
                catch (NumberFormatException e) {
                    compare=Integer.MAX_VALUE;
                }
                break;
        }
        return compare;
    }

    private WSCTRL getWSCTRL() {
        return (WSCTRL)tokenCtrl.tk_wsList.rl_retrieval;
    }

    /**
     * blh.Source1() of the word-set list's retrieval control supplies the raw location records.
     */
    private Varray getRawList() {
        return getWSCTRL().blh.Source1();
    }

    /**
     * Makes current the record with paragraph par and sub-paragraph parp. It searches from the
     * current record toward the target within hc_bounds and sets hc_inPar only when the record is
     * found. stfSetHitCtrl is called in every case, even when flag 0x800 or hc_inDoc is off.
     */
    public void syncWsList(int par, int parp) {
        int bound;
        int i;

        // Set or reset local current position
        if ((tokenCtrl.tk_flags & 0x800) != 0 && hc_inDoc) {

            RS_HL hl[]=new RS_HL[1];
            int nextCI;
            int inc;

            // Choose the search direction from the current position, then search
            hc_inPar=false;
            nextCI=hc_rawIndex;
            loadLoc(nextCI,hl);
            // The search runs forward when the current record lies before the target, for example
            // current par 3 with target par 5. Otherwise it runs backward down to HC_LO, which is
            // why the bound is HC_LO-1.
            if (hl[0].Par()<par || (hl[0].Par()==par && hl[0].ParP()<parp)) {
                inc=1;
                bound=hc_bounds[HC_HI];
            }
            else {
                inc=-1;
                bound=hc_bounds[HC_LO]-1;
            }
            for (i=hc_locIndex;i!=bound;i+=inc) {
                int next=loadLoc(nextCI,hl);
                int compare;
                // Multiplying by inc lets one test serve both directions: a record beyond the
                // target in the walking direction means the target is absent.
                if (((compare=hl[0].Par()-par)*inc)>0)
                    break;
                else if (compare==0) {
                    if (((compare=hl[0].ParP()-parp)*inc)>0)
                        break;
                    else if (compare==0) {
                        hc_rawIndex=nextCI;
                        hc_locIndex=i;
                        hc_inPar=true;
                        break;
                    }
                }
                // Records can differ in byte size, so stepping backward rescans from offset 0 and
                // stops at the record whose end reaches nextCI, which is the record before it.
                if (inc<=0) {
                    int i1=0;

                    // Reverse to previous loc ... really, just go to beginning!
                    while (true) {
                        next=loadLoc(i1,null);
                        if (next+i1 >= nextCI) {
                            nextCI=i1;
                            break;
                        }
                        i1+=next;
                    }
                }
                else
                    nextCI+=next;
            }
        }

        tokenCtrl.stfSetHitCtrl();
    }

    /**
     * Tests a token against a leaf node's value; negated nodes never match. Sub-type 0 is
     * equality. For text regions and tokens with no region, '*' matches any rest and '?' matches
     * one character, so "ab?" matches "abc" and also "ab", because a '?' reached at the token's
     * end succeeds. Float regions need equal parsed values; other regions need equal integers.
     * Sub-types 1 to 7 use drCmp: 1 means at most, 2 at least, 3 unequal, 4 equal, 5 less, 6
     * greater, and 7 within the inclusive range of the two values.
     */
    private boolean symMatch(OPNODE node, STF_TOKEN token) {
        int si,ti,end,compare,compare2=0;
        String sym;
        char chSym,chTok;
        boolean match=false;
        String tokenStr=UTF8.UTF8ToUnicode(token.data);

        if (OP_NOT(node))
            return false;
        // Determine the region type of the token
        int type;
        if (token.dri==0)
            type = 0; // allows wildcards below
        else
            type=ftr.getRegion(token.dri).regionType;
        if (node.op_subType==0) {
            if (type<=1) {
                // '*' and '?' wildcard support
                for (si=0,ti=0,sym=node.op_symbol[0],
                         end=node.op_symbolLen[0];si<end;) {
                    chSym=sym.charAt(si++);
                    if (chSym == '*')
                        return true;
                    if (ti>=tokenStr.length()) // no more token
                        if (chSym == '?')
                            return true;
                        else
                            return false;
                    if (chSym != '?') {
                        chTok=tokenStr.charAt(ti++);
                        if (Character.toUpperCase(chSym) !=
                                Character.toUpperCase(chTok))
                            return false;
                    }
                    else
                        ti++;
                }
                // Token characters left over after the pattern mean no match; for example, pattern
                // "ab" does not match token "abc".
                if (tokenStr.length()>ti)
                    return false;
                else
                    return true;
            }
            // double match ...
            else if (type==2 || type==6) {
                double sVal,ret[]=new double[1];
                General.lstrtod(node.op_symbol[0],ret);
                sVal=ret[0];
                General.lstrtod(tokenStr,ret);
                if (sVal!=ret[0])
                    return false;
                else
                    return true;
            }
            else
                // integer match ...
                if (new Integer(node.op_symbol[0]).intValue() !=
                        new Integer(tokenStr).intValue())
                    return false;
                else
                    return true;
        }
        compare=drCmp(type,tokenStr,
                node.op_symbol[0],
                node.op_symbolLen[0]);
        if (node.op_subType>=7)
            compare2=drCmp(type,tokenStr,
                    node.op_symbol[1],
                    node.op_symbolLen[1]);
        // Integer.MAX_VALUE marks an operand that did not parse, and it gives no match under every
        // operator, including 3.
        if (compare==Integer.MAX_VALUE)
            match=false;
        else
            switch (node.op_subType) {
                case 1:
                    match=compare<=0;
                    break;
                case 2:
                    match=compare>=0;
                    break;
                case 3:
                    match=compare!=0;
                    break;
                case 4:
                    match=compare==0;
                    break;
                case 5:
                    match=compare<0;
                    break;
                case 6:
                    match=compare>0;
                    break;
                case 7:
                    match=compare>=0&&compare2<=0;
                    break;
                case 8:
                    match=compare<0&&compare2>0;
                    break;
            }
        return match;
    }

    /**
     * Returns the current record's word minus the token's word when both have the same paragraph
     * and sub-paragraph, and Integer.MAX_VALUE otherwise; a record word of 7 and a token word of 5
     * give 2.
     */
    private int cmpHit(STF_TOKEN token) {
        RS_HL hl[]=new RS_HL[1];
        loadLoc(hc_rawIndex,hl);
        int compare;
        if (STF_TOKEN.STF_PAR(token.aa.values)==hl[0].Par() &&
                STF_TOKEN.STF_PARP(token.aa.values)==hl[0].ParP())
            compare=hl[0].Word()-STF_TOKEN.STF_WRD(token.aa.values);
        else
            compare=Integer.MAX_VALUE;
        return compare;
    }

    /**
     * Frequency mode means the low two bits of wc_flags equal 1.
     */
    private boolean ISFREQ() {
        return ((getWSCTRL().wc_flags&3)==1);
    }

    /**
     * Finds the records of link's document in the raw list, makes the first one current and resets
     * the hold count. Without flag 0x800 nothing changes. When the document has no records,
     * hc_inDoc stays false.
     */
    public void setWsList(RS_HL link) {
        int i;

        // Check quick bop and obtain interesting globals
        if ((tokenCtrl.tk_flags&0x800)==0)
            return;

        boolean isFreq=ISFREQ();
        byte dri = OPNODE.tree(getWSCTRL().wc_tree).op_dri;
        RDATA rdt = ftr.getRegionData(dri);
        int eltSize=rdt.locSize;

        Varray rawList=getRawList();
        HCMP rawDocCmp=new HCMP(ftr,getWSCTRL().blh);
        byte linkDoc[]=link.DOC_TO_LFIELD();

        hc_inDoc=false;
        i=-1;
        // In frequency mode the list is scanned from the start and the first matching record is
        // taken.
        if (isFreq)
            for (int idx=0;idx<rawList.VA_DIM();idx++) {
                PTR raw=rawList.vaAddr(idx);
                if (rawDocCmp.vc_cmp(raw,linkDoc)==0) {
                    i=idx;
                    break;
                }
            }
        else {
            // The binary search needs records addressed at eltSize, so the element size is set for
            // the search and set back to single bytes afterwards.
            rawList.vaResize(0,eltSize);
            if ((i=rawList.vaBsearch(linkDoc,rawDocCmp,null))<0)
                i=-1;
            // The search may land on any record of the document: step back to its first.
            while (i>0 && rawDocCmp.vc_cmp(rawList.vaAddr(i-1),linkDoc)==0)
                i--;
            // set eltSize to 1 for future access...
            rawList.vaResize(0,1);
        }
        if (i>=0) {
            int end;
            // end stops at the first record with another document, or at VA_DIM.
            // The list is addressed in bytes again here, so records are stepped by eltSize.
            for (end=i+1;end*eltSize<rawList.VA_DIM();end++) {
                PTR raw=rawList.vaLoad(end*eltSize,eltSize);
                if (rawDocCmp.vc_cmp(raw,linkDoc)!=0)
                    break;
            }
            hc_inDoc=true;
            // Stored as a byte offset, to match the byte addressing restored above; loadLoc reads
            // from this offset.
            hc_rawIndex=i*eltSize;
            hc_locIndex=i;
            hc_bounds[HC_LO]=i;
            hc_bounds[HC_HI]=end;

            hc_holdCount=0;
        }
    }

    /**
     * Operator types 2 and 7 count as negated and never match.
     */
    private boolean OP_NOT(OPNODE n) {
        return (n.op_type==2||n.op_type==7);
    }

    /**
     * Compares raw token data with a node value parsed as an integer. Float region types
     * reinterpret the bits of data as a float and allow EPSILON, integer types compare directly,
     * and other types return 0, which reads as equal.
     */
    private int drNumCmp(int type, int data, String nodeStr) {
        int compare=0;
        switch (type) {
            case 2: // compared as floating point
            case 6: {
                float fltData=Float.intBitsToFloat(data);
                float fltNode=new Integer(nodeStr).intValue();
                compare=(General.fabs(fltData-fltNode)<EPSILON)? 0:
                        (fltData<fltNode)? -1: 1;
            }
            break;
            case 3: // compared as integers
            case 4:
            case 5:
            {
                int intNode=new Integer(nodeStr).intValue();
                compare=(data==intNode)? 0: (data<intNode)? -1: 1;
            }
            break;
        }
        return compare;
    }

    // constructor
    public HITCTRL(FTR xftr, TOKENCTRL tkCtrl) {
        ftr=xftr;
        tokenCtrl=tkCtrl;
    }

    /**
     * Works like symMatch but for a numeric token value, using drNumCmp; sub-type 0 requires
     * equality.
     */
    private boolean numMatch(OPNODE node, int type, int data) {
        int compare,compare2=0;
        boolean match=false;

        // Negated operators never match
        if (OP_NOT(node))
            return false;
        compare=drNumCmp(type,data,node.op_symbol[0]);
        if (node.op_subType==0)  {
            if (compare!=0)
                return false;
            else
                return true;
        }
        if (node.op_subType>=7)
            compare2=drNumCmp(type,data,node.op_symbol[1]);
        switch (node.op_subType) {
            case 1:
                match=compare<=0;
                break;
            case 2:
                match=compare>=0;
                break;
            case 3:
                match=compare!=0;
                break;
            case 4:
                match=compare==0;
                break;
            case 5:
                match=compare<0;
                break;
            case 6:
                match=compare>0;
                break;
            case 7:
                match=compare>=0&&compare2<=0;
                break;
            case 8:
                match=compare<0&&compare2>0;
                break;
        }
        return match;
    }

    /**
     * Changes a token from 8192 to 8193 when it hits the search tree. Nothing happens unless flag
     * 0x400 or 0x800 is set, flag 0x40 is clear and the list is valid. Flag 0x400 selects field
     * mode; otherwise position mode runs, and it needs hc_inPar.
     */
    public void symbolHit(STF_TOKEN tk) {
        int i;
        Vector tree;
        boolean andOrMode;

        // Check quick bop and obtain interesting globals
        if (tk.token!=8192 ||
                (tokenCtrl.tk_flags&0xc00)==0 ||
                (tokenCtrl.tk_flags&0x40)!=0)
            return;
        FtrException.assert_(tokenCtrl.tk_wsList != null);
        WSCTRL wc=getWSCTRL();
        if ((tree=wc.wc_tree)==null || !tokenCtrl.tk_wsList.rl_valid)
            return;

        // Use OPTREE
        OPNODE node;
        if ((tokenCtrl.tk_flags&0x400)!=0) {
            int data=0;
            int type=0;
            boolean checkNumeric=false;
            byte driSave = tk.dri; // restore value in case not numeric!
            // Check for num field if not a leading character (i.e. '-val')
            if (!Character.isLetter((char)tk.data[0])) {
                // The token is read again with stfGetToken mode 2. When it comes back as 4097, its
                // region type and 32-bit value are kept for numMatch. The raw buffer and the token
                // text are first saved in dataSave, with the buffer at offset 0 and the token from
                // rawLength, and both are copied back after mode 4, so the token stream carries on
                // unchanged.
                byte[] dataSave=null;
                int rawLength=tokenCtrl.tk_rawLength;
                dataSave=new byte[General.lstrlen(tk.data)+rawLength+1];
                // save original raw buffer:
                tokenCtrl.tk_rawBuffer.copyFrom(dataSave,rawLength);
                // copy in token:
                General.memcpy(dataSave,rawLength,tk.data,0,
                        (General.lstrlen(tk.data)+1));
                tokenCtrl.stfGetToken(tk,2);
                if (tk.token == 4097) {
                    PTR pData=new PTR (tk.data);
                    checkNumeric=true;
                    type=ftr.getRegion(tk.dri).regionType;
                    data=pData.GET_INT32();
                }
                else
                    tk.dri=driSave;

                // Clean buffers...
                tokenCtrl.stfGetToken(tk,4);
                tokenCtrl.tk_rawBuffer.copyTo(dataSave,rawLength);
                General.memcpy(tk.data,0,dataSave,rawLength,
                        General.lstrlen(tk.data));
                tokenCtrl.tk_rawLength=rawLength;
            }
            // Only leaf nodes, those with op_first -1, are tested; the first match marks the token
            // and ends the loop.
            for (i=0;i<OPNODE.TreeSize(tree);i++) {
                boolean fieldMatch;
                node=Blm.OP_GET(tree,i);
                if (node.op_first!=-1)
                    continue;
                fieldMatch=inField(node,tk);
                if (!fieldMatch && checkNumeric) {
                    // Retry the field check with the token's original region
                    byte numDri=tk.dri;
                    tk.dri=driSave;
                    fieldMatch=inField(node,tk);
                    tk.dri=numDri;
                }
                if (fieldMatch) {
                    if (symMatch(node,tk)
                            || (checkNumeric && numMatch(node,type,data))) {
                        tk.token = 8193;
                        break;
                    }
                }
                else {
                    // Both regions of type 0: check the field of the re-read token
                    int tType = ftr.getRegion(tk.dri).regionType;
                    int nType = ftr.getRegion(node.op_driCopy).regionType;
                    if (tType == 0 && nType==0 && symMatch(node,tk)) {
                        // The fallback accepts a pair of type-0 regions when the symbol matches
                        // and the token, read again with mode 2, has code 1033 and lies in the
                        // node's field; the stream is restored as above.
                        int rawLength=tokenCtrl.tk_rawLength;
                        byte[] dataSave=new byte[General.lstrlen(tk.data) + rawLength + 1];
                        // save original raw buffer:
                        tokenCtrl.tk_rawBuffer.copyFrom(dataSave,rawLength);
                        // copy in token:
                        General.memcpy(dataSave,rawLength,tk.data,0,
                                (General.lstrlen(tk.data)+1));

                        tokenCtrl.stfGetToken(tk,2);
                        boolean match=(tk.token == 1033) && inField(node,tk);
                        tokenCtrl.stfGetToken(tk,4);

                        tokenCtrl.tk_rawBuffer.copyTo(dataSave,rawLength);
                        General.memcpy(tk.data,0,dataSave,rawLength,
                                General.lstrlen(tk.data));
                        tokenCtrl.tk_rawLength=rawLength;
                        if (match) {
                            tk.token = 8193;
                            break;
                        }
                    }
                }
            }
            // dri is put back whatever the numeric re-read set, so later code sees the token's own
            // region.
            tk.dri = driSave;
        }
        else {
            OPNODE op;
            int base=0;
            int children=0;
            int holdCount=0;
            int cmpParp;
            boolean incLoc=false;

            // In and-or mode, operator types 1 and 6 are also descended into and matched as
            // leaves.
            andOrMode=((wc.wc_flags&4)!=0);
            if (!hc_inPar)
                return;
            // Perform a depth first search
            byte opI=0; // starting node
            byte parentI=0;
            // Walks the tree through op_first and op_next until op_next is -1. When a node's
            // op_last equals the index visited just before, its children are skipped. Otherwise
            // the walk goes into the node when it has children and its type qualifies, and
            // children is set to that node's child count.
            while (opI!=-1) {
                op=Blm.OP_GET(tree,opI);
                if (op.op_last==parentI) {
                    parentI=opI;
                }
                else {
                    parentI=opI;
                    if ((opI=op.op_first)!=-1 &&
                            (op.op_type==0 ||
                                    op.op_type==3 ||
                                    op.op_type==8 ||
                                    (andOrMode &&
                                            (op.op_type==1 ||
                                                    op.op_type==6)))) {
                        // Count all leaf or operator if in andor mode.
                        children=Blm.childCount(tree,parentI,true);
                        continue;
                    }
                    if ((op.op_type==0 ||
                            op.op_type==4 ||
                            op.op_type==5 ||
                            op.op_type==3 ||
                            op.op_type==8 ||
                            (andOrMode &&
                                    (op.op_type==1 ||
                                            op.op_type==6))) &&
                            symMatch(op,tk)) {
                        boolean hold=false;
                        // cmpParp starts as the word gap between the current record and the token,
                        // and each node type adjusts it below; only a final 0 counts as a hit.
                        cmpParp=cmpHit(tk);
                        if (op.op_type==0) {
                            base=op.op_order;
                            if (op.op_next!=-1) {
                                OPNODE next=Blm.OP_GET(tree,op.op_next);
                                hold=(next.op_type==5 ||
                                        next.op_type==4);
                            }
                        }
                        else if (op.op_type==4 ||
                                (op.op_type==5 &&
                                        andOrMode)) {
                            // Types 4, and 5 in and-or mode, accept a token within children words
                            // of the current record: with 3 children, a gap of -2 counts as a hit.
                            if (General.ABS(cmpParp)<=children)
                                cmpParp=0;
                            hold=true;
                        }
                        else if (op.op_type==5) {
                            // A type 5 node must sit op_order-base words from the type-0 node's
                            // word: with base 1, op_order 3, record word 10 and token word 12, the
                            // sum is -2+2=0, a hit.
                            cmpParp+=(op.op_order-base);
                            hold=true;
                        }
                        // A hit at a node that holds raises holdCount to the largest child count
                        // seen, so the record stays current for that many further calls.
                        if (cmpParp==0) {
                            tk.token=8193;
                            if (hold && children>holdCount)
                                holdCount=children;
                        }
                    }
                }
                opI=op.op_next;
            }
            // A pending hold counts down on every call, hit or not, and the next record becomes
            // current when it reaches 0. Without a hold, a hit stores holdCount, and when that is
            // 0 the record advances at once. The index never moves past hc_bounds[HC_HI]-1.
            if (hc_holdCount!=0) {
                if (--hc_holdCount==0 && hc_locIndex<hc_bounds[HC_HI]-1)
                    incLoc=true;
            }
            else if (tk.token==8193) {
                hc_holdCount=holdCount;
                if (hc_holdCount==0 && hc_locIndex<hc_bounds[HC_HI]-1)
                    incLoc=true;
            }
            if (incLoc) {
                // Go to next loc
                hc_locIndex++;
                // loadLoc without an output returns the record's byte size, including any region
                // byte, which moves hc_rawIndex to the start of the next record.
                hc_rawIndex+=loadLoc(hc_rawIndex,null);
            }
        }
    }

    /**
     * Reads the record at byte offset index and returns its size in bytes. When bl_treeDri is
     * -128, each record starts with a one-byte region that is counted in the size; otherwise every
     * record uses the region of the tree's root node. When hl is given, the leading location
     * fields up to DP.A_WORD are unpacked into a new RS_HL.
     */
    private int loadLoc(int index, RS_HL[] hl) {
        int work[]=new int[DP.MAX_ATTRS];
        int nFields;
        Blm blh=getWSCTRL().blh;
        Varray rawList=getRawList();
        int driSize, size;
        PTR val;
        byte dri;

        if (blh.bl_treeDri==-128) {
            driSize=1;
            if ((val=rawList.vaAddr(index++))==null)
                FtrException.assert_(false);
            dri=val.get();
        } else {
            driSize=0;
            dri=OPNODE.tree(blh.bl_tree).op_dri;
        }

        RDATA rdt = ftr.getRegionData(dri);
        size=rdt.locSize;
        if (hl!=null) {
            LOCDEFP ldp=rdt.locAttrs;
            for (nFields=0;
                 nFields<rdt.nLocAttrs &&
                         ldp.get(nFields).aaidx<=DP.A_WORD;)
                nFields++;
            val=rawList.vaLoad(index,size);
            FtrException.assert_(val != null);
            General.memset(work,0,DP.A_WORD+1);
            Unpack.unpack(work,ldp,nFields,val);
            hl[0]=new RS_HL(work);
        }
        return driSize+size;
    }

    /**
     * Tells whether the token lies in the node's field. Its region must equal op_driCopy, and each
     * control word in op_relatI, up to the terminator 65535, adds a test on one token attribute.
     * The test must pass, or must fail when bit 0x200 is set.
     */
    private boolean inField(OPNODE op, STF_TOKEN stf) {
        int value, aaidx, ctrlWord;
        int ctrl[];
        boolean sense;
        boolean match;

        // Check operator fields ...
        if (!(match=(op.op_driCopy==stf.dri)) || (ctrl=op.op_relatI)==null)
            return match;
        int i=0;
        while ((ctrlWord=ctrl[i++])!=65535) {
            sense=(ctrlWord&0x200)==0;
            // A word with no test bits is skipped together with the word that follows it.
            if ((ctrlWord&0x1e0)==0) {
                i++;
                continue;
            }
            // Indexes 16 to 31 select a single bit of values[16], from bit 15 for index 16 down to
            // bit 0 for index 31.
            if ((aaidx=ctrlWord&0x1f)<16)
                value=stf.aa.values[aaidx];
            else
                value=(stf.aa.values[16]>>(31-aaidx))&1;
            // 0x20 tests for a nonzero value. 0x80 tests bit value-1 of the next word, so a value
            // of 3 checks mask 4 and a value of 0 never matches.
            if ((ctrlWord&0x20)!=0)
                match=(value!=0);
            else if ((ctrlWord&0x40)!=0) {
                // 0x40: the value must appear in the zero-terminated list that follows; the rest
                // of the list is then skipped so that i lands on the next control word.
                int listValue;
                listSearch: {
                    do {
                        if ((listValue=ctrl[i++])==0) {
                            match=false;
                            break listSearch;
                        }
                    }
                    while (listValue!=value);
                    match=true;
                    // skip the rest of the list
                    do {
                        listValue=ctrl[i++];
                    }
                    while (listValue!=0);
                }
            }
            else if ((ctrlWord&0x80)!=0)
                match=(value!=0&&(ctrl[i++]&(1<<(value-1)))!=0);
            else if ((ctrlWord&0x100)!=0) {
                // 0x100: the value must lie in the inclusive range given by the next two words.
                match=(value>=ctrl[i++]);
                match&=(value<=ctrl[i++]);
            }
            else
                FtrException.assert_(false);
            // A result that differs from the expected sense rejects the token at once.
            if (match!=sense)
                return false;
        }
        return true;
    }
}
