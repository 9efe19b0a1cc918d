package ct.universal.pattern.internal.expressionparser;

import com.google.common.base.Preconditions;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ParsedTimingExpression;
import ct.universal.pattern.Scope;
import ct.universal.pattern.model.TimeUnit;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Holds timing expressions like following: "0.4*x +3*y", where x is a phase duration and y is a phase skip. The used times will be
 * assumed to be in the same time unit. Further, makes methods for converting to different time units available.
 *
 *
 */
public class ParsedTimingExpressionImpl extends ParsedExpressionImpl implements ParsedTimingExpression {

	/*
	 * Members
	 */
	
	/** The time unit of this expression */
	private TimeUnit timeUnit;

	
	/*
	 * Private final static
	 */
	
	private final static String PP_PARENTHESIS_OPEN = "(";
	private final static String PP_PARENTHESIS_CLOSE = ")";
	private final static String PP_MULT_OP = "*";
	private final static String PP_INT_CAST = "int32";
	private final static String PP_MAX = "max";
	
	
	/*
	 * Interface
	 */
	
	/**
	 * Creates a new parsed expression and initilizes it with the given parameters.
	 * @param expression The expression together with its parse errors
	 * @param timeUnit The time unit
	 * @param exprParser The expression parser
	 */
	public ParsedTimingExpressionImpl(ExpressionExt expression, TimeUnit timeUnit, ExpressionParser exprParser) {
		super(expression, exprParser);
		
		this.timeUnit = timeUnit;
	}
	
	
	@Override
	public Number getConvertedConstantValue(TimeUnit targetTimeUnit) {
		
		BigDecimal targetMultiplier = null;
		BigDecimal currentMultiplier = null;
		
		// Non-constant expressions have no single value to convert, so the result is null rather
		// than an exception.
		if(isConstant() == false)
			return null;
		
		// We have a constant value, so we can convert it
		Number constantValue = getConstantValue();
		
		// Infinity and NaN cannot be held in a BigDecimal, so they are returned unchanged in every
		// unit.
		if (timeUnit.equals(targetTimeUnit)
				|| Double.isInfinite(constantValue.doubleValue())
				|| Double.isNaN(constantValue.doubleValue())) {
			// Nothing has changed
			return constantValue;
		}
		else {
			// We convert the constant to the new time unit. If we convert from or to step, then we need to
			// consider the sample time as well.
			if(targetTimeUnit != timeUnit
					&& (targetTimeUnit == TimeUnit.STEP
					|| timeUnit == TimeUnit.STEP) ) {
				// At least one of the two units is step
				currentMultiplier = getScalingFactorToSteps(timeUnit);
				targetMultiplier = getScalingFactorToSteps(targetTimeUnit);
			}
			else {
				// For any other combination of units
				targetMultiplier = targetTimeUnit.getMultiplierAgainstSeconds();
				currentMultiplier = timeUnit.getMultiplierAgainstSeconds();
			}
			
			BigDecimal currentValue;
			
			// Type handling
			if(constantValue instanceof BigDecimal) {
				currentValue = (BigDecimal) constantValue;
			}
			else if ( constantValue.equals(constantValue.doubleValue()) ) {
				// constant is double
				currentValue = BigDecimal.valueOf(constantValue.doubleValue());
			}
			else if (constantValue.equals(constantValue.longValue())){
				// constant is long
				currentValue = BigDecimal.valueOf(constantValue.longValue());
			} else {
				throw new UnsupportedOperationException("Cannot compute value for number type " + constantValue.getClass().getCanonicalName());
			}
			
			// Actual computation
			BigDecimal convertedValue = currentValue.divide(targetMultiplier, MathContext.DECIMAL128).multiply(currentMultiplier);
			
			return convertedValue;
		}
	}
	
	
	@Override
	public ParsedTimingExpression convertExpressionToTimeUnit(TimeUnit targetTimeUnit) {
		// Determine the factor to multiply by
		BigDecimal factor = null;
		
		if (targetTimeUnit == timeUnit) {
			factor = BigDecimal.ONE;
		}
		else if(targetTimeUnit != timeUnit
				&& (targetTimeUnit == TimeUnit.STEP
				|| timeUnit == TimeUnit.STEP) ) {
			// At least one of the two units is step
			BigDecimal currentMultiplier = getScalingFactorToSteps(timeUnit);
			BigDecimal targetMultiplier = getScalingFactorToSteps(targetTimeUnit);
			
			// Actual computation
			// The step factors are doubles, so the quotient keeps double precision: 3 steps at 3 ms give 9 ms.
			factor = currentMultiplier.divide(targetMultiplier, MathContext.DECIMAL64);
			// setScale with one more digit only appends a zero, so the value does not change.
			factor = factor.setScale(factor.scale()+1);	// To avoid rounding issues
		}
		else {
			// For any other combination of units
			BigDecimal targetMultiplier = targetTimeUnit.getMultiplierAgainstSeconds();
			BigDecimal currentMultiplier = timeUnit.getMultiplierAgainstSeconds();
			
			// Actual computation
			factor = currentMultiplier.divide(targetMultiplier, MathContext.DECIMAL128);
		}
		

		
		// Create the new expression
		Preconditions.checkNotNull(factor);
		String exprText = expression;	// Initialize with old expression
		if(factor.compareTo(BigDecimal.ONE) != 0) {
			if(isConstant()) {
				double constantValue = getConstantValue().doubleValue();
				// Only simplification if constant value does not contain special constants like Infinite
				if(!Double.isInfinite(constantValue) && !Double.isNaN(constantValue)) {
					BigDecimal scaledValue = factor.multiply(BigDecimal.valueOf(constantValue));
					
					// Steps are rounded up (see getScalingFactorToSteps) once a tight rounding error
					// is rounded away, so 0.3 s at 100 ms gives "3". Other units keep the double text.
					if(targetTimeUnit == TimeUnit.STEP)
						exprText = "" + scaledValue.round(MathContext.DECIMAL64).setScale(0, RoundingMode.CEILING).intValue();
					else
						exprText = "" + scaledValue.doubleValue();
				}
				else {
					// Constant without simplification, e.g., "#Infinity"
					exprText = "#" + constantValue;
				}
			}
			else {
				// The parentheses keep the operator precedence. A factor of 0.001 turns "x+1" into
				// "0.001*(x+1)".
				exprText = factor.toString() + PP_MULT_OP + PP_PARENTHESIS_OPEN + expression + PP_PARENTHESIS_CLOSE;
			}
		}

		// now we can create the returning expression
		ExpressionExt exprExt = new ExpressionExt(exprText, getParseErrors());
		return new ParsedTimingExpressionImpl(exprExt, targetTimeUnit, expressionParser);
	}
	
	
	@Override
	public ParsedTimingExpression convertExpressionToRoundedStepValue() {
		String observerExpression = expression;
		
		// Check if we have to surround the expression with a max clause to not allow negative values
		if(!isConstant() ||
			getConstantValue().doubleValue() < 0.0) {
			observerExpression = PP_MAX + PP_PARENTHESIS_OPEN + expression + ", 0" + PP_PARENTHESIS_CLOSE;
		}
		
		// Round to a integer value; a positive constant with a fraction is rounded up, so 2.5 gives 3
		if(!isConstant()) {
			observerExpression = PP_INT_CAST + PP_PARENTHESIS_OPEN + observerExpression + PP_PARENTHESIS_CLOSE;
		}
		else {
			// getConstantValue evaluates the expression again on each call, so it is read once
			double constantValue = getConstantValue().doubleValue();
			if(constantValue > 0.0 && constantValue != Math.rint(constantValue)) {
				observerExpression = "" + BigDecimal.valueOf(constantValue).round(MathContext.DECIMAL64).setScale(0, RoundingMode.CEILING).intValue();
			}
		}
		
		// Now we can create the returning expression
		ExpressionExt exprExt = new ExpressionExt(observerExpression, getParseErrors());
		// The time unit is kept as it is. Only the expression text changes.
		return new ParsedTimingExpressionImpl(exprExt, timeUnit, expressionParser);
	}
	
	
	/**
	 * Computes the factor which has to be multiplied to the timing expression in the passed time unit
	 * to match the timing computed in sampling steps.
	 * @return The multiplier (i.e. ciel(return * timingExpression) results in the step timing)
	 */
	protected BigDecimal getScalingFactorToSteps(TimeUnit targetTimeUnit) {

		BigDecimal factor = null;
		
		Preconditions.checkNotNull(targetTimeUnit);
		if(targetTimeUnit == TimeUnit.STEP) {
			// Special case: The result wants to have steps in any case
			factor = new BigDecimal(1.0);
		}
		else {
			// Get the scope
			Scope scope = expressionParser.getScope();
			Preconditions.checkNotNull(scope);
			
			// Get the sample time for which we have to find a multiplier
			Scope.SampleTime sampleTime = scope.sampleTime();
			Preconditions.checkNotNull(sampleTime);
			
			// Get the target multiplier
			BigDecimal targetMultiplier = targetTimeUnit.getMultiplierAgainstSeconds();

			Preconditions.checkNotNull(targetMultiplier);
			
			// Compute the sample time in seconds

			TimeUnit sampleTimeTimeUnit = sampleTime.timeUnit();
			Preconditions.checkNotNull(sampleTimeTimeUnit);
			BigDecimal currentMultiplier = sampleTimeTimeUnit.getMultiplierAgainstSeconds();
			
			Preconditions.checkNotNull(currentMultiplier);
			
			String sampleTimeExpression = sampleTime.expression();
			// The sample time text must be a plain decimal literal. Otherwise the BigDecimal
			// constructor throws NumberFormatException.
			BigDecimal valueSampleTime = getValueOfExpressionString(sampleTimeExpression);

			Preconditions.checkNotNull(valueSampleTime);
			BigDecimal sampleTimeInSec = valueSampleTime.multiply(currentMultiplier);
			
			// Calculate factor
			Double factorExprToSecDouble = targetMultiplier.doubleValue();
			Double sampleTimeInSecDouble = sampleTimeInSec.doubleValue();
			Double factorDouble = factorExprToSecDouble/sampleTimeInSecDouble;
			factor = BigDecimal.valueOf(factorDouble.doubleValue());
		}
		
		return factor;
	}
	
	
	/**
	 * Subclasses may override this to evaluate sample time expressions that are not plain numbers.
	 */
	protected BigDecimal getValueOfExpressionString(String expression) {
		// Overridable by subclasses
		return new BigDecimal(expression);
	}
	
	
	@Override
	public TimeUnit getTimeUnit() {
		return timeUnit;
	}

}
