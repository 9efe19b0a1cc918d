package ct.universal.pattern.internal.expressionparser;

import ct.universal.pattern.ParseError;

import java.util.List;

/**
 * An expression string together with the errors found when it was parsed. The expression may be
 * null.
 */
public class ExpressionExt {

  private final String           expression;
  private final List<ParseError> errors;

  public ExpressionExt(String expression, List<ParseError> errors) {
    this.expression = expression;
    this.errors = errors;
  }

  public String getExpression() {
    return expression;
  }

  public List<ParseError> getErrors() {
    return errors;
  }

}
