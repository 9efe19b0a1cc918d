/*
 * Builds the cyclic-delay phun, which other phuns activate with I_ACTIVATE_CYCLIC_DELAY after an
 * observation cycle ends. It announces entry, and once durationUb elapses it reports the pause as
 * passed, starts a new observation cycle and activates the first premature phun. That closes the
 * loop that lets an observation repeat.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class TrnPhunForCyclicDelay extends TrnPhun {
  private final PusPhunName pusPhunName;
  protected final PusSignalTime durationUb;
  protected final PusPhunName firstPhunName;
  protected final PusMessageType firstPhunActivationMessageType;

  /**
   * Reads the first premature phun's name and activation message type once, so every later restart
   * targets the same phun.
   */
  protected TrnPhunForCyclicDelay(final TrnData data, final PusSignalTime durationUb) {

    super(data);

    this.pusPhunName = data.getCyclicDelayPusPhunName();
    this.durationUb = durationUb;

    final TrnPrematurePhun firstPrematurePhun = data.getFirstPrematurePhun();

    this.firstPhunName = firstPrematurePhun.getPhunName();
    this.firstPhunActivationMessageType = firstPrematurePhun.getPhunActivationMessageType();
  }

  @Override
  protected PusPhun get() {

    final Set<PusMessageType> messageTypes =
        CollectionUtil.newHashSetAddFew(PusMessageType.I_ACTIVATE_CYCLIC_DELAY);

    /*
    Ruhephase
    */

    final TrnMessageFactory m =
        new TrnMessageFactory(data, pusPhunName, PusMessageReason.NONE);

    final List<PusMessage> messages = new ArrayList<>();

    messages.add(m.toOutside(PusMessageType.O_CYCLIC_DELAY_ENTERED));

    /*
    Transitions
    */

    final List<PusTransition> transitions = new ArrayList<>();

    transitions.add(createTransitionDurationExpired());

    return factory.createPusPhun(pusPhunName, messageTypes, messages, transitions);
  }

  private PusTransition createTransitionDurationExpired() {

    final TrnMessageFactory m =
        new TrnMessageFactory(data, pusPhunName,
            PusMessageReason.CYCLIC_DELAY_DURATION_EXCEEDED);

    final List<PusMessage> messages = new ArrayList<>();

    messages.add(m.toOutside(PusMessageType.O_CYCLIC_DELAY_PASSED));
    // The literal string is passed as an extra argument, just as the startup phun does when it
    // starts the first cycle.
    messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_STARTED, "obs_cycle_started"));
    // Uses the first phun's own activation type, so the restart works whether that phun is a delay
    // or an action wait.
    messages.add(m.internal(firstPhunActivationMessageType, firstPhunName));

    // The single way out: a timed transition with durationUb as the first bound and null as the
    // second, so this phun has no condition-based exit.
    return factory.createTimedPusTransition(
        durationUb, false,
        null, false,
        messages);
  }
}
