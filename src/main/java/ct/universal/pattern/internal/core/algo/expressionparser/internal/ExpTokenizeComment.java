/*
 * Tokenizes comments from the shared symbol reader: line comments begun by a hash or by two
 * slashes, and block comments begun by slash-asterisk. Each method checks the opening symbols it
 * consumes with Verify.verifyState and appends everything it reads to the token text. It then
 * hands that text, the caller's start position and the reader's end position to the factory. Hash
 * and slash-slash comments share one token type.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpFactory;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReader;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReaderPosition;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

class ExpTokenizeComment
{
  private final ExpFactory factory;
  private final ExpSymbolReader symbolReader;
  private final ExpSymbolMatcher symbolMatcher;
  
  protected ExpTokenizeComment(ExpFactory factory, ExpTokenizerImpl tokenizer, ExpSymbolReader symbolReader, ExpSymbolMatcher symbolMatcher)
  {
    Check.checkNotNull(factory);
    Check.checkNotNull(tokenizer);
    Check.checkNotNull(symbolReader);
    Check.checkNotNull(symbolMatcher);
    
    this.factory = factory;
    this.symbolReader = symbolReader;
    this.symbolMatcher = symbolMatcher;
  }
  
  protected ExpToken hash(ExpSymbolReaderPosition symbolReaderPositionStart)
  {
    StringBuilder stringBuilder = new StringBuilder();
    int symbol0 = symbolReader.read();
    
    Verify.verifyState(symbolMatcher.isHash(symbol0));
    stringBuilder.append((char) symbol0);
    
    // Reads up to and including the first newline, so the newline belongs to the comment token. At
    // end of data without a newline the comment simply ends there and keeps the same type.
    while (!symbolMatcher.isEndOfData(symbolReader.peek()))
    {
      int symbol = symbolReader.read();
      stringBuilder.append((char) symbol);
      if (symbolMatcher.isNewLine(symbol)) break;
    }
    ExpSymbolReaderPosition symbolReaderPositionEnd = symbolReader.getPosition();
    
    return factory.createToken(ExpTokenType.SYMPAT_COMMENT_SLASH_SLASH, stringBuilder.toString(), symbolReaderPositionStart, symbolReaderPositionEnd);
  }
  
  protected ExpToken slashSlash(ExpSymbolReaderPosition symbolReaderPositionStart)
  {
    StringBuilder stringBuilder = new StringBuilder();
    int symbol0 = symbolReader.read();
    int symbol1 = symbolReader.read();
    
    Verify.verifyState(symbolMatcher.isSlashSlash(symbol0, symbol1));
    stringBuilder.append((char) symbol0);
    stringBuilder.append((char) symbol1);
    
    while (!symbolMatcher.isEndOfData(symbolReader.peek()))
    {
      int symbol = symbolReader.read();
      stringBuilder.append((char) symbol);
      if (symbolMatcher.isNewLine(symbol)) break;
    }
    ExpSymbolReaderPosition symbolReaderPositionEnd = symbolReader.getPosition();
  
    return factory.createToken(ExpTokenType.SYMPAT_COMMENT_SLASH_SLASH, stringBuilder.toString(), symbolReaderPositionStart, symbolReaderPositionEnd);
  }
  
  protected ExpToken slashAsterisk(ExpSymbolReaderPosition symbolReaderPositionStart)
  {
    StringBuilder stringBuilder = new StringBuilder();
    int symbol0 = symbolReader.read();
    int symbol1 = symbolReader.read();
    
    Verify.verifyState(symbolMatcher.isSlashAsterisk(symbol0, symbol1));
    stringBuilder.append((char) symbol0);
    stringBuilder.append((char) symbol1);
  
    // Stays UNTERMINATED unless the closing pair appears before end of data.
    ExpTokenType tokenType = ExpTokenType.SYMPAT_COMMENT_SLASH_ASTERISK_UNTERMINATED;
    while (!symbolMatcher.isEndOfData(symbolReader.peek()))
    {
      symbol0 = symbolReader.read();
      symbol1 = symbolReader.peek();
      stringBuilder.append((char) symbol0);
      if (symbolMatcher.isAsteriskSlash(symbol0, symbol1))
      {
        symbolReader.read();
        stringBuilder.append((char) symbol1);
        tokenType = ExpTokenType.SYMPAT_COMMENT_SLASH_ASTERISK;
        break;
      }
    }
    ExpSymbolReaderPosition symbolReaderPositionEnd = symbolReader.getPosition();
  
    return factory.createToken(tokenType, stringBuilder.toString(), symbolReaderPositionStart, symbolReaderPositionEnd);
  }
}
