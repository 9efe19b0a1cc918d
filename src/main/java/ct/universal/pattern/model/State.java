package ct.universal.pattern.model;

import javax.xml.bind.annotation.XmlEnum;

/**
 * The various states in which a parameter can exist.
 */
@XmlEnum
public enum State {
    /**
     * Collapsed with its default value, expanded but still undefined, or holding a defined value.
     */
    COLLAPSED_DEFAULT,
    EXPANDED_UNDEFINED,
    DEFINED
}
