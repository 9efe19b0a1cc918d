package ct.universal.pattern.internal.core.algo.simulation.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A SimMessageQueue stores the messages for each receiver.
 */
class SimMessageQueue {
    
    private final SimMessageHistory messageHistory;
    private final Map<PusPhunName, SimMessageBox> messageBoxes;
    
    /**
     * Creates a message queue.
     */
    protected SimMessageQueue(SimMessageHistory messageHistory) {
        Check.checkNotNull(messageHistory);
        
        this.messageHistory = messageHistory;
        this.messageBoxes = new HashMap<>();
    }
    
    
    /**
     * Clears all message boxes and the message history.
     */
    protected void reset() {
        // Boxes are emptied but kept in the map, so receivers seen before a reset keep their
        // entry.
        for (SimMessageBox messageBox : messageBoxes.values()) {
            messageBox.clear();
        }
        
        messageHistory.reset();
    }
    
    /**
     * Adds a message to the queue.
     */
    protected void addMessage(PusMessage pusMessage) {
        Check.checkNotNull(pusMessage);
        
        // Every message goes into its receiver's box and is also offered to the history, which
        // keeps only outgoing ones.
        getMessageBox(pusMessage.getReceiver()).add(pusMessage);
        messageHistory.add(pusMessage);
    }
    
    /**
     * Adds a collection of messages to the queue.
     */
    protected void addMessages(Collection<PusMessage> pusMessages) {
        Check.checkNotNull(pusMessages);
        
        // Messages are added in the collection's iteration order.
        for (PusMessage pusMessage : pusMessages) {
            addMessage(pusMessage);
        }
    }
    
    /**
     * Returns `true` iff the receiver has received a message that was not cleared yet.
     */
    protected boolean receiverHasMessages(PusPhunName pusPhunName) {
        Check.checkNotNull(pusPhunName);
        // Asking about a receiver that never got a message creates an empty box for it and returns
        // false.
        return !getMessageBox(pusPhunName).isEmpty();
    }
    
    /**
     * Clears the messages for a specific receiver.
     */
    protected void clearMessagesForReceiver(PusPhunName pusPhunName) {
        Check.checkNotNull(pusPhunName);
        getMessageBox(pusPhunName).clear();
    }
    
    
    /**
     * Boxes are created lazily for any receiver name on first use, so the map only grows.
     */
    private SimMessageBox getMessageBox(PusPhunName pusPhunName) {
        SimMessageBox messageBox = messageBoxes.get(pusPhunName);
        
        if (messageBox == null) {
            messageBox = new SimMessageBox(pusPhunName);
            messageBoxes.put(pusPhunName, messageBox);
        }
        
        return messageBox;
    }

}
