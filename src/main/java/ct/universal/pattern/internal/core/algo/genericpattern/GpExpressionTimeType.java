/*
 * Lists the roles a time expression can play, each as a raw constant paired with a non-raw one
 * that points back to it. Startup, cyclic delay and global scope durations are pattern-wide, while
 * wait and observation bounds require a phase.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

/**
 * A time expression type may or may not be raw. A non-raw type refers to its associated raw type.
 */
public enum GpExpressionTimeType implements GpTypeDependsOnPhase {
    /**
     * Each raw constant is declared before its non-raw partner, so the partner can refer to it as
     * a constructor argument; a null association is what marks a constant as raw.
     */
    STARTUP_DURATION_N_RAW("startup_duration_n_raw", null, false),
    STARTUP_DURATION_N("startup_duration_n", STARTUP_DURATION_N_RAW, false),
    CYCLIC_DELAY_DURATION_RAW("cyclic_delay_duration_raw", null, false),
    CYCLIC_DELAY_DURATION("cyclic_delay_duration", CYCLIC_DELAY_DURATION_RAW, false),
    GLOBAL_SCOPE_DURATION_RAW("global_scope_duration_raw", null, false),
    GLOBAL_SCOPE_DURATION("global_scope_duration", GLOBAL_SCOPE_DURATION_RAW, false),
    WAIT_DURATION_LB_RAW("wait_duration_lb_raw", null, true),
    WAIT_DURATION_LB("wait_duration_lb", WAIT_DURATION_LB_RAW, true),
    WAIT_DURATION_UB_RAW("wait_duration_ub_raw", null, true),
    WAIT_DURATION_UB("wait_duration_ub", WAIT_DURATION_UB_RAW, true),
    OBS_DURATION_LB_RAW("obs_duration_lb_raw", null, true),
    OBS_DURATION_LB("obs_duration_lb", OBS_DURATION_LB_RAW, true),
    OBS_DURATION_UB_RAW("obs_duration_ub_raw", null, true),
    OBS_DURATION_UB("obs_duration_ub", OBS_DURATION_UB_RAW, true),
    ;
    private final String partialIdentifier;
    private final GpExpressionTimeType associatedRawType;
    private final boolean requiresPhase;
    GpExpressionTimeType(String partialIdentifier, GpExpressionTimeType associatedRawType, boolean requiresPhase) {
        Check.checkArgument(Identifiers.partialIdentifierLooksOk(partialIdentifier));
        // Null is allowed here because it means the constant is raw.
        Check.mightBeNull(associatedRawType);
        this.partialIdentifier = partialIdentifier;
        this.associatedRawType = associatedRawType;
        this.requiresPhase = requiresPhase;
    }
    @Override
    public String getPartialIdentifier() { return this.partialIdentifier; }
    public boolean isRaw() { return this.associatedRawType == null; }
    public GpExpressionTimeType getAssociatedRawType() {
        // On a raw type this fails the state check rather than returning null, so test isRaw
        // first.
        Check.checkState(!isRaw());
        return this.associatedRawType;
    }
    @Override
    public boolean requiresPhase() { return this.requiresPhase; }
}
