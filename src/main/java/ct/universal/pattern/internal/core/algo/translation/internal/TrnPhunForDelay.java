/*
 * Builds the phun for a delay premature phun, activated by I_ACTIVATE_DELAY, which announces entry
 * and then waits. The exit condition ends the cycle as inconclusive. The completion condition and
 * the elapse of durationUb both lead the same way: they report the delay as passed, then either
 * activate the next phun or, for the last premature phun, end the cycle as fulfilled. In ordering
 * mode, and only when the data places this delay before an action, a first action start seen
 * during the delay becomes a violation. Each transition helper builds its messages with its own
 * reason.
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

class TrnPhunForDelay extends TrnPhunFromPrematurePhun {

  /**
   * Accepts only premature phuns of type DELAY and checks this after the superclass constructor
   * has run.
   */
  protected TrnPhunForDelay(final TrnPrematurePhun prematurePhun) {

    super(prematurePhun);

    Check.checkArgument(prematurePhun.getType() == TrnPrematurePhunType.DELAY);
  }

  @Override
  protected PusPhun get() {

    final Set<PusMessageType> messageTypes =
        CollectionUtil.newHashSetAddFew(PusMessageType.I_ACTIVATE_DELAY);

    /*
    Wartezeit
    */

    final TrnMessageFactory m =
        new TrnMessageFactory(data, gpPhase, phunName, PusMessageReason.NONE);

    final List<PusMessage> messages = new ArrayList<>();

    messages.add(m.toOutside(PusMessageType.O_DELAY_ENTERED));

    /*
    Transitions
    */

    final List<PusTransition> transitions = new ArrayList<>();

    transitions.add(createTransitionDec());
    transitions.add(createTransitionDeeSeen());
    transitions.add(createTransitionDurationExpired());

    // The extra transition depends on both the mode and this delay's position. For example,
    // ordering mode with the delay before an action gives four transitions, and anything else
    // gives three.
    if (interpretationModeIsOrdering && data.delayIsBeforeAction(prematurePhun)) {
      transitions.add(createTransitionAseTooEarly());
    }

    return factory.createPusPhun(phunName, messageTypes, messages, transitions);
  }

  /**
   * Conditional on the exit condition with no time bounds. After the cycle ends, cyclic activation
   * restarts it through the cyclic delay, and otherwise the result is inconclusive and observation
   * terminates.
   */
  private PusTransition createTransitionDec() {

    final TrnMessageFactory m =
        new TrnMessageFactory(data, gpPhase, phunName, PusMessageReason.DEC_SEEN);

    final List<PusMessage> messages = new ArrayList<>();

    messages.add(m.toOutside(PusMessageType.O_DELAY_EXITED));

    messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));

    if (activationModeIsCyclic) {
      messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
    } else {
      messages.add(m.toOutside(PusMessageType.O_PUS_INCONCLUSIVE));
      messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
    }

    final PusSignalBool signalDec = prematurePhun.getExitCondition();

    return factory.createConditionalPusTransition(signalDec, true, messages, false);
  }

  /**
   * Reports the pass with the phase's end-event keyword, so both successful exits of a delay share
   * the same announcement.
   */
  private PusTransition createTransitionDeeSeen() {

    final TrnMessageFactory m =
        new TrnMessageFactory(data, gpPhase, phunName,
            PusMessageReason.DEE_SEEN);

    final List<PusMessage> messages = new ArrayList<>();

    final String endEventKeyword = gpPhase.getKeywordMap().getEndEventKeyword();
    messages.add(m.toOutside(PusMessageType.O_DELAY_PASSED, endEventKeyword));

    // The last premature phun closes the pattern as fulfilled, where cyclic-on-fulfillment picks
    // restart or termination; earlier ones hand over to the next phun instead.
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

    final PusSignalBool signalDee = prematurePhun.getCompletionCondition();

    return factory.createConditionalPusTransition(signalDee, true, messages, true);
  }

  /**
   * Timed at durationUb with null as the second bound. Its message branches match the completion
   * transition exactly, so running out the delay counts as success, not a violation, and only the
   * reason differs.
   */
  private PusTransition createTransitionDurationExpired() {

    final TrnMessageFactory m =
        new TrnMessageFactory(data, gpPhase, phunName,
            PusMessageReason.DELAY_DURATION_EXCEEDED);

    final List<PusMessage> messages = new ArrayList<>();

    final String endEventKeyword = gpPhase.getKeywordMap().getEndEventKeyword();
    messages.add(m.toOutside(PusMessageType.O_DELAY_PASSED, endEventKeyword));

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

    return factory.createTimedPusTransition(
        durationUb, false,
        null, false,
        messages);
  }

  /**
   * Built only in ordering mode for a delay before an action. It fires on the first action-start
   * signal while the delay is still active and reports the pattern as violated.
   */
  private PusTransition createTransitionAseTooEarly() {

    final TrnMessageFactory m =
        new TrnMessageFactory(data, gpPhase, phunName,
            PusMessageReason.ASE_WITHIN_DELAY);

    final List<PusMessage> messages = new ArrayList<>();

    messages.add(m.toOutside(PusMessageType.O_DELAY_ABORTED));
    messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_ENDED));
    messages.add(m.toOutside(PusMessageType.O_PUS_VIOLATED));

    if (activationModeIsCyclicOnViolation) {
      messages.add(m.internal(PusMessageType.I_ACTIVATE_CYCLIC_DELAY, cyclicDelayPhunName));
    } else {
      messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));
    }

    // firstSignalAse is required only here, so the null check is made at this point and not in the
    // constructor.
    Verify.verifyNotNull(firstSignalAse);

    return factory.createConditionalPusTransition(firstSignalAse, true, messages, false);
  }
}
