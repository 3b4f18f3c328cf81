/*
 * Static logging that filters messages against a level from NONE to VERBOSE. Each message that
 * passes goes to standard output and, when a writer is open, to a log PrintWriter. Every message
 * method funnels through msg, which may first load defaults from the debug.log properties file,
 * then compares levels and hands the text to msgOut. The level, the console switch and the writer
 * are static state shared by all callers, and debugFile and finish replace or close the writer at
 * any time.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Properties;

public class DEBUG
{
  public final static String DBGPRF = "debug.log";
  public final static int NONE = 0;
  public final static int CRITICAL = 1;
  public final static int STANDARD = 2;
  public final static int VERBOSE = 3;

  /**
   * Current threshold; a message is written only when its own level is at or below this value.
   */
  static int wLevel = STANDARD;
  static PrintWriter oDebug = null;
  /**
   * Console switch read by msgConsole; it changes only through debugFile(String, boolean).
   */
  static boolean bSys = true;
  /**
   * When true, the next msg call loads debug.log once; setLevel(int, boolean) is the only method
   * that sets it.
   */
  static boolean bInit = false;
  static String [] asList = { "NONE", "CRITICAL", "STANDARD", "VERBOSE" };

  public static void verbose (String sMsg)
  {
    msg (VERBOSE, sMsg);
  }

  /**
   * A null argument is replaced by a fresh exception, so the current call stack is still printed.
   */
  public static void printStackTrace (Exception e)
  {
    if (e == null)
    {
      e = new Exception ("Stack Trace");
    }
    if (oDebug != null)
    {
      e.printStackTrace (oDebug);
    }
    else
    {
      e.printStackTrace ();
    }
  }

  public static void msg (int wLevel, String sMsg)
  {
    checkInit ();

    if (DEBUG.wLevel != NONE)
    {
      // For example, with the threshold at STANDARD, CRITICAL and STANDARD messages pass while
      // VERBOSE ones are dropped.
      if (wLevel <= DEBUG.wLevel)
      {
        msgOut (sMsg);
      }
    }
  }

  public static void std (String sMsg)
  {
    msg (STANDARD, sMsg);
  }

  /**
   * A null stream keeps the current writer; the result tells whether any writer is in place.
   */
  public static boolean debugFile (PrintWriter oStream)
  {
    if (oStream != null)
    {
      oDebug = oStream;
    }

    if (oDebug == null)
    {
      return (false);
    }
    else
    {
      return (true);
    }
  }

  public static boolean debugFile (String sFileName, boolean bSystem)
  {
    bSys = bSystem;
    return (debugFile (sFileName));
  }

  /**
   * Closes any open writer and deletes an existing file of that name before opening a new one, so
   * each call starts an empty log; a null name just reports whether a writer already exists.
   */
  public static boolean debugFile (String sFileName)
  {
    if (sFileName != null)
    {
      try
      {
        if (oDebug != null)
          finish ();
        File oFile = new File (sFileName);
        if (oFile != null && oFile.exists ())
          oFile.delete ();
        oDebug = new PrintWriter (new FileOutputStream (sFileName));
      }
      catch (Exception e)
      {
        System.out.println ("DEBUG: Could not create log file " + sFileName);
        // The old writer was already closed above, so after this failure no file output remains.
        return (false);
      }
    }

    if (oDebug == null)
    {
      System.out.println ("DEBUG: Could not create log file (null) " + sFileName);
    }
    else
    {
      msgOut ("DEBUG: Log file opened: " + sFileName);
    }

    if (oDebug == null)
    {
      return (false);
    }
    else
    {
      return (true);
    }
  }

  public static void criticalException (String sMsg, Exception e)
  {
    msg (CRITICAL, sMsg + "\n\t" + e);
    printStackTrace (e);
  }

  // Initialize DEBUG from the DBGPRF properties file
  private static void checkInit ()
  {
    if (bInit)
    {
      // Cleared before reading, so a missing or unreadable properties file is not retried on every
      // message.
      bInit = false;

      try
      {
        FileInputStream oIn = new FileInputStream (DBGPRF);
        Properties oProp = new Properties ();

        // Load property file for user defaults
        try
        {
          oProp.load (oIn);
        }
        finally
        {
          oIn.close ();
        }

        // Debug level
        String sValue = oProp.getProperty ("debug");
        if (sValue != null)
        {
          for (int i = NONE; i <= VERBOSE; i++)
          {
            if (asList [i].equalsIgnoreCase (sValue))
            {
              // A value matching none of the names leaves the level unchanged.
              wLevel = i;
            }
          }
        }

        // Console output
        sValue = oProp.getProperty ("console", "false");
        boolean bSystem = Boolean.valueOf (sValue).booleanValue ();

        // Debug filename
        sValue = oProp.getProperty ("debugfile");
        if (sValue != null)
        {
          // bSystem reaches bSys only through this call, so the console property applies only when
          // a debugfile property is also given.
          debugFile (sValue, bSystem);
        }

        oIn.close ();
      }
      catch (Exception e)
      {
        // ignored
      }
    }
  }

  /**
   * Synchronized so the console line and the file line of one message are written without another
   * thread's message in between.
   */
  private synchronized static void msgOut (String sMsg)
  {
    msgConsole (sMsg);
    msgFile (sMsg);
  }

  private static void msgFile (String sMsg)
  {
    if (oDebug != null)
    {
      try
      {
        oDebug.println (sMsg);
        oDebug.flush ();
      }
      catch (Exception oEx)
      {
        msgConsole ("DEBUG: IO Error in DEBUG statement");
      }
    }
  }

  public static void printSQLException (SQLException eSQL)
  {
    dumpSQLException (null, eSQL);
  }

  public static void printSQLException (String sErrorMsg, SQLException eSQL)
  {
    dumpSQLException (sErrorMsg, eSQL);
  }

  private static void dumpSQLException (String sErrorMsg, SQLException eSQL)
  {
    if (sErrorMsg != null)
    {
      critical (sErrorMsg);
    }

    // Walks the whole chain of linked SQL exceptions; the stack traces go to standard error, not
    // to the log writer.
    for (; eSQL != null; eSQL = eSQL.getNextException ())
    {
      String sState = eSQL.getSQLState ();
      String sMsg = eSQL.getMessage ();
      String sErr = Integer.toString (eSQL.getErrorCode ());

      msg (CRITICAL, "SQL Exception: " + sMsg + ", State=" + sState + ", error=" + sErr);
      eSQL.printStackTrace ();
    }
  }

  public static void print (String sMsg)
  {
    msg (STANDARD, sMsg);
  }

  public static void setLevel (int wLevel)
  {
    if (wLevel >= NONE && wLevel <= VERBOSE)
    {
      DEBUG.wLevel = wLevel;
    }
  }

  /**
   * Also sets bInit, which arms or disarms the one-time read of debug.log on the next message.
   */
  public static void setLevel (int wLevel, boolean bInit)
  {
    if (wLevel >= NONE && wLevel <= VERBOSE)
    {
      DEBUG.wLevel = wLevel;
    }
    DEBUG.bInit = bInit;
  }

  public static void finish ()
  {
    if (oDebug != null)
    {
      try
      {
        oDebug.close ();
        // With the writer nulled, later messages go only to the console, and only when it is
        // enabled.
        oDebug = null;
      }
      catch (Exception e)
      {
        //IGNORED
      }
    }
  }

  public static int getLevel ()
  {
    return (wLevel);
  }

  public static void critical (String sMsg)
  {
    msg (CRITICAL, sMsg);
  }
 
  private static void msgConsole (String sMsg)
  {
    try
    {
      if (bSys)
      {
        System.out.println (sMsg);
      }
    }
    catch (Exception e)
    {
      //IGNORED
    }
  }
}
