/*
 * Asks a yes-or-no question in a modal dialog and records the answer in status for a caller that
 * polls it. The message is split at newlines into centered labels above a row holding the two
 * buttons. The Yes button, Enter or Return set YES; the No button, Escape or closing the window
 * set NO. Either path hides the dialog, resumes the thread given to setCallerThread if there is
 * one, and disposes the dialog.
 */
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

public class TocUpdateConf extends d23_SSIDialog
{
        Button    yesButton, noButton;
        Panel     contentsPanel;
        String    myTitle;
        String    myString;
	d23_docsans myApplet;
	Thread myCallerThread;
        public int 
		status;
        /**
         * Values of status; PENDING means no answer has been given yet.
         */
        static int
		PENDING = 0,
                YES = 1,
                NO  = 2;
 
        private boolean
          HandleOK( )
        {

	  // Status is set before hide and resume so the resumed caller reads the answer.
	  status = YES;
          hide();
	  // Skipped when no caller thread was registered.
	  if(myCallerThread != null) myCallerThread.resume();
          dispose();
          return( true );
        }       

	public void 
	  setCallerThread(Thread ct)
	  { 
	    myCallerThread = ct;
	  }
		

        TocUpdateConf(d23_docsans aApplet, String title, String theString,
                                boolean isModal )
    {
        super( d23_docsans.mainFrame, title, isModal );
	myApplet = aApplet;
        myTitle = title;
        myString = theString;
        // ---- Setup.
        // Create the layout.
        GridBagLayout gb = new GridBagLayout();

        this.setLayout( gb );

        GridBagConstraints gc = new GridBagConstraints();

        Font regFont = new Font("Arial", Font.PLAIN, 12);
        Font boldFont =  new Font("Arial", Font.BOLD, 12);
       
	// Each newline ends one label and the text after the last newline becomes the final label. For
	// "A\nB" this gives labels A and B, with a top inset of 5 only on the first and a bottom inset
	// of 5 only on the last; a text with no newline gives one label with both, and a trailing
	// newline yields an empty last label.
	int endIndex = myString.indexOf('\n',0);
	int startIndex = 0;

	while(endIndex != -1)
	{
          String theLabelStr = myString.substring(startIndex, endIndex);
          Label theLabel = new Label(theLabelStr, Label.CENTER);
          theLabel.setFont(regFont);
          gc.gridwidth = GridBagConstraints.REMAINDER;
          gc.fill = GridBagConstraints.HORIZONTAL;
          gc.insets = new Insets((startIndex == 0) ? 5 : 0, 5, 0, 5);
          gb.setConstraints( theLabel, gc );
          add( theLabel );
	  startIndex = endIndex+1;  //skip over the search char	
	  endIndex = myString.indexOf('\n', startIndex);
	}
        Label theLabel = new Label(myString.substring(startIndex), Label.CENTER);
        theLabel.setFont(regFont);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets((startIndex == 0) ? 5 : 0, 5, 5, 5);
        gb.setConstraints( theLabel, gc );
        add( theLabel );
        Panel buttonsPanel = new Panel();
        // Six columns with two blank labels on each side keep the two buttons in the middle cells.
        buttonsPanel.setLayout( new GridLayout( 1, 6, 10, 2 ) );
        yesButton = new Button( Strings.yesString );
        noButton = new Button( Strings.noString );
	yesButton.setFont(boldFont);
	noButton.setFont(regFont);
        buttonsPanel.add( new Label( Strings.space ) );
        buttonsPanel.add( new Label( Strings.space ) );
        buttonsPanel.add( yesButton );
        buttonsPanel.add( noButton );
        buttonsPanel.add( new Label( Strings.space ) );
        buttonsPanel.add( new Label( Strings.space ) );
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 100.0;
        gc.weighty = 0.;
        gb.setConstraints( buttonsPanel, gc );
        add( buttonsPanel );
        this.centerThisDialogOnScreen();
	// Starts unanswered and with no caller thread until setCallerThread is called.
	status = PENDING;
	myCallerThread = null;
    }

        private boolean
                HandleCancel( )
                {
          	status = NO;
                hide();
		if(myCallerThread != null) myCallerThread.resume();
          	dispose();

                return( true );
                }

        // Not synchronized: the caller's thread waits in this modal show while the Yes and No
        // handlers dispose the dialog on the event thread, which needs the dialog's lock.
        public void
                show( )
                {
		// Reset on every show, so a reused dialog starts unanswered again.
		status = PENDING;
                this.pack();
                this.centerThisDialogOnScreen();
                super.show();
                }

        public boolean
        action( Event e, Object o )
                {
                if( e.target==yesButton )
                        return( HandleOK() );
                else if( e.target==noButton )
                        return( HandleCancel() );
                return( false );
                }

        public boolean
        handleEvent( Event e )
                {
                // Closing the window counts as No, and the event still goes on to the superclass.
                if( e.id==Event.WINDOW_DESTROY )
                   HandleCancel();
                return( super.handleEvent(e) );
                }

        public boolean
        keyDown( Event evt, int key )
                {
                // Returns false in every case, so the key is not reported as handled.
                if( key=='\n' || key=='\r' )
                        HandleOK();
                else if( key==0x1B )
                        HandleCancel();
                return( false );
                }

} /* end of class TocUpdateConf */
