/*
 * Runs as the second generation stage. For each phun in the system it runs a CgStage2Helper,
 * merges the helper's stage items, and gathers its changed variable, reset calls, prepare-step
 * calls and partial-step calls. It then generates prepare_messages_to_outside, which declares and
 * resets one boolean flag per outgoing message name. It also generates prepare_step, made of the
 * helpers' prepare calls followed by a call to that function, and partial_step. The reset
 * statements begin with CgStage1's and grow with the optional once variable and the helpers' reset
 * calls. Everything is generated in the constructor.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.coverage.CovType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunction;
import ct.universal.pattern.internal.core.algo.pseudocode.PcStatement;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CgStage2 extends CgStageWithIdentifierMap {

    private final PusPhunSystem pusPhunSystem;
    private final CovType covType;

    /**
     * Null when no name is given; varOnceDataType follows the same test, so the two are BOOL and
     * set, or both null.
     */
    private final PcVariable varOnce;
    private final PcDataType varOnceDataType;

    private final List<PcVariable> changedVars;

    private final List<PcStatement> resetFunctionStatements;
    private PcFunction prepareStepFunction;
    private PcFunction partialStepFunction;

    // ------------------------------------------------------------------------
    // CONSTRUCTORS
    // ------------------------------------------------------------------------

    protected CgStage2 (CgData data,
                        CgIdentifierMap identifierMap,
                        PcFactory pcFactory,
                        CgStage1 stageOne,
                        PusPhunSystem pusPhunSystem,
                        CovType covType,
                        String nameVarCheckOnceOrNull) {

        super(data, identifierMap, pcFactory);

        Check.checkNotNull(stageOne);
        Check.checkNotNull(pusPhunSystem);
        Check.checkNotNull(covType);
        Check.mightBeNull(nameVarCheckOnceOrNull);

        this.pusPhunSystem = pusPhunSystem;
        this.covType = covType;

        this.varOnce = nameVarCheckOnceOrNull != null
                       ? pcNonlocalVar(nameVarCheckOnceOrNull)
                       : null;

        this.varOnceDataType = nameVarCheckOnceOrNull != null
                               ? PcDataType.BOOL
                               : null;

        this.changedVars = new ArrayList<PcVariable>();
        // Taking stage one's reset statements as the start means the final reset list runs
        // stage-one resets first, then the once reset, then the per-phun resets.
        this.resetFunctionStatements =
                CollectionUtil.newArrayListAddAllFrom(stageOne.getResetFunctionStatements());

        generateCode();
    }

    // ------------------------------------------------------------------------
    // CODE GENERATION
    // ------------------------------------------------------------------------

    private void generateCode() {

        final List<PcStatement> stepFuncPrepare = new ArrayList<PcStatement>();
        final List<PcStatement> stepFuncPartial = new ArrayList<PcStatement>();

        // declare the extern variable "once" when coverage is enabled
        if (covType != CovType.NONE && varOnce != null) {
            // Only with coverage on and a name given. The once variable is then declared both
            // extern and global, and is reset to false.
            stageAddExternVarDecl(pcExternVarDecl(varOnceDataType, varOnce));
            stageAddGlobalVarDecl(pcVarDeclAssign(varOnceDataType, varOnce, pcBoolFalse));
            resetFunctionStatements.add(pcVarAssign(varOnce, pcBoolFalse));
        }

        // add functions for phuns
        for (PusPhun phun : pusPhunSystem.getPhuns()) {

            // Each helper gets the same data, identifier map, factory, coverage type and once
            // variable; varOnce may be null here.
            CgStage2Helper helper = new CgStage2Helper(
                    data, identifierMap, pcFactory, phun, covType, varOnce);

            // Merging in loop order keeps each helper's items grouped in the order of getPhuns.
            stageAdd(helper);

            // changedVars gets one entry per phun, in the order of getPhuns.
            changedVars.add(helper.getVarChanged());
            resetFunctionStatements.addAll(helper.getResetCalls());
            stepFuncPrepare.addAll(helper.getPrepareStepCalls());
            stepFuncPartial.addAll(helper.getPartialStepCalls());
        }

        // call the function that resets the indicator variables for messages
        // to outside when preparing a step
        stepFuncPrepare.add(pcProcCall(createPrepareMessagesToOutsideFunction(), pcArgsNull));

        // add step functions
        this.prepareStepFunction = createPrepareStepFunction(stepFuncPrepare);
        // partial_step holds only the helpers' partial calls; unlike prepare_step, it gets nothing
        // appended.
        this.partialStepFunction = createPartialStepFunction(stepFuncPartial);
    }

    private PcFunction createPrepareMessagesToOutsideFunction() {

        // collect names of 'variables' that indicate when a message to outside
        // has been sent
        final Set<String> gathered = new HashSet<String>();
        // Collecting names in a set gives messages that share a name a single flag, declared once.
        for (PusMessage message : pusPhunSystem.getAllMessages()) {
            if (message.getType().isToOutside()) {
                gathered.add(pcNonlocalVarName(message));
            }
        }

        // create statements to reset these variables
        final List<PcStatement> statements = new ArrayList<PcStatement>();
        // Each flag is declared as a global false, and the function sets it back to false, in the
        // order sortedListFrom returns.
        for (String name : sortedListFrom(gathered)) {
            final PcVariable var = pcNonlocalVar(name);
            stageAddGlobalVarDecl(pcStaticVarDeclAssign(PcDataType.BOOL, var, pcBoolFalse));
            statements.add(pcVarAssign(var, pcBoolFalse));
        }

        // add function
        final String name = pcFuncName("prepare_messages_to_outside");
        // This function is registered before prepare_step and partial_step, so it comes before
        // them in the functions list.
        return stageAddFunc(pcStaticVoidFunc(name, pcBlock(statements)));
    }

    private PcFunction createPrepareStepFunction(List<PcStatement> statements) {
        // Holds the helpers' prepare calls in phun order, with the call to
        // prepare_messages_to_outside last.
        final String name = pcFuncName("prepare_step");
        return stageAddFunc(pcStaticVoidFunc(name, pcBlock(statements)));
    }

    private PcFunction createPartialStepFunction(List<PcStatement> statements) {
        final String name = pcFuncName("partial_step");
        return stageAddFunc(pcStaticVoidFunc(name, pcBlock(statements)));
    }

    // ------------------------------------------------------------------------
    // GETTERS
    // ------------------------------------------------------------------------

    protected PcDataType getVarOnceDataType() {
        return varOnceDataType;
    }

    protected List<PcVariable> getChangedVars() {
        // Returns the live list, not a copy.
        return changedVars;
    }

    protected List<PcStatement> getResetFunctionStatements() {
        return resetFunctionStatements;
    }

    protected PcFunction getPrepareStepFunction() {
        return prepareStepFunction;
    }

    protected PcFunction getPartialStepFunction() {
        return partialStepFunction;
    }
}
