/*
 * Lists titles whose heading level falls in a chosen range and returns each title as a token
 * stream. rs_hierCreate attaches an RS_HIER to the RS_LIST and opens the title index, the outline
 * and the title text files. rs_hierSelect sets the level range. rs_hierPosition finds the nearest
 * title in range: it walks per-document title records when the range fits within document-level
 * headings, and outline entries otherwise. rs_hierGet then loads that title's bytes and feeds them
 * through a TOKENCTRL. rs_GetTitle and rs_GetTitles chain positioning and reading into strings,
 * and rs_hierDestroy closes the files. All state is shared through rsl.rl_retrieval, so
 * rs_hierCreate must run first.
 */
import java.util.Vector;

class RS_HIER {
	private static final int TITLE_SIZE 	= 128;
	
	/**
	 * Current position. Positioning can store the caller's own link object here, so later walks
	 * change that object's Doc and Par in place.
	 */
	RS_HL rh_position;
	/**
	 * rh_top/rh_topPosition and rh_bottom/rh_bottomPosition bound the walk: positions outside them
	 * are rejected with error 25, and reaching one when continuing ends the walk. rs_hierSelect
	 * clears both flags.
	 */
	boolean rh_top;
	RS_HL rh_topPosition;
	boolean rh_bottom = false;
	RS_HL rh_bottomPosition;
	char rh_type;
	/**
	 * One-based number of the current outline entry, since the outline varray is read at
	 * rh_onOutline - 1; -1 means no entry has been chosen.
	 */
	int rh_onOutline;
	int rh_titlePrefixLength;
	int rh_docIdxRecordLength;
	int rh_maxHierarchy;
	int rh_maxDocHierarchy;
	int rh_maxDoc;
	/**
	 * While false, rs_hierGet rereads the title bytes for rh_position; positioning and selection
	 * both clear it.
	 */
	boolean rh_titleLoaded;
	BH rh_mainBH;
	BH rh_remainderBH;
	TOKENCTRL rh_tokenHandle;
	STF_TOKEN rh_token;
	Varray rh_titleHandle;
	CDHANDLE rh_titleRemainderHandle;
	int rh_topDocHierarchy;
	boolean rh_topTitlesExist;
	CDHANDLE rh_topRemainderHandle;
	Varray rh_outlineHandle;
	CDHANDLE rh_fullTitleHandle;
	boolean rh_updatesExist;
	boolean rh_hasUpdates;
	/**
	 * Bit 0x20 is set by rs_hierSelect when the upper level exceeds rh_maxDocHierarchy.
	 */
	int rh_mode;
	int rh_attrMode;
	
	/**
	 * Closes every file this handle opened and drops its buffers, then detaches it from the list;
	 * with no handle attached it only clears the reference.
	 */
	public static void rs_hierDestroy(RS_LIST rsl) {
		RS_HIER rsh;
		
		if ((rsh = (RS_HIER) rsl.rl_retrieval) != null) {
		
			if (rsh.rh_titleHandle != null)
				rsh.rh_titleHandle.vaClose();
			
			if (rsh.rh_outlineHandle != null)
				rsh.rh_outlineHandle.vaClose();
			
			if (rsh.rh_titleRemainderHandle != null)
	            CDinit.cdClose(rsh.rh_titleRemainderHandle);
			
			// The top remainder file is opened only when top titles exist, so the flag guards the
			// close as well.
			if (rsh.rh_topTitlesExist && rsh.rh_topRemainderHandle != null)
				CDinit.cdClose(rsh.rh_topRemainderHandle);
			
			if (rsh.rh_fullTitleHandle != null)
				CDinit.cdClose(rsh.rh_fullTitleHandle);
			
			if (rsh.rh_mainBH != null)
				rsh.rh_mainBH.bh_buffer = null;
			
			if (rsh.rh_remainderBH != null)
				rsh.rh_remainderBH.bh_buffer = null;
			
			if (rsh.rh_tokenHandle != null) {
				rsh.rh_tokenHandle.tk_undo = null;
				rsh.rh_tokenHandle = null;
			}
			
			if (rsh.rh_token != null) {
				rsh.rh_token.data = null;
				rsh.rh_token = null;
			}
		}
		
		rsl.rl_retrieval = null;
	}
	
	
	/**
	 * The caller receives the live position object, not a copy, so setting hl_type here also
	 * changes rh_position.
	 */
	public static void rs_hierPosition(RS_LIST rsl, RS_HL[] dest) {
		RS_HIER rsh = (RS_HIER)rsl.rl_retrieval;
		
		if (rsl.rl_valid && dest != null) {
			dest[0] = rsh.rh_position;
			dest[0].hl_type = 3;
		}
	}

	// Positions in either a "document hierarchy" or in the "primary outline"
	// depending on the upper level requested.
	// sets rsl.rl_valid and also the rh_position HL record based on where it
	// finds something
	public static void rs_hierPosition(RS_LIST rsl, RS_HL link)
	{
		// Any cached title and outline entry belong to the old position and are discarded.
		RS_HIER rsh = (RS_HIER)rsl.rl_retrieval;
		rsh.rh_titleLoaded = false;
		rsl.rl_valid = false;
		rsh.rh_onOutline = -1;
		// Saved because link may become rh_position itself, so a failed backward walk can leave
		// its Doc moved away from the requested document.
		int linkDoc = (link != null) ? link.Doc() : 0;
		boolean found = rs_hPosition(rsl, link, -1);
		if (!found && link != null)
			link.Doc(linkDoc);
		// Tries the nearest match at or before link first, then at or after it; neither gives
		// error 25.
		if (found || rs_hPosition(rsl, link, +1)) {
			rsl.rl_valid = true;
		} else {
			throw new FtrException(25);
		}
	}
	
	/**
	 * Finds the outline entry whose level lies in [rl_lower, rl_upper], starting at link or, when
	 * link is null, after the current entry. It first locates link's paragraph in the outline with
	 * searchPrimaryOutline, then steps rh_onOutline by the direction until a level matches or the
	 * entries run out.
	 */
	static public boolean positionInOutline(RS_LIST rsl,
			RS_HL link, int direction) {
		HL_POSITION possible = new HL_POSITION(0,0,(byte)0);
		int doc;
		int pars;
		HL_POSITION current;
		RS_OUTLINE outline;
		RS_HIER rsh = (RS_HIER) rsl.rl_retrieval;
		boolean findNext;
		int directionSave = direction;

		if (link != null) {
	        if ((link.Doc() < 16777215) && (link.Doc() > rsh.rh_maxDoc)) {
	            throw new FtrException(25);
	        }
	
	        // A Doc of 16777215 or more starts the walk past the last document, at the bottom
	        // bound or at maxDoc with the highest DocP, Par and ParP.
	        if (link.Doc() >= 16777215) {
	        	if (rsh.rh_bottom)
	        		rsh.rh_position = rsh.rh_bottomPosition;
	        	else {
	        		rsh.rh_position.Doc(rsh.rh_maxDoc);
	        		rsh.rh_position.DocP(65535);
	        		rsh.rh_position.Par(16777215);
	        		rsh.rh_position.ParP(65535);
	        		// Starting past the end, only a backward walk can reach an entry, so a forward
	        		// request is turned around.
	        		if (direction == 1)
	     				directionSave = -1;
	        	}
	        } else {
	        	if (rsh.rh_top && link.Doc() == 0 && link.DocP() == 0)
	        		rsh.rh_position = rsh.rh_topPosition;
	        	else
	        		rsh.rh_position = link;
	        	// Paragraph 0 is treated as paragraph 1 so that it matches the first outline entry
	        	// of the document.
	        	if (rsh.rh_position.Par() == 0)
	        		rsh.rh_position.Par(1);
	        }
	       
	        if (((rsh.rh_top) && (compareDocPars(rsh.rh_position, rsh.rh_topPosition) < 0))
				|| ((rsh.rh_bottom) && (compareDocPars(rsh.rh_position, rsh.rh_bottomPosition ) > 0))) {
	        	throw new FtrException(25); 
	        }
	
	        direction = -direction;
	        rsh.rh_type = '\0';
	    }
	
	    // A null link continues from the current entry, which must be skipped; a given link may
	    // match its own entry.
	    findNext = (link == null);
	
	    doc = rsh.rh_position.Doc();
	    rsh.rh_position.DocP();
	    pars = rsh.rh_position.Par();
	    rsh.rh_position.ParP();
	
	    possible.doc = doc;
	    possible.par = pars;
	
	    if (pars == 0)
	    	pars = 1;
	
	    HL_POSITION primary = new HL_POSITION(doc, pars, (byte) 0);
	
	    if (doc == 0) {
	    	primary.doc = 0;
	    	primary.doc = 0;
	    	primary.titleLevel = 0;
	    } else if (doc <= rsh.rh_maxDoc) {
	    	// search primary outline
	    	if (searchPrimaryOutline(rsl, primary) == null) {
	    		// With no exact paragraph match, rh_onOutline holds the entry just before the
	    		// paragraph; a forward walk moves to the entry after it. For example, entries with
	    		// paragraphs 9 and 14 and a search for paragraph 10 leave rh_onOutline on the 9
	    		// entry, and going forward moves it to the 14 entry.
	    		if (findNext && rsh.rh_type == '\0')
	    			throw new FtrException(25);
	    		if (directionSave == 1)
	    	   		rsh.rh_onOutline++;
	    	}
	    	outline = getCurrentPrimaryOutline(rsh, primary);
	    	primary.titleLevel = outline.ol_titleLevel;
	
	
	    } else {
	    	// Documents past rh_maxDoc get level -1, so the first pass of the loop cannot match
	    	// and the walk moves on at once.
	    	primary.doc = -1;
	    	primary.par = -1;
	     	primary.titleLevel = -1;
	    }
	    // Only directionSave drives the walk below; it equals the caller's direction except when
	    // starting past the end.
	    direction = directionSave;
	
	    int cmp;
	    if (direction == 1) {
	    	// When continuing from an entry already on the bound in the walk's direction, there is
	    	// nothing further to find.
	    	if (rsh.rh_bottom && ((cmp = compareDocPars(rsh.rh_position, rsh.rh_bottomPosition)) == 0 && findNext))
	    		return false;
	    } else {
	    	if (rsh.rh_top && ((cmp = compareDocPars(rsh.rh_position, rsh.rh_topPosition)) == 0 && findNext))
				return false;
	    }
	    
	    while (true) {
	    	current = primary;
	
	    	if (current.titleLevel >= rsl.rl_lower && current.titleLevel <= rsl.rl_upper) {
	    		if (!findNext) {
	    			rsh.rh_position.Doc(current.doc);
	    			rsh.rh_position.Par(current.par);
	    			rsh.rh_type = '\0';
	    			return true;
	    		} 
	    		findNext = false;
	    	}
	    	doc = primary.doc;
	    	rsh.rh_onOutline += direction;
	    	outline = getCurrentPrimaryOutline(rsh, primary);
	    	primary.titleLevel = (byte) ((outline != null) ? outline.ol_titleLevel : 0);
	    	// Level 0, including a missing entry beyond either end of the outline, stops the walk
	    	// without a match.
	    	if (primary.titleLevel == 0) {
	    		return false;
	    	}
	    }
	}

	
	/**
	 * Returns the next token of the current title. On the first call after positioning it loads
	 * the title into the main buffer and, for document titles with more text, loads the rest into
	 * the remainder buffer. When the main stream runs out, it switches to the remainder buffer and
	 * reads again. Returns -4 when the token has no data buffer.
	 */
	public static int rs_hierGet(RS_LIST rsl, int dir) {
		RS_OUTLINE hierarchy = null;
		int doc;
		int mainKey = 0;
		int remainderKey = 0;
		PTR address;
		RS_DOCUMENT_TITLE title;
		int titleLevel = 0;
		RS_HIER rsh = (RS_HIER) rsl.rl_retrieval;
		STF_TOKEN token = rsh.rh_token;
	
	    if (token == null || token.data == null) {
	    	return -4;
	    }
	
	    while (true) {
	    	if (!rsh.rh_titleLoaded) {
	    		byte buffer[];
	    		rsh.rh_mainBH.bh_valid = false;
	    		rsh.rh_remainderBH.bh_valid = false;
	    		int remainderLength;
	    		int titlePrefixLength;
	    		int offset;
	    		// Levels up to rh_maxDocHierarchy come from the per-document title records; higher
	    		// levels come from the outline's full titles.
	    		if (rsl.rl_upper <= rsh.rh_maxDocHierarchy) {
	    			doc = rsh.rh_position.Doc();
	    			mainKey = doc;
	    			// Title records are indexed from zero, so document n is record n - 1.
	    			address = rsh.rh_titleHandle.vaAddr(doc - 1);
	    			if (address == null) {
	    				throw new FtrException(31);
	    			}
	    			title = new RS_DOCUMENT_TITLE(address, rsh.rh_titlePrefixLength);
	    			titlePrefixLength =rsh.rh_titlePrefixLength;
	    			if ((buffer = rsh.rh_mainBH.setBH(titlePrefixLength)) == null)
	    				throw new FtrException(31);
	    			address.copyFrom(buffer, rsh.rh_titlePrefixLength);
	    			remainderLength = title.dt_remainderLength;
	    			titleLevel = title.dt_titleLevel;
	    			// One byte more than the stored remainder length is read.
	    			if (remainderLength > 0) {
	    				remainderLength++;
	    				// Remainders of titles at or above the top threshold level are kept in a
	    				// separate file when that file exists.
	    				if ((rsh.rh_topTitlesExist) && (title.dt_titleLevel <= rsh.rh_topDocHierarchy)) {
	    					buffer = rsh.rh_remainderBH.setBH(remainderLength);
	    					if (buffer == null)
	    						throw new FtrException(31);
	    					offset = title.dt_topRemainderOffset;
	    					// The file offset doubles as the key checkEncry receives when the
	    					// remainder is fed to the token reader.
	    					remainderKey = offset;
	    					
	    					if (LRU.lruIO(rsh.rh_topRemainderHandle.handle, LRU_CONSTANT.LRU_READ,
	                            	rsh.rh_topRemainderHandle.base + offset, 
	                            	buffer, 0, remainderLength) < 0)
	    						throw new FtrException(31);
	    				} else {
	    					buffer = rsh.rh_remainderBH.setBH(remainderLength);
	    					if (buffer == null)
	    						throw new FtrException(31);
	    					offset = title.dt_remainderOffset;
	    					remainderKey = offset;
	    					if (LRU.lruIO(rsh.rh_titleRemainderHandle.handle, LRU_CONSTANT.LRU_READ,
	                            	rsh.rh_titleRemainderHandle.base + offset, 
	                            	buffer, 0, remainderLength) < 0)
	    						throw new FtrException(31);
	    				}
	    			}
	    		} else {
	    			// In outline mode the whole title comes from the full-title file, so no
	    			// remainder buffer is used.
	    			address = rsh.rh_outlineHandle.vaAddr(rsh.rh_onOutline - 1);
	    			if (address == null)
	    				throw new FtrException(31);
	    			LRU_GRP lru = rsh.rh_fullTitleHandle.handle;
	    			hierarchy = new RS_OUTLINE(address);
	    			remainderLength = hierarchy.ol_fullTitleLength + 1;
	    			titleLevel = hierarchy.ol_titleLevel;
	    			mainKey = hierarchy.ol_fullTitleOffset;
	    			offset = mainKey + rsh.rh_fullTitleHandle.base;
	    			if ((buffer = rsh.rh_mainBH.setBH(remainderLength)) == null)
						throw new FtrException(31);
	    			if (LRU.lruIO(lru, LRU_CONSTANT.LRU_READ, (int)offset, buffer, 0, remainderLength) < 0)
	    				throw new FtrException(31);
	    		}
	
	    		// Each token carries the position and level it came from.
	    		STF_TOKEN.SET_STF_DOC(token.aa.values, rsh.rh_position.Doc());
	    		STF_TOKEN.SET_STF_DOCP(token.aa.values, rsh.rh_position.DocP());
	    		STF_TOKEN.SET_STF_PAR(token.aa.values, rsh.rh_position.Par());
	    		STF_TOKEN.SET_STF_PARP(token.aa.values, rsh.rh_position.ParP());
	    		STF_TOKEN.SET_STF_TITLELEVEL(token.aa.values, titleLevel);
	    		rsh.rh_titleLoaded = true;
	    	}
	
	    	// A freshly filled main buffer restarts the token reader at its start with the
	    	// document number or full-title offset as its key.
	    	if (rsh.rh_mainBH.bh_valid) {
	    		rsh.rh_mainBH.bh_valid = false;
	    		rsh.rh_tokenHandle.clear();
	    		rsh.rh_tokenHandle.tk_flags = 576;
	    		rsh.rh_tokenHandle.tk_handle = rsh.rh_mainBH.bh_buffer;
	    		rsh.rh_tokenHandle.tk_index = 0;
	    		rsh.rh_tokenHandle.tk_flags |= 0x10;
	    		rsh.rh_tokenHandle.checkEncry(mainKey);		
	    	}
	    	int old = rsh.rh_tokenHandle.tk_index;
	
	    	int status = rsh.rh_tokenHandle.stfGetToken(token, dir);
	    	
	    	// When a direction-4 call moves forward while on the remainder, the reader returns to
	    	// the main buffer and the remainder is flagged to be read again.
	    	if (dir == 4 && (rsh.rh_tokenHandle.tk_index > old)
	    			&& rsh.rh_tokenHandle.tk_handle == rsh.rh_remainderBH.bh_buffer) {
	    		rsh.rh_tokenHandle.tk_handle = rsh.rh_mainBH.bh_buffer;
	    		rsh.rh_remainderBH.bh_valid = true;
	    	}
	    	// A zero token ends the current buffer; if a remainder is pending, the loop restarts
	    	// on it instead of returning.
	    	if (status > -3 && dir != 4 && token.token == 0) { 
	    		// end of token stream. Check for another title fragment.
	    		rsh.rh_tokenHandle.stfGetToken(token, 4);
	    		if (rsh.rh_remainderBH.bh_valid) {
	    			rsh.rh_remainderBH.bh_valid = false;
	    			rsh.rh_tokenHandle.tk_handle = rsh.rh_remainderBH.bh_buffer;
	    			rsh.rh_tokenHandle.tk_index = 0;
	    			rsh.rh_tokenHandle.checkEncry(remainderKey);
	    			continue;
	    		}
	    	}
	    	return status;
	    }
	}
	
	
	/**
	 * Returns the previous attribute mode so the caller can restore it.
	 */
	public static int rsHierSetAttrMode(RS_LIST rsl , int value) {
		RS_HIER rsh = (RS_HIER) rsl.rl_retrieval;
		int oldValue = rsh.rh_attrMode;

		rsh.rh_attrMode = value;
		return oldValue;
	}
	

	/**
	 * Sets rh_onOutline to the outline entry of position.doc whose paragraph equals position.par
	 * and returns that entry. If no entry matches, it returns null and leaves rh_onOutline on the
	 * entry with the largest smaller paragraph.
	 */
	public static RS_OUTLINE searchPrimaryOutline(RS_LIST rsl, HL_POSITION position) {
		int doc;
		int par;
		int lower;
		int upper;
		int mid = -1;
        RS_OUTLINE hierarchy = null;
        PTR address;
		RS_HIER rsh = (RS_HIER) rsl.rl_retrieval;
	
	    doc = position.doc - 1;
	    par = position.par;
	
	    address = rsh.rh_titleHandle.vaAddr(doc);
	    if (address == null)
	    	throw new FtrException(25);
	    RS_DOCUMENT_TITLE title = new RS_DOCUMENT_TITLE(address, rsh.rh_titlePrefixLength);
	    lower = title.dt_outlineHierarchyIndex;
	
	    // The next document's first outline number, minus one, gives the last entry that belongs
	    // to this document.
	    address = rsh.rh_titleHandle.vaAddr(doc + 1);
	    if (address == null)
	    	throw new FtrException(25);
	    title = new RS_DOCUMENT_TITLE(address, rsh.rh_titlePrefixLength);
	    upper = title.dt_outlineHierarchyIndex - 1;
	    boolean found = false;
	
	search: {
	    // Sequential walks usually land on the current entry or an adjacent one, so these three
	    // are checked before the binary search.
	    if ((rsh.rh_onOutline >= lower) && (rsh.rh_onOutline < upper)) {
	    	hierarchy = new RS_OUTLINE(rsh.rh_outlineHandle.vaAddr(rsh.rh_onOutline - 1));
	
	    	if (par == hierarchy.ol_par) {
	    		mid = rsh.rh_onOutline;
	    		found = true;
	    		break search;
	    	}
	
	    	mid = rsh.rh_onOutline + 1;
	    	if (mid < upper) {
	    		hierarchy = new RS_OUTLINE(rsh.rh_outlineHandle.vaAddr(mid - 1));
	    		if (par == hierarchy.ol_par) {
	    			mid = rsh.rh_onOutline + 1;
	    			found = true;
	    			break search;
	    		}
	    	}
	
	    	mid = rsh.rh_onOutline - 1;
	    	if (mid > lower) {
	    		hierarchy = new RS_OUTLINE(rsh.rh_outlineHandle.vaAddr(mid - 1));
	    		if (par == hierarchy.ol_par) {
	    			mid = rsh.rh_onOutline - 1;
	    			found = true;
	    			break search;
	    		}
	    	}
	    }
	}

	    if (!found) {
	    	// Binary search on ol_par within [lower, upper]. For entries 5..8 with paragraphs 2,
	    	// 6, 9 and 14 and par 10, mid goes 6, 7, 8 and stops with upper 7, the entry for
	    	// paragraph 9.
	    	while (upper >= lower) {
	    		mid = (lower + upper) / 2;
	    		hierarchy = new RS_OUTLINE(rsh.rh_outlineHandle.vaAddr(mid - 1));
	    		int test = (par - hierarchy.ol_par);
	    		if (test == 0) {
	    			break;
	    		} else if (test < 0) {
	    			upper = mid - 1;
	    		} else {
	    			lower = mid + 1;
	    		}
	    	}
	    }
	    // After a miss, upper is the last entry below par, or lower - 1 when par precedes every
	    // entry.
	    if (upper < lower) {
	    	mid = upper;	
	        hierarchy = null;	
	    }
	    rsh.rh_onOutline = mid;
	    return hierarchy;
	}
	
	/**
	 * Orders by Doc, then DocP, returning -1, 0 or 1; Par and ParP are ignored.
	 */
	public static int compareDocs(RS_HL first, RS_HL second) {
		if (first.Doc() != second.Doc())
			return ((first.Doc() > second.Doc()) ? 1 : -1);
	
		if (first.DocP() != second.DocP())
			return (first.DocP() > second.DocP()) ? 1 : -1;
	
		return 0;
	}


	/**
	 * Finds the document whose title level lies in [rl_lower, rl_upper], starting at link or, when
	 * link is null, after the current document. It steps one document at a time, or jumps using
	 * the hierPos table when the database provides one. It returns false once it passes document 0
	 * or rh_maxDoc.
	 */
	static public boolean positionInHierarchy(RS_LIST rsl,
			RS_HL link, int direction) {
		int doc;
		int primary;
		int position;
		int titleLevel;
		int base;
		int index;
		int test;
		PTR address;
		RS_HIER rsh = (RS_HIER) rsl.rl_retrieval;
		RS_DBH dbh = rsl.rl_dbh;
		boolean findNext;
		int directionSave = direction;
		RS_DOCUMENT_TITLE title;
	
	    if (link != null) {
	    	 if ((link.Doc() < 16777215) && (link.Doc() > rsh.rh_maxDoc)) {
	            throw new FtrException(25);
	        }
	
	        if (link.Doc() >= 16777215) {
	        	if (rsh.rh_bottom)
	        		rsh.rh_position = rsh.rh_bottomPosition;
	        	else {
	        		rsh.rh_position.Doc(rsh.rh_maxDoc);
	        		rsh.rh_position.DocP(65535);
	        		if (direction == 1)
	     				directionSave = -1;
	        	}
	        } else if (rsh.rh_top && link.Doc() == 0 && link.DocP() == 0) {
	        	rsh.rh_position = rsh.rh_topPosition;
	        } else {
	        	rsh.rh_position = link;
	        }
	        // Positions outside the top or bottom bound are rejected with error 25.
	        if ((((rsh.rh_top) && (compareDocs(rsh.rh_position, rsh.rh_topPosition ) < 0))
				|| ((rsh.rh_bottom ) && (compareDocs(rsh.rh_position, rsh.rh_bottomPosition ) > 0)))) {
	        	throw new FtrException(25); 
	        }
	        // Document titles have no paragraph, so Par and ParP are cleared for the walk and for
	        // the tokens that rs_hierGet emits.
	        rsh.rh_position.Par(0);
	        rsh.rh_position.ParP(0);
	        direction = -direction;
	        rsh.rh_type = '\0';
	    }
	
	    findNext = (link == null);
	    doc = rsh.rh_position.Doc();
	    rsh.rh_position.DocP();
	    position = primary = doc;
	    direction = directionSave;
	   
	    int cmp;
	    if (direction == 1) {
	    	if (rsh.rh_bottom && ((cmp = compareDocs(rsh.rh_position, rsh.rh_bottomPosition)) == 0 && findNext))
	    		return false;
	    } else {
	    	if (rsh.rh_top && ((cmp = compareDocs(rsh.rh_position, rsh.rh_topPosition)) == 0 && findNext))
				return false;
	    }
	    
	    while (true) {
	    	doc = primary;
	
	    	 // The position changes inside the loop, so each pass reads the title record of the
	    	 // document now current.
	    	 address = rsh.rh_titleHandle.vaAddr(rsh.rh_position.Doc() - 1);
	
	        if (address == null) {
	    		throw new FtrException(25);
	    	}
	    	title = new RS_DOCUMENT_TITLE(address, rsh.rh_titlePrefixLength);
	    	titleLevel = title.dt_titleLevel;
	
	    	if ((titleLevel >= rsl.rl_lower && titleLevel <= rsl.rl_upper)) {
	    		if (!findNext) {
	    			rsh.rh_position.Doc(doc);
	    			rsh.rh_type = '\0';
	    			return true;
	    		}
	    		findNext = false;
	    	}
	    	// The hierPos row for a document holds two ints per level. For each level in range the
	    	// walk reads the even slot when moving forward and the odd slot when moving backward,
	    	// then jumps to the nearest candidate. For example, going forward with levels 1..2 and
	    	// slots 10 and 7, the walk moves to document 7.
	    	if (dbh.useHierPos) {
	    		int objSize = rsh.rh_maxDocHierarchy * 4;
	    		base = dbh.ftrDc.dbInfo.databaseId.length() + 1;
	    		index = rsh.rh_position.Doc() - 1;
	    		address = dbh.hierPos.vaLoad(base + index * 2 * objSize, 2 * objSize);
	    		// These start values lose to any real candidate, so the minimum or maximum search
	    		// starts clean.
	    		index = (direction < 0) ? 0 : 16777215;
	    		for (int i = rsl.rl_lower; i <= rsl.rl_upper; i++) {
	    	        test = address.GET_INT32((i - 1) * 2 + (direction < 0 ? 1 : 0));
	    			if (direction < 0) {
	    				if (test > index)
	    					index = test;
	    			} else {
	    				if (test < index)
	    					index = test;
	    			}
	    		}
	    		rsh.rh_position.Doc(index);
	    	} else {
	    		rsh.rh_position.Doc(rsh.rh_position.Doc() + direction);
	    	}
	    	primary = rsh.rh_position.Doc();
	    	// Document 0 or past rh_maxDoc means the walk ran off an end.
	    	if (rsh.rh_position.Doc() > rsh.rh_maxDoc || rsh.rh_position.Doc() == 0)
	    		return false;
	    }
	}

	/**
	 * Select 16 sets the level range, which must satisfy 1 <= lower <= upper <= rh_maxHierarchy or
	 * error 7 is thrown. Select 17 replaces the whole mode with lower; any other select throws
	 * error 20.
	 */
	public void rs_hierSelect(RS_LIST rsl, int select, int lower, int upper) {
		RS_HIER rsh = (RS_HIER) rsl.rl_retrieval;
	
	    switch (select) {
	    case 16:
	    	 if ((lower <= 0) || (lower > rsh.rh_maxHierarchy)
	    	                 || (lower > upper)
	    	                 || (upper <= 0)
	    	                 || (upper > rsh.rh_maxHierarchy)) {
	    	             throw new FtrException(7);
	    	    }
	
	        rsh.rh_onOutline = -1;
	        rsl.rl_lower = lower;
	        rsl.rl_upper = upper;
	        // For example, with rh_maxDocHierarchy 3, a range of 2..5 sets bit 0x20 and
	        // positioning then uses the outline.
	        if (upper > rsh.rh_maxDocHierarchy) {
	         	// prepare to use primary outline
	             rsh.rh_mode |= 0x20;
	        } else {
	             rsh.rh_mode &= ~0x20;
	        }
	        break;
	
	    case 17:
	        rsh.rh_mode = lower;
	       	break;
	
	    default:
	    	throw new FtrException(20);
	    }
	    // A new selection drops the bounds and any loaded title.
	    rsh.rh_top = false;
	    rsh.rh_bottom = false;		
	
	    rsh.rh_titleLoaded = false;
	}
	
	/**
	 * Chooses between the document walk and the outline walk by the upper level and returns
	 * whether a match was found. When continuing from the current position fails, it restores that
	 * position so the list still points at the last title found.
	 */
	public static boolean rs_hPosition(RS_LIST rsl, RS_HL link, int direction)
	{
		boolean result;
		RS_HL save = null;
		RS_HIER rsh = (RS_HIER)rsl.rl_retrieval;
	
		boolean inDocHierarchy = (rsl.rl_upper <= rsh.rh_maxDocHierarchy);
	
		int saveDoc = 0;
		if (link == null) {
			save = rsh.rh_position;
			saveDoc = save.Doc();
		}
		
		result = (inDocHierarchy) ? 
				positionInHierarchy(rsl, link, direction)
				: positionInOutline(rsl, link, direction);
	
		// nothing found: restore the previous position
		if (link == null && !result) {
			save.Doc(saveDoc);
			// Passing save as the link makes the walk accept save's own entry, because findNext is
			// false for a non-null link.
			if (inDocHierarchy)
				positionInHierarchy(rsl, save, direction);
			else
				positionInOutline(rsl, save, direction);
		}
		
		return result;
	}
	

	/**
	 * Copies the document and paragraph of the outline entry numbered rh_onOutline into position.
	 * It returns null and leaves position unchanged when there is no such entry.
	 */
	public static RS_OUTLINE getCurrentPrimaryOutline(RS_HIER rsh,
			HL_POSITION position) {
		PTR address = rsh.rh_outlineHandle.vaAddr(rsh.rh_onOutline - 1);
		RS_OUTLINE hierarchy = (address != null) ? new RS_OUTLINE(address) : null;
	
		if (hierarchy != null) {
			position.doc = hierarchy.ol_doc;
	    	position.par = hierarchy.ol_par;
		}
	    return hierarchy;
	}


	/**
	 * Orders by Doc, DocP, Par, then ParP, returning -1, 0 or 1.
	 */
	public static int compareDocPars(RS_HL first, RS_HL second) {
		if (first.Doc() != second.Doc())
			return (first.Doc() > second.Doc()) ? 1 : -1;
	
		if (first.DocP() != second.DocP())
			return (first.DocP() > second.DocP()) ? 1: -1;
	
	
		if (first.Par() != second.Par())
			return (first.Par() > second.Par()) ? 1 : -1;
	
		if (first.ParP() != second.ParP()) 
			return (first.ParP() > second.ParP()) ? 1 : -1;
		
		return 0;
	}
	
	/**
	 * Appends the title of each document to titleList[0] in order. It stops at the first failing
	 * status and returns it, keeping titles already added. An empty docList returns 0, and a null
	 * argument returns 7.
	 */
	public static int rs_GetTitles(RS_LIST rsl, int[] docList, Vector[] titleList) {
		int doc;
		int status;
		int i;
		String[] strRet = new String[1];
	        
	    if (docList != null && titleList != null) {
	       for (i=0,status=0; i<docList.length; i++) {
	           doc = docList[i];
	           status = rs_GetTitle(rsl, doc, strRet);
	           if (status != 0) break;
	           titleList[0].addElement(strRet[0]);
	       }
	    }
	    else status = 7;
	    return status;
	}
	
	/* rs_hierCreate
	 *
	 * Create the hierarchy retrieval handle and open its files.
	 */
	
	public static void rs_hierCreate(RS_LIST rsl)
	{
		RS_HIER hierarchy = null;
		RS_DBH dbh = rsl.rl_dbh;
	
	    // The handle is attached before any file is opened, so rs_hierDestroy can close what
	    // opened if a later step throws.
	    rsl.rl_retrieval = hierarchy = new RS_HIER(dbh.rsh.ftr);
	      
	    hierarchy.rh_updatesExist = false;
	
	    hierarchy.rh_maxHierarchy = dbh.ftrDc.primary.maxHeadingLevel;
	    hierarchy.rh_maxDocHierarchy = dbh.ftrDc.primary.maxDocHeadingLevel;
	    hierarchy.rh_topDocHierarchy = dbh.ftrDc.docTitleThreshold;
	    hierarchy.rh_titlePrefixLength = dbh.ftrDc.titlePrefixLength;
	    hierarchy.rh_docIdxRecordLength = dbh.ftrDc.primary.docIdxRecordLength;
	    hierarchy.rh_topTitlesExist = dbh.ftrDc.primary.collocateTopTitles;
	    hierarchy.rh_maxDoc = DP.AA_DOC(dbh.ftrDc.primary.maxAttVal);
	
	    hierarchy.rh_titleHandle = new Varray();
	    if (CDinit.cdVaOpen(dbh, hierarchy.rh_titleHandle, (byte) 7, 0, hierarchy.rh_docIdxRecordLength) == -1) {
	    	throw new FtrException(18);
	    }
	    
	    hierarchy.rh_outlineHandle = new Varray();
	
	    if (CDinit.cdVaOpen(dbh, hierarchy.rh_outlineHandle, (byte)16, 0, RS_OUTLINE.sizeof()) == -1)
	    	throw new FtrException(18);
	
	    if ((hierarchy.rh_titleRemainderHandle = CDinit.cdOpen(dbh, (byte) 14))
	            == null) {
	    	throw new FtrException(19);
	    }
	
	    // The top-remainder file is opened only when top titles are collocated; rs_hierGet reads
	    // it under the same condition.
	    if (hierarchy.rh_topTitlesExist) {
	    	if ((hierarchy.rh_topRemainderHandle = CDinit.cdOpen(dbh, (byte) 15))
	                   == null) {
	            throw new FtrException(19);
	        }
	    }
	
	    if ((hierarchy.rh_fullTitleHandle = CDinit.cdOpen(dbh, (byte) 13)) == null) {
	    	throw new FtrException(19);
	    }
	
	    // Error 12 when the token control made by the constructor has no undo area.
	    if (hierarchy.rh_tokenHandle.tk_undo == null) {
	        throw new FtrException(12);
	    }
	
	    // The data buffer is twice maxDataLength bytes.
	    hierarchy.rh_token.data = new byte[2 * TITLE_SIZE];
	    hierarchy.rh_token.maxDataLength = TITLE_SIZE;
	}
	
	/**
	 * Creates the buffers, token control and token that rs_hierCreate and rs_hierGet rely on; the
	 * files are opened only by rs_hierCreate.
	 */
	public RS_HIER(FTR ftr) {
		rh_top = false;
		rh_type = '\0';
		rh_titleLoaded = false;
		rh_updatesExist = false;
		rh_hasUpdates = false;
		rh_mainBH = new BH();
		rh_remainderBH = new BH();
		rh_tokenHandle = new TOKENCTRL(ftr);
		rh_token = new STF_TOKEN();
	}


	/**
	 * Positions on document doc and reads its title tokens with rs_hierGet into one string.
	 * Returns 0 and sets title[0] when reading ends with status -1, and 31 for any other ending
	 * status.
	 */
	public static int rs_GetTitle(RS_LIST rsl, int doc, String title[])
	{
		boolean bLastWasWord = false;
		StringBuffer sb = new StringBuffer(TITLE_SIZE);
		RS_HL link = new RS_HL(doc);
		int status;
	
	    rs_hierPosition(rsl, link);
	    if (!rsl.rl_valid) { 
	        return 25;	 
	    }
	
	    while (true) {
	        status = rs_hierGet(rsl, 0);
	
	        // Only statuses -2 and -3 carry a token to append; any other status ends the title.
	        if (status != -2 && status != -3) break;
	        
	        STF_TOKEN token = ((RS_HIER) rsl.rl_retrieval).rh_token;
	        
	        if ((token.dri != 0) || (token.dataLength <= 0)) {
	        	// Tokens with the 0x2000 bit are words. Tagged word tokens are wrapped in angle
	        	// brackets, and data tokens of type 4096 are appended as they stand.
	        	if ((token.dri == 1) && ((token.token & 0x2000) != 0)) {
	                sb.append ('<');
	                // This String constructor turns each byte into one char with a zero high byte,
	                // so no charset decoding happens.
	                sb.append(new String(token.data, 0, 0, token.dataLength));
	                sb.append('>');
	                bLastWasWord = false;
	        	} else if ((token.dataLength > 0) && (token.token == 4096)) {
	        		sb.append(new String(token.data, 0, 0, token.dataLength));
	                bLastWasWord = false;
	        	}
	        } else { // token id with data
	        	/* End of record
	         	*/
	        	if ((token.token == 4096) && (token.data[0] == '\u001a')) break;
	                 
	        	// A space goes only between two consecutive words. For example, the words Annual
	        	// and Report, then ":" and a word 2, give "Annual Report:2".
	        	if ((token.token & 0x2000) != 0) {
	        		if (bLastWasWord)
	        			sb.append(' ');
	        		bLastWasWord = true;
	        	} else {
	        		bLastWasWord = false;
	        	}
	        	sb.append(new String(token.data, 0, 0, token.dataLength));
	        }
	    }
	
	    // Success depends only on the last status from rs_hierGet.
	    rsl.rl_valid = (status == -1);
	    if (rsl.rl_valid ) {
	    	title[0] = sb.toString();
	        status = 0;
	    } else status = 31;
	    return status;
	}
}
