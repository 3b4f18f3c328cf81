/*-------------------------------------------------------------------
| DRI  	definition of flags stored in dri byte
|----------------------------------------------------------------*/

class DRI
{
/**
 * Bit flags within one dri byte. IN_LOC is the sign bit and becomes -128 when widened.
 */
public final static byte
 IN_LOC=(byte)0x80,
 UNDEF=0x40,
 UPDATE=0x20;			//term updated
}
