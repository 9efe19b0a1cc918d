/*
 * Evaluates an expression string to a Double, and expands the macros in it.
 */
package ct.universal.pattern.internal.core.algo.providers;

public interface PrvExpressionEvaluator {

    Double computeValue(String expression);
    String resolveMacros(String expression);
}
