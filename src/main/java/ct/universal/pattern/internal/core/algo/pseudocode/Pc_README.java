package ct.universal.pattern.internal.core.algo.pseudocode;

/**
 * Pseudocode document/module. Used as intermediate output before final printing into a target
 * language/file text.
 *
 * <p>Approach: create pseudocode (e.g. PcIfStatement) from information (e.g. CtTransition). Set
 * children recursively if they exist - e.g. PcIfStatement-.setPcExpression(...),
 * setPcStatement(...). If there is not yet everything, then set to an 'empty' pseudocode (e.g.
 * PcIfStatement-.setPcExpression(new PcExpressionNull())). Pseudocode now can be printed: a) for
 * the first use and easy overview for developer (debugging) b) for the console and intermediate
 * algorithmic steps (test cases, etc.) c) for final text output to target language/file
 */
public interface Pc_README {}
