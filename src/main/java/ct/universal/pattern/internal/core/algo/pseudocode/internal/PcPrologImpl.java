/*
 * Writes the fixed preamble that precedes generated code. In C it emits #define lines for
 * UP_FALSE, UP_TRUE and UP_TIME_MAX, then one typedef per PcDataType constant whose isTypedef() is
 * true. In Python it emits two import lines and assignments of the same three names. Blank lines
 * separate the groups, and the typedef group gets its trailing blank line only if at least one
 * typedef was written. The class keeps no fields of its own.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcConstants;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcProlog;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Common representation of global data prolog.
 */
class PcPrologImpl extends PcAbstractObject implements PcProlog {

    protected PcPrologImpl(FormattedStringService formattedStringService) {
        super(formattedStringService);
    }

    @Override
    public void getCString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);

        final String define = "#define ";

        // Long.toHexString(UP_TIME_MAX_VALUE) is "ffffffff", so the value is "0xffffffffU", the
        // largest 32-bit unsigned number; the U suffix makes the C literal unsigned.
        final String timeMaxValue = "0x" + Long.toHexString(PcConstants.UP_TIME_MAX_VALUE) + "U";

        // Each define goes through appendLine, so "#define UP_TRUE" and "1" are separated by
        // indentDecl's output, the same separator used between types and names in declarations.
        appendLine(formattedStringBuilder, (define + "UP_FALSE"), "0");
        appendLine(formattedStringBuilder, (define + "UP_TRUE"), "1");
        formattedStringBuilder.appendNewline();

        appendLine(formattedStringBuilder, (define + "UP_TIME_MAX"), timeMaxValue);
        formattedStringBuilder.appendNewline();

        final String typedef = "typedef ";
        boolean haveTypedef = false;

        // Visits the enum constants in declaration order. Each typedef line is "typedef " plus
        // getCTypedefString(), then the separator, then getCString() followed by ";".
        for (PcDataType dataType : PcDataType.values()) {
            if (dataType.isTypedef()) {
                appendLine(formattedStringBuilder, (typedef + dataType.getCTypedefString()), (dataType.getCString() + ";"));
                haveTypedef = true;
            }
        }

        // Without this flag, a type set with no typedefs would leave a second blank line after the
        // UP_TIME_MAX group.
        if (haveTypedef) {
            formattedStringBuilder.appendNewline();
        }
    }

    /**
     * Writes one two-column line: the indentation, the first text, the indentDecl separator, the
     * second text, and a newline.
     */
    private static void appendLine(FormattedStringBuilder formattedStringBuilder, String string1, String string2) {
        formattedStringBuilder.indent();
        formattedStringBuilder.append(string1);
        formattedStringBuilder.indentDecl();
        formattedStringBuilder.append(string2);
        formattedStringBuilder.appendNewline();
    }

    @Override
    public void getPythonString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);

        // No "U" suffix is added here, because Python hex literals have no unsigned marker; the
        // hex digits are the same as in the C value.
        final String timeMaxValue = "0x" + Long.toHexString(PcConstants.UP_TIME_MAX_VALUE);

        // These imports make the name variable available; PcRttPathImpl's Python output calls
        // variable.Variable and relies on it.
        formattedStringBuilder.appendLine("btcsuplib = __import__(\"btcsuplib\")");
        formattedStringBuilder.appendLine("from rttlib import variable");
        formattedStringBuilder.appendNewline();

        // Python's own booleans replace the C values 0 and 1.
        formattedStringBuilder.appendLine("UP_FALSE" + " = False");
        formattedStringBuilder.appendLine("UP_TRUE" + " = True");
        formattedStringBuilder.appendLine("UP_TIME_MAX" + " = " + timeMaxValue);
        formattedStringBuilder.appendNewline();
    }
}
