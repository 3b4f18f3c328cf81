/**
 * Plain record of an offset, a length and a volSeq value, with NUMBASE_MAPS fixed at 3.
 */
class MAP
{
  public static final int NUMBASE_MAPS = 3;
  int		offset;
  int		length;
  int		volSeq;
}
