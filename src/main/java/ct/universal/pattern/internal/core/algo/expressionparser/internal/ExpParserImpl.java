/*
 * Drives the parsing of one expression from an ExpTokenizer into an ASG. The constructor builds
 * one helper per construct, and each helper holds a reference back to this object. The helpers
 * call back into it both to read or peek tokens and to parse nested parts, for example
 * function-call arguments, so they all share a single token stream. parse starts at the top-level
 * expression and packages either the resulting node or the first ExpParseException into an
 * ExpParseResult. Every token passing through readToken or peekToken is screened, so lexer errors
 * surface as parse exceptions.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpFactory;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpOperatorType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpParseResult;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpParser;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenizer;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class ExpParserImpl implements ExpParser {

	private final ExpTokenizer tokenizer;

	private final ExpParseExpression parseExpression;

	private final ExpParseNumber parseNumber;

	private final ExpParseVariable parseVariable;

	private final ExpParseNamedConstant parseNamedConstant;

	private final ExpParseMacroCall parseMacroCall;

	private final ExpParseFunctionCall parseFunctionCall;

	protected ExpParserImpl(ExpFactory factory,

			ExpTokenizer tokenizer,

			Collection<ExpOperatorType> knownOperatorTypes,

			Asg asg,

			AsgMaker asgMaker) {
		Check.checkNotNull(factory);
		Check.checkNotNull(tokenizer);
		Check.checkNotNull(knownOperatorTypes);
		Check.checkNotNull(asg);
		Check.checkNotNull(asgMaker);

		// One operator matcher, built from the known operator types, goes only to the expression
		// helper.
		ExpOperatorMatcher operatorMatcher = new ExpOperatorMatcher(knownOperatorTypes);

		this.tokenizer = tokenizer;

		// Each helper receives this before the constructor finishes. ExpParseFunctionCall already
		// calls createTokenSet from its own constructor, which works because that method reads no
		// fields of this object.
		this.parseExpression = new ExpParseExpression(this, operatorMatcher, asgMaker);
		this.parseNumber = new ExpParseNumber(this, asg, asgMaker);
		this.parseVariable = new ExpParseVariable(this, asgMaker);
		this.parseNamedConstant = new ExpParseNamedConstant(this, asgMaker);
		this.parseMacroCall = new ExpParseMacroCall(this, asgMaker);
		this.parseFunctionCall = new ExpParseFunctionCall(this, asgMaker);
	}

	@Override
	public ExpParseResult parse() {
		// Only ExpParseException is caught. Unchecked exceptions, such as UnhandledCaseException
		// from number parsing, propagate to the caller instead of becoming a result.
		ExpParseResult parseResult = null;
		try {
			AsgNode asgNode = this.parseExpression.parseTopLevelExpression();

			parseResult = new ExpParseResultImpl(asgNode);
		} catch (ExpParseException parseException) {
			parseResult = new ExpParseResultImpl(parseException);
		}

		return parseResult;
	}

	protected AsgNode parseExpression(Set<ExpTokenType> terminatingTokenTypes) throws ExpParseException {
		return this.parseExpression.parseExpression(terminatingTokenTypes);
	}

	protected AsgNode parseNumberString() throws ExpParseException {
		return this.parseNumber.parseNumberString();
	}

	protected AsgNode parseNumberNumeric() throws ExpParseException {
		return this.parseNumber.parseNumberNumeric();
	}

	protected AsgNode parseVariable() throws ExpParseException {
		return this.parseVariable.parseVariable();
	}

	protected AsgNode parseNamedConstant() throws ExpParseException {
		return this.parseNamedConstant.parseNamedConstant();
	}

	protected AsgNode parseMacroCall() throws ExpParseException {
		return this.parseMacroCall.parseMacroCall();
	}

	protected AsgNode parseFunctionCall() throws ExpParseException {
		return this.parseFunctionCall.parseFunctionCall();
	}

	/**
	 * Peeking and reading both go through inspectToken, so a bad token raises its error as soon as
	 * it is looked at, even before it is consumed.
	 */
	protected ExpToken peekToken() throws ExpParseException {
		return peekToken(0);
	}

	protected ExpToken peekToken(int offset) throws ExpParseException {
		return inspectToken(tokenizer.peek(offset));
	}

	protected ExpToken readToken() throws ExpParseException {
		return inspectToken(tokenizer.read());
	}

	/**
	 * The token is consumed before its type is checked, so on a mismatch it is already gone from
	 * the stream. The exception is attached to that token and quotes the expected type's string.
	 */
	protected ExpToken readTokenAndExpectType(ExpTokenType tokenType) throws ExpParseException {
		ExpToken token = this.readToken();

		if (token.getType() != tokenType) {

			throw new ExpParseException("expected '" + tokenType.getString() + "'", token);
		}

		return token;
	}

	private ExpToken inspectToken(ExpToken token) throws ExpParseException {
		// UNKNOWN and UNRECOGNIZED share one message, and an unterminated slash-asterisk comment
		// gets its own. Every other type passes through unchanged.
		switch (token.getType()) {
		case UNKNOWN:
		case UNRECOGNIZED:
			throw new ExpParseException("unrecognized token", token);

		case SYMPAT_COMMENT_SLASH_ASTERISK_UNTERMINATED:
			throw new ExpParseException("unterminated multi-line comment", token);

		default:
			return token;
		}
	}

	/**
	 * Returns a new mutable HashSet on each call; duplicate arguments collapse into one entry.
	 */
	protected Set<ExpTokenType> createTokenSet(ExpTokenType... tokenTypes) {
		Set<ExpTokenType> tokenSet = new HashSet<>();
		tokenSet.addAll(Arrays.asList(tokenTypes));

		return tokenSet;
	}
}
