/**
 * Pairs a block's bytes and file address with its owning LRU_GRP; eqlGroup returns false when no
 * group is set.
 */
class LRU_NODE
{
	public int ln_refCount;
	public int ln_fileAddr;
	public byte[] ln_memory;
	public LRU_GRP ln_group;
	public char ln_flags;

	public boolean eqlGroup(LRU_GRP lrg)
	{ return  this.ln_group != null && lrg.equals(this.ln_group); }
}
