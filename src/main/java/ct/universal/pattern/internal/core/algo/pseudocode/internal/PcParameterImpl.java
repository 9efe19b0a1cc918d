/*
 * Renders one subroutine parameter. In C it writes the data type, whatever indentDecl appends, and
 * then the variable. In Python it writes only the variable, because Python parameters carry no
 * type.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcParameter;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Common representation of a C subroutine parameter.
 */
class PcParameterImpl extends PcAbstractObject implements PcParameter {

    private final PcDataType variableType;

    private final PcVariable variable;

    @SuppressWarnings("hiding")
    protected PcParameterImpl(FormattedStringService formattedStringService,
                              PcDataType variableType,
                              PcVariable variable) {
        super(formattedStringService);

        // The service is handed to the superclass unchecked; only the type and the variable are
        // checked here.
        Check.checkNotNull(variableType);
        Check.checkNotNull(variable);

        this.variableType = variableType;
        this.variable = variable;
    }

    @Override
    public void getCString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);

        this.variableType.getCString(formattedStringBuilder);
        // This is the same call the declaration classes use between type and name, so parameters
        // and declarations share one separator.
        formattedStringBuilder.indentDecl();
        this.variable.getCString(formattedStringBuilder);
    }

    @Override
    public void getPythonString(FormattedStringBuilder formattedStringBuilder) {
        Check.checkNotNull(formattedStringBuilder);

        // No indentation and no newline are written: the output is a fragment that the caller
        // places inside a parameter list.
        this.variable.getPythonString(formattedStringBuilder);
    }
}
