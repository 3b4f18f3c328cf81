/**
 * Control Entry structure for it used internally by IVA services
 * iva_RS_open will look after opening, initialising and setting up parameters
 */
class IVA_CE {
        int maxEntries;
        int maxIVAname;
        int current;
        Varray directory;
        IVA_DEP entry;
        
        /**
         * Each control entry owns one directory and one reusable entry that every load overwrites.
         */
        public IVA_CE() {directory= new Varray(); entry= new IVA_DEP(); }
        }
