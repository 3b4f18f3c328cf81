import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Test data: writes an engine database (shared/ftr-format.md) from a few small documents, in its
 * plainest accepted form: one volume, region 0 only, DOC/PAR/WORD locators, no encryption.
 * Text streams are laid out as PARCTRL reads them: section 8 the streams, section 4 one int32 per
 * document pointing at its first 0x03. Documents with index fields (shared/ftr-fields.md) give
 * four regions: the field values as paragraphs of region 0 words with attribute F = V, region 2
 * the values sub-indexed by V, region 3 the numeric values; their locators carry F.
 */
public class FtrBuilder {
    static final int REC = 2048, P = 64, F = 8, L = 4;

    static class Doc {
        String title;
        List<String[]> paras = new ArrayList<>();
        /** The field V of each paragraph, 0 outside fields. */
        List<Integer> fieldOf = new ArrayList<>();
        Map<Integer, Integer> numbers = new TreeMap<>();
    }

    /** One dictionary entry: region, sub value, key, and the posting list of packed locators. */
    static class Entry {
        int dri, sub;
        String key;
        Integer num;
        List<byte[]> locs = new ArrayList<>();
        int locOffset;
    }

    final List<Doc> docs = new ArrayList<>();
    final List<Object[]> iva = new ArrayList<>();

    /** Adds the next document (numbers from 1); each paragraph is a line of blank-separated words. */
    public FtrBuilder doc(String title, String... paragraphs) {
        Doc d = new Doc();
        d.title = title;
        for (String p : paragraphs) {
            d.paras.add(p.trim().split("\\s+"));
            d.fieldOf.add(0);
        }
        docs.add(d);
        return this;
    }

    /** Gives the last document the text value of field v. */
    public FtrBuilder field(int v, String value) {
        Doc d = docs.get(docs.size() - 1);
        d.paras.add(value.split(" "));
        d.fieldOf.add(v);
        return this;
    }

    /** Gives the last document the numeric value of field v (region 3). */
    public FtrBuilder number(int v, int value) {
        docs.get(docs.size() - 1).numbers.put(v, value);
        return this;
    }

    boolean fields() {
        for (Doc d : docs)
            if (d.fieldOf.stream().anyMatch(v -> v != 0) || !d.numbers.isEmpty()) return true;
        return false;
    }

    static Entry entry(Map<String, Entry> m, int dri, int sub, String key, Integer num) {
        return m.computeIfAbsent(dri + "/" + sub + "/" + key, k -> {
            Entry e = new Entry();
            e.dri = dri;
            e.sub = sub;
            e.key = key;
            e.num = num;
            return e;
        });
    }

    /** Adds the next IVA entry (numbers from 1). */
    public FtrBuilder iva(String name, int address) {
        iva.add(new Object[] {name, address});
        return this;
    }

    static byte[] be16(int... v) {
        byte[] b = new byte[2 * v.length];
        for (int i = 0; i < v.length; i++) { b[2 * i] = (byte) (v[i] >> 8); b[2 * i + 1] = (byte) v[i]; }
        return b;
    }

    /** Little-endian writer into a growing array. */
    static class Buf extends ByteArrayOutputStream {
        Buf u8(int v) { write(v); return this; }
        Buf u16(int v) { write(v); write(v >> 8); return this; }
        Buf u24(int v) { u16(v); write(v >> 16); return this; }
        Buf i32(int v) { u16(v); u16(v >> 16); return this; }
        Buf bytes(byte[] b) { write(b, 0, b.length); return this; }
        Buf zeros(int n) { return bytes(new byte[n]); }
        Buf pad(int to) { return zeros(to - size()); }
        Buf align() { return zeros((REC - size() % REC) % REC); }
    }

    static int compare(Entry a, Entry b) {
        if (a.dri != b.dri) return a.dri - b.dri;
        if (a.sub != b.sub) return a.sub - b.sub;
        if (a.num != null) return Integer.compare(a.num, b.num);
        return General.lstricmp(a.key, b.key);
    }

    /** A word token of region 0: inline up to 11 bytes, else NUL-terminated. */
    static void word(Buf b, String w) {
        byte[] t = w.getBytes(StandardCharsets.UTF_8);
        if (t.length <= 11) b.u8(0x20 + 16 * (t.length - 1));
        else b.u8(0x10);
        b.bytes(t);
        if (t.length > 11) b.u8(0);
    }

    public File write(File file) throws Exception {
        // Posting lists: every word of every paragraph, in (doc, par, word) order; with fields
        // also the values of regions 2 and 3.
        boolean fields = fields();
        Map<String, Entry> words = new TreeMap<>();
        Buf stp = new Buf(), pap = new Buf(), dt = new Buf();
        for (int d = 1; d <= docs.size(); d++) {
            Doc doc = docs.get(d - 1);
            pap.i32(stp.size());
            for (int p = 1; p <= doc.paras.size(); p++) {
                int v = doc.fieldOf.get(p - 1);
                stp.u8(3).u24(stp.size());
                if (v != 0) stp.u8(F).u16(v);
                String[] ws = doc.paras.get(p - 1);
                for (int w = 1; w <= ws.length; w++) {
                    word(stp, ws[w - 1]);
                    Entry e = entry(words, 0, 0, ws[w - 1].toLowerCase(), null);
                    e.locs.add(fields ? be16(d, p, w, v) : be16(d, p, w));
                }
                stp.u8(p < doc.paras.size() ? 0xf8 : 0xf7);
                if (v != 0) {
                    stp.u8(F).u16(0);
                    entry(words, 2, v, String.join(" ", ws), null).locs.add(be16(d, v));
                }
            }
            for (Map.Entry<Integer, Integer> n : doc.numbers.entrySet())
                entry(words, 3, 0, n.getValue().toString(), n.getValue()).locs.add(be16(d, n.getKey()));
            stp.u8(0).i32(0);
            // Title record: tokens, 0x00 + int32, then level 1 and no remainder.
            Buf t = new Buf();
            for (String w : doc.title.split(" ")) word(t, w);
            t.u8(0).i32(0);
            if (t.size() > P) throw new IllegalArgumentException("title too long: " + doc.title);
            dt.bytes(t.toByteArray()).zeros(P - t.size()).u8(1).u24(0).i32(0).u16(0);
        }
        List<Entry> dict = new ArrayList<>(words.values());
        dict.sort(FtrBuilder::compare);

        Buf dl = new Buf();
        for (Entry e : dict) {
            e.locOffset = dl.size();
            e.locs.sort(java.util.Arrays::compareUnsigned);
            for (byte[] l : e.locs) dl.bytes(l);
        }
        dl.pad(Math.max(dl.size(), REC));

        // DDP: a run per region, each starting a record; the last record of a run has byte
        // 2047 = 0, every other record a non-zero byte there.
        List<Buf> ddp = new ArrayList<>();
        List<Entry> firsts = new ArrayList<>();
        Buf rec = null;
        byte[] prev = null;
        for (int i = 0; i < dict.size(); i++) {
            Entry e = dict.get(i);
            byte[] key = e.key.getBytes(StandardCharsets.UTF_8);
            boolean newRun = i == 0 || dict.get(i - 1).dri != e.dri || dict.get(i - 1).sub != e.sub;
            if (newRun || rec.size() + (e.num != null ? 12 : 10 + key.length) + 9 > REC - 1) {
                if (rec != null) closeRecord(rec, newRun ? 0 : 1);
                rec = new Buf();
                ddp.add(rec);
                firsts.add(e);
                prev = null;
            }
            rec.i32(e.locs.size()).i32(e.locOffset);
            if (e.num != null) {
                rec.i32(e.num);
                continue;
            }
            int pre = 0;
            while (prev != null && pre < prev.length && pre < key.length && pre < 255 && prev[pre] == key[pre]) pre++;
            rec.u8(pre).u8(key.length - pre);
            rec.write(key, pre, key.length - pre);
            prev = key;
        }
        closeRecord(rec, 0);

        // DDQ: one entry per DDP record; DDR: one entry per DDQ record.
        Buf ddq = new Buf(), ddr = new Buf(), q = null;
        for (int r = 0; r < ddp.size(); r++) {
            byte[] k = indexKey(firsts.get(r));
            if (q == null || q.size() + k.length + 1 > REC) {
                if (q != null) ddq.bytes(q.pad(REC).toByteArray());
                q = new Buf();
                ddr.bytes(k).u24(r);
            }
            q.bytes(k);
        }
        ddq.bytes(q.pad(REC).toByteArray());
        ddr.zeros(4);

        Buf idp = new Buf();
        if (!iva.isEmpty()) {
            int max = 0;
            for (Object[] v : iva) max = Math.max(max, ((String) v[0]).length());
            int esz = 20 + max;
            idp.i32(iva.size()).u16(max).i32(0).pad(esz);
            for (Object[] v : iva) {
                int start = idp.size();
                idp.i32(1).i32((Integer) v[1]).i32(0).u8(0).u8(0).i32(0)
                        .bytes(((String) v[0]).getBytes(StandardCharsets.US_ASCII)).pad(start + esz);
            }
        }

        // Volume: header, control record, then the sections, each on a record boundary.
        String id = "TESTDB";
        int nRegions = fields ? 4 : 1;
        int len = 1478 + 558 * nRegions + id.length() + 1;
        int cc = (2 + len + REC - 1) / REC;
        Buf vol = new Buf();
        vol.bytes(("FTR DATABASE\r\n\r\nVersion: 2.00\r\nMap    : 01-00-" + String.format("%02d", cc)
                + "\r\n\r\nTitle  : test\r\n").getBytes(StandardCharsets.US_ASCII)).pad(REC);
        int control = vol.size();
        vol.zeros(cc * REC);
        int[][] map = new int[36][];
        Buf ddpAll = new Buf();
        for (Buf r : ddp) ddpAll.bytes(r.toByteArray());
        Object[][] sections = {{14, ddr}, {13, ddq}, {12, ddpAll}, {9, dl}, {18, dt},
                {21, new Buf().zeros(13)}, {15, new Buf().zeros(16)}, {16, new Buf().zeros(16)},
                {6, stp}, {0, pap}, {30, idp}};
        for (Object[] s : sections) {
            byte[] b = ((Buf) s[1]).toByteArray();
            if (b.length == 0) continue;
            map[(Integer) s[0]] = new int[] {vol.size(), b.length};
            vol.bytes(b).align();
        }
        vol.zeros(REC);

        Buf c = new Buf();
        c.u16(len).pad(2 + 200).u16(nRegions).i32(0).u16(P).u16(0);
        // primary DPDATA
        c.u16(1).u16(1).u16(P + 10).u16(0).u16(0);
        c.u16(docs.size() & 0xffff).u16(docs.size() >> 16).zeros(60);
        c.zeros(64 + 2 + 128).u16(0);
        for (int[] m : map) {
            if (m == null) c.i32(0).i32(0).u16(0);
            else c.i32(m[0]).i32(m[1]).u16(0);
        }
        c.zeros(630);
        // region 0: text, no sub index, locator DOC/PAR/WORD (and F)
        if (!fields) region(c, 0, 0xffff, 0, new int[][] {{0, 16}, {3, 16}, {6, 16}});
        else {
            region(c, 0, 0xffff, 0, new int[][] {{0, 16}, {3, 16}, {6, 16}, {F, 16}});
            region(c, 0, 0xffff, 0, new int[0][]);
            region(c, 0, F, L, new int[][] {{0, 16}, {F, 16}});
            region(c, 3, 0xffff, 0, new int[][] {{0, 16}, {F, 16}});
        }
        c.u16(1).u16(1).u16(0).u16(0).bytes((id + "\0").getBytes(StandardCharsets.US_ASCII));
        byte[] v = vol.toByteArray();
        byte[] cb = c.toByteArray();
        if (cb.length != 2 + len) throw new IllegalStateException("control record " + cb.length);
        System.arraycopy(cb, 0, v, control, cb.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(v);
        }
        return file;
    }

    /** A REGION: type, sub index and its length, and the locator fields of its primary RDATA. */
    static void region(Buf c, int type, int sub, int subLength, int[][] locAttrs) {
        c.u16(type).u16(0).u16(0).u16(sub).u16(subLength).u16(0).u16(0).u16(0).zeros(192);
        c.u16(locAttrs.length);
        for (int i = 0; i < 32; i++) c.u16(i < locAttrs.length ? locAttrs[i][0] : 0);
        c.u16(locAttrs.length);
        int bits = 0;
        for (int i = 0; i < 32; i++) {
            c.u16(i < locAttrs.length ? locAttrs[i][0] : 0).u16(i < locAttrs.length ? locAttrs[i][1] : 0);
            if (i < locAttrs.length) bits += locAttrs[i][1];
        }
        c.u16(bits / 8).i32(0).i32(0);
        c.zeros(140).u16(0).u16(0);
    }

    static void closeRecord(Buf rec, int last) {
        for (int i = 0; i < 9; i++) rec.u8(0xff);
        rec.pad(REC - 1);
        rec.u8(last);
    }

    /**
     * DDQ/DDR key: u8 len | u8 dri<<4 | key; region 2 puts its sub value in the low nibble (L = 4),
     * region 3 keys are int32.
     */
    static byte[] indexKey(Entry e) {
        byte[] k = e.key.getBytes(StandardCharsets.UTF_8);
        if (e.num != null) k = new Buf().i32(e.num).toByteArray();
        Buf b = new Buf();
        b.u8(2 + k.length).u8(e.dri << 4 | (e.dri == 2 ? e.sub : 0)).bytes(k);
        return b.toByteArray();
    }
}
