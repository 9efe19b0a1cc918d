/*
 * Holds one parse diagnostic: its message, a severity text and its span in the expression string
 * as a closed integer range.
 */
package ct.universal.pattern.internal.expressionparser;

import com.google.common.collect.Range;

import ct.universal.pattern.ParseError;

/**
 * Implementation of the {@link ParseError} interface.
 *
 */
public class ParseErrorImpl implements ParseError {

  private String            severity;
  private String            message;
  private Range<Integer>    errorRange;

  public ParseErrorImpl(String message, String severity, int startIndex, int endIndex) {
    this.message = message;
    this.severity = severity;
    // Range.closed includes both ends and throws IllegalArgumentException when startIndex is
    // greater than endIndex; equal indices give a single-point range.
    this.errorRange = Range.closed(startIndex, endIndex);
  }

  @Override
  public String getSeverity() {
    return severity;
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public Range<Integer> getErrorRangeInExpressionString() {
    return errorRange;
  }

}
