/*
 * Marker for action phases that adds nothing to the trigger-or-action members.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

public interface GpPhaseForAction extends GpPhaseForTriggerOrAction {}
