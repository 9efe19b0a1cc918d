/*
 * Enumerates the kinds of observed events, each with a partial identifier and a flag for whether
 * it must be paired with a phase.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

public enum GpEventType implements GpTypeDependsOnPhase {
    STARTUP_ENTERED_SEEN("startup_entered_seen", false),
    STARTUP_PASSED_SEEN("startup_passed_seen", false),
    OBS_CYCLE_START_SEEN("obs_cycle_start_seen", false),
    OBS_CYCLE_END_SEEN("obs_cycle_end_seen", true),
    OBS_TERMINATION_SEEN("obs_termination_seen", false),
    TIME_EXCEPTION_SEEN("time_exception_seen", false),
    FULFILLMENT_SEEN("fulfillment_seen", false),
    VIOLATION_SEEN("violation_seen", false),
    INCONCLUSIVENESS_SEEN("inconclusiveness_seen", false),
    TIMEOUT_SEEN("timeout_seen", false),
    EXIT_SEEN("exit_seen", false),
    ABORT_SEEN("abort_seen", false),
    PHASE_ENTERED_SEEN("phase_entered_seen", true),
    START_EVENT_SEEN("start_event_seen", true),
    END_EVENT_SEEN("end_event_seen", true),
    ;
    private final String partialIdentifier;
    private final boolean requiresPhase;
    GpEventType(String partialIdentifier, boolean requiresPhase) {
        // Each identifier is validated as the constants are constructed.
        Check.checkArgument(Identifiers.partialIdentifierLooksOk(partialIdentifier));
        this.partialIdentifier = partialIdentifier;
        this.requiresPhase = requiresPhase;
    }
    @Override
    public String getPartialIdentifier() { return this.partialIdentifier; }
    @Override
    public boolean requiresPhase() { return this.requiresPhase; }
    /**
     * These three predicates each single out specific constants: only OBS_TERMINATION_SEEN depends
     * on freeze, only TIME_EXCEPTION_SEEN depends on time exceptions, and only FULFILLMENT_SEEN
     * and VIOLATION_SEEN are masked once the global scope has expired.
     */
    public boolean dependsOnFreeze() { return this == OBS_TERMINATION_SEEN; }
    public boolean dependsOnTimeException() { return this == TIME_EXCEPTION_SEEN; }
    public boolean maskedIfGlobalScopeExpired() { return this == FULFILLMENT_SEEN || this == VIOLATION_SEEN; }
}
