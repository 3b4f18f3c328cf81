/**
 * Decodes a title record at an offset: a level byte, a 24-bit hierarchy index at +1, a 32-bit
 * remainder offset at +4, and a 16-bit length at +8.
 */
class RS_DOCUMENT_TITLE 
{
	byte dt_titleLevel;
	int dt_outlineHierarchyIndex;
	int dt_remainderOffset;
	int dt_remainderLength;
	int dt_topRemainderOffset; // remainder of __TOP_LEVEL__ ancestor 
	
	public RS_DOCUMENT_TITLE(PTR ptr, int offset)
	{
		dt_titleLevel = ptr.get(offset);
		dt_outlineHierarchyIndex = (int) ptr.GET_UINT24(offset+1);
		dt_remainderOffset = ptr.GET_INT32(offset+4);
		dt_remainderLength = ptr.GET_UINT16(offset+8);
		dt_topRemainderOffset = 0;
	}
	
}
