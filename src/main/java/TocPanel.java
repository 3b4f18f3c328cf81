/*
 * Shows a table of contents as a tree and opens the selected entry's address. The constructor
 * parses the tree from a downloaded TOC file in the temporary path when running locally and that
 * file exists, taking its version from the update bit file; otherwise it parses the applet's
 * browse file URL. SetBitSet compares the bit set's TOC version with the held one and downloads a
 * newer file to that same temporary path. It then waits for the user's answer in a modal dialog
 * and, on Yes, rebuilds the tree and the applet's lookup, falling back to the browse file URL if
 * the new file cannot be parsed.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.net.MalformedURLException;
import java.net.URL;

class TocPanel extends Panel 
{
	d23_TreeView tocView;
	d23_docsans myApplet;
        Dimension currSize;
		int tocVersion; //used to compare with the version of the updated TOC

        public
        TocPanel( d23_docsans theApplet ) throws Exception {
                currSize = new Dimension(0,0);
				// Stays 1 unless the update bit file supplies a version, so any bit-set version
				// above 1 leads to a download.
				tocVersion = 1;
                String updateTocFile = null; 
																	
                myApplet = theApplet;
                tocView = new d23_TreeView( false );

                // Only local mode computes the name; elsewhere it stays null, and the
                // short-circuit test below never passes it to FileExists.
                if(myApplet.localMode()) {
                   updateTocFile = MakeTocFileName();
                }
                
                URL tocURL;

                //if executing from CD-ROM user can pull a TOC from the Updates area
                if(myApplet.localMode() && SECURE.FileExists(updateTocFile)) 
				{
                        tocURL = myApplet.MakeURLFromAbsPath(updateTocFile, "");
                       
                        String bitFile = SECURE.GetTmpPath(myApplet) +
                                                 myApplet.getUpdateFile();  
     
                        // Without the bit file the downloaded TOC is still used, but its version
                        // stays 1.
                        if(SECURE.FileExists(bitFile)) 
						{
                          UpdatesVersions uv = SECURE.GetUpdatesVersions(bitFile);
                          tocVersion = uv.getReservedFieldVersion(UpdatesVersions.TOC);
                        }
                }               
				else {
                   tocURL = theApplet.browseFileURL;	
				}

                tocView.parseFile( 
                     tocURL,
                     theApplet.getLookup(),
                     theApplet.icon_doc,
                     theApplet.icon_open,
                     theApplet.icon_closed,
                     theApplet.icon_www
                );

                setLayout( new BorderLayout( 0, 0 ) );
                add( "Center", tocView );
        }

        /**
         * Stores the update bit set and, if it reports a newer TOC version,
         * downloads the new TOC and asks the user whether to load it.
         */
        public void
        SetBitSet( d23_IoBitSet updBitSet )		
        {
 		tocView.updBitSet = updBitSet;

                if(updBitSet==null) {
                   return; //nothing to do
                }
 		String tocFileName = MakeTocFileName();

                //compare the versions, download a new toc if a new version is available
                int newTocVersion = updBitSet.getTocVersion();

                DEBUG.print("Updated TOC Version = " + newTocVersion);
                
                // Strictly greater: an equal or older version leaves the tree as it is, so a held
                // 3 offered 3 does nothing.
                if(newTocVersion > tocVersion) //download updated TOC
                {
                   //first download
                   try {
                      // Writes to the same temporary name the constructor checks, so a later local
                      // start loads this file directly.
                      SECURE.DownloadFileFromURL(updBitSet.getTocURL(), 
                         tocFileName, myApplet, false);
                   }catch(Exception e) {
                        //clear status bar in browser
                        myApplet.getAppletContext().showStatus("");

		        DEBUG.critical("Docsan is unable to download the updated TOC "
			+"file, cannot update the TOC:" + e); 
			// The tree and lookup are left untouched when the download fails.
			return;
                   }
                   DEBUG.print("Successfully downloaded TOC File:" + tocFileName);

                   URL newTocURL = myApplet.MakeURLFromAbsPath(tocFileName, ""); 

		   //then ask the user if he/she wants to update the TOC
		   TocUpdateConf conf = new TocUpdateConf(myApplet, 
			d23_docsans.DialTitle,
			Strings.tocUpdated,
			true);
		   // The dialog's Yes and No handlers set the status and then resume this registered
		   // thread.
		   Thread ct = Thread.currentThread();
		   conf.setCallerThread(ct);
		   conf.show();
		   // Waits only while still unanswered; if the status is already set, the wait is
		   // skipped.
		   if(conf.status == conf.PENDING) //only on OK or Cancel press app will resume
		   {
			DEBUG.print("Waiting for the answer, current thread=" + Thread.currentThread());
			// Polls every 100 ms until a handler changes the status; an interrupted sleep is
			// ignored and the loop checks again.
			while(conf.status == conf.PENDING) {
			   try {
			      Thread.sleep(100);
			   } catch(InterruptedException ie) {
			   }
			}
		   }
		   DEBUG.print("Answered, current thread=" + Thread.currentThread());
                   int retVal = conf.status;
		   conf = null;

                   // Any value other than YES, including NO from closing the window, keeps the
                   // current TOC.
                   if(retVal == conf.YES) 
                   {
				DEBUG.print("Updating TOC...");
           			// Old nodes and lookup entries are cleared first so the new parse does not mix
           			// with the previous TOC.
           			tocView.clear(); 
				d23_TOCLookup lookup = myApplet.getLookup();
				lookup.clear();
				lookup = null;
				lookup = new d23_TOCLookup();
				// The applet searches and shows documents through this new lookup.
				myApplet.ResetLookup(lookup);
				
				// Redraw stays off during the parse and is turned back on, with a refresh, once a
				// TOC has loaded.
				tocView.SetRedraw(false);
                        	try {
                              		tocView.parseFile( 
                                 		newTocURL,
                                 		lookup,
                                 		myApplet.icon_doc,
                                 		myApplet.icon_open,
                                 		myApplet.icon_closed,
                                 		myApplet.icon_www);
			   	}catch(Exception e) {
					DEBUG.critical(
                            	       "Error reading new TOC, reverting to CD-ROM TOC");
				
					//revert back to the old TOC
					SECURE.DeleteFile(tocFileName);	

                           		// The partly filled tree and lookup are cleared again and a fresh
                           		// lookup is handed to the applet before the browse file is
                           		// reparsed.
                           		tocView.clear(); 
				   	lookup.clear();
				   	lookup = null;
                                   	lookup = new d23_TOCLookup();
				   	myApplet.ResetLookup(lookup);
                           		try {
				              		tocView.parseFile( 
                                 		   myApplet.browseFileURL,
                                 		   lookup,
                                 		   myApplet.icon_doc,
                                 		   myApplet.icon_open,
                                 		   myApplet.icon_closed,
                                 		   myApplet.icon_www);
                           		}catch(Exception e1) {
					  DEBUG.critical(
				    		"Error reading CD-ROM TOC, Error:" + e1); 
					  return;
                           		}
			   	}
				tocView.SetRedraw(true);
			 	tocView.refreshDisplay();
				System.gc();
			}
		}
	}

	/**
	 * Shared by the constructor and SetBitSet, so the download target and the file checked at
	 * start-up are the same.
	 */
	private String MakeTocFileName()
	{
                return SECURE.GetTmpPath(myApplet) +
                                                 myApplet.P_BrowseFile;
	}
        /**
         * Returns the TreeView object managed by this panel.
         */
        public d23_TreeView
                GetTreeView()
                {
                return tocView;
                }

        /**
         * Returns true for a list selection on the tree, even when the item has no address, and
         * false for every other event.
         */
        public boolean
                handleEvent( Event e )
                {
					boolean urlFired = false; 
					if( e.target==tocView )
						{
						switch( e.id )
							{
							case Event.LIST_SELECT:
								// Each tree node is expected to carry a d23_KonaTOCItem as its
								// tagalong.
								d23_TreeNode selectedItem = (d23_TreeNode)e.arg;
								d23_KonaTOCItem item = (d23_KonaTOCItem)selectedItem.getTagalong();
					
								String urlString = item.urlString;
 								int docId = item.id;
								
								DEBUG.print("Selected=" + selectedItem.getName() + 
								 ", docId=" + docId + 
								 ", urlString=" + urlString + 
								 ", update=" + tocView.isUpdated(selectedItem));	
								
								urlFired = true;

								if(urlString == null || urlString.length() == 0) break;	

								// A string that java.net.URL rejects, such as one with no protocol
								// like docs/a.htm, goes with the item's id to showURLWithUpdate
								// instead.
								try {
								  URL url = new URL(urlString);
                                  myApplet.showURL(url);
								}catch(MalformedURLException me) {
								   myApplet.showURLWithUpdate(urlString, docId);
								} 
							}
						}
                
                return( urlFired );
                }

}
