/**
 * Abstract hook: subclasses implement getSym, which receives a Blm and an OPNODE.
 */
abstract class _GETSYM {
    public abstract void getSym(Blm blm, OPNODE opn);
}
