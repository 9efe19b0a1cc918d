package ct.universal.pattern.internal.model;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ParsedTimingExpression;
import ct.universal.pattern.model.ConsistencyRule;
import ct.universal.pattern.model.Expression;
import ct.universal.pattern.model.TimeUnit;
import ct.universal.pattern.model.TimingExpression;

import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An expression with a time unit and an infinity flag. When infinite, the expression string is not
 * used, and getExpression throws.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class TimingExpressionImpl extends ExpressionImpl implements TimingExpression {

	/**
	 * True if this expression represents a period of infinity
	 */
	@XmlElement
	private boolean infinite;

	/**
	 * Stored as the unit's short name and turned back into the enum by TimeUnit.toEnumerator.
	 */
	@XmlElement
	private String unit;

	/**
	 * No-args constructor for JaXB
	 */
	protected TimingExpressionImpl() {
	}

	public TimingExpressionImpl(boolean infinite, String expression, TimeUnit timeUnit, ExpressionParser expressionParser) {
		super(expression, expressionParser);
		this.infinite = infinite;
		this.unit = timeUnit.getShortName();

		// Both rules run at construction, so the error handler reflects the initial expression at
		// once.
		checkNonNegativeTiming();
		checkNoParseErrors();
	}

	@Override
	public TimeUnit getTimeUnit() {
		return TimeUnit.toEnumerator(unit);
	}

	@Override
	public boolean isInfinite() {
		return infinite;
	}

	@Override
	public TimingExpressionImpl copy() {
		// getExpression throws when infinite, so the string is read only for finite expressions.
		return new TimingExpressionImpl(infinite, infinite ? null : getExpression(), getTimeUnit(), expressionParser);
	}

	@ConsistencyRule
	protected void checkNonNegativeTiming() {
		boolean consistent = true;

		// Whether a value is negative does not depend on the unit, so the value is read in its own
		// unit.
		Optional<Number> value = getValueIfConstant(getTimeUnit());
		if (value.isPresent()) {
			Number constantValue = value.get();
			// Written as a negated comparison so that NaN also counts as inconsistent, while
			// positive infinity passes.
			if (!(constantValue.doubleValue() >= 0)) {
				consistent = false;
			}
		}

		// The message is empty when the rule holds.
		getErrorHandler().setState(UPConsistencyRuleType.VALID_TIMING, !consistent,
				(consistent ? "" : UPConsistencyRuleType.VALID_TIMING.getMessage()));
	}

	@Override
	public void recursivelyInitializeAfterLoad(ExpressionParser expressionParser, boolean onlyReparse) {
		super.recursivelyInitializeAfterLoad(expressionParser, onlyReparse);

		// The timing rule is evaluated again after reparsing.
		checkNonNegativeTiming();
	}

	/**
	 * If the expression is infinite, it returns positive infinity. If the value of the expression is constant, it
	 * returns the value of the expression converted to the {@link TimeUnit} given as argument. If the expression is
	 * empty or its value is not constant, it returns an empty {@link Optional}.
	 * 
	 * A constant/numeric value is any value that can be converted to a <code>double</code> according to
	 * {@link Number#doubleValue()}.
	 * 
	 * @param targetTimeUnit The {@link TimeUnit} to convert the returned value to.
	 * @return The value of the expression as a <code>Number</code> converted to the target time unit or an empty
	 *         <code>Optional</code>.
	 */
	public Optional<Number> getValueIfConstant(TimeUnit targetTimeUnit) {
		// Checked before reading the string, because getExpression throws for infinite
		// expressions.
		if (isInfinite()) {
			return Optional.of(Double.POSITIVE_INFINITY);
		}
		String expression = getExpression();
		// An empty expression, such as the placeholder set when choosing AFTER_N_TIME, has no
		// value.
		if (expression.isEmpty()) {
			return Optional.empty();
		}
		// The expression is parsed again on every call.
		ParsedTimingExpression parsedTimingExpression = getParsedTimingExpression();

		// First check for infinity
		if (parsedTimingExpression.isConstant() && parsedTimingExpression.getConstantValue().equals(Double.POSITIVE_INFINITY)) {
			return Optional.of(Double.POSITIVE_INFINITY);
		}

		// Infinity was handled above, so only finite constants reach the unit conversion.
		boolean constant = parsedTimingExpression.isConstant();
		if (constant) {
			Number constantValue = parsedTimingExpression.getConvertedConstantValue(targetTimeUnit);
			return Optional.of(constantValue);
		} else {
			return Optional.empty();
		}
	}

	@Override
	public Expression getRoundedExpressionInStep() {
		// Callers must test isInfinite first, or IllegalArgumentException is thrown.
		if (isInfinite()) {
			throw new IllegalArgumentException("Conversion of an infinite timing expression rejected.");
		}
		// construct a timing expression with the given time unit
		ParsedTimingExpression parsedTimingExpression = expressionParser.parse(getExpression(), getTimeUnit());
		// convert the expression's value in the current time unit to step time units
		ParsedTimingExpression convertedExpressionToSteps = parsedTimingExpression.convertExpressionToTimeUnit(TimeUnit.STEP);
		// retrieve the corresponding expression to be observed, i.e., the rounded step value of the expression in step
		// time unit
		ParsedTimingExpression observerExpression = convertedExpressionToSteps.convertExpressionToRoundedStepValue();
		// convert the observer expression to an expression object and return for further use
		return new ExpressionImpl(observerExpression.getExpressionString(), expressionParser);
	}

	@Override
	public Expression getExpressionInSteps() {
		// Callers must test isInfinite first, or IllegalArgumentException is thrown.
		if (isInfinite()) {
			throw new IllegalArgumentException("Conversion of an infinite timing expression rejected.");
		}
		// construct a timing expression with the given time unit
		ParsedTimingExpression parsedTimingExpression = expressionParser.parse(getExpression(), getTimeUnit());

		// convert the expression's value in the current time unit to step time units
		ParsedTimingExpression convertedExpressionToSteps = parsedTimingExpression.convertExpressionToTimeUnit(TimeUnit.STEP);

		// convert the converted expression to an expression object and return for further use
		return new ExpressionImpl(convertedExpressionToSteps.getExpressionString(), expressionParser);
	}

	@Override
	public ParsedTimingExpression getParsedTimingExpression() {
		// Parsed with the stored unit each time.
		return expressionParser.parse(getExpression(), getTimeUnit());
	}

	@Override
	public String getExpression() {
		// Callers must test isInfinite first; copy and getValueIfConstant already do.
		if (isInfinite()) {
			throw new IllegalArgumentException("Retrieval of expression string for infinite timing expression suppressed.");
		}
		return super.getExpression();
	}
}
