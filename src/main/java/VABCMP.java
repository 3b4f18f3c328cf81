/**
 * Abstract hook: subclasses implement vc_cmp, mapping a PTR and a byte array to an int.
 */
abstract class VABCMP {
    abstract int vc_cmp(PTR p, byte[] c);
}
