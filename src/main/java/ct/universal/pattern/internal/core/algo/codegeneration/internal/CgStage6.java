/*
 * Builds the generated code for a single pattern, entirely inside the constructor. It first emits
 * an optional header comment made from the formatted generic pattern and PusPhunSystem. It then
 * passes stages E and 1 to 5 to stageAdd in a fixed order, optionally declares three extern void
 * functions, and inserts blank-line separators. It also keeps selected variables and functions
 * from stages 1, 3 and 4, and the input container type. CgStage7 reads these through the getters
 * to chain several patterns, so the getters only return meaningful values after construction
 * completes.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.codegeneration.CgInputContainerType;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGenericPattern;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunction;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This represents the result of the sixth stage of code generation.
 * The sixth stage combines the earlier stages into the code for a single
 * pattern.
 * </p>
 */
class CgStage6 extends CgStageWithIdentifierMap {

    /**
     * These five are the objects returned by stage1's getters. CgStage7 combines them into its
     * assumption and commitment logic: freeze, fulfilled, violated and timeout.
     */
    private final PcVariable varFreeze;
    private final PcVariable varIsFulfilled;
    private final PcVariable varIsViolated;
    private final PcVariable varIsTerminated;
    private final PcVariable varTimeout;

    /**
     * Reset and perform-step-with-evaluation come from stage4, while cleanup comes from stage3.
     * CgStage7 calls all three by reference in its combined functions.
     */
    private final PcFunction resetFunction;
    private final PcFunction cleanupFunction;
    private final PcFunction performStepWithEvaluationFunction;

    /**
     * CgStage7 checks this against the pattern's position in its list: every pattern but the last
     * must be ASSUMPTION, and the last must be COMMITMENT.
     */
    private final CgInputContainerType inputContainerType;

    protected CgStage6(CgData data, CgIdentifierMap identifierMap, PcFactory pcFactory, CgStageE stageE, CgStage1 stage1,
                       CgStage2 stage2, CgStage3 stage3, CgStage4 stage4, CgStage5 stage5, GpGenericPattern gpGenericPattern, PusPhunSystem pusPhunSystem,
                       String resetFunctionName, String performStepWithEvaluationFunctionName,
                       String performStepViolationSinkFunctionName, boolean includeExtraComment, boolean includeExternFunctions,
                       CgInputContainerType inputContainerType) {
        super(data, identifierMap, pcFactory);

        Check.checkNotNull(stageE);
        Check.checkNotNull(stage1);
        Check.checkNotNull(stage2);
        Check.checkNotNull(stage3);
        Check.checkNotNull(stage4);
        Check.checkNotNull(stage5);
        // Null is allowed here; the header comment then omits the generic pattern block and its
        // trailing blank line.
        Check.mightBeNull(gpGenericPattern);
        Check.checkNotNull(pusPhunSystem);
        Check.checkNotNull(resetFunctionName);
        Check.checkNotNull(performStepWithEvaluationFunctionName);
        Check.checkNotNull(performStepViolationSinkFunctionName);
        Check.checkNotNull(inputContainerType);

        varFreeze = stage1.getVarFreeze();
        varIsFulfilled = stage1.getVarIsFulfilled();
        varIsViolated = stage1.getVarIsViolated();
        varIsTerminated = stage1.getVarIsTerminated();
        varTimeout = stage1.getVarTimeout();

        resetFunction = stage4.getResetFunction();
        cleanupFunction = stage3.getCleanupFunction();
        performStepWithEvaluationFunction = stage4.getPerformStepWithEvaluationFunction();

        this.inputContainerType = inputContainerType;
        {
            // The array order is the order in which stage contents are passed to stageAdd, so
            // reordering it changes the layout of the generated code.
            CgStage[] selectedStages = { stageE, stage1, stage2, stage3, stage4, stage5 };
            generateCode(selectedStages, gpGenericPattern, pusPhunSystem, resetFunctionName, performStepWithEvaluationFunctionName,
                    performStepViolationSinkFunctionName, includeExtraComment, includeExternFunctions);
        }
    }

    private void generateCode(CgStage[] selectedStages, GpGenericPattern gpGenericPattern, PusPhunSystem pusPhunSystem,
                              String resetFunctionName, String performStepWithEvaluationFunctionName,
                              String performStepViolationSinkFunctionName, boolean includeExtraComment, boolean includeExternFunctions) {
        /* Define comment. */
        {
            // The list stays empty when includeExtraComment is false, so no comment and no
            // separator line are emitted.
            List<String> commentLines = new ArrayList<>();
            if (includeExtraComment) {
                FormattedStringService formattedStringService = FormattedStringService.createService();
                if (gpGenericPattern != null) {
                    FormattedStringBuilder formattedGenericPattern = formattedStringService.createBuilder();
                    gpGenericPattern.getFormattedString(formattedGenericPattern);

                    commentLines.addAll(formattedGenericPattern.getLines());
                    // The empty string becomes a blank comment line separating the generic pattern
                    // text from the PusPhunSystem text.
                    commentLines.add("");
                }
                FormattedStringBuilder formattedPhunSystem = formattedStringService.createBuilder();
                pusPhunSystem.getFormattedString(formattedPhunSystem);

                commentLines.addAll(formattedPhunSystem.getLines());
            }
            if (!commentLines.isEmpty()) {
                // The comment is added to the global declarations before any stage is added, which
                // places it ahead of all stage content in that section.
                stageAddGlobalVarDecl(pcComment(commentLines));
                stageAddGlobalVarDecl(pcEmptyLines(1));
            }
        }

        for (CgStage stage : selectedStages) {
            stageAdd(stage);
        }

        // This check runs after all stages are merged, so a separator follows the extern variables
        // only when some stage contributed one.
        if (!getExternVarDecls().isEmpty()) {
            stageAddExternVarDecl(pcEmptyLines(1));
        }

        // Each of the three caller-supplied names becomes a parameterless extern void function
        // declaration. They are appended after the merged stage declarations.
        if (includeExternFunctions) {
            stageAddExternFuncDecl(pcExternVoidFuncDecl(resetFunctionName, pcParamsNull));
            stageAddExternFuncDecl(pcExternVoidFuncDecl(performStepWithEvaluationFunctionName, pcParamsNull));
            stageAddExternFuncDecl(pcExternVoidFuncDecl(performStepViolationSinkFunctionName, pcParamsNull));
        }

        // The header comment alone also makes this section non-empty and so triggers the trailing
        // blank line.
        if (!getGlobalVarDecls().isEmpty()) {
            stageAddGlobalVarDecl(pcEmptyLines(1));
        }
    }

    protected PcVariable getVarFreeze() {
        return varFreeze;
    }

    protected PcVariable getVarIsFulfilled() {
        return varIsFulfilled;
    }

    protected PcVariable getVarIsViolated() {
        return varIsViolated;
    }

    protected PcVariable getVarIsTerminated() {
        return varIsTerminated;
    }

    protected PcVariable getVarTimeout() {
        return varTimeout;
    }

    protected PcFunction getResetFunction() {
        return resetFunction;
    }

    protected PcFunction getCleanupFunction() {
        return cleanupFunction;
    }

    protected PcFunction getPerformStepWithEvaluationFunction() {
        return performStepWithEvaluationFunction;
    }

    protected CgInputContainerType getInputContainerType() {
        return inputContainerType;
    }

}
