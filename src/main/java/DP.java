/**
 * Holds fixed size limits, array index constants, attribute index and flag pairs, section numbers,
 * and helpers that combine index values.
 */
class DP
{ 

public static int     // Invariant global 
  MAX_REGIONS = 16,
  MAX_ATTRS = 32,
  MAX_PATH = 80,
  MAX_WORD = 128,
  REC_SIZE = 2048,
  MAX_LOCSIZE = 32,
  MAX_ULOC = 12,
  MAX_PLOC = 8,
  MAX_PREFIX = 4,
  BUFFER_SIZE = 8192,
  AA_SIZE = 64;

/**
 * In each attribute pair the flag is 1 << (31 - index): A_INVISIBLE 16 gives 1 << 15 = 32768, and
 * A_DELETE_REGION 31 gives 1. MAP_SIZE works out to 12 * 3 = 36.
 */
public static int // Enumerated types for array indices
  A_DOC = 0,
  A_HIDOC = 1,
  A_DOCP = 2,
  A_PAR = 3,
  A_HIPAR = 4,
  A_ESCAPE = 4,
  A_PARP = 5,
  A_WORD = 6,
  A_HEADL = 7,
// Attribute indicies and bit info.
// Note the duality of bit/position by inverse property

  A_INVISIBLE     = 16, F_INVISIBLE     = 32768,
  A_LITERAL       = 17, F_LITERAL       = 16384,
  A_HYPER_BUTTON  = 18, F_HYPER_BUTTON  = 8192,
  A_TITLE_ONLY    = 19, F_TITLE_ONLY    = 4096,
  A_NO_BREAK      = 28, F_NO_BREAK      = 8,
  A_WORD_HIT      = 29, F_WORD_HIT      = 4,
  A_NO_INDEX      = 30, F_NO_INDEX      = 2,
  A_DELETE_REGION = 31, F_DELETE_REGION = 1,

  NSECTS = 12,
  MAP_SIZE = NSECTS * 3,
  PA_SECT = 0,
  HU_SECT = 1,
  ST_SECT = 2,
  DL_SECT = 3,
  DD_SECT = 4,
  FT_SECT = 5,
  DT_SECT = 6,
  HO_SECT = 7,
  RC_SECT = 8,
  CR_SECT = 9,
  ID_SECT = 10,
  IU_SECT = 11,
  SI_SECT = 12,
  DATA    = 0,
  IDX1    = 1,
  IDX2    = 2;

  /**
   * Joins the low word at A_DOC with the high word at A_HIDOC; x[0] = 5 and x[1] = 2 give 5 +
   * 131072 = 131077.
   */
  public static int AA_DOC (int [] x) { return (x [A_DOC] + (x [A_HIDOC] << 16)); }

/* macros */
  public static int MAP_IDX (int i, int j) { return ((i * 3) + j); }
}
