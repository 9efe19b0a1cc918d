package ct.universal.pattern.internal.core.algo.genericnumber;

/**
 * This interface represents a number in the form of s*d_0.d_1...d_{p-1}*2^e, where s is its sign, the d_i are its
 * mantissa bits, p is the number of mantissa bits, and e is its exponent.
 * <ul>
 *   <li>s is always negative, zero or positive.</li>
 *   <li>s is always defined.</li>
 *   <li>e can be any integer between E_MIN and E_MAX.</li>
 *   <li>e is undefined iff this number is zero, infinite or NaN.</li>
 *   <li>
 *     d_i can be any binary digit, and may differ depending on the respective bit index i and/or the value of e.
 *   </li>
 *   <li>d_i is undefined iff e is undefined.</li>
 * </ul>
 * 
 * All computations result in the mathematically rounded exact result of the corresponding operation.
 */
public interface GnFlpNumber extends GnNumber {
    /**
     * For C_FLOAT numbers this holds the float value widened to double, which is exact.
     */
    double getDoubleValue();

    /**
     * Returns {@code true} iff this number is zero.
     */
    boolean isZero();

    /**
     * Returns {@code true} iff the sign of this number is negative.
     */
    boolean signbitIsTrue();

    /**
     * Returns whether this number is infinite.
     */
    boolean isInfinite();

    /**
     * Returns whether this number is NaN.
     */
    boolean isNaN();

    /**
     * These comparisons follow Java double ordering: any NaN operand makes them false, and -0.0
     * compares equal to 0.0.
     */
    boolean isLess(GnFlpNumber gnFlpNumber);

    boolean isLessEqual(GnFlpNumber gnFlpNumber);

    boolean isGreater(GnFlpNumber gnFlpNumber);

    boolean isGreaterEqual(GnFlpNumber gnFlpNumber);

    /**
     * Returns whether this number is equal to the given {@code gnFlpNumber}, i.e. iff getDoubleValue() == gnFlpNumber.getDoubleValue().
     */
    boolean isEqual(GnFlpNumber gnFlpNumber);

    /**
     * Returns whether this number is not equal to the given {@code gnFlpNumber}.
     */
    boolean isNotEqual(GnFlpNumber gnFlpNumber);

    /**
     * Returns whether this number has the same bit representation as the given {@code gnFlpNumber}, i.e. iff
     * Double.doubleToLongBits(getDoubleValue()) == Double.doubleToLongBits(gnFlpNumber.getDoubleValue()).
     */
    boolean isTotallyEqual(GnFlpNumber gnFlpNumber);

    /**
     * Returns an {@link GnIntNumber} representing the boolean value of this number.
     * 
     * @return 1 (true) iff this number is not zero, else 0 (false).
     */
    GnIntNumber castToBool();

    /**
     * Returns the negative of this number, i.e. this number with its sign changed.
     */
    GnFlpNumber minus(GnFlpOptions gnFlpOptions);

    /**
     * Returns the sum of this number and the given summand.
     */
    GnFlpNumber add(GnFlpNumber summand, GnFlpOptions gnFlpOptions);

    /**
     * Returns the difference between this and the given {@code subtrahend}.
     */
    GnFlpNumber sub(GnFlpNumber subtrahend, GnFlpOptions gnFlpOptions);

    /**
     * Returns the product of this number and the given {@code factor}.
     */
    GnFlpNumber mul(GnFlpNumber factor, GnFlpOptions gnFlpOptions);

    /**
     * Returns the quotient of this number and the given {@code divisor}.
     */
    GnFlpNumber div(GnFlpNumber divisor, GnFlpOptions gnFlpOptions);

}
