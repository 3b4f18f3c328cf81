/**
 * File mapping entry linking a file id to its map offset, minimum block and memory size.
 */
class RS_PFM 
{
	byte fileId;
	byte mapOffset;
	int blockMin;
	int vaMemSize;
	
	public RS_PFM(byte fileId, int blockMin, int vaMemSize, byte mapOffset)
	{
		this.fileId = fileId;
		this.mapOffset = mapOffset;
		this.blockMin = (int) blockMin;
		this.vaMemSize = (int) vaMemSize;
	}
	
	
}
