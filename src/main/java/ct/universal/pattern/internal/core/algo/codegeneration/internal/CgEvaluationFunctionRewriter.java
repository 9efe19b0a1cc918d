/*
 * Adapts generated evaluation function code to the target syntax: C code passes through unchanged,
 * while Python code is rewritten token by token. The Python rewrite first extracts the variable
 * identifiers from the original expression, then tokenizes the function code. A first pass
 * records, for each replacement, the token where it starts, its new text and the token where it
 * ends. The token buffer is then reset, and a second pass copies the code, writing the recorded
 * text in place of each start-to-end span. The result is computed once in the constructor and
 * returned by the getter.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpExtractResult;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpExtractor;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpFactory;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReader;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenBuffer;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenFilter;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenizer;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.util.TinyLogger;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CgEvaluationFunctionRewriter {

  /**
   * Constant switch for the debug dump of original and rewritten code; while false,
   * debugRewrittenEvaluationFunction returns before building anything.
   */
  private static final boolean logDebugRewrittenEvaluationFunction = false;

  private static final String logPrefix = "CODE_GENERATION: ";

  private static final String logFullPrefix =
      TinyLogger.combinePrefix(logPrefix, CgStageK.class);

  private static final TinyLogger log = new TinyLogger(TinyLogger.Severity.DEBUG, logFullPrefix);

  /**
   * Set by the constructor in both supported branches; the default branch throws before any
   * assignment.
   */
  private final String rewrittenFunctionCode;

  protected CgEvaluationFunctionRewriter(
      String expressionString,
      String functionName,
      String functionCode,
      PcTargetSyntax pcTargetSyntax) {
    switch (pcTargetSyntax) {
      case C:
        // In C we do not apply any rewriting.
        rewrittenFunctionCode = functionCode;
        break;
      case PYTHON:
        rewrittenFunctionCode =
            rewritePythonFunctionCode(expressionString, functionName, functionCode);
        break;
      default:
        throw new UnhandledCaseException(pcTargetSyntax.toString());
    }
  }

  private static String rewritePythonFunctionCode(
      String expressionString, String functionName, String functionCode) {
    ExpFactory expFactory = ExpFactory.createFactory();

    // We determine the list of input variables, as their names must be adjusted by appending
    // ".Value"
    Collection<String> variableNames = getVariableNamesFromExpressionString(expFactory, expressionString);

    // Perform the necessary replacements.
    String rewrittenFunctionCode =
        performReplacementsInFunctionCode(expFactory, variableNames, functionName, functionCode);

    // If logging is enabled, print the result.
    debugRewrittenEvaluationFunction(functionCode, rewrittenFunctionCode);

    return rewrittenFunctionCode;
  }

  private static Collection<String> getVariableNamesFromExpressionString(
      ExpFactory expFactory, String expressionString) {

    // The expression string is tokenized with the property parser token types, whereas the
    // function code is tokenized with the Python token types.
    List<ExpTokenType> knownTokenTypes = ExpTokenType.propertyParserTokenTypes();

    ExpSymbolReader expSymbolReader = expFactory.createSymbolReader(expressionString);
    ExpTokenizer expTokenizer = expFactory.createTokenizer(expSymbolReader, knownTokenTypes);
    ExpTokenFilter expTokenFilter = expFactory.createTokenFilter(expTokenizer);

    ExpExtractor expExtractor = expFactory.createExtractor(expTokenFilter);
    // Only identifiers classified as variables are kept; these are the names that later receive
    // the ".Value" suffix.
    ExpExtractResult expExtractResult = expExtractor.extractIdentifiers();

    return expExtractResult.getVariableIdentifiers();
  }

  private static String performReplacementsInFunctionCode(
      ExpFactory expFactory,
      Collection<String> variableNames,
      String functionName,
      String functionCode) {

    List<ExpTokenType> knownTokenTypes = ExpTokenType.pythonTokenTypes();

    ExpSymbolReader expSymbolReader = expFactory.createSymbolReader(functionCode);
    ExpTokenizer expTokenizer = expFactory.createTokenizer(expSymbolReader, knownTokenTypes);
    // The buffer sits between tokenizer and filter, so the same token stream can be read a second
    // time after reset.
    ExpTokenBuffer expTokenBuffer = expFactory.createTokenBuffer(expTokenizer);
    ExpTokenFilter expTokenFilter = expFactory.createTokenFilter(expTokenBuffer);

    // startReplacement maps the first token of each span to its new text, and endReplacement holds
    // the last token of each span; for a one-token replacement both refer to the same token.
    Map<ExpToken, String> startReplacement = new HashMap<>();
    Set<ExpToken> endReplacement = new HashSet<>();

    determineReplacements(
        expTokenFilter, variableNames, functionName, startReplacement, endReplacement);

    // Rewinds the buffer so the copy pass reads the function code from its first token again
    // instead of continuing where the first pass stopped.
    expTokenBuffer.reset();

    // Reads the buffer directly rather than through the filter. The recorded start and end tokens
    // only take effect if the tokens read here match them as map and set keys.
    return applyReplacements(expTokenBuffer, startReplacement, endReplacement);
  }

  /**
   * Scans filtered tokens until END_OF_DATA and records replacements only at identifiers. Variable
   * names are tested before the function name, so a name that is both gets the ".Value" form. A
   * function name that matches none of the three patterns is left unchanged.
   */
  private static void determineReplacements(
      ExpTokenFilter expTokenFilter,
      Collection<String> variableNames,
      String functionName,
      Map<ExpToken, String> startReplacement,
      Set<ExpToken> endReplacement) {

    while (true) {
      ExpToken expToken = expTokenFilter.read();
      ExpTokenType expTokenType = expToken.getType();

      if (expTokenType == ExpTokenType.END_OF_DATA) {
        break;
      }

      if (expTokenType != ExpTokenType.SYMPAT_IDENTIFIER) {
        continue;
      }

      String identifier = expToken.getString();

      if (variableNames.contains(identifier)) {
        // If we hit an identifier that is equal to an input variable name, we replace it by
        // "<input.name>.Value".
        startReplacement.put(expToken, identifier + ".Value");
        // The variable token both starts and ends its span, so exactly that token is replaced; for
        // example, x becomes x.Value.
        endReplacement.add(expToken);
        continue;
      }

      if (functionName.equals(identifier)) {
        if (functionNameReplacement1IsPossible(expTokenFilter)) {
          // "KP_xyz():" -> "KP_xyz(self):"
          ExpToken expTokenOpen = expTokenFilter.read();
          ExpToken expTokenClose = expTokenFilter.read();
          ExpToken expTokenColon = expTokenFilter.read();

          Verify.verifyState(expTokenOpen.getType() == ExpTokenType.SYMBOL_ROUND_BRACKET_OPEN);
          Verify.verifyState(expTokenClose.getType() == ExpTokenType.SYMBOL_ROUND_BRACKET_CLOSE);
          Verify.verifyState(expTokenColon.getType() == ExpTokenType.SYMBOL_COLON);

          // The span runs from the name through the colon, so the original brackets and colon are
          // not copied and the replacement text supplies them.
          startReplacement.put(expToken, functionName + "(self):");
          endReplacement.add(expTokenColon);
          continue;
        }

        if (functionNameReplacement2IsPossible(expTokenFilter)) {
          // "KP_xyz.bla" -> "self.KP_xyz_bla"
          ExpToken expTokenDot = expTokenFilter.read();
          ExpToken expTokenName = expTokenFilter.read();

          Verify.verifyState(expTokenDot.getType() == ExpTokenType.SYMBOL_DOT);
          Verify.verifyState(expTokenName.getType() == ExpTokenType.SYMPAT_IDENTIFIER);

          // With function name f followed by .g this gives self.f_g; the span ends at g, so
          // neither the dot nor g is copied.
          String nameAfterDot = functionName + "_" + expTokenName.getString();
          startReplacement.put(expToken, "self." + nameAfterDot);
          endReplacement.add(expTokenName);
          continue;
        }

        if (functionNameReplacement3IsPossible(expTokenFilter)) {
          // "KP_xyz,"bla"" -> "self, "KP_xyz_bla""
          ExpToken expTokenComma = expTokenFilter.read();
          ExpToken expTokenString = expTokenFilter.read();

          Verify.verifyState(expTokenComma.getType() == ExpTokenType.SYMBOL_COMMA);
          Verify.verifyState(
              expTokenString.getType() == ExpTokenType.SYMPAT_STRING_DOUBLE_QUOTED);

          // Remove the opening double quote and put it back, followed by the functionName and an
          // underscore.
          int length = expTokenString.getString().length();
          // The substring keeps the closing quote: for the token "g", the stripped string is g"
          // and the new string is "f_g".
          String strippedString = expTokenString.getString().substring(1, length);
          String newString = "\"" + functionName + "_" + strippedString;

          // The comma lies inside the span and is not copied; the replacement text restores it
          // after self.
          startReplacement.put(expToken, "self, " + newString);
          endReplacement.add(expTokenString);
          continue;
        }
      }
    }
  }

  /**
   * peek(0) is the token the next read returns, which is why the caller reads exactly these three
   * tokens after a true result.
   */
  private static boolean functionNameReplacement1IsPossible(ExpTokenFilter expTokenFilter) {
    return expTokenFilter.peek(0).getType() == ExpTokenType.SYMBOL_ROUND_BRACKET_OPEN
        && expTokenFilter.peek(1).getType() == ExpTokenType.SYMBOL_ROUND_BRACKET_CLOSE
        && expTokenFilter.peek(2).getType() == ExpTokenType.SYMBOL_COLON;
  }

  private static boolean functionNameReplacement2IsPossible(ExpTokenFilter expTokenFilter) {
    return expTokenFilter.peek(0).getType() == ExpTokenType.SYMBOL_DOT
        && expTokenFilter.peek(1).getType() == ExpTokenType.SYMPAT_IDENTIFIER;
  }

  private static boolean functionNameReplacement3IsPossible(ExpTokenFilter expTokenFilter) {
    return expTokenFilter.peek(0).getType() == ExpTokenType.SYMBOL_COMMA
        && expTokenFilter.peek(1).getType() == ExpTokenType.SYMPAT_STRING_DOUBLE_QUOTED;
  }

  /**
   * Copies tokens in order. At a start token it appends the new text and stops copying; it resumes
   * after the matching end token, so neither the start nor the end token is copied. A start
   * without a later end would suppress the rest of the code, but determineReplacements records
   * both each time.
   */
  private static String applyReplacements(
      ExpTokenBuffer expTokenBuffer,
      Map<ExpToken, String> startReplacement,
      Set<ExpToken> endReplacement) {
    StringBuilder stringBuilder = new StringBuilder();
    boolean replacingTokens = false;

    while (true) {
      ExpToken expToken = expTokenBuffer.read();

      if (expToken.getType() == ExpTokenType.END_OF_DATA) {
        break;
      }

      if (startReplacement.containsKey(expToken)) {
        // Start of token replacement.
        stringBuilder.append(startReplacement.get(expToken));
        replacingTokens = true;
      }

      // This test comes after the start test, so a start token is already excluded from copying.
      if (!replacingTokens) {
        // Not replacing tokens, i.e., we are at a position in the function code where no
        // replacement is needed.
        stringBuilder.append(expToken.getString());
      }

      // This test comes after the copy step, so the end token is also left out and copying resumes
      // with the token after it.
      if (endReplacement.contains(expToken)) {
        // End of token replacement.
        replacingTokens = false;
      }
    }

    return stringBuilder.toString();
  }

  private static void debugRewrittenEvaluationFunction(String functionCode, String rewrittenFunctionCode) {

    if (!logDebugRewrittenEvaluationFunction) {
      return;
    }

    StringBuilder debugStringBuilder = new StringBuilder();

    debugStringBuilder.append("Function Code BEGIN\n");
    debugStringBuilder.append(functionCode);
    debugStringBuilder.append("Function Code END\n");

    debugStringBuilder.append("Rewritten function Code BEGIN\n");
    debugStringBuilder.append(rewrittenFunctionCode);
    debugStringBuilder.append("Rewritten function Code END\n");

    log.debug("Rewritten evaluation function:\n" + debugStringBuilder.toString());
  }

  protected String getRewrittenFunctionCode() {
    return rewrittenFunctionCode;
  }
}
