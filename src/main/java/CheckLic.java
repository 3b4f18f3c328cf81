/*
 * Turns license data into a short string and back. genLicNum writes an id, a flag byte and an
 * expiry as nine big-endian bytes, encrypt XORs them with key, and encode packs each three bytes
 * into four characters of charTable. checkLicNum runs the same steps in reverse (decode, decrypt,
 * then read int, byte, int) to rebuild a LicenseInfo. Both paths share the static key and
 * charTable, so a number round-trips only while both stay the same.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
   Generates and checks license numbers: the license data is
   XOR-ed with a key and written with a 64-character table.
*/
public class CheckLic {

	/**
	 * XOR key used by both encrypt and decrypt; byte i is paired with key[i], so inputs may be at
	 * most key.length bytes long.
	 */
	static char[] key = new char[]{'C','H','A','N','G','E','_','M','E'}; 
        /**
         * Sixty-four symbols, one for each 6-bit value; encode picks a symbol by index and decode
         * maps it back with indexOf.
         */
        static String charTable = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-_";
	/**
	 * When true, encode and decode print each block in decimal and in binary.
	 */
	private static boolean _debug = false;

  public static char[] encode(byte[] binStr)
  {
    int l = binStr.length;
    int blockSize = 3;
    // Rounds up to whole blocks: 9 bytes make 3 blocks (12 chars), and 10 bytes make 4 blocks,
    // with the missing bytes taken as 0.
    int nBlocks = l/blockSize;
    if((l % blockSize) >0) nBlocks++;
    
    char[] encodedStr = new char[nBlocks*4];
    byte b1, b2, b3;
    byte i1, i2, i3, i4;

    for(int b=0; b<nBlocks; b++) {
      b1 = (b*blockSize <l? binStr[b*blockSize] : 0);
      b2 = (b*blockSize+1 <l? binStr[b*blockSize+1] : 0);
      b3 = (b*blockSize+2 <l? binStr[b*blockSize+2] : 0);
      if(_debug) System.out.println("b1,b2,b3   = "+b1+","+b2+","+b3);
      if(_debug) System.out.println("b1,b2,b3   = "+Dec2Bin(b1)+","+Dec2Bin(b2)+","+Dec2Bin(b3));      
      // Splits 24 bits into four 6-bit indexes; the masks after each shift drop the sign bits that
      // widening a negative byte brings in.
      i1 = (byte)((b1&0xFC) >>> 2);
      i2 = (byte)((b1&0x03) << 4 | (b2>>4)&0x0F);
      i3 = (byte)((b2& 0x0F)<<2 | (b3>>6)&0x03);
      i4 = (byte) (b3 & 0x3F);
      if(_debug) System.out.println("i1,i2,i3,i4= "+i1+","+i2+","+i3+","+i4);
      if(_debug) System.out.println("i1,i2,i3,i4= "+Dec2Bin(i1)+","+Dec2Bin(i2)+","+Dec2Bin(i3)+","+Dec2Bin(i4));
      encodedStr[b*4] = charTable.charAt(i1);
      encodedStr[b*4+1] = charTable.charAt(i2);
      encodedStr[b*4+2] = charTable.charAt(i3);
      encodedStr[b*4+3] = charTable.charAt(i4);
    }
    return encodedStr;
  }

  public static LicenseInfo checkLicNum( String licNum ) throws Exception {

    // decode key
    char licNumChars[] = new char[licNum.length()];
    licNum.getChars(0, licNum.length(), licNumChars, 0);

    byte cipherText[] = decode(licNumChars);
    byte plainText[] =  decrypt(cipherText, cipherText.length);

    ByteArrayInputStream bis = new ByteArrayInputStream(plainText);
    DataInputStream is = new DataInputStream(bis);
    
    // Reads in the order genLicNum wrote: int, byte, int, nine bytes in all.
    int id = is.readInt();
    byte flags = is.readByte();
    int expires = is.readInt();
    
    is.close();
    bis.close();
    return new LicenseInfo(id, flags, expires); 
  }

  public static byte[] decode(char[] charStr)
  {
    int blockSize = 4;
    int l = charStr.length;
    int nBlocks = l/blockSize;
    if((l % blockSize) >0) nBlocks++;
    
    byte[] decodedBin = new byte[nBlocks*3];
    byte b1, b2, b3;
    byte i1, i2, i3, i4;

    for(int b=0; b<nBlocks; b++) {
      i1 = (byte)charTable.indexOf(charStr[b*4]);
      i2 = (byte)charTable.indexOf(charStr[b*4+1]);
      i3 = (byte)charTable.indexOf(charStr[b*4+2]);
      i4 = (byte)charTable.indexOf(charStr[b*4+3]);
      if(_debug) System.out.println("i1,i2,i3,i4= "+i1+","+i2+","+i3+","+i4);
      if(_debug) System.out.println("i1,i2,i3,i4= "+Dec2Bin(i1)+","+Dec2Bin(i2)+","+Dec2Bin(i3)+","+Dec2Bin(i4));      
      // Rebuilds three bytes from four 6-bit indexes, undoing the split in encode.
      b1 = (byte)((i1<<2 & 0xFC) | i2>>4 & 0x03);
      b2 = (byte)((i2<<4 & 0xF0) | i3>>2 & 0x0F);
      b3 = (byte)((i3<<6 & 0xC0) | i4);
      if(_debug) System.out.println("b1,b2,b3   = "+b1+","+b2+","+b3);
      if(_debug) System.out.println("b1,b2,b3   = "+Dec2Bin(b1)+","+Dec2Bin(b2)+","+Dec2Bin(b3));
      decodedBin[b*3] = b1;
      decodedBin[b*3+1] = b2;
      decodedBin[b*3+2] = b3;
    }
    return decodedBin;
  }

  public static byte[] encrypt( byte[] plainText) {
    byte[] cipherText = new byte[plainText.length];

    for( int i = 0; i < plainText.length; i++) {
      cipherText[i] = (byte) (plainText[i] ^ (byte)key[i]);
    }
    return cipherText;
  }

  private static String Dec2Bin(byte dec)
  {
    String bin = "";
    // Tests bits 7 down to 0, so a byte of 5 gives 00000101.
    for(int i=7; i>=0; i--){
      bin += (dec & (1 << i))>0 ? "1" : "0";
    }
    return bin;
  }

  public static String genLicNum( LicenseInfo li ) throws Exception {

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream os = new DataOutputStream(bos);

    os.writeInt(li.id);
    os.writeByte(li.flags);
    os.writeInt(li.expires);
    
    // Four, one and four bytes make nine, which encode turns into three blocks, or 12 characters.
    byte[] plainText = bos.toByteArray();
    os.close();
    bos.close();
    
    byte[] cipherText = encrypt(plainText);
    char[] licNum = encode(cipherText);
    return new String(licNum);
  }

  public static byte[] decrypt(byte[] cipherText, int len) {
    byte[] plainText = new byte[cipherText.length];

    // Only the first len bytes are XOR-ed; any later bytes stay 0 in the result.
    for( int i = 0; i < len; i++) {
      plainText[i] = (byte) (cipherText[i] ^ (byte) key[i]);
    }
    return plainText;
  }
}
