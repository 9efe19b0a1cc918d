/*
 * An expression node that renders itself into a FormattedStringBuilder as C or Python, with a flag
 * passed along saying whether parentheses are required.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

public interface PcExpression extends PcObject
{
    void getCString(FormattedStringBuilder formattedStringBuilder, boolean optionalRequireParenthesis);
    void getPythonString(FormattedStringBuilder formattedStringBuilder, boolean optionalRequireParenthesis);

    /**
     * Dispatches on the target syntax and passes the parenthesis flag on unchanged. An unknown
     * syntax throws UnhandledCaseException carrying its name, and a null syntax throws
     * NullPointerException at the switch.
     */
    default void getString(
            PcTargetSyntax targetSyntax,
            FormattedStringBuilder formattedStringBuilder,
            boolean optionalRequireParenthesis)
    {
        switch (targetSyntax)
        {
        case C:
            getCString(formattedStringBuilder, optionalRequireParenthesis);
            break;
        case PYTHON:
            getPythonString(formattedStringBuilder, optionalRequireParenthesis);
            break;

        default:
            throw new UnhandledCaseException(targetSyntax.toString());
        }
    }
}
