package ct.universal.pattern.internal.obs;

import com.google.common.base.Preconditions;

import ct.universal.pattern.obs.UpRcGoalMetric;
import ct.universal.pattern.obs.UpRcTuple;
import ct.universal.pattern.simobs.UpBasicCType;

/**
 * The implementation of the {@link UpRcTuple} interface.
 *
 */
public class UpRcTupleImpl implements UpRcTuple {

	/** The goal metric */
	private final UpRcGoalMetric upRcGoalMetric;
	/** The basic C type */
	private final UpBasicCType upBasicCType;
	/** The variable name */
	private final String variableName;
	/** The expression string */
	private final String expressionString;
	/** The abstract expression string */
	private final String abstractExpressionString;

	/**
	 * Constructs the instance.
	 * 
	 * @param upRcGoalMetric           the goal metric, must not be {@code null}
	 * @param upBasicCType             the basic C type, must not be {@code null}
	 * @param variableName             the variable name, must not be {@code null}
	 * @param expressionString         the expression string, must not be {@code null}
	 * @param abstractExpressionString the abstract expression string, must not be {@code null}
	 */
	public UpRcTupleImpl(UpRcGoalMetric upRcGoalMetric, UpBasicCType upBasicCType, String variableName,
			String expressionString, String abstractExpressionString) {
		// Only null is rejected. Empty strings for the variable name or either expression pass
		// these checks unchanged. The checks run before assignment, so a NullPointerException
		// leaves no partially set instance. All five fields are final and are returned as stored.
		Preconditions.checkNotNull(upRcGoalMetric);
		Preconditions.checkNotNull(upBasicCType);
		Preconditions.checkNotNull(variableName);
		Preconditions.checkNotNull(expressionString);
		Preconditions.checkNotNull(abstractExpressionString);
		this.upRcGoalMetric = upRcGoalMetric;
		this.upBasicCType = upBasicCType;
		this.variableName = variableName;
		this.expressionString = expressionString;
		this.abstractExpressionString = abstractExpressionString;
	}

	@Override
	public UpRcGoalMetric getGoalMetric() {
		return upRcGoalMetric;
	}

	@Override
	public UpBasicCType getBasicCType() {
		return upBasicCType;
	}

	@Override
	public String getVariableName() {
		return variableName;
	}

	@Override
	public String getExpressionString() {
		return expressionString;
	}

	@Override
	public String getAbstractExpressionString() {
		return abstractExpressionString;
	}

}
