/*
 * Dialog base class that can place itself centred on the screen, either at its current size or at
 * a width and height given by the caller.
 */
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

public class d23_SSIDialog extends Dialog {

    public void centerThisDialogOnScreen()
    {
        CenterOnScreen(0, 0);
    }

    public void centerThisDialogOnScreen(int width, int height)
    {
        CenterOnScreen(width, height);
    }

    /**
     * A zero or negative width or height keeps the current one. The screen is treated as at least
     * 640x480, and a dimension under 100 is centred as if it were 250 wide or 100 tall; for
     * example w=300 on a 1024-wide screen gives x=362. The position never goes below 10,10, and
     * reshape applies position and size together.
     */
    private void CenterOnScreen(int width, int height)
    {
        int w = (width  > 0 ? width  : size().width);
        int h = (height > 0 ? height : size().height);

        int screenWidth;
        int screenHeight;
        Dimension screenSize  = getToolkit().getScreenSize();

        screenWidth  = screenSize.width;
        screenHeight = screenSize.height;

        if (screenWidth < 640) {
            screenWidth = 640;
        }
        if (screenHeight < 480) {
            screenHeight = 480;
        }
        int newDialogX;
        if (w < 100) {
            newDialogX = (screenWidth - 250) / 2;
        } else {
            newDialogX = (screenWidth - w) / 2;
        }
        int newDialogY;
        if (h < 100) {
            newDialogY = (screenHeight - 100) / 2;
        } else {
            newDialogY = (screenHeight - h) / 2;
        }

        if (newDialogX < 10) {
            newDialogX = 10;
        }
        if (newDialogY < 10) {
            newDialogY = 10;
        }
        reshape(newDialogX, newDialogY, w, h);
    }


    d23_SSIDialog(Frame parent, String theDialogTitle, boolean isModal)
    {
        super(parent, theDialogTitle, isModal);
    }

}
