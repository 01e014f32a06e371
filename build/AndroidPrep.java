/*
 * Build helper, run by Maven through the JDK's single-file source launcher
 * (`java build/AndroidPrep.java ...`, see pom.xml). No dependencies beyond the JDK.
 *
 * What it does, in order:
 *  1. reads the class paths written by maven-dependency-plugin:build-classpath and picks the .aar files;
 *  2. copies the classes of each AAR (classes.jar, libs/*.jar) into target/classes (main AARs)
 *     or target/test-classes (test-only AARs), because Maven puts no AAR on a class path;
 *  3. copies each main AAR's res/ into target/android/res/NN-name/, rewriting the few aapt2-only
 *     constructs that Debian's aapt 1 rejects (<macro>, <id>, inline <aapt:attr>, fraction <dimen>,
 *     format= on android: attrs inside declare-styleable, forward @id/ references);
 *  4. builds a tiny "android" extension package (aapt -x) declaring, with their real ids taken from
 *     the android-all jar, the framework attrs/colors that the libraries use but that the API-29
 *     framework-res.apk lacks (android:lStar, @android:color/system_*...);
 *  5. runs aapt package on the app's res/ + every library res/ (as auto-added overlays) into
 *     target/android/resources.ap_ and writes the symbol table R.txt;
 *  6. writes one R.java per library package (androidx.appcompat.R, ...), from each AAR's R.txt with
 *     the ids of the app's R.txt, into the generated sources folder (non-final ints, like AGP does);
 *     Packages listed in --extra-r-packages (the SDK's sources, which read their resources through
 *     their own R class) get an R.java with the app's whole table;
 *  7. checks that every id in the hand-written app R.java equals what aapt assigned.
 * Steps 1-7 are skipped when none of their inputs changed since the last run.
 * Before them, on every run: the source tree (--src) is copied to --filtered-src minus the files and
 * folders that --excluded lists (one entry a line, "path  # reason", paths relative to --src; a folder
 * ends with /), so that kotlinc and javac see only the files that the build takes in.
 */
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * All state is static: opt holds the parsed --key=value arguments and extracted collects the
 * class-folder paths written while AARs are unpacked, so main must fill opt before any helper
 * reads an option.
 */
public class AndroidPrep {
    /**
     * Used in two places: an inlined aapt:attr whose name has the android: prefix is set in this
     * namespace, and the manifest of the framework extension package declares it.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Any resource file whose text contains this URI goes through DOM parsing in extractInlineXml;
     * its aapt:attr elements are moved out, and xmlns declarations with this value are not copied
     * into the new files.
     */
    static final String AAPT_NS = "http://schemas.android.com/aapt";

    // ---- options (key=value arguments, paths relative to the current directory = ${project.basedir})
    static Map<String, String> opt = new HashMap<>();
    /**
     * Returns the raw option text, or def when the key was not given; def may be null, as for
     * app-r, src, excluded and filtered-src.
     */
    static String o(String k, String def) { return opt.getOrDefault(k, def); }
    /**
     * A relative option value stays relative, so it resolves against the current directory that
     * Maven starts the launcher in.
     */
    static Path p(String k, String def) { return Paths.get(o(k, def)); }

    public static void main(String[] args) throws Exception {
        // Each argument is split at its first '=', so a value may itself contain '=';
        // "--extra-r-packages=a.b,c.d" gives key "extra-r-packages" and value "a.b,c.d", while
        // "--verbose" (no '=') or "key=v" (no "--") throws.
        for (String a : args) {
            int i = a.indexOf('=');
            if (!a.startsWith("--") || i < 0) throw new IllegalArgumentException("expected --key=value, got " + a);
            opt.put(a.substring(2, i), a.substring(i + 1));
        }
        // Start time for the "done in N ms" line; the up-to-date path returns before it is used.
        long t0 = System.currentTimeMillis();
        Path work = p("work", "target/android");
        Path classes = p("classes", "target/classes");
        Path testClasses = p("test-classes", "target/test-classes");
        Path rOut = p("r-out", "target/generated-sources/android-r");
        Path manifest = p("manifest", "src/main/AndroidManifest.xml");
        Path appRes = p("res", "src/main/res");
        Path appAssets = p("assets", "src/main/assets");
        Path framework = p("framework", "/usr/share/android-framework-res/framework-res.apk");
        String aapt = o("aapt", "aapt");
        // Without --app-r, step 7 is skipped and no R.java file enters the digest.
        Path appR = opt.containsKey("app-r") ? p("app-r", null) : null;
        // The source filter runs before the up-to-date check, so it is applied on every run, even
        // when every later step is skipped.
        if (opt.containsKey("src")) filterSources(p("src", null), p("excluded", null), p("filtered-src", null));

        // Both lists come from text files holding one class path joined by the platform path
        // separator.
        List<Path> mainCp = readCp(p("main-cp", "target/android/main-classpath.txt"));
        List<Path> testCp = readCp(p("test-cp", "target/android/test-classpath.txt"));
        // Main AARs keep their class-path order, and that order becomes the NN prefix of their
        // folder names and the order of the -S overlays.
        List<Path> mainAars = mainCp.stream().filter(x -> x.toString().endsWith(".aar")).collect(Collectors.toList());
        // An AAR on both class paths counts only as a main AAR, so its classes are unpacked once,
        // into target/classes.
        List<Path> testAars = testCp.stream().filter(x -> x.toString().endsWith(".aar") && !mainAars.contains(x)).collect(Collectors.toList());
        // Only needed in step 4; a null result fails the build only when framework resources are
        // actually missing.
        Path androidAll = testCp.stream().filter(x -> x.getFileName().toString().startsWith("android-all")).findFirst().orElse(null);

        // ---- up-to-date check
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // The script digests its own text, so editing the build logic forces a full run.
        digestFile(md, Paths.get("build/AndroidPrep.java"));
        // Class-path entries are digested by path, size and modification time, not by content,
        // which keeps the check cheap for large jars.
        for (Path x : mainCp) digestStat(md, x);
        // A separator byte between the two lists makes moving an entry from the main list to the
        // test list change the digest.
        md.update((byte) 0);
        for (Path x : testCp) digestStat(md, x);
        // Every file under res/ and assets/ is digested by path, size and time, so adding,
        // removing or touching a file changes the stamp.
        for (Path d : new Path[]{appRes, appAssets}) digestTree(md, d);
        digestFile(md, manifest);
        if (appR != null) digestFile(md, appR);
        // The raw arguments enter the digest, so changing any option (for example
        // --extra-r-packages) triggers a rebuild.
        md.update(String.join(" ", args).getBytes(StandardCharsets.UTF_8));
        // 32 digest bytes become a 64-character lowercase hex string, compared as text with the
        // stamp file.
        String stamp = HexFormat.of().formatHex(md.digest());
        Path stampFile = work.resolve("stamp");
        Path classesMarker = classes.resolve("META-INF/aar-classes.stamp");
        Path testMarker = testClasses.resolve("META-INF/aar-classes.stamp");
        // Skipping needs a matching stamp and all outputs present; deleting target/classes, for
        // instance, removes the marker and forces a full run even with an unchanged stamp.
        if (Files.isRegularFile(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.isRegularFile(work.resolve("resources.ap_")) && Files.isDirectory(rOut)
                && Files.isRegularFile(classesMarker) && Files.isRegularFile(testMarker)) {
            System.out.println("[android-prep] up to date (" + mainAars.size() + " main AARs, " + testAars.size() + " test AARs)");
            // Even when nothing is rebuilt, class files that the AARs did not supply are removed
            // from target/classes.
            removeStaleAppClasses(work, classes);
            return;
        }
        // A full run starts from empty output folders; target/classes is cleared whole, so the
        // app's own previous classes go along with the AAR classes.
        deleteTree(classes);
        deleteTree(testClasses);
        deleteTree(work.resolve("res"));
        deleteTree(work.resolve("assets"));
        deleteTree(work.resolve("extras"));
        deleteTree(rOut);
        // The work folder may not exist yet on a first run; the stamp and the lists written below
        // go there.
        Files.createDirectories(work);

        // ---- 1+2+3: explode AARs
        List<Path> libResDirs = new ArrayList<>();
        // Parallel to libResDirs: one entry for each main AAR that ships an assets/ folder, later
        // passed to aapt as -A.
        List<Path> libAssetDirs = new ArrayList<>();
        // Keyed by manifest package in insertion order; several AARs can declare the same package,
        // and their R.txt files are merged in step 6.
        Map<String, List<Path>> rTxtByPackage = new LinkedHashMap<>();
        // Counter behind the two-digit folder prefix; it keeps two AARs with the same file name
        // apart and keeps their overlay order stable.
        int idx = 0;
        for (Path aar : mainAars) {
            // The third main AAR "core-1.9.0.aar" gets the name "02-core-1.9.0"; from the
            // hundredth on, %02d simply prints three digits.
            String name = String.format("%02d-%s", idx++, aar.getFileName().toString().replaceFirst("\\.aar$", ""));
            Lib lib = explode(aar, name, classes, work);
            if (lib.res != null) libResDirs.add(lib.res);
            if (lib.assets != null) libAssetDirs.add(lib.assets);
            // An AAR is listed here only when it has both a manifest package and an R.txt; others
            // still give classes and resources.
            if (lib.pkg != null && lib.rTxt != null) rTxtByPackage.computeIfAbsent(lib.pkg, k -> new ArrayList<>()).add(lib.rTxt);
        }
        // A null name tells explode to take only the class jars from test-only AARs.
        for (Path aar : testAars) {
            // test-only AARs (androidx.test:monitor, ...): classes only
            explode(aar, null, testClasses, work);
        }
        // The markers are written only after every AAR has been unpacked, and the up-to-date check
        // requires them, so an interrupted unpack is redone.
        writeMarker(classesMarker);
        writeMarker(testMarker);
        // The markers join the extracted set so that removeStaleAppClasses keeps them.
        extracted.add(classesMarker.toString());
        extracted.add(testMarker.toString());
        // This list is what removeStaleAppClasses reads on later up-to-date runs to tell AAR files
        // from app classes.
        Files.write(work.resolve("aar-classes.lst"), extracted);
        System.out.println("[android-prep] " + mainAars.size() + " main AARs, " + testAars.size() + " test-only AARs unpacked");

        // ---- 4: framework extension package for attrs/resources newer than framework-res.apk
        Set<String> fw = frameworkNames(aapt, framework);
        // The app's res/ comes first and the libraries follow in class-path order; index 0 is
        // replaced by the prepared copy below.
        List<Path> allRes = new ArrayList<>();
        allRes.add(appRes);
        allRes.addAll(libResDirs);
        // Sorted, so the generated extras.xml and the log line are the same from run to run.
        SortedSet<String> missing = new TreeSet<>();
        for (Path d : allRes) if (Files.isDirectory(d)) collectAndroidRefs(d, fw, missing);
        // Every aapt call in this run uses these includes, so the extension package is visible to
        // the dry run as well as the real one.
        List<String> includes = new ArrayList<>(List.of("-I", framework.toString()));
        if (!missing.isEmpty()) {
            // Ids of newer framework resources are read from android.R in android-all, so without
            // that jar they cannot be declared.
            if (androidAll == null) throw new IllegalStateException("framework resources missing and no android-all jar on the class path: " + missing);
            // The extension APK is added as a second -I, after framework-res.apk.
            Path extrasApk = buildExtras(aapt, androidAll, missing, work.resolve("extras"));
            includes.add("-I");
            includes.add(extrasApk.toString());
            // The log line shows at most six names followed by the total count.
            System.out.println("[android-prep] framework extension for " + missing.size() + " newer framework resources: " + abbreviate(missing));
        }

        // ---- 5a: the app's res/ as aapt sees it: a copy, plus ids.xml declaring every @+id (a public.xml
        //          entry for an id that only a layout creates is "not defined" for aapt 1), and, when
        //          public.xml puts another type than attr at 0x7f01, a public.xml that aapt 1 accepts
        //          ("First type is not attr!"): that type and attr swap places, and swap back after aapt.
        //          public.xml may name resources that nothing defines yet: a first aapt run without its
        //          entries tells which resources exist, and only their entries reach the second run.
        Path appResCopy = work.resolve("app-res");
        // resDirs keeps the original app res/ at index 0, so the @+id scan reads the real sources,
        // while allRes is switched to the copy.
        List<Path> resDirs = new ArrayList<>(allRes);
        deleteTree(appResCopy);
        // With defined == null every <public> line is dropped, so this first copy gives aapt no
        // public.xml entries that could name undefined resources.
        prepareAppRes(appRes, appResCopy, resDirs, null);
        allRes.set(0, appResCopy);
        // A dry aapt run over the copy and all library folders lists every resource that really
        // exists.
        Set<String> defined = definedNames(aapt, manifest, includes, allRes, work.resolve("names"));
        // The copy is rebuilt from scratch, so entries dropped in the first pass come back when
        // defined names their resource.
        deleteTree(appResCopy);
        // swap is null unless public.xml puts a type other than attr at type id 0x01.
        int[] swap = prepareAppRes(appRes, appResCopy, resDirs, defined);

        // ---- 5b: aapt package
        Path rJavaDir = work.resolve("aapt-r");
        deleteTree(rJavaDir);
        Files.createDirectories(rJavaDir);
        // -f overwrites the previous resources.ap_, -m creates package folders under -J, and
        // --auto-add-overlay lets later -S folders add resources that earlier ones do not define.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString()));
        cmd.addAll(includes);
        // The app copy is the first -S, followed by each library folder in class-path order.
        for (Path d : allRes) { cmd.add("-S"); cmd.add(d.toString()); }
        // The app's assets come first, then each library's unpacked assets.
        if (Files.isDirectory(appAssets)) { cmd.add("-A"); cmd.add(appAssets.toString()); }
        for (Path d : libAssetDirs) { cmd.add("-A"); cmd.add(d.toString()); }
        // --output-text-symbols makes aapt write R.txt into the work folder; step 6 and the swap
        // read it from there.
        cmd.addAll(List.of("-J", rJavaDir.toString(), "--output-text-symbols", work.toString(),
                "-F", work.resolve("resources.ap_").toString()));
        // The exact command is saved next to aapt.log so a failure can be reproduced by hand.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        run(cmd, work.resolve("aapt.log"));
        // The type ids were exchanged only to satisfy aapt 1; exchanging them back in R.txt and
        // resources.ap_ restores the ids that public.xml asks for.
        if (swap != null) swapTypeIds(work, swap[0], swap[1]);

        // ---- 6: library R classes
        Map<String, Sym> table = readRTxt(work.resolve("R.txt"));
        // The app's package is read from the manifest's package attribute.
        String appPkg = manifestPackage(Files.readString(manifest));
        int files = 0, missingSyms = 0;
        for (Map.Entry<String, List<Path>> e : rTxtByPackage.entrySet()) {
            // No R.java is written here for a library whose package equals the app's; the app's R
            // class is the one checked in step 7.
            if (e.getKey().equals(appPkg)) continue;
            Map<String, Sym> libSyms = new TreeMap<>();
            // Merging into a TreeMap sorts the symbols by key; when two AARs of one package list
            // the same symbol, the later one replaces the earlier.
            for (Path r : e.getValue()) libSyms.putAll(readRTxt(r));
            // An AAR with an empty or unreadable R.txt yields no R class.
            if (libSyms.isEmpty()) continue;
            // Symbols the app's table lacks are left out and counted.
            missingSyms += writeR(rOut, e.getKey(), libSyms, table);
            files++;
        }
        // packages of the app's own sources that read their resources through their own R class
        // (--extra-r-packages=a.b,c.d): each gets the app's whole table
        for (String pkg : o("extra-r-packages", "").split(",")) {
            if (pkg.isBlank()) continue;
            // Passing the table twice gives the package every symbol of the app with the app's
            // ids.
            writeR(rOut, pkg.trim(), table, table);
            files++;
        }
        System.out.println("[android-prep] " + files + " library R classes generated" + (missingSyms > 0 ? ", " + missingSyms + " symbols of older dependency versions left out" : ""));

        // ---- 7: hand-written app R must agree with aapt's table
        if (appR != null) checkAppR(appR, table);

        // The stamp is written only after every step succeeded, so a run that throws leaves the
        // new digest unrecorded and the next run starts over.
        Files.writeString(stampFile, stamp);
        System.out.println("[android-prep] done in " + (System.currentTimeMillis() - t0) + " ms -> " + work.resolve("resources.ap_"));
    }

    // ---- source filter ----------------------------------------------------------------------
    static void filterSources(Path src, Path excludedList, Path out) throws IOException {
        // Holds entries relative to --src; one ending in "/" stands for a whole folder.
        List<String> excluded = new ArrayList<>();
        for (String l : Files.readAllLines(excludedList)) {
            // Everything from the first '#' on is dropped, so "ui/OldScreen.kt  # replaced"
            // becomes "ui/OldScreen.kt"; blank and comment-only lines are ignored.
            String e = l.replaceFirst("#.*", "").trim();
            if (e.isEmpty()) continue;
            // A path without a "# reason" fails the build, as does an entry naming nothing under
            // --src.
            if (!l.contains("#")) throw new IllegalStateException(excludedList + ": entry without a reason: " + l);
            if (!Files.exists(src.resolve(e))) throw new IllegalStateException(excludedList + ": no such file or folder: " + e);
            excluded.add(e);
        }
        // Every target path that should exist after this run; anything else under --filtered-src
        // is deleted below.
        Set<Path> wanted = new HashSet<>();
        int n = 0, skipped = 0;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                // Paths are compared with '/' separators, so entries match on every platform.
                String rel = src.relativize(f).toString().replace(File.separatorChar, '/');
                // A folder entry matches by prefix ("legacy/" covers "legacy/a/B.java") and a file
                // entry only by equality.
                String hit = excluded.stream().filter(e -> e.endsWith("/") ? rel.startsWith(e) : rel.equals(e)).findFirst().orElse(null);
                if (hit != null) { skipped++; continue; }
                Path t = out.resolve(rel);
                wanted.add(t);
                n++;
                // An identical target is left untouched, keeping its timestamp; the size check
                // avoids reading both files when they differ in length.
                if (Files.isRegularFile(t) && Files.size(t) == Files.size(f) && Arrays.equals(Files.readAllBytes(t), Files.readAllBytes(f))) continue;
                Files.createDirectories(t.getParent());
                // COPY_ATTRIBUTES carries over the source's modification time.
                Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        // Files that are no longer wanted, such as newly excluded or deleted sources, are removed;
        // empty folders remain.
        if (Files.isDirectory(out)) {
            try (Stream<Path> s = Files.walk(out)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) if (!wanted.contains(f)) Files.delete(f);
            }
        }
        System.out.println("[android-prep] sources: " + n + " files in the build, " + skipped + " left out by " + excludedList);
    }

    // =====================================================================================
    static class Lib { String pkg; Path res, assets, rTxt; }

    /**
     * With a null name only class jars are used (test-only AARs); otherwise manifest package,
     * R.txt, res/ and assets/ are taken too, and a Lib field stays null for whatever the AAR
     * lacks.
     */
    static Lib explode(Path aar, String name, Path classesOut, Path work) throws Exception {
        Lib lib = new Lib();
        // res/ entries are gathered in memory first, because macro definitions from any values
        // file must be known before any file is rewritten.
        Map<String, byte[]> resFiles = new TreeMap<>();
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (Enumeration<? extends ZipEntry> en = z.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                String n = e.getName();
                if (e.isDirectory()) continue;
                // classes.jar and every jar under libs/ are merged into the same classes folder.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = z.getInputStream(e)) { copyJarClasses(in, classesOut); }
                } else if (name == null) {
                    // Test-only AARs contribute nothing besides their class jars.
                    continue;
                } else if (n.equals("AndroidManifest.xml")) {
                    // Only the package attribute is needed from the library manifest; it names the
                    // R class generated in step 6.
                    lib.pkg = manifestPackage(new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                } else if (n.equals("R.txt")) {
                    // Each R.txt is copied to work/aars/NN-name/R.txt, which step 6 reads after
                    // aapt has run.
                    lib.rTxt = work.resolve("aars").resolve(name).resolve("R.txt");
                    Files.createDirectories(lib.rTxt.getParent());
                    try (InputStream in = z.getInputStream(e)) { Files.copy(in, lib.rTxt, StandardCopyOption.REPLACE_EXISTING); }
                } else if (n.startsWith("res/")) {
                    // Keys drop the 4-character "res/" prefix, so "res/values/values.xml" becomes
                    // "values/values.xml".
                    resFiles.put(n.substring(4), z.getInputStream(e).readAllBytes());
                } else if (n.startsWith("assets/")) {
                    // Assets go to work/assets/NN-name, dropping the 7-character "assets/" prefix;
                    // the field is set by the first asset entry.
                    lib.assets = work.resolve("assets").resolve(name);
                    Path out = lib.assets.resolve(n.substring(7));
                    Files.createDirectories(out.getParent());
                    try (InputStream in = z.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                }
            }
        }
        // Only AARs that contain resources get a res folder and an overlay.
        if (!resFiles.isEmpty()) {
            lib.res = work.resolve("res").resolve(name);
            sanitizeRes(resFiles, lib.res);
        }
        return lib;
    }

    /** every file copied out of an AAR into the classes folders (so that stale app classes can be told apart) */
    static final Set<String> extracted = new TreeSet<>();

    /**
     * target/classes holds the AAR classes and the app's classes side by side, and kapt is given target/classes
     * as class path: the app's classes of the previous build must go, or kapt/Dagger/Hilt see stale outputs
     * (no Clock_Factory regenerated, ...). kotlinc recompiles everything anyway.
     */
    static void removeStaleAppClasses(Path work, Path classes) throws IOException {
        // The list holds the path strings recorded in extracted by the last full run.
        Path lst = work.resolve("aar-classes.lst");
        // With no list yet (no full run so far) or no classes folder, nothing is deleted.
        if (!Files.isRegularFile(lst) || !Files.isDirectory(classes)) return;
        // Paths are compared as strings, so they match only when the classes folder is given the
        // same way as in the run that wrote the list.
        Set<String> keep = new HashSet<>(Files.readAllLines(lst));
        int n = 0;
        try (Stream<Path> s = Files.walk(classes)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                // Anything not written by the AAR unpack, the marker files excepted since they are
                // listed too, counts as an app class of an earlier build.
                if (!keep.contains(f.toString())) { Files.delete(f); n++; }
            }
        }
        if (n > 0) System.out.println("[android-prep] removed " + n + " app classes of the previous build from " + classes);
    }

    static void copyJarClasses(InputStream jar, Path out) throws IOException {
        // The stream is not closed here; the caller's try closes the entry stream it wraps.
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // Jar manifests, module descriptors and signature files are skipped: they describe the
            // source jar, not the merged folder.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                    || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
            Path f = out.resolve(n);
            Files.createDirectories(f.getParent());
            // Recorded before writing, so an entry counts as extracted even when a later jar
            // overwrites it.
            extracted.add(f.toString());
            byte[] data = zin.readAllBytes();
            // Service registrations from several jars are merged by appending with a newline
            // separator; any other file from a later jar replaces the earlier one.
            if (n.startsWith("META-INF/services/") && Files.exists(f)) {
                Files.write(f, ("\n" + new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            } else {
                Files.write(f, data);
            }
        }
    }

    // ---- resource rewriting for aapt 1 ---------------------------------------------------
    static final Pattern MACRO_DEF = Pattern.compile("\\s*<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    static void sanitizeRes(Map<String, byte[]> files, Path outDir) throws Exception {
        Map<String, String> macros = new HashMap<>();
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            if (e.getKey().startsWith("values") && e.getKey().endsWith(".xml")) {
                Matcher m = MACRO_DEF.matcher(new String(e.getValue(), StandardCharsets.UTF_8));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            String rel = e.getKey();
            Path out = outDir.resolve(rel);
            Files.createDirectories(out.getParent());
            // Non-XML files (PNGs, fonts, ...) are written unchanged.
            if (!rel.endsWith(".xml")) { Files.write(out, e.getValue()); continue; }
            String t = new String(e.getValue(), StandardCharsets.UTF_8);
            boolean values = rel.startsWith("values");
            // The rewrite runs when any macro exists in the AAR, or when this file has a
            // definition that must be removed.
            if (!macros.isEmpty() || t.contains("<macro")) {
                // Definitions are removed everywhere, since aapt 1 rejects the <macro> element.
                t = MACRO_DEF.matcher(t).replaceAll("");
                // Up to five rounds expand macros whose bodies use other macros: "@macro/a" →
                // "@macro/b" → "@string/x" takes two rounds; an undefined name throws.
                for (int i = 0; i < 5 && t.contains("@macro/"); i++) {
                    // Each use is replaced by the macro body, trimmed when it was collected.
                    t = MACRO_REF.matcher(t).replaceAll(m -> {
                        String v = macros.get(m.group(1));
                        if (v == null) throw new IllegalStateException("undefined macro " + m.group(0) + " in " + out);
                        // quoteReplacement keeps '$' and '\' in a macro body literal.
                        return Matcher.quoteReplacement(v);
                    });
                }
            }
            if (values) {
                // <id name="x"/>  ->  <item type="id" name="x"/>
                t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
                // <dimen name="x">30%</dimen>  ->  fraction item
                t = t.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>",
                        "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                // <attr format="dimension" name="android:translationX"/> -> no format on framework attrs
                t = Pattern.compile("<attr\\b[^>]*>").matcher(t).replaceAll(m -> {
                    // s is the whole opening <attr ...> tag, empty or not.
                    String s = m.group();
                    // Only tags naming an android: attribute lose their format, so `<attr
                    // name="android:translationX" format="dimension"/>` becomes `<attr
                    // name="android:translationX"/>`; the library's own attrs keep theirs.
                    if (s.contains("name=\"android:")) s = s.replaceAll("\\s+format=\"[^\"]*\"", "");
                    return Matcher.quoteReplacement(s);
                });
                // <overlayable> blocks are removed whole, contents included.
                t = t.replaceAll("(?s)<overlayable\\b.*?</overlayable>", "");
            } else {
                // aapt 1 wants the first reference to a new id to be @+id/
                t = t.replace("=\"@id/", "=\"@+id/");
            }
            // Files that use the aapt namespace are rewritten through the DOM, which writes the
            // file itself; the rest are written as edited text.
            if (t.contains(AAPT_NS)) {
                extractInlineXml(t, rel, outDir);
            } else {
                Files.writeString(out, t);
            }
        }
    }

    /** aapt2's inline complex XML (<aapt:attr name="android:drawable"><vector/></aapt:attr>) -> separate files. */
    static void extractInlineXml(String text, String rel, Path outDir) throws Exception {
        // Parses the already-rewritten text, not the original bytes, so the macro and @id edits
        // survive.
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed so aapt:attr can be recognised by URI and local name.
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        Element root = doc.getDocumentElement();
        // For rel "drawable-v24/ic_x.xml": dir "drawable-v24", type "drawable", base "ic_x", so
        // extracted files become drawable-v24/ic_x__aapt0.xml, referenced as
        // "@drawable/ic_x__aapt0".
        String dir = rel.substring(0, rel.indexOf('/'));
        String type = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
        String base = rel.substring(rel.indexOf('/') + 1).replaceFirst("\\.xml$", "");
        // A one-element array so the recursion shares one counter and names stay unique within the
        // file.
        int[] counter = {0};
        inline(root, root, doc, dir, type, base, counter, outDir);
        // The xmlns:aapt declaration is removed once no aapt element is left.
        root.removeAttributeNS("http://www.w3.org/2000/xmlns/", "aapt");
        // The rewritten document replaces the file at its original path.
        writeXml(doc, outDir.resolve(rel));
    }

    /**
     * Walks depth-first; each aapt:attr is replaced by an attribute on its parent that references
     * a new file holding its content.
     */
    static void inline(Element e, Element root, Document doc, String dir, String type, String base, int[] counter, Path outDir) throws Exception {
        for (Node c = e.getFirstChild(); c != null; ) {
            // The next sibling is saved first, because removing c detaches it from the list.
            Node next = c.getNextSibling();
            if (c instanceof Element) {
                Element ce = (Element) c;
                // Children are processed first, so an aapt:attr nested inside another one's
                // content is extracted before that content is copied.
                inline(ce, root, doc, dir, type, base, counter, outDir);
                if (AAPT_NS.equals(ce.getNamespaceURI()) && "attr".equals(ce.getLocalName())) {
                    // The first element child is the inline content; text and whitespace nodes are
                    // ignored.
                    Element content = null;
                    for (Node k = ce.getFirstChild(); k != null; k = k.getNextSibling())
                        if (k instanceof Element) { content = (Element) k; break; }
                    if (content == null) throw new IllegalStateException("empty aapt:attr in " + base);
                    // Names follow the order in which this depth-first walk finishes each
                    // aapt:attr: __aapt0, __aapt1, ...
                    String newName = base + "__aapt" + (counter[0]++);
                    Document nd = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                    // importNode with deep=true copies the content with all its descendants into
                    // the new document.
                    Element copy = (Element) nd.importNode(content, true);
                    nd.appendChild(copy);
                    // The root's namespace declarations, except the aapt one, are copied so
                    // prefixes such as android: still resolve in the standalone file.
                    NamedNodeMap rootAttrs = root.getAttributes();
                    for (int i = 0; i < rootAttrs.getLength(); i++) {
                        Attr a = (Attr) rootAttrs.item(i);
                        if ("http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI()) && !AAPT_NS.equals(a.getValue()))
                            copy.setAttributeNS(a.getNamespaceURI(), a.getName(), a.getValue());
                    }
                    writeXml(nd, outDir.resolve(dir).resolve(newName + ".xml"));
                    // For name "android:drawable" the attribute is set in ANDROID_NS; another
                    // prefix is looked up in scope, and a name without prefix gets no namespace.
                    String attrName = ce.getAttribute("name");
                    String ns = null;
                    if (attrName.contains(":")) {
                        String prefix = attrName.substring(0, attrName.indexOf(':'));
                        ns = "android".equals(prefix) ? ANDROID_NS : ce.lookupNamespaceURI(prefix);
                    }
                    // The parent now references the extracted file by type and new name, for
                    // example "@drawable/ic_x__aapt0".
                    e.setAttributeNS(ns, attrName, "@" + type + "/" + newName);
                    // The aapt:attr element itself is removed from the parent.
                    e.removeChild(ce);
                }
            }
            c = next;
        }
    }

    /**
     * Serialises the DOM as UTF-8 with a default transformer, creating the target folder first.
     */
    static void writeXml(Document doc, Path out) throws Exception {
        Files.createDirectories(out.getParent());
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        try (OutputStream os = Files.newOutputStream(out)) { t.transform(new DOMSource(doc), new StreamResult(os)); }
    }

    // ---- app res copy, generated ids, public.xml type swap ----------------------------------
    static final Pattern PUBLIC = Pattern.compile("<public\\s+([^>]*?)/?>");
    /**
     * Reads type, name and id pairs from a <public> tag in any order; other attributes are
     * ignored.
     */
    static final Pattern PUBLIC_ATTR = Pattern.compile("(type|name|id)\\s*=\\s*\"([^\"]*)\"");
    /**
     * Matches an id created in place, such as "@+id/toolbar"; '.' is allowed in the name.
     */
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

    /** @return {a, b}: type ids to swap in aapt's output, or null */
    /** type/name (as R.txt writes them) of every resource that the app and the libraries define */
    static Set<String> definedNames(String aapt, Path manifest, List<String> includes, List<Path> allRes, Path dir) throws Exception {
        // A dry aapt run in its own folder: no -F and no assets, only R.txt is wanted.
        deleteTree(dir);
        Files.createDirectories(dir.resolve("r"));
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString()));
        cmd.addAll(includes);
        for (Path d : allRes) { cmd.add("-S"); cmd.add(d.toString()); }
        cmd.addAll(List.of("-J", dir.resolve("r").toString(), "--output-text-symbols", dir.toString()));
        run(cmd, dir.resolve("aapt.log"));
        // Keys come out as R.txt writes them, with '.' in names turned into '_' (style/Theme_App).
        return readRTxt(dir.resolve("R.txt")).keySet();
    }

    /**
     * Takes the whole line of a <public> entry, indentation and line break included, so a dropped
     * entry leaves no blank line.
     */
    static final Pattern PUBLIC_LINE = Pattern.compile("[ \\t]*<public\\s+([^>]*?)/?>[ \\t]*\\r?\\n?");

    /**
     * Copies the app's res/ into copy, keeps only the <public> entries whose resource is defined,
     * declares every @+id as a value, and returns {1, s} when type 0x01 must be traded with attr,
     * else null.
     */
    static int[] prepareAppRes(Path appRes, Path copy, List<Path> allRes, Set<String> defined) throws IOException {
        // values/ is created even when the app has none, because the generated ids file is always
        // written.
        Files.createDirectories(copy.resolve("values"));
        // Type name → type byte of its public ids; a TreeMap, so types are visited in alphabetical
        // order.
        Map<String, Integer> desired = new TreeMap<>();
        List<Path> publicFiles = new ArrayList<>();
        if (Files.isDirectory(appRes)) {
            try (Stream<Path> s = Files.walk(appRes)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    // The relative path is kept, so the copy mirrors res/ file for file.
                    Path out = copy.resolve(appRes.relativize(f).toString());
                    Files.createDirectories(out.getParent());
                    Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
                    // Only values* XML files that contain <public are rewritten; every other file
                    // stays a plain copy.
                    if (f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")) {
                        String t = Files.readString(f);
                        if (!t.contains("<public")) continue;
                        t = PUBLIC_LINE.matcher(t).replaceAll(m -> {
                            Map<String, String> a = publicAttrs(m.group(1));
                            // An entry stays only when defined holds its type and name with '.'
                            // turned into '_': `<public type="style" name="Theme.App" .../>` is
                            // kept when "style/Theme_App" is defined.
                            boolean keep = defined != null && defined.contains(a.get("type") + "/" + a.get("name").replace('.', '_'));
                            return keep ? Matcher.quoteReplacement(m.group()) : "";
                        });
                        // publicFiles remembers the rewritten copies so that the swap below can
                        // edit the same files.
                        Files.writeString(out, t);
                        publicFiles.add(out);
                        // Type ids are read only from the entries that were kept.
                        Matcher m = PUBLIC.matcher(t);
                        while (m.find()) {
                            Map<String, String> a = publicAttrs(m.group(1));
                            if (a.get("id") == null) continue;
                            // The type byte is bits 16-23: id 0x7f040012 gives type 0x04;
                            // Long.decode accepts the full 32-bit hex range.
                            int id = (int) Long.decode(a.get("id")).longValue();
                            Integer prev = desired.put(a.get("type"), (id >> 16) & 0xff);
                            // One type given two different type bytes by public.xml fails the
                            // build.
                            if (prev != null && prev != ((id >> 16) & 0xff))
                                throw new IllegalStateException("public.xml gives type " + a.get("type") + " two type ids");
                        }
                    }
                }
            }
        }
        // every @+id/x of the app and of the libraries, declared as a value so that public.xml may name it
        SortedSet<String> ids = new TreeSet<>();
        // Scans every non-values XML file of the app and the libraries for @+id names; values/
        // files are skipped.
        for (Path d : allRes) {
            if (!Files.isDirectory(d)) continue;
            try (Stream<Path> s = Files.walk(d)) {
                for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml")
                        && !x.getParent().getFileName().toString().startsWith("values"))::iterator) {
                    Matcher m = PLUS_ID.matcher(Files.readString(f));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        // Every collected id is declared as <item type="id">, so public.xml may name an id that
        // only a layout creates.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(copy.resolve("values/zz_android_prep_ids.xml"), sb.append("</resources>\n").toString());

        // t0 is the first type other than attr, in alphabetical order, that public.xml places at
        // type id 0x01.
        String t0 = desired.entrySet().stream().filter(e -> e.getValue() == 1 && !e.getKey().equals("attr"))
                .map(Map.Entry::getKey).findFirst().orElse(null);
        // No swap is needed when attr already holds 0x01 or no type does.
        if (t0 == null) return null;
        // s is attr's own public type id, or one past the highest type id in use when public.xml
        // gives attr none: types at 1, 2 and 3 give s = 4.
        int s = desired.containsKey("attr") ? desired.get("attr") : desired.values().stream().max(Integer::compare).get() + 1;
        // In each kept public file, ids of t0 and attr trade type bytes 1 and s; with t0 =
        // drawable at 1 and attr at 4, 0x7f010005 becomes 0x7f040005 and 0x7f040002 becomes
        // 0x7f010002.
        for (Path f : publicFiles) {
            String t = PUBLIC.matcher(Files.readString(f)).replaceAll(m -> {
                Map<String, String> a = publicAttrs(m.group(1));
                String type = a.get("type");
                // Entries without an id, or of any other type, are written back unchanged.
                if (a.get("id") == null || !(type.equals(t0) || type.equals("attr"))) return Matcher.quoteReplacement(m.group());
                int id = (int) Long.decode(a.get("id")).longValue();
                int newId = swapTypeOf(id, 1, s);
                // The id text is replaced inside the tag with an 8-digit lowercase hex literal.
                return Matcher.quoteReplacement(m.group().replace(a.get("id"), String.format("0x%08x", newId)));
            });
            Files.writeString(f, t);
        }
        System.out.println(String.format("[android-prep] public.xml puts %s at type 0x01; aapt 1 needs attr there: building with %s at 0x%02x, then swapping", t0, t0, s));
        // {1, s} tells main which two type bytes swapTypeIds must exchange back after aapt.
        return new int[]{1, s};
    }

    /**
     * Missing attributes are absent from the map, so a lookup of one returns null.
     */
    static Map<String, String> publicAttrs(String s) {
        Map<String, String> a = new HashMap<>();
        Matcher m = PUBLIC_ATTR.matcher(s);
        while (m.find()) a.put(m.group(1), m.group(2));
        return a;
    }

    /**
     * Only ids of package 0x7f whose type byte equals a or b change; with a=1, b=4, 0x7f040002
     * becomes 0x7f010002 and a framework id such as 0x01010000 stays as it is.
     */
    static int swapTypeOf(int id, int a, int b) {
        if ((id >>> 24) != 0x7f) return id;
        int t = (id >>> 16) & 0xff;
        if (t == a) t = b; else if (t == b) t = a; else return id;
        // The mask keeps the package byte and the 16-bit entry index, replacing only the type
        // byte.
        return (id & 0xff00ffff) | (t << 16);
    }

    // ---- binary rewrite of aapt's output: swap two type ids of package 0x7f ------------------
    static void swapTypeIds(Path work, int a, int b) throws IOException {
        // R.txt
        Path rtxt = work.resolve("R.txt");
        // Every 0x7f literal on a line is rewritten, including those inside int[] styleable
        // arrays.
        Pattern hex = Pattern.compile("0x7f[0-9a-fA-F]{6}");
        List<String> lines = new ArrayList<>();
        for (String l : Files.readAllLines(rtxt))
            lines.add(hex.matcher(l).replaceAll(m -> String.format("0x%08x", swapTypeOf((int) Long.decode(m.group()).longValue(), a, b))));
        Files.write(rtxt, lines);
        // resources.ap_: resources.arsc and every binary XML
        Path ap = work.resolve("resources.ap_");
        // The new archive is written to a temporary file and then moved over resources.ap_.
        Path tmp = work.resolve("resources.ap_.tmp");
        int xmls = 0;
        try (ZipFile in = new ZipFile(ap.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (Enumeration<? extends ZipEntry> en = in.entries(); en.hasMoreElements(); ) {
                ZipEntry e = en.nextElement();
                // Each entry is read whole; resource chunks are little-endian, and edits through
                // bb change data in place before it is written out.
                byte[] data = in.getInputStream(e).readAllBytes();
                java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                // Binary XML is recognised by chunk type 0x0003 (RES_XML_TYPE) at offset 0; text
                // XML and other files are copied as they are.
                if (e.getName().equals("resources.arsc")) remapArsc(bb, a, b);
                else if (e.getName().endsWith(".xml") && data.length > 8 && u16(bb, 0) == 0x0003) { remapXml(bb, a, b); xmls++; }
                // A fresh entry is made instead of reusing e, so that sizes of the source archive
                // carry no stale values.
                ZipEntry ne = new ZipEntry(e.getName());
                ne.setMethod(e.getMethod());
                // ZipOutputStream needs size, compressed size and CRC set ahead for STORED
                // entries; deflated ones are measured as they are written.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    ne.setSize(data.length);
                    ne.setCompressedSize(data.length);
                    ne.setCrc(crc.getValue());
                }
                out.putNextEntry(ne);
                out.write(data);
                out.closeEntry();
            }
        }
        // The rewritten archive replaces resources.ap_ only after every entry is written.
        Files.move(tmp, ap, StandardCopyOption.REPLACE_EXISTING);
        System.out.println(String.format("[android-prep] swapped type ids 0x%02x <-> 0x%02x in resources.arsc, %d XML files and R.txt", a, b, xmls));
    }

    /**
     * Reads an unsigned 16-bit value, so a type such as 0x8000 is not read as negative.
     */
    static int u16(java.nio.ByteBuffer bb, int at) { return bb.getShort(at) & 0xffff; }

    /**
     * Res_value layout: size (2), res0 (1), dataType (1) at +3, data (4) at +4.
     */
    static void remapValue(java.nio.ByteBuffer bb, int v, int a, int b) {
        int dt = bb.get(v + 3) & 0xff;
        // Only reference, attribute, dynamic reference and dynamic attribute values (0x01, 0x02,
        // 0x07, 0x08) hold resource ids; other types hold literal data.
        if (dt == 0x01 || dt == 0x02 || dt == 0x07 || dt == 0x08) bb.putInt(v + 4, swapTypeOf(bb.getInt(v + 4), a, b));
    }

    /**
     * Walks the top-level chunks after the table header; only package chunks (0x0200) with package
     * id 0x7f are rewritten.
     */
    static void remapArsc(java.nio.ByteBuffer bb, int a, int b) {
        int size = bb.getInt(4);
        for (int off = u16(bb, 2); off < size; ) {
            int t = u16(bb, off), csz = bb.getInt(off + 4);
            if (t == 0x0200 && bb.getInt(off + 8) == 0x7f) remapPackage(bb, off, a, b);
            off += csz;
        }
    }

    /**
     * Trades the names of two types in the type string pool, then rewrites type ids in typeSpec
     * and type chunks and every id held by their entries.
     */
    static void remapPackage(java.nio.ByteBuffer bb, int start, int a, int b) {
        int hs = u16(bb, start + 2), size = bb.getInt(start + 4);
        // type string pool: the name at index (id - 1) names type id; swap two offsets
        int pool = start + bb.getInt(start + 8 + 4 + 256);
        // ResStringPool header: string count at +8 and flags at +16; the string offset array
        // starts at the pool's header size.
        int count = bb.getInt(pool + 8), flags = bb.getInt(pool + 16);
        // Both type ids need a name in the pool.
        if (Math.max(a, b) > count) throw new IllegalStateException("type string pool has " + count + " entries, cannot swap " + a + "/" + b);
        int offs = pool + u16(bb, pool + 2);
        // Type id t is named by string index t - 1, so exchanging the two offsets exchanges the
        // names of types a and b.
        int oa = bb.getInt(offs + 4 * (a - 1)), ob = bb.getInt(offs + 4 * (b - 1));
        bb.putInt(offs + 4 * (a - 1), ob);
        bb.putInt(offs + 4 * (b - 1), oa);
        // Bit 0 of the flags marks a sorted pool.
        bb.putInt(pool + 16, flags & ~1); // not sorted any more
        // Child chunks start after the package header; a typeSpec (0x0202) or type (0x0201) chunk
        // holds its type id in the byte at +8.
        for (int off = start + hs; off < start + size; ) {
            int t = u16(bb, off), chs = u16(bb, off + 2), csz = bb.getInt(off + 4);
            if (t == 0x0202 || t == 0x0201) bb.put(off + 8, (byte) swapType(bb.get(off + 8) & 0xff, a, b));
            if (t == 0x0201) {
                // Only dense type chunks with 32-bit entry offsets are handled; a nonzero flags
                // byte at +9 stops the build.
                int tflags = bb.get(off + 9) & 0xff;
                if (tflags != 0) throw new IllegalStateException("sparse/offset16 type chunk: not written by aapt 1");
                // entryCount at +12 and entriesStart at +16; the 32-bit offset array follows the
                // chunk header.
                int entryCount = bb.getInt(off + 12), entriesStart = bb.getInt(off + 16);
                for (int i = 0; i < entryCount; i++) {
                    int eo = bb.getInt(off + chs + 4 * i);
                    // An offset of -1 (0xFFFFFFFF) marks an entry that this configuration does not
                    // define.
                    if (eo == -1) continue;
                    int e = off + entriesStart + eo;
                    // Entry header: size at +0, flags at +2; flag 0x0001 marks a map entry (style,
                    // attr, ...) with parent at +8, item count at +12 and items after the header.
                    int esize = u16(bb, e), eflags = u16(bb, e + 2);
                    if ((eflags & 0x0001) != 0) {
                        bb.putInt(e + 8, swapTypeOf(bb.getInt(e + 8), a, b)); // parent
                        int n = bb.getInt(e + 12);
                        // Each map item is 12 bytes: the attribute id (4) followed by a Res_value
                        // (8).
                        for (int j = 0, m = e + esize; j < n; j++, m += 12) {
                            bb.putInt(m, swapTypeOf(bb.getInt(m), a, b)); // key (attr id)
                            remapValue(bb, m + 4, a, b);
                        }
                    } else {
                        // A plain entry has its single Res_value right after the entry header.
                        remapValue(bb, e + esize, a, b);
                    }
                }
            }
            off += csz;
        }
    }

    /**
     * Exchanges a bare type byte a with b; any other value passes through.
     */
    static int swapType(int t, int a, int b) { return t == a ? b : t == b ? a : t; }

    /**
     * Walks binary XML chunks: 0x0180 is the resource map of attribute ids, 0x0102 a start
     * element, 0x0104 a CDATA node.
     */
    static void remapXml(java.nio.ByteBuffer bb, int a, int b) {
        int size = bb.getInt(4);
        for (int off = u16(bb, 2); off < size; ) {
            int t = u16(bb, off), chs = u16(bb, off + 2), csz = bb.getInt(off + 4);
            if (t == 0x0180) {
                // The resource map is an array of 32-bit attribute ids after its header; each is
                // swapped when it belongs to 0x7f.
                for (int q = off + chs; q < off + csz; q += 4) bb.putInt(q, swapTypeOf(bb.getInt(q), a, b));
            } else if (t == 0x0102) {
                // After the node header comes the element extension: attribute start at +8,
                // attribute size at +10, attribute count at +12.
                int ext = off + chs;
                int attrStart = u16(bb, ext + 8), attrSize = u16(bb, ext + 10), attrCount = u16(bb, ext + 12);
                // Each attribute holds namespace, name and raw value (4 bytes each), followed by
                // its typed value at +12.
                for (int i = 0; i < attrCount; i++) remapValue(bb, ext + attrStart + i * attrSize + 12, a, b);
            } else if (t == 0x0104) {
                // A CDATA extension has a 4-byte data reference followed by its typed value.
                remapValue(bb, off + chs + 4, a, b);
            }
            off += csz;
        }
    }

    // ---- framework extension -------------------------------------------------------------
    static Set<String> frameworkNames(String aapt, Path framework) throws Exception {
        // Lists every framework resource; stderr is merged into stdout so a single stream has to
        // be read.
        Process pr = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
        Set<String> names = new HashSet<>();
        // A spec line such as "spec resource 0x... android:attr/lStar" yields "attr/lStar".
        Pattern sp = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z-]+/[A-Za-z0-9_.]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(pr.getInputStream(), StandardCharsets.UTF_8))) {
            // Output is read to the end before waitFor, so the child cannot stall on a full pipe.
            for (String l; (l = r.readLine()) != null; ) {
                Matcher m = sp.matcher(l);
                if (m.find()) names.add(m.group(1));
            }
        }
        // A non-zero exit or an empty result stops the build, since the missing-name check depends
        // on this list.
        if (pr.waitFor() != 0 || names.isEmpty()) throw new IllegalStateException("aapt dump resources " + framework + " failed");
        return names;
    }

    /**
     * Two forms of framework attribute use: an XML attribute "android:foo=" and a style or
     * styleable name "name=\"android:foo\""; both yield "attr/foo".
     */
    static final Pattern ANDROID_ATTR_USE = Pattern.compile("\\bandroid:([A-Za-z_][A-Za-z0-9_]*)\\s*=|name=\"android:([A-Za-z_][A-Za-z0-9_]*)\"");
    /**
     * Matches a typed or untyped reference with optional '+': "?android:attr/lStar" gives "?",
     * "attr/", "lStar", and "?android:colorAccent" has no type, which means attr.
     */
    static final Pattern ANDROID_REF = Pattern.compile("([@?])\\+?android:([a-z-]+/)?([A-Za-z_][A-Za-z0-9_.]*)");

    /**
     * Adds to missing every framework name used in dir's XML files that framework-res.apk does not
     * define.
     */
    static void collectAndroidRefs(Path dir, Set<String> fw, Set<String> missing) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                String t = Files.readString(f);
                Matcher m = ANDROID_ATTR_USE.matcher(t);
                while (m.find()) {
                    String n = "attr/" + (m.group(1) != null ? m.group(1) : m.group(2));
                    if (!fw.contains(n)) missing.add(n);
                }
                m = ANDROID_REF.matcher(t);
                while (m.find()) {
                    // The type is group 2 without its trailing '/', or attr when absent.
                    String type = m.group(2) != null ? m.group(2).substring(0, m.group(2).length() - 1) : "attr";
                    // An untyped @android:name reference is not counted.
                    if (m.group(1).equals("@") && m.group(2) == null) continue;
                    if (type.equals("id") || m.group(0).contains("+")) continue; // @+android:id is created on the fly
                    String n = type + "/" + m.group(3);
                    if (!fw.contains(n)) missing.add(n);
                }
            }
        }
    }

    /** formats of framework attrs newer than API 29 that libraries use (others default to a broad format). */
    static final Map<String, String> ATTR_FORMATS = Map.of(
            "lStar", "float",
            "windowSplashScreenAnimationDuration", "integer",
            "windowSplashScreenBackground", "color",
            "windowSplashScreenIconBackgroundColor", "color",
            "windowSplashScreenAnimatedIcon", "reference",
            "windowSplashScreenBrandingImage", "reference");

    /**
     * Writes a values file that declares each missing name with android-all's id through <public>,
     * and packages it with -x as an extension of the framework package.
     */
    static Path buildExtras(String aapt, Path androidAll, Set<String> missing, Path dir) throws Exception {
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"" + ANDROID_NS + "\" package=\"android\"/>\n");
        StringBuilder sb = new StringBuilder("<resources>\n");
        List<String> unknown = new ArrayList<>();
        // A null parent loader means android.R is looked up only in the android-all jar.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String n : missing) {
                // "color/system_accent1_100" splits into type "color" and name
                // "system_accent1_100".
                String type = n.substring(0, n.indexOf('/')), name = n.substring(n.indexOf('/') + 1);
                int id;
                try {
                    // Reads the static int field of android.R$<type>, with '-' in the type and '.'
                    // in the name turned into '_'.
                    id = cl.loadClass("android.R$" + type.replace('-', '_')).getField(name.replace('.', '_')).getInt(null);
                } catch (ReflectiveOperationException ex) {
                    // Names not found are skipped and listed in the warning below.
                    unknown.add(n);
                    continue;
                }
                // Each type gets a placeholder value; only the name and its id matter for building
                // against this package.
                switch (type) {
                    case "attr": sb.append("  <attr name=\"").append(name).append("\" format=\"")
                            .append(ATTR_FORMATS.getOrDefault(name, "reference|color|dimension|boolean|integer|float|fraction|string"))
                            .append("\"/>\n"); break;
                    case "color": sb.append("  <color name=\"").append(name).append("\">#ff000000</color>\n"); break;
                    case "dimen": sb.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
                    case "string": sb.append("  <string name=\"").append(name).append("\">x</string>\n"); break;
                    case "integer": sb.append("  <integer name=\"").append(name).append("\">0</integer>\n"); break;
                    case "bool": sb.append("  <bool name=\"").append(name).append("\">false</bool>\n"); break;
                    default: sb.append("  <item type=\"").append(type).append("\" name=\"").append(name).append("\">@null</item>\n");
                }
                // The <public> entry pins the resource to android-all's id, so references compile
                // to the same ids as the real framework.
                sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
            }
        }
        if (!unknown.isEmpty()) System.out.println("[android-prep] WARNING: not in android-all either (aapt will fail if really used): " + unknown);
        sb.append("</resources>\n");
        Files.writeString(dir.resolve("res/values/extras.xml"), sb.toString());
        Path apk = dir.resolve("android-extras.apk");
        // -x tells aapt 1 to build an extension of the framework package rather than an app
        // package.
        run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()), dir.resolve("aapt.log"));
        return apk;
    }

    // ---- R classes -----------------------------------------------------------------------
    static class Sym { String type, name, value; boolean array; }

    /**
     * Each line reads "int <type> <name> <value>" or "int[] styleable <name> { ... }"; the limit
     * of 4 keeps the array text with its spaces in one part.
     */
    static Map<String, Sym> readRTxt(Path f) throws IOException {
        Map<String, Sym> m = new LinkedHashMap<>();
        // A missing file yields an empty map, which skips that AAR in step 6.
        if (!Files.isRegularFile(f)) return m;
        for (String l : Files.readAllLines(f)) {
            l = l.trim();
            if (l.isEmpty()) continue;
            String[] parts = l.split(" ", 4);
            Sym s = new Sym();
            s.array = parts[0].equals("int[]");
            s.type = parts[1];
            s.name = parts[2];
            s.value = parts[3].trim();
            // "int attr lStar 0x7f040123" is stored under "attr/lStar" with value "0x7f040123"; a
            // repeated key keeps the later line.
            m.put(s.type + "/" + s.name, s);
        }
        return m;
    }

    /**
     * Writes one R class for pkg: a nested class per type of libSyms, sorted by type name, each
     * field taking its value from table; returns how many symbols table lacked.
     */
    static int writeR(Path outRoot, String pkg, Map<String, Sym> libSyms, Map<String, Sym> table) throws IOException {
        Map<String, List<Sym>> byType = new TreeMap<>();
        // Symbols keep libSyms' order within each type: sorted for merged library tables, R.txt
        // order when the app's table is passed.
        for (Sym s : libSyms.values()) byType.computeIfAbsent(s.type, k -> new ArrayList<>()).add(s);
        StringBuilder sb = new StringBuilder();
        sb.append("/* Generated by build/AndroidPrep.java from the AAR's R.txt with the ids of the app's resource table. */\n");
        sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        int missing = 0;
        for (Map.Entry<String, List<Sym>> e : byType.entrySet()) {
            sb.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey()).append("() {}\n");
            for (Sym s : e.getValue()) {
                Sym v = table.get(s.type + "/" + s.name);
                // Only the library's names are used; every value comes from the app's table, so a
                // library's own numbers are never written.
                if (v == null) {
                    // the AAR was built against other versions of its dependencies; AGP leaves these out too
                    if (missing++ < 3) System.out.println("[android-prep] note: " + pkg + ".R." + s.type + "." + s.name + " is not in the app's resource table; left out");
                    continue;
                }
                if (s.array) {
                    // "{ 0x7f040001, 0x7f040002 }" becomes "0x7f040001, 0x7f040002" inside the
                    // array initialiser.
                    String arr = v.value.replace("{", "").replace("}", "").trim();
                    sb.append("    public static int[] ").append(s.name).append(" = { ").append(arr).append(" };\n");
                } else {
                    sb.append("    public static int ").append(s.name).append(" = ").append(v.value).append(";\n");
                }
            }
            sb.append("  }\n");
        }
        sb.append("}\n");
        // pkg "androidx.appcompat" is written to androidx/appcompat/R.java under the output root.
        Path f = outRoot.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb.toString());
        // The count goes into main's summary line.
        return missing;
    }

    static void checkAppR(Path appR, Map<String, Sym> table) throws IOException {
        // Scans line by line: the latest class name other than R is the current type, and each
        // "int name = value;" on a later line is looked up as "type/name".
        Pattern cls = Pattern.compile("\\bclass\\s+(\\w+)");
        // int[] fields do not match, because '[' follows int; only plain int fields are compared.
        Pattern fld = Pattern.compile("\\bint\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        String type = null;
        List<String> bad = new ArrayList<>();
        int checked = 0, absent = 0;
        for (String l : Files.readAllLines(appR)) {
            Matcher c = cls.matcher(l);
            if (c.find() && !c.group(1).equals("R")) type = c.group(1);
            Matcher m = fld.matcher(l);
            if (m.find() && type != null) {
                Sym s = table.get(type + "/" + m.group(1));
                // Both decimal and 0x hex literals are accepted; Long avoids overflow for values
                // above 0x7fffffff.
                long want = Long.decode(m.group(2));
                if (s == null) { absent++; continue; } // a resource that res/ does not define (yet)
                // R.txt writes values as hex literals, which Long.decode reads.
                if (Long.decode(s.value) != want)
                    bad.add(String.format("%s.%s: R.java has 0x%08x, aapt gave %s", type, m.group(1), want, s.value));
                checked++;
            }
        }
        // Any mismatch stops the build, listing every disagreeing field in one message.
        if (!bad.isEmpty()) throw new IllegalStateException("hand-written " + appR + " disagrees with aapt (add/fix res/values/public.xml):\n  " + String.join("\n  ", bad));
        System.out.println("[android-prep] " + checked + " ids of " + appR + " match the resource table; " + absent + " name resources that res/ does not define");
    }

    // ---- utilities -----------------------------------------------------------------------
    static String manifestPackage(String xml) {
        // Takes the first package="..." in the text, or null when there is none.
        Matcher m = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Entries are split on the platform path separator; an empty file yields an empty list and
     * blank entries are dropped.
     */
    static List<Path> readCp(Path f) throws IOException {
        String s = Files.readString(f).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(File.pathSeparator)).map(String::trim).filter(x -> !x.isEmpty()).map(Paths::get).collect(Collectors.toList());
    }

    static void run(List<String> cmd, Path log) throws Exception {
        // stdout and stderr both go to the log file, which is read back after the process exits.
        Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        int rc = pr.waitFor();
        String out = Files.readString(log);
        // Lines starting with "ResourceType W", the "Package not found for resource #0101" warning
        // and blank lines are dropped before reporting.
        String errors = out.lines().filter(l -> !l.startsWith("ResourceType W") && !l.startsWith("warning: Package not found for resource #0101")
                && !l.isBlank()).collect(Collectors.joining("\n"));
        // A non-zero exit throws with the remaining log lines; otherwise those lines are only
        // printed.
        if (rc != 0) {
            throw new IllegalStateException("aapt failed (exit " + rc + "), command in " + log.getParent().resolve("aapt-command.txt") + ":\n" + errors);
        }
        if (!errors.isEmpty()) System.out.println("[android-prep] aapt said:\n" + errors);
    }

    /**
     * The marker's presence is all that matters; the up-to-date check never reads its text.
     */
    static void writeMarker(Path f) throws IOException {
        Files.createDirectories(f.getParent());
        Files.writeString(f, "AAR classes unpacked by build/AndroidPrep.java\n");
    }

    /**
     * The path is always digested; size and time only when the file exists, so a vanished entry
     * still changes the digest.
     */
    static void digestStat(MessageDigest md, Path f) throws IOException {
        md.update(f.toString().getBytes(StandardCharsets.UTF_8));
        if (Files.exists(f)) {
            BasicFileAttributes a = Files.readAttributes(f, BasicFileAttributes.class);
            md.update((a.size() + ":" + a.lastModifiedTime().toMillis()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A missing file adds nothing to the digest.
     */
    static void digestFile(MessageDigest md, Path f) throws IOException {
        if (Files.isRegularFile(f)) md.update(Files.readAllBytes(f));
    }

    /**
     * Files are sorted first, so the walk order of the file system cannot change the digest.
     */
    static void digestTree(MessageDigest md, Path d) throws IOException {
        if (!Files.isDirectory(d)) return;
        try (Stream<Path> s = Files.walk(d)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile).sorted()::iterator) digestStat(md, f);
        }
    }

    /**
     * Reverse order deletes children before their folders; a missing folder is a no-op.
     */
    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (Stream<Path> s = Files.walk(d)) {
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }

    /**
     * Nine names print as "[a, b, c, d, e, f] ... (9)"; six or fewer are printed in full.
     */
    static String abbreviate(Collection<String> c) {
        List<String> l = new ArrayList<>(c);
        return l.size() <= 6 ? l.toString() : l.subList(0, 6) + " ... (" + l.size() + ")";
    }
}
