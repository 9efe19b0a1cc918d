package ct.universal.pattern.model;

import ct.universal.pattern.ParsedExpression;

/**
 * getExpression throws until a parse has succeeded, while getParsedExpression triggers the parse.
 * Call the latter first when the text may not have been parsed yet.
 */
public interface Expression extends HasErrorHandler {
	/**
	 * Returns the textual form of the expression. This text has to be identical to the text returned by the parser
	 * {@link ct.universal.pattern.ParsedExpression#getExpressionText()}. If the parser has not been yet applied to this
	 * expression, or if an error has occurred when parsing, an exception must be thrown.
	 * 
	 * @throws IllegalArgumentException
	 *             if the expression has parse errors or if it was never parsed
	 */
	String getExpression() throws IllegalArgumentException;

	/**
	 * Returns the parsed expression, but also triggers the parse.
	 * 
	 */
	ParsedExpression getParsedExpression();

	/**
	 * Throws when the expression has parse errors.
	 * 
	 * @throws IllegalArgumentException
	 *             if the expression has parse errors
	 */
	void checkNoParseErrors();

	/**
	 * Note that the end-user will not be able to replace the expression.
	 * 
	 */
	void setExpression(String expression);
}
