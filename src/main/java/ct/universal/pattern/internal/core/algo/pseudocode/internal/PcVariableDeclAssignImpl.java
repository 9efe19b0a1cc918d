/*
 * Renders a variable declaration with an initial value. The C line is an optional declaration
 * prefix, the data type, the indentDecl separator, the variable, " = ", the expression and ";".
 * The Python line is only "variable = expression", the same shape PcVariableAssignImpl produces.
 * All four parts must be non-null, and a caller passes PcDeclPrefix.NONE to get no prefix.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDeclPrefix;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariableDeclAssign;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Common representation of variable declaration and assignment.
 */
class PcVariableDeclAssignImpl extends PcAbstractObject implements PcVariableDeclAssign {

    /**
     * NONE suppresses the prefix; any other value contributes its getCString() text followed by a
     * space.
     */
    private final PcDeclPrefix declPrefix;

    private final PcDataType variableType;

    private final PcVariable variable;

    private final PcExpression expression;

    @SuppressWarnings("hiding")
    protected PcVariableDeclAssignImpl(FormattedStringService formattedStringService,
                                       PcDeclPrefix declPrefix,
                                       PcDataType variableType,
                                       PcVariable variable,
                                       PcExpression expression) {
        super(formattedStringService);

        Check.checkNotNull(declPrefix);
        Check.checkNotNull(variableType);
        Check.checkNotNull(variable);
        Check.checkNotNull(expression);

        this.declPrefix = declPrefix;
        this.variableType = variableType;
        this.variable = variable;
        this.expression = expression;
    }

    @Override
    public void getCString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);

        formattedStringBuilder.indent();
        // Java evaluates both arguments before the call, so declPrefix.getCString() runs even for
        // NONE. Its text is appended only when the prefix is not NONE; a prefix rendering p gives
        // "p " before the type.
        formattedStringBuilder.appendConditionally((this.declPrefix != PcDeclPrefix.NONE), (this.declPrefix.getCString() + " "));
        this.variableType.getCString(formattedStringBuilder);
        // This is the same type-to-name separator used by PcParameterImpl and PcVariableDeclImpl.
        formattedStringBuilder.indentDecl();
        this.variable.getCString(formattedStringBuilder);
        formattedStringBuilder.append(" = ");
        this.expression.getCString(formattedStringBuilder);
        formattedStringBuilder.append(";");
        formattedStringBuilder.appendNewline();
    }

    @Override
    public void getPythonString(FormattedStringBuilder formattedStringBuilder) {
      // Only the variable and the expression reach Python output, so two declarations that differ
      // only in prefix or type produce identical Python.
      Check.checkNotNull(formattedStringBuilder);

        // Note: Ignore 'declPrefix' and 'variableType'.

        formattedStringBuilder.indent();
        this.variable.getPythonString(formattedStringBuilder);
        formattedStringBuilder.append(" = ");
        this.expression.getPythonString(formattedStringBuilder);
        formattedStringBuilder.appendNewline();
    }
}
