/*
 * Binds the shared expression compiler to Python output without overflow checks; variable names
 * pass through unchanged and runtime path lookup is not supported.
 */
package ct.universal.pattern.observergeneration.internal;

import ct.propertyparser.LexerService;
import ct.propertyparser.NativeParserFactory;
import ct.universal.pattern.ExpressionPythonCodeGenerator;
import ct.universal.pattern.Scope;

public class ExpressionPythonCodeGeneratorImpl extends AbstractExpressionCodeGenerator
        implements ExpressionPythonCodeGenerator {

    public ExpressionPythonCodeGeneratorImpl(Scope scope, LexerService lexerService,
                                             NativeParserFactory nativeParserService) {
        super(TargetSyntax.PYTHON, scope, lexerService, nativeParserService);
    }

    @Override
	public CompiledExpressionFunction compileExpressionPythonFunction(String expression, String functionName) {
		return compileExpressionFunctionHelper(expression, functionName);
	}

    @Override
    public String getPythonVariableName(String variableName) {
        // Python code refers to a signal by its own name, unchanged.
        return variableName;
    }

    @Override
    public String getPythonRttPath(String variableName) {
    	// Always throws UnsupportedOperationException, so callers cannot request runtime paths
    	// from this generator.
    	throw new UnsupportedOperationException("The CT component cannot yet generate python code for UPs since it cannot compute the mapped SDF paths without EP integration."
    			+ "See commented code above.");
    }
}
