/**
 * Describes one file mapped into the VA space: offset and length give the range the file backs.
 */
class FILEMAP
{
	String fileName;	// Directory:Filename of the file
	int vaMemSize;      // total size of VA in memory
	int blockMin; 	              // minimum block required
	char flags;
	int offset;         // the initial VA_ADDR of this mapping
	int length;         // number of bytes mapped to the file
}
