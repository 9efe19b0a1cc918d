/*
 * Holds the fixed settings of one translation run together with the ordered list of premature
 * phuns, and answers questions about their order. The constructor checks every argument for null,
 * wraps the PusFactory in a TrnFactory and derives five global phun names from it once, so each
 * getter returns the same name object on every call. Premature phuns are added in a single
 * addPrematurePhuns call, and every query about them checks that this call has happened and fails
 * otherwise, so the required order is construction, then the one add, then queries.
 */
package ct.universal.pattern.internal.core.algo.translation.internal;

import static ct.universal.pattern.internal.core.algo.util.Check.checkArgument;
import static ct.universal.pattern.internal.core.algo.util.Check.checkNotNull;
import static ct.universal.pattern.internal.core.algo.util.Check.checkState;

import ct.universal.pattern.internal.core.algo.auxmappers.AmpKeywordsBuilder;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpMessagesBuilder;
import ct.universal.pattern.internal.core.algo.genericpattern.GpFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TrnData {

  private final TrnFactory factory;
  private final String name;
  private final TrnStartupMode startupMode;
  private final TrnActivationMode activationMode;
  private final TrnInterpretationMode interpretationMode;
  private final GpFactory gpFactory;
  private final AmpMessagesBuilder ampMessagesBuilder;
  private final AmpKeywordsBuilder ampKeywordsBuilder;
  private final List<TrnPrematurePhun> prematurePhuns;
  /**
   * Maps each premature phun to the one added right after it, built while adding so that
   * getNextPrematurePhun is a single lookup instead of a list search.
   */
  private final Map<TrnPrematurePhun, TrnPrematurePhun> nextPrematurePhunMap;
  /**
   * DELAY phuns added while no ACTION_WAIT phun had been seen yet; if the list has no ACTION_WAIT
   * at all, every DELAY phun ends up here.
   */
  private final Set<TrnPrematurePhun> prematureDelayPhunsBeforeAction;
  private final PusPhunName systemPhunName;
  private final PusPhunName cyclicDelayPhunName;
  private final PusPhunName globalScopePhunName;
  private final PusPhunName startupPhunName;
  private final PusPhunName startupDelayPhunName;
  /**
   * The only mutable field: it is null until an ACTION_WAIT phun is added, then stays at that
   * first one, because later ACTION_WAIT phuns fail the null test in addPrematurePhun.
   */
  private TrnPrematurePhun firstActionWaitPrematurePhun;

  protected TrnData(
      String name,
      TrnStartupMode startupMode,
      TrnActivationMode activationMode,
      TrnInterpretationMode interpretationMode,
      GpFactory gpFactory,
      PusFactory pusFactory,
      AmpMessagesBuilder ampMessagesBuilder,
      AmpKeywordsBuilder ampKeywordsBuilder) {
    checkNotNull(name);
    checkNotNull(startupMode);
    checkNotNull(activationMode);
    checkNotNull(interpretationMode);
    checkNotNull(gpFactory);
    checkNotNull(pusFactory);
    checkNotNull(ampMessagesBuilder);
    checkNotNull(ampKeywordsBuilder);

    // The TrnFactory must exist before the name fields below, which are all created through it.
    this.factory = new TrnFactory(pusFactory);
    this.name = name;
    this.startupMode = startupMode;
    this.activationMode = activationMode;
    this.interpretationMode = interpretationMode;
    this.gpFactory = gpFactory;
    this.ampMessagesBuilder = ampMessagesBuilder;
    this.ampKeywordsBuilder = ampKeywordsBuilder;
    this.prematurePhuns = new ArrayList<>();
    this.nextPrematurePhunMap = new HashMap<>();
    this.prematureDelayPhunsBeforeAction = new HashSet<>();
    this.systemPhunName = factory.createSystemPusPhunName();
    this.cyclicDelayPhunName = factory.createCyclicDelayPusPhunName();
    this.globalScopePhunName = factory.createGlobalScopePusPhunName();
    this.startupPhunName = factory.createStartupPusPhunName();
    this.startupDelayPhunName = factory.createStartupDelayPusPhunName();
    this.firstActionWaitPrematurePhun = null;
  }

  protected TrnFactory getFactory() {
    return factory;
  }

  protected String getName() {
    return name;
  }

  protected TrnStartupMode getStartupMode() {
    return startupMode;
  }

  protected TrnActivationMode getActivationMode() {
    return activationMode;
  }

  protected TrnInterpretationMode getInterpretationMode() {
    return interpretationMode;
  }

  protected GpFactory getGpFactory() {
    return gpFactory;
  }

  protected AmpMessagesBuilder getAmpMessagesBuilder() {
    return ampMessagesBuilder;
  }

  protected AmpKeywordsBuilder getAmpKeywordsBuilder() {
    return ampKeywordsBuilder;
  }

  protected PusPhunName getSystemPusPhunName() {
    return systemPhunName;
  }

  protected PusPhunName getCyclicDelayPusPhunName() {
    return cyclicDelayPhunName;
  }

  protected PusPhunName getGlobalScopePusPhunName() {
    return globalScopePhunName;
  }

  protected PusPhunName getStartupPusPhunName() {
    return startupPhunName;
  }

  protected PusPhunName getStartupDelayPusPhunName() {
    return startupDelayPhunName;
  }

  protected void addPrematurePhuns(List<TrnPrematurePhun> prematurePhuns) {
    // An empty list is rejected because a non-empty list is what marks the phuns as added, and the
    // state check makes a second call fail because the list is then already filled.
    checkArgument(!prematurePhuns.isEmpty());
    checkState(!prematurePhunsWereAdded());

    for (TrnPrematurePhun prematurePhun : prematurePhuns) {
      addPrematurePhun(prematurePhun);
    }
  }

  private void addPrematurePhun(TrnPrematurePhun prematurePhun) {
    checkNotNull(prematurePhun);

    // Example: adding DELAY d1, TRIGGER_WAIT t, DELAY d2, ACTION_WAIT a, DELAY d3 puts d1 and d2
    // into the before-action set and makes a the first action wait; t matches neither branch, and
    // d3 arrives after a is set, so it is not recorded.
    if (firstActionWaitPrematurePhun == null) {
      if (prematurePhun.getType() == TrnPrematurePhunType.DELAY) {
        prematureDelayPhunsBeforeAction.add(prematurePhun);
      } else if (prematurePhun.getType() == TrnPrematurePhunType.ACTION_WAIT) {
        firstActionWaitPrematurePhun = prematurePhun;
      }
    }

    // Links the previously last phun to this one before appending; in the example the map becomes
    // d1 to t, t to d2, d2 to a and a to d3, and the first phun gets no predecessor entry.
    int numberOfPrematurePhuns = prematurePhuns.size();
    if (numberOfPrematurePhuns >= 1) {
      TrnPrematurePhun prevPrematurePhun = prematurePhuns.get(numberOfPrematurePhuns - 1);
      nextPrematurePhunMap.put(prevPrematurePhun, prematurePhun);
    }
    prematurePhuns.add(prematurePhun);
  }

  protected List<TrnPrematurePhun> getPrematurePhuns() {
    checkState(prematurePhunsWereAdded());

    return Collections.unmodifiableList(prematurePhuns);
  }

  protected TrnPrematurePhun getFirstPrematurePhun() {
    checkState(prematurePhunsWereAdded());

    // Reading index 0 is safe here because the state check ensures that the list is non-empty.
    return prematurePhuns.get(0);
  }

  /**
   * Returns null for a phun that was never followed by another, such as the last one added.
   */
  protected TrnPrematurePhun getNextPrematurePhun(TrnPrematurePhun prematurePhun) {
    checkState(prematurePhunsWereAdded());

    return nextPrematurePhunMap.get(prematurePhun);
  }

  protected boolean isFirstActionWaitPrematurePhun(TrnPrematurePhun prematurePhun) {
    checkState(prematurePhunsWereAdded());

    // Compares by reference, not with equals.
    return firstActionWaitPrematurePhun == prematurePhun;
  }

  protected PusPhunName getFirstActionWaitPhunName() {
    checkState(prematurePhunsWereAdded());

    // Null when the added list holds no ACTION_WAIT phun.
    return (firstActionWaitPrematurePhun != null) ? firstActionWaitPrematurePhun.getPhunName() : null;
  }

  protected PusSignalBool getFirstSignalAse() {
    checkState(prematurePhunsWereAdded());

    // Gives the completion condition of the first ACTION_WAIT phun, or null when the list has
    // none.
    return (firstActionWaitPrematurePhun != null) ? firstActionWaitPrematurePhun.getCompletionCondition() : null;
  }

  protected boolean delayIsBeforeAction(TrnPrematurePhun prematurePhun) {
    // Only DELAY-type phuns may be asked about, so ACTION_DELAY phuns fail this check; with no
    // ACTION_WAIT in the list the answer is true for every DELAY phun.
    checkArgument(prematurePhun.getType() == TrnPrematurePhunType.DELAY);
    checkState(prematurePhunsWereAdded());

    return prematureDelayPhunsBeforeAction.contains(prematurePhun);
  }

  private boolean prematurePhunsWereAdded() {
    // Emptiness doubles as the added flag, which is why addPrematurePhuns refuses an empty list.
    return !prematurePhuns.isEmpty();
  }
}
