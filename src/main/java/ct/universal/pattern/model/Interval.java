/*
 * Exposes lower and upper values, each with its own defined flag, plus an expanded flag.
 */
package ct.universal.pattern.model;

public interface Interval<T> extends HasErrorHandler {
    boolean isExpanded();

    boolean isLowerDefined();

    boolean isUpperDefined();

    T getLower();

    T getUpper();
}
