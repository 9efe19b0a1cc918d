/*
 * Adds one write operation to the read-only messages mapping: attaching a typed and named variable
 * to a pair that is already registered.
 */
package ct.universal.pattern.internal.core.algo.auxmappers;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;

public interface AmpMessagesUpdater extends AmpMessages {
    void attachVariable(GpTpPair<GpEventType> gpTpPair, CdtBasicType cdtBasicType, String name);
}
