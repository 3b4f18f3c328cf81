/**
 * Structure that represents a permanent DEPosition of a modern IVA
 */
class IVA_DEP {
        int iva_size, iva_address, iva_dateTime;
        int iva_mode, iva_pool, iva_reMap;
        
        /**
         * Size in bytes of the fixed part of an entry; entrySize adds the name length.
         */
        public static final int sizeof() {return(19);}
        String iva_name=null;
}
