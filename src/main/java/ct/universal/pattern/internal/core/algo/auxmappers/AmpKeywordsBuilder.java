/*
 * Builds the pair-to-keyword mapping of AmpKeywords step by step. addNewOrEqual validates a
 * keyword and a pair, appends the pair to an ordered list the first time it is seen, and records
 * its keyword in a map. The list keeps first-insertion order for getGpTpPairs, while the map
 * answers membership and lookup. A pair can be added again only with the same keyword, so a
 * repeated add changes nothing and a conflicting one fails the argument check.
 */
package ct.universal.pattern.internal.core.algo.auxmappers;

import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmpKeywordsBuilder implements AmpKeywords {
    // =====================================================
    //  Private member attributes
    // =====================================================
    private final List<GpTpPair<GpEventType>> gpTpPairs = new ArrayList<>();
    private final Map<GpTpPair<GpEventType>, String> reverseMap = new HashMap<>();
    // -----------------------------------------------------
    //  Methods for adding new keywords
    // -----------------------------------------------------
    public void addNewOrEqual(String eventKeyword, GpTpPair<GpEventType> gpTpPair) {
        // A null keyword passes this check; only an empty string is refused.
        Check.checkArgument(eventKeywordLooksOk(eventKeyword));
        Check.checkNotNull(gpTpPair);

        /* New GpTpPair or GpTpPair with the same eventKeyword */
        Check.checkArgument(eventKeywordIsNewOrEqual(eventKeyword, gpTpPair));

        // Membership is read from the map, so adding an equal pair again does not put it in the
        // list twice.
        if (!containsGpTpPair(gpTpPair)) {
            gpTpPairs.add(gpTpPair);
        }
        // For a known pair this writes back the same keyword, since the check above demands
        // equality. A null keyword is stored as a value and later returned by getKeyword.
        reverseMap.put(gpTpPair, eventKeyword);
    }

    private boolean eventKeywordLooksOk(String eventKeyword) {
        return eventKeyword != null ? !eventKeyword.isEmpty() : true;
    }

    private boolean eventKeywordIsNewOrEqual(String string, GpTpPair<GpEventType> gpTpPair) {
        // An unknown pair accepts any keyword, and a known pair needs a keyword equal to the
        // stored one, with null matching only null. Example: with a pair stored under "a", adding
        // it with "a" passes and adding it with "b" fails.
        return containsGpTpPair(gpTpPair) ? stringsAreNullOrEqual(string, reverseMap.get(gpTpPair)) : true;
    }

    private boolean stringsAreNullOrEqual(String string1, String string2) {
        return (string1 == null) ? (string2 == null) : string1.equals(string2);
    }

    // -----------------------------------------------------
    //  Generic mapping methods
    // -----------------------------------------------------
    @Override
    public List<GpTpPair<GpEventType>> getGpTpPairs() {
        // The view is read-only but reflects later adds.
        return Collections.unmodifiableList(gpTpPairs);
    }

    @Override
    public boolean containsGpTpPair(GpTpPair<GpEventType> gpTpPair) {
        Check.checkNotNull(gpTpPair);
        // containsKey is true even when the stored keyword is null, so a pair added with a null
        // keyword still counts as contained.
        return reverseMap.containsKey(gpTpPair);
    }

    @Override
    public String getKeyword(GpTpPair<GpEventType> gpTpPair) {
        Check.checkNotNull(gpTpPair);
        Check.checkArgument(containsGpTpPair(gpTpPair));
        return reverseMap.get(gpTpPair);
    }
}
