package ct.universal.pattern.internal.core.algo.pseudocode;

/**
 * Special case: list of 'if-statement' followed by optional 'else' code block. Will be rendered as
 * if you would normally code if/else; i.e., no new nesting is introduced
 */
public interface PcIfSequence extends PcStatement {}
