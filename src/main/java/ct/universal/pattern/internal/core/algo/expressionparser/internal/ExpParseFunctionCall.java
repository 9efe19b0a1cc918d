/*
 * Parses a call of the form name(arg, arg, ...) from the shared parser's token stream and turns it
 * into an ASG node through the AsgMaker. It reads the identifier and the opening bracket. It then
 * asks the parser, once per argument, to parse an expression bounded by a comma or closing
 * bracket, reads the separating commas itself, and finally reads the closing bracket. The next
 * token must be the identifier when this is called. An AsgMakeException raised while building the
 * node is rethrown as an ExpParseException.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgMakeException;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class ExpParseFunctionCall {

	private final ExpParserImpl parser;

	private final AsgMaker asgMaker;

	/**
	 * Passed to parseExpression so that each argument ends at a comma or closing bracket; the loop
	 * below then reads that token itself.
	 */
	private final Set<ExpTokenType> terminatingTokenTypesForParameterList;

	protected ExpParseFunctionCall(ExpParserImpl parser,

			AsgMaker asgMaker) {
		Check.checkNotNull(parser);
		Check.checkNotNull(asgMaker);

		this.parser = parser;

		this.asgMaker = asgMaker;

		terminatingTokenTypesForParameterList = parser.createTokenSet(ExpTokenType.SYMBOL_ROUND_BRACKET_CLOSE,
				ExpTokenType.SYMBOL_COMMA);
	}

	protected AsgNode parseFunctionCall() throws ExpParseException {
		ExpToken tokenFunctionName = parser.readToken();
		Verify.verifyState(tokenFunctionName.getType() == ExpTokenType.SYMPAT_IDENTIFIER);

		String functionName = tokenFunctionName.getString();

		parser.readTokenAndExpectType(ExpTokenType.SYMBOL_ROUND_BRACKET_OPEN);

		List<AsgNode> arguments = new ArrayList<>();

		boolean isFirstArgument = true;
		// Example: for f(a, b) the loop parses a, then sees ',' and reads it before parsing b,
		// then sees ')' and stops. For f() it breaks at once and the argument list stays empty.
		while (true) {

			if (nextTokenIsRoundBracketClose())
				break;

			// The first argument has no comma before it; every later one must be preceded by one,
			// or readTokenAndExpectType throws.
			if (!isFirstArgument)
				parser.readTokenAndExpectType(ExpTokenType.SYMBOL_COMMA);
			isFirstArgument = false;

			arguments.add(parser.parseExpression(terminatingTokenTypesForParameterList));
		}

		ExpToken tokenRoundBracketClose = parser.readTokenAndExpectType(ExpTokenType.SYMBOL_ROUND_BRACKET_CLOSE);

		AsgNode asgNode = null;
		try {
			asgNode = asgMaker.makeFunctionCall(functionName,

					arguments);

			// The node's span runs from the start of the name token to the end of the closing
			// bracket, so it covers the whole call.
			asgNode.updateSymbolReaderPositionStart(tokenFunctionName.getSymbolReaderPositionStart());
			asgNode.updateSymbolReaderPositionEnd(tokenRoundBracketClose.getSymbolReaderPositionEnd());
		} catch (AsgMakeException asgMakeException) {
			throw new ExpParseException(asgMakeException);
		}

		return asgNode;
	}

	private boolean nextTokenIsRoundBracketClose() throws ExpParseException {
		ExpToken token = parser.peekToken();

		return (token.getType() == ExpTokenType.SYMBOL_ROUND_BRACKET_CLOSE);
	}
}
