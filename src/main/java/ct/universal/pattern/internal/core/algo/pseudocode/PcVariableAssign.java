/*
 * Statement that assigns an expression to an existing variable.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

public interface PcVariableAssign extends PcStatement {}
