/**
 * Command codes 300 through 312 for data requests: get, return, draw, highlight, forward and back
 * paging, user-list set, add, delete and current, and line init, get and finish.
 */
class RSD {
  public static final int RSD_GET = (300);
  public static final int RSD_RETURN = (301);
  public static final int RSD_DRAW = (302);
  public static final int RSD_HL = (303);
  public static final int RSD_FWD = (304);
  public static final int RSD_BAK = (305);
  public static final int RSD_USER_SET = (306);
  public static final int RSD_USER_ADD = (307);
  public static final int RSD_USER_DEL = (308);
  public static final int RSD_USER_CURRENT = (309);
  public static final int RSD_LINE_INIT = (310);
  public static final int RSD_LINE_GET = (311);
  public static final int RSD_LINE_FINISH = (312);

}
