/*
 * Implements the integer factory by forwarding each call directly to a GnIntOptionsImpl or
 * GnIntNumberImpl constructor. It keeps no state and adds no argument checks of its own, so every
 * result and exception comes from those constructors.
 */
package ct.universal.pattern.internal.core.algo.genericnumber.internal;

import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpNumber;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntNumber;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntOptions;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntOptionsType;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntStringFormat;

/**
 * Default implementation of {@link GnIntFactory}.
 */
public class GnIntFactoryImpl implements GnIntFactory {

    @Override
    public GnIntOptions createOptions(GnIntOptionsType gnIntOptionsType) {
        return new GnIntOptionsImpl(gnIntOptionsType);
    }

    @Override
    public GnIntNumber createNumber(String numberAsString, GnIntStringFormat gnIntStringFormat,
            GnIntOptions gnIntOptions) throws NumberFormatException {
        return new GnIntNumberImpl(numberAsString, gnIntStringFormat, gnIntOptions);
    }

    @Override
    public GnIntNumber createNumber(long number, GnIntOptions gnIntOptions) {
        return new GnIntNumberImpl(number, gnIntOptions);
    }

    @Override
    public GnIntNumber createNumber(GnIntNumber gnIntNumber, GnIntOptions gnIntOptions) {
        return new GnIntNumberImpl(gnIntNumber, gnIntOptions);
    }

    @Override
    public GnIntNumber createNumber(GnFlpNumber gnFlpNumber, GnIntOptions gnIntOptions) {
        // Converts a floating-point number to an integer of the options' type; how fractions and
        // out-of-range values are treated is left entirely to GnIntNumberImpl.
        return new GnIntNumberImpl(gnFlpNumber, gnIntOptions);
    }
}
