/*
 * Holds the outcome of one parse: either the built ASG node or the ExpParseException that stopped
 * it. Each of the two protected constructors fills one field and leaves the other null. getAsgNode
 * therefore returns null after a failure, and the error queries delegate to the stored exception
 * and return null after success. Test haveErrorInformation before reading the error strings.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpParseResult;
import ct.universal.pattern.internal.core.algo.util.Check;

class ExpParseResultImpl implements ExpParseResult {

	private final AsgNode asgNode;
	private final ExpParseException parseException;

	protected ExpParseResultImpl(ExpParseException parseException) {
		this(null, parseException);
	}

	protected ExpParseResultImpl(AsgNode asgNode) {
		this(asgNode, null);
	}

	private ExpParseResultImpl(AsgNode asgNode, ExpParseException parseException) {
		Check.mightBeNull(asgNode);
		Check.mightBeNull(parseException);

		this.asgNode = asgNode;
		this.parseException = parseException;
	}

	@Override
	public AsgNode getAsgNode() {
		return this.asgNode;
	}

	@Override
	public boolean haveErrorInformation() {
		return (this.parseException != null);
	}

	@Override
	public String getErrorLocationString() {
		return (this.parseException != null) ? this.parseException.getErrorLocationString() : null;
	}

	@Override
	public String getErrorMessage() {
		return (this.parseException != null) ? this.parseException.getErrorMessage() : null;
	}
}
