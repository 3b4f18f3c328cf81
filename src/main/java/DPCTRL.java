/*
class DPCTRL 		descriptor unpacked from a control buffer
*/

class DPCTRL
{
char   flags;
int    nAttributes,
       nParAttrs,
       nFormAttrs;
/**
 * The unpacker fills all MAX_ATTRS (32) slots of each array, whatever the related counts say.
 */
int   parAttrs[] = new int[ DP.MAX_ATTRS ],
      formAttrs[] = new int[ DP.MAX_ATTRS ],
      nRegions,
      stopThreshold;	
int   titlePrefixLength,
      docTitleThreshold;
boolean parResets[] = new boolean[ DP.MAX_ATTRS ];
/**
 * Sized from nRegions during unpack and null until then.
 */
REGION regions[];
DPDATA current=null;
/**
 * The unpacker fills primary first and then update, both from consecutive parts of the same
 * buffer.
 */
DPDATA primary= new  DPDATA();
DPDATA update= new  DPDATA();
DB_INFO dbInfo;

/**
 * Reads the descriptor strictly in buffer order through the advancing PTR getters, so the sequence
 * of reads here is the layout; moving or adding a read shifts every later field. Returns this.
 */
DPCTRL unpackdpc( PTR ptr)
{
  DPCTRL dc=this;
  int i;

  dc.flags   =(char )ptr.GET_UINT16_INC();
  dc.nAttributes   =ptr.GET_UINT16_INC();
  dc.nParAttrs   =ptr.GET_UINT16_INC();
  for (i=0; i<DP.MAX_ATTRS; i++)
  {
   dc.parAttrs[i]   =(int )ptr.GET_UINT16_INC();
  }
  dc.nFormAttrs   =ptr.GET_UINT16_INC();
  for (i=0; i<DP.MAX_ATTRS; i++)
  {
   dc.formAttrs[i]   =(int )ptr.GET_UINT16_INC();
  }
  for (i=0; i<DP.MAX_ATTRS; i++)
  {
     // Any nonzero word counts as true.
     dc.parResets[i]  =(int)ptr.GET_UINT16_INC() != 0;
  }
  dc.nRegions   =ptr.GET_UINT16_INC();
  dc.stopThreshold   =(int )ptr.GET_INT32_INC();
  dc.titlePrefixLength   =ptr.GET_UINT16_INC();
  dc.docTitleThreshold   =ptr.GET_UINT16_INC();
//--static data
  DPDATA dpd=dc.primary;

  // Runs twice: the first pass fills primary, the identity test at the end finds dpd is not update
  // and switches to it, and the second pass ends the loop.
  for (;;)
  {
  dpd.maxHeadingLevel   =(int )ptr.GET_UINT16_INC();
  dpd.maxDocHeadingLevel   =(int )ptr.GET_UINT16_INC();
  dpd.docIdxRecordLength   =(int )ptr.GET_UINT16_INC();
  dpd.collocateTopTitles  =(int)ptr.GET_UINT16_INC() != 0;
  dpd.attrFlagOrMask   =(int )ptr.GET_UINT16_INC();
  for (i=0; i<DP.MAX_ATTRS; )
    dpd.maxAttVal[i++]   =(int )ptr.GET_UINT16_INC();
  for (i=0; i<DP.MAX_ATTRS; )
    dpd.aaLength[i++]   =(int )ptr.GET_UINT16_INC();
  dpd.nParDesAttrs   =(int )ptr.GET_UINT16_INC();
  LOCDEF ldp[]= new  LOCDEF[DP.MAX_ATTRS];

  // Java evaluates arguments left to right, so the first word read becomes the first LOCDEF
  // argument.
  for (i=0; i<DP.MAX_ATTRS; i++)
    ldp[i]= new LOCDEF
      ((int )ptr.GET_UINT16_INC(), (int )ptr.GET_UINT16_INC());
  dpd.parDes= new LOCDEFP(ldp);
  dpd.parDesLength   =(int )ptr.GET_UINT16_INC();
  // One entry per section and slot, 12 * 3 = 36 in all, each read as two 32-bit values and a
  // 16-bit one.
  for (i=0; i<DP.MAP_SIZE; i++)
    {
    dpd.map[i] = new MAP();
    dpd.map[i].offset = ptr.GET_INT32_INC();
    dpd.map[i].length = ptr.GET_INT32_INC();
    dpd.map[i].volSeq = ptr.GET_UINT16_INC();
  }

 if( dpd.equals( dc.update)) break;
 dpd=dc.update;
  }

  dc.regions= new  REGION[dc.nRegions];
  for (i=0; i<dc.nRegions; i++)
  {
  REGION rp;

  dc.regions[i]= rp= new  REGION();
  rp.regionType  =ptr.GET_UINT16_INC();
  rp.excludeMask    =(int )ptr.GET_UINT16_INC();
  rp.excludeValue   =(int )ptr.GET_UINT16_INC();
  // Casting to short turns words above 32767 into negative values.
  rp.sub_aaidx      = (short) ptr.GET_UINT16_INC();
  rp.sub_aaLength   =(short) ptr.GET_UINT16_INC();
  rp.wordPfxLen     =(short) ptr.GET_UINT16_INC();
  rp.wordLength   = (short) ptr.GET_UINT16_INC();
  rp.aaHeadN      = (short) ptr.GET_UINT16_INC();
     for (int j=0; j<DP.MAX_ATTRS; j++)
       {
        rp.aaHeadCtrl[j] = new AAHDCTL();

        rp.aaHeadCtrl[j].aaidx  =(int )ptr.GET_UINT16_INC();
        rp.aaHeadCtrl[j].freqDist   =(int)ptr.GET_UINT16_INC() != 0; 
        rp.aaHeadCtrl[j].repeatLocators = (int)ptr.GET_UINT16_INC() != 0; 
       }

  rp.nLocAttrs   =(short) ptr.GET_UINT16_INC();
     for (int j=0; j<DP.MAX_ATTRS; j++)
        rp.locAttrs[j] = (int) ptr.GET_UINT16_INC();

  RDATA rpd=rp.primary;

  // Same two-pass pattern as above: primary first, then update.
  for (;;)
  {
  rpd.nLocAttrs   =(int )ptr.GET_UINT16_INC();
  LOCDEF ldp[]= new  LOCDEF[DP.MAX_ATTRS];

  for (int j=0; j<DP.MAX_ATTRS; j++)
    ldp[j]= new LOCDEF
      ((int )ptr.GET_UINT16_INC(), (int )ptr.GET_UINT16_INC());
  rpd.locAttrs= new LOCDEFP(ldp);
  rpd.locSize   =(int )ptr.GET_UINT16_INC();
  rpd.uniqueWords   =(int )ptr.GET_INT32_INC();
  rpd.nLocators   = (int)ptr.GET_INT32_INC();
  
  if( rpd.equals( rp.update)) break;
  rpd=rp.update;
  }
  rp.delFlagByteOffset   =(int )ptr.GET_UINT16_INC();
  rp.delFlagMask   =(int )ptr.GET_UINT16_INC();
  }

  dc.dbInfo =  new DB_INFO();
  DB_INFO dbp = dc.dbInfo;

  // The four numeric fields are each read as a 16-bit word, with nonzero meaning true for the two
  // flags.
  dbp.primaryDatabase = ptr.GET_UINT16_INC()!=0;
  dbp.numberOfVolumes= ptr.GET_UINT16_INC();
  dbp.volumeSequence= ptr.GET_UINT16_INC();
  dbp.encryptedDatabase = ptr.GET_UINT16_INC()!=0;
  dbp.databaseId = ptr.toString (0);

  return dc;
}

public DPCTRL (byte [] buffer)
{
  this ();
  unpackdpc(new PTR(buffer));
}

/**
 * Leaves regions and dbInfo null, so unpackdpc must run before they are read.
 */
public DPCTRL ()
{
}

}
