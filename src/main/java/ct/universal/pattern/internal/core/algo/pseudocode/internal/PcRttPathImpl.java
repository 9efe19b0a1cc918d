/*
 * An expression built from an RTT path string that has only a Python form. In Python it renders as
 * a call constructing variable.Variable with the path inside an r'...' raw string literal. Its C
 * renderer throws UnhandledCaseException.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcRttPath;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

/**
 * Common representation of a RTT path.
 */
class PcRttPathImpl extends PcAbstractExpression implements PcRttPath {

    private final String rttPath;

    @SuppressWarnings("hiding")
    protected PcRttPathImpl(FormattedStringService formattedStringService, String rttPath) {
        super(formattedStringService);

        // The path is stored as given; no escaping is applied before it is placed inside the
        // quotes.
        Check.checkNotNull(rttPath);

        this.rttPath = rttPath;
    }

    @Override
    public void getCString(FormattedStringBuilder formattedStringBuilder, boolean requireParenthesis) {
        Check.checkNotNull(formattedStringBuilder);
        // Every C render request ends here after the null check, so callers must not request C
        // output for this expression.
        throw new UnhandledCaseException();
    }

    @Override
    public void getPythonString(FormattedStringBuilder formattedStringBuilder, boolean requireParenthesis) {
        Check.checkNotNull(formattedStringBuilder);

        // With requireParenthesis true, the output for path p is "(variable.Variable(r'p'))"; with
        // false, the outer parentheses are left off.
        formattedStringBuilder.appendConditionally(requireParenthesis, "(");

        // The r prefix keeps backslashes literal, so a path a\b is written as r'a\b' without
        // doubling them.
        formattedStringBuilder.append("variable.Variable(r'" + this.rttPath + "')");

        formattedStringBuilder.appendConditionally(requireParenthesis, ")");
    }
}
