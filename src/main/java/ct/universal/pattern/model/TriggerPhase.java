/*
 * Adds no members, so like ActionPhase it carries exactly the FullPhase contract.
 */
package ct.universal.pattern.model;

public interface TriggerPhase extends FullPhase {
}
