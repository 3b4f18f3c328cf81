import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The applet's jobs behind the licence check: set-up, TOC, buttons, search, hits, options, shut-down. */
public class AppletTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    AppletFixture fx;
    d23_docsans applet;
    String base;

    @Before
    public void setUp() throws Exception {
        fx = new AppletFixture(tmp.getRoot(), Collections.emptyMap());
        applet = fx.applet;
        // base is the CD folder's file URL with its trailing slash, taken by dropping the "x" from
        // the URL of a file named x in it, so base + "doc1.htm" matches a shown URL.
        base = new File(fx.cd, "x").toURI().toURL().toString().replace("x", "");
    }

    @After
    public void tearDown() throws Exception {
        fx.close();
    }

    static d23_KonaMainDialog dialog() {
        return d23_docsans.mainDialog;
    }

    /**
     * Depth-first search in tree order that returns the first node with this name at any depth, or
     * null; a matching subtree is searched a second time to return its result.
     */
    static d23_TreeNode node(Vector nodes, String name) {
        for (Object o : nodes) {
            d23_TreeNode n = (d23_TreeNode) o;
            if (n.getName().equals(name)) return n;
            if (n.hasChildren() && node(n.getChildren(), name) != null) return node(n.getChildren(), name);
        }
        return null;
    }

    /** Types a query into the Search tab and presses Search. */
    void search(String query) throws Exception {
        // The Search panel's first TextField, found with no label filter, gets the query; press
        // then runs on the event thread after the text is set.
        AppletFixture.onEdt(() -> Awt.find(dialog().sp, TextField.class, null).setText(query));
        Awt.press(Awt.find(dialog().sp, Button.class, Strings.searchButton));
    }

    String[] rows() {
        return Awt.find(dialog().sp, List.class, null).getItems();
    }

    String status() {
        return dialog().searchStatus.getText();
    }

    /** Double-clicks a row of the result list. */
    void open(int row) throws Exception {
        List list = Awt.find(dialog().sp, List.class, null);
        // Selecting the row and dispatching the action in one event-thread task means the list's
        // action handler sees the selected row, as with a real double-click.
        AppletFixture.onEdt(() -> {
            list.select(row);
            list.dispatchEvent(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, list.getItem(row)));
        });
    }

    @Test
    public void setUpShowsHomeTreeEngineAndDialog() {
        // The first recorded page comes from gotoHome in the fixture's set-up, shown in the
        // "documents" frame.
        assertEquals("documents " + base + "home.htm", fx.host.shown.firstElement());
        Vector roots = applet.tocView.GetTreeView().getRootNodes();
        assertEquals(3, roots.size());
        assertEquals("Widgets", ((d23_TreeNode) roots.get(0)).getName());
        assertNotNull(node(roots, "Gadget Safety"));
        // "Gadgets" gives no offset and length, so it has no parameter record.
        assertEquals(0, applet.getLookup().TOCDataByIndex(11).paramLen);
        assertTrue(applet.search.Valid());
        assertEquals(4, applet.search.MaxDoc());
        // The tab order gives the indexes that activeTab reports: 0 Search, 1 Options, 2 About.
        assertEquals(java.util.Arrays.asList("Search", "Options", "About"), dialog().tabPanel.tabs.tabNames);
    }

    @Test
    public void selectingTocItemsShowsDocuments() throws Exception {
        d23_TreeView tree = applet.tocView.GetTreeView();
        AppletFixture.onEdt(() -> tree.selectNode(node(tree.getRootNodes(), "Widget Maintenance")));
        assertEquals("documents " + base + "doc2.htm", fx.lastShown());
        AppletFixture.onEdt(() -> tree.selectNode(node(tree.getRootNodes(), "Vendor web site")));
        // An item that points to a web address is shown as that URL, not resolved against base.
        assertEquals("documents http://www.docvendor.example/", fx.lastShown());
    }

    @Test
    public void buttonsShowPagesAndOpenTabs() throws Exception {
        Awt.press(fx.button(Strings.mainHelpButton));
        assertEquals("documents " + base + "help.htm", fx.lastShown());
        Awt.press(fx.button(Strings.mainHomeButton));
        assertEquals("documents " + base + "home.htm", fx.lastShown());
        Awt.press(fx.button(Strings.mainAboutButton));
        assertTrue(dialog().isShowing());
        assertEquals(2, dialog().tabPanel.tabs.activeTab);
        Awt.press(fx.button(Strings.mainSearchButton));
        assertEquals(0, dialog().tabPanel.tabs.activeTab);
    }

    @Test
    public void fullTextSearchListsTitlesPerOptions() throws Exception {
        d23_optionsPanel op = dialog().op;
        op.showHitCount.setState(true);
        op.showRank.setState(true);
        search("the widget");
        // The rank is a hit count as a percentage of the top document's count, truncated: 2 gives
        // 100% and 1 of 2 gives 50%.
        assertArrayEquals(new String[] {"[      2,100%] Installing the Widget", "[      1,50%] Widget Maintenance"}, rows());
        assertEquals("Found 2 document(s)", status());

        search("widget");
        assertEquals(3, rows().length);
        // Unchecking the Gadgets collection in the Options tree leaves its documents out, so the
        // three widget hits drop to two; 2 of 3 gives 66%.
        node(op.treeView.getRootNodes(), "Gadgets").setCheckState(false);
        search("widget");
        assertArrayEquals(new String[] {"[      3,100%] Installing the Widget", "[      2,66%] Widget Maintenance"}, rows());

        // An empty query and a query with no hits each open a message dialog instead of listing
        // rows; disposing them keeps them from matching a later waitForDialog.
        search("");
        Awt.waitForDialog(Strings.searchMsg2).dispose();
        search("sprocket");
        Awt.waitForDialog(Strings.noDocsMatched).dispose();

        // In natural order the ranks still run against the top document, not the first.
        node(op.treeView.getRootNodes(), "Gadgets").setCheckState(true);
        op.sortNatural.setState(true);
        // Natural order lists documents in their own order, and each rank is still taken against
        // the highest count, 3, so the first row shows 66%.
        search("oil or gadget");
        assertArrayEquals(new String[] {"[      2,66%] Widget Maintenance", "[      3,100%] Gadget Overview", "[      2,66%] Gadget Safety"}, rows());
    }

    @Test
    public void openingAHitHighlightsIt() throws Exception {
        search("no tools");
        assertEquals(1, rows().length);
        open(0);
        String shown = fx.lastShown();
        // The highlighted copy is a tmpN.htm file in the temporary folder, opened at the anchor of
        // its first hit.
        assertTrue(shown, shown.matches("documents file:.*/docsan/null/tmp\\d+\\.htm#_hit_1"));
        // substring(15, length - 7) strips the 15 chars of "documents file:" and the 7 of
        // "#_hit_1", leaving the copy's file path.
        String page = new String(Files.readAllBytes(new File(shown.substring(15, shown.length() - 7)).toPath()), "ISO-8859-1");
        // Each hit word gets a numbered anchor before it and a link after it, while the same word
        // inside the img tag's alt attribute is left alone.
        assertTrue(page, page.contains("<a name=\"_hit_1\"></a>No<a href="));
        assertTrue(page, page.contains("<a name=\"_hit_2\"></a>tools<a href="));
        assertTrue(page, page.contains("<img src=\"icons/imgdoc.gif\"\nalt=\"tools\">"));
        // The base tag keeps the copy's relative links and images pointing into the CD folder.
        assertTrue(page, page.contains("<base href=" + base));
        d23_TreeNode selected = applet.tocView.GetTreeView().getSelectedNode();
        // Opening a hit also selects its document's item in the TOC tree.
        assertEquals(1, ((d23_KonaTOCItem) selected.getTagalong()).id);

        // With highlighting off, the document itself is shown and no copy is made.
        dialog().op.highlightKeywords.setState(false);
        open(0);
        assertEquals("documents " + base + "doc1.htm", fx.lastShown());

        // With no TOC, as when init could not read its file, the hit still opens.
        applet.tocView = null;
        open(0);
        assertEquals("documents " + base + "doc1.htm", fx.lastShown());
    }

    @Test
    public void optionsAreSavedAndReadBack() throws Exception {
        d23_optionsPanel op = dialog().op;
        op.showHitCount.setState(true);
        op.sortNatural.setState(true);
        op.highlightKeywords.setState(false);
        op.maxSearchResults.setText("1");
        // saveOptions writes the ini under the temporary path, with Y for a checked box.
        op.saveOptions();
        String ini = SECURE.GetTmpPath(applet) + "docsan.ini";
        String saved = new String(Files.readAllBytes(new File(ini).toPath()));
        assertTrue(saved, saved.contains("option.showNumberOfHits=Y"));
        assertTrue(saved, saved.contains("option.maxNumberOfDocs=1"));

        // Reloading the properties from the saved ini and building a new options panel checks that
        // every saved option is read back.
        applet.oDocsanProps = new DocsanProps(ini, applet.GetAppletPath() + "docsan.ini");
        d23_optionsPanel[] again = new d23_optionsPanel[1];
        AppletFixture.onEdt(() -> again[0] = new d23_optionsPanel(applet, 0.33f));
        assertTrue(again[0].showHitCount.getState());
        assertTrue(again[0].sortNatural.getState());
        assertFalse(again[0].highlightKeywords.getState());
        assertEquals(1, again[0].GetMaxSearchResults());

        search("widget");
        assertEquals(1, rows().length);
        // The result list is capped at the saved maximum of 1, while the status still reports all
        // 3 documents found.
        assertEquals("Found 3, showing 1 document(s)", status());

        // When the index list file cannot be read, the options panel is still built, with an empty
        // collection tree.
        applet.idxFileURL = new java.net.URL(applet.getDocumentBase(), "missing.dat");
        AppletFixture.onEdt(() -> again[0] = new d23_optionsPanel(applet, 0.33f));
        assertTrue(again[0].treeView.getRootNodes().isEmpty());
    }

    @Test
    public void destroySavesOptionsAndDeletesHighlightedCopies() throws Exception {
        search("widget");
        open(0);
        // kwFiles holds the paths of the highlighted copies written while hits are opened.
        String copy = (String) applet.kwFiles.firstElement();
        assertTrue(new File(copy).exists());
        dialog().op.showRank.setState(true);
        // destroy saves the options changed since set-up; the copies are then removed by
        // DeleteTmpFiles.
        AppletFixture.onEdt(applet::destroy);
        String saved = new String(Files.readAllBytes(new File(SECURE.GetTmpPath(applet) + "docsan.ini").toPath()));
        assertTrue(saved, saved.contains("option.showRelevanceRank=Y"));
        SECURE.DeleteTmpFiles(applet.kwFiles);
        assertFalse(new File(copy).exists());
    }

    @Test
    public void noPermissionPageShownInTopFrame() {
        // The finally block puts SECURE back to 0, 0, so the settings do not carry into later
        // tests.
        SECURE.set(1, 4);
        try {
            applet.NoPermissionsAbort(new Exception("refused"));
        } finally {
            SECURE.set(0, 0);
        }
        // The no-permission page opens in the _top frame, not in the documents frame.
        assertEquals("_top " + base + "permnscp.htm", fx.lastShown());
    }
}
