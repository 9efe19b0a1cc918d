package ct.universal.pattern.internal.core.algo.simulation.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * A SimMessageBox records whether a specific receiver has received messages.
 */
class SimMessageBox {
    
    /**
     * Only a flag is kept, not the messages themselves. Adding a message records that something
     * arrived, and clearing forgets it.
     */
    private final PusPhunName pusPhunName;
    private boolean isEmpty;
    
    /**
     * Creates a message box for a specific receiver.
     */
    protected SimMessageBox(PusPhunName pusPhunName) {
        Check.checkNotNull(pusPhunName);
        
        this.pusPhunName = pusPhunName;
        this.isEmpty = true;
    }
    
    
    /**
     * Returns `true` iff the message box is empty.
     */
    protected boolean isEmpty() {
        return isEmpty;
    }
    
    /**
     * Clears the message box.
     */
    protected void clear() {
        isEmpty = true;
    }
    
    /**
     * Adds a message to the message box. The receiver of the message must match the stored receiver of the message box.
     */
    protected void add(PusMessage pusMessage) {
        Check.checkNotNull(pusMessage);
        // A message addressed to another receiver is rejected, so a box never reports mail meant
        // for a different phun.
        Check.checkArgument(pusMessage.getReceiver().equals(pusPhunName));
        isEmpty = false;
    }

}
