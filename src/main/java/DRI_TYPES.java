/*-------------------------------------------------------------------
| DRI_TYPES  	definition of Textword types.
|----------------------------------------------------------------*/

class DRI_TYPES
{
/**
 * Codes 0 to 6 carry the same values as the DR_ constants in DT_TYPE, in the same order.
 */
public final static int  DRI_TEXT = 0;
public final static int  DRI_HYPERTEXT = 1;
public final static int  DRI_REAL = 2;
public final static int  DRI_INT  = 3;
public final static int  DRI_DATE = 4;
public final static int  DRI_TIME = 5;
public final static int  DRI_MONEY = 6;

}
