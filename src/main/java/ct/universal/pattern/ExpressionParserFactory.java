package ct.universal.pattern;

import ct.propertyparser.LexerService;
import ct.propertyparser.NativeParser;
import ct.propertyparser.NativeParserFactory;
import ct.universal.pattern.internal.expressionparser.ExpressionLexerImpl;
import ct.universal.pattern.internal.expressionparser.ExpressionParserImpl;

public class ExpressionParserFactory {


    private LexerService lexerService;
    private NativeParserFactory nativeParserFactory;


    /**
     * Uses the shared LexerService and NativeParserFactory instances, so every parser made by such
     * a factory draws on the same two services.
     */
    public ExpressionParserFactory() {
        this(LexerService.getInstance(), NativeParserFactory.getInstance());
    }


    /**
     * Use this constructor (e.g. instead of the default constructor) with a custom {@link LexerService}
     * and {@link NativeParserFactory}.
     *
     * @param lexerService        the LexerService to use in the {@link ExpressionParser}
     * @param nativeParserFactory the factory creating the native parser used by the {@link ExpressionParser}
     */
    public ExpressionParserFactory(LexerService lexerService, NativeParserFactory nativeParserFactory) {
        this.lexerService = lexerService;
        this.nativeParserFactory = nativeParserFactory;
    }


    /**
     * @return a new {@link ExpressionParser}.
     */
    public ExpressionParser createExpressionParser(Scope parserInternalScope, boolean useC99Mode) {
        // Every call builds a fresh lexer and native parser. Parsers from one factory share only
        // the services passed in, never scope or keyword state.
        ExpressionLexerImpl dLexer = new ExpressionLexerImpl(lexerService);
        // useC99Mode only affects which native parser is created.
        NativeParser nativeParser = nativeParserFactory.createNativeParser(useC99Mode);
        return new ExpressionParserImpl(nativeParser, dLexer, parserInternalScope);
    }


}
