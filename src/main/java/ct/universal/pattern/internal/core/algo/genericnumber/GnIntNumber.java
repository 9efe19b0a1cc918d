package ct.universal.pattern.internal.core.algo.genericnumber;

/**
 * This interface represents an integer number of one of the types in {@link GnIntOptionsType}.
 */
public interface GnIntNumber extends GnNumber {
    /**
     * Every type in GnIntOptionsType is at most 32 bits wide, so each value fits in a long, e.g.
     * the unsigned 32-bit maximum 4294967295.
     */
    long getLongValue();

    /**
     * Returns {@code true} iff this number is zero.
     */
    boolean isZero();

    /**
     * Returns whether this gnIntNumber is less than the given {@code gnIntNumber}.
     */
    boolean isLess(GnIntNumber gnIntNumber);

    /**
     * Returns whether this gnIntNumber is less than or equal to the given {@code gnIntNumber}.
     */
    boolean isLessEqual(GnIntNumber gnIntNumber);

    /**
     * Compares numerical values, in the same way as isLess and isLessEqual.
     */
    boolean isGreater(GnIntNumber gnIntNumber);

    boolean isGreaterEqual(GnIntNumber gnIntNumber);

    /**
     * Returns whether this gnIntNumber is equal to the given {@code gnIntNumber}.
     */
    boolean isEqual(GnIntNumber gnIntNumber);

    boolean isNotEqual(GnIntNumber gnIntNumber);

    /**
     * Returns an {@link GnIntNumber} representing the boolean value of this gnIntNumber.
     * 
     * @return 1 (true) iff this gnIntNumber is not zero, else 0 (false).
     */
    GnIntNumber castToBool();

    /**
     * Returns the negative of this gnIntNumber, i.e. this gnIntNumber with its sign changed.
     */
    GnIntNumber minus(GnIntOptions gnIntOptions);

    /**
     * Returns the sum of this gnIntNumber and the given {@code summand}.
     */
    GnIntNumber add(GnIntNumber summand, GnIntOptions gnIntOptions);

    /**
     * Returns the difference between this and the given {@code subtrahend}.
     */
    GnIntNumber sub(GnIntNumber subtrahend, GnIntOptions gnIntOptions);

    /**
     * Returns the product of this gnIntNumber and the given {@code factor}.
     */
    GnIntNumber mul(GnIntNumber factor, GnIntOptions gnIntOptions);

    /**
     * Returns the quotient of this gnIntNumber and the given {@code divisor}.
     */
    GnIntNumber div(GnIntNumber divisor, GnIntOptions gnIntOptions);

    /**
     * Returns the remainder of this gnIntNumber divided by the given {@code number}.
     * 
     * @param number GnIntNumber.
     */
    GnIntNumber mod(GnIntNumber number, GnIntOptions gnIntOptions);

    /**
     * Similar to C: shifts this gnIntNumber to the left by the given {@code number} of bits.
     */
    GnIntNumber lshift(GnIntNumber number, GnIntOptions gnIntOptions);

    /**
     * Similar to C: shifts this gnIntNumber to the right by the given {@code number} of bits.
     */
    GnIntNumber rshift(GnIntNumber number, GnIntOptions gnIntOptions);

    GnIntNumber neg(GnIntOptions gnIntOptions);

    GnIntNumber and(GnIntNumber number, GnIntOptions gnIntOptions);

    GnIntNumber or(GnIntNumber number, GnIntOptions gnIntOptions);

    GnIntNumber xor(GnIntNumber number, GnIntOptions gnIntOptions);

}
