/*
 * Steps a simulation: performStep reads inputs through the given value provider and returns that
 * step's events, with reset available between runs.
 */
package ct.universal.pattern.sim;

import ct.universal.pattern.SimulationValueProvider;

import java.util.List;

public interface UpSimulator {
	List<UpSimulationEvent> performStep(SimulationValueProvider valueProvider);

	void reset();
}
