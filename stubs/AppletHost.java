import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the web browser that hosts the applet: it reads the page's applet tag and params,
 * creates the applet with a stub and a context, and does the browser's part for it. Shown
 * documents and status texts are printed and kept in order in shown.
 *
 * Usage: java AppletHost page.htm
 */
public class AppletHost implements AppletStub, AppletContext {
    final URL page;
    String code;
    final Hashtable<String, String> params = new Hashtable<>();
    Applet applet;
    /** Every showDocument call, as "target url". */
    public final Vector<String> shown = new Vector<>();

    public AppletHost(URL page) throws Exception {
        this.page = page;
        String html;
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        Matcher m = Pattern.compile("<applet[^>]*\\bcode\\s*=\\s*\"?([\\w.$]+)", Pattern.CASE_INSENSITIVE).matcher(html);
        if (m.find())
            code = m.group(1).replaceAll("\\.class$", "");
        m = Pattern.compile("<param\\s+name\\s*=\\s*\"([^\"]*)\"\\s+value\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(html);
        while (m.find())
            params.put(m.group(1).toLowerCase(), m.group(2));
    }

    /** Creates the page's applet class and hands it this host as stub. */
    public Applet createApplet() throws Exception {
        applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        return applet;
    }

    public static void main(String[] args) throws Exception {
        AppletHost host = new AppletHost(new File(args[0]).getAbsoluteFile().toURI().toURL());
        Applet a = host.createApplet();
        Frame f = new Frame(args[0]);
        f.add("Center", a);
        f.setSize(300, 480);
        f.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                a.stop();
                a.destroy();
                System.exit(0);
            }
        });
        f.setVisible(true);
        // On the event thread, so a modal dialog shown by init() runs its own event loop there
        // and its buttons can close it.
        java.awt.EventQueue.invokeAndWait(() -> {
            a.init();
            a.start();
            f.validate();
        });
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return page; }
    public URL getCodeBase() { return page; }
    public String getParameter(String name) { return params.get(name.toLowerCase()); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() {
        Vector<Applet> v = new Vector<>();
        if (applet != null) v.add(applet);
        return v.elements();
    }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) {
        shown.add(target + " " + url);
        System.out.println("showDocument " + target + " " + url);
    }
    public void showStatus(String status) { System.out.println("status: " + status); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return new Vector<String>().iterator(); }
}
