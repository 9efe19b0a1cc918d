package ct.universal.pattern.internal.core.algo.simulation.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.providers.PrvValueProvider;
import ct.universal.pattern.internal.core.algo.util.Arguments;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.ArrayList;
import java.util.List;

/**
 * A SimPhunSystem represents a {@link PusPhunSystem} during the simulation. It creates all the {@link SimPhun}s, which
 * exchange messages over a shared {@link SimMessageQueue}.
 * 
 * Each part relevant to the execution of a step is orchestrated in this class.
 */
class SimPhunSystem {
    
    private static long nextFreeInstanceNumber = 0L;
    
    private final long instanceNumber;
    private final PusPhunSystem pusPhunSystem;
    private final SimMessageQueue messageQueue;
    
    private final List<SimPhun> phuns;
    
    
    /**
     * Creates the simulation environment for a {@link PusPhunSystem}.
     */
    protected SimPhunSystem(PusPhunSystem pusPhunSystem, SimMessageHistory messageHistory) {
        Check.checkNotNull(pusPhunSystem);
        Check.checkNotNull(messageHistory);

        nextFreeInstanceNumber += 1;
        // Numbers start at 1 and come from one counter shared by all instances in the JVM.
        this.instanceNumber = nextFreeInstanceNumber;

        this.pusPhunSystem = pusPhunSystem;
        this.messageQueue = new SimMessageQueue(messageHistory);
        this.phuns = createPhuns(pusPhunSystem, messageQueue);

        // Reset also queues the initial messages, so a new system starts with them pending.
        reset();
    }

    static private List<SimPhun> createPhuns(PusPhunSystem pusPhunSystem, SimMessageQueue messageQueue) {
        List<SimPhun> phuns = new ArrayList<>();
        
        for (PusPhun pusPhun : pusPhunSystem.getPhuns()) {
            phuns.add(new SimPhun(pusPhun, messageQueue, pusPhunSystem.getTimeExceptionMessage()));
        }
        
        return phuns;
    }

    /**
     * Returns the unique number of this specific SimPhunSystem.
     */
    protected long getInstanceNumber() {
        return instanceNumber;
    }

    /**
     * Resets the SimPhunSystem to its initial state and to never been executed.
     */
    protected void reset() {
        for (SimPhun phun : phuns) {
            phun.reset();
        }

        // The queue is reset after the phuns and before the initial messages are added. Otherwise
        // the initial messages would be wiped. Outgoing initial messages therefore also appear in
        // the next fetched history.
        messageQueue.reset();
        messageQueue.addMessages(pusPhunSystem.getInitialMessages());
    }
    
    /**
     * Performs a complete step, i.e., all phuns try to move forward.
     * 
     * All phuns are "decided" afterwards.
     * 
     * @throws IllegalArgumentException
     *         - if the constant-time value for the tolerance is not a valid tolerance
     * 
     * @throws NullPointerException
     *         - if the provider is `null`
     */
    protected void performStep(PrvValueProvider prvValueProvider, long timeTolerance) {
        Check.checkNotNull(prvValueProvider);
        Check.checkArgument(Arguments.constantTimeValueLooksOk(timeTolerance));
        
        // Timers advance once, before any phun runs in this step.
        prepareStep();
        
        boolean needFurtherIteration = true;
        
        // Passes over all phuns repeat until a whole pass changes nothing. This way a message sent
        // by a later phun can still activate an earlier one in the same step. Each phun activates
        // at most once and evaluates its transitions at most once per step, so with n phuns the
        // loop ends after at most 2n+1 passes.
        while (needFurtherIteration) {
            needFurtherIteration = false;
            
            for (SimPhun phun : phuns) {
                boolean isChanged = phun.partialStep(prvValueProvider, timeTolerance);
                needFurtherIteration |= isChanged;
            }
        }
    }
    
    /**
     * Prepares all phuns for a new step.
     */
    private void prepareStep() {
        for (SimPhun phun : phuns) {
            phun.prepareStep();
        }
    }
    
    /**
     * Sets the current step of the provider to startStep and performs steps until the provider's number of steps is reached.
     * 
     * @throws IllegalArgumentException
     *         - if the constant-time value for the tolerance or the start step is not valid
     * 
     * @throws NullPointerException
     *         - if the provider is `null`
     */
    protected void performSteps(PrvValueProvider prvValueProvider, long timeTolerance, long startStep) {
        Check.checkNotNull(prvValueProvider);
        Check.checkArgument(Arguments.constantTimeValueLooksOk(timeTolerance));
        Check.checkArgument(Arguments.constantTimeValueLooksOk(startStep));
        
        // A negative count means no limit; only the provider's step count ends the run.
        long numberOfSteps = -1;
        performStepsHelper(prvValueProvider, timeTolerance, startStep, numberOfSteps);
    }
    
    /**
     * Sets the current step of the provider to startStep and performs steps until the provider's number of steps is reached
     * or numberOfSteps steps have been performed.
     * 
     * @throws IllegalArgumentException
     *         - if the constant-time value for the tolerance, the start step or the number of steps is not valid
     * 
     * @throws NullPointerException
     *         - if the provider is `null`
     */
    protected void performSteps(PrvValueProvider prvValueProvider, long timeTolerance, long startStep, long numberOfSteps) {
        Check.checkNotNull(prvValueProvider);
        Check.checkArgument(Arguments.constantTimeValueLooksOk(timeTolerance));
        Check.checkArgument(Arguments.constantTimeValueLooksOk(startStep));
        Check.checkArgument(Arguments.constantTimeValueLooksOk(numberOfSteps));
        
        performStepsHelper(prvValueProvider, timeTolerance, startStep, numberOfSteps);
    }

    // a negative numberOfSteps means no limit on the number of steps
    private void performStepsHelper(PrvValueProvider prvValueProvider, long timeTolerance, long startStep, long numberOfSteps) {
        prvValueProvider.setCurrentStep(startStep);
        
        // For example, with startStep 3, numberOfSteps 2 and a provider holding 4 steps, only step
        // 3 runs, because step 4 is past the provider's end.
        for (long i = 0; (numberOfSteps < 0 || i < numberOfSteps); i += 1) {
            long currentStep = startStep + i;
            
            if (currentStep >= prvValueProvider.getNumberSteps()) {
                break;
            }
            
            performStep(prvValueProvider, timeTolerance);
            // The provider must advance after every step, because currentStep is computed locally
            // and never read back from it.
            prvValueProvider.incrementStep();
        }
    }

}
