import java.util.Hashtable;

/**
 * Reads a document's tokens and rebuilds its text as one string per value of aa.values[8], with
 * token 8193 wrapped in HIT_BEG_TAG and HIT_END_TAG.
 */
class TXTCTRL {
    public static String HIT_BEG_TAG = "<HIT>";
    public static String HIT_END_TAG = "</HIT>";
    private final static int TEXT_SIZE = 256;
    int tc_flags;
    RS_HL tc_link;
    STF_TOKEN tc_token;
    TOKENCTRL tc_tokenCtrl;
    PARCTRL tc_primary;

    /**
     * Returns 25 if positioning fails, 31 on any token status other than -1, -2 or -3, and 0 at
     * the end of the text. Only ht[0] is written. Text for a key that is already present is
     * appended to its string, so a key that comes back later in the document collects all its
     * pieces.
     */
    public /*RS_EC*/ int
        loadDoc( RS_DBH dbh, RS_HL link, Hashtable[] ht )
    {
        // Position to the beginning of the document
        //
        if( rsSetTextPosition(dbh,link) != 0 )
            return( 25 );

        // A space goes only between two consecutive word tokens and a non-word resets this, so
        // words "a" and "b", then non-word ".", then word "c" give "a b.c".
        boolean bLastWasWord = false;
        // A value of -1 means no key has been seen yet, so nothing is flushed before the first
        // token.
        int lastAaidx8 = -1;
        StringBuffer sb = new StringBuffer(TEXT_SIZE);

        // Loop through document tokens
        int status;
        for ( ;; ) {
            status = tc_tokenCtrl.stfGetToken(tc_token,0);

            if( (status==-2) ||
                (status==-3) ) {
                // If new paragraph, we must save the current paragraph
                // text into the hashtable, and must reset our paragraph
                // buffer (a stringbuffer).
                //
                if ( tc_token.aa.values[8]!=lastAaidx8 )    {
                    // An empty buffer is never stored, so a key with no text gets no entry.
                    if ( lastAaidx8!=-1 && sb.length()>0 ) {
                        Integer aa = new Integer(lastAaidx8); 
                        String data = (String)ht[0].get(aa);
                        if (null==data)
                            data = sb.toString();
                        else
                            data += sb.toString();
                        ht[0].put(aa,data);
                        sb.setLength(0);
                    }
                    lastAaidx8 = tc_token.aa.values[8];
                }

                // Any data in the token?
                if( tc_token.dataLength > 0 ) {
                    // Pad it into the buffer.
                    //
                    if ( STF_TOKEN.STF_ISWORD(tc_token.token) ) {
                        // These tokens skip both the spacing and the HIT tags, even when the token
                        // is 8193, and the word after them gets no leading space.
                        if (  tc_token.dri == 1 ) {
                            // Note:  these tokens are non-words
                            // marked as words by the lexer for other
                            // reasons.  Convert these to non-words
                            // but don't intersperse with spaces.
                            //
                            sb.append( '<' )
                              .append( UTF8.UTF8ToUnicode(
                                General.toString(tc_token.data,tc_token.dataLength)) )
                              .append( '>' );
                            bLastWasWord = false;
                            continue;
                        }
                        else {
                            // Write out a space after a word
                            if ( bLastWasWord )
                                sb.append( ' ' );

                            // If it is a hit, start with the BEG tag
                            if ( tc_token.token == 8193 )
                                sb.append( HIT_BEG_TAG );

                            bLastWasWord = true;
                        }
                    }
                    else
                        bLastWasWord = false;

                    // Write out the token
                    sb.append( UTF8.UTF8ToUnicode(
                        General.toString(tc_token.data,tc_token.dataLength)) );

                    // If it is a hit, then write the END tag
                    if ( tc_token.token == 8193 )
                        sb.append( HIT_END_TAG );
                }
            }
            else if( status==-1 ) {
                // If there is an active sub-file continue
                //
                if( (tc_tokenCtrl.tk_flags & 2)==0 &&
                    (tc_tokenCtrl.tk_flags & 4)!=0 ) {
                    // Turn off the control bit and sync the word list.
                    //
                    tc_tokenCtrl.tk_flags &= ~4;
                    // Because bit 4 was cleared, the next -1 status takes the else branch unless
                    // the bit is set again.
                    if( tc_tokenCtrl.tk_hitCtrl!=null )
                        tc_tokenCtrl.tk_hitCtrl.syncWsList(
                            STF_TOKEN.STF_PAR(tc_token.aa.values),
                            STF_TOKEN.STF_PARP(tc_token.aa.values) );
                }
                else {
                    // Save any remaining output and set condition code.
                    //
                    if ( lastAaidx8!=-1 && sb.length()>0 ) {
                        Integer aa = new Integer(lastAaidx8); 
                        String data = (String)ht[0].get(aa);
                        if (null==data)
                            data = sb.toString();
                        else
                            data += sb.toString();
                        ht[0].put(aa,data);
                    }
                    // The final -1 status is reported as success.
                    status = 0;
                    break;
                }
            }
            else {
                // Ignore any other condition code and set the generic
                // read error return code.
                //
                status = 31;
                break;
            }
        }
        return( status );
    }

/*+*************************************************************************

Name:           TXTCTRL constructors

Function:       Initialize text control object.

Inputs:         ftr - Pointer to feature block.
                wsList - Word list object if hit list needs processing.

Outputs:        None

Return Value:   None

*****************************************************************************/

public TXTCTRL( FTR ftr, RS_LIST wsList )
    {
    /* Allocate the token control block */
    tc_tokenCtrl = new TOKENCTRL( ftr, wsList );

    /* Allocate a token structure. */
    tc_token = new STF_TOKEN();

    /* Allocate the primary parcel control block. */
    tc_primary = new PARCTRL();

    /* Initialize the link. */
    tc_link = null;
    }

/**
 * Same as the two-argument constructor, with a null word list.
 */
public TXTCTRL( FTR ftr )
    { this(ftr,(RS_LIST)null); }

/*+*************************************************************************

Name:           rsSetTextPosition

Function:       Set the TXTCTRL object to a position within the database.

Description:    The link is copied.  For link types 1, 2 and 3 the parcel
                containing the location is looked up in the primary
                control block; on success the token control is set to the
                beginning of the primary text for that location.

Inputs:         dbh - Pointer to database handle.
                link - Link that specifies the text to be accessed.

Outputs:        None

Return Value:   0 - Successful operation.
                -1 - The link type is not supported.
                Any other value is an error returned by PARCTRL.

*****************************************************************************/
public /*RS_EC*/ int
    rsSetTextPosition( RS_DBH dbh, RS_HL link )
    {
    /* Status returned for an unsupported link type. */
    int status = -1;
    // tc_link is replaced even for an unsupported type. Status stays -1 for any hl_type other than
    // 1, 2 or 3, and setText runs only after a lookup that returns 0.
    tc_link = new RS_HL(link);

    /* Position the primary document. */
    if( tc_link.hl_type==2 ||
        tc_link.hl_type==1 ||
        tc_link.hl_type==3 )
        status = tc_primary.parLookup(dbh,tc_link);

    // Position the text object, if available.
    //
    if( status==0 )
        setText(dbh);

    /* Return with the caller. */
    return( status );
    }

/*+*************************************************************************

Name:           setText

Function:       Open the text of the parcel specified by the text position.

Description:    The token is cleared and set to the document and paragraph
                of the link.  The token control takes the text index and
                handle of the primary parcel and is advanced past the
                suspended tokens before the requested position.

Inputs:         dbh - Pointer to database handle.

Outputs:        None

Return Value:   None

Assumptions:    tc_link is loaded with a valid link structure.

*****************************************************************************/
private void
    setText( RS_DBH dbh )
    {
    // Set the document byte offset to the initial position
    //
    tc_token.clear();
    STF_TOKEN.SET_STF_DOC(tc_token.aa.values, tc_link.Doc());
    // Steps back one paragraph when ParP is 0: Par 5 with ParP 0 gives paragraph 4, and Par 5 with
    // ParP 3 gives paragraph 5.
    STF_TOKEN.SET_STF_PAR(tc_token.aa.values, tc_link.Par() - (tc_link.ParP()==0 ? 1 : 0));

    // Reset bits indicating suspended or hit data.
    //
    tc_tokenCtrl.tk_flags &= RS.TOKEN_CLR_MASK;

    // Take the text index and handle from the primary parcel.
    //
    tc_tokenCtrl.tk_index = tc_primary.pc_textIndex;
    // The index and handle must be set before the skip loop reads tokens. That loop always reads
    // at least one token and stops at the first status other than -2, once flag 0x20 is set, or
    // right after that first read when the link is at paragraph zero.
    tc_tokenCtrl.tk_handle = dbh.primPar.pp_text;

    // Skip suspended tokens until flag 0x20 is set, unless the
    // link is at paragraph zero.
    //
    while ( tc_tokenCtrl.stfGetToken(tc_token,0)==-2 &&
            (tc_tokenCtrl.tk_flags & 0x20)==0 &&
            tc_link.Par()!=0 );

    // Set the parameters for sync for token output. The loop above has read the first
    // paragraph's marker, so that paragraph is synced here; loadDoc syncs the later ones.
    if ( tc_tokenCtrl.tk_hitCtrl!=null ) {
        tc_tokenCtrl.tk_hitCtrl.setWsList(tc_link);
        tc_tokenCtrl.tk_hitCtrl.syncWsList(
            STF_TOKEN.STF_PAR(tc_token.aa.values),
            STF_TOKEN.STF_PARP(tc_token.aa.values) );
    }
    }
}
