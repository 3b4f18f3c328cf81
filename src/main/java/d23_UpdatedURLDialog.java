import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;

/**
* Dialog asking the user whether to view the updated or the
* original version of a document.
*/

public class d23_UpdatedURLDialog extends d23_SSIDialog {

    /**
     * NOT_SET is only the starting value; doit refuses it and returns false.
     */
    public static final int NOT_SET = 0;
    public static final int CANCEL = 1;
    public static final int UPDATED = 2;
    public static final int ORIGINAL = 3;

    String myTitle;
    String myString;
    Button viewNewButton;
    Button viewOldButton;
    Button cancelButton;
    int myResult = NOT_SET;
    d23_UpdateURL myCaller;

    /**
    * Create and show the dialog.
    *
    * @param theDialogTitle a title to the dialog.
    * @param theString the text to show, one label per line.
    * @param caller the object notified of the chosen result.
    */
    d23_UpdatedURLDialog(String theDialogTitle, String theString, d23_UpdateURL caller) {

        // Not modal, so the constructor returns before the user chooses. The result reaches the
        // caller through doShow.
        super(caller.mainFrame,theDialogTitle,false);
        myCaller = caller;

        if (theString == null) {
            myString = null;
        } else {
            myString = new String(theString);
        }
        myTitle = new String(theDialogTitle);

        Font regFont = new Font("Arial", Font.PLAIN, 12);
        Font boldFont = new Font("Arial", Font.BOLD, 12);
        GridBagLayout gb = new GridBagLayout();
        setLayout(gb);
        GridBagConstraints gc = new GridBagConstraints();

        // One Label per '\n'-separated line. The first line gets a top margin and the last a
        // bottom one: "A\nB" gives "A" with insets (5,5,0,5) and "B" with (0,5,5,5). A trailing
        // '\n' adds an empty last label.
        if (myString != null) {
            int startIndex = 0;
            int endIndex = myString.indexOf('\n', startIndex);
            while (endIndex != -1) {
                // get token
                String theLabelStr = myString.substring(startIndex, endIndex);
                // create and add new label
                Label theLabel = new Label(theLabelStr, Label.LEFT);
                theLabel.setFont(regFont);
                gc.gridwidth = GridBagConstraints.REMAINDER;
                gc.fill = GridBagConstraints.HORIZONTAL;
                if (startIndex == 0 ) {
                    gc.insets = new Insets(5,5,0,5);
                } else {
                    gc.insets = new Insets(0,5,0,5);
                }
                gb.setConstraints(theLabel, gc);
                add(theLabel);

                startIndex = endIndex + 1;
                // get next
                endIndex = myString.indexOf('\n', startIndex);
            }

            // grab the remaining substring
            Label theLabel = new Label(myString.substring(startIndex), Label.LEFT);
            theLabel.setFont(regFont);
            gc.gridwidth = GridBagConstraints.REMAINDER;
            gc.fill = GridBagConstraints.HORIZONTAL;
            if (startIndex == 0) {
                gc.insets = new Insets(5,5,5,5);
            } else {
                gc.insets = new Insets(0,5,5,5);
            }
            gb.setConstraints(theLabel, gc);
            add(theLabel);
        } else {
            // add an empty panel in place of the text.
            Panel contentsPanel = new Panel();
            gc.gridwidth = GridBagConstraints.REMAINDER;
            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.insets = new Insets(5,5,5,5);
            gb.setConstraints(contentsPanel, gc);
            add(contentsPanel);
        }

        // make the bottom buttons
        Panel okCancelRow = new Panel();

        // row had better have a FlowLayout
        okCancelRow.setLayout(new FlowLayout(FlowLayout.CENTER));

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(5,0,0,0);
        gb.setConstraints(okCancelRow, gc);
        add(okCancelRow);

        viewNewButton = new Button(Strings.viewUpdButton);
        viewNewButton.setFont(boldFont);
        okCancelRow.add(viewNewButton);
        viewOldButton = new Button(Strings.viewOrigButton);
        viewOldButton.setFont(regFont);
        okCancelRow.add(viewOldButton);
        cancelButton = new Button(Strings.cancelButton);
        cancelButton.setFont(regFont);
        okCancelRow.add(cancelButton);

        // finalize the dialog items
        pack();
        Point frameLocation = caller.mainFrame.location();
        Dimension frameSize = caller.mainFrame.size();
        Dimension dialogSize = size();
        // show() below packs again and calls centerThisDialogOnScreen after this move.
        move(frameLocation.x + (frameSize.width - dialogSize.width) / 2,
        frameLocation.y + (frameSize.height - dialogSize.height) / 2);
        show();
	
    }

    /**
    * Close the dialog with the given result and let the caller show the document.
    */
    private boolean doit(int result) {
        myResult = result;
        if (myResult == NOT_SET) {
            return false;
        } else {
            myResult = result;
	    // The dialog is closed before doShow, so the document opens with the dialog gone. Focus
	    // then goes back to the main frame.
	    hide();
            dispose();
	    myCaller.doShow(myResult);
	    myCaller.mainFrame.requestFocus();
	    return true;
        }
    }

    /** Show a dialog */
    public synchronized void show() {
        pack();
        centerThisDialogOnScreen();
        DEBUG.print("Showing dialog:"+this);
        super.show();
    }
    /**
    * Handle the three buttons of the dialog.
    */
    public boolean action(Event evt, Object arg) {
        if (evt.target == viewNewButton) {
            return doit(UPDATED);
        } else if (evt.target == viewOldButton) {
            return doit(ORIGINAL);
        } else if (evt.target == cancelButton) {
            return doit(CANCEL);
        } else {
            // Returning false leaves the event for the parent to handle.
            return false;
        }
    }

    /**
    * Enter chooses the updated version, Escape cancels.
    */
    public boolean keyDown(Event evt, int key){
        // Event.ENTER is '\n'. A '\r' is accepted as well, and both pick the updated version.
        if (key == Event.ENTER || key == '\r') {
            return doit(UPDATED);
        } else if (key == Event.ESCAPE) {
            return doit(CANCEL);
        } else {
            return false;
        }
    }
}
