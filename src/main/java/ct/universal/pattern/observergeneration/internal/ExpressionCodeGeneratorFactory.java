/*
 * Creates expression code generators for a scope, each one new and bound to the C or Python
 * target, all handed the same lexer and parser factory. The no-argument constructor takes the
 * shared instances from NativeParserFactory and LexerService; the other accepts them directly.
 */
package ct.universal.pattern.observergeneration.internal;

import ct.propertyparser.LexerService;
import ct.propertyparser.NativeParserFactory;
import ct.universal.pattern.ExpressionCCodeGenerator;
import ct.universal.pattern.ExpressionPythonCodeGenerator;
import ct.universal.pattern.Scope;

public class ExpressionCodeGeneratorFactory {
    
    private NativeParserFactory nativeParserService;
    private LexerService lexerService;

    public ExpressionCodeGeneratorFactory(){
        this(NativeParserFactory.getInstance(), LexerService.getInstance());
    }

    public ExpressionCodeGeneratorFactory(NativeParserFactory nativeParserService, LexerService lexerService) {
        this.nativeParserService = nativeParserService;
        this.lexerService = lexerService;
    }

    public ExpressionPythonCodeGenerator createExpressionPythonCodeGenerator(Scope scope) {
        ExpressionPythonCodeGeneratorImpl expressionCodeGenerator = new ExpressionPythonCodeGeneratorImpl(scope, lexerService, nativeParserService);
        return expressionCodeGenerator;
    }

    /**
     * Returns a generator for the C target; each has its own native parser, created at its first
     * session.
     */
    public ExpressionCCodeGenerator createExpressionCodeGenerator(Scope scope) {
        ExpressionCCodeGeneratorImpl expressionCodeGenerator = new ExpressionCCodeGeneratorImpl(scope, lexerService, nativeParserService);
        return expressionCodeGenerator;
    }
}
