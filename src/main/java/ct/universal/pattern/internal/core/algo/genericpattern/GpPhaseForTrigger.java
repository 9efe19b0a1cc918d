/*
 * Marker for trigger phases; it shares all its members with action phases.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

public interface GpPhaseForTrigger extends GpPhaseForTriggerOrAction {}
