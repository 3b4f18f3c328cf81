/*
 * Canvas that draws one image centered and sizes itself to that image; setImage waits for the
 * image to load before invalidating, so its width and height are known at layout time.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

public class d23_ImageCanvas extends Canvas {
	private Image image;
  
	public d23_ImageCanvas(Image image) {
		this.setImage(image);
	}

	public void paint(Graphics g) {
		// Centering example: a 100-pixel-wide canvas and a 40-pixel image give x = 50 - 20 = 30.
		g.drawImage
		(image, 
       this.size().width/2 - image.getWidth(this)/2,
       this.size().height/2 - image.getHeight(this)/2,
       this);

	}
	public Dimension minimumSize() {
		return new Dimension(image.getWidth(this), image.getHeight(this));
	}
  
	void forceLoad() {
		try {
			// If the wait is interrupted, the error is only printed and the image may still report
			// an unknown size of -1.
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(image, 0);
			tracker.waitForAll();
		} catch (InterruptedException e) {
			System.err.println(e);
		}
	}

  public Image getImage() {
    return image;
  }
  
	public void setImage(Image image) {
		this.image = image;
		forceLoad();
		invalidate();
		repaint();
	}
  
	public Dimension preferredSize() {
		return minimumSize();
	}
}
