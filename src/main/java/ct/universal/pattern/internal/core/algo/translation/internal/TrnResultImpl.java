/*
 * Holds, unchanged, one translation's source pattern, the phun system it produced and the
 * auxiliary mappers gathered alongside it: bool signals, time signals, raw time signals, messages
 * and keywords. The constructor checks each argument and stores it. Every getter then hands back
 * that same stored reference, so callers share the mapper objects with this result rather than
 * getting copies. The pattern is the only field allowed to be null.
 */
package ct.universal.pattern.internal.core.algo.translation.internal;

import ct.universal.pattern.internal.core.algo.auxmappers.AmpKeywords;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpMessagesUpdater;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBoolUpdater;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsTimeUpdater;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGenericPattern;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.translation.TrnResult;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * The <code>TrnResultImpl</code> is a thin container that bundles together
 * the inputs and outputs of a translation.
 */
class TrnResultImpl implements TrnResult {
    /**
     * Null when the result wraps an existing phun system taken as is, instead of one translated
     * from a pattern; callers of getGpGenericPattern must handle that.
     */
    private final GpGenericPattern gpGenericPattern; 
    private final PusPhunSystem pusPhunSystem;
    private final AmpSignalsBoolUpdater ampSignalsBoolUpdater;
    private final AmpSignalsTimeUpdater ampSignalsTimeUpdater;
    /**
     * Kept apart from the time updater although it has the same type; both are filtered against
     * the same set of time signals when a result is narrowed to an optimized system.
     */
    private final AmpSignalsTimeUpdater ampSignalsTimeRawUpdater;
    private final AmpMessagesUpdater ampMessagesUpdater;
    private final AmpKeywords ampKeywords;

    // note: gpPattern might be null if input was a PusPhunSystem
    protected TrnResultImpl(
            final GpGenericPattern gpPattern,
            final PusPhunSystem pusPhunSystem,
            final AmpSignalsBoolUpdater signalsBoolUpdater,
            final AmpSignalsTimeUpdater signalsTimeUpdater,
            final AmpSignalsTimeUpdater signalsTimeRawUpdater,
            final AmpMessagesUpdater messagesUpdater,
            final AmpKeywords keywords) {
        // Marks the pattern as optional, whereas every other argument goes through checkNotNull.
        Check.mightBeNull(gpPattern);
        Check.checkNotNull(pusPhunSystem);
        Check.checkNotNull(signalsBoolUpdater);
        Check.checkNotNull(signalsTimeUpdater);
        Check.checkNotNull(signalsTimeRawUpdater);
        Check.checkNotNull(messagesUpdater);
        Check.checkNotNull(keywords);

        this.gpGenericPattern = gpPattern;
        this.pusPhunSystem = pusPhunSystem;
        this.ampSignalsBoolUpdater = signalsBoolUpdater;
        this.ampSignalsTimeUpdater = signalsTimeUpdater;
        this.ampSignalsTimeRawUpdater = signalsTimeRawUpdater;
        this.ampMessagesUpdater = messagesUpdater;
        this.ampKeywords = keywords;
    }

    @Override
    public GpGenericPattern getGpGenericPattern() {
        return gpGenericPattern;
    }

    @Override
    public PusPhunSystem getPusPhunSystem() {
        return pusPhunSystem;
    }

    @Override
    public AmpSignalsBoolUpdater getAmpSignalsBoolUpdater() {
        return ampSignalsBoolUpdater;
    }

    @Override
    public AmpSignalsTimeUpdater getAmpSignalsTimeUpdater() {
        return ampSignalsTimeUpdater;
    }

    @Override
    public AmpSignalsTimeUpdater getAmpSignalsTimeRawUpdater() {
        return ampSignalsTimeRawUpdater;
    }

    @Override
    public AmpMessagesUpdater getAmpMessagesUpdater() {
        return ampMessagesUpdater;
    }

    @Override
    public AmpKeywords getAmpKeywords() {
        return ampKeywords;
    }
}
