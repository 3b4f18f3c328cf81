/*
 * Gives the rest of the program one file interface that works either on local files through
 * RandomAccessFile or, in URL mode, on read-only streams opened relative to a base URL. URL mode
 * and the base are static, so setURLMode and clrURLMode switch every instance at once, and open,
 * read, seek, tell and fileLength pick their branch from that flag. open must succeed before the
 * other calls do useful work; until then they return 0, -1 or false. In URL mode the class counts
 * consumed bytes itself because a stream has no file pointer, and a backward seek reopens the
 * stream from the start.
 */
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;

import netscape.security.PrivilegeManager;

public class Cio
{
  /**
   * True from a successful open until a successful close; read, tell, seek, fileLength and println
   * check it first.
   */
  private boolean opened        ;
  private File  fileInfo   ;
  private RandomAccessFile file ;
  /**
   * Shared by all instances; names passed to open are resolved against it in URL mode.
   */
  private static URL base       ;
  private String   urlString    ;
  private DataInputStream stream;
  /**
   * Bytes consumed from the URL stream, standing in for a file pointer since streams cannot report
   * one.
   */
  private long     position     ;
  private static boolean URLMode;

  public boolean close()
  {
    boolean result= true;

    // Closing an instance that is not open does nothing and still reports success.
    if (opened)
    {
      if ((URLMode) && (stream != null))
      {
        try
        {
          stream.close();
          opened=false;
        }
        catch (IOException e)
        {
          result=false;
        }
        // The handle is dropped even when close failed, but opened then stays true.
        stream=null;
      }
      else
      {
        try
        {
          if (file != null)
          {
            file.close();
          }
          opened=false;
        }
        catch (IOException e)
        {
          result=false;
        }
        file=null;
      }
    }
    return result;
  }

  public boolean open(String fileName, int flags)
  {
    String parms;

    file   = null ;
    stream = null;

    // Which privilege call is made depends on SECUREINFO.browser and SECUREINFO.version; other
    // combinations make none.
    if (SECUREINFO.browser==1)
    {
      PrivilegeManager.enablePrivilege( "Netcaster" );
    }
    else if ((SECUREINFO.browser==2) &&
             (SECUREINFO.version==4))
    {
      PolicyEngine.assertPermission(PermissionID.FILEIO);
    }

    if (!opened)
    {
      // Only read-only requests use the URL stream; a request with RW falls through to the file
      // branch even in URL mode.
      if ((URLMode) && ((flags & CIO_CONSTANT.RW)==0))
      {
        try
        {
          URL url = new URL(base, fileName);

          stream    = new DataInputStream(url.openStream());
          urlString = fileName;
          position  = 0;
          opened    = true;
        }
        catch (Exception e)
        {
          opened=false;
          DEBUG.print("Cio.Open: Exception on file: " + fileName);
        }

      }
      else
      {
        try
        {
          fileInfo = new File(fileName);
          // CREATE deletes any existing file first and is only valid together with RW; without RW
          // the IOException makes open fail.
          if ((flags & CIO_CONSTANT.CREATE)!=0)
          {
            if (fileInfo.exists())
            {
              fileInfo.delete();
              fileInfo = new File(fileName);
            }
            if ((flags & CIO_CONSTANT.RW)==0)
            {
              throw new IOException();
            }
            parms="rw";
          }
          else
          {
            parms = (flags & CIO_CONSTANT.RW)==0? "r" : "rw";
          }
          // In URL mode no RandomAccessFile is made, yet opened becomes true, so later file calls
          // find file null.
          if (!URLMode)
          {
            file=new RandomAccessFile(fileInfo, parms);
          }
          opened=true;
        }
        catch (IOException e)
        {
          opened=false;
          DEBUG.print("Cio.Open: IOException on file: " + fileName);
        }
        catch (SecurityException s)
        {
          // A security refusal still counts as opened in URL mode, with no handle behind it.
          opened  = URLMode;
          file    = null   ;
          fileInfo= null   ;
          DEBUG.print("Cio.Open: Security Exception: " + fileName);
        }
      }
    }
    return opened;
  }

  public Cio()
  {
    opened=false;
  }

  public Cio(String fileName, int flags)
  {
    if ((SECUREINFO.browser==2) &&
        (SECUREINFO.version==4))
    {
      PolicyEngine.assertPermission(PermissionID.FILEIO);
    }
    open(fileName, flags);
  }

  /**
   * Shrinks the file to size bytes, returning 0 on success and -1 if it is not open, the size
   * exceeds the length, or any step fails.
   */
  public int trunc(long size)
  {
    int  result          ;
    File temp            ;
    RandomAccessFile toFile=null;

    result=-1;
    if (file != null)
    {
      try
      {
        if (size > file.length())
        {
          throw new IOException();
        }
        else if (size == file.length())
        {
          result=0;
        }
        else
        {

          // Keeps the first size bytes by copying them into a temporary file that then takes the
          // original's name.
          temp= new File(IO.lTempName());
          toFile    = new RandomAccessFile(temp,"rw");
          byte[] buffer = new byte[CIO_CONSTANT.COPYBLK];
          boolean done=false;
          long  length;

          toFile.seek(0);
          file.seek(0);

          while (!done)
          {
            // Bytes still to copy; with a 4096-byte block and size 10000 the loop copies 4096,
            // 4096, then 1808 and stops.
            length=size - file.getFilePointer();
            if (length > buffer.length)
            {
              length=buffer.length;
            }
            else
            {
              done=true;
            }
            file.readFully(buffer,0,(int)length);
            toFile.write(buffer, 0,(int)length);
          }
          // The original must be closed and deleted before the copy can be renamed onto its name.
          file.close();
          fileInfo.delete();
          if (temp.renameTo(fileInfo))
          {
             fileInfo=temp;
             // The copy becomes the open handle, left positioned at size after the copy.
             file    =toFile;
             result=0;
          }
          else
          {
             toFile.close();
          }
        }
      }
      catch (IOException e)
      {
        // Closes the temporary copy on failure, but never the handle that has already replaced
        // file.
        if ((toFile != null) && (toFile != file))
        {
          try
          {
            toFile.close();
          }
          catch (IOException c)
          {
          }
        }
        result=-1;
      }
    }
    return result;
  }
  public static void setURLMode(URL base)
  {
    Cio.base   =base;
    URLMode=true;
  }



  public int read(byte[] buffer, int length)
  {
    return read(buffer,0,length);
  }


  /**
   * Returns the number of bytes read, or -1 if not open or on error.
   */
  public int read(byte[] buffer, int offset, int length)
  {
    long pos=0;
    int  avail;

    if (!opened)
    {
      length=-1;
    }
    else if ((URLMode) && (stream != null))
    {
      try
      {
        // A URL read is capped at the bytes available now, so it may return fewer than asked, even
        // 0.
        avail=stream.available();
        if (avail < length)
        {
          length=avail;
        }
        stream.readFully(buffer,offset,length);
        position+=length;
      }
      catch (IOException e)
      {
        length=-1;
      }
    }
    else
    {
      pos=tell();
      try
      {
        if (file == null)
        {
          throw new FtrException(-4);
        }
        file.readFully(buffer, offset, length);
      }
      catch (EOFException e)
      {
        // readFully advances the pointer over the bytes it did read before hitting end of file, so
        // the pointer difference is the partial count.
        length=(int)(tell()-pos);
      }
      catch (IOException e)
      {
        length=-1;
      }
    }
    return length;
  }



  /**
   * Returns 0 when not open and -1 on error.
   */
  public long tell()
  {
    long result=0;

    if (opened)
    {
      if ((URLMode) && (stream!=null))
      {
        result=position;
      }
      else
      {
        try
        {
          if (file == null)
          {
            DEBUG.print("Tell failed");
            throw new FtrException(-4);
          }
          result=file.getFilePointer();
        }
        catch (IOException e)
        {
          result=-1;
        }
      }
    }
    return result;
  }


  public int write(byte[] buffer, int length)
  {
    return write(buffer,0,length);
  }


  /**
   * Writing is refused in URL mode; there is no opened check, so file must be non-null.
   */
  public int write(byte[] buffer, int offset, int length)
  {
    try
    {
      if (URLMode)
      {
        throw new FtrException(-4);
      }
      file.write(buffer, offset, length);
    }
    catch (IOException e)
    {
      length=-1;
    }
    return length;
  }


  public long seek(long offset)
  {
    long result = 0;

    if (opened)
    {
      // Forward moves skip bytes, limited to what is available, so the returned position may fall
      // short of offset.
      if ((URLMode) && (stream != null))
      {
        try
        {
          if (offset < 0)
          {
            throw new IOException();
          }
          else
          if (offset < position)
          {
            // streams cannot go back, so reopen from the start
            close();
            // For example, at position 100 seeking 40 reopens with position 0, then skips 40.
            if (!open(urlString, 0))
            {
              throw new IOException();
            }
          }
          int sgen;
          int avail;

          sgen=(int)(offset - position);
          avail=stream.available();
          if (sgen > avail)
          {
            sgen=avail;
          }
          position+=stream.skipBytes(sgen);
          result=position;
        }
        catch (IOException e)
        {
          result=-1;
        }
      }
      else
      {
        try
        {
          if (file == null)
          {
            String name;

            name = fileInfo == null ? "" : fileInfo.getAbsolutePath();
            DEBUG.print("Seek failed: "+name+", loc="+offset);
            throw new FtrException(-4);
          }
          file.seek(offset);
          result=file.getFilePointer();
        }
        catch (IOException e)
        {
          result=-1;
        }
      }
    }
    return result;
  }


  public static void  clrURLMode()
  {
    URLMode=false;
  }

  public boolean isOpened()
  {
    return opened;
  }

  public int fileLength()
  {
    int result;

    if (!opened)
    {
      result=-1;
    }
    else if (URLMode && (stream != null))
    {
      try
      {
        // Only an estimate: bytes already consumed plus those available now, narrowed to int.
        result=(int)position + stream.available();
      }
      catch (IOException e)
      {
        result=-1;
      }
    }
    else
    {
      try
      {
        if (file == null)
        {
          if (URLMode)
          {
            result=0;
          }
          else
          {
            throw new FtrException(-4);
          }
        }
        else
        {
          result=(int)file.length();
        }
      }
      catch (IOException e)
      {
        result=-1;
      }
    }
    return result;
  }

  /**
   * Deletes the file named at open without closing its handle; a security refusal is ignored and
   * fileInfo is cleared either way.
   */
  public void remove()
  {
    if ((SECUREINFO.browser==2) &&
        (SECUREINFO.version==4))
    {
      PolicyEngine.assertPermission(PermissionID.FILEIO);
    }
    else if (SECUREINFO.browser==1)
    {
      PrivilegeManager.enablePrivilege( "Netcaster" );
    }

    if (fileInfo != null)
    {
      try
      {
        if (fileInfo.exists())
        {
          fileInfo.delete();
        }
      }
      catch (SecurityException s)
      {
      }
      fileInfo=null;
    }
  }

  public int println(String s)
  {
    int length=0;
    String line;

    if (opened && (s != null))
    {
      try
      {
        line=new String(s + "\n");

        // writeChars stores two bytes per character, so "ab" writes 6 bytes, yet the return value
        // counts only the 2 characters of s.
        file.writeChars(line);

        length=s.length();
      }
      catch (IOException e)
      {
        length=-1;
      }
    }
    return length;
  }
}
