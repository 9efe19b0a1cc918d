/*
 * Base for bool and time signals. It checks and stores the factory, partial identifier, type and
 * expression, and derives its constancy answers from the type. A signal must have an expression
 * unless its type is constant, and only non-constant signals hand their expression out.
 */
package ct.universal.pattern.internal.core.algo.phunsystem.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusExpression;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignal;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

/**
 * Internal implementation of {@link PusSignal}
 *
 *
 */
abstract class PusSignalImpl implements PusSignal {
	
	private final PusFactory factory;
	private final String partialIdentifier;
	private final PusSignalType type;
	private final PusExpression expression;

	protected PusSignalImpl(PusFactory factory, String partialIdentifier, PusSignalType type, PusExpression expression) {
		Check.checkNotNull(factory);
        // The partial identifier must pass Identifiers.partialIdentifierLooksOk.
        Check.checkArgument(Identifiers.partialIdentifierLooksOk(partialIdentifier));
        // A constant type may omit the expression; a non-constant type must have one.
        Check.checkArgument(type.isConstant() || expression != null);
        // Factory compatibility is checked only when an expression is present.
        Check.checkArgument((expression != null) ? expression.isCompatibleWithFactory(factory) : true);
		this.factory = factory;
		this.partialIdentifier = partialIdentifier;
		this.type = type;
		this.expression = expression;
	}

	@Override
	public boolean isCompatibleWithFactory( PusFactory factory) {
		return this.factory == factory;
	}

	@Override
	public String getPartialIdentifier() {
		return partialIdentifier;
	}

	@Override
	public PusSignalType getType() {
		return type;
	}
	
	@Override
	public String getStringKey() {
		// The string key is the partial identifier itself.
		return partialIdentifier;
	}

	@Override
	public boolean isConstant() {
		return type.isConstant();
	}

	@Override
	public boolean isAnonymousConstant() {
		return type == PusSignalType.ANONYMOUS_CONSTANT;
	}

	@Override
	public PusExpression getExpression() {
		// Constant signals fail this check whether or not an expression was stored.
		Check.checkState(!isConstant());
		return expression;
	}
	
	//            //
	// Comparable //
	//            //

    @Override
    public int compareTo(final PusSignal signal) {
        Check.checkNotNull(signal);
        // Compares the argument's identifier with this one's. For example, this "a" and argument
        // "b" give "b".compareTo("a"), a positive value.
        return signal.getPartialIdentifier().compareTo(getPartialIdentifier());
    }

}
