package ct.universal.pattern.internal.core.algo.pseudocode;

/**
 * Interpretation of the machine code result of
 * an expression as a different type.
 */
public interface PcCast extends PcObject, PcExpression
{
}
