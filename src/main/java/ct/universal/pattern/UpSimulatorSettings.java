/*
 * Holds the options passed to createUpSimulator: whether to optimize and a step tolerance,
 * defaulting to off and zero.
 */
package ct.universal.pattern;

import ct.universal.pattern.internal.core.algo.util.Arguments;
import ct.universal.pattern.internal.core.algo.util.Check;

public class UpSimulatorSettings {
    /**
     * Both fields get their defaults in the constructor, so calling a setter before use is
     * optional.
     */
    private boolean performOptimization; //default false
    /**Eventually introduces/confirms constantTimeToTrue at the very end.*/
    private long timeToleranceInSteps; //Default 0

    public UpSimulatorSettings() {
        this.performOptimization=false;
        this.timeToleranceInSteps=0L;
    }

    public void setPerformOptimization(boolean performOptimization) {
        this.performOptimization = performOptimization;
    }

    /**
     * Validation runs before assignment; unlike the optimization flag, this setter screens its
     * value through Check.checkArgument.
     */
    public void setTimeToleranceInSteps(long timeToleranceInSteps) {
        Check.checkArgument(Arguments.constantTimeValueLooksOk(timeToleranceInSteps));
        this.timeToleranceInSteps = timeToleranceInSteps;
    }

    public boolean performOptimization() {
        return performOptimization;
    }

    public long getTimeToleranceInSteps() {
        return timeToleranceInSteps;
    }
}
