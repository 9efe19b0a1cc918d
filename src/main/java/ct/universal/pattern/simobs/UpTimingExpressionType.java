/*
 * Timing quantities for the simulation side. Each is flagged with whether it needs a phase and
 * whether it is the raw form, and every quantity comes as a RAW and non-RAW pair. The six startup,
 * cyclic-delay and global-scope entries are phase-free; the wait and observation bounds are per
 * phase.
 */
package ct.universal.pattern.simobs;

public enum UpTimingExpressionType implements UpTypeWithPhaseDependency {
	STARTUP_DURATION_N_RAW(false, true), //
	STARTUP_DURATION_N(false, false), //
	CYCLIC_DELAY_DURATION_RAW(false, true), //
	CYCLIC_DELAY_DURATION(false, false), //
	GLOBAL_SCOPE_DURATION_RAW(false, true), //
	GLOBAL_SCOPE_DURATION(false, false), //

	/* A phase's wait delay lower bound */
	WAIT_DURATION_LB_RAW(true, true), //
	WAIT_DURATION_LB(true, false), //
	WAIT_DURATION_UB_RAW(true, true), //
	WAIT_DURATION_UB(true, false), //
	OBS_DURATION_LB_RAW(true, true), //
	OBS_DURATION_LB(true, false), //
	OBS_DURATION_UB_RAW(true, true), //
	OBS_DURATION_UB(true, false);

	private final boolean requiresPhase;
	private final boolean isRaw;

	/**
	 * The first argument is requiresPhase and the second isRaw; for example OBS_DURATION_LB(true,
	 * false) is per-phase and not raw.
	 */
	private UpTimingExpressionType(final boolean requiresPhase, final boolean isRaw) {
		this.requiresPhase = requiresPhase;
		this.isRaw = isRaw;
	}

	@Override
	public boolean requiresPhase() {
		return requiresPhase;
	}

	public boolean isRaw() {
		return isRaw;
	}
}
