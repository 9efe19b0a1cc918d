/*
 * Declares no members of its own; it joins the time-signal read view with attachVariable from the
 * generic updater, fixed to time signals, types and expressions.
 */
package ct.universal.pattern.internal.core.algo.auxmappers;

import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTime;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;

public interface AmpSignalsTimeUpdater
            extends
            AmpSignalsTime,
            AmpSignalsUpdater<PusSignalTime, GpExpressionTimeType, GpExpressionTime> {

}
