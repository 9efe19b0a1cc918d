/*
 * String-valued settings with defaults; both boundary-coverage epsilons default to "0", numbers
 * being held as text.
 */
package ct.universal.pattern.internal.core.algo.codegeneration;

import ct.universal.pattern.internal.core.algo.genericsettings.GsSettingsString;

public enum CgSettingsString implements GsSettingsString {
    BOUNDARY_COVERAGE_ABSOLUTE_EPSILON("0"),
    BOUNDARY_COVERAGE_RELATIVE_EPSILON("0");

    private final String defaultValue;

    CgSettingsString(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }
}
