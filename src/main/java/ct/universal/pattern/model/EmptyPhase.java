/*
 * Adds no members, so it offers only the base Phase contract, with no timing parameters.
 */
package ct.universal.pattern.model;

public interface EmptyPhase extends Phase {
}
