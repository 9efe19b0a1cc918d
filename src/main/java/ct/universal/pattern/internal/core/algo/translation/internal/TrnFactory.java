/*
 * Builds the names, expressions, signals, messages, transitions, phuns and phun systems used by
 * the translation by delegating each request to one PusFactory supplied at construction. Name
 * creation is the only place with logic of its own: five fixed identifiers yield global phun
 * names, and a premature phun type is mapped either to a global name or to a name combining a
 * phase identifier with a per-type unit identifier. Every other method forwards its arguments
 * unchanged and in order to the matching PusFactory method.
 */
package ct.universal.pattern.internal.core.algo.translation.internal;

import static ct.universal.pattern.internal.core.algo.util.Check.checkNotNull;

import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.phunsystem.PusExpression;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageReason;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.Collection;
import java.util.List;
import java.util.Set;

class TrnFactory {

  /**
   * The first five identifiers name global phuns that TrnData creates once per translation; the
   * remaining five are unit identifiers that createPusPhunName pairs with a phase identifier.
   */
  private static final String PARTIAL_IDENTIFIER_FOR_SYSTEM = "system";
  private static final String PARTIAL_IDENTIFIER_FOR_GLOBAL_SCOPE = "global_scope";
  private static final String PARTIAL_IDENTIFIER_FOR_STARTUP = "startup";
  private static final String PARTIAL_IDENTIFIER_FOR_STARTUP_DELAY = "startup_delay";
  private static final String PARTIAL_IDENTIFIER_FOR_CYCLIC_DELAY = "cyclic_delay";
  /**
   * TRIGGER_WAIT and ACTION_WAIT share this value, as TRIGGER_OBS and ACTION_OBS share obs, so the
   * names built for each pair differ only through the phase identifier passed in.
   */
  private static final String PARTIAL_IDENTIFIER_FOR_TRIGGER_WAIT = "wait";
  private static final String PARTIAL_IDENTIFIER_FOR_TRIGGER_OBS = "obs";
  private static final String PARTIAL_IDENTIFIER_FOR_ACTION_DELAY = "delay";
  private static final String PARTIAL_IDENTIFIER_FOR_ACTION_WAIT = "wait";
  private static final String PARTIAL_IDENTIFIER_FOR_ACTION_OBS = "obs";
  private final PusFactory pusFactory;

  protected TrnFactory(PusFactory pusFactory) {
    // Checked once here so that the forwarding methods below can use the factory without null
    // checks of their own.
    checkNotNull(pusFactory);

    this.pusFactory = pusFactory;
  }

  protected PusPhunName createSystemPusPhunName() {
    return createGlobalPusPhunName(PARTIAL_IDENTIFIER_FOR_SYSTEM);
  }

  protected PusPhunName createCyclicDelayPusPhunName() {
    return createGlobalPusPhunName(PARTIAL_IDENTIFIER_FOR_CYCLIC_DELAY);
  }

  protected PusPhunName createGlobalScopePusPhunName() {
    return createGlobalPusPhunName(PARTIAL_IDENTIFIER_FOR_GLOBAL_SCOPE);
  }

  protected PusPhunName createStartupPusPhunName() {
    return createGlobalPusPhunName(PARTIAL_IDENTIFIER_FOR_STARTUP);
  }

  protected PusPhunName createStartupDelayPusPhunName() {
    return createGlobalPusPhunName(PARTIAL_IDENTIFIER_FOR_STARTUP_DELAY);
  }

  protected PusPhunName createPusPhunName(
      String phasePartialIdentifier, TrnPrematurePhunType prematurePhunType) {
    // DELAY yields a global name from the phase identifier alone, while the other five listed
    // types yield a two-part name; for example, ACTION_DELAY with phase identifier p calls
    // createPhunName(p, delay). A null type makes the switch throw NullPointerException, and any
    // constant not listed throws UnhandledCaseException.
    switch (prematurePhunType) {
      case DELAY:
        return createGlobalPusPhunName(phasePartialIdentifier);
      case TRIGGER_WAIT:
        return createPusPhunName(phasePartialIdentifier, PARTIAL_IDENTIFIER_FOR_TRIGGER_WAIT);
      case TRIGGER_OBS:
        return createPusPhunName(phasePartialIdentifier, PARTIAL_IDENTIFIER_FOR_TRIGGER_OBS);
      case ACTION_DELAY:
        return createPusPhunName(phasePartialIdentifier, PARTIAL_IDENTIFIER_FOR_ACTION_DELAY);
      case ACTION_WAIT:
        return createPusPhunName(phasePartialIdentifier, PARTIAL_IDENTIFIER_FOR_ACTION_WAIT);
      case ACTION_OBS:
        return createPusPhunName(phasePartialIdentifier, PARTIAL_IDENTIFIER_FOR_ACTION_OBS);
      default:
        throw new UnhandledCaseException(prematurePhunType.toString());
    }
  }

  /**
   * Shared by the five fixed global names and by the DELAY case, so all global names come from the
   * same PusFactory method.
   */
  private PusPhunName createGlobalPusPhunName(String partialIdentifier) {
    return pusFactory.createGlobalPhunName(partialIdentifier);
  }

  /**
   * This overload is told apart from the protected one by taking a second String instead of a
   * premature phun type.
   */
  private PusPhunName createPusPhunName(String phasePartialIdentifier, String unitPartialIdentifier) {
    return pusFactory.createPhunName(phasePartialIdentifier, unitPartialIdentifier);
  }

  /**
   * The expression text and its integer tag are passed through as given, with no validation here.
   */
  protected PusExpression createPusExpression(String expressionString, int expressionTag) {
    return pusFactory.createExpression(expressionString, expressionTag);
  }

  protected PusSignalBool createPusSignalBool(
      String partialIdentifier, PusExpression expression, Set<CovMetric> covMetrics) {
    return pusFactory.createSignalBool(partialIdentifier, expression, covMetrics);
  }

  /**
   * Constant variants take a fixed value in place of an expression; the Boolean ones carry
   * coverage metrics, while the time ones carry a requiresTolerance flag instead.
   */
  protected PusSignalBool createConstantPusSignalBool(
      String partialIdentifier, boolean constantValue, Set<CovMetric> covMetrics) {
    return pusFactory.createConstantSignalBool(partialIdentifier, constantValue, covMetrics);
  }

  protected PusSignalTime createPusSignalTime(
      String partialIdentifier, PusExpression expression, boolean requiresTolerance) {
    return pusFactory.createSignalTime(partialIdentifier, expression, requiresTolerance);
  }

  protected PusSignalTime createConstantPusSignalTime(
      String partialIdentifier, long constantValue, boolean requiresTolerance) {
    return pusFactory.createConstantSignalTime(partialIdentifier, constantValue, requiresTolerance);
  }

  /**
   * Unlike the other time signal factories, this one takes no value, expression or tolerance flag.
   */
  protected PusSignalTime createPosInfPusSignalTime(String partialIdentifier) {
    return pusFactory.createPosInfSignalTime(partialIdentifier);
  }

  protected PusMessage createPusMessage(
      PusMessageType type, PusPhunName sender, PusPhunName receiver, PusMessageReason reason) {
    return pusFactory.createMessage(type, sender, receiver, reason);
  }

  /**
   * The transition factories differ in their guards. The immediate one takes none, the conditional
   * one takes a Boolean signal, and the timed one takes lower and upper time bounds, each with a
   * strictness flag. createPusTransition takes both the time bounds and the condition, and only
   * the variants with a Boolean condition have a coverage flag.
   */
  protected PusTransition createImmediatePusTransition(Collection<PusMessage> messagesToBeSent) {
    return pusFactory.createImmediateTransition(messagesToBeSent);
  }

  protected PusTransition createConditionalPusTransition(
      PusSignalBool guardCondition,
      boolean guardConditionMustBeTrue,
      Collection<PusMessage> messagesToBeSent,
      boolean enableCoverage) {
    return pusFactory.createConditionalTransition(
        guardCondition, guardConditionMustBeTrue, messagesToBeSent, enableCoverage);
  }

  protected PusTransition createTimedPusTransition(
      PusSignalTime guardTimeLb,
      boolean guardTimeLbIsStrict,
      PusSignalTime guardTimeUb,
      boolean guardTimeUbIsStrict,
      Collection<PusMessage> messagesToBeSent) {
    return pusFactory.createTimedTransition(
        guardTimeLb, guardTimeLbIsStrict, guardTimeUb, guardTimeUbIsStrict, messagesToBeSent);
  }

  protected PusTransition createPusTransition(
      PusSignalTime guardTimeLb,
      boolean guardTimeLbIsStrict,
      PusSignalTime guardTimeUb,
      boolean guardTimeUbIsStrict,
      PusSignalBool guardCondition,
      boolean guardConditionMustBeTrue,
      Collection<PusMessage> messagesToBeSent,
      boolean enableCoverage) {
    return pusFactory.createTransition(
        guardTimeLb,
        guardTimeLbIsStrict,
        guardTimeUb,
        guardTimeUbIsStrict,
        guardCondition,
        guardConditionMustBeTrue,
        messagesToBeSent,
        enableCoverage);
  }

  protected PusPhun createPusPhun(
      PusPhunName name,
      Set<PusMessageType> activationMessageTypes,
      Collection<PusMessage> messagesToBeSentOnActivation,
      List<PusTransition> orderedTransitions) {
    // The transition list is passed on to PusFactory in the order the caller gave it.
    return pusFactory.createPhun(
        name, activationMessageTypes, messagesToBeSentOnActivation, orderedTransitions);
  }

  protected PusPhunSystem createPusPhunSystem(
      String name,
      List<PusPhun> phuns,
      Collection<PusMessage> initialMessages,
      PusMessage timeExceptionMessage) {
    // Builds the final system from all phuns, the messages present at start and the single message
    // used for time exceptions.
    return pusFactory.createPhunSystem(name, phuns, initialMessages, timeExceptionMessage);
  }
}
