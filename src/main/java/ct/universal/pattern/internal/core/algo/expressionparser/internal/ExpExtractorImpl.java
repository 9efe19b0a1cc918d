/*
 * Walks a token stream from its current position to its end and sorts every identifier it meets
 * into function names or variable names, using one token of lookahead. An identifier directly
 * followed by an opening round bracket counts as a function name, and any other identifier counts
 * as a variable name. The two sets are wrapped in an ExpExtractResultImpl.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpExtractResult;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpExtractor;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpFactory;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenizer;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.Collection;
import java.util.HashSet;

class ExpExtractorImpl implements ExpExtractor
{
    private final ExpTokenizer tokenizer;

    /**
     * The factory is checked but not kept; only the tokenizer is stored, and each extraction reads
     * it forward.
     */
    protected ExpExtractorImpl(ExpFactory factory, ExpTokenizer tokenizer)
    {
        Check.checkNotNull(factory);
        Check.checkNotNull(tokenizer);

        this.tokenizer = tokenizer;
    }

    @Override
    public ExpExtractResult extractIdentifiers()
    {
        Collection<String> variableIdentifiers = new HashSet<>();
        Collection<String> functionIdentifiers = new HashSet<>();

        while (!tokenizer.endOfDataReached())
        {
            ExpToken token = tokenizer.read();

            if (tokenIsIdentifier(token))
            {
                // peek shows the token after the identifier without consuming it. For f(x), f goes
                // to functions, and x, followed by ')', goes to variables. A name used both ways
                // ends up in both sets.
                if (tokenIsRoundBracketOpen(tokenizer.peek()))
                {
                    functionIdentifiers.add(token.getString());
                }
                else
                {
                    variableIdentifiers.add(token.getString());
                }
            }
        }

        return new ExpExtractResultImpl(variableIdentifiers, functionIdentifiers);
    }

    private boolean tokenIsIdentifier(ExpToken token)
    {
        return token.getType() == ExpTokenType.SYMPAT_IDENTIFIER;
    }

    private boolean tokenIsRoundBracketOpen(ExpToken token)
    {
        return token.getType() == ExpTokenType.SYMBOL_ROUND_BRACKET_OPEN;
    }
}
