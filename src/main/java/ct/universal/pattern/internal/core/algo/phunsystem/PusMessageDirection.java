package ct.universal.pattern.internal.core.algo.phunsystem;

/**
 * Captures the direction with which the sender or the receiver
 * of a message is connected to a phun.
 */
public enum PusMessageDirection {
    FROM_OUTSIDE,
    TO_OUTSIDE,
    /**
     * Only INTERNAL types are both sendable and receivable.
     */
    INTERNAL
}
