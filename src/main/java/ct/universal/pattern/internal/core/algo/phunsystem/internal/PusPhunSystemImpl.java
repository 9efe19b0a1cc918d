/*
 * Builds a validated system of phuns from a factory. The constructor checks its arguments, gets
 * the phuns through the factory and then runs four steps in a fixed order: register messages at
 * their receiving phuns, collect signals, group messages by type, and collect every phun name a
 * message mentions. Each phun is told registrationComplete only after all initial and internal
 * messages are registered, and the final verifications run on that finished state. The collected
 * UniqueList fields are handed out as unmodifiable views, and equivalence and formatted output
 * both work from the phuns and the initial messages.
 */
package ct.universal.pattern.internal.core.algo.phunsystem.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignal;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;
import ct.universal.pattern.internal.core.algo.util.UniqueItems;
import ct.universal.pattern.internal.core.algo.util.UniqueList;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Internal implementation of {@link PusPhunSystem}
 *
 */
public class PusPhunSystemImpl implements PusPhunSystem {

	/**
	 * Shared by all instances and incremented before it is assigned, so the first system built
	 * gets instance number 1, the second 2, and so on.
	 */
	private static long nextFreeInstanceNumber = 0;

	private final PusFactory factory;
	private final long instanceNumber;
	private final String name;
	private final List<PusPhun> phuns;
	private final UniqueList<PusPhunName> allPhunNames;
	private final UniqueList<PusSignal> allSignals;
	private final UniqueList<PusSignalBool> allSignalsBool;
	private final UniqueList<PusSignalTime> allSignalsTime;
	/**
	 * Signals passed in besides those the phuns own; they are merged into the all-signals lists
	 * and printed in their own sections of the formatted output.
	 */
	private final UniqueList<PusSignalBool> extraSignalsBool;
	private final UniqueList<PusSignalTime> extraSignalsTime;
	private final UniqueList<PusMessage> allMessages;
	/**
	 * Filled once by collectAllMessagesAndMessageTypes; a type that no message has gets no entry.
	 */
	private final Map<PusMessageType,UniqueList<PusMessage>> allMessagesByType;
	private final UniqueList<PusMessage> initialMessages;
	/**
	 * May be null; it is stored and returned without further checks.
	 */
	private final PusMessage timeExceptionMessage;
	private final Map<PusPhunName,PusPhun> phunNameMap;
	private final FormattedStringService formattedStringService;

	/**
	 * True if at least one time signal, whether extra or from a phun, requires tolerance; set in
	 * collectAllSignals.
	 */
	private boolean requiresTolerance;

	protected PusPhunSystemImpl(PusFactory factory, String name, List<PusPhun> phuns,
			Collection<PusMessage> initialMessages, PusMessage timeExceptionMessage, Collection<PusSignalBool> extraSignalsBool,
			Collection<PusSignalTime> extraSignalsTime, FormattedStringService formattedStringService) {

		Check.checkNotNull(factory);
		Check.checkNotNull(name);
		Check.checkNotNull(phuns);
		Check.checkItemsNotNull(phuns);
		// Every phun must report itself compatible with this factory.
		Check.checkArgument(phunsLookOk(factory, phuns));
		Check.checkNotNull(initialMessages);
		Check.checkItemsNotNull(initialMessages);
		// initialMessagesLookOk also rejects an empty collection, so a system needs at least one
		// initial message.
		Check.checkArgument(initialMessagesLookOk(factory, initialMessages));
		Check.mightBeNull(timeExceptionMessage);
		Check.checkNotNull(extraSignalsBool);
		Check.checkNotNull(extraSignalsTime);
		Check.checkNotNull(formattedStringService);

		// The counter is incremented only after all argument checks pass, so a rejected
		// construction uses up no number.
		nextFreeInstanceNumber++;

		this.factory = factory;
		this.instanceNumber = nextFreeInstanceNumber;
		this.name = name;

		// Messages are later registered on the phuns the factory returns, not on the caller's
		// phuns.
		this.phuns = copyPhuns(factory, phuns);
		this.allPhunNames = new UniqueList<>();
		this.allSignals = new UniqueList<>();
		this.allSignalsBool = new UniqueList<>();
		this.allSignalsTime = new UniqueList<>();
		this.extraSignalsBool = new UniqueList<>(extraSignalsBool);
		this.extraSignalsTime = new UniqueList<>(extraSignalsTime);
		this.allMessages = new UniqueList<>();
		this.allMessagesByType = new HashMap<>();
		this.initialMessages = new UniqueList<>(initialMessages);
		this.timeExceptionMessage = timeExceptionMessage;

		// The map is built from this.phuns, so receiver lookups resolve to the phuns returned by
		// the factory; a duplicate phun name aborts construction here.
		this.phunNameMap = createPhunNameMap(this.phuns);
		this.formattedStringService = formattedStringService;

		// registerMessages needs the name map to look up receivers. collectAllPhunNames needs
		// allMessages, which the step before it fills.
		registerMessages();
		collectAllSignals();
		collectAllMessagesAndMessageTypes();
		collectAllPhunNames();

		// These checks run only after all collections are filled. Signal partial identifiers and
		// message string keys must be unique across the whole system. The initial messages must
		// not lead to interwoven parallel execution, as decided by PusPhunSystemCheck.
		Verify.verifyState(everyPhunHasActivationMessages(this.phuns));
		Verify.verifyState(allSignalPartialIdentifiersAreUnique(allSignals));
		Verify.verifyState(allMessageStringKeysAreUnique(allMessages));
		Verify.verifyState(!containsInterwovenParallelExecution(initialMessages, phunNameMap));

	}

	/**
	 * Stops at the first incompatible phun and returns false; an empty list returns true.
	 */
	private static boolean phunsLookOk(PusFactory factory, List<PusPhun> phuns) {
		for (PusPhun phun : phuns) {
			if (!phun.isCompatibleWithFactory(factory)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns false for the first incompatible message, and also when there are no messages at
	 * all.
	 */
	private static boolean initialMessagesLookOk(PusFactory factory, Collection<PusMessage> initialMessages) {
		for (PusMessage message : initialMessages) {
			if (!message.isCompatibleWithFactory(factory)) {
				return false;
			}
		}
		return !initialMessages.isEmpty();
	}

	/**
	 * Keeps input order and passes the name, activation message types, messages to be sent on
	 * activation and ordered transitions on to factory.createPhun.
	 */
	private static List<PusPhun> copyPhuns(PusFactory factory, List<PusPhun> phuns) {
		// the system keeps its own copies of the phuns, created via the factory
		List<PusPhun> copiedPhuns = new ArrayList<>();
		for (PusPhun phun : phuns) {
			copiedPhuns.add(factory.createPhun(phun.getName(), phun.getActivationMessageTypes(), phun
					.getMessagesToBeSentOnActivation(), phun.getOrderedTransitions()));
		}
		return copiedPhuns;
	}

	/**
	 * Returns true for an empty collection.
	 */
	private static boolean everyPhunHasActivationMessages(Collection<PusPhun> phuns) {
		for (PusPhun phun : phuns) {
			if (phun.getActivationMessages().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private static boolean allSignalPartialIdentifiersAreUnique(UniqueList<PusSignal> signals) {
		// Uniqueness is checked across bool and time signals together, so a bool signal and a time
		// signal with the same partial identifier fail the check.
		return UniqueItems.idsAreUnique(signals.getList(), (signal) -> signal.getPartialIdentifier());
	}

	private static boolean allMessageStringKeysAreUnique(UniqueList<PusMessage> messages) {
		return UniqueItems.idsAreUnique(messages.getList(), (message) -> message.getStringKey());
	}

	private static boolean containsInterwovenParallelExecution(Collection<PusMessage> initialMessages,
			Map<PusPhunName,PusPhun> phunNameMap) {
		return PusPhunSystemCheck.containsInterwovenParallelExecution(initialMessages, phunNameMap);
	}

	/**
	 * A duplicate name fails verification with "two phuns have the same name" instead of
	 * overwriting the earlier entry.
	 */
	private static Map<PusPhunName,PusPhun> createPhunNameMap(Collection<PusPhun> phuns) {
		Map<PusPhunName,PusPhun> map = new HashMap<>();
		for (PusPhun phun : phuns) {
			PusPhunName phunName = phun.getName();
			Verify.verifyState(!map.containsKey(phunName), "two phuns have the same name");
			map.put(phunName, phun);
		}
		return map;
	}

	private void registerMessages() {
		// register initial messages at receivers
		for (PusMessage message : initialMessages.getList()) {
			// for a valid PhunSystem, all receivers are defined
			PusPhun receiver = phunNameMap.get(message.getReceiver());
			// Each initial message must have a type that comes from outside, name a known receiver
			// and be accepted by it; any failure aborts construction.
			Verify.verifyState(message.getType().isFromOutside(), "initial message does not come from outside");
			Verify.verifyNotNull(receiver, "initial message to unknown receiver");
			Verify.verifyState(receiver.acceptsMessage(message), "initial message is not accepted by receiver");
			receiver.registerMessage(message);
		}
		// register activation messages of activated phuns at receivers and
		// do the same with all messages sent within these phuns on transitions
		for (PusPhun phun : phuns) {
			// A fresh list holds the activation messages plus the messages of every transition, so
			// adding the transition messages leaves the phun's own collections untouched.
			Collection<PusMessage> messages = CollectionUtil.newArrayListAddAllFrom(phun
					.getMessagesToBeSentOnActivation());
			for (PusTransition transition : phun.getOrderedTransitions()) {
				messages.addAll(transition.getMessagesToBeSent());
			}
			for (PusMessage message : messages) {
				// Only internal messages are registered; messages of other types are not
				// registered at any phun.
				if (message.getType().isInternal()) {
					// for a valid PhunSystem, all receivers are defined
					PusPhun receiver = phunNameMap.get(message.getReceiver());
					Verify.verifyNotNull(receiver, "internal message to unknown receiver");
					Verify.verifyState(receiver.acceptsMessage(message),
							"internal message is not accepted by receiver");
					receiver.registerMessage(message);
				}
			}
		}
		// finalize
		for (PusPhun phun : phuns) {
			// Called only after the loops above because a message from any phun may target any
			// other phun, including one that comes earlier in the list.
			phun.registrationComplete();
		}
	}

	/**
	 * Extra signals go in first and then each phun's signals, in phun order. allSignals holds
	 * every bool signal before every time signal.
	 */
	private void collectAllSignals() {
		// register extra signals
		allSignalsBool.addAll(extraSignalsBool.getList());
		allSignalsTime.addAll(extraSignalsTime.getList());
		// register all phun signals
		for (PusPhun phun : phuns) {
			allSignalsTime.addAll(phun.getAllSignalsTime());
			allSignalsBool.addAll(phun.getAllSignalsBool());
		}
		allSignals.addAll(allSignalsBool.getList());
		allSignals.addAll(allSignalsTime.getList());
		// determine if tolerances are required
		requiresTolerance = false;
		for (PusSignalTime signalTime : allSignalsTime.getList()) {
			// Ors the flags together, so time signals with false, true and false give true.
			requiresTolerance |= signalTime.requiresTolerance();
		}
	}

	private void collectAllMessagesAndMessageTypes() {
		// Collects every message, including non-internal messages that were never registered at a
		// phun.
		allMessages.addAll(initialMessages.getList());
		for (PusPhun phun : phuns) {
			allMessages.addAll(phun.getMessagesToBeSentOnActivation());
			for (PusTransition transition : phun.getOrderedTransitions()) {
				allMessages.addAll(transition.getMessagesToBeSent());
			}
		}
		for (PusMessage message : allMessages.getList()) {
			PusMessageType messageType = message.getType();
			UniqueList<PusMessage> messages = allMessagesByType.get(messageType);
			// The first message of a type creates that type's list.
			if (messages == null) {
				messages = new UniqueList<>();
				allMessagesByType.put(messageType, messages);
			}
			messages.add(message);
		}
	}

	/**
	 * Names that appear only as sender, forwarder or receiver are included, even when no phun in
	 * this system has that name.
	 */
	private void collectAllPhunNames() {
		for (PusMessage message : allMessages.getList()) {
			allPhunNames.add(message.getSender());
			allPhunNames.add(message.getForwarder());
			allPhunNames.add(message.getReceiver());
		}
	}

	@Override
	public boolean isCompatibleWithFactory(PusFactory factory) {
		// Compares the factory by identity, not with equals.
		return this.factory == factory;
	}

	@Override
	public long getInstanceNumber() {
		return instanceNumber;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<PusPhun> getPhuns() {
		return Collections.unmodifiableList(phuns);
	}

	@Override
	public Collection<PusPhunName> getAllPhunNames() {
		return Collections.unmodifiableCollection(allPhunNames.getList());
	}

	@Override
	public Collection<PusSignal> getAllSignals() {
		return Collections.unmodifiableCollection(allSignals.getList());
	}

	@Override
	public Collection<PusSignalBool> getAllSignalsBool() {
		return Collections.unmodifiableCollection(allSignalsBool.getList());
	}

	@Override
	public Collection<PusSignalTime> getAllSignalsTime() {
		return Collections.unmodifiableCollection(allSignalsTime.getList());
	}

	@Override
	public Collection<PusSignalBool> getExtraSignalsBool() {
		return Collections.unmodifiableCollection(extraSignalsBool.getList());
	}

	@Override
	public Collection<PusSignalTime> getExtraSignalsTime() {
		return Collections.unmodifiableCollection(extraSignalsTime.getList());
	}

	@Override
	public Collection<PusMessage> getAllMessages() {
		return Collections.unmodifiableCollection(allMessages.getList());
	}

	@Override
	public Collection<PusMessage> getAllMessagesWithType(PusMessageType messageType) {
		UniqueList<PusMessage> messages = allMessagesByType.get(messageType);
		// A type with no messages gives an empty list, not null.
		return (messages != null) ? Collections.unmodifiableCollection(messages.getList()) : Collections.emptyList();
	}

	@Override
	public Collection<PusMessage> getInitialMessages() {
		return Collections.unmodifiableCollection(initialMessages.getList());
	}

	@Override
	public PusMessage getTimeExceptionMessage() {
		return timeExceptionMessage;
	}

	@Override
	public PusPhun getPhunByName(PusPhunName phunName) {
		// Returns null for a name that no phun in this system has.
		return phunNameMap.get(phunName);
	}

	@Override
	public boolean requiresTolerance() {
		return requiresTolerance;
	}

	/**
	 * The cheap size checks run first. Then each phun must be equivalent to the other system's
	 * phun of the same name. Finally the initial messages are matched one to one: each match is
	 * removed from a copy of the other side's messages.
	 */
	@Override
	public boolean isEquivalentTo(PusPhunSystem phunSystem) {
		if (phunSystem == null) {
			return false;
		}
		if (phunSystem.getPhuns().size() != getPhuns().size()) {
			return false;
		}
		if (phunSystem.getInitialMessages().size() != getInitialMessages().size()) {
			return false;
		}
		for (PusPhun phun : getPhuns()) {
			PusPhun otherPhun = phunSystem.getPhunByName(phun.getName());
			if (!phun.isEquivalentTo(otherPhun)) {
				return false;
			}
		}
		Set<PusMessage> otherInitialMessages = CollectionUtil.newHashSetAddAllFrom(phunSystem.getInitialMessages());
		for (PusMessage message : getInitialMessages()) {
			// Removing a match stops two of this system's messages from both matching one message
			// of the other. For example, if messages A and A2 are both equivalent only to B, A
			// removes B and A2 then fails.
			if (!message.removeIfEquivalentToOneOf(otherInitialMessages)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getFormattedString() {
		// The builder comes from the service given at construction.
		FormattedStringBuilder formattedStringBuilder = formattedStringService.createBuilder();
		getFormattedString(formattedStringBuilder);
		return formattedStringBuilder.toString();
	}

	@Override
	public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
		// Prints a header, then each phun indented one level. An extra-signal section follows only
		// when that list is non-empty, indented one level further.
		formattedStringBuilder.appendLine("PhunSystem(" + getName() + "):");
		formattedStringBuilder.increaseIndent();
		for (PusPhun phun : getPhuns()) {
			phun.getFormattedString(formattedStringBuilder);
		}
		// maybe print extra signals
		if (!extraSignalsBool.isEmpty()) {
			formattedStringBuilder.appendLine("extraSignalsBool:");
			formattedStringBuilder.increaseIndent();
			// Lines are sorted by their formatted string, not kept in signal order.
			for (String string : CollectionUtil.sortedListFrom(getStringList(extraSignalsBool.getList()))) {
				formattedStringBuilder.appendLine(string);
			}
			formattedStringBuilder.decreaseIndent();
		}
		if (!extraSignalsTime.isEmpty()) {
			formattedStringBuilder.appendLine("extraSignalsTime:");
			formattedStringBuilder.increaseIndent();
			for (String string : CollectionUtil.sortedListFrom(getStringList(extraSignalsTime.getList()))) {
				formattedStringBuilder.appendLine(string);
			}
			formattedStringBuilder.decreaseIndent();
		}
		formattedStringBuilder.decreaseIndent();
	}

	/**
	 * Maps each signal to its own formatted string, keeping input order.
	 */
	private static <T extends PusSignal> List<String> getStringList(Collection<T> signals) {
		List<String> strings = new ArrayList<>();
		for (PusSignal signal : signals) {
			strings.add(signal.getFormattedString());
		}
		return strings;
	}

}
