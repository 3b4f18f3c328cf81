/*
class DIRBLK                	directory block for vector type

Fields:
 nHits          		number of hits for term
 locOffset      		offset to location list
 p              		pointer to term-record
 data	                        term-record or stored value
*/
class DIRBLK
{ 
  /**
   * Entry layout: nHits at offset 0, locOffset at 4, value from 8. FIXEDSIZE is these 8 bytes plus
   * a 4-byte number.
   */
  private static final int VARPART = 8;   	//variable part of the dirrec
  public static final int FIXEDSIZE = 12;	//fixed part of the dirrec

  int nHits,locOffset;
  int type;
  PTR p;
  Object data;

  public DIRBLK (int type) 
  { this.type = type; }

  public DIRBLK (int type, PTR ptr) 
  { 
    this.type = type;
    this.p = ptr;
    load ();
  }

  // add an offset to the ptr and load DIRBLK fields
  public DIRBLK inc (int delta) 
  { 
    p.inc (delta); return load ();
  }

  // set pointer and load DIRBLK fields
  public DIRBLK set (PTR ptr)
  {
     this.p = ptr;
     return load ();
  }

  // set offset and load DIRBLK fields
  public DIRBLK set (int off)
  {
     p.set (off);
     return load ();
  }

  // load DIRBLK fields
  private DIRBLK load ()
  {
    // test entire variable portion in buffer
    if (p.dataLength () >= VARPART)
    {
      nHits = p.GET_INT32 ();
      locOffset = p.GET_INT32 (4);
      // Both fields at -1 mark a variable-length entry, whatever the type.
      if (nHits == -1 && locOffset == -1)		//flag for variable length entry
        data = new TEXTWORD (p, VARPART, true);	//varibale length entry
      else 				//text types hold a word, others a stored value
      switch (type)
      { case DT_TYPE.DR_TEXT: case DT_TYPE.DR_HYPERLINK:
          data = new TEXTWORD (p, VARPART);
          break;
        case DT_TYPE.DR_REAL: case DT_TYPE.DR_MONEY:
          data = new Float (p.GET_FLOAT (VARPART));
          break;
        case DT_TYPE.DR_INT: case DT_TYPE.DR_DATE: case DT_TYPE.DR_TIME:
          data = new Integer (p.GET_INT32 (VARPART));
          break;
      }
    }
    else				//no entry for PAD
    {
      data = new TEXTWORD (null, 0, false);
    }
    return this;
  }

  public final int sizeof()
  {
    // Text and hyperlink use word length plus 10, so a 5-character word gives 15. Every other type
    // gives 12, even when data holds a TEXTWORD.
    return type <= DT_TYPE.DR_HYPERLINK ? ((TEXTWORD)data).length + 10	//space for textword
                             : FIXEDSIZE;
  }
}
