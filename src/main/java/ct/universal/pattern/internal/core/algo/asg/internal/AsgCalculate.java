/*
 * Performs arithmetic and comparisons on generic numbers for the ASG by dispatching each call on
 * whether the operand is an integer (GnIntNumber) or a floating-point (GnFlpNumber) value.
 * Operations that produce a new number take an AsgNodeType. For that type they fetch either
 * integer or floating-point options from the Asg's number options provider, which is captured once
 * in the constructor. Binary operations accept only two numbers of the same runtime class, so
 * mixing kinds needs a prior call to cast. Any other number class ends in an
 * UnhandledCaseException naming that class.
 */
package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeType;
import ct.universal.pattern.internal.core.algo.asg.AsgNumberOptionsProvider;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpNumber;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpOptions;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntNumber;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntOptions;
import ct.universal.pattern.internal.core.algo.genericnumber.GnNumber;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

class AsgCalculate {

	private final GnIntFactory gnIntFactory;
	private final GnFlpFactory gnFlpFactory;
	/**
	 * Taken from the Asg at construction; both option lookups at the end of the class go through
	 * it.
	 */
	private final AsgNumberOptionsProvider numberOptionsProvider;
	
	/**
	 * The Asg is only checked and asked for its options provider; the Asg itself is not kept.
	 */
	protected AsgCalculate (final Asg asg, final GnIntFactory gnIntFactory, final GnFlpFactory gnFlpFactory) {
		Check.checkNotNull(asg);
		Check.checkNotNull(gnIntFactory);
		Check.checkNotNull(gnFlpFactory);
		this.gnIntFactory = gnIntFactory;
		this.gnFlpFactory = gnFlpFactory;
		this.numberOptionsProvider = asg.getNumberOptionsProvider();
	}
	
	protected boolean isZero (final AsgNode node) {
		Check.checkNotNull(node);
		final GnNumber gnNumber = this.getGenericNumber(node);
		return this.isZero(gnNumber);
	}
	
	/**
	 * Delegates to the number's own zero test; a number of any other class throws rather than
	 * returning false.
	 */
	protected boolean isZero (final GnNumber gnNumber) {
		Check.checkNotNull(gnNumber);
		if (gnNumber instanceof GnIntNumber) {
	        return ((GnIntNumber) gnNumber).isZero();
		}
		if (gnNumber instanceof GnFlpNumber) {
			return ((GnFlpNumber) gnNumber).isZero();
		}
		throw new UnhandledCaseException(gnNumber.getClass().getName());
	}
	
	protected boolean isLess (final GnNumber gnNumber1, final GnNumber gnNumber2) {
		Check.checkNotNull(gnNumber1);
		Check.checkNotNull(gnNumber2);
		// Both numbers must share one runtime class, so comparing an integer with a floating-point
		// number fails here instead of being converted; cast one side first.
		Check.checkArgument(gnNumber1.getClass() == gnNumber2.getClass());
		if (gnNumber1 instanceof GnIntNumber) {
	        return ((GnIntNumber) gnNumber1).isLess((GnIntNumber) gnNumber2);
		}
		if (gnNumber1 instanceof GnFlpNumber) {
			return ((GnFlpNumber) gnNumber1).isLess((GnFlpNumber) gnNumber2);
		}
		throw new UnhandledCaseException(gnNumber1.getClass().getName());
	}
	
	/**
	 * The operand's class picks which option kind is fetched, and the options registered for the
	 * given operator type then govern how the result is formed.
	 */
	protected GnNumber minus (final AsgNodeType operator, final GnNumber gnNumber) {
		Check.checkNotNull(operator);
		Check.checkNotNull(gnNumber);
		if (gnNumber instanceof GnIntNumber) {
			return ((GnIntNumber) gnNumber).minus(this.getIntOptions(operator));
		}
		if (gnNumber instanceof GnFlpNumber) {
			return ((GnFlpNumber) gnNumber).minus(this.getFlpOptions(operator));
		}
		throw new UnhandledCaseException(gnNumber.getClass().getName());
	}
	
	protected GnNumber add (final AsgNodeType operator, final GnNumber gnNumber1, final GnNumber gnNumber2) {
		Check.checkNotNull(operator);
		Check.checkNotNull(gnNumber1);
		Check.checkNotNull(gnNumber2);
		Check.checkArgument(gnNumber1.getClass() == gnNumber2.getClass());
		if (gnNumber1 instanceof GnIntNumber) {
	        return ((GnIntNumber) gnNumber1).add((GnIntNumber) gnNumber2, this.getIntOptions(operator));
		}
		if (gnNumber1 instanceof GnFlpNumber) {
			return ((GnFlpNumber) gnNumber1).add((GnFlpNumber) gnNumber2, this.getFlpOptions(operator));
		}
		throw new UnhandledCaseException(gnNumber1.getClass().getName());
	}
	
	/**
	 * Only integers support mod: a floating-point pair passes the class check and then throws
	 * UnhandledCaseException.
	 */
	protected GnNumber mod (final AsgNodeType operator, final GnNumber gnNumber1, final GnNumber gnNumber2) {
		Check.checkNotNull(operator);
		Check.checkNotNull(gnNumber1);
		Check.checkNotNull(gnNumber2);
		Check.checkArgument(gnNumber1.getClass() == gnNumber2.getClass());
		if (gnNumber1 instanceof GnIntNumber) {
	        return ((GnIntNumber) gnNumber1).mod((GnIntNumber) gnNumber2, this.getIntOptions(operator));
		}
		throw new UnhandledCaseException(gnNumber1.getClass().getName());
	}
	
	/**
	 * Converts to the number category of the target type: INT goes through the integer factory and
	 * FLP through the floating-point factory, each with the target type's options, so even an
	 * int-to-int call rebuilds the number under those options. Example: an FLP target with a
	 * GnIntNumber takes the second branch.
	 */
	protected GnNumber cast (final AsgNodeType asgNodeType, final GnNumber gnNumber) {
		Check.checkNotNull(asgNodeType);
		Check.checkNotNull(gnNumber);
		final boolean isInt = (asgNodeType.getNumCategory() == AsgNodeType.NumCategory.INT);
		final boolean isFlp = (asgNodeType.getNumCategory() == AsgNodeType.NumCategory.FLP);
		if (isInt && (gnNumber instanceof GnIntNumber)) {
			return this.gnIntFactory.createNumber((GnIntNumber) gnNumber, this.getIntOptions(asgNodeType));
		}
		if (isFlp && (gnNumber instanceof GnIntNumber)) {
			return this.gnFlpFactory.createNumber((GnIntNumber) gnNumber, this.getFlpOptions(asgNodeType));
		}
		if (isInt && (gnNumber instanceof GnFlpNumber)) {
			return this.gnIntFactory.createNumber((GnFlpNumber) gnNumber, this.getIntOptions(asgNodeType));
		}
		if (isFlp && (gnNumber instanceof GnFlpNumber)) {
			return this.gnFlpFactory.createNumber((GnFlpNumber) gnNumber, this.getFlpOptions(asgNodeType));
		}
		// Also reached when the type's category is neither INT nor FLP; the message then still
		// names only the number's class.
		throw new UnhandledCaseException(gnNumber.getClass().getName());
	}
	
	private GnNumber getGenericNumber (final AsgNode node) {
		return null;
	}
	
	/**
	 * Options are looked up afresh on every call, not cached here.
	 */
	private GnIntOptions getIntOptions (final AsgNodeType operator) {
		return this.numberOptionsProvider.getIntOptions(operator);
	}
	
	private GnFlpOptions getFlpOptions (final AsgNodeType operator) {
		return this.numberOptionsProvider.getFlpOptions(operator);
	}
	
}
