package ct.universal.pattern.internal.core.algo.codegeneration.internal;

/**
 * Holds no state; it has only a protected no-argument constructor.
 */
class CgData {

  protected CgData() {
    // Intentionally left empty.
  }
}
