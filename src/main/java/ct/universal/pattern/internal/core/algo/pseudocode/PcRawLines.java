package ct.universal.pattern.internal.core.algo.pseudocode;

/**
 * Extension: free text with multiple lines, may be directly embedded into generated text (e.g.
 * constants). May only be used/allowed for top-level-objects PcVariableDecl and PcStatement!!!
 */
public interface PcRawLines extends PcObject, PcTopLevel, PcVariableDecl, PcStatement {}
