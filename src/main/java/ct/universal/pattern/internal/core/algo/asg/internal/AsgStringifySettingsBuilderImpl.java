/*
 * Mutable builder for the stringify flags on top of GsSettingsBuilder, keyed by
 * AsgStringifySettingsFlag. It can be seeded by copying every flag value from existing settings.
 * setNoExtraParenthesis resets to the defaults and then switches off the three parenthesis flags.
 */
package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgStringifySettings;
import ct.universal.pattern.internal.core.algo.asg.AsgStringifySettingsBuilder;
import ct.universal.pattern.internal.core.algo.asg.AsgStringifySettingsFlag;
import ct.universal.pattern.internal.core.algo.genericsettings.GsSettingsBuilder;
import ct.universal.pattern.internal.core.algo.util.Check;

class AsgStringifySettingsBuilderImpl
extends GsSettingsBuilder
implements AsgStringifySettingsBuilder {

    protected AsgStringifySettingsBuilderImpl() {
        this(null);
    }

    protected AsgStringifySettingsBuilderImpl(AsgStringifySettings stringifySettings) {
        super(AsgStringifySettingsFlag.class);
        Check.mightBeNull(stringifySettings);
        // A null source copies nothing, leaving the flags as the superclass constructor set them.
        copyFrom(stringifySettings);
    }

    private void copyFrom(AsgStringifySettings stringifySettings) {
        // Every enum constant is copied, so the result matches the source for all flags.
        if (stringifySettings != null)
            for (AsgStringifySettingsFlag flag: AsgStringifySettingsFlag.values())
                setFlag(flag, stringifySettings.getFlag(flag));
    }

    @Override
    public void setStandardDefaults() {
        super.setFlagDefaults();
    }

    @Override
    public void setNoExtraParenthesis() {
        // Resetting first means flags other than the three below return to their defaults instead
        // of keeping earlier values.
        setStandardDefaults();
        setFlag(AsgStringifySettingsFlag.PARENTHESIS_AROUND_PREFIX_OPERATOR, false);
        setFlag(AsgStringifySettingsFlag.PARENTHESIS_AROUND_INFIX_OPERATOR, false);
        setFlag(AsgStringifySettingsFlag.PARENTHESIS_AROUND_ITE_OPERATOR, false);
    }

    @Override
    public void setFlag(AsgStringifySettingsFlag flag, boolean value) {
        // Only narrows the generic setter to the stringify flag type; the value is stored by the
        // superclass.
        super.setFlag(flag, value);
    }

    @Override
    public boolean getFlag(AsgStringifySettingsFlag flag) {
        return super.getFlag(flag);
    }
}
