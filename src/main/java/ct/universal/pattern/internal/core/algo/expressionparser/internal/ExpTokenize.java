/*
 * Builds one token per call from the symbol reader, with one method per token shape. Each method
 * consumes the symbols of its token and collects them as the token text. It then passes that text,
 * the caller's start position and the reader's position after consumption to the factory. The
 * caller is expected to have already peeked and chosen the method that fits the next symbols.
 * Methods that test their first symbol fail through Verify.verifyState otherwise, and the
 * fixed-length ones consume their symbols before looking up the type.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpFactory;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReader;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReaderPosition;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

class ExpTokenize
{
  private final ExpFactory factory;
  private final ExpSymbolReader symbolReader;
  private final ExpSymbolMatcher symbolMatcher;

  protected ExpTokenize(ExpFactory factory, ExpTokenizerImpl tokenizer, ExpSymbolReader symbolReader, ExpSymbolMatcher symbolMatcher)
  {
    Check.checkNotNull(factory);
    Check.checkNotNull(tokenizer);
    Check.checkNotNull(symbolReader);
    Check.checkNotNull(symbolMatcher);

    this.factory = factory;
    this.symbolReader = symbolReader;
    this.symbolMatcher = symbolMatcher;
  }

  protected ExpToken endOfData(ExpSymbolReaderPosition symbolReaderPositionStart)
  {
    // Consumes nothing; the token text is empty and its start and end are both the given position.
    return factory.createToken(ExpTokenType.END_OF_DATA, "", symbolReaderPositionStart, symbolReaderPositionStart);
  }

  protected ExpToken whiteSpace(ExpSymbolReaderPosition symbolReaderPositionStart)
  {
    StringBuilder stringBuilder = new StringBuilder();
    // Stops at the first symbol the matcher does not treat as white space, so if the next symbol
    // is not white space the token text is empty.
    while (symbolMatcher.isWhiteSpace(symbolReader.peek()))
    {
      stringBuilder.append((char) symbolReader.read());
    }
    ExpSymbolReaderPosition symbolReaderPositionEnd = symbolReader.getPosition();
    return factory.createToken(ExpTokenType.SYMPAT_WHITE_SPACE, stringBuilder.toString(), symbolReaderPositionStart, symbolReaderPositionEnd);
  }

  protected ExpToken identifier(ExpSymbolReaderPosition symbolReaderPositionStart)
  {
    StringBuilder stringBuilder = new StringBuilder();
    int symbol0 = symbolReader.read();

    // The first symbol is held to the letter-or-underscore test, while the loop below accepts
    // anything the identifier-character test does.
    Verify.verifyState(symbolMatcher.isAlphabeticCharacterOrUnderscore(symbol0));
    stringBuilder.append((char) symbol0);

    while (symbolMatcher.isIdentifierCharacter(symbolReader.peek()))
    {
      stringBuilder.append((char) symbolReader.read());
    }
    ExpSymbolReaderPosition symbolReaderPositionEnd = symbolReader.getPosition();

    return factory.createToken(ExpTokenType.SYMPAT_IDENTIFIER, stringBuilder.toString(), symbolReaderPositionStart, symbolReaderPositionEnd);
  }

  protected ExpToken hashIdentifier(ExpSymbolReaderPosition symbolReaderPositionStart)
  {
    StringBuilder stringBuilder = new StringBuilder();
    int symbol0 = symbolReader.read();

    Verify.verifyState(symbolMatcher.isHash(symbol0));
    stringBuilder.append((char) symbol0);

    // The hash is kept in the token text, and what follows is tested with the plus-minus
    // identifier test rather than the plain one used by identifier and dollarIdentifier.
    while (symbolMatcher.isPlusMinusIdentifierCharacter(symbolReader.peek()))
    {
      stringBuilder.append((char) symbolReader.read());
    }
    ExpSymbolReaderPosition symbolReaderPositionEnd = symbolReader.getPosition();

    return factory.createToken(ExpTokenType.SYMPAT_HASH_IDENTIFIER, stringBuilder.toString(), symbolReaderPositionStart, symbolReaderPositionEnd);
  }

  protected ExpToken dollarIdentifier(ExpSymbolReaderPosition symbolReaderPositionStart)
  {
    StringBuilder stringBuilder = new StringBuilder();
    int symbol0 = symbolReader.read();

    Verify.verifyState(symbolMatcher.isDollar(symbol0));
    stringBuilder.append((char) symbol0);

    while (symbolMatcher.isIdentifierCharacter(symbolReader.peek()))
    {
      stringBuilder.append((char) symbolReader.read());
    }
    ExpSymbolReaderPosition symbolReaderPositionEnd = symbolReader.getPosition();

    return factory.createToken(ExpTokenType.SYMPAT_DOLLAR_IDENTIFIER, stringBuilder.toString(), symbolReaderPositionStart, symbolReaderPositionEnd);  }

  protected ExpToken stringDoubleQuoted(ExpSymbolReaderPosition symbolReaderPositionStart)
  {
    StringBuilder stringBuilder = new StringBuilder();
    int symbol0 = symbolReader.read();

    Verify.verifyState(symbolMatcher.isDoubleQuote(symbol0));
    stringBuilder.append((char) symbol0);

    // Stays UNTERMINATED unless an unescaped closing quote is read before end of data.
    ExpTokenType tokenType = ExpTokenType.SYMPAT_STRING_DOUBLE_QUOTED_UNTERMINATED;
    boolean symbolIsEscaped = false;
    while (!symbolMatcher.isEndOfData(symbolReader.peek()))
    {
      int symbol = symbolReader.read();
      stringBuilder.append((char) symbol);
      // A backslash marks the next symbol as escaped, so that symbol is appended but never ends
      // the string. For input "a\"b" the loop appends a, the backslash, the escaped quote and b,
      // then stops at the final quote, giving all six symbols with the terminated type. A
      // backslash right before end of data leaves the token unterminated.
      if (symbolIsEscaped)
      {
        symbolIsEscaped = false;
      }
      else if (symbolMatcher.isBackSlash(symbol))
      {
        symbolIsEscaped = true;
      }
      else if (symbolMatcher.isDoubleQuote(symbol))
      {
        tokenType = ExpTokenType.SYMPAT_STRING_DOUBLE_QUOTED;
        // The closing quote is included in the token text and nothing after it is consumed.
        break;
      }
    }
    // The end position is taken after the loop, so it lies past the closing quote when one was
    // found.
    ExpSymbolReaderPosition symbolReaderPositionEnd = symbolReader.getPosition();

    return factory.createToken(tokenType, stringBuilder.toString(), symbolReaderPositionStart, symbolReaderPositionEnd);
  }

  protected ExpToken knownSymbol(ExpSymbolReaderPosition symbolReaderPositionStart)
  {
    StringBuilder stringBuilder = new StringBuilder();
    int symbol0 = symbolReader.read();
    stringBuilder.append((char) symbol0);
    ExpSymbolReaderPosition symbolReaderPositionEnd = symbolReader.getPosition();

    // The matcher maps the symbol to its token type, and the check requires that type's own string
    // to equal the consumed text exactly.
    ExpTokenType tokenType = symbolMatcher.getTokenTypeOfKnownSymbol(symbol0);
    Verify.verifyState(stringBuilder.toString().equals(tokenType.getString()));

    return factory.createToken(tokenType, stringBuilder.toString(), symbolReaderPositionStart, symbolReaderPositionEnd);
  }

  protected ExpToken knownSymseq2(ExpSymbolReaderPosition symbolReaderPositionStart)
  {
    StringBuilder stringBuilder = new StringBuilder();
    // Both symbols are read unconditionally, so the caller must already know these two form a
    // known sequence. knownSymseq3 and knownSymseq4 follow the same pattern with three and four
    // symbols.
    int symbol0 = symbolReader.read();
    int symbol1 = symbolReader.read();
    stringBuilder.append((char) symbol0);
    stringBuilder.append((char) symbol1);
    ExpSymbolReaderPosition symbolReaderPositionEnd = symbolReader.getPosition();

    ExpTokenType tokenType = symbolMatcher.getTokenTypeOfKnownSymseq2(symbol0, symbol1);
    Verify.verifyState(stringBuilder.toString().equals(tokenType.getString()));

    return factory.createToken(tokenType, stringBuilder.toString(), symbolReaderPositionStart, symbolReaderPositionEnd);
  }

  protected ExpToken knownSymseq3(ExpSymbolReaderPosition symbolReaderPositionStart)
  {
    StringBuilder stringBuilder = new StringBuilder();
    int symbol0 = symbolReader.read();
    int symbol1 = symbolReader.read();
    int symbol2 = symbolReader.read();
    stringBuilder.append((char) symbol0);
    stringBuilder.append((char) symbol1);
    stringBuilder.append((char) symbol2);
    ExpSymbolReaderPosition symbolReaderPositionEnd = symbolReader.getPosition();

    ExpTokenType tokenType = symbolMatcher.getTokenTypeOfKnownSymseq3(symbol0, symbol1, symbol2);
    Verify.verifyState(stringBuilder.toString().equals(tokenType.getString()));

    return factory.createToken(tokenType, stringBuilder.toString(), symbolReaderPositionStart, symbolReaderPositionEnd);
  }

  protected ExpToken knownSymseq4(ExpSymbolReaderPosition symbolReaderPositionStart)
  {
    StringBuilder stringBuilder = new StringBuilder();
    int symbol0 = symbolReader.read();
    int symbol1 = symbolReader.read();
    int symbol2 = symbolReader.read();
    int symbol3 = symbolReader.read();
    stringBuilder.append((char) symbol0);
    stringBuilder.append((char) symbol1);
    stringBuilder.append((char) symbol2);
    stringBuilder.append((char) symbol3);
    ExpSymbolReaderPosition symbolReaderPositionEnd = symbolReader.getPosition();

    ExpTokenType tokenType = symbolMatcher.getTokenTypeOfKnownSymseq4(symbol0, symbol1, symbol2, symbol3);
    Verify.verifyState(stringBuilder.toString().equals(tokenType.getString()));

    return factory.createToken(tokenType, stringBuilder.toString(), symbolReaderPositionStart, symbolReaderPositionEnd);
  }

  protected ExpToken unrecognizedSymbol(ExpSymbolReaderPosition symbolReaderPositionStart)
  {
    // Always covers exactly one symbol with the UNRECOGNIZED type, so the reader still advances
    // and a following call starts at the next symbol.
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append((char) symbolReader.read()); // Consume the unrecognized symbol.
    ExpSymbolReaderPosition symbolReaderPositionEnd = symbolReader.getPosition();

    return factory.createToken(ExpTokenType.UNRECOGNIZED, stringBuilder.toString(), symbolReaderPositionStart, symbolReaderPositionEnd);
  }
}
