/*
 * Return statement node, built with or without a value expression.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

public interface PcReturn extends PcStatement {}
