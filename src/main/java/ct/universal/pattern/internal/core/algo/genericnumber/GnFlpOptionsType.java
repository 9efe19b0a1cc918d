/*
 * Enumerates the two simulated floating-point formats; each constant fixes a significand width and
 * an exponent width through its constructor.
 */
package ct.universal.pattern.internal.core.algo.genericnumber;

/**
 * Data type of the represented flp number.
 */
public enum GnFlpOptionsType {
    /**
     * The widths match IEEE 754 binary32 and binary64, and the significand counts include the
     * implicit leading bit.
     */
    C_FLOAT(24, 8), C_DOUBLE(53, 11);

    private final int numberOfSignificandBits;
    private final int numberOfExponentBits;

    private GnFlpOptionsType(int numberOfSignificandBits, int numberOfExponentBits) {
        this.numberOfSignificandBits = numberOfSignificandBits;
        this.numberOfExponentBits = numberOfExponentBits;
    }

    public int getNumberOfSignificandBits() {
        return numberOfSignificandBits;
    }

    public int getNumberOfExponentBits() {
        return numberOfExponentBits;
    }
}
