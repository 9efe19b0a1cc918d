/*
 * Optimizes one phun system while it is being constructed. Each phun is wrapped in an
 * OptPrematurePhun and indexed by name, then rounds repeat until the number of reachable phuns
 * stops changing. Each round rebuilds activation messages by walking out from the system's initial
 * messages and optimizes the unreachable phuns. It then drains a work queue in which phuns are
 * optimized and merged into their forwarders, and the receivers of added or removed internal
 * messages are queued again. The remaining phuns are finally put together into a new system
 * through the factory.
 */
package ct.universal.pattern.internal.core.algo.optimization.internal;

import ct.universal.pattern.internal.core.algo.optimization.OptSettings;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.TinyLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class OptPhunSystem {

    private static final boolean debugProcess = false;
    private static final String logPrefix = "OPTIMIZATION: ";
    private static final String logFullPrefix = TinyLogger.combinePrefix(logPrefix, OptPhunSystem.class);
    private static final TinyLogger log = new TinyLogger(TinyLogger.Severity.DEBUG, logFullPrefix);

    private final PusFactory pusFactory;
    private final PusPhunSystem pusPhunSystem;
    private final PusPhunSystem pusPhunSystemOptimized;
    /**
     * One entry per phun of the source system, in getPhuns order; the result keeps this order.
     */
    private final List<OptPrematurePhun> prematurePhuns;
    /**
     * Name lookup that routes each message to its receiver and finds forwarders; it is built once
     * and never changed after that.
     */
    private final Map<PusPhunName, OptPrematurePhun> phunNameMap;
    //----------------------------------------------------------------------------------------------------

    protected OptPhunSystem(OptSettings settings, PusFactory pusFactory, PusPhunSystem pusPhunSystem, Set<PusMessage> wantedMessagesToOutside) {
        Check.checkNotNull(settings);
        Check.checkNotNull(pusFactory);
        Check.checkNotNull(pusPhunSystem);
        Check.checkNotNull(wantedMessagesToOutside);
        // Construction fails here if any wanted message is not bound for the outside, before any
        // phun is wrapped.
        Check.checkArgument(messagesAreToOutside(wantedMessagesToOutside));

        this.pusFactory = pusFactory;
        this.pusPhunSystem = pusPhunSystem;
        this.prematurePhuns = createPrematurePhuns(settings, pusFactory, pusPhunSystem, wantedMessagesToOutside);
        this.phunNameMap = createPhunNameMap(prematurePhuns);
        // This must run last, because optimize reads prematurePhuns, phunNameMap, pusPhunSystem
        // and pusFactory, which are all assigned above.
        this.pusPhunSystemOptimized = optimize();
    }

    /**
     * Returns true for an empty set.
     */
    private static boolean messagesAreToOutside(Set<PusMessage> messages) {
        for (PusMessage message : messages) {
            if (!message.getType().isToOutside())
                return false;
        }
        return true;
    }

    private static List<OptPrematurePhun> createPrematurePhuns(OptSettings settings, PusFactory pusFactory,
                                                               PusPhunSystem pusPhunSystem, Set<PusMessage> wantedMessagesToOutside) {
        final List<OptPrematurePhun> prematurePhuns = new ArrayList<>();
        for (PusPhun pusPhun : pusPhunSystem.getPhuns()) {
            prematurePhuns.add(new OptPrematurePhun(settings, pusFactory, pusPhun, wantedMessagesToOutside));
        }
        return prematurePhuns;
    }

    private static Map<PusPhunName, OptPrematurePhun> createPhunNameMap(Collection<OptPrematurePhun> prematurePhuns) {
        final Map<PusPhunName, OptPrematurePhun> phunNameMap = new HashMap<>();
        for (OptPrematurePhun prematurePhun : prematurePhuns) {
            // If two phuns share a name, the later one in the list replaces the earlier one in the
            // map.
            phunNameMap.put(prematurePhun.getName(), prematurePhun);
        }
        return phunNameMap;
    }

    //----------------------------------------------------------------------------------------------------

    private PusPhunSystem optimize() {
        // current starts at 0, which sets the first value of previous. Counts of 5, 4, 4 give
        // three rounds. If no phun is reachable, the first round yields 0 and the loop stops after
        // that one round.
        int previousReachablePrematurePhuns, currentReachablePrematurePhuns = 0;
        do {
            previousReachablePrematurePhuns = currentReachablePrematurePhuns;
            currentReachablePrematurePhuns = initializeActivationMessages();
            debugNumberOfReachablePhuns(previousReachablePrematurePhuns, currentReachablePrematurePhuns);
            processAllPrematurePhuns();
        } while (previousReachablePrematurePhuns != currentReachablePrematurePhuns);
        return createOptimizedPusPhunSystem();
    }

    /**
     * Rebuilds activation messages from scratch and returns the number of reachable phuns; every
     * phun is cleared first so that messages from an earlier round, possibly dropped since, do not
     * linger.
     */
    private int initializeActivationMessages() {
        for (OptPrematurePhun prematurePhun : prematurePhuns) {
            prematurePhun.clearActivationMessages();
        }
        final Set<OptPrematurePhun> alreadyProcessed = new HashSet<>();
        // Each fetched message is handed to its receiver, which is looked up by name, so every
        // receiver must name a phun of this system.
        final OptWorkQueue<PusMessage> workQueue = new OptWorkQueue<>(pusPhunSystem.getInitialMessages());
        while (!workQueue.isEmpty()) {
            final PusMessage message = workQueue.fetch();
            final OptPrematurePhun receiver = phunNameMap.get(message.getReceiver());
            receiver.addActivationMessage(message);
            // A receiver's outgoing internal messages are queued only the first time it is
            // reached, so cycles between phuns end; every incoming message is still recorded
            // above.
            if (!alreadyProcessed.contains(receiver)) {
                workQueue.addAll(receiver.getAllInternalMessagesToBeSent());
                alreadyProcessed.add(receiver);
            }
        }
        int reachablePrematurePhuns = 0;
        for (OptPrematurePhun prematurePhun : prematurePhuns) {
            if (!prematurePhun.isReachable()) {
                // The list of removed messages is ignored here, because reachability is recomputed
                // from scratch in the next round.
                prematurePhun.optimize();
            } else {
                ++reachablePrematurePhuns;
            }
        }
        return reachablePrematurePhuns;
    }

    private void processAllPrematurePhuns() {
        // The queue is seeded with every phun, and processing one phun can put others back into
        // it.
        final OptWorkQueue<OptPrematurePhun> workQueue = new OptWorkQueue<>(prematurePhuns);
        while (!workQueue.isEmpty()) {
            final OptPrematurePhun prematurePhun = workQueue.fetch();
            debugProc("processing: " + prematurePhun.getName().getPartialIdentifier());
            final List<PusMessage> removedInternalMessages = prematurePhun.optimize();
            // Internal messages dropped by this optimization are taken away from their receivers,
            // and those receivers are queued again so they see the change.
            removeActivationMessages(removedInternalMessages, workQueue);
            // A reachable phun with nothing left is merged into each of its forwarders; otherwise
            // a phun fed by exactly one forwarder that performs pass-through is merged into that
            // forwarder.
            if (prematurePhun.isReachable() && prematurePhun.isEmpty()) {
                debugProc("isReachable and isEmpty");
                for (PusPhunName pusPhunNameOfForwarder : prematurePhun.getForwarders()) {
                    mergePrematurePhuns(pusPhunNameOfForwarder, prematurePhun, workQueue);
                }
            } else if (prematurePhun.isTargetOfExactlyOneForwarder() && prematurePhun.passThroughIsPerformed()) {
                debugProc("isTargetOfExactlyOneForwarder and passThroughIsPerformed");
                mergePrematurePhuns(prematurePhun.getSingleForwarder(), prematurePhun, workQueue);
            }
        }
    }

    private void mergePrematurePhuns(PusPhunName pusPhunNameOfForwarder, OptPrematurePhun prematurePhunSource,
                                     OptWorkQueue<OptPrematurePhun> workQueue) {
        final OptPrematurePhun prematurePhunTarget = phunNameMap.get(pusPhunNameOfForwarder);
        // If the forwarder's name has no entry in the map, the merge does nothing.
        if (prematurePhunTarget != null) {
            debugMerge(prematurePhunSource, prematurePhunTarget);
            // The internal messages the target now sends are given to their receivers as
            // activation messages. The source then loses its activation messages and is queued
            // again, so it gets processed in its new state.
            final List<PusMessage> addedInternalMessages = prematurePhunTarget.mergeWith(prematurePhunSource);
            addActivationMessages(addedInternalMessages, workQueue);
            prematurePhunSource.clearActivationMessages();
            workQueue.add(prematurePhunSource);
        }
    }

    private void removeActivationMessages(List<PusMessage> internalMessages, OptWorkQueue<OptPrematurePhun> workQueue) {
        for (PusMessage internalMessage : internalMessages) {
            final OptPrematurePhun receiver = phunNameMap.get(internalMessage.getReceiver());
            debugMessage("removing", internalMessage, receiver);
            receiver.removeActivationMessage(internalMessage);
            workQueue.add(receiver);
        }
    }

    /**
     * Mirror of removeActivationMessages: each receiver gains the message and is queued again.
     */
    private void addActivationMessages(List<PusMessage> internalMessages, OptWorkQueue<OptPrematurePhun> workQueue) {
        for (PusMessage internalMessage : internalMessages) {
            final OptPrematurePhun receiver = phunNameMap.get(internalMessage.getReceiver());
            debugMessage("adding", internalMessage, receiver);
            receiver.addActivationMessage(internalMessage);
            workQueue.add(receiver);
        }
    }

    /**
     * The debug hooks have empty bodies, so calling them has no effect.
     */
    private static void debugNumberOfReachablePhuns(int previousReachablePrematurePhuns, int currentReachablePrematurePhuns) {
    }
    private static void debugMessage(String additionalMessage, PusMessage pusMessage, OptPrematurePhun prematurePhun) {
    }

    private static void debugMerge(OptPrematurePhun prematurePhunSource, OptPrematurePhun prematurePhunTarget) {
    }

    private static void debugProc(String message) {
    }

    private PusPhunSystem createOptimizedPusPhunSystem() {
        final List<PusPhun> pusPhuns = new ArrayList<>();
        final Set<PusSignalBool> extraSignalsBool = new HashSet<>();
        final Set<PusSignalTime> extraSignalsTime = new HashSet<>();
        for (OptPrematurePhun prematurePhun : prematurePhuns) {
            // extraSignalsBool and extraSignalsTime are shared accumulators that each
            // createOptimizedPusPhun call fills, and they are then handed whole to the new system.
            final PusPhun pusPhun = prematurePhun.createOptimizedPusPhun(extraSignalsBool, extraSignalsTime);
            if (pusPhun != null) {  //empty prematurePhuns are discarded
                pusPhuns.add(pusPhun);
            }
        }
        // The name, initial messages and time exception message are copied unchanged from the
        // source system; only the phuns and the extra signals come from the optimization.
        return pusFactory.createPhunSystem(
                pusPhunSystem.getName(),
                pusPhuns,
                pusPhunSystem.getInitialMessages(),
                pusPhunSystem.getTimeExceptionMessage(),
                extraSignalsBool,
                extraSignalsTime
        );
    }

    //----------------------------------------------------------------------------------------------------

    protected PusPhunSystem getResult() {
        // Returns the system computed in the constructor, so repeated calls do no further work.
        return pusPhunSystemOptimized;
    }
}
