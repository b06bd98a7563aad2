// Start-up of the stand-in dashboard and of the tests (the rcp-build recipe's launcher): Equinox over folders of bundles.
import java.io.File;
import java.util.*;
import java.util.jar.JarFile;
import org.eclipse.core.runtime.adaptor.EclipseStarter;

/** java -cp BUNDLES/org.eclipse.osgi-*.jar Launch.java BUNDLES[:MORE_BUNDLES] WORKDIR [eclipse args] */
public class Launch {
    static final Map<String, String> START = Map.of(
        "org.apache.felix.scr", "@2:start", "org.eclipse.core.runtime", "@start");
    public static void main(String[] args) throws Exception {
        File work = new File(args[1]);
        try (var w = java.nio.file.Files.walk(new File(work, "config").toPath())) {   // no stale registry cache
            w.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (java.nio.file.NoSuchFileException e) { }
        StringJoiner bundles = new StringJoiner(",");
        for (String dir : args[0].split(":"))
        for (File f : Objects.requireNonNull(new File(dir).listFiles((d, n) -> n.endsWith(".jar")))) {
            String bsn;
            try (JarFile j = new JarFile(f)) {
                bsn = j.getManifest() == null ? null : j.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
            }
            if (bsn == null) continue;
            bsn = bsn.split(";")[0].trim();
            if (bsn.equals("org.eclipse.osgi")) continue;
            bundles.add("reference:" + f.toURI() + START.getOrDefault(bsn, ""));
        }
        Map<String, String> p = new HashMap<>();
        p.put("osgi.bundles", bundles.toString());
        p.put("eclipse.application", System.getProperty("eclipse.application", "com.tallarix.rice.dashboardsuite.dashboard"));
        p.put("osgi.install.area", work.toURI().toString());
        p.put("osgi.configuration.area", new File(work, "config").toURI().toString());
        p.put("osgi.instance.area", new File(work, "ws").toURI().toString());
        p.put("org.osgi.framework.system.packages.extra", "com.sun.net.httpserver");   // the tests' web server
        p.put("osgi.clean", "true");
        p.put("eclipse.consoleLog", "true");
        EclipseStarter.setInitialProperties(p);
        Object rc = EclipseStarter.run(Arrays.copyOfRange(args, 2, args.length), null);
        System.exit(rc instanceof Integer i ? i : 0);
    }
}
