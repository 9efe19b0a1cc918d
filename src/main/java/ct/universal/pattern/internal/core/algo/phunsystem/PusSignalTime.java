/*
 * Duration/time signal that adds constant-value, zero, positive and +infinity tests and a
 * tolerance flag to PusSignal.
 */
package ct.universal.pattern.internal.core.algo.phunsystem;

public interface PusSignalTime extends PusSignal {

    long getConstantValue();

    boolean isConstantZero();

    boolean isConstantGreaterZero();

    boolean isConstantPosInf();

    boolean requiresTolerance();

    boolean isEquivalentTo(PusSignalTime sig);

}
