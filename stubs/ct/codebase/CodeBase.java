// Stand-in for the outside package ct.codebase (not part of this project): only what the project
// calls.
package ct.codebase;

import java.io.File;

/**
 * A set of source files under one folder, with the code bases it depends on.
 */
public interface CodeBase {

    /**
     * Copies a file into this code base.
     *
     * @param file the file to copy
     * @param pathInCodeBase its path relative to the code base folder
     * @param translationUnit whether it is compiled on its own (a .c file), not only included
     */
    void importCodeBaseFile(File file, String pathInCodeBase, boolean translationUnit);

    /**
     * Records that this code base needs another one, e.g. the code of external functions.
     */
    void addCodeBaseDependency(CodeBase dependency);
}
