/*
 * Base AWT panel that keeps its own status line across hiding: hide saves the main dialog's search
 * status text, and show pushes the saved text back through the static setStatus. setStatus does
 * nothing while no main dialog exists. postErrorDialog keeps at most one error dialog open by
 * disposing the previous one first.
 */
import java.awt.Panel;

class KonaPanel extends Panel
{
	static d23_docsans	myApplet;
	/* Error dialog box */
	d23_SimpleDialog	myErrorDialog;
        /* status text when Panel hidden */
        String			currStatus;
	/* status texts */
	static String		SEARCHING = Strings.searching;
	static String		HIGHLIGHTING = Strings.highlighting;
	static String		FOUND1 = Strings.found1;
	static String		FOUND2 = Strings.found2;
	static String		FOUND3 = Strings.found3;
	String			READY;

	public synchronized void hide()
	{
		super.hide();
		try {
			// Any exception here is swallowed, so currStatus keeps its previous value.
			currStatus = d23_docsans.mainDialog.searchStatus.getText();
		} catch (Exception e) { }
	}
	public void SetCurrStatus(String status){
		currStatus = status;
		setStatus(status);
	}
	void postErrorDialog(String theString)
	{
		if (myErrorDialog != null)
			myErrorDialog.dispose();
		myErrorDialog = new d23_SimpleDialog(d23_docsans.DialTitle, theString, false, true);
		myErrorDialog.show();
	}
	public static void setStatus(String status)
	{
		if (d23_docsans.mainDialog == null)
			return;
		try
		{
	                d23_docsans.mainDialog.setStatus(status);
		}
		catch (Exception e)
		{
			DEBUG.critical("KonaPanel.setStatus: Exception="+e);
			e.printStackTrace();
		}
	}
	public synchronized void show()
	{
		super.show();
		/* reset status line each time a panel comes on screen */
		setStatus(currStatus);
	}

	KonaPanel(d23_docsans theApplet, String status)
	{
		super();
		// myApplet is static, so each new panel replaces it for all panels.
		myApplet = theApplet;
                currStatus = status;
	}
}
