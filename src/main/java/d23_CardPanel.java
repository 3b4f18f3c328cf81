/*
 * Panel that shows one named page at a time through its CardLayout and paints a bevelled border
 * inside the 5-pixel inset it reserves on each side.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

class d23_CardPanel extends Panel {

	// components
	CardLayout card = new CardLayout();
	int thickness = 2;


	void addPage(String pageName, Component c) {
		add(pageName, c);
	}

	public void paint(Graphics g) {
		int w = size().width - 1;
		int h = size().height - 1;
		Color light = getBackground().brighter().brighter().brighter();
		Color dark = getBackground().darker().darker().darker();
		int t = thickness;
		// Each pass draws one pixel ring inward, light on the left and dark on the bottom and
		// right; thickness 2 gives two pixels, well inside the inset.
		for (int i = 0; i < t; i++) {
			g.setColor(light);
			g.drawLine(i, 0, i, h);
			g.setColor(dark);
			g.drawLine(0, h - i, w, h - i);
			g.drawLine(w - i, h, w - i, 0);
		}
	}

	void selectPage(String pageName) {
		card.show(this, pageName);
		repaint();
	}

	public Insets insets() {
		return new Insets(5, 5, 5, 5);
	}

	// constructor
	d23_CardPanel() {
		setLayout(card);
	}
}
