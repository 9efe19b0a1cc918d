/*
 * Wraps one integer type descriptor and answers signedness and bit width by delegating to it;
 * these two answers drive the masking and sign extension of integer results.
 */
package ct.universal.pattern.internal.core.algo.genericnumber.internal;

import ct.universal.pattern.internal.core.algo.genericnumber.GnIntOptions;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntOptionsType;
import ct.universal.pattern.internal.core.algo.util.Check;

public class GnIntOptionsImpl implements GnIntOptions {
	private final GnIntOptionsType type;
	
	/**
	 * A null type is refused here, so the getters never meet one.
	 */
	protected GnIntOptionsImpl(final GnIntOptionsType type) {
		Check.checkNotNull(type);
		this.type = type;
	}

	@Override
	public GnIntOptionsType getType() {
		return type;
	}
	
	@Override
	public boolean isSigned() {
		return type.isSigned();
	}
	
	@Override
	public int getNumberOfBits() {
		return type.getNumberOfBits();
	}
}
