/*
 * Pairs a phase-dependent type with a phase. Object's identity-based equals and hashCode apply
 * unless implementations override them.
 */
package ct.universal.pattern.simobs;

import ct.universal.pattern.model.Phase;

public interface UpTypePhasePair<T extends UpTypeWithPhaseDependency> {

	public T getType();
	
	public Phase getPhase();

	@Override
	public int hashCode();

	@Override
	public boolean equals(Object other);
}
