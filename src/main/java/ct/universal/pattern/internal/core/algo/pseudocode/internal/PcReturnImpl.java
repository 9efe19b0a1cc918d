/*
 * Renders a return statement as one indented line: "return;" or "return <expr>;" in C, and
 * "return" or "return <expr>" in Python. The form is fixed at construction: the one-argument
 * constructor stores a null expression, while the two-argument constructor requires a non-null
 * one.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.pseudocode.PcReturn;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Common representation of a return statement.
 */
class PcReturnImpl extends PcAbstractObject implements PcReturn {

    /**
     * Null only via the one-argument constructor; null means a bare return with no value.
     */
    private final PcExpression expression;

    @SuppressWarnings("hiding")
    protected PcReturnImpl(FormattedStringService formattedStringService) {
        super(formattedStringService);

        // With no value, both render methods skip the space and the expression.
        this.expression = null;
    }

    @SuppressWarnings("hiding")
    protected PcReturnImpl(FormattedStringService formattedStringService, PcExpression expression) {
        super(formattedStringService);

        Check.checkNotNull(expression);

        this.expression = expression;
    }

    @Override
    public void getCString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);

        // The value is asked to render with parentheses, so an expression x that honours the flag
        // gives "return (x);".
        final boolean requireParenthesis = true;

        formattedStringBuilder.indent();

        formattedStringBuilder.append("return");

        // The space is written only together with a value, so the bare form is "return;" rather
        // than "return ;".
        if (this.expression != null) {
            formattedStringBuilder.append(" ");
            this.expression.getCString(formattedStringBuilder, requireParenthesis);
        }

        formattedStringBuilder.append(";");
        formattedStringBuilder.appendNewline();
    }

    @Override
    public void getPythonString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);

        final boolean requireParenthesis = true;

        formattedStringBuilder.indent();

        formattedStringBuilder.append("return");

        if (this.expression != null) {
            formattedStringBuilder.append(" ");
            this.expression.getPythonString(formattedStringBuilder, requireParenthesis);
        }

        // No ";" is written in Python; the newline alone ends the statement.
        formattedStringBuilder.appendNewline();
    }
}
