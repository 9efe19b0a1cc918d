/*
 * Turns an ACTION_OBS premature phun into a PusPhun that, after I_WAIT_FOR_AEE, waits for the
 * completion signal Aee. Four transitions compete: the exit condition Aec up to durationUb, Aee
 * seen between durationLb and durationUb, the condition going false before durationUb, and
 * durationUb passing without Aee. Seeing Aee either fulfils the pattern, when this is the last
 * premature phun, or activates the next phun. On the failure paths, strict interpretation reports
 * a violation, while ordering interpretation reports inconclusive, restarts the cycle, or returns
 * to the first action wait phun.
 */
package ct.universal.pattern.internal.core.algo.translation.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageReason;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static ct.universal.pattern.internal.core.algo.util.Check.checkArgument;
import static ct.universal.pattern.internal.core.algo.util.CollectionUtil.newHashSetAddFew;
import static ct.universal.pattern.internal.core.algo.util.Verify.verifyState;

class TrnPhunForActionObs
        extends TrnPhunFromPrematurePhun {

    /*
     * constructors
     */

    protected TrnPhunForActionObs(TrnPrematurePhun prematurePhun) {
        super(prematurePhun);
        // The premature phun must be of type ACTION_OBS; any other type throws here.
        checkArgument(prematurePhun.getType() == TrnPrematurePhunType.ACTION_OBS);
    }

    /*
     * methods
     */

    @Override
    protected PusPhun get() {
        Set<PusMessageType> messageTypes = newHashSetAddFew(
                PusMessageType.I_WAIT_FOR_AEE
        );

        TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName, PusMessageReason.NONE);
        List<PusMessage> messages = new ArrayList<>();
        // An action obs is never the first premature phun. The constructor does not check this, so
        // the check happens when the phun is built.
        verifyState(!isFirstPrematurePhun);
        messages.add(m.toOutside(PusMessageType.O_ACTION_OBS_ENTERED));

        List<PusTransition> transitions = new ArrayList<>();
        transitions.add(createTransitionAec());
        transitions.add(createTransitionAeeSeen());
        transitions.add(createTransitionAcViolated());
        transitions.add(createTransitionAeeMissed());

        return factory.createPusPhun(phunName, messageTypes, messages, transitions);
    }

    private PusTransition createTransitionAec() {
        TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName, PusMessageReason.AEC_BEFORE_AEE);
        List<PusMessage> messages = new ArrayList<>();
        messages.add(m.toOutside(PusMessageType.O_ACTION_OBS_EXITED));
        messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
        // Any cyclic mode restarts through the cyclic delay phun. Otherwise the cycle is reported
        // inconclusive and observation terminates.
        if (activationModeIsCyclic) {
            messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
        } else {
            messages.add(m.toOutside(PusMessageType.O_PUS_INCONCLUSIVE));
            messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
        }
        PusSignalBool signalAec = prematurePhun.getExitCondition();
        // Has only the upper bound durationUb, non-strict, and the exit condition must be true.
        return factory.createPusTransition(null, !isStrict, durationUb, !isStrict, signalAec, mustBeTrue, messages, !enableCoverage);
    }

    private PusTransition createTransitionAeeSeen() {
        TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName, PusMessageReason.AEE_SEEN);
        List<PusMessage> messages = new ArrayList<>();
        // gpPhase is non-null here because the four-argument TrnMessageFactory constructor checks
        // it. Its end event keyword is recorded against the tp pair of O_ACTION_OBS_PASSED.
        String endEventKeyword = gpPhase.getKeywordMap().getEndEventKeyword();
        messages.add(m.toOutside(PusMessageType.O_ACTION_OBS_PASSED, endEventKeyword));
        // Only the last premature phun ends the cycle with fulfillment. For example, with two
        // action obs phuns, only the second one's Aee emits O_PUS_FULFILLED, and the first instead
        // activates its next phun.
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
        PusSignalBool signalAee = prematurePhun.getCompletionCondition();
        // Aee counts only between durationLb and durationUb, both non-strict. It is one of the two
        // transitions here that enables coverage.
        return factory.createPusTransition(durationLb, !isStrict, durationUb, !isStrict, signalAee, mustBeTrue, messages, enableCoverage);
    }

    private PusTransition createTransitionAcViolated() {
        TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName, PusMessageReason.AC_VIOLATED);
        List<PusMessage> messages = new ArrayList<>();
        messages.add(m.toOutside(PusMessageType.O_ACTION_OBS_ABORTED));
        messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
        // Strict interpretation treats a broken condition as a violation; ordering interpretation
        // reports it as inconclusive unless the mode is cyclic.
        if (!interpretationModeIsOrdering) {
            // CaRtGe
            // at this point: interpreation mode: action_strict
            messages.add(m.toOutside(PusMessageType.O_PUS_VIOLATED));
            if (activationModeIsCyclicOnViolation) {
                messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
            } else {
                messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
            }
        } else {
            // SpecPaSS
            // at this point: interpreation mode: action_ordering
            if (activationModeIsCyclic) {
                // In ordering mode any cyclic mode restarts, not only cyclic on violation, since
                // no O_PUS_VIOLATED is emitted on this path.
                messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
            } else {
                // at this point: action_ordering, not cyclic
                messages.add(m.toOutside(PusMessageType.O_PUS_INCONCLUSIVE));
                messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
            }
        }
        PusSignalBool signalAc = prematurePhun.getCondition();
        // Unlike the other transitions, the time bounds are strict here and the condition must be false (negated).
        return factory.createPusTransition(null, isStrict, durationUb, isStrict, signalAc, !mustBeTrue, messages, enableCoverage);
    }

    private PusTransition createTransitionAeeMissed() {
        TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName, PusMessageReason.AEE_MISSED);
        List<PusMessage> messages = new ArrayList<>();
        messages.add(m.toOutside(PusMessageType.O_ACTION_OBS_ABORTED));
        // O_OBS_CYCLE_ENDED is emitted only on the strict path. In ordering mode the cycle
        // continues by sending I_WAIT_FOR_ASE to the first action wait phun.
        if (!interpretationModeIsOrdering) {
            // CaRtGe
            // at this point: interpreation mode: action_strict
            messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
            messages.add(m.toOutside(PusMessageType.O_PUS_VIOLATED));
            if (activationModeIsCyclicOnViolation) {
                messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
            } else {
                messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
            }
        } else {
            // SpecPaSS
            // at this point: interpreation mode: action_ordering
            messages.add(m.internal(PusMessageType.I_WAIT_FOR_ASE, firstActionWaitPhunName));
        }
        // Fires when durationUb is reached, non-strict, with null for the second bound.
        return factory.createTimedPusTransition(durationUb, !isStrict, null, !isStrict, messages);
    }

}
