/**
 * Single-bit char flags for bits 0 to 3, combinable with bitwise OR.
 */
class DPFLAGS
{
public final static char
	 primaryDP    = (char) 0x0001,
	 createOutline= (char) 0x0002,
	 createCitRef = (char) 0x0004,
         createIVA    = (char) 0x0008;
}
