package ct.universal.pattern.internal.core.algo.pseudocode;

/** Set instead of definition in C for header file */
public interface PcVariableDecl extends PcObject, PcTopLevel {}
