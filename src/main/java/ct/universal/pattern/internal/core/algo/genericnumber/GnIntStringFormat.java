package ct.universal.pattern.internal.core.algo.genericnumber;

/**
 * Format of a {@link String} representing a {@link GnIntNumber}.
 */
public enum GnIntStringFormat {
    /**
     * Each constant names the base that the string is written in.
     */
    BIN, OCT, DEC, HEX;
}
