package ct.universal.pattern;

import ct.universal.pattern.model.TimeUnit;

import java.util.List;
import java.util.Set;

/**
 * API used by v2r-semantictree to wrap this parser.
 */
public interface ExpressionParser {

    /**
     * Parses an expression string an returns a {@link ParsedExpression}.
     * This method will catch all exceptions (including the very common scenarios like
     * (e.g.) a missing semicolon, where ASTError is thrown).
     * <p>
     * Threading: Only one parsing session should we started at a time.
     * <p>
     *
     * @param uniJavaSourceCodeString the UP-code that shall be parsed
     * @return a non-null, non-empty ParsedExpression that represents result.
     * It might have errors though.
     */
    ParsedExpression parse(String uniJavaSourceCodeString);


    /**
     * Timing variant of parse(String). The returned expression carries the given time unit, and
     * all later conversions of it start from that unit. As with parse(String), errors are reported
     * inside the result rather than thrown.
     */
    ParsedTimingExpression parse(String uniJavaSourceCodeString, TimeUnit timeUnitForTheParsedExpression);


    /**
     * Parses a sequence of statements using the D language and then checks them on
     * a computationally superficial level. For example, it checks:
     * - if the entities in the statements do exist,
     * - if they are valid,
     * - if these entities are modifiable,
     * - if the expressions in the statements are syntactically correct
     * <p/>
     * It is good practise to call this function after every change of the signal interface.
     * Also, not calling this might be ok to a certain degree in order to support the statements typing.
     *
     * @return the errors found in the input.
     * For backends of this methods, it must be guaranteed that this list is never null, but can be empty.
     */
    List<ParseError> parseExpression(String uniJavaStatementsInCodeString);


    /**
     * Introduces a new keywords that might be used as UpEventBooleanExpression), and returns it.
     * This method might be used by v2r to introduce the numbering of the keywords according to their appearance.
     * If the keyword is already known (by phase ID, phase-type, event-type), it will <i>not</i> be created; instead it will
     * be returned and that's it.
     *
     * @param referencedPhaseID in which Phase shall the event be deteced upon new step.
     * @param phaseType         the Phase type that the keyword should be related too.
     * @param eventType         whether the event is detected when some Phase is entered or exited (at the new step).
     * @return a new keyword that is ready to use in expressions compiled by this {@link ExpressionParser}
     * or the already known one if the scope already knew this keyword.
     */
    UpEventKeyword introduceUpEventKeyword(int referencedPhaseID, UpEventKeyword.UpPhaseType phaseType, UpEventKeyword.UpEventType eventType);


    /**
     * Creates a new {@link UpEventKeyword} WITHOUT introducing it to the internal scope.
     * If e.g. the same keyword, but with a different name shall be added to the internal scope
     * introduceUpEventKeyword() MUST be used.
     * If this keyword is used in any expression parsed by this parser, it will lead to an error (besides the name clash).
     * This method might be used by v2r to create the keywords according to their appearance.
     * If the keyword is already known (by phase ID, phase-type, event-type), it will create a NEW keyword.
     * Further, if the keyword name is already taken by an existing keyword, an exception will be thrown!
     *
     * @param referencedPhaseID in which Phase shall the event be deteced upon new step.
     * @param phaseType         the Phase type that the keyword should be related too.
     * @param eventType         whether the event is detected when some Phase is entered or exited (at the new step).
     * @return a new keyword that is NOT added to the internal scope (in case the name changes or whatever)
     * and thus cannot be used in expressions.
     */
    UpEventKeyword createUpEventKeyword(int referencedPhaseID, UpEventKeyword.UpPhaseType phaseType, UpEventKeyword.UpEventType eventType);


    /**
     * Removes a {@link UpEventKeyword} from this parser. This key word is then not longer usable in the UP expressions
     * of this {@link ExpressionParser}.
     *
     * @param keywordToBeRemoved a keyword that shall be disabled
     */
    void removeUpEventKeyword(UpEventKeyword keywordToBeRemoved);


    /**
     * Initialize (or "reinitialize") the parser object.
     * After calling, it is in an similar state as it was in before calling any other functions of this parser.
     * In particular, all data structures that in other methods one can introduce
     * using "introduceXXX"` will be deleted.
     * Please use this method whenever you switch to an entirely new topic.
     */
    void initParser();

    /**
     * Splits a UP expression into a list of {@link Token}s.
     * <p>
     * Note that there is no guarantees here that {@link ExpressionLexer#tokenizeExpression()} returns
     * a list of valid tokens:
     * Characters, which could not be associated with any valid token type, are represented with a
     * specific {@link TokenType} {@link TokenType#UNMATCHED_CHARS}.
     * <p>
     * This method does not unpack macros into expressions.
     *
     * @param expressionString The expression to be tokenized. Must be a valid UP expression as defined in property2q.
     * @return A list of Tokens that is assigned to the string.
     */
    List<Token> tokenizeExpression(String expressionString);


    /**
     * Splits a UP expression into a list of {@link Token}s.
     * <p>
     * Note that there is no guarantees here that {@link ExpressionLexer#tokenizeExpression()} returns
     * a list of valid tokens:
     * Characters, which could not be associated with any valid token type, are represented with a
     * specific {@link TokenType} {@link TokenType#UNMATCHED_CHARS}.
     * <p>
     * This method unpacks macros into expressions.
     *
     * @param expressionString The expression to be tokenized. Must be a valid UP expression as defined in property2q.
     * @return A list of Tokens that is assigned to the string.
     */
    List<Token> tokenizeExpressionUnpackMacros(String expressionString);


    /**
     * <p>
     * This method <b> statically</b> computes the value of an expression and returns its value.
     * The expression must only consist of constant values and functions, which do not use any signals from the signal interface.
     * Thus, not the scope of the expression, but the scope of the parser determines whether or not an expression produces
     * valid result.
     * <p>
     * This method does not introduce new keywords to the internal scope of this parser.
     *
     * @param expressionString The expression to be computed.
     * @return the result of the computation
     */
    Double computeValueOfExpression(String expressionString);

    /**
     * @return a {@link Set} containing all {@link UpEventKeyword}s introduced to this parser
     * Returns immutable set !
     */
    Set<UpEventKeyword> getRegisteredKeywords();


    /**
     * Clean up and remove the keywords, variables and functions that are registered in the returned Scope.
     */
    void cleanUp();


    /**
     * Tells the parser that the macros have changed and therefore must be updated.
     * Will not re-add Macros that were removed via removeMacro().
     */
    void updateMacros();


    /**
     * Tells the parser that its {@link ExternalFunctions} have changed, i.e.
     * some have been deleted or added or modified.
     */
    void updateExternalFunctions();


    /**
     * This ExpressionParser has an own scope, which is used during parsing.
     * This scope is initially constructed from the scope from the parse()-methods.
     * This way, you can adjust this scope not in the same way over multiple parse-calls.
     *
     * @return this parser's scope.
     */
    Scope getScope();


    /**
     * In very rare cases, it could happen that a {@link Scope} handed to the parser is syntactically in consistent.
     * This happens if:
     * - signal names are duplicated or contain some forbidden strings
     * - constants or macro names are duplicated or contain some forbidden strings
     * - macros are define as the name of signal or vice versa
     * - macro expressions contain signals which do not exist.
     *
     * @return true if the scopes used by this parser does not cause problems during parsing.
     */
    boolean isScopeValid();


    /**
     * Add a macro to the scope. This does not change the scope provided by the user.
     * If it is added successfully, it can be used for the next parse. Otherwise it will throw an Exception.
     * <p>
     * Wheter this method does not throw an error, it is ensured that the parser works as if the added
     * macro was declared in the {@link Scope} from the begining.
     * <p>
     * Unlike to the set of {@link UpEventKeyword}s, {@link ExternalFunctions} you do not need to call
     * {@link ExpressionParser#updateMacros()} after adding, removing or modifying a set of macros.
     *
     * @param macroString the Macro string identifier written as "MACRO_NAME EXPRESSION".
     */
    void addMacro(String macroString);


    /**
     * Removes a macro with the given name from the parser's scope.
     * This does not change the scope the user originally provided to this parser.
     * Therefore this method can be used to call new() on macros and to rollback declarations
     * after some expressions were befor successfully parsed.
     * <p>
     * Unlike to the set of {@link UpEventKeyword}s, {@link ExternalFunctions} you do not need to call
     * {@link ExpressionParser#updateMacros()} after adding, removing or modifying a set of macros.
     * <p>
     * Wheter this method does not throw an error, it is ensured that the parser works as if the added
     * macro was declared in the {@link Scope} from the begining.
     *
     * @param macroName the string identifier of the Macro. Must be UP- identifier as defined in property2q.
     */
    void removeMacro(String macroName);

    /**
     * Invoking this may renew all previously removed macros via removeMacro()
     */
    void reAddMacros();
}
