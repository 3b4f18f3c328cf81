import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Resource tables written and read back as Shift-JIS, through SJIS, SJMap and Unimap. */
public class ResourceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 10000)
    public void linesSurviveWriteAndLoad() throws Exception {
        // "連話腕" lie past 0x97E4, in the part of the table that doSJMap3 fills.
        String[] lines = {"Search", "日本語の文書を検索", "連話腕", " padded ", "", "Ｆｕｌｌ，ｗｉｄｔｈ"};
        File f = tmp.newFile("strings.jis");
        SJResource out = new SJResource();
        assertTrue(out.createResource(f.getPath()));
        for (String l : lines) assertTrue(out.write(l));
        assertTrue(out.closeResource());

        byte[] bytes = Files.readAllBytes(f.toPath());
        assertEquals("Search\r\n\u0093\u00fa", new String(bytes, 0, 10, "ISO-8859-1"));
        assertEquals(lines[1], new String(bytes, 8, 18, "Shift_JIS"));

        SJResource in = new SJResource();
        assertTrue(in.loadResource(f.getPath(), null));
        for (int i = 0; i < lines.length; i++) assertEquals(lines[i], in.getString(i));
        assertNull(in.getStringN(lines.length));
        // A replacement that holds the text it replaces goes in once; an empty text replaces nothing.
        assertEquals("Seatrch", in.getString(0, "ea", "eat"));
        assertEquals("Search", in.getString(0, "", "x"));
    }
}
