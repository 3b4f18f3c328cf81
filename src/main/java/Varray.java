/*
 * Stores an array of fixed-size elements in a file, reached through the LRU block layer, and keeps
 * a window of consecutive positions in the byte buffer va_ptr. In double-buffer mode it keeps two
 * windows, with window 1 starting va_memorySize bytes into the buffer. vaOpen sets up the file,
 * buffer and bounds, and vaClose flushes and releases them. Each accessor checks va_lo/va_hi. On a
 * miss it writes the current window back with vaFlush, moves the bounds and va_filePosition, then
 * fills the window with vaRead. Every accessor returns the same va_result object, so its offset is
 * only good until the next access.
 */
import java.util.Date;
import java.util.Random;

public class Varray
{
  /**
   * Set to VA_ID by a successful vaOpen and to an empty string by vaClose; vaClear, vaClose and
   * VA_VALID compare against it to tell whether the array is open.
   */
  String 		va_id;
  byte 		        va_ptr[];
  /**
   * va_memorySize is the per-window capacity in bytes, rounded down to whole elements;
   * va_realMemorySize keeps the size passed to vaOpen so the buffer modes can recompute it.
   */
  int 		        va_memorySize, va_realMemorySize;
  int 		        va_eltSize;
  /**
   * Half-open range [lo, hi) of positions held by each window; entry 1 is used only in
   * double-buffer mode, and hi equal to lo means the window holds nothing.
   */
  int 			va_lo[];
  int 			va_hi[];
  /**
   * va_index selects the current window; va_filePosition is that window's byte offset from
   * va_fileBase, and VaFileAddr adds the two for every read and write.
   */
  int 			va_index, va_filePosition, va_fileBase;
  /**
   * Highest position plus one that an accessor will fault in; Integer.MAX_VALUE for created or
   * unlimited arrays.
   */
  int 		        va_virtualSize;
  int 		        va_currentSize;
  char 		        va_flags;
  /**
   * Null after a read-only open that loaded the whole file, which makes vaRead skip file access.
   */
  LRU_GRP 	        va_handle;
  LRU_PRP 	        va_prInfo;
  String 		va_fileName;
  PTR 		        va_result = new PTR();

  /**
   * Access and miss counts, reported by vaClose.
   */
  int 			va_faults, va_totalUsage;

  /**
   * Flag set used by testVarray.
   */
  static int OPTS = ((VA_CONSTANT.VA_CREATE | VA_CONSTANT.VA_DYNAMIC | VA_CONSTANT.VA_TEMPFILE | VA_CONSTANT.VA_UNLIMITED | VA_CONSTANT.VA_DOUBLEBUFFER));

  /**
   * Writes both windows back, then returns to one window that uses the whole real buffer size,
   * with empty bounds so the next access faults.
   */
  public void vaClrDoubleBuff() {
    if ((va_flags & VA_CONSTANT.VA_DOUBLEBUFFER) != 0) {
      vaFlush();
      // The other window is flushed from its own start, so va_filePosition must be reset before
      // the second vaFlush.
      va_index = 1 - va_index;
      va_filePosition = va_lo[va_index] * va_eltSize;
      vaFlush();
      va_index = 0;
      // For example, a 512-byte buffer with 12-byte elements gives 42 * 12 = 504 bytes.
      va_memorySize = (va_realMemorySize / va_eltSize) * va_eltSize;
      va_hi[0] = va_lo[0] = 0;
      va_flags &= ~VA_CONSTANT.VA_DOUBLEBUFFER;
    }
  }


  public void VA_CLRBURST() {
    if (va_handle != null) va_handle.LRU_CLR_BURST();
  }

  public void VA_LOCKBLKS() {
    LRU.lruLock(va_handle, true);
  }

  public static void VA_UNLOCKALL() {
    LRU.lruLock(null, false);
  }


  public void VA_CLRREADONLY() {
    va_flags &= ~VA_CONSTANT.VA_READONLY;
  }

  /**
   * Acts only on an open array. The window is emptied without a vaFlush, so buffered changes are
   * not written back.
   */
  public void vaClear() {
    if (va_id.compareTo(VA_CONSTANT.VA_ID) == 0) {
      if ((va_flags & VA_CONSTANT.VA_TEMPFILE) != 0)
	LRU.lruTrunc(va_handle, 0);
      LRU.lruClear(va_handle);

      va_lo[0] = va_hi[0] = 0;
    }
  }

  /**
   * Moves the file base and keeps the buffered data when the new base lies inside window 0 at a
   * whole-element distance; otherwise VA_SETBASE empties the window.
   */
  public void vaSetBase(int fileBase) {
    int eltSize = va_eltSize;
    int valLo = va_lo[0] * eltSize, valHi = va_hi[0] * eltSize;
    boolean isSet = false;

    int delta = fileBase - VA_BASE();
    if (delta >= 0 && delta < valHi) {
      // Example: 4-byte elements, window [0, 10), new base 8 bytes further on: eltDelta is 2,
      // bytes before the new base are dropped, lo becomes 0 and hi becomes 8.
      int eltDelta = delta / eltSize;
      if (eltDelta * eltSize == delta) {
	if (delta > valLo) {
	  General.memmove(va_ptr, 0, delta - valLo, valHi - delta);
	  va_lo[0] = 0;
	}
	else va_lo[0] -= eltDelta;
	va_hi[0] -= eltDelta;
	va_fileBase = fileBase;
	isSet = true;
      }
    }

    if (isSet == false) VA_SETBASE(fileBase);
  }

  /**
   * Single-window element access. A miss loads the block of eltsPerBlock elements that contains
   * index. It returns null past va_virtualSize or when the write-back or read fails.
   */
  public PTR vaAddr(int index) {
    int eltsPerBlock;

    va_totalUsage++;
    if (index < va_lo[0] || index >= va_hi[0]) {
      if (index >= va_virtualSize || vaFlush() == -1)
	return null;
      va_faults++;

      // Example: 512-byte window, 8-byte elements, index 130: 64 per block, lo 128, hi 192
      // (clipped to va_virtualSize), file position 1024 and result offset 16.
      eltsPerBlock = va_memorySize / va_eltSize;
      va_lo[0] = index / eltsPerBlock * eltsPerBlock;
      va_filePosition = va_lo[0] * va_eltSize;
      if ((va_hi[0] = (va_lo[0] + eltsPerBlock)) > va_virtualSize)
	va_hi[0] = va_virtualSize;

      if (vaRead((va_hi[0] - va_lo[0]) * va_eltSize) == false)
	return null;
    }

    va_result.offset = (index - va_lo[0]) * va_eltSize;
    return(va_result);
  }

  /**
   * Opens or creates the backing file, sets up the buffer and bounds, and optionally zero-fills
   * and preloads. Returns 0, or -1 after releasing what was set up; every check throws VaException
   * to reach the cleanup.
   */
  public int vaOpen(String fileName, int burstCount, int base, byte mem[], int memSize, int vaSize, int eltSize, char flags)
{
  int lruFlags, i, size, rem;

 try
 {
  if ((va_flags & VA_CONSTANT.VA_DYNAMIC) != 0)
    va_ptr = null;
  va_handle = null; va_fileName = null;

  // A temporary file must not be given a name; one is generated and creation is forced.
  if ((flags & VA_CONSTANT.VA_TEMPFILE) != 0) {
    if (fileName != null)
      throw new VaException();
    fileName = IO.lTempName();
  }
  if (fileName == null || (va_fileName = new String(fileName)) == null)
    throw new VaException();

  lruFlags = 0;
  if ((flags & VA_CONSTANT.VA_NOEXCL) == 0)
    lruFlags |= LRU_CONSTANT.LRU_EXCL;
  if ((flags & VA_CONSTANT.VA_TEMPFILE) != 0) {
    lruFlags |= LRU_CONSTANT.LRU_TEMP;
    flags |= VA_CONSTANT.VA_CREATE;
  }
  if ((flags & VA_CONSTANT.VA_CREATE) != 0)
    lruFlags |= LRU_CONSTANT.LRU_CREATE;
  if ((flags & VA_CONSTANT.VA_BURST) != 0)
    lruFlags |= LRU_CONSTANT.LRU_BURST;
  if ((flags & VA_CONSTANT.VA_UNIQUE) != 0)
    lruFlags |= LRU_CONSTANT.LRU_LGUNIQUE;
  // Pre-reading needs a read-only, non-burst array of known size; the limit is the file offset
  // just past the last element.
  if ((flags & VA_CONSTANT.VA_PREREAD) != 0) {
    if ((flags & VA_CONSTANT.VA_READONLY) == 0 || (flags & VA_CONSTANT.VA_BURST) != 0 || vaSize == 0)
      throw new VaException();
    va_prInfo = new LRU_PRP();
    va_prInfo.pr_fileLimit = base + vaSize * eltSize;
    va_prInfo.pr_maxPreRead = burstCount;
  }
  if ((flags & VA_CONSTANT.VA_READONLY) != 0) {
    lruFlags |= LRU_CONSTANT.LRU_RDONLY;
    if ((flags & (VA_CONSTANT.VA_UNLIMITED | VA_CONSTANT.VA_CREATE)) != 0)
      throw new VaException();
  }

  if ((va_handle = LRU.lruOpen(fileName, burstCount, (char)lruFlags)) == null)
    throw new VaException();

  va_realMemorySize = memSize;
  // Example: memSize 500 with 12-byte elements gives 492. A size smaller than one element gives 0
  // and fails.
  va_memorySize = memSize = (memSize / eltSize) * eltSize;
  if (memSize == 0)
    throw new VaException();

  if (mem == null && (flags & VA_CONSTANT.VA_DYNAMIC) != 0) {
    // A dynamic double-buffered array gets two windows' worth of bytes.
    size = memSize * (((flags & VA_CONSTANT.VA_DOUBLEBUFFER) != 0) ? 2 : 1);
    if ((mem = new byte[size]) == null)
      throw new VaException();
  }

  va_filePosition = 0;
  va_fileBase = base;

  va_eltSize = eltSize;
  va_flags = flags;
  va_ptr = mem;
  va_index = 0;
  va_lo[0] = 0;
  // Window 0 starts out covering the first buffer-full of elements, so a created array needs no
  // first read.
  va_hi[0] = memSize / eltSize;
  if ((flags & VA_CONSTANT.VA_DOUBLEBUFFER) != 0)
    va_lo[1] = va_hi[1] = 0;
  va_faults = 0; va_totalUsage = 0;

  // Zero-fills the file. It writes the zeroed buffer once per whole buffer of elements, then
  // writes the remainder. Example: 100 elements, 42 per buffer: two writes of 504 bytes, then 16 *
  // 12 = 192 bytes.
  if ((flags & VA_CONSTANT.VA_INIT) != 0) {
    if (vaSize == 0 || base != 0)
      throw new VaException();
    General.memset(mem, (byte)0, (va_hi[0] * eltSize));

    if (vaSize != Integer.MAX_VALUE) {
      size = memSize;
      int address = 0;
      va_handle.LRU_SET_SERIAL();

      i = vaSize / va_hi[0];
      while (i-- > 0) {
	if (LRU.lruIO(va_handle, LRU_CONSTANT.LRU_WRITE, address, mem, 0, size) != size)
	  { throw new VaException(); }
	address += size;
      }

      rem = (vaSize % va_hi[0]) * eltSize;
      if (LRU.lruIO(va_handle, LRU_CONSTANT.LRU_WRITE, address, mem, 0, rem) != rem)
	throw new VaException();
      // When the array is smaller than one buffer, only the written remainder is read back below.
      if (vaSize / va_hi[0] == 0)
	memSize = rem;
      va_handle.LRU_CLR_SERIAL();
    }
  }

  // A size of 0 means a created array starts empty, and an existing one takes its dimension in
  // whole elements from the LRUTELL value past the base.
  if (vaSize == 0) {
    if ((flags & VA_CONSTANT.VA_CREATE) != 0)
      va_currentSize = 0;
    else {
      size = va_handle.LRUTELL();
      if (va_fileBase >= size)
	va_currentSize = 0;
      else va_currentSize = (size - va_fileBase) / eltSize;
    }
  }
  else va_currentSize = vaSize;
  va_virtualSize = ((flags & (VA_CONSTANT.VA_UNLIMITED | VA_CONSTANT.VA_CREATE)) != 0) ?
    Integer.MAX_VALUE : va_currentSize;
  if ((flags & VA_CONSTANT.VA_UNLIMITED) != 0)
    va_handle.LRU_SETTELL(Integer.MAX_VALUE);
  if (va_hi[0] > va_virtualSize)
    va_hi[0] = va_virtualSize;

  // Small, bounded dynamic arrays are given a buffer that holds every element at once.
  if (((flags & VA_CONSTANT.VA_LOADALL) != 0) && ((flags & VA_CONSTANT.VA_DYNAMIC) != 0)) {
    size = va_virtualSize * eltSize;
    if (va_virtualSize != Integer.MAX_VALUE && size < 65535) {
      va_ptr = mem = new byte[size];
      va_realMemorySize = memSize = size;
      va_memorySize = (va_hi[0] = (memSize / eltSize)) * eltSize;
    }
  }

  // Loads the first window unless the file was just created without zero-filling. A read-only
  // array that fits entirely needs no file afterwards, so the handle is closed.
  if ((flags & VA_CONSTANT.VA_CREATE) == 0 || (flags & VA_CONSTANT.VA_INIT) != 0) {
    size = va_currentSize * eltSize;
    if (memSize > size) memSize = size;
    if (LRU.lruIO(va_handle, LRU_CONSTANT.LRU_READ, base, mem, 0, memSize) != memSize)
      throw new VaException();
    if (memSize == size && (flags & VA_CONSTANT.VA_READONLY) != 0) {
      LRU.lruClose(va_handle);
      va_handle = null;
    }
  }

  va_result.mem = va_ptr;
  va_id = new String(VA_CONSTANT.VA_ID);

  return(0);
}
catch(VaException e) {}

// On failure the buffer, name and result holder's buffer are dropped and any opened file is closed.
va_ptr = null;

va_fileName = null;
va_result.mem = null;
if (va_handle != null)
  LRU.lruClose(va_handle);
return(-1);
}


  public boolean VA_ISREADONLY() {
    if ((va_flags & VA_CONSTANT.VA_READONLY) == 0)
      return(false);
    else return(true);
  }

  public void VA_SETDELETE() {
    va_flags |= VA_CONSTANT.VA_DELETEFILE;
  }

  public void VA_SETTEMP() {
    va_flags |= VA_CONSTANT.VA_TEMPFILE;
    va_handle.LRU_SET_TEMP();
  }


/**
 * Scans forward from offset while each value is in s2 (span true) or not in s2 (span false).
 * Returns the first position that stops the scan, VA_DIM, or the position where vaAddr failed.
 * Example: span true, s2 " \t", contents "  ab" gives 2.
 */
public int vaSpanBrk(int offset, String s2, boolean span)
{
  PTR v;
  int chr;


 while (offset + 1 <= VA_DIM() && (v = vaAddr(offset)) != null)
 {
   chr = s2.indexOf(v.get());
   if (chr == -1 && span || chr != -1 && !span)
     break;
   offset++;
 }

  return(offset);
}

  /**
   * Empties window 0 without a flush, so the next access rereads relative to the new base.
   */
  public void VA_SETBASE(int n) {
    va_fileBase = n;
    va_hi[0] = va_lo[0];
  }

  public int VA_TELL() {
    return(va_currentSize);
  }

  public boolean VA_FULL() {
    return(va_handle.LRU_FULL());
  }

/**
 * Byte arrays only. When write is true, bytes go from the array into buffer; otherwise from buffer
 * into the array. Returns the count, or -1 on a failed access, leaving earlier bytes already
 * copied.
 */
public int vaMemCopy(byte buffer[], int offset, int length, boolean write)
{
  int i = 0;
  PTR v;

  if (VA_SIZE() != 1 || buffer == null)
    return(-1);

  while (length-- > 0)
  {
    if ((v = vaAddr(offset++)) == null)
      return(-1);

    if (write)
      buffer[i] = v.mem[v.offset];
    else v.mem[v.offset] = buffer[i];
    i++;
  }

  return(i);
}

  public void VA_SETTRUNC() {
    va_flags |= VA_CONSTANT.VA_TRUNC;
  }

  public void VA_CLRWRITE() {
    va_flags &= ~VA_CONSTANT.VA_WRITEONLY;
  }

  /**
   * Ignored for read-only arrays.
   */
  public void VA_SETDIM(int n) {
    if ((va_flags & VA_CONSTANT.VA_READONLY) == 0)
      va_currentSize = n;
  }

  public boolean VA_VALID() {
    if (va_id.compareTo(VA_CONSTANT.VA_ID) != 0)
      return(false);
    else return(true);
  }

  public int VA_MAXDIM() {
    return(va_virtualSize);
  }

  private int VaFileAddr() {
    return(va_fileBase + va_filePosition);
  }

  public boolean VA_ISTEMP() {
    if ((va_flags & VA_CONSTANT.VA_TEMPFILE) == 0)
      return(false);
    else return(true);
  }

  /**
   * Double-buffered element access. On a miss it picks a window: one whose range the element
   * extends backwards or forwards, then an empty one, then the one not last used. That window is
   * flushed and refilled with an aligned block.
   */
  public PTR vaDBAddr(int index)
{
  int i, max, elt, size;
  boolean prevBlock;

  va_totalUsage++;
  elt = index;

  if (elt >= va_lo[0] && elt < va_hi[0])
    i = 0;
  else if (elt >= va_lo[1] && elt < va_hi[1])
    i = 1;
  else
  {
    if (elt >= va_virtualSize)
      return(null);
    va_faults++;

    prevBlock = false;
    size = va_eltSize;

    max = va_memorySize / size;
    if (elt == va_lo[0] - 1)
    {
      prevBlock = true;
      i = 0;
    }
    else if (elt == va_hi[0] && va_hi[0] > 0)
      i = 0;
    else if (elt == va_lo[1] - 1)
    {
      prevBlock = true;
      i = 1;
    }
    else if (elt == va_hi[1] && va_hi[1] > 0)
      i = 1;
    else if (va_hi[0] == 0)
      i = 0;
    else if (va_hi[1] == 0)
      i = 1;
    else i = 1 - va_index;

    va_index = i;
    // vaFlush writes at VaFileAddr, so the position must point at the old window's start before
    // the flush.
    va_filePosition = va_lo[i] * size;
    if (vaFlush() == -1)
      return(null);

    // Example: max 64, lo 128 loads [64, 128); lo 30 loads from 0.
    if (prevBlock)
      va_lo[i] = (va_lo[i] < (max) ? 0 : va_lo[i] - max);
    else
      va_lo[i] = (elt / max) * max;
    va_filePosition = va_lo[i] * size;
    if ((va_hi[i] = va_lo[i] + max) > va_virtualSize)
      va_hi[i] = va_virtualSize;

    // Clips the new window against the other one so that no element is buffered twice and a later
    // flush cannot overwrite it with stale bytes.
    if (va_lo[i] >= va_lo[1 - i] && va_lo[i] < va_hi[1 - i])
      va_filePosition = va_lo[i] = va_hi[1 - i];
    else if (va_hi[i] > va_lo[1 - i] && va_hi[i] <= va_hi[1 - i])
      va_hi[i] = va_lo[1 - i];

    if (vaRead((va_hi[i] - va_lo[i]) * size) == false)
      return(null);
  }

  // Window 1 data starts va_memorySize bytes into the buffer.
  va_result.offset = (i != 0 ? va_memorySize : 0) + (elt - va_lo[i]) * va_eltSize;
  return(va_result);
}

  /**
   * Makes [index, index + length) resident in one window starting exactly at index. Index and
   * length are used as byte counts and file positions, so they match element indices only when the
   * element size is 1. Example: 512-byte window, vaLoad(1000, 4) on a miss loads [1000, 1512) and
   * returns offset 0.
   */
  public PTR vaLoad(int index, int length) {
    int i = index + length;

    va_totalUsage++;
    if (index < va_lo[0] || i > va_hi[0]) {
      if (length > va_memorySize || i > va_virtualSize)
	return(null);
      if (vaFlush() == -1)
	return(null);

      va_faults++;

      va_lo[0] = va_filePosition = index;
      if ((va_hi[0] = va_lo[0] + va_memorySize) > va_virtualSize)
	va_hi[0] = va_virtualSize;

      if (vaRead(va_hi[0] - va_lo[0]) == false)
	return(null);
    }

    va_result.offset = index - va_lo[0];
    return(va_result);
  }

public int VA_SIZE() { return(va_eltSize); }

public void VA_UNLOCKBLKS() { LRU.lruLock(va_handle, false); }

  public void VA_SETREADONLY() {
    va_flags |= VA_CONSTANT.VA_READONLY;
  }

public String VA_FILENAME() { return(va_fileName); }

public void VA_SERIAL()
{
  if (va_handle != null)
    va_handle.LRU_SET_SERIAL();
}

  /**
   * Flushes, empties both windows and splits the real buffer in two. Example: 512 bytes, 12-byte
   * elements gives 252 bytes per window.
   */
  public void vaSetDoubleBuff() {
    if ((va_flags & VA_CONSTANT.VA_DOUBLEBUFFER) == 0) {
      vaFlush();
      va_hi[0] = va_lo[0] = 0;
      va_hi[1] = va_lo[1] = 0;
      va_memorySize = (((va_realMemorySize / 2) / va_eltSize) * va_eltSize);
      va_flags |= VA_CONSTANT.VA_DOUBLEBUFFER;
    }
  }

public int VA_ELTS() { return(va_memorySize / va_eltSize); }

/**
 * Writes the whole current window at VaFileAddr, whether or not it changed; callers set
 * va_filePosition to that window's start first. Read-only arrays and empty windows write nothing.
 * Returns -1 on a short write.
 */
public int vaFlush()
{
  int status = 0;
  int size;
  int i = va_index;

  if ((va_flags & VA_CONSTANT.VA_READONLY) == 0)
    if ((size = (va_hi[i] - va_lo[i]) * va_eltSize) != 0)
      if (LRU.lruIO(va_handle, LRU_CONSTANT.LRU_WRITE, VaFileAddr(), va_ptr,
         (va_memorySize * i), size) != size)
        status = -1;

  return(status);
}

  /**
   * Byte array at base 0, sized from the file; the third argument is the buffer size in bytes.
   */
  public int VAFOPEN(String file, int myLRUblocks, char flags) {
    return (vaOpen(file, 1, 0, null, myLRUblocks, 0, 1, flags));
  }

  /**
   * Fills the current window from VaFileAddr. Write-only arrays keep the buffer as it is, and a
   * closed handle counts as success. The pre-read limit is refreshed so it follows the current
   * dimension.
   */
  public boolean vaRead(int size) {
    int amt;

    if ((va_flags & VA_CONSTANT.VA_WRITEONLY) == 0) {
      if (va_handle != null) {
        if ((va_flags & VA_CONSTANT.VA_PREREAD) != 0) {
          va_prInfo.pr_fileLimit = VA_BASE() + VA_DIM() * VA_SIZE();
          va_handle.LRU_SET_PREREAD(va_prInfo);
        }
        amt = LRU.lruIO(va_handle, LRU_CONSTANT.LRU_READ, VaFileAddr(), va_ptr,
            (va_memorySize * va_index), size);
        va_handle.LRU_CLR_PREREAD();
        if (amt != size) {
          return(false);
        }
      }
    }

    return(true);
  }

  public PTR vaAddrT(int index) {
    if ((va_flags & VA_CONSTANT.VA_DOUBLEBUFFER) != 0) {
      return(vaDBAddr(index));
    }
    else return(vaAddr(index));
  }

  /**
   * Does nothing unless open. Temporary files are not flushed. Otherwise both windows are written
   * back, the size of a created file is set to VA_DIM * VA_SIZE, and the file is truncated to that
   * size when asked and allowed.
   */
  public int vaClose()
{
  int size, status;

  status = 0;

  if (va_id.compareTo(VA_CONSTANT.VA_ID) == 0)
  {
    Cio statFile = LRU.lruStatFile();
    if (statFile != null && va_totalUsage != 0) {
      statFile.println(new String("VARRAY '"+va_fileName+
"': Total: "+va_totalUsage+", Misses: "+va_faults+", Hit Ratio: "+(100*(va_totalUsage-va_faults)/va_totalUsage)+"%"));
      String dbl = new String((va_flags & VA_CONSTANT.VA_DOUBLEBUFFER) != 0 ? "Yes":"No");
      statFile.println(new String("       Buffer Size: "+va_memorySize+", Double Buffered: "+dbl));
    }

    if (va_handle != null)
    {
      if ((va_flags & VA_CONSTANT.VA_TEMPFILE) == 0)
      {
	size = VA_DIM() * VA_SIZE();
	status = vaFlush();
	if ((va_flags & VA_CONSTANT.VA_DOUBLEBUFFER) != 0)
	{
	  va_index = 1 - va_index;
	  va_filePosition = va_lo[va_index] * va_eltSize;
	  if (status == 0)
	    status = vaFlush();
	}
	if ((va_flags & VA_CONSTANT.VA_CREATE) != 0)
	  va_handle.LRU_SET_FSIZE(size);
	if ((va_flags & (VA_CONSTANT.VA_READONLY|VA_CONSTANT.VA_DELETEFILE)) == 0 &&
	   (va_flags & VA_CONSTANT.VA_TRUNC) != 0)
	{
	  va_handle.LRU_SETTELL(size);
	  LRU.lruTrunc(va_handle, size);
	}
      }
      if (LRU.lruClose(va_handle) < 0)
	status = -1;
    }

    if ((va_flags & VA_CONSTANT.VA_DYNAMIC) != 0)
      va_ptr = null;
    if ((va_flags & VA_CONSTANT.VA_DELETEFILE) != 0)
      IO.remove(va_fileName);
    va_fileName = null;
    // Clearing the id makes a later vaClose or finalize do nothing.
    va_id = new String("");
  }

  return(status);
}

/**
 * Binary search over [0, VA_DIM) that treats compare's positive result as element greater than
 * key; the elements must be ordered that way. Example: 10, 20, 30 and key 25 end with lo 2 and hi
 * 1, so pos gets 1 and -1 is returned.
 */
public int vaBsearch(byte key[], VABCMP compare, int pos[])
{
 int lo, hi, mid;
 PTR aptr;
 int compVal;

 lo = 0;
 hi = VA_DIM() - 1;
 hi = VA_DIM() - 1;

 while (lo <= hi)
 {
  mid = (lo + hi) >> 1;

  aptr = vaAddr(mid);

  if ((compVal = compare.vc_cmp(aptr, key)) == 0)
  {
    if (pos != null)
      pos[0] = mid;
     return(mid);
  }
  else if (compVal > 0)
    hi = mid - 1;
  else lo = mid + 1;
 }

 if (pos != null)
 {
  pos[0] = General.MIN(lo, hi);
  if (pos[0] < 0)
    pos[0] = 0;
 }
 return(-1);
}

  public void VA_MEMCPY(byte p[], int index) {
    // Copies the element at index into p.
    vaAddr(index).copyFrom(p, 0, VA_SIZE());
  }

  public void VA_SETWRITE() {
    va_flags |= VA_CONSTANT.VA_WRITEONLY;
  }

  /**
   * Moves num elements like memmove, going backwards when from < to so sources are read before
   * they are overwritten. Each element goes through tempbuf because both accesses return the
   * shared va_result, and the second call resets its offset. Example: from 0 to 2, num 3 copies 2
   * to 4, then 1 to 3, then 0 to 2.
   */
  public void vaMove(int to, int from, int num, byte tempbuf[])
  {
    int inc;
    PTR pfrom, pto;

    if (from < to)
      inc = -1;
    else inc = 1;

    if (tempbuf == null)
      tempbuf = new byte[VA_SIZE()];

    if (inc < 0)
    {
      from += num - 1;
      to += num - 1;
    }

    for (int i = 0; i < num; i++)
    {
      if ((pfrom = vaAddrT(from)) == null)
	break;
      General.memcpy(tempbuf, 0, pfrom.mem, pfrom.offset, VA_SIZE());
      if ((pto = vaAddrT(to)) == null)
	break;
      General.memcpy(pto.mem, pto.offset, tempbuf, 0, VA_SIZE());
      from += inc;
      to += inc;
    }
  }

  public void VA_DIM_ASSIGN(int size) {
    va_currentSize = size;
  }


 /**
  * In-place quicksort of num elements from base with an explicit partition stack. Double buffering
  * is switched on for the sort so elements from two blocks stay resident together.
  */
 public void vaQSort(int base, int num, VACMPF compare, VAPOLL poll)
 {
   int stackIndex = 1, size, pollCount = 0, fullSize = num;
   int midPt, termi, termj;
   int nextBase1, nextBase2, nextNum1, nextNum2;
   PTR pj;
   // explicit stack of pending partitions: start indices and element counts
   int Sparts1[] = new int[VA_CONSTANT.MAX_SORTLEVEL*2], Sparts2[] = new int[VA_CONSTANT.MAX_SORTLEVEL*2];
   boolean dbFlag;
   byte pivot[], temp1[], temp2[];

   size = VA_SIZE();

   dbFlag = (va_flags & VA_CONSTANT.VA_DOUBLEBUFFER) != 0;
   if (poll != null)
     poll.func(0, 0);
   if (dbFlag == false)
     vaSetDoubleBuff();

  pivot = new byte[size];
  temp1 = new byte[size];
  temp2 = new byte[size];
  Sparts1[0] = base; Sparts2[0] = num;

  if (num >= 2)
  {
   while(--stackIndex >= 0)
   {
    base = Sparts1[stackIndex];
    num = Sparts2[stackIndex];
    midPt = base + (num >> 1);
    // copyFrom copies the element into the given array, so the pivot is a value copy that survives
    // swaps.
    vaDBAddr(midPt).copyFrom(pivot, size);
    termi = base - 1;
    termj = base + num;

    while(true)
    {
     do { termi++; } while(compare.vc_cmp(vaDBAddr(termi), pivot) < 0);
     do { termj--; } while(compare.vc_cmp(vaDBAddr(termj), pivot) > 0);
     if (termi >= termj) break;
     // The swap: termi into temp1, termj into temp2, temp1 into termj, then temp2 into termi.
     // termi's address is fetched again because the termj access may have changed the shared
     // offset.
     vaDBAddr(termi).copyFrom(temp1, size);
     pj = vaDBAddr(termj);
     pj.copyFrom(temp2, size);
     pj.copyTo(temp1, size);
     vaDBAddr(termi).copyTo(temp2, size);
    }

    // the smaller partition is pushed last so it is sorted first
    if (termi < midPt)
    {
     nextBase2 = base;
     nextBase1 = termi;
     nextNum2 = termi - base;
     nextNum1 = num - nextNum2;
    }
    else
    {
     nextBase2 = termi;
     nextBase1 = base;
     nextNum1 = termi - base;
     nextNum2 = num - nextNum1;
    }

    if (nextNum1 >= 2)
    {
     if (stackIndex >= 2 * VA_CONSTANT.MAX_SORTLEVEL)
       return;
     Sparts1[stackIndex] = nextBase1;
     Sparts2[stackIndex++] = nextNum1;
    }

    if (nextNum2 >= 2)
    {
     if (stackIndex >= 2 * VA_CONSTANT.MAX_SORTLEVEL)
       return;
     Sparts1[stackIndex] = nextBase2;
     Sparts2[stackIndex++] = nextNum2;
    }

    // Polls when the bits of pollCount masked by POLL_FREQ are all zero. During the callback the
    // array appears single-buffered over the whole buffer, and afterwards it is restored. The
    // percentage is pollCount * 100 / fullSize, so 64 of 1000 gives 6.
    if (((++pollCount) & VA_CONSTANT.POLL_FREQ) == 0 && poll != null)
    {
      int index = va_index;
      va_index = 0;
      va_memorySize *= 2;
      va_flags &= ~VA_CONSTANT.VA_DOUBLEBUFFER;

      poll.func(pollCount, (pollCount * 100 / fullSize));

      va_memorySize /= 2;
      va_index = index;
      va_flags |= VA_CONSTANT.VA_DOUBLEBUFFER;
    }
   }
  }

    if (dbFlag == false)
      vaClrDoubleBuff();
 }

public void finalize()
{
  // vaClose checks va_id, so an already closed array is left alone.
  vaClose();
}

public Varray()
{
 // An empty id marks the array as not open until vaOpen succeeds.
 va_id = new String("");
 va_lo = new int[2];
 va_hi = new int[2];
}

  public int VA_DIM() {
    return(va_currentSize);
  }

/**
 * Reinterprets the stored bytes with a new element size. A dim of 0 keeps the byte count: for
 * example, 100 four-byte elements become 50 eight-byte ones. The window is emptied so the next
 * access rereads under the new size.
 */
public int vaResize(int dim, int size)
{
  int newSize;
  byte temp[];

  if (size == va_eltSize)
    return(0);

  if (dim != 0 && ((va_flags & VA_CONSTANT.VA_READONLY) != 0))
    return(-1);

  // For fixed-size arrays the new byte length may not exceed the old virtual byte length.
  if (dim != 0 && (va_flags & (VA_CONSTANT.VA_CREATE | VA_CONSTANT.VA_UNLIMITED)) == 0 &&
     (dim * size > va_virtualSize * va_eltSize))
    return(-1);

  if ((newSize = (va_realMemorySize / size) * size) == 0)
    return(-1);

  if (vaFlush() == -1)
    return(-1);

  // A dynamic buffer is reallocated, keeping as many leading bytes as fit, and the result holder
  // is pointed at it.
  if ((va_flags & VA_CONSTANT.VA_DYNAMIC) != 0 && va_ptr != null && newSize != va_memorySize)
  {
    temp = new byte[newSize];
    General.memcpy(temp, 0, va_ptr, 0, General.MIN(newSize, va_memorySize));
    va_result.mem = temp;
    va_ptr = temp;
    if (va_ptr == null)
      return(-1);
  }

  if (dim == 0)
    va_currentSize = ((va_eltSize * va_currentSize) / size);
  else
  {
    va_currentSize = dim;
  }

  va_virtualSize = ((va_flags & (VA_CONSTANT.VA_CREATE | VA_CONSTANT.VA_UNLIMITED)) != 0 ? Integer.MAX_VALUE :
    ((va_eltSize * va_virtualSize) / size));
  va_eltSize = size;
  va_memorySize = newSize;
  va_filePosition = 0;
  va_lo[0] = va_hi[0] = 0;

  return(0);
}

  public void VA_CLRTEMP() {
    va_flags &= ~(VA_CONSTANT.VA_TEMPFILE|VA_CONSTANT.VA_DELETEFILE);
    va_handle.LRU_CLR_TEMP();
  }

 /**
  * Self-test. It opens a temporary, unlimited, double-buffered byte array and stores each 4-byte
  * int at its own byte offset. It then checks 50 random ranges through vaLoad and 50 through
  * vaDBLoad, using a fixed seed so the offsets repeat.
  */
 public static void testVarray() {
   int i, k, num = 4, maxSize;
   int max, doff1, doff2;
   Varray big = new Varray();
   Date time = new Date();

   System.out.println(new String("Test: varray test routine (init): "+time.toGMTString()+"\n"));
   if (LRU.lruInit(4096, 50, null)==-1) {
     System.out.println("Error: Unable to initialize LRU system!\n"); System.exit(-1);
   }

   int BS = 512; // buffer size in bytes
   int DIM = VA_CONSTANT.VA_MAXSIZE; // dimension
   if (big.vaOpen(null, 1, 0, null, BS, DIM, 1, (char)OPTS) < 0) {
     System.out.println("Error: Unable to initialize virtual array\n");
     System.exit(-1);
   }
   time = new Date();
   System.out.println(new String("Initialize array: "+time.toGMTString()+"\n"));

   // Write-only mode stops each miss from reading file areas not yet written.
   big.VA_SETWRITE();
   max = 400000;
   for (i=0; i<max; i+=num) {
     PTR var;
     if ((var = big.vaDBLoad(i, num))==null) {
       System.out.println("Maximum space exceeded @: "+i+"\n");
       // Example: a failure at 300000 gives 36 * 8192 = 294912, and filling restarts from 0.
       max = ((i - 1) / 8192) * 8192;
       big.vaClose();
       if (big.vaOpen(null, 1, 0, null, BS, max, 1, (char)OPTS) < 0) {
         System.out.println("Error: Unable to re-initialize virtual array\n");
         System.exit(-1);
       }
       big.VA_SETWRITE();
       i = 0;
     }
     else var.SET_INT32(i);
   }

   big.VA_CLRWRITE();
   time = new Date();
   System.out.println(new String("Start test 1 (vaLoad): "+time.toGMTString()+"\n"));
   long seed = 1195853639;
   Random r = new Random(seed);
   int rand;
   for (int cnt=0; cnt<50; cnt++) {
     rand = r.nextInt();
     if (rand<0) rand = -rand;
     maxSize = ((rand % BS) * 2);

     rand = r.nextInt();
     if (rand<0) rand = -rand;
     // Offsets are multiples of 20 and so start on int boundaries; they are clipped so the range
     // ends by max.
     doff1 = ((rand % (max / 20)) * 20);
     if ((doff1 + maxSize) > max)
       doff1 = max - maxSize;

     rand = r.nextInt();
     if (rand<0) rand = -rand;
     doff2 = ((rand % (max / 20)) * 20);
     if ((doff2 + maxSize) > max)
       doff2 = max - maxSize;

     if (doff2 < 0 || doff2 > 400000 - maxSize)
       { System.out.println("Error in random #s!\n"); System.exit(-1); }
     if (doff1 < 0 || doff1 > 400000L - maxSize)
       { System.out.println("Error in random #s!\n"); System.exit(-1); }
     for (k = 0; k < maxSize; k += num) {
       PTR loadVar;
       loadVar = big.vaLoad(doff1 + k, num);
       if (loadVar.GET_INT32() != doff1 + k)
         System.out.println("Error: index = "+loadVar.GET_INT32()+", value = "+(doff1 + k)+"\n");
       loadVar = big.vaLoad(doff2 + k, num);
       if (loadVar.GET_INT32() != doff2 + k)
         System.out.println("Error: index = "+loadVar.GET_INT32()+", value = "+(doff2 + k)+"\n");
     }
   }

   time = new Date();
   System.out.println(new String("Start test 2 (vaDBLoad): "+time.toGMTString()+"\n"));

   for (int cnt=0; cnt<50; cnt++) {
     rand = r.nextInt();
     if (rand<0) rand = -rand;
     maxSize = ((rand % BS) * 2);

     rand = r.nextInt();
     if (rand<0) rand = -rand;
     doff1 = ((rand % (max / 20)) * 20);
     if ((doff1 + maxSize) > max)
       doff1 = max - maxSize;

     rand = r.nextInt();
     if (rand<0) rand = -rand;
     doff2 = ((rand % (max / 20)) * 20);
     if ((doff2 + maxSize) > max)
       doff2 = max - maxSize;

     if (doff2 < 0 || doff2 > 400000 - maxSize)
       { System.out.println("Error in random #s!\n"); System.exit(-1); }
     if (doff1 < 0 || doff1 > 400000L - maxSize)
       { System.out.println("Error in random #s!\n"); System.exit(-1); }
     for (k = 0; k < maxSize; k += num) {
       PTR loadVar;
       loadVar = big.vaDBLoad(doff1 + k, num);
       if (loadVar.GET_INT32() != doff1 + k)
         System.out.println("Error: index = "+loadVar.GET_INT32()+", value = "+(doff1 + k)+"\n");
       loadVar = big.vaDBLoad(doff2 + k, num);
       if (loadVar.GET_INT32() != doff2 + k)
         System.out.println("Error: index = "+loadVar.GET_INT32()+", value = "+(doff2 + k)+"\n");
     }
   }

   time = new Date();
   System.out.println(new String("End:  "+time.toGMTString()+"\n"));
   big.vaClose();
   LRU.lruFinish();
 }

  public int VA_BASE() {
    return(va_fileBase);
  }

/**
 * Double-buffered byte-range access, with the same byte-unit rule as vaLoad; it returns null when
 * double buffering is off. On a miss it prefers a window the request lies within va_memorySize
 * bytes of, otherwise the window not last used. That window restarts at index.
 */
public PTR vaDBLoad(int index, int length)
{
  int i, elt;
  int locn2;
  boolean flushAlt;

  if ((va_flags & VA_CONSTANT.VA_DOUBLEBUFFER) == 0) return(null);

  va_totalUsage++;
  elt = index;

  locn2 = elt + length;

  if (index >= va_lo[0] && locn2 <= va_hi[0])
    i = 0;
  else if (index >= va_lo[1] && locn2 <= va_hi[1])
    i = 1;
  else
  {
    flushAlt = false;
    if (length > va_memorySize || locn2 > va_virtualSize)
      return(null);
    va_faults++;

    if (index < va_lo[0] && (va_lo[0] - index) <= va_memorySize)
      i = 0;
    else if (locn2 > va_hi[0] && (locn2 - va_hi[0]) <= va_memorySize)
      i = 0;
    else if (index < va_lo[1] && (va_lo[1] - index) <= va_memorySize)
      i = 1;
    else if (locn2 > va_hi[1] && (locn2 - va_hi[1]) <= va_memorySize)
      i = 1;
    else i = 1 - va_index;

    va_index = i;
    va_filePosition = va_lo[i];
    if (vaFlush() == -1)
      return(null);

    va_filePosition = va_lo[i] = index;
    if ((va_hi[i] = va_lo[i] + va_memorySize) > va_virtualSize)
      va_hi[i] = va_virtualSize;

    // If the new window would overlap the other and the request itself overlaps it, the other
    // window is flushed and emptied so the request stays in one contiguous range. Otherwise the
    // new window is clipped at the other's edge.
    if (va_lo[i] >= va_lo[1 - i] && va_lo[i] < va_hi[1 - i] && va_hi[i] != 0)
    {
	if (index < va_hi[1 - i])
	  flushAlt = true;
	else va_filePosition = va_lo[i] = va_hi[1 - i];
    }
    else if (va_hi[i] > va_lo[1 - i] && va_hi[i] <= va_hi[1 - i])
    {
	if (locn2 > va_lo[1 - i])
	  flushAlt = true;
	else va_hi[i] = va_lo[1 - i];
    }

    if (flushAlt)
    {
      va_index = 1 - i;
      va_filePosition = va_lo[1 - i];
      if (vaFlush() == -1)
	return(null);
      va_hi[1 - i] = va_lo[1 - i] = 0;
      va_index = i;
      va_filePosition = va_lo[i];
    }

    if (vaRead(va_hi[i] - va_lo[i]) == false)
      return(null);
  }

  // Window 1 data starts va_memorySize bytes into the buffer.
  va_result.offset = (i != 0 ? va_memorySize : 0) + index - va_lo[i];
  return(va_result);
}

public PTR vaBuffChkLoad(int index, int length)
{
  PTR result = null;

  // Returns null unless the array is open.
  if (VA_VALID())
    result = ((va_flags & VA_CONSTANT.VA_DOUBLEBUFFER) != 0 ? vaDBLoad(index, length) : vaLoad(index, length));
  return(result);
}

public void VA_SETBURST()
{
  if (va_handle != null)
    va_handle.LRU_SET_BURST();
}

public void VA_NORMAL()
{
  if (va_handle != null)
    va_handle.LRU_CLR_SERIAL();
}

/**
 * Copies up to length elements from vec2 at index2 into this array at index. It needs a different
 * object with the same element size and index no greater than VA_DIM, and it first sets this
 * dimension to the copy's end. Returns how many elements were copied.
 */
public int vaCopy(int index, Varray vec2, int index2, int length)
{
  int numToCopy, numDone, end;
  PTR toPtr, fromPtr;

  if (!equals(vec2) && VA_SIZE() == vec2.VA_SIZE() && VA_DIM() >= index) {
     numToCopy = General.MIN(length, (vec2.VA_DIM() - index2));
     end = index + numToCopy;

     VA_SETDIM(end);

     if (VA_SIZE() == 1) {
       // Byte arrays copy in chunks no bigger than either window. Example: 1000 bytes with windows
       // of 512 and 256 copy 256, 256, 256, then 232.
       int block = General.MIN(VA_ELTS(), vec2.VA_ELTS());
       int left = numToCopy;
       numDone = 0;
       while(numDone < numToCopy) {
  	 if ((left - numDone) < block) block = (left - numDone);
	 if ((toPtr = vaLoad(index, block)) == null) return(numDone);
	 if ((fromPtr = vec2.vaLoad(index2, block)) == null) return(numDone);
	 General.memcpy(toPtr.mem, toPtr.offset, fromPtr.mem, fromPtr.offset, block);
	 index += block; index2 += block;
         numDone += block;
       }
       return(numDone);
     }
     else {
       numDone = 0;
       // Each array has its own va_result, so the two addresses stay distinct during the copy.
       while(index < end && ((toPtr = vaAddr(index++)) != null &&
	     (fromPtr = vec2.vaAddr(index2++)) != null)) {
	 General.memcpy(toPtr.mem, toPtr.offset, fromPtr.mem, fromPtr.offset, VA_SIZE());
	 numDone++;
       }
       return(numDone);
     }
  }
  return(0);
}


}
