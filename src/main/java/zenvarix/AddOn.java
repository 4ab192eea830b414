/*
 * Keeps one shared registry of add-ons keyed by product ID and rebuilds it from disk and from the
 * user service. Entries are created on demand with UNKNOWN status, and each pass of scanAddOns
 * overwrites the status of entries already seen. The order of passes is preview folders, then
 * server licences, then installed folders, so a later pass decides the final status. Folder
 * metadata comes from a .properties file inside each add-on folder. Status declaration order also
 * sets the sort order used by compareTo.
 */
package zenvarix;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import zenvarix.util.FileUtil;

import uk.co.moviestorm.msdb.domain.user.Licence;
import uk.co.moviestorm.msdb.domain.user.PublisherLicence;
import uk.co.moviestorm.msdb.exceptions.DatabaseException;
import uk.co.moviestorm.msdb.exceptions.FactoryException;
import uk.co.moviestorm.msdb.services.user.UserService;
import uk.co.moviestorm.msdb.services.user.UserServiceFactory;

public class AddOn implements Comparable<AddOn> {

    public String productID;
    public String name;
    public String blurb;
    public String homeUrl;

    public enum Status {
        LICENCED,
        PREVIEW,
        DOWNLOADING,
        INSTALLED,
        UNKNOWN
    }

    public Status status;
    private static Map<String, AddOn> addOns = new HashMap<String, AddOn>();

    private AddOn(String productID, Status status) {
        this.productID = productID;
        this.status = status;
    }

    public static AddOn getAddOn(String productID) {
        // Lookup and insert are not atomic, so all callers share one instance per product ID.
        AddOn addOn = addOns.get(productID);
        if (addOn == null) {
            addOn = new AddOn(productID, Status.UNKNOWN);
            addOns.put(productID, addOn);
        }
        return addOn;
    }
    
    public static AddOn getAddOn(File folder) {
    	// The folder name is the product ID. If the folder is scanned again, its properties
    	// overwrite the existing entry's fields, and any absent key sets that field to null.
    	AddOn addOn = getAddOn(folder.getName());
    	File props = new File(folder, ".properties");
    	System.out.printf("Looking for %s\n", props);
    	if (props.exists()) {
    		try {
				Properties properties = new Properties();
				FileInputStream in = new FileInputStream(props);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
				addOn.name = properties.getProperty("name");
				addOn.blurb = properties.getProperty("blurb");
				addOn.homeUrl = properties.getProperty("url");
			} catch (IOException ex) {
				Platform.log.println("No properties for " + folder);
			}
    	}
		return addOn;
	}

	public static Collection<AddOn> getAddOns() {
        // Returns the map's live values view, which scanAddOns empties and refills; iteration
        // order is not defined.
        return addOns.values();
    }

    public String getName() {
    	return name != null ? name : productID;
    }

    @Override
    public int compareTo(AddOn that) {
        // Enum order ranks LICENCED before PREVIEW, DOWNLOADING, INSTALLED and UNKNOWN, so a
        // LICENCED "z" sorts ahead of a PREVIEW "a"; product ID only breaks ties.
        int cmp = this.status.compareTo(that.status);
        return cmp != 0 ? cmp : this.productID.compareTo(that.productID);
    }

    public File getFolder() {
        // Only INSTALLED resolves under AddOn; every other status, including LICENCED and UNKNOWN,
        // resolves under Previews, both relative to the working directory.
        return status == Status.INSTALLED ? 
            new File(ADDON_FOLDER, productID) : new File(PREVIEW_FOLDER, productID);
    }

    private static File ADDON_FOLDER = new File("AddOn");
    private static File PREVIEW_FOLDER = new File("Previews");
    /**
     * Resolved once at class initialisation through Platform, which triggers Platform's own static
     * setup.
     */
    private static File licenseFolder = Platform.getHomeFile(".licenses");

    public static void scanAddOns() throws FactoryException, DatabaseException {

        addOns.clear();
        
        if (PREVIEW_FOLDER.exists()) {
            for (File addon : PREVIEW_FOLDER.listFiles(FileUtil.isDirectoryFilter)) {
                AddOn.getAddOn(addon).status = Status.PREVIEW;
            }
        }

        // This call and the getLicences call sit outside the try block, so their failures
        // propagate out of scanAddOns instead of being logged.
        String username = Platform.getUser().getName();
        UserService userService = UserServiceFactory.getInstance().getService();
        //Check licenses from server.

        List<Licence> licences = userService.getLicences(Platform.getUser());

        try {
            licenseFolder.mkdirs();
            for (Licence licence : licences) {
                AddOn.getAddOn(licence.getProductId()).status = Status.LICENCED;
                // For user "u1", publisher "pub" and product "p1" the file is "u1-pub-p1.lic"; an
                // existing file of that name is overwritten.
                File licenceFile = new File(licenseFolder,
                        username + "-" + licence.getPublisher().getName() + "-" + licence.getProductId() + ".lic");
                FileOutputStream out = new FileOutputStream(licenceFile);
                try {
                    out.write(licence.getSecureLicenceObject());
                } finally {
                    out.close();
                }
            }

            fetchPublisherLicenceFile();

        } catch (Throwable X) {
            Platform.log.println("Problem encountered when fetching licenses:");
            X.printStackTrace(Platform.log);
        }

        // Runs last so INSTALLED wins over PREVIEW or LICENCED for the same product ID.
        if (ADDON_FOLDER.exists()) {
            for (File addon : ADDON_FOLDER.listFiles(FileUtil.isDirectoryFilter)) {
                String name = addon.getName();
                // Base01 and CORE are skipped case-insensitively, so they get an entry only if a
                // preview folder or licence names them.
                if (name.equalsIgnoreCase("Base01") || name.equalsIgnoreCase("CORE")) {
                    continue;
                }
                AddOn.getAddOn(addon).status = Status.INSTALLED;
            }
        }
    }

    public static void fetchPublisherLicenceFile() throws FactoryException, DatabaseException, IOException {
        File pubFile = Platform.getHomeFile(".licenses/" + Platform.getUser().getName() + ".publisher");
        // The server is asked only when the file is absent; once written it is never refreshed,
        // and a null licence leaves no file. Platform.isModder checks this same path.
        if (!pubFile.exists()) {
            PublisherLicence licence = UserServiceFactory.getInstance().getService().getPublisherLicence(Platform.getUser());
            if (licence == null) {
                return;
            }
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(pubFile)));
            try {
                out.write(licence.getSecureLicenceObject());
            } finally {
                out.close();
            }
        }
    }
}
