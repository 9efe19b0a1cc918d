package ct.universal.pattern.internal.core.algo.pseudocode;

/**
 * Reference to object variable. Can be global variable, local variable, or parameter
 * and can be evaluated to a value - a variable can be part of an expression.
 */
public interface PcVariable extends PcObject, PcExpression {}
