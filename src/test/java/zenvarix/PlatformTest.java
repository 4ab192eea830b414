/*
 * Covers the user session cached in user.xmls and the platform log file.
 */
package zenvarix;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;

import uk.co.moviestorm.msdb.domain.user.User;

public class PlatformTest {

    @Test
    public void userSessionIsCachedDroppedWhenStaleOrExpiredAndLoggedOut() throws Exception {
        File cache = Platform.getCacheFile("user.xmls");
        Platform.saveUser(new User("ann", null));
        // The file is backdated 15 days, so the next getUser returns null and deletes the cache.
        cache.setLastModified(System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000);
        assertNull(Platform.getUser());
        assertFalse(cache.exists());

        User ann = new User("ann", null);
        Platform.saveUser(ann);
        Platform.loadUser();
        // loadUser reads the user back from the cache, giving a different object with the same
        // name.
        assertNotSame(ann, Platform.getUser());
        assertEquals("ann", Platform.getUser().getName());

        // An expiry one second in the past leaves loadUser with no user.
        Platform.saveUser(new User("bob", new Date(System.currentTimeMillis() - 1000)));
        Platform.loadUser();
        assertNull(Platform.getUser());

        Platform.logout();
        assertFalse(cache.exists());
    }

    @Test
    public void logFileGetsWhatLogPrints() throws Exception {
        File file = new File("logs/platform.log");
        // After this call, text printed through Platform.log is expected to reach the file.
        Platform.setLogFile(file);
        Platform.log.println("hello log");
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("hello log"));
    }
}
