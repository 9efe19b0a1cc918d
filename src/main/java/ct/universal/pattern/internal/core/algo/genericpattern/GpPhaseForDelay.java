package ct.universal.pattern.internal.core.algo.genericpattern;

/**
 * A phase bounded only by an upper duration.
 */
public interface GpPhaseForDelay extends GpPhase {
    /**
     * The factory takes no lower bound for delay phases.
     */
    GpExpressionTime getDurationUb();
}
