import java.util.BitSet;
import java.util.Vector;

/**
 * Node of an operation tree kept in a Vector whose element 0 is the root. The static helpers index
 * into that Vector and reuse the root's op_locNumber and op_locIndex as the values behind TreeSize
 * and TreeDef. A node's relation data is either an int array or a BitSet, and relatObject prefers
 * the array when both are set. The IS_* tests check OP masks against op_flags and op_nodeId.
 */
class OPNODE
{

  byte op_next;	// OPNODE EXPNODE
  byte op_first;	// EXPNODE
  byte op_last;	// EXPNODE
  byte op_order;
  int  op_type;
  int  op_subType;
  int  op_value;
  int  op_nodeDocCount;
  char op_nodeId;
  int  op_locIndex;
  int  op_locNumber;
  String[] op_symbol = new String[2];// OPDRIVER OPREGION
  int[] op_symbolLen = new int[2];   // OPDRIVER OPREGION
  byte op_dri;
  byte op_driCopy;
  char op_flags;
  int[] op_relatI;		// RBITSET RLOOKUP
  BitSet op_relatB;		// RBITSET

  RDATA[] op_region = new RDATA[2];

 public OPNODE()
 {
    op_relatI = null;
    op_relatB = null;
 }

 public void setRelat(int[] relat) { op_relatI = relat;}
 public void setRelat(BitSet relat){ op_relatB = relat;}

 public int[] relat() { return op_relatI; }
 public BitSet relatBitSet() { return op_relatB; }

 public Object relatObject()
 {
    if (op_relatI != null) return op_relatI;
    return op_relatB;
 }

 /**
  * Throws if the Vector is empty or if element 0 is not an OPNODE.
  */
 public static final OPNODE tree(Vector t)
 { return (OPNODE)t.elementAt(0); }

 public static int TreeSize(Vector v)
 { return tree(v).op_locNumber; }

 public static void SetTreeSize(Vector v, int i)
 { OPNODE.tree(v).op_locNumber = i; }

 public static int TreeDef(Vector v)
 { return tree(v).op_locIndex; }

 public static void SetTreeDef(Vector v, int i)
 { tree(v).op_locIndex = i; }

 public static OPNODE OP_GET(Vector v, int i)
 { return (OPNODE)v.elementAt(i); }

 public boolean IS_PRELOAD()
 { if ((op_nodeId & OP.OP_PRELOAD) == 0) return false; return true; }

 /**
  * True only for a nonzero id without the 0x80 bit, so id 0 counts as neither preload nor
  * postload.
  */
 public boolean IS_POSTLOAD()
 { return (op_nodeId != 0 && (op_nodeId & OP.OP_PRELOAD) == 0);}

 public boolean IS_ANCHOR()
 { if ((op_flags & OP.OP_ANCHOR) == 0) return false; return true; }

 public boolean IS_LASTOP()
 { if ((op_flags & OP.OP_LAST) == 0) return false; return true; }

 public boolean IS_APPROX()
 { if ((op_flags & OP.OP_APPROX) == 0) return false; return true; }
}
