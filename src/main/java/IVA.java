/**
 * Opens an IVA varray into the primary control entry, reads its header to learn the entry count
 * and the longest name, then resizes the varray to the per-entry size. Reading happens either by
 * number through ivaGet or by walking with ivaGetNext, whose position ivaSet can move. Both load
 * into the single IVA_DEP held by the control entry, so each read overwrites the object returned
 * by the one before. ivaClose closes the varray once work is done.
 */
class IVA {
	public boolean ivac_OK;
	int ivac_mode;
        IVA_CE ivac_primary = new IVA_CE();
        
    IVA(RS_DBH dbHandle, int mode) {
        ivac_OK = iva_RS_open(dbHandle, 2);
        ivac_mode= mode;
        }
    
    static final int IVA_UPDATE    =     (1 << 23);
    /**
     * Shifting 1 << 23 back right by 23 gives 1.
     */
    static final int IVAM_UPDATE    =    (IVA_UPDATE >> 23);
    static final int IVAM_PRIMARY   =    (1 << 1);
    static final int IVAM_CREATE  =      (1 << 2);
        
/*-----------------------------------------------------------------------------
 * name:	ivaGet
 * args:	ce
 *			entry
 * returns:	
 *----------------------------------------------------------------------------*/
    public IVA_DEP ivaGet(IVA_CE ce, int entry) {
        // Entries are numbered from 1 to maxEntries, so 0 or a larger number yields null.
        if ((entry>=1) && (entry<=ce.maxEntries)) {
            ivaEntryLoad(ce.entry, ce.directory.vaAddr(entry));
            return(ce.entry);
            }
        return(null);
        }

/*-----------------------------------------------------------------------------
 * name:	iva_RS_open
 * args:	dbHandle
 *			locMode
 * returns:	
 *----------------------------------------------------------------------------*/
    private boolean iva_RS_open(RS_DBH dbHandle, int locMode) {
        IVA_CE control;
        
        // open IVA varray
        if (CDinit.cdVaOpen(dbHandle, ivac_primary.directory, (byte) 23, 0,
                    1 ) == -1)
            return (false);
        
        control = ivac_primary;
        // header: entries (int32 at 0), maxIVAname (uint16 at 4)
        PTR header_ptr = control.directory.vaLoad( 0, IVA_H.sizeof());
        control.maxIVAname= header_ptr.GET_UINT16(4);
        control.maxEntries= header_ptr.GET_INT32(0);
        // A position of 0 means nothing has been read yet, so the first ivaGetNext loads entry 1.
        control.current = 0;
        
        // reset IVA varray
        if ((control.directory.vaResize(0, entrySize(control.maxIVAname)))==-1)
            return(false);
        return(true);
        }

/*-----------------------------------------------------------------------------
 * name:	ivaEntryLoad
 * args:	dest
 *			src
 * returns:	
 *----------------------------------------------------------------------------*/
    private void ivaEntryLoad(IVA_DEP dest, PTR src) {
        /* initiate the fields */
        dest.iva_size =    src.GET_INT32(0);
        dest.iva_address = src.GET_INT32(4);
        dest.iva_dateTime= src.GET_INT32(8);
        // Mode and pool are one byte each at 12 and 13, which puts reMap at 14 and the name at 18.
        dest.iva_mode=     src.getAsInt(12);
        dest.iva_pool=     src.getAsInt(13);
        dest.iva_reMap=    src.GET_INT32(14);
        dest.iva_name=     src.toString(18);
        }
        
/*-----------------------------------------------------------------------------
 * name:	ivaGetNext
 * args:	ce
 * returns:	
 *----------------------------------------------------------------------------*/
    private IVA_DEP ivaGetNext(IVA_CE ce) {
        if (ce.current < 0) return(null);
        // Past the last entry the position is parked at maxEntries + 1, so later calls keep
        // returning null. With maxEntries 3 and current 0, the calls load entries 1, 2 and 3, and
        // the fourth returns null.
        if (ce.current >= ce.maxEntries) {
            ce.current = ce.maxEntries + 1;
            return (null);
            }
        ce.current++;
        ivaEntryLoad(ce.entry, ce.directory.vaAddr(ce.current));
        return (ce.entry);
        }
   
/*-----------------------------------------------------------------------------
 * name:	entrySize
 * args:	nameLength
 * returns:	
 *----------------------------------------------------------------------------*/
        private int entrySize(int nameLength) {
            // For example, a maxIVAname of 20 gives 19 + 20 + 1 = 40 bytes per entry.
            return (IVA_DEP.sizeof() + nameLength + 1);
            }
        
/*-----------------------------------------------------------------------------
 * name:	ivaClose
 * args:	...
 * returns:	
 *----------------------------------------------------------------------------*/
        void ivaClose() {
            // This skips the close if the control entry or its varray is missing.
            if (ivac_primary != null && ivac_primary.directory != null)
                ivac_primary.directory.vaClose();
            return;
            }
    
/*-----------------------------------------------------------------------------
 * name:	ivaSet
 * args:	ce
 *			entry
 * returns:	
 *----------------------------------------------------------------------------*/
        private boolean ivaSet(IVA_CE ce, int entry) {

	    /* check entry within range */
	    if ((entry < 0) || (entry > ce.maxEntries))
		return (false);

	    /* set iva to entry */
	    ce.current = entry;

	    // After setting position n, the next ivaGetNext loads entry n + 1, so 0 restarts the walk
	    // at entry 1.
	    return (true);
            }
        }
