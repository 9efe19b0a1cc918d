package ct.universal.pattern;

import ct.universal.pattern.model.Phase;
import ct.universal.pattern.simobs.UpBooleanExpressionType;
import ct.universal.pattern.simobs.UpTimingExpressionType;

/**
 * Implementations of this interface can be passed to {@link UpExpressionValueChecker} to to obtain
 * the values of {@link ValuePropertyElement}s from a simulator executing the corresponding
 * phase-based model (simulink model containing UP) the property under observation is defined on.
 */
public interface SimulationValueProvider {

    /**
     * Returns the current value of an expression of type {@link UpBooleanExpressionType}
     * that has already been entered in the current simulation run.
     */
    Boolean getCurrentValue(UpBooleanExpressionType expressionType, Phase phase);

    /**
     * Returns the current value of an expression of type {@link UpTimingExpressionType}
     * that has already been entered in the current simulation run.
     */
    Long getCurrentValue(UpTimingExpressionType expressionType, Phase phase);

    /**
     * Returns the current (initial) step of the executed simulation run.
     */
    long getCurrentStep();
}
