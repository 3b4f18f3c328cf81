/*
 * Draws a line or frame in a panel so it can serve as a visual divider. The constructor fixes the
 * style code, thickness and colour. paint picks the drawing from the style code, using the panel's
 * current size for the length and the thickness for the other dimension.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

//==========================================================================
public class d23_Separator extends Panel {
    //  Class Variables ----------------------------------------------------
    static final int HORIZONTAL           = 1;
    static final int HORIZONTAL_3D_IN     = 2;
    static final int HORIZONTAL_DOUBLE_3D_IN     = 3;
    static final int HORIZONTAL_3D_OUT    = 4;
    static final int VERTICAL             = 5;
    static final int VERTICAL_3D_IN       = 6;
    static final int VERTICAL_3D_OUT      = 7;
    static final int SURROUND             = 8;
    static final int SURROUND_3D_IN       = 9;
    static final int SURROUND_3D_OUT      = 10;

    //  Instance Variables -------------------------------------------------
    int myType;
    int myThickness;
    Color myColor;

    //  Constructors -------------------------------------------------------
    d23_Separator(int theType,
                   int theThickness,
                   Color theColor)
        {
            myType = theType;
            myThickness = theThickness;
            myColor = theColor;
            // Without a colour, the background is captured at construction; paint also falls back
            // to the current background if myColor is still null.
            if (myColor == null) {
                myColor = getBackground();
            }
        }
    //  Instance Methods ---------------------------------------------------
    public void paint(Graphics g)
    {
        Dimension size = size();

        g.setColor(myColor != null ? myColor : getBackground());

        if (myType == HORIZONTAL) {
            g.fillRect(0,0,size.width,myThickness);
        } else if (myType == HORIZONTAL_3D_IN) {
            g.fill3DRect(0,0,size.width,myThickness,false);
        } else if (myType == HORIZONTAL_DOUBLE_3D_IN) {
            // The second bar starts at y=4 whatever the thickness, so a thickness over 4 makes the
            // bars overlap and a thickness under 4 leaves a gap.
            g.fill3DRect(0,0,size.width,myThickness,false);
            g.fill3DRect(0,4,size.width,myThickness,false);
        } else if (myType == HORIZONTAL_3D_OUT) {
            g.fill3DRect(0,0,size.width,myThickness,true);
        } else if (myType == VERTICAL) {
            g.fillRect(0,0,myThickness,size.height);
        } else if (myType == VERTICAL_3D_IN) {
            g.fill3DRect(0,0,myThickness,size.height,false);
        } else if (myType == VERTICAL_3D_OUT) {
            g.fill3DRect(0,0,myThickness,size.height,true);
        } else if (myType == SURROUND) {
            // Draws one one-pixel outline per unit of thickness, each inset one pixel further;
            // thickness 3 on a 20x10 panel covers 20x10, 18x8 and 16x6 pixels.
            for (int i=0; i<myThickness; i++) {
                g.drawRect(i,i,size.width-1-2*i,size.height-1-2*i);
            }
        } else if (myType == SURROUND_3D_IN) {
            // The 3D surround fills the whole panel except its last row and column.
            g.fill3DRect(0,0,size.width-1,size.height-1,false);
        } else if (myType == SURROUND_3D_OUT) {
            g.fill3DRect(0,0,size.width-1,size.height-1,true);
        } else {
            // Any other style code draws nothing and prints an error to standard output on every
            // repaint.
            System.out.println("ERROR: unknown type " + myType
                               + " in d23_Separator::paint()");
        }
    }

}
