/*
 * Names the event kinds an observer tracks, each flagged with whether it requires a phase; only
 * four do: cycle end, start event, end event and phase entry.
 */
package ct.universal.pattern.observergeneration;

import ct.universal.pattern.observergeneration.internal.TypeWithPhaseDependency;

public enum UpEventTypes implements TypeWithPhaseDependency {
  STARTUP_ENTERED_SEEN(false),
  STARTUP_PASSED_SEEN(false),
  OBS_CYCLE_START_SEEN(false),
  /**
   * Cycle end requires a phase even though cycle start does not.
   */
  OBS_CYCLE_END_SEEN(true),
  OBS_TERMINATION_SEEN(false),
  FULFILLMENT_SEEN(false),
  TIME_EXCEPTION_SEEN(false),
  VIOLATION_SEEN(false),
  INCONCLUSIVENESS_SEEN(false),
  TIMEOUT_SEEN(false),
  EXIT_SEEN(false),
  ABORT_SEEN(false),
  START_EVENT_SEEN(true),
  END_EVENT_SEEN(true),

  PHASE_ENTERED_SEEN(true),

  ;

  @Override
  public boolean requiresPhase() {
    return this.requiresPhase;
  }

  private UpEventTypes(final boolean requiresPhase) {
    this.requiresPhase = requiresPhase;
  }

  private final boolean requiresPhase;
}
