/*
 * Implements the floating-point factory by forwarding each call directly to a GnFlpOptionsImpl or
 * GnFlpNumberImpl constructor. Those constructors do the null checks, option validation and
 * rounding. The factory keeps no state of its own.
 */
package ct.universal.pattern.internal.core.algo.genericnumber.internal;

import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpNumber;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpOptions;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpOptionsRndMode;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpOptionsType;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpStringFormat;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntNumber;

/**
 * Default implementation of {@link GnFlpFactory}.
 */
public class GnFlpFactoryImpl implements GnFlpFactory {

    @Override
    public GnFlpOptions createOptions(GnFlpOptionsType gnFlpOptionsType, GnFlpOptionsRndMode gnFlpOptionsRndMode) {
        // The options constructor rejects null arguments and any rounding mode other than
        // TO_NEAREST_TIES_TO_EVEN.
        return new GnFlpOptionsImpl(gnFlpOptionsType, gnFlpOptionsRndMode);
    }

    @Override
    public GnFlpNumber createNumber(String numberAsString, GnFlpStringFormat gnFlpStringFormat,
            GnFlpOptions gnFlpOptions) throws NumberFormatException {
        // The string is parsed at the precision of the options' type, so a C_FLOAT string is
        // rounded once, directly to float.
        return new GnFlpNumberImpl(numberAsString, gnFlpStringFormat, gnFlpOptions);
    }

    @Override
    public GnFlpNumber createNumber(double value, GnFlpOptions gnFlpOptions) {
        // With C_FLOAT options, the double is narrowed to float and then widened back.
        return new GnFlpNumberImpl(value, gnFlpOptions);
    }

    @Override
    public GnFlpNumber createNumber(GnFlpNumber gnFlpNumber, GnFlpOptions gnFlpOptions) {
        return new GnFlpNumberImpl(gnFlpNumber, gnFlpOptions);
    }

    @Override
    public GnFlpNumber createNumber(GnIntNumber gnIntNumber, GnFlpOptions gnFlpOptions) {
        // The integer's long value goes through the long overload of applyOptions, so it is
        // rounded to float in one step.
        return new GnFlpNumberImpl(gnIntNumber, gnFlpOptions);
    }
}
