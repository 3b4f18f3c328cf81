/*
 * Starts the applet through AppletFixture in a temporary folder, naming a parameter-set file and a
 * parameter-data file, then works the Parametric tab as a user would. Each check looks at the
 * result table page and the status line. Parameter set 0 holds the index-field parameters; set 1,
 * reached by selecting the second category, holds the CSV table's lists. Widget changes run on the
 * AWT event thread, and table reads the page last handed to the fixture and collects the linked
 * document names. Each test starts its own fixture, which tearDown closes.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Parametric tab, over index fields and over a CSV table, with its selector dialogs. */
public class ParametricTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    AppletFixture fx;
    ParametricSearch pp;

    void start(boolean web) throws Exception {
        fx = new AppletFixture(tmp.getRoot(), Map.of("ParamSetsFile", "paramsets.dat", "ParamDataFile", "params.bin"), web);
        // pp is read from the applet's static main dialog, so it refers to the fixture just
        // started only after start returns.
        pp = d23_docsans.mainDialog.pp;
    }

    @After
    public void tearDown() throws Exception {
        fx.close();
    }

    ParamInfo param(int set, String name) {
        // Returns the first parameter of the set with that name, or null if none matches.
        for (Object o : ((ParamSetPanel) pp.paramSets.get(set)).GetParamInfoVector())
            if (((ParamInfo) o).name.equals(name)) return (ParamInfo) o;
        return null;
    }

    /** Picks an item or a check box as a user would, which AWT hands on as an action. */
    static void pick(Component c, Object item) throws Exception {
        AppletFixture.onEdt(() -> {
            // Choice.select and Checkbox.setState send no item event of their own, so the event is
            // dispatched by hand for the listeners to react.
            if (c instanceof Choice) ((Choice) c).select((String) item);
            else ((Checkbox) c).setState(true);
            c.dispatchEvent(new ItemEvent((java.awt.ItemSelectable) c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
        });
    }

    /** The documents linked from the table page shown last. */
    ArrayList<String> table() throws Exception {
        String shown = fx.lastShown();
        // The shown string is "documents file:" followed by the path, so substring(15) drops
        // exactly those 15 characters; the page name must be tmp plus digits.
        assertTrue(shown, shown.matches("documents file:.*tmp\\d+\\.htm"));
        String page = new String(Files.readAllBytes(new File(shown.substring(15)).toPath()), "ISO-8859-1");
        ArrayList<String> docs = new ArrayList<>();
        // Only one-digit document names such as doc3 are captured.
        Matcher m = Pattern.compile("href=\"(doc\\d)\\.htm\"").matcher(page);
        while (m.find()) docs.add(m.group(1));
        return docs;
    }

    void viewResults() throws Exception {
        Awt.press(pp.searchButton);
    }

    @Test
    public void indexFieldsGiveTablesOfMatchingDocuments() throws Exception {
        start(false);
        Choice product = (Choice) param(0, "Product").widget[0];
        assertEquals(3, product.getItemCount());
        assertEquals("gadget", product.getItem(1));
        product.select("gadget");
        viewResults();
        assertEquals(java.util.List.of("doc3", "doc4"), table());
        assertTrue(new String(Files.readAllBytes(new File(fx.lastShown().substring(15)).toPath()))
                .contains("<td><a href=\"doc3.htm\"><img src=icons/imgdoc.gif border=0></a></td><td>gadget</td><td>Blue</td><td>19980110</td><td>7</td>"));
        assertEquals("Found 2 document(s) matched", d23_docsans.mainDialog.searchStatus.getText());

        // Resetting Product to its first item leaves Notes as the only filter, which gives doc3
        // alone.
        product.select(0);
        TextField notes = (TextField) param(0, "Notes").widget[0];
        notes.setText("voltage");
        viewResults();
        assertEquals(java.util.List.of("doc3"), table());

        notes.setText("");
        ParamInfo pages = param(0, "Pages");
        RangeSelector rs = (RangeSelector) pages.dialog;
        Awt.press((Button) pages.widget[0]);
        assertTrue(rs.isShowing());
        pick(rs.lt, Boolean.TRUE);
        ((TextField) rs.fromValue).setText("20");
        Awt.press(rs.okButton);
        assertEquals("Less than 20", ((Button) pages.widget[0]).getLabel());
        viewResults();
        assertEquals(java.util.List.of("doc1", "doc3"), table());

        product.select("widget");
        notes.setText("voltage");
        viewResults();
        // Product widget with voltage in Notes ends in the paramError2 dialog instead of a table,
        // and the dialog is closed so the test can go on.
        Awt.waitForDialog(Strings.paramError2).dispose();

        notes.setText("");
        // Without search.tpl in the fixture's directory, the search stops with paramError3.
        new File(fx.cd, "search.tpl").delete();
        viewResults();
        Awt.waitForDialog(Strings.paramError3).dispose();
    }

    @Test
    public void selectorsWriteChoiceAndQueryPart() throws Exception {
        start(false);
        ParamInfo color = param(0, "Color");
        TreeSelector ts = (TreeSelector) color.dialog;
        Awt.press((Button) color.widget[0]);
        d23_TreeNode all = (d23_TreeNode) ts.GetTreeView().getRootNodes().get(0);
        assertEquals(3, all.numChildren());
        all.setCheckState(false);
        for (Object o : all.getChildren())
            if (!((d23_TreeNode) o).getName().equals("Blue")) ((d23_TreeNode) o).setCheckState(true);
        Awt.press(ts.okButton);
        assertEquals("Dark blue, Red", ((Button) color.widget[0]).getLabel());
        assertEquals("( (\"Dark blue\", \"Red\") in field 8[2] )", ts.makeQueryString());
        viewResults();
        assertEquals(java.util.List.of("doc1", "doc2", "doc4"), table());

        // Any followed by OK clears the colour choice, so the date range alone decides the next
        // table.
        Awt.press(ts.anyButton);
        Awt.press(ts.okButton);
        ParamInfo date = param(0, "Date");
        RangeSelector rs = (RangeSelector) date.dialog;
        Awt.press((Button) date.widget[0]);
        pick(rs.from, Boolean.TRUE);
        ((DateTimeEditBox) rs.fromValue).setDate("1/1/1997");
        ((DateTimeEditBox) rs.toValue).setDate("12/31/1997");
        Awt.press(rs.okButton);
        assertEquals("Between 1/1/1997 to 12/31/1997", ((Button) date.widget[0]).getLabel());
        // Dates go into the query as yyyymmdd strings, so 1/1/1997 becomes 19970101.
        assertEquals("( dictionary 3 field 8[3] between \"19970101\",\"19971231\")", rs.makeQueryString());
        viewResults();
        assertEquals(java.util.List.of("doc1", "doc2"), table());

        Awt.press((Button) date.widget[0]);
        Awt.press(rs.anyButton);
        Awt.press(rs.okButton);
        assertEquals(Strings.anyString, ((Button) date.widget[0]).getLabel());
        // With any chosen, the selector adds no query part and makeQueryString gives null.
        assertNull(rs.makeQueryString());
    }

    @Test
    public void dateBoxKeysChangeTheDateAndCallBack() throws Exception {
        start(false);
        ArrayList<Integer> calls = new ArrayList<>();
        // Each callback of the box adds its int argument to calls.
        DateTimeEditBox box = new DateTimeEditBox(1, "Jan", "31", "1997", java.awt.Color.white, java.awt.Color.lightGray,
                calls::add);
        for (int k : new int[] {java.awt.Event.UP, java.awt.Event.RIGHT, java.awt.Event.DOWN})
            AppletFixture.onEdt(() -> box.postEvent(new java.awt.Event(box, 0, java.awt.Event.KEY_ACTION, 0, 0, k, 0)));
        // Up on the month gives February, whose 28 days cut the 31st; down on the day gives 27.
        assertEquals("2/27/1997", box.getDateString());
        // The three keys give two callbacks, both with 1.
        assertEquals(java.util.List.of(1, 1), calls);
        // February 29 is kept in a leap year such as 1996.
        box.setDate("2/29/1996");
        assertEquals("2/29/1996", box.getDateString());
    }

    /** Picks a value in a list of the CSV category. */
    void csvPick(String name, String value) throws Exception {
        pick(param(1, name).widget[0], value);
    }

    Choice csvChoice(String name) {
        return (Choice) param(1, name).widget[0];
    }

    void openParts() throws Exception {
        AppletFixture.onEdt(() -> {
            // Selecting the second category shows set 1, the CSV lists; select alone sends no item
            // event, so one is dispatched by hand.
            pp.categoryList.select(1);
            pp.categoryList.dispatchEvent(new ItemEvent(pp.categoryList, ItemEvent.ITEM_STATE_CHANGED, 1, ItemEvent.SELECTED));
        });
    }

    @Test
    public void csvListsFilterRowsWithRules() throws Exception {
        start(false);
        openParts();
        assertEquals(java.util.List.of("(any)", "12V", "24V"), java.util.Arrays.asList(choiceItems(csvChoice("Voltage"))));
        csvPick("Package", "SOIC");
        // Picking a value updates the matched count at once, before any press of the search
        // button.
        assertEquals("Documents matched: 2", d23_docsans.mainDialog.searchStatus.getText());
        csvPick("Current", "1A");
        Awt.waitForDialog(Strings.noParamsMatched).dispose();
        // A pick that leaves no rows raises noParamsMatched and puts the list back to (any).
        assertEquals("(any)", csvChoice("Current").getSelectedItem());

        // The rule disables Package, so the count and the results follow 12V, 2A, (any).
        csvPick("Package", d23_PSearch.any);
        csvPick("Voltage", "12V");
        assertEquals("Documents matched: 1", d23_docsans.mainDialog.searchStatus.getText());
        assertEquals("2A", csvChoice("Current").getSelectedItem());
        assertTrue(csvChoice("Current").isEnabled());
        assertEquals("(any)", csvChoice("Package").getSelectedItem());
        assertFalse(csvChoice("Package").isEnabled());
        viewResults();
        assertEquals(java.util.List.of("doc2"), table());

        // Clear resets every list to its first item and enables them all again, undoing the rule's
        // lock on Package.
        Awt.press(pp.clearButton);
        for (String n : new String[] {"Voltage", "Current", "Package"}) {
            assertEquals(0, csvChoice(n).getSelectedIndex());
            assertTrue(csvChoice(n).isEnabled());
        }
        csvPick("Voltage", "24V");
        viewResults();
        assertEquals(java.util.List.of("doc3", "doc4"), table());
        assertEquals("Found 2 document(s) matched", d23_docsans.mainDialog.searchStatus.getText());
    }

    @Test
    public void csvResultsInWebMode() throws Exception {
        start(true);
        // In web mode the results still reach a table page that table can read.
        assertTrue(fx.applet.webMode());
        openParts();
        csvPick("Package", "DIP");
        viewResults();
        assertEquals(java.util.List.of("doc1", "doc3"), table());
    }

    static String[] choiceItems(Choice c) {
        // Copies the items of a Choice in list order, for comparing as a list.
        String[] s = new String[c.getItemCount()];
        for (int i = 0; i < s.length; i++) s[i] = c.getItem(i);
        return s;
    }
}
