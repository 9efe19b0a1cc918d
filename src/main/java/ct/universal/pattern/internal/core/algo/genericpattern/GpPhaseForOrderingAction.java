/*
 * An action phase that additionally exposes a single wait lower bound.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

public interface GpPhaseForOrderingAction extends GpPhaseForAction {
    GpExpressionTime getWaitDurationLb(); // Non-null.
}
