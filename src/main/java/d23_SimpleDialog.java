/*
 * Builds a small message dialog in a GridBagLayout: the text is split at newline characters into
 * centred label rows, with an optional OK button below. When no text is given, an empty panel
 * takes its place, and callers fetch it with getContentsPanel and fill it before showing. show
 * packs the dialog to its preferred size and recentres it. The OK button and the Enter key dispose
 * the dialog, and closing the window does too.
 */
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

public class d23_SimpleDialog extends d23_SSIDialog {

    String myTitle;
    String myString;
    Button errDialogOkButton;
    Panel contentsPanel;

    //  Instance methods ------------------------------------------------------

    d23_SimpleDialog(String theDialogTitle,
                      String theString,
                      boolean isModal,
                      boolean okButton)
        {
            // never modal when running in IE4
            super(d23_docsans.mainFrame, theDialogTitle, d23_docsans.inIE4 ? false : isModal);

            // A null message selects the contents-panel layout below instead of labels.
            if (theString == null) {
                myString = null;
            } else {
                myString = new String(theString);
            }
            myTitle = new String(theDialogTitle);

            Font regFont = new Font("Arial", Font.PLAIN, 12);
            Font boldFont = new Font("Arial", Font.BOLD, 12);

            Label theLabel;
            String theLabelStr;

            GridBagLayout gb = new GridBagLayout();
            setLayout(gb);
            GridBagConstraints gc = new GridBagConstraints();

            // configure and layout subcomponents
            if (myString != null) {
                // Each newline-terminated piece becomes its own full-width label, and the first
                // gets a 5-pixel top inset. The text after the last newline becomes the final
                // label with a 5-pixel bottom inset. For A\nB that gives A with insets 5,5,0,5 and
                // B with 0,5,5,5; text without a newline gets 5 on all sides.
                int endIndex = myString.indexOf('\n', 0);
                int startIndex = 0;
                while (endIndex != -1) {
                    theLabelStr = myString.substring(startIndex, endIndex);
                    theLabel = new Label(theLabelStr, Label.CENTER);
                    theLabel.setFont(regFont);
                    gc.gridwidth = GridBagConstraints.REMAINDER;
                    gc.fill = GridBagConstraints.HORIZONTAL;
                    if (startIndex == 0) {
                        gc.insets = new Insets(5,5,0,5);
                    } else {
                        gc.insets = new Insets(0,5,0,5);
                    }
                    gb.setConstraints(theLabel,gc);
                    add(theLabel);
                    startIndex = endIndex + 1;
                    endIndex = myString.indexOf('\n', startIndex);
                }
                theLabelStr = myString.substring(startIndex);
                theLabel = new Label(theLabelStr, Label.CENTER);
                theLabel.setFont(regFont);
                gc.gridwidth = GridBagConstraints.REMAINDER;
                gc.fill = GridBagConstraints.HORIZONTAL;
                if (startIndex == 0) {
                    gc.insets = new Insets(5,5,5,5);
                } else {
                    gc.insets = new Insets(0,5,5,5);
                }
                gb.setConstraints(theLabel,gc);
                add(theLabel);
            } else {
                contentsPanel = new Panel();
                gc.gridwidth = GridBagConstraints.REMAINDER;
                gc.fill = GridBagConstraints.HORIZONTAL;
                gc.insets = new Insets(5,5,5,5);
                gb.setConstraints(contentsPanel,gc);
                add(contentsPanel);
            }
            // The button reuses the constraints left by the label code, including the last insets,
            // but takes RELATIVE width, no stretching and all spare vertical space.
            if (okButton) {
                errDialogOkButton = new Button(Strings.okButton);
                errDialogOkButton.setFont(boldFont);
                gc.gridwidth = GridBagConstraints.RELATIVE;
                gc.fill = GridBagConstraints.NONE;
                gc.weighty = 1.0;
		gb.setConstraints(errDialogOkButton, gc);
                add(errDialogOkButton);
            }
            // centre dialog on screen
            centerThisDialogOnScreen();
        }


    /**
     * Returns the placeholder panel only for dialogs built without text; otherwise null.
     */
    public Panel getContentsPanel() {
        if (myString == null) {
            return contentsPanel;
        }
        return null;
    }

    public synchronized void show()
        {
            // Packing first gives the real size, so the centring here uses it, unlike the centring
            // in the constructor, which runs before any pack.
            pack();
            centerThisDialogOnScreen();
            super.show();
        }

    public boolean action(Event e, Object o)
        {
            if (e.target == errDialogOkButton) {
                hide();
                dispose();
                return true;
            }
            return false;
        }

    public boolean handleEvent(Event e) {
        // Closing the window disposes the dialog but still passes the event on to the superclass.
        if (e.id == Event.WINDOW_DESTROY) {
            dispose();
        }

        return super.handleEvent(e);
    }

    /**
     * Enter closes the dialog like the OK button, even when no OK button was created.
     */
    public boolean keyDown(Event evt, int key) {
        if (key == Event.ENTER || key == 13) {
            hide();
            dispose();
            return true;
        }
        return false;
    }

}
