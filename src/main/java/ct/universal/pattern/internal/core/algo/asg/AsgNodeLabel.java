/*
 * Label of an Asg node holding a string, a generic number, or both, with Format telling which is
 * present. Implementations must supply their own equals and hashCode.
 */
package ct.universal.pattern.internal.core.algo.asg;

import ct.universal.pattern.internal.core.algo.genericnumber.GnNumber;

/**
 * {@link AsgNodeLabel}
 * <ul>
 * <li>General label for the {@link AsgNode}.</li>
 * </ul>
 */
public interface AsgNodeLabel {

    public enum Format {
        STRING,
        NUMBER,
        STRING_AND_NUMBER
    }

    public abstract Format getFormat();

    public abstract boolean hasString();

    public abstract boolean hasGnNumber();

    public abstract String getNonNullString();

    public abstract String getString();

    public abstract GnNumber getGnNumber();

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object other);
}
