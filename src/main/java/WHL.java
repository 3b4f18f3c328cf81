/**
 * Plain holder of two HL_XFIELD fields, created per instance, and one int.
 */
class WHL {
    HL_XFIELD wl_doc = new HL_XFIELD();
    HL_XFIELD wl_par = new HL_XFIELD();
    int wl_wrd;

    public WHL() {}
}
