package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.auxmappers.AmpMessagesUpdater;
import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcStatement;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for stage 5 of code generation: The exported function
 * <code>perform_step_violation_sink</code>, a step in which a violation is a sink.
 * <p>
 * As long as no violation has been reported, it performs the step of stage 4
 * (<code>perform_step_with_evaluation</code>). A violation counts as reported in the way stage 3
 * reports it through the bound violation variable: <code>is_violated</code> is set and
 * <code>timeout</code> is not. From then on, until the next reset, the observer stays in the
 * violation: the step is no longer performed, the bound variables are cleared by the cleanup
 * function of stage 3, and the bound violation variables are set again, so that the violation
 * keeps being reported in every further step, and <code>is_violated</code> keeps its value.
 */

class CgStage5 extends CgStageWithIdentifierMap {

    /**
     * Constructor. The code generation is done here.
     * 
     * @param data The data initially provided during run time of the main algorithm.
     * @param identifierMap Maintains mapping between entities and C identifiers.
     * @param pcFactory Responsible for generating the abstract syntax tree.
     * @param stage1 The first code generation stage, providing the signature variables.
     * @param stage3 The stage providing the cleanup function.
     * @param stage4 The stage providing the step with evaluation.
     * @param ampMessagesUpdater The message updater, whose violation pair is bound by stage 3.
     * @param performStepViolationSinkFunctionName The name of the exported function.
     */

    protected CgStage5(
        CgData data,
        CgIdentifierMap identifierMap,
        PcFactory pcFactory,
        CgStage1 stage1,
        CgStage3 stage3,
        CgStage4 stage4,
        AmpMessagesUpdater ampMessagesUpdater,
        String performStepViolationSinkFunctionName) {

        super(data, identifierMap, pcFactory);

        Check.checkNotNull(stage1);
        Check.checkNotNull(stage3);
        Check.checkNotNull(stage4);
        Check.checkNotNull(ampMessagesUpdater);
        Check.checkNotNull(performStepViolationSinkFunctionName);

        // code generation

        List<PcStatement> sinkStatements = new ArrayList<>();
        sinkStatements.add(pcProcCall(stage3.getCleanupFunction(), pcArgsNull));

        for (GpTpPair<GpEventType> gpTpPair : sortedListFrom(ampMessagesUpdater.getGpTpPairs())) {
            if (gpTpPair.getType() == GpEventType.VIOLATION_SEEN && pcVarExists(gpTpPair)) {
                sinkStatements.add(pcVarAssign(pcExternVar(gpTpPair), pcBoolTrue));
            }
        }

        PcExpression violationReported = pcAnd(pcNot(stage1.getVarTimeout()), stage1.getVarIsViolated());

        stageAddFunc(pcVoidFunc(performStepViolationSinkFunctionName, pcBlock(pcIfSeq(
            pcIfStmt(violationReported, pcBlock(sinkStatements)),
            pcIfStmtsNull,
            pcBlock(pcProcCall(stage4.getPerformStepWithEvaluationFunction(), pcArgsNull))))));
    }
}
