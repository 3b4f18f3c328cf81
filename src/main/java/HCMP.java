/**
 * Compares a packed location record with a document key. It unpacks the fields with an index below
 * DP.A_PAR, a count the constructor takes from the tree's region, and compares five bytes of the
 * document field with memcmp.
 */
class HCMP extends VABCMP {
    private int nFields;
    private int work[]=new int[32];
    private LOCDEFP ldp;

    public int vc_cmp(PTR ptr, byte[] key) {
        General.memset(work,0,DP.A_PAR);
        Unpack.unpack(work,ldp,nFields,ptr);
        byte[] p1Doc= RS.UNPACK_TO_LFIELD(work,DP.A_DOC);
        return General.memcmp(p1Doc,key,5);
    }

    // constructor
    HCMP (FTR ftr, Blm blh) {
        byte dri=OPNODE.tree(blh.bl_tree).op_dri;
        RDATA rdt = ftr.getRegionData(dri);
        ldp = rdt.locAttrs;
        for (nFields=0;nFields<rdt.nLocAttrs &&
                ldp.get(nFields).aaidx<DP.A_PAR;)
            nFields++;
    }
}
