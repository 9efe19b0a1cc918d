/*
 * Builds translation results in three ways: by translating a generic pattern into a phun system,
 * by wrapping an existing phun system with empty mappers, or by narrowing an earlier result to an
 * optimized phun system. Each path creates or reuses the five auxiliary mappers and packs them
 * with the phun system into a TrnResultImpl. During translation, fresh builders are handed to the
 * translator and then stored in the result, so whatever the translator records in them is what the
 * result exposes.
 */
package ct.universal.pattern.internal.core.algo.translation.internal;

import ct.universal.pattern.internal.core.algo.auxmappers.AmpKeywordsBuilder;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpMessagesBuilder;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBoolBuilder;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsTimeBuilder;
import ct.universal.pattern.internal.core.algo.genericpattern.GpFactory;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGenericPattern;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.translation.TrnResult;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.TinyLogger;

/**
 * The entry point for the conversion from (input) <code>GpGenericPattern</code> to (output) <code>PusPhunSystem</code>.
 */
public class TrnServiceImpl {
    /**
     * Only static methods are offered, so no instance is ever created.
     */
    private TrnServiceImpl() {}

    /**
     * The pattern stays null and each mapper is a new, untouched builder; a null phun system is
     * not rejected here but reaches the result constructor's checkNotNull.
     */
    public static TrnResult withoutTranslationFromPhunSystem(PusPhunSystem pusPhunSystem) {
        GpGenericPattern gpPattern = null; // there is no gpPattern, only a phunSystem that we take "as is"
        AmpSignalsBoolBuilder signalsBoolBuilder = new AmpSignalsBoolBuilder();
        AmpSignalsTimeBuilder signalsTimeBuilder = new AmpSignalsTimeBuilder();
        AmpSignalsTimeBuilder signalsTimeRawBuilder = new AmpSignalsTimeBuilder(); 
        AmpMessagesBuilder messagesBuilder = new AmpMessagesBuilder();
        AmpKeywordsBuilder keywordsBuilder = new AmpKeywordsBuilder();
        
        return new TrnResultImpl(gpPattern, pusPhunSystem,
                signalsBoolBuilder, signalsTimeBuilder, signalsTimeRawBuilder, messagesBuilder, keywordsBuilder);
    }

    /**
     * The original pattern is kept and the phun system is replaced. Each signal and message mapper
     * is filtered by what the optimized system still contains. Keywords pass through unfiltered,
     * so the old and new results share one keywords object.
     */
    public static TrnResult filterWithOptimizedPhunSystem(TrnResult translationResult, PusPhunSystem optimizedPhunSystem) {
        return new TrnResultImpl(translationResult.getGpGenericPattern(), optimizedPhunSystem,
                translationResult.getAmpSignalsBoolUpdater().filter(optimizedPhunSystem.getAllSignalsBool(), false), 
                translationResult.getAmpSignalsTimeUpdater().filter(optimizedPhunSystem.getAllSignalsTime(), false),
                translationResult.getAmpSignalsTimeRawUpdater().filter(optimizedPhunSystem.getAllSignalsTime(), false),
                translationResult.getAmpMessagesUpdater().filter(optimizedPhunSystem.getAllMessages(), false),
                translationResult.getAmpKeywords());
    }

    public static TrnResult translateFromGenericPatternToPhunSystem(GpGenericPattern gpPattern, GpFactory gpFactory, PusFactory phunFactory) {
        // the main translation job
        Check.checkNotNull(gpPattern);
        Check.checkNotNull(gpFactory);
        Check.checkNotNull(phunFactory);

        AmpSignalsBoolBuilder signalsBoolBuilder = new AmpSignalsBoolBuilder();
        AmpSignalsTimeBuilder signalsTimeBuilder = new AmpSignalsTimeBuilder();
        AmpSignalsTimeBuilder signalsTimeRawBuilder = new AmpSignalsTimeBuilder();
        AmpMessagesBuilder messagesBuilder = new AmpMessagesBuilder();
        AmpKeywordsBuilder keywordsBuilder = new AmpKeywordsBuilder();
        
        // The builders must exist before this call because the translator receives them, and the
        // very same instances go into the result below.
        PusPhunSystem phunSystem = new TrnFromGenericPattern(gpPattern, gpFactory, phunFactory,
                signalsBoolBuilder, signalsTimeBuilder, signalsTimeRawBuilder, messagesBuilder, keywordsBuilder).toPhunSystem();

        return new TrnResultImpl(gpPattern, phunSystem, signalsBoolBuilder, signalsTimeBuilder, signalsTimeRawBuilder, messagesBuilder, keywordsBuilder);
    }

    private static final boolean logDebugInOut = false;
    
    private static final String logPrefix = "TRANSLATION: ";
    private static final String logFullPrefix = TinyLogger.combinePrefix(logPrefix, TrnServiceImpl.class);
    private static final TinyLogger log = new TinyLogger(TinyLogger.Severity.DEBUG, logFullPrefix);
}
