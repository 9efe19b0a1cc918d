package ct.universal.pattern;

import com.google.common.collect.Range;

/**
 * Every error happening during lexing (e.g. if the parser finds undeclared variables),
 * parsing (e.g. if the parser finds no valid production)
 * is represented by a {@link ParseError}.
 *
 */
public interface ParseError {

    /**
     * @return the severity of the error that occurred, like "INFO", "WARNING", or "ERROR"
     */
    String getSeverity();

    /**
     * @return non-null, non-blank error message of this error.
     */
    String getMessage();


    /**
     * @return the range of the part of the expression string that does not comply with the D syntax/semantic.
     */
    Range<Integer> getErrorRangeInExpressionString();


}
