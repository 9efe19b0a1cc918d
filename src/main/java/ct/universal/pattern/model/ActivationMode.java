/*
 * Enumerates the three activation modes, each paired with a lowercase display name, and JAXB binds
 * it as the XML type activationMode; fromDisplayName maps text back to a constant.
 */
package ct.universal.pattern.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "activationMode")
@XmlEnum
public enum ActivationMode {
    CYCLIC("cyclic"),
    INIT("init"),
    FIRST("first");

    private String displayName;

    ActivationMode(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }

    /**
     * Matching ignores case, so "CYCLIC" yields CYCLIC, while any other text, including null,
     * throws IllegalArgumentException; the literals repeat the constructor arguments, so renaming
     * a display name means editing both places.
     */
    public static ActivationMode fromDisplayName(String displayName) {
        if ("cyclic".equalsIgnoreCase(displayName)) {
            return CYCLIC;
        } else if ("init".equalsIgnoreCase(displayName)) {
            return INIT;
        } else if ("first".equalsIgnoreCase(displayName)) {
            return FIRST;
        } else {
            throw new IllegalArgumentException("Unknown display name " + displayName);
        }
    }
}
