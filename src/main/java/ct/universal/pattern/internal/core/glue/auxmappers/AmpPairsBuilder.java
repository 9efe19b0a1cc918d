/*
 * Builds the two-way pair mapping incrementally. Each added generic pair has its type passed
 * through the Translator and its phase looked up in AmpPhases, and the resulting pair is stored in
 * a forward map, a reverse map and an insertion-ordered list. Both directions stay one-to-one: add
 * rejects a source pair already present and fails when two sources translate to the same result.
 * Each get requires its key to be present.
 */
package ct.universal.pattern.internal.core.glue.auxmappers;

import ct.universal.pattern.internal.core.algo.genericpattern.GpPhase;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTypeDependsOnPhase;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.simobs.UpTypePhasePairImpl;
import ct.universal.pattern.simobs.UpTypePhasePair;
import ct.universal.pattern.simobs.UpTypeWithPhaseDependency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmpPairsBuilder<T1 extends GpTypeDependsOnPhase, T2 extends UpTypeWithPhaseDependency>
		implements AmpPairs<T1, T2> {

	public static interface Translator<T1 extends GpTypeDependsOnPhase, T2 extends UpTypeWithPhaseDependency> {
		T2 translate(T1 src);
	}

	private final Translator<T1, T2> translator;
	private final AmpPhases ampPhases;
	/**
	 * Forward map from source pair to translated pair; map2 is its exact inverse, and valueList
	 * holds the same values in insertion order. All three are written only in add.
	 */
	private final Map<GpTpPair<T1>, UpTypePhasePair<T2>> map1;
	private final Map<UpTypePhasePair<T2>, GpTpPair<T1>> map2;
	private final List<UpTypePhasePair<T2>> valueList;

	public AmpPairsBuilder(Translator<T1, T2> translator, AmpPhases ampPhases) {
		Check.checkNotNull(translator);
		Check.checkNotNull(ampPhases);
		this.translator = translator;
		this.ampPhases = ampPhases;
		map1 = new HashMap<>();
		map2 = new HashMap<>();
		valueList = new ArrayList<>();
	}

	/**
	 * The phase lookup goes through ampPhases.get; with AmpPhasesBuilder, an unregistered phase
	 * fails its argument check, while a null phase yields a null Phase.
	 */
	public void add(GpTpPair<T1> pair) {
		Check.checkNotNull(pair);
		Check.checkArgument(!contains(pair));
		GpPhase gpPhase = pair.getPhase();
		T2 upType = translator.translate(pair.getType());
		UpTypePhasePair<T2> newValue = new UpTypePhasePairImpl<T2>(upType, ampPhases.get(gpPhase));
		// Unlike the argument check above, this guards the translation result: two distinct source
		// pairs mapping to one translated pair would break the reverse map, so this throws
		// IllegalStateException.
		Verify.verifyState(!contains(newValue));
		map1.put(pair, newValue);
		map2.put(newValue, pair);
		valueList.add(newValue);
	}

	@Override
	public boolean contains(GpTpPair<T1> key) {
		Check.checkNotNull(key);
		return map1.containsKey(key);
	}

	@Override
	public boolean contains(UpTypePhasePair<T2> key) {
		Check.checkNotNull(key);
		return map2.containsKey(key);
	}

	@Override
	public UpTypePhasePair<T2> get(GpTpPair<T1> key) {
		Check.checkNotNull(key);
		Check.checkArgument(contains(key));
		return map1.get(key);
	}

	@Override
	public GpTpPair<T1> get(UpTypePhasePair<T2> key) {
		Check.checkNotNull(key);
		Check.checkArgument(contains(key));
		return map2.get(key);
	}

	@Override
	public List<UpTypePhasePair<T2>> valueList() {
		// A read-only view, so pairs added later still show up through it.
		return Collections.unmodifiableList(valueList);
	}

}
