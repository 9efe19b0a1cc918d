/*
 * Lists the roles a boolean expression can play; the startup event R is pattern-wide, while start
 * and end events, conditions and exit conditions require a phase.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

public enum GpExpressionBoolType implements GpTypeDependsOnPhase {
    STARTUP_EVENT_R("startup_event_r", false),
    START_EVENT("start_event", true),
    END_EVENT("end_event", true),
    CONDITION("condition", true),
    EXIT_CONDITION("exit_condition", true),
    ;
    private final String partialIdentifier;
    private final boolean requiresPhase;
    GpExpressionBoolType(String partialIdentifier, boolean requiresPhase) {
        // Each identifier is checked as the constants are constructed, the same way as in the
        // other phase-dependent enums.
        Check.checkArgument(Identifiers.partialIdentifierLooksOk(partialIdentifier));
        this.partialIdentifier = partialIdentifier;
        this.requiresPhase = requiresPhase;
    }
    @Override
    public String getPartialIdentifier() { return this.partialIdentifier; }
    @Override
    public boolean requiresPhase() { return this.requiresPhase; }
}
