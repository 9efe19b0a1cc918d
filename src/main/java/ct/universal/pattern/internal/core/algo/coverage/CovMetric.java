package ct.universal.pattern.internal.core.algo.coverage;

import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

/**
 * Enum with the currently used metrics.
 */
public enum CovMetric {
    /**
     * Remember: The MCC for false records how often each top-level (Boolean) sub-expression was evaluated to FALSE (not violated);
     * thus it records correct and robust evaluations.
     */
    MCC_FOR_FALSE("mcc_0"),
    MCC_FOR_TRUE("mcc_1"),

    /**
     * Remember: The LCC for false records how often each leaf sub-expression was evaluated to FALSE.
     */
    LCC_FOR_FALSE("lcc_0"),
    LCC_FOR_TRUE("lcc_1"),

    BC("bc");

    /**
     * The partial identifier of the metric.
     */
    private final String partialIdentifier;

    CovMetric(String partialIdentifier) {
        // Every constant's identifier is checked here while the enum class initializes, before any
        // constant can be used.
        Check.checkArgument(Identifiers.partialIdentifierLooksOk(partialIdentifier));
        this.partialIdentifier = partialIdentifier;
    }

    /**
     * Returns the short identifier, e.g. "mcc_0" for MCC_FOR_FALSE, where the suffix 0 or 1
     * mirrors FALSE or TRUE.
     */
    public String getPartialIdentifier() {
        return partialIdentifier;
    }

}
