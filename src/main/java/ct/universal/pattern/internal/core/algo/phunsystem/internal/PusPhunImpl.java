/*
 * Models one phun that is checked against its factory and its own name when built. It holds the
 * activation message types, the messages sent on activation and an ordered list of transitions,
 * and from these it derives the guard signals and two fixed flags: pass-through and timer
 * requirement. Callers must use it in this order: pass incoming messages through acceptsMessage
 * and registerMessage, call registrationComplete exactly once, and only then read
 * getActivationMessages or format the phun. isEquivalentTo compares two phuns by content: name,
 * activation types, activation messages and transitions position by position.
 */
package ct.universal.pattern.internal.core.algo.phunsystem.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignal;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;
import ct.universal.pattern.internal.core.algo.util.UniqueItems;
import ct.universal.pattern.internal.core.algo.util.UniqueList;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PusPhunImpl implements PusPhun {

    private final PusFactory factory;
    private final PusPhunName name;
    /**
     * Must be non-empty and every type receivable; acceptsMessage matches incoming message types
     * against this set.
     */
    private final Set<PusMessageType> activationMessageTypes;
    /**
     * Starts empty and is filled only by registerMessage while registration is still open.
     */
    private final UniqueList<PusMessage> activationMessages;
    private final UniqueList<PusMessage> messagesToBeSentOnActivation;
    /**
     * Order matters: the first transition decides pass-through and supplies the extra pass-through
     * messages, and isEquivalentTo pairs transitions by position.
     */
    private final List<PusTransition> orderedTransitions;
    
    private final UniqueList<PusSignalBool> allSignalsBool;
    private final UniqueList<PusSignalTime> allSignalsTime;
    /**
     * Filled by collectAllSignals with the bool guard signals first, then the time guard signals.
     */
    private final UniqueList<PusSignal> allSignals;
    
    private final FormattedStringService formattedStringService;
    /**
     * Both flags are computed once in the constructor from the transitions and never change.
     */
    private final boolean passThroughIsPerformed;
    private final boolean timerIsRequired;

    /**
     * Moves from false to true once; while false registerMessage is allowed, and once true
     * getActivationMessages is allowed.
     */
    private boolean registrationComplete;
    
    protected PusPhunImpl(
        PusFactory factory, 
        PusPhunName name,
        Set<PusMessageType> activationMessageTypes,
        Collection<PusMessage> messagesToBeSentOnActivation,
        List<PusTransition> orderedTransitions,
        FormattedStringService fmsService
    ) {
        // Every argument is checked here before any field is assigned, so no object is built from
        // arguments that fail a check.
        Check.checkNotNull(factory);
        Check.checkNotNull(name);
        Check.checkArgument(name.isCompatibleWithFactory(factory));
        Check.checkNotNull(activationMessageTypes);
        Check.checkItemsNotNull(activationMessageTypes);
        // Activation types must all be receivable and the set must not be empty.
        Check.checkArgument(activationMessageTypesLookOk(activationMessageTypes));
        Check.checkNotNull(messagesToBeSentOnActivation);
        Check.checkItemsNotNull(messagesToBeSentOnActivation);
        // Each message sent on activation must belong to the same factory, have a sendable type
        // and name this phun as its forwarder.
        Check.checkArgument(messagesToBeSentOnActivationLookOk(factory, name, messagesToBeSentOnActivation));
        Check.checkNotNull(orderedTransitions);
        Check.checkItemsNotNull(orderedTransitions);
        // Transitions must be non-empty and unique, and each must belong to the factory and send
        // only messages that pass the same forwarder and sendable test.
        Check.checkArgument(orderedTransitionsLookOk(factory, name, orderedTransitions));
        Check.checkNotNull(fmsService);
        this.factory = factory;
        this.name = name;
        this.activationMessageTypes = CollectionUtil.newHashSetAddAllFrom(activationMessageTypes);
        this.activationMessages = new UniqueList<>();
        this.messagesToBeSentOnActivation = new UniqueList<>(messagesToBeSentOnActivation);
        this.orderedTransitions = CollectionUtil.newArrayListAddAllFrom(orderedTransitions);
        this.allSignalsBool = new UniqueList<>();
        this.allSignalsTime = new UniqueList<>();
        this.allSignals = new UniqueList<>();
        this.formattedStringService = fmsService;
        // Pass-through holds when the first transition is always true and needs no coverage.
        this.passThroughIsPerformed = noTransitionsOrFirstTransitionIsAlwaysTrue(orderedTransitions);
        // A timer is needed only without pass-through. For example, if the first transition is
        // always true with no coverage, this is false even when a later transition requires a
        // timer.
        this.timerIsRequired = 
            !passThroughIsPerformed && atLeastOneTransitionRequiresTimer(orderedTransitions);
        this.registrationComplete = false;
        
        // Must run after orderedTransitions is assigned, because it reads that field.
        collectAllSignals();
    }
    
    private static boolean activationMessageTypesLookOk(
        Set<PusMessageType> activationMessageTypes
    ) {
        for(PusMessageType messageType : activationMessageTypes) {
            if(!messageType.isReceivable()) {
                return false;
            }
        }
        // The loop rejects any non-receivable type; an empty set gets through the loop and is
        // rejected here.
        return !activationMessageTypes.isEmpty();
    }
    
    private static boolean messagesToBeSentOnActivationLookOk(
        PusFactory factory, 
        PusPhunName name,
        Collection<PusMessage> messages
    ) {
        return sendableMessagesLookOk(factory, name, messages);
    }
    
    private static boolean orderedTransitionsLookOk(
        PusFactory factory, 
        PusPhunName name,
        List<PusTransition> orderedTransitions
    ) {
        for(PusTransition transition : orderedTransitions) {
            if(!transition.isCompatibleWithFactory(factory)) {
                return false;
            }
            if(!sendableMessagesLookOk(factory, name, transition.getMessagesToBeSent())) {
                return false;
            }
        }
        // The identity function is used as the id extractor, so the transitions themselves are
        // checked for uniqueness.
        boolean noDuplicates = UniqueItems.idsAreUnique(orderedTransitions, x -> x);
        return !orderedTransitions.isEmpty() && noDuplicates;
    }
    
    private static boolean sendableMessagesLookOk(
        PusFactory factory, 
        PusPhunName name,
        Collection<PusMessage> messages
    ) {
        for(PusMessage message : messages) {
            // A single message failing any of the three conditions rejects the whole collection.
            if(
                !message.isCompatibleWithFactory(factory) 
                || !message.getType().isSendable() 
                || !message.getForwarder().equals(name)
            ) {
                return false;
            }
        }
        return true;
    }
   
    private static boolean noTransitionsOrFirstTransitionIsAlwaysTrue(
        List<PusTransition> orderedTransitions
    ) {
        // An empty list counts as pass-through; otherwise only the first transition is examined.
        return !orderedTransitions.isEmpty() 
            ? transitionIsAlwaysTrueNoCoverage(orderedTransitions.get(0)) 
            : true;
    }
    
    private static boolean transitionIsAlwaysTrueNoCoverage(PusTransition transition) {
        return transition.isAlwaysTrue() && !transition.requiresCoverage();
    }

    private static boolean atLeastOneTransitionRequiresTimer(
        List<PusTransition> orderedTransitions
    ) {
        for(PusTransition transition : orderedTransitions) {
            if(transition.timerIsRequired()) {
                return true;
            }
        }
        return false;
    }
    
    private void collectAllSignals() {
         for(PusTransition transition : orderedTransitions) {
            // Each transition contributes its lower time bound, its upper time bound and its bool
            // guard condition.
            allSignalsTime.add(transition.getGuardTimeLb());
            allSignalsTime.add(transition.getGuardTimeUb());
            allSignalsBool.add(transition.getGuardCondition());
        }
        allSignals.addAll(allSignalsBool.getList());
        allSignals.addAll(allSignalsTime.getList());
    }
    
    @Override
    public boolean isCompatibleWithFactory(PusFactory factory) {
        // Compares references, so an equal but distinct factory counts as incompatible.
        return this.factory == factory;
    }

    @Override
    public PusPhunName getName() {
        return name;
    }

    @Override
    public Set<PusMessageType> getActivationMessageTypes() {
        return Collections.unmodifiableSet(activationMessageTypes);
    }

    @Override
    public Collection<PusMessage> getActivationMessages() {
        // Fails the state check until registrationComplete has been called.
        Verify.verifyState(registrationComplete);
        return Collections.unmodifiableCollection(activationMessages.getList());
    }

    @Override
    public Collection<PusMessage> getMessagesToBeSentOnActivation() {
        return Collections.unmodifiableCollection(messagesToBeSentOnActivation.getList());
    }

    @Override
    public List<PusTransition> getOrderedTransitions() {
        return Collections.unmodifiableList(orderedTransitions);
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
    public boolean acceptsMessage(PusMessage message) {
        // A message is accepted only when its type is one of the activation types and its receiver
        // equals this phun's name.
        return 
            activationMessageTypes.contains(message.getType()) 
            && message.getReceiver().equals(name);
    }

    @Override
    public void registerMessage(PusMessage message) {
        // Registration is rejected once it is complete, and so is any message that acceptsMessage
        // refuses.
        Verify.verifyState(!registrationComplete);
        Check.checkArgument(acceptsMessage(message));
        activationMessages.add(message);
    }

    @Override
    public void registrationComplete() {
        Verify.verifyState(!registrationComplete);
        registrationComplete = true;
    }

    @Override
    public Collection<PusMessage> getMessagesToBeSentOnPassThrough() {
        // Valid only for pass-through phuns. The result holds the activation messages first, then
        // the messages of the first transition, in a new UniqueList that is not wrapped read-only.
        Verify.verifyState(passThroughIsPerformed());
        UniqueList<PusMessage> messages = 
            new UniqueList<>(messagesToBeSentOnActivation.getList());
        if(!orderedTransitions.isEmpty()) {
            messages.addAll(orderedTransitions.get(0).getMessagesToBeSent());
        }
        return messages.getList();
    }

    @Override
    public boolean passThroughIsPerformed() {
        return passThroughIsPerformed;
    }

    @Override
    public boolean timerIsRequired() {
        return timerIsRequired;
    }

    @Override
    public boolean isEquivalentTo(PusPhun phun) {
        if(phun == null) {
            return false;
        }
        // The cheap checks on name and sizes run before the element-wise comparisons.
        if(!phun.getName().isEquivalentTo(name)) {
            return false;
        }
        if(phun.getActivationMessageTypes().size() != activationMessageTypes.size()) {
            return false;
        }
        if(phun.getMessagesToBeSentOnActivation().size() 
            != messagesToBeSentOnActivation.size()
        ) {
            return false;
        }
        if(phun.getOrderedTransitions().size() != orderedTransitions.size()) {
            return false;
        }
        // Equal sizes together with containsAll mean the two type sets are equal.
        if(!phun.getActivationMessageTypes().containsAll(activationMessageTypes)) {
            return false;
        }
        // A mutable HashSet of the other phun's messages is handed to removeIfEquivalentToOneOf.
        // Each of this phun's messages must get true back from it.
        Set<PusMessage> otherMessagesToBeSentOnActivation = new HashSet<>(); 
        otherMessagesToBeSentOnActivation.addAll(phun.getMessagesToBeSentOnActivation());
        for(PusMessage message : messagesToBeSentOnActivation.getList()) {
            if(!message.removeIfEquivalentToOneOf(otherMessagesToBeSentOnActivation)) {
                return false;
            }
        }
        // Sizes are already equal, so iterator2 always has an element when iterator1 does; the
        // verifyState only asserts this.
        Iterator<PusTransition> iterator1 = phun.getOrderedTransitions().iterator();
        Iterator<PusTransition> iterator2 = orderedTransitions.iterator();
        while(iterator1.hasNext()) {
            Verify.verifyState(iterator2.hasNext());
            if(!iterator1.next().isEquivalentTo(iterator2.next())) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public String getFormattedString() {
        // Each call uses a new builder from the service, so results of separate calls are
        // independent.
        FormattedStringBuilder formattedStringBuilder = formattedStringService.createBuilder();
        getFormattedString(formattedStringBuilder);
        return formattedStringBuilder.toString();
    }
    
    @Override
    public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
        // Layout: a header line, then the four sections indented one level.
        formattedStringBuilder.appendLine("Phun("+name.getFormattedString()+"):");
        formattedStringBuilder.increaseIndent();
        appendActivationMessageTypes(formattedStringBuilder);
        // Reads getActivationMessages, so formatting before registrationComplete fails its state
        // check.
        appendActivationMessages(formattedStringBuilder);
        appendMessagesToBeSentOnActivation(formattedStringBuilder);
        appendOrderedTransitions(formattedStringBuilder);
        formattedStringBuilder.decreaseIndent();
    }
    
    private void appendActivationMessageTypes(
        FormattedStringBuilder formattedStringBuilder
    ) {
        formattedStringBuilder.appendLine("activation message types:");
        formattedStringBuilder.increaseIndent();
        // Sorted so the output does not depend on HashSet iteration order.
        for(PusMessageType messageType : CollectionUtil.sortedListFrom(getActivationMessageTypes())) {
            formattedStringBuilder.appendLine(messageType.toString());
        }
        formattedStringBuilder.decreaseIndent();
    }
    
    private void appendActivationMessages(
        FormattedStringBuilder formattedStringBuilder
    ) {
        formattedStringBuilder.appendLine("activation messages to be received:");
        formattedStringBuilder.increaseIndent();
        for(PusMessage message : CollectionUtil.sortedListFrom(getActivationMessages())) {
            formattedStringBuilder.appendLine(message.getFormattedString());
        }
        formattedStringBuilder.decreaseIndent();
    }
    
    private void appendMessagesToBeSentOnActivation(
        FormattedStringBuilder formattedStringBuilder
    ) {
        formattedStringBuilder.appendLine("messages to be sent on activation:");
        formattedStringBuilder.increaseIndent();
        for(PusMessage message : CollectionUtil.sortedListFrom(getMessagesToBeSentOnActivation())) {
            formattedStringBuilder.appendLine(message.getFormattedString());
        }
        formattedStringBuilder.decreaseIndent();
    }
    
    private void appendOrderedTransitions(
        FormattedStringBuilder formattedStringBuilder
    ) {
        // Transitions keep their defined order and are written by each transition at the current
        // indent, with no section header.
        for(PusTransition transition : getOrderedTransitions()) {
            transition.getFormattedString(formattedStringBuilder);
        }
    }
}
