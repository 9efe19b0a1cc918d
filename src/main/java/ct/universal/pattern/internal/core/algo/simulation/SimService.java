package ct.universal.pattern.internal.core.algo.simulation;

import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.simulation.internal.SimServiceImpl;

/**
 * A SimService contains methods to generate simulators for PUS-systems.
 */
public interface SimService {
    
    /**
     * Generates a simulator for a PUS-system.
     * 
     * @return     The generated simulator.
     * 
     * @throws NullPointerException
     *             - if the PUS-system is `null`
     */
    static public SimSimulator generateSimulator(PusPhunSystem pusPhunSystem, long timeTolerance) {
        // The returned simulator keeps this tolerance and uses it unchanged for every step it
        // performs.
        return SimServiceImpl.generateSimulator(pusPhunSystem, timeTolerance);
    }
    
}
