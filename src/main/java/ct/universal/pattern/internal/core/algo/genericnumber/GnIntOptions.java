package ct.universal.pattern.internal.core.algo.genericnumber;

/**
 * Options of generic integer numbers.
 */
public interface GnIntOptions {
    GnIntOptionsType getType();

    boolean isSigned();

    /**
     * This is 8, 16 or 32 for the types in GnIntOptionsType.
     */
    int getNumberOfBits();
}
