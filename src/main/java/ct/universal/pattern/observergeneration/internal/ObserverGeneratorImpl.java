/*
 * Builds a C observer for a universal pattern and wraps it in a code base. generate() stops on any
 * recorded parse error, turns the generation settings into core observer settings and asks the
 * core observer service for the C sources. It then copies the file contents and every generated
 * variable name and type into a description, so later steps no longer need the core observer.
 * generateUPObserver() writes those files to a managed temp directory, imports them into a fresh
 * code base and registers goals and interfaces on the observer. The private switch helpers
 * translate core enums into the public ones and throw on any constant they do not list.
 */
package ct.universal.pattern.observergeneration.internal;

import ct.codebase.CodeBase;
import ct.codebase.CodeBaseFactory;
import ct.nativeaccess.ResourceServiceFactory;
import ct.observer.CCodeBuiltinDataType;
import ct.observer.Goal;
import ct.observer.GoalImpl;
import ct.observer.Variable;
import ct.observer.VariableImpl;
import ct.universal.pattern.ExpressionCCodeGenerator;
import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.Scope;
import ct.universal.pattern.internal.core.CoreCObserver;
import ct.universal.pattern.internal.core.CoreObserverService;
import ct.universal.pattern.internal.core.CoreObserverSettings;
import ct.universal.pattern.model.Phase;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.model.listeners.ErrorListener;
import ct.universal.pattern.obs.UpRcGoalMetric;
import ct.universal.pattern.obs.UpRcMetric;
import ct.universal.pattern.obs.UpRcTarget;
import ct.universal.pattern.obs.UpRcTuple;
import ct.universal.pattern.obs.UpRcType;
import ct.universal.pattern.observergeneration.UpBooleanExpressions;
import ct.universal.pattern.observergeneration.UpCoverageGoal;
import ct.universal.pattern.observergeneration.UpEventTypes;
import ct.universal.pattern.observergeneration.UpObserver;
import ct.universal.pattern.observergeneration.UpObserverGenerationSettings;
import ct.universal.pattern.observergeneration.UpObserverGenerator;
import ct.universal.pattern.simobs.UpBasicCType;
import ct.universal.pattern.simobs.UpBooleanExpressionType;
import ct.universal.pattern.simobs.UpEventType;
import ct.universal.pattern.simobs.UpTimingExpressionType;
import ct.universal.pattern.simobs.UpTypePhasePair;
import ct.values.Value;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Simple implementation of {@link UpObserverGenerator} that generates code for a Universal Pattern. It is based on {@link CoreObserverService UP API}.
 * The generated code is basic C code (.c and .h files) which can be imported into any code base.
 */
public class ObserverGeneratorImpl implements UpObserverGenerator {

    /** Sub directory for the observer files within the generated code base folder */
    public static final String OBSERVER_DIR_NAME = "observer";

    /**
     * Creates one expression C code generator per generate() call for the scope in the settings;
     * the second constructor lets callers supply their own factory.
     */
    private ExpressionCodeGeneratorFactory exprCodeGenFactory;

    /**
     * Supplies the empty code base that each generated observer's files are imported into.
     */
    private CodeBaseFactory codeBaseFactory;

    /**
     * Default wiring: a new expression generator factory and the shared CodeBaseFactory instance.
     */
    public ObserverGeneratorImpl() {
        this(new ExpressionCodeGeneratorFactory(), CodeBaseFactory.getInstance());
    }

    /**
     * Neither argument is checked for null, so a null factory only fails at its first use in
     * generate() or generateUPObserver().
     */
    public ObserverGeneratorImpl(ExpressionCodeGeneratorFactory exprCodeGenFactory, CodeBaseFactory codeBaseFactory) {
        this.exprCodeGenFactory = exprCodeGenFactory;
        this.codeBaseFactory = codeBaseFactory;
    }

    /**
     * The pattern is checked first, because parse errors mean its expressions cannot be turned
     * into C code. All messages are joined with "; " into one RuntimeException. This happens
     * before the expression generator exists, so nothing needs cleaning up on that path.
     */
    @Override
    public UpObserver generate(UpObserverGenerationSettings settings, boolean useC99Mode) {
        UniversalPattern up = settings.pattern();
        Scope scope = settings.scope();
        ExpressionParser expressionParser = up.getExpressionParser();
        List<ErrorListener.ErrorMessage> errors = up.getErrorHandler().getAllErrorMessages();
        if (!errors.isEmpty()) {
            String parseErrors = errors.stream().map(e -> e.getMessage()).collect(Collectors.joining("; "));
            throw new RuntimeException("Cannot generate observer: the universal pattern has parse errors. This can happen if, for example, the data types differ between specification and observer generation (like TL MIL vs. SIL types). Parse errors:\n" + parseErrors);
        }
        // Created before the try block so that the finally block below can always call cleanUp()
        // on it, whether generation succeeds or throws.
        ExpressionCCodeGenerator expressionCCodeGenerator = exprCodeGenFactory.createExpressionCodeGenerator(scope);

        String observerName = settings.observerName();

        CoreObserverSettings observerSettings = new CoreObserverSettings();
        observerSettings.setPerformOptimization(settings.optimizeCode());
        observerSettings.setIncludeExpressionVariables(settings.createExpressionVariables());
        observerSettings.setIncludeExpressionRawVariables(settings.createRawExpressionVariables());
        // The tolerance is held as a string and parsed with Long.parseLong, so a non-numeric value
        // throws NumberFormatException before any code is generated. A null value leaves the core
        // default in place.
        if(settings.getTolerancecInSteps() != null) {
            observerSettings.setTimeToleranceInSteps(Long.parseLong(settings.getTolerancecInSteps()));
        }
        // All three coverage parts start as NONE. When the metric is NONE the switches below are
        // skipped, so a target or type set in the settings is ignored and NONE is passed for all
        // three.
        UpRcType upRcType = UpRcType.NONE;
        UpRcMetric upRcMetric = UpRcMetric.NONE;
        UpRcTarget upRcTarget = UpRcTarget.NONE;
        // Once a metric is chosen, target and type are mapped independently. For example, metric
        // ONCE with target NONE and type VIOLATING yields (VIOLATING, ONCE, NONE) in the
        // setRequirementCoverage call below.
        if (settings.getRequirementCoverageMetric() != RequirementCoverageMetric.NONE) {

            switch (settings.getRequirementCoverageMetric()) {
            case NONE:
                break;
            case ONCE:
                upRcMetric = UpRcMetric.ONCE;
                break;
            case MCC:
                upRcMetric = UpRcMetric.MCC;
                break;
            case LCC:
                upRcMetric = UpRcMetric.LCC;
                break;
            default:
                throw new IllegalArgumentException("Unsupported requirement coverage metric: " + settings.getRequirementCoverageMetric());
            }

            // A switch on a null enum throws NullPointerException, so a null target or type fails
            // here whenever a metric is set.
            switch (settings.getRequirementCoverageTarget()) {
            case NONE:
                break;
            case TCC:
                upRcTarget = UpRcTarget.TCC;
                break;
            case TEC:
                upRcTarget = UpRcTarget.TEC;
                break;
            case TECC:
                upRcTarget = UpRcTarget.TECC;
                break;
            default:
                throw new IllegalArgumentException("Unsupported requirement coverage target: " + settings.getRequirementCoverageTarget());
            }

            switch (settings.getRequirementCoverageType()) {
            case NONE:
                break;
            case FULFILLING:
                upRcType = UpRcType.FULFILLING;
                break;
            case VIOLATING:
                upRcType = UpRcType.VIOLATING;
                break;
            case VIOLATING_AND_FULFILLING:
                upRcType = UpRcType.VIOLATING_AND_FULFILLING;
                break;
            default:
                throw new IllegalArgumentException("Unsupported requirement coverage type: " + settings.getRequirementCoverageType());
            }

        }
        // Called on every path, including the all-NONE case, so the core settings always receive
        // an explicit coverage configuration.
        observerSettings.setRequirementCoverage(upRcType, upRcMetric, upRcTarget);
        observerSettings.setName(observerName);
        observerSettings.setCheckOverflow(settings.checkOverflow());
        // The boundary coverage flag and both epsilons are passed through unchanged; whether the
        // core uses the epsilons when the flag is off is decided there.
        observerSettings.setBoundaryCoverage(settings.getCheckBoundaryCoverage(), settings.getMinimumEpsilon(), settings.getRelativeEpsilon());

        try {
            // The core service produces the file contents, function names and variable names that
            // the description collects next; useC99Mode is passed straight through.
            CoreCObserver coreObserver = CoreObserverService.generateCObserver(observerSettings, up, expressionParser, expressionCCodeGenerator, useC99Mode);

            // The description holds everything later steps read from the core observer, so
            // generateUPObserver() can also be called on its own with a description built
            // elsewhere.
            UpObserverDescription observerDescription = createObserverDescription(up, coreObserver, scope, observerName, settings);
            // Yields the external functions' code base when the scope defines them and null
            // otherwise; only a non-null value becomes a dependency of the observer's code base.
            CodeBase codeBaseForPPFunctions = scope.externalFunctions().map(Scope.ExternalFunctions::codeBase).orElse(null);
            UpObserver observer = generateUPObserver(scope, observerDescription, codeBaseForPPFunctions);
            return observer;
        } finally {
            // This runs after the observer and its code base are built, or when generation fails,
            // because the generated observer depends on this generator.
            expressionCCodeGenerator.cleanUp();
        }
    }

    /**
     * Creates an observer (UP + Observer) from previously calculated {@link UpObserverDescription}
     * @param scope The scope needed for observer generation
     * @param observerDetails generated {@link UpObserverDescription} which contains the observer files and additional information
     * @param codeBaseForPPFunctions code base the observer code base depends on, or null if there is none
     */
    public UpObserver generateUPObserver(Scope scope, UpObserverDescription observerDetails, CodeBase codeBaseForPPFunctions) {
        // A new code base is created for every call, so observers built from the same description
        // do not share files.
        CodeBase codeBase = codeBaseFactory.createCodeBase();
        Map<String, String> observerFiles = observerDetails.getObserverFiles();
        // The temp directory is obtained from the resource service and only serves as the source
        // location for importCodeBaseFile below.
        File tempDir = ResourceServiceFactory.getInstance().createManagedTempDirectory().getPath();
        for (Map.Entry<String, String> e : observerFiles.entrySet()) {
            String fileContent = e.getValue();
            // The map key is the file name. It is resolved under the temp directory for writing
            // and under the observer sub directory as the code base path, so a key with sub
            // folders needs those folders to exist in the temp directory.
            File outfile = tempDir.toPath().resolve(e.getKey()).toFile();
            // FileWriter uses the platform default charset. An IOException is wrapped in a
            // RuntimeException, which stops the loop with only the earlier files imported into a
            // code base that is then never returned.
            try (BufferedWriter out = new BufferedWriter(new FileWriter(outfile))) {
                out.append(fileContent);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
            // Only keys ending exactly in ".h" take the header branch; every other name, including
            // one ending in ".H", is imported with true.
            if (e.getKey().endsWith(".h")) {
                codeBase.importCodeBaseFile(outfile, OBSERVER_DIR_NAME + File.separator + e.getKey(), false);
            } else {
                codeBase.importCodeBaseFile(outfile, OBSERVER_DIR_NAME + File.separator + e.getKey(), true);
            }
        }
        if (codeBaseForPPFunctions != null) {
            codeBase.addCodeBaseDependency(codeBaseForPPFunctions);
        }
        UpObserverImpl observer = new UpObserverImpl(codeBase, Collections.emptySet());
        fillSharedObserverDetails(scope, observer, observerDetails);
        // The cast requires the description to have been built with
        // UpObserverGenerationSettingsImpl; any other settings implementation throws
        // ClassCastException here and again in fillSharedObserverDetails.
        UpObserverGenerationSettingsImpl settings = (UpObserverGenerationSettingsImpl) observerDetails.getGenerationSettings();
        observer.setHasExpressionSignals(settings.createExpressionVariables());
        observer.setHasRawExpressionSignals(settings.createRawExpressionVariables());

        observer.setCoverageMetric(settings.getRequirementCoverageMetric());
        observer.setCoverageTarget(settings.getRequirementCoverageTarget());
        observer.setCoverageType(settings.getRequirementCoverageType());
        observer.setUsesOptimizedCode(settings.optimizeCode());

        // The overflow variable's name and type are stored in createObserverDescription under the
        // same checkOverflow condition, so they are present whenever this branch runs.
        if (settings.checkOverflow()) {
            Variable overflowVariable = new VariableImpl(observerDetails.getExpressionWithOverflowVariableName(), observerDetails.getExpressionWithOverflowVariableType());
            observer.setOverflowVariable(overflowVariable);
        }
        // Each coverage variable becomes a goal whose expected value is "1", parsed by the
        // variable's value type. The single ONCE variable carries null metric, type and phase
        // index, and its two expression strings both hold its fixed label.
        List<UpObserverDescription.CoverageVariable> coverageVariables = observerDetails.getCoverageVariables();
        for (UpObserverDescription.CoverageVariable var : coverageVariables) {
            VariableImpl variable = new VariableImpl(var.getVariableName(), var.getVariableCType());
            UpCoverageGoal coverageGoal = new UpCoverageGoalImpl(variable, variable.type().valueType().valueOf("1"), var.goalMetric, var.phaseIndex, var.type, var.abstractExpression,
                    var.frontEndExpression);

            observer.addRequirementCoverageGoal(coverageGoal);
        }

        return observer;
    }

    /**
     * Copies the naming, tolerance, restart flag, function names and translation units from the
     * description onto the observer. Goals and interfaces are added only when the description
     * holds a result variable, which createObserverDescription records through
     * setObserverMainGoals when it meets a VIOLATION_SEEN event variable.
     */
    private void fillSharedObserverDetails(Scope scope, UpObserverSharedImpl observer, UpObserverDescription observerDetails) {
        UpObserverGenerationSettingsImpl settings = (UpObserverGenerationSettingsImpl) observerDetails.getGenerationSettings();

        observer.setName(observerDetails.getName());
        // The tolerance string is parsed a second time here, so the observer's tolerance matches
        // the value the core settings received in generate().
        observer.setHasTolerance(settings.getTolerancecInSteps() != null);
        if(settings.getTolerancecInSteps() != null) {

            observer.setTolerance(Long.parseLong(settings.getTolerancecInSteps()));
        }
        observer.setRestartOnFailure(settings.restartsAfterFailure());
        observer.setObserverEvalFunction(observerDetails.getEvalFunction());
        observer.setObserverResetFunction(observerDetails.getResetFunction());
        observer.setMainTranslationUnit(observerDetails.getMainTranslationUnit());
        observer.addAdditionalUnits(observerDetails.getAdditionalUnitNames());
        if (observerDetails.getResultVariable() != null) {
            // The violation goal and the not-violated invariant use the same C variable with
            // different expected values; generate() supplies "1" and "0" for them.
            GoalImpl observerViolationGoal = createGoal(observerDetails.getResultVariable(), observerDetails.getResultVariableType(), observerDetails.getResultVariableValueWhenObserverViolated());
            observer.setObserverViolationGoal(observerViolationGoal);
            Variable obsResultVar = observerViolationGoal.getVariable();
            // The identifier and type are taken from the violation goal's variable, so both goals
            // are sure to name the same variable.
            Goal observerNotViolatedInvariant = createGoal(obsResultVar.identifier(), obsResultVar.type(), observerDetails.getResultVariableValueWhenObserverNotViolated());
            observer.setObserverNotViolatedInvariant(observerNotViolatedInvariant);
            List<UpObserverDescription.BooleanExpressionVariable> boolExprVars = observerDetails.getBooleanParameterVariables();
            // Every boolean parameter variable becomes both an interface and a goal expecting 1. A
            // non-null phase index registers it for that phase, while a null index registers it
            // for the whole pattern.
            for (UpObserverDescription.BooleanExpressionVariable var : boolExprVars) {
                Variable variable = new VariableImpl(var.getVariableName(), var.getVariableCType());
                Goal goal = new GoalImpl(variable, variable.type().valueType().valueOf("1"));
                if (var.phaseIndex != null) {
                    observer.addInterface(var.type, var.phaseIndex, variable);
                    observer.addGoal(var.type, var.phaseIndex, goal);
                } else {
                    observer.addInterface(var.type, variable);
                    observer.addGoal(var.type, goal);
                }
            }
            // Timing parameter variables follow the same rule: an interface and a goal expecting 1
            // each, per phase when a phase index is present.
            List<UpObserverDescription.TimingExpressionVariable> timingExprVars = observerDetails.getTimingParameterVariables();
            for (UpObserverDescription.TimingExpressionVariable var : timingExprVars) {
                Variable variable = new VariableImpl(var.getVariableName(), var.getVariableCType());
                Goal goal = new GoalImpl(variable, variable.type().valueType().valueOf("1"));
                if (var.phaseIndex != null) {
                    observer.addInterface(var.type, var.phaseIndex, variable);
                    observer.addGoal(var.type, var.phaseIndex, goal);
                } else {
                    observer.addInterface(var.type, variable);
                    observer.addGoal(var.type, goal);
                }
            }
            // Event keyword variables are registered the same way, including the violation event
            // variable that also backs the main goals above.
            List<UpObserverDescription.EventVariable> eventKeywordVars = observerDetails.getEventKeywordVariables();
            for (UpObserverDescription.EventVariable var : eventKeywordVars) {
                Variable variable = new VariableImpl(var.getVariableName(), var.getVariableCType());
                Goal goal = new GoalImpl(variable, variable.type().valueType().valueOf("1"));
                if (var.phaseIndex != null) {
                    observer.addInterface(var.type, var.phaseIndex, variable);
                    observer.addGoal(var.type, var.phaseIndex, goal);
                } else {
                    observer.addInterface(var.type, variable);
                    observer.addGoal(var.type, goal);
                }
            }
        }
    }

    /**
     * Parses the expected value with the value type of the variable's C type, so the same string
     * can become different values; for example, "1" on _BOOL and on INT gives a value of each
     * type.
     */
    private GoalImpl createGoal(String variableIdentifier, CCodeBuiltinDataType variableType, String expectedValue) {
        Variable variable = new VariableImpl(variableIdentifier, variableType);
        Value value = variable.type().valueType().valueOf(expectedValue);
        return new GoalImpl(variable, value);
    }

    /**
     * Turns the core observer into a description by copying file contents, the overflow variable,
     * function names and every parameter, event and coverage variable, with core types mapped to
     * the public enums and C data types.
     */
    private UpObserverDescription createObserverDescription(UniversalPattern up, CoreCObserver coreObserver, Scope observerScope, String observerName, UpObserverGenerationSettings settings) {
        UpObserverDescription observerDescr = new UpObserverDescription(settings);
        for (String fileName : coreObserver.getFileNames()) {
            observerDescr.addObserverFile(fileName, coreObserver.getFileContent(fileName));
        }
        if (settings.checkOverflow()) {
            observerDescr.expressionWithOverflowVariable(coreObserver.getExpressionWithOverflowVariableName());
            observerDescr.expressionWithOverflowVariableType(mapDataType(coreObserver.getExpressionWithOverflowVariableType()));
        }
        observerDescr.setName(observerName);
        observerDescr.setEvalFunction(coreObserver.getPerformStepFunctionName());
        observerDescr.setResetFunction(coreObserver.getResetFunctionName());
        // Collect the expression and event variables of the observer
        for (UpTypePhasePair<UpBooleanExpressionType> pair : coreObserver.getBooleanExpressionVariableKeys()) {
            Phase phase = pair.getPhase();
            // The phase index is the string form of the phase's place index. A pair without a
            // phase gets null, and fillSharedObserverDetails then registers that variable for the
            // whole pattern.
            String phaseIndex = phase != null ? phase.getPlaceIdx().getValue().toString() : null;
            UpBooleanExpressionType boolExprType = pair.getType();
            String variableName = coreObserver.getBooleanExpressionVariableName(pair);
            UpBasicCType variableType = coreObserver.getBooleanExpressionVariableType(pair);
            // Each core boolean expression type maps to the public constant of the same name. A
            // core constant with no case here throws IllegalStateException, so a new core type
            // needs a new case.
            UpBooleanExpressions exprType = null;
            switch (boolExprType) {
                case CONDITION:
                    exprType = UpBooleanExpressions.CONDITION;
                    break;
                case END_EVENT:
                    exprType = UpBooleanExpressions.END_EVENT;
                    break;
                case EXIT_CONDITION:
                    exprType = UpBooleanExpressions.EXIT_CONDITION;
                    break;
                case STARTUP_EVENT_R:
                    exprType = UpBooleanExpressions.STARTUP_EVENT_R;
                    break;
                case START_EVENT:
                    exprType = UpBooleanExpressions.START_EVENT;
                    break;
                default:
                    throw new IllegalStateException("Unsupported UpBooleanExpressionType: " + boolExprType);
            }

            observerDescr.addUpParameterValueVariable(exprType, phaseIndex, variableName, mapDataType(variableType));
        }
        for (UpTypePhasePair<UpTimingExpressionType> pair : coreObserver.getTimingExpressionVariableKeys()) {
            Phase phase = pair.getPhase();
            String phaseIndex = phase != null ? phase.getPlaceIdx().getValue().toString() : null;
            UpTimingExpressionType timeExprType = pair.getType();
            String variableName = coreObserver.getTimingExpressionVariableName(pair);
            UpBasicCType variableType = coreObserver.getTimingExpressionVariableType(pair);
            // Every timing type, including each RAW variant, maps one to one. Any core constant
            // not listed throws IllegalStateException.
            UpTimingExpressions exprType;
            switch (timeExprType) {
                case CYCLIC_DELAY_DURATION:
                    exprType = UpTimingExpressions.CYCLIC_DELAY_DURATION;
                    break;
                case CYCLIC_DELAY_DURATION_RAW:
                    exprType = UpTimingExpressions.CYCLIC_DELAY_DURATION_RAW;
                    break;
                case GLOBAL_SCOPE_DURATION:
                    exprType = UpTimingExpressions.GLOBAL_SCOPE_DURATION;
                    break;
                case GLOBAL_SCOPE_DURATION_RAW:
                    exprType = UpTimingExpressions.GLOBAL_SCOPE_DURATION_RAW;
                    break;
                case STARTUP_DURATION_N:
                    exprType = UpTimingExpressions.STARTUP_DURATION_N;
                    break;
                case STARTUP_DURATION_N_RAW:
                    exprType = UpTimingExpressions.STARTUP_DURATION_N_RAW;
                    break;

                case OBS_DURATION_LB:
                    exprType = UpTimingExpressions.OBS_DURATION_LB;
                    break;
                case OBS_DURATION_LB_RAW:
                    exprType = UpTimingExpressions.OBS_DURATION_LB_RAW;
                    break;

                case OBS_DURATION_UB:
                    exprType = UpTimingExpressions.OBS_DURATION_UB;
                    break;
                case OBS_DURATION_UB_RAW:
                    exprType = UpTimingExpressions.OBS_DURATION_UB_RAW;
                    break;

                case WAIT_DURATION_LB:
                    exprType = UpTimingExpressions.WAIT_DURATION_LB;
                    break;
                case WAIT_DURATION_LB_RAW:
                    exprType = UpTimingExpressions.WAIT_DURATION_LB_RAW;
                    break;

                case WAIT_DURATION_UB:
                    exprType = UpTimingExpressions.WAIT_DURATION_UB;
                    break;
                case WAIT_DURATION_UB_RAW:
                    exprType = UpTimingExpressions.WAIT_DURATION_UB_RAW;
                    break;

                default:
                    throw new IllegalStateException("Unsupported UpTimingExpressionType: " + timeExprType);
            }
            observerDescr.addUpParameterValueVariable(exprType, phaseIndex, variableName, mapDataType(variableType));
        }
        for (UpTypePhasePair<UpEventType> pair : coreObserver.getEventVariableKeys()) {
            Phase phase = pair.getPhase();
            String phaseIndex = phase != null ? phase.getPlaceIdx().getValue().toString() : null;
            UpEventType upeventType = pair.getType();
            String variableName = coreObserver.getEventVariableName(pair);
            UpBasicCType variableType = coreObserver.getEventVariableType(pair);
            // Event types map one to one. VIOLATION_SEEN additionally records its variable as the
            // observer result, with "1" as the value when violated and "0" when not violated.
            UpEventTypes eventType = null;
            switch (upeventType) {
                case ABORT_SEEN:
                    eventType = UpEventTypes.ABORT_SEEN;
                    break;
                case END_EVENT_SEEN:
                    eventType = UpEventTypes.END_EVENT_SEEN;
                    break;
                case EXIT_SEEN:
                    eventType = UpEventTypes.EXIT_SEEN;
                    break;
                case FULFILLMENT_SEEN:
                    eventType = UpEventTypes.FULFILLMENT_SEEN;
                    break;
                case INCONCLUSIVENESS_SEEN:
                    eventType = UpEventTypes.INCONCLUSIVENESS_SEEN;
                    break;
                case OBS_CYCLE_END_SEEN:
                    eventType = UpEventTypes.OBS_CYCLE_END_SEEN;
                    break;
                case OBS_CYCLE_START_SEEN:
                    eventType = UpEventTypes.OBS_CYCLE_START_SEEN;
                    break;
                case OBS_TERMINATION_SEEN:
                    eventType = UpEventTypes.OBS_TERMINATION_SEEN;
                    break;
                case STARTUP_PASSED_SEEN:
                    eventType = UpEventTypes.STARTUP_PASSED_SEEN;
                    break;
                case START_EVENT_SEEN:
                    eventType = UpEventTypes.START_EVENT_SEEN;
                    break;
                case TIMEOUT_SEEN:
                    eventType = UpEventTypes.TIMEOUT_SEEN;
                    break;
                case VIOLATION_SEEN:
                    eventType = UpEventTypes.VIOLATION_SEEN;
                    observerDescr.setObserverMainGoals(variableName, mapDataType(variableType), "1", "0");
                    break;
                case TIME_EXCEPTION_SEEN:
                    eventType = UpEventTypes.TIME_EXCEPTION_SEEN;
                    break;
                case PHASE_ENTERED_SEEN:
                    eventType = UpEventTypes.PHASE_ENTERED_SEEN;
                    break;
                case STARTUP_ENTERED_SEEN:
                    eventType = UpEventTypes.STARTUP_ENTERED_SEEN;
                    break;

                default:
                    throw new IllegalStateException("Unsupported UpEventType: " + upeventType);
            }
            observerDescr.addUpEventKeywordVariable(eventType, phaseIndex, variableName, mapDataType(variableType));
        }
        // ONCE adds one overall coverage variable with a fixed label and adds the per-tuple
        // variables only when boundary coverage is on. LCC and MCC always add the per-tuple
        // variables, and NONE adds no coverage variables.
        if (settings.getRequirementCoverageMetric() == RequirementCoverageMetric.ONCE) {
            String variableName = coreObserver.getRcOnceVariableName();
            UpBasicCType variableType = coreObserver.getRcOnceVariableType();
            observerDescr.addCoverageVariable(null, null, null, variableName, mapDataType(variableType), "Fully Once Covered", "Fully Once Covered");
            if (settings.getCheckBoundaryCoverage()) {
                addCoverageVariables(coreObserver, observerDescr);
            }
        } else if (settings.getRequirementCoverageMetric() == RequirementCoverageMetric.LCC || settings.getRequirementCoverageMetric() == RequirementCoverageMetric.MCC) {
            addCoverageVariables(coreObserver, observerDescr);
        }
        return observerDescr;
    }

    /**
     * Adds one coverage variable per requirement coverage tuple of every boolean expression key.
     * The phase is not null-checked, so a key without a phase throws NullPointerException. Unlike
     * the main variable mapping, STARTUP_EVENT_R is not accepted and throws IllegalStateException.
     */
    private void addCoverageVariables(CoreCObserver coreObserver, UpObserverDescription observerDescr) {
        List<UpTypePhasePair<UpBooleanExpressionType>> tuplesKeys = coreObserver.getBooleanExpressionRcTuplesKeys();
        for (UpTypePhasePair<UpBooleanExpressionType> key : tuplesKeys) {
            Phase phase = key.getPhase();
            String phaseIndex = phase.getPlaceIdx().getValue().toString();
            UpBooleanExpressions exprType = null;
            switch (key.getType()) {
            case CONDITION:
                exprType = UpBooleanExpressions.CONDITION;
                break;
            case END_EVENT:
                exprType = UpBooleanExpressions.END_EVENT;
                break;
            case EXIT_CONDITION:
                exprType = UpBooleanExpressions.EXIT_CONDITION;
                break;
            case START_EVENT:
                exprType = UpBooleanExpressions.START_EVENT;
                break;
            default:
                throw new IllegalStateException("Unsupported UpBooleanExpressionType: " + key.getType());
            }
            // Each tuple keeps its goal metric, its front end expression and its abstract
            // expression, which generateUPObserver later hands to the coverage goal.
            List<UpRcTuple> tuples = coreObserver.getBooleanExpressionRcTuples(key);
            for (UpRcTuple tuple : tuples) {
                String variableName = tuple.getVariableName();
                CCodeBuiltinDataType variableType = mapDataType(tuple.getBasicCType());
                String frontEndExpression = tuple.getExpressionString();
                String abstractExpression = tuple.getAbstractExpressionString();
                UpRcGoalMetric goalMetric = tuple.getGoalMetric();
                observerDescr.addCoverageVariable(goalMetric, exprType, phaseIndex, variableName, variableType, abstractExpression, frontEndExpression);
            }
        }
    }

    /**
     * Maps the core's basic C types to builtin data types; the signed variants drop the prefix, so
     * SIGNED_LONG_INT maps to LONG. A null type makes the switch throw NullPointerException, and
     * an unlisted constant throws IllegalArgumentException.
     */
    private CCodeBuiltinDataType mapDataType(UpBasicCType type) {
        switch (type) {
            case BOOL:
                return CCodeBuiltinDataType._BOOL;
            case DOUBLE:
                return CCodeBuiltinDataType.DOUBLE;
            case FLOAT:
                return CCodeBuiltinDataType.FLOAT;
            case LONG_DOUBLE:
                return CCodeBuiltinDataType.LONG_DOUBLE;
            case SIGNED_CHAR:
                return CCodeBuiltinDataType.SIGNED_CHAR;
            case SIGNED_INT:
                return CCodeBuiltinDataType.INT;
            case SIGNED_LONG_INT:
                return CCodeBuiltinDataType.LONG;
            case SIGNED_LONG_LONG_INT:
                return CCodeBuiltinDataType.LONG_LONG;
            case SIGNED_SHORT_INT:
                return CCodeBuiltinDataType.SHORT;
            case UNSIGNED_CHAR:
                return CCodeBuiltinDataType.UNSIGNED_CHAR;
            case UNSIGNED_INT:
                return CCodeBuiltinDataType.UNSIGNED_INT;
            case UNSIGNED_LONG_INT:
                return CCodeBuiltinDataType.UNSIGNED_LONG;
            case UNSIGNED_LONG_LONG_INT:
                return CCodeBuiltinDataType.UNSIGNED_LONG_LONG;
            case UNSIGNED_SHORT_INT:
                return CCodeBuiltinDataType.UNSIGNED_SHORT;
            case VOID:
                return CCodeBuiltinDataType.VOID;

            default:
                throw new IllegalArgumentException("Unsupported type: " + type);
        }
    }
}
