/*
 * Combines the results of several single-pattern stages (CgStage6) into one assumption/commitment
 * monitor. Code is only generated when includeAcFunctions is set. In that case it declares two
 * prefixed boolean flags and builds a combined reset function and a combined perform-step
 * function. For C it adds a perform-step variant that returns a value; for Python it adds an eval
 * wrapper. The list order carries meaning: every element but the last is an assumption and the
 * last is the commitment. Without includeAcFunctions the stage stays empty, and every name and
 * type getter returns null.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.codegeneration.CgInputContainerType;
import ct.universal.pattern.internal.core.algo.codegeneration.CgPythonAuxData;
import ct.universal.pattern.internal.core.algo.pseudocode.PcBlock;
import ct.universal.pattern.internal.core.algo.pseudocode.PcComment;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunction;
import ct.universal.pattern.internal.core.algo.pseudocode.PcIfStatement;
import ct.universal.pattern.internal.core.algo.pseudocode.PcStatement;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This represents the result of the seventh stage of code generation.
 * This stage combines the generated patterns.
 * </p>
 */
class CgStage7 extends CgStage {

    /**
     * Validated with Identifiers.partialIdentifierLooksOk. withPrefix joins it to each generated
     * name, so two stages with different prefixes yield distinct identifiers.
     */
    private final String namePrefix;

    /**
     * These fields, and the ones below, are only assigned when includeAcFunctions is true;
     * otherwise they stay null.
     */
    private String assumptionsViolatedVariableName;
    private PcDataType assumptionsViolatedVariableType;
    private String commitmentViolatedVariableName;
    private PcDataType commitmentViolatedVariableType;

    private PcVariable varAssumptionsViolated;
    private PcVariable varCommitmentViolated;

    private String combinedResetFunctionName;
    private String combinedPerformStepFunctionName;
    private String combinedPerformStepWithRetvalFunctionName;
    private PcDataType combinedPerformStepWithRetvalFunctionReturnType;

    protected CgStage7(CgData data, PcFactory pcFactory, List<CgStage6> stage6List, String namePrefix,
                       boolean includeAcFunctions, boolean includeCommitmentSink, CgPythonAuxData pythonAuxData, PcTargetSyntax pcTargetSyntax) {
        super(data, pcFactory);

        Check.checkNotNull(stage6List);
        Check.checkArgument(Identifiers.partialIdentifierLooksOk(namePrefix));
        Check.mightBeNull(pythonAuxData);
        Check.checkNotNull(pcTargetSyntax);

        this.namePrefix = namePrefix;
        {
            generateCode(stage6List, includeAcFunctions, includeCommitmentSink, pythonAuxData, pcTargetSyntax);
        }
    }

    private void generateCode(List<CgStage6> stage6List, boolean includeAcFunctions, boolean includeCommitmentSink,
                              CgPythonAuxData pythonAuxData, PcTargetSyntax pcTargetSyntax) {
        // Everything this stage produces is inside this branch; with the flag false, no
        // declarations or functions are added.
        if (includeAcFunctions) {
            // declare and implement variables
            {
                // define names
                {
                    assumptionsViolatedVariableName = withPrefix("assumptions_violated");
                    assumptionsViolatedVariableType = PcDataType.BOOL;
                    commitmentViolatedVariableName = withPrefix("commitment_violated");
                    commitmentViolatedVariableType = PcDataType.BOOL;
                }
                // define variables
                {
                    varAssumptionsViolated = pcNonlocalVar(assumptionsViolatedVariableName);
                    varCommitmentViolated = pcNonlocalVar(commitmentViolatedVariableName);
                }
                // define function names
                {
                    combinedResetFunctionName = withPrefix("combined_reset");
                    combinedPerformStepFunctionName = withPrefix("combined_perform_step");
                    combinedPerformStepWithRetvalFunctionName = withPrefix("combined_perform_step_with_retval");
                    combinedPerformStepWithRetvalFunctionReturnType = PcDataType.BOOL;
                }
                // add declarations
                {
                    // Each flag gets both an extern declaration and a global definition
                    // initialised to false, so its start state matches the state after the
                    // combined reset.
                    stageAddExternVarDecl(pcExternVarDecl(assumptionsViolatedVariableType, varAssumptionsViolated));
                    stageAddGlobalVarDecl(pcVarDeclAssign(assumptionsViolatedVariableType, varAssumptionsViolated, pcBoolFalse));
                    stageAddExternVarDecl(pcExternVarDecl(commitmentViolatedVariableType, varCommitmentViolated));
                    stageAddGlobalVarDecl(pcVarDeclAssign(commitmentViolatedVariableType, varCommitmentViolated, pcBoolFalse));
                }
            }
            // One blank separator line is added after each of the two declaration sections.
            stageAddExternVarDecl(pcEmptyLines(1));
            stageAddGlobalVarDecl(pcEmptyLines(1));

            boolean includeExtraPythonVariables = false;
            boolean includeFunctionWithRetval = false;
            boolean includeEvalFunction = false;
            // Target choice: C gets the function with a return value, and Python gets the extra
            // result variables and eval. Any other syntax throws UnhandledCaseException after the
            // flag declarations have already been added.
            switch (pcTargetSyntax) {
                case C:
                    includeFunctionWithRetval = true;
                    break;
                case PYTHON:
                    includeExtraPythonVariables = true;
                    includeEvalFunction = true;
                    break;
                default:
                    throw new UnhandledCaseException(pcTargetSyntax.toString());
            }

            // implement functions
            createCombinedResetFunction(stage6List);
            // The combined reset is created first, then the combined step. The optional retval or
            // eval function follows; it calls the combined step by the name set above.
            createCombinedPerformStepFunction(stage6List, includeCommitmentSink, pythonAuxData, includeExtraPythonVariables);

            if (includeFunctionWithRetval) {
                createCombinedPerformStepFunctionWithRetval();
            }

            if (includeEvalFunction) {
                createEvalFunction();
            }
        }
    }

    /**
     * Calls every pattern's reset function in list order, then clears both flags, returning the
     * monitor to its declared initial state.
     */
    private PcFunction createCombinedResetFunction(List<CgStage6> stage6List) {
        List<PcStatement> statements = new ArrayList<>();
        {
            for (CgStage6 stage6 : stage6List) {
                statements.add(pcProcCall(stage6.getResetFunction(), pcArgsNull));
            }
            statements.add(pcVarAssign(varAssumptionsViolated, pcBoolFalse));
            statements.add(pcVarAssign(varCommitmentViolated, pcBoolFalse));
        }
        String name = combinedResetFunctionName;
        {
            stageAddExternFuncDecl(pcExternVoidFuncDecl(name, pcParamsNull));
        }
        return stageAddFunc(pcVoidFunc(name, pcBlock(statements)));
    }

    private PcFunction createCombinedPerformStepFunction(List<CgStage6> stage6List, boolean includeCommitmentSink,
                                                         CgPythonAuxData pythonAuxData, boolean includeExtraPythonVariables) {
        List<PcStatement> statements = new ArrayList<>();
        {
            // Example with three patterns: lastIndex is 2, so indices 0 and 1 are assumptions and
            // 2 is the commitment. For an empty list lastIndex is -1, no branches are generated,
            // and the function body guards an empty block.
            final int lastIndex = stage6List.size() - 1;
            int i = 0;
            for (CgStage6 stage6 : stage6List) {
                // all patterns but the last are assumptions, the last one is the commitment
                final boolean isAssumption = (i < lastIndex);
                Verify.verifyState(stage6.getInputContainerType()
                        == (isAssumption ? CgInputContainerType.ASSUMPTION : CgInputContainerType.COMMITMENT));
                final PcVariable varIsViolated = stage6.getVarIsViolated();
                final PcVariable varTimeout = stage6.getVarTimeout();
                final PcFunction cleanupFunction = stage6.getCleanupFunction();
                final PcFunction performStepFunction = stage6.getPerformStepWithEvaluationFunction();
                // All assumptions write the same flag, so each assumption's step overwrites the
                // value left by the previous one. The commitment writes its own flag.
                final PcVariable variable = (isAssumption ? varAssumptionsViolated : varCommitmentViolated);
                List<PcStatement> blockStatements = new ArrayList<>();
                blockStatements.add(pcProcCall(performStepFunction, pcArgsNull));
                // A violation only counts when no timeout occurred. For example, timeout true and
                // violated true yields false; timeout false and violated true yields true.
                blockStatements.add(pcVarAssign(variable, pcAnd(pcNot(varTimeout), varIsViolated)));
                if (!isAssumption && includeExtraPythonVariables) {
                    PcVariable varFreeze = stage6.getVarFreeze();
                    PcVariable varIsFulfilled = stage6.getVarIsFulfilled();
                    // Python only, and only for the commitment. result_variable is true when the
                    // pattern is not frozen and the commitment flag is clear; fulfilled_variable
                    // mirrors the fulfilled state unless a timeout occurred.
                    blockStatements.add(pcVarAssign(pcGlobalValueVar("result_variable"), pcAnd(pcNot(varFreeze), pcNot(variable))));
                    blockStatements.add(pcVarAssign(pcGlobalValueVar("fulfilled_variable"), pcAnd(pcNot(varTimeout), varIsFulfilled)));
                }
                // The generated code tests the assumption flag separately at each pattern's turn.
                // If an assumption sets the flag during this call, every later pattern in the same
                // call, including the commitment, runs its cleanup function instead of stepping.
                PcIfStatement ifStatement = pcIfStmt(pcNot(varAssumptionsViolated), pcBlock(blockStatements));
                PcBlock elseBlock = pcBlock(pcProcCall(cleanupFunction, pcArgsNull));
                {
                    statements.add(pcIfSeq(ifStatement, pcIfStmtsNull, elseBlock));
                }
                i++;
            }
        }
        String name = combinedPerformStepFunctionName;
        {
            PcExpression exprAnd = pcAnd(pcNot(varAssumptionsViolated), pcNot(varCommitmentViolated));
            // With a commitment sink, the whole body is skipped once either flag is set, and only
            // the combined reset clears it. Without one, only the assumption flag guards the body,
            // and the generated comment names the fail_reset semantics.
            PcComment comment = (includeCommitmentSink ? null : pcComment("using fail_reset semantics"));
            PcStatement ifStatement = pcIfStmt((includeCommitmentSink ? exprAnd : pcNot(varAssumptionsViolated)), pcBlock(statements));
            stageAddExternFuncDecl(pcExternVoidFuncDecl(name, pcParamsNull));
            return stageAddFunc(pcVoidFunc(name, pcBlock(comment, ifStatement)));
        }
    }

    private PcFunction createCombinedPerformStepFunctionWithRetval() {
        PcDataType returnType = combinedPerformStepWithRetvalFunctionReturnType;
        String name = combinedPerformStepWithRetvalFunctionName;
        // Runs the combined step by name, then returns the negated commitment flag, so true means
        // the commitment is not violated after this step.
        PcBlock block = pcBlock(pcProcCall(combinedPerformStepFunctionName, pcArgsNull),
                pcReturnStmt(pcNot(varCommitmentViolated)));
        {
            stageAddExternFuncDecl(pcExternFuncDecl(returnType, name, pcParamsNull));
            return stageAddFunc(pcFunc(returnType, name, pcParamsNull, block));
        }
    }

    private PcFunction createEvalFunction() {
        // The name is fixed and not prefixed, unlike the other generated functions; it only
        // forwards to the combined step.
        String name = "eval";
        PcBlock block = pcBlock(pcProcCall(combinedPerformStepFunctionName, pcArgsNull));
        {
            stageAddExternFuncDecl(pcExternVoidFuncDecl(name, pcParamsNull));
            return stageAddFunc(pcVoidFunc(name, block));
        }
    }

    private String withPrefix(String suffix) {
        return Identifiers.join(namePrefix, suffix);
    }

    protected String getAssumptionsViolatedVariableName() {
        return assumptionsViolatedVariableName;
    }

    /**
     * Returns null when no AC functions were generated; otherwise returns the basic type of the
     * boolean flag.
     */
    protected CdtBasicType getAssumptionsViolatedVariableType() {
        return assumptionsViolatedVariableType != null ? assumptionsViolatedVariableType.getCdtBasicType() : null;
    }

    protected String getCommitmentViolatedVariableName() {
        return commitmentViolatedVariableName;
    }

    protected CdtBasicType getCommitmentViolatedVariableType() {
        return commitmentViolatedVariableType != null ? commitmentViolatedVariableType.getCdtBasicType() : null;
    }

    protected String getCombinedResetFunctionName() {
        return combinedResetFunctionName;
    }

    protected String getCombinedPerformStepFunctionName() {
        return combinedPerformStepFunctionName;
    }

    protected String getCombinedPerformStepWithRetvalFunctionName() {
        return combinedPerformStepWithRetvalFunctionName;
    }

    /**
     * Returns null in the same case as the flag types, because the return type is only set inside
     * the includeAcFunctions branch.
     */
    protected CdtBasicType getCombinedPerformStepWithRetvalFunctionReturnType() {
        if (combinedPerformStepWithRetvalFunctionReturnType != null)
            return combinedPerformStepWithRetvalFunctionReturnType.getCdtBasicType();
        return null;
    }

}
