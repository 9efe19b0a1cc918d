/*
 * Lookahead token stream: peek(depth) inspects upcoming tokens without consuming them, read
 * consumes one, and reset restarts.
 */
package ct.universal.pattern.internal.core.algo.expressionparser;

public interface ExpTokenizer
{
	void reset();
	default ExpToken peek() { return peek(0); }
	ExpToken peek(int depth);
	ExpToken read();
	default boolean endOfDataReached() { return peek().getType() == ExpTokenType.END_OF_DATA; }
}
