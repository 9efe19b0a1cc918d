/*
 * Maps between UpBooleanExpressionType and GpExpressionBoolType in both directions through two
 * arrays indexed by ordinal. The static initializer visits each UpBooleanExpressionType and takes
 * its partner from the switch. It verifies that both constants agree on requiresPhase and that no
 * slot is filled twice, then stores the pair. Any failure there, including a missing case, stops
 * the class from initializing. The translate overloads index the table by the argument's ordinal
 * and reject null slots.
 */
package ct.universal.pattern.internal.core.glue.enummappers;

import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;
import ct.universal.pattern.simobs.UpBooleanExpressionType;

/**
 * Translation of enumerations {@link GpExpressionBoolType} and {@link UpBooleanExpressionType}; 
 * it is by nature thread safe because the underlying translation tables are set once and are no longer mutated.
 */

public class EmpExpressionBoolType {
    
    
    // ----------------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------------

    // (none)
    
    
    // ----------------------------------------------------------------------
    // Static helpers
    // ----------------------------------------------------------------------
    
    private static final GpExpressionBoolType[] translationTable1;
    /**
     * translationTable1 is indexed by UpBooleanExpressionType ordinal and holds
     * GpExpressionBoolType values; this one is the reverse, indexed by GpExpressionBoolType
     * ordinal.
     */
    private static final UpBooleanExpressionType[] translationTable2;

    static {
        GpExpressionBoolType[] enum1 = GpExpressionBoolType.values();
        UpBooleanExpressionType[] enum2 = UpBooleanExpressionType.values();
        // Each table is sized by the enum whose ordinals index it.
        translationTable1 = new GpExpressionBoolType[enum2.length];
        translationTable2 = new UpBooleanExpressionType[enum1.length];

        // Only the UpBooleanExpressionType side is iterated, so an unmatched GpExpressionBoolType
        // leaves a null reverse slot.
        for (UpBooleanExpressionType en2: enum2) {
            GpExpressionBoolType en1 = determineGpExpressionBoolType(en2); 
            final int index1 = en2.ordinal();
            final int index2 = en1.ordinal();

            // Paired constants must agree on whether a phase is required, so translating an
            // expression type never changes that property.
            Verify.verifyState(en1.requiresPhase() == en2.requiresPhase());
            Verify.verifyNull(translationTable1[index1]);
            // Fails if two source values map to the same GpExpressionBoolType, for example if both
            // START_EVENT and END_EVENT returned START_EVENT.
            Verify.verifyNull(translationTable2[index2]);
            translationTable1[index1] = en1;
            translationTable2[index2] = en2;
        }
    }

    /**
     * Each of the five cases maps to the same-named constant; the default throws and is reached
     * only for a value without a case.
     */
    private static GpExpressionBoolType determineGpExpressionBoolType(UpBooleanExpressionType en2) {
       switch (en2) {
       case STARTUP_EVENT_R: return GpExpressionBoolType.STARTUP_EVENT_R;
       case START_EVENT: return GpExpressionBoolType.START_EVENT;
       case END_EVENT: return GpExpressionBoolType.END_EVENT;
       case CONDITION: return GpExpressionBoolType.CONDITION;
       case EXIT_CONDITION: return GpExpressionBoolType.EXIT_CONDITION;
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
    public static GpExpressionBoolType translate(UpBooleanExpressionType val2) {
        // A null argument throws NullPointerException at ordinal() before the check.
        Check.checkNotNull(translationTable1[val2.ordinal()]);
        return translationTable1[val2.ordinal()];
    }

    /** Translate */
    public static UpBooleanExpressionType translate(GpExpressionBoolType enum1) {
        // Rejects a GpExpressionBoolType whose reverse slot was never filled.
        Check.checkNotNull(translationTable2[enum1.ordinal()]);
        return translationTable2[enum1.ordinal()];
    }

   
}
