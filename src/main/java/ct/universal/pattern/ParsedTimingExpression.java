package ct.universal.pattern;

import ct.universal.pattern.model.TimeUnit;

/**
 * Additional has methods for returning converting an return values to a new {@link TimeUnit}.
 * This expressions could have its own {@link TimeUnit}, and can contain {@link FunctionTypeCountUp}, or
 * {@link FunctionTypeTimeSinceIf}.
 * <p>
 */
public interface ParsedTimingExpression extends ParsedExpression {


    /**
     * If {@link ParsedExpression#isConstant()} then it returns the value of the
     * expression in this time unit (in a human readable value.)
     *
     * @return lets call it "humanTime"
     */
    Number getConvertedConstantValue(TimeUnit newTimeUnitOfTheResult);


    /**
     * Converts the expression to a different time unit by adding the prefix 0.001 or 1000 for
     * all timing-specific-elements.
     * <p>
     * If this method is already called for a specific {@link TimeUnit}, then it returns useless garbage for all other
     * {@link TimeUnit}s, since it does not keep the same internal step unit.
     */
    ParsedTimingExpression convertExpressionToTimeUnit(TimeUnit newTimeUnitOfTheResult);


    /**
     * Converts the expression to a string of a rounded value of the expression.
     * This is equal of converting to {@link TimeUnit#STEP} and {@link TimeUnitConstraint#ATLEAST1}.
     * If the expression is not constant, this is equal to convertExpressionToTimeUnit(), except that CountUp-elements must be restricted to the value 1.
     * If the expression is constant, then numbers with a tight rounding error are rounded and everything is represented by the number of required steps.
     */
    ParsedTimingExpression convertExpressionToRoundedStepValue();


    /**
     * The unit this expression's values are expressed in. Once convertExpressionToTimeUnit has
     * run, further conversions to other units are documented to give garbage, so read this before
     * converting again.
     */
    TimeUnit getTimeUnit();
}
