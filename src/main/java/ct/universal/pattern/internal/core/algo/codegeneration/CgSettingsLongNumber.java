/*
 * Long-valued settings with defaults; TIME_TOLERANCE is the only constant and defaults to 0.
 */
package ct.universal.pattern.internal.core.algo.codegeneration;

import ct.universal.pattern.internal.core.algo.genericsettings.GsSettingsLongNumber;

public enum CgSettingsLongNumber implements GsSettingsLongNumber {
    TIME_TOLERANCE(0);

    private final long defaultValue;

    CgSettingsLongNumber(long defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public long getDefaultValue() {
        return defaultValue;
    }
}
