/**
 * Cursor over a byte array: mem plus a movable offset, with every read and write taken relative to
 * offset. Multi-byte integers are little-endian, low byte first. The *_INC methods, getInc, putInc
 * and getAsIntInc advance offset past what they touch; the rest leave it unchanged. Copy
 * constructors share the same array, so writes through one PTR show through every PTR over that
 * array.
 */
class PTR
{
  public byte[] mem;
  public int offset;

  public void put(byte b) { mem[offset] = b; }
  public void put(byte b, int off) { mem[offset+off] = b; }
  public void putInc(byte b) { mem[offset++] = b; }
  public byte getInc() { return mem[offset++]; }
  
  public int GET_UINT16_INC()
  { int result = ((int)(mem[offset] & 0xff)) + (((int)(mem[offset+1] << 8)) & 0xff00);
    offset += 2;
    return result;
  }

  /**
   * Uses the String.getBytes overload that keeps the low 8 bits of each char and writes no
   * terminator.
   */
  public void getString(String src)
  { src.getBytes(0, src.length(), mem, offset); }
  
  /**
   * Truncates mem to offset + len only when more than len bytes remain past offset. For example,
   * length 10, offset 2 and len 5 give a new 7-byte array.
   */
  public void cut(int len)
  {
     if (mem.length - offset > len)
     {
	 byte[] newMem = new byte[offset + len];
	 for (int i = 0; i < offset + len; ++i) newMem[i] = mem[i];
	 mem = newMem;
     }
  }
  
  public int getOffset() { return offset; }
  public byte[] getByteArray() { return mem; }
  
  public int length() { return mem.length; }
  /**
   * Counts the bytes from offset to the end of mem.
   */
  public int dataLength() { return mem.length - offset; }

  public void SET_UINT16(int i)
  { mem[offset] = (byte)i;
    mem[offset+1] = (byte)(i >> 8);
  }

  public PTR inc() { ++offset; return this; }
  public PTR inc(int i) { offset += i; return this; }

  public byte get() { return mem[offset]; }
  public byte get(int off) { return mem[offset+off]; }
  /**
   * The top byte is masked but not cleared of its sign, so bytes ff ff ff ff read as -1.
   */
  public int GET_INT32()
  { return ((int)(mem[offset] & 0xff)) +
           (((int)(mem[offset+1] << 8)) & 0xff00)  +
           (((int)(mem[offset+2] << 16)) & 0xff0000)  +
           (((int)(mem[offset+3] << 24)) & 0xff000000); }
  
  public int GET_INT32(int i)
  { return ((int)(mem[i+offset] & 0xff)) +
           (((int)(mem[i+1+offset] << 8)) & 0xff00)  +
           (((int)(mem[i+2+offset] << 16)) & 0xff0000)  +
           (((int)(mem[i+3+offset] << 24)) & 0xff000000); }

  public String toString() { return toString(0);}

  public String toString(int off)
  {
     int count;
     off+=offset;
     // Scans forward to the first zero byte; without one, the scan runs past the end of mem and
     // throws.
     for (count = off; mem[count] != 0; ++count) ;
     // The String constructor with a high byte of 0 maps each byte to the char 0 to 255.
     return new String(mem, 0, off, count - off);
  }

  public String toString(int off, int len)
  { return new String(mem, 0, offset+off, len); }

  public PTR dec() { --offset; return this; }
  
  public int GET_UINT16() { return ((int)(mem[offset]&0xff)) + (((int)(mem[offset+1] << 8)) & 0xff00);}
  public int GET_UINT16(int i) { return ((int)(mem[offset+i]&0xff)) + (((int)(mem[offset+i+1] << 8)) & 0xff00);}
  public int getAsIntInc() { return ((int)(mem[offset++]&0xff)); }

  public PTR() { mem = null; }

  public PTR set(int off) { this.offset = off; return this;}
  public PTR set(byte[] b, int off) { this.mem = b; this.offset = off; return this; }

  public PTR(byte[] m) { mem = m; offset = 0;}
  public PTR(byte[] m, int o) { mem = m; offset = o; }

  public PTR(PTR p) { mem = p.mem; offset = p.offset;}
  public PTR(PTR p, int off) { mem = p.mem; offset = p.offset+off; }

  /**
   * Reads three bytes unsigned: 01 02 03 gives 0x030201.
   */
  public int GET_UINT24()
  { return (((int)(mem[offset]&0xff)) +
           (((int)(mem[offset+1] << 8) & 0xff00)) +
           (((int)(mem[offset+2] << 16) & 0xff0000))); }

  public int GET_UINT24(int i)
  { return (((int)(mem[offset+i]&0xff)) +
           (((int)(mem[offset+i+1] << 8) & 0xff00)) +
           (((int)(mem[offset+i+2] << 16) & 0xff0000))); }


  /**
   * Copies from offset into dst starting at index 0, using System.arraycopy, which throws rather
   * than copying part when either range is out of bounds.
   */
  public void copyFrom(byte[] dst, int count)
  { System.arraycopy(mem, offset, dst, 0, count); }

  public void copyFrom(byte[] dst, int doff, int count)
  { 
     int i = offset;
     while (count-- > 0) 
       dst[doff++] = mem[i++]; 
  }

  /**
   * soff is added to the cursor's offset, not used as an absolute index.
   */
  public void copyFrom(byte[] dst, int doff, int soff, int count)
  { 
     int i = offset + soff;
     while (count-- > 0) 
       dst[doff++] = mem[i++]; 
  }
  
  public void copyTo(byte[] src, int count)
  { 
    int soff = 0, i = offset;
    while (count-- > 0) 
       mem[i++] = src[soff++]; 
  }

  public void copyTo(byte[] src, int soff, int count)
  { 
    int i = offset;
    while (count-- > 0) 
       mem[i++] = src[soff++]; 
  }

  public void copyTo(int doff, byte[] src, int soff, int count)
  { 
    int i = offset + doff;
    // The copy runs only when i + count <= mem.length. Otherwise the call does nothing and reports
    // nothing.
    if (i + count <= mem.length)
    while (count-- > 0) 
       mem[i++] = src[soff++]; 
  }

  public void copy(PTR src, int size)
  { int di = offset, si = src.offset;
    while (size-- > 0)
     mem[di++] = src.mem[si++];
  
  }

  public int GET_INT32_INC()
  { int result = ((int)(mem[offset] & 0xff)) + 
           (((int)(mem[offset+1] << 8)) & 0xff00)  +
           (((int)(mem[offset+2] << 16)) & 0xff0000)  +
           (((int)(mem[offset+3] << 24)) & 0xff000000); 
   offset += 4;
   return result;
  }
 
  /**
   * The high byte is not masked, so it sign-extends: ff ff gives 255 + (-256) = -1.
   */
  public int GET_INT16(int i)
  { return ((int)(mem[offset+i] & 0xff)) + 
           (((int)(mem[offset+i+1] << 8))); }

  /**
   * Compares signed bytes and returns the difference of the first unequal pair, or 0 when the
   * first n match or n is 0. n is checked before each comparison, so no byte past n is read.
   */
  public int lmemcmp(byte[] s2, int n)
  {
    int i, result = 0;
     
    for (i = 0; (n-- > 0) && (result = mem[offset + i] - s2[i]) == 0; i++)
    ;
     
    return result;
  }

  /**
   * Treats the four little-endian bytes as the IEEE 754 bits of a float.
   */
  public float GET_FLOAT(int off)
  { return Float.intBitsToFloat(GET_INT32(off)); }

  public int getAsInt()    { return ((int)(mem[offset]&0xff)); }
  public int getAsInt(int off) { return ((int)(mem[offset+off]&0xff)); }
  public void putAsInt(int off, int value) { mem[offset+off] = (byte)(value&0xff); }

  /**
   * Writes in the same byte order GET_INT32 reads, so a value written here reads back unchanged.
   */
  public void SET_INT32(int i)
  {
    mem[offset] = (byte)i;
    mem[offset+1] = (byte)(i >> 8);
    mem[offset+2] = (byte)(i >> 16);
    mem[offset+3] = (byte)(i >> 24);
  }

  public void SET_INT32(int i, int off)
  {
    off += offset;
    mem[off] = (byte)i;
    mem[off+1] = (byte)(i >> 8);
    mem[off+2] = (byte)(i >> 16);
    mem[off+3] = (byte)(i >> 24);
  }

}
