/*
 * Decides whether a transition's guard holds for a phun's current timer. getStatus stores its
 * arguments in fields and then evaluates the lower time bound, the upper time bound and the
 * boolean condition. Each of these may be constant or read from the value provider for the current
 * step. A negative bound value makes the result TIME_EXCEPTION. Otherwise the guard is FULFILLED
 * only when both bounds and the condition hold.
 */
package ct.universal.pattern.internal.core.algo.simulation.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.providers.PrvValueProvider;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.TinyLogger;
import ct.universal.pattern.internal.core.algo.util.Verify;

/**
 * A SimTransitionGuard implements the behavior of the guard of a {@link PusTransition}. It evaluates a PUS-guard for a specific
 * step.
 */
class SimTransitionGuard {
    
    private static final boolean logDebugQuery = false;
    private static final String logPrefix = "SIMULATION: ";
    private static final String logFullPrefix = TinyLogger.combinePrefix(logPrefix, SimTransitionGuard.class);
    private static final TinyLogger log = new TinyLogger(TinyLogger.Severity.DEBUG, logFullPrefix);
    
    /**
     * Because this is true, tolerance is added only to constant, non-negative time values that
     * require it. Provided values and negative values stay unchanged.
     */
    private static final boolean undoToleranceForNonConstantSignalTime = true;

    
    /**
     * Result of evaluating a guard.
     */
    public enum Status {
        FULFILLED,
        NOT_FULFILLED,
        TIME_EXCEPTION
    }
    
    /**
     * These fields hold the arguments of the current getStatus call, so the private helpers can
     * read them without parameters. Each call overwrites them.
     */
    private PusTransition pusTransition = null;
    private PrvValueProvider prvValueProvider = null;
    private long timer = 0;
    private long timeTolerance;
    

    /**
     * Creates a guard evaluator. The transition to evaluate is passed on each query.
     */
    protected SimTransitionGuard() {
    }
    
    
    /**
     * Computes the status of the guard, based on the current step and the value provider.
     * 
     * @throws IllegalArgumentException
     *     - if the provider has not definitions for all relevant signals for the current step
     * 
     * @throws NullPointerException
     *     - if the transition or the provider is `null`
     */
    protected Status getStatus(PusTransition pusTransition, PrvValueProvider prvValueProvider, long timer, long timeTolerance) {
        Check.checkNotNull(pusTransition);
        Check.checkNotNull(prvValueProvider);
        
        this.pusTransition = pusTransition;
        this.prvValueProvider = prvValueProvider;
        this.timer = timer;
        this.timeTolerance = timeTolerance;
        
        // Both bounds are evaluated before the condition. The && short-circuit means the provider
        // is asked for the condition's value only when both bounds are FULFILLED.
        Status timeLbStatus = timeLbStatus();
        Status timeUbStatus = timeUbStatus();
        
        // Example with timer 3, lower bound 2 (non-strict) and upper bound 5: both bounds hold, so
        // the result depends on the condition. If the upper bound were negative, the result would
        // be TIME_EXCEPTION whatever the condition.
        if (timeLbStatus == Status.FULFILLED && timeUbStatus == Status.FULFILLED && conditionIsTrue()) {
            return Status.FULFILLED;
        } else if (timeLbStatus == Status.TIME_EXCEPTION || timeUbStatus == Status.TIME_EXCEPTION) {
            return Status.TIME_EXCEPTION;
        } else {
            return Status.NOT_FULFILLED;
        }
    }
    
    private Status timeLbStatus() {
        if (pusTransition.guardTimeLbIsAlwaysFalse()) {
            return Status.NOT_FULFILLED;
        } else if (pusTransition.guardTimeLbIsAlwaysTrue()) {
            return Status.FULFILLED;
        } else {
            long timeLbValue = getCurrentTimeValue(pusTransition.getGuardTimeLb());
            boolean isStrict = pusTransition.guardTimeLbIsStrict();
            
            // For a strict lower bound of 2 with timer 2, the test 2 < 2 fails and gives
            // NOT_FULFILLED. The same bound non-strict gives FULFILLED.
            if (timeLbValue < 0) {
                return Status.TIME_EXCEPTION;
            } else if (isStrict ? (timeLbValue < timer) : (timeLbValue <= timer)) {
                return Status.FULFILLED;
            } else {
                return Status.NOT_FULFILLED;
            }
        }
    }
    
    private Status timeUbStatus() {
        if (pusTransition.guardTimeUbIsAlwaysFalse()) {
            return Status.NOT_FULFILLED;
        } else if (pusTransition.guardTimeUbIsAlwaysTrue()) {
            return Status.FULFILLED;
        } else {
            long timeUbValue = getCurrentTimeValue(pusTransition.getGuardTimeUb());
            boolean isStrict = pusTransition.guardTimeUbIsStrict();
            
            if (timeUbValue < 0) {
                return Status.TIME_EXCEPTION;
            } else if (isStrict ? (timer < timeUbValue) : (timer <= timeUbValue)) {
                return Status.FULFILLED;
            } else {
                return Status.NOT_FULFILLED;
            }
        }
    }

    private boolean conditionIsTrue() {
        if (pusTransition.guardConditionIsAlwaysFalse()) {
            return false;
        } else if (pusTransition.guardConditionIsAlwaysTrue()) {
            return true;
        } else {
            boolean conditionValue = getCurrentBoolValue(pusTransition.getGuardCondition());
            // The condition holds when the signal's value equals the required polarity. For
            // example, a false signal with guardConditionMustBeTrue false counts as true.
            return conditionValue == pusTransition.guardConditionMustBeTrue();
        }
    }

    private boolean getCurrentBoolValue(PusSignalBool pusSignalBool) {
        boolean isConstant = pusSignalBool.isConstant();
        boolean value = isConstant ? pusSignalBool.getConstantValue() : getProvidedBoolValue(pusSignalBool);
        
        return value;
    }
    
    private long getCurrentTimeValue(PusSignalTime pusSignalTime) {
        // Precondition: the bound is not the constant positive infinity. Verify.verifyState
        // enforces this.
        Verify.verifyState(!pusSignalTime.isConstantPosInf());
        
        boolean isConstant = pusSignalTime.isConstant();
        long value = isConstant ? pusSignalTime.getConstantValue() : getProvidedTimeValue(pusSignalTime);
        
        // Worked example with tolerance 2 and requiresTolerance true: the constant 4 becomes 6.
        // The constant -1 stays -1, so it still yields TIME_EXCEPTION. A provided value of 4 stays
        // 4.
        boolean ignoreTolerance = undoToleranceForNonConstantSignalTime && ((value < 0) || (!isConstant));
        boolean applyTolerance = pusSignalTime.requiresTolerance() && !ignoreTolerance;
        
        long valueWithTolerance = applyTolerance ? (value + timeTolerance) : value;
        
        return valueWithTolerance;
    }
    
    private boolean getProvidedBoolValue(PusSignalBool pusSignalBool) {
        // Reads the signal's value for the provider's current step, which the caller sets before
        // the simulation step runs.
        return prvValueProvider.getCurrentBoolValue(pusSignalBool);
    }
    
    private long getProvidedTimeValue(PusSignalTime pusSignalTime) {
        return prvValueProvider.getCurrentTimeValue(pusSignalTime);
    }

}
