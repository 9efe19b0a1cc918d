/*
 * Boolean optimization flags for the generic settings mechanism, each carrying its own default
 * value through getDefaultValue; both flags default to false.
 */
package ct.universal.pattern.internal.core.algo.optimization;

import ct.universal.pattern.internal.core.algo.genericsettings.GsSettingsFlag;

public enum OptSettingsFlag implements GsSettingsFlag {
    //calculation
    KEEP_SIGNAL_BOOL(false),
    KEEP_SIGNAL_TIME(false);

    private final boolean defaultValue;

    private OptSettingsFlag(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }
    @Override
    public boolean getDefaultValue() {
        return defaultValue;
    }
}
