package ct.universal.pattern.observergeneration.internal;

/**
 * Interface to determine, if a current base Type has phase dependency
 * in its conversion from current to raw
 */
public interface TypeWithPhaseDependency {

    /**
     * Get whether or not the current type has dependency of the phase when
     * converting from current to raw
     * 
     * @return true if the conversion depends on the phase. False otherwise
     */
    public boolean requiresPhase();
}
