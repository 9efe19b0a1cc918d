/*
 * Enumerates the two interpretation modes, each with a lowercase display name, bound by JAXB as
 * the XML type interpretation; fromDisplayName turns text back into a constant.
 */
package ct.universal.pattern.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "interpretation")
@XmlEnum
public enum InterpretationMode {
    ORDERING("ordering"),
    PROGRESS("progress");

    private String displayName;

    InterpretationMode(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }
    /**
     * Compares case-insensitively, so "Progress" gives PROGRESS; unknown text or null throws
     * IllegalArgumentException instead of returning null.
     */
    public static InterpretationMode fromDisplayName(String displayName) {
        if ("progress".equalsIgnoreCase(displayName)) {
            return PROGRESS;
        } else if ("ordering".equalsIgnoreCase(displayName)) {
            return ORDERING;
        } else {
            throw new IllegalArgumentException("Unknown string for interpretation mode " + displayName);
        }
    }
}
