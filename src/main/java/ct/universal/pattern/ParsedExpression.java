package ct.universal.pattern;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This parsed expression should contain querying for the used internal functions, used macros, ...
 * In some circumstances it could happen that contains more information than really needed, e.g. for
 * a feature at the level above, since the expression came only on a meta-level from here.
 *
 */
public interface ParsedExpression {


    /**
     * @return the expression string that was provided by the user when invoking the parser creating this {@link ParsedExpression}.
     */
    String getExpressionString();


    /**
     * @return true whenever this expression does not evaluate in the composite case.
     * (Regardless, whether it produces well defined results when all its elements are constants.)
     */
    boolean isConstant();


    /**
     * If this method is uses <i>and</i> this expression is constant,
     * it resturns the value of this expression as a number.
     * <p>
     * The parser computes the expression (not a human) via a internal D component (for rand, state, constants without any aditional information, ...).
     * Type information is erased up to:
     * - float
     * - integer
     * - boolean (probably we have to do something about what one might wanna merge casts for operators...)
     *
     * @return if {@code isConsant()}, then the value of this expression as a {@link Number}.
     */
    public Number getConstantValue();


    /**
     * Returns a {@link List} containing all {@link ParseError}s that the invoked {@link ExpressionParser}
     * has detected in the expression string of this {@link ParsedExpression}.
     *
     * @return a non-null list (which might be empty)
     */
    List<ParseError> getParseErrors();


    /**
     * Returns a {@link List} containing all {@link ParseError}s that the invoked {@link ExpressionParser}
     * has detected in the expression string of this {@link ParsedExpression}.
     *
     * @param severityFilter This list will only contain parse errors with the following severity.
     *                       May be {@code null} to add parse errors of any severity to returned list.
     * @return a non-null list (which might be empty)
     */
    List<ParseError> getParseErrors(String severityFilter);


    /**
     * @return a {@link Set} of every {@link UpEventKeyword} that appears in the expression string of this {@link ParsedExpression}.
     * Thus, if this ParsedExpression contains no UP-Event-Keyword then this will be an empty set.
     */
    Set<UpEventKeyword> getUsedUpEventKeywords();


    /**
     * Equals {@code this.getUsedVariableNames(false);}.
     *
     * @return the names of the variables appearing in this expression (without macros containing these).
     */
    default Set<String> getUsedVariableNames() {
        // Passes false, so variables inside last, count, value and timeSince calls are reported too.
        return this.getUsedVariableNames(false);
    }


    /**
     * @param ignoreSignalsInTimeRelatedFunctions if true, variables inside last, count, value and timeSince calls are left out.
     * @return the names of the variables appearing in this expression.
     */
    Set<String> getUsedVariableNames(boolean ignoreSignalsInTimeRelatedFunctions);


    /**
     * Equals {@code this.getUsedVariableNamesUnpackMacros(false);}.
     *
     * @return the names of the variables appearing in this expression, with macros resolved.
     */
    default Set<String> getUsedVariableNamesUnpackMacros() {
        // Delegates with the flag false, so variables inside last, count, value and timeSince calls
        // are reported too.
        return this.getUsedVariableNamesUnpackMacros(false);
    }


    /**
     * @param ignoreSignalsInTimeRelatedFunctions if true, variables inside last, count, value and timeSince calls are left out.
     * @return the names of the variables appearing in this expression, with macros resolved.
     */
    Set<String> getUsedVariableNamesUnpackMacros(boolean ignoreSignalsInTimeRelatedFunctions);


    /**
     * @return the names of the functions appearing in this expression.
     */
    Set<String> getUsedFunctionNames();


    /**
     * Counterpart of getUsedFunctionNames. Its name marks it as the variant that resolves macros.
     */
    Set<String> getUsedFunctionNamesUnpackMacros();


    /**
     * @return the list of tokens that represents this parsed expression string
     */
    List<Token> getTokenList();


    /**
     * Creates new {@link ParsedExpression} based on this {@link ParsedExpression} using a {@code Map<UpEventKeyword, UpEventKeyword>},
     * which translates all {@link UpEventKeyword}s of THIS parsed expression to the key {@link UpEventKeyword} in the other {@link Map}.
     * Otherwise the second {@link ParsedExpression} is equal to this expression.
     * <p>
     * Further, name clashes between the {@link ParsedExpression#getUsedVariableNamesUnpackMacros()} and the {@link UpEventKeyword}s from this expressions
     * and the {@link UpEventKeyword}'s which shall be translated to this function must be avoided. If a name clash appears (e.g. because this expression has an {@link UpEventKeyword}
     * named 'Blip' and no variable with this name and the new expression still does not have an {@link UpEventKeyword}
     * named 'Blip', but the new expression has a {@link UpEventKeyword} 'Blip' and the additional limitation
     * that if a variable with this name and this expression uses a variable named 'Blip', then an exception is thrown.
     * <p>
     * If a name clash appears, then an exception is thrown.
     * <p>
     * Suggestion: Parse the keywords separately using a wrapper expression that applies some function.
     * That wrapper expression than can be parsed standalone and the needed replacements can be applied.
     *
     * @param oldAndNewKeywordMapping this map must contain either all keywords or no UP-Event keywords at all as key (the oldKeywords).
     * @return new {@link ParsedExpression} contains the replaced {@link UpEventKeyword}s from the map.
     * @throws RuntimeException if a name clash with the {@link UpEventKeyword}s of this expression or {@link UpEventKeyword}s used in the {@link Map} occur.
     *                          If the {@link Map} does not contain {@any} of the {@link UpEventKeyword}s used in the {@link Map} occur.
     */
    ParsedExpression getTranslatedExpression(Map<UpEventKeyword, UpEventKeyword> oldAndNewKeywordMapping);


    /**
     * Creates a new {@link ParsedExpression} based on this {@link ParsedExpression} using a pair of {@link String},
     * which translates all {@link Token}s of type {@link TokenType#IDENTIFIER} which have a value equal {@code oldIdentifier}
     * to {@code newIdentifier}.
     * <p>
     * If the provide new identifier is <b>NOT</b> valid (regardless if a variable or a keyword), this method throws a {@link RuntimeException}.
     * The only exception if the provided new identifier shall be the same name currently used in this expression.
     * <p>
     * If someone in a subclass of this class wants to override this method then please take care that e.g.
     * {@code Scope} and {@code ExpressionParser} are still synchronized if this shall be returned as an {@code ExpressionParser}.
     * <p>
     * This method can also be used with {@link UpEventKeyword}s. The {@code oldIdentifier} must also be
     * exactly the way the keyword appears and is used in this expression (e.g. replacing the keyword {@code Foo_S}
     * will not replace occurrences of the keyword {@code Foo}). {@code oldIdentifier} must be a valid keywords
     * and {@code newIdentifier} must not but start with {@code Up_}.
     *
     * @param oldIdentifier the {@link String} identifier of a variable (or Enum, )
     * @param newIdentifier a new {@link String}
     * @return new {@link ParsedExpression} with replacing the token.
     * @throws RuntimeException if the provide new identifier is <b>NOT</b> valid (regardless if a variable or a keyword).
     */
    ParsedExpression getTranslatedExpression(String oldIdentifier, String newIdentifier);


    /**
     * Returns the identifiers of all macros expressions declared in the scope that get parsers used in
     * this expression.
     *
     * @return Non-null immutable Set containing all macros names.
     */
    Set<String> getUsedMacros();


    /**
     * Returns a {@link Set} containing all names of all appeared (with macros resolved) {@link ExternalFunction}s,
     * which are user in this expression or any substitued macro-expression
     *
     * @return Non-null Set.
     */
    Set<String> getUsedExternalFunctionNames();

}
