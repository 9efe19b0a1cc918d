/*
 * Static runtime checks that throw IllegalStateException for an unexpected non-null value or a
 * false condition, and NullPointerException for an unexpected null.
 */
package ct.universal.pattern.internal.core.algo.util;

public class Verify {

  /**
   * The private constructor keeps the class from being instantiated.
   */
  private Verify() {
  }

  public static void verifyNull(Object object) {
    if (object != null) {
      throw new IllegalStateException("null expected");
    }
  }

  public static void verifyNull(Object object, String errorMessage) {
    if (object != null) {
      // String.valueOf turns a null message into the text "null".
      throw new IllegalStateException(String.valueOf(errorMessage));
    }
  }

  public static void verifyNotNull(Object object) {
    if (object == null) {
      throw new NullPointerException();
    }
  }

  public static void verifyNotNull(Object object, String errorMessage) {
    if (object == null) {
      throw new NullPointerException(String.valueOf(errorMessage));
    }
  }

  public static void verifyState(boolean expression) {
    if (!expression) {
      throw new IllegalStateException();
    }
  }

  public static void verifyState(boolean expression, String errorMessage) {
    if (!expression) {
      throw new IllegalStateException(String.valueOf(errorMessage));
    }
  }

}
