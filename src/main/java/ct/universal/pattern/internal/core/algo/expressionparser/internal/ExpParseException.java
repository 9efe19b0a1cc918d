/*
 * Checked exception for expression parse failures that carries a message and, optionally, the
 * token or node where the failure occurred, and renders that place as a line and character range.
 * Three public constructors feed one private one. Errors raised while building nodes are converted
 * by copying message, token and node from the AsgMakeException, while errors found by the parser
 * supply either a token or a node. The message is held in its own field rather than handed to
 * Exception, so it is read through getErrorMessage.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgMakeException;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReaderPosition;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.util.Check;

public class ExpParseException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final String errorMessage;
    private final ExpToken token;
    private final AsgNode asgNode;

    public ExpParseException(AsgMakeException asgMakeException)
    {
        this(asgMakeException.getErrorMessage(), asgMakeException.getToken(), asgMakeException.getAsgNode());
    }

    public ExpParseException(String errorMessage, ExpToken token)
    {
        this(errorMessage, token, null);
    }

    public ExpParseException(String errorMessage, AsgNode asgNode)
    {
        this(errorMessage, null, asgNode);
    }

    private ExpParseException(String errorMessage, ExpToken token, AsgNode asgNode)
    {
        Check.checkNotNull(errorMessage);
        Check.mightBeNull(token);
        Check.mightBeNull(asgNode);

        this.errorMessage = errorMessage;
        this.token = token;
        this.asgNode = asgNode;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public String getErrorLocationString()
    {
        ExpSymbolReaderPosition symbolReaderPositionStart = null;
        ExpSymbolReaderPosition symbolReaderPositionEnd = null;

        if (token != null)
        {
            symbolReaderPositionStart = token.getSymbolReaderPositionStart();
            symbolReaderPositionEnd = token.getSymbolReaderPositionEnd();
        }
        else if (asgNode != null)
        {
            symbolReaderPositionStart = asgNode.getSymbolReaderPositionStart();
            symbolReaderPositionEnd = asgNode.getSymbolReaderPositionEnd();
        }

        if (symbolReaderPositionStart != null && symbolReaderPositionEnd != null)
        {
            int fromLine = symbolReaderPositionStart.getLineNumber();
            int fromChar = symbolReaderPositionStart.getCharNumber();
            int toLine = symbolReaderPositionEnd.getLineNumber();
            int toChar = symbolReaderPositionEnd.getCharNumber();
            return "from " + fromLine + ":" + fromChar + " to " + toLine + ":" + toChar;
        }
        else
        {
            return null; // no location available
        }
    }
}
