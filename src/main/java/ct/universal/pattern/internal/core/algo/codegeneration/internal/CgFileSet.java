/*
 * Declares read access to a set of files keyed by name with their text contents. Subclasses decide
 * the storage and how missing or null names are handled.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import java.util.Map;
import java.util.Set;

/*
 * A set of files, mapping file names to file contents.
 */
abstract class CgFileSet {

	//--------------------------------------------------------------------------------------------
	// operations

	protected abstract Map<String, String> getFileMap();

	protected abstract Set<String> getFileNames();

	protected abstract boolean containsFileName(String fileName);

	protected abstract String getFileContent(String fileName);

	//--------------------------------------------------------------------------------------------

}
