/*
 * Lets a type report whether it must be qualified by a phase; the simobs boolean, event and timing
 * enums implement it.
 */
package ct.universal.pattern.simobs;

public interface UpTypeWithPhaseDependency {

	public boolean requiresPhase();
}
