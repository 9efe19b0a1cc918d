/*
 * Renders an assignment of an expression to an existing variable as one indented line: "v = e;" in
 * C and "v = e" in Python. The variable and expression objects supply the text of each side. No
 * type or declaration prefix is written; PcVariableDeclAssignImpl handles assignments that also
 * declare.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariableAssign;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Common representation of variable assignment.
 */
class PcVariableAssignImpl extends PcAbstractObject implements PcVariableAssign {

    /**
     * Assignment target; it is required to be non-null by the constructor.
     */
    private final PcVariable variable;

    /**
     * Assigned value; it is required to be non-null by the constructor.
     */
    private final PcExpression expression;

    @SuppressWarnings("hiding")
    protected PcVariableAssignImpl(FormattedStringService formattedStringService, PcVariable variable, PcExpression expression) {
        super(formattedStringService);

        Check.checkNotNull(variable);
        Check.checkNotNull(expression);

        this.variable = variable;
        this.expression = expression;
    }

    @Override
    public void getCString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);

        formattedStringBuilder.indent();
        this.variable.getCString(formattedStringBuilder);
        formattedStringBuilder.append(" = ");
        // The one-argument form passes no parenthesis request, unlike the conditions in
        // PcIfStatementImpl and the values in PcReturnImpl.
        this.expression.getCString(formattedStringBuilder);
        formattedStringBuilder.append(";");
        formattedStringBuilder.appendNewline();
    }

    @Override
    public void getPythonString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);

        formattedStringBuilder.indent();
        this.variable.getPythonString(formattedStringBuilder);
        formattedStringBuilder.append(" = ");
        this.expression.getPythonString(formattedStringBuilder);
        // The Python line omits the ";" that the C form ends with.
        formattedStringBuilder.appendNewline();
    }
}
