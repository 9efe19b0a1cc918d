package ct.universal.pattern.internal.core.algo.simulation.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A SimMessageHistory stores the messages to the outside that were produced since the last fetch.
 */
class SimMessageHistory {
    
    private List<PusMessage> messages;
    
    /**
     * Creates a message history.
     */
    protected SimMessageHistory() {
        newListForMessages();
    }

    
    /**
     * Resets the message history.
     */
    protected void reset() {
        messages.clear();
    }

    /**
     * Adds a message to the history if it is sent to the outside.
     */
    protected void add(PusMessage pusMessage) {
        // Only messages whose type goes to the outside are recorded. Every other message is
        // dropped here.
        if (pusMessage.getType().isToOutside()) {
            messages.add(pusMessage);
        }
    }
    
    /**
     * Returns the stored messages and starts a new, empty history.
     */
    protected List<PusMessage> fetch() {
        // The list is handed to the caller and replaced rather than cleared, so later additions
        // never change a list already returned.
        List<PusMessage> currentMessages = messages;
        newListForMessages();
        
        return currentMessages;
    }
    
    
    private void newListForMessages() {
        messages = new ArrayList<>();
    }

}
