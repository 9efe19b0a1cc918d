/*
 * Declares an empty public class with no fields or methods.
 */
package ct.universal.pattern.internal.core;

public class CorePythonObserver {
}
