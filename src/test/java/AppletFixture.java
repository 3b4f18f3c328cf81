import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The applet behind its licence check, on a sample CD in a temporary folder: the test's
 * resources (documents, TOC, collections) plus docsan.en, docsan.ini, home.htm, help.htm and the
 * icons from cd/, with index.dat written by FtrBuilder from the documents' own words. It does
 * what init() does after the check and what run() does, with the project's classes, and never
 * touches the licence fields. The browser stand-in records the pages shown.
 */
public class AppletFixture {
    public final File cd;
    public final AppletHost host;
    public final d23_docsans applet;
    public final Frame frame = new Frame("Docsan");

    com.sun.net.httpserver.HttpServer server;

    public AppletFixture(File dir, Map<String, String> params) throws Exception {
        this(dir, params, false);
    }

    /**
     * Copies the sample CD into dir (dir/cd), sets user.home to dir and sets the applet up. In web
     * mode the CD is served over http on this machine and the page's document base is that URL.
     */
    public AppletFixture(File dir, Map<String, String> params, boolean web) throws Exception {
        System.setProperty("user.home", dir.getPath());
        cd = new File(dir, "cd");
        copy(new File("src/test/resources/cd").toPath(), cd.toPath());
        for (String f : new String[] {"docsan.en", "docsan.ini", "home.htm", "help.htm", "docsan.htm", "icons"})
            copy(new File("cd", f).toPath(), new File(cd, f).toPath());
        FtrBuilder b = new FtrBuilder();
        for (int d = 1; new File(cd, "doc" + d + ".htm").exists(); d++) document(b, new File(cd, "doc" + d + ".htm"));
        b.write(new File(cd, "index.dat"));
        java.net.URL page = new File(cd, "docsan.htm").toURI().toURL();
        if (web) {
            server = com.sun.net.httpserver.HttpServer.create(
                    new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", x -> {
                byte[] body = Files.readAllBytes(new File(cd, x.getRequestURI().getPath()).toPath());
                x.sendResponseHeaders(200, body.length);
                x.getResponseBody().write(body);
                x.close();
            });
            server.start();
            page = new java.net.URL("http", "localhost", server.getAddress().getPort(), "/docsan.htm");
        }
        host = new AppletHost(page);
        params.forEach((k, v) -> host.params.put(k.toLowerCase(), v));
        applet = (d23_docsans) host.createApplet();
        EventQueue.invokeAndWait(() -> {
            try {
                setUp();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Adds a document to the database: its title, and each of its paragraphs as words. */
    static void document(FtrBuilder b, File f) throws Exception {
        String html = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
        Matcher t = Pattern.compile("<title>(.*?)</title>").matcher(html);
        t.find();
        List<String> paras = new ArrayList<>();
        Matcher p = Pattern.compile("<p>(.*?)</p>").matcher(html);
        while (p.find()) paras.add(p.group(1).toLowerCase().replaceAll("[^a-z0-9 ]", " "));
        b.doc(t.group(1), paras.toArray(new String[0]));
        // Index fields: <meta name="f<V>"> a text value, <meta name="n<V>"> a number.
        Matcher m = Pattern.compile("<meta name=\"([fn])(\\d+)\" content=\"(.*?)\">").matcher(html);
        while (m.find()) {
            if (m.group(1).equals("f")) b.field(Integer.parseInt(m.group(2)), m.group(3));
            else b.number(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        }
    }

    static void copy(Path from, Path to) throws Exception {
        if (Files.isDirectory(from)) {
            Files.createDirectories(to);
            try (var s = Files.list(from)) {
                for (Path p : (Iterable<Path>) s::iterator) copy(p, to.resolve(p.getFileName().toString()));
            }
        } else Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
    }

    static void set(Object o, String name, Object value) throws Exception {
        Field f = d23_docsans.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    void setUp() throws Exception {
        applet.setLayout(null);
        frame.add("Center", applet);
        frame.setSize(300, 480);
        frame.setVisible(true);
        // What init() sets before the check: the run mode, strings and dialog title.
        set(applet, "runMode", applet.getDocumentBase().getProtocol().equals("file") ? 1 : 2);
        applet.strings = new Strings("docsan.en", applet.getDocumentBase());
        d23_docsans.DialTitle = d23_docsans.productName + Strings.space + d23_docsans.productVersion;

        // init() after the check.
        SECURE.GetPermissions();
        String[][] params = {{"IndexListFile", "P_IndexListFile"}, {"ParamSetsFile", "P_ParamSetsFile"},
            {"DocumentsFrame", "P_DocFrame"}, {"FTRDataFile", "P_FTRDataFile"}, {"BrowseFile", "P_BrowseFile"},
            {"HomePageURL", "P_HomePageURL"}, {"HelpPageURL", "P_HelpPageURL"}, {"HomeSite", "P_HomeSite"},
            {"UpdateFile", "P_UpdateFile"}, {"ParamDataFile", "P_ParamDataFile"}, {"SearchTabName", "P_SearchTabName"}};
        for (String[] p : params)
            if (applet.getParameter(p[0]) != null && (applet.localMode() || !p[0].matches("UpdateFile|ParamDataFile")))
                set(applet, p[1], applet.getParameter(p[0]));
        if (applet.getParameter("MaxParamSetsLoaded") != null)
            applet.P_MaxParamSetsLoaded = Integer.parseInt(applet.getParameter("MaxParamSetsLoaded"));
        applet.browseFileURL = new java.net.URL(applet.getDocumentBase(), applet.P_BrowseFile);
        applet.idxFileURL = new java.net.URL(applet.getDocumentBase(), applet.P_IndexListFile);
        if (applet.P_ParamSetsFile != null)
            applet.paramFileURL = new java.net.URL(applet.getDocumentBase(), applet.P_ParamSetsFile);
        if (applet.localMode()) SECURE.CheckPermissionsGranted(applet);
        applet.icon_doc = applet.getImage(applet.getDocumentBase(), "icons/imgdoc.gif");
        applet.icon_closed = applet.getImage(applet.getDocumentBase(), "icons/imgclose.gif");
        applet.icon_open = applet.getImage(applet.getDocumentBase(), "icons/imgopen.gif");
        applet.icon_www = applet.getImage(applet.getDocumentBase(), "icons/imgwww.gif");
        String[] labels = {Strings.mainSearchButton, Strings.mainHomeButton, Strings.mainHelpButton, Strings.mainAboutButton};
        Button[] buttons = new Button[labels.length];
        for (int i = 0; i < labels.length; i++) {
            buttons[i] = new Button(labels[i]);
            buttons[i].disable();
        }
        set(applet, "button", buttons);
        java.awt.Panel top = new java.awt.Panel();
        for (Button b : buttons) top.add(b);
        applet.add(top);
        top.reshape(0, 0, 300, 25);
        applet.gotoHome();
        d23_docsans.mainFrame = d23_docsans.getFrameOfComponent(applet);
        d23_docsans.mainDialog = null;
        set(applet, "lookup", new d23_TOCLookup());
        applet.tocView = new TocPanel(applet);
        applet.tocView.SetBitSet(null);
        applet.add(applet.tocView);
        applet.tocView.reshape(0, 25, 300, 400);
        try {
            applet.oDocsanProps = new DocsanProps(SECURE.GetTmpPath(applet) + "docsan.ini",
                    applet.GetAppletPath() + "docsan.ini");
        } catch (Exception e) {
            DEBUG.critical("Unable to load docsan.ini file, Docsan will use default values:" + e);
        }

        // run()
        applet.search = SECURE.InitFTR(applet, applet.GetAppletPath() + applet.P_FTRDataFile,
                applet.localMode() ? "" : applet.GetDocServerAddress());
        d23_docsans.mainDialog = new d23_KonaMainDialog(applet, d23_docsans.DialTitle, false);
        d23_docsans.mainDialog.frame = d23_docsans.getFrameOfComponent(d23_docsans.mainDialog);
        applet.upd = new d23_UpdateURL(applet, applet.P_DocFrame, applet.doUpdate);
        for (Button b : buttons) b.enable();
    }

    /** Runs r on the event thread, as a user's action would. */
    public static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /** The applet's button with this label. */
    public Button button(String label) throws Exception {
        Field f = d23_docsans.class.getDeclaredField("button");
        f.setAccessible(true);
        for (Button b : (Button[]) f.get(applet))
            if (b.getLabel().equals(label)) return b;
        return null;
    }

    /** The last page shown, as "target url". */
    public String lastShown() {
        return host.shown.isEmpty() ? null : host.shown.lastElement();
    }

    public void close() throws Exception {
        onEdt(() -> {
            if (d23_docsans.mainDialog != null) d23_docsans.mainDialog.dispose();
            frame.dispose();
        });
        if (applet.search != null) applet.search.finalize();
        if (server != null) server.stop(0);
    }
}
