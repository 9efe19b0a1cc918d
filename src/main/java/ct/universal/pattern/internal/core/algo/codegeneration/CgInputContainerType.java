/*
 * Role of an input container: one of the assumptions or the commitment.
 */
package ct.universal.pattern.internal.core.algo.codegeneration;

public enum CgInputContainerType {
    ASSUMPTION,
    COMMITMENT
}
