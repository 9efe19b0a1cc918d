/*
 * Holds the English text of each consistency-check message for a Universal Pattern as public
 * static strings. UpConsistencyRuleType reads these fields by name and pairs each one with a
 * severity, so a field's name is how code refers to a message and its value is what the user sees.
 */
package ct.universal.pattern.i18n;

public class Messages {

    /**
     * The fields are not final, but UpConsistencyRuleType copies each value into its constants
     * when the enum is initialized. Reassigning a field after that point changes nothing the enum
     * reports.
     */
    public static String TimingParameterIsNegativeOrNaN = "Timing parameter is negative or NaN";

    public static String ExpressionHasParseErrors = "Expression has parse error.";

    public static String LowerBoundGreaterThanUpperBound= "Lower bound is greater than upper bound.";

    /**
     * The concatenated parts form a single message that ends in a space.
     */
    public static String OnlyOneOrderingArrowBetweenTriggerActionGroupsAllowed = "Only one ordering arrow is allowed between a " +
            "group of trigger and delay phases to its left and a group of action and delay phases to its right. ";

    public static String MinMustNotBeInfiniteUnlessMaxIsInfinite = "The minimum value of an interval may only be set to infinity if the maximum " +
            "value of the interval is also infinity.";

    public static String OrderingPhaseUpperBoundMustBeInfinite = "The maximum value of the wait duration interval must be infinite if the phase is in ordering interpretation state. ";

    public static String MinAndMaxMustBeEqualOrBoth0WhenCollapsed = "The minimum and maximum value must be both 0 when interval is fully collapsed " +
    "and equal when duration interval is used.";

    public static String ActivationModeInitFirstPhaseWaitPhaseDefault = "The wait duration parameter of the first phase must have its default values when activation mode is set to init.";

    public static String ParametersMustNotBeUndefinedWhenExpanded = "Parameters must not be undefined when expanded.";
    
    public static String ParametersMustHaveDefaultValueWhenCollapsed = "Parameters must have default values when collapsed.";

    public static String NoForwardReferencingEvents = "Functions must not reference events of phases with higher index.";

    public static String MissingIntervalBound = "A bound is missing, so the interval is incompletely specified.";

    public static String EmptyPlaceInUniversalPattern = "There is an empty place in the Universal Pattern.";

    /**
     * Describes a rule about a phase lasting at most two steps: one step for the start event and
     * one for the end event leave no step in between in which the condition could hold.
     */
    public static String ConditionWillNotBeEffectiveDueToShortDuration = "The (not trivially true) condition of this phase will not be effective since the " +
            "duration of the phase is not more than two steps (which will be needed for an effective condition: one step for the start event, one step for the " +
            "end event, and the condition holds in all steps in between).";

    public static String DelayDurationCollapsed = "The duration of a delay phase must always be defined explicitly.";

    public static String ActivationModeOrdering = "The activation mode init is not allowed with " +
        "interpretation ordering.";

    /**
     * The text of a warning-level rule rather than an error.
     */
    public static String InfiniteWaitDuration = "Infinite wait duration may lead to unexpected fulfilled results when executing a proof.";

    public static String InvariantInterpretationModeOrdering = "Using the interpretation mode 'ordering' without a trigger phase might cause semantical tautologies.";

    public static String ExpressionHasParseWarning = "Expression has parse warnings.";

}
