package ct.universal.pattern.internal.sim;

import com.google.common.base.Preconditions;

import ct.universal.pattern.model.Phase;
import ct.universal.pattern.sim.UpSimulationEvent;
import ct.universal.pattern.simobs.UpEventType;

/**
 * The implementation of the {@link UpSimulationEvent} interface.
 * 
 */
public class UpSimulationEventImpl implements UpSimulationEvent {

    /** The event type of the simulation event */
    private final UpEventType eventType;
    /** The phase corresponding to the simulation event */
    private final Phase phase;

    /**
     * Constructs this object.
     * 
     * @param eventType the event type, must not be {@code null}
     * @param phase the phase of the event, must be {@code null} if and only if the
     *              {@code eventType} does not have a phase
     * @throws NullPointerException if the {@code eventType} is {@code null}
     * @throws IllegalArgumentException if {@code phase} is {@code null} but the
     *                                  {@code eventType} has a phase, or if
     *                                  {@code phase} is {@code non-null} but the
     *                                  {@code eventType} does not have a phase
     */
    public UpSimulationEventImpl(UpEventType eventType, Phase phase) {
        // Null is checked first because the next line calls requiresPhase on eventType.
        Preconditions.checkNotNull(eventType);
        // A phase must be given exactly when the event type requires one. If requiresPhase is true
        // and phase is null, or requiresPhase is false and phase is set, this throws
        // IllegalArgumentException.
        Preconditions.checkArgument(eventType.requiresPhase() == (phase != null));
        this.eventType = eventType;
        this.phase = phase;
    }

    @Override
    public UpEventType getEventType() {
        return eventType;
    }

    @Override
    public Phase getPhase() {
        return phase;
    }
}
