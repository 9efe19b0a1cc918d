package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.genericpattern.GpPhase;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTypeDependsOnPhase;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

/**
 * Pairs a type with a phase. The phase is present exactly when the type requires one.
 */
public class GpTpPairImpl<T extends GpTypeDependsOnPhase> implements GpTpPair<T>
{
	private final String partialIdentifier;
	
	/** The type. May not be {@code null}. */
	private final T type;
	
	/**
	 * The phase. It is {@code null} if, and only if, the type does not require a phase
	 * ({@link GpTypeDependsOnPhase#requiresPhase()}).
	 */
	private final GpPhase phase;
	
	
	/**
	 * Constructor which requires all arguments. The first argument may not be {@code null}. The second argument must be
	 * non-{@code null} if, and only if, the type requires a phase.
	 */
	protected GpTpPairImpl(final T type, final GpPhase phase)
	{
		Check.checkNotNull(type);
		// Rejects a phase for a type that needs none, and a missing phase for a type that needs
		// one.
		Check.checkArgument((type.requiresPhase() == (phase != null)));
		
		// The phase's partial identifier comes before the type's. The phase is dereferenced only
		// when the type requires it, which the check above ties to a non-null phase.
		this.partialIdentifier = Identifiers.filterAndJoin((type.requiresPhase() ? phase.getPartialIdentifier() : ""), type.getPartialIdentifier()); 
		this.type = type;
		this.phase = phase;
	}

	@Override public String getPartialIdentifier()
	{
		return this.partialIdentifier;
	}
	
	@Override public T getType()
	{
		return this.type;
	}

	@Override public GpPhase getPhase()
	{
		return this.phase;
	}
	

	@Override public int compareTo(final GpTpPair<T> gpTpPair)
	{
		Check.checkNotNull(gpTpPair);

		if (!gpTpPair.getType().equals(this.getType()))
		{
			// Types are ordered by ordinal, taking the argument's minus this one's. A pair whose
			// type has the lower ordinal therefore returns 1.
			final int difference = (gpTpPair.getType().ordinal() - this.getType().ordinal());
			return (difference < 0) ? -1 : 1;
		}
		else if (gpTpPair.getType().requiresPhase() && this.getType().requiresPhase())
		{
			// Same type with phases: ordered by phase identifier, again with the argument as the
			// receiver of compareTo.
			return (gpTpPair.getPhase().getPartialIdentifier().compareTo(this.getPhase().getPartialIdentifier()));
		}
		else if (!gpTpPair.getType().requiresPhase() && this.getType().requiresPhase())
		{
			return -1;
		}
		else if (gpTpPair.getType().requiresPhase() && !this.getType().requiresPhase())
		{
			return 1;
		}
			
		return 0;
	}

	@Override public int hashCode()
	{
		int hashCode = 0;
		// A null phase contributes 0. Equal pairs hold the same type and phase references, so they
		// get the same hash.
		hashCode ^= this.type.hashCode();
		hashCode ^= (this.phase != null) ? this.phase.hashCode() : 0;
		return hashCode;
	}
	
	@Override public boolean equals(final Object object)
	{
		if (object == this) { return true; }
		if (object == null) { return false; }
		if (object.getClass() != this.getClass()) { return false; }
		
		@SuppressWarnings("unchecked")
		final GpTpPairImpl<T> tpPair = (GpTpPairImpl<T>)object;
		// Type and phase are compared by reference.
		return (tpPair.type == this.type) && (tpPair.phase == this.phase);
	}
}
