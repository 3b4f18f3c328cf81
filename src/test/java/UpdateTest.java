/*
 * Tests the update feature against a temporary home site. updates() builds an updates file byte by
 * byte. homeSite() fills a home folder with one such file, a longer table of contents and a newer
 * doc2.htm, and starts the applet with HomeSite and UpdateFile pointing there. fetch() starts the
 * update checker and answers its newer-TOC question. Each later test then checks the tree marks,
 * the loaded TOC and search, or which copy of a document is shown.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.TextField;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The updates file, and live updates from the home site. */
public class UpdateTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    AppletFixture fx;
    File home;

    /** An updates file in bit mode: each entry is {version, updated doc ids...}, -n unindexed. */
    static byte[] updates(int tocVersion, int[]... entries) {
        FtrBuilder.Buf b = new FtrBuilder.Buf();
        b.bytes("Docsan Update".getBytes()).u8(0).i32(10).i32(0).i32(10).i32(0);
        b.u16(4).i32(tocVersion).i32(entries.length);
        // The fixed header ends here, and each entry then takes a 20-byte record of five ints, so
        // the bit fields start after all the records.
        int header = b.size() + 20 * entries.length;
        for (int i = 0; i < entries.length; i++) {
            // Each entry's bit fields take 3 bytes: the u16 indexed mask at at and the u8
            // unindexed mask at at + 2, which are the two offsets its record holds.
            int at = header + 3 * i;
            b.i32(entries[i][0]).i32(8).i32(at).i32(7).i32(at + 2);
        }
        for (int[] e : entries) {
            int bits = 0, unindexed = 0;
            // Positive ids set bit id in the indexed mask and any other id sets bit -id in the
            // unindexed one; for {1, 3, -2} this gives bits = 8 and unindexed = 4.
            for (int k = 1; k < e.length; k++)
                if (e[k] > 0) bits |= 1 << e[k];
                else unindexed |= 1 << -e[k];
            b.u16(bits).u8(unindexed);
        }
        return b.toByteArray();
    }

    @Before
    public void homeSite() throws Exception {
        home = tmp.newFolder("home");
        // TOC version 2 and a single entry, in which version 1 updates doc id 2.
        Files.write(new File(home, "updates.bin").toPath(), updates(2, new int[] {1, 2}));
        String toc = new String(Files.readAllBytes(new File("src/test/resources/cd/docsntoc.dat").toPath()));
        // The home TOC is the CD's TOC plus one Gadget Care line, so that entry appears only once
        // the newer TOC is loaded.
        Files.write(new File(home, "docsntoc.dat").toPath(), (toc + "2 0 5 V \"Gadget Care\" \"doc3.htm\" 0 0\n").getBytes());
        Files.writeString(new File(home, "doc2.htm").toPath(), "<html><body>Updated</body></html>");
        // The update checker keeps what it has fetched for every later checker.
        d23_UpdateURL.update = null;
        d23_UpdateURL.lookup = null;
        d23_UpdateURL.homeSite = null;
        d23_UpdateURL.upFile = null;
        fx = new AppletFixture(tmp.newFolder("user"),
                Map.of("HomeSite", home.toURI().toURL().toString(), "UpdateFile", "updates.bin"));
    }

    @After
    public void tearDown() throws Exception {
        fx.close();
    }

    /** What run() creates when the licence allows updates; answers its newer-TOC question. */
    void fetch(boolean loadToc) throws Exception {
        fx.applet.upd = new d23_UpdateURL(fx.applet, fx.applet.P_DocFrame, true);
        Dialog conf = Awt.waitForDialog("A newer table of contents");
        Awt.press(Awt.find(conf, Button.class, loadToc ? Strings.yesString : Strings.noString));
        // Polls up to 200 times at 50 ms, about 10 seconds, until the options' checkVersion box is
        // set.
        for (int i = 0; i < 200 && !d23_docsans.mainDialog.op.checkVersion.getState(); i++) Thread.sleep(50);
        assertTrue(d23_docsans.mainDialog.op.checkVersion.getState());
    }

    @Test
    public void updatesFileGivesVersionsAndBits() throws Exception {
        File f = tmp.newFile("u.bin");
        Files.write(f.toPath(), updates(3, new int[] {1, 3, -2}, new int[] {2, 2}));
        UpdatesVersions uv = new UpdatesVersions(f.getPath(), new java.io.PrintStream(new ByteArrayOutputStream()));
        assertTrue(uv.isBitSet());
        assertEquals("{2, 3}", uv.getIndexedBitSet().toString());
        assertEquals("{2}", uv.getUnIndexedBitSet().toString());
        assertEquals(3, uv.getReservedFieldVersion(UpdatesVersions.TOC));
        // The map keys doc ids, negated for unindexed ones, to the version of the entry naming
        // them: doc 3 and unindexed 2 come from version 1, and doc 2 from version 2.
        assertEquals(Map.of(3, 1, 2, 2, -2, 1), uv);
        byte[] bad = updates(3, new int[] {1, 3});
        // Spoiling the first header byte must make the constructor reject the file.
        bad[0] = 'X';
        Files.write(f.toPath(), bad);
        try {
            new UpdatesVersions(f.getPath());
            fail();
        } catch (UpdatesVersionsException e) {
            assertEquals("incorrect header in versions file", e.getMessage());
        }
    }

    @Test
    public void fetchMarksUpdatedDocuments() throws Exception {
        fetch(false);
        assertEquals(d23_UpdateURL.NO_ERROR, fx.applet.upd.getError());
        assertTrue(new File(SECURE.GetTmpPath(fx.applet) + "updates.bin").exists());
        d23_TreeView tree = fx.applet.tocView.GetTreeView();
        assertTrue(tree.isUpdated(AppletTest.node(tree.getRootNodes(), "Widget Maintenance")));
        assertFalse(tree.isUpdated(AppletTest.node(tree.getRootNodes(), "Installing the Widget")));
        // The newer-TOC question was answered no, so the home site's extra entry stays out of the
        // tree.
        assertNull(AppletTest.node(tree.getRootNodes(), "Gadget Care"));
    }

    @Test
    public void newerTocIsLoaded() throws Exception {
        fetch(true);
        d23_TreeView tree = fx.applet.tocView.GetTreeView();
        // Answering yes loads the home site's TOC, so its Gadget Care entry is now in the tree.
        assertNotNull(AppletTest.node(tree.getRootNodes(), "Gadget Care"));
        AppletFixture.onEdt(() -> Awt.find(d23_docsans.mainDialog.sp, TextField.class, null).setText("voltage"));
        Awt.press(Awt.find(d23_docsans.mainDialog.sp, Button.class, Strings.searchButton));
        assertArrayEquals(new String[] {"Gadget Overview"}, Awt.find(d23_docsans.mainDialog.sp, java.awt.List.class, null).getItems());
    }

    @Test
    public void updatedDocumentOffersBothVersions() throws Exception {
        fetch(false);
        // The CD folder's URL with its trailing slash, made by resolving a file name and then
        // removing it.
        String cd = new File(fx.cd, "x").toURI().toURL().toString().replace("x", "");
        AppletFixture.onEdt(() -> fx.applet.showURLWithUpdate("doc2.htm", 2));
        Dialog d = Awt.waitForDialog("This document has been updated.");
        // View updated shows the home site's copy, and on the next question the other button shows
        // the CD's copy.
        Awt.press(Awt.find(d, Button.class, Strings.viewUpdButton));
        assertEquals("documents " + home.toURI().toURL() + "doc2.htm", fx.lastShown());
        AppletFixture.onEdt(() -> fx.applet.showURLWithUpdate("doc2.htm", 2));
        d = Awt.waitForDialog("This document has been updated.");
        Awt.press(Awt.find(d, Button.class, Strings.viewOrigButton));
        assertEquals("documents " + cd + "doc2.htm", fx.lastShown());
        // Id 1 is not in the updates file, so no question is asked and the CD copy is shown at
        // once.
        AppletFixture.onEdt(() -> fx.applet.showURLWithUpdate("doc1.htm", 1));
        assertEquals("documents " + cd + "doc1.htm", fx.lastShown());
    }
}
