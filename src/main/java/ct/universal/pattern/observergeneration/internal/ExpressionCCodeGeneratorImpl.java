/*
 * Binds the shared expression compiler to C output; both public methods forward to the base
 * helpers, the second turning on overflow checks with the given function prefix and first
 * argument.
 */
package ct.universal.pattern.observergeneration.internal;

import ct.propertyparser.LexerService;
import ct.propertyparser.NativeParserFactory;
import ct.universal.pattern.ExpressionCCodeGenerator;
import ct.universal.pattern.Scope;

public class ExpressionCCodeGeneratorImpl extends AbstractExpressionCodeGenerator implements ExpressionCCodeGenerator {

	public ExpressionCCodeGeneratorImpl(Scope scope, LexerService lexerService, NativeParserFactory nativeParserService) {
		super(TargetSyntax.C, scope, lexerService, nativeParserService);
	}

	@Override
	public CompiledExpressionFunction compileExpressionCFunction(String expression, String functionName) {
		return compileExpressionFunctionHelper(expression, functionName);
	}

	@Override
	public CompiledExpressionFunction compileExpressionCFunctionWithOverflowChecks(String expression, String functionName,
			String overflowFunctionPrefix, String overflowFunctionFirstArgument) {
		return compileExpressionFunctionHelper(expression, functionName, overflowFunctionPrefix, overflowFunctionFirstArgument);
	}

}
