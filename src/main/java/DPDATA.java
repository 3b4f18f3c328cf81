/**
 * One descriptor data set; DPCTRL.unpackdpc fills a primary and an update instance field by field.
 */
class DPDATA
{
  int   maxHeadingLevel,
        maxDocHeadingLevel,
        docIdxRecordLength,
        attrFlagOrMask;
  boolean collocateTopTitles;
  int maxAttVal[] = new int[ DP.MAX_ATTRS ],
      aaLength[] = new int[ DP.MAX_ATTRS ],
      nParDesAttrs;
  LOCDEFP parDes;
  int parDesLength;
  
  MAP map[] = new MAP[ DP.MAP_SIZE ];

  public  DPDATA(){};
}
