package ct.universal.pattern.internal.core.algo.pseudocode;

/**
 * Represents a call of a function.
 */
public interface PcFunctionCall extends PcExpression
{
}
