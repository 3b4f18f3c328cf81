/*--------------------------------------------------------
| STOP descriptor.
|
| Contains:
|
|      ds_dri      record reference
|      ds_symbols  stop terms, each separated by sep
|
+--------------------------------------------------------*/

class DPSTOP
{
  public final static char sep = (char) 0x0001;
  int ds_dri;
  StringBuffer ds_symbols;
  /**
   * Read cursor over a snapshot of ds_symbols; it is null until getFirst runs, so getNext must not
   * be called first.
   */
  private String copy;

  public DPSTOP() {init();}

  /**
   * Returns the text before the next sep and drops it from the cursor, or null once the cursor is
   * empty; a, sep, b yields a, then b, then null, and a trailing sep adds no empty term.
   */
  public String getNext()
  {
    String result;
    if (copy.length() <= 0)
      result = null;
    else
    {
       int end = copy.indexOf(sep);
       if (end == -1)
       {
         result = copy;
         copy = "";
       }
       else
       {
         result = copy.substring(0, end);
         copy = copy.substring(end+1);
       }
    }
    return result;
  }
  
  public String getFirst()
  {
    copy = ds_symbols.toString();
    return getNext();
  }

  public void init()
  {
    ds_symbols = new StringBuffer();
  }

}
