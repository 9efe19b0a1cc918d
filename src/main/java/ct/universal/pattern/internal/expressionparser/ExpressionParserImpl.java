/*
 * Connects the scope's signals, constants, macros and external functions to a NativeParser and
 * turns its validation messages into ParseError lists. initParser creates the macro name list and
 * loads functions, constants and macros, so it must run before updateMacros or removeMacro.
 * Signals are registered lazily: each parse or macro add lexes the text and adds each identifier
 * the scope knows as a variable, and records the rest as unknown. UP event keywords live in a
 * local set and are numbered from RESERVED_SUP_OFFSET; removing one or adding a macro flags the
 * native registry for renumbering on the next parse. cleanUp closes the native parser, after which
 * calls going through nativeParser() throw IllegalStateException.
 */
package ct.universal.pattern.internal.expressionparser;

import com.google.common.base.Preconditions;

import ct.propertyparser.IdentifierType;
import ct.propertyparser.IdentifierVariable;
import ct.propertyparser.NativeParser;
import ct.propertyparser.PPFunction;
import ct.propertyparser.SpecialSupEventKeyword;
import ct.propertyparser.ValidationMessage;
import ct.universal.pattern.ExpressionLexer;
import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ParseError;
import ct.universal.pattern.ParsedExpression;
import ct.universal.pattern.ParsedTimingExpression;
import ct.universal.pattern.Scope;
import ct.universal.pattern.Token;
import ct.universal.pattern.TokenType;
import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.model.TimeUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * An implementation of the {@link ExpressionParser} interface.<br>
 *
 */
public class ExpressionParserImpl implements ExpressionParser {

  /**
   * UP keyword ids start at the number of SpecialSupEventKeyword constants; with five such
   * constants the first registered UP keyword gets id 5 and the next gets 6.
   */
  private static final int RESERVED_SUP_OFFSET       = SpecialSupEventKeyword.values().length;
  /**
   * Cap on the size of keywords, checked in introduceUpEventKeyword: the call that brings the set
   * to 2000 succeeds, and the next one throws.
   */
  private static final int UP_KEYWORD_LIMIT          = 2000;
  /**
   * Set when the native keyword registry was emptied or a keyword was removed; parse then
   * re-registers every kept keyword with fresh ids before parsing.
   */
  private boolean needsRefreshKeywords;
  /**
   * UP keywords introduced through this parser; getRegisteredKeywords hands out this very set, so
   * changes made through it change this state.
   */
  Set<UpEventKeyword>      keywords;
  /**
   * Identifiers the scope could not resolve; addSignals skips them on later calls, and no method
   * removes entries, so such a name is not looked up again by this instance.
   */
  private Set<String>      unknownIdentifiers;
  /**
   * Next id passed to the native parser for an UP keyword; it grows by one per registration and is
   * reset to RESERVED_SUP_OFFSET on refresh.
   */
  int                      nextEventKeyWordID        = RESERVED_SUP_OFFSET;

  /**
   * Names of macros last handed to the native parser by updateMacros; null until initParser runs.
   */
  private List<String>     macroIdentifiers;
  private ExpressionLexer  expressionLexer;
  private NativeParser     nativeParser;
  private Scope            scope;

  public ExpressionParserImpl(NativeParser nativeParser, ExpressionLexer expressionLexer, Scope scope) {
    this.nativeParser = nativeParser;
    this.expressionLexer = expressionLexer;
    this.scope = scope;
    keywords = new HashSet<>();
    unknownIdentifiers = new HashSet<>();
  }

  @Override
  public void initParser() {
    nativeParser.enableSupFunctions(true);
    nativeParser.computeOverflowMessages(true);
    updateExternalFunctions();

    // Each scope constant becomes an identifiable constant in the native parser, by name and
    // value.
    for (Scope.Constant constant : scope.constants()) {
      this.nativeParser.addIdentifiableConstant(constant.name(), constant.value());
    }

    macroIdentifiers = new ArrayList<>();

    //  *****************
    //
    //  wird im Lauf der Verarbeitung auch in addmacro gemacht
    //  *****************

    updateMacros();
    // updateMacros only hands over the macro texts; reAddMacros then also registers the signals
    // each macro uses and adds the macros it references first.
    reAddMacros();
  }


  /**
   * Signals from the scope always become SUPPORTED, fully mapped variables, so addSignals
   * registers every signal the scope resolves.
   */
  private IdentifierVariableImpl createIdentifierVariable(Scope.Signal signal) {
    IdentifierVariable.SupportKind supportKind = IdentifierVariable.SupportKind.SUPPORTED;
    String name = signal.identifier();
    IdentifierType type = createIdentifierType(signal);
    boolean isFullyMapped = true;
    IdentifierVariableImpl identifierVariable = new IdentifierVariableImpl(supportKind, name, type, isFullyMapped);

    return identifierVariable;
  }


  private IdentifierType createIdentifierType(Scope.Signal signal) {
    // A missing lsb defaults to 1.0 and a missing offset to 0.0; the type is fixed point if either
    // is set. For example, lsb 0.5 with a null offset gives lsb 0.5, offset 0.0 and fixed point
    // true.
    double lsb                        = Optional.ofNullable(signal.lsb()).orElse(1.0);
    double offset                     = Optional.ofNullable(signal.offset()).orElse(0.0);
    boolean isFixedPoint              = signal.lsb() != null || signal.offset() != null;
    Scope.Datatype type               = signal.type();

    return new IdentifierTypeImpl(type.typeName(), type.isFloat(), isFixedPoint, type.isSigned(),
                                  type.bits(), lsb, offset);
  }

  // provide all macros to native parser
  @Override
  public void updateMacros() {
    // Each previously handed-over name is passed again with a null expression, the same call
    // removeMacro uses, before the scope's current macros are added. A macro gone from the scope
    // is therefore not re-added.
    macroIdentifiers.forEach(id -> nativeParser.addIdentifiableExpression(id, null));
    macroIdentifiers.clear();

    for (Scope.Macro macro : scope.macros()) {
      String identifier = macro.identifier();
      nativeParser.addIdentifiableExpression(identifier, macro.expression());
      macroIdentifiers.add(identifier);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void updateExternalFunctions() {
  	// Functions are cleared first and only the scope's current list is added; an empty Optional
  	// yields an empty list, so nothing is added.
  	nativeParser.removeAllFunctions();

    List<PPFunction> functions = scope.externalFunctions()
                                      .map(Scope.ExternalFunctions::externalFunctions)
                                      .orElse(Collections.emptyList());

    for (PPFunction function : functions) {
      nativeParser.addFunction(function);
    }
  }

  @Override
  public ParsedExpression parse(String expressionString) {

    // Ids restart at RESERVED_SUP_OFFSET and the kept keywords are registered in set iteration
    // order, so a keyword's id can change after a removal. For example, three keywords with ids 5,
    // 6 and 7, one removed, get ids 5 and 6 on the next parse.
    if (needsRefreshKeywords) {
      nativeParser().removeAllUpEventKeywords();
      nextEventKeyWordID = RESERVED_SUP_OFFSET;
      addAllCurrentKeywords();
      needsRefreshKeywords = false;
    }

    List<ParseError> errors = parseExpression(expressionString);
    // The result keeps the original string (null included) with its errors, plus a reference to
    // this parser for later queries.
    ExpressionExt exprExt = new ExpressionExt(expressionString, errors);
    return new ParsedExpressionImpl(exprExt, this);
  }

  @Override
  public List<ParseError> parseExpression(String expressionString) {
    List<ValidationMessage> results = getValidationMessages(expressionString);

    // Each message keeps its text, its state name as severity, and its start and end indices in
    // the expression string.
    List<ParseError> errors = results.stream()
                                     .map(res -> new ParseErrorImpl(res.getMessageText(),
                                                                    res.getState().toString(),
                                                                    res.getStartIndexExpressionString(),
                                                                    res.getEndIndexExpressionString()))
                                     .collect(Collectors.toList());
    return errors;
  }

  private List<ValidationMessage> getValidationMessages(String expressionString) {
    // Null is parsed as empty text; in a pool scope, blank text is parsed as the constant "1"
    // instead.
    String textToParse = expressionString != null ? expressionString : "";

    if (textToParse.trim().isEmpty() && scope.isPool()) {
      textToParse = "1";
    }

    // Signals are taken from the caller's string, not textToParse, so the lexer may receive null
    // here.
    addSignals(expressionString);
    return nativeParser().parseExpression(textToParse);
  }

  @Override
  public ParsedTimingExpression parse(String expressionString, TimeUnit timeUnit) {
    // Parses only once; the timing result reuses the errors of that parse with the given time
    // unit.
    ParsedExpression parsedExpr = parse(expressionString);
    List<ParseError> errors = parsedExpr.getParseErrors();
    ExpressionExt expression = new ExpressionExt(expressionString, errors);
    return new ParsedTimingExpressionImpl(expression, timeUnit, this);
  }

  @Override
  public UpEventKeyword introduceUpEventKeyword(int phaseIndex, UpEventKeyword.UpPhaseType phaseType, UpEventKeyword.UpEventType eventType) {
    if (keywords.size() >= UP_KEYWORD_LIMIT) {
      throw new IllegalStateException("Reached maximum of " + UP_KEYWORD_LIMIT + " UP keywords! Can't add any more keywords to property parser instance.");
    }
    UpEventKeywordImpl newUpEvent = new UpEventKeywordImpl(phaseIndex, eventType, phaseType);
    // The keyword is registered with the native parser before it is stored, and it takes the next
    // id.
    registerUpEventKeyword(newUpEvent);
    keywords.add(newUpEvent);
    return newUpEvent;
  }

  private void addAllCurrentKeywords() {
    for (UpEventKeyword kw : keywords) {
      registerUpEventKeyword(kw);
    }
  }

  private void registerUpEventKeyword(UpEventKeyword keyword) {
    // The keyword name is passed both as its name and as the second text argument; each
    // registration uses up one id.
    nativeParser().addUpEventKeyword(nextEventKeyWordID, keyword.getName(), keyword.getName());
    nextEventKeyWordID++;
  }

  @Override
  public UpEventKeyword createUpEventKeyword(int phaseIndex, UpEventKeyword.UpPhaseType phaseType, UpEventKeyword.UpEventType eventType) {
    // Builds a keyword without registering or storing it, so neither the size cap nor the native
    // parser is touched.
    return new UpEventKeywordImpl(phaseIndex, eventType, phaseType);
  }

  @Override
  public void removeUpEventKeyword(UpEventKeyword toBeRemoved) {
    // The native parser still holds the removed keyword until the next parse performs the refresh.
    if (keywords.contains(toBeRemoved)) {
      keywords.remove(toBeRemoved);
      needsRefreshKeywords = true;
    }
  }

  @Override
  protected void finalize() throws Throwable {
    // Runs cleanUp when the object is collected; cleanUp's null check makes this a no-op if it was
    // already called.
    cleanUp();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void cleanUp() {
    // After the first call the reference is null and later calls do nothing; an exception from
    // close is printed and the reference is still cleared.
    if (nativeParser != null) {
      try {
        nativeParser.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      nativeParser = null;
    }
  }

  @Override
  public List<Token> tokenizeExpression(String expression) {
    return expressionLexer.tokenizeExpression(expression);
  }


  @Override
  public List<Token> tokenizeExpressionUnpackMacros(String expression) {
    // Constants are replaced by their values first, so the returned tokens carry the value text
    // instead of constant names.
    expression = replaceConstants(expression);

    List<Token> unpackedTokens = new ArrayList<>();
    List<Token> tokens = tokenizeExpression(expression);
    for (Token token : tokens) {
      // A macro reference is replaced by the tokens of its expression in parentheses, unpacked
      // recursively so that nested macros also expand. For example, "$a + x" with a = "b*2" yields
      // the tokens of "(b*2)" followed by those of the rest. A reference with no matching scope
      // macro is dropped.
      if (TokenType.IDENTIFIABLE_EXPRESSION == token.getType()) {
        Scope.Macro macro = scope.macros().stream()
                                 .filter(m -> token.getTokenText().equals("$" + m.identifier()))
                                 .findAny()
                                 .orElse(null);
        if (macro != null) {
          unpackedTokens.addAll(tokenizeExpressionUnpackMacros("(" + macro.expression() + ")"));
        }
      } else {
        unpackedTokens.add(token);
      }
    }
    return unpackedTokens;
  }

  /**
   * Rebuilds the text from normalized token texts, so the output follows the lexer's normalized
   * form. A constant token equal to "#" plus a scope constant's name becomes that constant's
   * value, and unmatched constants stay as they are.
   */
  private String replaceConstants(String expression) {
    StringBuilder builder = new StringBuilder();
    List<Token> tokens = expressionLexer.tokenizeExpression(expression);

    List<Scope.Constant> constants = scope.constants();

    for (Token token : tokens) {
      TokenType type = token.getType();
      if (TokenType.IDENTIFIABLE_CONSTANT == type) {
        Optional<Scope.Constant> constant = constants.stream()
                                                     .filter(c -> ("#"+c.name()).equals(token.getNormalizedTokenText()))
                                                     .findAny();
        if (constant.isPresent()) {
          builder.append(constant.get().value());
          continue;
        }
      }
      builder.append(token.getNormalizedTokenText());
    }

    return builder.toString();
  }

  @Override
  public Double computeValueOfExpression(String expression) {
        // ParsedExpressionImpl treats a null result as a non-constant expression.
        return nativeParser().computeValueOfExpression(expression);
  }

  private NativeParser nativeParser() {
    // Every call through this accessor fails with IllegalStateException once cleanUp has run.
    Preconditions.checkState(nativeParser != null, "Native parser has been disposed.");
    return nativeParser;
  }

  @Override
  public Set<UpEventKeyword> getRegisteredKeywords() {
    return keywords;
  }

  @Override
  public Scope getScope() {
    return scope;
  }

  @Override
  public boolean isScopeValid() {
    return scope.isValid();
  }

  @Override
  public void removeMacro(String name) {
    // Drops the name from the tracked list and passes it again with a null expression, the same
    // way updateMacros drops old macros.
    macroIdentifiers.remove(name);
    nativeParser.addIdentifiableExpression(name, null);
  }

  @Override
  public void addMacro(String name) {
    // An unknown name is ignored; if several scope macros share the name, the first one is used.
    Optional<Scope.Macro> macro = scope.macros()
                                       .stream()
                                       .filter(m -> m.identifier().equals(name))
                                       .findFirst();
    if (macro.isEmpty()) {
      return;
    }

    addMacro(macro.get());
  }

  @Override
  public void reAddMacros() {
    for (Scope.Macro macro : scope.macros()) {
      addMacro(macro);
    }
  }

  private void addMacro(Scope.Macro macro) {
    // Referenced macros are added first, recursively, so they are handed over before this
    // expression; a macro referenced several times is added again each time.
    usedMacros(macro).forEach(this::addMacro);

    // Every macro add empties the native keyword registry and flags a refresh, so UP keywords are
    // registered again only on the next parse.
    nativeParser().removeAllUpEventKeywords();
    needsRefreshKeywords = true;

    String identifier = macro.identifier();
    String exprString = macro.expression();

    // in a pool scope an empty macro stands for the constant "1"
    if (scope.isPool() && exprString.isEmpty()) {
      exprString = "1";
    }

    // The macro's signals are registered before its expression is handed over.
    addSignals(exprString);
    nativeParser.addIdentifiableExpression(identifier, exprString);

  }

  private Set<Scope.Macro> usedMacros(Scope.Macro macro) {
    // Macro references are found by token type and stripped of their first character, so a token
    // "$a" yields the name "a".
    Set<String> usedMacroNames = expressionLexer.tokenizeExpression(macro.expression())
                                                .stream()
                                                .filter(t -> t.getType() == TokenType.IDENTIFIABLE_EXPRESSION)
                                                .map(t -> t.getNormalizedTokenText()
                                                           .substring(1))
                                                .collect(Collectors.toSet());

    return scope.macros()
                .stream()
                .filter(m -> usedMacroNames.contains(m.identifier()))
                .collect(Collectors.toSet());
  }

  /**
   * Adds all Signals found in the given expression to the dictionary. <br>
   * Unknown Signals contained in the given expression are stored in the marker set <code>unknownIdentifiers</code>
   *
   * @param exprString - the expression whose identifiers are looked up.
   */
  private void addSignals(String exprString) {
    for (Token token : expressionLexer.tokenizeExpression(exprString)) {
      String tokenText = token.getTokenText();
      // The native variable check and the unknown set use the raw token text, while the scope
      // lookup uses the normalized text.
      if ((TokenType.IDENTIFIER == token.getType()) && !nativeParser.hasVariable(tokenText) && !unknownIdentifiers.contains(tokenText)) {
        IdentifierVariable var = null;
        Optional<Scope.Signal> signal = scope.signal(token.getNormalizedTokenText());
        if (signal.isPresent()) {
          var = createIdentifierVariable(signal.get());
        }

        // createIdentifierVariable always yields SUPPORTED, so the else branch is taken only when
        // the scope has no such signal.
        if ((var != null) && (IdentifierVariable.SupportKind.SUPPORTED == var.getSupportKind())) {
          nativeParser.addVariable(var);
        } else {
          unknownIdentifiers.add(tokenText);
        }
      }
    }
  }

}
