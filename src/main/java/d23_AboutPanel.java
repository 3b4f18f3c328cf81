/*
 * Builds the about box: a large title at the top, a grid of license and credit labels in the
 * middle, and a red home-page button at the bottom. Clicking the button opens a page through the
 * applet's showCDURL. License details come from fields of the applet, and fixed text comes from
 * Strings.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

///////////////////////////////////////////////////////////////////////
//
// Simple KonaPanel style panel for displaying the about box
//
class d23_AboutPanel extends KonaPanel {

// components
	Label docsanTitle;
	/**
	 * The grid has ten rows but eight labels are added, so the last two rows stay empty.
	 */
	Panel licenseInfo = new Panel();
	Button homePage = new  Button ("http://www.docvendor.example");


	// fonts
	Font fontR = new  Font("Arial", Font.PLAIN, 12) ;
	Font fontB = new  Font("Arial", Font.BOLD, 14) ;
	Font fontBig = new  Font("Arial", Font.BOLD, 16) ;
	Font fontHuge = new  Font("Arial", Font.BOLD, 32) ;

	/**
	 * Returning true marks the button click as handled; false lets other events pass on under the
	 * old AWT event model.
	 */
	public	boolean action(Event e, Object arg) {
		if (e.target == homePage) {
			myApplet.showCDURL("http://www.docvendor.example");
			return true;
		}
		return false;
	}


	// constructor
	public d23_AboutPanel(d23_docsans theApplet) {
		super(theApplet, Strings.aboutString + Strings.space + d23_docsans.DialTitle) ;
		docsanTitle = new Label("Docsan" + Strings.space + "4.0", Label.CENTER);
		docsanTitle.setFont(fontHuge);
		licenseInfo.setLayout(new GridLayout(10, 1));
		Label title = new Label(myApplet.licTitleDesc, Label.CENTER);
		title.setFont(fontBig);
		licenseInfo.add(title);
		Label l1 = new Label(Strings.licensedTo + myApplet.licOrganization, Label.CENTER);
		l1.setFont(fontR);
		licenseInfo.add(l1);
		Label l2 = new Label(Strings.serialNumber + myApplet.licNumber, Label.CENTER);
		l2.setFont(fontR);
		licenseInfo.add(l2);
			String nxt = "", dta = Strings.copyright;
	    int idx = dta.indexOf('\n');
	    if (idx != -1) {
				nxt = dta.substring(idx+1);
				dta = dta.substring(0, idx);
				}
	    Label l3 = new Label(dta, Label.CENTER);
			l3.setFont(fontR);
			licenseInfo.add(l3);
	    dta = nxt;
	    idx = dta.indexOf('\n');
	    if (idx != -1) {
				nxt = dta.substring(idx+1);
				dta = dta.substring(0, idx);
				}
	    Label l4 = new Label(dta, Label.CENTER);
			l4.setFont(fontR);
			licenseInfo.add(l4);
	    dta = nxt;
	    idx = dta.indexOf('\n');
	    if (idx != -1) {
				nxt = dta.substring(idx+1);
				dta = dta.substring(0, idx);
				}
	    Label l5 = new Label(dta, Label.CENTER);
			l5.setFont(fontR);
			licenseInfo.add(l5);

			// The credits text is split the same way into three more labels.
			nxt = ""; dta = Strings.craftedBy;
	    idx = dta.indexOf('\n');
	    if (idx != -1) {
				nxt = dta.substring(idx+1);
				dta = dta.substring(0, idx);
				}
	    Label l6 = new Label(dta, Label.CENTER);
			l6.setFont(fontR);
			licenseInfo.add(l6);
	    dta = nxt;
	    idx = dta.indexOf('\n');
	    if (idx != -1) {
				nxt = dta.substring(idx+1);
				dta = dta.substring(0, idx);
				}
	    Label l7 = new Label(dta, Label.CENTER);
			l7.setFont(fontR);
			licenseInfo.add(l7);
	    dta = nxt;
	    idx = dta.indexOf('\n');
	    if (idx != -1) {
				nxt = dta.substring(idx+1);
				dta = dta.substring(0, idx);
				}
	    Label l8 = new Label(dta, Label.CENTER);
			l8.setFont(fontR);
			licenseInfo.add(l8);

		homePage.setFont(new Font("Arial", Font.PLAIN, 12));
		homePage.setForeground(Color.red);

		// 5-pixel gaps separate the title, the license grid and the button strip.
		setLayout(new BorderLayout(5, 5));

		add("North", docsanTitle);
		add("Center", licenseInfo);

		Panel homePagePanel = new Panel();

		// The button sits in grid column 1 at its natural size because fill is NONE, with 4-pixel
		// insets above and below; the spacer label fills its cell.
		GridBagLayout gb = new GridBagLayout();
		homePagePanel.setLayout(gb);
		GridBagConstraints gbc = new GridBagConstraints();

		Label l11 = new Label(Strings.space, Label.CENTER);
		gbc.insets = new Insets(4, 0, 4, 0);
		gbc.gridx=0;gbc.gridy=0;
		gbc.gridwidth=1;gbc.gridheight=1;
		gbc.weightx=0.0;gbc.weighty=0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;

		gb.setConstraints(l11, gbc);
		homePagePanel.add(l11);

		gbc.insets = new Insets(4, 0, 4, 0);
		gbc.gridx=1;gbc.gridy=0;
		gbc.gridwidth=1;gbc.gridheight=1;
		gbc.weightx=0.0;gbc.weighty=0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;

		gb.setConstraints(homePage, gbc);
		homePagePanel.add(homePage);

		gbc.insets = new Insets(4, 0, 4, 0);
		gbc.gridx=2;gbc.gridy=0;
		gbc.gridwidth=1;gbc.gridheight=1;
		gbc.weightx=0.0;gbc.weighty=0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;

		gb.setConstraints(l11, gbc);
		homePagePanel.add(l11);


		add("South", homePagePanel);
	}
}
