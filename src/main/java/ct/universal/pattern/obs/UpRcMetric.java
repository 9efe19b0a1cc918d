/*
 * Same constants as RequirementCoverageMetric, but LCC and MCC swap places, so ordinals differ.
 */
package ct.universal.pattern.obs;

public enum UpRcMetric {
  NONE, ONCE, MCC, LCC
}
