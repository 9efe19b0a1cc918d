package ct.universal.pattern.internal.core.algo.auxmappers;

/**
 * <b>NOTE:</b>
 * <p>
 * The object (e.g.: instance of {@link AmpSignalsTimeBuilder})
 * which implements both the interfaces is <b>NOT</b> thread
 * safe.
 */
public interface Amp_README_Algo {
}
