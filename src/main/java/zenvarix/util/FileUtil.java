/*
 * Shared FileFilter that accepts only directories, for use with File.listFiles.
 */
package zenvarix.util;

import java.io.File;
import java.io.FileFilter;

public class FileUtil {

    public static final FileFilter isDirectoryFilter = new FileFilter() {
        public boolean accept(File file) {
            return file.isDirectory();
        }
    };
}
