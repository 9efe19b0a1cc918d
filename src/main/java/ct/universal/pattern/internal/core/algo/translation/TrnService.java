package ct.universal.pattern.internal.core.algo.translation;

import ct.universal.pattern.internal.core.algo.genericpattern.GpFactory;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGenericPattern;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.translation.internal.TrnServiceImpl;

/** The service for translating from a <em>pattern</em> to a <em>phun system</em>. */
public interface TrnService {

  /**
   * Creates a Translation Result from the given phun system without translating a pattern.
   *
   * @param pusPhunSystem the <em>actual</em> phun system
   * @return translation result
   */
  static TrnResult withoutTranslationFromPhunSystem(PusPhunSystem pusPhunSystem) {
    // Delegates to the implementation; no pattern is involved, so the result is built from the
    // given phun system alone.
    return TrnServiceImpl.withoutTranslationFromPhunSystem(pusPhunSystem);
  }

  /**
   * Creates a filtered Translation Result with the given optimized phun system.
   *
   * @param result the <em>original</em> Translation Result with the <em>actual</em> phun system
   * @param pusPhunSystem the <em>optimized</em> version of the actual phun system
   * @return filtered translation result
   */
  static TrnResult filterWithOptimizedPhunSystem(
      TrnResult result, PusPhunSystem pusPhunSystem) {
    // Delegates to the implementation; the optimized phun system is expected to be derived from
    // the one held by result.
    return TrnServiceImpl.filterWithOptimizedPhunSystem(result, pusPhunSystem);
  }

  /**
   * Translates from the given generic pattern to a phun system.
   *
   * @param gpGenericPattern the pattern
   * @param gpFactory the generic pattern factory
   * @param pusFactory the Phun Unit System factory
   * @return translation result
   */
  static TrnResult translateFromGenericPatternToPhunSystem(
      GpGenericPattern gpGenericPattern, GpFactory gpFactory, PusFactory pusFactory) {
    // All three arguments are passed unchanged to the implementation, which builds both the phun
    // system and its helpers.
    return TrnServiceImpl.translateFromGenericPatternToPhunSystem(
        gpGenericPattern, gpFactory, pusFactory);
  }
}
