/*
 * Builds the typing context for generated code from a phun system. update scans the expression of
 * each non-constant signal for variable and function names. For each new variable it asks the
 * expression code generator for a basic type, and for each new non-predefined function for a
 * signature and code name. Results go into three builders kept for the stage's lifetime, so
 * repeated update calls add to the same maps and never reset them. The getters hand out those same
 * builder objects.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFactory;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFunctionSignature;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtVarsAndFuncs;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtVarsAndFuncsBuilder;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignal;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionCodeGenerator;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionNameExtractor;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;
import ct.universal.pattern.internal.core.algo.util.TinyLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * Implements stage S.
 */
class CgStageS extends CgStage {
	private static final boolean logDebugOccurringNames = false;

	private static final String logPrefix = "CODE_GENERATION: ";
	private static final String logFullPrefix = TinyLogger.combinePrefix(logPrefix, CgStageS.class);
	private static final TinyLogger log = new TinyLogger(TinyLogger.Severity.DEBUG, logFullPrefix);

	/**
	 * Function names listed here are skipped in update: they get no signature lookup, no
	 * vars-and-funcs entry and no C function mapping. The match is exact and case-sensitive, so
	 * "Int8" and "int8" each need their own entry.
	 */
	private static final Set<String> predefinedFunctions = CollectionUtil.newHashSetAddFew(
			"Bool", "Float32", "Float64", "Int16", "Int32", "Int64", "Int8", "UInt16", "UInt32", "UInt64", "UInt8",
			"abs", "bool", "boolean", "ch", "count", "double", "en", "ex", "fabs", "feq", "float", "float32",
			"float64", "fneq", "fs", "in", "int16", "int32", "int64", "int8", "labs", "last", "max", "min", "single",
			"timeSince", "tr", "uint16", "uint32", "uint64", "uint8", "value"
	);

	private final PcTargetSyntax pcTargetSyntax;
	private final CdtFactory cdtFactory;
	/**
	 * These builders are created once per stage and never replaced, so every update call adds to
	 * what earlier calls registered.
	 */
	private final CdtVarsAndFuncsBuilder cdtVarsAndFuncsBuilder;
	private final CgCFunctionMapBuilder cFunctionMapBuilder;
	private final CgPythonVariableMapBuilder pythonVariableMapBuilder;

	protected CgStageS(CgData data, PcFactory pcFactory, PcTargetSyntax pcTargetSyntax) {
		super(data, pcFactory);
		this.pcTargetSyntax = pcTargetSyntax;
		this.cdtFactory = CdtFactory.createFactory();
		this.cdtVarsAndFuncsBuilder = cdtFactory.createVarsAndFuncsBuilder();
		this.cFunctionMapBuilder = new CgCFunctionMapBuilder();
		this.pythonVariableMapBuilder = new CgPythonVariableMapBuilder();
	}

	/**
	 * Registers every name that occurs in non-constant signal expressions and returns the
	 * vars-and-funcs builder itself, not a copy. All three arguments are checked for null before
	 * any work. Names already present from an earlier call are skipped, so a second call with the
	 * same system adds nothing.
	 */
	protected CdtVarsAndFuncs update(
		PusPhunSystem pusPhunSystem,
		PrvExpressionNameExtractor prvExpressionNameExtractor,
		PrvExpressionCodeGenerator prvExpressionCodeGenerator
	) {
		Check.checkNotNull(pusPhunSystem);
		Check.checkNotNull(prvExpressionNameExtractor);
		Check.checkNotNull(prvExpressionCodeGenerator);
		// Hash sets merge names shared by several signals, so each name is looked up once per
		// call, though the order in which names reach the builders is unspecified.
		Set<String> allVariableNames = new HashSet<>();
		Set<String> allFunctionNames = new HashSet<>();
		for (PusSignal pusSignal : pusPhunSystem.getAllSignals()) {
			// Constant signals are not scanned, so a name that appears only in a constant signal's
			// expression is never registered.
			if (pusSignal.isConstant())
				continue;
			String expressionString = pusSignal.getExpression().getString();
			PrvExpressionNameExtractor.Names names = prvExpressionNameExtractor.getOccurringNames(expressionString);
			debugVariableAndFunctionNames(expressionString, names);
			allVariableNames.addAll(names.getVariableNames());
			allFunctionNames.addAll(names.getFunctionNames());
		}
		for (String variableName : allVariableNames) {
			if (cdtVarsAndFuncsBuilder.containsVariableName(variableName))
				continue;
			// The type is resolved for every new variable, whatever the target syntax.
			CdtBasicType cdtBasicType = prvExpressionCodeGenerator.getVariableType(variableName);
			// Python output needs two more facts per variable, its Python name and RTT path, both
			// keyed by the source name. For other targets this method adds nothing to the Python
			// map.
			if (pcTargetSyntax == PcTargetSyntax.PYTHON) {
				String pythonVariableName = prvExpressionCodeGenerator.getPythonVariableName(variableName);
				String rttPath = prvExpressionCodeGenerator.getPythonRttPath(variableName);
				debugPythonVariableMap(variableName, pythonVariableName, rttPath);
				pythonVariableMapBuilder.addPythonVariableName(variableName, pythonVariableName);
				pythonVariableMapBuilder.addPythonRttPath(variableName, rttPath);
			}
			debugVariableType(variableName, cdtBasicType);
			cdtVarsAndFuncsBuilder.addVariable(variableName, cdtBasicType);
		}
		for (String functionName : allFunctionNames) {
			boolean isPredefined = predefinedFunctions.contains(functionName);
			// Predefined names are checked first, so they never reach
			// getFunctionSignatureAndCodeName, even on the first call.
			if (isPredefined || cdtVarsAndFuncsBuilder.containsFunctionName(functionName))
				continue;
			PrvExpressionCodeGenerator.FunctionSignatureAndCodeName functionSignatureAndCodeName = prvExpressionCodeGenerator
					.getFunctionSignatureAndCodeName(cdtFactory, functionName);
			CdtFunctionSignature cdtFunctionSignature = functionSignatureAndCodeName.getFunctionSignature();
			String codeName = functionSignatureAndCodeName.getCodeName();
			debugFunctionSignature(functionName, cdtFunctionSignature, codeName);
			// The signature and the generated code name are stored under the same source name,
			// keeping the vars-and-funcs builder and the C function map keyed alike.
			cdtVarsAndFuncsBuilder.addFunction(functionName, cdtFunctionSignature);
			cFunctionMapBuilder.addCFunctionName(functionName, codeName);
		}
		return cdtVarsAndFuncsBuilder;
	}

	private static void debugVariableAndFunctionNames(String expressionString, PrvExpressionNameExtractor.Names names) {
	}

	private static void debugVariableType(String variableName, CdtBasicType cdtBasicType) {
	}

	private static void debugPythonVariableMap(String variableName, String pythonVariableName, String rttPath) {
	}

	private static void debugFunctionSignature(String functionName, CdtFunctionSignature cdtFunctionSignature, String codeName) {
	}

	/**
	 * Returns the live builder, so its contents reflect all update calls so far.
	 */
	protected CdtVarsAndFuncs getVarsAndFuncs() {
		return cdtVarsAndFuncsBuilder;
	}

	protected CgCFunctionMap getCFunctionMap() {
		return cFunctionMapBuilder;
	}

	protected CgPythonVariableMap getPythonVariableMap() {
		return pythonVariableMapBuilder;
	}
}
