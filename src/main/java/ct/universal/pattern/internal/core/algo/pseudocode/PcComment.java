package ct.universal.pattern.internal.core.algo.pseudocode;

/**
 * A comment which is not associated
 * with any specific source line or source
 * block.
 */
public interface PcComment extends PcRawLines
{
}
