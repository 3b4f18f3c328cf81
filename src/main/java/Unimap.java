/**
 * Classifies one Unicode char for the Japanese-aware tokenizers and maps it back to Shift-JIS, with
 * static helpers that normalize full-width text for the ASCII-only parsers.
 */
public class Unimap
{
	private char ch;

	/**
	 * Unicode to Shift-JIS, built on first use as the inverse of SJMap.SJToUnicode. Where several
	 * codes give the same char, the lowest code is kept.
	 */
	private static char[] toSJ;

	public Unimap( char c )
	{
		ch = c;
	}

	public char getCh()
	{
		return ch;
	}

	/**
	 * Kana (full and half width) and CJK ideographs; ASCII and full-width Latin are not Japanese.
	 */
	public boolean isJapanese()
	{
		return ( ch >= 0x3005 && ch <= 0x3007 ) || ( ch >= 0x3041 && ch <= 0x30ff )
			|| ( ch >= 0x3400 && ch <= 0x9fff ) || ( ch >= 0xf900 && ch <= 0xfaff )
			|| ( ch >= 0xff66 && ch <= 0xff9f );
	}

	public boolean isNumber()
	{
		return Character.isDigit( ch );
	}

	public boolean isAlpha()
	{
		return Character.isLetter( ch ) && !isJapanese();
	}

	public boolean isSpace()
	{
		return ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n' || ch == '\f' || ch == 0x3000;
	}

	public void toUpperCase()
	{
		ch = Character.toUpperCase( ch );
	}

	/**
	 * ASCII is returned unchanged; a char with no Shift-JIS code gives '?', so the result of a
	 * char other than 0 is never 0.
	 */
	public char UnicodeToSJ()
	{
		if ( ch < 0x80 )
			return ch;
		synchronized ( Unimap.class )
		{
			if ( toSJ == null )
			{
				char[] map = new char[65536];
				for ( char c = 0xeaa4; c >= 0x80; c-- )
				{
					char u = SJMap.SJToUnicode( c );
					if ( u != 0 )
						map[u] = c;
				}
				toSJ = map;
			}
		}
		return toSJ[ch] != 0 ? toSJ[ch] : '?';
	}

	public static boolean isJapaneseString( String s )
	{
		for ( int i = 0; i < s.length(); i++ )
			if ( new Unimap( s.charAt( i ) ).isJapanese() )
				return true;
		return false;
	}

	/**
	 * Full-width comma and ideographic space become ',' and ' ', so the splitters see them.
	 */
	public static String normalizeCommaSpace( String s )
	{
		if ( s == null )
			return null;
		return s.replace( '\uff0c', ',' ).replace( '\u3000', ' ' );
	}

	/**
	 * Full-width forms U+FF01..U+FF5E become their ASCII chars and U+3000 a blank.
	 */
	public static String toLatinString( String s )
	{
		char[] c = s.toCharArray();
		for ( int i = 0; i < c.length; i++ )
		{
			if ( c[i] >= 0xff01 && c[i] <= 0xff5e )
				c[i] -= 0xfee0;
			else if ( c[i] == 0x3000 )
				c[i] = ' ';
		}
		return new String( c );
	}

	/**
	 * Index in s of the first case-insensitive match of the first len chars of word, or -1.
	 */
	public static int findNoCase( String s, String word, int len )
	{
		for ( int i = 0; i + len <= s.length(); i++ )
			if ( s.regionMatches( true, i, word, 0, len ) )
				return i;
		return -1;
	}
}
