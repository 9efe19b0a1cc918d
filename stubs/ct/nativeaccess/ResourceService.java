// Stand-in for the outside package ct.nativeaccess (not part of this project): only what the
// project calls.
package ct.nativeaccess;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Files for class path resources, and temp directories that are removed when the JVM ends.
 */
public interface ResourceService {

    /**
     * The resource {@code name}, looked up next to {@code anchor} on the class path, as a file. A
     * resource inside a jar is copied to a temp file that is removed when the JVM ends.
     *
     * @throws FileNotFoundException if there is no such resource
     */
    File getResourceAsFile(Class<?> anchor, String name) throws FileNotFoundException;

    /**
     * A new, empty, writable directory that is removed with its content when the JVM ends.
     */
    ManagedTempDirectory createManagedTempDirectory();

    /**
     * A directory removed when the JVM ends.
     */
    interface ManagedTempDirectory {
        File getPath();
    }
}
