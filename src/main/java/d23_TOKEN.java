/** Define constants for lexical tokens */
class d23_TOKEN {
  
  /** Unassigned */
  public static final int NONE = -1;
    
  /** End of file */
  public static final int EOF = 0;
    
  /** Normal English word */
  public static final int WORD = 1;
    
  /** HTML tag */
  public static final int TAG = 2;
    
  /** Punctuation */
  public static final int PUNCTUATION = 3;
    
  /** Japanese word */
  public static final int JPN = 4;
}
