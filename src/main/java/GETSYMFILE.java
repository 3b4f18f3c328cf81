/**
 * Stores a Varray, an index and a stop list, and passes all three to Blm.getSymbolsFromFile when
 * getSym is called.
 */
class GETSYMFILE extends _GETSYM {
    Varray va;
    int rdi;
    DPSTOP dpStopList;

    public GETSYMFILE (Varray vaRaw, int xrdi, DPSTOP stopList) {
        va = vaRaw;
        rdi = xrdi;
        dpStopList = stopList;
    }

    public void getSym(Blm blh, OPNODE opn) {
        blh.getSymbolsFromFile(opn,va,rdi,dpStopList);
    }

}
