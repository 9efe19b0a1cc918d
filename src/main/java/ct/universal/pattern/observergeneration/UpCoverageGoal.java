package ct.universal.pattern.observergeneration;

import ct.observer.Goal;
import ct.universal.pattern.obs.UpRcGoalMetric;

public interface UpCoverageGoal extends Goal {

  /**
   * Returns origin details of this goal.
   *
   * @return origin details of this goal.
   */
  Origin getOrigin();

  /**
   * Returns the condition in the frontend DSL which is observed by this goal.
   *
   * @return the condition in the frontend DSL which is observed by this goal.
   */
  String getFrontendExpression();

  /**
   * Returns the condition in the abstract expression language which is observed by this goal.
   *
   * @return the condition in the abstract expression language which is observed by this goal.
   */
  String getAbstractExpression();

  /**
   * Uses UpRcGoalMetric, not RequirementCoverageMetric.
   */
  UpRcGoalMetric getGoalMetric();

  /**
   * The phase index is kept as a String; the phase part names the boolean expression within that
   * phase.
   */
  interface Origin {
    String getPhaseIndex();

    UpBooleanExpressions getPhasePart();
  }
}
