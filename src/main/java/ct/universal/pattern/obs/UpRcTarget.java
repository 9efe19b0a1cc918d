/*
 * Mirrors UpObserverGenerator.RequirementCoverageTarget constant for constant, in the same order.
 */
package ct.universal.pattern.obs;

public enum UpRcTarget {
  NONE, TEC, TCC, TECC
}
