/*
 * Declares an interface with no members, so it adds no behaviour to any type.
 */
package ct.universal.pattern.internal.core.glue.providers;

public interface Prv_README_Glue {}
