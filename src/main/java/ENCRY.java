/**
 * Builds a 512-byte key by cycling a text string, with each byte being its character plus its
 * position, then XORs in a second key string cycled the same way. xlate transforms bytes in place
 * with that key; it skips zero bytes and repeats until the result is nonzero.
 */
public class ENCRY
{
	public static final String copyright =
	"FTR DATABASE\r\n" +
	"\r\nVersion: 2.00\r\nCreated: mmm dd hh:mm:ss yyyy\r\n" +
	"Map    : nn-nn-nn\r\n\r\n" +
	"All Data Structures in this database\r\n" +
	"Copyright (c) Acme Media Group, 1991\r\n" +
	"Springfield, ST 00000\r\n\r\n" +
	"Title  : ";

	public static int xlate(PTR key, int seed, PTR p, int count)
	{
		int	i;

		// The key index starts at seed & 0x1ff and wraps at 512: seed 0x205 with count 3 uses 5, 6
		// and 7 and returns 8.
		for (i = seed & 0x1ff; count > 0; i = (i + 1) & 0x1ff, count--)
		{
				if (p.get() != 0)
				do
				{				// repeat while the result would be a zero byte
						p.put((byte)(p.get() ^ key.get(i)));
						p.put((byte)(((p.get() &0xf0)>>4) | ((p.get()&0x0f)<<4)));
						p.put((byte)(p.get() ^ key.get(i)));
				}
				while (p.get() == 0);
				p.inc();
		}
		return(i);
	}

	public static PTR initKey(String copyright, String key) {
		PTR cryKey = new PTR (new byte[512]);
		int	i, len, j;

		for (len = copyright.length(), i = 0, j = 0; i < 0x200; i++) {
			cryKey.put((byte)(copyright.charAt(j) + i), i);
			if (++j == len) j = 0;
		}
		if((len = key.length()) != 0)
			for (i = 0, j = 0; i < 0x200; i++) {
				cryKey.put((byte)(cryKey.get(i) ^ key.charAt(j)), i);
				if (++j == len) j = 0;
			}
		return cryKey;
	}
}
