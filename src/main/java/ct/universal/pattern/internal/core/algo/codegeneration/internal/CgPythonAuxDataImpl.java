package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.codegeneration.CgPythonAuxData;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * An implementation of the {@link CgPythonAuxData} interface.
 */
class CgPythonAuxDataImpl implements CgPythonAuxData {

	/**
	 * Path to fulfilled signal alias in run time table.
	 */
	private final String fulfilledSignalRttPath;

	/**
	 * Path to result signal alias in run time table.
	 */
	private final String resultSignalRttPath;

	/**
	 * Creates a new object.
	 *
	 * @param fulfilledSignalRttPath    path to fulfilled signal alias in run time table (can be {@code null})
	 * @param resultSignalRttPath       path to result signal alias in run time table (can be {@code null})
	 */
	protected CgPythonAuxDataImpl(String fulfilledSignalRttPath, String resultSignalRttPath) {
		// Both paths are optional. A null is stored and returned by its getter unchanged, so
		// callers must handle a missing run time table alias.
		Check.mightBeNull(fulfilledSignalRttPath);
		Check.mightBeNull(resultSignalRttPath);
		this.fulfilledSignalRttPath = fulfilledSignalRttPath;
		this.resultSignalRttPath = resultSignalRttPath;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFulfilledSignalRttPath() {
		return fulfilledSignalRttPath;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getResultSignalRttPath() {
		return resultSignalRttPath;
	}

}
