/**
 * Provides C-style helpers over byte arrays and strings: lengths up to a zero byte, copies, fills,
 * comparisons, case-insensitive string compares and a numeric prefix parser. Bytes are masked with
 * 0xff wherever they are used as unsigned values, and getAt returns 0 past the end of a string, as
 * a C terminator would.
 */
public class General {
    public static void memcpy(byte[] d, byte[] s, int len) {
        memcpy(d, 0, s, 0, len);
    }

    /**
     * Counts the leading characters of s that occur in list. getAt yields 0 past the end of s, so
     * the scan stops there; for example, s "abc1" with list "abc" gives 3.
     */
    public static int lstrspn(String s, String list) {
        int len;
        for (len=0;list.indexOf(getAt(s,len)) != -1;len++)
            ;
        return len;
    }

    public static int ABS(int i) { return i<0? -i : i; }

    public static int MAX(int a, int b) { return a>b? a : b; }

    /**
     * Returns the index of the first zero byte, or the array length when there is none.
     */
    public static int lstrlen(byte[] mem) {
        int count=0;
        while (count < mem.length) {
            if (mem[count] == 0)
                break;
            count++;
        }
        return count;
    }

    public static int MIN(int a, int b) { return a<b? a : b; }

    public static int toInt(byte b) { return (int)b&0xff; }

    /**
     * The deprecated String(byte[], hibyte, offset, count) constructor with hibyte 0 maps each
     * byte to the char with the same unsigned value and does no charset decoding.
     */
    public static String toString(byte[] mem) {
        int count=0;
        while (count < mem.length) {
            if (mem[count] == 0)
                break;
            count++;
        }
        return new String(mem, 0, 0, count);
    }

    /**
     * Works like the single-argument form but looks at no more than length bytes.
     */
    public static String toString(byte[] mem, int length) {
        int count=0;
        while (count < length) {
            if (mem[count] == 0)
                break;
            count++;
        }
        return new String(mem, 0, 0, count);
    }

    public static byte LOBYTE(int i) { return (byte)i; }

    /**
     * Upper-cases both strings and compares up to len positions. A string that has run out
     * contributes 0, so "ab" against "abc" with len 3 gives 0-'C', which is negative; the first
     * nonzero difference is returned.
     */
    public static int lstrnicmp(String s1, String s2, int len) {
        int compare=0;
        int size1=s1.length(), size2=s2.length();
        int i;
        for (i=0;i<len;i++) {
            int ch1 = i<size1? (int)Character.toUpperCase(s1.charAt(i)) : 0;
            int ch2 = i<size2? (int)Character.toUpperCase(s2.charAt(i)) : 0;
            if ((compare=ch1-ch2) != 0)
                break;
        }
        return compare;
    }

    public static char getAt(String s, int index) {
        char ch;

        try {
            ch = s.charAt(index);
        }
        catch (StringIndexOutOfBoundsException e) {
            // in C, a '\0' is returned for these cases
            ch = 0;
        }
        return ch;
    }

    public static float fabs(float f) {
        return f<0.0? -f : f;
    }

    public static byte HIBYTE(int i) { return (byte)(i>>8); }

    public static int lstricmp(String s1, String s2) {
        // Comparing s1.length()+1 positions reaches one place past the end of s1, so "abc" against
        // "abcd" gives 0-'D' rather than 0.
        return lstrnicmp(s1,s2,s1.length()+1);
    }

    /**
     * Copies within one array. When the destination lies after the source, the copy runs backward
     * from the last byte, so overlapping bytes are read before they are overwritten.
     */
    public static void memmove(byte[] ptr, int dOff, int sOff, int len) {
        int inc;
        if (dOff>sOff) {
            dOff+=len-1;
            sOff+=len-1;
            inc=-1;
        }
        else
            inc=1;
        while (len-- > 0) {
            ptr[dOff]=ptr[sOff];
            dOff+=inc;
            sOff+=inc;
        }
    }

    public static int LLSHIFT(byte b, int s) { return (b&0xff)<<s; }

    public static int LRSHIFT(byte b, int s) { return (b&0xff)>>s; }

    /**
     * Compares signed bytes, so 0x80 sorts below 0x01. Returns the first nonzero difference, or 0
     * after n bytes.
     */
    public static int memcmp(byte[] s1, byte[] s2, int n) {
        int result=0;
        int i=0;
        while (n-- > 0 && (result=s1[i]-s2[i])==0)
            i++;
        return result;
    }

    /**
     * Takes an optional leading sign, then digits and at most one period, and parses that prefix
     * with Double.valueOf. Returns the prefix length, or 0 when the prefix does not parse: "-1.5x"
     * gives 4 and stores -1.5, while "-" alone gives 0.
     */
    public static int lstrtod(String s, double[] dret) {
        Double d = null;
        int len=0;
        boolean period=false;
        for (int i=0;i<s.length();) {
            char ch=s.charAt(i);
            if ((ch != '+' && ch != '-') || i != 0) {
                if (!Character.isDigit(ch))
                    if (ch != '.' || period)
                        break;
                    else
                        period=true;
            }
            i++;
            len=i;
        }
        if (len > 0) {
            try {
                double v=Double.valueOf(s.substring(0,len)).doubleValue();
                if (dret != null)
                    dret[0]=v;
            }
            catch (NumberFormatException e) {
                len=0;
            }
        }
        return len;
    }

    public static void memset(byte[] dst, byte val, int len) {
        int i=0;
        while (len-- > 0)
            dst[i++]=val;
    }

    public static void memset(int[] dst, int val, int len) {
        int i=0;
        while (len-- > 0)
            dst[i++]=val;
    }

    /**
     * Copies len bytes forward, one at a time, from src at soff to dst at doff.
     */
    public static void memcpy(byte[] dst, int doff,
                              byte[] src, int soff, int len) {
        int i=0;
        while (i++ < len)
            dst[doff++]=src[soff++];
    }

}
