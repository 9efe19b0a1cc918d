/*
 * Lists the consistency rules a Universal Pattern is checked against. Each constant binds an
 * ErrorListener severity to a message from Messages and exposes both through
 * ErrorHandlerExt.ConsistencyRuleType. Three severities are used: ERROR for violated rules,
 * MISSING for incomplete input such as undefined parameters, bounds or empty places, and WARNING
 * for allowed patterns that may behave unexpectedly.
 */
package ct.universal.pattern.i18n;

import ct.universal.pattern.internal.listeners.ErrorHandlerExt;
import ct.universal.pattern.model.listeners.ErrorListener;

public enum UpConsistencyRuleType implements ErrorHandlerExt.ConsistencyRuleType {

    NON_NEG_TIMING(ErrorListener.Severity.ERROR,Messages.TimingParameterIsNegativeOrNaN),
    EXPRESSION_NO_PARSE_ERROR(ErrorListener.Severity.ERROR, Messages.ExpressionHasParseErrors),
    INTERVAL_BOUND_RELATION(ErrorListener.Severity.ERROR, Messages.LowerBoundGreaterThanUpperBound),
    ORDERING_TRIGGER_ACTION_SEQUENCE(ErrorListener.Severity.ERROR, Messages.OnlyOneOrderingArrowBetweenTriggerActionGroupsAllowed),
    INTERVAL_BOUNDS_INFINITE(ErrorListener.Severity.ERROR, Messages.MinMustNotBeInfiniteUnlessMaxIsInfinite),
    ORDERING_MAX_BOUND_INFINITE(ErrorListener.Severity.ERROR, Messages.OrderingPhaseUpperBoundMustBeInfinite),
    INIT_FIRST_WAIT_PHASE_DEFAULT(ErrorListener.Severity.ERROR, Messages.ActivationModeInitFirstPhaseWaitPhaseDefault),
    NO_EXPANDED_UNDEFINED_PARAMETERS(ErrorListener.Severity.MISSING,Messages.ParametersMustNotBeUndefinedWhenExpanded),
    DEFAULT_VALUES_FOR_HIDDEN_PARAMETERS(ErrorListener.Severity.ERROR,Messages.ParametersMustHaveDefaultValueWhenCollapsed),
    NO_FORWARD_REFERENCING_EVENTS(ErrorListener.Severity.ERROR,Messages.NoForwardReferencingEvents),
    MISSING_INTERVAL_BOUND(ErrorListener.Severity.MISSING,Messages.MissingIntervalBound),
    EMPTY_PLACE_IN_UP(ErrorListener.Severity.MISSING,Messages.EmptyPlaceInUniversalPattern),
    DURATION_AT_MOST_TWO_BUT_NONTRIVIAL_CONDITION(ErrorListener.Severity.WARNING,Messages.ConditionWillNotBeEffectiveDueToShortDuration),
    DELAY_DURATION_COLLAPSED(ErrorListener.Severity.ERROR,Messages.DelayDurationCollapsed),
    ORDERING_ACTIVATION_MODE(ErrorListener.Severity.ERROR, Messages.ActivationModeOrdering),
    INFINITE_WAIT_DURATION(ErrorListener.Severity.WARNING, Messages.InfiniteWaitDuration),
    INVARIANT_INTERPRETATION_MODE_ORDERING(ErrorListener.Severity.WARNING, Messages.InvariantInterpretationModeOrdering);

    public final ErrorListener.Severity severity;
    public final String message;

    /**
     * The message string is captured once, when the enum class is initialized, and the constant
     * keeps that reference afterwards.
     */
    private UpConsistencyRuleType(ErrorListener.Severity severity, String message) {
        this.severity = severity;
        this.message = message;
    }

    @Override
    public String getKey() {
        // The enum overrides no toString, so this returns the constant's name, for example
        // "NON_NEG_TIMING". Renaming a constant therefore changes its key.
        return this.toString();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public ErrorListener.Severity getSeverity() {
        return this.severity;
    }
}
