/**
 * Pairs a name string with an int type, both set by the only constructor.
 */
class QLOOKUP
{
  String name;
  int  type;

  public QLOOKUP(String s, int t)
  { name = s; type = t;}
}
