/**
 * Structure that represents the permanent RSRC_IVA varray header: 
 */
class IVA_H {
        int ivah_entries;
        int ivah_maxIVAname;
        int ivah_dateTime; 
        /**
         * Header size in bytes; iva_RS_open reads entries at 0 and maxIVAname at 4.
         */
        public static final int sizeof() {return(10);}
} /* IVA_H */
