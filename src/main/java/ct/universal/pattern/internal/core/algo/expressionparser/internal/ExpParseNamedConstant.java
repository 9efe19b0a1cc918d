/*
 * Reads one hash-prefixed identifier token and asks the AsgMaker to build a named-constant node
 * from the token's text and the token itself. Any AsgMakeException is rethrown as an
 * ExpParseException. The caller must ensure the next token has type SYMPAT_HASH_IDENTIFIER,
 * because the check runs only after the token is read. The token is passed along so the node can
 * carry its position.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgMakeException;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

class ExpParseNamedConstant {

	private final ExpParserImpl parser;

	private final AsgMaker asgMaker;

	protected ExpParseNamedConstant(ExpParserImpl parser,

			AsgMaker asgMaker) {
		Check.checkNotNull(parser);
		Check.checkNotNull(asgMaker);

		this.parser = parser;

		this.asgMaker = asgMaker;
	}

	protected AsgNode parseNamedConstant() throws ExpParseException {
		ExpToken token = parser.readToken();
		Verify.verifyState(token.getType() == ExpTokenType.SYMPAT_HASH_IDENTIFIER);

		String namedConstantName = token.getString();

		AsgNode asgNode = null;
		try {
			asgNode = asgMaker.makeNamedConstant(namedConstantName, token);
		} catch (AsgMakeException asgMakeException) {
			throw new ExpParseException(asgMakeException);
		}

		return asgNode;
	}
}
