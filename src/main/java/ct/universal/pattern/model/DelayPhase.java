/*
 * Adds no members to BasicPhase, so it lacks FullPhase's wait-duration, start-event and condition
 * parameters.
 */
package ct.universal.pattern.model;

public interface DelayPhase extends BasicPhase {
}
