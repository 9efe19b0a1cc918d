/*
 * Tests C code generation at two levels: the expression generator compiling a single expression to
 * a C function, and the observer generator writing whole observers for a trigger-then-action
 * pattern. The generate helper points the code base folder at the test's temporary directory
 * through a system property, and the file helper then finds each generated file there by name.
 * Assertions compare exact C text, including spacing and line breaks, so a change in the generated
 * layout breaks them. Further tests add requirement and boundary coverage goals, combine an
 * assumption with a commitment observer, and switch on overflow checks.
 */
package ct.universal.pattern.model;

import ct.universal.pattern.ScopeS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ct.observer.CCodeBuiltinDataType;
import ct.universal.pattern.ExpressionCCodeGenerator;
import ct.universal.pattern.ExpressionCodeGenerator.CompiledExpressionFunction;
import ct.universal.pattern.UniversalPatternService;
import ct.universal.pattern.internal.core.CoreCombinedCObserver;
import ct.universal.pattern.internal.core.CoreObserverService;
import ct.universal.pattern.internal.core.CoreObserverSettings;
import ct.universal.pattern.internal.obs.UpAcCTupleImpl;
import ct.universal.pattern.obs.UpRcGoalMetric;
import ct.universal.pattern.observergeneration.UpBooleanExpressions;
import ct.universal.pattern.observergeneration.UpCoverageGoal;
import ct.universal.pattern.observergeneration.UpEventTypes;
import ct.universal.pattern.observergeneration.UpObserver;
import ct.universal.pattern.observergeneration.UpObserverGenerationSettings;
import ct.universal.pattern.observergeneration.UpObserverGenerator;
import ct.universal.pattern.observergeneration.UpObserverGenerator.RequirementCoverageMetric;
import ct.universal.pattern.observergeneration.UpObserverGenerator.RequirementCoverageTarget;
import ct.universal.pattern.observergeneration.UpObserverGenerator.RequirementCoverageType;
import ct.universal.pattern.observergeneration.internal.ExpressionCodeGeneratorFactory;
import ct.universal.pattern.simobs.UpBasicCType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * C code generation: the C function of an expression, and C observers of a pattern with a trigger
 * and an action phase (plain, with requirement and boundary coverage, combined, with overflow
 * checks).
 */
class ObserverGenerationTest {

  /**
   * JUnit gives each test a new empty directory, so the files of one test are never found by
   * another.
   */
  @TempDir
  Path codeBases;

  /** Trigger x > 0 for x * 10 ms, then action y == 1. */
  private static UniversalPattern pattern() {
    // The trigger lasts x * 10 ms, so its duration depends on a signal; this is the multiplication
    // that overflow checking later wraps.
    UniversalPattern up = UniversalPatternService.getInstance().createUniversalPattern(new ScopeS(), false);
    TriggerPhase trigger = up.createTriggerPhase();
    trigger.setConditionValue(up.createExpression("x > 0"));
    trigger.setDurationValue(up.createTimingExpression("x * 10", TimeUnit.MILLISECOND));
    ActionPhase action = up.createActionPhase();
    action.setConditionValue(up.createExpression("y == 1"));
    // Appending puts the trigger at place 1 and the action at place 2, which coverage goals later
    // name as phase 1.
    up.appendPhase(trigger);
    up.appendPhase(action);
    return up;
  }

  /** Generates the observer "obs1" into a code base folder under the test's directory. */
  private UpObserver generate(UpObserverGenerationSettings settings) {
    // The property is process-wide and is set to the current test's directory on every call,
    // before generate runs.
    System.setProperty("ct.codebase.dir", codeBases.toString());
    // The observer name obs1 becomes the prefix of the generated file names and identifiers that
    // the tests look for.
    return UpObserverGenerator.getInstance().generate(settings.setPattern(pattern()).setScope(new ScopeS()).setObserverName("obs1"), false);
  }

  /** The text of a generated file, found by name in the code base folders. */
  private String file(String name) throws Exception {
    // Files.walk keeps directories open until its stream is closed, hence the try-with-resources.
    // Each name must match exactly one file, and that file must sit in a folder named observer.
    try (Stream<Path> files = Files.walk(codeBases)) {
      List<Path> found = files.filter(p -> p.getFileName().toString().equals(name)).collect(Collectors.toList());
      assertEquals(1, found.size());
      assertEquals("observer", found.get(0).getParent().getFileName().toString());
      return Files.readString(found.get(0));
    }
  }

  @Test
  void compilesAnExpressionToACFunction() {
    // Compiling is only allowed between beginCodeGeneration and endCodeGeneration; a call after
    // the end throws IllegalStateException, and cleanUp comes last.
    ExpressionCCodeGenerator generator = new ExpressionCodeGeneratorFactory().createExpressionCodeGenerator(new ScopeS());
    generator.beginCodeGeneration(false);
    CompiledExpressionFunction plain = generator.compileExpressionCFunction("$M && y", "f");
    CompiledExpressionFunction checked = generator.compileExpressionCFunctionWithOverflowChecks("x + #C > 0", "g", "overflow_check_", "&ov, &ex, 1");
    // $M is unpacked to (x > 5) inside its own parentheses, and the function still returns signed
    // int even though the expression is boolean.
    assertEquals("signed int f(void)\n{\n    return (((x > 5)) && y);\n}\n", plain.getCode());
    assertEquals(UpBasicCType.SIGNED_INT, plain.getReturnType().getUpBasicCType());
    // The prefix and the argument text passed in reappear in the call: overflow_check_ plus
    // add_int32, then "&ov, &ex, 1", then the operands x and 5 from x + #C.
    assertTrue(checked.getCode().contains("overflow_check_add_int32(&ov, &ex, 1, x, 5)"), checked.getCode());
    // The ScopeS signals differ only in identifier and type name, and they map to SIGNED_INT and
    // BOOL.
    assertEquals(UpBasicCType.SIGNED_INT, generator.getVariableType("x").getUpBasicCType());
    assertEquals(UpBasicCType.BOOL, generator.getVariableType("y").getUpBasicCType());
    generator.endCodeGeneration();
    assertThrows(IllegalStateException.class, () -> generator.compileExpressionCFunction("x > 0", "h"));
    generator.cleanUp();
  }

  @Test
  void generatesACObserver() throws Exception {
    UpObserver observer = generate(UpObserverGenerationSettings.createUPObserverGenerationSettings());
    String c = file("obs1_observer.c");
    String h = file("obs1_observer.h");
    // The bool signal y is declared to C as unsigned int, padded to a fixed column.
    assertTrue(file("obs1_observer_sut_dependencies.h").contains("extern unsigned int                    y;"));
    // Each of the three step and reset functions must be both declared extern in the header and
    // defined in the C file.
    for (String function : List.of("obs1_reset", "obs1_perform_step_with_evaluation", "obs1_perform_step_violation_sink")) {
      assertTrue(h.contains("extern void\n" + function + "(\n    void);"), function);
      assertTrue(c.contains("\nvoid\n" + function + "(\n    void)"), function);
    }
    assertEquals("obs1_violation_seen", observer.getInterface(UpEventTypes.VIOLATION_SEEN).identifier());
    assertEquals("obs1_violation_seen == 1", observer.getGoal(UpEventTypes.VIOLATION_SEEN).toString());
    // A default run makes more than ten goals but no requirement coverage goals and no overflow
    // variable.
    assertTrue(observer.getAllGoals().size() > 10);
    assertTrue(observer.getRequirementCoverageGoals().isEmpty());
    assertNull(observer.getOverflowVariable());
  }

  @Test
  void generatesRequirementAndBoundaryCoverageGoals() throws Exception {
    // MCC coverage aimed at TCC with violating type, plus boundary coverage with epsilons given as
    // expression text.
    UpObserver mcc = generate(UpObserverGenerationSettings.createUPObserverGenerationSettings()
        .requirementCoverageMetric(RequirementCoverageMetric.MCC).requirementCoverageTarget(RequirementCoverageTarget.TCC)
        .requirementCoverageType(RequirementCoverageType.VIOLATING)
        .setCheckBoundaryCoverage(true).setMinimumEpsilon("0.5").setRelativeEpsilon("0.01"));
    UpCoverageGoal condition = mcc.getRequirementCoverageGoals().stream()
        .filter(g -> g.getGoalMetric() == UpRcGoalMetric.MCC).findFirst().orElseThrow();
    // The MCC goal comes from the condition of the trigger at place 1, x > 0, so its name holds
    // trigger_1_condition and its frontend text mentions x.
    assertEquals("1", condition.getOrigin().getPhaseIndex());
    assertEquals(UpBooleanExpressions.CONDITION, condition.getOrigin().getPhasePart());
    assertEquals("obs1_trigger_1_condition_mcc_1_nr1 == 1", condition.toString());
    assertTrue(condition.getFrontendExpression().contains("x"), condition.getFrontendExpression());
    assertTrue(mcc.getRequirementCoverageGoals().stream().anyMatch(g -> g.getGoalMetric() == UpRcGoalMetric.BC));
    assertTrue(file("obs1_observer.c").contains("obs1_evaluate_trigger_1_condition_mcc_1();"));

    // With the ONCE metric the goal list holds exactly one goal, obs1_once_covered == 1.
    UpObserver once = generate(UpObserverGenerationSettings.createUPObserverGenerationSettings()
        .requirementCoverageMetric(RequirementCoverageMetric.ONCE).requirementCoverageType(RequirementCoverageType.VIOLATING));
    assertEquals("[obs1_once_covered == 1]", once.getRequirementCoverageGoals().toString());
  }

  @Test
  void generatesACombinedAssumptionCommitmentObserver() {
    // Assumption and commitment each come as a tuple of pattern, that pattern's parser and a
    // generator of its own, and the assumption is passed in a list.
    ExpressionCodeGeneratorFactory factory = new ExpressionCodeGeneratorFactory();
    UniversalPattern assumption = pattern();
    UniversalPattern commitment = pattern();
    CoreObserverSettings settings = new CoreObserverSettings();
    settings.setName("ac");
    // The settings name "ac" prefixes every combined function and variable, and the retval variant
    // of the step returns up_bool_t.
    CoreCombinedCObserver observer = CoreObserverService.generateCombinedCObserver(settings,
        List.of(new UpAcCTupleImpl(assumption, assumption.getExpressionParser(), factory.createExpressionCodeGenerator(new ScopeS()))),
        new UpAcCTupleImpl(commitment, commitment.getExpressionParser(), factory.createExpressionCodeGenerator(new ScopeS())), false);
    assertEquals("ac_combined_perform_step", observer.getCombinedPerformStepFunctionName());
    assertEquals("ac_commitment_violated", observer.getCommitmentViolatedVariableName());
    String h = observer.getFileContent("ac_observer.h");
    assertTrue(h.contains("extern void\nac_combined_reset(\n    void);"), h);
    assertTrue(h.contains("extern up_bool_t\nac_combined_perform_step_with_retval(\n    void);"), h);
    assertTrue(observer.getFileContent("ac_observer.c").contains("ac_commitment_perform_step_with_evaluation();"));
  }

  @Test
  void generatesOverflowChecks() throws Exception {
    // With overflow checks on, the observer exposes an int variable that the C file starts at 0.
    UpObserver observer = generate(UpObserverGenerationSettings.createUPObserverGenerationSettings().checkOverflow(true));
    assertEquals("obs1_expression_with_overflow", observer.getOverflowVariable().identifier());
    assertEquals(CCodeBuiltinDataType.INT, observer.getOverflowVariable().type());
    String c = file("obs1_observer.c");
    assertTrue(c.contains("signed int                             obs1_expression_with_overflow = 0;"));
    // The trigger duration x * 10 is wrapped in overflow_check_mul_int32, which gets pointers to
    // the global overflow state and to that variable.
    assertTrue(c.contains("overflow_check_mul_int32(&obs1_global_state_overflow, &obs1_expression_with_overflow, "), c);
  }
}
