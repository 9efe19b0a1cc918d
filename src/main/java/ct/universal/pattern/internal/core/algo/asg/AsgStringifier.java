package ct.universal.pattern.internal.core.algo.asg;

/**
 * A stringifier transforms ASG nodes into strings.
 * @see ct.universal.pattern.internal.core.algo.asg package documentation
 */
public interface AsgStringifier {

	/**
	 * Transform the given node and its child nodes recursively into string.
	 * @param node not null.
	 * @return not null, not empty. transformation of the node into a string.
	 */
	public String stringifyNode (final AsgNode node);
	
	/**
	 * Transform the given node and its child nodes recursively into string and append this string to the string builder.
	 * @param node not null.
	 * @param stringBuilder not null.
	 */
	public void stringifyNode (final AsgNode node, final StringBuilder stringBuilder);
	
}
