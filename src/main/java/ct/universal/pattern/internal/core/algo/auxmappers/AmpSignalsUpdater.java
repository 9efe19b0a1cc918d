/*
 * Extends the read-only AmpSignals view with attachVariable. In AmpSignalsBuilder the pair must
 * already be registered and carry no variable, and the name must pass an identifier check.
 */
package ct.universal.pattern.internal.core.algo.auxmappers;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpression;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTypeDependsOnPhase;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignal;

public interface AmpSignalsUpdater<T1 extends PusSignal, T2 extends GpTypeDependsOnPhase, T3 extends GpExpression>
            extends AmpSignals<T1, T2, T3> {

      void attachVariable(GpTpPair<T2> gpTpPair, CdtBasicType cdtBasicType, String variableName);

}
