/*
 * Boolean code-generation switches, each constant carrying its own default; every constant here
 * defaults to false.
 */
package ct.universal.pattern.internal.core.algo.codegeneration;

import ct.universal.pattern.internal.core.algo.genericsettings.GsSettingsFlag;

public enum CgSettingsFlag implements GsSettingsFlag {
    INCLUDE_EXTRA_COMMENT(false),

    INCLUDE_EXPRESSION_BOOL_VARIABLES(false),
    INCLUDE_EXPRESSION_TIME_VARIABLES(false),
    INCLUDE_EXPRESSION_TIME_RAW_VARIABLES(false),
    INCLUDE_ONCE_VARIABLE(false),

    INCLUDE_COMMITMENT_SINK(false),
    INCLUDE_OVERFLOW_CHECKS(false);

    /**
     * Returned through GsSettingsFlag.getDefaultValue, which the generic settings layer can use
     * when a flag is not set.
     */
    private final boolean defaultValue;

    CgSettingsFlag(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public boolean getDefaultValue() {
        return defaultValue;
    }
}
