/*
 * Mutable settings for simulator generation, defaulting to no optimization and a time tolerance of
 * zero steps; the copy constructor accepts null and then keeps those defaults.
 */
package ct.universal.pattern.internal.core;

import ct.universal.pattern.internal.core.algo.util.Arguments;
import ct.universal.pattern.internal.core.algo.util.Check;

public class CoreSimulatorSettings {

    private boolean performOptimization = false;
    private long timeToleranceInSteps = 0;

    public CoreSimulatorSettings() {
        this(null);
    }

    public CoreSimulatorSettings(CoreSimulatorSettings simulatorSettings) {
        if (simulatorSettings != null) {
            this.performOptimization = simulatorSettings.performOptimization;
            this.timeToleranceInSteps = simulatorSettings.timeToleranceInSteps;
        }
    }

    public void setPerformOptimization(boolean performOptimization) {
        this.performOptimization = performOptimization;
    }

    public void setTimeToleranceInSteps(long timeToleranceInSteps) {
        // A value rejected by Arguments.constantTimeValueLooksOk fails the argument check before
        // the assignment, so the previous tolerance stays in place.
        Check.checkArgument(Arguments.constantTimeValueLooksOk(timeToleranceInSteps));
        this.timeToleranceInSteps = timeToleranceInSteps;
    }

    public boolean performOptimization() {
        return this.performOptimization;
    }

    public long getTimeToleranceInSteps() {
        return this.timeToleranceInSteps;
    }
}
