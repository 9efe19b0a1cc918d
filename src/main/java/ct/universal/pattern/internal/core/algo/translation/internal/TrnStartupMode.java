package ct.universal.pattern.internal.core.algo.translation.internal;

/**
 * The three constants select how tp timing is treated while starting up. The comment on each
 * constant states its rule.
 */
enum TrnStartupMode {
    /**
     * Expected tp timing can be used from beginning
     */
    IMMEDIATE, 
    /**
     * Ignoring tp timing during start transition,
     * expected <code>tp/db</code> transition timing is
     * calculated as the average of the previous
     * <code>T</code><sub><code>cycle</code></sub>
     */
    AFTER_N_STEPS,
    /**
     * Similar to AFTER_N_STEPS, but the first number R measurements
     * of each <code>tp/db</code> transition is used before calculating
     * the average of the previous <code>T</code><sub><code>cycle</code></sub>
     */
    AFTER_REACHING_R 
    ;
}
