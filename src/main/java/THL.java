/** TH_LOCATOR - Temp Locator */
class THL {
    HL_XFIELD tl_doc;
    HL_XFIELD tl_par;
    int tl_token;
    int tl_tokenExtent;

    /**
     * Allocates both locator fields so callers can fill them directly.
     */
    public THL() {
        tl_doc = new HL_XFIELD();
        tl_par = new HL_XFIELD();
    }
}
