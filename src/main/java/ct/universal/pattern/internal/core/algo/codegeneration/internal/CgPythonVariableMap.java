package ct.universal.pattern.internal.core.algo.codegeneration.internal;

/**
 * Provides Python variable names for data alias names.
 */
interface CgPythonVariableMap {

	/**
	 * Gets the Python variable name corresponding to component alias name.
	 *
	 * @param componentAliasName      component alias name
	 *
	 * @return Python variable name, guaranteed to be non-{@code null}
	 *
	 * @throws IllegalArgumentException if component alias name is not mapped
	 */
	String getPythonVariableName(String componentAliasName);

	/**
	 * Gets the Run Time Table path corresponding to component alias name.
	 *
	 * @param componentAliasName      component alias name
	 *
	 * @return Run Time Table path, guaranteed to be non-{@code null}
	 *
	 * @throws IllegalArgumentException if component alias name is not mapped
	 */
	String getPythonRttPath(String componentAliasName);

}
