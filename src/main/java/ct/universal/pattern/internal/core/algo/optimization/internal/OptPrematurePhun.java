/*
 * Wraps one phun while its system is optimized, holding filtered copies of its activation messages
 * and ordered transitions and recording which activation messages reach it and from which
 * forwarders. The constructor drops each non-internal message not in the wanted set, and each
 * transition left with no messages. optimize() then prunes transitions that can never fire, are
 * masked, or follow an always-true one, and returns the internal messages so dropped, which the
 * caller takes out of its WorkQueue. mergeWith folds a pass-through phun's outputs into this one,
 * and createOptimizedPusPhun builds the result (null if unreachable or empty) and reports signals
 * to keep.
 */
package ct.universal.pattern.internal.core.algo.optimization.internal;

import ct.universal.pattern.internal.core.algo.optimization.OptSettings;
import ct.universal.pattern.internal.core.algo.optimization.OptSettingsFlag;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.MultiSet;
import ct.universal.pattern.internal.core.algo.util.UniqueList;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class OptPrematurePhun {

	private final OptSettings settings;

	private final PusFactory pusFactory;

	private final PusPhun pusPhun;

	/*
	 * l'insieme di messaggi di attivazione
	 */

	private final MultiSet<PusMessage> activationMessages;

	/**
	 * Forwarder of each activation message, added and removed together with activationMessages;
	 * isReachable and the single-forwarder checks read only this set.
	 */
	private final MultiSet<PusPhunName> activationMessageForwarders;

	/*
	 * i messaggi da inviare al ricevimento di un messaggio di attivazione
	 */

	private final Collection<PusMessage> messagesToBeSentOnActivation;

	/*
	 * la lista ordinata delle transizioni
	 */

	private final List<PusTransition> orderedTransitions;

	/**
	 * Filtering against wantedMessages happens once here, so every later step works on the
	 * filtered copies; both activation sets start empty and are filled through
	 * addActivationMessage.
	 */
	protected OptPrematurePhun(OptSettings settings, PusFactory pusFactory, PusPhun pusPhun,
			Set<PusMessage> wantedMessages) {

		Check.checkNotNull(settings);
		Check.checkNotNull(pusFactory);
		Check.checkNotNull(pusPhun);
		Check.checkNotNull(wantedMessages);

		this.settings = settings;
		this.pusFactory = pusFactory;
		this.pusPhun = pusPhun;
		this.activationMessages = new MultiSet<>();
		this.activationMessageForwarders = new MultiSet<>();
		this.messagesToBeSentOnActivation = filterMessages(pusPhun.getMessagesToBeSentOnActivation(), wantedMessages);
		this.orderedTransitions = filterTransitions(pusFactory, pusPhun.getOrderedTransitions(), wantedMessages);
	}

	/**
	 * Every message must be sendable, or verifyState fails. Internal messages are always kept;
	 * others only when present in wantedMessages. The result keeps the input's iteration order.
	 */
	private static Collection<PusMessage> filterMessages(Collection<PusMessage> messages,
			Set<PusMessage> wantedMessages) {

		UniqueList<PusMessage> filteredMessages = new UniqueList<>();

		for (PusMessage message : messages) {

			PusMessageType messageType = message.getType();

			Verify.verifyState(messageType.isSendable());

			/*
			 * includo sempre i messaggi interni
			 */

			if (messageType.isInternal() || wantedMessages.contains(message)) {

				filteredMessages.add(message);
			}
		}

		return filteredMessages.getList();
	}

	/**
	 * Each transition is rebuilt with only its kept messages, keeping the original order; one
	 * whose messages all filter out is dropped, e.g. a transition sending just one unwanted
	 * external message disappears entirely.
	 */
	private static List<PusTransition> filterTransitions(PusFactory pusFactory, List<PusTransition> orderedTransitions,
			Set<PusMessage> wantedMessages) {

		List<PusTransition> filteredOrderedTransitions = new ArrayList<>();

		for (PusTransition transition : orderedTransitions) {

			Collection<PusMessage> filteredMessages = filterMessages(transition.getMessagesToBeSent(), wantedMessages);

			if (!filteredMessages.isEmpty()) {

				filteredOrderedTransitions.add(pusFactory.createTransition(transition, filteredMessages));
			}
		}

		return filteredOrderedTransitions;
	}

	protected PusPhunName getName() {

		return pusPhun.getName();
	}

	/**
	 * Builds a new transition list in order, then swaps it into orderedTransitions. The returned
	 * list holds the internal messages of every part dropped here: activation messages of an
	 * unreachable phun, ignored transitions, and earlier transitions masked by later ones.
	 */
	protected List<PusMessage> optimize() {

		boolean ignoreAllSubsequentTransitions = false;

		/*
		 * messaggi delle transizioni che vengono ignorate
		 */

		List<PusMessage> removedInternalMessages = new ArrayList<>();

		if (!isReachable()) {

			/*
			 * la phun non è raggiungibile
			 */

			// prima di cancellare i messaggi, calcolo i messaggi interni da rimuovere dalla
			// WorkQueue tra quelli da inviare all'atto dell'attivazione

			appendInternalMessages(removedInternalMessages, messagesToBeSentOnActivation);

			// Cleared only after its internal messages were collected above; reversing the two
			// steps would report nothing.
			messagesToBeSentOnActivation.clear();

			ignoreAllSubsequentTransitions = true;
		}

		List<PusTransition> filteredOrderedTransitions = new ArrayList<>();

		// Once ignoreAllSubsequentTransitions is set, by an unreachable phun or an always-true
		// transition, each remaining transition falls into the else branch and is dropped.
		for (PusTransition transition : orderedTransitions) {

			/*
			 * condizioni per cui si ignora la transizione a prescindere
			 */

			boolean transitionCanBeIgnored = ( //
			transition.guardTimeBoundsAreAlwaysFalse() //
					|| //
					( //
					transition.guardConditionIsAlwaysFalse() //
							&& !transition.requiresCoverage() //
					) //
			);

			// The unconditional drop covers time bounds that can never hold, or a condition that
			// is never true on a transition that needs no coverage; coverage keeps an always-false
			// transition alive.
			if (!ignoreAllSubsequentTransitions && !transitionCanBeIgnored) {

				// Compared only with transitions kept so far, so a transition masked by one that
				// was itself dropped survives this test.
				if (isMaskedByPreviousTransitions(transition, filteredOrderedTransitions)) {

					/*
					 * questa transizione è mascherata da una precedente -> posso scartarla in ogni
					 * sua parte
					 */

					transitionCanBeIgnored = true;

				} else {

					// Since && binds tighter than ||, this holds either for constant bounds with
					// an always-true condition, or for an always-true upper bound alone.
					if (transition.guardTimeBoundsAreConstant() && transition.guardConditionIsAlwaysTrue()
							|| transition.guardTimeUbIsAlwaysTrue()) {

						/*
						 * if guardTimeLb and guardTimeUb are constants and guardCondition is always
						 * true => guardTimeUb will be greater than guardTimeLb
						 * 
						 * if guardTimeUb is TRUE => guardTimeUb will be greater than guardTimeLb
						 * 
						 * In both cases guardTimeUb should become infinite => I need to regenerate the
						 * transition on top of the "transition"
						 */

						transition = recreateTransitionWithPosInfGuardTimeUb(transition);
					}

					// An always-true transition fires at once, so nothing after it can be reached;
					// it is the last one kept.
					if (transition.isAlwaysTrue()) {

						/*
						 * viene scartata la parte delle transizioni crescenti nel tempo che segue
						 * questa transizione incondizionata
						 */

						changePreviousTransitionsIfNeeded(transition, filteredOrderedTransitions);

						// Added only after changePreviousTransitionsIfNeeded, so the widening
						// touches earlier transitions and never this one.
						filteredOrderedTransitions.add(transition);

						ignoreAllSubsequentTransitions = true;

					} else {

						/*
						 * se precedenti mascherate allora le cancello
						 */

						maskPreviousTransitionsIfNeeded(transition, filteredOrderedTransitions,
								removedInternalMessages);

						// Earlier transitions are first removed if masked, then the survivors are
						// widened; changePreviousTransitionsIfNeeded requires an always-true
						// condition, hence the check.
						if (transition.guardConditionIsAlwaysTrue()) {

							changePreviousTransitionsIfNeeded(transition, filteredOrderedTransitions);
						}

						filteredOrderedTransitions.add(transition);
					}
				}

			} else {

				transitionCanBeIgnored = true;
			}

			// Covers the unconditional drops, the masked case and every transition after the
			// cut-off alike.
			if (transitionCanBeIgnored) {

				appendInternalMessages(removedInternalMessages, transition.getMessagesToBeSent());
			}
		}

		// The field is final, so the list is refilled in place rather than replaced.
		orderedTransitions.clear();

		orderedTransitions.addAll(filteredOrderedTransitions);

		return removedInternalMessages;
	}

	/**
	 * Returns true at the first earlier transition that masks this one; an empty list gives false.
	 */
	private boolean isMaskedByPreviousTransitions(PusTransition transition,
			List<PusTransition> previousTransitions) {

		for (PusTransition previousTransition : previousTransitions) {

			if (previousTransition.masksSubsequentTransition(transition)) {

				return true;
			}
		}

		return false;
	}

	/**
	 * Removes through the iterator so the list can shrink during the loop; each removed
	 * transition's internal messages go to removedInternalMessages.
	 */
	private void maskPreviousTransitionsIfNeeded(PusTransition transition,
			List<PusTransition> previousTransitions, List<PusMessage> removedInternalMessages) {

		Iterator<PusTransition> iterator = previousTransitions.iterator();

		while (iterator.hasNext()) {

			PusTransition previousTransition = iterator.next();

			if (previousTransition.isMaskedBySubsequentTransition(transition)) {

				appendInternalMessages(removedInternalMessages, previousTransition.getMessagesToBeSent());

				iterator.remove();
			}
		}
	}

	/**
	 * For each earlier transition with constant bounds whose upper bound is at least this
	 * transition's lower bound, its upper bound is made +inf; the others are kept as they are. The
	 * list is rebuilt in the same order and refilled in place.
	 */
	private void changePreviousTransitionsIfNeeded(PusTransition transition, List<PusTransition> previousTransitions) {

		Check.checkArgument(transition.guardConditionIsAlwaysTrue());

		List<PusTransition> changedPreviousTransitions = new ArrayList<>();

		for (PusTransition previousTransition : previousTransitions) {

			if (previousTransition.guardTimeUbIsGreaterEqualThanLbOf(transition)
					&& previousTransition.guardTimeBoundsAreConstant()) {

				/*
				 * changed transition: pusSignalTime become +inf so the transition is "increasing
				 * in time"
				 */

				changedPreviousTransitions.add(recreateTransitionWithPosInfGuardTimeUb(previousTransition));

			} else {

				changedPreviousTransitions.add(previousTransition);
			}
		}

		previousTransitions.clear();

		previousTransitions.addAll(changedPreviousTransitions);
	}

	/**
	 * Three cases: an upper bound not always true is replaced by null and made non-strict; an
	 * always-true but strict upper bound is kept and made non-strict; an always-true non-strict
	 * one needs no change and the same object comes back. All other parts are copied over.
	 */
	private PusTransition recreateTransitionWithPosInfGuardTimeUb(PusTransition transition) {

		boolean isPosInf = transition.guardTimeUbIsAlwaysTrue();

		if (!isPosInf || transition.guardTimeUbIsStrict()) {

			PusSignalTime guardTimeUb = isPosInf ? transition.getGuardTimeUb() : null;

			return pusFactory.createTransition(transition.getGuardTimeLb(), transition.guardTimeLbIsStrict(),
					guardTimeUb, false, transition.getGuardCondition(), transition.guardConditionMustBeTrue(),
					transition.getMessagesToBeSent(), transition.enableCoverage());
		}

		return transition;
	}

	/**
	 * The argument must be another phun with exactly one forwarder that passes through. Its
	 * pass-through messages are recreated with this phun's name. Each transition here that sent
	 * any of the argument's activation messages loses them and gains those copies; other
	 * transitions stay untouched. The return lists the internal copies a transition did not
	 * already send.
	 */
	protected List<PusMessage> mergeWith(OptPrematurePhun prematurePhun) {

		Check.checkArgument(prematurePhun != this);
		Check.checkArgument(prematurePhun.isTargetOfExactlyOneForwarder() && prematurePhun.passThroughIsPerformed());

		List<PusMessage> messagesToBeInserted = new ArrayList<>();

		for (PusMessage message : prematurePhun.getMessagesToBeSentOnPassThrough()) {

			messagesToBeInserted.add(pusFactory.createMessage(message, pusPhun.getName()));
		}

		List<PusMessage> addedInternalMessages = new ArrayList<>();

		List<PusTransition> newOrderedTransitions = new ArrayList<>();

		for (PusTransition transition : orderedTransitions) {

			Collection<PusMessage> oldMessages = transition.getMessagesToBeSent();

			UniqueList<PusMessage> newMessages = new UniqueList<>();

			newMessages.addAll(oldMessages);

			newMessages.removeAll(prematurePhun.getActivationMessages());

			// A drop in size means at least one of the argument's activation messages was removed
			// from this transition.
			if (newMessages.size() < oldMessages.size()) {

				for (PusMessage message : messagesToBeInserted) {

					if (!newMessages.contains(message) && message.getType().isInternal()) {

						addedInternalMessages.add(message);
					}

					newMessages.add(message);
				}

				// Empty only when there was nothing to insert and every old message was an
				// activation message of the argument; the transition is then dropped.
				if (!newMessages.isEmpty()) {

					newOrderedTransitions.add(pusFactory.createTransition(transition, newMessages.getList()));
				}

			} else {

				newOrderedTransitions.add(transition);
			}

		}

		orderedTransitions.clear();

		orderedTransitions.addAll(newOrderedTransitions);

		return addedInternalMessages;
	}

	/**
	 * What a pass-through phun emits at once: its activation messages plus those of its first
	 * transition, if any, gathered in a set so repeats collapse.
	 */
	protected Collection<PusMessage> getMessagesToBeSentOnPassThrough() {

		Check.checkState(passThroughIsPerformed());

		Set<PusMessage> messages = new HashSet<PusMessage>();

		messages.addAll(messagesToBeSentOnActivation);

		if (!orderedTransitions.isEmpty()) {

			messages.addAll(orderedTransitions.get(0).getMessagesToBeSent());
		}

		return messages;
	}

	/**
	 * Repeats collapse within each collection but not across them, so a message sent by two
	 * transitions appears twice.
	 */
	protected List<PusMessage> getAllInternalMessagesToBeSent() {

		List<PusMessage> internalMessagesToBeSent = new ArrayList<>();

		internalMessagesToBeSent.addAll(getInternalMessages(messagesToBeSentOnActivation));

		for (PusTransition transition : orderedTransitions) {

			appendInternalMessages(internalMessagesToBeSent, transition.getMessagesToBeSent());
		}

		return internalMessagesToBeSent;
	}

	private static void appendInternalMessages(List<PusMessage> internalMessages, Collection<PusMessage> messages) {

		internalMessages.addAll(getInternalMessages(messages));
	}

	private static Collection<PusMessage> getInternalMessages(Collection<PusMessage> messages) {

		Collection<PusMessage> internalMessages = new HashSet<>();

		for (PusMessage message : messages) {

			if (message.getType().isInternal()) {

				internalMessages.add(message);
			}
		}

		return internalMessages;
	}

	/**
	 * With no forwarders nothing activates the phun. With exactly one, it is reachable only if
	 * that forwarder is not the phun itself, compared by reference. Two or more count as
	 * reachable.
	 */
	protected boolean isReachable() {

		if (activationMessageForwarders.isEmpty()) {

			return false;
		}
		if (activationMessageForwarders.size() == 1) {

			return activationMessageForwarders.getSingle() != pusPhun.getName();
		}

		return true;
	}

	protected boolean isEmpty() {

		return messagesToBeSentOnActivation.isEmpty() && orderedTransitions.isEmpty();
	}

	/**
	 * True with no transitions, or when the first transition is always true and needs no coverage;
	 * the phun then forwards straight through.
	 */
	protected boolean passThroughIsPerformed() {

		return (!orderedTransitions.isEmpty()) ? transitionIsAlwaysTrueNoCoverage(orderedTransitions.get(0)) : true;
	}

	private boolean transitionIsAlwaysTrueNoCoverage(PusTransition pusTransition) {

		return pusTransition.isAlwaysTrue() && !pusTransition.requiresCoverage();
	}

	/**
	 * Read-only view over the distinct forwarders.
	 */
	protected Collection<PusPhunName> getForwarders() {

		return Collections.unmodifiableSet(activationMessageForwarders.asSet());
	}

	protected boolean isTargetOfExactlyOneForwarder() {

		return activationMessageForwarders.size() == 1;
	}

	protected PusPhunName getSingleForwarder() {

		Verify.verifyState(isTargetOfExactlyOneForwarder());

		return activationMessageForwarders.getSingle();
	}

	protected void clearActivationMessages() {

		activationMessages.clear();
		activationMessageForwarders.clear();
	}

	protected Collection<PusMessage> getActivationMessages() {

		return activationMessages.asSet();
	}

	/**
	 * The message must be accepted by the wrapped phun; its forwarder is recorded alongside so the
	 * two sets stay in step.
	 */
	protected void addActivationMessage(PusMessage message) {

		Check.checkNotNull(message);

		Check.checkArgument(pusPhun.acceptsMessage(message));

		activationMessages.add(message);

		activationMessageForwarders.add(message.getForwarder());
	}

	/**
	 * Mirror of addActivationMessage, using removeExisting on both sets.
	 */
	protected void removeActivationMessage(PusMessage message) {

		Check.checkNotNull(message);

		Check.checkArgument(pusPhun.acceptsMessage(message));

		activationMessages.removeExisting(message);

		activationMessageForwarders.removeExisting(message.getForwarder());
	}

	/**
	 * Returns null when unreachable or empty. With no transitions left, the activation messages
	 * are moved into one immediate transition and the activation set is left empty. Signal keeping
	 * runs even for null, in which case every eligible signal of the original phun is reported.
	 */
	protected PusPhun createOptimizedPusPhun(Set<PusSignalBool> extraSignalsBool,
			Set<PusSignalTime> extraSignalsTime) {

		PusPhun pusPhunOptimized = null;

		if (isReachable() && !isEmpty()) {

			if (!orderedTransitions.isEmpty()) {

				pusPhunOptimized = pusFactory.createPhun(pusPhun.getName(), pusPhun.getActivationMessageTypes(),
						messagesToBeSentOnActivation, orderedTransitions);

			} else {

				/*
				 * mi devo inventare una transizione immediata da aggiungere a
				 * orderedTransitions.
				 */

				Set<PusMessage> messagesToBeSentOnActivationTmp = Collections.emptySet();

				List<PusTransition> orderedTransitionsTmp = new ArrayList<>();

				orderedTransitionsTmp.add(pusFactory.createImmediateTransition(messagesToBeSentOnActivation));

				pusPhunOptimized = pusFactory.createPhun(pusPhun.getName(), pusPhun.getActivationMessageTypes(),
						messagesToBeSentOnActivationTmp, orderedTransitionsTmp);
			}

		}

		keepSignalsIfNeeded(pusPhunOptimized, extraSignalsBool, extraSignalsTime);

		return pusPhunOptimized;
	}

	/**
	 * When a KEEP flag is set, every signal of the original phun that is not an anonymous constant
	 * and no longer appears in the optimized phun is added to the caller's extra set, so the
	 * caller's sets are changed in place.
	 */
	private void keepSignalsIfNeeded(PusPhun pusPhunOptimized, Set<PusSignalBool> extraSignalsBool,
			Set<PusSignalTime> extraSignalsTime) {

		Set<PusSignalBool> allSignalsBool = new HashSet<>();

		Set<PusSignalTime> allSignalsTime = new HashSet<>();

		if (pusPhunOptimized != null) {

			allSignalsBool.addAll(pusPhunOptimized.getAllSignalsBool());

			allSignalsTime.addAll(pusPhunOptimized.getAllSignalsTime());
		}

		if (settings.flagIsTrue(OptSettingsFlag.KEEP_SIGNAL_BOOL)) {

			for (PusSignalBool pusSignalBool : pusPhun.getAllSignalsBool()) {

				if (!pusSignalBool.isAnonymousConstant() && !allSignalsBool.contains(pusSignalBool)) {

					/*
					 * il segnale deve essere mantenuto
					 */

					extraSignalsBool.add(pusSignalBool);
				}
			}
		}

		if (settings.flagIsTrue(OptSettingsFlag.KEEP_SIGNAL_TIME)) {

			for (PusSignalTime pusSignalTime : pusPhun.getAllSignalsTime()) {

				if (!pusSignalTime.isAnonymousConstant() && !allSignalsTime.contains(pusSignalTime)) {

					extraSignalsTime.add(pusSignalTime);
				}
			}
		}
	}

}
