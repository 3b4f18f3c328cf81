import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Rewrites an HTML stream, wrapping search-word hits in numbered anchors with previous and next
 * arrows. All output is encoded as SJIS.
 */
class KeywordHighlight {
 /**
  * Loads, parses and highlights an HTML or XML stream of text
  *
  * <p>
  * The title is parsed in a first pass and the stream in a second one.
  * The text is split into tokens and the search words found are marked
  * and linked to the previous and next hit for display in the browser.
  *
  * @param docBase the document base directory
  * @param inp the raw data input stream to parse
  * @param out the COLORIZED output stream to return to the browser
  * @param basePrefix prefix of the links to the hits
  * @param baseSuffix not used
  * @param sRawTitle the title of the document
  * @param oInWords the expected search words to highlight and mark within text
  * @param sOriginalURL the URL of the document, used for the base tag
  * @param sHitStr its the actual way to specify the name of the tag
  *        to reference
  * @param bXML a boolean on wether to do XML or HTML files
  * @param searchHit the text of the link to the first hit
  * @param titleString the text put before the title
  */
    private static void addKeywordHighlight(
        String docBase,
        BufferedInputStream inp,
        BufferedOutputStream out,
        String basePrefix,
        String baseSuffix,
        String sRawTitle,
        Vector oInWords,
        String sOriginalURL,
        String sHitStr,
        boolean bXML, String searchHit, String titleString)
        {        
        // One-element arrays so the hit-button helpers can update the count and the held-back
        // anchors in place.
        int     wHits[] = new int[1];
        // anchors of hits inside a link, written after the link ends
        String  sOrigHitStr[] = new String[1];
        boolean bSkipHead    = false;
        boolean bInAhref    = false;
        boolean bDidBeginHTML    = false;
        boolean bDidEndHTML    = false;
        boolean b_skipScript    = false;

        // Tokens are cut at 1024 chars by the check after the tokenizer.
        char cToken[]    = new char[1025];
        byte abBuffer[]    = new byte[1024];
        char cTmp = 0;

        // First 9 chars of a tag, lowercased and zero-padded, so tests up to cA[8] never index
        // past a short token.
        char cA[] = new char[9];
        String sWord;
        String sToken;

        // Tokens are lowercased before matching and the words are used as given, so words must
        // arrive in lower case to match.
        int wWords = oInWords.size();
        int wStemming[] = new int[wWords];
        int wStemLen[] = new int[wWords];
        Vector oWords = new Vector(wWords);

        StringBuffer sTitle = new StringBuffer();
        // stemming: 0 exact, 1 prefix (word*), 2 same length (word?), 3 japanese
        for (int i=0; i<wWords; i++) {
            sWord = (String)oInWords.elementAt(i);
            if((Unimap.isJapaneseString(sWord))) {
               // Japanese words drop a trailing '*' and are found as substrings anywhere inside a
               // Japanese run.
               if(sWord.endsWith("*")) sWord = sWord.substring(0,sWord.length()-1);
               wStemming[i] = 3;
               wStemLen[i] = 0;
               oWords.addElement(sWord);
               }
            else if(sWord.endsWith("*")) {
                // A trailing '*' means prefix match: "run*" matches "running".
                wStemming[i] = 1;
                wStemLen[i] = 0;
                sWord = sWord.substring(0,sWord.length()-1);
                oWords.addElement(sWord);
                }
            else if(sWord.endsWith("?")) {
                wStemming[i] = 2;
                // Keeps the length including the '?', so "cat?" (4) matches 4-letter words
                // starting with "cat".
                wStemLen[i] = sWord.length();
                sWord = sWord.substring(0,sWord.length()-1);
                oWords.addElement(sWord);
                }
            else {
                wStemming[i] = 0;
                wStemLen[i] = 0;
                oWords.addElement(sWord);
                }
            }

	// One counter spans both passes, so body anchors continue the title's numbering.
	wHits[0]     = 0;
	sOrigHitStr[0]  = "";
        
    //  run through the title (pass 0), then the stream (pass 1), parse it into tokens
       int wPass    = 0;
        do {
            // token states: -1 none, 1 word, 2 html tag, 3 punctuation, 4 japanese
            int wCurrent    = -1;
            int wTokenLen    = 0;
            boolean bGotFullToken    = false;
            int wOnByte;
            int wBytes;

            if (wPass==0) {
                wOnByte    = 0;
                wBytes    = sRawTitle.length();
                }
            else {
                // wOnByte > wBytes forces a read on the first iteration.
                wOnByte    = 1;
                wBytes    = 0;
                }

            boolean load=true;
            Integer iLast;
	    String sDocBaseTagStr;

            while (true) {
                // When load is false, the previous char was pushed back and is processed again
                // before anything new is read.
                if ((wOnByte >= wBytes) && load) {
                    if (wPass==0) {
                        // end of the title: one more round with a 0 char flushes the last token
                        if (cTmp==0) break;
                        cTmp    = 0;
                        load = false;
                        }
                    else {
                        try {
                            wBytes = inp.read(abBuffer, 0, 1024);
                            wOnByte = 0;
                            }
                        catch (Exception e) {
                            DEBUG.msg( 1,
                                "Exception reading input file: " + e);
                            e.printStackTrace();
                            break;
			    }
                        }
                    }
                // End of stream, a read error or an empty title ends the pass.
                if (wBytes <= 0) break;
                
            if (load) {
                if (wPass==0) cTmp = (char)sRawTitle.charAt(wOnByte++);
                else {
                    // Bytes are taken unsigned. An SJIS lead byte is joined with the next byte,
                    // refilling the buffer if the pair is split across reads.
                    cTmp =(char)(abBuffer[wOnByte++] & 0xff);
                    if (SJMap.SJSize((byte)cTmp) == 2) {
                        if (wOnByte>=wBytes) {
                            try {
                                wBytes = inp.read(abBuffer, 0, 1024);
                                wOnByte = 0;
                                }
                            catch (Exception e) {
                                DEBUG.msg( 1,
                                    "Exception reading input file: " + e);
                                e.printStackTrace();
                                break;
				}
                            if (wBytes <= 0) break;
                            }
                        byte tmp=(byte)abBuffer[wOnByte++];
                        cTmp = SJMap.SJToUnicode((byte)cTmp,tmp);
                        }
                    else cTmp = SJMap.SJToUnicode(cTmp);
                    }
                }
            else load = true;

		// The 0 char flushes a pending token, or ends the pass when nothing is pending.
		if (cTmp==0) {
			if (wCurrent!=-1 && wTokenLen>0)
				bGotFullToken    = true;
			else break;
			}
		else {
			switch (wCurrent) {
			case -1:    // we're not following a token
				 cToken[wTokenLen++]=(char)cTmp;
				 if(new Unimap(cTmp).isJapanese()){
					wCurrent=4;
				}
				else if (Character.isLetterOrDigit((char)cTmp) || 
				    cTmp == '_') wCurrent = 1;
				else if (cTmp=='<')  wCurrent = 2;
				else wCurrent = 3;
				break;
			case 1:
				if (Character.isLetterOrDigit((char)cTmp) || cTmp == '_')
					cToken[wTokenLen++]=(char)cTmp;
				else {
					// Pushes back the char that ended the word so it starts the next token.
					load = false;
					bGotFullToken   = true;
					}
					
				break;
			case 2:
				 cToken[wTokenLen++]=(char)cTmp;
				 if (cTmp ==    '>') { bGotFullToken=true; }
				 else if (cTmp=='\n' && !(Character.isLetter(cToken[1]) || cToken[1]=='/' || cToken[1]=='!')) {
				    wCurrent = 3;
				    bGotFullToken    = true;
				    }
				 break;
			case 3:
				 if ( Character.isLetterOrDigit((char)cTmp)  || 
				      (cTmp == '<') ||
				      (new Unimap(cTmp).isJapanese())) {
					bGotFullToken    = true;
					load = false;
					}
				else
					cToken[wTokenLen++]=(char)cTmp;
				 break;
			case 4:
				if(new Unimap(cTmp).isJapanese()){
					cToken[wTokenLen++]=(char)cTmp;
					}
				 else {
					load = false;
					bGotFullToken    = true;
					}
				break;
			}
		}

            // An overlong token is flushed as plain text, so long words or tags are split and
            // never matched.
            if (wTokenLen==1024) {
                wCurrent    = 3;
                bGotFullToken    = true;
                }

            if (!bGotFullToken) continue;
 
            if (wCurrent==3) {
                if (wPass==0) sTitle.append(cToken, 0, wTokenLen);
                else write(out, cToken, wTokenLen);
                }
            else if (wCurrent!=1 && wCurrent!=4) {
		  // html tag, kept as is in the title
		  if (wPass==0) {
		    sTitle.append(cToken, 0, wTokenLen);
		    wCurrent    = -1;
		    wTokenLen    = 0;
		    bGotFullToken    = false;
		    continue;
                    }

		 	/* case insensitive for the searching */
		 	for(int i = 0; i<9; ++i ) {
			 	if( i < wTokenLen )
			 		cA[i] = Character.toLowerCase( cToken[i] );
				else
			 		cA[i] = 0x00;
		 		}
	    		
	    	// On the first closing html or body tag, writes an end anchor and a link back to the
	    	// first hit, before that tag.
	    	if (cA[1] == '/' &&
	    		(
	    			(cA[2] == 'h' && cA[3] == 't' && cA[4] == 'm' && cA[5] == 'l' &&
	    			   (cA[6] == ' ' || cA[6] == '>')) || 
	    			(cA[2] == 'b' && cA[3] == 'o' && cA[4] == 'd' && cA[5] == 'y' &&
	    				(cA[6] == ' ' || cA[6] == '>'))
	    		)
	    	   ) {
	    		/* we have the end of HTML */
	    		if(!bDidEndHTML) {
	    			bDidEndHTML = true;
	    			// One past the last hit, so the last hit's next arrow lands here.
	    			iLast=new Integer(wHits[0]+1);
	    			// XML jumps through javascript:findHit(1); HTML links to anchor sHitStr
	    			// followed by 1.
	    			if(bXML) {
	    			
	    				print(out,	(new StringBuffer(
							   "<center><a name=\"")).append(sHitStr)
							   .append(iLast.toString())
							   .append("\"></a><table border=1 cellpadding=5 cellspacing=0><tr><td><a href=\"")
							   .append("javascript:findHit(1)\">")
							   .append(searchHit)
							   .append("</a></td></tr></table></center><p>").toString());
		    		}
		    	   else {
			    		print(out,	(new StringBuffer(
							   "<center><a name=\"")).append(sHitStr)
							   .append(iLast.toString())
							   .append("\"></a><table border=1 cellpadding=5 cellspacing=0><tr><td><a href=\"")
							   .append(basePrefix)
							   .append("#").append(sHitStr).append("1\">")
							   .append(searchHit)
							   .append("</a></td></tr></table></center><p>").toString());
		    		}
	    			
				}
			write(out, cToken, wTokenLen);
			wCurrent    = -1;
			wTokenLen    = 0;
			bGotFullToken    = false;
			continue;
	    	}
	    	  write(out, cToken, wTokenLen);
	    	  if (cA[1]=='a' && cA[2] == ' ') {
	    		   // search for the location of the href attrib
	    		   int i;
	    		   // An href attribute anywhere in the tag marks the following
	    		   // text as inside a link.
	    		   i = new String(cToken, 0, wTokenLen).toLowerCase().indexOf("href");
	    		   if( i > 2 && Character.isWhitespace(cToken[i-1]) )
	    		   	bInAhref = true;
	    		}
	    	else if (cA[1] == 'b' && cA[2] == 'o' && cA[3] == 'd' &&
	    		cA[4] == 'y' && (cA[5] == ' ' || cA[5] == '>')) {
	    		
	    		// The banner is written once at the opening body tag, followed by the highlighted
	    		// title built in pass 0.
	    		if(bDidBeginHTML==false) {
	    			bDidBeginHTML = true;
	    			if(bXML) {
                    print(out, (new StringBuffer("<center><table border=1 cellpadding=5 cellspacing=0><tr><td><a href=\"").
						    append("javascript:findHit(1)\">")
						    .append(searchHit)
						    .append("</a></td></tr></table></center><p>")).toString());
	    				}
	    			else {
	    				print(out, (new StringBuffer("<center><table border=1 cellpadding=5 cellspacing=0><tr><td><a href=\"")).
						    append(basePrefix)
						    .append("#")
						    .append(sHitStr)
						    .append("1\">")
						    .append(searchHit)
						    .append("</a></td></tr></table></center><p>").toString());
	    				}

					if(wPass==1) {
						print(out,(new StringBuffer("<h1>")).append(titleString).toString());
						print(out,sTitle.toString());
						print(out,"</h1><hr>");
						}
					}
	    			}

	    		else if (cA[1] == 'h' && cA[2] == 'e' && cA[3] == 'a'
                                 && cA[4] == 'd' && (cA[5] == ' ' || cA[5] == '>'))
	    			{
	    			// Written right after the head tag so relative links resolve against docBase
	    			// plus sOriginalURL.
	    			sDocBaseTagStr	= (new StringBuffer("<base href=")
	    				.append(docBase)
	    				.append(sOriginalURL)
	    				.append(">")).toString();
	    			if (wPass==1) print(out,sDocBaseTagStr);
	    			// Words inside head are written without highlighting until the closing head
	    			// tag.
	    			bSkipHead = true;
	    			}
	    		else if (cA[1] == 's' && cA[2] == 'c' && cA[3] == 'r'
                                 && cA[4] == 'i' && cA[5] == 'p' && cA[6] == 't'
                                 && (cA[7] == ' ' || cA[7] == '>'))
	    			{
	    			/* we are skipping the output of highlighting here */
	    			b_skipScript = true;
	    			}
                    
			else if( cA[1] == '/')
	    			{
				if( cA[2] == 'a' && (cA[3] == ' ' || cA[3] == '>'))
					{
					if (wPass==1) {
						// Anchors held back while inside the link are written after it, so no
						// anchor ends up nested in a link.
						if (sOrigHitStr[0].length()>0) {
							print (out, sOrigHitStr[0]);
							sOrigHitStr[0] = "";
							}
						}
					bInAhref = false;
					}
				else if( cA[2] == 'h' && cA[3] == 'e' && cA[4] == 'a'
                                    && cA[5] == 'd' && (cA[6] == ' ' || cA[6] == '>'))
					bSkipHead = false;
				else if( cA[2] == 's' && cA[3] == 'c' && cA[4] == 'r'
                                    && cA[5] == 'i' && cA[6] == 'p' && cA[7] == 't'
                                    && (cA[8] == ' ' || cA[8] == '>'))
					{
					/* we are skipping the output of highlighting here */
					b_skipScript = false;
					}
	    			}
		}
            else if (wPass==1 && (bSkipHead || b_skipScript))
                	write(out, cToken, wTokenLen);
		else {
			sToken = new String(cToken, 0, wTokenLen);
			// A Japanese run is split around each hit and the rest is searched again. A word token
			// passes through once, since end stays empty.
			while (sToken.length()>0) {
				boolean bFound    = false;
				String front = "", end = "";
				if (wCurrent==1) {
					String sLower=sToken.toLowerCase();
					for (int i=0; i<wWords && !bFound; i++) {
					    sWord = (String) oWords.elementAt(i);
					    switch (wStemming[i]) {
					    case 0: bFound = sLower.equals(sWord); break;
					    case 1: bFound = sLower.startsWith(sWord); break;
					    case 2: bFound = sLower.length()==wStemLen[i] && sLower.startsWith(sWord);
					    	break;
					    }
					}
				}
				
				else if (wCurrent==4) {
					int pos = 0, wBest = -1, wBestLen = 0;
					for (int i=0; i<wWords; i++) {
					    sWord = (String) oWords.elementAt(i);
					    if (wStemming[i]==3) {
						// Only Japanese words are tried here, and the one found earliest in the run wins.
						pos=Unimap.findNoCase(sToken, sWord, sWord.length());
						if (pos!= -1 && (wBest == -1 || pos < wBest))  {
						    wBest = pos;
						    wBestLen = sWord.length();
						    }
						}
					}
					if (wBest != -1) {
					    // if found, split keyword from rest of sToken.
					    bFound = true;
					    front=sToken.substring(0, wBest);
					    end =sToken.substring(wBest+wBestLen);
					    sToken= sToken.substring(wBest, wBest+wBestLen);
					    }
				}

				if (bFound) {
					// Counted before building the buttons so the anchor and arrows use this hit's
					// number.
					wHits[0]++;
					if (wPass==0) {
						sTitle.append(front);
						sTitle.append(hitButtonBefore(bInAhref, wHits, basePrefix, sHitStr, bXML, docBase, sOrigHitStr));
						sTitle.append(sToken);
						sTitle.append(hitButtonAfter(bInAhref, wHits, sHitStr, bXML, basePrefix, docBase));
						}
					else {
						print(out, front);
						print(out, hitButtonBefore(bInAhref, wHits, basePrefix, sHitStr, bXML, docBase, sOrigHitStr));
						print(out, sToken);
						print(out, hitButtonAfter(bInAhref, wHits, sHitStr, bXML, basePrefix, docBase));
						}
					}
				else {
					if (wPass==0)
						sTitle.append(sToken);
					else 
						print(out, sToken);
					// With no hit, the remaining text is written once and the loop ends.
					break;
					}
				sToken=end;
				}
				
			}
            
		wCurrent    = -1;
		wTokenLen    = 0;
		bGotFullToken    = false;
		}

            // A token left when the pass ends, for example after a read error, is written without
            // highlighting.
            if (wTokenLen>0) {
                if (wPass==0) sTitle.append(cToken, 0, wTokenLen);
                else write(out, cToken, wTokenLen);
                }

            // If no closing body or html tag was seen, the end anchor is added along with closing
            // body and html tags.
            if (wPass==1 && !bDidEndHTML) {
        		iLast=new Integer(wHits[0]+1);
    			/* we have the end of HTML */
    			if(bXML) {
    				print(out,	(new StringBuffer(
					"<center><a name=\"")).append(sHitStr)
					.append(iLast.toString())
				   .append("\"></a><table border=1 cellpadding=5 cellspacing=0><tr><td><a href=\"")
				   .append("javascript:findHit(1)\">")
				   .append(searchHit)
				   .append("</a></td></tr></table></center><p></body></html>").toString());
    				}
    			else {
    				print(out,
    					(new StringBuffer("<center><a name=\"")).append(sHitStr)
				   .append(iLast.toString())
				   .append("\"></a><table border=1 cellpadding=5 cellspacing=0><tr><td><a href=\"")
				   .append(basePrefix)
				   .append("#").append(sHitStr).append("1\">")
				   .append(searchHit)
				   .append("</a></td></tr></table></center><p></body></html>").toString());
    					}
            		}
            
        } while (++wPass < 2); // do loop
}
/*----------------------------------------------------------------------------
 * write writes a stream of characters to the output file.  It might break
 * them down into hi and lo bytes depending on the output.  For incoming Exes
 * to SJIS everything is fine since its a pure ascii stream.
 *----------------------------------------------------------------------------*/
  private static void write(BufferedOutputStream out, char[] data, int len) {
    // Converts to SJIS before writing; IO errors are dropped silently.
    byte[] outb = SJIS.UnicodeToSJ(new String(data, 0, len));
    try {
      out.write(outb, 0, outb.length);
      }
    catch (IOException e) {}
    }


  private static String hitButtonBefore(boolean bInAref, int[] wHits, String basePrefix, String sHitStr, boolean bXML, String docBase, String[] sOrigHitStr)
      {
         String baseStr    = docBase;
        String sBefore;
	Integer iAt;
	String anchor;

        if (bXML) {
	    iAt= new Integer(wHits[0]);
          sBefore= (new StringBuffer("<ssikwhl hit=\"")).append(iAt.toString())
			    .append("\">").toString();
            }
        else {
                iAt= new Integer(wHits[0]);
                java.lang.Integer iBefore;

		anchor = (new StringBuffer("<a name=\"")).append(sHitStr)
				.append(iAt.toString()).append("\"></a>").toString();
		// Inside a link there are no arrows, and the anchor is queued for the end of the link.
		if (bInAref) {
		    // inside a link the anchor waits for the end of the link
		    sBefore=new String("<u><font color=\"#FF0000\">");
		    String s=sOrigHitStr[0];
		    sOrigHitStr[0]=new StringBuffer(s).append(anchor).toString();
		    }
		    else {
			iBefore= new Integer(wHits[0]-1);
				    
                        // The first hit has no previous arrow; hit n links back to n-1.
                        if (wHits[0]>1) {
                            sBefore=new String(
                                (new StringBuffer("<u><font color=\"#FF0000\"><a href=\"").
			           append(basePrefix) 
                                   .append("#")
				   .append(sHitStr).append(iBefore.toString())
                                   .append("\"><img SRC=\"") .append(baseStr) .append("icons/larrow.gif") .append("\" ALIGN=\"BOTTOM\" BORDER=\"0\" WIDTH=\"9\" HEIGHT=\"17\"></img>")
				 .append("</a>").append(anchor)).toString());
                            }
			else {
                            sBefore=new String(new StringBuffer("<u><font color=\"#FF0000\">")
			       .append(anchor).toString());
			    }
		    }
		}
	    baseStr=null;
	    return(sBefore);
        }

  private static String hitButtonAfter(boolean bInAref, int[] wHits, String sHitStr, boolean bXML, String basePrefix, String docBase)
        {
         String baseStr    = docBase;

	java.lang.String sAfter;
        if (bXML) {
            sAfter   = "</ssikwhl>";
            }
            else { 

                java.lang.Integer iAfter;

	    // Inside a link there is no next arrow. Otherwise hit n links to n+1, and the last arrow
	    // reaches the end anchor.
	    if (bInAref) sAfter=new String("</font></u>");
	    else  {
			iAfter= new Integer(wHits[0]+1);
			sAfter=new String(new StringBuffer("<a href=\"")	.append(basePrefix) .append("#")
                                .append(sHitStr).append(iAfter.toString())
				 .append("\"><img SRC=\"").append(baseStr) .append("icons/rarrow.gif") .append("\" ALIGN=\"BOTTOM\" BORDER=\"0\" WIDTH=\"9\" HEIGHT=\"17\"></img>")
				 .append("</a></font></u>").toString());

		    }
		}
	    baseStr=null;
	    return(sAfter);
        }



  /*----------------------------------------------------------------------------
   * print prints a String to the output file.  It might break them down into
   * hi and lo bytes depending on the output encoding
   *----------------------------------------------------------------------------*/
  private static void print(BufferedOutputStream out, String data) {
    byte[] outb = SJIS.UnicodeToSJ(data);
    try {
      out.write(outb, 0, outb.length);
      }
    catch (IOException e) {}
    }


/**
 *
 * Highlights the search words of an HTML stream
 *
 * @param docBase the document base directory
 * @param inp the raw data input stream to parse
 * @param out the COLORIZED output stream to return to the browser
 * @param basePrefix prefix of the links to the hits
 * @param baseSuffix not used
 * @param sRawTitle the title of the document
 * @param searchWords the expected search words to highlight and mark within text
 * @param sFileName the URL of the document, used for the base tag
 * @param searchHit the text of the link to the first hit
 * @param titleString the text put before the title
 */
    public static void modifyHTMLstream(
        String docBase,
        BufferedInputStream inp,
        BufferedOutputStream out,
        String basePrefix,
        String baseSuffix,
        String sRawTitle,
        Vector searchWords,
        String sFileName,
	String searchHit, String titleString) {
        // HTML mode, with anchors named _hit_1, _hit_2 and so on.
        boolean  doXML;
        String sHitStr;
        doXML=false;
	sHitStr = "_hit_";
        addKeywordHighlight(docBase, inp, out, basePrefix, baseSuffix, sRawTitle, searchWords, sFileName, sHitStr, doXML, searchHit, titleString);
        }
    public static void modifyHTMLstream(
        String docBase,
        BufferedInputStream inp,
        BufferedOutputStream out,
        String basePrefix,
        String baseSuffix,
        String sRawTitle,
        Vector searchWords,
        String sFileName) {
        boolean  doXML;
        String sHitStr, searchHit, titleString;
        doXML=false;
	sHitStr = "_hit_";
	// Default English link text and title prefix.
	searchHit = "Click here to see first search hit";
	titleString = "Title: ";

        addKeywordHighlight(docBase, inp, out, basePrefix, baseSuffix, sRawTitle, searchWords, sFileName, sHitStr, doXML, searchHit, titleString);
        }

}
