/*
 * Immutable pair of a format type and a rounding mode. The constructor validates both, and the two
 * bit-width getters read the type's constants.
 */
package ct.universal.pattern.internal.core.algo.genericnumber.internal;

import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpOptions;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpOptionsRndMode;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpOptionsType;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Default implementation of {@link GnFlpOptions}; only rounding to nearest, ties to even, is supported.
 */
public class GnFlpOptionsImpl implements GnFlpOptions {
    private final GnFlpOptionsType type;
    private final GnFlpOptionsRndMode roundingMode;

    protected GnFlpOptionsImpl(GnFlpOptionsType type, GnFlpOptionsRndMode roundingMode) {
        Check.checkNotNull(type);
        Check.checkNotNull(roundingMode);
        // Only round to nearest with ties to even is accepted, the same condition that
        // GnFlpNumberImpl.applyOptions checks before rounding with Java's native casts.
        Check.checkArgument(roundingMode == GnFlpOptionsRndMode.TO_NEAREST_TIES_TO_EVEN);

        this.type = type;
        this.roundingMode = roundingMode;
    }

    @Override
    public GnFlpOptionsType getType() {
        return type;
    }

    @Override
    public GnFlpOptionsRndMode getRoundingMode() {
        return roundingMode;
    }

    @Override
    public int getNumberOfMantissaBits() {
        // Returns the significand count, including the implicit bit: 24 for C_FLOAT and 53 for
        // C_DOUBLE.
        return type.getNumberOfSignificandBits();
    }

    @Override
    public int getNumberOfExponentBits() {
        return type.getNumberOfExponentBits();
    }
}
