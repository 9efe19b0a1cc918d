/*
 * Call by name with arguments, usable directly as a statement.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

public interface PcProcedureCall extends PcStatement {}
