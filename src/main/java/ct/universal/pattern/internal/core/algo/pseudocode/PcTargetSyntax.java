/*
 * Target languages for rendering; PcObject and PcOperator switch on these.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

public enum PcTargetSyntax {
  C,
  PYTHON,
  ;
}
