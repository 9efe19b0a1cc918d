package ct.universal.pattern.internal.core.algo.pseudocode;

/** Scope for variables. */
public enum PcVariableScope {

  /**
   * Each variable gets one of these scopes, together with its name, in pcVar.
   */
  LOCAL,

  NONLOCAL,

  GLOBAL,

  /**
   * Encapsulation of ":ValueName[valuePos]"
   */
  GLOBAL_VALUE,

  EXTERN,
}
