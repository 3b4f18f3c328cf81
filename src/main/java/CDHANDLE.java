/**
   A CDHANDLE is a structure that can be stored in the CONTEXTh struct.
   It is used only by the CDxxx routines.
   It includes the handle (LRU) returned by lruOpen and the base offset and
   length pointed to by this logical file.
*/
class CDHANDLE {
	LRU_GRP handle; /* in the logical file */
	int base;
	int length;
}
