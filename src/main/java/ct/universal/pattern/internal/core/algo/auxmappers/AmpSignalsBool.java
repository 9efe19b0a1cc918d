/*
 * Boolean form of the signals mapping that also lets each pair carry an ordered list of EcTuple
 * records. Each record bundles a variable type and name, a coverage metric and two expression
 * strings. filter derives a new builder for a chosen signal collection, and the EcTuple methods
 * list the pairs that have tuples, test for them and fetch them.
 */
package ct.universal.pattern.internal.core.algo.auxmappers;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBool;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;

import java.util.Collection;
import java.util.List;

public interface AmpSignalsBool
    extends AmpSignals<PusSignalBool, GpExpressionBoolType, GpExpressionBool> {
    // =====================================================
    //  Public member types
    // =====================================================
    public interface EcTuple {
        // =====================================================
        //  Public methods
        // =====================================================
        CdtBasicType getCdtBasicType();
        String getVariableName();
        CovMetric getCovMetric();
        String getExpressionString();
        String getAbstractExpressionString();
    }
    // =====================================================
    //  Public methods
    // =====================================================
    AmpSignalsBoolBuilder filter(Collection<PusSignalBool> signalsBool, boolean removeConstantSignals);

    // -----------------------------------------------------
    //  From Gp BoolExpression to EcTuples 
    // -----------------------------------------------------
    List<GpTpPair<GpExpressionBoolType>> getAttachedGpTpPairsForEcTuples();
    /**
     * False for a pair that has signals but has never received a tuple, and getEcTuples requires
     * it to be true.
     */
    boolean containsEcTuples(GpTpPair<GpExpressionBoolType> gpTpPair);
    List<EcTuple> getEcTuples(GpTpPair<GpExpressionBoolType> gpTpPair);
}
