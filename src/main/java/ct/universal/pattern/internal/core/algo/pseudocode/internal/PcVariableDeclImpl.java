/*
 * Renders a variable declaration without an initial value. In C it writes an optional declaration
 * prefix, the data type, the indentDecl separator, the variable and ";". In Python it writes
 * "variable = None", because Python has no declaration without a binding. All three parts must be
 * non-null, and PcDeclPrefix.NONE means no prefix.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDeclPrefix;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariableDecl;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Common representation of variable declaration.
 */
class PcVariableDeclImpl extends PcAbstractObject implements PcVariableDecl {

    /**
     * NONE suppresses the prefix; any other value contributes its getCString() text followed by a
     * space.
     */
    private final PcDeclPrefix declPrefix;

    private final PcDataType variableType;

    private final PcVariable variable;

    @SuppressWarnings("hiding")
    protected PcVariableDeclImpl(FormattedStringService formattedStringService,
                                 PcDeclPrefix declPrefix,
                                 PcDataType variableType,
                                 PcVariable variable) {
        super(formattedStringService);

        Check.checkNotNull(declPrefix);
        Check.checkNotNull(variableType);
        Check.checkNotNull(variable);

        this.declPrefix = declPrefix;
        this.variableType = variableType;
        this.variable = variable;
    }

    @Override
    public void getCString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);

        formattedStringBuilder.indent();
        // The prefix text is built even for NONE, because the argument is evaluated before
        // appendConditionally decides whether to use it.
        formattedStringBuilder.appendConditionally((this.declPrefix != PcDeclPrefix.NONE), (this.declPrefix.getCString() + " "));
        this.variableType.getCString(formattedStringBuilder);
        formattedStringBuilder.indentDecl();
        this.variable.getCString(formattedStringBuilder);
        // With no initializer, the ";" follows the variable name directly, giving a line of the
        // form "type name;".
        formattedStringBuilder.append(";");
        formattedStringBuilder.appendNewline();
    }

    @Override
    public void getPythonString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);

        // Note: Ignore 'declPrefix' and 'variableType'.

        formattedStringBuilder.indent();
        this.variable.getPythonString(formattedStringBuilder);
        // Binding the name to None makes it exist for later Python statements, which is what the
        // declaration achieves in C.
        formattedStringBuilder.append(" = None");
        formattedStringBuilder.appendNewline();
    }
}
