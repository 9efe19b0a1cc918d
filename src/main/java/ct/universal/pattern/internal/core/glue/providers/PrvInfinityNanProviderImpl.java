/*
 * Supplies a fixed block of C preprocessor lines that define INFINITY and NAN. Each #ifndef guard
 * leaves an existing definition in place, so the block only fills gaps.
 */
package ct.universal.pattern.internal.core.glue.providers;

import ct.universal.pattern.internal.core.algo.providers.PrvInfinityNanProvider;
import ct.universal.pattern.internal.core.algo.util.StringList;

import java.util.List;

public class PrvInfinityNanProviderImpl implements PrvInfinityNanProvider {
    /**
     * Built once when the class loads; getCDefines returns this same list on every call. INFINITY
     * comes from squaring 1e+300, giving 1e+600, which exceeds the largest double, about 1.8e+308,
     * and overflows. NAN is that infinity times zero.
     */
    private static final List<String> DEFINES_FOR_INFINITY_AND_NAN = StringList.fromString("" +
            "#ifndef _HUGE_ENUF\n" +
            "#define _HUGE_ENUF  1e+300  /* _HUGE_ENUF*_HUGE_ENUF must overflow */\n" +
            "#endif /* _HUGE_ENUF */\n" +
            "\n" +
            "#ifndef INFINITY\n" +
            "#define INFINITY   ((float)(_HUGE_ENUF * _HUGE_ENUF))  /* causes warning C4756: overflow in constant arithmetic (by design) */\n" +
            "#endif\n" +
            "\n" +
            "#ifndef NAN\n" +
            "#define NAN        ((float)(INFINITY * 0.0F))\n" +
            "#endif\n");

    @Override
    public List<String> getCDefines() {
        return DEFINES_FOR_INFINITY_AND_NAN;
    }
}
