/**
 * Steps through a string one code at a time. A lead char joins a valid trail char into one code,
 * and past the end gnc returns 0.
 */
class SJIter
{
  private	int	idx;
  private  int	len;
  private String data;
  SJIter( String sj )
  {
  	data = sj;
	idx = 0;
	len	= data.length( );	
  }
  char gnc( )
  {
 	char ch;
 	if (( ! SJIS.doConversion ) && ( idx < len ) )
 	  return data.charAt( idx++ );
 	   ch = 0;
 	if ( idx < len )
 	{
	   ch = data.charAt( idx++ );
	   if ( SJMap.SJSize(((byte) ch )) ==  2 && idx < len)	
 	   {
 	  	 int ch2 = ((int) data.charAt( idx )) & 0x0ff;
 	  	 if ( ! ( ch2 < 0x40 || ch2 > 0xfc || ch2 == 0x7f ) )
 	  	 {
 	  	   ch = (char) (( ch ) << 8 | ch2);
 	  	   idx++;
 	  	 }  
	   }	  
	}
  	return ch;
  }
}
