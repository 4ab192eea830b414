/*
 * Checks one add-on scan. Folders under Previews become previews, and folders under AddOn become
 * installed add-ons. A folder's .properties file supplies its name, blurb and url.
 */
package zenvarix;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import uk.co.moviestorm.msdb.domain.user.User;

public class AddOnTest {

    @Test
    public void scanTakesPreviewsAndInstalledAddOnsAndNoLicences() throws Exception {
        // the working folder is shared with BootTest, which lays out AddOn/Alpha too
        for (String dir : new String[] {"Previews/Fx", "Previews/Bg", "Previews/Alpha", "AddOn/Alpha", "AddOn/Base01", "AddOn/CORE"}) {
            new File(dir).mkdirs();
        }
        // Only Fx gets a properties file, so Fx shows as Effects Pack while Bg keeps its folder
        // name.
        Files.write(new File("Previews/Fx/.properties").toPath(),
                "name=Effects Pack\nblurb=Lights\nurl=http://localhost/fx\n".getBytes("UTF-8"));
        Platform.saveUser(new User("ann", null));

        AddOn.scanAddOns();

        List<AddOn> addOns = new ArrayList<AddOn>(AddOn.getAddOns());
        Collections.sort(addOns);
        StringBuilder found = new StringBuilder();
        for (AddOn addOn : addOns) {
            found.append(addOn.status + " " + addOn.getName() + " " + addOn.getFolder() + "\n");
        }
        // Previews come before installed add-ons, and Bg sorts before Effects Pack. Base01, CORE
        // and Previews/Alpha (which shares Alpha's name) are all absent.
        assertEquals("PREVIEW Bg Previews/Bg\nPREVIEW Effects Pack Previews/Fx\nINSTALLED Alpha AddOn/Alpha\n",
                found.toString());
        // getAddOn looks up by folder name, Fx, not by the display name.
        assertEquals("Lights", AddOn.getAddOn("Fx").blurb);
        assertEquals("http://localhost/fx", AddOn.getAddOn("Fx").homeUrl);
        assertFalse(Platform.isModder());
    }
}
