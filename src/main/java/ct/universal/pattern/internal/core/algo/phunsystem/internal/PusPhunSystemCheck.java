/*
 * Decides whether some initial message can lead to interwoven parallel execution among phuns.
 * Starting at each initial message's receiver, it follows the internal messages that phuns send on
 * activation and in their transitions, carrying the set of messages that marks the current path. A
 * fork happens where one activation or one transition sends two or more internal messages, and
 * each branch adds its own message to a copy of the set. If a phun is reached with a set that
 * neither contains nor is contained in the set recorded earlier for it, that counts as parallel
 * execution.
 */
package ct.universal.pattern.internal.core.algo.phunsystem.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PusPhunSystemCheck {

    /**
     * Maps each receiver name to its phun; the walk uses it to find the phun a message goes to.
     */
    private final Map<PusPhunName, PusPhun> phunNameMap;
    private final Collection<PusMessage> initialMessages;

    protected PusPhunSystemCheck(
        Collection<PusMessage> initialMessages, 
        Map<PusPhunName, PusPhun> phunNameMap
    ) {
        Check.checkNotNull(phunNameMap);
        Check.checkNotNull(initialMessages);
        this.phunNameMap = phunNameMap;
        this.initialMessages = initialMessages;
    }
    
    protected static boolean containsInterwovenParallelExecution(
        Collection<PusMessage> initialMessages, 
        Map<PusPhunName, PusPhun> phunNameMap
    ) {
        return new PusPhunSystemCheck(initialMessages, phunNameMap).containsInterwovenParallelExecution();
    }
    
    private boolean containsInterwovenParallelExecution() {
        for(PusMessage initialMessage : initialMessages) {
            // The reachability map is new for each initial message, so paths from different
            // initial messages are never compared with each other.
            Map<PusPhun, Set<PusMessage>> reachabilityMap = new HashMap<>();
            // The path set starts with just the initial message.
            Set<PusMessage> initialMessageSet = CollectionUtil.newHashSetAddFew(initialMessage);
            PusPhun initialPhun = phunNameMap.get(initialMessage.getReceiver());
            if(evaluatePhunsRecursively(reachabilityMap, initialMessageSet, initialPhun)) {
                return true;
            }
        }
        return false;
    }

    private boolean evaluatePhunsRecursively(
        Map<PusPhun, Set<PusMessage>> reachabilityMap,
        Set<PusMessage> messageSet,
        PusPhun phun
    ) {
        // For example, if phun P was recorded with {m0,a} and is reached again with {m0,b},
        // neither set contains the other and the result is true. If P is reached again with {m0},
        // the old set already covers it and the walk stops there.
        Set<PusMessage> previousMessageSet = reachabilityMap.get(phun);
        if(previousMessageSet == null) {
            // On the first visit the set is recorded and the walk continues through this phun's
            // messages.
            reachabilityMap.put(phun, messageSet);
        } else {
            if(previousMessageSet.containsAll(messageSet)){
                // nothing to do in order to avoid infinite loop
                return false;
            } else if(!messageSet.containsAll(previousMessageSet)) {
                // parallel execution if not containing all previous and not contained in all previous
                return true;
            } else {
                // not yet visited all, therefore update reachability map
                reachabilityMap.put(phun, messageSet);
            }
        }
        
        // Activation messages are checked first, then each transition on its own, so messages of
        // different transitions never count together as a fork.
        if(evaluateMessages(reachabilityMap, messageSet, phun.getMessagesToBeSentOnActivation())) {
           return true;
        }
        for(PusTransition transition : phun.getOrderedTransitions()) {
            if(evaluateMessages(reachabilityMap, messageSet, transition.getMessagesToBeSent())) {
                return true;
            }
        }
        return false;
    }
    
    private boolean evaluateMessages(
        Map<PusPhun, Set<PusMessage>> reachabilityMap, 
        Set<PusMessage> messageSet, 
        Collection<PusMessage> messages
    ) {
        // Only internal messages are followed; every other message type is ignored.
        List<PusMessage> internalMessages = new ArrayList<>();
        for(PusMessage message : messages) {
            if(message.getType().isInternal()) {
                internalMessages.add(message);
            }
        }
        // With two or more internal messages each branch gets its own copy of the set plus its
        // message, which makes sibling branches incomparable when they meet at the same phun.
        if(internalMessages.size() >= 2) {
            for(PusMessage message : internalMessages) {
                Set<PusMessage> nextMessageSet = new HashSet<>();
                nextMessageSet.addAll(messageSet);
                nextMessageSet.add(message);
                PusPhun nextPhun = phunNameMap.get(message.getReceiver());
                if(evaluatePhunsRecursively(reachabilityMap, nextMessageSet, nextPhun)) {
                    return true;
                }
            }
        } else if(internalMessages.size() == 1) {
            PusPhun nextPhun = phunNameMap.get(internalMessages.get(0).getReceiver());
            if(evaluatePhunsRecursively(reachabilityMap, messageSet, nextPhun)) {
                return true;
            }
        }
        return false;
    }
    
}
