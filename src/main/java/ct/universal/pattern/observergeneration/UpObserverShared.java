/*
 * Extends Observer with restart and tolerance queries and with lookups of interface variables and
 * goals keyed by timing expression, boolean expression or event type, each lookup also offered
 * with an extra name argument.
 */
package ct.universal.pattern.observergeneration;

import ct.observer.Goal;
import ct.observer.Observer;
import ct.observer.Variable;
import ct.universal.pattern.observergeneration.internal.UpTimingExpressions;

public interface UpObserverShared extends Observer {
  boolean restartsOnFailure();

  boolean hasTolerance();

  /**
   * Returns a boxed Long, which the type allows to be null.
   */
  Long getTolerance();

  Variable getInterface(UpTimingExpressions type);

  Variable getInterface(UpTimingExpressions type, String name);

  Variable getInterface(UpBooleanExpressions type);

  Variable getInterface(UpBooleanExpressions type, String name);

  Variable getInterface(UpEventTypes type);

  Variable getInterface(UpEventTypes type, String name);

  Goal getGoal(UpTimingExpressions type);

  Goal getGoal(UpTimingExpressions type, String name);

  Goal getGoal(UpBooleanExpressions type);

  Goal getGoal(UpBooleanExpressions type, String name);

  Goal getGoal(UpEventTypes type);

  Goal getGoal(UpEventTypes type, String name);
}
