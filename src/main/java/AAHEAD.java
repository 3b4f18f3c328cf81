/**
   AAHEAD
   Information used to Initialize label file directory control block AAHDCTL.
   <pre>
   ;BEGINFIELD
   ;TAG AAHEAD
   ;LONG C
   ;DOC control struct for label file directory.
   ;STRUCT
   ;LONG nItems number of labels (original) in file.  If the file is a hierarchic index then the high bit
   ;BIT top-level bit.
   ;LONG lfOffset offset in file (original) of label directory (for indirect access to labels).
   ;ENDSTRUCT
   ;ENDFIELD
   </pre> 
 */
class AAHEAD {
	int nItems;
	int lfOffset;
	
	public static final int sizeof() {
		return 8;
	}
	
	public AAHEAD(PTR p) {
		nItems = p.GET_INT32();
		lfOffset = p.GET_INT32(4);
	}
}
