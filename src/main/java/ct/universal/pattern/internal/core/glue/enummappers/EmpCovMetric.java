/*
 * Maps CovMetric to UpRcGoalMetric in one direction only, through an array indexed by CovMetric
 * ordinal. A static initializer asks the switch for the target of every CovMetric value and stores
 * it. Several sources share one target, so a reverse table cannot be built. A CovMetric without a
 * case makes the switch throw and the class fail to initialize.
 */
package ct.universal.pattern.internal.core.glue.enummappers;

import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;
import ct.universal.pattern.obs.UpRcGoalMetric;

/**
 * Translation of enumeration {@link CovMetric} and {@link UpRcGoalMetric}; it is by nature thread safe 
 * because the underlying translation table is set once and is no longer mutated.
 */
public class EmpCovMetric {
    
    
    // ----------------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------------

    // (none)
    
    
    // ----------------------------------------------------------------------
    // Static helpers
    // ----------------------------------------------------------------------

    private static final UpRcGoalMetric[] translationTable;

    static {
        CovMetric[] enum1 = CovMetric.values();
        // Sized by CovMetric, since only CovMetric ordinals index it.
        translationTable = new UpRcGoalMetric[enum1.length];

        // Every CovMetric is visited, so once loading succeeds no slot is null.
        for (CovMetric en1: enum1) {
            UpRcGoalMetric en2 = determineGoalMetric(en1);
            final int index = en1.ordinal();
            
            // Each index is written once, but targets may repeat: MCC_FOR_FALSE and MCC_FOR_TRUE
            // both store MCC, each at its own ordinal.
            Verify.verifyNull(translationTable[index]);
            translationTable[index] = en2;
        }
    }

    private static UpRcGoalMetric determineGoalMetric(CovMetric en1) {
       switch(en1) {
        // Both polarity variants of MCC, and likewise of LCC, collapse to one goal metric, which
        // is why the mapping is many-to-one.
        case MCC_FOR_FALSE: return UpRcGoalMetric.MCC;
        case MCC_FOR_TRUE: return UpRcGoalMetric.MCC;
        case LCC_FOR_FALSE: return UpRcGoalMetric.LCC;
        case LCC_FOR_TRUE: return UpRcGoalMetric.LCC;
        case BC: return UpRcGoalMetric.BC;

        // Error
        default: throw new UnhandledCaseException(String.valueOf(en1));
       }
    }

    
    // ----------------------------------------------------------------------
    // Members
    // ----------------------------------------------------------------------
    
    // (none)
    
    
    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    
    // EMPTY
    
    
    // ----------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------

    /** Translate */
    public static UpRcGoalMetric translate(CovMetric en) {
        // The check guards the slot; a null argument fails earlier, at ordinal().
        Check.checkNotNull(translationTable[en.ordinal()]);
        return translationTable[en.ordinal()];
    }

}
