/*
 * Runs as the first generation stage. It declares a global variable for each non-constant boolean
 * or time signal of the phun system, initialised to false or zero, plus boolean state flags for
 * freeze, fulfilled, violated, terminated, timeout, time exception and an optional overflow flag,
 * each initialised to false. For each flag it records an assignment back to false in
 * resetFunctionStatements, which CgStage2 takes over as the start of its own reset list. When the
 * system requires a time tolerance, it also declares a tolerance variable and a saturating
 * apply_time_tolerance function. All code is generated in the constructor, so the getters are
 * ready once construction returns.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignal;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.pseudocode.PcConstant;
import ct.universal.pattern.internal.core.algo.pseudocode.PcConstants;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcStatement;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.util.Arguments;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.ArrayList;
import java.util.List;

class CgStage1 extends CgStageWithIdentifierMap {

    private final PusPhunSystem pusPhunSystem;
    /**
     * Checked by Arguments.constantTimeValueLooksOk; its value is used only as the initial value
     * for the C target.
     */
    private final long timeTolerance;

    private final PcVariable varFreeze;
    private final PcVariable varIsFulfilled;
    private final PcVariable varIsViolated;
    private final PcVariable varTimeout;
    private final PcVariable varIsTerminated;
    private final PcVariable varTimeException;
    /**
     * Null when overflow checking is not required, and getVarOverflow then returns null.
     */
    private final PcVariable varOverflow;
    /**
     * Null unless pusPhunSystem.requiresTolerance() is true.
     */
    private final PcVariable varTimeTolerance;

    /**
     * Reset assignments in the order the items are generated; only state flags and the C tolerance
     * get one, and signal variables get none.
     */
    private final List<PcStatement> resetFunctionStatements;

    // ------------------------------------------------------------------------
    // CONSTRUCTORS
    // ------------------------------------------------------------------------

    protected CgStage1 (CgData data,
                        CgIdentifierMap identifierMap,
                        PcFactory pcFactory,
                        PusPhunSystem pusPhunSystem,
                        long timeTolerance,
                        PcTargetSyntax targetSyntax,
                        boolean overflowCheckRequired) {

        super(data, identifierMap, pcFactory);

        Check.checkNotNull(pusPhunSystem);
        Check.checkArgument(Arguments.constantTimeValueLooksOk(timeTolerance));

        final boolean timeToleranceRequired = pusPhunSystem.requiresTolerance();

        this.pusPhunSystem = pusPhunSystem;
        this.timeTolerance = timeTolerance;

        // All variables must exist before generateCode runs, since it declares and resets them;
        // that is why generateCode is the constructor's last step.
        varFreeze = pcNonlocalVar(pcStateVarName("freeze"));
        varIsFulfilled = pcNonlocalVar(pcStateVarName("fulfilled"));
        varIsViolated = pcNonlocalVar(pcStateVarName("violated"));
        varIsTerminated = pcNonlocalVar(pcStateVarName("terminated"));
        varTimeout = pcNonlocalVar(pcStateVarName("timeout"));
        varTimeException = pcNonlocalVar(pcStateVarName("time_exception"));

        varOverflow = overflowCheckRequired
                      ? pcNonlocalVar(pcStateVarName("overflow"))
                      : null;

        varTimeTolerance = timeToleranceRequired
                           ? pcNonlocalVar(pcNonlocalVarName("time_tolerance"))
                           : null;

        // Created before generateCode, which appends to it.
        resetFunctionStatements = new ArrayList<PcStatement>();

        generateCode(targetSyntax);
    }

    // ------------------------------------------------------------------------
    // CODE GENERATION
    // ------------------------------------------------------------------------

    private void generateCode(PcTargetSyntax targetSyntax) {

        // create a variable for each non-constant signal
        for (PusSignal signal : sortedListFrom(pusPhunSystem.getAllSignals())) {

            // Constant signals get no variable or declaration.
            if (!signal.isConstant()) {

                final PcVariable var = pcNonlocalVar(signal);

                if (signal instanceof PusSignalBool) {
                    stageAddGlobalVarDecl(pcStaticVarDeclAssign(PcDataType.BOOL, var, pcBoolFalse));
                }
                else if (signal instanceof PusSignalTime) {
                    stageAddGlobalVarDecl(pcStaticVarDeclAssign(PcDataType.TIME, var, pcTimeZero));
                }
                else {
                    // Any signal type other than bool or time stops generation with
                    // UnhandledCaseException naming the class.
                    throw new UnhandledCaseException(signal.getClass().getName());
                }
            }
        }

        // freeze
        stageAddGlobalVarDecl(pcStaticVarDeclAssign(PcDataType.BOOL, varFreeze, pcBoolFalse));
        resetFunctionStatements.add(pcVarAssign(varFreeze, pcBoolFalse));

        // fulfilled
        stageAddGlobalVarDecl(pcStaticVarDeclAssign(PcDataType.BOOL, varIsFulfilled, pcBoolFalse));
        resetFunctionStatements.add(pcVarAssign(varIsFulfilled, pcBoolFalse));

        // violated
        stageAddGlobalVarDecl(pcStaticVarDeclAssign(PcDataType.BOOL, varIsViolated, pcBoolFalse));
        resetFunctionStatements.add(pcVarAssign(varIsViolated, pcBoolFalse));

        // terminated
        stageAddGlobalVarDecl(pcStaticVarDeclAssign(PcDataType.BOOL, varIsTerminated, pcBoolFalse));
        resetFunctionStatements.add(pcVarAssign(varIsTerminated, pcBoolFalse));

        // timeout
        stageAddGlobalVarDecl(pcStaticVarDeclAssign(PcDataType.BOOL, varTimeout, pcBoolFalse));
        resetFunctionStatements.add(pcVarAssign(varTimeout, pcBoolFalse));

        // time exception
        stageAddGlobalVarDecl(pcStaticVarDeclAssign(PcDataType.BOOL, varTimeException, pcBoolFalse));
        resetFunctionStatements.add(pcVarAssign(varTimeException, pcBoolFalse));

        // overflow
        if (varOverflow != null) {
            stageAddGlobalVarDecl(pcStaticVarDeclAssign(PcDataType.BOOL, varOverflow, pcBoolFalse));
            resetFunctionStatements.add(pcVarAssign(varOverflow, pcBoolFalse));
        }

        // time tolerance
        if (varTimeTolerance != null) {

            // Declares the tolerance variable before the function below refers to it.
            initializeVarTimeTolerance(targetSyntax);

            // adds the tolerance to a time bound, saturating at the maximum unsigned 32-bit value
            final PcVariable param = pcLocalVar(pcLocalVarName("time_bound"));
            final PcConstant maxTimeValue = pcConstantTime(PcConstants.UP_TIME_MAX_VALUE);
            // Testing param against max minus tolerance keeps the addition from passing the
            // maximum. With tolerance 5, param max-10 gives max-5, while param max-3 fails the
            // test and yields max.
            final PcExpression cond = pcLess(param, pcSub(maxTimeValue, varTimeTolerance));
            final PcExpression result =
                    pcIte(cond, pcAdd(param, varTimeTolerance), maxTimeValue);

            stageAddFunc(pcStaticFunc(
                    PcDataType.TIME,
                    pcFuncName("apply_time_tolerance"),
                    pcParamList(pcParam(PcDataType.TIME, param)),
                    pcBlock(pcReturnStmt(result))
            ));
        }
    }

    private void initializeVarTimeTolerance(PcTargetSyntax targetSyntax) {

        final PcConstant value;

        // determine initial value
        switch (targetSyntax) {

            // For C, the tolerance is a constant from the constructor argument, and the reset
            // function restores it.
            case C: {
                value = pcConstantTime(this.timeTolerance);
                resetFunctionStatements.add(pcVarAssign(varTimeTolerance, value));
                break;
            }

            case PYTHON:
                // For Python, the value is read at run time from the first element of parameters,
                // and no reset statement is added.
                value = pcConstant("int(parameters[0])");
                break;

            default:
                // Any other target syntax stops generation.
                throw new UnhandledCaseException(targetSyntax.toString());
        }

        // generate global variable declaration
        stageAddGlobalVarDecl(pcStaticVarDeclAssign(
                PcDataType.TIME,
                varTimeTolerance,
                value));
    }

    // ------------------------------------------------------------------------
    // GETTERS
    // ------------------------------------------------------------------------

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

    protected PcVariable getVarTimeException() {
        return varTimeException;
    }

    protected PcVariable getVarOverflow() {
        return varOverflow;
    }

    protected PcVariable getVarTimeTolerance() {
        return varTimeTolerance;
    }

    protected List<PcStatement> getResetFunctionStatements() {
        // Returns the live list, not a view; CgStage2 starts its own reset list from these
        // statements.
        return resetFunctionStatements;
    }
}
