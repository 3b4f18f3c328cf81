/**
 * Splits a string into tokens, one per nextToken call, resuming from the cursor i, which persists
 * between calls. Leading blanks are skipped, and the first character, as the Unimap checks class
 * it, picks the kind: a quoted run, a run of Japanese characters, a number, a word or a single
 * other character. The kind is returned and also left in type, with the text in tok, and EOF comes
 * once only blanks or nothing remain. Characters given to setReserved count as word characters.
 */
class UTOK {
    public static final int UWORD = -1;
    public static final int UJPN = -2;
    public static final int UNUMB = -3;
    public static final int OTHER = -4;
    public static final int QUOTE = -5;
    private static final int SPACE = -6;
    public static final int EOF = -10;

    private String data;
	private String resv;
    public String tok;
    public int type = OTHER;
    private int state;
    private int i;

    public int nextToken() {
        char quoteCh = 0;
        String sCh = null;
        tok = "";
        state = SPACE;
        type = OTHER;
        // Stops on a char that cannot extend the current kind and leaves i on it for the next
        // call. A single other char ends the loop at once, because state becomes OTHER.
        while (i < data.length() && state != OTHER) {
            char ch = data.charAt(i);
            sCh = new Character(ch).toString();
            Unimap um = new Unimap(ch);
            // Quote signs are dropped from tok and the closing one is consumed. Inside quotes
            // every char is kept, including the other quote sign, and with no closing quote the
            // token runs to the end of the input.
            if (ch == '\'' || ch == '"') {
                if (state == SPACE) {
                    sCh = "";
                    quoteCh = ch;
                    state = QUOTE;
                } else if (ch == quoteCh) {
                    i++;
                    break;
                }
            }
            if (state == QUOTE)
                ;
            else if (um.isJapanese()) {
                if (state == UJPN)
                    ;
                else if (state == SPACE)
                    state = UJPN;
                else
                    break;
            } else if (um.isNumber()) {
                // Digits may continue a word, but letters do not continue a number, so ab12 is one
                // word while 12ab is a number followed by a word.
                if (state == UNUMB || state == UWORD)
                    ;
                else if (state == SPACE)
                    state = UNUMB;
                else
                    break;
            } else if (um.isAlpha() || (resv != null && resv.indexOf(ch) != -1)) {
                if (state == UWORD)
                    ;
                else if (state == SPACE)
                    state = UWORD;
                else
                    break;
            } else if (um.isSpace()) {
                if (state == SPACE)
                    sCh = "";
                else
                    break;
            } else if (state == OTHER)
                ;
            else if (state == SPACE)
                state = OTHER;
            else
                break;
            tok = tok + sCh;
            i++;
        }
        // An empty quoted string is skipped, so the tokens after it are still read.
        if (tok.length() == 0 && state == QUOTE)
            return nextToken();
        if (tok.length() == 0)
            type = EOF;
        else
            type = state;
        return type;
    }

    UTOK(String input) {
        data = input;
        state = OTHER;
        i = 0;
    }
	public void setReserved(String reserved) {
		resv = reserved;
	}
}
