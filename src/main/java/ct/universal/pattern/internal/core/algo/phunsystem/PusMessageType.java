package ct.universal.pattern.internal.core.algo.phunsystem;

import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * The type of a PUS message, each associated with a {@link PusMessageDirection}.
 *
 * The class provides methods for querying the message type for a number of criteria.
 */
public enum PusMessageType {
    /**
     * INITIAL is the only FROM_OUTSIDE type, so it is the only type that is receivable but not
     * sendable.
     */
    INITIAL(PusMessageDirection.FROM_OUTSIDE),
    /**
     * Every O_ type is TO_OUTSIDE: it is sendable but never receivable. A new O_ constant must
     * keep this direction, or the isSendable and isReceivable checks change for it.
     */
    O_PUS_FULFILLED(PusMessageDirection.TO_OUTSIDE),
    O_PUS_VIOLATED(PusMessageDirection.TO_OUTSIDE),
    O_PUS_INCONCLUSIVE(PusMessageDirection.TO_OUTSIDE),
    O_PUS_TIME_EXCEPTION(PusMessageDirection.TO_OUTSIDE),
    O_OBS_CYCLE_STARTED(PusMessageDirection.TO_OUTSIDE),
    O_OBS_CYCLE_ENDED(PusMessageDirection.TO_OUTSIDE),
    O_OBS_TERMINATED(PusMessageDirection.TO_OUTSIDE),
    O_GLOBAL_SCOPE_ENTERED(PusMessageDirection.TO_OUTSIDE),
    O_GLOBAL_SCOPE_EXCEEDED(PusMessageDirection.TO_OUTSIDE),
    O_STARTUP_ENTERED(PusMessageDirection.TO_OUTSIDE),
    O_STARTUP_PASSED(PusMessageDirection.TO_OUTSIDE),
    O_CYCLIC_DELAY_ENTERED(PusMessageDirection.TO_OUTSIDE),
    O_CYCLIC_DELAY_PASSED(PusMessageDirection.TO_OUTSIDE),
    O_DELAY_ENTERED(PusMessageDirection.TO_OUTSIDE),
    O_DELAY_PASSED(PusMessageDirection.TO_OUTSIDE),
    O_DELAY_ABORTED(PusMessageDirection.TO_OUTSIDE),
    O_DELAY_EXITED(PusMessageDirection.TO_OUTSIDE),
    O_TRIGGER_WAIT_ENTERED(PusMessageDirection.TO_OUTSIDE),
    O_TRIGGER_WAIT_PASSED(PusMessageDirection.TO_OUTSIDE),
    O_TRIGGER_WAIT_ABORTED(PusMessageDirection.TO_OUTSIDE),
    O_TRIGGER_WAIT_EXITED(PusMessageDirection.TO_OUTSIDE),
    O_TRIGGER_OBS_ENTERED(PusMessageDirection.TO_OUTSIDE),
    O_TRIGGER_OBS_PASSED(PusMessageDirection.TO_OUTSIDE),
    O_TRIGGER_OBS_ABORTED(PusMessageDirection.TO_OUTSIDE),
    O_TRIGGER_OBS_EXITED(PusMessageDirection.TO_OUTSIDE),
    O_ACTION_DELAY_ENTERED(PusMessageDirection.TO_OUTSIDE),
    O_ACTION_DELAY_PASSED(PusMessageDirection.TO_OUTSIDE),
    O_ACTION_DELAY_ABORTED(PusMessageDirection.TO_OUTSIDE),
    O_ACTION_DELAY_EXITED(PusMessageDirection.TO_OUTSIDE),
    O_ACTION_WAIT_AFTER_DELAY_ENTERED(PusMessageDirection.TO_OUTSIDE),
    O_ACTION_WAIT_ENTERED(PusMessageDirection.TO_OUTSIDE),
    O_ACTION_WAIT_PASSED(PusMessageDirection.TO_OUTSIDE),
    O_ACTION_WAIT_ABORTED(PusMessageDirection.TO_OUTSIDE),
    O_ACTION_WAIT_EXITED(PusMessageDirection.TO_OUTSIDE),
    O_ACTION_OBS_ENTERED(PusMessageDirection.TO_OUTSIDE),
    O_ACTION_OBS_PASSED(PusMessageDirection.TO_OUTSIDE),
    O_ACTION_OBS_ABORTED(PusMessageDirection.TO_OUTSIDE),
    O_ACTION_OBS_EXITED(PusMessageDirection.TO_OUTSIDE),
    /**
     * Every I_ type is INTERNAL, so it is both sendable and receivable; it passes both isSendable
     * and isReceivable.
     */
    I_ACTIVATE_STARTUP_DELAY(PusMessageDirection.INTERNAL),
    I_ACTIVATE_GLOBAL_SCOPE(PusMessageDirection.INTERNAL),
    I_ACTIVATE_DELAY(PusMessageDirection.INTERNAL),
    I_WAIT_FOR_TSE(PusMessageDirection.INTERNAL),
    I_WAIT_FOR_TEE(PusMessageDirection.INTERNAL),
    I_ACTIVATE_ACTION_DELAY(PusMessageDirection.INTERNAL),
    I_WAIT_FOR_ASE(PusMessageDirection.INTERNAL),
    I_WAIT_FOR_AEE(PusMessageDirection.INTERNAL),
    I_ACTIVATE_CYCLIC_DELAY(PusMessageDirection.INTERNAL),
    ;

    
    /**
     * The direction of the message described by the enum value.
     */
    private final PusMessageDirection direction;
    
    
    /**
     * Sets the instance according to a given direction parameter.
     */
    PusMessageType(PusMessageDirection _direction) {
        // Every constant has exactly one of the three directions, so exactly one of isFromOutside,
        // isToOutside and isInternal is true for it.
        Check.checkNotNull(_direction);
        direction = _direction;
    }

    
    /**
     * Returns the direction value of the instance.
     */
    public PusMessageDirection getDirection() {
        return direction;
    }

    
    /**
     * Returns true in case {@code direction} is {@code FROM_OUTSIDE}, and false otherwise.
     */
    public boolean isFromOutside() {
        // Identity comparison is enough, since enum constants are singletons.
        return direction==PusMessageDirection.FROM_OUTSIDE;
    }

    
    /**
     * Returns true in case {@code direction} is {@code TO_OUTSIDE}, and false otherwise.
     */
    public boolean isToOutside() {
        return direction==PusMessageDirection.TO_OUTSIDE;
    }

    
    /**
     * Returns true in case the message is an internal message, i.e., in case {@code direction} is
     * {@code INTERNAL}, and false otherwise.
     */
    public boolean isInternal() {
        return direction==PusMessageDirection.INTERNAL;
    }

    
    /**
     * Returns true in case the message is either sent to the outside or
     * is an internal message, and false otherwise.
     */
    public boolean isSendable() {
        // For example, O_DELAY_PASSED and I_WAIT_FOR_TSE are sendable, while INITIAL is not.
        return isToOutside() || isInternal();
    }


    /**
     * Returns true in case the message is either received from the outside
     * or is an internal message, and false otherwise.
     */
    public boolean isReceivable() {
        // For example, INITIAL and I_ACTIVATE_DELAY are receivable, while O_PUS_FULFILLED is not.
        return isFromOutside() || isInternal();
    }


}
