/*
 * Adapts SimPhunSystem to the SimSimulator interface using a fixed time tolerance. The constructor
 * creates a message history and passes it to a new phun system, whose message queue records
 * outgoing messages into it. Each performStep runs one system step with the caller's provider,
 * then fetches and empties the history. The returned list therefore holds only what was sent to
 * the outside since the previous fetch.
 */
package ct.universal.pattern.internal.core.algo.simulation.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.providers.PrvValueProvider;
import ct.universal.pattern.internal.core.algo.simulation.SimSimulator;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.TinyLogger;

import java.util.List;

/**
 * Implementation of {@link SimSimulator}.
 */
public class SimSimulatorImpl implements SimSimulator {
    
    private static final boolean logDebugInOut = false;
    private static final String logPrefix = "SIMULATION: ";
    private static final String logFullPrefix = TinyLogger.combinePrefix(logPrefix, SimPhunSystem.class);
    private static final TinyLogger log = new TinyLogger(TinyLogger.Severity.DEBUG, logFullPrefix);
    
    
    private final SimMessageHistory messageHistory;
    private final SimPhunSystem phunSystem;
    /**
     * The tolerance is not validated here. SimPhunSystem.performStep checks it on every step, so
     * an invalid value first fails at the first step.
     */
    private final long timeTolerance;
    private long stepNumber;
    
    
    /**
     * Creates a simulator.
     */
    protected SimSimulatorImpl(PusPhunSystem pusPhunSystem, long timeTolerance) {
        Check.checkNotNull(pusPhunSystem);
        
        this.messageHistory = new SimMessageHistory();
        // This must come after the history is created, because the system queues its initial
        // messages into the shared history during construction.
        this.phunSystem = new SimPhunSystem(pusPhunSystem, messageHistory);
        this.timeTolerance = timeTolerance;
        stepNumber = 0;
        
        debugInput(phunSystem, pusPhunSystem);
    }
    
    
    @Override
    public void reset() {
        phunSystem.reset();
    }
    
    @Override
    public List<PusMessage> performStep(PrvValueProvider prvValueProvider) {
        phunSystem.performStep(prvValueProvider, timeTolerance);
        // Messages that leave the system and are queued by reset or construction stay in the
        // history until this fetch. The first step's result therefore also contains the initial
        // outgoing messages.
        List<PusMessage> pusMessages = messageHistory.fetch();
        
        debugOutput(phunSystem, pusMessages, stepNumber);
        
        // The counter is incremented after the debug output, so the first step is reported as step
        // 0.
        stepNumber += 1;
        
        return pusMessages;
    }
    
    
    private static void debugInput(SimPhunSystem phunSystem, PusPhunSystem pusPhunSystem) {
    }
    
    private static void debugOutput(SimPhunSystem phunSystem, List<PusMessage> pusMessages, long stepNumber) {
    }

}
