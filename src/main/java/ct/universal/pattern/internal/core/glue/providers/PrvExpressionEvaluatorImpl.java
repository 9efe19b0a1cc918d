/*
 * Wraps an ExpressionParser to answer two questions about expression text: its numeric value when
 * it is constant, and the text with macros expanded. Each call works from the string it is given,
 * and the parser is the only state kept.
 */
package ct.universal.pattern.internal.core.glue.providers;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ParsedExpression;
import ct.universal.pattern.Token;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionEvaluator;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.List;

public class PrvExpressionEvaluatorImpl implements PrvExpressionEvaluator {
    private final ExpressionParser expressionParser;
    
    
    public PrvExpressionEvaluatorImpl(ExpressionParser expressionParser) {
        Check.checkNotNull(expressionParser);
        this.expressionParser = expressionParser;
    }

    // returns null if the expression is not constant
    @Override
    public Double computeValue(String expressionString) {
        Check.checkNotNull(expressionString);
        ParsedExpression upParsedExpression = expressionParser.parse(expressionString);
        Verify.verifyNotNull(upParsedExpression);
        if (upParsedExpression.isConstant()) {
            // The constant is converted with doubleValue, so callers always receive a boxed
            // Double, and null only for a non-constant expression.
            return upParsedExpression.getConstantValue().doubleValue();
        }
        return null;
    }

    @Override
    public String resolveMacros(String expressionString) {
        Check.checkNotNull(expressionString);
        // Token texts are joined with nothing between them, so the spacing of the output is
        // exactly what the tokens themselves carry.
        List<Token> upTokens = expressionParser.tokenizeExpressionUnpackMacros(expressionString);
        StringBuilder stringBuilder = new StringBuilder();
        for (Token upToken : upTokens) {
            stringBuilder.append(upToken.getTokenText());
        }
        return stringBuilder.toString();
    }
}
