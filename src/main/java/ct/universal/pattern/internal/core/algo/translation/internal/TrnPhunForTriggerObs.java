/*
 * Builds the PHuN for a trigger_obs premature phase, which waits for the end event (TEE). get()
 * emits O_TRIGGER_OBS_ENTERED on entry and collects four or five transitions from the private
 * factory methods. Each factory method builds its own TrnMessageFactory tagged with a reason, and
 * chooses follow-up messages from activation-mode flags inherited from TrnPhun. Neighbour data
 * such as the first, next and cyclic-delay PHuN names comes from TrnPhunFromPrematurePhun. Each
 * transition ends by handing over to the next premature PHuN, restarting the cycle at the first
 * premature PHuN, entering cyclic delay, or terminating observation.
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
 * Builds PHuN for premature phase especially for trigger_obs type.
 */
class TrnPhunForTriggerObs extends TrnPhunFromPrematurePhun {

    protected TrnPhunForTriggerObs(TrnPrematurePhun prematurePhun) {
        super(prematurePhun);
        // Rejects a premature phase of any other type, so this builder cannot be used for the
        // wrong phase.
        Check.checkArgument(prematurePhun.getType() == TrnPrematurePhunType.TRIGGER_OBS);
    }

    @Override
    protected PusPhun get() {
        final Set<PusMessageType> messageTypes = CollectionUtil.newHashSetAddFew(PusMessageType.I_WAIT_FOR_TEE);
        // Reason NONE because these are entry messages, not the result of a transition.
        final TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName, PusMessageReason.NONE);
        final java.util.List<PusMessage> messages = new ArrayList<>();

        // trigger_obs(<keyword>)
        Verify.verifyState(!isFirstPrematurePhun); // trigger_obs is never the first premature phase
        messages.add(m.toOutside(PusMessageType.O_TRIGGER_OBS_ENTERED));

        // guards and timing constraints
        final java.util.List<PusTransition> transitions = new ArrayList<>();
        // The list holds four transitions, or five when interpretation mode is ordering and the
        // ASE transition is added.
        transitions.add(createTransitionTec());
        transitions.add(createTransitionTeeSeen());
        if (interpretationModeIsOrdering) {
            transitions.add(createTransitionAseTooEarly());
        }
        transitions.add(createTransitionTcViolated());
        transitions.add(createTransitionTeeMissed());

        return factory.createPusPhun(phunName, messageTypes, messages, transitions);
    }

    /**
     * Creates TEC transition from trigger_obs.
     */
    private PusTransition createTransitionTec() {
        // Exit condition (TEC) seen before the end event: the cycle ends with no verdict. Cyclic
        // activation continues through the cyclic-delay PHuN, while any other mode reports
        // inconclusive and terminates.
        final TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName,
                PusMessageReason.TEC_BEFORE_TEE);
        final java.util.List<PusMessage> messages = new ArrayList<>();
        messages.add(m.toOutside(PusMessageType.O_TRIGGER_OBS_EXITED));
        messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
        if (activationModeIsCyclic) {
            messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
        } else {
            messages.add(m.toOutside(PusMessageType.O_PUS_INCONCLUSIVE));
            messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
        }

        // Unlike the TEE transition, no lower duration is passed here (null), only durationUb
        // together with the exit condition.
        final PusSignalBool signalTec = prematurePhun.getExitCondition();
        return factory.createPusTransition(
                null, false,
                durationUb, false,
                signalTec, true,
                messages, false);
    }

    /**
     * Creates TEE signal transition from trigger_obs.
     */
    private PusTransition createTransitionTeeSeen() {
        final TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName,
                PusMessageReason.TEE_SEEN);
        final java.util.List<PusMessage> messages = new ArrayList<>();

        // The end-event keyword from the phase's keyword map is attached to the passed message.
        final String endEventKeyword = gpPhase.getKeywordMap().getEndEventKeyword();
        messages.add(m.toOutside(PusMessageType.O_TRIGGER_OBS_PASSED, endEventKeyword));

        // On the last premature phase, a seen TEE fulfils the pattern, and the follow-up depends
        // on the on-fulfillment cyclic flag rather than the plain cyclic flag used for TEC.
        // Otherwise control passes to the next premature PHuN, whose name and message type are
        // non-null exactly when this phase is not last.
        if (isLastPrematurePhun) {
            messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
            messages.add(m.toOutside(PusMessageType.O_PUS_FULFILLED));
            if (activationModeIsCyclicOnFulfillment) {
                messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
            } else {
                messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
            }
        } else {
            messages.add(m.internal(nextPhunActivationMessageType, nextPhunName));
        }

        // The only transition in this builder that passes both durationLb and durationUb, around
        // the completion condition.
        final PusSignalBool signalTee = prematurePhun.getCompletionCondition();
        return factory.createPusTransition(
                durationLb, false,
                durationUb, false,
                signalTee, true,
                messages, true);
    }

    /**
     * Creates only ASE signal transition from trigger_obs.
     */
    private PusTransition createTransitionAseTooEarly() {
        // Built only in ordering mode: an action start event (ASE) seen before the TEE violates
        // the pattern, and the on-violation cyclic flag decides between cyclic delay and
        // termination.
        final TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName,
                PusMessageReason.ASE_BEFORE_TEE);
        final java.util.List<PusMessage> messages = new ArrayList<>();
        messages.add(m.toOutside(PusMessageType.O_TRIGGER_OBS_ABORTED));
        messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
        messages.add(m.toOutside(PusMessageType.O_PUS_VIOLATED));
        if (activationModeIsCyclicOnViolation) {
            messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
        } else {
            messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
        }

        // firstSignalAse comes from TrnData; a null value fails the build here instead of
        // producing a transition without a guard.
        Verify.verifyNotNull(firstSignalAse);
        return factory.createPusTransition(
                null, false,
                durationUb, false,
                firstSignalAse, true,
                messages, false);
    }

    /**
     * Creates TC signal or timeout transition from trigger_obs.
     */
    private PusTransition createTransitionTcViolated() {
        // Phase condition (TC) violated: the phase aborts. In init activation mode the result is
        // inconclusive and observation ends; otherwise a new observation cycle starts at the first
        // premature PHuN.
        final TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName,
                PusMessageReason.TC_VIOLATED);
        final java.util.List<PusMessage> messages = new ArrayList<>();
        messages.add(m.toOutside(PusMessageType.O_TRIGGER_OBS_ABORTED));
        messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
        if (activationModeIsInit) {
            messages.add(m.toOutside(PusMessageType.O_PUS_INCONCLUSIVE));
            messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
        } else {
            messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_STARTED, "obs_cycle_started"));
            messages.add(m.internal(firstPhunActivationMessageType, firstPhunName));
        }

        final PusSignalBool signalTc = prematurePhun.getCondition();
        // The flag after the condition is false here, while the TEC, TEE and ASE transitions pass
        // true.
        return factory.createPusTransition(
                null, true,
                durationUb, true,
                signalTc, false,
                messages, true);
    }

    /**
     * Creates timeout transition from trigger_obs.
     */
    private PusTransition createTransitionTeeMissed() {
        // Timeout on durationUb without a TEE; the cycle ends with the same follow-up as the TC
        // case.
        final TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName,
                PusMessageReason.TEE_MISSED);
        final java.util.List<PusMessage> messages = new ArrayList<>();
        messages.add(m.toOutside(PusMessageType.O_TRIGGER_OBS_ABORTED));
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
