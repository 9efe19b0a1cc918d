package ct.universal.pattern.internal.core.algo.genericnumber;

import ct.universal.pattern.internal.core.algo.genericnumber.internal.GnFlpFactoryImpl;

/**
 * Factory used to create {@link GnFlpNumber}s and {@link GnFlpOptions}.
 */
public interface GnFlpFactory {
    /**
     * Creates a new {@link GnFlpFactory}.
     */
    static GnFlpFactory createFactory() {
        // GnFlpFactoryImpl has no fields, so each call returns an independent instance and
        // instances can be used interchangeably.
        return new GnFlpFactoryImpl();
    }

    /**
     * Creates options for floating-point numbers.
     * 
     * @param type Type of the numbers.
     * @return New options.
     * @throws NullPointerException If any argument is {@code null}.
     */
    GnFlpOptions createOptions(GnFlpOptionsType type, GnFlpOptionsRndMode roundingMode);

    /**
     * In GnFlpFactoryImpl an empty string throws NumberFormatException, and the format argument is
     * not consulted when parsing.
     */
    GnFlpNumber createNumber(String numberAsString, GnFlpStringFormat gnFlpStringFormat, GnFlpOptions gnFlpOptions)
            throws NumberFormatException;

    /**
     * The value is rounded to the type in the options; 0.1 with C_FLOAT becomes
     * 0.100000001490116119384765625.
     */
    GnFlpNumber createNumber(double value, GnFlpOptions gnFlpOptions);

    GnFlpNumber createNumber(GnFlpNumber gnFlpNumber, GnFlpOptions gnFlpOptions);

    GnFlpNumber createNumber(GnIntNumber gnIntNumber, GnFlpOptions gnFlpOptions);
}
