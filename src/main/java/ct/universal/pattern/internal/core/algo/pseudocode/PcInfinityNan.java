package ct.universal.pattern.internal.core.algo.pseudocode;

/**
 * Top-level object created by pcInfinityNan without arguments.
 */
public interface PcInfinityNan extends PcTopLevel {

  /*
   * Defines: In C: INFINITY and NAN
   */
}
