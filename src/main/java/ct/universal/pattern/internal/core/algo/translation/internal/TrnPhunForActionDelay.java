/*
 * Turns an ACTION_DELAY premature phun into a PusPhun, which is allowed only in the ORDERING
 * interpretation mode. The phun is activated by I_ACTIVATE_ACTION_DELAY and announces
 * O_ACTION_DELAY_ENTERED on entry. It has three transitions: the exit condition Aec ends the cycle
 * as inconclusive or restarts it, reaching durationLb passes control to the next phun, and the
 * first Ase signal ends the cycle as violated. Each transition builds its own TrnMessageFactory,
 * so its messages carry that transition's reason.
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
import static ct.universal.pattern.internal.core.algo.util.Verify.verifyNotNull;
import static ct.universal.pattern.internal.core.algo.util.Verify.verifyState;

class TrnPhunForActionDelay
        extends TrnPhunFromPrematurePhun {

    /*
     * constructors
     */

    protected TrnPhunForActionDelay(TrnPrematurePhun prematurePhun) {
        super(prematurePhun);
        // The premature phun must be of type ACTION_DELAY; any other type throws here.
        checkArgument(prematurePhun.getType() == TrnPrematurePhunType.ACTION_DELAY);
    }

    /*
     * methods
     */

    @Override
    protected PusPhun get() {
        // Fails unless the interpretation mode is ORDERING; this is checked on each get, not at
        // construction.
        verifyState(interpretationModeIsOrdering);

        Set<PusMessageType> messageTypes = newHashSetAddFew(
                PusMessageType.I_ACTIVATE_ACTION_DELAY
        );

        TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName, PusMessageReason.NONE);
        List<PusMessage> messages = new ArrayList<>();
        messages.add(m.toOutside(PusMessageType.O_ACTION_DELAY_ENTERED));

        List<PusTransition> transitions = new ArrayList<>();
        transitions.add(createTransitionAec());
        transitions.add(createTransitionDurationExceeded());
        transitions.add(createTransitionAseTooEarly());

        return factory.createPusPhun(phunName, messageTypes, messages, transitions);
    }

    private PusTransition createTransitionAec() {
        TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName, PusMessageReason.AEC_BEFORE_ASE);
        List<PusMessage> messages = new ArrayList<>();
        messages.add(m.toOutside(PusMessageType.O_ACTION_DELAY_EXITED));
        messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
        // Any cyclic activation mode restarts through the cyclic delay phun. Otherwise the result
        // is reported as inconclusive and observation terminates.
        if (activationModeIsCyclic) {
            messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
        } else {
            messages.add(m.toOutside(PusMessageType.O_PUS_INCONCLUSIVE));
            messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
        }
        PusSignalBool signalAec = prematurePhun.getExitCondition();
        // Fires when the exit condition is true, and passes false for the coverage flag, as the
        // Aec transition in TrnPhunForActionObs also does.
        return factory.createConditionalPusTransition(signalAec, mustBeTrue, messages, !enableCoverage);
    }

    private PusTransition createTransitionDurationExceeded() {
        TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName, PusMessageReason.ACTION_DELAY_DURATION_EXCEEDED);
        List<PusMessage> messages = new ArrayList<>();
        // The delay always hands control to a next phun, so it may never be the last premature
        // phun.
        verifyState(!isLastPrematurePhun);
        messages.add(m.toOutside(PusMessageType.O_ACTION_DELAY_PASSED));
        messages.add(m.internal(nextPhunActivationMessageType, nextPhunName));
        // Timed transition on durationLb, non-strict, with null for the second bound, so it
        // carries no signal.
        return factory.createTimedPusTransition(durationLb, !isStrict, null, !isStrict, messages);
    }

    private PusTransition createTransitionAseTooEarly() {
        TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName, PusMessageReason.ASE_BEFORE_WAIT_DURATION_MIN);
        List<PusMessage> messages = new ArrayList<>();
        messages.add(m.toOutside(PusMessageType.O_ACTION_DELAY_ABORTED));
        messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
        messages.add(m.toOutside(PusMessageType.O_PUS_VIOLATED));
        // Unlike the Aec transition, only a mode that is cyclic on violation restarts here; every
        // other mode terminates after the violation.
        if (activationModeIsCyclicOnViolation) {
            messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
        } else {
            messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
        }
        // firstSignalAse must already be set, and this transition fires when it is true while the
        // delay phun is active.
        verifyNotNull(firstSignalAse);
        return factory.createConditionalPusTransition(firstSignalAse, mustBeTrue, messages, !enableCoverage);
    }

}
