/**
 * Abstract hook: subclasses implement vc_cmp, mapping a PTR and a byte array to an int.
 */
abstract class VACMPF {
    abstract int vc_cmp(PTR p1, byte[] p2);
}
