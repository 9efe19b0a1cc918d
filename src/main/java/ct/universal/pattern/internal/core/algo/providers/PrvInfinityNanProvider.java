/*
 * Supplies a list of C define lines for the generated code.
 */
package ct.universal.pattern.internal.core.algo.providers;

import java.util.List;

public interface PrvInfinityNanProvider {
    List<String> getCDefines();
}
