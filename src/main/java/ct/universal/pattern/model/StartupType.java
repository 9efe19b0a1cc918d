/*
 * Enumerates the three startup types, each with a display name that may contain spaces, bound by
 * JAXB as startupType; fromDisplayName converts a display name back to its constant.
 */
package ct.universal.pattern.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "startupType")
@XmlEnum
public enum StartupType {
    AFTER_REACHING_R("after reaching R"),
    AFTER_N_TIME("after N time"),
    IMMEDIATE("immediate");

    private String displayName;

    StartupType(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }

    /**
     * Whole strings are compared ignoring case, so "AFTER N TIME" gives AFTER_N_TIME, but
     * "after_n_time" or a constant name such as "IMMEDIATE " with a trailing space throws
     * IllegalArgumentException, as does null.
     */
    public static StartupType fromDisplayName(String displayName) {
        if ("after reaching R".equalsIgnoreCase(displayName)) {
            return AFTER_REACHING_R;
        } else if ("after N time".equalsIgnoreCase(displayName)) {
            return AFTER_N_TIME;
        } else if ("immediate".equalsIgnoreCase(displayName)) {
            return IMMEDIATE;
        } else {
            throw new IllegalArgumentException("Unknown startup type " + displayName);
        }
    }
}
