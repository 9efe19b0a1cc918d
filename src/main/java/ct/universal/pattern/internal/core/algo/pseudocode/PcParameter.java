/*
 * Function parameter node, passed to function declarations and definitions.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

public interface PcParameter extends PcObject {}
