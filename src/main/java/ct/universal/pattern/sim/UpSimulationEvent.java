/*
 * An event produced by a simulation step, giving its event type and the phase it concerns.
 */
package ct.universal.pattern.sim;

import ct.universal.pattern.model.Phase;
import ct.universal.pattern.simobs.UpEventType;

public interface UpSimulationEvent {
	UpEventType getEventType();

	Phase getPhase();

}
