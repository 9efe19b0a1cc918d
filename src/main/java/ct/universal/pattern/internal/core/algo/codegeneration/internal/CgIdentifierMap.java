package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTypeDependsOnPhase;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignal;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An identifier map, to be used during code generation.
 */
class CgIdentifierMap {

	/**
	 * Maps message types to string representations.
	 */
	private static final String[] pusMessageTypeStrings;
	static {
		// Indexed by ordinal so createPusMessageMap can find a type's string with
		// getType().ordinal(). Every enum constant gets an entry, computed once when the class
		// loads.
		PusMessageType[] pusMessageTypes = PusMessageType.values();
		pusMessageTypeStrings = new String[pusMessageTypes.length];
		for (PusMessageType pusMessageType : pusMessageTypes) {
			int index = pusMessageType.ordinal();
			pusMessageTypeStrings[index] = CgMessageTypeName.lookup(pusMessageType);
		}
	}

	/**
	 * The global prefix.
	 */
	private final String prefix;

	/**
	 * A map from names to integers, used to ensure globally unique identifiers.
	 */
	private final Map<String, Integer> globalUniqueNameMap;

	/**
	 * Maps phun names to strings.
	 */
	private final Map<PusPhunName, String> pusPhunNameMap;

	/**
	 * Maps transitions to strings.
	 */
	private final Map<PusTransition, String> pusTransitionMap;

	/**
	 * Maps signals to strings.
	 */
	private final Map<PusSignal, String> pusSignalMap;

	/**
	 * Maps message key strings to identifier strings.
	 */
	private final Map<String, String> pusMessageMap;

	/**
	 * Maps generic pattern - type pairs to strings.
	 */
	private final Map<GpTpPair<? extends GpTypeDependsOnPhase>, String> gpTpPairMap;

	/**
	 * Creates a new map for the given system.
	 *
	 * @param pusPhunSystem      the phun system
	 * @param gpTpPairs          the set of generic pattern - type pairs
	 *
	 * @throws IllegalArgumentException if any parameter is {@code null}
	 */
	protected CgIdentifierMap(PusPhunSystem pusPhunSystem, Set<GpTpPair<? extends GpTypeDependsOnPhase>> gpTpPairs) {
		// Both arguments are required. The prefix is built from the system name but is not
		// recorded in globalUniqueNameMap, so it never forces another identifier to take a suffix.
		Check.checkNotNull(pusPhunSystem);
		Check.checkNotNull(gpTpPairs);

		// Build the prefix
		prefix = makeIdentifier(pusPhunSystem.getName());

		// Maps for ensuring uniqueness
		globalUniqueNameMap = new HashMap<>();

		// Create the maps
		pusPhunNameMap = createPusPhunNameMap(pusPhunSystem, globalUniqueNameMap);
		// All maps share globalUniqueNameMap, so creation order decides who keeps an unsuffixed
		// name. Phun names come first, then signals, messages and pattern-type pairs, each taking
		// a __N suffix on a clash with anything registered before it. Transitions only read the
		// global map and never add to it.
		pusTransitionMap = createPusTransitionMap(pusPhunSystem, globalUniqueNameMap);
		pusSignalMap = createPusSignalMap(pusPhunSystem, globalUniqueNameMap);
		// Must run after createPusPhunNameMap, since message identifiers are built from the
		// sender's and receiver's phun identifiers.
		pusMessageMap = createPusMessageMap(pusPhunSystem, globalUniqueNameMap, pusPhunNameMap);
		gpTpPairMap = createGpTpPairMap(gpTpPairs, globalUniqueNameMap, prefix);
	}

	/**
	 * Creates a map for phun names, to be used during code generation.
	 *
	 * @param pusPhunSystem          the phun system
	 * @param globalUniqueNameMap    a map used to ensure global uniqueness
	 *
	 * @return a suitable map, guaranteed to be non-{@code null}
	 */
	private static Map<PusPhunName, String> createPusPhunNameMap(PusPhunSystem pusPhunSystem, Map<String, Integer> globalUniqueNameMap) {
		Map<PusPhunName, String> pusPhunNameMap = new HashMap<>();

		for (PusPhunName pusPhunName : pusPhunSystem.getAllPhunNames()) {
			// Phun names go through makeIdentifier before being made unique; signals and
			// pattern-type pairs use their partial identifiers as given.
			String partialIdentifier = makeIdentifier(pusPhunName.getPartialIdentifier());
			String identifier = makeGloballyUnique(globalUniqueNameMap, partialIdentifier);
			// Each phun name must occur only once in getAllPhunNames, otherwise the state
			// verification fails.
			Verify.verifyState(!pusPhunNameMap.containsKey(pusPhunName));
			pusPhunNameMap.put(pusPhunName, identifier);
		}

		return pusPhunNameMap;
	}

	/**
	 * Creates a map for signals, to be used during code generation.
	 *
	 * @param pusPhunSystem          the phun system
	 * @param globalUniqueNameMap    a map used to ensure global uniqueness
	 *
	 * @return a suitable map, guaranteed to be non-{@code null}
	 */
	private static Map<PusSignal, String> createPusSignalMap(PusPhunSystem pusPhunSystem, Map<String, Integer> globalUniqueNameMap) {
		Map<PusSignal, String> pusSignalMap = new HashMap<>();

		for (PusSignal pusSignal : pusPhunSystem.getAllSignals()) {
			String partialIdentifier = pusSignal.getPartialIdentifier();
			String identifier = makeGloballyUnique(globalUniqueNameMap, partialIdentifier);
			// Each signal must occur only once in getAllSignals, otherwise the state verification
			// fails.
			Verify.verifyState(!pusSignalMap.containsKey(pusSignal));
			pusSignalMap.put(pusSignal, identifier);
		}

		return pusSignalMap;
	}

	/**
	 * Creates a map for transitions, to be used during code generation.
	 *
	 * @param pusPhunSystem          the phun system
	 * @param globalUniqueNameMap    a map used to ensure global uniqueness
	 *
	 * @return a suitable map, guaranteed to be non-{@code null}
	 */
	private static Map<PusTransition, String> createPusTransitionMap(PusPhunSystem pusPhunSystem,
			Map<String, Integer> globalUniqueNameMap) {
		Map<PusTransition, String> pusTransitionMap = new HashMap<>();
		// Every transition starts from this same name, so only the suffix tells the transitions of
		// one phun apart.
		String partialIdentifier = "transition_guard_time";

		for (PusPhun pusPhun : pusPhunSystem.getPhuns()) {
			// Each phun uses a new locally unique name map to ensure identifiers are unique within the phun
			Map<String, Integer> localUniqueNameMap = new HashMap<>();

			for (PusTransition pusTransition : pusPhun.getOrderedTransitions()) {
				// Uniqueness is per phun: the local map is fresh for each phun, and the global map
				// is read but not updated here. With no global entry for the name, a phun with
				// three transitions gets transition_guard_time, transition_guard_time__2 and
				// transition_guard_time__3, and the next phun starts again at the bare name. If
				// the bare name is already registered globally, for example as a phun identifier,
				// numbering starts past the global suffix (__3 after one earlier use) and the bare
				// name is not returned.
				String identifier = makeLocallyUnique(globalUniqueNameMap, localUniqueNameMap, partialIdentifier);
				Verify.verifyState(!pusTransitionMap.containsKey(pusTransition));
				pusTransitionMap.put(pusTransition, identifier);
			}
		}

		return pusTransitionMap;
	}

	/**
	 * Creates a map for messages, to be used during code generation.
	 * Requires a pre-existing map for phun names.
	 *
	 * @param pusPhunSystem          the phun system
	 * @param globalUniqueNameMap    a map used to ensure global uniqueness
	 * @param pusPhunNameMap         a phun name map
	 *
	 * @return a suitable map, guaranteed to be non-{@code null}
	 */
	private static Map<String, String> createPusMessageMap(PusPhunSystem pusPhunSystem,
			Map<String, Integer> globalUniqueNameMap, Map<PusPhunName, String> pusPhunNameMap) {
		Map<String, String> pusMessageMap = new HashMap<>();

		for (PusMessage pusMessage : pusPhunSystem.getAllMessages()) {
			// Get partial identifier
			int index = pusMessage.getType().ordinal();
			// Sender and receiver are looked up in pusPhunNameMap, so they are expected among
			// getAllPhunNames; HashMap.get yields null for one that is not.
			String partialIdentifier = Identifiers.join(
				pusPhunNameMap.get(pusMessage.getSender()),
				pusPhunNameMap.get(pusMessage.getReceiver()),
				makeIdentifier(pusMessageTypeStrings[index]));

			// Make partial identifier globally unique
			String identifier = makeGloballyUnique(globalUniqueNameMap, partialIdentifier);

			// Add the identifier string to the map
			Verify.verifyState(!pusMessageMap.containsKey(pusMessage.getStringKey()));
			// Keyed by the message's string key, not the message object; contains(PusMessage) and
			// get(PusMessage) use the same key. A second message with an equal key fails the
			// verification above.
			pusMessageMap.put(pusMessage.getStringKey(), identifier);
		}

		return pusMessageMap;
	}

	/**
	 * Creates a map for generic pattern - type pairs, to be used during code generation.
	 *
	 * @param gpTpPairs              the generic pattern - type pair set
	 * @param globalUniqueNameMap    a map used to ensure global uniqueness
	 * @param prefix                 the global prefix
	 *
	 * @return a suitable map, guaranteed to be non-{@code null}
	 */
	private static Map<GpTpPair<? extends GpTypeDependsOnPhase>, String> createGpTpPairMap(
			Set<GpTpPair<? extends GpTypeDependsOnPhase>> gpTpPairs, Map<String, Integer> globalUniqueNameMap,
			String prefix) {
		Map<GpTpPair<? extends GpTypeDependsOnPhase>, String> gpTpPairMap = new HashMap<>();

		for (GpTpPair<? extends GpTypeDependsOnPhase> gpTpPair : gpTpPairs) {
			// Registered last, so a pair takes a suffix whenever its partial identifier clashes
			// with any phun, signal or message identifier.
			String partialIdentifier = gpTpPair.getPartialIdentifier();
			String identifier = makeGloballyUnique(globalUniqueNameMap, partialIdentifier);
			Verify.verifyState(!gpTpPairMap.containsKey(gpTpPair));
			gpTpPairMap.put(gpTpPair, identifier);
		}

		return gpTpPairMap;
	}

	/**
	 * Makes an identifier by abstracting a name.
	 *
	 * @param name      the name to abstract
	 *
	 * @return the identifier
	 */
	private static String makeIdentifier(String name) {
		return Identifiers.create(name);
	}

	/**
	 * Converts an identifier into a globally unique identifier.
	 *
	 * @param globalUniqueNameMap    a map used to ensure global uniqueness
	 * @param identifier             an identifier
	 *
	 * @return a globally unique identifier (of the form {@code identifier[__SUFFIX]}).
	 */
	private static String makeGloballyUnique(Map<String, Integer> globalUniqueNameMap, String identifier) {
		// Passing the same map twice disables the global-to-local carry-over in makeLocallyUnique,
		// since a name can never be in one map and missing from the other. Example on an empty
		// map: foo, foo, foo yield foo, foo__2, foo__3 and leave {foo=4, foo__2=2, foo__3=2}.
		return makeLocallyUnique(globalUniqueNameMap, globalUniqueNameMap, identifier);
	}

	/**
	 * Converts an identifier into a locally unique identifier.
	 *
	 * @param globalUniqueNameMap    a map used to ensure global uniqueness
	 * @param localUniqueNameMap     a map used to ensure uniqueness in a local scope
	 * @param identifier             an identifier
	 *
	 * @return a locally unique identifier (of the form {@code identifier[__SUFFIX]}).
	 */
	private static String makeLocallyUnique(Map<String, Integer> globalUniqueNameMap,
			Map<String, Integer> localUniqueNameMap, String identifier) {
		// If the name is used globally but not yet locally, continue locally after the global suffix
		if (globalUniqueNameMap.containsKey(identifier) && !localUniqueNameMap.containsKey(identifier)) {
			// A global entry holds the next suffix to try for that name; the local count starts
			// one past it, so the bare name is not handed out again locally.
			int numberSuffix = globalUniqueNameMap.get(identifier);
			localUniqueNameMap.put(identifier, numberSuffix + 1);
		}

		// Get the current number suffix
		String uniqueIdentifier = identifier;
		// Default for a name seen for the first time: it is returned bare and its next suffix
		// becomes 2.
		int numberSuffix = 2;
		if (localUniqueNameMap.containsKey(uniqueIdentifier)) {
			numberSuffix = localUniqueNameMap.get(uniqueIdentifier);

			// Find a number suffix that is not used
			do {
				// Skips suffixes taken in either map. With {foo=3, foo__3=2}, the next foo tries
				// foo__3, finds it taken, and returns foo__4.
				uniqueIdentifier = identifier + "__" + numberSuffix;
				numberSuffix++;
			} while (globalUniqueNameMap.containsKey(uniqueIdentifier)
					|| localUniqueNameMap.containsKey(uniqueIdentifier));

			// Mark the suffixed identifier as used
			localUniqueNameMap.put(uniqueIdentifier, 2);
		}

		// Update and return
		localUniqueNameMap.put(identifier, numberSuffix);
		// The name is stored with the suffix after the one just used, so the next request
		// continues from there. A later request for a suffixed name itself, such as foo__2, yields
		// foo__2__2.
		return uniqueIdentifier;
	}

	/**
	 * Gets the prefix.
	 *
	 * @return the prefix
	 */
	protected String getPrefix() {
		return prefix;
	}

	/**
	 * Checks if a phun name can be mapped to an identifier.
	 *
	 * @param pusPhunName      the phun name
	 *
	 * @return {@code true} if the phun name can be mapped, {@code false} otherwise
	 */
	protected boolean contains(PusPhunName pusPhunName) {
		return pusPhunNameMap.containsKey(pusPhunName);
	}

	/**
	 * Gets the identifier corresponding to a phun name.
	 *
	 * @param pusPhunName      the phun name
	 *
	 * @return the identifier
	 *
	 * @throws IllegalArgumentException if the name cannot be mapped
	 */
	protected String get(PusPhunName pusPhunName) {
		// Unmapped names are rejected before the lookup, so a missing entry is never returned as
		// null.
		Check.checkArgument(contains(pusPhunName));
		return pusPhunNameMap.get(pusPhunName);
	}

	/**
	 * Query method, see {@link #get(PusTransition)}.
	 */
	protected boolean contains(PusTransition pusTransition) {
		return pusTransitionMap.containsKey(pusTransition);
	}

	/**
	 * Gets the identifier corresponding to a transition.
	 *
	 * @param pusTransition      the transition
	 *
	 * @return the identifier
	 *
	 * @throws IllegalArgumentException if the transition cannot be mapped
	 */
	protected String get(PusTransition pusTransition) {
		Check.checkArgument(contains(pusTransition));
		return pusTransitionMap.get(pusTransition);
	}

	/**
	 * Query method, see {@link #get(PusSignal)}.
	 */
	protected boolean contains(PusSignal pusSignal) {
		return pusSignalMap.containsKey(pusSignal);
	}

	/**
	 * Gets the identifier corresponding to a signal.
	 *
	 * @param pusSignal      the signal
	 *
	 * @return the identifier
	 *
	 * @throws IllegalArgumentException if the signal cannot be mapped
	 */
	protected String get(PusSignal pusSignal) {
		Check.checkArgument(contains(pusSignal));
		return pusSignalMap.get(pusSignal);
	}

	/**
	 * Query method, see {@link #get(PusMessage)}.
	 */
	protected boolean contains(PusMessage pusMessage) {
		// Messages are looked up by their string key, matching how createPusMessageMap stored
		// them.
		return pusMessageMap.containsKey(pusMessage.getStringKey());
	}

	/**
	 * Gets the identifier corresponding to a message.
	 *
	 * @param pusMessage      the message
	 *
	 * @return the identifier
	 *
	 * @throws IllegalArgumentException if the message cannot be mapped
	 */
	protected String get(PusMessage pusMessage) {
		Check.checkArgument(contains(pusMessage));
		return pusMessageMap.get(pusMessage.getStringKey());
	}

	/**
	 * Query method, see {@link #get(GpTpPair)}.
	 */
	protected boolean contains(GpTpPair<? extends GpTypeDependsOnPhase> gpTpPair) {
		return gpTpPairMap.containsKey(gpTpPair);
	}

	/**
	 * Gets the variable name corresponding to a generic pattern - type pair.
	 *
	 * @param gpTpPair      the generic pattern - type pair
	 *
	 * @return the variable name
	 *
	 * @throws IllegalArgumentException if the pair cannot be mapped
	 */
	protected String get(GpTpPair<? extends GpTypeDependsOnPhase> gpTpPair) {
		Check.checkArgument(contains(gpTpPair));
		return gpTpPairMap.get(gpTpPair);
	}

}
