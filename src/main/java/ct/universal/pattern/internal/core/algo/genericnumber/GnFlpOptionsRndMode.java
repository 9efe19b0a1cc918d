package ct.universal.pattern.internal.core.algo.genericnumber;

/**
 * Defines the rounding mode used to complete calculations, which result in a number, that cannot be represented
 * exactly.
 */
public enum GnFlpOptionsRndMode {
    /**
     * GnFlpOptionsImpl and GnFlpNumberImpl accept only TO_NEAREST_TIES_TO_EVEN.
     */
    DOWNWARD, UPWARD, TO_NEAREST_TIES_TO_EVEN, TOWARD_ZERO;
}
