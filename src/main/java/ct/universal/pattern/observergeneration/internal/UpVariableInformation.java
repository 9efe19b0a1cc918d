/*
 * Variable information that also records the phase index the variable belongs to.
 */
package ct.universal.pattern.observergeneration.internal;

import ct.observer.CCodeBuiltinDataType;
import ct.observer.VariableInformation;

public class UpVariableInformation extends VariableInformation {
	/**
	 * Public and mutable; null means the variable is not tied to a phase.
	 */
	public String phaseIndex = null;

	public UpVariableInformation(final String phaseIndex, final String varName, final CCodeBuiltinDataType varType) {
		super(varName, varType);
		this.phaseIndex = phaseIndex;
	}
}
