package ct.universal.pattern.observergeneration;

import ct.universal.pattern.observergeneration.internal.ObserverGeneratorImpl;

/**
 * An observer generator constructs an observer for some part of a universal pattern
 * (or the complete pattern).
 *
 * <p>An implementation instance is obtained with {@link #getInstance()}; generation
 * specific settings are passed to {@link #generate(UpObserverGenerationSettings, boolean)}.</p>
 */
public interface UpObserverGenerator {

  /**
   * Generates a new observer from a given generator settings object.
   *
   * @param settings the pattern and settings which are instrumented by this observer.
   *
   * @param generateCode whether the observer code is generated.
   *
   * @return an observer for the instrumented pattern.
   */
  UpObserver generate(UpObserverGenerationSettings settings, boolean generateCode);

  /**
   * Fetches an implementation instance of this provider interface.
   *
   * @return an observer generator provider implementation instance.
   */
  static UpObserverGenerator getInstance() {
    // Each call constructs a new ObserverGeneratorImpl; no instance is cached.
    return new ObserverGeneratorImpl();
  }

  /**
   * Targets of requirement coverage.
   */
  enum RequirementCoverageTarget {
    /**
     * Constants and order match UpRcTarget.
     */
    NONE, TEC, TCC, TECC
  }

  /**
   * Coverage metrics of requirement coverage.
   */
  enum RequirementCoverageMetric {
    /**
     * LCC comes before MCC here, unlike in UpRcMetric, so do not convert between them by ordinal.
     */
    NONE,
    ONCE,
    LCC,
    MCC,
  }

  /**
   * Constants and order match UpRcType.
   */
  enum RequirementCoverageType {
    NONE, VIOLATING,
    FULFILLING,
    VIOLATING_AND_FULFILLING,
  }
}
