/*
 * Maps between UpRcType and CovType in both directions through two arrays indexed by ordinal. The
 * static initializer visits each UpRcType and gets its CovType from the switch. It fills both
 * tables and verifies that no slot is written twice, so two UpRcType values can never share one
 * CovType. A missing case throws from the switch during class initialization. The translate
 * overloads read the slot for the argument's ordinal and reject a null slot.
 */
package ct.universal.pattern.internal.core.glue.enummappers;

import ct.universal.pattern.internal.core.algo.coverage.CovType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;
import ct.universal.pattern.obs.UpRcType;

/**
 * Translation of enumeration {@link CovType} and {@link UpRcType}; it is by nature thread safe 
 * because the underlying translation tables are set once and are no longer mutated.
 */
public class EmpCovType {
    
    
    // ----------------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------------

    // (none)
    
    
    // ----------------------------------------------------------------------
    // Static helpers
    // ----------------------------------------------------------------------
    
    private static final CovType[] translationTable1;
    /**
     * translationTable1 is indexed by UpRcType ordinal and holds CovType values; this one holds
     * UpRcType values indexed by CovType ordinal.
     */
    private static final UpRcType[] translationTable2;

    static {
        CovType[] enum1 = CovType.values();
        UpRcType[] enum2 = UpRcType.values();
        // Each table is sized by the enum that indexes it.
        translationTable1 = new CovType[enum2.length];
        translationTable2 = new UpRcType[enum1.length];

        // Only UpRcType is iterated, so a CovType that no case returns leaves its reverse slot
        // null.
        for (UpRcType en2: enum2) {
            CovType en1 = determineCovType(en2); 
            final int index1 = en2.ordinal();
            final int index2 = en1.ordinal();

            Verify.verifyNull(translationTable1[index1]);
            // Fails if two UpRcType values yield the same CovType; for example, if NONE and
            // VIOLATING both gave CovType.NONE, the second write would fail.
            Verify.verifyNull(translationTable2[index2]);
            translationTable1[index1] = en1;
            translationTable2[index2] = en2;
        }
    }

    /**
     * All four cases map to the same-named constant; the default throws and is reached only for a
     * value without a case.
     */
    private static CovType determineCovType(UpRcType en2) {
       switch(en2) {
        case NONE: return CovType.NONE;
        case VIOLATING: return CovType.VIOLATING;
        case FULFILLING: return CovType.FULFILLING;
        case VIOLATING_AND_FULFILLING: return CovType.VIOLATING_AND_FULFILLING;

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
    public static CovType translate(UpRcType val2) {
        // A null argument throws NullPointerException at ordinal() before the check.
        Check.checkNotNull(translationTable1[val2.ordinal()]);
        return translationTable1[val2.ordinal()];
    }

    /** Translate */
    public static UpRcType translate(CovType enum1) {
        // Rejects any CovType with no UpRcType counterpart, whose slot stayed null.
        Check.checkNotNull(translationTable2[enum1.ordinal()]);
        return translationTable2[enum1.ordinal()];
    }

   
}
