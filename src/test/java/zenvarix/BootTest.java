/*
 * Runs Boot twice with the log captured in memory. The first run, with a saved user, logs Alpha's
 * INSTALLED line. The second run, after logout, logs the no-user message.
 */
package zenvarix;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

import uk.co.moviestorm.msdb.domain.user.User;

public class BootTest {

    @Test
    public void bootStartsLauncherThatListsAddOnsOfTheCachedUser() throws Exception {
        new File("AddOn/Alpha").mkdirs();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Platform.log = new PrintStream(out, true);
        Platform.saveUser(new User("ann", null));

        Boot.main(new String[0]);
        assertTrue(out.toString().contains("INSTALLED\tAlpha\tAddOn/Alpha"));

        // The buffer keeps the first run's text, so the second check looks only for the added
        // message.
        Platform.logout();
        Boot.main(new String[0]);
        assertTrue(out.toString().contains("Nobody is signed in"));
    }
}
