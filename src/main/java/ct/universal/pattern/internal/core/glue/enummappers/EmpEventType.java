/*
 * Maps between UpEventType and GpEventType in both directions through two arrays indexed by
 * ordinal. The static initializer visits each UpEventType and gets its GpEventType from the
 * switch. Before storing the pair, it verifies that both sides agree on requiresPhase and that
 * neither slot is already set. A missing case or a mismatch fails class initialization, so a
 * loaded class always holds a consistent mapping for every UpEventType. The translate overloads
 * then look up the argument's ordinal and reject a null slot.
 */
package ct.universal.pattern.internal.core.glue.enummappers;

import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;
import ct.universal.pattern.simobs.UpEventType;

/**
 * Translation of enumerations {@link GpEventType} and {@link UpEventType}; it is by nature thread safe 
 * because the underlying translation tables are set once and are no longer mutated.
 */
public class EmpEventType {
    
    
    // ----------------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------------

    // (none)
    
    
    // ----------------------------------------------------------------------
    // Static helpers
    // ----------------------------------------------------------------------
    
    private static final GpEventType[] translationTable1;
    /**
     * translationTable1 is indexed by UpEventType ordinal and holds GpEventType values; this one
     * holds UpEventType values indexed by GpEventType ordinal.
     */
    private static final UpEventType[] translationTable2;

    static {
        GpEventType[] enum1 = GpEventType.values();
        UpEventType[] enum2 = UpEventType.values();
        // Each table is sized by the enum that indexes it.
        translationTable1 = new GpEventType[enum2.length];
        translationTable2 = new UpEventType[enum1.length];

        // Iterating UpEventType alone leaves null any reverse slot for a GpEventType that no case
        // produces.
        for (UpEventType en2: enum2) {
            GpEventType en1 = determineGpEventType(en2); 
            final int index1 = en2.ordinal();
            final int index2 = en1.ordinal();

            // The paired constants must agree on requiresPhase; for example, if PHASE_ENTERED_SEEN
            // required a phase on one side only, loading would fail here instead of translation
            // dropping that requirement.
            Verify.verifyState(en1.requiresPhase() == en2.requiresPhase());
            Verify.verifyNull(translationTable1[index1]);
            // Fails if two UpEventType values map to the same GpEventType, which would make the
            // reverse lookup ambiguous.
            Verify.verifyNull(translationTable2[index2]);
            translationTable1[index1] = en1;
            translationTable2[index2] = en2;
        }
    }

    /**
     * Each case maps to the same-named constant; the default throws UnhandledCaseException and is
     * reached only for a constant without a case.
     */
    private static GpEventType determineGpEventType(UpEventType en2) {
       switch (en2) {
       case STARTUP_ENTERED_SEEN: return GpEventType.STARTUP_ENTERED_SEEN;
       case STARTUP_PASSED_SEEN: return GpEventType.STARTUP_PASSED_SEEN;
       case OBS_CYCLE_START_SEEN: return GpEventType.OBS_CYCLE_START_SEEN;
       case OBS_CYCLE_END_SEEN: return GpEventType.OBS_CYCLE_END_SEEN;
       case OBS_TERMINATION_SEEN: return GpEventType.OBS_TERMINATION_SEEN;
       case TIME_EXCEPTION_SEEN: return GpEventType.TIME_EXCEPTION_SEEN;
       case FULFILLMENT_SEEN: return GpEventType.FULFILLMENT_SEEN;
       case VIOLATION_SEEN: return GpEventType.VIOLATION_SEEN;
       case INCONCLUSIVENESS_SEEN: return GpEventType.INCONCLUSIVENESS_SEEN;
       case TIMEOUT_SEEN: return GpEventType.TIMEOUT_SEEN;
       case EXIT_SEEN: return GpEventType.EXIT_SEEN;
       case ABORT_SEEN: return GpEventType.ABORT_SEEN;
       case PHASE_ENTERED_SEEN: return GpEventType.PHASE_ENTERED_SEEN;
       case START_EVENT_SEEN: return GpEventType.START_EVENT_SEEN;
       case END_EVENT_SEEN: return GpEventType.END_EVENT_SEEN;
       // Error
       default: throw new UnhandledCaseException(String.valueOf(en2));
       }
    }

    
    // ----------------------------------------------------------------------
    // Members
    // ----------------------------------------------------------------------
    
    // (none)
    
    
    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    

    // ----------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------

    /** Translate */
    public static GpEventType translate(UpEventType val2) {
        // A null argument throws NullPointerException at ordinal() before the check.
        Check.checkNotNull(translationTable1[val2.ordinal()]);
        return translationTable1[val2.ordinal()];
    }

    /** Translate */
    public static UpEventType translate(GpEventType enum1) {
        // Rejects a GpEventType whose slot stayed null because no UpEventType maps to it.
        Check.checkNotNull(translationTable2[enum1.ordinal()]);
        return translationTable2[enum1.ordinal()];
    }

   
}
