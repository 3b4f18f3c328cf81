/**
 * Holds the state of one group in a block cache: a Cio handle, counters, a name, preread limits
 * and a char of flag bits. The flag bits come from LRU_CONSTANT, and the paired set and clear
 * methods toggle them. LRU_SETTELL always overwrites the file size, while LRU_SET_FSIZE only sets
 * it in the case described there.
 */
class LRU_GRP
{
	public Cio lg_handle;
	public int lg_dupCount;
	public int lg_fileSize;
	public int lg_usageCount;
	public int lg_faults;
	public String lg_name;
	public LRU_PRP lg_prInfo;
	public int lg_min;
	public int lg_requestMin;
	public int lg_blks;
	public char lg_flags;
	/**
	 * Sets the size only when the read-only bit is clear and lg_fileSize still holds
	 * Integer.MAX_VALUE. Once one call stores a size, later calls do nothing until LRU_SETTELL
	 * puts Integer.MAX_VALUE back.
	 */
	public void LRU_SET_FSIZE(int s)
	{ if ((lg_flags & LRU_CONSTANT.LRU_RDONLY) == 0 && lg_fileSize == Integer.MAX_VALUE) lg_fileSize = s; }
	public void LRU_SET_PREREAD(LRU_PRP v)
	{ lg_flags |= LRU_CONSTANT.LRU_PREREAD; lg_prInfo = v; }
	public void LRU_CLR_PREREAD()
	{ lg_flags &= ~LRU_CONSTANT.LRU_PREREAD; }
	public void LRU_SET_SERIAL()
	{ lg_flags |= LRU_CONSTANT.LRU_SERIAL; }
	public void LRU_SET_TEMP()
	{ lg_flags |= LRU_CONSTANT.LRU_TEMP; }
	/**
	 * Returns true once lg_blks reaches lg_min. For example, lg_min 4 with lg_blks 3 gives false,
	 * and lg_blks 4 gives true.
	 */
	public boolean LRU_FULL() { if (lg_blks < lg_min)  return false; return true; }
	public void LRU_SET_BURST()
	{ lg_flags |= LRU_CONSTANT.LRU_BURST; }
	public int LRUTELL() {return lg_fileSize;}
	public void LRU_CLR_SERIAL()
	{ lg_flags &= ~LRU_CONSTANT.LRU_SERIAL; }
	public void LRU_CLR_TEMP()
	{ lg_flags &= ~LRU_CONSTANT.LRU_TEMP; }
	public void LRU_SETTELL(int s)
	{ lg_fileSize = s; }
	public void LRU_CLR_BURST()
	{ lg_flags &= ~LRU_CONSTANT.LRU_BURST; }
}
