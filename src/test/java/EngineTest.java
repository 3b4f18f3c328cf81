/*
 * Builds two small databases once with FtrBuilder in a temporary folder, and opens the first with
 * one FtrSearch that the tests share. The tests then check searches, titles, the dictionary
 * listing, hit-tagged text, IVA addresses, switching databases and error codes against fixed
 * values. docs flattens each result vector to a "doc:hits" string, so every case compares as one
 * string. Failing calls return null and are checked through LastError right after.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** FtrSearch's public calls on a database written by FtrBuilder. */
public class EngineTest {
    @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
    static final int[] DOC = {DP.A_DOC};
    static File db1, db2;
    static FtrSearch s;

    @BeforeClass
    public static void build() throws Exception {
        db1 = new FtrBuilder()
                .doc("Widget Manual", "the widget manual explains assembly", "a quick brown fox jumps over the lazy dog")
                .doc("Gadget Guide", "a gadget guide for the blue widget")
                .doc("Sprocket Notes", "notes about sprocket and widget care", "the lazy dog sleeps")
                .iva("first", 100).iva("second", 200)
                .write(tmp.newFile("index.dat"));
        db2 = new FtrBuilder().doc("Other One", "alpha beta common").doc("Other Two", "common gamma common")
                .write(tmp.newFile("other.dat"));
        s = new FtrSearch(db1.getPath(), tmp.getRoot().getPath(), 0, 0);
        assertTrue(s.Valid());
    }

    /** Documents and hit counts, as "doc:hits doc:hits". */
    static String docs(Vector v) {
        // A null vector from a failing search stays null, while an empty one gives "", as the
        // nothing case expects.
        if (v == null) return null;
        StringBuilder b = new StringBuilder();
        for (Object o : v) {
            int[] d = ((ArrayOfInt) o).data;
            b.append(b.length() > 0 ? " " : "").append(d[0]).append(':').append(d[1]);
        }
        return b.toString();
    }

    @Test
    public void searchFindsDocumentsWithHitCounts() {
        // "s*" gives 3:2 because doc 3 holds both sprocket and sleeps; trailing blanks leave the
        // results unchanged.
        String[][] cases = {
            {"widget", "1:1 2:1 3:1"},
            {"s*", "3:2"},
            {"widget AND lazy", "1:1 3:1"},
            {"gadget OR fox", "1:1 2:1"},
            {"widget NOT gadget", "1:1 3:1"},
            {"\"lazy dog\"", "1:1 3:1"},
            {"\"lazy dog \"", "1:1 3:1"},
            {"widget ", "1:1 2:1 3:1"},
            {"quick+fox PROXIMITY 3 WORDS", "1:1"},
            {"widget SET BETWEEN 2,3", "2:1 3:1"},
            {"\"and\"", "3:1"},
            {"nothing", ""},
        };
        for (String[] c : cases) {
            assertEquals(c[0], c[1], docs(s.SearchText(c[0], DOC)));
            assertEquals(c[0], 0, s.LastError());
        }
        // "the OR dog" gives 3 hits in doc 1 (the twice, dog once), 1 in doc 2 and 2 in doc 3, so
        // hitCount is their sum, 6, and docCount is 3.
        FtrInfo fi = s.SearchTextInfo("the OR dog", DOC);
        assertEquals("1:3 2:1 3:2", docs(fi.result));
        assertEquals(6, fi.hitCount);
        assertEquals(3, fi.docCount);
    }

    @Test
    public void eachDatabaseGivesItsOwnResults() {
        FtrSearch two = new FtrSearch(new String[] {db1.getPath(), db2.getPath()}, tmp.getRoot().getPath(), 0, 0);
        assertEquals(3, two.MaxDoc(0));
        assertEquals(2, two.MaxDoc(1));
        Vector[] all = two.SearchTextAll("widget OR common", DOC);
        assertEquals("1:1 2:1 3:1", docs(all[0]));
        assertEquals("1:1 2:2", docs(all[1]));
        // The databases are searched in parallel threads over one engine.
        for (int i = 0; i < 50; i++) {
            // Adding gamma raises doc 2 of db2 from 2 hits to 3, since "common gamma common" holds
            // common twice and gamma once; the 50 repetitions keep checking that each database's
            // result lands in its own slot.
            FtrInfo[] fi = two.SearchTextAllInfo("widget OR common OR gamma", DOC);
            assertEquals("1:1 2:1 3:1", docs(fi[0].result));
            assertEquals("1:1 2:3", docs(fi[1].result));
        }
        two.finalize();
    }

    @Test
    public void titlesInTheOrderAsked() {
        assertEquals(Arrays.asList("Sprocket Notes", "Widget Manual"), s.Titles(0, new int[] {3, 1}));
        // Document 4 lies past the three in db1, so the whole call returns null rather than a
        // partial list, and sets error 25.
        assertNull(s.Titles(0, new int[] {1, 4}));
        assertEquals(25, s.LastError());
    }

    @Test
    public void dictionaryListsAndPages() {
        Vector all = s.Dictionary(0, 0, 0);
        // 23 is the count of distinct words in db1's paragraphs; the titles are not among them.
        assertEquals(23, all.size());
        assertEquals("a", all.firstElement());
        assertEquals("widget", all.lastElement());
        // From the start word l, the forward listing gives lazy and the two words after it; with
        // false it gives lazy and the two before it, nearest first (jumps, then guide).
        assertEquals(Arrays.asList("lazy", "manual", "notes"), s.Dictionary(0, 0, 0, "l", 3, true));
        assertEquals(Arrays.asList("lazy", "jumps", "guide"), s.Dictionary(0, 0, 0, "l", 3, false));
        assertNull(s.Dictionary(0, 5, 0));
        assertEquals(7, s.LastError());
    }

    @Test
    public void textWithHitsTagged() {
        assertEquals("a gadget guide for the blue widget.", s.Text(0, 2).get(0));
        RS_LIST[] list = new RS_LIST[1];
        s.SearchText("widget OR lazy OR fox", DOC, list);
        // Option 2: every hit of the search, the first paragraph of every document included.
        assertEquals("the <HIT>widget</HIT> manual explains assembly. a quick brown <HIT>fox</HIT> jumps over the <HIT>lazy</HIT> dog.",
                s.Text(0, 1, 2, list[0]).get(0));
        assertEquals("notes about sprocket and <HIT>widget</HIT> care. the <HIT>lazy</HIT> dog sleeps.",
                s.Text(0, 3, 2, list[0]).get(0));
        s.DestroyList(list[0]);
        s.SearchText("\"lazy dog\"", DOC, list);
        assertEquals("notes about sprocket and widget care. the <HIT>lazy</HIT> <HIT>dog</HIT> sleeps.",
                s.Text(0, 3, 2, list[0]).get(0));
        s.DestroyList(list[0]);
        // Option 1: every word that matches a leaf of the query, hit or not.
        s.SearchText("widget AND lazy", DOC, list);
        // Option 1 tags widget in doc 2 even though widget AND lazy does not match that document.
        Hashtable t = s.Text(0, 2, 1, list[0]);
        assertEquals("a gadget guide for the blue <HIT>widget</HIT>.", t.get(0));
        s.DestroyList(list[0]);
    }

    @Test
    public void ivaEntryAddress() {
        // IVA entries are numbered from 1 in the order they were added, so 2 gives the second
        // address, 200; 3 is past both entries and gives -1.
        assertEquals(200, s.GetIVAentryAddress(0, 2));
        assertEquals(100, s.GetIVAentryAddress(0, 1));
        assertEquals(-1, s.GetIVAentryAddress(0, 3));
    }

    @Test
    public void changeDatabase() {
        FtrSearch c = new FtrSearch(db1.getPath(), tmp.getRoot().getPath(), 0, 0);
        c.changeDB(db2.getPath(), 0);
        assertTrue(c.Valid());
        assertEquals(2, c.MaxDoc());
        assertEquals("1:1 2:2", docs(c.SearchText("common", DOC)));
        // A word absent from db2 gives an empty result, not null, which shows db1 is no longer
        // searched.
        assertEquals("", docs(c.SearchText("widget", DOC)));
        assertTrue(c.closeDBs(false));
        assertNull(c.SearchText("common", DOC));
        assertEquals(6, c.LastError());
        assertTrue(c.reLoadDBs(false));
        // reLoadDBs reopens db2, the database switched to, not the db1 given at construction.
        assertEquals("1:1 2:2", docs(c.SearchText("common", DOC)));
        c.finalize();
    }

    @Test
    public void errors() {
        FtrSearch missing = new FtrSearch(new File(tmp.getRoot(), "none.dat").getPath(), tmp.getRoot().getPath(), 0, 0);
        assertFalse(missing.Valid());
        assertNull(missing.SearchText("widget", DOC));
        assertEquals(1, missing.LastError());
        assertNull(s.SearchText("widget AND (", DOC));
        assertEquals(28, s.LastError());
        // A bare and gives the same error 28 as the unbalanced parenthesis, whereas the quoted
        // form is searched as a word.
        assertNull(s.SearchText("and", DOC));
        assertEquals(28, s.LastError());
    }
}
