/*
 * Builds the startup phun, the one triggered by the INITIAL message type, which announces entry
 * and then leaves by exactly one transition chosen from data's startup mode. In immediate mode and
 * in after-N-steps mode, the exit starts the observation cycle, activates the global-scope phun
 * and activates the first premature phun. When reaching R, it activates the startup-delay phun
 * instead. signalR and durationN may be null, and each is verified only in the mode that uses it.
 */
package ct.universal.pattern.internal.core.algo.translation.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageReason;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class TrnPhunForStartup extends TrnPhun {
  private final PusPhunName pusPhunName;
  private final PusPhunName startupDelayPhunName;
  private final PusPhunName globalScopePhunName;
  private final PusSignalBool signalR;
  private final PusSignalTime durationN;
  private final PusPhunName firstPhunName;
  private final PusMessageType firstPhunActivationMessageType;

  /**
   * Both optional inputs are accepted as null; only the phun names and first-phun data are read
   * from data, at construction.
   */
  protected TrnPhunForStartup(final TrnData data, final PusSignalBool signalR,
      final PusSignalTime durationN) {

    super(data);

    Check.mightBeNull(signalR);
    Check.mightBeNull(durationN);

    this.pusPhunName = data.getStartupPusPhunName();
    this.startupDelayPhunName = data.getStartupDelayPusPhunName();
    this.globalScopePhunName = data.getGlobalScopePusPhunName();
    this.signalR = signalR;
    this.durationN = durationN;

    final TrnPrematurePhun firstPrematurePhun = data.getFirstPrematurePhun();

    this.firstPhunName = firstPrematurePhun.getPhunName();
    this.firstPhunActivationMessageType = firstPrematurePhun.getPhunActivationMessageType();
  }

  @Override
  protected PusPhun get() {

    final Set<PusMessageType> messageTypes =
        CollectionUtil.newHashSetAddFew(PusMessageType.INITIAL);

    /*
    enter state
    */

    final TrnMessageFactory m =
        new TrnMessageFactory(data, pusPhunName, PusMessageReason.NONE);

    final List<PusMessage> messages = new ArrayList<>();

    messages.add(m.toOutside(PusMessageType.O_STARTUP_ENTERED));

    /*
    Transitions
    */

    final List<PusTransition> transitions = new ArrayList<>();

    final TrnStartupMode startupMode = data.getStartupMode();

    // Each mode adds exactly one transition, so the startup phun always has a single way out.
    if (startupMode == TrnStartupMode.IMMEDIATE) {
      transitions.add(createTransitionTrue());
    } else if (startupMode == TrnStartupMode.AFTER_N_STEPS) {
      transitions.add(createTransitionDurationExceeded());
    } else if (startupMode == TrnStartupMode.AFTER_REACHING_R) {
      transitions.add(createTransitionR());
    } else {
      // Any startup mode beyond these three fails the build with its name in the exception
      // message.
      throw new UnhandledCaseException(startupMode.toString());
    }

    return factory.createPusPhun(pusPhunName, messageTypes, messages, transitions);
  }

  private PusTransition createTransitionTrue() {

    final TrnMessageFactory m =
        new TrnMessageFactory(data, pusPhunName, PusMessageReason.STARTUP_FINISHED);

    final List<PusMessage> messages = new ArrayList<>();

    messages.add(m.toOutside(PusMessageType.O_STARTUP_PASSED));
    messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_STARTED, "obs_cycle_started"));

    // Global scope is activated before the first phun, in the same message list, so both begin on
    // one transition.
    messages.add(m.internal(PusMessageType.I_ACTIVATE_GLOBAL_SCOPE, globalScopePhunName));
    messages.add(m.internal(firstPhunActivationMessageType, firstPhunName));

    return factory.createImmediatePusTransition(messages);
  }

  private PusTransition createTransitionDurationExceeded() {

    final TrnMessageFactory m =
        new TrnMessageFactory(data, pusPhunName,
            PusMessageReason.STARTUP_DURATION_EXCEEDED);

    final List<PusMessage> messages = new ArrayList<>();

    messages.add(m.toOutside(PusMessageType.O_STARTUP_PASSED));
    messages.add(m.toOutside(PusMessageType.O_OBS_CYCLE_STARTED, "obs_cycle_started"));

    messages.add(m.internal(PusMessageType.I_ACTIVATE_GLOBAL_SCOPE, globalScopePhunName));
    messages.add(m.internal(firstPhunActivationMessageType, firstPhunName));

    // durationN is checked only here, where after-N-steps mode needs it as the timed bound.
    Verify.verifyNotNull(durationN);

    return factory.createTimedPusTransition(
        durationN, false,
        null, false,
        messages);
  }

  /**
   * Unlike the other two modes, this one neither reports startup as passed nor starts a cycle
   * itself; it only hands control to the startup-delay phun.
   */
  private PusTransition createTransitionR() {

    final TrnMessageFactory m =
        new TrnMessageFactory(data, pusPhunName,
            PusMessageReason.STARTUP_CONDITION_SEEN);

    final List<PusMessage> messages = new ArrayList<>();

    messages.add(m.internal(PusMessageType.I_ACTIVATE_STARTUP_DELAY, startupDelayPhunName));

    // signalR may be null in other modes, so it is verified only in this transition, which uses it
    // as the condition.
    Verify.verifyNotNull(signalR);

    return factory.createConditionalPusTransition(signalR, true, messages, true);
  }
}
