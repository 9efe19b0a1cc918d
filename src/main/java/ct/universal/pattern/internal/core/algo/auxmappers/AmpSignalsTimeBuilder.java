/*
 * Concrete time-signal registry: all storage and checks are inherited from AmpSignalsBuilder, and
 * this class only supplies the typed filter. filter creates an empty builder, copies the selected
 * entries and their variables into it through the inherited filter, and returns it, leaving this
 * builder unchanged.
 */
package ct.universal.pattern.internal.core.algo.auxmappers;

import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTime;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;

import java.util.Collection;

public class AmpSignalsTimeBuilder
            extends
            AmpSignalsBuilder<PusSignalTime, GpExpressionTimeType, GpExpressionTime>
            implements AmpSignalsTime, AmpSignalsTimeUpdater {

      @Override
      public AmpSignalsTimeBuilder filter(Collection<PusSignalTime> pusSignalsTime,
                  boolean removeConstantSignals) {
            AmpSignalsTimeBuilder ampSignalsTimeBuilder = new AmpSignalsTimeBuilder();
            filter(ampSignalsTimeBuilder, pusSignalsTime, removeConstantSignals);
            return ampSignalsTimeBuilder;
      }

}
