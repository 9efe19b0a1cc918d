package ct.universal.pattern.internal.core.algo.phunsystem;

/**
 * A PusSignalType enum constant indicates whether a signal
 * is constant, and, if it is, whether it is anonymous.
 */
public enum PusSignalType {

    NON_CONSTANT,
    CONSTANT,
    ANONYMOUS_CONSTANT,
    ;
    
    /**
     * Returns {@code true} for both kinds of constant objects and
     * {@code false} for non-constant objects.
     */
    public boolean isConstant()
    {
        // Only NON_CONSTANT yields false, so a new constant kind must be added here too.
        return ((this == CONSTANT) || (this == ANONYMOUS_CONSTANT));
    }

}
