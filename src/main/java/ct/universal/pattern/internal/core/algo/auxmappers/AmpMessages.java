/*
 * Read side of a two-way mapping between PusMessage values and GpTpPair values, with an optional
 * typed variable per pair. Lookups go from a message to its single pair and from a pair to all its
 * messages. getGpTpPairs and getAttachedGpTpPairs list all pairs and the pairs carrying a
 * variable. filter derives a new builder limited to a given message collection.
 */
package ct.universal.pattern.internal.core.algo.auxmappers;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;

import java.util.Collection;
import java.util.List;

public interface AmpMessages {
    /**
     * Returns a new builder restricted to the given messages; removeUnusedGpTpPairs decides
     * whether pairs left without a kept message remain in it.
     */
    AmpMessagesBuilder filter(Collection<PusMessage> pusMessages, boolean removeUnusedGpTpPairs);

    // -----------------------------------------------------
    //  Generic methods
    // -----------------------------------------------------
    List<GpTpPair<GpEventType>> getGpTpPairs();
    List<GpTpPair<GpEventType>> getAttachedGpTpPairs();

    // -----------------------------------------------------
    //  From Pus to Gp mapping methods
    // -----------------------------------------------------
    boolean containsPusMessage(PusMessage pusMessage);
    GpTpPair<GpEventType> getGpTpPair(PusMessage pusMessage);

    // -----------------------------------------------------
    //  From Gp to Pus mapping methods
    // -----------------------------------------------------
    boolean containsGpTpPair(GpTpPair<GpEventType> gpTpPair);
    Collection<PusMessage> getPusMessages(GpTpPair<GpEventType> gpTpPair);

    // -----------------------------------------------------
    //  Methods for attaching variables
    // -----------------------------------------------------
    boolean containsVariable(GpTpPair<GpEventType> gpTpPair);
    CdtBasicType getVariableType(GpTpPair<GpEventType> gpTpPair);
    String getVariableName(GpTpPair<GpEventType> gpTpPair);
}
