package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that associates {@link AsgNode} objects, together with an overflow-check flag, with
 * {@link PcVariable} objects.
 * <p>
 * Keys compare the {@link AsgNode} by identity --- i.e., using
 * {@link System#identityHashCode(Object)} and reference comparison --- rather than using normal
 * equality (value identity).
 */
class CgStageESubexpressionMap {
    private final Map<Key, PcVariable> map;

    /**
     * Constructor.
     */
    protected CgStageESubexpressionMap() {
        map = new HashMap<>();
    }

    /**
     * Creates and associates a key based on an {@link AsgNode} and an overflow flag.
     *
     * @param asgNode               the node
     * @param includeOverflowChecks if the overflow check is true
     * @param result                a result
     */
    protected void put(AsgNode asgNode, boolean includeOverflowChecks, PcVariable result) {
        // Replaces any entry already stored for the same node instance and flag. A null node is
        // accepted: its key hashes to 0 or 1 and matches only another null-node key.
        map.put(new Key(asgNode, includeOverflowChecks), result);
    }

    /**
     * Checks if a pair {@link ct.universal.pattern.internal.core.algo.asg.AsgNode} and Boolean is present
     *
     * @param asgNode               the node
     * @param includeOverflowChecks if includeOverflowChecks is true
     * @return true if the pair {@link ct.universal.pattern.internal.core.algo.asg.AsgNode} and Boolean is present
     */
    protected boolean containsKey(AsgNode asgNode, boolean includeOverflowChecks) {
        return map.containsKey(new Key(asgNode, includeOverflowChecks));
    }

    /**
     * Gets a cached result.
     *
     * @param asgNode               the node
     * @param includeOverflowChecks if includeOverflowChecks is true
     * @return the result as a pseudocode variable
     */
    protected PcVariable get(AsgNode asgNode, boolean includeOverflowChecks) {
        // Returns null both when the pair is absent and when null was stored for it; use
        // containsKey to tell these apart.
        return map.get(new Key(asgNode, includeOverflowChecks));
    }

    /**
     * A key.
     */
    private static final class Key {
        private final AsgNode asgNode;
        private final boolean includeOverflowChecks;

        /**
         * Constructor.
         *
         * @param asgNode               the node
         * @param includeOverflowChecks if includeOverflowChecks is true
         */
        private Key(AsgNode asgNode, boolean includeOverflowChecks) {
            this.asgNode = asgNode;
            this.includeOverflowChecks = includeOverflowChecks;
        }

        /**
         * {@inheritDoc}.
         */
        @Override
        public int hashCode() {
            // Must agree with equals: the same node instance with the same flag always hashes
            // alike. If identityHashCode gives 100, flag false gives 100 and flag true gives 101.
            return System.identityHashCode(asgNode) + (includeOverflowChecks ? 1 : 0);
        }

        /**
         * Checks for equality.
         *
         * @param object another object
         * @return true if equal
         */
        @Override
        public boolean equals(Object object) {
            // instanceof is false for null, so equals(null) returns false.
            return (object instanceof Key) ? equals((Key) object) : false;
        }

        private boolean equals(Key key) {
            // Uses reference comparison, not AsgNode.equals, so two distinct but equal-valued
            // nodes get separate entries.
            return (key.asgNode == this.asgNode) && (key.includeOverflowChecks == this.includeOverflowChecks);
        }
    }

}
