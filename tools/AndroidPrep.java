// Android resource step of the Maven build (no Android SDK, no Gradle). Run by
// maven-antrun-plugin as a single-file Java program with Jetifier on its class path (pom.xml).
// Arguments: key=value, see pom.xml. Steps:
//  1. every AAR, in pom order: jetify it if its classes use android.support classes that no
//     dependency defines (as AGP's enableJetifier does); unpack res/, assets/, manifest, R.txt under
//     work/aar/; unpack classes.jar + libs/*.jar into the classes dir (test-only AARs such as
//     androidx.test:monitor into the test-classes dir); rewrite aapt2-only syntax in res/values
//  2. work/res-compat/values/public.xml: a type id for every resource type the app's public.xml
//     leaves free (aapt v1 needs type 1 = attr or empty) and every "@+id/x" as a value
//  3. aapt (v1) package: app res, then each AAR's res as overlays -> work/resources.ap_ + work/R.txt
//     (aapt's R.java for the app package goes to work/r, no source root: the app's R is hand-written)
//  4. check the hand-written R.java against work/R.txt (same ids, same styleables) or fail
//  5. one R class per library package, with the symbols of that AAR's R.txt and the final ids
//  6. test-classes/com/android/tools/test_config.properties for Robolectric
// Skips all of it when no input changed since the last run (work/prep.stamp).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
  /**
   * Options parsed from key=value arguments in main. checkHandWrittenR reads allowMissing and work
   * from it, and fingerprint hashes the whole map, so changing any option forces a full rerun.
   */
  static final Map<String, String> arg = new HashMap<>();

  public static void main(String[] args) throws Exception {
    long t0 = System.currentTimeMillis();
    // Each argument is split at its first '=', so a value may itself contain '='. An argument with
    // no '=' gives indexOf -1, and substring then throws.
    for (String s : args) arg.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
    String pkg = arg.get("package");
    Path work = Path.of(arg.get("work")), gen = Path.of(arg.get("gen"));
    Path classes = Path.of(arg.get("classes")), testClasses = Path.of(arg.get("testClasses"));
    // The app's R.java is found under the rjava root by its package path. For example, package
    // com.x.app gives rjava/com/x/app/R.java.
    Path appRes = Path.of(arg.get("res")), handR = Path.of(arg.get("rjava"), pkg.replace('.', '/'), "R.java");
    Path apk = work.resolve("resources.ap_");
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");

    List<Path> mainAars = readPathList(arg.get("aarsMain"));
    // Test-only AARs are aarsAll minus aarsMain, so an AAR in both lists counts as main. Each list
    // keeps its order, main ones first, and this combined order numbers the unpack folders and
    // orders the aapt -S list.
    List<Path> testAars = new ArrayList<>(readPathList(arg.get("aarsAll")));
    testAars.removeAll(mainAars);
    List<Path> all = concat(mainAars, testAars);

    if (!Files.exists(Path.of(arg.get("framework"))))
      fail(arg.get("framework") + " is missing: apt-get install -y aapt android-framework-res");
    Path stamp = work.resolve("prep.stamp");
    // The fingerprint covers every AAR, the app's res, assets, manifest and R.java, this script
    // (self), the framework jar and every option.
    String fingerprint = fingerprint(all, List.of(appRes, Path.of(arg.get("assets")), Path.of(arg.get("manifest")),
        handR, Path.of(arg.get("self")), Path.of(arg.get("framework"))));
    Path extracted = work.resolve("aar-classes.txt"); // class files unpacked by the last run
    // The run is skipped only when the stamp matches and the outputs exist. Of the unpacked class
    // files, only the first one listed is checked, and an empty list passes allMatch.
    if (Files.exists(stamp) && Files.readString(stamp).equals(fingerprint) && Files.exists(apk)
        && Files.exists(cfg) && Files.isDirectory(gen) && Files.exists(extracted)
        && Files.readAllLines(extracted).stream().limit(1).allMatch(f -> Files.exists(Path.of(f)))) {
      System.out.println("[android] resources up to date");
      return;
    }
    for (Path p : List.of(work.resolve("aar"), work.resolve("jetified"), work.resolve("res-compat"), work.resolve("r"), gen))
      deleteTree(p);
    Files.createDirectories(work.resolve("r"));
    // The stamp is deleted before any work starts and written again only at the very end. A run
    // that fails midway therefore cannot leave a stamp that skips the next run.
    Files.deleteIfExists(stamp);
    if (Files.exists(extracted)) // a dependency may have gone: drop what the last run unpacked
      for (String f : Files.readAllLines(extracted)) Files.deleteIfExists(Path.of(f));
    List<Path> unpacked = new ArrayList<>();

    // 1. jetify + unpack
    Set<String> defined = new HashSet<>();                 // classes defined by any AAR
    Map<Path, Set<String>> supportRefs = new HashMap<>();  // android/support/* names each AAR uses
    // Every AAR, test-only ones included, is scanned before any is jetified. Whether one AAR needs
    // Jetifier depends on the classes that all the others define.
    for (Path aar : all) scanClasses(aar, defined, supportRefs.computeIfAbsent(aar, k -> new HashSet<>()));
    List<Path> libDirs = new ArrayList<>();
    List<String> jetified = new ArrayList<>();
    int n = 0, fixes = 0;
    for (Path aar : all) {
      boolean test = testAars.contains(aar);
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path src = aar;
      // What remains after removing names some AAR defines can only be resolved by Jetifier. Such
      // an AAR is rewritten to work/jetified and unpacked from that copy instead of the original.
      supportRefs.get(aar).removeAll(defined); // e.g. android.support.v4.os.ResultReceiver is in androidx.core
      if (!supportRefs.get(aar).isEmpty()) {
        src = work.resolve("jetified").resolve(name + ".aar");
        Files.createDirectories(src.getParent());
        jetify(aar, src);
        jetified.add(name);
      }
      // The two-digit running index keeps folder names unique and in pom order. For example, the
      // third AAR, appcompat-1.2.0.aar, goes to work/aar/02-appcompat-1.2.0. Test-only AARs also
      // use up an index.
      Path dir = work.resolve("aar").resolve(String.format("%02d-%s", n++, name));
      unpackAar(src, dir, test ? testClasses : classes, unpacked);
      // Test-only AARs have their classes put into testClasses. Their resources are unpacked but
      // never added to libDirs, so they reach neither aapt nor the library R classes.
      if (test) continue; // test-only AARs: classes only
      libDirs.add(dir);
      // The rewrite edits the unpacked copy under work/aar, never the AAR itself.
      if (Files.isDirectory(dir.resolve("res"))) fixes += fixValuesForAaptV1(dir.resolve("res"));
    }
    // This script never wipes the classes folders. This list is what lets the next run delete
    // class files that an AAR no longer supplies.
    Files.write(extracted, unpacked.stream().map(Path::toString).toList());
    System.out.printf("[android] %d AARs (%d test-only); jetified: %s; aapt2-only syntax fixed in %d files%n",
        all.size(), testAars.size(), jetified, fixes);

    // 2. aapt v1 compatibility values
    List<Path> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>();
    // Only libraries with at least one regular file under res or assets are passed on.
    for (Path d : libDirs) {
      if (nonEmpty(d.resolve("res"))) resDirs.add(d.resolve("res"));
      if (nonEmpty(d.resolve("assets"))) assetDirs.add(d.resolve("assets"));
    }
    Path compat = work.resolve("res-compat");
    // The generated file sits in its own resource folder, which the aapt command below adds as a
    // separate -S right after the app's res.
    writeCompatValues(appRes, resDirs, compat.resolve("values/public.xml"));

    // 3. aapt
    Path assets = work.resolve("assets"); // merged: libraries first, the app's own on top
    deleteTree(assets);
    // Libraries are copied in reverse pom order and the app last, with REPLACE_EXISTING. For
    // example, if libraries A then B and the app all hold x.txt, B's copy is written, then A's,
    // then the app's, which is the one kept.
    for (Path d : concat(reversed(assetDirs), List.of(Path.of(arg.get("assets"))))) copyTree(d, assets);
    // Deleted so that a stale R.txt from an earlier run can never be read in place of aapt's
    // output.
    Files.deleteIfExists(work.resolve("R.txt"));
    // The -S order is the app's res, then the compat values, then libraries in pom order.
    // --auto-add-overlay lets later folders add resources that the earlier ones lack.
    List<String> cmd = new ArrayList<>(List.of(arg.get("aapt"), "package", "-f",
        "--auto-add-overlay", "--no-version-vectors",
        "-M", arg.get("manifest"), "-I", arg.get("framework"), "-F", apk.toString(),
        "-J", work.resolve("r").toString(), "--output-text-symbols", work.toString(), // R.txt needs -J; that
        // R.java (app package) stays in target/android/r, which is no source root: never compiled
        "-S", appRes.toString(), "-S", compat.toString()));
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    if (nonEmpty(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    StringBuilder line = new StringBuilder(); // copy-pasteable, one option per line
    // Every token starting with '-' begins a new line with a backslash continuation. substring(1)
    // drops the space placed before the first token, the aapt path.
    for (String t : cmd) line.append(t.startsWith("-") ? " \\\n  " : " ").append(t);
    Files.writeString(work.resolve("aapt-command.txt"), line.substring(1) + "\n");
    long ta = System.currentTimeMillis();
    Process pr;
    try {
      // inheritIO sends aapt's messages straight to the build log.
      pr = new ProcessBuilder(cmd).inheritIO().start();
    } catch (IOException e) {
      fail("cannot run " + cmd.get(0) + " (" + e.getMessage() + "): apt-get install -y aapt android-framework-res");
      // fail exits the JVM. This return only makes pr definitely assigned for the compiler.
      return;
    }
    if (pr.waitFor() != 0) fail("aapt failed (exit " + pr.exitValue() + "), command in " + work.resolve("aapt-command.txt"));
    // The +2 counts the app's res and the compat folder alongside the library folders.
    System.out.printf("[android] aapt: %d res dirs in %.1fs -> %s%n", resDirs.size() + 2,
        (System.currentTimeMillis() - ta) / 1000.0, apk);
    // The linked ids keyed "type.name", for example "layout.main" to "0x7f0d0001", or
    // "styleable.X" to "[0x7f040001, 3]". Steps 4 and 5 both read from it.
    Map<String, String> table = parseRTxt(Files.readAllLines(work.resolve("R.txt")));

    // 4. the hand-written R.java must match the table
    checkHandWrittenR(handR, table);

    // 5. library R classes
    Map<String, Set<String>> symbolsByPackage = new TreeMap<>();
    for (Path d : libDirs) {
      String p = manifestPackage(d.resolve("AndroidManifest.xml"));
      // A library is skipped when its manifest has no package, when it shares the app's package
      // (whose R.java is hand-written and checked in step 4), or when it has no R.txt. AARs that
      // share a package merge their symbols into one R class.
      if (p == null || p.equals(pkg) || !Files.exists(d.resolve("R.txt"))) continue;
      symbolsByPackage.computeIfAbsent(p, k -> new TreeSet<>()).addAll(parseRTxt(Files.readAllLines(d.resolve("R.txt"))).keySet());
    }
    List<String> missing = new ArrayList<>();
    for (var e : symbolsByPackage.entrySet()) writeLibraryR(gen, e.getKey(), e.getValue(), table, missing);
    System.out.printf("[android] %d library R classes -> %s%s%n", symbolsByPackage.size(), gen,
        missing.isEmpty() ? "" : "; " + missing.size() + " symbols of older dependency versions are not in the table"
            + " (set to 0, harmless unless used), e.g. " + missing.subList(0, Math.min(3, missing.size())));

    // 6. Robolectric: build-system config read by RobolectricTestRunner
    Files.createDirectories(cfg.getParent());
    // The paths are written as absolute paths, so Robolectric can find them from any working
    // directory.
    Files.writeString(cfg, "android_merged_manifest=" + Path.of(arg.get("manifest")).toAbsolutePath()
        + "\nandroid_resource_apk=" + apk.toAbsolutePath() + "\nandroid_custom_package=" + pkg + "\n");
    Files.writeString(stamp, fingerprint);
    System.out.printf("[android] done in %.1fs%n", (System.currentTimeMillis() - t0) / 1000.0);
  }

  // ---- AARs

  /** Adds the classes the AAR defines to {@code defined}, the android/support/* names it uses to {@code refs}. */
  static void scanClasses(Path aar, Set<String> defined, Set<String> refs) throws IOException {
    // The regex stops at ';', so the descriptor "Landroid/support/v4/app/Fragment;" yields
    // "android/support/v4/app/Fragment". Inner classes keep their '$' part.
    Pattern ref = Pattern.compile("android/support/[A-Za-z0-9_/$]+");
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        if (!e.getName().endsWith(".jar")) continue;
        try (ZipInputStream jar = new ZipInputStream(z.getInputStream(e))) {
          for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
            if (!c.getName().endsWith(".class")) continue;
            // Class names are stored without ".class", in the same slash form as the references,
            // so removeAll in main can compare the two sets directly.
            defined.add(c.getName().replaceAll("\\.class$", ""));
            // ISO-8859-1 maps every byte to exactly one char. The class file's binary constant
            // pool can therefore be searched as text without decoding errors.
            Matcher m = ref.matcher(new String(jar.readAllBytes(), StandardCharsets.ISO_8859_1));
            while (m.find()) refs.add(m.group());
          }
        }
      }
    }
  }

  static void jetify(Path in, Path out) {
    // Jetifier's bundled default config drives the rewrite. The whole AAR at in is transformed
    // into a new file at out.
    Processor p = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
        false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
    p.transform2(Set.of(new FileMapping(in.toFile(), out.toFile())), true, false);
  }

  static void unpackAar(Path aar, Path dir, Path classesDir, List<Path> unpacked) throws IOException {
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          try (ZipInputStream jar = new ZipInputStream(z.getInputStream(e))) {
            for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
              if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
              Path t = safe(classesDir, c.getName());
              Files.createDirectories(t.getParent());
              // ZipInputStream reads only up to the end of the current entry, so this copies one
              // class file.
              Files.copy(jar, t, StandardCopyOption.REPLACE_EXISTING);
              unpacked.add(t);
            }
          }
        } else if (n.equals("AndroidManifest.xml") || n.equals("R.txt") || n.startsWith("res/") || n.startsWith("assets/")) {
          // safe rejects entries that would land outside the target folder. Files.copy has no
          // REPLACE_EXISTING here, which works because the aar folder was wiped at the start.
          Path t = safe(dir, n);
          Files.createDirectories(t.getParent());
          try (InputStream in = z.getInputStream(e)) { Files.copy(in, t); }
        }
      }
    }
  }

  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    // The regex takes the first package="..." in the text, not a parsed attribute. For example,
    // package="androidx.core" gives androidx.core.
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  /**
   * aapt v1 lacks two things aapt2 accepts and newer AARs use in res/values*: {@code <id name="x"/>}
   * (-> {@code <item type="id" name="x"/>}), and a format on a framework attr inside a
   * declare-styleable, {@code <attr name="android:alpha" format="float"/>} (the format is dropped).
   */
  static int fixValuesForAaptV1(Path res) throws IOException {
    int count = 0;
    // This matches both <id name="x"/> and <id name="x"></id>. An <id> tag with any attribute
    // after name is left unchanged.
    Pattern id = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    // This matches every opening <attr> tag whose name starts with "android:" in any values file,
    // not only inside declare-styleable. Only its format attribute is removed.
    Pattern attr = Pattern.compile("<attr\\b[^>]*\\bname=\"android:[^>]*>");
    Pattern format = Pattern.compile("\\s+format=\"[^\"]*\"");
    try (Stream<Path> files = Files.walk(res)) {
      // Only files in folders named values or values-*, such as values-v21/styles.xml.
      for (Path f : files.filter(f -> f.getParent().getFileName().toString().startsWith("values")
          && f.toString().endsWith(".xml")).toList()) {
        String s = Files.readString(f), t = id.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
        Matcher m = attr.matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(format.matcher(m.group()).replaceAll("")));
        m.appendTail(sb);
        t = sb.toString();
        // A file is rewritten and counted only when a substitution changed it, so the return value
        // is a number of files.
        if (!t.equals(s)) { Files.writeString(f, t); count++; }
      }
    }
    return count;
  }

  // ---- aapt v1 compatibility values

  static final Pattern PUBLIC = Pattern.compile("<public\\b[^>]*>");
  /**
   * Opening tags of value resources. Group 2 holds the attributes. <item> inside a style also
   * matches, but it has no type.
   */
  static final Pattern VALUE = Pattern.compile("<(string|string-array|integer-array|array|plurals|color|dimen|bool|integer|fraction|style|attr|drawable|item)\\b([^>]*)>");
  /**
   * NAME excludes ':', so framework names such as name="android:textColor" never match.
   */
  static final Pattern NAME = Pattern.compile("\\bname=\"([^\":]+)\""), TYPE = Pattern.compile("\\btype=\"(\\w+)\"");
  /**
   * ID needs exactly eight hex digits after 0x. NEW_ID captures x from "@+id/x".
   */
  static final Pattern ID = Pattern.compile("\\bid=\"0x([0-9a-fA-F]{8})\""), NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

  /**
   * aapt v1 aborts with "First type is not attr!" unless type id 1 is attr or unused. An app whose
   * public.xml pins attr elsewhere (aapt2 numbers types alphabetically: attr = 0x04) must therefore
   * pin every other type too, or aapt v1 gives type 1 to the first free type (anim): pin one resource
   * of each type the app leaves free to a free type id (never 1). Also declare every "@+id/x" as a
   * value: aapt v1 knows such an id only once it has compiled that file, so public.xml ("Public
   * symbol id/x declared here is not defined") and earlier "@id/x" references (material 1.4) fail.
   */
  static void writeCompatValues(Path appRes, List<Path> libRes, Path out) throws IOException {
    Map<String, Integer> pinned = new TreeMap<>();   // type -> type id, from the app's public.xml
    Map<String, String> aName = new TreeMap<>();     // type -> one resource of that type
    Set<String> ids = new TreeSet<>();
    for (Path res : concat(List.of(appRes), libRes)) {
      try (Stream<Path> files = Files.walk(res)) {
        for (Path f : files.filter(Files::isRegularFile).toList()) {
          // The resource type is the folder name before the first '-'. For example,
          // "drawable-hdpi" gives drawable and "values-v21" gives values.
          String dirType = f.getParent().getFileName().toString().split("-")[0];
          // Non-XML files such as PNGs give empty text, so they name a file resource but add no
          // ids.
          String text = f.toString().endsWith(".xml") ? Files.readString(f, StandardCharsets.UTF_8) : "";
          if (!dirType.equals("values")) {
            // A file resource's name is the file name up to its first dot. For example,
            // "ic_back.9.png" gives "ic_back". Merging with min keeps the alphabetically smallest
            // name, so the output does not depend on walk order.
            aName.merge(dirType, f.getFileName().toString().split("\\.")[0], AndroidPrep::min);
          } else {
            for (Matcher m = VALUE.matcher(text); m.find(); ) {
              Matcher nm = NAME.matcher(m.group(2)), tm = TYPE.matcher(m.group(2));
              if (!nm.find()) continue;
              // Both array tags declare type array. An <item> takes its type attribute. A style's
              // <item> has none, so it gives null and is skipped.
              String type = switch (m.group(1)) {
                case "string-array", "integer-array" -> "array";
                case "item" -> tm.find() ? tm.group(1) : null; // style items have no type
                default -> m.group(1);
              };
              if (type != null) aName.merge(type, nm.group(1), AndroidPrep::min);
            }
            // Type ids are pinned only by the app's own public.xml. Library values only supply a
            // resource name for each type.
            if (res.equals(appRes)) {
              for (Matcher m = PUBLIC.matcher(text); m.find(); ) {
                Matcher tm = TYPE.matcher(m.group()), im = ID.matcher(m.group()), nm = NAME.matcher(m.group());
                if (!tm.find() || !im.find() || !nm.find()) continue;
                // The type id is the second byte of the 0xPPTTEEEE id. For example, 0x7f040012 >>
                // 16 & 0xff gives 0x04.
                pinned.put(tm.group(1), (int) (Long.parseLong(im.group(1), 16) >> 16 & 0xff));
                // Ids named in public.xml are also declared as items below, so that each public
                // declaration has a definition.
                if (tm.group(1).equals("id")) ids.add(nm.group(1));
              }
            }
          }
          // "@+id/x" is collected from every XML file, values or not, app or library.
          for (Matcher m = NEW_ID.matcher(text); m.find(); ) {
            aName.merge("id", m.group(1), AndroidPrep::min);
            ids.add(m.group(1));
          }
        }
      }
    }
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
        + "<!-- generated by tools/AndroidPrep.java: aapt v1 compatibility -->\n<resources>\n");
    // When the app pins no type, only the id items are written.
    if (!pinned.isEmpty()) { // without a public.xml, aapt's own order is fine
      Set<Integer> used = new HashSet<>(pinned.values());
      // Type id 1 is held back so that only attr can ever get it.
      used.add(1);
      int next = 2;
      for (var e : aName.entrySet()) {
        if (pinned.containsKey(e.getKey())) continue;
        int id;
        // Example: the app pins attr 0x04 and id 0x0c, and anim, color and layout are free. attr
        // is skipped as pinned, anim gets 2, color 3, and layout 5, because 4 is taken.
        if (e.getKey().equals("attr")) id = 1;
        else { while (used.contains(next)) next++; id = next; used.add(id); }
        // Only entry 0 of each free type is pinned, using the alphabetically smallest name. This
        // is enough to fix the type id.
        xml.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\" />%n", e.getKey(), e.getValue(), id));
      }
    }
    for (String id : ids) xml.append(String.format("    <item type=\"id\" name=\"%s\" />%n", id));
    Files.createDirectories(out.getParent());
    Files.writeString(out, xml.append("</resources>\n").toString());
  }

  /**
   * Lexicographic minimum. On equal strings, the first one is kept.
   */
  static String min(String a, String b) { return a.compareTo(b) <= 0 ? a : b; }

  // ---- R

  /** R.txt lines ("int layout main 0x7f0d0001", "int[] styleable X { 0x7f04.., .. }") -> "type.name" -> value. */
  static Map<String, String> parseRTxt(List<String> lines) {
    Map<String, String> out = new LinkedHashMap<>();
    for (String l : lines) {
      // Splitting into at most four tokens keeps an array's spaced value whole in p[3]. For
      // example, "int[] styleable X { 0x7f040001, 3 }" gives "styleable.X" mapped to "[0x7f040001,
      // 3]". Lines with fewer tokens are skipped.
      String[] p = l.trim().split("\\s+", 4);
      if (p.length < 4) continue;
      out.put(p[1] + "." + p[2], p[0].equals("int[]") ? normArray(p[3].replaceAll("[{}]", "").split(","), Map.of()) : norm(p[3]));
    }
    return out;
  }

  static String norm(String v) {
    long x = v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
    // Values above 0xffff become eight lowercase hex digits and smaller ones decimal. For example,
    // "2130968577" and "0x7F040001" both give "0x7f040001", while "0x3" gives "3". The same value
    // from R.txt and from R.java therefore compares equal.
    return x > 0xffff ? String.format("0x%08x", x) : Long.toString(x); // styleable indices stay small
  }

  static String normArray(String[] items, Map<String, String> symbols) {
    List<String> vals = new ArrayList<>();
    for (String t : items) {
      t = t.trim();
      if (t.isEmpty()) continue;
      if (t.matches("0x[0-9a-fA-F]+|\\d+")) vals.add(norm(t));
      else if (t.startsWith("android.R.")) vals.add(t); // framework attr: left unchecked
      else vals.add(symbols.getOrDefault(t.replaceFirst("^(\\w+\\.)*R\\.", ""), t));
    }
    // The result is List.toString, "[a, b]". writeLibraryR removes the brackets again.
    return vals.toString();
  }

  /** Java R source (hand-written) -> "type.name" -> value, symbolic R.attr.x in arrays resolved. */
  static Map<String, String> parseRJava(String src) {
    Map<String, String> out = new LinkedHashMap<>(), arrays = new LinkedHashMap<>();
    // Each "static final class X {" body runs up to the next such header or the end of the source.
    // The key prefix is the class name, so field foo in class attr becomes "attr.foo".
    Matcher cls = Pattern.compile("static\\s+final\\s+class\\s+(\\w+)\\s*\\{(.*?)(?=static\\s+final\\s+class\\s|\\z)", Pattern.DOTALL).matcher(src);
    Pattern field = Pattern.compile("static\\s+final\\s+int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    Pattern array = Pattern.compile("static\\s+final\\s+int\\s*\\[\\]\\s*(\\w+)\\s*=\\s*(?:new\\s+int\\s*\\[\\]\\s*)?\\{([^}]*)}");
    while (cls.find()) {
      for (Matcher f = field.matcher(cls.group(2)); f.find(); ) out.put(cls.group(1) + "." + f.group(1), norm(f.group(2)));
      for (Matcher f = array.matcher(cls.group(2)); f.find(); ) arrays.put(cls.group(1) + "." + f.group(1), f.group(2));
    }
    // Arrays are resolved only after every int field is read, so an R.attr.x reference works
    // whichever class it is declared in.
    for (var e : arrays.entrySet()) out.put(e.getKey(), normArray(e.getValue().split(","), out));
    return out;
  }

  static void checkHandWrittenR(Path hand, Map<String, String> table) throws IOException {
    Map<String, String> want = parseRJava(Files.readString(hand));
    List<String> bad = new ArrayList<>(), absent = new ArrayList<>();
    boolean allowMissing = Boolean.parseBoolean(arg.getOrDefault("allowMissing", "false"));
    // Only entries present in R.java are checked. Linked resources that R.java leaves out are not
    // reported.
    for (var e : want.entrySet()) {
      String got = table.get(e.getKey());
      // With allowMissing, a resource absent from the table is listed but does not fail the build.
      // A resource present with a different value still fails. Without allowMissing, an absent
      // resource fails as "no such resource".
      if (got == null && allowMissing) absent.add("R." + e.getKey());
      else if (!e.getValue().equals(got))
        bad.add("R." + e.getKey() + ": R.java has " + e.getValue() + ", the table has " + (got == null ? "no such resource" : got));
    }
    if (!bad.isEmpty())
      fail(hand + " does not match the linked resources (fix res/values/public.xml or R.java):\n  " + String.join("\n  ", bad));
    if (!absent.isEmpty()) // allowMissing: resources R.java names that res/ does not hold yet
      Files.write(Path.of(arg.get("work"), "r-missing.txt"), absent);
    System.out.printf("[android] %s: %d ids match the linked resources%s%n", hand.getFileName(), want.size() - absent.size(),
        absent.isEmpty() ? "" : ", " + absent.size() + " not in res/ yet (listed in r-missing.txt)");
  }

  static void writeLibraryR(Path gen, String pkg, Set<String> symbols, Map<String, String> table, List<String> missing) throws IOException {
    // byType is a TreeMap and the symbols come from a TreeSet, so the generated R.java is the same
    // on every run.
    Map<String, StringBuilder> byType = new TreeMap<>();
    for (String s : symbols) {
      String type = s.substring(0, s.indexOf('.')), name = s.substring(s.indexOf('.') + 1);
      String v = table.get(s);
      // A symbol not in the table is recorded in missing and written as the int 0.
      if (v == null) { missing.add(pkg + ".R." + s); v = "0"; }
      StringBuilder b = byType.computeIfAbsent(type, k -> new StringBuilder());
      // Array values such as "[0x7f040001, 3]" lose their first and last characters and are
      // written as "{ 0x7f040001, 3 }".
      if (v.startsWith("[")) b.append("    public static final int[] ").append(name).append(" = { ").append(v, 1, v.length() - 1).append(" };\n");
      else b.append("    public static final int ").append(name).append(" = ").append(v).append(";\n");
    }
    StringBuilder src = new StringBuilder("// generated by tools/AndroidPrep.java from the linked resource table\npackage ")
        .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (var e : byType.entrySet())
      src.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey())
          .append("() {}\n").append(e.getValue()).append("  }\n");
    Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, src.append("}\n").toString());
  }

  // ---- small helpers

  static String fingerprint(List<Path> aars, List<Path> inputs) throws Exception {
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    // Going through a TreeMap makes the hash independent of the order in which options were given.
    md.update(new TreeMap<>(arg).toString().getBytes(StandardCharsets.UTF_8));
    for (Path p : concat(aars, inputs)) {
      // A missing input adds "-path", so an input appearing or vanishing changes the hash.
      if (!Files.exists(p)) { md.update(("-" + p).getBytes(StandardCharsets.UTF_8)); continue; }
      try (Stream<Path> s = Files.walk(p)) {
        for (Path f : s.filter(Files::isRegularFile).sorted().toList())
          md.update((f + ":" + Files.size(f) + ":" + Files.getLastModifiedTime(f).toMillis() + "\n").getBytes(StandardCharsets.UTF_8));
      }
    }
    return HexFormat.of().formatHex(md.digest());
  }

  static List<Path> readPathList(String file) throws IOException {
    // The file holds paths joined by the platform's path separator, for example "a.aar:b.aar" on
    // Linux. An empty or blank file gives an empty list.
    String s = Files.readString(Path.of(file)).trim();
    if (s.isEmpty()) return List.of();
    return Arrays.stream(s.split(Pattern.quote(File.pathSeparator))).map(Path::of).toList();
  }

  static <T> List<T> concat(List<T> a, List<T> b) { List<T> r = new ArrayList<>(a); r.addAll(b); return r; }

  static <T> List<T> reversed(List<T> a) { List<T> r = new ArrayList<>(a); Collections.reverse(r); return r; }

  static boolean nonEmpty(Path d) throws IOException {
    if (!Files.isDirectory(d)) return false;
    try (Stream<Path> s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); }
  }

  static Path safe(Path dir, String entry) {
    Path t = dir.resolve(entry).normalize();
    // After normalizing, an entry such as "../x" resolves outside dir and is rejected.
    if (!t.startsWith(dir)) throw new IllegalStateException("bad zip entry " + entry);
    return t;
  }

  static void copyTree(Path from, Path to) throws IOException {
    if (!Files.isDirectory(from)) return;
    try (Stream<Path> s = Files.walk(from)) {
      // Walk order visits each folder before its contents, so folders are created before the files
      // inside them. A source that is not a folder is ignored.
      for (Path p : s.toList()) {
        Path t = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(t);
        else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      // Reverse order puts every child path before its parent, so each folder is already empty
      // when it is deleted.
      for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
    }
  }

  static void fail(String msg) {
    System.err.println("[android] ERROR: " + msg);
    // Exits with status 1, so fail never returns to its caller.
    System.exit(1);
  }
}
