package ct.universal.pattern.internal.core.algo.simulation.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.simulation.SimSimulator;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * A SimServiceImpl contains methods to generate simulators for PUS-systems.
 */
public interface SimServiceImpl {
    
    /**
     * Generates a simulator for a PUS-system.
     * 
     * @return     The generated simulator.
     * 
     * @throws NullPointerException
     *             - if the PUS-system is `null`
     */
    static public SimSimulator generateSimulator(PusPhunSystem pusPhunSystem, long timeTolerance) {
        Check.checkNotNull(pusPhunSystem);
        
        // The tolerance is not checked here. It is first checked when a step is performed.
        return new SimSimulatorImpl(pusPhunSystem, timeTolerance);
    }

}
