/*
 * Maps between UpTimingExpressionType and GpExpressionTimeType in both directions through two
 * arrays indexed by ordinal. The static initializer visits each UpTimingExpressionType and gets
 * its partner from the switch. It then verifies that the two constants agree on requiresPhase and
 * on isRaw and that no slot is filled twice. Only then does it store the pair in both tables. A
 * missing case or any failed check stops class initialization. The translate overloads read the
 * slot for the argument's ordinal and reject a null slot.
 */
package ct.universal.pattern.internal.core.glue.enummappers;

import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;
import ct.universal.pattern.simobs.UpTimingExpressionType;

/**
 * Translation of enumerations {@link GpExpressionTimeType } and {@link UpTimingExpressionType}; it is by nature thread safe 
 * because the underlying translation tables are set once and are no longer mutated.
 */
public class EmpExpressionTimeType {
    
    // ----------------------------------------------------------------------
    // Static helpers
    // ----------------------------------------------------------------------
    
	private static final GpExpressionTimeType [] translationTable1;
    /**
     * translationTable1 is indexed by UpTimingExpressionType ordinal and holds
     * GpExpressionTimeType values; this one is the reverse, indexed by GpExpressionTimeType
     * ordinal.
     */
    private static final UpTimingExpressionType[] translationTable2;

    static {
        GpExpressionTimeType [] gpType = GpExpressionTimeType.values();
        UpTimingExpressionType[] upType = UpTimingExpressionType.values();
        // Each table is sized by the enum that indexes it, so the two lengths may differ.
        translationTable1 = new GpExpressionTimeType [upType.length];
        translationTable2 = new UpTimingExpressionType[gpType.length];

        // Only the UpTimingExpressionType side is iterated, so a GpExpressionTimeType that no case
        // returns leaves a null reverse slot.
        for (UpTimingExpressionType enUpType: upType) {
        	GpExpressionTimeType  enGpType = determineGpExpressionTimeType(enUpType); 
            final int index1 = enUpType.ordinal();
            final int index2 = enGpType.ordinal();

            Verify.verifyState(enGpType.requiresPhase() == enUpType.requiresPhase());
            // Keeps the raw and processed variants apart; for example, WAIT_DURATION_LB_RAW must
            // map to a constant that also reports isRaw, or loading fails.
            Verify.verifyState(enGpType.isRaw() == enUpType.isRaw());
            Verify.verifyNull(translationTable1[index1]);
            // Fails if two sources share a target, such as if both OBS_DURATION_UB and
            // OBS_DURATION_UB_RAW returned OBS_DURATION_UB.
            Verify.verifyNull(translationTable2[index2]);
            translationTable1[index1] = enGpType;
            translationTable2[index2] = enUpType;
        }
    }

    /**
     * Each of the fourteen cases maps to the same-named constant; the default throws
     * UnhandledCaseException and is reached only for a value without a case.
     */
    private static GpExpressionTimeType  determineGpExpressionTimeType(UpTimingExpressionType enUpType) {
       switch (enUpType) {
       // Every duration comes as a raw and a plain pair, and each member of a pair is mapped
       // separately.
       case STARTUP_DURATION_N_RAW: return GpExpressionTimeType.STARTUP_DURATION_N_RAW;
       case STARTUP_DURATION_N: return GpExpressionTimeType.STARTUP_DURATION_N;
       case CYCLIC_DELAY_DURATION_RAW: return GpExpressionTimeType.CYCLIC_DELAY_DURATION_RAW;
       case CYCLIC_DELAY_DURATION: return GpExpressionTimeType.CYCLIC_DELAY_DURATION;
       case GLOBAL_SCOPE_DURATION_RAW: return GpExpressionTimeType.GLOBAL_SCOPE_DURATION_RAW;
       case GLOBAL_SCOPE_DURATION: return GpExpressionTimeType.GLOBAL_SCOPE_DURATION;
       case WAIT_DURATION_LB_RAW: return GpExpressionTimeType.WAIT_DURATION_LB_RAW;
       case WAIT_DURATION_LB: return GpExpressionTimeType.WAIT_DURATION_LB;
       case WAIT_DURATION_UB_RAW: return GpExpressionTimeType.WAIT_DURATION_UB_RAW;
       case WAIT_DURATION_UB: return GpExpressionTimeType.WAIT_DURATION_UB;
       case OBS_DURATION_LB_RAW: return GpExpressionTimeType.OBS_DURATION_LB_RAW;
       case OBS_DURATION_LB: return GpExpressionTimeType.OBS_DURATION_LB;
       case OBS_DURATION_UB_RAW: return GpExpressionTimeType.OBS_DURATION_UB_RAW;
       case OBS_DURATION_UB: return GpExpressionTimeType.OBS_DURATION_UB;
       //Error
       default: throw new UnhandledCaseException(String.valueOf(enUpType));
       }
    }


    // ----------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------

    /** Translate */
    public static GpExpressionTimeType translate(UpTimingExpressionType val2) {
        // A null argument throws NullPointerException at ordinal() before the check.
        Check.checkNotNull(translationTable1[val2.ordinal()]);
        return translationTable1[val2.ordinal()];
    }

    /** Translate */
    public static UpTimingExpressionType translate(GpExpressionTimeType enum1) {
        // Rejects a GpExpressionTimeType whose reverse slot stayed null because no source maps to
        // it.
        Check.checkNotNull(translationTable2[enum1.ordinal()]);
        return translationTable2[enum1.ordinal()];
    }

   
}
