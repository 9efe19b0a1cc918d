/*
 * Declares how the expression pipeline is built: a symbol reader wraps the input string, a
 * tokenizer reads its symbols, and buffers, filters, extractors and parsers each consume a
 * tokenizer.
 */
package ct.universal.pattern.internal.core.algo.expressionparser;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.expressionparser.internal.ExpFactoryImpl;

import java.util.Collection;

public interface ExpFactory {

    /**
     * Each call returns a new ExpFactoryImpl; no factory instance is cached or shared here.
     */
    static ExpFactory createFactory() {
        return new ExpFactoryImpl();
    }

    ExpSymbolReaderPosition createSymbolReaderPosition(int stringOffset, int lineNumber, int charNumber);

    ExpSymbolReader createSymbolReader(String data);

    ExpToken createToken(
            ExpTokenType type,
            String string,
            ExpSymbolReaderPosition symbolReaderPositionStart,
            ExpSymbolReaderPosition symbolReaderPositionEnd
    );

    /**
     * Unlike createToken, this also stores a normalized number string, later exposed through
     * ExpToken.getNormalizedNumberString.
     */
    ExpToken createTokenForNumber(
            ExpTokenType type,
            String string,
            String normalizedNumberString,
            ExpSymbolReaderPosition symbolReaderPositionStart,
            ExpSymbolReaderPosition symbolReaderPositionEnd
    );

    ExpTokenizer createTokenizer(ExpSymbolReader symbolReader, Collection<ExpTokenType> lexicalTokenTypes);

    /**
     * Buffers and filters both extend ExpTokenizer, so either can be passed as the tokenizer of
     * another buffer, filter, extractor or parser.
     */
    ExpTokenBuffer createTokenBuffer(ExpTokenizer tokenizer);
    ExpTokenFilter createTokenFilter(ExpTokenizer tokenizer);

    ExpExtractor createExtractor(ExpTokenizer tokenizer);

    ExpParser createParser(
            ExpTokenizer tokenizer,
            Collection<ExpOperatorType> operatorTypes,
            Asg asg,
            AsgMaker asgMaker
    );
}
