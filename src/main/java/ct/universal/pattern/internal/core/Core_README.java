/*
 * Declares an empty public interface with no members.
 */
package ct.universal.pattern.internal.core;

public interface Core_README {
}
