//*****************************************************************************
/**
 *  Comparison that delegates to Comp.cmpSame.
 */
//*****************************************************************************
class SCMP
    extends LCMP {

  //---------------------------------------------------------------------------
  /**
  Compare two operands.
   */
  //---------------------------------------------------------------------------
  public int cmp(PTR op1, // first operand
                 PTR op2, // second operand
                 int ci,  // collating index
                 OPNODE parm, // user parameters
                 Object set)
  {
    // Arguments go through unchanged, and the result is Comp.cmpSame's.
    return Comp.cmpSame(op1, op2, ci, parm, set);
  }
}
