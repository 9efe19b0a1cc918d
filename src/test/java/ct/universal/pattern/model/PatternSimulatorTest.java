/*
 * Builds a pattern with a trigger phase and then an action phase that lasts 30 ms, creates a
 * simulator over the pattern's own expression parser, and drives it step by step through a value
 * provider that answers each expression query. Each step's events are turned into "TYPE@place"
 * strings and collected per step. The test checks a fulfilled run, then a violated run after a
 * reset, and then that a second reset reproduces the fulfilled run exactly, so the simulator's
 * reset must clear everything earlier steps left behind.
 */
package ct.universal.pattern.model;

import ct.universal.pattern.ScopeS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ct.universal.pattern.SimulationValueProvider;
import ct.universal.pattern.UniversalPatternService;
import ct.universal.pattern.UpSimulatorSettings;
import ct.universal.pattern.sim.UpSimulationEvent;
import ct.universal.pattern.sim.UpSimulator;
import ct.universal.pattern.simobs.UpBooleanExpressionType;
import ct.universal.pattern.simobs.UpEventType;
import ct.universal.pattern.simobs.UpTimingExpressionType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Simulating a pattern step by step, with the caller evaluating the expressions.
 */
class PatternSimulatorTest {

  /** Every event, start event and condition holds; no exit condition does; the action's condition as given. */
  private static SimulationValueProvider values(Phase action, boolean actionCondition) {
    // The provider answers by expression type and phase only, so every step gets the same answers;
    // the step counter and all timing values stay fixed at 0.
    return new SimulationValueProvider() {
      @Override
      public Boolean getCurrentValue(UpBooleanExpressionType type, Phase phase) {
        if (type == UpBooleanExpressionType.EXIT_CONDITION) {
          return false;
        }
        // Only the action phase's own CONDITION can be false. For example, values(action, false)
        // gives false for CONDITION on the action, but true for CONDITION on the trigger and for
        // every event type on either phase.
        return phase != action || type != UpBooleanExpressionType.CONDITION || actionCondition;
      }

      @Override
      public Long getCurrentValue(UpTimingExpressionType type, Phase phase) {
        return 0L;
      }

      @Override
      public long getCurrentStep() {
        return 0;
      }
    };
  }

  /**
   * Every step runs on the same simulator, so its state carries from one step to the next; entry i
   * holds the events of step i + 1, in the order performStep returned them.
   */
  private static List<List<String>> run(UpSimulator simulator, SimulationValueProvider values, int steps) {
    List<List<String>> events = new ArrayList<>();
    for (int i = 0; i < steps; i++) {
      events.add(simulator.performStep(values).stream().map(PatternSimulatorTest::text).collect(Collectors.toList()));
    }
    return events;
  }

  private static String text(UpSimulationEvent event) {
    Phase phase = event.getPhase();
    // An event without a phase prints as the bare type name, which is the form the fulfillment and
    // violation checks search for.
    return event.getEventType() + (phase == null ? "" : "@" + phase.getPlaceIdx().getValue());
  }

  @Test
  void simulatesStepByStepAndResets() {
    UniversalPatternService service = UniversalPatternService.getInstance();
    UniversalPattern up = service.createUniversalPattern(new ScopeS(), false);
    TriggerPhase trigger = up.createTriggerPhase();
    trigger.setConditionValue(up.createExpression("x > 0"));
    ActionPhase action = up.createActionPhase();
    action.setConditionValue(up.createExpression("y == 1"));
    action.setDurationValue(up.createTimingExpression("30", TimeUnit.MILLISECOND));
    up.appendPhase(trigger);
    up.appendPhase(action);
    UpSimulator simulator = service.createUpSimulator(new UpSimulatorSettings(), up, up.getExpressionParser());

    // the action lasts 30 ms, i.e. 3 steps, and is fulfilled when it ends
    List<List<String>> fulfilled = run(simulator, values(action, true), 4);
    // Place indexes follow append order, so the trigger is at 1 and the action at 2; both events
    // come in the first step.
    assertTrue(fulfilled.get(0).containsAll(List.of("START_EVENT_SEEN@1", "PHASE_ENTERED_SEEN@2")));
    // While the action runs, the second and third steps yield no events at all.
    assertEquals(List.of(List.of(), List.of()), fulfilled.subList(1, 3));
    assertTrue(fulfilled.get(3).contains(UpEventType.FULFILLMENT_SEEN.toString()));

    simulator.reset();
    // With the action's condition false, the violation is expected in the second step.
    List<List<String>> violated = run(simulator, values(action, false), 2);
    assertTrue(violated.get(1).contains(UpEventType.VIOLATION_SEEN.toString()));

    simulator.reset();
    // The whole list of lists is compared, so each step's events and their order must match the
    // first run.
    assertEquals(fulfilled, run(simulator, values(action, true), 4));
  }
}
