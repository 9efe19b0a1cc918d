package ct.universal.pattern.internal.model;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Extension of {@link ArrayList} of {@link PhaseImpl}s to get access with 1-based indexing
 *
 */
public class Phases extends ArrayList<PhaseImpl> implements Collection<PhaseImpl> {
	private static final long serialVersionUID = 8886462723278349839L;

	/**
	 * Phase indexing starts with 1
	 */
	@Override
	public PhaseImpl remove(int index) {
		// Valid indices are 1 to size, and index 1 maps to list element 0. Only remove, set and
		// get are shifted. add(int, ...), indexOf and the other inherited methods stay 0-based.
		Preconditions.checkArgument(index > 0, "Phase indexing is 1-based. 0 is not allowed.");
		Preconditions.checkArgument(index <= this.size());
		return super.remove(index - 1);
	}

	/**
	 * Phase indexing starts with 1
	 */
	@Override
	public PhaseImpl set(int index, PhaseImpl phase) {
		Preconditions.checkArgument(index > 0, "Phase indexing is 1-based. 0 is not allowed.");
		Preconditions.checkArgument(index <= this.size());
		return super.set(index - 1, phase);
	}

	/**
	 * Phase indexing starts with 1
	 */
	@Override
	public PhaseImpl get(int index) {
		Preconditions.checkArgument(index > 0, "Phase indexing is 1-based. 0 is not allowed.");
		Preconditions.checkArgument(index <= size(),
				"Cannot get phase for index " + index + ". There are only " + this.size() + " phases.");
		return super.get(index - 1);
	}
}
