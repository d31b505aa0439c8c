/*
 * Turns the AAR files that Maven collected under target/aars into ordinary build inputs. main()
 * takes the AARs in aars/main and then in aars/test, in sorted name order. unpack() streams each
 * AAR once and passes its nested jars to extract(). main() gathers resource directories and
 * library package names into one aapt command line, which runs last and fails the build if aapt
 * exits non-zero.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin): Maven puts no AAR on a class path, so this unpacks each
 * AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes)
 * and runs Debian's aapt over the app's and the AARs' resources to make R and resources.ap_.
 * Arguments: target directory, src/main directory, framework-res.apk.
 */
public class Aars {
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]), main = Paths.get(args[1]);
        Set<String> mainNames = new HashSet<>();
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", main.resolve("AndroidManifest.xml").toString(), "-I", args[2],
                "-S", main.resolve("res").toString()));
        List<String> packages = new ArrayList<>();
        // The names recorded here let the test loop skip any AAR that is also a main dependency.
        for (Path aar : list(target.resolve("aars/main"))) {
            mainNames.add(aar.getFileName().toString());
            Path res = target.resolve("aar-res").resolve(aar.getFileName().toString());
            String manifest = unpack(aar, target.resolve("classes"), res);
            if (Files.isDirectory(res.resolve("res"))) {
                aapt.add("-S");
                aapt.add(res.resolve("res").toString());
            }
            Path rtxt = res.resolve("R.txt");
            // Only AARs with a non-empty R.txt add their package, so aapt also writes an R class
            // there. For example, package="a.b" in such an AAR's manifest yields a.b.R beside the
            // app's own R.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                // The first package attribute in the manifest is used; with no match, or the empty
                // manifest unpack returns, the AAR adds no package.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
        for (Path aar : list(target.resolve("aars/test"))) {
            // A test AAR with the same file name as a main AAR is skipped, since its classes are
            // already in target/classes.
            if (!mainNames.contains(aar.getFileName().toString())) {
                unpack(aar, target.resolve("test-classes"), null);
            }
        }
        Files.createDirectories(target.resolve("generated-sources/r"));
        aapt.addAll(List.of("-J", target.resolve("generated-sources/r").toString(),
                "--extra-packages", String.join(":", packages), "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static List<Path> list(Path dir) throws IOException {
        // An absent directory, such as aars/test with no test AARs, lists as empty.
        if (!Files.isDirectory(dir)) return List.of();
        try (var s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** Unpacks the AAR's jars into classes and, when res is given, its res/ and R.txt; returns its manifest. */
    static String unpack(Path aar, Path classes, Path res) throws IOException {
        String manifest = "";
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    // readAllBytes reads only the current entry, so the nested jar is buffered in
                    // memory and read as its own zip.
                    extract(new ZipInputStream(new ByteArrayInputStream(zip.readAllBytes())), classes);
                } else if (name.equals("AndroidManifest.xml")) {
                    manifest = new String(zip.readAllBytes());
                } else if (res != null && (name.startsWith("res/") || name.equals("R.txt"))) {
                    Path out = res.resolve(name);
                    Files.createDirectories(out.getParent());
                    // Files.copy reads the zip stream to the end of the current entry only.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return manifest;
    }

    static void extract(ZipInputStream jar, Path dir) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Jar metadata is left out. Where jars hold the same class path, the later one
            // overwrites the earlier.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = dir.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
