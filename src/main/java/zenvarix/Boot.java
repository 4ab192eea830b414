/*
 * Bootstraps the launcher. It gathers the .zip and .jar files in boot/lib into a class loader
 * whose parent is the current context loader, and makes that loader the context loader. It then
 * loads zenvarix.launcher.Launcher and invokes its main with the same arguments. Any exception is
 * printed to standard error.
 */
package zenvarix;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Loading Class
 *
 */
public class Boot {

    /**
     * Load up the real launcher.
     * @param args command line parameters
     */
    public static void main(String[] args) {
        try {
            File rootDir = new File(".");

            File bootDir = new File(rootDir, "boot");
            // Only boot is created; a missing lib folder yields no jars rather than an error.
            bootDir.mkdirs();

            File[] libDirs = new File[]{new File(bootDir, "lib")};

            List<URL> jars = new ArrayList<URL>();
            List<URL> sjars = new ArrayList<URL>();

            for (File libDir : libDirs) {
                scanFolderForJars(libDir, ".zip", jars);
                scanFolderForJars(libDir, ".jar", jars);
                scanFolderForJars(libDir, ".sjar", sjars);
            }


            URLClassLoader baseClassLoader = URLClassLoader.newInstance(jars.toArray(new URL[0]), Thread.currentThread().getContextClassLoader());
            // Set before loading so the launcher and the code it starts see the new loader as
            // context loader.
            Thread.currentThread().setContextClassLoader(baseClassLoader);
            Class mainClass = Thread.currentThread().getContextClassLoader().loadClass("zenvarix.launcher.Launcher");
            // args.getClass() is String[].class, matching the standard main signature.
            Method mainMethod = mainClass.getMethod("main", args.getClass());
            // Wrapping args in an Object[] makes it the single argument, rather than spreading its
            // strings as separate arguments.
            mainMethod.invoke(null, new Object[]{args});
            
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    static void scanFolderForJars(File dir, final String ext, List<URL> urls) throws MalformedURLException {
        File[] jarFiles = dir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(ext);
            }
        });
        // listFiles returns null when the folder is missing or not a directory.
        if (jarFiles != null) {
            for (int n = 0; n < jarFiles.length; n++) {
                urls.add(jarFiles[n].toURI().toURL());
            }
        }
    }
}
