/*
 * Reports the variable names and function names that occur in an expression string, as two sets.
 */
package ct.universal.pattern.internal.core.algo.providers;

import java.util.Set;

public interface PrvExpressionNameExtractor {

    Names getOccurringNames(String expression);

    interface Names {
        Set<String> getVariableNames();
        Set<String> getFunctionNames();
    }
}
