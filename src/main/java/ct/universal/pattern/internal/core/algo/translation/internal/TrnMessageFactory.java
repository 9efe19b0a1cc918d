/*
 * Builds the PusMessage objects a phun emits, each stamped with the sender and reason fixed at
 * construction. internal addresses a message to another phun. toOutside always addresses the
 * system name taken from TrnData. When getGpEventType maps the message type to a GpEventType,
 * toOutside also records the message with a tp pair in the messages builder, and it can record a
 * keyword for that pair. The phun builders create one instance per transition, so each
 * transition's messages carry that transition's reason.
 */
package ct.universal.pattern.internal.core.algo.translation.internal;

import ct.universal.pattern.internal.core.algo.auxmappers.AmpKeywordsBuilder;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpMessagesBuilder;
import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpFactory;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhase;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageReason;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;

import static ct.universal.pattern.internal.core.algo.util.Check.checkArgument;
import static ct.universal.pattern.internal.core.algo.util.Check.checkNotNull;
import static ct.universal.pattern.internal.core.algo.util.Check.mightBeNull;

class TrnMessageFactory {

    private final TrnFactory factory;
    private final GpFactory gpFactory;
    private final GpPhase gpPhase;
    /**
     * Both builders come from TrnData; code here only appends to them, in toOutside, and never
     * reads them back.
     */
    private final AmpMessagesBuilder ampMessagesBuilder;
    private final AmpKeywordsBuilder ampKeywordsBuilder;

    // universal arguments
    private final PusPhunName system;
    /**
     * sender and reason go on every message built here, and system is the receiver of every
     * toOutside message.
     */
    private final PusPhunName sender;
    private final PusMessageReason reason;

    protected TrnMessageFactory(
            TrnData data,
            PusPhunName sender,
            PusMessageReason reason) {
        // Leaves gpPhase null, so toOutside passes a null phase to createTpPair even for event
        // types whose requiresPhase is true.
        this(
                data.getFactory(),
                data.getGpFactory(),
                null,
                data.getAmpMessagesBuilder(),
                data.getAmpKeywordsBuilder(),
                data.getSystemPusPhunName(),
                sender,
                reason);
    }

    protected TrnMessageFactory(
            TrnData data,
            GpPhase gpPhase,
            PusPhunName sender,
            PusMessageReason reason) {
        this(
                data.getFactory(),
                data.getGpFactory(),
                gpPhase,
                data.getAmpMessagesBuilder(),
                data.getAmpKeywordsBuilder(),
                data.getSystemPusPhunName(),
                sender,
                reason);
        // The null check runs after delegation because this(...) must be the first statement, and
        // the private constructor accepts a null phase through mightBeNull.
        checkNotNull(gpPhase);
    }

    private TrnMessageFactory(
            TrnFactory factory,
            GpFactory gpFactory,
            GpPhase gpPhase,
            AmpMessagesBuilder ampMessagesBuilder,
            AmpKeywordsBuilder ampKeywordsBuilder,
            PusPhunName system,
            PusPhunName sender,
            PusMessageReason reason) {

        checkNotNull(factory);
        checkNotNull(gpFactory);
        mightBeNull(gpPhase);
        checkNotNull(ampMessagesBuilder);
        checkNotNull(ampKeywordsBuilder);
        checkNotNull(system);
        checkNotNull(sender);
        checkNotNull(reason);
        this.factory = factory;
        this.gpFactory = gpFactory;
        this.gpPhase = gpPhase;
        this.ampMessagesBuilder = ampMessagesBuilder;
        this.ampKeywordsBuilder = ampKeywordsBuilder;
        this.system = system;
        this.sender = sender;
        this.reason = reason;
    }

    protected PusMessage internal(PusMessageType type, PusPhunName receiver) {
        // Rejects outward types. The receiver is passed on without a check, and no event or
        // keyword is recorded for internal messages.
        checkArgument(type.isInternal());
        return factory.createPusMessage(type, sender, receiver, reason);
    }

    protected PusMessage toOutside(PusMessageType type) {
        // Delegates with no keyword, so only the message and its tp pair are recorded.
        String eventKeyword = null;
        return toOutside(type, eventKeyword);
    }

    protected PusMessage toOutside(PusMessageType type, String eventKeyword) {
        checkArgument(type.isToOutside());
        PusMessage pusMessage = factory.createPusMessage(type, sender, system, reason);
        // A null event type means the message is still returned, addressed to the system, but
        // nothing is added to either builder.
        GpEventType gpEventType = getGpEventType(type);
        if (gpEventType != null) {
            boolean requiresPhase = gpEventType.requiresPhase();
            // The phase is attached only when the event type asks for it. For example,
            // O_PUS_FULFILLED maps to FULFILLMENT_SEEN, and whether its pair carries gpPhase
            // depends only on FULFILLMENT_SEEN.requiresPhase().
            GpTpPair<GpEventType> gpTpPair = gpFactory.createTpPair(gpEventType, (requiresPhase ? gpPhase : null));
            ampMessagesBuilder.add(pusMessage, gpTpPair);
            if (eventKeyword != null) {
                // The keyword is tied to the same tp pair that was just recorded with the message,
                // not to a fresh pair.
                ampKeywordsBuilder.addNewOrEqual(eventKeyword, gpTpPair);
            }
        }
        return pusMessage;
    }

    /**
     * Maps outward message types to GpEventType, and phase-specific variants share one event type.
     * For example, O_DELAY_ENTERED and O_ACTION_WAIT_ENTERED both give PHASE_ENTERED_SEEN.
     */
    private GpEventType getGpEventType(PusMessageType type) {
        switch (type) {
            case O_PUS_FULFILLED:
                return GpEventType.FULFILLMENT_SEEN;
            case O_PUS_VIOLATED:
                return GpEventType.VIOLATION_SEEN;
            case O_PUS_INCONCLUSIVE:
                return GpEventType.INCONCLUSIVENESS_SEEN;
            case O_PUS_TIME_EXCEPTION:
                return GpEventType.TIME_EXCEPTION_SEEN;
            case O_OBS_CYCLE_STARTED:
                return GpEventType.OBS_CYCLE_START_SEEN;
            case O_OBS_CYCLE_ENDED:
                return GpEventType.OBS_CYCLE_END_SEEN;
            case O_OBS_TERMINATED:
                return GpEventType.OBS_TERMINATION_SEEN;
            case O_GLOBAL_SCOPE_EXCEEDED:
                return GpEventType.TIMEOUT_SEEN;
            case O_STARTUP_ENTERED:
                return GpEventType.STARTUP_ENTERED_SEEN;
            case O_STARTUP_PASSED:
                return GpEventType.STARTUP_PASSED_SEEN;
            case O_DELAY_ENTERED:
            case O_TRIGGER_WAIT_ENTERED:
            case O_ACTION_DELAY_ENTERED:
            case O_ACTION_WAIT_ENTERED:
                return GpEventType.PHASE_ENTERED_SEEN;
            case O_DELAY_PASSED:
            case O_TRIGGER_OBS_PASSED:
            case O_ACTION_OBS_PASSED:
                return GpEventType.END_EVENT_SEEN;
            case O_DELAY_ABORTED:
            case O_TRIGGER_WAIT_ABORTED:
            case O_TRIGGER_OBS_ABORTED:
            case O_ACTION_DELAY_ABORTED:
            case O_ACTION_WAIT_ABORTED:
            case O_ACTION_OBS_ABORTED:
                return GpEventType.ABORT_SEEN;
            case O_DELAY_EXITED:
            case O_TRIGGER_WAIT_EXITED:
            case O_TRIGGER_OBS_EXITED:
            case O_ACTION_DELAY_EXITED:
            case O_ACTION_WAIT_EXITED:
            case O_ACTION_OBS_EXITED:
                return GpEventType.EXIT_SEEN;
            // A passed wait phase yields START_EVENT_SEEN, while passed delay and obs phases yield
            // END_EVENT_SEEN.
            case O_TRIGGER_WAIT_PASSED:
            case O_ACTION_WAIT_PASSED:
                return GpEventType.START_EVENT_SEEN;
            // Any type not listed, including every internal type, returns null, so its message is
            // not recorded.
            default:
                return null;
        }
    }

}
