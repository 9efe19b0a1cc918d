/*
 * Adds to a phase a start event, a condition, and wait and observation intervals, which triggers
 * and actions share.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

public interface GpPhaseForTriggerOrAction extends GpPhase {
    GpExpressionBool getStartEvent(); // Non-null.
    GpExpressionBool getCondition(); // Non-null.
    GpExpressionTimeInterval getWaitDuration(); // Non-null.
    GpExpressionTimeInterval getObsDuration(); // Non-null.
}
