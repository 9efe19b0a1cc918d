/*
 * Declaration prefixes for C pseudo code, each holding its C keyword text. NONE is the empty
 * string, so a declaration without a prefix adds no text. Python rendering throws
 * UnhandledCaseException.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

/**
 * A declaration prefix used for pseudo code,
 * like `extern` or `static`.
 */
public enum PcDeclPrefix implements PcObject
{
    NONE(""),
    EXTERN(PcConstants.EXTERN),
    STATIC(PcConstants.STATIC);




    PcDeclPrefix(final String cString)
    {
        // Null is rejected, so NONE must use an empty string to stand for no prefix.
        Check.checkNotNull(cString);

        this.cString = cString;
    }

    @Override
    public String getCString()
    {
        return this.cString;
    }

    @Override
    public void getCString(final FormattedStringBuilder formattedStringBuilder)
    {
        formattedStringBuilder.append(getCString());
    }

    @Override
    public String getPythonString()
    {
        throw new UnhandledCaseException();
    }

    @Override
    public void getPythonString(final FormattedStringBuilder formattedStringBuilder)
    {
        throw new UnhandledCaseException();
    }


    private final String cString;
}
