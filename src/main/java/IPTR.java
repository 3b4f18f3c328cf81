/**
 * Cursor over an int array: mem plus a current offset. Pointers built from one another share the
 * same array.
 */
class IPTR {
        int mem[],offset;
        
        /**
         * Advances by byte_size elements of mem, not by bytes, since mem holds ints.
         */
        public void inc(int byte_size) {offset+=byte_size;}
        
        public int get() {return(mem[offset]);}
        /**
         * Reads relative to the current offset; only the array's own bounds check applies.
         */
        public int get(int k) {return(mem[offset+k]);}
        /**
         * Returns the current element, then advances; same as GetInc.
         */
        public int getInc() {return(mem[offset++]);}
        
/*-----------------------------------------------------------------------------
 * name: <-Constructor
 * desc: makes a IPTR out of a int array
 * ret: none
 * out_params: none
 * in_params: 
 *	M = int[] the array to become an IPTR.
 *----------------------------------------------------------------------------*/
        IPTR(int[] M)
        {
        mem=M;
        offset=0;
        }
        
/*-----------------------------------------------------------------------------
 * name: <-Constructor
 * desc: makes a IPTR over the array M, starting at Offset
 * ret: none
 * out_params: none
 * in_params: 
 *	M = int[] the array to become an IPTR.
 *	Offset = the starting position
 *----------------------------------------------------------------------------*/
        IPTR(int[] M,int Offset)
        {
        mem=M;
        offset=Offset;
        }
/*-----------------------------------------------------------------------------
 * name: <-Constructor
 * desc: makes a IPTR over the same array as M, starting Offset past M's offset
 * ret: none
 * out_params: none
 * in_params: 
 *	M = IPTR the pointer to start from.
 *	Offset = added to the offset of M
 *----------------------------------------------------------------------------*/
        IPTR(IPTR M,int Offset)
        {
        // Shares M's array, not a copy. Moving either pointer afterwards does not move the other.
        mem=M.mem;
        offset=M.offset+Offset;
        }
/*-----------------------------------------------------------------------------
 * name: copyFromOffset
 * desc: returns a copy of all but the first offset ints
 * ret: a int[] containing a copy of mem
 * out_params: none
 * in_params: none
 * in_global_vars: 
 *	mem   = the array
 *	offset= the offset from the start of the array to the first element of new
 *	        copy
 *----------------------------------------------------------------------------*/
        public int[] copyFromOffset(){return(copyFromOffset(0));}
/*-----------------------------------------------------------------------------
 * name: copyFromOffset
 * desc: returns a copy of all but the first offset+Offset ints
 * ret: a int[] containing a copy of mem, or null if there is nothing to copy
 * out_params: none
 * in_params: 
 *	Offset= added to offset to get the first element of the new copy
 * in_global_vars: 
 *	mem   = the array
 *----------------------------------------------------------------------------*/
        public int[] copyFromOffset(int Offset)
		{
		int[] iNew=null;
			// Offset is relative to the current offset; with offset 2, Offset 1 and mem.length 6
			// the copy holds mem[3..5], 3 ints.
			Offset+=offset;
		// Returns null when mem is null or the start is at or past the end.
		if(mem!=null&&Offset<mem.length)
			{
			iNew=new int[mem.length-Offset];
			for(int i =Offset,k=0;i<mem.length;)
				iNew[k++]=mem[i++];
			}
		return(iNew);
		}
/*-----------------------------------------------------------------------------
 * name: GetInc
 * desc: returns the value at IPTR.offset++
 * ret: the value at this[offset++]
 * out_params: none
 * in_params: none
 * in_global_vars: 
 *	mem   = the array
 *	offset= the offset from the start of the array to the first element 
 *----------------------------------------------------------------------------*/
        public int GetInc() {return(mem[offset++]);}
/*-----------------------------------------------------------------------------
 * name: setOffset
 * desc: set the IPTR to I
 * ret: none
 * out_params: none
 * in_params: 
 *	i= the 'offset' to set
 *----------------------------------------------------------------------------*/
        public void setOffset(int i) {offset=i;}
/*-----------------------------------------------------------------------------
 * name: copyBeginning
 * desc: makes a copy of the first n ints after the offset
 * ret: a new int[] holding the n values
 * out_params: none
 * in_params: 
 *	n= the number of ints to copy
 *	
 *----------------------------------------------------------------------------*/
        public int[] copyBeginning(int n)
                {
                int iNew[];
                // No length check: n=0 gives an empty array, and offset+n past mem.length throws
                // ArrayIndexOutOfBoundsException.
                iNew = new int[n];
                for(int i=0;i<n;i++)
                        iNew[i]=mem[i+offset];
                return(iNew);
                }
}
