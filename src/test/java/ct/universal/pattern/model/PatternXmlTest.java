/*
 * Each test starts from a new pattern holding a trigger on "x > 0" and a 100 ms action on "y ==
 * 1". The tests round-trip this pattern through an XML file loaded with a scope, through an XML
 * string bound to a given parser, and through a file loaded without a scope that is later bound to
 * one parser and then rebound to another. Equality is judged on the XML text from
 * getStringFromModel rather than on the objects. The checks also cover which parser the result
 * holds and whether the error handler stays empty.
 */
package ct.universal.pattern.model;

import ct.universal.pattern.ScopeS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ExpressionParserFactory;
import ct.universal.pattern.UniversalPatternService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Saving a pattern to XML, loading it back and binding it to a parser.
 */
class PatternXmlTest {

  /**
   * The service is one shared instance, used for creating the pattern, the simulator-free I/O and
   * the binding steps.
   */
  private final UniversalPatternService service = UniversalPatternService.getInstance();
  private UniversalPattern               up;

  @BeforeEach
  void createPatternWithTriggerAndAction() {
    // A new pattern per test keeps edits made by one test, such as the rebinding test's condition
    // change, out of the others.
    up = service.createUniversalPattern(new ScopeS(), false);
    TriggerPhase trigger = up.createTriggerPhase();
    trigger.setConditionValue(up.createExpression("x > 0"));
    ActionPhase action = up.createActionPhase();
    action.setConditionValue(up.createExpression("y == 1"));
    action.setDurationValue(up.createTimingExpression("100", TimeUnit.MILLISECOND));
    // Append order sets the phase indexes the tests use: the trigger is phase 1 and the action is
    // phase 2.
    up.appendPhase(trigger);
    up.appendPhase(action);
  }

  private static ExpressionParser newParser() {
    // Every parser is initialised here before any pattern receives it.
    ExpressionParser parser = new ExpressionParserFactory().createExpressionParser(new ScopeS(), false);
    parser.initParser();
    return parser;
  }

  @Test
  void savedPatternWithPhasesReloadsEqual(@TempDir Path dir) throws Exception {
    // The file returned by writeToFile is the one that is read and loaded back.
    File file = service.writeToFile(up, dir.resolve("pattern.xml").toFile());
    // the cached event defaults are no part of the saved pattern
    assertFalse(Files.readString(file.toPath()).contains("EventDefault"));

    UniversalPattern loaded = service.loadFile(file, new ScopeS(), false);

    // Serialising both patterns and comparing the text checks all phases and expressions at once.
    assertEquals(service.getStringFromModel(up), service.getStringFromModel(loaded));
    assertEquals("x > 0", ((TriggerPhase) loaded.getPhase(1)).getCondition().getValue().getExpression());
    assertTrue(loaded.getErrorHandler().getAllErrorMessages().isEmpty());
  }

  @Test
  void patternFromAStringUsesTheGivenParser() {
    String xml = service.getStringFromModel(up);
    ExpressionParser parser = newParser();

    // Parsing the string and binding it to the given parser happen in one call, so no separate
    // initialisation step follows.
    UniversalPattern fromString = service.setAndInitializeModel(xml, parser);

    assertSame(parser, fromString.getExpressionParser());
    assertEquals(xml, service.getStringFromModel(fromString));
  }

  @Test
  void patternLoadedWithoutScopeIsBoundAndRebound(@TempDir Path dir) {
    File file = service.writeToFile(up, dir.resolve("pattern.xml").toFile());
    UniversalPattern loaded = service.loadFile(file);
    ExpressionParser first = newParser();

    // The false flag matches the one used when the pattern and the parsers were created.
    service.recursivelyInitializeAfterLoad(loaded, first, false);
    assertSame(first, loaded.getExpressionParser());
    assertTrue(loaded.getErrorHandler().getAllErrorMessages().isEmpty());

    ExpressionParser second = newParser();
    // After the swap, the pattern must report the second parser, and the phases must accept
    // expressions created through it without errors.
    loaded.replaceParserAndReparse(second);
    assertSame(second, loaded.getExpressionParser());
    // the phases take expressions of the new parser only
    ((ActionPhase) loaded.getPhase(2)).setConditionValue(loaded.createExpression("y == 0"));
    assertEquals("y == 0", ((ActionPhase) loaded.getPhase(2)).getCondition().getValue().getExpression());
    assertTrue(loaded.getErrorHandler().getAllErrorMessages().isEmpty());
  }
}
