package ct.universal.pattern.internal.core.algo.simulation.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.providers.PrvValueProvider;
import ct.universal.pattern.internal.core.algo.util.Arguments;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * A SimPhun represents a single {@link PusPhun} during the simulation. It stores its current state and performs the steps to
 * simulate its transitions and send out messages.
 */
class SimPhun {
    
    private final PusPhun pusPhun;
    private final PusPhunName pusPhunName;
    private final SimMessageQueue messageQueue;
    private final PusMessage timeExceptionMessage;
    private final SimTransitionGuard transitionGuard;
    
    // status of the phun
    private boolean isActive;
    private boolean isActivatedThisStep;
    private boolean isProcessedThisStep;
    
    // the timer shows how long the phun has been active
    private long timer;
    
    
    /**
     * Creates a SimPhun to simulate a {@link PusPhun}.
     */
    protected SimPhun(PusPhun pusPhun, SimMessageQueue messageQueue, PusMessage timeExceptionMessage) {
        Check.checkNotNull(pusPhun);
        Check.checkNotNull(messageQueue);
        Check.mightBeNull(timeExceptionMessage);

        this.pusPhun = pusPhun;
        this.pusPhunName = pusPhun.getName();
        this.messageQueue = messageQueue;
        this.timeExceptionMessage = timeExceptionMessage;

        this.transitionGuard = new SimTransitionGuard();
        
        reset();
    }
    

    
    /**
     * Resets the SimPhun to its initial state and to never been executed.
     */
    protected void reset() {
        isActive = false;
        isActivatedThisStep = false;
        isProcessedThisStep = false;
        timer = 0;
        messageQueue.clearMessagesForReceiver(pusPhunName);
    }

    /**
     * Prepares the SimPhun for the next step of the simulation.
     */
    protected void prepareStep() {
        isActivatedThisStep = false;
        isProcessedThisStep = false;
        // The timer counts the steps started while active. A phun activated in step k is evaluated
        // at timer 0 in step k and at timer 1 in step k+1.
        timer += isActive ? 1 : 0;
    }

    
    /**
     * Performs a partial step. If the status of the SimPhun was already determined in the current step, nothing happens.
     * 
     * All necessary processes are executed to potentially reach a new status:
     * Start the SimPhun (if messages for it have been received), take the first enabled Transition (if it is active).
     * 
     * Afterwards, the SimPhun is always in a status "decided" for this step.
     * 
     * @return      `true` iff the status of the phun changed (i.e., it was activated or deactivated)
     * 
     * @throws IllegalArgumentException
     *              - if the constant-time value for the tolerance is not a valid tolerance
     * 
     * @throws NullPointerException
     *              - if the provider is `null`
     */
    protected boolean partialStep(PrvValueProvider prvValueProvider, long timeTolerance) {
        Check.checkNotNull(prvValueProvider);
        Check.checkArgument(Arguments.constantTimeValueLooksOk(timeTolerance));
        
        // The first pass can both activate the phun and evaluate its transitions.
        boolean isChanged = partialStepHelper(prvValueProvider, timeTolerance);
        
        if (isChanged) {
            // activation changed we try again whether another deactivation happens due to this activation
            partialStepHelper(prvValueProvider, timeTolerance);
        }
        
        return isChanged;
    }
    
    private boolean partialStepHelper(PrvValueProvider prvValueProvider, long timeTolerance) {
        boolean isChanged = false;
        
        // possibly activate
        if (!isActive && !isActivatedThisStep && messageQueue.receiverHasMessages(pusPhunName)) {
            isChanged = true;
            isActive = true;
            isActivatedThisStep = true;
            timer = 0;
            // The box is cleared before the activation messages are sent, so a message the phun
            // sends to itself on activation stays pending for a later activation.
            messageQueue.clearMessagesForReceiver(pusPhunName);
            messageQueue.addMessages(pusPhun.getMessagesToBeSentOnActivation());
        }
        
        // possibly active and not processed
        if (isActive && !isProcessedThisStep) {
            boolean transitionTaken = false;
            
            // Transitions are tried in the given order. The first one that fires ends the loop,
            // and later ones are not evaluated.
            for (PusTransition pusTransition : pusPhun.getOrderedTransitions()) {
                SimTransitionGuard.Status status = transitionGuard.getStatus(pusTransition, prvValueProvider, timer, timeTolerance);
                
                if (status == SimTransitionGuard.Status.FULFILLED) {
                    messageQueue.addMessages(pusTransition.getMessagesToBeSent());
                    transitionTaken = true;
                    break;
                } else if (status == SimTransitionGuard.Status.TIME_EXCEPTION && timeExceptionMessage != null) {
                    messageQueue.addMessage(timeExceptionMessage);
                    transitionTaken = true;
                    break;
                }
            }
            
            isChanged |= transitionTaken;
            // Taking any transition deactivates the phun. If none fires, it stays active and its
            // timer keeps growing in prepareStep.
            isActive = !transitionTaken;
            // The phun is marked processed even if nothing fired, so its transitions are evaluated
            // at most once per step.
            isProcessedThisStep = true;
        }
        
        return isChanged;
    }
    
}
