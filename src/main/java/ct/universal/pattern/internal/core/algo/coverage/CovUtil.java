package ct.universal.pattern.internal.core.algo.coverage;

import ct.universal.pattern.internal.core.algo.util.CollectionUtil;

import java.util.Set;

/**
 * Miscellaneous reusable methods regarding coverage stuff.
 */
public class CovUtil {
    /**
     * Returns a metric string for the given set of metrics: sorted, each metric prefixed by a colon.
     * It can be used by multiple clients, e.g., for naming CSV columns.
     */
    public static String covMetricsString(Set<CovMetric> covMetrics) {
        StringBuilder stringBuilder = new StringBuilder();
        for (CovMetric covMetric : CollectionUtil.sortedListFrom(covMetrics)) {
            // Uses the constant name from toString, not the partial identifier, so {BC} yields
            // ":BC"; an empty set yields an empty string.
            stringBuilder.append(":" + covMetric.toString());
        }
        return stringBuilder.toString();
    }
}
