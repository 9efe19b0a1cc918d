/*
 * Holds no members, so it declares nothing for any type to implement.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

public interface Gp_README {}
