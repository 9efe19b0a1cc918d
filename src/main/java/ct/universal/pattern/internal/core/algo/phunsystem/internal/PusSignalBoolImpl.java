/*
 * Boolean signal that is either non-constant with an expression, or constant with a fixed value,
 * and that carries a set of coverage metrics. Both protected constructors delegate to one private
 * constructor, which passes type and expression to PusSignalImpl for checking and copies the
 * metrics into an EnumSet. The value getter, equivalence and the formatted string all branch on
 * whether the type is constant.
 */
package ct.universal.pattern.internal.core.algo.phunsystem.internal;

import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.coverage.CovUtil;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.phunsystem.PusExpression;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalType;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Internal implementation of {@link PusSignalBool}
 *
 */
public class PusSignalBoolImpl extends PusSignalImpl implements PusSignalBool {

	/**
	 * Meaningful only for constant types; non-constant signals store false.
	 */
	private final boolean constantValue;
	private final Set<CovMetric> covMetrics;

	// non-constant
	protected PusSignalBoolImpl(PusFactory factory, String partialIdentifier, PusExpression expression,
			Set<CovMetric> covMetrics) {
		// The false value passed here is never read, because getConstantValue requires a constant
		// type.
		this(factory, partialIdentifier, PusSignalType.NON_CONSTANT, expression, false, covMetrics);
	}

	// constant only
	protected PusSignalBoolImpl(PusFactory factory, String partialIdentifier, PusSignalType type,
			 boolean constantValue, Set<CovMetric> covMetrics) {
		this(factory, partialIdentifier, type, null, constantValue, covMetrics);
		// Runs after delegation. A non-constant type with its null expression is therefore already
		// rejected by the base constructor's check before this line is reached.
		Check.checkArgument(type.isConstant());
	}

	// might be constant
	private PusSignalBoolImpl(PusFactory factory, String partialIdentifier, PusSignalType type,
			PusExpression expression, boolean constantValue, Set<CovMetric> covMetrics) {
		super(factory, partialIdentifier, type, expression);
		Check.mightBeNull(covMetrics);
		this.constantValue = constantValue;
		// The metrics are copied into a new EnumSet, so later changes to the caller's set do not
		// show here; null metrics give an empty set.
		this.covMetrics = EnumSet.noneOf(CovMetric.class);
		if(covMetrics != null)
			this.covMetrics.addAll(covMetrics);
	}

	@Override
	public boolean getConstantValue() {
		// Fails for non-constant signals instead of returning the stored false.
		Check.checkState(isConstant());
		return constantValue;
	}

	@Override
	public boolean isConstantAndHasValue( boolean expectedValue) {
		// A non-constant signal always gives false, whatever value is expected.
		return isConstant() && constantValue == expectedValue;
	}

	@Override
	public boolean isEquivalentTo( PusSignalBool signalBool) {
		if (signalBool == null)
			return false;
		// An anonymous constant on the other side is compared by value only, ignoring identifiers.
		// For example, an anonymous constant true matches a named constant true.
		if (signalBool.isAnonymousConstant())
			return isConstantAndHasValue(signalBool.getConstantValue());
		if ( !signalBool.getPartialIdentifier().equals(getPartialIdentifier()) )
			return false;
		if (signalBool.isConstant())
			return isConstantAndHasValue(signalBool.getConstantValue());
		// Both signals must be non-constant, and their expressions must be equivalent.
		return !isConstant() && signalBool.getExpression().isEquivalentTo(getExpression());
	}

	@Override
	public Set<CovMetric> getCovMetrics() {
		return Collections.unmodifiableSet(covMetrics);
	}

	//
	// FormattedString
	//

	@Override
	public String getFormattedString() {
		// Appends the metrics text to either name(value) or name(expression).
		final String metric = CovUtil.covMetricsString(covMetrics);
		return (isConstant() ? getNameAndConstantValue() : getNameAndExpression()) + metric;
	}

	private String getNameAndConstantValue() {
		return getPartialIdentifier() + "(" + Boolean.toString(getConstantValue()) + ")";
	}

	private String getNameAndExpression() {
		return getPartialIdentifier() + "(" + getExpression().getFormattedString() + ")";
	}

	@Override
	public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
		formattedStringBuilder.append(getFormattedString());
	}

}
