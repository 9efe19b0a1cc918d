/*
 * A time expression with its role, constant value, zero and infinity tests, and tolerance flag.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

public interface GpExpressionTime extends GpExpression {
    GpExpressionTimeType getType(); // Non-null.
    long getConstantValue();
    boolean isConstantZero();
    boolean isConstantPosInf();
    boolean requiresTolerance();
}
