/*
 * Three goal metrics, returned by UpRcTuple and UpCoverageGoal getGoalMetric.
 */
package ct.universal.pattern.obs;

public enum UpRcGoalMetric {
  MCC, LCC, BC
}
