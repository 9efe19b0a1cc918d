/*
 * Builds the global-scope phun, which the startup phun activates with I_ACTIVATE_GLOBAL_SCOPE
 * alongside the first pattern phun. It announces entry and has one timed transition. When
 * durationUb elapses, that transition reports the scope as exceeded and terminates observation.
 */
package ct.universal.pattern.internal.core.algo.translation.internal;

import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageReason;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class TrnPhunForGlobalScope extends TrnPhun {
  private final PusPhunName pusPhunName;
  protected final PusSignalTime durationUb;

  /**
   * durationUb must be non-null here because it is the only trigger this phun has.
   */
  protected TrnPhunForGlobalScope(final TrnData data, final PusSignalTime durationUb) {

    super(data);

    Check.checkNotNull(durationUb);

    this.pusPhunName = data.getGlobalScopePusPhunName();
    this.durationUb = durationUb;
  }

  @Override
  protected PusPhun get() {

    final Set<PusMessageType> messageTypes =
        CollectionUtil.newHashSetAddFew(PusMessageType.I_ACTIVATE_GLOBAL_SCOPE);

    /*
    looking state
    */

    final TrnMessageFactory m =
        new TrnMessageFactory(data, pusPhunName, PusMessageReason.NONE);

    final List<PusMessage> messages = new ArrayList<>();

    messages.add(m.toOutside(PusMessageType.O_GLOBAL_SCOPE_ENTERED));

    /*
    Transitions
    */

    final List<PusTransition> transitions = new ArrayList<>();

    transitions.add(createTransitionDurationExceeded());

    return factory.createPusPhun(pusPhunName, messageTypes, messages, transitions);
  }

  private PusTransition createTransitionDurationExceeded() {

    final TrnMessageFactory m =
        new TrnMessageFactory(data, pusPhunName,
            PusMessageReason.GLOBAL_SCOPE_EXCEEDED);

    final List<PusMessage> messages = new ArrayList<>();

    messages.add(m.toOutside(PusMessageType.O_GLOBAL_SCOPE_EXCEEDED));
    // Termination is unconditional here: no branch on activation mode leads to the cyclic delay.
    messages.add(m.toOutside(PusMessageType.O_OBS_TERMINATED));

    // Timed transition with durationUb as the first bound and null as the second, carrying the
    // GLOBAL_SCOPE_EXCEEDED reason.
    return factory.createTimedPusTransition(
        durationUb, false,
        null, false,
        messages);
  }
}
