package ct.universal.pattern.internal.core.algo.pseudocode;

/**
 * Represents a sequence of statements.
 *
 * Blocks may occur in extremely many and nested
 * depths, therefore they should be implemented
 * as lightweight as possible.
 *
 * Blocks my include statements which have no direct
 * associated CString (in particular a block which
 * contains a block), so it is not possible to create
 * a PcBlock from a text.
 */
public interface PcBlock extends PcStatement
{
}
