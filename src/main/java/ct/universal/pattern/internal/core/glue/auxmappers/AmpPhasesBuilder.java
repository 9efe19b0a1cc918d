/*
 * Registers each generic phase once with a non-null model phase and answers the AmpPhases queries
 * from a HashMap.
 */
package ct.universal.pattern.internal.core.glue.auxmappers;

import ct.universal.pattern.internal.core.algo.genericpattern.GpPhase;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.model.Phase;

import java.util.HashMap;
import java.util.Map;

public class AmpPhasesBuilder implements AmpPhases {

	private final Map<GpPhase, Phase> map;

	public AmpPhasesBuilder() {
		map = new HashMap<>();
	}

	/**
	 * A second registration of the same generic phase is rejected rather than overwriting the
	 * first.
	 */
	public void add(GpPhase gpPhase, Phase phase) {
		Check.checkNotNull(gpPhase);
		Check.checkNotNull(phase);
		Check.checkArgument(!contains(gpPhase));
		map.put(gpPhase, phase);
	}

	// A null phase is always considered present and maps to null.
	@Override
	public boolean contains(GpPhase key) {
		return key != null ? map.containsKey(key) : true;
	}

	@Override
	public Phase get(GpPhase key) {
		// An unregistered non-null phase fails this check instead of returning null, so a null
		// result comes only from a null key.
		Check.checkArgument(contains(key));
		return key != null ? map.get(key) : null;
	}

}
