/*
 * Auxiliary setting that reports whether overflow checks should be performed.
 */
package ct.universal.pattern.obs;

public interface UpAuxSettings {

  boolean performOverflowChecks();
}
