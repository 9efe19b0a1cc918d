package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Helper class for {@link CgIdentifierMap} which maps message type enums to string representations.
 */
class CgMessageTypeName {

	/**
	 * Disabled constructor.
	 */
	private CgMessageTypeName() {}

	/**
	 * Gets the string representation corresponding to a message type.
	 *
	 * @param pusMessageType      the message type
	 *
	 * @return the name, guaranteed to be non-{@code null}
	 *
	 * @throws IllegalArgumentException if {@code pusMessageType} is {@code null}
	 */
	protected static String lookup(PusMessageType pusMessageType) {
		// The result is the constant's toString() in lower case, so renaming an enum constant or
		// overriding its toString changes every generated message identifier.
		Check.checkNotNull(pusMessageType);

		// TODO this is not very nice...
		return pusMessageType.toString().toLowerCase();
	}

}
