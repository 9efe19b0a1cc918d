/*
 * Stores a time expression of a generic pattern in one of three forms: source text with a tag, a
 * finite constant, or positive infinity. The constant constructor reads a null Long as infinity,
 * keeping 0 in constantValue and setting isPosInf, so each query on the constant tests isPosInf
 * before trusting the stored number. Formatting prints +inf, the number or the quoted text, with a
 * tolerance marker appended when it is required.
 */
package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTime;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.util.Arguments;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Comments;

/**
 * An implementation of {@link GpExpressionTime}.
 */
public class GpExpressionTimeImpl extends GpExpressionImpl implements GpExpressionTime {

	private final GpExpressionTimeType type;
	private final long constantValue;
	/**
	 * Set only when the constant constructor receives null; constantValue then holds a placeholder
	 * 0.
	 */
	private final boolean isPosInf;
	private final boolean requiresTolerance;
	
	
	protected GpExpressionTimeImpl(GpExpressionTimeType type, String expressionString,
			int expressionTag, boolean requiresTolerance) {
		super(false, expressionString, expressionTag);
		this.type = type;
		this.constantValue = 0;
		this.isPosInf = false;
		this.requiresTolerance = requiresTolerance;
	}
	
	protected GpExpressionTimeImpl(GpExpressionTimeType type, Long constantValue,
			boolean requiresTolerance) {
		super(true, null, Arguments.NO_EXPRESSION_TAG);
		Check.checkNotNull(type);
		boolean isPosInf = (constantValue == null);
		// Infinity may not require tolerance: a null value together with requiresTolerance true
		// fails this check.
		Check.checkArgument(!isPosInf || !requiresTolerance);
		this.type = type;
		// The ternary unboxes only a non-null value, so infinity never reaches longValue(); finite
		// values must pass Arguments.constantTimeValueLooksOk.
		this.constantValue = (!isPosInf ? checkConstantValue(constantValue.longValue()) : 0);
		this.isPosInf = isPosInf;
		this.requiresTolerance = requiresTolerance;
	}

	private static long checkConstantValue(long constantValue) {
		Check.checkArgument(Arguments.constantTimeValueLooksOk(constantValue));
		return constantValue;
	}

	@Override
	public GpExpressionTimeType getType() {
		return type;
	}

	@Override
	public long getConstantValue() {
		Check.checkState(isConstant());
		Check.checkState(!isPosInf);
		return constantValue;
	}

	@Override
	public boolean isConstantZero() {
		// The isPosInf test is needed because infinity also stores 0.
		return isConstant() && !isPosInf && (constantValue == 0);
	}

	@Override
	public boolean isConstantPosInf() {
		return isConstant() && isPosInf;
	}

	@Override
	public boolean requiresTolerance() {
		return requiresTolerance;
	}

	@Override
	public String getFormattedString() {
		if (isConstantPosInf()) {
			return "+inf";
		}
		// For example, a constant 5 that requires tolerance prints 5:requiresTolerance; infinity
		// returned above with no suffix, which loses nothing because it cannot require tolerance.
		String tolerance = requiresTolerance() ? ":requiresTolerance" : "";
		return (isConstant() ?
				Long.toString(getConstantValue()) : ("\"" + getSingleLineString() + "\""))
			+ tolerance;
	}
	
	private String getSingleLineString() {
		return Comments.singleLine(getString());
	}

	@Override
	public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
		formattedStringBuilder.append(getFormattedString());
	}

}
