/**
 * Holds a document number, a paragraph number and a title level byte.
 */
class HL_POSITION {
    int doc;
    int par;
    byte titleLevel;

    // constructor
    public HL_POSITION(int d, int p, byte l) {
        doc=d;
        par=p;
        titleLevel=l;
    }

}
