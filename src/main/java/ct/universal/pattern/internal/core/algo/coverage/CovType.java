package ct.universal.pattern.internal.core.algo.coverage;

/**
 * The type of coverage when the coverage level of a topmost Boolean sub-expression is analyzed.
 */
public enum CovType {
    /**
     * No coverage.
     */
    NONE,

    /**
     * Only violation coverage.
     */
    VIOLATING,

    /**
     * Only robust (fulfilling) coverage.
     */
    FULFILLING,

    /**
     * Both violation and robust coverage.
     */
    VIOLATING_AND_FULFILLING
}
