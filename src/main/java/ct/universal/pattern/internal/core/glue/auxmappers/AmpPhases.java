/*
 * Read-only lookup from generic phases to model phases.
 */
package ct.universal.pattern.internal.core.glue.auxmappers;

import ct.universal.pattern.internal.core.algo.genericpattern.GpPhase;
import ct.universal.pattern.model.Phase;

public interface AmpPhases {

	boolean contains(GpPhase key);

	Phase get(GpPhase key);

}
