/*
 * Stores a boolean expression of a generic pattern, either as source text with a tag or as a fixed
 * true/false constant, together with its coverage metrics. Both protected constructors funnel into
 * one private constructor, which passes the constant flag, string and tag to GpExpressionImpl,
 * whose check ties constancy to a null string. The metric set is copied into the object's own
 * EnumSet, and formatting builds one line from the constant or the quoted text, followed by the
 * metric string.
 */
package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.coverage.CovUtil;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBool;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.util.Arguments;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Comments;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * An implementation of {@link GpExpressionBool}.
 */
public class GpExpressionBoolImpl extends GpExpressionImpl implements GpExpressionBool {

	private final GpExpressionBoolType type;
	/**
	 * Meaningful only for the constant form; the text form stores false, and getConstantValue
	 * checks the state before returning it.
	 */
	private final boolean constantValue;
	private final Set<CovMetric> covMetrics;
	
	
	protected GpExpressionBoolImpl(GpExpressionBoolType type, String expressionString,
			int expressionTag, Set<CovMetric> covMetrics) {
		this(type, false, expressionString, expressionTag, false, covMetrics);
	}
	
	protected GpExpressionBoolImpl(GpExpressionBoolType type, boolean constantValue,
			Set<CovMetric> covMetrics) {
		// Constant form: there is no source string, and NO_EXPRESSION_TAG goes to the base class.
		this(type, true, null, Arguments.NO_EXPRESSION_TAG, constantValue, covMetrics);
	}

	private GpExpressionBoolImpl(GpExpressionBoolType type, boolean isConstant, String expressionString,
			int expressionTag, boolean constantValue, Set<CovMetric> covMetrics) {
		super(isConstant, expressionString, expressionTag);
		Check.checkNotNull(type);
		Check.mightBeNull(covMetrics);
		this.type = type;
		this.constantValue = constantValue;
		// Copies into a new EnumSet, so later changes to the caller's set don't reach this object;
		// a null argument leaves the set empty.
		this.covMetrics = EnumSet.noneOf(CovMetric.class);
		if (covMetrics != null) {
			this.covMetrics.addAll(covMetrics);
		}
	}

	@Override
	public GpExpressionBoolType getType() {
		return type;
	}

	@Override
	public boolean getConstantValue() {
		Check.checkState(isConstant());
		return constantValue;
	}

	@Override
	public Set<CovMetric> getCovMetrics() {
		return Collections.unmodifiableSet(covMetrics);
	}
	
	@Override
	public String getFormattedString() {
		String metric = CovUtil.covMetricsString(covMetrics);
		// A constant prints as true or false, while text is passed through Comments.singleLine and
		// wrapped in double quotes; the metric string is appended in both cases.
		return (isConstant() ?
				Boolean.toString(getConstantValue()) : ("\"" + getSingleLineString() + "\""))
			+ metric;
	}
	
	private String getSingleLineString() {
		return Comments.singleLine(getString());
	}

	@Override
	public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
		formattedStringBuilder.append(getFormattedString());
	}

}
