package ct.universal.pattern.internal.core.algo.translation.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;

import static ct.universal.pattern.internal.core.algo.util.Check.checkNotNull;

/**
 * Base for the builders that turn TrnData into one PusPhun. Mode flags are read once at
 * construction, so they reflect the data as it was when the builder was created.
 */
abstract class TrnPhun {

    /*
     * static helper constants
     */

    protected static final String eventKeywordForObsCycleStarted = "obs_cycle_started"; // AmP

    // currently: the ObsCycleStart event always happens during the first prematurePhun
    // this boolean flag can be used to experiment with an ObsCycleStart at the beginning of the startupDelay phun instead
    protected static final boolean obsCycleStartInFirstPrematurePhun = false;

    /**
     * Named booleans let call sites read isStrict or !isStrict instead of bare true/false
     * arguments to the transition factories.
     */
    protected static final boolean isStrict = true;
    protected static final boolean mustBeTrue = true;

    /**
     * Each transition passes this flag as is or negated to choose whether coverage is on.
     */
    protected static final boolean enableCoverage = true;

    /*
     * object data
     */

    protected final TrnData data;

    /*
     * derived data (given during construction)
     */

    protected final TrnFactory factory;
    protected final boolean activationModeIsCyclic;
    protected final boolean activationModeIsCyclicOnFulfillment;
    protected final boolean activationModeIsCyclicOnViolation;
    protected final boolean activationModeIsInit;
    protected final boolean interpretationModeIsOrdering;

    /*
     * constructors
     */

    protected TrnPhun(TrnData data) {
        checkNotNull(data);
        this.data = data;
        this.factory = data.getFactory();
        // INIT is compared directly, while the cyclic variants come from the mode's own
        // predicates.
        this.activationModeIsInit = (data.getActivationMode() == TrnActivationMode.INIT);
        this.activationModeIsCyclic = data.getActivationMode().isCyclic();
        this.activationModeIsCyclicOnFulfillment = data.getActivationMode().isCyclicOnFulfillment();
        this.activationModeIsCyclicOnViolation = data.getActivationMode().isCyclicOnViolation();
        this.interpretationModeIsOrdering = (data.getInterpretationMode() == TrnInterpretationMode.ORDERING);
    }

    /*
     * methods
     */

    protected abstract PusPhun get();

}
