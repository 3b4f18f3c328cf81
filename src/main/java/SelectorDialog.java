/*
 * Builds a dialog with a bordered main panel above a row of OK, Cancel and Any buttons, and sends
 * button presses, window closing and Enter or Escape keys to its handlers. OK reads the selection
 * through toString, which here returns a fixed non-empty text, refuses an empty selection, and
 * otherwise writes that text onto widgets[0], the caller's button.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

// SelectorDialog Class

  
class SelectorDialog extends d23_SSIDialog {


// member globals

     Component[]	widgets;
     String		toStr;
	 Button		okButton;
	 Button		cancelButton;
	 Button		anyButton;
	 d23_BorderPanel 	mainPanel;
	 Panel		buttonsPanel;
	 Panel		myCallerPanel;
     
     d23_docsans	myApplet;
    int attrNum;
    int attrVal;
    
    static String anyString=Strings.anyString;


//  inherited HandleOK

    void HandleOK() {

          String s = toString();
          // An empty selection keeps the dialog open and shows a message, worded for range entry
          // when this object is a RangeSelector.
          if (s.length()==0) {
       	       String msg;
        	   if( this instanceof RangeSelector )
        	   		msg = "Please enter valid values into the \"From\" and/or \"To\" fields ";
        	   else
        	  		msg = "Please select at least one item ";
               msg = msg + "before clicking on the OK button.";
               d23_SimpleDialog sd=new d23_SimpleDialog(d23_docsans.DialTitle, msg, true, true);
               sd.show();

               return;
          }

          // toString is called a second time for the label, so it should return the same text both
          // times.
          hide();
          ChangeButtonText(toString());
          myCallerPanel.requestFocus();
    }

	public String makeQueryString() {
		return "ERROR";
	}

    public String toString() {
    	return "Undefined";
    }
    
    void HandleAny() {
    }

//  inherited HandleCancel

    void HandleCancel() {
          hide();
          myCallerPanel.requestFocus();
    }


public SelectorDialog(Frame aFrame, d23_docsans aApplet, String title, Panel aCallerPanel, Component[] _widgets, int _attrNum, int _attrVal)
	{
	super (aFrame, title, false);

	
	myApplet=aApplet;
	myCallerPanel=aCallerPanel;
	widgets=_widgets;
        attrNum=_attrNum;
	attrVal=_attrVal;

	GridBagLayout gb=new GridBagLayout();
	setLayout(gb);
	GridBagConstraints gc=new GridBagConstraints();
	
	mainPanel = new d23_BorderPanel(1, false);
	
	// The main panel spans columns 0-4 and rows 0-7 with full weight, so it takes all spare space,
	// while the button row at row 8 has zero vertical weight and only stretches sideways.
	gc.gridx=0;
	gc.gridy=0;
	gc.gridwidth=5;
	gc.gridheight=8;
	gc.weightx=100.0;
	gc.weighty=100.0;
	gc.fill=GridBagConstraints.BOTH;
	gc.anchor=GridBagConstraints.CENTER;
	gc.insets=new Insets(5,5,5,5);
	gb.setConstraints(mainPanel, gc);
	add(mainPanel);

	buttonsPanel=new Panel();
	buttonsPanel.setLayout(new GridLayout(1, 5,
          8,  //horiz gap
          5   //vert gap
         ));

	
	gc.gridx=0;
	gc.gridy=8;
	gc.gridwidth=5;
	gc.gridheight=1;
	gc.weightx=100.0;
	gc.weighty=0.0;
	gc.fill=GridBagConstraints.HORIZONTAL;
	gc.anchor=GridBagConstraints.SOUTH;
	gc.insets=new Insets(5,5,5,5);
	gb.setConstraints(buttonsPanel, gc);
	add(buttonsPanel);


	// Blank labels at both ends of the five-column grid keep the three buttons away from the
	// edges.
	buttonsPanel.add(new Label(" ", Label.CENTER));
	
	
	okButton = new Button("OK");
	buttonsPanel.add(okButton);
	cancelButton = new Button("Cancel");
	buttonsPanel.add(cancelButton);
	
	
	anyButton=new Button("Any");
	buttonsPanel.add(anyButton);

	buttonsPanel.add(new Label(" ", Label.CENTER));
	


	}

public void LoadValues () {
     }

public boolean handleEvent(Event e) {

	if (e.id == Event.WINDOW_DESTROY) {
		HandleCancel();
		return true;
	 }
     else if ((e.target == cancelButton) && (e.id==1001)) {

		hide();
		myCallerPanel.requestFocus();
		return true;
     }
     else if ((e.target == okButton) && (e.id==1001)) {
		HandleOK();
		return true;
     }
     else if ((e.target == anyButton) && (e.id==1001)) {
		HandleAny();
		return true;
     }

	return super.handleEvent(e);
}

public void ChangeButtonText(String text) {

	int pos=-1;
	Button b;
	
	Container queryPanel=widgets[0].getParent();
	
	queryPanel.getComponents();
	// widgets[0] must be a Button with a parent container, or the cast or getParent call fails.
	b= (Button) widgets[0];
		
	b.setLabel(text);
	// Resizing to the preferred size and laying out the parent again lets a longer label show in
	// full.
	b.resize(b.preferredSize());
	b.layout();

    queryPanel.layout();
    
  }

 public boolean keyDown(Event evt, int key) {

      switch(key) {

       // 10 and 13 are line feed and carriage return, 27 is Escape; other keys return false and
       // are not consumed.
       case 10:
       case 13:

          HandleOK();
          return true;

       case 27:
          HandleCancel();
          return true;

       default:
          return false;
      }
  }

}
