/*
 * Names the boolean expression kinds of an observer; each constant records whether it requires a
 * phase, and only STARTUP_EVENT_R does not.
 */
package ct.universal.pattern.observergeneration;

import ct.universal.pattern.observergeneration.internal.TypeWithPhaseDependency;

public enum UpBooleanExpressions implements TypeWithPhaseDependency {
  STARTUP_EVENT_R(false),
  START_EVENT(true),
  END_EVENT(true),
  CONDITION(true),
  EXIT_CONDITION(true),
  BC_CONDITION(true),
  ;

  private UpBooleanExpressions(final boolean requiresPhase) {
   this.requiresPhase = requiresPhase;
  }

  @Override
  public boolean requiresPhase() {
    return this.requiresPhase;
  }
  private final boolean requiresPhase;
}
