/*
 * Marker for nodes allowed as file or class content.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

public interface PcTopLevel extends PcObject {}
