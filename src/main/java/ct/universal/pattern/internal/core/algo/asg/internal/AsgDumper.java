/*
 * Writes a multi-line text dump of an ASG node and everything below it into a
 * FormattedStringBuilder supplied by the caller. Nodes are written in post-order, children before
 * their parent. Each node becomes an identifier line followed by an indented block of its id,
 * kind, type, label, token, child identifiers and source positions. Children are referred to by
 * the same node_<id> identifiers, so each child's block appears above the parent that lists it.
 */
package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeLabel;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReaderPosition;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

/**
 * Helper class for the {@link AsgImpl}.
 */
class AsgDumper {

	/**
	 * Owned by the caller; its indentation changes during a dump and is restored after each node.
	 */
	private final FormattedStringBuilder formattedStringBuilder;
	
	/**
	 * The Asg is only checked for null, not stored.
	 */
	protected AsgDumper (final Asg asg, final FormattedStringBuilder formattedStringBuilder) {
		Check.checkNotNull(asg);
		Check.checkNotNull(formattedStringBuilder);
		this.formattedStringBuilder = formattedStringBuilder;
	}
	
	protected void dumpNode (final AsgNode node) {
		Check.checkNotNull(node);
		// Dump children
		for (AsgNode childNode : node) {
			// Children are visited first; a node reached from several parents, or twice from one
			// parent, is dumped once per occurrence.
			this.dumpNode(childNode);
		}
		// Dump node
		final String start = getSymbolReaderPosition(node.getSymbolReaderPositionStart());
		final String end = getSymbolReaderPosition(node.getSymbolReaderPositionEnd());
		this.formattedStringBuilder.appendLine(getIdentifier(node) + ":");
		// Paired with the decrease at the end of the method, so every node's header starts at the
		// same indent as its siblings.
		this.formattedStringBuilder.increaseIndent();
		this.formattedStringBuilder.appendLine("idNumber:                  " + node.getIdNumber());
		this.formattedStringBuilder.appendLine("kind:                      " + node.getKind());
		this.formattedStringBuilder.appendLine("type:                      " + node.getType());
		this.formattedStringBuilder.appendLine("label:                     " + getLabel(node.getLabel()));
		this.formattedStringBuilder.appendLine("token:                     " + getToken(node.getToken()));
		this.formattedStringBuilder.appendLine("childNodes:                " + getChildNodes(node));
		this.formattedStringBuilder.appendLine("symbolReaderPositionStart: " + start);
		this.formattedStringBuilder.appendLine("symbolReaderPositionEnd:   " + end);
		this.formattedStringBuilder.decreaseIndent();
	}
	
	/**
	 * Example: a node with id number 7 becomes node_7; the same form is used for headers and in
	 * child lists.
	 */
	private static String getIdentifier (final AsgNode node) {
		return "node_" + node.getIdNumber();
	}
	
	private static String getLabel (final AsgNodeLabel nodeLabel) {
		if (nodeLabel == null) {
			return "null";
		}
		// Both parts are prepared up front; a missing part stays null and, when the format asks
		// for it, prints as null (in the pair form by string concatenation).
		final String string = nodeLabel.hasString() ? ("\"" + nodeLabel.getString() + "\"") : null;
		final String number = nodeLabel.hasGnNumber() ? (nodeLabel.getGnNumber().toString())  : null;
		switch (nodeLabel.getFormat()) {
		case STRING:
			return string;
		case NUMBER:
			return number;
		case STRING_AND_NUMBER:
			return ("[" + string + ", " + number + "]");
	    default:
	    	throw new UnhandledCaseException(nodeLabel.getFormat().toString());
		}
	}
	
	private static String getToken (final ExpToken expToken) {
		if (expToken == null) {
			return "null";
		}
		// Yields the form [TYPE, "text"], with the token type's name and the token string in
		// quotes.
		return ("[" + expToken.getType().toString() + ", \"" + expToken.getString() + "\"]");
	}
	
	private static String getChildNodes (final AsgNode node) {
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("(");
		boolean isFirstChildNode = true;
		// Example: children with ids 2 and 5 give (node_2, node_5); a leaf gives ().
		for (AsgNode childNode : node) {
			stringBuilder.append(!isFirstChildNode ? ", " : "");
			stringBuilder.append(getIdentifier(childNode));
			isFirstChildNode = false;
		}
		stringBuilder.append(")");
		return stringBuilder.toString();
	}
	
	private static String getSymbolReaderPosition (final ExpSymbolReaderPosition expSymbolReaderPosition) {
		// A node without a recorded position prints null for it.
		return (expSymbolReaderPosition != null) ? expSymbolReaderPosition.toString() : "null";
	}
	
}
