package ct.universal.pattern.internal.core.algo.genericnumber;

import ct.universal.pattern.internal.core.algo.genericnumber.internal.GnIntFactoryImpl;

/**
 * Factory used to create {@link GnIntNumber}s and {@link GnIntOptions}.
 */
public interface GnIntFactory {
    /**
     * Creates a new {@link GnIntFactory}.
     */
    static GnIntFactory createFactory() {
        // GnIntFactoryImpl has no fields, so each call returns an independent instance and
        // instances can be used interchangeably.
        return new GnIntFactoryImpl();
    }

    /**
     * Creates options for integer numbers.
     * 
     * @param type Type of the numbers.
     * @return New options.
     * @throws NullPointerException If any argument is {@code null}.
     */
    GnIntOptions createOptions(GnIntOptionsType type);

    /**
     * This number's value will be initialized with {@code numberAsString}.
     * 
     * @param numberAsString    Number represented as {@link String}.
     * @param gnIntStringFormat Format of the string.
     * @param gnIntOptions      Options for the new generic integer number.
     * @throws NullPointerException If any argument is {@code null}.
     * @throws NumberFormatException If {@code numberAsString} is not a valid number.
     */
    GnIntNumber createNumber(String numberAsString, GnIntStringFormat gnIntStringFormat, GnIntOptions gnIntOptions)
            throws NumberFormatException;

    /**
     * This number's value will be initialized with {@code number} and affected by {@code gnIntOptions}.
     * 
     * @param number  Number, the value of this new number will be initialized with.
     * @param gnIntOptions Options for the new generic integer number.
     * @throws NullPointerException If any argument is {@code null}.
     */
    GnIntNumber createNumber(long number, GnIntOptions gnIntOptions);

    /**
     * This number's value will be initialized with {@code gnIntNumber} and affected by {@code gnIntOptions}.
     * 
     * @param gnIntNumber  Generic integer number, the value of this new generic integer number will be initialized with.
     * @param gnIntOptions Options for the new generic integer number.
     * @throws NullPointerException If any argument is {@code null}.
     */
    GnIntNumber createNumber(GnIntNumber gnIntNumber, GnIntOptions gnIntOptions);

    /**
     * This number's value will be initialized with {@code gnFlpNumber} and affected by {@code gnIntOptions}.
     * 
     * @param gnFlpNumber  Generic flp number, the value of this new generic integer number will be initialized with.
     * @param gnIntOptions Options for the new generic integer number.
     * @throws NullPointerException If any argument is {@code null}.
     */
    GnIntNumber createNumber(GnFlpNumber gnFlpNumber, GnIntOptions gnIntOptions);
}
