package ct.universal.pattern.internal.core.algo.expressionparser;

/**
 * Overview of the expression tokenizer in this package.
 * <p>&emsp;</p>
 * <h1 style="text-align: center">API</h1>
 * <p>&nbsp;</p>
 * Tokenizers implement the interface {@link ExpTokenizer}:
 * <ul>
 *     <li>{@link ExpTokenizer#reset()} reverts the tokenizer to the start</li>
 *     <li>
 *         Methods <code>{@link ExpTokenizer#peek()}</code> and <code>{@link ExpTokenizer#peek(int)}</code> allow
 *         looking at a token at the current or deeper lookahead depths without actually advancing along the token stream.
 *     </li>
 *     <li>
 *         Method <code>{@link ExpTokenizer#read()}</code> allows to walk down the token stream one token at a time.
 *     </li>
 *     <li>
 *         Method <code>{@link ExpTokenizer#endOfDataReached()}</code> conveniently allows checking whether the end of data
 *         (<code>peek().getType() == ExpTokenType.END_OF_DATA</code>) is reached.
 *     </li>
 * </ul>
 */
public interface Exp_README
{
}
