package ct.universal.pattern.internal.core.algo.genericnumber;

/**
 * Additional information about generic numbers.
 * 
 * These implementations are able to simulate the behavior of real
 * {@link Float} and {@link Double} implementations such that the behavior of
 * calculations with simulated {@link Float float}/{@link Double double}s:
 * <ul>
 * <li>is deterministic,</li>
 * <li>does not depend on host or target systems.</li>
 * </ul>
 */
public interface Gn_README {

}
