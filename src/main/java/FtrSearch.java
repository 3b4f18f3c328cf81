/*
 * Wraps an FTR engine over one or more database groups. init creates the engine, opens one RS_DBH
 * per group and records each group's maxDoc; query methods then use a handle by index. Each query
 * calls rs_Create for a list of a given type, makes one engine call that fills a one-element
 * holder array, then calls rs_Destroy. Failures come back as numeric codes: 6 for a bad handle, 7
 * for an unknown region, 58 for an exception, and 1 when isOK is false. SearchTextAllInfo spreads
 * one query over all handles using SearchThread workers.
 */
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

/** Stand-alone FTR searcher over one or more database groups.
*/

public class FtrSearch
{
	// =======>>>  Local (private) Declarations  <<<=======

	private final boolean _debug = true;
	/**
	 * Passed to each new search list as engine option 29, as 1 or 0.
	 */
	private boolean ihsAndOrMode;
	/**
	 * Passed to each new search list as engine option 33, as 1 or 0.
	 */
	private boolean normalize;
	/**
	 * Set true only by init or reLoadDBs when the final status is 0, and cleared by finalize; the
	 * query methods check it before doing anything.
	 */
	private boolean isOK;
	/**
	 * Status written by most methods. SearchTextInfo reports in its FtrInfo instead, and the
	 * SearchText wrappers copy that status here.
	 */
	private int error;
	private FTR ftr;


	/**
	 * One handle per group, indexed like groups. A slot is null when its open failed or after it
	 * was closed.
	 */
	private RS_DBH[] dbh;
	private dbGroup[] groups;
	/**
	 * For each group, DP.AA_DOC of the primary maxAttVal, recorded when its handle opened; the
	 * value is left unchanged if a later open fails.
	 */
	private int[] maxDoc;

	/**
	 * Closes and nulls each open handle, starting at index 1 when skipFirst keeps the first
	 * database open; returns false and does nothing when isOK is false.
	 */
	public boolean closeDBs(boolean skipFirst) {
		if (!isOK) return false;
		for (int db=skipFirst? 1 : 0 ; db < dbh.length; db++) {
			if (dbh[db] != null) {
				ftr.rs_Close(dbh[db]);
				dbh[db] = null;
			}
		}
		return true;
	}

	/** Title gets the individual titles of the docs in question
            in docList */
	public Vector Titles(int db, int[] docList) {
		// rs_Title returns its Vector through this one-element array, while its return value
		// carries the status.
		Vector[] result = new Vector[1];
		// When isOK is false, this returns null without touching error.
		if (isOK) {
			if (db >= dbh.length || dbh[db] == null) {
				error = 6; //ERR_BAD_DBH
				return null;
			}

			try {
				RS_LIST[] rsl = new RS_LIST[1];
				// Type code 200 builds a title list, which is destroyed right after rs_Title.
				error = ftr.rs_Create(dbh[db], 200/*DT_TITLELIST*/, 
					rsl);

				if (error == 0) {
					error = ftr.rs_Title(rsl[0], docList, result);
					ftr.rs_Destroy(rsl[0]);
				}
				// A nonzero status, from either creation or rs_Title, discards any partial result.
				if (error != 0) {
					result[0] = null;
				}
			} catch (Exception ex) {
				DEBUG.critical("Exception in " +
					"FtrSearch.Title: " + ex);
				DEBUG.printStackTrace(ex);
				result[0] = null;
			}
		}
		return result[0];
	}

	/** destroySearch --> DestroyList
	 * destroy 1 list obtained from a search
	 */
	public int DestroyList(RS_LIST list) {
		// Returns 0 for a null or destroyed list and 58 if rs_Destroy throws. Lists handed out
		// through the rList argument of SearchTextInfo are released here.
		try {
			if (list != null) {
				ftr.rs_Destroy(list);
			}
			return 0;
		} catch (Exception ex) {
			DEBUG.critical("Exception in " +
				"FtrSearch.DestroySearch: " + ex);
			DEBUG.printStackTrace(ex);
			return 58;
		}
	}
	
	/** dictionary
   
	Lists the words of a region, optionally restricted to an attribute value.
	*/
	public Vector Dictionary(int db, int dri, int aaval) {
		Vector[] result = new Vector[1];
		if (isOK) {
			if (db >= dbh.length || dbh[db] == null) {
				error = 6; //ERR_BAD_DBH
				return null;
			}

			try {
				RS_LIST[] rsl = new RS_LIST[1];
				error = ftr.rs_Create(dbh[db], 202 /*DT_AAVALLIST*/, 
					rsl);

				REGION reg;

				// For an unknown region, the list is destroyed here if it was created, and status
				// 7 keeps the next block from using it.
				if ((reg = ftr.getRegion(dri)) == null) {
					if (error == 0) ftr.rs_Destroy(rsl[0]);
					error = 7;
				}

				if (error == 0){
					SYMCTRL sym = (SYMCTRL)rsl[0].rl_retrieval;
		
					// The low bits of sy_flagsAndDri select the region. When they differ from dri,
					// only those bits are replaced and the list is marked invalid, so the other
					// flag bits survive.
					if ((sym.sy_flagsAndDri & (DP.MAX_REGIONS - 1)) != dri) {
						rsl[0].rl_valid = false;
						sym.sy_flagsAndDri &= ~(DP.MAX_REGIONS - 1);
						sym.sy_flagsAndDri |= dri;
					}

					// Regions with an attribute index get a prefix: aaval 12 gives {12}*,
					// otherwise the pattern is just *.
					String word = reg.sub_aaidx >= 0? "{" +aaval + "}" : "";
		
					word += "*"; // match every word

					error = ftr.rs_Dictionary(rsl[0], 
						word, result);

					// The list is destroyed here only on the success path, because the
					// region-failure path has already destroyed it.
					ftr.rs_Destroy(rsl[0]);
				}
				if (error != 0) {
					result[0] = null;
				}
			} catch (Exception ex) {
				DEBUG.critical("Exception in " +
					"FtrSearch.Dictionary: " + ex);
				DEBUG.printStackTrace(ex);
				result[0] = null;
			}
		}
		return result[0];
	}

	/** dictionary
   
	Lists one page of the words of a region starting at sWord.
	*/
	public Vector Dictionary(int db, int dri, int aaval,
		String sWord, int wPageSize,boolean bForward) {
			Vector[] result = new Vector[1];
			if (isOK) {
				if (db >= dbh.length || dbh[db] == null) {
					error = 6; //ERR_BAD_DBH
					return null;
				}

				try {
					RS_LIST[] rsl = new RS_LIST[1];
					error = ftr.rs_Create(dbh[db], 
						202 /*DT_AAVALLIST*/, rsl);

					REGION reg;

					if ((reg = ftr.getRegion(dri)) == null) {
						if (error == 0) ftr.rs_Destroy(rsl[0]);
						error = 7;
					}

					if (error == 0){
						SYMCTRL sym = (SYMCTRL)rsl[0].rl_retrieval;
			
						if ((sym.sy_flagsAndDri & 
								(DP.MAX_REGIONS - 1)) != dri) {
							rsl[0].rl_valid = false;
							sym.sy_flagsAndDri &= 
								~(DP.MAX_REGIONS - 1);
							sym.sy_flagsAndDri |= dri;
						}

						String word;
						// Same prefix rule, but sWord replaces the wildcard, so aaval 12 with
						// sWord ab gives {12}ab; wPageSize and bForward are passed through to
						// rs_Dictionary.
						word = reg.sub_aaidx >= 0? "{" +aaval + "}" : "";
	
						word += sWord;

						error = ftr.rs_Dictionary(
							rsl[0], word, result, 
							wPageSize, bForward);

						ftr.rs_Destroy(rsl[0]);

					}
					if (error != 0) {
						result[0] = null;
					}
				} catch (Exception ex) {
					DEBUG.critical("Exception in " +
						"FtrSearch.Dictionary: " +ex);
					DEBUG.printStackTrace(ex);
					result[0] = null;
				}
			}
			return result[0];
		}

	/** Get the right interval value
	 */
	public int GetIVAentryAddress(int db, int index) {
		// Stays -1 when isOK is false, db is out of range or its handle is closed; otherwise it is
		// the rs_Iva result for index.
		int result = -1;
		if (isOK && db < dbh.length) {
			if (dbh[db] != null) {
				result = ftr.rs_Iva(dbh[db], index);
			}
		}
		return result;
	}
	public boolean Valid() {
		return isOK;
	}

	// Turns normalization of searches on or off
	public void setNormalize(boolean on) {
		normalize = on;
	}

	/**
	 * Each name becomes its own one-file group without the update flag, so N names give N handles.
	 */
	FtrSearch(String[] dbs, String rootDir, int browser, int browserVersion)
	{
		dbGroup[] grps;

		grps = new dbGroup[dbs.length];
		for (int i = 0; i < dbs.length; i++) {
			String[] group = new String[1];

			group[0] = dbs[i];
			grps[i] = new dbGroup(group, false);
		}
		init(grps, rootDir, browser, browserVersion);
	}

	/**
	 * The primary and update files share one group with the update flag set, which gives a single
	 * handle.
	 */
	FtrSearch(String primary, String update, String rootDir, int browser, int browserVersion)
	{
		String[] group;

		group = new String[2];
		group[0] = primary;
		group[1] = update;
		init(group, true, rootDir, browser, browserVersion);
	}

	FtrSearch(String fileName, String rootDir, int browser, int browserVersion)
	{
		String[] group = new String[1];

		group[0] = fileName;
		init(group, false, rootDir, browser, browserVersion);
	}

	/**
	 * Only adds a mode line on the given stream; otherwise it behaves like the one-file
	 * constructor.
	 */
	public FtrSearch(String fileName, String rootDir, int browser, int browserVersion, PrintStream httpOutputStream) {
		httpOutputStream.println("Docserv mode");
		String[] group = new String[1];
		group[0] = fileName;
		init(group, false, rootDir, browser, browserVersion);
	}

	public FtrSearch (String fileName, String rootDir, int browser, int browserVersion, String DocServAddress) {
		// The server address is only logged and plays no other part.
		DEBUG.print( "Docsan mode - ignored Server Address " + DocServAddress);

		String[] group = new String[1];
		group[0] = fileName;
		init(group, false, rootDir, browser, browserVersion);
	}
	

	FtrSearch(dbGroup[] groups, String rootDir, int browser, int browserVersion)
	{
		init(groups, rootDir, browser, browserVersion);
	}

	FtrSearch(String[] group, boolean update, String rootDir, int browser, int browserVersion) {
		init(group, update, rootDir, browser, browserVersion);
	}

	/**
	 * Closes every handle, replaces the first file name of group wDb, then reopens all groups; wDb
	 * must be a valid index into groups.
	 */
	public void changeDB(String sNew, int wDb) {
		closeDBs(false);
		groups[wDb].group[0] = sNew;
		reLoadDBs(false);
	}

	// Info for people who want to do multiple returns

	public FtrInfo[] SearchTextAllInfo(String query, int[] aaList) {
		FtrInfo[] result = null;
		error = 0;
		if (isOK) {
			SearchThread[] st;
			int i;
			
			// A thread is started for every open handle before any is joined, so the searches run
			// concurrently. Each thread writes its result into its own FtrInfo rather than the
			// shared error field.
			st = new SearchThread[dbh.length];
			result = new FtrInfo[dbh.length];
			for (i = 0; i < dbh.length; i++) {
				result[i] = new FtrInfo();
				if (dbh[i] == null) {
					// A missing first handle stops the loop before any thread starts and leaves
					// the later slots null; missing later handles keep a fresh FtrInfo.
					if (i == 0) {
						error = 6;
						break;
					} // else skip
				} else {
					st[i] = new SearchThread(this, i, query, aaList);
					st[i].start();
				}
			}
			if (error == 0) {
				for (i = 0; i < dbh.length; i++) {
					if (st[i] != null) {
						try {
							st[i].join();
						} catch (InterruptedException ie) {
							Thread.currentThread().interrupt();
						}
					}
					// A thread that has not finished, for example after an interrupted join,
					// leaves the default FtrInfo in its slot, with error 16.
					if (st[i] != null && st[i].isDone()) {
						result[i] = st[i].getFtrInfo();
					}
				}
			}
		} else {
			error = 1;
		}
		return result;
	}

	public int MaxDoc() {
		// The value recorded for the first group when it opened.
		return maxDoc[0];
	}

	public int MaxDoc(int i) {
		return maxDoc[i];
	}
	/** Sets the boolean mode to use either | for AND and {} for OR or
            vice versa
	*/
	public void setIhsAndOrMode(boolean on) {
		ihsAndOrMode = on;
	}

	/** Get last error */
	public int LastError() {
		return error;
	}

	public FtrInfo SearchTextInfo(String query, int[] aaList) {
		return SearchTextInfo(0, query, aaList);
	}
	/** Gets result, error, number of hitcount and number of doc count */
	public FtrInfo SearchTextInfo(int i, String query, int[] aaList) {
		return SearchTextInfo(i, query, aaList, null);
	}
	/** Simplest search of the spool files */
	public Vector SearchText(String query, int[] aaList) {
		return SearchText(0, query, aaList);
	}
	public Vector SearchText(String query, int[] aaList, RS_LIST[] rList) {
		// Passing rList hands the search list to the caller, who must later release it with
		// DestroyList.
		FtrInfo fi = SearchTextInfo(0, query, aaList, rList);
		error = fi.error;
		return fi.result;
	}
	/** Search with error checking */
	public Vector SearchText(int i, String query, int[] aaList) {
		FtrInfo fi = SearchTextInfo(i, query, aaList);
		error = fi.error;
		return fi.result;
	}

	/** Gets result, error, number of hitcount and number of doc count */
	public FtrInfo SearchTextInfo(int i, String query, int[] aaList, RS_LIST[] rList) {
		FtrInfo fi = new FtrInfo();
		Vector[] hl;

		DEBUG.print("FtrSearch.SearchTextInfo: SECUREINFO.browser="+SECUREINFO.browser);
		// Receives the hit Vector from rs_Search.
		hl = new Vector[1];
		hl[0] = null;
		if (isOK) {
			if (i >= dbh.length || dbh[i] == null) {
				fi.error = 6; //ERR_BAD_DBH
			} else {
				try {
					RS_LIST[] rsl = new RS_LIST[1];

					fi.error = ftr.rs_Create(dbh[i],203/*DT_SEARCHLIST*/, rsl);

					if (fi.error == 0) {
						// Option 33 carries the normalize flag and option 29 the operator mode;
						// both are set on each new list before it is searched.
						ftr.rs_Select(rsl[0], 33, normalize? 1 : 0, null);
						ftr.rs_Select(rsl[0], 29, ihsAndOrMode? 1 : 0, null);
						fi.error = ftr.rs_Search(rsl[0], query,	aaList, hl);
						if (fi.error == 0) {
							fi.db = i;
							// hitCount comes from the list's rl_maximum, while docCount is the
							// size of the returned Vector, so the two can differ.
							fi.hitCount = rsl[0].rl_maximum;
							fi.docCount = hl[0].size();
							fi.result = hl[0];
						}
						// When rList is given, the list is handed over even if rs_Search failed,
						// so the caller owns it in both cases.
						if (rList == null) ftr.rs_Destroy(rsl[0]);
						else rList[0] = rsl[0];
					}
				} catch (Exception ex) {
					DEBUG.critical("Exception in " +
						"FtrSearch.SearchText: " +ex);
					DEBUG.printStackTrace(ex);
					fi.error = 58;
				}
			}
			// Any failure clears the result, so callers can test result for null.
			if (fi.error != 0) {
				fi.result = null;
			}
		} else {
			fi.error = 1;
		}
		return fi;
	}

	public Vector[] SearchTextAll(String query, int[] aaList) {
		Vector[] result = null;
		if (isOK) {
			result = new Vector[dbh.length];
			int i;

			// Searches run one after another here. SearchText copies each status into error, and
			// the first nonzero status stops the loop and leaves the later slots null.
			for (i = 0; i < dbh.length; i++) {
				result[i] = null;
				if (dbh[i] == null) {
					// A missing first handle is an error; missing later handles are skipped and
					// their slots stay null.
					if (i == 0) {
						error = 6; //ERR_BAD_DBH
						break;
					} // else skip
				} else {
					result[i] = SearchText(i, query, aaList);
					if (error != 0) {
						break;
					}
				}
			}
		} else {
			error = 1;
		}
		return result;
	}

	public Hashtable Text(int db, int doc) {
		return Text(db, doc, 0, null);
	}

	/**
	 * When search is given, option and search are passed as engine option 11 before the text is
	 * fetched, linking the text list to that search list.
	 */
	public Hashtable Text(int db, int doc, int option, RS_LIST search) {
		Hashtable[] result = new Hashtable[1];
		if (isOK) {
			if (db >= dbh.length || dbh[db] == null) {
				error = 6; //ERR_BAD_DBH
				return null;
			}

			try {
				RS_LIST[] rsl = new RS_LIST[1];
				// Type code 201 builds a text list, which is destroyed whatever rs_Select or
				// rs_Text returns.
				error = ftr.rs_Create(dbh[db], 201/*DT_TEXTLIST*/, rsl);
				if (error == 0) {
					if (search != null) {
						error =
							ftr.rs_Select(rsl[0], 11,option, search);
					}
					if (error == 0) {
						error = ftr.rs_Text(rsl[0], doc, result);
					}
					ftr.rs_Destroy(rsl[0]);
				}
				if (error != 0) {
					result[0] = null;
				}
			} catch (Exception ex) {
				DEBUG.critical("Exception in FtrSearch.Title: " + ex);
				DEBUG.printStackTrace(ex);
				result[0] = null;
			}
		}
		return result[0];
	}

	/**
	 * Closes every handle, shuts the engine down with rs_Finish and clears isOK; when ftr is null,
	 * this has already run and does nothing.
	 */
	public void finalize() {
		DEBUG.print("FTR close: " + (ftr == null? "null" : "active"));
		if (ftr != null) {
			try {
				if (dbh != null) {
					for (int i = 0; i < dbh.length; i++) {
						if (dbh[i] != null) {
							ftr.rs_Close(dbh[i]);
							dbh[i] = null;
						}
					}
					dbh = null;
				}
				ftr.rs_Finish();
				ftr = null;
				isOK = false;
			} catch (Exception ex) {
				DEBUG.critical("Exception in FtrSearch.finalize: " + ex);
				DEBUG.printStackTrace(ex);
			}
		}

	}

//=========================================================>>>
//=========================================================>>>

	private void init(String[] group, boolean update, String rootDir, int browser, int browserVersion) {
		dbGroup[] grps;

		grps = new dbGroup[1];
		grps[0] = new dbGroup(group, update);
		init(grps, rootDir, browser, browserVersion);
	}

	/**
	 * Sets the shared SECUREINFO and IO state before creating the engine, then opens one handle
	 * per group. isOK becomes true only if error is 0 after the loop.
	 */
	private void init(dbGroup[] groups, String rootDir, int browser, int browserVersion) {
		isOK = false;
		error = 0;
		this.groups = groups;
		SECUREINFO.set(browser, browserVersion);
		IO.setRootPath(rootDir);
		DEBUG.print("Begin FtrSearch class");

		// With browser code 2 and version 4, the SYSTEM permission is asserted through
		// PolicyEngine before the engine is created.
		if (browser == 2 && browserVersion == 4) {
		/* Microsoft */
		PolicyEngine.assertPermission(PermissionID.SYSTEM);
	}
	try {
		ftr = new FTR();
		// Only the first group's update flag goes into the engine's RS_INFO.
		RS_INFO info = new RS_INFO(groups[0].update);

		error = ftr.rs_Initialize(groups, info);
		if (error != 0) {
			DEBUG.print("Unable to initialize FTR System: " + error);
		} else {
			DEBUG.print("FTR rs_Initialize succeeeded!");

			dbh = new RS_DBH[groups.length];
			maxDoc = new int[groups.length];
			RS_DBH[] dbhp = new RS_DBH[1];

			for (int db = 0; db < groups.length; db++) {
				// Each open passes a name built from a fixed prefix and the group index; for
				// example, index 1 gives cd, a NUL character, then 1.
				String name = "cd\0" + String.valueOf(db);

				RS_DBINFO dbi = new RS_DBINFO(name, null, null);

				error = ftr.rs_Open(db, dbi, dbhp);
				if (error != 0) {
					DEBUG.print("Unable to open FTR DB(" + db + "): " + groups[db].group[0] + " - " + error);
					dbh[db] = null;
					// A failure at any index other than 0 is zeroed and its slot left null; the
					// status after the last open decides isOK.
					if (db != 0) {
						error = 0;
					}
				} else {
					dbh[db] = dbhp[0];
					DEBUG.print("FTR: Opened database: " + groups[db].group[0]);
					maxDoc[db] = DP.AA_DOC(dbh[db].ftrDc.primary.maxAttVal);
				}
			}
			if (error == 0) {
				isOK = true;
			}
			DEBUG.print("FTR initialized (status): " + error);
		}
	} catch (Exception ex) {
		// An exception here leaves isOK false, so every later query reports failure.
		DEBUG.print("Exception in FtrSearch.<init>: " + ex);
		DEBUG.printStackTrace(ex);
	}
}

/**
 * Needs isOK to be true already. Closes the handles, keeping the first when skipFirst is set, then
 * reopens each remaining group by index.
 */
public boolean reLoadDBs(boolean skipFirst) {
	if (!isOK) return false;
	closeDBs(skipFirst);

	RS_DBH[] dbhp = new RS_DBH[1];

	for (int db = skipFirst? 1 : 0; db < dbh.length; db++) {
		RS_DBINFO dbi = new RS_DBINFO("", null, null);

		error = ftr.rs_Open(db, dbi, dbhp);
		if (error != 0) {
			DEBUG.print("Unable to open FTR DB(" + db + "): " + groups[db].group[0] + " - " + error);
			dbh[db] = null;
			// If the first database fails, the reload stops; later failures leave a null slot and
			// are cleared.
			if (db == 0) break;
			error = 0;
		} else {
			dbh[db] = dbhp[0];
			DEBUG.print("FTR: Opened database: " + groups[db].group[0]);
			maxDoc[db] = DP.AA_DOC(dbh[db].ftrDc.primary.maxAttVal);
		}
	}

	// isOK follows the final status, and since reLoadDBs itself requires isOK, a failed first open
	// disables every later query and reload.
	return isOK = (error == 0);
}
}

/**
 * Runs one SearchTextInfo call for one handle index. fi is assigned before done, and
 * SearchTextAllInfo reads both only after join.
 */
class SearchThread extends Thread
{
	private boolean done;
	private FtrInfo fi;
	public boolean isDone() {return done;}
	public FtrInfo getFtrInfo() { return fi; }	

	private int id;
	private String query;
	private int[] aaList;
	private FtrSearch mySearch;

	public SearchThread(FtrSearch searcher, int id, String query, int[] aaList) {
		mySearch = searcher;
		this.id = id;
		this.query = query;
		this.aaList = aaList;
	}

	public void run() {
		fi = mySearch.SearchTextInfo(id, query, aaList);
		done = true;
	}
}
