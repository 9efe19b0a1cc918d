/*
 * Interface with no members, so it declares nothing for an implementer to provide.
 */
package ct.universal.pattern.internal.core.algo.codegeneration;

public interface Cg_README {
}
