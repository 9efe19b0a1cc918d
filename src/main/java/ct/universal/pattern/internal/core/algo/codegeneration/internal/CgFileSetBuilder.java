/*
 * Collects files into a HashMap through add, which rejects null names or contents and names
 * already present. The files are exposed through read-only views.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/*
 * Used to create a file-set by adding files one by one.
 */
class CgFileSetBuilder extends CgFileSet {

	// fields
	private final Map<String, String> map;

	// construction

	protected CgFileSetBuilder() {
		this.map = new HashMap<String, String>();
	}

	// operations

	protected void add(String fileName, String fileContent) {
		Check.checkNotNull(fileName);
		Check.checkNotNull(fileContent);
		// A duplicate name fails the argument check instead of overwriting the earlier content.
		Check.checkArgument(!this.containsFileName(fileName));
		this.map.put(fileName, fileContent);
	}

	@Override
	public Map<String, String> getFileMap() {
		// The unmodifiable view still reflects files added later; iteration order follows the
		// HashMap and is unspecified.
		return Collections.unmodifiableMap(this.map);
	}

	@Override
	public Set<String> getFileNames() {
		return Collections.unmodifiableSet(this.map.keySet());
	}

	@Override
	public boolean containsFileName(String fileName) {
		Check.checkNotNull(fileName);
		return this.map.containsKey(fileName);
	}

	@Override
	public String getFileContent(String fileName) {
		Check.checkNotNull(fileName);
		Check.checkArgument(this.containsFileName(fileName));
		return this.map.get(fileName);
	}
}
