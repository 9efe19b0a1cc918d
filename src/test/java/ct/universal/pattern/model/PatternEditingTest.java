/*
 * Drives the public model API of a pattern built on ScopeS: placing and moving phases, setting
 * parameters, renaming, converting timing values, listening for changes and reading the error
 * handler's rule messages. Before each test a trigger with x > 0 and an action with y == 1 are
 * created but not placed, so each test decides which phases occupy which places. Places are
 * numbered from 1, and an empty place is reported as an error until it is filled or removed. Most
 * checks compare messages with Messages constants through the texts helper.
 */
package ct.universal.pattern.model;

import ct.universal.pattern.ScopeS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ct.universal.pattern.UniversalPatternService;
import ct.universal.pattern.i18n.Messages;
import ct.universal.pattern.model.UniversalPattern.PatternChangeType;
import ct.universal.pattern.model.UniversalPattern.PhaseType;
import ct.universal.pattern.model.listeners.ErrorListener;
import ct.universal.pattern.model.listeners.ErrorListener.ErrorMessage;
import ct.universal.pattern.model.listeners.ErrorListener.Severity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Creating and editing a pattern, its rules and its listeners, through the public model API.
 */
class PatternEditingTest {

  /**
   * Reset before each test; the phases belong to up but are not on any place yet.
   */
  private UniversalPattern up;
  private TriggerPhase     trigger;
  private ActionPhase      action;

  @BeforeEach
  void createPatternWithTriggerAndAction() {
    up = UniversalPatternService.getInstance().createUniversalPattern(new ScopeS(), false);
    trigger = up.createTriggerPhase();
    trigger.setConditionValue(up.createExpression("x > 0"));
    action = up.createActionPhase();
    action.setConditionValue(up.createExpression("y == 1"));
  }

  /**
   * Extracts the message text so lists can be compared with Messages constants.
   */
  static List<String> texts(List<ErrorMessage> messages) {
    return messages.stream().map(ErrorMessage::getMessage).collect(Collectors.toList());
  }

  @Test
  void createdPatternIsEmptyAndMissesAPlace() {
    // A fresh pattern has no places, yet it already carries one error, the empty-place message.
    UniversalPattern empty = UniversalPatternService.getInstance().createUniversalPattern(new ScopeS(), false);

    assertEquals(0, empty.getNumberOfPlaces());
    assertNotNull(empty.getExpressionParser());
    assertEquals(ActivationMode.CYCLIC, empty.getActivationMode().getValue());
    assertEquals(List.of(Messages.EmptyPlaceInUniversalPattern), texts(empty.getErrorHandler().getAllErrorMessages()));
  }

  @Test
  void editsPlacesPhasesAndModes() {
    // Once both phases are placed no rule reports an error, and the action at place 2 may switch
    // to ordering.
    up.appendPhase(trigger);
    up.appendPhase(action);
    assertTrue(up.getErrorHandler().getAllErrorMessages().isEmpty());
    assertTrue(up.isSwitchToOrderingAllowed(action));
    up.setInterpretationMode(2, InterpretationMode.ORDERING);
    assertEquals(InterpretationMode.ORDERING, action.getInterpretationMode().getValue());
    // with an ordering action at place 2, triggers belong to its left and actions to its right
    assertTrue(up.isInsertingPhaseAllowed(1, PhaseType.TRIGGER, false));
    // Place 3 lies right of the ordering action, and the action itself may not become a trigger.
    assertFalse(up.isInsertingPhaseAllowed(3, PhaseType.TRIGGER, false));
    assertFalse(up.isReplacingPhaseWithNewPhaseOfTypeAllowed(action, PhaseType.TRIGGER));

    DelayPhase delay = up.createDelayPhase();
    delay.setDurationValue(up.createTimingExpression("20", TimeUnit.MILLISECOND));
    // Inserting at place 2 shifts the action from place 2 to place 3.
    up.insertPhaseAndMovePhasesToTheRight(2, delay);
    assertEquals(List.of(trigger, delay, action), new ArrayList<>(up.getPhases()));
    assertEquals(3, action.getPlaceIdx().getValue());

    // Unsetting returns the removed delay and leaves place 2 empty, which brings back the
    // empty-place error. Removing that place returns an empty result and shifts the action back to
    // place 2.
    assertEquals(delay, up.unsetPhaseFromPlace(2).get());
    assertEquals(List.of(Messages.EmptyPlaceInUniversalPattern), texts(up.getErrorHandler().getAllErrorMessages()));
    assertTrue(up.removePlaceMovingRightPhasesToTheLeft(2).isEmpty());
    assertEquals(List.of(trigger, action), new ArrayList<>(up.getPhases()));
    // appendPlace adds an empty place 3, which setPhaseAndUnsetCurrentPhaseIfAny then fills with
    // the delay.
    up.appendPlace();
    up.setPhaseAndUnsetCurrentPhaseIfAny(3, delay);
    assertSame(delay, up.getPhase(3));

    up.setActivationMode(ActivationMode.FIRST);
    assertEquals(ActivationMode.FIRST, up.getActivationMode().getValue());
  }

  @Test
  void editsParametersOfStartupPhasesAndPattern() {
    up.appendPhase(trigger);
    up.appendPhase(action);

    // The startup waits 50 ms, and the 100 ms action duration is read back later as the upper
    // bound of its duration interval.
    up.getStartup().setType(StartupType.AFTER_N_TIME);
    up.getStartup().setAfterN(up.createTimingExpression("50", TimeUnit.MILLISECOND));
    action.setDurationValue(up.createTimingExpression("100", TimeUnit.MILLISECOND));
    up.setGlobalScopeValue(up.createTimingExpression("10", TimeUnit.SECOND));
    // expanding a defined parameter keeps it defined
    up.expandGlobalScope();
    // The wait duration is expanded to an interval first and then given a 30 ms upper bound.
    trigger.expandWaitDurationInterval();
    trigger.setWaitDurationUpperBound(up.createTimingExpression("30", TimeUnit.MILLISECOND));
    trigger.setDescriptionValue("wait for x");

    assertEquals("50", up.getStartup().getTimeN().getValue().getExpression());
    assertEquals("100", action.getDuration().getValue().getUpper().getExpression());
    assertEquals(State.DEFINED, up.getGlobalScope().getState());
    assertTrue(trigger.getWaitDuration().getValue().isExpanded());
    assertEquals("30", trigger.getWaitDuration().getValue().getUpper().getExpression());
    assertEquals("wait for x", trigger.getDescription().getValue());
    // an empty description collapses to the empty default
    action.setDescriptionValue("");
    assertEquals("", action.getDescription().getValue());
    // None of these settings breaks a rule.
    assertTrue(up.getErrorHandler().getAllErrorMessages().isEmpty());

    // Collapsing drops the 10 s value and marks the scope as collapsed default.
    up.collapseGlobalScopeAndResetToDefault();
    assertEquals(State.COLLAPSED_DEFAULT, up.getGlobalScope().getState());
  }

  @Test
  void queriesAndRenamesAcrossThePattern() {
    // The used identifiers come out as x and y even though only y is written, because x enters
    // through the body of $M.
    trigger.setConditionValue(up.createExpression("$M && y"));
    up.appendPhase(trigger);
    up.appendPhase(action);

    assertEquals(Set.of("x", "y"), up.getExpressionsOfUsedIdentifiers());
    assertTrue(up.isSUPCompatable());
    assertFalse(up.usesExternalFunctions());
    Expression condition = action.getCondition().getValue();
    // getIndexOfExpression and getExpressionForIndex round-trip to the same expression.
    assertEquals(condition, up.getExpressionForIndex(up.getIndexOfExpression(condition)));

    // The macro reference $M is left alone, while both action expressions change; the start event
    // also reads x == 1, so it too held y == 1 before.
    up.replaceExpressionText("y", "x");
    assertEquals("$M && x", trigger.getCondition().getValue().getExpression());
    assertEquals("x == 1", action.getCondition().getValue().getExpression());
    assertEquals("x == 1", action.getStartEvent().getValue().getExpression());
  }

  @Test
  void timingExpressionInStepsRoundsUp() {
    // With a 100 ms sample time: 0.3 s is 300 ms, which is 3 steps; 250 ms is 2.5 steps and rounds
    // up to 3; 2.5 steps also rounds to 3.
    UniversalPattern at100ms = UniversalPatternService.getInstance().createUniversalPattern(new ScopeS("100"), false);

    assertEquals("3", at100ms.createTimingExpression("0.3", TimeUnit.SECOND).getExpressionInSteps().getExpression());
    assertEquals("3", at100ms.createTimingExpression("250", TimeUnit.MILLISECOND).getExpressionInSteps().getExpression());
    assertEquals("3", at100ms.createTimingExpression("2.5", TimeUnit.STEP).getRoundedExpressionInStep().getExpression());
  }

  @Test
  void listenersHearParameterStructureAndErrorChanges() {
    // Only the trigger is placed, so appending the action later fires a structural change.
    up.appendPhase(trigger);
    List<PatternChangeType> changes = new ArrayList<>();
    up.addPatternChangeListener(change -> changes.add(change.type()));
    List<String> conditions = new ArrayList<>();
    trigger.getCondition().addListener((oldValue, newValue, state) -> conditions.add(newValue.getExpression()));
    List<Severity> errors = new ArrayList<>();
    up.getErrorHandler().addListener((severity, origin, newEncounter) -> errors.add(severity));

    // "x >" is incomplete, so the condition listener gets the new text and the error listener
    // hears ERROR.
    trigger.setConditionValue(up.createExpression("x >"));
    // one change for the new error, then the parameter change
    assertEquals(List.of(PatternChangeType.ERROR, PatternChangeType.PARAMETER), changes);
    up.appendPhase(action);

    assertEquals(List.of("x >"), conditions);
    assertTrue(changes.contains(PatternChangeType.PARAMETER));
    assertTrue(changes.contains(PatternChangeType.STRUCTURAL));
    assertTrue(errors.contains(Severity.ERROR));
    assertTrue(up.getErrorHandler().isStatePresent(Severity.ERROR));
  }

  @Test
  void rulesReportErrorsAndClearThemWhenMended() {
    // A new trigger has no condition, which yields one error carrying a single parse error; a
    // valid condition such as $M clears it.
    up.appendPhase(up.createTriggerPhase());
    List<ErrorMessage> errors = up.getErrorHandler().getAllErrorMessages();
    assertEquals(1, errors.size());
    assertEquals(Messages.ExpressionHasParseErrors + ": Empty Expression", errors.get(0).getMessage());
    assertEquals(1, ((ErrorListener.ParseErrors) errors.get(0)).getParseErrors().size());
    ((FullPhase) up.getPhase(1)).setConditionValue(up.createExpression("$M"));
    assertTrue(up.getErrorHandler().getAllErrorMessages().isEmpty());

    // an event of a later phase may not be referenced
    up.appendPhase(action);
    ((FullPhase) up.getPhase(1)).setConditionValue(up.createExpression("phase_2_start_event"));
    // phase_2_start_event names the start event of the action at place 2, which comes after place
    // 1.
    assertTrue(texts(up.getErrorHandler().getAllErrorMessages()).contains(Messages.NoForwardReferencingEvents));

    // a short action makes its condition ineffective; a negative duration is an error
    action.expandStartEvent();
    action.expandEndEvent();
    // 10 ms is a single step at the scope's 10 ms sample time, and it yields exactly one warning.
    action.setDurationValue(up.createTimingExpression("10", TimeUnit.MILLISECOND));
    assertEquals(List.of(Messages.ConditionWillNotBeEffectiveDueToShortDuration), texts(up.getErrorHandler().getAllWarningMessages()));
    // Setting -5 ms adds the negative-or-NaN error.
    action.setDurationValue(up.createTimingExpression("-5", TimeUnit.MILLISECOND));
    assertTrue(texts(up.getErrorHandler().getAllErrorMessages()).contains(Messages.TimingParameterIsNegativeOrNaN));
  }

  @Test
  void expandingTheDurationIntervalLeavesTheDefaultCollapsed() {
    up.appendPhase(action);

    // Expanding makes the interval expanded, and collapsing resets it to the default in collapsed
    // state.
    action.expandDurationInterval();
    assertTrue(action.getDuration().getValue().isExpanded());
    action.collapseDurationAndResetToDefault();

    assertEquals(State.COLLAPSED_DEFAULT, action.getDuration().getState());
    assertFalse(action.getDuration().getValue().isExpanded());
  }

  @Test
  void movingOntoAnOccupiedPlaceUnsetsItsPhase() {
    DelayPhase delay = up.createDelayPhase();
    // The delay's empty duration text is an error while the delay is placed.
    delay.setDurationValue(up.createTimingExpression("", TimeUnit.MILLISECOND));
    up.appendPhase(delay);
    up.appendPhase(trigger);
    assertFalse(up.getErrorHandler().getAllErrorMessages().isEmpty());

    // Moving the trigger onto place 1 unsets the delay there and leaves place 2 empty, so the
    // delay's error disappears and only the empty-place error remains.
    up.movePhaseUnsettingTargetPlace(trigger, 1);

    assertSame(trigger, up.getPhase(1));
    assertEquals(List.of(Messages.EmptyPlaceInUniversalPattern), texts(up.getErrorHandler().getAllErrorMessages()));
  }
}
