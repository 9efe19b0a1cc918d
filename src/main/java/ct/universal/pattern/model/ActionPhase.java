/*
 * Adds no members of its own, so it carries exactly the FullPhase contract.
 */
package ct.universal.pattern.model;

public interface ActionPhase extends FullPhase {
}
