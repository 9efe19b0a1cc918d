package ct.universal.pattern.internal.core.algo.cdatatypes;

/**
 * <b>NOTE:</b>
 * <p>
 * In this module the <b>pre-conditions</b> are <b>checked</b>.
 * However, in most cases, the <b>post-conditions</b> are
 * <b>not actually checked</b>: they are used as <b>specifications</b>.
 */
public interface Cdt_README {
}
