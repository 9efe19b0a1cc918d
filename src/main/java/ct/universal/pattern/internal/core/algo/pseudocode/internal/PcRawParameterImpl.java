/*
 * Writes a caller-supplied string verbatim as parameter text, identically for C and Python, with
 * no indentation or newline. This lets one or several parameters already written as text sit in a
 * parameter list.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcRawParameter;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Common representation of raw C subroutine parameter(s).
 */
class PcRawParameterImpl extends PcAbstractObject implements PcRawParameter {

    private final String string;

    protected PcRawParameterImpl(FormattedStringService formattedStringService, String string) {
        super(formattedStringService);

        // Null is rejected here; any other string is appended exactly as given.
        Check.checkNotNull(string);

        this.string = string;
    }

    @Override
    public void getCString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);

        formattedStringBuilder.append(this.string);
    }

    @Override
    public void getPythonString(FormattedStringBuilder formattedStringBuilder) {
        // The Python output is the same text as the C output.
        getCString(formattedStringBuilder);
    }
}
