package ct.universal.pattern.internal.core.algo.phunsystem;

import ct.universal.pattern.internal.core.algo.coverage.CovMetric;

import java.util.Set;

/**
 * PusSignalBool instances represent a named or anonymous boolean signal
 * that is either non-constant or a constant Boolean value.
 *
 * PUS boolean signals are created by a factory. Non-constant PUS boolean
 * signals possess an identifier and an expression.
 *
 */
public interface PusSignalBool extends PusSignal {

    /**
     * If the {@link PusSignalBool PusSignalBool} object is constant then
     * the returned value denotes the constant value of the object.
     *
     * @see #isConstantAndHasValue(boolean) isConstantAndHasValue(boolean)
     */
    boolean getConstantValue();

    /**
     * Returns true if the receiver is a constant and has a certain value
     * specified by the Boolean argument. Otherwise false is returned.
     *
     * @param constantValue     A value that is to be checked against the
     *                          constant value of the receiver.
     * @return Returns true if the receiver is constant and has the value
     *      {@code constantValue}, otherwise false.
     */
    boolean isConstantAndHasValue(boolean constantValue);


    /**
     * Signals built from identical expressions are still different, so equivalence is not just a
     * comparison of expressions.
     */
    boolean isEquivalentTo(PusSignalBool sig);


    /**
     * These are the metrics passed to the three-argument signal creators.
     */
    Set<CovMetric> getCovMetrics();


}
