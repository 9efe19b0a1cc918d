/*
 * Read view of the signal registry, specialised to time signals and their expression types. It
 * adds filter, which builds a new registry from a chosen subset of signals.
 */
package ct.universal.pattern.internal.core.algo.auxmappers;

import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTime;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;

import java.util.Collection;

public interface AmpSignalsTime
            extends AmpSignals<PusSignalTime, GpExpressionTimeType, GpExpressionTime> {

      public AmpSignalsTimeBuilder filter(Collection<PusSignalTime> pusSignals,
                  boolean removeConstantSignals);

}
