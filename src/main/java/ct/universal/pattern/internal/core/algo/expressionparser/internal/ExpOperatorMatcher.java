/*
 * Sorts a collection of operator types by category into two lookup tables keyed by token type, one
 * for unary prefix operators and one for binary infix operators. The expression parser can then
 * decide from a single token's type whether it starts a prefix operation or continues an infix
 * one, and fetch the operator type for it. Callers test with a matches method before calling the
 * corresponding get method, as ExpParseExpression does.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpOperatorType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class ExpOperatorMatcher
{
    private final Map<ExpTokenType, ExpOperatorType> unaryPrefixOperatorMap;
    private final Map<ExpTokenType, ExpOperatorType> binaryInfixOperatorMap;

    protected ExpOperatorMatcher(Collection<ExpOperatorType> knownOperatorTypes)
    {
        Check.checkNotNull(knownOperatorTypes);

        unaryPrefixOperatorMap = new HashMap<>();
        binaryInfixOperatorMap = new HashMap<>();

        // If two operator types of the same category share a token type, the later one in
        // iteration order replaces the earlier. A token type registered as both unary prefix and
        // binary infix lands in both maps, and its meaning is decided by where the parser meets
        // it.
        for (ExpOperatorType operatorType : knownOperatorTypes)
        {
            ExpOperatorType.Category category = operatorType.getCategory();
            ExpTokenType tokenType = operatorType.getTokenType();

            if (category == ExpOperatorType.Category.UNARY_PREFIX)
            {
                unaryPrefixOperatorMap.put(tokenType, operatorType);
            }
            else if (category == ExpOperatorType.Category.BINARY_INFIX)
            {
                binaryInfixOperatorMap.put(tokenType, operatorType);
            }
            else if (category == ExpOperatorType.Category.TERNARY_INFIX)
            {
                // ternary infix operator means the ITE operator ( b ? x : y ),
                // it is handled separately by the parser, so it can be ignored
            }
            else
            {
                // Any category other than the three handled ones stops construction with an
                // exception carrying the category's name.
                throw new UnhandledCaseException(category.toString());
            }
        }
    }

    public boolean matchesKnownUnaryPrefixOperator(ExpTokenType tokenType)
    {
        return unaryPrefixOperatorMap.containsKey(tokenType);
    }

    public boolean matchesKnownBinaryInfixOperator(ExpTokenType tokenType)
    {
        return binaryInfixOperatorMap.containsKey(tokenType);
    }

    public ExpOperatorType getOperatorTypeOfKnownUnaryPrefixOperator(ExpTokenType tokenType)
    {
        // HashMap.get yields null for a token type that was never registered, which is why the
        // check follows.
        ExpOperatorType operatorType = unaryPrefixOperatorMap.get(tokenType);
        Check.checkNotNull(operatorType);
        return operatorType;
    }

    public ExpOperatorType getOperatorTypeOfKnownBinaryInfixOperator(ExpTokenType tokenType)
    {
        ExpOperatorType operatorType = binaryInfixOperatorMap.get(tokenType);
        Check.checkNotNull(operatorType);
        return operatorType;
    }
}
