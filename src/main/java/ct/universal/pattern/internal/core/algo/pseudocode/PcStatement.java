package ct.universal.pattern.internal.core.algo.pseudocode;

/**
 * A statement is short coding line/command. Something ends with ";".
 * For sub-group of single line see {@link PcExpression} and {@link PcVariable}.
 */
public interface PcStatement extends PcObject {}
