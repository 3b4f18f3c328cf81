/**
 * Holds two int limits that LRU_GRP.LRU_SET_PREREAD attaches to a group.
 */
class LRU_PRP
{
	public int pr_fileLimit;
	public int pr_maxPreRead;
}
