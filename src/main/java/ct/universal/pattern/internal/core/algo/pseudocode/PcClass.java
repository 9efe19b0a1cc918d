package ct.universal.pattern.internal.core.algo.pseudocode;

/**
 * Higher level construct of a class.
 */
public interface PcClass extends PcTopLevel
{
}
