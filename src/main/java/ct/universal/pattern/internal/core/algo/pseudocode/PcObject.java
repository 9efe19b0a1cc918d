/*
 * Every pseudocode node must be able to render itself as C or Python, either by returning a string
 * or by appending to a shared FormattedStringBuilder. The two default getString methods choose the
 * matching per-language method from a PcTargetSyntax, so callers such as PcGenerator.pcGenerate
 * stay language-neutral.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

/** Base object for pseudocode */
public interface PcObject {

  ///
  /// *String(formattedCodeSb)
  ///

  String getCString();

  void getCString(FormattedStringBuilder formattedCodeSb);

  String getPythonString();

  void getPythonString(FormattedStringBuilder formattedCodeSb);

  /**
   * A null targetSyntax fails with NullPointerException from the enum switch. The default branch
   * runs only if a constant is added to PcTargetSyntax without a case here.
   */
  default String getString(PcTargetSyntax targetSyntax) {

    // Return
    switch (targetSyntax) {
      case C:
        return getCString();
      case PYTHON:
        return getPythonString();
      default:
        throw new UnhandledCaseException(targetSyntax.toString());
    }
  }

  /**
   * Appending form used to build one output from many nodes.
   */
  default void getString(PcTargetSyntax targetSyntax, FormattedStringBuilder formattedCodeSb) {

    // Append
    switch (targetSyntax) {
      case C:
        getCString(formattedCodeSb);
        break;
      case PYTHON:
        getPythonString(formattedCodeSb);
        break;
      default:
        throw new UnhandledCaseException(targetSyntax.toString());
    }
  }
}
