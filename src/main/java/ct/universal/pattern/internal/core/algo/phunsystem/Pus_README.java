/*
 * Declares an empty interface with no members in this package.
 */
package ct.universal.pattern.internal.core.algo.phunsystem;

public interface Pus_README {
}
