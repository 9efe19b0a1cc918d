/*
 * Serves as the single creation point for the expression parser's objects: symbol reader
 * positions, symbol readers, tokens, tokenizers, token buffers, token filters, extractors and
 * parsers. Each method only calls the matching implementation's constructor. Every creator except
 * those for positions and tokens passes this factory into the new object, so readers, tokenizers
 * and parsers built here produce their own positions, tokens and helpers through the same
 * instance. The signatures fix an order of construction: a tokenizer needs a symbol reader, and
 * the buffer, filter, extractor and parser each need a tokenizer.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpExtractor;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpFactory;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpOperatorType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpParser;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReader;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReaderPosition;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenBuffer;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenizer;

import java.util.Collection;

public class ExpFactoryImpl implements ExpFactory
{
    @Override
    public ExpSymbolReaderPosition createSymbolReaderPosition(int stringOffset, int lineNumber, int charNumber)
    {
        return new ExpSymbolReaderPositionImpl(stringOffset, lineNumber, charNumber);
    }

    @Override
    public ExpSymbolReader createSymbolReader(String singleLine)
    {
        return new ExpSymbolReaderImpl(this, singleLine);
    }

    /**
     * Plain tokens carry their type, their text, and the start and end positions that
     * ExpParseException later turns into an error location.
     */
    @Override
    public ExpToken createToken(
        ExpTokenType tokenType,
        String tokenString,
        ExpSymbolReaderPosition symbolReaderPositionStart,
        ExpSymbolReaderPosition symbolReaderPositionEnd)
    {
        return new ExpTokenImpl(tokenType, tokenString, symbolReaderPositionStart, symbolReaderPositionEnd);
    }

    /**
     * Number tokens additionally keep the numeric text with its suffix removed, next to the full
     * token text.
     */
    @Override
    public ExpToken createTokenForNumber(
        ExpTokenType tokenType,
        String tokenString,
        String tokenNumberStringWithoutSuffix,
        ExpSymbolReaderPosition symbolReaderPositionStart,
        ExpSymbolReaderPosition symbolReaderPositionEnd)
    {
        return new ExpTokenImpl(tokenType, tokenString, tokenNumberStringWithoutSuffix, symbolReaderPositionStart, symbolReaderPositionEnd);
    }

    @Override
    public ExpTokenizer createTokenizer(ExpSymbolReader symbolReader, Collection<ExpTokenType> knownTokenTypes)
    {
        return new ExpTokenizerImpl(this, symbolReader, knownTokenTypes);
    }

    @Override
    public ExpTokenBuffer createTokenBuffer(ExpTokenizer tokenizer)
    {
        return new ExpTokenBufferImpl(this, tokenizer);
    }

    @Override
    public ExpTokenFilterImpl createTokenFilter(ExpTokenizer tokenizer)
    {
        return new ExpTokenFilterImpl(this, tokenizer);
    }

    @Override
    public ExpExtractor createExtractor(ExpTokenizer tokenizer)
    {
        return new ExpExtractorImpl(this, tokenizer);
    }

    /**
     * The parser receives the operator types it should recognise, together with the asg and
     * asgMaker passed in here.
     */
    @Override
    public ExpParser createParser(
            ExpTokenizer tokenizer, Collection<ExpOperatorType> knownOperatorTypes, Asg asg, AsgMaker asgMaker)
    {
        return new ExpParserImpl(this, tokenizer, knownOperatorTypes, asg, asgMaker);
    }
}
