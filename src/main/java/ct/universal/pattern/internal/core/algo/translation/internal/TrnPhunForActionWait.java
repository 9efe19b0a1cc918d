/*
 * Builds the phun for an action-wait premature phun. The phun announces on entry that it is
 * waiting, then leaves through one of up to four transitions: the exit condition, the completion
 * condition seen within its duration bounds, the completion condition seen too early, or the upper
 * bound elapsing. get() assembles the entry messages and the transition list, and each private
 * helper makes its own message factory tagged with one reason. The durations, next-phun data and
 * mode flags it reads are inherited, since this file does not declare them. Ordering
 * interpretation mode changes the entry message and turns early or missed completions into
 * I_WAIT_FOR_ASE sent to the first action-wait phun instead of a violation.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class TrnPhunForActionWait extends TrnPhunFromPrematurePhun {

  /**
   * Runs the shared setup in the superclass first, then rejects any premature phun whose type is
   * not ACTION_WAIT.
   */
  protected TrnPhunForActionWait(final TrnPrematurePhun prematurePhun) {

    super(prematurePhun);

    Check.checkArgument(prematurePhun.getType() == TrnPrematurePhunType.ACTION_WAIT);
  }

  @Override
  protected PusPhun get() {

    // I_WAIT_FOR_ASE is the activation type, so the ordering-mode branches below that send this
    // type to firstActionWaitPhunName target a phun built by this class.
    final Set<PusMessageType> messageTypes =
        CollectionUtil.newHashSetAddFew(PusMessageType.I_WAIT_FOR_ASE);

    /*
    Waiting phases
    */

    final TrnMessageFactory m = new TrnMessageFactory(data, gpPhase, phunName, PusMessageReason.NONE);

    final List<PusMessage> messages = new ArrayList<>();

    // Only the first action wait in ordering mode reports the after-delay entry variant; every
    // other combination reports the plain entered message.
    if (interpretationModeIsOrdering && isFirstActionWaitPrematurePhun) {
      messages.add(m.toOutside(PusMessageType.O_ACTION_WAIT_AFTER_DELAY_ENTERED));
    } else {
      messages.add(m.toOutside(PusMessageType.O_ACTION_WAIT_ENTERED));
    }

    /*
    Transitions
    */

    final List<PusTransition> transitions = new ArrayList<>();

    // Transitions go into the list in this order and are handed unchanged to createPusPhun.
    transitions.add(createTransitionAec());
    transitions.add(createTransitionAseSeen());

    // The too-early transition is left out only when both flags hold: ordering with the first
    // action wait gives three transitions, while any other combination gives four.
    if (!interpretationModeIsOrdering || !isFirstActionWaitPrematurePhun) {
      transitions.add(createTransitionAseTooEarly());
    }

    transitions.add(createTransitionAseMissed());

    return factory.createPusPhun(phunName, messageTypes, messages, transitions);
  }

  /**
   * Fires on the premature phun's exit condition with no lower bound and durationUb as the upper
   * bound, ending the cycle as inconclusive unless cyclic activation restarts it through the
   * cyclic delay.
   */
  private PusTransition createTransitionAec() {

    final TrnMessageFactory m =
        new TrnMessageFactory(data, gpPhase, phunName,
            PusMessageReason.AEC_BEFORE_ASE);

    final List<PusMessage> messages = new ArrayList<>();

    messages.add(m.toOutside(PusMessageType.O_ACTION_WAIT_EXITED));
    messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));

    if (activationModeIsCyclic) {
      messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
    } else {
      messages.add(m.toOutside(PusMessageType.O_PUS_INCONCLUSIVE));
      messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
    }

    final PusSignalBool signalAec = prematurePhun.getExitCondition();

    return factory.createPusTransition(
        null, false, durationUb, false,
        signalAec, true,
        messages, false);
  }

  /**
   * Fires on the completion condition between durationLb and durationUb, reports the pass with the
   * phase's start-event keyword and activates the next phun using that phun's own activation
   * message type.
   */
  private PusTransition createTransitionAseSeen() {

    final TrnMessageFactory m =
        new TrnMessageFactory(data, gpPhase, phunName,
            PusMessageReason.ASE_SEEN);

    final List<PusMessage> messages = new ArrayList<>();

    // an action wait is always followed by another phun
    Check.checkArgument(!isLastPrematurePhun);

    final String startEventKeyword = gpPhase.getKeywordMap().getStartEventKeyword();
    messages.add(m.toOutside(PusMessageType.O_ACTION_WAIT_PASSED, startEventKeyword));

    messages.add(m.internal(nextPhunActivationMessageType, nextPhunName));

    final PusSignalBool signalAse = prematurePhun.getCompletionCondition();

    return factory.createPusTransition(
        durationLb, false, durationUb, false,
        signalAse, true,
        messages, true);
  }

  /**
   * Conditional transition on the same completion signal as the seen case, with no time bounds
   * passed here; its reason marks a completion before the minimum wait duration.
   */
  private PusTransition createTransitionAseTooEarly() {

    final TrnMessageFactory m =
        new TrnMessageFactory(data, gpPhase, phunName,
            PusMessageReason.ASE_BEFORE_WAIT_DURATION_MIN);

    final List<PusMessage> messages = new ArrayList<>();

    messages.add(m.toOutside(PusMessageType.O_ACTION_WAIT_ABORTED));

    // Outside ordering mode an early completion ends the cycle as violated, and
    // cyclic-on-violation decides between restarting via the cyclic delay and terminating.
    if (!interpretationModeIsOrdering) {

      messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
      messages.add(m.toOutside(PusMessageType.O_PUS_VIOLATED));

      if (activationModeIsCyclicOnViolation) {
        messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
      } else {
        messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
      }

    } else {

      messages.add(m.internal(PusMessageType.I_WAIT_FOR_ASE, firstActionWaitPhunName));
    }

    final PusSignalBool signalAse = prematurePhun.getCompletionCondition();

    return factory.createConditionalPusTransition(signalAse, true, messages, false);
  }

  /**
   * Timed transition at durationUb for when completion never came; its messages follow the same
   * branches as the too-early case but carry the ASE_MISSED reason.
   */
  private PusTransition createTransitionAseMissed() {

    final TrnMessageFactory m =
        new TrnMessageFactory(data, gpPhase, phunName,
            PusMessageReason.ASE_MISSED);

    final List<PusMessage> messages = new ArrayList<>();

    messages.add(m.toOutside(PusMessageType.O_ACTION_WAIT_ABORTED));

    if (!interpretationModeIsOrdering) {

      messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
      messages.add(m.toOutside(PusMessageType.O_PUS_VIOLATED));

      if (activationModeIsCyclicOnViolation) {
        messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
      } else {
        messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
      }

    } else {
      messages.add(m.internal(PusMessageType.I_WAIT_FOR_ASE, firstActionWaitPhunName));
    }

    return factory.createTimedPusTransition(
        durationUb, false,
        null, false,
        messages);
  }

}
