package ct.universal.pattern.internal.core.algo.genericpattern;

public interface GpTypeDependsOnPhase {
    String getPartialIdentifier();
    boolean requiresPhase();
    /**
     * Implementing enums already provide this through Enum.ordinal().
     */
    int ordinal(); // For Enum only (necessary for comparable).
}
