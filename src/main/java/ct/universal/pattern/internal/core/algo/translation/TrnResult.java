package ct.universal.pattern.internal.core.algo.translation;

import ct.universal.pattern.internal.core.algo.auxmappers.AmpKeywords;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpMessagesUpdater;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBoolUpdater;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsTimeUpdater;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGenericPattern;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;

/** A container of the translation output. */
public interface TrnResult {

  /**
   * Gets the final internal representation of the pattern.
   *
   * @return final generic pattern
   */
  GpGenericPattern getGpGenericPattern();

  /**
   * Gets the final phun system.
   *
   * @return final phun system
   */
  PusPhunSystem getPusPhunSystem();

  /**
   * Gets the helper for updating PUS Boolean signals in the phun system.
   *
   * @return signals Boolean updater
   */
  AmpSignalsBoolUpdater getAmpSignalsBoolUpdater();

  /**
   * Gets the helper for updating PUS time signals in the phun system.
   *
   * @return signals time updater
   */
  AmpSignalsTimeUpdater getAmpSignalsTimeUpdater();

  /**
   * Gets the helper for updating PUS time signals in the phun system with raw time values.
   *
   * @return signals raw time updater
   */
  AmpSignalsTimeUpdater getAmpSignalsTimeRawUpdater();

  /**
   * Gets the helper for updating the PUS message queue.
   *
   * @return messages updater
   */
  AmpMessagesUpdater getAmpMessagesUpdater();

  /**
   * Gets the service for extracting keywords from the PUS signal states.
   *
   * @return keywords
   */
  AmpKeywords getAmpKeywords();
}
