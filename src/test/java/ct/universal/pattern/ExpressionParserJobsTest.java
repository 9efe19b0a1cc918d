/*
 * Exercises the expression parser made by ExpressionParserFactory against the ScopeS test scope,
 * covering parsing, error ranges, tokens, constant values, timing conversion, macros, external
 * functions, event keywords and renaming. Each test reads the parser field, and JUnit makes a new
 * test instance for each test method by default, so a change such as removeMacro or
 * introduceUpEventKeyword stays within its own test. Only knowsExternalFunctionsOfTheScope builds
 * a second parser and a C code generator, both on a scope that carries one external function.
 */
package ct.universal.pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Range;
import ct.codebase.CodeBase;
import ct.propertyparser.PPFunction;
import ct.propertyparser.PPFunctionParam;
import ct.universal.pattern.UpEventKeyword.UpEventType;
import ct.universal.pattern.UpEventKeyword.UpPhaseType;
import ct.universal.pattern.model.TimeUnit;
import ct.universal.pattern.observergeneration.internal.ExpressionCodeGeneratorFactory;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** The expression parser jobs through ExpressionParserFactory, on the tests' scope. */
class ExpressionParserJobsTest {

  /**
   * The record components are named after PPFunction's getters, so the generated accessors
   * implement that interface with no further code.
   */
  record TestFunction(String getFunctionName, String getCodeName, String getReturnTypeName,
      List<PPFunctionParam> getParameters) implements PPFunction {}

  /**
   * Its accessors externalFunctions(), codeBase() and codeBasePath() implement
   * Scope.ExternalFunctions in the same way.
   */
  record TestFunctions(List<PPFunction> externalFunctions, CodeBase codeBase, String codeBasePath)
      implements Scope.ExternalFunctions {}

  /**
   * Every parser gets a 10 ms sample time, and initParser is called before the parser is returned,
   * so callers only parse.
   */
  private static ExpressionParser parser(Optional<Scope.ExternalFunctions> functions) {
    ExpressionParser parser = new ExpressionParserFactory().createExpressionParser(new ScopeS("10", functions), false);
    parser.initParser();
    return parser;
  }

  private final ExpressionParser parser = parser(Optional.empty());

  @Test
  void parsesValidExpression() {
    ParsedExpression parsed = parser.parse("x > #C && $M && !y");
    assertEquals(List.of(), parsed.getParseErrors());
    assertEquals(Set.of("x", "y"), parsed.getUsedVariableNames());
    assertEquals(Set.of("$M"), parsed.getUsedMacros());
    // a leading zero does not make a decimal floating constant octal
    assertEquals(List.of(), parser.parseExpression("x > 019e1"));
  }

  @Test
  void reportsUnknownSignalSyntaxErrorAndEmptyExpression() {
    // The unknown name 'z' sits at zero-based offset 9 of "x > 1 && z", so the error range is the
    // single character closed(9, 9).
    ParseError unknown = parser.parse("x > 1 && z").getParseErrors().get(0);
    assertEquals("ERROR", unknown.getSeverity());
    assertTrue(unknown.getMessage().contains("'z'"));
    assertEquals(Range.closed(9, 9), unknown.getErrorRangeInExpressionString());

    // In "x * * 2" the second '*' is at offset 4, and that is where the syntax error is placed.
    ParseError syntax = parser.parseExpression("x * * 2").get(0);
    assertEquals(Range.closed(4, 4), syntax.getErrorRangeInExpressionString());

    // A blank expression is not treated as empty of errors; it yields exactly one.
    assertEquals(1, parser.parseExpression("  ").size());
  }

  @Test
  void tokenizesWithAndWithoutMacros() {
    // This tokenizer keeps whitespace and the trailing comment as tokens of their own, which makes
    // seven tokens for "x + 1 // note".
    List<TokenType> types = parser.tokenizeExpression("x + 1 // note").stream().map(Token::getType)
        .collect(Collectors.toList());
    assertEquals(List.of(TokenType.IDENTIFIER, TokenType.WHITESPACES, TokenType.BIN_ARITH_ADD,
        TokenType.WHITESPACES, TokenType.INTEGER_CONSTANT, TokenType.WHITESPACES, TokenType.COMMENT), types);

    // Joining the token texts rebuilds the string: $M becomes its body in parentheses, with #C
    // already replaced by 5.
    String unpacked = parser.tokenizeExpressionUnpackMacros("$M && y").stream().map(Token::getTokenText)
        .collect(Collectors.joining());
    assertEquals("(x > 5) && y", unpacked);
  }

  @Test
  void computesConstantValues() {
    // Worked values: 7 / 2 gives 3.0, so two integer constants divide as integers, while #R / 2
    // gives 1.25 because R is 2.5. With C = 5, 2 * #C is constant and equals 10. $M depends on the
    // signal x, so it has no value and yields null.
    assertEquals(5.0, parser.computeValueOfExpression("2+3"));
    assertEquals(3.0, parser.computeValueOfExpression("7 / 2"));
    assertEquals(Double.POSITIVE_INFINITY, parser.computeValueOfExpression("max(#Infinity, 0)"));
    assertTrue(parser.parse("2 * #C").isConstant());
    assertEquals(10.0, parser.parse("2 * #C").getConstantValue());
    assertEquals(1.25, parser.computeValueOfExpression("#R / 2"));
    assertFalse(parser.parse("x + 1").isConstant());
    assertNull(parser.computeValueOfExpression("$M"));
  }

  @Test
  void convertsTimingExpressions() {
    // At the 10 ms sample time, 250 ms is 25 steps, and 90 s converts to 1.5 minutes.
    ParsedTimingExpression timing = parser.parse("250", TimeUnit.MILLISECOND);
    assertEquals(25, timing.getConvertedConstantValue(TimeUnit.STEP).intValue());
    assertEquals("25", timing.convertExpressionToTimeUnit(TimeUnit.STEP).getExpressionString());
    assertEquals(1.5, parser.parse("90", TimeUnit.SECOND).convertExpressionToTimeUnit(TimeUnit.MINUTE).getConstantValue());
  }

  @Test
  void removesAndReAddsMacros() {
    // Once the macro is removed, $M no longer parses; reAddMacros restores every macro of the
    // scope.
    parser.removeMacro("M");
    assertFalse(parser.parse("$M").getParseErrors().isEmpty());
    parser.reAddMacros();
    assertEquals(List.of(), parser.parse("$M").getParseErrors());
  }

  @Test
  void knowsExternalFunctionsOfTheScope() {
    // f takes one int parameter, so f(x, 1) is reported with errors, and the plain parser, whose
    // scope has no functions, rejects f(x) as well.
    PPFunction f = new TestFunction("f", "f_impl", "int", List.of(() -> "int"));
    Optional<Scope.ExternalFunctions> functions = Optional.of(new TestFunctions(List.of(f), null, ""));
    ExpressionParser withF = parser(functions);
    ParsedExpression parsed = withF.parse("f(x) > 0");
    assertEquals(List.of(), parsed.getParseErrors());
    assertEquals(Set.of("f"), parsed.getUsedExternalFunctionNames());
    assertFalse(withF.parseExpression("f(x, 1) > 0").isEmpty());
    assertFalse(parser.parseExpression("f(x) > 0").isEmpty());

    ExpressionCCodeGenerator generator = new ExpressionCodeGeneratorFactory()
        .createExpressionCodeGenerator(new ScopeS("10", functions));
    // Two begin/end sessions on one generator show that it can be used again; in the C code each
    // call of f uses its code name f_impl.
    for (int session = 1; session <= 2; session++) {
      generator.beginCodeGeneration(false);
      assertEquals("f_impl", generator.getFunctionSignature("f").getCodeName());
      assertTrue(generator.compileExpressionCFunction("f(x) > 0", "g").getCode().contains("(f_impl(x) > 0)"));
      generator.endCodeGeneration();
    }
    generator.cleanUp();
  }

  @Test
  void readsAndRenamesEventKeywords() {
    // Introducing a keyword registers its name with the parser; the parsed text shows the name
    // phase_1_end_event for phase 1 with END_EVENT.
    UpEventKeyword k1 = parser.introduceUpEventKeyword(1, UpPhaseType.TRIGGER, UpEventType.END_EVENT);
    UpEventKeyword k2 = parser.introduceUpEventKeyword(2, UpPhaseType.ACTION, UpEventType.START_EVENT);
    ParsedExpression parsed = parser.parse("timeSince(phase_1_end_event) > 2");
    assertEquals(List.of(), parsed.getParseErrors());
    assertEquals(Set.of(k1), parsed.getUsedUpEventKeywords());
    // A keyword is reported among the used event keywords, not among the variables.
    assertEquals(Set.of(), parsed.getUsedVariableNames());

    ParsedExpression renamed = parsed.getTranslatedExpression(Map.of(k1, k2));
    assertEquals("timeSince(phase_2_start_event) > 2", renamed.getExpressionString());
    assertEquals(List.of(), renamed.getParseErrors());

    // createUpEventKeyword does not register the keyword, so the parser rejects its name.
    UpEventKeyword unregistered = parser.createUpEventKeyword(3, UpPhaseType.DELAY, UpEventType.END_EVENT);
    assertFalse(parser.parseExpression(unregistered.getName()).isEmpty());
  }

  @Test
  void renamesIdentifier() {
    assertEquals("y + 1", parser.parse("x + 1").getTranslatedExpression("x", "y").getExpressionString());
  }
}
