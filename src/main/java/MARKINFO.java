/**
 * Holds three byte fields and a LOCINFO that each instance creates at construction.
 */
class MARKINFO
{
  byte mi_swap;
  byte mi_accumIndex;
  byte mi_dri;
  LOCINFO mi_li = new LOCINFO();

  public MARKINFO() {}
}
