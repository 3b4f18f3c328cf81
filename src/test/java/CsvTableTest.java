/*
 * Covers csv2tbl, which fills an HTML template's directives with a table built from CSV lines, and
 * d23_PSearch, which filters CSV rows on column values. The strings are loaded once from
 * cd/docsan.en before any test runs. csv2tbl keeps the td attribute and the th tag in static state
 * that template directives set, so defaults puts them back after each test. table writes a
 * template to a temporary file, runs csv2tbl and returns the output page.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The CSV table writer csv2tbl and the CSV query d23_PSearch. */
public class CsvTableTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void strings() throws Exception {
        new Strings("docsan.en", new File("cd/").toURI().toURL());
    }

    @After
    public void defaults() {
        csv2tbl.setAttrib("td", null);
        csv2tbl.thTag = "";
    }

    String table(String template, String... csv) throws Exception {
        // The output name carries nanoTime so two tables built in one test get different files.
        File tpl = tmp.newFile(), out = new File(tmp.getRoot(), "out" + System.nanoTime() + ".htm");
        Files.write(tpl.toPath(), template.getBytes());
        csv2tbl c = new csv2tbl(tpl.getPath(), csv, out.getPath(), new java.net.URL("file:/cd/"));
        assertTrue(c.isOk());
        return new String(Files.readAllBytes(out.toPath()));
    }

    @Test
    public void templateGetsTheTable() throws Exception {
        String[] csv = {"Name,Size,URL", "Alpha,1,a.htm", "Beta,,b.htm"};
        // @@BASE becomes a base tag for the given URL, @@ATTRIB and @@TAG set the td attribute and
        // th tag, and the URL column becomes the link on each row's first cell instead of a
        // column. An empty cell gives &nbsp;.
        assertEquals("<html><head><base href=file:/cd/>\r\n</head>\r\n\r\n\r\n"
                + "<p><table border=1 cellpadding=2 cellspacing=0>\r\n"
                + "<tr>\r\n<th><b>Name</th><th><b>Size</th>\r\n</tr>\r\n"
                + "<tr>\r\n<td bgcolor=white><a href=\"a.htm\">Alpha</a></td><td bgcolor=white>1</td>\r\n</tr>\r\n"
                + "<tr>\r\n<td><a href=\"b.htm\">Beta</a></td><td>&nbsp;</td>\r\n</tr>\r\n</table></p>\r\n",
                table("<html><head><!-- @@BASE --></head>\n<!-- @@ATTRIB TD= bgcolor=white>-->\n"
                        + "<!-- @@TAG TH=b-->\n<p><!-- @@TABLE --></p>\n", csv));
        // The statics are reset by hand here because defaults runs only after the whole test.
        csv2tbl.setAttrib("td", null);
        csv2tbl.thTag = "";
        // TRANS turns each CSV column into a row headed by a th cell.
        assertEquals("<table border=1 cellpadding=2 cellspacing=0>\r\n"
                + "<tr>\r\n<th>Name</th><td><a href=\"a.htm\">Alpha</a></td><td><a href=\"b.htm\">Beta</a></td>\r\n</tr>\r\n"
                + "<tr>\r\n<th>Size</th><td>1</td><td>&nbsp;</td>\r\n</tr>\r\n</table>\r\n",
                table("<!-- @@TABLE TRANS -->\n", csv));
    }

    @Test
    public void missingCsvIsNotOk() throws Exception {
        File tpl = tmp.newFile("page.htm");
        // This constructor takes no CSV lines, and the test's empty template leaves csv2tbl with
        // no CSV to use, so isOk is false.
        assertFalse(new csv2tbl(tpl.getPath(), new File(tmp.getRoot(), "out.htm").getPath(), tpl.toURI().toURL()).isOk());
    }

    @Test
    public void csvQuery() throws Exception {
        // The first line is a title line and the second the header; the quoted "DIP,SOIC" keeps
        // its comma inside one field.
        String csv = "Parts,,,\nVoltage,Current,Package,URL\n12V,1A,\"DIP,SOIC\",p1.htm\n12V,2A,SOIC,p2.htm\n24V,2A,DIP,p3.htm\n";
        d23_PSearch ps = new d23_PSearch(5, new DataInputStream(new ByteArrayInputStream(csv.getBytes())));
        boolean[] vec = ps.FindAll(0, new String[] {"Voltage", "Package"}, new String[] {"12V", "SOIC"});
        // Row 1 matches SOIC through its quoted "DIP,SOIC" value, so both 12V rows match.
        assertArrayEquals(new boolean[] {true, true, false}, vec);
        assertEquals(2, ps.HitCount(vec));
        vec = ps.FindAll(0, new String[] {"Current", "Package"}, new String[] {"2A", "DIP"});
        // Passing true puts the header line ahead of the matched rows.
        assertArrayEquals(new String[] {"Voltage,Current,Package,URL", "24V,2A,DIP,p3.htm"}, ps.getSelectedLinesArray(vec, true));
        // FindField finds "Package" from lower case, and a quoted multi-value field adds each of
        // its values, listed after any.
        assertEquals(Arrays.asList(d23_PSearch.any, "DIP", "SOIC"), ps.GetUniqueValues(ps.FindField("package")));
        assertEquals(Arrays.asList(d23_PSearch.any, "1A", "2A"), ps.GetUniqueValues(1));
    }
}
