/*
 * Lists the operators a pseudocode expression may use, each with its placement (prefix, infix or
 * conditional), its C and Python spellings and the allowed range of subexpression counts. For
 * example, AND is && in C and and in Python, and takes one to Integer.MAX_VALUE operands, so in
 * practice it has no upper limit. ITE carries empty spellings because it uses the separate ITE
 * placement instead of a single symbol.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

/** Enum: implemented operations. */
public enum PcOperator {

  // Comparison: pseudocode (T x T -> Boolean)
  /**
   * Definition:
   * a&lt;b
   */
  LESS(Position.INFIX, "<", "<", 2, 2),
  /**
   * Definition:
   * a&lt;=b
   */
  LESS_EQUAL(Position.INFIX, "<=", "<=", 2, 2),
  /**
   * Definition:
   * a&gt;b
   */
  GREATER(Position.INFIX, ">", ">", 2, 2),
  /**
   * Definition:
   * a&gt;=b
   */
  GREATER_EQUAL(Position.INFIX, ">=", ">=", 2, 2),
  /**
   * Definition:
   * a==b
   */
  EQUAL(Position.INFIX, "==", "==", 2, 2),
  /**
   * Definition:
   * a!=b
   */
  NOT_EQUAL(Position.INFIX, "!=", "!=", 2, 2),

  // Boolean: pseudocode
  /**
   * Definition:
   * !a
   */
  NOT(Position.PREFIX, "!", "not", 1, 1),
  /**
   * Definition:
   * a&amp;&amp;b&amp;&amp;c
   */
  AND(Position.INFIX, "&&", "and", 1, Integer.MAX_VALUE),
  /**
   * Definition:
   * a||b||c
   */
  OR(Position.INFIX, "||", "or", 1, Integer.MAX_VALUE),

  // Arithmetic: pseudocode
  /**
   * Definition:
   * a+b+c
   */
  ADD(Position.INFIX, "+", "+", 1, Integer.MAX_VALUE),
  /**
   * Definition:
   * a-b
   */
  SUB(Position.INFIX, "-", "-", 2, 2),

  // Special functionality: pseudocode
  /**
   * Definition:
   * a?b:c
   */
  ITE(Position.ITE, "", "", 3, 3);

  /**
   * PREFIX is used only by NOT. ITE is used only by the three-operand conditional, and the other
   * operators are INFIX.
   */
  public enum Position {
    PREFIX,
    INFIX,
    ITE,
  }

  private final Position position;

  private final String cString;

  private final String pythonString;

  /**
   * Inclusive bounds, for example 2 and 2 for LESS or SUB, and 1 to Integer.MAX_VALUE for the
   * n-ary AND, OR and ADD.
   */
  private final int numberOfSubexpressionsMin;

  private final int numberOfSubexpressionsMax;

  PcOperator(
      Position position,
      String cString,
      String pythonString,
      int numberOfSubexpressionsMin,
      int numberOfSubexpressionsMax) {
    Check.checkNotNull(position);
    Check.checkNotNull(cString);
    // Runs for each constant when the enum is first initialized, so a bad min/max pair stops the
    // whole enum from loading.
    Check.checkArgument(numberOfSubexpressionsMin <= numberOfSubexpressionsMax);
    this.position = position;
    this.cString = cString;
    this.pythonString = pythonString;
    this.numberOfSubexpressionsMin = numberOfSubexpressionsMin;
    this.numberOfSubexpressionsMax = numberOfSubexpressionsMax;
  }

  ///
  /// Accessors
  ///

  public Position getPosition() {
    return position;
  }

  /**
   * Picks the C or Python spelling. A target without a case here throws UnhandledCaseException.
   */
  public String getString(PcTargetSyntax targetSyntax) {
    switch (targetSyntax) {
      case C:
        return getCString();
      case PYTHON:
        return getPythonString();
      default:
        throw new UnhandledCaseException(targetSyntax.toString());
    }
  }

  public String getCString() {
    return cString;
  }

  public String getPythonString() {
    return pythonString;
  }

  public int getNumberOfSubexpressionsMin() {
    return numberOfSubexpressionsMin;
  }

  public int getNumberOfSubexpressionsMax() {
    return numberOfSubexpressionsMax;
  }
}
