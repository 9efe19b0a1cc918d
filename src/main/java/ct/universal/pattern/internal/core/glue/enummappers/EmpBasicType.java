/*
 * Maps between UpBasicCType and CdtBasicType in both directions through two arrays indexed by
 * ordinal. A static initializer walks every UpBasicCType value and takes its counterpart from the
 * switch. It writes the pair into both tables and verifies that no slot is written twice, which
 * keeps the mapping one-to-one. If a UpBasicCType value has no case, the switch throws during
 * class initialization, so the class fails to load instead of holding a gap. Each translate
 * overload reads the slot for its argument's ordinal and checks that the slot is not null before
 * returning it.
 */
package ct.universal.pattern.internal.core.glue.enummappers;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;
import ct.universal.pattern.simobs.UpBasicCType;

/**
 * Translation of enumeration {@link CdtBasicType} and {@link UpBasicCType}; it is by nature thread safe 
 * because the underlying translation tables are set once and are no longer mutated.
 */
public class EmpBasicType {
    
    
    // ----------------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------------

    // (none)
    
    
    // ----------------------------------------------------------------------
    // Static helpers
    // ----------------------------------------------------------------------
    
    private static final CdtBasicType[] translationTable1;
    /**
     * translationTable1 is indexed by UpBasicCType ordinal and holds CdtBasicType values; this
     * table is the reverse, indexed by CdtBasicType ordinal.
     */
    private static final UpBasicCType[] translationTable2;

    static {
        CdtBasicType[] enum1 = CdtBasicType.values();
        UpBasicCType[] enum2 = UpBasicCType.values();
        // Each table is sized by the enum whose ordinals index it, not by the enum it stores.
        translationTable1 = new CdtBasicType[enum2.length];
        translationTable2 = new UpBasicCType[enum1.length];

        // Only UpBasicCType values are iterated, so a CdtBasicType that no case returns leaves a
        // null slot in translationTable2.
        for (UpBasicCType en2: enum2) {
            CdtBasicType en1 = determineCdtBasicType(en2); 
            final int index1 = en2.ordinal();
            final int index2 = en1.ordinal();

            Verify.verifyNull(translationTable1[index1]);
            // Catches two sources sharing a target; for example, if both SIGNED_INT and
            // UNSIGNED_INT returned CdtBasicType.SIGNED_INT, the second write to that ordinal
            // would fail here.
            Verify.verifyNull(translationTable2[index2]);
            translationTable1[index1] = en1;
            translationTable2[index2] = en2;
        }
    }

    /**
     * Each case maps a constant to the same-named constant; the default throws
     * UnhandledCaseException with the value's name and is reached only for a constant without a
     * case.
     */
    private static CdtBasicType determineCdtBasicType(UpBasicCType en2) {
       switch(en2) {
        case VOID: return CdtBasicType.VOID;
        case BOOL: return CdtBasicType.BOOL;
        case SIGNED_CHAR: return CdtBasicType.SIGNED_CHAR;
        case SIGNED_SHORT_INT: return CdtBasicType.SIGNED_SHORT_INT;
        case SIGNED_INT: return CdtBasicType.SIGNED_INT;
        case SIGNED_LONG_INT: return CdtBasicType.SIGNED_LONG_INT;
        case SIGNED_LONG_LONG_INT: return CdtBasicType.SIGNED_LONG_LONG_INT;
        
        case UNSIGNED_CHAR: return CdtBasicType.UNSIGNED_CHAR;
        case UNSIGNED_SHORT_INT: return CdtBasicType.UNSIGNED_SHORT_INT;
        case UNSIGNED_INT: return CdtBasicType.UNSIGNED_INT;
        case UNSIGNED_LONG_INT: return CdtBasicType.UNSIGNED_LONG_INT;
        case UNSIGNED_LONG_LONG_INT: return CdtBasicType.UNSIGNED_LONG_LONG_INT;
        
        case FLOAT: return CdtBasicType.FLOAT;
        case DOUBLE: return CdtBasicType.DOUBLE; 
        case LONG_DOUBLE: return CdtBasicType.LONG_DOUBLE; 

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
    public static CdtBasicType translate(UpBasicCType val2) {
        // A null argument throws NullPointerException at ordinal() before the check runs.
        Check.checkNotNull(translationTable1[val2.ordinal()]);
        return translationTable1[val2.ordinal()];
    }

    /** Translate */
    public static UpBasicCType translate(CdtBasicType enum1) {
        // Fails for any CdtBasicType whose slot stayed null because no UpBasicCType maps to it.
        Check.checkNotNull(translationTable2[enum1.ordinal()]);
        return translationTable2[enum1.ordinal()];
    }

   
}
