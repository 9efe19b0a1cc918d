package ct.universal.pattern.internal.core.algo.translation.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * The types of <i>premature phuns</i>, each of them bound to the
 * {@link PusMessageType} that is used for it.
 */
public enum TrnPrematurePhunType {
    /**
     * Each constant is bound to exactly one message type. The constructor rejects null, so
     * getPusMessageType never returns null for any constant.
     */
    DELAY(PusMessageType.I_ACTIVATE_DELAY), 
    TRIGGER_WAIT(PusMessageType.I_WAIT_FOR_TSE),
    TRIGGER_OBS(PusMessageType.I_WAIT_FOR_TEE),
    ACTION_DELAY(PusMessageType.I_ACTIVATE_ACTION_DELAY), 
    ACTION_WAIT(PusMessageType.I_WAIT_FOR_ASE), 
    ACTION_OBS(PusMessageType.I_WAIT_FOR_AEE); 

    private TrnPrematurePhunType(final PusMessageType pusMessageType) {
        Check.checkNotNull(pusMessageType);
        
        this.pusMessageType = pusMessageType;
    }

    protected PusMessageType getPusMessageType() {
        return pusMessageType;
    }

    private PusMessageType pusMessageType; 
}
