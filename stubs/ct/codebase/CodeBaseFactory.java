// Stand-in for the outside package ct.codebase (not part of this project): only what the project
// calls. Each code base is a new folder under the directory that the system property
// "ct.codebase.dir" names, or under the temp directory; the folders are kept after the JVM ends.
package ct.codebase;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Creates code bases.
 */
public class CodeBaseFactory {
    /** The system property that may name the parent directory of new code base folders. */
    private static final String PARENT_DIR_PROPERTY = "ct.codebase.dir";

    private static final CodeBaseFactory INSTANCE = new CodeBaseFactory();

    public static CodeBaseFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A new, empty code base in a new folder.
     */
    public CodeBase createCodeBase() {
        try {
            Path parent = Paths.get(System.getProperty(PARENT_DIR_PROPERTY, System.getProperty("java.io.tmpdir")));
            Files.createDirectories(parent);
            return new FolderCodeBase(Files.createTempDirectory(parent, "codebase"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static final class FolderCodeBase implements CodeBase {
        private final Path folder;
        private final Set<CodeBase> dependencies = new LinkedHashSet<>();

        FolderCodeBase(Path folder) {
            this.folder = folder;
        }

        @Override
        public void importCodeBaseFile(File file, String pathInCodeBase, boolean translationUnit) {
            Path target = folder.resolve(pathInCodeBase);
            try {
                Files.createDirectories(target.getParent());
                Files.copy(file.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public void addCodeBaseDependency(CodeBase dependency) {
            dependencies.add(dependency);
        }

        @Override
        public String toString() {
            return folder.toString();
        }
    }
}
