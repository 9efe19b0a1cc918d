package ct.universal.pattern.observergeneration.internal;

import ct.observer.CCodeBuiltinDataType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Describes an observer as it is exported. Implementations come from the static factory.
 */
public interface UpObserverExportDescription {

	/**
	 * Every call returns a new, empty instance, so no state is shared between calls.
	 */
	public static UpObserverExportDescription createUPObserverExportDescription() {
		return new UpObserverExportDescriptionImpl();
	}

	/**
	 * @return the name of this observer
	 */
	public String getName();

	/**
	 * Sets the name of this observer
	 * 
	 * @param name the name
	 */
	public void setName(String name);

	/**
	 * @return the name of the evaluation function of this observer
	 */
	public String getEvalFunction();

	/**
	 * Sets the name of the evaluation function of this observer
	 * 
	 * @param evalFunction the evaluation function name
	 */
	public void setEvalFunction(String evalFunction);

	/**
	 * @return the name of the reset function this observer provides
	 */
	public String getResetFunction();

	/**
	 * Sets the name of the reset function this observer provides
	 * 
	 * @param resetFunction the name
	 */
	public void setResetFunction(String resetFunction);

	/**
	 * @return the name of the variable which stores the observer violation
	 */
	public String getResultVariable();

	/**
	 * @param resultVariable the name of the variable which stores the observer
	 *                       violation
	 */
	public void setResultVariable(String resultVariable);

	/**
	 * @return the type of the observer result variable
	 */
	public CCodeBuiltinDataType getResultVariableType();

	/**
	 * @param variableType the type of the observer result variable
	 */
	public void setResultVariableType(CCodeBuiltinDataType variableType);

	/**
	 * @return the name of the main translation unit of this observer
	 */
	public String getMainTranslationUnit();

	/**
	 * @param mainTranslationUnit the name of the main translation unit of this
	 *                            observer
	 */
	public void setMainTranslationUnit(String mainTranslationUnit);

	/**
	 * @return the map of files that make up this observer which map file names to
	 *         their content
	 */
	public Map<String, String> getObserverFiles();

	/**
	 * Adds a file that is part of this observer.
	 */
	public void addObserverFile(String fileName, String fileContent);

	/**
	 * @return the names of additional units
	 */
	public Set<String> getAdditionalUnitNames();

	/**
	 * This set is kept apart from getAdditionalUnitNames. The interface has no setter for it, so
	 * callers can only fill it through the returned set.
	 */
	public Set<String> getAdditionalTransUnitNames();
	
	/**
	 * Sets the names of additional units
	 * 
	 * @param set the units
	 */
	public void setAdditionalUnitNames(Set<String> set);

	/**
	 * The LinkedHashMap type guarantees that the interface-to-observer variable pairs keep the
	 * order in which they were inserted.
	 */
	public LinkedHashMap<String, String> getInterfaceToObserverVariables();

	public void setInterfaceToObserverVariables(LinkedHashMap<String, String> obsVars);

}
