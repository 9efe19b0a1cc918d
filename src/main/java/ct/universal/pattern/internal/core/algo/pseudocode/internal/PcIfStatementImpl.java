/*
 * Renders an if-style statement as C or Python text: a keyword, the condition expression, then the
 * body block, all appended to the caller's FormattedStringBuilder. The one-argument render methods
 * pass "if" to the two-argument ones, which accept any keyword so the same layout can serve other
 * statement keywords. The C form ends the condition line with a plain newline and leaves any
 * braces to the block's own rendering. The Python form adds the ":" that Python requires before an
 * indented body.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcBlock;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.pseudocode.PcIfStatement;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Common representation of an if statement.
 */
class PcIfStatementImpl extends PcAbstractObject implements PcIfStatement {

    /**
     * Condition written right after the keyword; it is required to be non-null by the constructor.
     */
    private final PcExpression expression;

    /**
     * Body, rendered on the lines after the condition line; it is required to be non-null by the
     * constructor.
     */
    private final PcBlock block;

    @SuppressWarnings("hiding")
    protected PcIfStatementImpl(FormattedStringService formattedStringService,
                                PcExpression expression,
                                PcBlock block) {
        super(formattedStringService);

        Check.checkNotNull(formattedStringService);
        Check.checkNotNull(expression);
        Check.checkNotNull(block);

        this.expression = expression;
        this.block = block;
    }

    @Override
    public void getCString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);
        getCString(formattedStringBuilder, "if");
    }

    @Override
    public void getCString(FormattedStringBuilder formattedStringBuilder, String keyword) {
        Check.checkNotNull(formattedStringBuilder);
        Check.checkNotNull(keyword);

        // Asks the expression to render itself wrapped in parentheses, which C's if syntax
        // requires. PcRttPathImpl, for example, honours this flag by emitting "(" and ")" around
        // itself.
        final boolean requireParenthesis = true;

        formattedStringBuilder.indent();

        // Exactly one space follows the keyword, so keyword "if" and a condition rendered as "(a)"
        // produce "if (a)".
        formattedStringBuilder.append(keyword + " ");
        this.expression.getCString(formattedStringBuilder, requireParenthesis);
        formattedStringBuilder.appendNewline();

        // The block starts on a fresh line because of the newline written just above, and it
        // writes all of its own lines.
        this.block.getCString(formattedStringBuilder);
    }

    @Override
    public void getPythonString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);
        getPythonString(formattedStringBuilder, "if");
    }

    @Override
    public void getPythonString(FormattedStringBuilder formattedStringBuilder, String keyword) {
        Check.checkNotNull(formattedStringBuilder);
        Check.checkNotNull(keyword);

        // The parenthesis request stays true for Python as well; "if (a):" is still valid Python.
        final boolean requireParenthesis = true;

        formattedStringBuilder.indent();

        formattedStringBuilder.append(keyword + " ");
        this.expression.getPythonString(formattedStringBuilder, requireParenthesis);
        // Python needs the colon before the indented body; C does not, which is the only layout
        // difference from getCString.
        formattedStringBuilder.append(":");
        formattedStringBuilder.appendNewline();

        this.block.getPythonString(formattedStringBuilder);
    }
}
