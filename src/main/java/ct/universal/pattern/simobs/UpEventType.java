/*
 * Events the simulator or observer can report, each flagged with whether it belongs to a phase.
 * Four need a phase: OBS_CYCLE_END_SEEN, PHASE_ENTERED_SEEN, START_EVENT_SEEN and END_EVENT_SEEN.
 * OBS_CYCLE_START_SEEN does not.
 */
package ct.universal.pattern.simobs;

public enum UpEventType implements UpTypeWithPhaseDependency {

	STARTUP_ENTERED_SEEN(false), //
	STARTUP_PASSED_SEEN(false), //
	OBS_CYCLE_START_SEEN(false), //
	OBS_CYCLE_END_SEEN(true), //
	OBS_TERMINATION_SEEN(false), //
	TIME_EXCEPTION_SEEN(false), //
	FULFILLMENT_SEEN(false), //
	VIOLATION_SEEN(false), //
	INCONCLUSIVENESS_SEEN(false), //
	TIMEOUT_SEEN(false), //
	EXIT_SEEN(false), //
	ABORT_SEEN(false), //

	PHASE_ENTERED_SEEN(true), //
	START_EVENT_SEEN(true), //
	END_EVENT_SEEN(true);

	private final boolean requiresPhase;

	private UpEventType(final boolean requiresPhase) {
		this.requiresPhase = requiresPhase;
	}

	@Override
	public boolean requiresPhase() {
		return this.requiresPhase;
	}
}
