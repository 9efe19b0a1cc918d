/*
 * Holds pre-formatted text lines and writes them unchanged to C output, followed by one blank line
 * when there is at least one line; Python output writes nothing. A null list at construction is
 * treated as an empty one.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcInfinityNan;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.List;

/**
 * Common representation of -nan(0x...) and +inf.
 */
class PcInfinityNanImpl extends PcAbstractObject implements PcInfinityNan {

    /**
     * Array copied from the constructor's list, so later changes to that list do not alter the
     * output; it is never null but may be empty.
     */
    private final String[ ] lines;

    @SuppressWarnings("hiding")
    protected PcInfinityNanImpl(FormattedStringService formattedStringService, List<String> lines) {
        super(formattedStringService);

        Check.mightBeNull(lines);

        // A null list yields an empty array, so getCString then appends nothing at all.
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

        for (String line : this.lines) {
            formattedStringBuilder.appendLine(line);
        }

        // The separating newline is added only after real content, so an empty instance leaves the
        // builder untouched.
        if (this.lines.length > 0) {
            formattedStringBuilder.appendNewline();
        }
    }

    @Override
    public void getPythonString(FormattedStringBuilder formattedStringBuilder) {
      // nothing is emitted for Python
        Check.checkNotNull(formattedStringBuilder);
    }
}
