/*
 * Builds the startup-delay PHuN that runs before the first premature phase. The constructor reads
 * the PHuN names and the first premature phase's activation message type from TrnData and creates
 * a constant duration signal. get() then builds a PHuN that reacts to I_ACTIVATE_STARTUP_DELAY and
 * has a single timed transition. When that transition fires, it reports the startup and the start
 * of an observation cycle outside, and activates both the global scope PHuN and the first
 * premature PHuN.
 */
package ct.universal.pattern.internal.core.algo.translation.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageReason;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Builds PHuN for startup delay.
 */
class TrnPhunForStartupDelay extends TrnPhun {

    private final PusPhunName pusPhunName;
    private final PusPhunName globalScopePhunName;
    private final PusSignalTime durationUb;
    private final PusPhunName firstPhunName;
    private final PusMessageType firstPhunActivationMessageType;

    protected TrnPhunForStartupDelay(TrnData data) {
        super(data);

        this.pusPhunName = data.getStartupDelayPusPhunName();
        this.globalScopePhunName = data.getGlobalScopePusPhunName();

        // Upper bound of the delay and the only duration this PHuN uses; it drives its single
        // timed transition.
        this.durationUb = factory.createConstantPusSignalTime("startup_delay", 1L, false);

        // The first premature phase's activation message type is stored with its name because each
        // premature phase type is activated by its own message, derived from its
        // TrnPrematurePhunType.
        final TrnPrematurePhun firstPrematurePhun = data.getFirstPrematurePhun();
        this.firstPhunName = firstPrematurePhun.getPhunName();
        this.firstPhunActivationMessageType = firstPrematurePhun.getPhunActivationMessageType();
    }

    @Override
    protected PusPhun get() {
        final Set<PusMessageType> messageTypes = CollectionUtil.newHashSetAddFew(
                PusMessageType.I_ACTIVATE_STARTUP_DELAY);
        // Passed empty, so this PHuN sends no messages on entry; all its output comes from its
        // transition.
        final java.util.List<PusMessage> messages = new ArrayList<>();
        final java.util.List<PusTransition> transitions = new ArrayList<>();

        // startup_delay
        Verify.verifyState(data.getStartupMode() == TrnStartupMode.AFTER_REACHING_R);
        transitions.add(createTransitionDurationExceeded());

        return factory.createPusPhun(pusPhunName, messageTypes, messages, transitions);
    }

    /**
     * Creates transition from startup_delay.
     */
    private PusTransition createTransitionDurationExceeded() {
        TrnMessageFactory m = new TrnMessageFactory(data, pusPhunName, PusMessageReason.STARTUP_FINISHED);
        java.util.List<PusMessage> messages = new ArrayList<>();
        // The outside notifications are added first, followed by the internal activations of the
        // global scope PHuN and the first premature PHuN.
        messages.add(m.toOutside(PusMessageType.O_STARTUP_PASSED));
        messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_STARTED, "obs_cycle_started"));
        messages.add(m.internal(PusMessageType.I_ACTIVATE_GLOBAL_SCOPE, globalScopePhunName));
        messages.add(m.internal(firstPhunActivationMessageType, firstPhunName));

        // A purely timed transition on durationUb, with no guard signal.
        return factory.createTimedPusTransition(durationUb, false, null, false, messages);
    }
}
