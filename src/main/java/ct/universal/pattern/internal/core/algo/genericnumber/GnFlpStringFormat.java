package ct.universal.pattern.internal.core.algo.genericnumber;

/**
 * Format of a {@link String} representing a {@link GnFlpNumber}.
 */
public enum GnFlpStringFormat {
    /**
     * GnFlpNumberImpl does not branch on this format when parsing.
     */
    DEC, HEX;
}
