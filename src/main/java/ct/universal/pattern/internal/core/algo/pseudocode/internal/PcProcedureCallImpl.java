/*
 * Renders a procedure call statement as one indented line: the name, then the argument expressions
 * separated by commas. C output has the form "name(a, b);", while Python output has the form
 * "self.name(a, b)", calling the procedure as a method on self with no semicolon. The argument
 * list is copied at construction, and a null list means a call with no arguments.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.pseudocode.PcProcedureCall;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

import java.util.List;

/**
 * Common representation of a procedure call.
 */
class PcProcedureCallImpl extends PcAbstractObject implements PcProcedureCall {

    private final String name;

    /**
     * Arguments in call order; the array is empty when the constructor received null, never null
     * itself.
     */
    private final PcExpression[ ] arguments;

    protected PcProcedureCallImpl(FormattedStringService formattedStringService,
                                  String name,
                                  List<? extends PcExpression> arguments) {
        super(formattedStringService);

        Check.checkNotNull(Boolean.valueOf( Identifiers.fullIdentifierLooksOk(name) ));
        Check.mightBeNull(arguments);

        this.name = name;

        // Copying into an array isolates the call from later edits to the caller's list.
        if (arguments != null) {
            this.arguments = new PcExpression[arguments.size()];
            arguments.toArray(this.arguments);
        }
        else {
            this.arguments = new PcExpression[0];
        }
    }

    @Override
    public void getCString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);

        formattedStringBuilder.indent();
        formattedStringBuilder.append(this.name + "(");

        // The separator precedes every argument except the first, so arguments a, b, c give "a, b,
        // c" and no arguments give "name()".
        for (int i = 0; i < this.arguments.length; ++i) {
            formattedStringBuilder.appendConditionally((i > 0), ", ");
            // The one-argument form is used, so no parenthesis request is passed to argument
            // expressions.
            this.arguments[i].getCString(formattedStringBuilder);
        }

        formattedStringBuilder.append(");");
        formattedStringBuilder.appendNewline();
    }

    @Override
    public void getPythonString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);

        formattedStringBuilder.indent();
        // "self." makes the call a method call on the enclosing object in the generated Python.
        formattedStringBuilder.append("self." + this.name + "(");

        for (int i = 0; i < this.arguments.length; ++i) {
            formattedStringBuilder.appendConditionally((i > 0), ", ");
            this.arguments[i].getPythonString(formattedStringBuilder);
        }

        // No semicolon is written, because the newline ends a Python statement.
        formattedStringBuilder.append(")");
        formattedStringBuilder.appendNewline();
    }
}
