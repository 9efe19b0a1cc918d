/*
 * Joins the boolean signals read view with the generic signals updater and adds attachEcTuple, the
 * write that appends a coverage tuple to a pair that is already registered.
 */
package ct.universal.pattern.internal.core.algo.auxmappers;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBool;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;

public interface AmpSignalsBoolUpdater 
    extends AmpSignalsBool, AmpSignalsUpdater<PusSignalBool, GpExpressionBoolType, GpExpressionBool> {
    /**
     * The builder accepts several calls for one pair and appends the tuples in call order.
     */
    void attachEcTuple(GpTpPair<GpExpressionBoolType> gpTpPair, CdtBasicType cdtBasicType, String variableName,
                        CovMetric covMetric, String expressionString, String abstactExpressionString);
}
