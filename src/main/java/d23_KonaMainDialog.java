/*
 * Builds a tabbed dialog for the applet with a search tab, an optional parametric tab, an options
 * tab and an about tab, placed above a status line and a centred Close/Help button row. The
 * parametric tab is added only when the applet names a parameter-sets file and building that panel
 * does not throw; otherwise the dialog runs without it. Hiding the dialog resets the status of the
 * search panels to READY. Both buttons hide the dialog and return focus to the applet before any
 * help is shown.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

public class d23_KonaMainDialog extends d23_SSIDialog {

    String myTitle;
    Button errDialogOkButton;

    d23_TabPanel tabPanel;
    d23_docsans myApplet;

    Panel mainPanel, buttonsPanel;
    d23_BorderPanel statusPanel = new d23_BorderPanel(1, false);

    Button closeButton = new Button(Strings.closeString);
    Button helpButton  = new Button(Strings.helpString);

    Label searchStatus;
    
    d23_SearchPanel sp;
    d23_optionsPanel op;
    d23_AboutPanel ap;
    ParametricSearch pp;
    Frame frame;

    d23_KonaMainDialog(d23_docsans theApplet,String theDialogTitle,boolean isModal) {

	super(d23_docsans.mainFrame, theDialogTitle, isModal);

	myApplet = theApplet;
	myTitle = theDialogTitle; 

	setTitle(myTitle);

	mainPanel = new Panel();
	mainPanel.setLayout(new BorderLayout(1, 1));

	tabPanel = new d23_TabPanel(myApplet);

	sp = new d23_SearchPanel(myApplet);
	op = new d23_optionsPanel(myApplet, 0.33f);
	if (theApplet.P_ParamSetsFile != null && theApplet.P_ParamSetsFile.length()>0) {
	    try {
		pp = new ParametricSearch(myApplet, myApplet.P_ParamSetsFile);
	    }
	    catch(Exception e) {
		DEBUG.critical("Error creating ParametricPanel, Parametric Search disabled: "+e);
		e.printStackTrace();
		pp = null;
	    }
	}
	ap = new d23_AboutPanel(myApplet);

	if (sp!=null) tabPanel.addPage(Strings.searchTab,    sp);
	if (pp!=null) tabPanel.addPage(Strings.paramTab,     pp);
	if (op!=null) tabPanel.addPage(Strings.optionsTab, op);
	if (ap!=null) tabPanel.addPage(Strings.aboutString,  ap);

	mainPanel.add("Center", tabPanel);
	
	buttonsPanel = new Panel();

        // The buttons sit in columns 2 and 3 between two blank labels. Each label spans two
        // columns with weight 100 against the buttons' 50, so spare width is shared on both sides
        // and the pair stays centred.
        GridBagLayout gb = new GridBagLayout();
	buttonsPanel.setLayout(gb);
        GridBagConstraints gbc = new GridBagConstraints();
	Label leftSpace = new Label("");
	gbc.insets = new Insets(5, 0, 5, 0);
	gbc.gridx = 0; gbc.gridy = 0; gbc.gridwidth = 2; gbc.gridheight = 1; gbc.weightx = 100;
	gbc.weighty = 0; gbc.anchor = GridBagConstraints.CENTER;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gb.setConstraints(leftSpace, gbc); buttonsPanel.add(leftSpace);

	gbc.insets = new Insets(5, 0, 5, 10);
	gbc.gridx = 2; gbc.gridwidth = 1; gbc.weightx = 50;
	gb.setConstraints(closeButton, gbc); buttonsPanel.add(closeButton);
	gbc.insets = new Insets(5, 10, 5, 0);
	gbc.gridx = 3;
	gb.setConstraints(helpButton, gbc); buttonsPanel.add(helpButton);

	Label rightSpace = new Label("");
	gbc.insets = new Insets(5, 0, 5, 0);
	gbc.gridx = 4; gbc.gridwidth = 2; gbc.weightx = 100;
	gb.setConstraints(rightSpace, gbc); buttonsPanel.add(rightSpace);

	// The status line starts with the search panel's READY text, read through its KonaPanel type.
	searchStatus = new Label(((KonaPanel)sp).READY);
	statusPanel.setLayout(new BorderLayout(3, 6));
	statusPanel.add("Center", searchStatus);

	mainPanel.add("South", statusPanel);

	add("Center", mainPanel);
	add("South", buttonsPanel);

	centerThisDialogOnScreen(540, 450);

	DEBUG.print("Done with KonaMainDialog");
    }

    public synchronized void hide() {
	super.hide();
	// Status is reset after the window is hidden, so the next show starts from READY whatever the
	// last search left.
	if (sp != null) sp.currStatus = ((KonaPanel)sp).READY;
	if (pp != null) pp.currStatus = ParametricSearch.READY;
    }

    public synchronized void show() {
	super.show();
	// The enclosing frame is looked up again on each show.
	frame = d23_docsans.getFrameOfComponent(this);
    }

    public boolean action(Event e, Object arg) {
	if (e.target == closeButton) {
	    hide();
	    myApplet.requestFocus();
	    return true;
	}
	else if (e.target == helpButton) {
	    hide();
	    myApplet.requestFocus();
            // Help is shown after hiding. Unlike Close, this branch falls through to return false,
            // so the event is reported as unhandled.
            myApplet.showHelp();
	}
	return false; 
    }

    public void setStatus(String s) {
	searchStatus.setText((s != null) ? s : "");
    }

    public boolean handleEvent(Event e) {
	if (e.id == Event.WINDOW_DESTROY) dispose();
	return super.handleEvent(e);
    }
}
