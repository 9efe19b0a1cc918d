/*
 * IllegalArgumentException for a value no branch handles; its message is "unhandled case", plus a
 * space and the custom text when one is given.
 */
package ct.universal.pattern.internal.core.algo.util.exceptions;

public class UnhandledCaseException extends IllegalArgumentException {

  private static final long serialVersionUID = 1L;

  public UnhandledCaseException(String custom) {
    super("unhandled case" + ((custom != null) ? " " + custom : ""));
  }

  public UnhandledCaseException() {
    super("unhandled case");
  }

}
