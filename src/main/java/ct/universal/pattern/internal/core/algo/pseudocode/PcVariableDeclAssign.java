/*
 * Declaration that also gives the variable an initial expression.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

public interface PcVariableDeclAssign extends PcVariableDecl {}
