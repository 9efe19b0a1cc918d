package ct.universal.pattern.internal.core.algo.translation.internal;

/**
 * Interpretation modes of a generic pattern; ordering action phases are only allowed for ORDERING.
 */
enum TrnInterpretationMode {
    /**
     * ORDERING is checked by verifyState when translating ordering action phases.
     */
    PROGRESS, ORDERING
}
