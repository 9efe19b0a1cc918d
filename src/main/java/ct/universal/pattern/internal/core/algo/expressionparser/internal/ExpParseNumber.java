/*
 * Turns a number token into an ASG node in one of two ways. parseNumberString hands the token text
 * to the AsgMaker as is. parseNumberNumeric first converts it into a generic number value: it maps
 * the token's numeric type to a C-style AsgNodeType, picks a parser by the token's base and
 * integer or floating-point format, and builds the value from the token's normalized string. The
 * options it uses are the ones the Asg supplies for that node type. A NumberFormatException from
 * the factories becomes an ExpParseException naming the base, and an AsgMakeException from node
 * creation is rethrown the same way.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeException;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeType;
import ct.universal.pattern.internal.core.algo.asg.AsgNumberOptionsProvider;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpNumber;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpOptions;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpStringFormat;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntOptions;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntStringFormat;
import ct.universal.pattern.internal.core.algo.genericnumber.GnNumber;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

class ExpParseNumber {

	private final ExpParserImpl parser;

	private final AsgMaker asgMaker;

	/**
	 * Supplies integer and floating-point options per node type; it is queried again for each
	 * number parsed.
	 */
	private final AsgNumberOptionsProvider asgNumberOptionsProvider;

	/**
	 * Both factories come from the Asg given at construction, so every value this class builds
	 * uses that Asg's factories.
	 */
	private final GnIntFactory gnIntFactory;

	private final GnFlpFactory gnFlpFactory;

	protected ExpParseNumber(ExpParserImpl parser,

			Asg asg,

			AsgMaker asgMaker) {
		Check.checkNotNull(parser);
		Check.checkNotNull(asg);
		Check.checkNotNull(asgMaker);

		this.parser = parser;

		this.asgMaker = asgMaker;

		this.asgNumberOptionsProvider = asg.getNumberOptionsProvider();

		this.gnIntFactory = asg.getGenIntFactory();
		this.gnFlpFactory = asg.getGenFlpFactory();
	}

	protected AsgNode parseNumberString() throws ExpParseException {
		ExpToken token = parser.readToken();
		// Only the token's category is checked; this path does no conversion or range check and
		// passes the text to the AsgMaker as written.
		Verify.verifyState(token.getType().isNumber());

		String numberAsString = token.getString();

		AsgNode asgNode = null;
		try {
			asgNode = asgMaker.makeNumberString(numberAsString, token);
		} catch (AsgMakeException asgMakeException) {
			throw new ExpParseException(asgMakeException);
		}

		return asgNode;
	}

	protected AsgNode parseNumberNumeric() throws ExpParseException {
		ExpToken token = parser.readToken();
		Verify.verifyState(token.getType().isNumber());

		// The node type is needed before conversion because getGenericNumber passes it on to
		// choose the integer or floating-point options for that type.
		AsgNodeType asgNodeType = getAsgNodeTypeFromTokenType(token);

		GnNumber gnNumber = getGenericNumber(token, asgNodeType);

		AsgNode asgNode = null;
		try {
			asgNode = asgMaker.makeNumberNumeric(asgNodeType, gnNumber, token);
		} catch (AsgMakeException asgMakeException) {
			throw new ExpParseException(asgMakeException);
		}

		return asgNode;
	}

	private AsgNodeType getAsgNodeTypeFromTokenType(ExpToken token) {
		// Each numeric type maps one-to-one to a C type node. A type not listed throws
		// UnhandledCaseException, which is unchecked and so is not turned into an
		// ExpParseException.
		switch (token.getType().getNumType()) {
		case SIGNED_INT:
			return AsgNodeType.C_SIGNED_INT;
		case SIGNED_LONG_INT:
			return AsgNodeType.C_SIGNED_LONG_INT;
		case SIGNED_LONG_LONG_INT:
			return AsgNodeType.C_SIGNED_LONG_LONG_INT;
		case UNSIGNED_INT:
			return AsgNodeType.C_UNSIGNED_INT;
		case UNSIGNED_LONG_INT:
			return AsgNodeType.C_UNSIGNED_LONG_INT;
		case UNSIGNED_LONG_LONG_INT:
			return AsgNodeType.C_UNSIGNED_LONG_LONG_INT;
		case FLOAT:
			return AsgNodeType.C_FLOAT;
		case DOUBLE:
			return AsgNodeType.C_DOUBLE;
		case LONG_DOUBLE:
			return AsgNodeType.C_LONG_DOUBLE;
		default:
			throw new UnhandledCaseException(token.getType().getNumType().toString());
		}
	}

	private GnNumber getGenericNumber(ExpToken token, AsgNodeType asgNodeType) throws ExpParseException {
		// Dispatches on the base and kind recorded in the token. For example, a hexadecimal
		// integer token goes to parseIntFromHex with GnIntStringFormat.HEX. Integer formats use
		// gnIntFactory and floating-point formats use gnFlpFactory.
		switch (token.getType().getNumFormat()) {
		case INT_BIN:
			return parseIntFromBin(token, asgNodeType);
		case INT_OCT:
			return parseIntFromOct(token, asgNodeType);
		case INT_DEC:
			return parseIntFromDec(token, asgNodeType);
		case INT_HEX:
			return parseIntFromHex(token, asgNodeType);
		case FLP_DEC:
			return parseFlpFromDec(token, asgNodeType);
		case FLP_HEX:
			return parseFlpFromHex(token, asgNodeType);
		default:
			throw new UnhandledCaseException(token.getType().getNumFormat().toString());
		}
	}

	/**
	 * The normalized string, not the raw token text, is what gets parsed. A NumberFormatException
	 * from the factory is reported at this token as an invalid binary integer. The other five
	 * parse methods follow the same pattern, each with its own format and message.
	 */
	private GnNumber parseIntFromBin(ExpToken token, AsgNodeType asgNodeType) throws ExpParseException {
		try {
			String numberAsString = token.getNormalizedNumberString();
			return gnIntFactory.createNumber(numberAsString, GnIntStringFormat.BIN, getIntOptions(asgNodeType));
		} catch (NumberFormatException exception) {
			throw new ExpParseException("invalid binary integer number", token);
		}
	}

	private GnNumber parseIntFromOct(ExpToken token, AsgNodeType asgNodeType) throws ExpParseException {
		try {
			String numberAsString = token.getNormalizedNumberString();
			return gnIntFactory.createNumber(numberAsString, GnIntStringFormat.OCT, getIntOptions(asgNodeType));
		} catch (NumberFormatException exception) {
			throw new ExpParseException("invalid octal integer number", token);
		}
	}

	private GnNumber parseIntFromDec(ExpToken token, AsgNodeType asgNodeType) throws ExpParseException {
		try {
			String numberAsString = token.getNormalizedNumberString();
			return gnIntFactory.createNumber(numberAsString, GnIntStringFormat.DEC, getIntOptions(asgNodeType));
		} catch (NumberFormatException exception) {
			throw new ExpParseException("invalid decimal integer number", token);
		}
	}

	private GnNumber parseIntFromHex(ExpToken token, AsgNodeType asgNodeType) throws ExpParseException {
		try {
			String numberAsString = token.getNormalizedNumberString();
			return gnIntFactory.createNumber(numberAsString, GnIntStringFormat.HEX, getIntOptions(asgNodeType));
		} catch (NumberFormatException exception) {
			throw new ExpParseException("invalid hexadecimal integer number", token);
		}
	}

	private GnFlpNumber parseFlpFromDec(ExpToken token, AsgNodeType asgNodeType) throws ExpParseException {
		try {
			String numberAsString = token.getNormalizedNumberString();
			return gnFlpFactory.createNumber(numberAsString, GnFlpStringFormat.DEC, getFlpOptions(asgNodeType));
		} catch (NumberFormatException exception) {
			throw new ExpParseException("invalid decimal floating-point number", token);
		}
	}

	private GnFlpNumber parseFlpFromHex(ExpToken token, AsgNodeType asgNodeType) throws ExpParseException {
		try {
			String numberAsString = token.getNormalizedNumberString();
			return gnFlpFactory.createNumber(numberAsString, GnFlpStringFormat.HEX, getFlpOptions(asgNodeType));
		} catch (NumberFormatException exception) {
			throw new ExpParseException("invalid hexadecimal floating-point number", token);
		}
	}

	/**
	 * Forwards to the Asg's provider on every call; nothing is cached here.
	 */
	private GnIntOptions getIntOptions(AsgNodeType asgNodeType) {
		return asgNumberOptionsProvider.getIntOptions(asgNodeType);
	}

	private GnFlpOptions getFlpOptions(AsgNodeType asgNodeType) {
		return asgNumberOptionsProvider.getFlpOptions(asgNodeType);
	}
}
