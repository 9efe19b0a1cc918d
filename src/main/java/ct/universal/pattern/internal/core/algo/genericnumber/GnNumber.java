package ct.universal.pattern.internal.core.algo.genericnumber;

/**
 * Abstraction of a number, implemented by {@link GnIntNumber} and {@link GnFlpNumber}.
 */
public interface GnNumber {

    /**
     * Returns the number's hash code.
     */
    @Override
    int hashCode();

    /**
     * Returns {@code true} iff object is a number of the same class with the same value.
     */
    @Override
    boolean equals(Object object);

    /**
     * Returns a string representation of the value.
     */
    @Override
    String toString();

    /**
     * Returns a hexadecimal representation of the value.
     */
    String toHexString();
}
