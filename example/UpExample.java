/*
 * Builds a pattern with a trigger phase and an action phase over ExampleScope, writes it to XML
 * and loads it back, then uses only the loaded copy. That copy feeds the expression parser, the C
 * observer generator and the simulator. The simulator is stepped with ExampleValues, whose step
 * field is shared with main: main must set it before each performStep, because both value lookups
 * index the sample arrays by it.
 */
import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ParseError;
import ct.universal.pattern.Scope;
import ct.universal.pattern.SimulationValueProvider;
import ct.universal.pattern.UniversalPatternService;
import ct.universal.pattern.UpSimulatorSettings;
import ct.universal.pattern.model.ActionPhase;
import ct.universal.pattern.model.Expression;
import ct.universal.pattern.model.FullPhase;
import ct.universal.pattern.model.Parameter;
import ct.universal.pattern.model.Phase;
import ct.universal.pattern.model.TimeUnit;
import ct.universal.pattern.model.TriggerPhase;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.observergeneration.UpBooleanExpressions;
import ct.universal.pattern.observergeneration.UpEventTypes;
import ct.universal.pattern.observergeneration.UpObserver;
import ct.universal.pattern.observergeneration.UpObserverGenerationSettings;
import ct.universal.pattern.observergeneration.UpObserverGenerator;
import ct.universal.pattern.sim.UpSimulationEvent;
import ct.universal.pattern.sim.UpSimulator;
import ct.universal.pattern.simobs.UpBooleanExpressionType;
import ct.universal.pattern.simobs.UpTimingExpressionType;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * The caller's part of using the library: a Scope, a SimulationValueProvider, and the public API.
 * A trigger "x > 0" is followed by an action "y == 1" that must hold for 30 ms.
 */
public class UpExample {

  /** Two integer signals x and y, a constant C, a macro M, and a sample time of 10 ms. */
  static class ExampleScope implements Scope {

    /**
     * Builds a new 32-bit signed integer Datatype on each call; typeName is only passed through as
     * the reported name.
     */
    static Datatype int32(String typeName) {
      return new Datatype() {
        public int bits() { return 32; }
        public boolean isSigned() { return true; }
        public boolean isFloat() { return false; }
        public boolean isInteger() { return true; }
        public boolean isFixedPoint() { return false; }
        public String typeName() { return typeName; }
      };
    }

    static Signal signal(String identifier, String typeName) {
      return new Signal() {
        public String identifier() { return identifier; }
        // Each call yields a fresh Datatype object, so two calls return equal descriptions, not
        // the same instance.
        public Datatype type() { return int32(typeName); }
        public Double lsb() { return null; }
        public Double offset() { return null; }
      };
    }

    /**
     * Built once, so signals() and signal(String) always see the same immutable two-element list.
     */
    private final List<Signal> signals = List.of(signal("x", "int"), signal("y", "int"));

    public List<Constant> constants() {
      return List.of(new Constant() {
        public String name() { return "C"; }
        public String value() { return "5"; }
      });
    }

    public List<Signal> signals() { return signals; }

    public Optional<Signal> signal(String identifier) {
      // Matches the identifier exactly and returns the first hit; a name not in the list, such as
      // "z", yields an empty Optional.
      return signals.stream().filter(s -> s.identifier().equals(identifier)).findFirst();
    }

    public List<Macro> macros() {
      return List.of(new Macro() {
        public String identifier() { return "M"; }
        // Refers to constant C through "#C"; the parser check in main uses the macro itself as
        // "$M".
        public String expression() { return "x > #C"; }
      });
    }

    public SampleTime sampleTime() {
      return new SampleTime() {
        public TimeUnit timeUnit() { return TimeUnit.MILLISECOND; }
        // With 10 ms per sample, the action's 30 ms duration spans 30 / 10 = 3 samples.
        public String expression() { return "10"; }
      };
    }

    public Optional<ExternalFunctions> externalFunctions() { return Optional.empty(); }
    public boolean isPool() { return false; }
    public boolean isValid() { return true; }
  }

  /** Sampled values of x and y; the phases' expressions are evaluated on them here. */
  static class ExampleValues implements SimulationValueProvider {
    /**
     * Both arrays have nine entries and are indexed by step, so main can bound its loop by
     * X.length and still read Y safely. x > 0 holds at steps 1 and 6; y == 1 holds at steps 1–4
     * and 6.
     */
    static final int[] X = {0, 1, 0, 0, 0, 0, 7, 0, 0};
    static final int[] Y = {0, 1, 1, 1, 1, 0, 1, 0, 0};
    int step;

    public Boolean getCurrentValue(UpBooleanExpressionType type, Phase phase) {
      // Every phase passed in is assumed to be a FullPhase; any other kind fails with
      // ClassCastException.
      FullPhase fullPhase = (FullPhase) phase;
      Parameter<? extends Expression> expression = switch (type) {
        case CONDITION -> fullPhase.getCondition();
        case START_EVENT -> fullPhase.getStartEvent();
        case END_EVENT -> fullPhase.getEndEvent();
        case EXIT_CONDITION -> fullPhase.getExitCondition();
        // Only the four boolean kinds are handled here; any other kind is rejected.
        default -> throw new IllegalArgumentException(type.toString());
      };
      // Dispatches on the exact expression text, so only these three strings are evaluated. Any
      // other text, for example "$M && y == 1", evaluates to false.
      return switch (expression.getValue().getExpression()) {
        case "x > 0" -> X[step] > 0;
        case "y == 1" -> Y[step] == 1;
        case "1" -> true;
        default -> false;
      };
    }

    public Long getCurrentValue(UpTimingExpressionType type, Phase phase) {
      // the example's durations are constants, which the simulator does not ask for
      throw new IllegalArgumentException(type.toString());
    }

    /**
     * Reports the index main set, so the simulator and the value lookups refer to the same sample.
     */
    public long getCurrentStep() { return step; }
  }

  public static void main(String[] args) throws Exception {
    // The saved pattern and the generated observer files both go into this directory, which the
    // later walk lists.
    Path work = Files.createTempDirectory("up-example");
    // the stand-in code base puts observer code bases under this folder
    System.setProperty("ct.codebase.dir", work.toString());
    Scope scope = new ExampleScope();
    UniversalPatternService service = UniversalPatternService.getInstance();

    // 1. a pattern with a trigger and an action phase
    UniversalPattern pattern = service.createUniversalPattern(scope, false);
    TriggerPhase trigger = pattern.createTriggerPhase();
    trigger.setConditionValue(pattern.createExpression("x > 0"));
    ActionPhase action = pattern.createActionPhase();
    action.setConditionValue(pattern.createExpression("y == 1"));
    action.setDurationValue(pattern.createTimingExpression("30", TimeUnit.MILLISECOND));
    // Append order fixes the phase indices: the trigger becomes phase 1 and the action phase 2.
    // The lookups by index below depend on this.
    pattern.appendPhase(trigger);
    pattern.appendPhase(action);
    System.out.println("Pattern: " + pattern.getNumberOfPlaces() + " phases, errors: "
        + pattern.getErrorHandler().getAllErrorMessages().size());

    // 2. save it and load it back
    File file = service.writeToFile(pattern, work.resolve("pattern.xml").toFile());
    UniversalPattern loaded = service.loadFile(file, scope, false);
    // The cast to ActionPhase holds only because phase 2 was appended as the action.
    System.out.println("Saved to " + file + ", loaded back with " + loaded.getNumberOfPlaces()
        + " phases; condition of phase 2: " + ((ActionPhase) loaded.getPhase(2)).getCondition()
        .getValue().getExpression());

    // 3. one good and one bad expression
    ExpressionParser parser = loaded.getExpressionParser();
    // Each text is parsed independently; an empty error list prints "0 error(s)" and no detail
    // lines.
    for (String text : List.of("$M && y == 1", "x > unknown +")) {
      List<ParseError> errors = parser.parseExpression(text);
      System.out.println("Expression '" + text + "': " + errors.size() + " error(s)");
      for (ParseError error : errors) {
        System.out.println("  " + error.getSeverity() + " " + error.getErrorRangeInExpressionString()
            + ": " + error.getMessage());
      }
    }

    // 4. the C observer
    UpObserver observer = UpObserverGenerator.getInstance().generate(
        UpObserverGenerationSettings.createUPObserverGenerationSettings()
            .setPattern(loaded).setScope(scope).setObserverName("obs1"), false);
    // Interfaces are looked up by expression kind plus the phase index given as a string, matching
    // the append order above.
    System.out.println("Observer interfaces:");
    System.out.println("  condition of phase 1: "
        + observer.getInterface(UpBooleanExpressions.CONDITION, "1").identifier());
    System.out.println("  condition of phase 2: "
        + observer.getInterface(UpBooleanExpressions.CONDITION, "2").identifier());
    System.out.println("  violation seen: "
        + observer.getInterface(UpEventTypes.VIOLATION_SEEN).identifier());
    System.out.println("Observer files:");
    // The walk is recursive, so it finds code in any subfolder; try-with-resources closes the
    // directory stream.
    try (Stream<Path> files = Files.walk(work)) {
      // The pattern accepts only paths ending in ".c" or ".h", so pattern.xml is not listed.
      files.filter(p -> p.toString().matches(".*\\.[ch]")).forEach(p -> System.out.println("  " + p));
    }

    // 5. simulate step by step
    UpSimulator simulator =
        service.createUpSimulator(new UpSimulatorSettings(), loaded, parser);
    ExampleValues values = new ExampleValues();
    // The step is set before performStep so that getCurrentStep and getCurrentValue read the same
    // sample; the loop makes nine calls.
    for (values.step = 0; values.step < ExampleValues.X.length; values.step++) {
      StringBuilder line = new StringBuilder("Step " + values.step + " (x=" + ExampleValues.X[values.step]
          + ", y=" + ExampleValues.Y[values.step] + "):");
      for (UpSimulationEvent event : simulator.performStep(values)) {
        line.append(' ').append(event.getEventType());
        // Events not tied to a phase print their type only; the others get "@" and the phase's
        // place index.
        if (event.getPhase() != null) {
          line.append("@").append(event.getPhase().getPlaceIdx().getValue());
        }
      }
      System.out.println(line);
    }
  }
}
