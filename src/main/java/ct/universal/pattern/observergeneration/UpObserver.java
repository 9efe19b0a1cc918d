/*
 * Adds to the shared observer contract the requirement coverage target, metric and type, flags for
 * expression signals, raw expression signals and optimized code, the requirement coverage goals,
 * all goals and an overflow variable.
 */
package ct.universal.pattern.observergeneration;

import ct.observer.Goal;
import ct.observer.Variable;

import java.util.Collection;
import java.util.Set;

public interface UpObserver extends UpObserverShared {

  UpObserverGenerator.RequirementCoverageTarget getCoverageTarget();

  UpObserverGenerator.RequirementCoverageMetric getCoverageMetric();

  UpObserverGenerator.RequirementCoverageType getCoverageType();

  boolean hasExpressionSignals();

  boolean hasRawExpressionSignals();

  boolean usesOptimizedCode();

  Set<UpCoverageGoal> getRequirementCoverageGoals();

  Collection<Goal> getAllGoals();

  Variable getOverflowVariable();
}
