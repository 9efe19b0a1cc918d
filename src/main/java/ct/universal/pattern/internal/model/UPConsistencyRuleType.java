/*
 * Lists the consistency rules checked on a universal pattern, each pairing a severity with a
 * message text from Messages and exposing both through the ErrorHandlerExt.ConsistencyRuleType
 * interface. Of the 18 constants, 11 are ERROR, 3 are MISSING and 4 are WARNING. A rule is
 * identified by its constant name, so renaming a constant changes its key.
 */
package ct.universal.pattern.internal.model;

import ct.universal.pattern.i18n.Messages;
import ct.universal.pattern.internal.listeners.ErrorHandlerExt;
import ct.universal.pattern.model.listeners.ErrorListener;

/**
 * The list of consistency rule types.
 */
public enum UPConsistencyRuleType implements ErrorHandlerExt.ConsistencyRuleType {
	VALID_TIMING(ErrorListener.Severity.ERROR, Messages.TimingParameterIsNegativeOrNaN),
	EXPRESSION_NO_PARSE_ERROR(ErrorListener.Severity.ERROR, Messages.ExpressionHasParseErrors),
	INTERVAL_BOUND_RELATION(ErrorListener.Severity.ERROR, Messages.LowerBoundGreaterThanUpperBound),
	ORDERING_TRIGGER_ACTION_SEQUENCE(ErrorListener.Severity.ERROR, Messages.OnlyOneOrderingArrowBetweenTriggerActionGroupsAllowed),
	INTERVAL_BOUNDS_INFINITE(ErrorListener.Severity.ERROR, Messages.MinMustNotBeInfiniteUnlessMaxIsInfinite),
	ORDERING_MAX_BOUND_INFINITE(ErrorListener.Severity.ERROR, Messages.OrderingPhaseUpperBoundMustBeInfinite),
	INIT_FIRST_WAIT_PHASE_DEFAULT(ErrorListener.Severity.ERROR, Messages.ActivationModeInitFirstPhaseWaitPhaseDefault),
	NO_EXPANDED_UNDEFINED_PARAMETERS(ErrorListener.Severity.MISSING, Messages.ParametersMustNotBeUndefinedWhenExpanded),
	DEFAULT_VALUES_FOR_HIDDEN_PARAMETERS(ErrorListener.Severity.ERROR, Messages.ParametersMustHaveDefaultValueWhenCollapsed),
	NO_FORWARD_REFERENCING_EVENTS(ErrorListener.Severity.ERROR, Messages.NoForwardReferencingEvents),
	MISSING_INTERVAL_BOUND(ErrorListener.Severity.MISSING, Messages.MissingIntervalBound),
	EMPTY_PLACE_IN_UP(ErrorListener.Severity.MISSING, Messages.EmptyPlaceInUniversalPattern),
	DURATION_AT_MOST_TWO_BUT_NONTRIVIAL_CONDITION(ErrorListener.Severity.WARNING, Messages.ConditionWillNotBeEffectiveDueToShortDuration),
	DELAY_DURATION_COLLAPSED(ErrorListener.Severity.ERROR, Messages.DelayDurationCollapsed),
	ORDERING_ACTIVATION_MODE(ErrorListener.Severity.ERROR, Messages.ActivationModeOrdering),
	INFINITE_WAIT_DURATION(ErrorListener.Severity.WARNING, Messages.InfiniteWaitDuration),
	INVARIANT_INTERPRETATION_MODE_ORDERING(ErrorListener.Severity.WARNING, Messages.InvariantInterpretationModeOrdering),
	/**
	 * The semicolon ends the constant list; a new rule goes before it, with its severity and
	 * message given in the same order as the constructor's parameters.
	 */
	EXPRESSION_NO_PARSE_WARNING(ErrorListener.Severity.WARNING,Messages.ExpressionHasParseWarning);

	/** The corresponding severity. */
	public final ErrorListener.Severity severity;
	/** The corresponding message. */
	public final String message;

	/**
	 * Runs once per constant when the enum is initialized; both fields are final and public, so
	 * callers can read them directly or through the getters.
	 */
	private UPConsistencyRuleType(ErrorListener.Severity severity, String message) {
		this.severity = severity;
		this.message = message;
	}
	
	@Override
	public String getKey() {
		// toString is not overridden, so the key is the constant's name, such as "VALID_TIMING"
		// for the first rule.
		return toString();
	}

	public String getMessage() {
		return message;
	}

	@Override
	public ErrorListener.Severity getSeverity() {
		return severity;
	}

}
