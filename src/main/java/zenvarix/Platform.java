/*
 * Holds process-wide state: the log stream, the Moviestorm profile and cache folders, and the
 * cached signed user. Class initialisation redirects log to boot.log in the profile folder,
 * echoing to standard error. getUser loads the user at most once per process, after discarding a
 * cache file older than fourteen days. saveUser writes a length-prefixed signature and UTF-8 XML,
 * and loadUser reads the same layout back and drops expired users.
 */
package zenvarix;

import com.thoughtworks.xstream.XStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import uk.co.moviestorm.msdb.domain.user.User;

/**
 * Platform information and setup
 * 
 */
public class Platform {

    /**
     * Log statements and errors
     */
    public static PrintStream log = System.err;
    public static File logFile;

    public static void setLogFile(File file) throws IOException {
        logFile = file;
        // Creates the profile folder if needed before the file is opened.
        logFile.getParentFile().mkdirs();
        // Every write goes to the file and to standard error, and its text is kept in a ring of
        // the last 15 write calls (chunks, not lines). toString joins them oldest first by
        // starting at bufferIndex.
        log = new PrintStream(new FileOutputStream(file) {

            int BUF_SIZE = 15;
            String[] buffer = new String[BUF_SIZE];
            int bufferIndex = 0;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                super.write(b, off, len);
                System.err.write(b, off, len);
                buffer[bufferIndex] = new String(b, off, len);
                bufferIndex = (bufferIndex + 1) % BUF_SIZE;
                // Blanks the slot that will be written next, so that toString begins with an empty
                // entry followed by the oldest kept chunk.
                buffer[bufferIndex] = "";
            }

            @Override
            public String toString() {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < buffer.length; i++) {
                    sb.append(buffer[(i + bufferIndex) % BUF_SIZE]);
                }
                return sb.toString();
            }
        });
    }

    static {
        try {
            // Field initialisers run first, so if this fails log stays System.err.
            setLogFile(getHomeFile("boot.log"));
        } catch (Exception X) {
            X.printStackTrace();
        }
    }

    public final static String PROPERTIES_FILE = "machinimascope.properties";
    private static User user;
    private static boolean loginAttempted;

    // Return Moviestorm profile folder: MOVIESTORM_PROFILE if it exists, otherwise ~/Moviestorm
    public static File getHomeDir() {
        String definedLocation = System.getenv("MOVIESTORM_PROFILE");
        if (definedLocation != null) {
            File f = new File(definedLocation);
            if (f.exists()) {
                return f;
            }
        }
        return new File((String) System.getProperties().get("user.home"), "Moviestorm");
    }

    public static File getCacheFile(String name) {
        return new File(getCacheDir(), name);
    }

    public static File getCacheDir() {
        // Creates the cache folder on every call.
        File cacheDir = getHomeFile(".cache");
        cacheDir.mkdirs();
        return cacheDir;
    }

    public static File getHomeFile(String name) {
        return new File(getHomeDir(), name);
    }

    public static String getDefaultUserName() {
        return (String) System.getProperties().get("user.name");
    }

    private static final String USER_FILE_CACHE = "user.xmls";
    public static boolean isModder() {
        // Reads the user field directly, so it does not trigger a load through getUser.
        File pubFile = Platform.getHomeFile(".licenses/" + user.getName() + ".publisher");
        return pubFile.exists();
    }

    public static User getUser() {
        // The flag is set before loading, so a failed load is not retried. logout does not reset
        // it, so getUser then returns null until saveUser sets a user.
        if (!loginAttempted) {
            File userCache = Platform.getCacheFile(USER_FILE_CACHE);
            // A missing cache file reports lastModified 0, which is always older than two weeks,
            // so logout runs and loadUser then logs the missing file.
            Date lastLogin = new Date(userCache.lastModified());
            Calendar earliestLogin = new GregorianCalendar();
            earliestLogin.add(Calendar.DAY_OF_YEAR, -14); // Two weeks
            if (earliestLogin.getTime().after(lastLogin)) {
                logout();
            }
            loginAttempted = true;
            loadUser();
        }
        return user;
    }

    public static void loadUser() {
        File userCache = Platform.getCacheFile(USER_FILE_CACHE);
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(userCache));
            try {
                // Layout is int signature length, signature bytes, int XML length, then XML bytes,
                // matching saveUser.
                int sigLength = in.readInt();
                byte[] sig = new byte[sigLength];
                in.read(sig);
                int xmlLength = in.readInt();
                byte[] xml = new byte[xmlLength];
                in.read(xml);
                XStream xstream = new XStream();
                // Only types under the msdb domain package are allowed; XStream rejects any other
                // type during deserialisation.
                XStream.setupDefaultSecurity(xstream);
                xstream.allowTypesByWildcard(new String[] {"uk.co.moviestorm.msdb.domain.**"});
                user = (User) xstream.fromXML(new String(xml, "UTF-8"));

                // A null expiry date means the user never expires.
                if (user.getExpiresDate() != null) {
                    if (user.getExpiresDate().before(new Date())) {
                        // User has expired
                        user = null;
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception X) {
            X.printStackTrace(log);
        }
    }

    public static User saveUser(User user) {
        // Cleared first so a failed write leaves no user set and the method returns null.
        Platform.user = null;

        try {
            byte[] sig = user.getSignedObjectSig();
            String xml = user.getSignedObjectXML();

            File f = getCacheFile(USER_FILE_CACHE);
            DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
            try {
                out.writeInt(sig.length);
                out.write(sig);
                byte[] contents = xml.getBytes("UTF-8");
                out.writeInt(contents.length);
                out.write(contents);
            } finally {
                out.close();
            }
            Platform.user = user;
            return Platform.user;
        } catch (IOException X) {
            X.printStackTrace(log);
        }
        return null;
    }

    public static void logout() {
        user = null;
        File userCache = Platform.getCacheFile(USER_FILE_CACHE);
        // The delete result is ignored, so a missing cache file is not an error.
        userCache.delete();
    }
}
