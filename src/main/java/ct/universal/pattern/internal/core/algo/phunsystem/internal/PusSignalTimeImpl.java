/*
 * Time signal that is either non-constant with an expression, or constant with either a checked
 * long value or positive infinity. A null Long value marks infinity and becomes the isPosInf flag.
 * A tolerance flag is stored alongside and reported to the phun system; an infinite constant may
 * not require tolerance. Value queries, equivalence and formatting branch first on infinity and
 * then on constancy.
 */
package ct.universal.pattern.internal.core.algo.phunsystem.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.phunsystem.PusExpression;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalType;
import ct.universal.pattern.internal.core.algo.util.Arguments;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Internal implementation of {@link PusSignalTime}
 *
 */
public class PusSignalTimeImpl extends PusSignalImpl implements PusSignalTime {

	/**
	 * Stays 0 for non-constant signals and for +inf.
	 */
	private final long constantValue;
	private final boolean isPosInf;
	private final boolean requiresTolerance;
	
	// non-constant
	protected PusSignalTimeImpl(PusFactory factory, String partialIdentifier,
			PusExpression expression, boolean requiresTolerance) {
		// Passing 0L means the private constructor sees a non-null value, so a non-constant signal
		// is never marked infinite.
		this(factory, partialIdentifier, PusSignalType.NON_CONSTANT, expression, 0L, requiresTolerance);
	}

	// constant only; a null constantValue stands for +inf
	protected PusSignalTimeImpl(PusFactory factory, String partialIdentifier,
			PusSignalType type, Long constantValue, boolean requiresTolerance) {
		this(factory, partialIdentifier, type, null, constantValue, requiresTolerance);
		Check.checkArgument(type.isConstant());
	}

	// might be constant
	private PusSignalTimeImpl(PusFactory factory, String partialIdentifier,
			PusSignalType type, PusExpression expression, Long constantValue,
			boolean requiresTolerance) {
		super(factory, partialIdentifier, type, expression);
		final boolean isPosInf = constantValue == null;
		// For example, a null value with requiresTolerance true is rejected.
		Check.checkArgument(!isPosInf || !requiresTolerance); // posInf. not allowed to require tolerance
		// Only finite values are range-checked by Arguments.constantTimeValueLooksOk; infinity
		// stores 0.
		this.constantValue = !isPosInf ? checkConstantValue(constantValue) : 0L;
		this.isPosInf = isPosInf;
		this.requiresTolerance = requiresTolerance;
	}

	private static long checkConstantValue( long constantValue) {
		Check.checkArgument(Arguments.constantTimeValueLooksOk(constantValue));
		return constantValue;
	}

	@Override
	public long getConstantValue() {
		Check.checkState(isConstant());
		// An infinite constant has no numeric value, so asking for one fails.
		Check.checkState(!isPosInf);
		return constantValue;
	}

	@Override
	public boolean isConstantZero() {
		// Infinity is excluded even though its stored value is 0.
		return isConstant() && !isPosInf && constantValue == 0L;
	}

	@Override
	public boolean isConstantGreaterZero() {
		// Infinity counts as greater than zero. A constant 5 gives true, a constant 0 gives false,
		// and any non-constant signal gives false.
		return isConstant() && (isPosInf || constantValue > 0L);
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
	public boolean isEquivalentTo( PusSignalTime signalTime) {
		if (signalTime == null)
			return false;
		// Constancy and the tolerance flag must match before anything else is compared.
		if (signalTime.isConstant() != isConstant())
			return false;
		if (signalTime.requiresTolerance() != requiresTolerance())
			return false;
		// If either side is infinite, both must be, and identifiers are ignored. An infinite
		// constant never equals a constant 100.
		if (signalTime.isConstantPosInf() || isConstantPosInf())
			return signalTime.isConstantPosInf() && isConstantPosInf();
		// An anonymous constant on the other side is compared by value alone.
		if (signalTime.isAnonymousConstant())
			return signalTime.getConstantValue() == getConstantValue();
		if ( !signalTime.getPartialIdentifier().equals(getPartialIdentifier()) )
			return false;
		// From here the identifiers match, so constants compare values and non-constants compare
		// expressions.
		if (signalTime.isConstant())
			return signalTime.getConstantValue() == getConstantValue();
		return signalTime.getExpression().isEquivalentTo(getExpression());
	}

	//
	// FormattedString
	//

	@Override
	public String getFormattedString() {
		// Infinity prints as name(+inf) with no tolerance suffix, which matches the constructor
		// rule that it cannot require tolerance.
		if(isConstantPosInf())
			return getPartialIdentifier() + "(+inf)";
		// For example, a constant "t" with value 5 that requires tolerance prints as
		// t(5):requiresTolerance.
		final String tolerance = requiresTolerance() ? ":requiresTolerance" : "";
		return (isConstant() ? getNameAndConstantValue() : getNameAndExpression()) + tolerance ;
	}

	private String getNameAndConstantValue() {
		return getPartialIdentifier() + "(" + Long.toString(getConstantValue()) + ")";
	}

	private String getNameAndExpression() {
		return getPartialIdentifier() + "(" + getExpression().getFormattedString() + ")";
	}

	@Override
	public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
		formattedStringBuilder.append(getFormattedString());
	}

}
