package ct.universal.pattern.internal.model;

import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.model.Phase;
import ct.universal.pattern.model.UniversalPattern;

import java.util.Collection;
import java.util.Map;

/**
 * The internal version of the interface of the public model class {@link UniversalPattern}.
 *
 */
public interface UniversalPatternExt
		extends UniversalPattern, HasErrorHandlerExt, RecursivelyInitializable, HasExpressionParser {

	/**
	 * These mutators accept the internal PhaseExt, while unsetPhase, movePhase and removePhase
	 * work with the public Phase type.
	 */
	public void addPhase(PhaseExt phase);

	public void addPlace();

	/**
	 * Unlike insertPhase, setPhase returns a map between UpEventKeyword instances.
	 */
	public Map<UpEventKeyword, UpEventKeyword> setPhase(int index, PhaseExt phase);

	public void insertPhase(int index, PhaseExt phase);

	public Phase unsetPhase(int index);

	public void removePlace(int index);

	public Phase movePhase(int fromIndex, int toIndex);

	public void removePhase(Phase phase);

	/**
	 * Returns the phases of the universal pattern as a collection of {@link PhaseExt}.
	 *
	 * @return the phases defined in the universal pattern
	 */
	Collection<PhaseExt> getPhasesExt();

}
