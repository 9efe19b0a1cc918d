/*
 * Plain mutable implementation of UpObserverExportDescription whose getters and setters store
 * fields as given. Only addObserverFile does more: it records the file content and marks a .c file
 * as the main translation unit. Collections passed to setters are kept by reference, and
 * collections returned by getters, apart from the file map, are the stored objects.
 */
package ct.universal.pattern.observergeneration.internal;

import ct.observer.CCodeBuiltinDataType;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UpObserverExportDescriptionImpl implements UpObserverExportDescription {

	private String name;
	private String evalFunction;
	private String resetFunction;
	private String mainTranslationUnit;
	private Set<String> additionalUnitNames = new HashSet<>();
	/**
	 * Has no setter; it starts empty and changes only through the set returned by
	 * getAdditionalTransUnitNames.
	 */
	private Set<String> additionalTransUnitNames = new HashSet<>();
	private Map<String, String> fileMap = new HashMap<>();
	private String resultVariable;
	private CCodeBuiltinDataType resultVariableType;
	/**
	 * LinkedHashMap keeps insertion order, so iteration follows the order in which entries were
	 * put.
	 */
	private LinkedHashMap<String, String> interfaceToObserverVariables = new LinkedHashMap<>();


	@Override
	public Map<String, String> getObserverFiles() {
		return Collections.unmodifiableMap(fileMap);
	}

	@Override
	public void addObserverFile(String fileName, String fileContent) {
		this.fileMap.put(fileName, fileContent);
		// With several .c files the last one added becomes the main translation unit, and
		// setMainTranslationUnit can overwrite it afterwards.
		if (fileName.endsWith(".c")) {
			this.mainTranslationUnit = fileName;
		}
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getEvalFunction() {
		return this.evalFunction;
	}

	@Override
	public void setEvalFunction(String evalFunction) {
		this.evalFunction = evalFunction;
	}

	@Override
	public String getResetFunction() {
		return this.resetFunction;
	}

	@Override
	public void setResetFunction(String resetFunction) {
		this.resetFunction = resetFunction;
	}

	@Override
	public String getResultVariable() {
		return this.resultVariable;
	}

	@Override
	public void setResultVariable(String resultVariable) {
		this.resultVariable = resultVariable;
	}

	@Override
	public CCodeBuiltinDataType getResultVariableType() {
		return this.resultVariableType;
	}

	@Override
	public void setResultVariableType(CCodeBuiltinDataType variableType) {
		this.resultVariableType = variableType;
	}

	@Override
	public LinkedHashMap<String, String> getInterfaceToObserverVariables() {
		return this.interfaceToObserverVariables;
	}

	@Override
	public void setInterfaceToObserverVariables(LinkedHashMap<String, String> interfaceToObserverVariables) {
		// Stores the caller's map itself, so later changes the caller makes to it are seen here.
		this.interfaceToObserverVariables = interfaceToObserverVariables;
	}

	@Override
	public String getMainTranslationUnit() {
		return this.mainTranslationUnit;
	}

	@Override
	public void setMainTranslationUnit(String mainTranslationUnit) {
		this.mainTranslationUnit = mainTranslationUnit;
	}

	@Override
	public Set<String> getAdditionalUnitNames() {
		return this.additionalUnitNames;
	}
	
	@Override
	public Set<String> getAdditionalTransUnitNames() {
		return this.additionalTransUnitNames;
	}

	@Override
	public void setAdditionalUnitNames(Set<String> additionalUnitNames) {
		this.additionalUnitNames = additionalUnitNames;
	}

}
