package ct.universal.pattern.internal.core.algo.simulation;

import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.providers.PrvValueProvider;

import java.util.List;

/**
 * A SimSimulator uses the current values from the provider (see {@link PrvValueProvider}) to perform the current execution step
 * of the PUS-system. Every step is reported as a number of generated {@link PusMessage}s.
 */
public interface SimSimulator {
    
    /**
     * Resets the simulator.
     */
    void reset();
    
    /**
     * Performs the next execution step of the PUS-system.
     * 
     * @return     The messages generated in this execution step.
     * 
     * @throws IllegalArgumentException
     *             - if the provided provider has for its current execution step
     *               not defined values for all inputs of the PUS-system
     * 
     * @throws NullPointerException
     *             - if the input parameter is `null`
     */
    List<PusMessage> performStep(PrvValueProvider prvValueProvider);
    
}
