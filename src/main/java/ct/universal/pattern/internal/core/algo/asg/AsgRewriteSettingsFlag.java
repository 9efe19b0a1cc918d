/*
 * Switches that enable or disable individual rewrite steps of an AsgRewriter, each constant
 * carrying a fixed default. Every flag here defaults to true, so default settings turn on every
 * step, including removal of parentheses and positions.
 */
package ct.universal.pattern.internal.core.algo.asg;

import ct.universal.pattern.internal.core.algo.genericsettings.GsSettingsFlag;

/**
 * {@link AsgRewriteSettingsFlag}
 * <ul>
 * <li>Flags for {@link AsgRewriteSettings} for {@link AsgRewriter}.</li>
 * </ul>
 */
public enum AsgRewriteSettingsFlag implements GsSettingsFlag {
  REMOVE_PARENTHESIS          (true),
  REMOVE_POSITIONS            (true),
  JOIN_AND                    (true),
  JOIN_XOR                    (true),
  SIMPLIFY_NOT                (true),
  SIMPLIFY_AND                (true),
  SIMPLIFY_OR                 (true),
  SIMPLIFY_XOR                (true),
  SIMPLIFY_IMPLIES            (true),
  SIMPLIFY_LESS               (true),
  SIMPLIFY_LESS_EQUAL         (true),
  SIMPLIFY_GREATER            (true),
  SIMPLIFY_GREATER_EQUAL      (true),
  SIMPLIFY_EQUAL              (true),
  SIMPLIFY_NOT_EQUAL          (true),
  SIMPLIFY_EXPLICIT_CAST      (true);

  /**
   * Set once per constant by the constructor and returned unchanged by getDefaultValue.
   */
  private final boolean defaultValue;

  AsgRewriteSettingsFlag(boolean defaultValue) {
    this.defaultValue = defaultValue;
  }

  @Override
  public boolean getDefaultValue() {
    return defaultValue;
  }
}
