/*
 * Field holder whose constructor builds its Blm from the given FTR, while the other fields keep
 * their defaults.
 */
import java.util.Vector;

class WSCTRL {
    String wc_query;
    Vector wc_tree = null;
    char wc_flags;
    int wc_mode;
    FTR_RESULT wc_result = null;
    int wc_seqIndex;
    String wc_bakFile;
    Blm blh;
    
    public WSCTRL(FTR f) {
        blh = new Blm(f);
    }
}
