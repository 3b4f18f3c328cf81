/**
 * Positioning modes 100 to 104. The last two return a position rather than move to one.
 */
class RSP {
  public static final int RSP_ITEM_POSITION = (100);/* Default positioning:*/
						     /* Dictionary: First */
						     /* Lists: Save position */
  public static final int RSP_REL_POSITION = (101);/* Dictionary: position relative (image scroll) */
  public static final int RSP_ABS_POSITION = (102);/* Dictionary: position absolute (location list) */
  public static final int RSP_GET_POSITION = (103);/* Returns current list position */
  public static final int RSP_SLIDER_POSITION = (104);/* Returns slider position */

}
