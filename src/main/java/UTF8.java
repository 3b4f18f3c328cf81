/**
 * Converts between Java strings and a byte encoding that matches UTF-8 for chars up to 0xFFFF,
 * using one, two or three bytes per char. The static methods do the work. An instance runs one of
 * them in its constructor and keeps both forms, so getUnicode and getUTF8 only return stored
 * results. The shared static doConversion flag switches UnicodeToUTF8 and both decoders to one
 * byte per char when false. Bytes can also travel one per char inside strings, as
 * UnicodeToUTF8String builds them and UTF8ToUnicode(String) reads them.
 */
public class UTF8 {
    /**
     * A byte is recognised when byte & mask equals the pattern: 110xxxxx opens two bytes, 1110xxxx
     * opens three, and 10xxxxxx continues a sequence. These constants are negative bytes, so each
     * test casts the masked int back to byte before comparing.
     */
    private final static byte leadByte2 = (byte) 0xC0;
    private final static byte leadMask2 = (byte) 0xE0;
    private final static byte leadByte3 = (byte) 0xE0;
    private final static byte leadMask3 = (byte) 0xF0;
    private final static byte trailByte = (byte) 0x80;
    private final static byte trailMask = (byte) 0xC0;

    
    /**
     * Read at each call, so a change affects later conversions everywhere, while instances keep
     * what was produced when they were built.
     */
    static boolean doConversion = true;

    private byte[] data;
    private String uData;

    UTF8(String unicode) {
    	uData = unicode;
        data = UnicodeToUTF8(uData);
    }
    
    UTF8(char unicode) {
    	this(new Character(unicode).toString());
    }

    UTF8(byte[] utf8) {
        data = utf8;
        uData = UTF8ToUnicode(data);
    }

    UTF8() {
        data = null;
        uData = null;
    }

    
    public String getUnicode() {
        return uData;
    }
    public static String UTF8ToUnicode(byte[] data) {
        if (data == null)
            return null;
        return UTF8ToUnicode(data, data.length);
    }
    /**
     * Decodes at most maxCount chars into an array sized maxCount up front, so a negative value
     * throws NegativeArraySizeException. A 0 byte ends the text. A lead byte without valid trail
     * bytes, a stray trail byte and any byte 0xF0 or above are each kept as one char of their own
     * value, so C3 41 gives 0xC3 and then 'A'.
     */
    public static String UTF8ToUnicode(byte[] data, int maxCount) {
        if (data == null)
            return null;

        int count = 0;
        int length = data.length;
        char[] result = new char[maxCount];

        for (int i = 0; (i < length) && (count < maxCount); i++) {
            char ch = (char) (data[i] & 0xFF);
            if (ch == 0)
                break;
            if (doConversion) {
                if (((byte) (ch & leadMask2) == leadByte2) && (i + 1 < length)) {
                    if ((byte) (data[i + 1] & trailMask) == trailByte) {
                        // C3 A9 gives (3 << 6) + 0x29 = 0xE9.
                        ch = (char) (((ch & 0x1F) << 6) + (data[i + 1] & 0x3F));
                        i++;
                    }
                } else
                    if (((byte) (ch & leadMask3) == leadByte3) && (i + 2 < length) &&
                        ((byte) (data[i + 1] & trailMask) == trailByte) &&
                        ((byte) (data[i + 2] & trailMask) == trailByte))
                    {
                        // E3 81 82 gives (3 << 12) + (1 << 6) + 2 = 0x3042.
                        ch = (char) (((ch & 0x0F) << 12) + ((data[i + 1] & 0x3F) << 6) + (data[i + 2] & 0x3F));
                        i += 2;
                    }
            }
            result[count++] = ch;
        }
        return new String(result, 0, count);
    }
    public static String UTF8ToUnicode(String data) {
        if (data == null)
            return null;
        return UTF8ToUnicode(data, data.length());
    }
    /**
     * Works like the byte form over a string with one byte per char, using only the low 8 bits of
     * each char. It does not stop at 0, and a sequence cut off by the end of the string is still
     * decoded with the missing bits as zero: a final C3 gives 0xC0, and a final E3 81 gives
     * 0x3040.
     */
    public static String UTF8ToUnicode(String data, int maxCount) {
        if (data == null)
            return null;

        int count = 0;
        int length = data.length();
        char[] result = new char[maxCount];

        for (int i = 0; (i < length) && (count < maxCount); i++) {
            char ch = (char) (data.charAt(i) & 0xFF);
            if (doConversion) {
                if ((byte) (ch & leadMask2) == leadByte2) {
                    if (i + 1 < length) {
                        if ((byte) (data.charAt(i + 1) & trailMask) == trailByte) {
                            ch = (char) (((ch & 0x1F) << 6) + (data.charAt(i + 1) & 0x3F));
                            i++;
                        }
                    } else
                        ch = (char) ((ch & 0x1F) << 6);
                } else
                    if ((byte) (ch & leadMask3) == leadByte3) {
                        if (i + 2 < length) {
                            if (((byte) (data.charAt(i + 1) & trailMask) == trailByte) &&
                                ((byte) (data.charAt(i + 2) & trailMask) == trailByte))
                            {
                                ch = (char) (((ch & 0x0F) << 12) + ((data.charAt(i + 1) & 0x3F) << 6) + (data.charAt(i + 2) & 0x3F));
                                i += 2;
                            }
                        } else if (i + 1 < length) {
                            if ((byte) (data.charAt(i + 1) & trailMask) == trailByte) {
                                ch = (char) (((ch & 0x0F) << 12) + ((data.charAt(i + 1) & 0x3F) << 6));
                                i++;
                            }
                        } else
                            ch = (char) ((ch & 0x0F) << 12);
                    }
            }
            result[count++] = ch;
        }
        return new String(result, 0, count);
    }

    public byte[] getUTF8() {
        return data;
    }
    /**
     * Each char needs at most 3 bytes, so 3 * length bytes always suffice, and the filled part is
     * then copied to an exact-size array. Chars are encoded one at a time, so each half of a
     * surrogate pair gets its own three bytes, and char 0 becomes a 0 byte, where the byte decoder
     * stops.
     */
    public static byte[] UnicodeToUTF8(String data) {
        if (data == null)
            return null;

        byte[] newData = null;
        if (doConversion) {
            int count = 0;
            byte[] tempData = new byte[3 * data.length()];

            for (int i = 0; i < data.length(); i++) {
                char ch = data.charAt(i);
                if (ch <= 0x7F)
                    tempData[count++] = (byte) ch;
                else
                    if (ch <= 0x07FF) {
                        // 0xE9 gives lead 0xC0 | 3 = 0xC3 and trail 0x80 | 0x29 = 0xA9.
                        tempData[count++] = (byte) (leadByte2 | (((byte) (ch >> 6)) & 0x1F));
                        tempData[count++] = (byte) (trailByte | ((byte) ch & 0x3F));
                    } else {
                        tempData[count++] = (byte) (leadByte3 | (((byte) (ch >> 12)) & 0x0F));
                        tempData[count++] = (byte) (trailByte | (((byte) (ch >> 6)) & 0x3F));
                        tempData[count++] = (byte) (trailByte | ((byte) ch & 0x3F));
                    }
            }
            newData = new byte[count];
            System.arraycopy(tempData, 0, newData, 0, count);
            return newData;
        } else {
            newData = new byte[data.length()];
            // The deprecated String.getBytes keeps only the low 8 bits of each char.
            data.getBytes(0, data.length(), newData, 0);
            return newData;
        }
    }
    public static byte[] UnicodeToUTF8(char data) {
        return UnicodeToUTF8(new Character(data).toString());
    }
    public static int UnicodeUTF8Length(String data) {
        return UnicodeUTF8Length(data, data == null ? 0 : data.length());
    }
    /**
     * Counts the bytes that the converting branch of UnicodeToUTF8 gives for the first length
     * chars. Length is capped at the string's length, and a length of 0 or less yields 0. For "aé"
     * the count is 1 + 2 = 3.
     */
    public static int UnicodeUTF8Length(String data, int length) {
        if (data == null)
            return 0;

        if (length > data.length())
            length = data.length();
        int count = 0;
        for (int i = 0; i < length; i++) {
            char ch = data.charAt(i);
            if (ch <= 0x7F)
                count++;
            else
                if (ch <= 0x07FF)
                    count += 2;
                else
                    count += 3;
        }
        return count;
    }

    public int byteLength() {
        if (data == null)
            return 0;
        return data.length;
    }

	public static String UnicodeToUTF8String(String data) {
		if (data == null) return null;
		// The deprecated String(byte[], int) constructor with high byte 0 maps each byte to one
		// char from 0 to 255, which is the form UTF8ToUnicode(String) decodes.
		return new String(UTF8.UnicodeToUTF8(data), 0);
	}
    public int charLength() {
        int count = 0;
        // Returns the length of the held text when there is one. Otherwise it walks the bytes the
        // way UTF8ToUnicode(byte[]) does, counting one char per valid sequence or single byte, and
        // stops at a 0 byte.
        if (uData != null)
            return uData.length();
        else
            if (data != null) {
                int i = 0;
                while ((i < data.length) && (data[i] != 0)) {
                    if ((data[i] & 0x80) != 0) {
                        if ((byte) (data[i] & leadMask2) == leadByte2) {
                            if ((i + 1 < data.length) && ((byte) (data[i + 1] & trailMask) == trailByte))
                                i++;
                        } else
                            if (((byte) (data[i] & leadMask3) == leadByte3) && (i + 2 < data.length) &&
                                ((byte) (data[i + 1] & trailMask) == trailByte) &&
                                ((byte) (data[i + 2] & trailMask) == trailByte))
                            {
                                i += 2;
                            }
                    }
                    i++; count++;
                }
            }
        return count;
    }
}
