/*
 * Read-only view of a mapping from GpTpPair values to keyword strings: callers list the pairs,
 * test whether a pair is present, then fetch that pair's keyword.
 */
package ct.universal.pattern.internal.core.algo.auxmappers;

import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;

import java.util.List;

public interface AmpKeywords {
    List<GpTpPair<GpEventType>> getGpTpPairs();
    boolean containsGpTpPair(GpTpPair<GpEventType> gpTpPair);
    String getKeyword(GpTpPair<GpEventType> gpTpPair);
}
