/*
 * A type-phase pair that is comparable and redeclares equals and hashCode, so it can serve as a
 * key in maps or sets.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

/**
 * Couples a type to a phase.
 */
public interface GpTpPair<T extends GpTypeDependsOnPhase> extends Comparable<GpTpPair<T>> {
    String getPartialIdentifier();
    T getType();
    GpPhase getPhase();
    @Override
    int hashCode();
    @Override
    boolean equals(Object other);
}
