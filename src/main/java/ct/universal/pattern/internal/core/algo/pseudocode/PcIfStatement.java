package ct.universal.pattern.internal.core.algo.pseudocode;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

/**
 * Pseudocode feature: a single if statement (not yet grouped to an if sequence)
 *
 * <p>Only to be used by PcIfSequence
 */
public interface PcIfStatement extends PcStatement {

  /**
   * Renders the statement after lastKeywordInLine on the current line rather than on a new line.
   */
  void getCString(FormattedStringBuilder formattedCodeSb, String lastKeywordInLine);

  void getPythonString(FormattedStringBuilder formattedCodeSb, String lastKeywordInLine);

  /** Appends the if statement in the given target syntax, following the given keyword. */
  default void getString(
      PcTargetSyntax targetSyntax, FormattedStringBuilder formattedCodeSb, String lastKeywordInLine) {
    // Only C and PYTHON are handled. A new PcTargetSyntax value throws UnhandledCaseException here
    // until a case is added.
    switch (targetSyntax) {
      case C:
        getCString(formattedCodeSb, lastKeywordInLine);
        break;
      case PYTHON:
        getPythonString(formattedCodeSb, lastKeywordInLine);
        break;
      default:
        throw new UnhandledCaseException(targetSyntax.toString());
    }
  }
}
