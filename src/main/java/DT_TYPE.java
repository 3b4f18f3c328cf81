/*-------------------------------------------------------------------
| DICT  	definition of Textword types.
|----------------------------------------------------------------*/

class DT_TYPE
{
/**
 * DIRBLK.load reads a TEXTWORD for 0 and 1, a Float for 2 and 6, and an Integer for 3 to 5.
 */
public final static int  DR_TEXT = 0;
public final static int  DR_HYPERLINK = 1;
public final static int  DR_REAL = 2;
public final static int  DR_INT  = 3;
public final static int  DR_DATE = 4;
public final static int  DR_TIME = 5;
public final static int  DR_MONEY = 6;
}
