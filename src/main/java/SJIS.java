/**
 * Converts between Java strings and a byte form in which a lead byte, as reported by SJMap.SJSize,
 * pairs with a trail byte in 0x40 to 0xfc other than 0x7f. SJMap and Unimap map each code. Each
 * instance keeps the form its constructor gets and derives the other. When doConversion is false,
 * encoding becomes a low-byte copy and string decoding and SJIter stop pairing.
 */
public class SJIS
{
	 private byte	data[];
	 private String uData;
	 public static boolean doConversion = true;
	 public byte[] getSJ()
	 {
		 return data;
	 }
	 public static byte[] UnicodeToSJ( String data , int length )
	 {
		  // length counts chars to encode, and one past the string's end returns null rather than
		  // throwing.
		  if ( data == null || length > data.length() )
			return null;
		  byte[] newData =	null;
		  if ( doConversion )
		  {
			int count = 0;
		    // Each char gives at most two bytes, so 2*length always fits, and the result is
		    // trimmed to count.
		    byte[] tempData = new byte[2*length];
			char sj;
			Unimap um;
			for ( int i=0; i < length; i++ )
			{
			   um = new Unimap( data.charAt( i ) );
			   sj = um.UnicodeToSJ();
		       byte ch1;
			   // A zero high byte means a one-byte code: 0x0041 writes only 0x41, while 0x8140
			   // writes 0x81 then 0x40.
			   if ( ( ch1 = (byte) (sj >> 8 ) ) != 0 )
				  tempData[ count++ ] = ch1;
			   tempData[ count++ ] = (byte) sj;
			}
			newData = new byte[ count ];
			System.arraycopy( tempData , 0 , newData , 0 , count );	
		  }
		  else
		  { 
			newData =	new byte[length];
			data.getBytes( 0 , length , newData , 0 );
		  }
		  return newData;
	 }
	 public static byte[] UnicodeToSJ( String data )
	 {
		  if ( data == null )
			return null;
	      return UnicodeToSJ( data , data.length() );
	 }

	 public static byte[] UnicodeToSJ( char data )
	 {
	      return UnicodeToSJ( ( new Character( data ) ).toString() );
	 }

	 public String getUnicode()
	 {
		 return uData;
	 }

	 public static String UnicodeToSJString( String data )
	 {
	     if ( data == null )
		   return null;
	     // new String(u, 0) makes one char per byte with a zero high byte, so writeBytes
	     // reproduces the bytes exactly.
	     byte[] u = UnicodeToSJ( data );
	     if ( u == null )
		   return null;
	     else  
	       return ( new String( u , 0 ) );
	 }
	 public static String UnicodeToSJString( String data , int length )
	 {
	     if ( data == null )
		   return null;
	     byte[] u = UnicodeToSJ( data , length );
	     if ( u == null )
		   return null;
	     else  
	       return ( new String( u , 0 ) );
	 }
	
	 /**
	  * Each code from SJIter is decoded, put through Unimap.toUpperCase and encoded again, and the
	  * first nonzero difference is returned. SJIter yields 0 past the end, so a matching but
	  * shorter string compares lower.
	  */
	 public static int lstrnicmp( String s1 , String s2 , int len )
	 {
		 int compare = 0;
		 SJIter sj1 = new SJIter( s1 );
		 SJIter sj2 = new SJIter( s2 );
		 char ch1 , ch2;
		 Unimap um1 , um2;
		 int i;
		 for ( i=0; i < len; i++ )
		 {
		    ch1 = sj1.gnc();
			ch2 = sj2.gnc();
			um1 = new Unimap( SJMap.SJToUnicode( ch1 ) );			
			um2 = new Unimap( SJMap.SJToUnicode( ch2 ) );			
			um1.toUpperCase();
			um2.toUpperCase();
			ch1 = um1.UnicodeToSJ();
			ch2= um2.UnicodeToSJ();
			if ( ( compare = ch1 - ch2 ) != 0 )
			   break;
		 }
		 return compare;
	}
	 SJIS( byte[] sjis )
	 {
		data = sjis;
		uData = SJToUnicode( data );
    }
	SJIS( String unicode )
	{
	   uData = unicode;
	   data = UnicodeToSJ( uData );
	}
    SJIS( char unicode )
	{
	   this(( new Character( unicode )).toString() );
	}
	SJIS()
	{
	  data = null;
	  uData = null;
	}
	public int byteLength()
	{
	   if ( data == null )
	     return 0;
	   return data.length;
	}
	public static int lstricmp( String s1 , String s2 )
	{
		// One more than s1's length reaches s1's end, where SJIter gives 0, so a longer s2 still
		// differs; a null s1 throws.
		return lstrnicmp( s1 , s2 , s1.length() + 1);
	}
	public int charLength()
	{
		int count = 0;
		// A held string gives the count directly; otherwise codes are counted to the first zero
		// byte, with a valid pair counting once.
		if ( uData != null )
		{  count = uData.length();
		}
		else
		if ( data != null )
		{
		   int ch2;
		   byte b;
		   for ( int i=0; i < data.length; i++ )
		   {
			 b = data[ i ];
			 if ( b == 0 )
			    break;
			 if ( SJMap.SJSize( b ) ==  2 )   
		     {
		       if ( i + 1 < data.length )
		       {
		          ch2 = ((int) data[ i + 1 ]) & 0x0ff;
		          // a valid trail byte belongs to the same character
		          if ( ! ( ch2 < 0x40 || ch2 > 0xfc || ch2 == 0x7f ) )
			         i++;
		       }
		     }
		     count++;  
		   }
	   }
	   return (  count );
	}
	public static String SJToUnicode( byte[] data )
	{
	  if ( data == null )
	    return null;
	  return SJToUnicode( data , 0 , data.length );
	}
	public static String SJToUnicode( byte[] data , int maxCount )
	{
		return SJToUnicode( data , 0 , maxCount );
	}
	public static String SJToUnicode( byte[] data , int off , int maxCount )
	{
	  if ( data == null )	
		return null;
	  int count = 0;
	  int length = data.length;
	  // maxCount caps decoded chars, not bytes read, and sizes the buffer.
	  char result[] = new char[ maxCount ];
      for ( int i=off; ( i < length && count < maxCount ); i++)
	  {
	     char ch , ch2;
		 ch = (char) (data[ i ]&0x0ff);
		 if (  ch == 0 )
		   break;
		 if ( SJMap.SJSize(((byte) ch )) ==  2 )   
		 {
		   if ( i + 1 < length )
		   {
		     ch2 = (char) (((int) data[ i + 1 ]) & 0x0ff );
		     // combine lead and valid trail byte into one double-byte code
		     if ( ! ( ch2 < 0x40 || ch2 > 0xfc || ch2 == 0x7f ) )
		     {
			   // A lead byte followed by an invalid trail such as 0x3f is mapped alone, and the
			   // next byte gets its own turn.
			   ch = (char) (ch<<8|ch2);
			   i++;
		     }
		   }	  
		 }
		 result[ count++ ] = SJMap.SJToUnicode( ch );
	  }
	  return new String( result , 0 , count );
	}
	public static String SJToUnicode( String data )
	{
	  if ( data == null )
	     return null;
	  return SJToUnicode( data , data.length( ) );	
	}
	public static String SJToUnicode( String data , int maxCount )
	{
	  if ( data == null )
	     return null;
	  int count = 0;
	  int length = data.length( );
	  char result[] = new char[ maxCount ];
      for ( int i=0; ( i < length && count < maxCount ); i++)
	  {
	     char ch;
		 ch = data.charAt( i );
		 // Each char stands for one byte here, and unlike the byte-array form a zero char does not
		 // end the text.
		 if ( SJIS.doConversion )
		    if ( SJMap.SJSize(((byte) ch )) ==  2
			   && i + 1 < length)   
		    {
		       int ch2 = ((int) data.charAt(i+1)) & 0x0ff;
		       if ( ! ( ch2 < 0x40 || ch2 > 0xfc || ch2 == 0x7f ) )
		       {
			      ch = (char) (ch<<8|ch2);
			      i++;
		       }
		     }	  
		  result[ count++ ] = SJMap.SJToUnicode( ch );
	  }
	  return new String( result , 0 , count );
	}
}
