/*
 * Loads the applet from cd/docsan.htm through an AppletHost that records each parameter name
 * asked, runs init on the AWT event thread, and expects it to stop at a modal licence dialog.
 * Pressing the dialog's button must let init finish with no parameter read and no page shown.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.io.File;
import java.util.Vector;
import org.junit.Test;

/** The applet started by the browser stand-in stops at the licence dialog. */
public class StartTest {

    @Test
    public void startStopsAtLicenceDialog() throws Exception {
        Vector<String> asked = new Vector<>();
        AppletHost host = new AppletHost(new File("cd/docsan.htm").getAbsoluteFile().toURI().toURL()) {
            public String getParameter(String name) {
                asked.add(name);
                return super.getParameter(name);
            }
        };
        d23_docsans applet = (d23_docsans) host.createApplet();
        boolean[] done = new boolean[1];
        EventQueue.invokeLater(() -> { applet.init(); done[0] = true; });
        Dialog d = Awt.waitForDialog("This CD-ROM cannot run");
        assertTrue(d.isModal());
        Component[] c = d.getComponents();
        assertEquals("Problem: " + Strings.licenseErr1, ((Label) c[1]).getText());
        assertEquals("license.dat could not be read.", Strings.licenseErr1);
        Awt.press((Button) c[2]);
        // An empty task run through the event queue lets init's task finish before done is
        // checked.
        EventQueue.invokeAndWait(() -> { });
        assertTrue(done[0]);
        assertTrue(asked.isEmpty());
        assertTrue(host.shown.isEmpty());
    }
}
