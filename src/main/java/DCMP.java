/**
 * Comparator whose cmp passes all its arguments straight to Comp.cmpDiff.
 */
class DCMP extends LCMP
{
  public int cmp
    (PTR op1, PTR op2, int ci, OPNODE parm, Object set)
  { return Comp.cmpDiff (op1, op2, ci, parm, set); }
}
