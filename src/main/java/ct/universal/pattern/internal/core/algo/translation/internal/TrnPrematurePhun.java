/*
 * Immutable holder for the data needed to build the PHuN of one premature phase: its TrnData, the
 * generic-pattern phase, the PHuN name, the phase type, three boolean signals and the duration
 * bounds. All nine constructor arguments are null-checked, so every getter returns a non-null
 * value. TrnPhunFromPrematurePhun reads these values, and the type chooses which concrete builder
 * is used.
 */
package ct.universal.pattern.internal.core.algo.translation.internal;

import ct.universal.pattern.internal.core.algo.genericpattern.GpPhase;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Internal data for the PHuN of a premature phase.
 */

class TrnPrematurePhun {
    /**
     * Back-reference to the shared translation data; builders take it from here to reach
     * neighbouring phases.
     */
    private final TrnData data;

    private final GpPhase gpPhase;
    private final PusPhunName pusPhunName;
    private final TrnPrematurePhunType type;
    /**
     * Used by the trigger builders as the TSE or TEE signal.
     */
    private final PusSignalBool completionCondition;
    /**
     * The trigger_obs builder guards its TC-violated transition with this signal.
     */
    private final PusSignalBool condition;
    /**
     * Guards the TEC transition of the trigger builders.
     */
    private final PusSignalBool exitCondition;
    private final PusSignalTime durationLb;
    private final PusSignalTime durationUb;

    protected TrnPrematurePhun(TrnData data,
                               GpPhase gpPhase,
                               PusPhunName pusPhunName,
                               TrnPrematurePhunType type,
                               PusSignalBool completionCondition,
                               PusSignalBool condition,
                               PusSignalBool exitCondition,
                               PusSignalTime durationLb,
                               PusSignalTime durationUb) {

        // Each argument is checked before any field is assigned.
        Check.checkNotNull(data);
        Check.checkNotNull(gpPhase);
        Check.checkNotNull(pusPhunName);
        Check.checkNotNull(type);
        Check.checkNotNull(completionCondition);
        Check.checkNotNull(condition);
        Check.checkNotNull(exitCondition);
        Check.checkNotNull(durationLb);
        Check.checkNotNull(durationUb);

        this.data = data;
        this.gpPhase = gpPhase;
        this.pusPhunName = pusPhunName;
        this.type = type;
        this.completionCondition = completionCondition;
        this.condition = condition;
        this.exitCondition = exitCondition;
        this.durationLb = durationLb;
        this.durationUb = durationUb;
    }

    protected TrnData getData() {
        return data;
    }

    protected GpPhase getPhase() {
        return gpPhase;
    }

    protected PusPhunName getPhunName() {
        return pusPhunName;
    }

    /**
     * Derived from the type rather than stored, so each phase type maps to one activation message;
     * other PHuNs send it to activate this one.
     */
    protected PusMessageType getPhunActivationMessageType() {
        return type.getPusMessageType();
    }

    protected TrnPrematurePhunType getType() {
        return type;
    }

    public PusSignalBool getCompletionCondition() {
        return completionCondition;
    }

    public PusSignalBool getCondition() {
        return condition;
    }

    public PusSignalBool getExitCondition() {
        return exitCondition;
    }

    public PusSignalTime getDurationLb() {
        return durationLb;
    }

    public PusSignalTime getDurationUb() {
        return durationUb;
    }
}
