/*
 * Pairs a lower and an upper time expression into an interval, both required to be non-null. It
 * counts as constant zero only when both bounds do, and it formats as the two bounds' own strings
 * in brackets, e.g. [0, +inf] for a zero lower bound and an infinite upper one.
 */
package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTime;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeInterval;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * An implementation of {@link GpExpressionTimeInterval}.
 */
public class GpExpressionTimeIntervalImpl implements GpExpressionTimeInterval {

	private final GpExpressionTime lowerBound;
	private final GpExpressionTime upperBound;
	
	
	protected GpExpressionTimeIntervalImpl(GpExpressionTime lowerBound,
			GpExpressionTime upperBound) {
		Check.checkNotNull(lowerBound);
		Check.checkNotNull(upperBound);
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	@Override
	public GpExpressionTime getLb() {
		return lowerBound;
	}

	@Override
	public GpExpressionTime getUb() {
		return upperBound;
	}

	@Override
	public boolean isConstantZero() {
		// A [0, +inf] interval is not zero, since the infinite bound reports false from
		// isConstantZero.
		return lowerBound.isConstantZero() && upperBound.isConstantZero();
	}

	@Override
	public String getFormattedString() {
		return "[" + getLb().getFormattedString() + ", " + getUb().getFormattedString() + "]";
	}

	@Override
	public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
		formattedStringBuilder.append(getFormattedString());
	}

}
