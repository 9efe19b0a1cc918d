/*
 * Reads one plain identifier token and asks the AsgMaker to build a variable node from the token's
 * text and the token itself. Any AsgMakeException is rethrown as an ExpParseException. The caller
 * must ensure the next token has type SYMPAT_IDENTIFIER, because the check runs only after the
 * token is read. The same token type also starts a function call, so the caller has to tell the
 * two apart first.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgMakeException;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

class ExpParseVariable {

	private final ExpParserImpl parser;

	private final AsgMaker asgMaker;

	protected ExpParseVariable(ExpParserImpl parser,

			AsgMaker asgMaker) {
		Check.checkNotNull(parser);
		Check.checkNotNull(asgMaker);

		this.parser = parser;

		this.asgMaker = asgMaker;
	}

	protected AsgNode parseVariable() throws ExpParseException {
		ExpToken token = parser.readToken();
		Verify.verifyState(token.getType() == ExpTokenType.SYMPAT_IDENTIFIER);

		String variableName = token.getString();

		AsgNode asgNode = null;
		try {
			asgNode = asgMaker.makeVariable(variableName, token);
		} catch (AsgMakeException asgMakeException) {
			throw new ExpParseException(asgMakeException);
		}

		return asgNode;
	}
}
