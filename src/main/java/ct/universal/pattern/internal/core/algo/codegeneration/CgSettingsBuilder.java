/*
 * Adds setters to the settings read interface. A builder is itself a CgSettings, so after it is
 * filled it can be passed wherever settings are read, such as createInputContainer.
 */
package ct.universal.pattern.internal.core.algo.codegeneration;

import ct.universal.pattern.internal.core.algo.coverage.CovType;

public interface CgSettingsBuilder extends CgSettings {

    void setStandardDefaults();

    void setFlag(CgSettingsFlag flag, boolean value);

    void setLongNumber(CgSettingsLongNumber longNumber, long value);

    /* Numbers are given and stored as strings. */
    void setString(CgSettingsString string, String value);

    void setCovType(CovType covType);
}
