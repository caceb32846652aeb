/*
 * Build step run by exec-maven-plugin before compile (single-file Java program).
 * Puts the AARs' classes on the class path, links src/main/res with every AAR's res through
 * Debian's aapt (v1) into target/resources.ap_, pins each app resource to its id in the committed
 * R.java, and writes the libraries' R classes.
 *
 * Args: basedir, file listing the runtime AARs, file listing the test AARs, framework-res.apk.
 */
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * main runs the steps in an order each one needs: AARs are unpacked and their values rewritten
 * before linking, public.xml is written into the copy of src/main/res before aapt runs, and the
 * attr/anim swap is applied to both resources.ap_ and R.txt before the pinned ids are checked and
 * the library R classes are generated from the swapped symbols.
 */
public class AndroidResources {
    static final String APP = "com.dorlezo.keygen";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * base is args[0] and target is its "target" subdirectory; both are set at the start of main
     * before any other method runs.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = base.resolve("target");
        List<Path> aars = listAars(args[1]);
        List<Path> testOnly = listAars(args[2]);
        // A test AAR that is also on the runtime list is dropped here, so it is unpacked and
        // copied only once and its classes go to target/classes rather than test-classes.
        testOnly.removeAll(aars);
        Path framework = Paths.get(args[3]);

        Path aarDir = target.resolve("aars");
        List<Path> unpacked = new ArrayList<>();
        // Only runtime AARs keep their unpacked directory, which later feeds linking, manifest
        // merging and library R generation; test-only AARs contribute classes alone.
        for (Path aar : aars) unpacked.add(unpackAar(aar, aarDir, target.resolve("classes")));
        for (Path aar : testOnly) unpackAar(aar, aarDir, target.resolve("test-classes"));

        // App resources plus the generated public.xml that pins them to R.java's ids.
        Path appRes = target.resolve("app-res");
        deleteTree(appRes);
        copyTree(base.resolve("src/main/res"), appRes);
        Map<String, Map<String, Integer>> committed = readCommittedR(base.resolve("src/main/java/com/dorlezo/keygen/R.java"));
        // Collected before writePublicXml runs; appResources skips <public> entries in any case.
        Map<String, Map<String, String>> existing = appResources(appRes);
        writePublicXml(appRes, committed, existing);

        Path manifest = target.resolve("AndroidManifest.xml");
        mergeManifest(base.resolve("src/main/AndroidManifest.xml"), unpacked, manifest);

        // -I gives aapt the framework package for android: references, -J and
        // --output-text-symbols make it write R.java and R.txt, and --auto-add-overlay lets a
        // later -S directory add resources that the first one lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework.toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-J", target.resolve("aapt-gen").toString(),
                "--output-text-symbols", target.toString(), "-S", appRes.toString()));
        // Each AAR's res goes after the app's own res, in the order of the runtime AAR list; AARs
        // without a res directory add nothing.
        for (Path u : unpacked) if (Files.isDirectory(u.resolve("res"))) { cmd.add("-S"); cmd.add(u.resolve("res").toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // The -J directory is created before aapt starts.
        Files.createDirectories(target.resolve("aapt-gen"));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt output reaches the build log through inheritIO, and any nonzero exit stops the
        // build before the swap.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // aapt v1 puts attr at type 0x01; R.java has anim there. Swap the two types.
        swapApk(target.resolve("resources.ap_"));
        // Keys are "type name" and values the whole swapped line; e.g. "int string Locked
        // 0x7f0b0002" splits into int, string, Locked, 0x7f0b0002, giving the key "string Locked",
        // and the limit of 4 keeps a styleable's "{ ... }" array in one field.
        Map<String, String> symbols = new LinkedHashMap<>();
        List<String> rtxt = new ArrayList<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String swapped = swapIdsInText(line);
            rtxt.add(swapped);
            String[] f = swapped.split(" ", 4);
            symbols.put(f[1] + " " + f[2], swapped);
        }
        // R.txt is rewritten in place, so it matches the swapped resources.ap_.
        Files.write(target.resolve("R.txt"), rtxt);
        checkPinned(committed, existing, symbols);
        writeLibraryR(unpacked, symbols, target.resolve("generated-sources/r"));
    }

    /**
     * Reads a path-separator-joined class path, trimmed of its line end, and keeps only the
     * entries ending in ".aar"; an empty file yields an empty list.
     */
    static List<Path> listAars(String file) throws IOException {
        String s = new String(Files.readAllBytes(Paths.get(file))).trim();
        List<Path> out = new ArrayList<>();
        for (String e : s.split(File.pathSeparator)) if (e.endsWith(".aar")) out.add(Paths.get(e));
        return out;
    }

    static Path unpackAar(Path aar, Path aarDir, Path classesDir) throws IOException {
        // The directory name is the file name without ".aar", e.g. foo-1.0.aar unpacks to
        // aars/foo-1.0.
        Path dir = aarDir.resolve(aar.getFileName().toString().replace(".aar", ""));
        // The .done marker is created only after extraction and the values rewrite finish, so an
        // interrupted run extracts again from scratch while a finished one is reused as it is.
        if (!Files.exists(dir.resolve(".done"))) {
            deleteTree(dir);
            unzip(Files.newInputStream(aar), dir);
            fixAarValues(dir.resolve("res"));
            Files.createFile(dir.resolve(".done"));
        }
        // Jars are copied on every run, cached or not, because classesDir is a separate output
        // tree.
        Files.createDirectories(classesDir);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
            s.filter(j -> j.toString().endsWith(".jar")).forEach(jars::add);
        }
        for (Path jar : jars) try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // META-INF entries are skipped so the libraries' manifests and signature files
                // stay out of the class output; with REPLACE_EXISTING a later jar overwrites a
                // same-named entry from an earlier one.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = classesDir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return dir;
    }

    static void unzip(InputStream stream, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(stream)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entry names are resolved under dir, and parent directories are created because
                // an archive need not list its directories as entries.
                Path out = dir.resolve(e.getName()).normalize();
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites the aapt2-era values that aapt v1 rejects, in the unpacked copies only. */
    static void fixAarValues(Path res) throws IOException {
        // AARs that have no res directory are left untouched.
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML files directly inside values or values-qualifier directories (e.g.
            // values-v21) are rewritten in this first pass.
            files = s.filter(f -> f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Pattern styleable = Pattern.compile("(<declare-styleable.*?</declare-styleable>)", Pattern.DOTALL);
        for (Path f : files) {
            String x = new String(Files.readAllBytes(f), "UTF-8");
            // E.g. <id name="x"/> becomes <item type="id" name="x"/>, and <dimen
            // name="w">50%</dimen> becomes an item of type dimen with format fraction.
            String y = x.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("<id name=\"([^\"]*)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("<dimen name=\"([^\"]*)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            Matcher m = styleable.matcher(y);
            StringBuilder sb = new StringBuilder();
            // Only inside declare-styleable blocks, a format attribute is dropped from attrs named
            // android:…, whichever of name or format comes first; quoteReplacement keeps any $ or
            // \ in the block from being read as a group reference.
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(
                    m.group(1).replaceAll("(<attr name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")));
            m.appendTail(sb);
            y = sb.toString();
            // A file is written back only when a rewrite changed it.
            if (!y.equals(x)) Files.write(f, y.getBytes("UTF-8"));
        }
        // Layouts that use @id/x before any @+id/x need x declared in a values file.
        Set<String> ids = new TreeSet<>();
        try (Stream<Path> s = Files.walk(res)) {
            // Every non-values XML file is scanned for quoted "@id/x" references; the TreeSet
            // removes duplicates and sorts them for the generated file.
            for (Path f : s.filter(f -> f.toString().endsWith(".xml") && !f.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                Matcher m = Pattern.compile("\"@id/([A-Za-z0-9_.]+)\"").matcher(new String(Files.readAllBytes(f), "UTF-8"));
                while (m.find()) ids.add(m.group(1));
            }
        }
        // aar_used_ids.xml is written only when at least one reference was found.
        if (!ids.isEmpty()) {
            Files.createDirectories(res.resolve("values"));
            StringBuilder sb = new StringBuilder("<resources>\n");
            for (String id : ids) sb.append("<item type=\"id\" name=\"").append(id).append("\"/>\n");
            Files.write(res.resolve("values/aar_used_ids.xml"), sb.append("</resources>\n").toString().getBytes("UTF-8"));
        }
    }

    /** type -> (field name -> id) from the committed R.java. */
    static Map<String, Map<String, Integer>> readCommittedR(Path r) throws IOException {
        Map<String, Map<String, Integer>> out = new LinkedHashMap<>();
        String type = null;
        // A class line starts a new type map, and each following "static int name = 0x…;" line
        // goes into the current type; all other lines are ignored.
        Pattern cls = Pattern.compile("static final class (\\w+)");
        Pattern field = Pattern.compile("static int (\\w+) = 0x([0-9a-fA-F]+);");
        for (String line : Files.readAllLines(r)) {
            Matcher c = cls.matcher(line), f = field.matcher(line);
            if (c.find()) { type = c.group(1); out.put(type, new LinkedHashMap<>()); }
            else if (f.find()) out.get(type).put(f.group(1), (int) Long.parseLong(f.group(2), 16));
        }
        return out;
    }

    /** type -> (R field name -> resource name) for the resources under the app's res. */
    static Map<String, Map<String, String>> appResources(Path res) throws Exception {
        // Sorted maps make the generated public.xml come out in the same order on every run.
        Map<String, Map<String, String>> out = new TreeMap<>();
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Pattern newId = Pattern.compile("@\\+id/([A-Za-z0-9_]+)");
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // The qualifier is stripped from the directory name, e.g. layout-land gives layout
                // and values-v21 gives values.
                String dir = f.getParent().getFileName().toString().split("-")[0];
                String file = f.getFileName().toString();
                if (dir.equals("values")) {
                    NodeList nodes = db.parse(f.toFile()).getDocumentElement().getChildNodes();
                    for (int i = 0; i < nodes.getLength(); i++) {
                        if (!(nodes.item(i) instanceof Element)) continue;
                        Element e = (Element) nodes.item(i);
                        // An <item> takes its type attribute, any *-array tag counts as array, and
                        // <public> entries are skipped; only the direct children of <resources>
                        // are read.
                        String type = e.getTagName().equals("item") ? e.getAttribute("type") : e.getTagName();
                        if (type.endsWith("-array")) type = "array";
                        if (type.equals("public")) continue;
                        String name = e.getAttribute("name");
                        // The key is the R field name with dots turned to underscores, e.g.
                        // Theme.App maps from Theme_App back to Theme.App.
                        out.computeIfAbsent(type, k -> new TreeMap<>()).put(name.replace('.', '_'), name);
                    }
                } else {
                    // The name runs up to the first dot, so icon.9.png gives "icon" under type
                    // drawable.
                    String name = file.substring(0, file.indexOf('.'));
                    out.computeIfAbsent(dir, k -> new TreeMap<>()).put(name, name);
                    // XML file resources also declare every @+id/name they contain under type id.
                    if (file.endsWith(".xml")) {
                        Matcher m = newId.matcher(new String(Files.readAllBytes(f), "UTF-8"));
                        while (m.find()) out.computeIfAbsent("id", k -> new TreeMap<>()).put(m.group(1), m.group(1));
                    }
                }
            }
        }
        return out;
    }

    static void writePublicXml(Path res, Map<String, Map<String, Integer>> committed, Map<String, Map<String, String>> existing) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Every id found gets a plain id declaration first, whether or not R.java lists it.
        for (String id : existing.getOrDefault("id", Map.of()).values())
            sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        for (var t : committed.entrySet()) {
            Map<String, String> names = existing.getOrDefault(t.getKey(), Map.of());
            for (var f : t.getValue().entrySet()) {
                String name = names.get(f.getKey());
                // R.java fields with no matching resource under the app's res get no public entry.
                if (name == null) continue;
                // Linked with anim at type 0x02 (aapt wants attr first), swapped back afterwards.
                sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t.getKey(), name, swapId(f.getValue())));
            }
        }
        // public.xml goes only into the app-res copy; src/main/res is never written.
        Files.createDirectories(res.resolve("values"));
        Files.write(res.resolve("values/public.xml"), sb.append("</resources>\n").toString().getBytes("UTF-8"));
    }

    static void checkPinned(Map<String, Map<String, Integer>> committed, Map<String, Map<String, String>> existing, Map<String, String> symbols) {
        List<String> wrong = new ArrayList<>();
        for (var t : committed.entrySet()) {
            Map<String, String> names = existing.getOrDefault(t.getKey(), Map.of());
            for (var f : t.getValue().entrySet()) {
                // Uses the same filter as writePublicXml, so only the fields that were pinned get
                // checked.
                if (!names.containsKey(f.getKey())) continue;
                String sym = symbols.get(t.getKey() + " " + f.getKey());
                String want = String.format("0x%08x", f.getValue());
                // The swapped R.txt line has to end with the committed id exactly; a missing
                // symbol shows as "got null", and all mismatches are collected before a single
                // exception lists them.
                if (sym == null || !sym.endsWith(" " + want)) wrong.add(t.getKey() + "/" + f.getKey() + " want " + want + " got " + sym);
            }
        }
        if (!wrong.isEmpty()) throw new IllegalStateException("Resources not at their committed R.java ids:\n" + String.join("\n", wrong));
    }

    // ---- manifest merge: app manifest plus the AARs' permissions, components and meta-data ----
    static void mergeManifest(Path app, List<Path> aars, Path out) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getAttributeNS on android:name and for spotting
        // tools-namespace attributes.
        dbf.setNamespaceAware(true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(app.toFile());
        Element root = doc.getDocumentElement();
        Element application = (Element) root.getElementsByTagName("application").item(0);
        Map<String, Element> seen = new HashMap<>();
        // Keys already present in the app manifest, at top level or under application, are never
        // added again from a library.
        for (Element e : children(root)) seen.put(key(e), e);
        for (Element e : children(application)) seen.put(key(e), e);
        for (Path aar : aars) {
            Path m = aar.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            // ${applicationId} is replaced as text before parsing, so library components name the
            // app package.
            String text = new String(Files.readAllBytes(m), "UTF-8").replace("${applicationId}", APP);
            Element libRoot = db.parse(new ByteArrayInputStream(text.getBytes("UTF-8"))).getDocumentElement();
            for (Element e : children(libRoot)) {
                // The prefix test takes uses-permission and uses-permission-sdk-23; they are put
                // before <application>, and the library's other top-level elements are not copied.
                if (e.getTagName().startsWith("uses-permission") && !seen.containsKey(key(e))) {
                    Node n = doc.importNode(e, true);
                    root.insertBefore(n, application);
                    seen.put(key(e), (Element) n);
                } else if (e.getTagName().equals("application")) {
                    for (Element c : children(e)) {
                        Element have = seen.get(key(c));
                        // A new component is imported whole; for a key already present only its
                        // missing direct children are added (keys.add is false for duplicates),
                        // one level deep.
                        if (have == null) {
                            Element n = (Element) doc.importNode(c, true);
                            application.appendChild(n);
                            seen.put(key(c), n);
                        } else {
                            Set<String> keys = children(have).stream().map(AndroidResources::key).collect(Collectors.toSet());
                            for (Element cc : children(c)) if (keys.add(key(cc))) have.appendChild(doc.importNode(cc, true));
                        }
                    }
                }
            }
        }
        // The written manifest carries no tools-namespace attributes or tools declaration.
        stripTools(root);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
    }

    static void stripTools(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        // Walking the live NamedNodeMap backwards means a removal does not shift the attributes
        // still to be visited.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            // xmlns:tools is matched by name because the declaration itself sits in the xmlns
            // namespace, not the tools one.
            if ("http://schemas.android.com/tools".equals(a.getNamespaceURI()) || "xmlns:tools".equals(a.getName())) e.removeAttributeNode(a);
        }
        for (Element c : children(e)) stripTools(c);
    }

    static String key(Element e) {
        String name = e.getAttributeNS(ANDROID_NS, "name");
        // E.g. <activity android:name=".Main"> gives "activity:.Main"; an intent-filter with no
        // name uses its text content's hash, and other unnamed elements share "tag:".
        if (name.isEmpty() && e.getTagName().equals("intent-filter")) name = String.valueOf(e.getTextContent().hashCode());
        return e.getTagName() + ":" + name;
    }

    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        // Only element children, in document order; text and comments are skipped.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) out.add((Element) n);
        return out;
    }

    // ---- swap of resource types 0x01 (attr while linking) and 0x02 (anim while linking) ----
    static int swapId(int id) {
        // Only ids of the app package (top byte 0x7f) are changed; framework ids pass through.
        if ((id >>> 24) != 0x7f) return id;
        int type = (id >>> 16) & 0xff;
        // Masking with 0xff00ffff clears the type byte, so 0x7f010003 becomes 0x7f020003,
        // 0x7f02000a becomes 0x7f01000a, and 0x7f050001 is left as it is.
        if (type == 1) return (id & 0xff00ffff) | 0x00020000;
        if (type == 2) return (id & 0xff00ffff) | 0x00010000;
        return id;
    }

    static String swapIdsInText(String line) {
        // A single pass maps each 0x7f01…/0x7f02… id once, so swapped values are never swapped
        // back; only lowercase eight-digit ids match.
        Matcher m = Pattern.compile("0x7f0([12])([0-9a-f]{4})").matcher(line);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, "0x7f0" + (m.group(1).equals("1") ? "2" : "1") + m.group(2));
        m.appendTail(sb);
        return sb.toString();
    }

    static void swapApk(Path apk) throws IOException {
        // The archive is rebuilt into a sibling temp file and then moved over the original.
        Path tmp = apk.resolveSibling("resources.ap_.tmp");
        try (ZipFile zf = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(zf.entries())) {
                byte[] data = zf.getInputStream(e).readAllBytes();
                // Only resources.arsc and the .xml entries are patched; every other entry is
                // copied unchanged.
                if (e.getName().equals("resources.arsc")) swapArsc(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
                else if (e.getName().endsWith(".xml")) swapXml(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
                ZipEntry n = new ZipEntry(e.getName());
                // A STORED entry needs its size, compressed size and CRC set before putNextEntry;
                // other entries are deflated again with the defaults.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    n.setMethod(ZipEntry.STORED);
                    n.setSize(data.length);
                    n.setCompressedSize(data.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static void swapValue(ByteBuffer b, int at) { // Res_value: size u16, res0 u8, dataType u8, data u32
        // Only Res_value types 0x01, 0x02, 0x07 and 0x08 carry resource or attribute ids in data;
        // strings, numbers and colours are left alone.
        int type = b.get(at + 3) & 0xff;
        if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) b.putInt(at + 4, swapId(b.getInt(at + 4)));
    }

    static void swapArsc(ByteBuffer b) {
        int headerSize = b.getShort(2) & 0xffff;
        // Top-level chunks are walked by their size field at offset 4, and only package chunks
        // (0x0200) are processed.
        for (int pos = headerSize; pos < b.limit(); pos += b.getInt(pos + 4)) {
            if ((b.getShort(pos) & 0xffff) != 0x0200) continue; // package
            int pkgHeader = b.getShort(pos + 2) & 0xffff;
            // typeStrings sits at offset 268 of the package header, after the 4-byte id and the
            // 256-byte UTF-16 name.
            int typeStrings = pos + b.getInt(pos + 8 + 4 + 256);
            // Exchanging the first two string offsets of the type-name pool swaps the names of
            // type ids 1 and 2, since name index i belongs to type id i+1.
            int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
            int first = b.getInt(offsets);
            b.putInt(offsets, b.getInt(offsets + 4));
            b.putInt(offsets + 4, first);
            int end = pos + b.getInt(pos + 4);
            for (int c = pos + pkgHeader; c < end; c += b.getInt(c + 4)) {
                int type = b.getShort(c) & 0xffff;
                // Type spec (0x0202) and type (0x0201) chunks both hold their type id byte at
                // offset 8; 3 - id turns 1 into 2 and 2 into 1.
                if (type == 0x0202 || type == 0x0201) {
                    int id = b.get(c + 8) & 0xff;
                    if (id == 1 || id == 2) b.put(c + 8, (byte) (3 - id));
                }
                if (type != 0x0201) continue;
                int chunkHeader = b.getShort(c + 2) & 0xffff;
                // entryCount is at offset 12 and entriesStart at 16, and the u32 offset array
                // follows the chunk header; an offset of -1 means there is no entry in this
                // configuration.
                int count = b.getInt(c + 12);
                int entries = c + b.getInt(c + 16);
                for (int i = 0; i < count; i++) {
                    int off = b.getInt(c + chunkHeader + 4 * i);
                    if (off == -1) continue;
                    int e = entries + off;
                    int size = b.getShort(e) & 0xffff;
                    int flags = b.getShort(e + 2) & 0xffff;
                    // Flag 1 marks a map entry: its parent id is at +8, its count at +12, and it
                    // is followed by 12-byte items, each a name id plus an 8-byte Res_value; a
                    // simple entry's value sits right after its header.
                    if ((flags & 1) != 0) {
                        b.putInt(e + 8, swapId(b.getInt(e + 8)));
                        int n = b.getInt(e + 12);
                        for (int k = 0, m = e + size; k < n; k++, m += 12) {
                            b.putInt(m, swapId(b.getInt(m)));
                            swapValue(b, m + 4);
                        }
                    } else swapValue(b, e + size);
                }
            }
        }
    }

    static void swapXml(ByteBuffer b) {
        // Only binary XML (chunk 0x0003) is patched; other .xml entries are returned as they are.
        if ((b.getShort(0) & 0xffff) != 0x0003) return;
        for (int c = b.getShort(2) & 0xffff; c < b.limit(); c += b.getInt(c + 4)) {
            int type = b.getShort(c) & 0xffff;
            int header = b.getShort(c + 2) & 0xffff;
            int size = b.getInt(c + 4);
            if (type == 0x0180) {
                // The resource map (0x0180) is a run of u32 attribute ids, each one swapped.
                for (int p = c + header; p < c + size; p += 4) b.putInt(p, swapId(b.getInt(p)));
            } else if (type == 0x0102) {
                int ext = c + header;
                // For a start element (0x0102), attributeStart, attributeSize and attributeCount
                // sit at +8, +10 and +12 of the extension, and each attribute's Res_value begins
                // 12 bytes in.
                int start = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff, count = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < count; i++) swapValue(b, ext + start + i * attrSize + 12);
            } else if (type == 0x0104) {
                // A CDATA chunk (0x0104) has a 4-byte string reference and then its typed value.
                swapValue(b, c + header + 4);
            }
        }
    }

    // ---- library R classes from each AAR's R.txt, with the final ids ----
    static void writeLibraryR(List<Path> aars, Map<String, String> symbols, Path out) throws Exception {
        // The output is cleared so R classes from AARs that were removed do not remain.
        deleteTree(out);
        Map<String, Set<String>> byPackage = new TreeMap<>();
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        for (Path aar : aars) {
            Path rtxt = aar.resolve("R.txt");
            if (!Files.exists(rtxt) || !Files.exists(aar.resolve("AndroidManifest.xml"))) continue;
            String pkg = db.parse(aar.resolve("AndroidManifest.xml").toFile()).getDocumentElement().getAttribute("package");
            // AARs that share a package merge their symbols into one R class.
            Set<String> keys = byPackage.computeIfAbsent(pkg, k -> new TreeSet<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                // Only well-formed lines with four fields add a "type name" key.
                if (f.length == 4) keys.add(f[1] + " " + f[2]);
            }
        }
        for (var e : byPackage.entrySet()) {
            // An AAR that declares the app's own package gets no generated class, since the app
            // uses its committed R.java.
            if (e.getKey().equals(APP)) continue;
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String k : e.getValue()) {
                String sym = symbols.get(k);
                // Symbols missing from the final R.txt are left out.
                if (sym == null) continue;
                String[] f = sym.split(" ", 4);
                classes.computeIfAbsent(f[1], x -> new StringBuilder())
                        .append("    public static ").append(f[0]).append(' ').append(f[2]).append(" = ").append(f[3]).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (var c : classes.entrySet()) src.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
            // The file path follows the package, e.g. a.b.c lands in a/b/c/R.java.
            Path file = out.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.write(file, src.append("}\n").toString().getBytes("UTF-8"));
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            // Files.walk lists each directory before its contents, so the target directories exist
            // before files are copied into them.
            for (Path p : s.collect(Collectors.toList())) {
                Path d = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(d);
                else Files.copy(p, d, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        // A missing path is a no-op.
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse ordering puts each child before its parent, so every directory is already
            // empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
