import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * Panel framed by a 3D border thickness pixels wide, lowered or, with raised set, raised. The
 * insets match the border so children are laid out inside it.
 */
public class d23_BorderPanel extends Panel {

	int thickness;
	boolean raised;

	public d23_BorderPanel(int width, boolean isRaised) {
		thickness = width;
		raised = isRaised;
	}

	public void paint(Graphics g) {
		Dimension d = size();
		g.setColor(getBackground());
		for (int i = 0; i < thickness; i++)
			g.draw3DRect(i, i, d.width - 1 - 2 * i, d.height - 1 - 2 * i, raised);
	}

	public Insets insets() {
		return new Insets(thickness, thickness, thickness, thickness);
	}
}
