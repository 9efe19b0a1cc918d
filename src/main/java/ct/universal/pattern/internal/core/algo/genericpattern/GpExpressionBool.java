/*
 * A boolean expression with its role, its value when constant, and its attached coverage metrics.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

import ct.universal.pattern.internal.core.algo.coverage.CovMetric;

import java.util.Set;

public interface GpExpressionBool extends GpExpression {
    GpExpressionBoolType getType(); // Non-null.
    boolean getConstantValue();
    Set<CovMetric> getCovMetrics();
}
