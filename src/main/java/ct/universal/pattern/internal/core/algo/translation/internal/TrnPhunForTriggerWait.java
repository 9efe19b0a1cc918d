/*
 * Builds the PHuN for a trigger_wait premature phase, which waits for the start event (TSE) and
 * then hands over to the next premature PHuN. get() emits O_TRIGGER_WAIT_ENTERED and gathers the
 * TEC, TSE-seen, optional ASE, TSE-too-early and TSE-missed transitions, each built with its own
 * reason-tagged TrnMessageFactory. Names of neighbouring PHuNs and the activation-mode flags come
 * from the base classes. A trigger_wait must not be the last premature phase, since a seen TSE
 * always activates a successor.
 */
package ct.universal.pattern.internal.core.algo.translation.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageReason;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Builds PHuN for premature phase especially for trigger_wait type.
 */
class TrnPhunForTriggerWait extends TrnPhunFromPrematurePhun {

    protected TrnPhunForTriggerWait(TrnPrematurePhun prematurePhun) {
        super(prematurePhun);
        // Rejects premature phases of any other type.
        Check.checkArgument(prematurePhun.getType() == TrnPrematurePhunType.TRIGGER_WAIT);
    }

    @Override
    protected PusPhun get() {
        final Set<PusMessageType> messageTypes = CollectionUtil.newHashSetAddFew(PusMessageType.I_WAIT_FOR_TSE);
        final TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName, PusMessageReason.NONE);
        final java.util.List<PusMessage> messages = new ArrayList<>();

        // trigger_wait(<keyword>)
        messages.add(m.toOutside(PusMessageType.O_TRIGGER_WAIT_ENTERED));

        // guards and timing constraints
        final java.util.List<PusTransition> transitions = new ArrayList<>();
        // Four transitions, or five when interpretation mode is ordering.
        transitions.add(createTransitionTec());
        transitions.add(createTransitionTseSeen());
        if (interpretationModeIsOrdering) {
            transitions.add(createTransitionAseTooEarly());
        }
        transitions.add(createTransitionTseTooEarly());
        transitions.add(createTransitionTseMissed());

        return factory.createPusPhun(phunName, messageTypes, messages, transitions);
    }

    /**
     * Creates TEC transition from trigger_wait.
     */
    private PusTransition createTransitionTec() {
        // TEC before TSE: cyclic activation re-enters through the cyclic-delay PHuN, and other
        // modes end as inconclusive and terminate observation.
        final TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName,
                PusMessageReason.TEC_BEFORE_TSE);
        final java.util.List<PusMessage> messages = new ArrayList<>();
        messages.add(m.toOutside(PusMessageType.O_TRIGGER_WAIT_EXITED));
        messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
        if (activationModeIsCyclic) {
            messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
        } else {
            messages.add(m.toOutside(PusMessageType.O_PUS_INCONCLUSIVE));
            messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
        }

        final PusSignalBool signalTec = prematurePhun.getExitCondition();
        return factory.createPusTransition(
                null, false,
                durationUb, false,
                signalTec, true,
                messages, false);
    }

    /**
     * Creates TSE signal transition from trigger_wait.
     */
    private PusTransition createTransitionTseSeen() {
        final TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName,
                PusMessageReason.TSE_SEEN);
        final java.util.List<PusMessage> messages = new ArrayList<>();

        // Fails get() when this phase is last, because nextPhunName and
        // nextPhunActivationMessageType are null then and the handover below needs them. The check
        // runs when the PHuN is built, not in the constructor.
        Check.checkArgument(!isLastPrematurePhun);
        // The start-event keyword is attached to the passed message.
        final String startEventKeyword = gpPhase.getKeywordMap().getStartEventKeyword();
        messages.add(m.toOutside(PusMessageType.O_TRIGGER_WAIT_PASSED, startEventKeyword));
        messages.add(m.internal(nextPhunActivationMessageType, nextPhunName));

        final PusSignalBool signalTse = prematurePhun.getCompletionCondition();
        // Guarded by the completion condition within durationLb and durationUb; a TSE arriving too
        // early or not at all is handled by the too-early and missed transitions.
        return factory.createPusTransition(
                durationLb, false,
                durationUb, false,
                signalTse, true,
                messages, true);
    }

    /**
     * Creates only ASE signal transition from trigger_wait.
     */
    private PusTransition createTransitionAseTooEarly() {
        // Built only in ordering mode; an ASE before the TSE violates the pattern, and the
        // on-violation cyclic flag decides between cyclic delay and termination.
        final TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName,
                PusMessageReason.ASE_BEFORE_TSE);
        final java.util.List<PusMessage> messages = new ArrayList<>();
        messages.add(m.toOutside(PusMessageType.O_TRIGGER_WAIT_ABORTED));
        messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
        messages.add(m.toOutside(PusMessageType.O_PUS_VIOLATED));
        if (activationModeIsCyclicOnViolation) {
            messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
        } else {
            messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
        }

        // Fails the build if TrnData holds no first ASE signal.
        Verify.verifyNotNull(firstSignalAse);
        return factory.createPusTransition(
                null, false,
                durationUb, false,
                firstSignalAse, true,
                messages, false);
    }

    /**
     * Creates transition for a TSE seen before the minimum wait duration from trigger_wait.
     */
    private PusTransition createTransitionTseTooEarly() {
        // Uses the same completion condition as the TSE-seen transition but carries no duration
        // bounds; it covers a TSE before the minimum wait duration, which aborts the cycle.
        final TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName,
                PusMessageReason.TSE_BEFORE_WAIT_DURATION_MIN);
        final java.util.List<PusMessage> messages = new ArrayList<>();
        messages.add(m.toOutside(PusMessageType.O_TRIGGER_WAIT_ABORTED));
        messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
        // In init activation mode the outcome is inconclusive and terminal; otherwise a fresh
        // observation cycle starts at the first premature PHuN.
        if (activationModeIsInit) {
            messages.add(m.toOutside(PusMessageType.O_PUS_INCONCLUSIVE));
            messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
        } else {
            messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_STARTED, "obs_cycle_started"));
            messages.add(m.internal(firstPhunActivationMessageType, firstPhunName));
        }

        final PusSignalBool signalTse = prematurePhun.getCompletionCondition();
        return factory.createConditionalPusTransition(signalTse, true, messages, false);
    }

    /**
     * Creates timeout transition from trigger_wait.
     */
    private PusTransition createTransitionTseMissed() {
        // Timeout on durationUb without a TSE; same follow-up as the too-early case.
        final TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName,
                PusMessageReason.TSE_MISSED);
        final java.util.List<PusMessage> messages = new ArrayList<>();
        messages.add(m.toOutside(PusMessageType.O_TRIGGER_WAIT_ABORTED));
        messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
        if (activationModeIsInit) {
            messages.add(m.toOutside(PusMessageType.O_PUS_INCONCLUSIVE));
            messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
        } else {
            messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_STARTED, "obs_cycle_started"));
            messages.add(m.internal(firstPhunActivationMessageType, firstPhunName));
        }

        return factory.createTimedPusTransition(durationUb, false, null, false, messages);
    }
}
