/*
 * Turns the symbol stream from an ExpSymbolReader into ExpToken objects, with up to four tokens of
 * lookahead. read hands out buffered tokens first and otherwise calls unbufferedRead, while peek
 * fills the buffer through unbufferedRead. unbufferedRead looks at the next four symbols without
 * consuming them and picks one of the ExpTokenize, ExpTokenizeComment or ExpTokenizeNumber helpers
 * in a fixed order of precedence. Each pattern branch runs only if the token type matcher reports
 * that pattern among the configured known token types. reset must be called to reuse the tokenizer
 * after end of data, because the end token is cached.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpFactory;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReader;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReaderPosition;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenizer;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.Collection;

class ExpTokenizerImpl implements ExpTokenizer
{
	//----------------------------------------------------------------------------------------------
	// fields
	//----------------------------------------------------------------------------------------------

	protected static final int lookaheadBufferSize = 4;

	/**
	 * Holds tokens produced by peek but not yet consumed by read; its capacity is the same
	 * constant that bounds peek offsets.
	 */
	private final ExpRingBuffer<ExpToken> lookaheadBuffer;

	private final ExpSymbolReader symbolReader;

	private final ExpSymbolMatcher symbolMatcher;
	private final ExpTokenTypeMatcher tokenTypeMatcher;

	private final ExpTokenize tokenize;
	private final ExpTokenizeComment tokenizeComment;
	private final ExpTokenizeNumber tokenizeNumber;

	/**
	 * Set once the end-of-data token is produced; from then on unbufferedRead returns this same
	 * object without consulting the reader, so repeated reads or peeks past the end keep yielding
	 * it. Null after reset.
	 */
	private ExpToken endOfDataToken;

	//----------------------------------------------------------------------------------------------
	// constructor
	//----------------------------------------------------------------------------------------------

	protected ExpTokenizerImpl(ExpFactory factory, ExpSymbolReader symbolReader,
		Collection<ExpTokenType> knownTokenTypes)
	{
		Check.checkNotNull(factory);
		Check.checkNotNull(symbolReader);
		Check.checkNotNull(knownTokenTypes);

		//----------------------------------------------------------------------
		// fields
		//----------------------------------------------------------------------

		lookaheadBuffer = new ExpRingBuffer<>(lookaheadBufferSize);

		this.symbolReader = symbolReader;

		// Both matchers are built from the same known token types: symbolMatcher tests symbol
		// shapes, and tokenTypeMatcher tells which patterns are enabled.
		symbolMatcher = new ExpSymbolMatcher(knownTokenTypes);
		tokenTypeMatcher = new ExpTokenTypeMatcher(knownTokenTypes);

		// The three helpers share this tokenizer, reader and symbol matcher; only the number
		// helper also needs the token type matcher.
		tokenize = new ExpTokenize(factory, this, symbolReader, symbolMatcher);
		tokenizeComment = new ExpTokenizeComment(factory, this, symbolReader, symbolMatcher);
		tokenizeNumber = new ExpTokenizeNumber(factory, this, symbolReader, symbolMatcher, tokenTypeMatcher);

		//----------------------------------------------------------------------
		// reset
		//----------------------------------------------------------------------

		reset();
	}

	//----------------------------------------------------------------------------------------------
	// methods
	//----------------------------------------------------------------------------------------------

	@Override
	public void reset()
	{
		lookaheadBuffer.clear();
		// The reader is reset together with the buffer so buffered tokens never refer to a stale
		// input position, and clearing endOfDataToken lets tokenizing resume after end of data was
		// reached.
		symbolReader.reset();
		endOfDataToken = null;
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public ExpToken peek(int offset)
	{
		// Rejects offsets the buffer cannot hold, so lookahead is limited by the buffer capacity.
		Check.checkIndex(offset, lookaheadBufferSize);

		// Reads only as many tokens as are missing: with an empty buffer, peek(2) reads three
		// tokens, and a following peek(1) reads none.
		while(lookaheadBuffer.size() <= offset)
		{
			lookaheadBuffer.enqueueFront(unbufferedRead());
		}

		return lookaheadBuffer.peek(offset);
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public ExpToken read()
	{
		// Tokens already pulled in by peek must come out before any new ones, otherwise they would
		// be skipped.
		if(!lookaheadBuffer.isEmpty())
		{
			return lookaheadBuffer.dequeueBack();
		}
		else
		{
			return unbufferedRead();
		}
	}

	//----------------------------------------------------------------------------------------------

	private ExpToken unbufferedRead()
	{
		//--------------------------------------------------------------------------
		// return if already at end of data
		//--------------------------------------------------------------------------

		if(endOfDataToken != null)
		{
			return endOfDataToken;
		}

		//--------------------------------------------------------------------------
		// otherwise, get next token
		//--------------------------------------------------------------------------

		// get symbol reader position at start of token
		ExpSymbolReaderPosition symbolReaderPositionStart = symbolReader.getPosition();

		// get current symbol and three next symbols
		int symbol0 = symbolReader.peek(0);
		// Four symbols are examined without consuming them, because the longest pattern tested, a
		// known four-symbol sequence, spans four.
		int symbol1 = symbolReader.peek(1);
		int symbol2 = symbolReader.peek(2);
		int symbol3 = symbolReader.peek(3);

		// get token depending on current symbol and three next symbols
		ExpToken token = null;

		// The order of these branches is the precedence: the first matching and enabled pattern
		// wins, and a disabled pattern falls through to later tests.
		if(symbolMatcher.isEndOfData(symbol0))
		{
			token = tokenize.endOfData(symbolReaderPositionStart);
			endOfDataToken = token;
		}
		else if(symbolMatcher.isWhiteSpace(symbol0) &&
			whiteSpaceIsAllowed())
		{
			token = tokenize.whiteSpace(symbolReaderPositionStart);
		}
		else if(symbolMatcher.isHash(symbol0) &&
			commentHashIsAllowed())
		{
			// A hash comment is tested before a hash identifier, so when both are enabled a
			// leading '#' always starts a comment.
			token = tokenizeComment.hash(symbolReaderPositionStart);
		}
		else if(symbolMatcher.isSlashSlash(symbol0, symbol1) &&
			commentSlashSlashIsAllowed())
		{
			token = tokenizeComment.slashSlash(symbolReaderPositionStart);
		}
		else if(symbolMatcher.isSlashAsterisk(symbol0, symbol1) &&
			commentSlashAsteriskIsAllowed())
		{
			token = tokenizeComment.slashAsterisk(symbolReaderPositionStart);
		}
		else if(symbolMatcher.isAlphabeticCharacterOrUnderscore(symbol0) &&
			identifierIsAllowed())
		{
			token = tokenize.identifier(symbolReaderPositionStart);
		}
		else if(symbolMatcher.isHashAndPlusMinusIdentifierCharacter(symbol0, symbol1) &&
			hashIdentifierIsAllowed() )
		{
			token = tokenize.hashIdentifier(symbolReaderPositionStart);
		}
		else if(symbolMatcher.isDollarAndIdentifierCharacter(symbol0, symbol1) &&
			dollarIdentifierIsAllowed() )
		{
			token = tokenize.dollarIdentifier(symbolReaderPositionStart);
		}
		else if(symbolMatcher.isDoubleQuote(symbol0) &&
			stringDoubleQuotedIsAllowed() )
		{
			token = tokenize.stringDoubleQuoted(symbolReaderPositionStart);
		}
		else if(symbolMatcher.isZeroAndBAndBinDigit(symbol0, symbol1, symbol2) &&
			binNumberIsAllowed() )
		{
			// Binary and hex come before octal and decimal so that a prefixed number is not split
			// at its leading zero. Octal needs a zero followed by a decimal digit, so a lone zero
			// reaches the decimal branch.
			token = tokenizeNumber.bin(symbolReaderPositionStart);
		}
		else if(symbolMatcher.isZeroAndXAndHexDigit(symbol0, symbol1, symbol2) &&
			hexNumberIsAllowed() )
		{
			token = tokenizeNumber.hex(symbolReaderPositionStart);
		}
		else if(symbolMatcher.isZeroAndDecDigit(symbol0, symbol1) &&
			octNumberIsAllowed() )
		{
			token = tokenizeNumber.oct(symbolReaderPositionStart);
		}
		else if(symbolMatcher.isDotAndDecDigit(symbol0, symbol1) &&
			dotNumberIsAllowed() )
		{
			// A dot followed by a digit is tested before the known symbol sequences, so a known
			// single-dot symbol cannot take the start of such a number.
			token = tokenizeNumber.dot(symbolReaderPositionStart);
		}
		else if(symbolMatcher.isDecDigit(symbol0) &&
			decNumberIsAllowed() )
		{
			token = tokenizeNumber.dec(symbolReaderPositionStart);
		}
		else if(symbolMatcher.matchesKnownSymseq4(symbol0, symbol1, symbol2, symbol3))
		{
			// Known sequences are tried longest first, four down to one, so a known multi-symbol
			// operator wins over a known symbol that is its first character.
			token = tokenize.knownSymseq4(symbolReaderPositionStart);
		}
		else if(symbolMatcher.matchesKnownSymseq3(symbol0, symbol1, symbol2))
		{
			token = tokenize.knownSymseq3(symbolReaderPositionStart);
		}
		else if(symbolMatcher.matchesKnownSymseq2(symbol0, symbol1))
		{
			token = tokenize.knownSymseq2(symbolReaderPositionStart);
		}
		else if(symbolMatcher.matchesKnownSymbol(symbol0))
		{
			token = tokenize.knownSymbol(symbolReaderPositionStart);
		}
		else
		{
			// Fallback when no enabled pattern and no known symbol or sequence matches the current
			// symbol.
			token = tokenize.unrecognizedSymbol(symbolReaderPositionStart);
		}

		return token;
	}

	//----------------------------------------------------------------------------------------------

	private boolean whiteSpaceIsAllowed()
	{
		// Each of these guards asks the token type matcher whether the matching pattern type is
		// among the known token types.
		return tokenTypeMatcher.isKnownSympat(ExpTokenType.SYMPAT_WHITE_SPACE);
	}

	private boolean commentHashIsAllowed()
	{
		return tokenTypeMatcher.isKnownSympat(ExpTokenType.SYMPAT_COMMENT_HASH);
	}

	private boolean commentSlashSlashIsAllowed()
	{
		return tokenTypeMatcher.isKnownSympat(ExpTokenType.SYMPAT_COMMENT_SLASH_SLASH);
	}

	private boolean commentSlashAsteriskIsAllowed()
	{
		return tokenTypeMatcher.isKnownSympat(ExpTokenType.SYMPAT_COMMENT_SLASH_ASTERISK);
	}

	private boolean identifierIsAllowed()
	{
		return tokenTypeMatcher.isKnownSympat(ExpTokenType.SYMPAT_IDENTIFIER);
	}

	private boolean hashIdentifierIsAllowed()
	{
		return tokenTypeMatcher.isKnownSympat(ExpTokenType.SYMPAT_HASH_IDENTIFIER);
	}

	private boolean dollarIdentifierIsAllowed()
	{
		return tokenTypeMatcher.isKnownSympat(ExpTokenType.SYMPAT_DOLLAR_IDENTIFIER);
	}

	private boolean stringDoubleQuotedIsAllowed()
	{
		return tokenTypeMatcher.isKnownSympat(ExpTokenType.SYMPAT_STRING_DOUBLE_QUOTED);
	}

	/**
	 * Number kinds are checked through dedicated matcher queries rather than through
	 * isKnownSympat.
	 */
	private boolean dotNumberIsAllowed()
	{
		return tokenTypeMatcher.dotNumberIsKnown();
	}

	private boolean binNumberIsAllowed()
	{
		return tokenTypeMatcher.binNumberIsKnown();
	}

	private boolean octNumberIsAllowed()
	{
		return tokenTypeMatcher.octNumberIsKnown();
	}

	private boolean decNumberIsAllowed()
	{
		return tokenTypeMatcher.decNumberIsKnown();
	}

	private boolean hexNumberIsAllowed()
	{
		return tokenTypeMatcher.hexNumberIsKnown();
	}

	//----------------------------------------------------------------------------------------------
}
