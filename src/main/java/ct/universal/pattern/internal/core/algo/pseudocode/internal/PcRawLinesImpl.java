/*
 * Emits a fixed list of text lines unchanged, one appendLine call per line, and produces identical
 * output for C and Python, so the caller must supply lines that are valid in the target language.
 * A null list at construction gives an instance that writes nothing.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcRawLines;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.List;

/**
 * Common representation of lines of C / Python code.
 */
class PcRawLinesImpl extends PcAbstractObject implements PcRawLines {

    /**
     * Array copy of the constructor's list; it is never null but may be empty.
     */
    private final String[ ] lines;

    protected PcRawLinesImpl(FormattedStringService formattedStringService, List<String> lines) {
        super(formattedStringService);

        Check.mightBeNull(lines);

        if (lines != null) {
            this.lines = new String[lines.size()];
            lines.toArray(this.lines);
        }
        else {
            this.lines = new String[0];
        }
    }

    @Override
    public void getCString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);

        // Unlike PcInfinityNanImpl, no blank line is added after the lines.
        for (String line : this.lines) {
            formattedStringBuilder.appendLine(line);
        }
    }

    @Override
    public void getPythonString(FormattedStringBuilder formattedStringBuilder) {
        // The builder's null check happens inside getCString.
        getCString(formattedStringBuilder);
    }
}
