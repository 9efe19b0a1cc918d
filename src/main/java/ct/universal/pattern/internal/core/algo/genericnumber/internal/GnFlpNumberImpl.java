/*
 * Immutable floating-point value held in a single double, where each result is rounded to the
 * format named by the options. Constructors null-check their inputs and pass the value through
 * applyOptions or extractFromString. Arithmetic is computed in strictfp double and then wrapped by
 * the options-taking constructor, so a C_FLOAT result is narrowed once to float. Ordered
 * comparisons use Java's IEEE operators, while equals and hashCode compare bit patterns.
 */
package ct.universal.pattern.internal.core.algo.genericnumber.internal;

import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpNumber;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpOptions;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpOptionsRndMode;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpStringFormat;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntNumber;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

/**
 * Generic floating-point number backed by a {@code double}.
 */
public strictfp class GnFlpNumberImpl implements GnFlpNumber

{
    /**
     * When set through an options-taking constructor with C_FLOAT, this holds a value exactly
     * representable as a float.
     */
    private final double value;

    /**
     * Stores the value as given, with no rounding and no checks, so the caller must supply a value
     * already in the intended format.
     */
    protected GnFlpNumberImpl(double value) {
        this.value = value;
    }

    protected GnFlpNumberImpl(String numberAsString, GnFlpStringFormat gnFlpStringFormat, GnFlpOptions gnFlpOptions)
            throws NumberFormatException {
        Check.checkNotNull(numberAsString);
        Check.checkNotNull(gnFlpStringFormat);
        Check.checkNotNull(gnFlpOptions);

        this.value = extractFromString(numberAsString, gnFlpStringFormat, gnFlpOptions);
    }

    protected GnFlpNumberImpl(double value, GnFlpOptions gnFlpOptions) {
        Check.checkNotNull(gnFlpOptions);

        this.value = applyOptions(value, gnFlpOptions);
    }

    protected GnFlpNumberImpl(GnFlpNumber gnFlpNumber, GnFlpOptions gnFlpOptions) {
        Check.checkNotNull(gnFlpNumber);
        Check.checkNotNull(gnFlpOptions);

        this.value = GnFlpNumberImpl.applyOptions(gnFlpNumber.getDoubleValue(), gnFlpOptions);
    }

    protected GnFlpNumberImpl(GnIntNumber gnIntNumber, GnFlpOptions gnFlpOptions) {
        Check.checkNotNull(gnIntNumber);
        Check.checkNotNull(gnFlpOptions);

        this.value = GnFlpNumberImpl.applyOptions(gnIntNumber.getLongValue(), gnFlpOptions);
    }

    /**
     * Rounds a double to the options' type: the float cast rounds to nearest with ties to even,
     * and widening back is exact. For example, 0.1 becomes 0.100000001490116119384765625, and
     * values beyond Float.MAX_VALUE become infinity.
     */
    private static double applyOptions(double value, GnFlpOptions gnFlpOptions) {
        // Only this mode can be honoured, because Java casts and arithmetic always round to
        // nearest with ties to even.
        Check.checkArgument(gnFlpOptions.getRoundingMode() == GnFlpOptionsRndMode.TO_NEAREST_TIES_TO_EVEN);

        switch (gnFlpOptions.getType()) {
            case C_FLOAT:
                return (float) value;
            case C_DOUBLE:
                return value;
            default:
                throw new UnhandledCaseException(gnFlpOptions.getType().toString());
        }
    }

    /**
     * This overload casts the long straight to float, which rounds once; converting through double
     * first could round twice.
     */
    private static double applyOptions(long value, GnFlpOptions gnFlpOptions) {
        Check.checkArgument(gnFlpOptions.getRoundingMode() == GnFlpOptionsRndMode.TO_NEAREST_TIES_TO_EVEN);

        switch (gnFlpOptions.getType()) {
            case C_FLOAT:
                return (float) value;
            case C_DOUBLE:
                // Widening rounds longs that need more than 53 bits; for example, 2^53+1 becomes
                // 2^53.
                return value;
            default:
                throw new UnhandledCaseException(gnFlpOptions.getType().toString());
        }

    }

    private static double extractFromString(String numberAsString, GnFlpStringFormat gnFlpStringFormat,
            GnFlpOptions gnFlpOptions) throws NumberFormatException {
        // An empty string falls through to the NumberFormatException below, while a non-empty
        // string is parsed regardless of the string format argument.
        if (numberAsString.length() >= 1) {
            switch (gnFlpOptions.getType()) {
                case C_FLOAT:
                    // Parsing straight to float rounds the text once to float precision, and the
                    // result is widened exactly to double.
                    return Float.parseFloat(numberAsString);
                case C_DOUBLE:
                    return Double.parseDouble(numberAsString);
                default:
                    throw new UnhandledCaseException(gnFlpOptions.getType().toString());
            }
        }

        throw new NumberFormatException();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit pattern into 32 bits; because this uses the bit pattern, it stays
        // consistent with equals.
        long bits = Double.doubleToLongBits(value);
        return (int) (bits ^ (bits >> 32));
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        if (object == null) {
            return false;
        }

        // Requires an exact class match, so an instance of a subclass is never equal to this one.
        if (object.getClass() != this.getClass()) {
            return false;
        }

        GnFlpNumberImpl gnFlpNumber = (GnFlpNumberImpl) object;

        // Compares bit patterns, so NaN equals NaN and 0.0 differs from -0.0, unlike isEqual.
        return isTotallyEqual(gnFlpNumber);
    }

    @Override
    public String toString() {
        // Scientific notation with 16 fraction digits gives 17 significant digits, which is enough
        // to tell any two doubles apart.
        return String.format("%.16e", Double.valueOf(value));
    }

    @Override
    public String toHexString() {
        // Thirteen hex digits cover all 52 fraction bits of a double.
        return String.format("%1.13a", Double.valueOf(value));
    }

    @Override
    public double getDoubleValue() {
        return value;
    }

    @Override
    public boolean isZero() {
        // True for both 0.0 and -0.0, and false for NaN.
        return value == 0.0;
    }

    @Override
    public boolean signbitIsTrue() {
        // doubleToLongBits maps every NaN to one canonical positive pattern, so NaN always reports
        // false, while -0.0 reports true.
        return Double.doubleToLongBits(value) < 0;
    }

    @Override
    public boolean isInfinite() {
        return Double.isInfinite(value);
    }

    @Override
    public boolean isNaN() {
        return Double.isNaN(value);
    }

    @Override
    public boolean isLess(GnFlpNumber gnFlpNumber) {
        Check.checkNotNull(gnFlpNumber);

        // These ordered comparisons are all false when either side is NaN.
        return value < gnFlpNumber.getDoubleValue();
    }

    @Override
    public boolean isLessEqual(GnFlpNumber gnFlpNumber) {
        Check.checkNotNull(gnFlpNumber);

        return value <= gnFlpNumber.getDoubleValue();
    }

    @Override
    public boolean isGreater(GnFlpNumber gnFlpNumber) {
        Check.checkNotNull(gnFlpNumber);

        return value > gnFlpNumber.getDoubleValue();
    }

    @Override
    public boolean isGreaterEqual(GnFlpNumber gnFlpNumber) {
        Check.checkNotNull(gnFlpNumber);

        return value >= gnFlpNumber.getDoubleValue();
    }

    @Override
    public boolean isEqual(GnFlpNumber gnFlpNumber) {
        Check.checkNotNull(gnFlpNumber);

        // Uses IEEE equality: 0.0 equals -0.0, and NaN equals nothing, not even itself.
        return value == gnFlpNumber.getDoubleValue();
    }

    @Override
    public boolean isNotEqual(GnFlpNumber gnFlpNumber) {
        Check.checkNotNull(gnFlpNumber);

        // True whenever either side is NaN.
        return value != gnFlpNumber.getDoubleValue();
    }

    @Override
    public boolean isTotallyEqual(GnFlpNumber gnFlpNumber) {
        Check.checkNotNull(gnFlpNumber);

        // Because all NaNs collapse to one pattern, any two NaNs count as totally equal here.
        return (Double.doubleToLongBits(value) == Double.doubleToLongBits(gnFlpNumber.getDoubleValue()));
    }

    @Override
    public GnIntNumber castToBool() {
        // NaN != 0.0 holds, so NaN casts to 1, while -0.0 casts to 0.
        return new GnIntNumberImpl(value != 0.0 ? 1L : 0L);
    }

    @Override
    public GnFlpNumber minus(GnFlpOptions gnFlpOptions) {
        Check.checkNotNull(gnFlpOptions);

        // Negation itself is exact; the options only change the value if it was not already in the
        // target format.
        return new GnFlpNumberImpl(-value, gnFlpOptions);
    }

    @Override
    public GnFlpNumber add(GnFlpNumber summand, GnFlpOptions gnFlpOptions) {
        Check.checkNotNull(summand);
        Check.checkNotNull(gnFlpOptions);

        // The sum is computed in double and then rounded by the options-taking constructor.
        return new GnFlpNumberImpl(value + summand.getDoubleValue(), gnFlpOptions);
    }

    @Override
    public GnFlpNumber sub(GnFlpNumber subtrahend, GnFlpOptions gnFlpOptions) {
        Check.checkNotNull(subtrahend);
        Check.checkNotNull(gnFlpOptions);

        return new GnFlpNumberImpl(value - subtrahend.getDoubleValue(), gnFlpOptions);
    }

    @Override
    public GnFlpNumber mul(GnFlpNumber factor, GnFlpOptions gnFlpOptions) {
        Check.checkNotNull(factor);
        Check.checkNotNull(gnFlpOptions);

        return new GnFlpNumberImpl(value * factor.getDoubleValue(), gnFlpOptions);
    }

    @Override
    public GnFlpNumber div(GnFlpNumber divisor, GnFlpOptions gnFlpOptions) {
        Check.checkNotNull(divisor);
        Check.checkNotNull(gnFlpOptions);

        // Division follows IEEE rules without throwing: 1/0 gives infinity and 0/0 gives NaN.
        return new GnFlpNumberImpl(value / divisor.getDoubleValue(), gnFlpOptions);
    }
}
