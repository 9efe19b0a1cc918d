/*
 * Read-only description of a floating-point format: its type, its rounding mode, and the bit
 * widths of its significand and exponent.
 */
package ct.universal.pattern.internal.core.algo.genericnumber;

/**
 * Options of generic floating-point numbers.
 */
public interface GnFlpOptions {
    GnFlpOptionsType getType();

    GnFlpOptionsRndMode getRoundingMode();

    int getNumberOfMantissaBits();

    int getNumberOfExponentBits();
}
