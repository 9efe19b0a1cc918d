/*
 * Boolean expressions tracked per pattern. STARTUP_EVENT_R is the only constant that needs no
 * phase; the others are evaluated per phase.
 */
package ct.universal.pattern.simobs;

public enum UpBooleanExpressionType implements UpTypeWithPhaseDependency {
	STARTUP_EVENT_R(false), //
	START_EVENT(true), //
	END_EVENT(true), //
	CONDITION(true), //
	EXIT_CONDITION(true);

	private final boolean requiresPhase;

	private UpBooleanExpressionType(final boolean requiresPhase) {
		this.requiresPhase = requiresPhase;
	}

	@Override
	public boolean requiresPhase() {
		return this.requiresPhase;
	}
}
