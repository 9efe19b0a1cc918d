/*
 * Collects everything known about one generated observer while it is being built: the generation
 * settings passed at construction, the names of its evaluation and reset functions, its source
 * files, the variable that reports a violation together with the values it takes, and typed lists
 * of variables tied to phases. Files arrive through addObserverFile, which also sorts each one
 * into the main translation unit or the set of additional units by its extension. Variables arrive
 * through the add methods, and the general addUpParameterValueVariable routes each one into the
 * list matching its runtime type. Most getters hand back the stored collections themselves, so
 * readers and writers share the same state.
 */
package ct.universal.pattern.observergeneration.internal;

import ct.observer.CCodeBuiltinDataType;
import ct.universal.pattern.obs.UpRcGoalMetric;
import ct.universal.pattern.observergeneration.UpBooleanExpressions;
import ct.universal.pattern.observergeneration.UpEventTypes;
import ct.universal.pattern.observergeneration.UpObserverGenerationSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpObserverDescription {

	private UpObserverGenerationSettings settings;
	private String name;
	private String evalFunction;
	private String resetFunction;
	private String mainTranslationUnit;

	/**
	 * Non-static inner class, so each instance keeps a reference to the enclosing description and
	 * can only be created through one, as the add methods here do; the three sibling classes below
	 * share this shape and differ in the kind of type they carry.
	 */
	public class TimingExpressionVariable extends UpVariableInformation {
		public UpTimingExpressions type;

		public TimingExpressionVariable(UpTimingExpressions type, String phaseIndex, String varName,
				CCodeBuiltinDataType varType) {
			super(phaseIndex, varName, varType);
			this.type = type;
		}
	}

	public class BooleanExpressionVariable extends UpVariableInformation {
		public UpBooleanExpressions type;

		public BooleanExpressionVariable(UpBooleanExpressions type, String phaseIndex, String varName,
				CCodeBuiltinDataType varType) {
			super(phaseIndex, varName, varType);
			this.type = type;
		}
	}

	public class EventVariable extends UpVariableInformation {
		public UpEventTypes type;

		public EventVariable(UpEventTypes type, String phaseIndex, String varName, CCodeBuiltinDataType varType) {
			super(phaseIndex, varName, varType);
			this.type = type;
		}
	}
	
	/**
	 * Besides its type, it records the goal metric and two expression strings, all kept exactly as
	 * given.
	 */
	public class CoverageVariable extends UpVariableInformation {
		public UpBooleanExpressions type;
		public String frontEndExpression;
		public UpRcGoalMetric goalMetric;
		public String abstractExpression;

		public CoverageVariable(UpRcGoalMetric goalMetric, UpBooleanExpressions type, String phaseIndex, String varName,
				CCodeBuiltinDataType varType, String abstractExpression, String frontEndExpression) {
			super(phaseIndex, varName, varType);
			this.goalMetric = goalMetric;
			this.type = type;
			this.abstractExpression = abstractExpression;
			this.frontEndExpression = frontEndExpression;
		}
	}

	/**
	 * Filled by addObserverFile only with names ending in .h; getAdditionalUnitNames returns this
	 * set itself, so callers can add to it too.
	 */
	private Set<String> additionalUnitNames = new HashSet<>();
	/**
	 * Keyed by file name, so adding the same name twice replaces the earlier content.
	 */
	private Map<String, String> fileMap = new HashMap<>();
	private String resultVariable;
	private CCodeBuiltinDataType resultVariableType;
	private String resultVariableValueWhenObserverViolated;
	private String resultVariableValueWhenObserverNotViolated;
	private List<BooleanExpressionVariable> booleanExpressionVariables = new ArrayList<>();
	private List<TimingExpressionVariable> timingExpressionVariables = new ArrayList<>();
	private List<EventVariable> eventVariables = new ArrayList<>();
	private List<CoverageVariable> coverageVariables = new ArrayList<>();
	private String expressionWithOverflowVariableName;
	private CCodeBuiltinDataType expressionWithOverflowVariableType;

	public UpObserverDescription(UpObserverGenerationSettings settings) {
		this.settings = settings;
	}

	public UpObserverGenerationSettings getGenerationSettings() {
		return this.settings;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEvalFunction() {
		return evalFunction;
	}

	public void setEvalFunction(String evalFunction) {
		this.evalFunction = evalFunction;
	}

	public String getResetFunction() {
		return resetFunction;
	}

	public void setResetFunction(String resetFunction) {
		this.resetFunction = resetFunction;
	}

	public String getMainTranslationUnit() {
		return this.mainTranslationUnit;
	}

	public void setMainTranslationUnit(String mainTranslationUnit) {
		this.mainTranslationUnit = mainTranslationUnit;
	}

	public Set<String> getAdditionalUnitNames() {
		return additionalUnitNames;
	}

	public String getResultVariable() {
		return resultVariable;
	}

	public CCodeBuiltinDataType getResultVariableType() {
		return resultVariableType;
	}

	public String getResultVariableValueWhenObserverViolated() {
		return resultVariableValueWhenObserverViolated;
	}

	public String getResultVariableValueWhenObserverNotViolated() {
		return resultVariableValueWhenObserverNotViolated;
	}

	/**
	 * Sets all four result fields in one call; there are no separate setters, so a caller that
	 * changes one must pass the other three again.
	 */
	public void setObserverMainGoals(String obsResultVariable, CCodeBuiltinDataType obsResultVariableType,
			String obsResultVariableValueWhenObserverViolated, String obsResultVariableValueWhenObserverNotViolated) {
		this.resultVariable = obsResultVariable;
		this.resultVariableType = obsResultVariableType;
		this.resultVariableValueWhenObserverViolated = obsResultVariableValueWhenObserverViolated;
		this.resultVariableValueWhenObserverNotViolated = obsResultVariableValueWhenObserverNotViolated;
	}

	/**
	 * Read-only view backed by fileMap: later calls to addObserverFile show up in it, but writing
	 * through it throws UnsupportedOperationException.
	 */
	public Map<String, String> getObserverFiles() {
		return Collections.unmodifiableMap(fileMap);
	}

	public void addObserverFile(String fileName, String fileContent) {
		// The content is stored before the extension is checked, so a name rejected below stays in
		// the map when the exception propagates.
		fileMap.put(fileName, fileContent);
		// The check is case-sensitive, and each .c file overwrites mainTranslationUnit, so with
		// several the last one added wins; for example, adding a.c then b.c leaves b.c.
		if (fileName.endsWith(".c")) {
			this.mainTranslationUnit = fileName;
		} else if (fileName.endsWith(".h")) {
			additionalUnitNames.add(fileName);
		} else {
			throw new IllegalArgumentException("Unsupported file type:" + fileName);
		}
	}

	public void addUpEventKeywordVariable(UpEventTypes eventType, String phaseIndex, String variableName,
			CCodeBuiltinDataType type) {
		eventVariables.add(new EventVariable(eventType, phaseIndex, variableName, type));
	}

	public void addUpParameterValueVariable(UpBooleanExpressions exprType, String phaseIndex, String variableName,
			CCodeBuiltinDataType type) {
		booleanExpressionVariables.add(new BooleanExpressionVariable(exprType, phaseIndex, variableName, type));

	}

	public void addUpParameterValueVariable(UpTimingExpressions exprType, String phaseIndex, String variableName,
			CCodeBuiltinDataType type) {
		timingExpressionVariables.add(new TimingExpressionVariable(exprType, phaseIndex, variableName, type));
	}

	/**
	 * Dispatches on the runtime class of exprType; each cast makes the compiler pick the typed
	 * overload, so the variable lands in the event, boolean or timing list accordingly.
	 */
	public void addUpParameterValueVariable(TypeWithPhaseDependency exprType, String phaseIndex, String variableName,
			CCodeBuiltinDataType type) {
		if (exprType instanceof UpEventTypes) {
			addUpEventKeywordVariable((UpEventTypes) exprType, phaseIndex, variableName, type);
		} else if (exprType instanceof UpBooleanExpressions) {
			addUpParameterValueVariable((UpBooleanExpressions) exprType, phaseIndex, variableName, type);
		} else if (exprType instanceof UpTimingExpressions) {
			addUpParameterValueVariable((UpTimingExpressions) exprType, phaseIndex, variableName, type);
		} else {
			// Also reached when exprType is null, since every instanceof test is false for null.
			throw new IllegalArgumentException("Unsupported type: " + exprType);
		}
	}
	
	public void addCoverageVariable(UpRcGoalMetric goalMetric, UpBooleanExpressions exprType, String phaseIndex, String variableName, CCodeBuiltinDataType type, String abstractExpression, String frontEndExpression) {
		CoverageVariable coverageVariable = new CoverageVariable(goalMetric, exprType, phaseIndex, variableName, type, abstractExpression, frontEndExpression);
		coverageVariables.add(coverageVariable);
	}

	/**
	 * This and the three getters below return the live lists, so additions by callers become part
	 * of this description.
	 */
	public List<BooleanExpressionVariable> getBooleanParameterVariables() {
		return this.booleanExpressionVariables;
	}

	public List<TimingExpressionVariable> getTimingParameterVariables() {
		return this.timingExpressionVariables;
	}

	public List<EventVariable> getEventKeywordVariables() {
		return this.eventVariables;
	}
	
	public List<CoverageVariable> getCoverageVariables() {
		return this.coverageVariables;
	}

	/**
	 * Setter without the set prefix; the name and the type of this variable are set by separate
	 * calls, and either may be left null.
	 */
	public void expressionWithOverflowVariable(String expressionWithOverflowVariableName) {
		this.expressionWithOverflowVariableName = expressionWithOverflowVariableName;
	}

	public String getExpressionWithOverflowVariableName() {
		return this.expressionWithOverflowVariableName;
	}

	public void expressionWithOverflowVariableType(CCodeBuiltinDataType expressionWithOverflowVariableType) {
		this.expressionWithOverflowVariableType = expressionWithOverflowVariableType;
	}

	public CCodeBuiltinDataType getExpressionWithOverflowVariableType() {
		return this.expressionWithOverflowVariableType;
	}
}
