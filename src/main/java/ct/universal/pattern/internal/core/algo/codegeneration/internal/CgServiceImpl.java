/*
 * Static entry point for code generation: it creates settings builders, input containers and
 * Python auxiliary data, and turns one commitment plus optional assumptions into a CgResult. Each
 * input container runs through its own chain of stages K, E and 1 to 6. All of these write into
 * one shared CgData and one shared CgStageS. CgStage7 then combines every stage-6 object, and
 * CgStage8 produces the file set. Assumptions are processed in list order before the commitment,
 * and each partial observer is registered under its identifier-map prefix, which must be unique
 * within a run.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.auxmappers.AmpKeywords;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpMessages;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpMessagesUpdater;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBool;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBoolUpdater;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsTime;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsTimeUpdater;
import ct.universal.pattern.internal.core.algo.codegeneration.CgInputContainer;
import ct.universal.pattern.internal.core.algo.codegeneration.CgInputContainerType;
import ct.universal.pattern.internal.core.algo.codegeneration.CgPartialObserver;
import ct.universal.pattern.internal.core.algo.codegeneration.CgPythonAuxData;
import ct.universal.pattern.internal.core.algo.codegeneration.CgResult;
import ct.universal.pattern.internal.core.algo.codegeneration.CgSettings;
import ct.universal.pattern.internal.core.algo.codegeneration.CgSettingsBuilder;
import ct.universal.pattern.internal.core.algo.codegeneration.CgSettingsFlag;
import ct.universal.pattern.internal.core.algo.codegeneration.CgSettingsLongNumber;
import ct.universal.pattern.internal.core.algo.codegeneration.CgSettingsString;
import ct.universal.pattern.internal.core.algo.coverage.CovType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGenericPattern;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTypeDependsOnPhase;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionCodeGenerator;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionNameExtractor;
import ct.universal.pattern.internal.core.algo.providers.PrvInfinityNanProvider;
import ct.universal.pattern.internal.core.algo.providers.PrvVariableInfo;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.translation.TrnResult;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;
import ct.universal.pattern.internal.core.algo.util.TinyLogger;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CgServiceImpl {

    private static final boolean logDebugInOut = false;

    private static final String logPrefix = "CODE_GENERATION: ";

    private static final String logFullPrefix = TinyLogger.combinePrefix(
        logPrefix, CgServiceImpl.class);

    private static final TinyLogger log = new TinyLogger(TinyLogger.Severity.DEBUG, logFullPrefix);


    /**
     * Private constructor: the class is used only through its static methods.
     */
    private CgServiceImpl() { }


    /// Publicly visible service methods

    public static CgSettingsBuilder createSettingsBuilder(CgSettings settings) {
        return new CgSettingsBuilderImpl(settings);
    }

    public static CgInputContainer createInputContainer(
        CgInputContainerType type,
        CgSettings settings,
        TrnResult trnResult,
        PrvExpressionNameExtractor prvExpressionNameExtractor,
        PrvExpressionCodeGenerator prvExpressionCodeGenerator,
        PrvVariableInfo prvVariableInfo)
    {
        return new CgInputContainerImpl(type, settings, trnResult, prvExpressionNameExtractor,
            prvExpressionCodeGenerator, prvVariableInfo);
    }

    public static CgPythonAuxData createPythonAuxData(
        String fulfilledSignalRttPath, String resultSignalRttPath) {
        return new CgPythonAuxDataImpl(fulfilledSignalRttPath, resultSignalRttPath);
    }

    public static CgResult generateCode(CgInputContainer inputContainer, String generationTime,
        String btcEpVersion, PrvInfinityNanProvider infinityNanProvider,
        PcTargetSyntax pcTargetSyntax)
    {
        // Single-observer variant: there is an empty assumption list and no Python auxiliary data,
        // and the name prefix is derived from the phun system's name with Identifiers.create.
        // Because includeAcFunctions is false here, the helper switches the per-observer extern
        // functions on.
        List<CgInputContainer> noAssumptions = Collections.emptyList();
        String namePrefix =
            Identifiers.create(inputContainer.getTrnResult().getPusPhunSystem().getName());
        CgPythonAuxData pythonAuxData = null;
        boolean includeAcFunctions = false;

        return generateCodeHelper(noAssumptions, inputContainer, namePrefix, generationTime,
            btcEpVersion, infinityNanProvider, pythonAuxData, includeAcFunctions, pcTargetSyntax);
    }

    public static CgResult generateCode(List<CgInputContainer> assumptions,
        CgInputContainer commitment, String namePrefix, String generationTime, String btcEpVersion,
        PrvInfinityNanProvider infinityNanProvider, CgPythonAuxData pythonAuxData,
        PcTargetSyntax pcTargetSyntax)
    {
        // Assumption/commitment variant: requesting the combined assumption-commitment functions
        // makes the helper switch the per-observer extern functions off.
        boolean includeAcFunctions = true;

        return generateCodeHelper(assumptions, commitment, namePrefix, generationTime, btcEpVersion,
            infinityNanProvider, pythonAuxData, includeAcFunctions, pcTargetSyntax);
    }


    /// Main code generation service helper

    private static CgResult generateCodeHelper(List<CgInputContainer> assumptions,
        CgInputContainer commitment, String namePrefix, String generationTime, String btcEpVersion,
        PrvInfinityNanProvider infinityNanProvider, CgPythonAuxData pythonAuxData,
        boolean includeAcFunctions, PcTargetSyntax pcTargetSyntax)
    {
        // The assumptions list must be non-null but may be empty. generationTime and btcEpVersion
        // may be null and are passed only to CgStage8. pythonAuxData may be null and goes to both
        // CgStage7 and CgStage8.
        Check.checkNotNull(assumptions);
        Check.checkNotNull(commitment);
        Check.checkNotNull(namePrefix);
        Check.mightBeNull(generationTime);
        Check.mightBeNull(btcEpVersion);
        Check.mightBeNull(pythonAuxData);
        Check.checkNotNull(pcTargetSyntax);

        // This single CgData is handed to every stage of every partial observer and to stages 7
        // and 8, so all of them work on the same shared data.
        CgData data = new CgData();

        // One factory, built from the infinity/NaN provider, is shared by every stage of the run.
        PcFactory pcFactory = PcFactory.createFactory(infinityNanProvider);

        // Code is generated for each assumption and for the commitment, all sharing a single
        //  CgStageS and CgStageO; CgStage7 then combines the partial observers and CgStage8
        //  produces the resulting files.

        CgStageS stageS = new CgStageS(data, pcFactory, pcTargetSyntax);

        // Decided over all containers before any observer is processed, because CgStageO is built
        // once for the whole run and takes this answer in its constructor. Example: if one
        // assumption enables overflow checks and the commitment does not, CgStageO still gets
        // true, and CgStage8 lays out the whole output with declarations first.
        boolean includeOverflowCheckFunctions = includeOverflowCheckFunctions(assumptions,
            commitment);
        // When any assumption or the commitment has overflow checks, all variable declarations
        //  are placed together on top
        boolean declareAllVariablesFirst = includeOverflowCheckFunctions;

        CgStageO stageO = new CgStageO(data, pcFactory, pcTargetSyntax, includeOverflowCheckFunctions);

        // This is where we will store all generated CgStage6 instances
        List<CgStage6> stage6s = new ArrayList<>();

        // This will become part of CgResult: partial observer prefix -> CgPartialObserver
        Map<String, CgPartialObserver> partialObservers = new HashMap<>();

        // Exactly one of the two flags is true: each stage 6 gets extern functions only when stage
        // 7 is not asked for the combined assumption-commitment functions.
        boolean includeExternFunctions = ! includeAcFunctions;

        // Order matters here. Assumptions are appended to stage6s and partialObservers first, in
        // list order, and the commitment last, so stage6s ends with the commitment's stage 6.
        for(CgInputContainer assumption : assumptions) {
            generateCodeForPartialObserver(assumption, data, stageS, pcFactory, stage6s,
                partialObservers, includeExternFunctions, pcTargetSyntax);
        }
        generateCodeForPartialObserver(commitment, data, stageS, pcFactory, stage6s,
            partialObservers, includeExternFunctions, pcTargetSyntax);

        // Only the commitment's settings decide on the commitment sink; the assumptions' value of
        // this flag is never read.
        boolean includeCommitmentSink = commitment.getSettings().getFlag(
            CgSettingsFlag.INCLUDE_COMMITMENT_SINK);

        // Note that CgStage7 handles *all* the assumptions and commitment simultaneously
        CgStage7 stage7 = new CgStage7(data, pcFactory, stage6s, namePrefix, includeAcFunctions,
            includeCommitmentSink, pythonAuxData, pcTargetSyntax);

        // Built last, since it takes stageS, stageO, every stage-6 object and stage7; its file set
        // becomes the files of the result.
        CgStage8 stage8 = new CgStage8(data, pcFactory, stageS, stageO, stage6s, stage7,
            namePrefix, generationTime, btcEpVersion, pythonAuxData, pcTargetSyntax,
            declareAllVariablesFirst);

        // The violation-variable and combined-function names and types all come from stage 7.
        // CgResultImpl copies partialObservers, so this local map is not shared with the result.
        CgResult result = new CgResultImpl(stage8.getFileSet(), partialObservers,
            stage7.getAssumptionsViolatedVariableName(), stage7.getAssumptionsViolatedVariableType(),
            stage7.getCommitmentViolatedVariableName(), stage7.getCommitmentViolatedVariableType(),
            stage7.getCombinedResetFunctionName(),
            stage7.getCombinedPerformStepFunctionName(),
            stage7.getCombinedPerformStepWithRetvalFunctionName(),
            stage7.getCombinedPerformStepWithRetvalFunctionReturnType());

        debugOut(result);

        return result;
    }


    /**
     * Runs the per-observer stages for one container. When the prefix check at the end passes,
     * stage6s and partialObservers each gain exactly one entry.
     */
    private static void generateCodeForPartialObserver(CgInputContainer inputContainer, CgData data,
        CgStageS stageS, PcFactory pcFactory, List<CgStage6> stage6s,
        Map<String, CgPartialObserver> partialObservers, boolean includeExternFunctions,
        PcTargetSyntax pcTargetSyntax)
    {
        /// Get algorithm inputs and settings

        // 1. Main inputs

        TrnResult trnResult = inputContainer.getTrnResult();
        // Every setting below is read from this container's own settings, so each assumption and
        // the commitment may differ, for example in overflow checks or time tolerance.
        CgSettings settings = inputContainer.getSettings();

        // 2. Components of TrnResult

        GpGenericPattern gpGenericPattern = trnResult.getGpGenericPattern();
        // The updater objects go both to the stages and, unchanged, to the CgPartialObserver built
        // below.
        PusPhunSystem pusPhunSystem = trnResult.getPusPhunSystem();
        AmpSignalsBoolUpdater ampSignalsBoolUpdater = trnResult.getAmpSignalsBoolUpdater();
        AmpSignalsTimeUpdater ampSignalsTimeUpdater = trnResult.getAmpSignalsTimeUpdater();
        AmpSignalsTimeUpdater ampSignalsTimeRawUpdater = trnResult.getAmpSignalsTimeRawUpdater();
        AmpMessagesUpdater ampMessagesUpdater = trnResult.getAmpMessagesUpdater();
        AmpKeywords ampKeywords = trnResult.getAmpKeywords();

        // 3. External providers passed along by the caller in parallel with TrnResult

        PrvExpressionNameExtractor prvExpressionNameExtractor =
            inputContainer.getPrvExpressionNameExtractor();
        // The providers travel in the container beside the TrnResult. The name extractor is used
        // only by stageS.update, the code generator also reaches CgStageK and CgStage4, and the
        // variable info reaches only CgStage4.
        PrvExpressionCodeGenerator prvExpressionCodeGenerator =
            inputContainer.getPrvExpressionCodeGenerator();
        PrvVariableInfo prvVariableInfo = inputContainer.getPrvVariableInfo();

        // 4. CgSettings contains code generation settings

        // Get settings' short-hands
        final CgSettingsFlag F_EXTRA_COMMENT = CgSettingsFlag.INCLUDE_EXTRA_COMMENT;
        final CgSettingsFlag F_EXPRESSION_BOOL_VARIABLES =
            CgSettingsFlag.INCLUDE_EXPRESSION_BOOL_VARIABLES;
        final CgSettingsFlag F_EXPRESSION_TIME_VARIABLES =
            CgSettingsFlag.INCLUDE_EXPRESSION_TIME_VARIABLES;
        final CgSettingsFlag F_EXPRESSION_TIME_RAW_VARIABLES =
            CgSettingsFlag.INCLUDE_EXPRESSION_TIME_RAW_VARIABLES;
        final CgSettingsFlag F_ONCE_VARIABLE = CgSettingsFlag.INCLUDE_ONCE_VARIABLE;
        final CgSettingsFlag F_OVERFLOW_CHECKS = CgSettingsFlag.INCLUDE_OVERFLOW_CHECKS;
        final CgSettingsLongNumber N_TIME_TOLERANCE = CgSettingsLongNumber.TIME_TOLERANCE;
        final CgSettingsString S_BC_ABSOLUTE_EPSILON =
            CgSettingsString.BOUNDARY_COVERAGE_ABSOLUTE_EPSILON;
        final CgSettingsString S_BC_RELATIVE_EPSILON =
            CgSettingsString.BOUNDARY_COVERAGE_RELATIVE_EPSILON;

        // Get setting values
        boolean includeExtraComment = settings.getFlag(F_EXTRA_COMMENT);
        boolean includeExpressionBoolVariables = settings.getFlag(F_EXPRESSION_BOOL_VARIABLES);
        boolean includeExpressionTimeVariables = settings.getFlag(F_EXPRESSION_TIME_VARIABLES);
        boolean includeExpressionTimeRawVariables =
            settings.getFlag(F_EXPRESSION_TIME_RAW_VARIABLES);
        boolean includeOnceVariable = settings.getFlag(F_ONCE_VARIABLE);
        boolean includeOverflowChecks = settings.getFlag(F_OVERFLOW_CHECKS);
        // timeTolerance reaches only CgStage1, the two boundary-coverage epsilons only CgStageE,
        // and covType only CgStage2.
        long timeTolerance = settings.getLongNumber(N_TIME_TOLERANCE);
        String bcAbsoluteEpsilon = settings.getString(S_BC_ABSOLUTE_EPSILON);
        String bcRelativeEpsilon = settings.getString(S_BC_RELATIVE_EPSILON);
        CovType covType = settings.getCovType();

        // 5. Collect the GpTpPairs used for the identifier map

        debugIn(pusPhunSystem);

        // Which pairs feed the identifier map depends on the three expression-variable flags;
        // message pairs are always included.
        Set<GpTpPair<? extends GpTypeDependsOnPhase>> gpTpPairs =
            createGpTpPairs(ampSignalsBoolUpdater, ampSignalsTimeUpdater, ampSignalsTimeRawUpdater,
            ampMessagesUpdater, includeExpressionBoolVariables,
            includeExpressionTimeVariables, includeExpressionTimeRawVariables);

        /// Build the identifier map of this partial observer

        CgIdentifierMap identifierMap = new CgIdentifierMap(pusPhunSystem, gpTpPairs);

        // Create short-hands for the generated function and variable names
        String prefix = identifierMap.getPrefix();
        // Every generated function and variable name of this observer is built from the
        // identifier-map prefix, the same prefix later used as this observer's key in
        // partialObservers.
        String resetFunctionName = Identifiers.join(prefix, "reset");
        String performStepWithEvaluationFunctionName =
            Identifiers.join(prefix, "perform_step_with_evaluation");
        String performStepViolationSinkFunctionName =
            Identifiers.join(prefix, "perform_step_violation_sink");
        // Null when this container has no overflow checks, in which case CgStage4 and the
        // CgPartialObserver receive null for this name. varOnceName below follows the same pattern
        // with the once-variable flag and is passed to CgStage2.
        String varExpressionWithOverflowName = (! includeOverflowChecks) ? null :
            Identifiers.join(prefix, "expression_with_overflow");
        String varOnceName = includeOnceVariable ? Identifiers.join(prefix, "once_covered")
            : null;

        /// Update the shared CgStageS with this partial observer's expressions

        stageS.update(pusPhunSystem, prvExpressionNameExtractor, prvExpressionCodeGenerator);

        /// Stage K (Keywords)

        new CgStageK(data, identifierMap, pcFactory, ampKeywords,
            prvExpressionCodeGenerator, pcTargetSyntax);

        /// Stage E

        CgStageE stageE = new CgStageE(data, pcFactory, prefix, bcAbsoluteEpsilon,
            bcRelativeEpsilon, pcTargetSyntax);

        /// Stage 1

        CgStage1 stage1 = new CgStage1(data, identifierMap, pcFactory,
            pusPhunSystem, timeTolerance, pcTargetSyntax, includeOverflowChecks);

        /// Stages 2-4

        CgStage2 stage2 = new CgStage2(data, identifierMap, pcFactory,
            stage1, pusPhunSystem, covType, varOnceName);

        // Stages are constructed in dependency order, each receiving the earlier stage objects it
        // reads; CgStage3, for example, takes stage1 and stage2, so moving a construction above
        // the stages it uses would not compile.
        CgStage3 stage3 = new CgStage3(data, identifierMap, pcFactory,
            stage1, stage2, pusPhunSystem, ampSignalsBoolUpdater,
            ampSignalsTimeUpdater, ampMessagesUpdater);

        // CgStage4 takes the raw time updater where CgStage3 takes the plain one, and it also gets
        // stageE and the optional overflow variable name. Its overflow data type is read again for
        // the CgPartialObserver.
        CgStage4 stage4 = new CgStage4(data, identifierMap, pcFactory,
            stageE, stage1, stage2, stage3, pusPhunSystem,
            ampSignalsBoolUpdater, ampSignalsTimeRawUpdater, ampMessagesUpdater,
            resetFunctionName, performStepWithEvaluationFunctionName,
            varExpressionWithOverflowName, prvExpressionCodeGenerator, prvVariableInfo,
            pcTargetSyntax);

        /// Stage 5 (perform_step_violation_sink)

        CgStage5 stage5 = new CgStage5(data, identifierMap, pcFactory, stage1,
            stage3, stage4, ampMessagesUpdater, performStepViolationSinkFunctionName);

        /// Stage 6: combines the previous stages of this partial observer

        CgStage6 stage6 = new CgStage6(data, identifierMap, pcFactory, stageE,
            stage1, stage2, stage3, stage4, stage5, gpGenericPattern, pusPhunSystem,
            resetFunctionName, performStepWithEvaluationFunctionName,
            performStepViolationSinkFunctionName, includeExtraComment,
            includeExternFunctions, inputContainer.getType());

        /// Create a CgPartialObserver object with the information of interest to the caller

        CgPartialObserver partialObserver = new CgPartialObserverImpl(
            resetFunctionName,
            performStepWithEvaluationFunctionName,
            performStepViolationSinkFunctionName,
            stage2.getVarOnceDataType(),
            varOnceName,
            stage4.getVarExpressionWithOverflowDataType(),
            varExpressionWithOverflowName,
            ampSignalsBoolUpdater, ampSignalsTimeUpdater, ampSignalsTimeRawUpdater,
            ampMessagesUpdater,
            includeExpressionBoolVariables, includeExpressionTimeVariables,
            includeExpressionTimeRawVariables
        );

        // Commit the new CgStage6 and CgPartialObserver objects into results
        stage6s.add(stage6);
        // Two containers whose identifier maps yield the same prefix fail this state check; by
        // then the second one's stage 6 has already been appended to stage6s.
        Verify.verifyState(! partialObservers.containsKey(prefix));
        // The prefix becomes the key that CgResultImpl exposes through getPartialObserver and
        // getPartialObserverNames.
        partialObservers.put(prefix, partialObserver);
    }


    /**
     * Unites the pairs of the selected mappers in one HashSet, so a pair reported by two mappers
     * appears once. Example: with only the time flag on, the set holds the time pairs plus the
     * message pairs; with all three flags off, it holds only the message pairs.
     */
    private static Set<GpTpPair<? extends GpTypeDependsOnPhase>> createGpTpPairs(
        AmpSignalsBool ampSignalsBool, AmpSignalsTime ampSignalsTime,
        AmpSignalsTime ampSignalsTimeRaw, AmpMessages ampMessages,
        boolean includeExpressionBoolVariables, boolean includeExpressionTimeVariables,
        boolean includeExpressionTimeRawVariables)
    {
        Set<GpTpPair<? extends GpTypeDependsOnPhase>> gpTpPairs = new HashSet<>();

        if(includeExpressionBoolVariables) {
            gpTpPairs.addAll(ampSignalsBool.getGpTpPairs());
        }
        if(includeExpressionTimeVariables) {
            gpTpPairs.addAll(ampSignalsTime.getGpTpPairs());
        }
        if(includeExpressionTimeRawVariables) {
            gpTpPairs.addAll(ampSignalsTimeRaw.getGpTpPairs());
        }
        gpTpPairs.addAll(ampMessages.getGpTpPairs());

        return gpTpPairs;
    }

    private static boolean includeOverflowCheckFunctions(List<CgInputContainer> assumptions,
        CgInputContainer commitment)
    {
        // The commitment is checked first, so the assumptions are not scanned when it already
        // enables overflow checks.
        if(commitment.getSettings().flagIsTrue(CgSettingsFlag.INCLUDE_OVERFLOW_CHECKS)) {
            return true;
        }

        // Returns at the first assumption with the flag set. Example: assumptions [off, on] with
        // the commitment off give true at the second assumption, while an empty list with the
        // commitment off falls through to false.
        for(CgInputContainer assumption : assumptions) {
            if(assumption.getSettings().flagIsTrue(CgSettingsFlag.INCLUDE_OVERFLOW_CHECKS)) {
                return true;
            }
        }

        return false;
    }


    /// Debugging helpers

    private static void debugIn(PusPhunSystem pusPhunSystem) { }

    private static void debugOut(CgResult result) { }

}
