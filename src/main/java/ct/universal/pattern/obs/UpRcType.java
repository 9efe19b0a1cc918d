/*
 * Mirrors UpObserverGenerator.RequirementCoverageType constant for constant, in the same order.
 */
package ct.universal.pattern.obs;

public enum UpRcType {
  NONE, VIOLATING, FULFILLING, VIOLATING_AND_FULFILLING
}
