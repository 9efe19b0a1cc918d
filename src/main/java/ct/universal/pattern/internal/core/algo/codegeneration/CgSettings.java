/*
 * Read access to code-generation settings, keyed by the constants of CgSettingsFlag,
 * CgSettingsLongNumber and CgSettingsString, plus the coverage type.
 */
package ct.universal.pattern.internal.core.algo.codegeneration;

import ct.universal.pattern.internal.core.algo.coverage.CovType;

public interface CgSettings {

    boolean getFlag(CgSettingsFlag flag);

    /**
     * Same result as getFlag; implementations need only provide getFlag.
     */
    default boolean flagIsTrue(CgSettingsFlag flag) {
        return getFlag(flag);
    }

    long getLongNumber(CgSettingsLongNumber longNumber);

    /* Numbers are given and stored as strings. */
    String getString(CgSettingsString string);

    CovType getCovType();
}
