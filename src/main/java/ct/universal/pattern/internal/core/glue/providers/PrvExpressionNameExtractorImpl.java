/*
 * Parses expression text and reports the variable and function names it uses, with macros
 * expanded. NamesImpl takes both name sets from the parsed expression when it is built and checks
 * each name with fullIdentifierLooksOk. getOccurringNames parses afresh on every call and caches
 * nothing.
 */
package ct.universal.pattern.internal.core.glue.providers;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ParsedExpression;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionNameExtractor;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.Set;

public class PrvExpressionNameExtractorImpl implements PrvExpressionNameExtractor {
    private final ExpressionParser expressionParser;

    
    /**
     * Holds the two name sets captured at construction; the getters return those same set
     * references.
     */
    private static final class NamesImpl implements Names {
        private final Set<String> variableNames;
        private final Set<String> functionNames;

        private NamesImpl(ParsedExpression upParsedExpression) {
            // The sets are kept as the references the parser returned; this class makes no copy of
            // its own.
            variableNames = upParsedExpression.getUsedVariableNamesUnpackMacros();
            functionNames = upParsedExpression.getUsedFunctionNamesUnpackMacros();
            for (String variableName : variableNames) {
                // A name failing the check is reported as a verification failure, since these
                // names come from the parser and not from the caller.
                Verify.verifyState(Identifiers.fullIdentifierLooksOk(variableName));
            }
            for (String functionName : functionNames) {
                Verify.verifyState(Identifiers.fullIdentifierLooksOk(functionName));
            }
        }

        @Override
        public Set<String> getVariableNames() {
            return variableNames;
        }

        @Override
        public Set<String> getFunctionNames() {
            return functionNames;
        }
    }

    public PrvExpressionNameExtractorImpl(ExpressionParser expressionParser) {
        Check.checkNotNull(expressionParser);
        this.expressionParser = expressionParser;
    }

    @Override
    public Names getOccurringNames(String expressionString) {
        Check.checkNotNull(expressionString);
        // Each call parses the string again; nothing is cached between calls.
        return new NamesImpl(expressionParser.parse(expressionString));
    }
}
