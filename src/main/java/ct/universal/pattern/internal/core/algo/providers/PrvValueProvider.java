/*
 * Gives the current values of bool and time signals at the current step. Callers can also set,
 * advance and count steps; the set and advance calls return a boolean.
 */
package ct.universal.pattern.internal.core.algo.providers;

import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;

public interface PrvValueProvider {

    boolean getCurrentBoolValue(final PusSignalBool signalBool);

    long getCurrentTimeValue(final PusSignalTime signalTime);

    boolean setCurrentStep(final long step);

    long getCurrentStep();

    boolean incrementStep();

    long getNumberSteps();
}
