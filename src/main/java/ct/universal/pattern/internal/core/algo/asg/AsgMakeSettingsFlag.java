package ct.universal.pattern.internal.core.algo.asg;

import ct.universal.pattern.internal.core.algo.genericsettings.GsSettingsFlag;

/**
 * {@link AsgMakeSettingsFlag}
 * <ul>
 * <li>Flags for {@link AsgMakeSettings} for {@link AsgMaker}.</li>
 * </ul>
 */
public enum AsgMakeSettingsFlag implements GsSettingsFlag {
        /**
         * This defaults to false, so a maker with default settings does not allow unknown
         * variables and functions unless a builder sets this flag.
         */
        ALLOW_UNKNOWN_VARS_AND_FUNCS(false);

    private final boolean defaultValue;

    AsgMakeSettingsFlag(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public boolean getDefaultValue() {
        return defaultValue;
    }
}
