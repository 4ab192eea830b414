/*
 * Starts up for a signed-in user, scans the add-ons and logs one tab-separated line per add-on in
 * sorted order. With no user it logs a note and stops. Platform supplies the user and the log
 * stream.
 */
package zenvarix.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenvarix.AddOn;
import zenvarix.Platform;

import uk.co.moviestorm.msdb.domain.user.User;
import uk.co.moviestorm.msdb.exceptions.DatabaseException;
import uk.co.moviestorm.msdb.exceptions.FactoryException;

/**
 * The real launcher, loaded by Boot.
 *
 */
public class Launcher {

    public static void main(String[] args) throws FactoryException, DatabaseException {
        User user = Platform.getUser();
        if (user == null) {
            Platform.log.println("Nobody is signed in");
            return;
        }
        Platform.log.println("Signed in as " + user.getName() + (Platform.isModder() ? " (modder)" : ""));

        AddOn.scanAddOns();
        // Copied into a fresh ArrayList so that the sort works on a list this method owns, not on
        // the collection that getAddOns returns.
        List<AddOn> addOns = new ArrayList<AddOn>(AddOn.getAddOns());
        // The order comes from AddOn's own compareTo.
        Collections.sort(addOns);
        for (AddOn addOn : addOns) {
            Platform.log.println(addOn.status + "\t" + addOn.getName() + "\t" + addOn.getFolder()
                    + "\t" + addOn.blurb + "\t" + addOn.homeUrl);
        }
    }
}
