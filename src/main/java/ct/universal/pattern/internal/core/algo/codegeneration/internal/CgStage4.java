package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.auxmappers.AmpMessagesUpdater;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBoolUpdater;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsTimeUpdater;
import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignal;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionCodeGenerator;
import ct.universal.pattern.internal.core.algo.providers.PrvVariableInfo;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunction;
import ct.universal.pattern.internal.core.algo.pseudocode.PcStatement;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.util.Arguments;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Responsible for stage 4 of code generation: Evaluation of the signals from their expressions,
 * and the exported functions <code>reset</code> and <code>perform_step_with_evaluation</code>.
 * <p>
 * The boolean signals are evaluated through stage E (subexpression functions and coverage
 * functions); the time signals are compiled into evaluation functions of their own, whose raw
 * value is converted into a time value by a helper function. A negative raw value sets the time
 * exception flag of stage 1 and counts as zero; a raw value beyond the time range counts as the
 * largest time value.
 */

class CgStage4 extends CgStageWithIdentifierMap {

    /**
     * The raw data types that cannot hold a negative value, so their helper needs no check for one.
     */

    private static final Set<PcDataType> unsignedDataTypes = EnumSet.of(PcDataType.BOOL, PcDataType.TIME,
        PcDataType.UNSIGNED_CHAR, PcDataType.UNSIGNED_SHORT_INT, PcDataType.UNSIGNED_INT,
        PcDataType.UNSIGNED_LONG_INT, PcDataType.UNSIGNED_LONG_LONG_INT);

    /**
     * The expression stage, parsing the boolean signals.
     */

    private final CgStageE stageE;

    /**
     * The stage providing the perform step function and the reset statements so far.
     */

    private final CgStage3 stage3;

    /**
     * The generated PUS/Phun system.
     */

    private final PusPhunSystem pusPhunSystem;

    /**
     * The boolean signal updater.
     */

    private final AmpSignalsBoolUpdater ampSignalsBoolUpdater;

    /**
     * The raw time signal updater.
     */

    private final AmpSignalsTimeUpdater ampSignalsTimeRawUpdater;

    /**
     * Compiles the expressions into functions of the target language.
     */

    private final PrvExpressionCodeGenerator prvExpressionCodeGenerator;

    /**
     * Variable information needed by boundary coverage.
     */

    private final PrvVariableInfo prvVariableInfo;

    /**
     * The target language.
     */

    private final PcTargetSyntax pcTargetSyntax;

    /**
     * Set by the overflow checks, obtained from stage 1 (can be null).
     */

    private final PcVariable varOverflow;

    /**
     * Set by the time signal helpers on a negative raw value, obtained from stage 1.
     */

    private final PcVariable varTimeException;

    /**
     * Tells which expression caused an overflow (null if there are no overflow checks).
     */

    private final PcVariable varExpressionWithOverflow;

    /**
     * The data type of {@link #varExpressionWithOverflow} (null if there is no such variable).
     */

    private final PcDataType varExpressionWithOverflowDataType;

    /**
     * Statements of the reset function, taken over from stage 3 and extended by this stage.
     */

    private final List<PcStatement> resetFunctionStatements;

    /**
     * Resets the observer, exported.
     */

    private PcFunction resetFunction;

    /**
     * Evaluates all signals and performs one synchronous step, exported.
     */

    private PcFunction performStepWithEvaluationFunction;

    /**
     * Constructor. Parts of the code generation are also done here.
     * 
     * @param data The data initially provided during run time of the main algorithm.
     * @param identifierMap Maintains mapping between entities and C identifiers.
     * @param pcFactory Responsible for generating the abstract syntax tree.
     * @param stageE The expression stage, parsing the boolean signals.
     * @param stage1 The first code generation stage, providing the signature variables.
     * @param stage2 The second code generation stage.
     * @param stage3 The previous code generation stage.
     * @param pusPhunSystem The generated PUS/Phun system.
     * @param ampSignalsBoolUpdater The boolean signal updater.
     * @param ampSignalsTimeRawUpdater The raw time signal updater.
     * @param ampMessagesUpdater The message updater.
     * @param resetFunctionName The name of the exported reset function.
     * @param performStepWithEvaluationFunctionName The name of the exported step function.
     * @param varExpressionWithOverflowName The name of the overflow expression variable, null if
     *        there are no overflow checks.
     * @param prvExpressionCodeGenerator Compiles the expressions.
     * @param prvVariableInfo Variable information needed by boundary coverage.
     * @param pcTargetSyntax The target language.
     */

    protected CgStage4(
        CgData data,
        CgIdentifierMap identifierMap,
        PcFactory pcFactory,
        CgStageE stageE,
        CgStage1 stage1,
        CgStage2 stage2,
        CgStage3 stage3,
        PusPhunSystem pusPhunSystem,
        AmpSignalsBoolUpdater ampSignalsBoolUpdater,
        AmpSignalsTimeUpdater ampSignalsTimeRawUpdater,
        AmpMessagesUpdater ampMessagesUpdater,
        String resetFunctionName,
        String performStepWithEvaluationFunctionName,
        String varExpressionWithOverflowName,
        PrvExpressionCodeGenerator prvExpressionCodeGenerator,
        PrvVariableInfo prvVariableInfo,
        PcTargetSyntax pcTargetSyntax) {

        super(data, identifierMap, pcFactory);

        Check.checkNotNull(stageE);
        Check.checkNotNull(stage1);
        Check.checkNotNull(stage2);
        Check.checkNotNull(stage3);
        Check.checkNotNull(pusPhunSystem);
        Check.checkNotNull(ampSignalsBoolUpdater);
        Check.checkNotNull(ampSignalsTimeRawUpdater);
        Check.checkNotNull(ampMessagesUpdater);
        Check.checkNotNull(resetFunctionName);
        Check.checkNotNull(performStepWithEvaluationFunctionName);
        Check.mightBeNull(varExpressionWithOverflowName);
        Check.checkNotNull(prvExpressionCodeGenerator);
        Check.checkNotNull(prvVariableInfo);
        Check.checkNotNull(pcTargetSyntax);

        this.stageE = stageE;
        this.stage3 = stage3;
        this.pusPhunSystem = pusPhunSystem;
        this.ampSignalsBoolUpdater = ampSignalsBoolUpdater;
        this.ampSignalsTimeRawUpdater = ampSignalsTimeRawUpdater;
        this.prvExpressionCodeGenerator = prvExpressionCodeGenerator;
        this.prvVariableInfo = prvVariableInfo;
        this.pcTargetSyntax = pcTargetSyntax;

        varOverflow = stage1.getVarOverflow();
        varTimeException = stage1.getVarTimeException();

        // The name already carries the prefix, so it is used as is.
        varExpressionWithOverflow = varExpressionWithOverflowName != null
                                    ? pcExternVar(varExpressionWithOverflowName)
                                    : null;

        // Every overflow check function takes a pointer to a signed int for this variable.
        varExpressionWithOverflowDataType = varExpressionWithOverflowName != null
                                            ? PcDataType.SIGNED_INT
                                            : null;

        // inherit statements from previous stages

        resetFunctionStatements = CollectionUtil.newArrayListAddAllFrom(stage3.getResetFunctionStatements());

        // code generation

        generateCode(resetFunctionName, performStepWithEvaluationFunctionName);
    }

    /**
     * Perform the code generation for this stage here.
     * 
     * @param resetFunctionName The name of the exported reset function.
     * @param performStepWithEvaluationFunctionName The name of the exported step function.
     */

    private void generateCode(String resetFunctionName, String performStepWithEvaluationFunctionName) {

        List<PcStatement> evalStatements = new ArrayList<>();
        List<PcStatement> commitStatements = new ArrayList<>();
        List<PcStatement> restartStatements = new ArrayList<>();
        List<PcStatement> covResetStatements = new ArrayList<>();
        List<PcStatement> timeStatements = new ArrayList<>();

        // declare the variable telling which expression caused an overflow; it is exported by name

        if (varExpressionWithOverflow != null) {
            stageAddExternVarDecl(pcExternVarDecl(varExpressionWithOverflowDataType, varExpressionWithOverflow));
            stageAddGlobalVarDecl(pcVarDeclAssign(varExpressionWithOverflowDataType, varExpressionWithOverflow, pcConstant("0")));
            resetFunctionStatements.add(pcVarAssign(varExpressionWithOverflow, pcConstant("0")));
        }

        // evaluate the signals; all boolean signals are parsed before the function evaluating all
        // subexpressions is requested from stage E

        for (PusSignal signal : sortedListFrom(pusPhunSystem.getAllSignals())) {

            if (signal instanceof PusSignalBool) {
                CgStageEParseResult result = processSignalBool((PusSignalBool) signal);
                evalStatements.addAll(result.getEvalFunctionStatements());
                commitStatements.addAll(result.getCommitFunctionStatements());
                restartStatements.addAll(result.getRestartFunctionStatements());
                covResetStatements.addAll(result.getResetFunctionStatements());
            }

            else if (signal instanceof PusSignalTime) {
                processSignalTime((PusSignalTime) signal, timeStatements);
            }
        }

        PcFunction evalAllSubexprFunction =
            stageE.getEvalAllSubexprFunction(pcFuncName(CgStringConstants.EVALUATE_ALL_SUBEXPRESSIONS));

        // bind the raw time variables that have no evaluation function (constant signals)

        processConstantSignalTimeRawBindings();

        // the coverage functions called by the phun code (commit and restart) and by reset; they
        // exist even when empty, since the phun code calls them regardless of the signals

        stageAddExprFunc(pcStaticVoidFunc(pcFuncName(CgStringConstants.EVALUATE_COMMIT), pcBlock(commitStatements)));
        stageAddExprFunc(pcStaticVoidFunc(pcFuncName(CgStringConstants.EVALUATE_RESTART), pcBlock(restartStatements)));
        PcFunction evalResetFunction =
            stageAddExprFunc(pcStaticVoidFunc(pcFuncName(CgStringConstants.EVALUATE_RESET), pcBlock(covResetStatements)));

        // generate intended one-step-procedure with evaluation: the subexpressions first, since the
        // boolean signals are computed from them, and the step of stage 3 last

        List<PcStatement> stepStatements = new ArrayList<>();
        stepStatements.add(pcProcCall(evalAllSubexprFunction, pcArgsNull));
        stepStatements.addAll(evalStatements);
        stepStatements.addAll(timeStatements);
        stepStatements.add(pcProcCall(stage3.getPerformStepFunction(), pcArgsNull));

        performStepWithEvaluationFunction =
            stageAddFunc(pcVoidFunc(performStepWithEvaluationFunctionName, pcBlock(stepStatements)));

        // generate reset function

        resetFunctionStatements.add(pcProcCall(evalResetFunction, pcArgsNull));

        resetFunction = stageAddFunc(pcVoidFunc(resetFunctionName, pcBlock(resetFunctionStatements)));
    }

    /**
     * Parses a boolean signal through stage E. For a non-constant signal this yields the
     * assignment of its variable; for each coverage metric of the signal, stage E defines the
     * coverage functions called by the phun code.
     * 
     * @param pusSignal The boolean signal.
     * @return The statements obtained from stage E.
     */

    private CgStageEParseResult processSignalBool(PusSignalBool pusSignal) {

        // An EnumMap keeps the coverage functions in a stable order.
        Map<CovMetric, String> covNameMap = new EnumMap<>(CovMetric.class);

        for (CovMetric covMetric : pusSignal.getCovMetrics()) {
            covNameMap.put(covMetric, pcCovName(pusSignal, covMetric));
        }

        // Some signals (e.g. constants made up by the translation) have no pair.
        GpTpPair<GpExpressionBoolType> gpTpPair = ampSignalsBoolUpdater.containsPusSignal(pusSignal)
                                                  ? ampSignalsBoolUpdater.getGpTpPair(pusSignal)
                                                  : null;

        return stageE.parse(prvExpressionCodeGenerator, prvVariableInfo, pcNonlocalVar(pusSignal), pusSignal,
            pcCovPrefix(), covNameMap, ampSignalsBoolUpdater, gpTpPair, createOverflowCheckData(pusSignal));
    }

    /**
     * Compiles the expression of a non-constant time signal into an evaluation function, adds a
     * helper converting its raw value into a time value, and generates the assignments of the
     * signal variable and of its raw variable, if bound.
     * 
     * @param pusSignal The time signal.
     * @param statements List for statements within {@link #performStepWithEvaluationFunction}.
     */

    private void processSignalTime(PusSignalTime pusSignal, List<PcStatement> statements) {

        // Constant signals have no variable; stage 2 uses their value directly.
        if (pusSignal.isConstant()) {
            return;
        }

        // compile the expression the same way stage E compiles subexpressions

        String expression = pusSignal.getExpression().getString();
        String evalFunctionName = pcEvalFuncName(pusSignal);

        CgCompile compile = new CgCompile(prvExpressionCodeGenerator, expression, evalFunctionName,
            pcTargetSyntax, createOverflowCheckData(pusSignal));
        String rewrittenFunctionCode =
            new CgEvaluationFunctionRewriter(expression, evalFunctionName, compile.getCode(), pcTargetSyntax)
                .getRewrittenFunctionCode();

        stageAddExprRawFunc(pcRawLines(CgUtil.splitRawFuncCode(rewrittenFunctionCode)));

        PcDataType rawDataType = compile.getReturnType();

        // helper converting the raw value: negative raw values are time exceptions

        PcVariable arg = pcLocalVar(pcArgVarName(pusSignal));
        List<PcStatement> helperStatements = new ArrayList<>();
        PcExpression value = pcIte(pcLess(arg, pcTimeMax), pcCast(PcDataType.TIME, arg), pcTimeMax);

        if (!unsignedDataTypes.contains(rawDataType)) {
            PcExpression isNegative = pcLess(arg, pcConstant("0"));
            helperStatements.add(pcIfStmt(isNegative, pcBlock(pcVarAssign(varTimeException, pcBoolTrue))));
            value = pcIte(isNegative, pcTimeZero, value);
        }

        helperStatements.add(pcReturnStmt(value));

        PcFunction helperFunction = stageAddExprFunc(pcStaticFunc(PcDataType.TIME, pcEvalHelperFuncName(pusSignal),
            pcParamList(pcParam(rawDataType, arg)), pcBlock(helperStatements)));

        // evaluate once per step; a bound raw variable takes the raw value, which is then converted

        PcExpression rawValue = pcFuncCall(evalFunctionName, pcArgsNull);

        GpTpPair<GpExpressionTimeType> gpTpPairRaw = ampSignalsTimeRawUpdater.containsPusSignal(pusSignal)
                                                     ? ampSignalsTimeRawUpdater.getGpTpPair(pusSignal)
                                                     : null;

        if (gpTpPairRaw != null && pcVarExists(gpTpPairRaw)) {
            PcVariable variable = bindSignalTimeRaw(gpTpPairRaw, rawDataType, pcConstant("0"));
            statements.add(pcVarAssign(variable, rawValue));
            resetFunctionStatements.add(pcVarAssign(variable, pcConstant("0")));
            rawValue = variable;
        }

        statements.add(pcVarAssign(pcNonlocalVar(pusSignal), pcFuncCall(helperFunction, pcExprList(rawValue))));
    }

    /**
     * Binds the raw variables of the constant time signals; their value is the constant itself.
     */

    private void processConstantSignalTimeRawBindings() {

        for (GpTpPair<GpExpressionTimeType> gpTpPair : sortedListFrom(ampSignalsTimeRawUpdater.getGpTpPairs())) {

            PusSignalTime pusSignal = ampSignalsTimeRawUpdater.getPusSignal(gpTpPair);

            if (pusSignal.isConstant() && pcVarExists(gpTpPair)) {
                // Positive infinity has no finite constant, so it becomes the largest time value.
                PcExpression constantValue = pusSignal.isConstantPosInf()
                                             ? pcTimeMax
                                             : pcConstantTime(pusSignal.getConstantValue());
                bindSignalTimeRaw(gpTpPair, PcDataType.TIME, constantValue);
            }
        }
    }

    /**
     * Declares the variable of a raw time pair and attaches it to the pair.
     * 
     * @param gpTpPair The raw time pair.
     * @param dataType The data type of the variable.
     * @param initialValue The initial value of the variable.
     * @return The variable.
     */

    private PcVariable bindSignalTimeRaw(GpTpPair<GpExpressionTimeType> gpTpPair, PcDataType dataType, PcExpression initialValue) {

        String name = pcExternVarName(gpTpPair);
        PcVariable variable = pcExternVar(name);

        ampSignalsTimeRawUpdater.attachVariable(gpTpPair, dataType.getCdtBasicType(), name);

        stageAddExternVarDecl(pcExternVarDecl(dataType, variable));
        stageAddGlobalVarDecl(pcVarDeclAssign(dataType, variable, initialValue));

        return variable;
    }

    /**
     * Creates the overflow data for the expression of a signal. Constant signals have no
     * expression and thus no overflow checks.
     * 
     * @param pusSignal The signal.
     * @return The overflow data.
     */

    private CgOverflowCheckData createOverflowCheckData(PusSignal pusSignal) {
        int expressionTag = pusSignal.isConstant() ? Arguments.NO_EXPRESSION_TAG : pusSignal.getExpression().getTag();

        return new CgOverflowCheckData(varExpressionWithOverflow != null, varOverflow, varExpressionWithOverflow, expressionTag);
    }

    /**
     * Obtain the reset function.
     * 
     * @return See {@link #resetFunction}.
     */

    protected PcFunction getResetFunction() {
        return resetFunction;
    }

    /**
     * Obtain the function evaluating all signals and performing one synchronous step.
     * 
     * @return See {@link #performStepWithEvaluationFunction}.
     */

    protected PcFunction getPerformStepWithEvaluationFunction() {
        return performStepWithEvaluationFunction;
    }

    /**
     * Obtain the data type of the variable telling which expression caused an overflow.
     * 
     * @return See {@link #varExpressionWithOverflowDataType}, null exactly if there is no such
     *         variable.
     */

    protected PcDataType getVarExpressionWithOverflowDataType() {
        return varExpressionWithOverflowDataType;
    }
}
