/*
 * Gives each message reason a fixed readable description, which a PusMessage carries via getReason
 * and which PusFactory.createMessage takes as its last argument. Each constant passes its text to
 * the constructor, which hands it to Check.checkNotNull before storing it in a final field, and
 * getDescription returns that field unchanged.
 */
package ct.universal.pattern.internal.core.algo.phunsystem;

import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * A {@link PusMessageReason PusMessageReason} constant can be used for documentation
 * purposes as a reason of a message.
 *
 */
public enum PusMessageReason {
    
    /**
     * Constant names abbreviate phases and their description text spells them out, e.g. TSE_SEEN
     * is "Trigger start event seen".
     */
    INITIAL("Initial trigger of phase unit system"),
    STARTUP_DURATION_EXCEEDED("Startup duration exceeded"),
    STARTUP_CONDITION_SEEN("Startup condition seen"),
    STARTUP_FINISHED("Startup phase finished"),
    GLOBAL_SCOPE_EXCEEDED("Global scope exceeded"),
    CYCLIC_DELAY_DURATION_EXCEEDED("Cyclic delay duration exceeded"),
    DEC_SEEN("Delay exit condition seen"),
    DEE_SEEN("Delay end event seen"),
    DELAY_DURATION_EXCEEDED("Delay duration exceeded"),
    TEC_BEFORE_TSE("Trigger exit condition before trigger start event"),
    TEC_BEFORE_TEE("Trigger exit condition before trigger end event"),
    TSE_SEEN("Trigger start event seen"),
    TEE_SEEN("Trigger end event seen"),
    TSE_MISSED("Trigger start event missed"),
    TEE_MISSED("Trigger end event missed"),
    TSE_BEFORE_WAIT_DURATION_MIN("Trigger start event before wait duration min"),
    TC_VIOLATED("Trigger condition violated"),
    ASE_WITHIN_DELAY("Action start event within delay"),
    ASE_BEFORE_TSE("Action start event before trigger start event"),
    ASE_BEFORE_TEE("Action start event before trigger end event"),
    ASE_BEFORE_WAIT_DURATION_MIN("Action start event before wait duration min"),
    ACTION_DELAY_DURATION_EXCEEDED("Action delay duration expired"),
    AEC_BEFORE_ASE("Action exit condition before action start event"),
    AEC_BEFORE_AEE("Action exit condition before action end event"),
    ASE_SEEN("Action start event seen"),
    AEE_SEEN("Action end event seen"),
    ASE_MISSED("Action start event missed"),
    AEE_MISSED("Action end event missed"),
    AC_VIOLATED("Action condition violated"),
    NONE("No particular reason"),
    /**
     * The lone semicolon closes the constant list so the field and constructor can follow; the
     * trailing comma before it is legal.
     */
    ;
    
    
    /**
     * A string that provides a textual description of the enum value.
     */
    private final String description;
    
    
    /**
     * Constructor with an associated reason string.
     */
    PusMessageReason(String _description) {
        Check.checkNotNull(_description);
        description = _description;
    }
    
    
    /**
     * Returns the reason as a readable description string.
     */
    public String getDescription()
    {
        // No formatting is applied, so the text matches the constructor argument exactly, e.g.
        // NONE returns "No particular reason".
        return description;
    }
    
}
