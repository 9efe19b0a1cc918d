/*
 * Wraps one expression string and its parse errors, and answers questions about it by
 * re-tokenizing through the owning ExpressionParser on each call. Results therefore follow the
 * parser's current scope and keywords rather than a snapshot. Constant checks go to the parser's
 * evaluator, while keyword, variable, macro and function queries scan token types. The translate
 * methods rebuild the text from normalized token texts with substitutions, then pass it to parse
 * for a fresh ParsedExpression.
 */
package ct.universal.pattern.internal.expressionparser;

import com.google.common.base.Preconditions;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ParseError;
import ct.universal.pattern.ParsedExpression;
import ct.universal.pattern.Token;
import ct.universal.pattern.TokenType;
import ct.universal.pattern.UpEventKeyword;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * <p>
 * An implementation of the {@link ParsedExpression} interface.<br>
 * </p>
 *
 */
public class ParsedExpressionImpl implements ParsedExpression {

  /**
   * Replacement text for an UP keyword that the translation map sends to null, which deletes the
   * keyword from the expression.
   */
  private static final String REMOVED_PHASE_TEXT = "";

  /**
   * The expression as it was given to parse; it can be null.
   */
  String                      expression;
  private List<ParseError>    errors;
  protected ExpressionParser  expressionParser;

  public ParsedExpressionImpl(ExpressionExt expression, ExpressionParser expressionParser) {
    this.expression = expression.getExpression();
    this.errors = expression.getErrors();
    this.expressionParser = expressionParser;
  }

  @Override
  public String getExpressionString() {
    return expression;
  }

  @Override
  public boolean isConstant() {
    // The expression counts as constant when the evaluator returns a value; in the other case
    // getConstantValue returns null.
    Double value = expressionParser.computeValueOfExpression(expression);
    if (value == null) {
      return false;
    }
    return true;
  }

  @Override
  public Number getConstantValue() {
   return expressionParser.computeValueOfExpression(expression);
  }

  @Override
  public List<ParseError> getParseErrors() {
    return errors;
  }


  @Override
  public List<ParseError> getParseErrors(String expressionText) {
    // Validates any given text through the shared parser; the result is unrelated to this
    // expression's stored errors.
    return expressionParser.parseExpression(expressionText);
  }

  @Override
  public Set<UpEventKeyword> getUsedUpEventKeywords() {
    if (this.getExpressionString() == null) {
      return Collections.emptySet();
    }

    // Collects the texts of all non-comment tokens, then keeps the registered keywords whose names
    // appear among them. A name that appears but is not registered with the parser is never
    // returned.
    Set<String> keywordNames = new HashSet<>();
    List<Token> tokens = expressionParser.tokenizeExpression(expression);
    for (Token token : tokens) {
      if (!token.getType().equals(TokenType.COMMENT)) {
        keywordNames.add(token.getTokenText());
      }
    }
    Set<UpEventKeyword> usedKeywords = expressionParser.getRegisteredKeywords()
                                                       .stream()
                                                       .filter(kw -> keywordNames.contains(kw.getName()))
                                                       .collect(Collectors.toSet());
    return usedKeywords;
  }

  @Override
  public Set<String> getUsedVariableNames(boolean ignoreSignalsInTimeRelatedFunctions) {
    List<Token> tokens = expressionParser.tokenizeExpression(expression);
    return getVariableNames(tokens, ignoreSignalsInTimeRelatedFunctions);
  }

  @Override
  public Set<String> getUsedVariableNamesUnpackMacros(boolean ignoreSignalsInTimeRelatedFunctions) {
    List<Token> tokens = expressionParser.tokenizeExpressionUnpackMacros(expression);
    return getVariableNames(tokens, ignoreSignalsInTimeRelatedFunctions);
  }

  private Set<String> getVariableNames(List<Token> tokens, boolean ignoreSignalsInTimeRelatedFunctions) {
    Set<String> variableNames = new HashSet<>();
    // Nesting depth inside a time-related function call. A last, count, value or time-since
    // function token sets it above zero, each '(' inside adds one, and each ')' inside removes
    // one. If the function token includes its '(', then "last(a) + b" goes to 1 and back to 0, so
    // with the flag set only b is collected.
    int lastFctParenthesesCounter = 0;
    for (Token token : tokens) {
      // Decrements happen only while the counter is positive, so it never drops below zero.
      Preconditions.checkArgument(lastFctParenthesesCounter >= 0);
      switch (token.getType()) {
        case IDENTIFIER:
          // With the flag off every identifier counts; with it on, only identifiers outside the
          // arguments of a time-related function count.
          if (ignoreSignalsInTimeRelatedFunctions) {
            if (lastFctParenthesesCounter == 0) {
              variableNames.add(token.getNormalizedTokenText());
            }
          } else {
            variableNames.add(token.getNormalizedTokenText());
          }
          break;
        case FCN_LAST:
        case FCN_COUNT:
        case FCN_VALUE:
        case FCN_TIME_SINCE:
          lastFctParenthesesCounter++;
          break;
        case PAR_OPEN:
          if (lastFctParenthesesCounter > 0) {
            lastFctParenthesesCounter++;
          }
          break;
        case PAR_CLOSE:
          if (lastFctParenthesesCounter > 0) {
            lastFctParenthesesCounter--;
          }
          break;
        default:
          break;
      }
    }
    return variableNames;
  }

  @Override
  public Set<String> getUsedMacros() {
    Set<String> macroNames = new HashSet<>();
    List<Token> tokens = expressionParser.tokenizeExpression(expression);
    for (Token token : tokens) {
      if (token.getType().equals(TokenType.IDENTIFIABLE_EXPRESSION)) {
        // Names are returned in their normalized token form, prefix included, unlike
        // ExpressionParserImpl.usedMacros, which strips the first character.
        macroNames.add(token.getNormalizedTokenText());
      }
    }
    return macroNames;
  }

  @Override
  public Set<String> getUsedExternalFunctionNames() {
    // Macros are unpacked first, so functions used only inside macros are included; a trailing "("
    // is removed, so "ext(" becomes "ext".
    List<Token> tokens = expressionParser.tokenizeExpressionUnpackMacros(expression);
    return tokens.stream()
                 .filter(token -> TokenType.FCN_EXTERNAL == token.getType())
                 .map(token -> token.getNormalizedTokenText())
                 .map(name -> {
                   if (name.endsWith("(")) {
                     name = name.substring(0, name.length() - 1);
                   }
                   return name;
                 })
                 .collect(Collectors.toSet());
  }


  @Override
  public Set<String> getUsedFunctionNamesUnpackMacros() {
    List<Token> tokens = expressionParser.tokenizeExpressionUnpackMacros(expression);
    return getFunctionNames(tokens);
  }

  @Override
  public Set<String> getUsedFunctionNames() {
    List<Token> tokens = expressionParser.tokenizeExpression(expression);
    return getFunctionNames(tokens);
  }

  private Set<String> getFunctionNames(List<Token> tokens) {
    Set<String> functionNames = new HashSet<>();
    // Function token types are those whose constant name starts with "FCN_", recomputed on every
    // call; FCN_LAST and FCN_EXTERNAL both qualify.
    List<TokenType> fcns = Stream.of(TokenType.values())
                                 .filter(t -> t.toString().startsWith("FCN_"))
                                 .collect(Collectors.toList());

    for (Token token : tokens) {
      if (fcns.contains(token.getType())) {
        String fcnName = token.getNormalizedTokenText();
        if (fcnName.endsWith("(")) {
          fcnName = fcnName.substring(0, fcnName.length() - 1);
        }
        functionNames.add(fcnName);
      }
    }

    return functionNames;
  }

  @Override
  public ParsedExpression getTranslatedExpression(Map<UpEventKeyword, UpEventKeyword> oldUpEventKeywordToNew) {
    // Parsing the new text registers its signals and may refresh keywords, like any other parse.
    String newExpression = translate(oldUpEventKeywordToNew);
    return expressionParser.parse(newExpression);
  }

  protected String translate(Map<UpEventKeyword, UpEventKeyword> oldUpEventKeywordToNew) {
    Map<String, String> translationMap = new HashMap<>();
    // Each old keyword name maps to the new keyword's name, or to empty text when the new keyword
    // is null; old keywords sharing a name overwrite one another.
    oldUpEventKeywordToNew.forEach((oldKeyword, newKeyword) -> {
      String name = REMOVED_PHASE_TEXT;
      if (newKeyword != null) {
        name = newKeyword.getName();
      }
      translationMap.put(oldKeyword.getName(), name);
    });

    StringBuilder expressionBuilder = new StringBuilder();
    List<Token> tokens = getTokenList();
    for (Token token : tokens) {
      String tokenText = token.getNormalizedTokenText();
      // Comments are copied unchanged; any other token whose normalized text equals an old keyword
      // name is replaced. Because normalized texts are joined, the output can differ in form from
      // the input even with an empty map.
      if (!token.getType()
                .equals(TokenType.COMMENT)) {
        tokenText = translationMap.getOrDefault(tokenText, tokenText);
      }
      expressionBuilder.append(tokenText);
    }
    return expressionBuilder.toString();
  }

  @Override
  public ParsedExpression getTranslatedExpression(String oldText, String newText) {
    String newExpression = translate(oldText, newText);
    return expressionParser.parse(newExpression);
  }


  protected String translate(String oldText, String newText) {
    List<Token> tokens = getTokenList();
      StringBuilder expressionBuilder = new StringBuilder();
      for (Token token : tokens) {
        String tokenText = token.getNormalizedTokenText();
        // Only identifier, macro-reference and SUP-event tokens whose normalized text equals
        // oldText exactly are renamed. For example, with oldText "a" and newText "b", "a + $a"
        // changes only the identifier, since the macro token's text is "$a".
        if (token.getType()
                 .equals(TokenType.IDENTIFIER)
                || token.getType()
                        .equals(TokenType.IDENTIFIABLE_EXPRESSION)
                || token.getType()
                        .equals(TokenType.SUP_EVENT))
        {
          if (tokenText.equals(oldText)) {
            tokenText = newText;
          }
        }
        expressionBuilder.append(tokenText);
      }
      return expressionBuilder.toString();
  }

  @Override
  public List<Token> getTokenList() {
    // Tokenized again on each call, never cached.
    return expressionParser.tokenizeExpression(expression);
  }

}
