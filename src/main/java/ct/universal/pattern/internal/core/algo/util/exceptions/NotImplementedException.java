/*
 * Unchecked exception whose message is "not implemented", followed by a space and the custom text
 * when that text is non-null.
 */
package ct.universal.pattern.internal.core.algo.util.exceptions;

public class NotImplementedException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public NotImplementedException(String custom) {
    super("not implemented" + ((custom != null) ? " " + custom : ""));
  }

  public NotImplementedException() {
    super("not implemented");
  }

}
