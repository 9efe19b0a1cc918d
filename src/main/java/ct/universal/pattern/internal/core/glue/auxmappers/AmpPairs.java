/*
 * Read-only two-way lookup between generic type-and-phase pairs and their translated
 * type-and-phase pairs, queryable from either side, together with the translated pairs as a list.
 */
package ct.universal.pattern.internal.core.glue.auxmappers;

import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTypeDependsOnPhase;
import ct.universal.pattern.simobs.UpTypePhasePair;
import ct.universal.pattern.simobs.UpTypeWithPhaseDependency;

import java.util.List;

public interface AmpPairs<T1 extends GpTypeDependsOnPhase, T2 extends UpTypeWithPhaseDependency> {

	boolean contains(GpTpPair<T1> key);

	boolean contains(UpTypePhasePair<T2> key);

	UpTypePhasePair<T2> get(GpTpPair<T1> key);

	GpTpPair<T1> get(UpTypePhasePair<T2> key);

	List<UpTypePhasePair<T2>> valueList();

}
