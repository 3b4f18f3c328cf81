import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;

/** Finds the applet's windows and presses their buttons as a user would. */
public class Awt {

    /** Waits for a visible dialog holding a label that starts with text. */
    public static Dialog waitForDialog(String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && find(w, Label.class, text) != null)
                    return (Dialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog showing " + text);
    }

    /** The first component of the class whose label or text starts with text. */
    public static <T extends Component> T find(Container c, Class<T> cls, String text) {
        for (Component k : c.getComponents()) {
            String s = k instanceof Label ? ((Label) k).getText()
                    : k instanceof Button ? ((Button) k).getLabel() : null;
            if (cls.isInstance(k) && (text == null || (s != null && s.startsWith(text))))
                return cls.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, cls, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Presses a button on the event thread, which hands it to the AWT 1.0 action handlers. */
    public static void press(Button b) throws Exception {
        EventQueue.invokeAndWait(() -> b.dispatchEvent(
                new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
    }
}
