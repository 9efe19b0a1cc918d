/*
 * Lists the simulated C integer types; each constant fixes a signedness and a bit width through
 * its constructor.
 */
package ct.universal.pattern.internal.core.algo.genericnumber;

/**
 * Data type of the represented integer number.
 */
public enum GnIntOptionsType {
    /**
     * The long types are given 32 bits, the same width as the int types, so both behave
     * identically in range.
     */
    C_SIGNED_CHAR(true, 8), C_SIGNED_SHORT_INT(true, 16), C_SIGNED_INT(true, 32), C_SIGNED_LONG_INT(true, 32),
    C_UNSIGNED_CHAR(false, 8), C_UNSIGNED_SHORT_INT(false, 16), C_UNSIGNED_INT(false, 32),
    C_UNSIGNED_LONG_INT(false, 32);

    private final boolean isSigned;
    private final int numberOfBits;

    private GnIntOptionsType(boolean isSigned, int numberOfBits) {
        this.isSigned = isSigned;
        this.numberOfBits = numberOfBits;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public int getNumberOfBits() {
        return numberOfBits;
    }
}
