/*
 * Turns a string, a generic pattern or a phun system into a list of text lines. The latter two are
 * rendered through a freshly created formatted-string builder. Every method answers null input
 * with the same one-element list holding the text null.
 */
package ct.universal.pattern.internal.core.algo.util;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGenericPattern;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utility methods to create String Lists.
 */
public class StringList {
    private StringList() {}

    public static List<String> fromString(String string) {
        if (string != null) {
            List<String> lines = new ArrayList<>();
            // Carriage returns are removed before splitting on newlines. String.split drops
            // trailing empty pieces, so a text ending with a newline yields no empty last line.
            // The copy into an ArrayList makes the result resizable.
            lines.addAll(Arrays.asList(string.replaceAll("\\r", "").split("\n")));
            return lines;
        }
        return LIST_WITH_NULL_STRING;
    }

    public static List<String> fromGpGenericPattern(GpGenericPattern gpGenericPattern) {
        if (gpGenericPattern != null) {
            FormattedStringService service = FormattedStringService.createService();
            FormattedStringBuilder formattedStringBuilder = service.createBuilder();
            gpGenericPattern.getFormattedString(formattedStringBuilder);
            return formattedStringBuilder.getLines();
        }
        return LIST_WITH_NULL_STRING;
    }

    public static List<String> fromPusPhunSystem(PusPhunSystem phunSystem) {
        if (phunSystem != null) {
            FormattedStringService service = FormattedStringService.createService();
            FormattedStringBuilder formattedStringBuilder = service.createBuilder();
            phunSystem.getFormattedString(formattedStringBuilder);
            return formattedStringBuilder.getLines();
        }
        return LIST_WITH_NULL_STRING;
    }
    
    /**
     * Fixed-size and shared by all calls, so adding to it throws.
     */
    private static final List<String> LIST_WITH_NULL_STRING = Arrays.asList("null");
}
