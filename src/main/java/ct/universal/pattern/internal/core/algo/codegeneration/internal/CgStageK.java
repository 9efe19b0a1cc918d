package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.auxmappers.AmpKeywords;
import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionCodeGenerator;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.TinyLogger;

/**
 * Code-generation stage K: Part of the functionality required to initialize.
 */
class CgStageK extends CgStageWithIdentifierMap {
    /**
     * Whether to log keyword associations.
     */
    private final static boolean logDebugAssociatedNames = false;

    /**
     * The logger prefix.
     */
    private final static String logPrefix = "CODE_GENERATION: ";
    /**
     * Log lines from this stage carry both the shared prefix and this class.
     */
    private final static String logFullPrefix = TinyLogger.combinePrefix(logPrefix, CgStageK.class);
    private final static TinyLogger log = new TinyLogger(TinyLogger.Severity.DEBUG, logFullPrefix);

    /**
     * Constructor.
     *
     * @param data         the data
     * @param pcFactory    the factory
     * @param identifierMap the identifier map
     * @param ampKeywords  the keywords
     * @param prvExpressionCodeGenerator the generator
     * @param pcTargetSyntax the target syntax
     */
    protected CgStageK(
            CgData data,
            CgIdentifierMap identifierMap,
            PcFactory pcFactory,
            AmpKeywords ampKeywords,
            PrvExpressionCodeGenerator prvExpressionCodeGenerator,
            PcTargetSyntax pcTargetSyntax
    ) {
        super(data, identifierMap, pcFactory);
        // Checked before registration so a null argument fails before the generator gets any
        // association.
        Check.checkNotNull(ampKeywords);
        Check.checkNotNull(prvExpressionCodeGenerator);
        Check.checkNotNull(pcTargetSyntax);

        // Registration happens during construction, so once this stage exists the generator
        // already holds every event keyword association.
        registerEventKeywords(ampKeywords, prvExpressionCodeGenerator, pcTargetSyntax);
    }

    /*
    Internal methods.
     */

    /**
     * Associates each event keyword with its internal name as a pseudocode expression (always naming
     * an external variable).
     *
     * @param ampKeywords    the keywords
     * @param prvExpressionCodeGenerator the generator
     * @param pcTargetSyntax the target syntax
     */
    private void registerEventKeywords(
            AmpKeywords ampKeywords,
            PrvExpressionCodeGenerator prvExpressionCodeGenerator,
            PcTargetSyntax pcTargetSyntax
    ) {
        for (GpTpPair<GpEventType> gpTpPair : ampKeywords.getGpTpPairs()) {
            // Handle special case: the event is not in the identifier map.
            boolean isAlwaysFalse = !identifierMap.contains(gpTpPair);

            // Events missing from the identifier map are bound to the literal name "UP_FALSE".
            // getFullName is called only for events that are in the map.
            String variableName = isAlwaysFalse ? "UP_FALSE" :
                    getFullName(gpTpPair, pcTargetSyntax);

            // The cycle-start event uses its own association method and never asks ampKeywords for
            // a keyword.
            if (gpTpPair.getType() == GpEventType.OBS_CYCLE_START_SEEN) {
                debugAssociateEventKeyword("obs_cycle_started", variableName);
                prvExpressionCodeGenerator.associateObsCycleStartedWithVariableName(variableName);
            } else {
                // Every other event is registered under its keyword. A pair whose keyword repeats
                // an earlier one is passed to the generator again.
                String eventKeyword = ampKeywords.getKeyword(gpTpPair);
                debugAssociateEventKeyword(eventKeyword, variableName);
                prvExpressionCodeGenerator.associateEventKeywordWithVariableName(
                        eventKeyword,
                        variableName
                );
            }
        }
    }

    /**
     * Returns the name string
     *
     * @param gpTpPair event type pair
     * @param pcTargetSyntax the target syntax
     * @return the name string
     */
    private String getFullName(GpTpPair<GpEventType> gpTpPair, PcTargetSyntax pcTargetSyntax) {
        // The extern variable is rendered as text in the given target syntax.
        return pcExternVar(gpTpPair).getString(pcTargetSyntax);
    }

    /**
     * Logs an association.
     *
     * @param eventKeyword the keyword
     * @param variableName the name
     */
    private static void debugAssociateEventKeyword(String eventKeyword, String variableName) {
        // The message string is only built when the constant flag is true, so there is no
        // concatenation cost while it is off.
        if (logDebugAssociatedNames) {
            log.debug("debugAssociateEventKeyword: [" + eventKeyword + "]: variableName = [" + variableName + "]");
        }
    }
}
