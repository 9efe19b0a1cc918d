/*
 * Marker type: a constant is both a PcObject and a PcExpression, so it can serve as an operand.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

public interface PcConstant extends PcObject, PcExpression
{
}
