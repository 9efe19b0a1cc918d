package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.auxmappers.AmpMessagesUpdater;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBoolUpdater;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsTimeUpdater;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunction;
import ct.universal.pattern.internal.core.algo.pseudocode.PcStatement;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Responsible for stage 3 of code generation: Binding signals to global C variables, and post code
 * generation of the reset function.
 */

class CgStage3 extends CgStageWithIdentifierMap {

    /**
     * The previous code generation stage.
     */

    private final CgStage2 stage2;

    /**
     * The generated PUS/Phun system.
     */

    private final PusPhunSystem pusPhunSystem; // only needed to determine the number of unrollings

    /**
     * The boolean signal updater.
     */

    private final AmpSignalsBoolUpdater ampSignalsBoolUpdater;

    /**
     * The time signal updater.
     */

    private final AmpSignalsTimeUpdater ampSignalsTimeUpdater;

    /**
     * The message updater.
     */

    private final AmpMessagesUpdater ampMessagesUpdater;

    /*
     * Signature related global C variables obtained from stage 1.
     */

    private final PcVariable varFreeze;

    private final PcVariable varIsFulfilled;

    private final PcVariable varIsViolated;

    private final PcVariable varIsTerminated;

    private final PcVariable varTimeout;

    private final PcVariable varTimeException;

    private final PcVariable varOverflow; // can be null

    /**
     * Statements of the reset function, taken over from stage 2 and extended by a call to the
     * cleanup function created by this class.
     */

    private final List<PcStatement> resetFunctionStatements;

    /**
     * Resets the bound variables.
     */

    private PcFunction cleanupFunction;

    /**
     * Contains code so as to finalize and update the signature based on the previously computed
     * messages.
     */

    private PcFunction finalizeStepFunction;

    /**
     * Performs one synchronous step of the generated transition system.
     */

    private PcFunction performStepFunction;

    /**
     * Constructor. Parts of the code generation are also done here.
     * 
     * @param data The data initially provided during run time of the main algorithm.
     * @param identifierMap Maintains mapping between entities and C identifiers.
     * @param pcFactory Responsible for generating the abstract syntax tree.
     * @param stage1 The first code generation stage, providing the signature variables.
     * @param stage2 The previous code generation stage.
     * @param pusPhunSystem The generated PUS/Phun system.
     * @param ampSignalsBoolUpdater The boolean signal updater.
     * @param ampSignalsTimeUpdater The time signal updater.
     * @param ampMessagesUpdater The message updater.
     */

    protected CgStage3(
        CgData data,
        CgIdentifierMap identifierMap,
        PcFactory pcFactory,
        CgStage1 stage1,
        CgStage2 stage2,
        PusPhunSystem pusPhunSystem,
        AmpSignalsBoolUpdater ampSignalsBoolUpdater,
        AmpSignalsTimeUpdater ampSignalsTimeUpdater,
        AmpMessagesUpdater ampMessagesUpdater) {

        super(data, identifierMap, pcFactory);

        Check.checkNotNull(stage1);
        Check.checkNotNull(stage2);
        Check.checkNotNull(pusPhunSystem);
        Check.checkNotNull(ampSignalsBoolUpdater);
        Check.checkNotNull(ampSignalsTimeUpdater);
        Check.checkNotNull(ampMessagesUpdater);

        this.stage2 = stage2;
        this.pusPhunSystem = pusPhunSystem;
        this.ampSignalsBoolUpdater = ampSignalsBoolUpdater;
        this.ampSignalsTimeUpdater = ampSignalsTimeUpdater;
        this.ampMessagesUpdater = ampMessagesUpdater;

        // get signature-related globals from stage 1

        varFreeze = stage1.getVarFreeze();
        varIsFulfilled = stage1.getVarIsFulfilled();
        varIsViolated = stage1.getVarIsViolated();
        varIsTerminated = stage1.getVarIsTerminated();
        varTimeout = stage1.getVarTimeout();
        varTimeException = stage1.getVarTimeException();
        varOverflow = stage1.getVarOverflow();

        // inherit statements from previous stages

        resetFunctionStatements = CollectionUtil.newArrayListAddAllFrom(stage2.getResetFunctionStatements());

        // code generation

        generateCode();
    }

    /**
     * Perform most of the code generation for this stage here. As this phase is expected to be done
     * quickly, there are no progress observers and cancellation checks.
     */

    private void generateCode() {

        List<PcStatement> finalizeStatements = new ArrayList<>();
        List<PcStatement> cleanupStatements = new ArrayList<>();

        // generate assignments updating the signature variables and the freeze flag

        processGlobalState(finalizeStatements, cleanupStatements);

        // generate new global variables attachable to the two types of signals and messages on them
        // additionally generate the assignments for finalizing a step and for cleanup

        processSignalBoolBindings(finalizeStatements, cleanupStatements);
        processSignalTimeBindings(finalizeStatements, cleanupStatements);

        // Runs after processGlobalState, so in finalize_step the message variables read
        // is_fulfilled, is_violated, is_terminated, timeout and freeze after their update for this
        // step.
        processMessageBindings(finalizeStatements, cleanupStatements);

        // generate cleanup function

        cleanupFunction = createCleanupFunction(cleanupStatements);

        // generate function pertaining to the finalization of the current step based on computed data

        finalizeStepFunction = createFinalizeStepFunction(finalizeStatements);

        // generate intended one-step-procedure

        performStepFunction = createPerformStepFunction(finalizeStepFunction);

        // add cleanup call to reset function

        resetFunctionStatements.add(pcProcCall(cleanupFunction, pcArgsNull));
    }

    /**
     * Generates the assignments of the signature variables <code>is_fulfilled</code>,
     * <code>is_violated</code>, <code>is_terminated</code> and <code>timeout</code> from the
     * related messages, and finally updates {@link #varFreeze}.
     * 
     * @param finalizeStatements List for statements within {@link #finalizeStepFunction}.
     * @param cleanupStatements List for statements within {@link #cleanupFunction}.
     */

    private void processGlobalState(
        List<PcStatement> finalizeStatements,
        List<PcStatement> cleanupStatements) {

        // Each flag stays true until its event type is met, so the checks below allow every
        // signature event type at most once among the message pairs.
        boolean fulfillmentNotYetSeen = true;
        boolean violationNotYetSeen = true;
        boolean terminationNotYetSeen = true;
        boolean timeoutNotYetSeen = true;

        for (GpTpPair<GpEventType> gpTpPair : sortedListFrom(ampMessagesUpdater.getGpTpPairs())) {

            GpEventType gpEventType = gpTpPair.getType();

            List<PcExpression> subexpressions = new ArrayList<>();

            PcVariable variable = null;

            if (gpEventType == GpEventType.FULFILLMENT_SEEN) { 
                Verify.verifyState(fulfillmentNotYetSeen);
                fulfillmentNotYetSeen = false;
                variable = varIsFulfilled;
            }

            else if (gpEventType == GpEventType.VIOLATION_SEEN) { 
                Verify.verifyState(violationNotYetSeen);
                violationNotYetSeen = false;
                // An overflow also counts as a violation, so the overflow flag joins the
                // disjunction that sets is_violated.
                if (varOverflow != null) {
                    subexpressions.add(varOverflow);
                }
                variable = varIsViolated;
            }

            else if (gpEventType == GpEventType.OBS_TERMINATION_SEEN) { 
                Verify.verifyState(terminationNotYetSeen);
                terminationNotYetSeen = false;
                variable = varIsTerminated;
            }

            else if (gpEventType == GpEventType.TIMEOUT_SEEN) { 
                Verify.verifyState(timeoutNotYetSeen);
                timeoutNotYetSeen = false;
                variable = varTimeout;
            }

            // Event types other than these four leave the signature variables alone and add no
            // statement here.
            if (variable != null) {
                List<PusMessage> pusMessages = sortedListFrom(ampMessagesUpdater.getPusMessages(gpTpPair));
                subexpressions.addAll(getExpressionsFromMessages(pusMessages));
                // The list may be empty here, e.g. a fulfillment pair with no messages, so the
                // empty-tolerant disjunction is used.
                finalizeStatements.add(pcVarAssign(variable, pcEmptyOr(subexpressions)));
            }
        }

        // update 'freeze' 

        List<PcExpression> subexpressions = new ArrayList<>();

        // Freeze is sticky: its own previous value is part of the disjunction, so once set it
        // stays set until reset.
        subexpressions.add(varFreeze);
        subexpressions.add(varTimeout);
        subexpressions.add(varTimeException);

        if (varOverflow != null) {
            subexpressions.add(varOverflow);
        }

        // Appended after the signature assignments, so the freeze update reads the timeout value
        // already computed for this step.
        finalizeStatements.add(pcVarAssign(varFreeze, pcOr(subexpressions)));
    }

    /**
     * Binds all the boolean signal-based variables to attachable placeholders that can be modified
     * from the wrapper function outside the transition system. Also take care of the related
     * actions within {@link #finalizeStepFunction} and {@link #cleanupFunction}.
     * 
     * @param finalizeStatements List for statements within {@link #finalizeStepFunction}.
     * @param cleanupStatements List for statements within {@link #cleanupFunction}.
     */

    private void processSignalBoolBindings(List<PcStatement> finalizeStatements, List<PcStatement> cleanupStatements) {
        PcDataType dataType = PcDataType.BOOL;
        CdtBasicType cdtBasicType = dataType.getCdtBasicType();

        for (GpTpPair<GpExpressionBoolType> gpTpPair : sortedListFrom(ampSignalsBoolUpdater.getGpTpPairs())) {

            // check if this variable is eligible so as to be bound

            if (pcVarExists(gpTpPair)) {

                // The same name is used for the C variable and for the attachment, so the wrapper
                // and the generated code refer to one global.
                String name = pcExternVarName(gpTpPair);
                PusSignalBool pusSignal = ampSignalsBoolUpdater.getPusSignal(gpTpPair);
                PcVariable variable = pcExternVar(name);

                // generate code dealing with declaration, definition and assignments

                PcExpression constantValue = pcBoolFalse;

                // Only non-constant signals are copied each step and cleared in cleanup; a
                // constant signal gets only its initializer, so cleanup never touches it.
                if (!pusSignal.isConstant()) {
                    finalizeStatements.add(pcVarAssign(variable, pcNonlocalVar(pusSignal)));
                    cleanupStatements.add(pcVarAssign(variable, pcBoolFalse));
                } else {
                    // The constant goes into the definition's initializer, which is the only place
                    // it is ever written.
                    constantValue = pcConstantBool(pusSignal.getConstantValue());
                }

                // bind the variable to the signal

                ampSignalsBoolUpdater.attachVariable(gpTpPair, cdtBasicType, name);

                // emit some C code

                stageAddExternVarDecl(pcExternVarDecl(dataType, variable));
                // Both an extern declaration and a definition with an initial value are emitted
                // for every bound signal.
                stageAddGlobalVarDecl(pcVarDeclAssign(dataType, variable, constantValue));
            }
        }
    }

    /**
     * Binds all the time signal-based variables to attachable placeholders that can be modified
     * from the wrapper function outside the transition system. Also take care of the related
     * actions within {@link #finalizeStepFunction} and {@link #cleanupFunction}.
     * 
     * @param finalizeStatements List for statements within {@link #finalizeStepFunction}.
     * @param cleanupStatements List for statements within {@link #cleanupFunction}.
     */

    private void processSignalTimeBindings(List<PcStatement> finalizeStatements, List<PcStatement> cleanupStatements) {
        PcDataType dataType = PcDataType.TIME;
        CdtBasicType cdtBasicType = dataType.getCdtBasicType();

        for (GpTpPair<GpExpressionTimeType> gpTpPair : sortedListFrom(ampSignalsTimeUpdater.getGpTpPairs())) {

            // check if this variable is eligible so as to be bound

            if (pcVarExists(gpTpPair)) {

                String name = pcExternVarName(gpTpPair);
                PusSignalTime pusSignal = ampSignalsTimeUpdater.getPusSignal(gpTpPair);
                PcVariable variable = pcExternVar(name);

                // generate code dealing with declaration, definition and assignments

                PcExpression constantValue = pcTimeZero;

                if (!pusSignal.isConstant()) {
                    finalizeStatements.add(pcVarAssign(variable, pcNonlocalVar(pusSignal)));
                    cleanupStatements.add(pcVarAssign(variable, pcTimeZero));
                } else if (pusSignal.isConstantPosInf()) {
                    // Positive infinity has no finite constant, so it becomes the largest time
                    // value.
                    constantValue = pcTimeMax;
                } else {
                    constantValue = pcConstantTime(pusSignal.getConstantValue());
                }

                // bind the variable to the signal

                ampSignalsTimeUpdater.attachVariable(gpTpPair, cdtBasicType, name);

                // emit some C code

                stageAddExternVarDecl(pcExternVarDecl(dataType, variable));
                stageAddGlobalVarDecl(pcVarDeclAssign(dataType, variable, constantValue));
            }
        }
    }

    /**
     * Attach message to boolean variable. Also takes care of the related actions within
     * {@link #finalizeStepFunction} and {@link #cleanupFunction}.
     * 
     * @param finalizeStatements List for statements within {@link #finalizeStepFunction}.
     * @param cleanupStatements List for statements within {@link #cleanupFunction}.
     */

    private void processMessageBindings(List<PcStatement> finalizeStatements, List<PcStatement> cleanupStatements) {
        PcDataType dataType = PcDataType.BOOL;
        CdtBasicType cdtBasicType = dataType.getCdtBasicType();

        for (GpTpPair<GpEventType> gpTpPair : sortedListFrom(ampMessagesUpdater.getGpTpPairs())) {

            // check if this variable is eligible so as to be bound

            if (pcVarExists(gpTpPair)) {

                String name = pcExternVarName(gpTpPair);

                GpEventType gpEventType = gpTpPair.getType();
                // An event type may not be both masked by global scope expiry and dependent on
                // freeze.
                Verify.verifyState(!gpEventType.maskedIfGlobalScopeExpired() || !gpEventType.dependsOnFreeze());

                PcExpression expr = null;

                // Time-exception events take the flag as is, bypassing freeze and timeout masking.
                if (gpEventType.dependsOnTimeException()) {
                    expr = varTimeException;
                } else { 
                    List<PcExpression> subexpressions = null;

                    if (gpEventType == GpEventType.FULFILLMENT_SEEN) {
                        // These three reuse the signature variable already assigned in
                        // finalize_step rather than the raw messages; for violations this includes
                        // the overflow flag.
                        subexpressions = CollectionUtil.newArrayListAddFew(new PcExpression[]{varIsFulfilled});
                    }

                    else if (gpEventType == GpEventType.VIOLATION_SEEN) {
                        subexpressions = CollectionUtil.newArrayListAddFew(new PcExpression[]{varIsViolated});
                    }

                    else if (gpEventType == GpEventType.OBS_TERMINATION_SEEN) {
                        subexpressions = CollectionUtil.newArrayListAddFew(new PcExpression[]{varIsTerminated});
                    }

                    else { 
                        // All other event types, timeouts included, are built from their own
                        // messages, not from the timeout variable.
                        subexpressions = getExpressionsFromMessages(ampMessagesUpdater.getPusMessages(gpTpPair));
                    }

                    if (gpEventType.dependsOnFreeze()) {
                        subexpressions.add(varFreeze);
                    }

                    PcExpression exprOr = pcEmptyOr(subexpressions);

                    // A masked event reads false in every step where timeout is set, whatever its
                    // messages say.
                    expr = gpEventType.maskedIfGlobalScopeExpired() ?
                        pcAnd(pcNot(varTimeout), exprOr) :
                        exprOr;
                }

                PcVariable variable = pcExternVar(name);

                // generate code dealing with declaration, definition and assignments

                finalizeStatements.add(pcVarAssign(variable, expr));
                // Unlike signals, every bound message is cleared by cleanup, since none of them is
                // constant.
                cleanupStatements.add(pcVarAssign(variable, pcBoolFalse));

                // bind the variable to the message

                ampMessagesUpdater.attachVariable(gpTpPair, cdtBasicType, name);

                // emit some C code

                stageAddExternVarDecl(pcExternVarDecl(dataType, variable));
                stageAddGlobalVarDecl(pcVarDeclAssign(dataType, variable, pcBoolFalse));
            }
        }
    }

    /**
     * Retrieves C variables related to each of the passed PUS/Phun messages.
     * 
     * @param pusMessages The passed PUS/Phun messages.
     * @return The derived C variable representations.
     */

    private List<PcExpression> getExpressionsFromMessages(Collection<PusMessage> pusMessages) {
        List<PcExpression> expressions = new ArrayList<>();

        for (PusMessage pusMessage : sortedListFrom(pusMessages)) {
            expressions.add(pcNonlocalVar(pusMessage));
        }

        return expressions;
    }

    /**
     * Creates the cleanup function.
     * 
     * @param statements The statements ordered so that they get executed by that procedure.
     * @return The created function.
     */

    private PcFunction createCleanupFunction(List<PcStatement> statements) {
        // Produces the static function named cleanup, whose call is appended to the reset
        // statements.
        return stageAddFunc(pcStaticVoidFunc(pcFuncName("cleanup"), pcBlock(statements)));
    }

    /**
     * Creates the function related to the finalization of the current step based on computed data.
     * 
     * @param statements The statements ordered so that they get executed by that procedure.
     * @return The created function.
     */

    private PcFunction createFinalizeStepFunction(List<PcStatement> statements) {
        // Produces the static function named finalize_step; its statements run in the order they
        // were collected.
        return stageAddFunc(pcStaticVoidFunc(pcFuncName("finalize_step"), pcBlock(statements)));
    }

    /**
     * Creates the function related to the completion of one synchronous step.
     * 
     * @param finalizeStepFunction The function called at the end of the step.
     * @return The created function.
     */

    private PcFunction createPerformStepFunction(PcFunction finalizeStepFunction) {
        // The prepare and partial step functions and the changed variables all come from stage 2.
        List<PcVariable> changedVars = stage2.getChangedVars();
        PcFunction prepareStepFunction = stage2.getPrepareStepFunction();
        PcFunction partialStepFunction = stage2.getPartialStepFunction();

        List<PcStatement> statements = new ArrayList<>();

        statements.add(pcProcCall(prepareStepFunction, pcArgsNull));
        statements.add(pcProcCall(partialStepFunction, pcArgsNull));

        // generate unrollings

        int numberOfUnrollings = determineNumberOfUnrollings();

        // Starts at 1 because the call above is the first pass; e.g. 3 unrollings give one
        // unconditional call and 2 calls each guarded by whether any changed variable is set.
        for (int unrolling = 1; unrolling < numberOfUnrollings; unrolling++) {
            statements.add(pcIfStmt(pcOr(changedVars), pcBlock(pcProcCall(partialStepFunction, pcArgsNull))));
        }

        // Finalization comes last so the signature and bound variables see the outcome of all
        // partial passes.
        statements.add(pcProcCall(finalizeStepFunction, pcArgsNull));

        return stageAddFunc(pcStaticVoidFunc(pcFuncName("perform_step"), pcBlock(statements)));
    }

    /**
     * Determines the number of unrollings needed so that the partial transition code coerces into a
     * fixed-point with respect to the changed variables. Currently, a rather simple heuristics is
     * used: Count the number of message receivers that are either the current component or some
     * preceding component when considering the subsequent stream of components.
     * 
     * @return The desired number of unrollings.
     */

    private int determineNumberOfUnrollings() {
        List<PusPhun> pusPhuns = pusPhunSystem.getPhuns();

        Map<PusPhunName, Integer> indexMap = new HashMap<>();
        Set<PusPhunName> backwardTargets = new HashSet<>();

        // Positions follow the order of getPhuns, which defines what counts as preceding.
        for (int i = 0; i < pusPhuns.size(); i++) {
            indexMap.put(pusPhuns.get(i).getName(), i);
        }

        for (int i = 0; i < pusPhuns.size(); i++) {
            PusPhun pusPhun = pusPhuns.get(i);

            for (PusTransition pusTransition : pusPhun.getOrderedTransitions()) {
                for (PusMessage pusMessage : pusTransition.getMessagesToBeSent()) {

                    // Only internal messages are counted, as they are the ones that reach another
                    // phun in the system.
                    if (pusMessage.getType().isInternal()) { 

                        PusPhunName receiver = pusMessage.getReceiver();

                        // Every receiver of an internal message must be a phun of this system.
                        Verify.verifyState(indexMap.containsKey(receiver));

                        // Self-sends count too (index equal to i). Receivers are collected in a
                        // set, so many messages to one receiver count once; e.g. phuns A, B, C
                        // where C sends to A and B sends to B give 2 targets and 3 unrollings.
                        if (indexMap.get(receiver) <= i) {
                            backwardTargets.add(receiver);
                        }
                    }
                }
            }
        }

        // Always at least 1, so the partial step runs at least once even without backward
        // messages.
        int numberOfUnrollings = backwardTargets.size() + 1; // heuristics

        return numberOfUnrollings;
    }

    /**
     * Obtain the statements related to the reset function.
     * 
     * @return See {@link #resetFunctionStatements}.
     */

    protected List<PcStatement> getResetFunctionStatements() {
        // Returns the list itself, not a copy, so later stages extend this same list.
        return resetFunctionStatements;
    }

    /**
     * Obtain the cleanup function.
     * 
     * @return See {@link #cleanupFunction}.
     */

    protected PcFunction getCleanupFunction() {
        return cleanupFunction;
    }

    /**
     * Obtain the function related to the finalization of the current step based on computed data.
     * 
     * @return See {@link #finalizeStepFunction}.
     */

    protected PcFunction getFinalizeStepFunction() {
        return finalizeStepFunction;
    }

    /**
     * Obtain the function related to the completion of one synchronous step.
     * 
     * @return See {@link #performStepFunction}.
     */

    protected PcFunction getPerformStepFunction() {
        return performStepFunction;
    }
}
