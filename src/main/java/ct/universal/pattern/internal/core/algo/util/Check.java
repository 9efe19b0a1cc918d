package ct.universal.pattern.internal.core.algo.util;

import java.util.Collection;

/**
 * Checks of a caller's preconditions, the counterpart of Verify, which checks internal state.
 * IllegalArgumentException means a bad argument, IllegalStateException a call at the wrong time,
 * NullPointerException a missing value. String.valueOf turns a null message into "null".
 */
public class Check {

  private Check() {
  }

  public static void checkNotNull(Object reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
  }

  public static void checkNotNull(Object reference, String errorMessage) {
    if (reference == null) {
      throw new NullPointerException(String.valueOf(errorMessage));
    }
  }

  public static void checkArgument(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }

  public static void checkState(boolean expression) {
    if (!expression) {
      throw new IllegalStateException();
    }
  }

  public static void checkState(boolean expression, String errorMessage) {
    if (!expression) {
      throw new IllegalStateException(String.valueOf(errorMessage));
    }
  }

  public static void checkStateNotNull(Object reference) {
    if (reference == null) {
      throw new IllegalStateException("null");
    }
  }

  public static void checkItemsNotNull(Collection<?> items) {
    for (Object item : items) {
      if (item == null) {
        throw new NullPointerException("null item");
      }
    }
  }

  public static void checkIndex(int index, int size) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException("index " + index + ", size " + size);
    }
  }

  /**
   * Checks nothing: marks that null is allowed for the reference.
   */
  public static void mightBeNull(Object reference) {
  }

}
